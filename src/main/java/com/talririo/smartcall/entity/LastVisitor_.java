/*
 * Describes the LastVisitor entity to the object store: its names, numeric entity id, each field
 * as a Property, how an object's id is read and which factory builds its cursors.
 * LastVisitorCursor takes its property ids and id getter from the static fields here, so both
 * files must stay consistent.
 */
package com.talririo.smartcall.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class LastVisitor_ implements EntityInfo<LastVisitor> {

    public final static String __DB_NAME = "LastVisitor";
    public final static int __ENTITY_ID = 7;
    public final static String __ENTITY_NAME = "LastVisitor";
    public final static Class<LastVisitor> __ENTITY_CLASS = LastVisitor.class;

    /**
     * Must be created before the Property fields below, which receive it; static fields initialize
     * in textual order, so moving this lower would hand them null.
     */
    public final static LastVisitor_ __INSTANCE = new LastVisitor_();

    /**
     * Arguments are the entity info, position in __ALL_PROPERTIES, property id, type and name;
     * only this property passes true, marking it as the id.
     */
    public final static Property<LastVisitor> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public final static Property<LastVisitor> cid = new Property<>(__INSTANCE, 1, 2, String.class, "cid");
    public final static Property<LastVisitor> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");
    /**
     * Property ids jump from 3 to 7 here; the cursor writes each field under these ids, so
     * changing one sends the field to a different stored property.
     */
    public final static Property<LastVisitor> visitorTime = new Property<>(__INSTANCE, 3, 7, Long.class, "visitorTime");
    public final static Property<LastVisitor> ossType = new Property<>(__INSTANCE, 4, 8, Long.class, "ossType");
    public final static Property<LastVisitor> imgUrl = new Property<>(__INSTANCE, 5, 9, String.class, "imgUrl");
    public final static Property<LastVisitor> personType = new Property<>(__INSTANCE, 6, 10, Integer.TYPE, "personType");

    public final static Property<LastVisitor>[] __ALL_PROPERTIES = new Property[]{
            id,
            cid,
            name,
            visitorTime,
            ossType,
            imgUrl,
            personType
    };
    public final static Property<LastVisitor> __ID_PROPERTY = id;

    @Override
    public Class<LastVisitor> getEntityClass() {
        return LastVisitor.class;
    }

    @Override
    public String getEntityName() {
        return "LastVisitor";
    }

    @Override
    public Property<LastVisitor>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LastVisitor> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LastVisitor> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LastVisitor> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Literal copy of __ENTITY_ID; both must change together.
        return 7;
    }

    @Override
    public String getDbName() {
        return "LastVisitor";
    }

    @Internal
    static final class LastVisitorIdGetter implements IdGetter<LastVisitor> {
        @Override
        public long getId(LastVisitor object) {
            Long id = object.id;
            // A null id reports 0, the same value the cursor sends for an object that has never
            // been stored.
            return id != null ? id : 0;
        }
    }

    @Internal
    final static LastVisitorIdGetter __ID_GETTER = new LastVisitorIdGetter();

    public final static CursorFactory<LastVisitor> __CURSOR_FACTORY = new LastVisitorCursor.Factory();
}
