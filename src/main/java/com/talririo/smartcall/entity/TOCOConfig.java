/*
 * Device configuration snapshot that can pass between Android components as a Parcelable. A Parcel
 * is read back strictly in sequence, so writeToParcel and the Parcel constructor must handle the
 * same fields in the same order with matching types. One reordered or added field would shift
 * every read that follows it. Booleans travel as a single byte, and the nested TOCOClient goes
 * through writeParcelable and readParcelable. toString lists every field for logs.
 */
package com.talririo.smartcall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TOCOConfig implements Parcelable {

    public String sw_ver;
    public int mcu_ver;
    public String mac;
    public String upg_ver;
    public String tz;
    public int low_battery;
    public boolean low_power_mode;
    public int sd_total;
    public int sd_used;
    public int rec_on;
    public boolean led_on;
    public int pir_on;
    public int light_sensitivity;
    public int ring_volume;
    public int intercom_volume;
    public int scene;
    public TOCOClient client;
    public int rec_state;
    public int sd_stat;
    public int utn_open;
    public int anti_freq;
    public int function_flag;
    public int device_mode;
    public int flip_angle;

    /**
     * Android locates this field by the name CREATOR to rebuild instances, so it must stay public,
     * static and named this way.
     */
    public static final Creator<TOCOConfig> CREATOR = new Creator<TOCOConfig>() {
        @Override
        public TOCOConfig createFromParcel(Parcel parcel) {
            return new TOCOConfig(parcel);
        }

        @Override
        public TOCOConfig[] newArray(int i) {
            return new TOCOConfig[i];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sw_ver);
        parcel.writeInt(mcu_ver);
        parcel.writeString(mac);
        parcel.writeString(upg_ver);
        parcel.writeString(tz);
        parcel.writeInt(low_battery);
        // true is written as 1 and false as 0; the reader treats any nonzero byte as true.
        parcel.writeByte((byte) (low_power_mode ? 1 : 0));
        parcel.writeInt(sd_total);
        parcel.writeInt(sd_used);
        parcel.writeInt(rec_on);
        parcel.writeByte((byte) (led_on ? 1 : 0));
        parcel.writeInt(pir_on);
        parcel.writeInt(light_sensitivity);
        parcel.writeInt(ring_volume);
        parcel.writeInt(intercom_volume);
        parcel.writeInt(scene);
        // writeParcelable also handles null, and readParcelable then returns null, so client can
        // be absent on either side.
        parcel.writeParcelable(client, i);
        parcel.writeInt(rec_state);
        parcel.writeInt(sd_stat);
        parcel.writeInt(utn_open);
        parcel.writeInt(anti_freq);
        parcel.writeInt(function_flag);
        parcel.writeInt(device_mode);
        parcel.writeInt(flip_angle);
    }

    public TOCOConfig() {

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; it is reached through CREATOR.
     */
    protected TOCOConfig(Parcel parcel) {
        sw_ver = parcel.readString();
        mcu_ver = parcel.readInt();
        mac = parcel.readString();
        upg_ver = parcel.readString();
        tz = parcel.readString();
        low_battery = parcel.readInt();
        low_power_mode = parcel.readByte() != 0;
        sd_total = parcel.readInt();
        sd_used = parcel.readInt();
        rec_on = parcel.readInt();
        led_on = parcel.readByte() != 0;
        pir_on = parcel.readInt();
        light_sensitivity = parcel.readInt();
        ring_volume = parcel.readInt();
        intercom_volume = parcel.readInt();
        scene = parcel.readInt();
        // The class loader is passed so that the nested Parcelable type can be resolved while
        // reading.
        client = parcel.readParcelable(TOCOClient.class.getClassLoader());
        rec_state = parcel.readInt();
        sd_stat = parcel.readInt();
        utn_open = parcel.readInt();
        anti_freq = parcel.readInt();
        function_flag = parcel.readInt();
        device_mode = parcel.readInt();
        flip_angle = parcel.readInt();
    }

    /**
     * Nested client state holding two ints; its write and read order must match in the same way as
     * the outer class.
     */
    public static class TOCOClient implements Parcelable {

        public int client;
        public int play_state;

        public static final Creator<TOCOClient> CREATOR = new Creator<TOCOClient>() {
            @Override
            public TOCOClient createFromParcel(Parcel parcel) {
                return new TOCOClient(parcel);
            }

            @Override
            public TOCOClient[] newArray(int i) {
                return new TOCOClient[i];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(client);
            parcel.writeInt(play_state);
        }

        public TOCOClient() {

        }

        protected TOCOClient(Parcel parcel) {
            client = parcel.readInt();
            play_state = parcel.readInt();
        }
    }

    /**
     * client is printed with Object's default toString, since TOCOClient does not override it.
     */
    @Override
    public String toString() {
        return "TOCOConfig{" +
                "sw_ver='" + sw_ver + '\'' +
                ", mcu_ver=" + mcu_ver +
                ", mac='" + mac + '\'' +
                ", upg_ver='" + upg_ver + '\'' +
                ", tz='" + tz + '\'' +
                ", low_battery=" + low_battery +
                ", low_power_mode=" + low_power_mode +
                ", sd_total=" + sd_total +
                ", sd_used=" + sd_used +
                ", rec_on=" + rec_on +
                ", led_on=" + led_on +
                ", pir_on=" + pir_on +
                ", light_sensitivity=" + light_sensitivity +
                ", ring_volume=" + ring_volume +
                ", intercom_volume=" + intercom_volume +
                ", scene=" + scene +
                ", client=" + client +
                ", rec_state=" + rec_state +
                ", sd_stat=" + sd_stat +
                ", utn_open=" + utn_open +
                ", anti_freq=" + anti_freq +
                ", function_flag=" + function_flag +
                ", device_mode=" + device_mode +
                ", flip_angle=" + flip_angle +
                '}';
    }

}
