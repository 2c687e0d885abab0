/*
 * STAND-IN for Android-PickerView's options picker builder: collects the look and the callback
 * and builds a one-column OptionsPickerView (a dialog with a list).
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener listener;
    public int textSizeContent = 18;
    public int dividerColor = Color.LTGRAY;
    public int option1;
    public int bgColor = Color.WHITE;
    public int cancelColor = Color.GRAY;
    public int submitColor = Color.BLUE;
    public int textColorCenter = Color.BLACK;
    public int outSideColor = Color.TRANSPARENT;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setContentTextSize(int textSizeContent) {
        this.textSizeContent = textSizeContent;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    /**
     * Only the first index is kept, and option2 is dropped, whereas Android-PickerView keeps both
     * for a second column.
     */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this;
    }

    // one column only: there is no second column to restore
    public OptionsPickerBuilder isRestoreItem(boolean restore) {
        return this;
    }

    // no unit labels are shown
    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public OptionsPickerBuilder setOutSideColor(int outSideColor) {
        this.outSideColor = outSideColor;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
