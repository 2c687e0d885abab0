/*
 * Callback that receives an ActivityInfo screen-orientation constant on each change.
 */
package com.talririo.smartcall.utils;

public interface OrientationListener {
    void onOrientationChanged(int orientation);
}
