package com.talririo.smartcall.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talririo.utils.entity.AlarmInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm period helpers.
 */
public class AlarmUtil {

    /**
     * The alarm periods kept as JSON in AlarmInfo.multi_warn; empty when there are none.
     */
    public static List<AlarmInfo.MultiAlarmInfo> MultiAlarmInfofromGson(String json) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<AlarmInfo.MultiAlarmInfo> list = new Gson().fromJson(json,
                new TypeToken<List<AlarmInfo.MultiAlarmInfo>>() {
                }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
