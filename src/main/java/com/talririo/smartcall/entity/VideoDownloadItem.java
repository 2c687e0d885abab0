/*
 * A cloud video download: the device, the time range and the TS fragments (begin times) to fetch,
 * stored in ObjectBox. The @Transient members are the live download state shown in the list.
 */
package com.talririo.smartcall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.converter.PropertyConverter;

@Entity
public class VideoDownloadItem implements Parcelable {
    /**
     * 0 marks an item that has not been stored yet; the cursor's put writes the assigned id back
     * here.
     */
    @Id
    public long _id;
    public String cid;
    public long videoBeginTime;
    public long videoEndTime;
    public String videoHttpPrefix;
    /**
     * The list is kept in the database as a single comma-joined string produced by
     * StringListConverter.
     */
    @Convert(converter = StringListConverter.class, dbType = String.class)
    public List<String> videoFragments;
    public String deviceName;

    /**
     * These lists are initialised by the field initialisers in both constructors, so they are
     * never null after construction, unlike videoFragments.
     */
    @Transient
    public List<String> videoFragmentPaths = new ArrayList<>();
    @Transient
    public List<String> errorFragments = new ArrayList<>();
    @Transient
    public boolean isMergeSuccess;
    /**
     * See DownLoadItemStatus.
     */
    @Transient
    public int downloadStatus;
    @Transient
    public long size;
    @Transient
    public double currentProgress;
    @Transient
    public long maxProgress;
    @Transient
    public long loadSpeed;
    @Transient
    public boolean isChecked;

    public VideoDownloadItem() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value.
     */
    protected VideoDownloadItem(Parcel in) {
        this._id = in.readLong();
        this.cid = in.readString();
        this.videoBeginTime = in.readLong();
        this.videoEndTime = in.readLong();
        this.videoHttpPrefix = in.readString();
        // createStringArrayList gives null when a null list was written, so a null videoFragments
        // survives the parcel as null.
        this.videoFragments = in.createStringArrayList();
        this.deviceName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeString(this.cid);
        dest.writeLong(this.videoBeginTime);
        dest.writeLong(this.videoEndTime);
        dest.writeString(this.videoHttpPrefix);
        dest.writeStringList(this.videoFragments);
        dest.writeString(this.deviceName);
    }

    /**
     * Required by Parcelable; it rebuilds items through the protected Parcel constructor.
     */
    public static final Creator<VideoDownloadItem> CREATOR = new Creator<VideoDownloadItem>() {
        @Override
        public VideoDownloadItem createFromParcel(Parcel source) {
            return new VideoDownloadItem(source);
        }

        @Override
        public VideoDownloadItem[] newArray(int size) {
            return new VideoDownloadItem[size];
        }
    };

    /**
     * Stores the fragment list as one comma-separated string (fragments are numbers).
     */
    public static class StringListConverter implements PropertyConverter<List<String>, String> {
        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            // null maps to null, so a null list round-trips through the database unchanged.
            if (databaseValue == null) return null;
            // An empty string reads back as an empty list; an empty list is written as an empty
            // string, so both directions agree.
            if (databaseValue.isEmpty()) return new ArrayList<>();
            // Example: "100,200" becomes ["100", "200"]; split drops trailing empty pieces, so
            // "100,," reads as ["100"].
            return new ArrayList<>(Arrays.asList(databaseValue.split(",")));
        }

        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            if (entityProperty == null) return null;
            // Example: ["100", "200"] is written as "100,200".
            StringBuilder builder = new StringBuilder();
            for (String fragment : entityProperty) {
                // A comma goes before every fragment except when nothing has been written yet, so
                // an empty first fragment suppresses the next comma.
                if (builder.length() > 0) builder.append(',');
                builder.append(fragment);
            }
            return builder.toString();
        }
    }
}
