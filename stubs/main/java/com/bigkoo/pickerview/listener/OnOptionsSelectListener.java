/*
 * STAND-IN for Android-PickerView's option callback: the chosen index of each column (only the
 * first is used here) and the view that confirmed it.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
