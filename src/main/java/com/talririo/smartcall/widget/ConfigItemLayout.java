/*
 * Builds one settings row from a layout resource: a title, a value text or a toggle switch, an
 * optional red dot, and top and bottom divider lines. initView inflates the row, looks up its
 * child views into public fields, and then sets their text, visibility, drawables and divider
 * margin from the styled XML attributes. Later calls go through setters that write straight to
 * those views. Only the constructors that take an AttributeSet run initView, so every setter
 * relies on one of them having run first.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.talririo.jiafeigou.R;

public class ConfigItemLayout extends LinearLayout {
    Context ctx;
    public View topLine;
    public ImageView redDot;
    public TextView title;
    public TextView value;

    public LinearLayout toggleLayout;
    public SwitchButton tb;
    public View bottomLine;

    public ConfigItemLayout(Context context) {
        super(context);
    }

    public ConfigItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }


    public ConfigItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        ctx=context;
        // 从xml中获取属性的值
        LayoutInflater.from(context).inflate(R.layout.layout_dev_attributes, this);
        // Attributes not given in XML fall back to the defaults passed below, and getString
        // returns null for them, which leaves that text empty.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ConfigItemLayout, 0, 0);
        topLine = findViewById(R.id.v_top_line);
        redDot = (ImageView) findViewById(R.id.iv_red_dot);
        title = (TextView) findViewById(R.id.tv_title);
        value = (TextView) findViewById(R.id.tv_value);


        toggleLayout = (LinearLayout) findViewById(R.id.toggle_layout);
        tb = (SwitchButton) findViewById(R.id.toggle_btn);
        value.setText(a.getString(7));
        title.setText(a.getString(6));
        // When this flag is false, every compound drawable the inflated layout put on the value
        // text is removed.
        if (!a.getBoolean(2, true)) {
            value.setCompoundDrawables(null, null, null, null);
        }
        redDot.setVisibility(a.getBoolean(1, false) ? View.VISIBLE : View.GONE);
        topLine.setVisibility(a.getBoolean(4, false) ? View.VISIBLE : View.GONE);
        bottomLine = findViewById(R.id.v_bottom_line);
        // Replacing the layout params keeps only the inflated height, with width forced to
        // MATCH_PARENT, so any other margins set on the line in XML are dropped.
        LayoutParams bottomLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, bottomLine.getLayoutParams().height);
        int leftPadding = (int) a.getDimension(0, dipToPixels(15));
        bottomLineParams.leftMargin = leftPadding;
        bottomLine.setLayoutParams(bottomLineParams);

        // The value text and the toggle are mutually exclusive: exactly one of them is shown,
        // chosen by this flag, which defaults to the value text.
        boolean isToggleView = a.getBoolean(3, false);
        value.setVisibility(isToggleView ? View.GONE : View.VISIBLE);
        toggleLayout.setVisibility(isToggleView ? View.VISIBLE : View.GONE);

        Drawable drawable = a.getDrawable(5);
        title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // The array must not be read after recycle, so every attribute lookup has to come before
        // this line.
        a.recycle();
    }

    public void showRedDot(boolean flag) {
        redDot.setVisibility(flag ? VISIBLE : GONE);
    }

    public void setTitleDrawable(@DrawableRes int drawable) {
        title.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }

    public void setValueDrawable(Drawable drawable) {
        value.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        tb.setOnCheckedChangeListener(checkedChangeListener);
    }

    public void setChecked(boolean checked) {
        // Passes false as the second argument, while setSwitchState(boolean) passes true, so use
        // that method to get the other behaviour.
        tb.setChecked(checked, false);
    }

    public void setTitleText(@StringRes int text) {
        title.setText(text);
    }

    public void setTitleText(@NonNull String text) {
        title.setText(text);
    }

    public void setValueText(@StringRes int text) {
        value.setText(text);
    }

    public void setValueText(@NonNull CharSequence text) {
        value.setText(text);
    }


    public void setSwitchState(boolean isCheck) {
        setSwitchState(isCheck, true);
    }

    public void setSwitchState(boolean isCheck, boolean animate) {
        tb.setChecked(isCheck, animate);
    }

    public boolean isChecked() {
        return tb.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // tb is null until initView has run, so it is checked before use.
        if (tb != null) tb.setEnabled(enabled);
        showGray(!enabled);
    }

    private void showGray(boolean gray) {
        if (gray) {
            // Only the two texts are dimmed; the switch is disabled instead, and the red dot and
            // lines keep full opacity.
            title.setAlpha(0.35f);
            value.setAlpha(0.35f);
        } else {
            title.setAlpha(1f);
            value.setAlpha(1f);
        }
    }

    /**
     * The argument is taken as dp and converted, so 15 on a density-2.0 screen gives a 30 px left
     * margin. The line's height is preserved.
     */
    public void setBottomLinePadding(int leftPadding) {
        LayoutParams bottomLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, bottomLine.getLayoutParams().height);
        bottomLineParams.leftMargin = (int) dipToPixels(leftPadding);
        bottomLine.setLayoutParams(bottomLineParams);
    }

    /**
     * Scales by the display density, so 15 dp is 15 px at density 1.0 and 45 px at 3.0.
     */
    public float dipToPixels(float dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
}
