/*
 * Holds a detection-area setting, an on/off flag plus a list of RectF regions. msgpack serializes
 * it by field index, and Android passes it between components as a Parcelable. The parcel
 * constructor must read the flag byte and then the typed list in the same order that writeToParcel
 * writes them.
 */
package com.talririo.smartcall.entity.msg.dp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class DetectionArea implements Parcelable{

    @Index(0)
    public boolean enable; //侦测区域使能

    @Index(1)
    public List<RectF> list; // 侦测区域列表
    @Override
    public String toString() {
        return "DetectionArea{" +
                "enable=" + enable +
                ", list=" + list +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.list);
    }

    public DetectionArea() {
    }

    /**
     * Wraps the single rectangle in a new one-element list, while the no-argument constructor
     * leaves list null.
     */
    public DetectionArea(boolean enable, RectF rect) {
        this.enable = enable;
        this.list = new ArrayList<>();
        list.add(rect);
    }

    protected DetectionArea(Parcel in) {
        // Any nonzero byte reads back as true, which matches the 1 or 0 written for enable.
        this.enable = in.readByte() != 0;
        this.list = in.createTypedArrayList(RectF.CREATOR);
    }

    public static final Parcelable.Creator<DetectionArea> CREATOR = new Parcelable.Creator<DetectionArea>() {
        @Override
        public DetectionArea createFromParcel(Parcel source) {
            return new DetectionArea(source);
        }

        @Override
        public DetectionArea[] newArray(int size) {
            return new DetectionArea[size];
        }
    };
}
