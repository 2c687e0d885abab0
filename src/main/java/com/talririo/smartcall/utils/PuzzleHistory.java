package com.talririo.smartcall.utils;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day keys of the history video list.
 */
public class PuzzleHistory {

    /**
     * "yyyy-MM-dd" formatter that can be shared between threads.
     */
    public static final DateFormat safeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) {
        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }
    };
}
