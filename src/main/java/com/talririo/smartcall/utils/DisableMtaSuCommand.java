/*
 * Uses reflection to set a static int field of a statistics class, loaded by name, to 0 and then
 * logs the value read back under the caller's tag.
 */
package com.talririo.smartcall.utils;

import com.talririo.publicApi.DswLog;

import java.lang.reflect.Field;

/**
 * MTA 获取全局静态变量
 */
public class DisableMtaSuCommand {

    /**
     * MTA获取全局静态变量关闭
     */
    public static void  handsUp(String tag) {
        try {
            Field stat_sStartTime_getM= ReflectUtil.getField(Class.forName("com.tencent.stat.common.o"),"a");
            stat_sStartTime_getM.setAccessible(true);
            stat_sStartTime_getM.setInt(null,0);
            DswLog.d(tag +"," + stat_sStartTime_getM.getInt(null));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
