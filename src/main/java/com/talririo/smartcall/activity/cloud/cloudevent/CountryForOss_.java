/*
 * Describes the CountryForOss entity to ObjectBox: its names, entity id, properties, id property,
 * id reader and cursor factory. Static fields hold the shared objects that the EntityInfo getters
 * return. CountryForOssCursor reads its property ids and id getter from here. Because the Property
 * fields take __INSTANCE as their owner, __INSTANCE is declared above them.
 */
package com.talririo.smartcall.activity.cloud.cloudevent;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class CountryForOss_ implements EntityInfo<CountryForOss> {
    public static final String __DB_NAME = "CountryForOss";

    /**
     * Entity id within the store's model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "CountryForOss";

    public static final Class<CountryForOss> __ENTITY_CLASS = CountryForOss.class;

    /**
     * A single shared factory, returned by getCursorFactory.
     */
    public static final CursorFactory<CountryForOss> __CURSOR_FACTORY = new CountryForOssCursor.Factory();

    @Internal
    static final CountryForOssIdGetter __ID_GETTER = new CountryForOssIdGetter();

    public final static CountryForOss_ __INSTANCE = new CountryForOss_();

    // Leave initializers here so that the order matches the order of the fields.
    public static final Property<CountryForOss> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    /**
     * The two numbers are the property's position in the entity and its model property id.
     * CountryForOssCursor reads the id through cid.id and region.id.
     */
    public static final Property<CountryForOss> cid = new Property<>(__INSTANCE, 1, 2, String.class, "cid");
    public static final Property<CountryForOss> region = new Property<>(__INSTANCE, 2, 3, Long.class, "region");

    /**
     * Lists the properties in position order 0, 1, 2, matching the numbers given to each Property.
     */
    @SuppressWarnings("unchecked")
    public static final Property<CountryForOss>[] __ALL_PROPERTIES = new Property[]{
            id,
            cid,
            region
    };

    /**
     * The id property is also the first entry of __ALL_PROPERTIES.
     */
    public static final Property<CountryForOss> __ID_PROPERTY = id;

    @Override
    public Class<CountryForOss> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CountryForOss>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CountryForOss> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CountryForOss> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CountryForOss> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class CountryForOssIdGetter implements IdGetter<CountryForOss> {
        @Override
        public long getId(CountryForOss object) {
            Long id = object.id;

            // A not-yet-stored object yields 0, the same value the cursor sends to request a new
            // id.
            return id != null ? id : 0;
        }
    }
}
