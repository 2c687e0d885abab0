/*
 * ObjectBox description of VideoDownloadItem (entity id 11), written like the generated classes.
 */
package com.talririo.smartcall.entity;

import java.util.List;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Ties the entity class to its properties, id getter and cursor factory, which ObjectBox reads
 * through the EntityInfo methods below.
 */
public final class VideoDownloadItem_ implements EntityInfo<VideoDownloadItem> {

    public static final Class<VideoDownloadItem> __ENTITY_CLASS = VideoDownloadItem.class;

    /**
     * Creates a VideoDownloadItemCursor for each cursor handle ObjectBox opens on this entity.
     */
    public static final CursorFactory<VideoDownloadItem> __CURSOR_FACTORY = new VideoDownloadItemCursor.Factory();

    @Internal
    static final VideoDownloadItemIdGetter __ID_GETTER = new VideoDownloadItemIdGetter();

    /**
     * __INSTANCE is declared before the Property fields because each of them takes it as an
     * argument, and static fields are initialised in text order.
     */
    public final static VideoDownloadItem_ __INSTANCE = new VideoDownloadItem_();

    /**
     * Arguments are the ordinal 0, the property id 1, the type and name, and true marking the id
     * property.
     */
    public final static Property<VideoDownloadItem> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");

    public final static Property<VideoDownloadItem> cid = new Property<>(__INSTANCE, 1, 2, String.class, "cid");

    public final static Property<VideoDownloadItem> videoBeginTime = new Property<>(__INSTANCE, 2, 3, long.class, "videoBeginTime");

    public final static Property<VideoDownloadItem> videoEndTime = new Property<>(__INSTANCE, 3, 4, long.class, "videoEndTime");

    public final static Property<VideoDownloadItem> videoHttpPrefix = new Property<>(__INSTANCE, 4, 5, String.class, "videoHttpPrefix");

    public final static Property<VideoDownloadItem> videoFragments = new Property<>(__INSTANCE, 5, 6, String.class, "videoFragments", false, "videoFragments", VideoDownloadItem.StringListConverter.class, List.class);

    public final static Property<VideoDownloadItem> deviceName = new Property<>(__INSTANCE, 6, 7, String.class, "deviceName");

    /**
     * Listed in ordinal order 0 to 6.
     */
    @SuppressWarnings("unchecked")
    public final static Property<VideoDownloadItem>[] __ALL_PROPERTIES = new Property[]{
            _id,
            cid,
            videoBeginTime,
            videoEndTime,
            videoHttpPrefix,
            videoFragments,
            deviceName
    };

    public final static Property<VideoDownloadItem> __ID_PROPERTY = _id;
    public final static String __DB_NAME = "VideoDownloadItem";
    /**
     * The fixed entity id 11 identifies this entity within the model.
     */
    public final static int __ENTITY_ID = 11;
    public final static String __ENTITY_NAME = "VideoDownloadItem";

    @Override
    public Class<VideoDownloadItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<VideoDownloadItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<VideoDownloadItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<VideoDownloadItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<VideoDownloadItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    static final class VideoDownloadItemIdGetter implements IdGetter<VideoDownloadItem> {
        @Override
        public long getId(VideoDownloadItem object) {
            // Used by VideoDownloadItemCursor.getId through __ID_GETTER.
            return object._id;
        }
    }
}
