// Compile skeleton: the screen itself comes with its job issue.
package com.example.birdnest.Fragment;

import androidx.fragment.app.Fragment;

public class Edu extends Fragment {
    public static Edu edu;
    public int type;
}
