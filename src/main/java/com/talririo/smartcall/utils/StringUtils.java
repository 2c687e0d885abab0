package com.talririo.smartcall.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talririo.jiafeigou.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String parsing and formatting helpers.
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    /**
     * Compares dotted versions part by part: 1 when v1 is newer, 0 when equal, -1 when older.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? parseIntNoThrow(a[i]) : 0;
            int y = i < b.length ? parseIntNoThrow(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Integer value of the text, 0 when it is not a number.
     */
    public static int toInt(String s) {
        return parseIntNoThrow(s);
    }

    public static int parseIntNoThrow(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLongNoThrow(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The first of the two that is not empty.
     */
    public static String parseFirstValidString(String first, String second) {
        return TextUtils.isEmpty(first) ? second : first;
    }

    public static String parseCidPrefix(String cid, int length) {
        if (cid == null || cid.length() <= length) {
            return cid;
        }
        return cid.substring(0, length);
    }

    /**
     * The value as a bit string of the given length, highest bit first: (5, 4) gives "0101".
     */
    public static String binaryToDecimal(int value, int bits) {
        StringBuilder sb = new StringBuilder();
        for (int i = bits - 1; i >= 0; i--) {
            sb.append((value >> i) & 1);
        }
        return sb.toString();
    }

    /**
     * Bytes as text with the unit letter only: 512, 1.5K, 2.3M, 1.1G.
     */
    public static String convertStorageNoB(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.getDefault(), "%.1fG", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.getDefault(), "%.1fM", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.getDefault(), "%.1fK", (float) size / kb);
        }
        return String.valueOf(size);
    }

    /**
     * Bytes in the given unit (B, K, M or G), moving to a larger unit from 1024 on: (2048, "K")
     * gives "2.00K".
     */
    public static String FormatSdCardSizeSpec(long size, String unit) {
        String[] units = {"B", "K", "M", "G"};
        int index = 0;
        for (int i = 0; i < units.length; i++) {
            if (units[i].equalsIgnoreCase(unit)) {
                index = i;
            }
        }
        double value = size / Math.pow(1024, index);
        while (value >= 1024 && index < units.length - 1) {
            value /= 1024;
            index++;
        }
        return String.format(Locale.getDefault(), "%.2f%s", value, units[index]);
    }

    /**
     * Names of the detected object types (1 person, 2 cat, 3 dog, others animals), each once.
     */
    public static String getAIText(int[] objects) {
        Context context = ContextUtils.getContext();
        List<String> names = new ArrayList<>();
        for (int type : objects) {
            String name;
            if (type == 1) {
                name = context.getString(R.string.AI_HUMAN);
            } else if (type == 2) {
                name = context.getString(R.string.AI_CAT);
            } else if (type == 3) {
                name = context.getString(R.string.AI_DOG);
            } else {
                name = context.getString(R.string.other_animals);
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return TextUtils.join(",", names);
    }

    public static String getOrDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Weekday name of the date; names start with Sunday.
     */
    public static String getWeekOfDate(String[] names, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return names[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
