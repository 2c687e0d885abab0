/*
 * Holds one server host and port, serialized by msgpack index and as a Parcelable, and keeps a
 * lazily created shared instance that init overwrites with another object's values.
 */
package com.talririo.smartcall.entity.msg.dp;

import android.os.Parcel;
import android.os.Parcelable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * ClassName:RobotAddress
 * Description:支持修改的域名
 */
@Message
public class RobotAddress implements Parcelable{
    @Index(0)
    public String host = "api.service.example";

    @Index(1)
    public int port = 443;

    public String getFinalHost(){
        // Always uses the https scheme and always appends the port, even when it is the default
        // 443.
        return "https://"+host+":"+port;
    }

    static RobotAddress instance ;
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static RobotAddress getInstance(){
        if(instance == null){
            instance = new RobotAddress();
        }
        return instance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.host);
        dest.writeInt(this.port);
    }

    /**
     * Copies host and port from cf into the shared instance rather than into this object, so
     * getInstance must have been called first.
     */
    public void init(RobotAddress cf){
        instance.host = cf.host;
        instance.port = cf.port;
    }

    public RobotAddress() {
    }

    @Override
    public String toString() {
        return "RobotAddress{" +
                "host='" + host + '\'' +
                ", port=" + port +
                '}';
    }

    protected RobotAddress(Parcel in) {
        // Reads host and then port, the order in which writeToParcel writes them.
        this.host = in.readString();
        this.port = in.readInt();
    }

    public static final Parcelable.Creator<RobotAddress> CREATOR = new Parcelable.Creator<RobotAddress>() {
        @Override
        public RobotAddress createFromParcel(Parcel source) {
            return new RobotAddress(source);
        }

        @Override
        public RobotAddress[] newArray(int size) {
            return new RobotAddress[size];
        }
    };
}
