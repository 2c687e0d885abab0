/*
 * Message with id 1099 sent to a given callee, whose postType selects what the string list in
 * array carries, per the BIND and SETWIFI constants. The nested ArrayObject holds one device's
 * Wi-Fi and identity fields and implements Parcelable so it can pass between Android components;
 * it is not itself part of the msgpack payload.
 */
package com.talririo.smartcall.entity.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.talririo.publicApi.MsgpackMsg;

import java.util.List;

import org.msgpack.annotation.Ignore;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgClientPost extends MsgpackMsg.MsgHeader {

    @Index(3)
    public int postType;//0:bind cids // 1:setcidwifi

    /**
     * Strings only; the constructor leaves this list and postType unset, so they must be filled
     * before the message is packed.
     */
    @Index(4)
    public List<String> array;

    public static class ArrayObject implements Parcelable {
        public int security;
        /**
         * The strings default to empty except sn, which stays null until set.
         */
        public String cid = "";
        public String mac = "";
        public String ssid = "";
        public String pwd = "";
        public String frequency = "";
        public String alias = "";
        public String sn;

        public ArrayObject() {
        }

        @Override
        public String toString() {
            return "ArrayObject{" +
                    "security=" + security +
                    ", cid='" + cid + '\'' +
                    ", mac='" + mac + '\'' +
                    ", ssid='" + ssid + '\'' +
                    ", pwd='" + pwd + '\'' +
                    ", frequency='" + frequency + '\'' +
                    ", alias='" + alias + '\'' +
                    ", sn='" + sn + '\'' +
                    '}';
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one without the
         * other misaligns every later field.
         */
        protected ArrayObject(Parcel in) {
            security = in.readInt();
            cid = in.readString();
            mac = in.readString();
            ssid = in.readString();
            pwd = in.readString();
            frequency = in.readString();
            alias = in.readString();
            sn = in.readString();
        }

        public static final Creator<ArrayObject> CREATOR = new Creator<ArrayObject>() {
            @Override
            public ArrayObject createFromParcel(Parcel in) {
                return new ArrayObject(in);
            }

            @Override
            public ArrayObject[] newArray(int size) {
                return new ArrayObject[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(security);
            dest.writeString(cid);
            dest.writeString(mac);
            dest.writeString(ssid);
            dest.writeString(pwd);
            dest.writeString(frequency);
            dest.writeString(alias);
            dest.writeString(sn);
        }
    }

    @Ignore
    public static final int BIND = 0;
    @Ignore
    public static final int SETWIFI = 1;

    public MsgClientPost(String callee) {
        this.callee = callee;
        this.msgId = 1099;
    }
}
