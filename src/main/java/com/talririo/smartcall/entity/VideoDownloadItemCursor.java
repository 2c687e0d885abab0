/*
 * Writes VideoDownloadItem rows: the four strings in a first collect call, then the two times
 * and the id in the completing call; the assigned id is set back on the entity.
 */
package com.talririo.smartcall.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * put splits the entity into two native collect calls, strings first and then the longs with the
 * id, and returns the stored row id.
 */
public final class VideoDownloadItemCursor extends Cursor<VideoDownloadItem> {
    @Internal
    static final class Factory implements CursorFactory<VideoDownloadItem> {
        @Override
        public Cursor<VideoDownloadItem> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new VideoDownloadItemCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Reads the id straight from the entity's _id field.
     */
    private static final VideoDownloadItem_.VideoDownloadItemIdGetter ID_GETTER = VideoDownloadItem_.__ID_GETTER;

    /**
     * One converter per cursor turns the fragment list into its comma-joined database string.
     */
    private final VideoDownloadItem.StringListConverter videoFragmentsConverter = new VideoDownloadItem.StringListConverter();

    /**
     * Property ids come from VideoDownloadItem_: cid has id 2, the two times 3 and 4, the prefix
     * 5, the fragments 6 and the device name 7.
     */
    private final static int __ID_cid = VideoDownloadItem_.cid.id;
    private final static int __ID_videoBeginTime = VideoDownloadItem_.videoBeginTime.id;
    private final static int __ID_videoEndTime = VideoDownloadItem_.videoEndTime.id;
    private final static int __ID_videoHttpPrefix = VideoDownloadItem_.videoHttpPrefix.id;
    private final static int __ID_videoFragments = VideoDownloadItem_.videoFragments.id;
    private final static int __ID_deviceName = VideoDownloadItem_.deviceName.id;

    public VideoDownloadItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VideoDownloadItem_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VideoDownloadItem entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(VideoDownloadItem entity) {
        String cid = entity.cid;
        // A property id of 0 tells collect to skip that slot, so a null string is simply not
        // written.
        int __id1 = cid != null ? __ID_cid : 0;
        String videoHttpPrefix = entity.videoHttpPrefix;
        int __id4 = videoHttpPrefix != null ? __ID_videoHttpPrefix : 0;
        java.util.List<String> videoFragments = entity.videoFragments;
        // A null list gets id 0 as well, and the converter is then not called.
        int __id5 = videoFragments != null ? __ID_videoFragments : 0;
        String deviceName = entity.deviceName;
        int __id6 = deviceName != null ? __ID_deviceName : 0;

        // PUT_FLAG_FIRST opens the put; the string slots are sent here and the row is not finished
        // until the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, cid, __id4, videoHttpPrefix,
                __id5, __id5 != 0 ? videoFragmentsConverter.convertToDatabaseValue(videoFragments) : null,
                __id6, deviceName);

        // PUT_FLAG_COMPLETE finishes the row with the two times in the long slots; an _id of 0
        // asks ObjectBox for a new id, a non-zero one writes over that row.
        long __assignedId = collect313311(cursor, entity._id, PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null,
                __ID_videoBeginTime, entity.videoBeginTime, __ID_videoEndTime, entity.videoEndTime, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back makes a second put of the same object update its row instead of
        // adding another.
        entity._id = __assignedId;
        return __assignedId;
    }
}
