/*
 * Hides the soft keyboard of an activity's window through the system input method service.
 */
package com.talririo.smartcall.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class SoftkeyboardUtils {

    /**
     * Hides the keyboard of the activity's window.
     */
    public static void closeInoutDecorView(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token stands for the whole window, so the keyboard is hidden without
        // knowing which view has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
