/*
 * EditText with a clear button at its end, shown while it has focus and text; tapping the
 * button empties the field.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditDelText extends EditText {
    private Drawable clearDrawable;

    public EditDelText(Context context) {
        this(context, null);
    }

    public EditDelText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditDelText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setCompoundDrawables draws a drawable only with the bounds it already has, so the icon's
        // intrinsic size is set once here.
        clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
    }

    private void updateClearButton() {
        Drawable[] d = getCompoundDrawables();
        // The button shows only while the field is focused and non-empty. The start, top and
        // bottom drawables are passed back unchanged, so ones set in layout survive.
        boolean show = clearDrawable != null && hasFocus() && length() > 0;
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release counts as a tap on the button when the button is showing and x lies within one
        // icon width left of the right padding. For example, a 400 px field with 20 px padding and
        // a 48 px icon accepts x from 332.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            setText("");
            // Clearing the text fires onTextChanged, which hides the button. Returning true keeps
            // the base class from handling this release.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
