/*
 * A Wi-Fi scan result that can travel in a Bundle.
 */
package com.talririo.smartcall.entity;

import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wraps a ScanResult, which is itself Parcelable, in a single field.
 */
public class MyScanResult implements Parcelable {
    public ScanResult scanResult;

    public MyScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    protected MyScanResult(Parcel in) {
        // Reads the single field that writeToParcel writes, with ScanResult's class loader so the
        // nested object can be rebuilt.
        this.scanResult = in.readParcelable(ScanResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.scanResult, flags);
    }

    /**
     * Android looks up this field by name to rebuild instances from a Parcel.
     */
    public static final Creator<MyScanResult> CREATOR = new Creator<MyScanResult>() {
        @Override
        public MyScanResult createFromParcel(Parcel source) {
            return new MyScanResult(source);
        }

        @Override
        public MyScanResult[] newArray(int size) {
            return new MyScanResult[size];
        }
    };
}
