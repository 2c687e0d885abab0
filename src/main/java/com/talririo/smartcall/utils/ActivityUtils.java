package com.talririo.smartcall.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talririo.jiafeigou.R;

/**
 * Fragment helpers.
 */
public class ActivityUtils {

    /**
     * Adds the fragment over the container on the back stack; popping it slides it out to the
     * right.
     */
    public static void addFragmentSlideInFromRight(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction()
                .setCustomAnimations(0, 0, 0, R.anim.slide_right_out)
                .add(containerId, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
