/*
 * Request body that asks the server for service addresses; msgpack packs s and vid by index, and
 * the object can also travel as a Parcelable.
 */
package com.talririo.smartcall.entity.msg.dp;

import android.os.Parcel;
import android.os.Parcelable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class RobotAddressReq implements Parcelable {

    public RobotAddressReq() {
    }

    protected RobotAddressReq(Parcel in) {
        // Reads s and then vid, matching the write order in writeToParcel.
        this.s = in.readString();
        this.vid = in.readString();
    }

    public static final Creator<RobotAddressReq> CREATOR = new Creator<RobotAddressReq>() {
        @Override
        public RobotAddressReq createFromParcel(Parcel source) {
            return new RobotAddressReq(source);
        }

        @Override
        public RobotAddressReq[] newArray(int size) {
            return new RobotAddressReq[size];
        }
    };

    @Index(0)
    public String s = "";
    @Index(1)
    public String vid;

    /**
     * RobotAddressV2.requestAddress builds this with a fixed vid and then packs it.
     */
    public RobotAddressReq(String vid) {
        this.vid = vid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.s);
        dest.writeString(this.vid);
    }
}
