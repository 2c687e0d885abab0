package com.talririo.smartcall.utils;

/**
 * 注解,用于指定 Msgpack 的类型转换
 */

public @interface MsgpackConverter {
    int msgId() default 0;
}
