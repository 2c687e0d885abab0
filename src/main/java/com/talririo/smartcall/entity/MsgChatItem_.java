/*
 * Describes the MsgChatItem entity to ObjectBox: its database name, entity id 10, and four stored
 * properties (id, time, content, isServer), plus the id getter and cursor factory the store uses
 * to read and write rows. All of this metadata is held in static singletons. The instance methods
 * only hand those singletons back, so callers going through EntityInfo and query code that uses
 * static fields such as MsgChatItem_.time share the same objects.
 */
package com.talririo.smartcall.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MsgChatItem_ implements EntityInfo<MsgChatItem> {

    public static final String __DB_NAME = "MsgChatItem";
    public static final int __ENTITY_ID = 10;
    public static final String __ENTITY_NAME = "MsgChatItem";

    public static final MsgChatItem_ __INSTANCE = new MsgChatItem_();

    /**
     * Ordinal 0 and property id 1; the true flag marks this as the primary key. The boxed Long
     * lets an object that has never been saved carry null here.
     */
    public static final Property<MsgChatItem> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public static final Property<MsgChatItem> time = new Property<>(__INSTANCE, 1, 2, Long.TYPE, "time");
    public static final Property<MsgChatItem> content = new Property<>(__INSTANCE, 2, 3, String.class, "content");
    public static final Property<MsgChatItem> isServer = new Property<>(__INSTANCE, 3, 4, Boolean.TYPE, "isServer");
    /**
     * Array order follows the ordinals 0 to 3, so a new property must be appended in step with its
     * ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final Property<MsgChatItem>[] __ALL_PROPERTIES = new Property[]{
            id,
            time,
            content,
            isServer
    };
    public static final Property<MsgChatItem> __ID_PROPERTY = id;
    public static final Class<MsgChatItem> __ENTITY_CLASS = MsgChatItem.class;
    public static final CursorFactory<MsgChatItem> __CURSOR_FACTORY = new MsgChatItemCursor.Factory();
    @SuppressWarnings("unused")
    @Internal
    static final MsgChatItemIdGetter __ID_GETTER = new MsgChatItemIdGetter();

    @Override
    public Class<MsgChatItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Returns the literal rather than __ENTITY_NAME, so renaming the entity means editing both
        // places.
        return "MsgChatItem";
    }

    @Override
    public String getDbName() {
        // Also a literal that duplicates __DB_NAME and must be changed with it.
        return "MsgChatItem";
    }

    @Override
    public int getEntityId() {
        // Literal copy of __ENTITY_ID; the two have to agree with each other and with the store's
        // model.
        return 10;
    }

    @Override
    public Property<MsgChatItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MsgChatItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MsgChatItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MsgChatItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class MsgChatItemIdGetter implements IdGetter<MsgChatItem> {

        @SuppressWarnings("ConstantConditions")
        @Override
        public long getId(MsgChatItem msgChatItem) {
            // A null id on an unsaved item is reported as 0, which ObjectBox treats as a new
            // object when it is put.
            Long id = msgChatItem.id;
            return id != null ? id : 0;
        }
    }
}
