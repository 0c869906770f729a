/*
 * Holds one static guide page whose layout comes from @ContentView; the fragment has no logic of
 * its own.
 */
package com.example.birdnest.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.birdnest.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/** A guide page: a picture and its line of text. */
@ContentView(R.layout.startone)
public class StartOne extends Fragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the field and returned on later calls, so injection happens
        // once per instance.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
        }
        return view;
    }
}
