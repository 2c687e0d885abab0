/*
 * A rectangle in coordinates relative to the picture (0 to 1), packed as
 * [left, top, right, bottom].
 */
package com.talririo.smartcall.entity.msg.dp;

import android.os.Parcel;
import android.os.Parcelable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class RectF implements Parcelable {
    @Index(0)
    public float left;
    @Index(1)
    public float top;
    @Index(2)
    public float right;
    @Index(3)
    public float bottom;

    public RectF() {
    }

    /**
     * Reads the floats in the order writeToParcel writes them; changing either side alone swaps
     * coordinates.
     */
    protected RectF(Parcel in) {
        this.left = in.readFloat();
        this.top = in.readFloat();
        this.right = in.readFloat();
        this.bottom = in.readFloat();
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return bottom - top;
    }

    public boolean isEmpty() {
        // True for zero or negative width or height. Example: left 0.5 and right 0.5 gives width
        // 0, so the rectangle is empty.
        return left >= right || top >= bottom;
    }

    /**
     * Not empty and inside the picture.
     */
    public boolean legal() {
        // Bounds are inclusive. Example: (0.2, 0.1, 0.9, 1.0) is legal; a right of 1.2 or a left
        // of -0.1 is not.
        return !isEmpty() && left >= 0 && top >= 0 && right <= 1 && bottom <= 1;
    }

    @Override
    public String toString() {
        return "RectF(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.left);
        dest.writeFloat(this.top);
        dest.writeFloat(this.right);
        dest.writeFloat(this.bottom);
    }

    /**
     * Rebuilds the rectangle through the protected Parcel constructor.
     */
    public static final Creator<RectF> CREATOR = new Creator<RectF>() {
        @Override
        public RectF createFromParcel(Parcel source) {
            return new RectF(source);
        }

        @Override
        public RectF[] newArray(int size) {
            return new RectF[size];
        }
    };
}
