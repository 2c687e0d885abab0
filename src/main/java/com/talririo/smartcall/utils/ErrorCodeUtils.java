package com.talririo.smartcall.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talririo.jiafeigou.R;

/**
 * Texts for server error codes.
 */
public class ErrorCodeUtils {

    /**
     * Text for a code the error table does not cover.
     */
    public static String errorCodeToString(int code) {
        return ContextUtils.getContext().getString(R.string.RET_MSG_EUNKNOWN) + "(" + code + ")";
    }

    /**
     * Tells the user why binding failed; the account is the one the device is bound to, if any.
     */
    public static void dealBindErrorCode(Context context, int ret, String account) {
        String[] errorMsgs = MsgTypeMap.getErrorMsgString();
        int index = ret + 1;
        String desc = index > 0 && index < errorMsgs.length ? errorMsgs[index] : errorCodeToString(ret);
        if (!TextUtils.isEmpty(account)) {
            desc = desc + " (" + account + ")";
        }
        ToastUtil.showFailToast(context, desc);
    }
}
