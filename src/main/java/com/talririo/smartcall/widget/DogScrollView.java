/*
 * The scroll view of the AI message details page; scrolls like a plain ScrollView.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DogScrollView extends ScrollView {

    public DogScrollView(Context context) {
        super(context);
    }

    public DogScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
