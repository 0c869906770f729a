// Compile skeleton: the screen itself comes with its job issue.
package com.example.birdnest.Fragment;

import androidx.fragment.app.Fragment;

public class ZhiFo extends Fragment {
}
