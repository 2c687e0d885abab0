/*
 * Describes the HintEventBox entity to ObjectBox: its class, properties, id property, id getter,
 * cursor factory and names. Each static Property constant holds a field's index, property id and
 * database name, and can also be used to build queries. HintEventBoxCursor reads these property
 * ids when it writes rows. The overridden getters only return the static constants, so one shared
 * instance serves the store.
 */
package com.talririo.smartcall.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "HintEventBox". Can be used for QueryBuilder and for referencing DB names.
 */
public final class HintEventBox_ implements EntityInfo<HintEventBox> {

// @formatter:off
    public static final Class<HintEventBox> __ENTITY_CLASS = HintEventBox.class;

    public static final CursorFactory<HintEventBox> __CURSOR_FACTORY = new HintEventBoxCursor.Factory();

    @Internal
    static final HintEventBoxIdGetter __ID_GETTER = new HintEventBoxIdGetter();

    /**
     * Declared before the Property constants because each of them takes this shared instance as
     * its owning entity.
     */
    public final static HintEventBox_ __INSTANCE = new HintEventBox_();

    /**
     * Index 0 with property id 1, marked as the id property; key and value follow with ids 2 and
     * 3, which the cursor caches.
     */
    public final static Property<HintEventBox> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<HintEventBox> key = new Property<>(__INSTANCE, 1, 2, String.class, "key");

    public final static Property<HintEventBox> value = new Property<>(__INSTANCE, 2, 3, String.class, "value");
// @formatter:on

    @SuppressWarnings("unchecked") // Avoid "generic array creation" error.
    public final static Property<HintEventBox>[] __ALL_PROPERTIES = new Property[]{
            id,
            key,
            value
    };

    public final static Property<HintEventBox> __ID_PROPERTY = id;
    public final static String __DB_NAME = "HintEventBox";

    /**
     * Returned by getEntityId; it must match this entity's id in the store's model.
     */
    public final static int __ENTITY_ID = 4;

    public final static String __ENTITY_NAME = "HintEventBox";

    @Override
    public Class<HintEventBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<HintEventBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<HintEventBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<HintEventBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HintEventBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class HintEventBoxIdGetter implements IdGetter<HintEventBox> {
        @Override
        public long getId(HintEventBox object) {
            // An id that is still null, meaning the object has not been stored yet, reads as 0.
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }
}
