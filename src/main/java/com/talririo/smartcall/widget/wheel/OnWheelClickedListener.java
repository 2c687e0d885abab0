package com.talririo.smartcall.widget.wheel;

/**
 * Told when an item of a WheelView is tapped.
 */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
