/*
 * Holds one named integer error code constant for callers to compare.
 */
package com.talririo.smartcall.activity.message;

/**
 * Oss 常用的错误码
 */

public class OssErrorCode {
    public static final int ERR_ACCESS_DENIED = 10107;
}
