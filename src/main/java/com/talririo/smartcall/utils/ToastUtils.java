package com.talririo.smartcall.utils;

import android.content.Context;

/**
 * Toasts by string id with the application context given to init.
 */
public class ToastUtils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void showToast(int resId) {
        ToastUtil.showToast(sContext, sContext.getString(resId));
    }
}
