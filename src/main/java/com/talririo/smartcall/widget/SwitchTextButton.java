/*
 * A two-state button that shows the text of its state (android:textOn / android:textOff),
 * e.g. the temperature unit in the settings.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class SwitchTextButton extends ToggleButton {

    public SwitchTextButton(Context context) {
        super(context);
    }

    public SwitchTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
