/*
 * Bit flags naming the four corners, one bit each, combined with bitwise OR.
 */
package com.talririo.smartcall.widget.corner;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Corner {
    int BOTTOM_LEFT = 8;
    int BOTTOM_RIGHT = 4;
    int TOP_LEFT = 1;
    int TOP_RIGHT = 2;
}
