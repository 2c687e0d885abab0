/*
 * Alarm schedule of a device: the week days (7 bits, Monday is the highest bit, Sunday the
 * lowest) and the time periods as multi_warn, a JSON list of MsgDeviceConfig.MultiAlarm whose
 * times are minutes since midnight.
 */
package com.talririo.utils.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmInfo implements Parcelable {
    private static final Pattern HH_MM = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*$");

    public int days;
    public String multi_warn;

    public AlarmInfo() {
    }

    /**
     * "HH:mm" (a "next day" prefix is ignored) to minutes since midnight, 0 when unreadable.
     */
    public static long parseTime(String time) {
        Matcher m = time == null ? null : HH_MM.matcher(time);
        if (m == null || !m.find()) return 0;
        return Integer.parseInt(m.group(1)) * 60L + Integer.parseInt(m.group(2));
    }

    /**
     * Minutes since midnight to "HH:mm" (1440 wraps to "00:00").
     */
    public static String parse2Time(long minutes) {
        return String.format(Locale.US, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
    }

    /**
     * Whether day i (0 = Monday ... 6 = Sunday) is set in days.
     */
    public static boolean isSelectedDay(int days, int i) {
        return ((days >> (6 - i)) & 1) == 1;
    }

    protected AlarmInfo(Parcel in) {
        days = in.readInt();
        multi_warn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(days);
        dest.writeString(multi_warn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmInfo> CREATOR = new Creator<AlarmInfo>() {
        @Override
        public AlarmInfo createFromParcel(Parcel source) {
            return new AlarmInfo(source);
        }

        @Override
        public AlarmInfo[] newArray(int size) {
            return new AlarmInfo[size];
        }
    };

    /**
     * One alarm period as shown and edited; read from multi_warn JSON by Gson.
     */
    @JsonAdapter(MultiAlarmInfo.FromMultiWarn.class)
    public static class MultiAlarmInfo implements Parcelable {
        public String startTime;
        public String endTime;
        public String alarmTitle = "";
        public boolean isChecked;

        public MultiAlarmInfo() {
        }

        protected MultiAlarmInfo(Parcel in) {
            startTime = in.readString();
            endTime = in.readString();
            alarmTitle = in.readString();
            isChecked = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(alarmTitle);
            dest.writeByte((byte) (isChecked ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MultiAlarmInfo> CREATOR = new Creator<MultiAlarmInfo>() {
            @Override
            public MultiAlarmInfo createFromParcel(Parcel source) {
                return new MultiAlarmInfo(source);
            }

            @Override
            public MultiAlarmInfo[] newArray(int size) {
                return new MultiAlarmInfo[size];
            }
        };

        /**
         * {warn_begin_time, warn_end_time, warn_alias} to a period.
         */
        static final class FromMultiWarn implements JsonDeserializer<MultiAlarmInfo> {
            @Override
            public MultiAlarmInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                JsonObject o = json.getAsJsonObject();
                MultiAlarmInfo info = new MultiAlarmInfo();
                info.startTime = parse2Time(o.get("warn_begin_time").getAsLong());
                info.endTime = parse2Time(o.get("warn_end_time").getAsLong());
                JsonElement alias = o.get("warn_alias");
                info.alarmTitle = alias == null || alias.isJsonNull() ? "" : alias.getAsString();
                return info;
            }
        }
    }
}
