/*
 * Backs a ViewPager with the caller's list of fragments, one page per entry, in list order.
 */
package com.example.birdnest.Utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pages over a fixed list of fragments; only the page on screen is resumed. */
public class FramegentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public FramegentAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        // Off-screen pages are held at STARTED and only the shown page is RESUMED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
        // position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
