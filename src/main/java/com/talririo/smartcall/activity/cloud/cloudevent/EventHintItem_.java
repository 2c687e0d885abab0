/*
 * Describes the EventHintItem entity to ObjectBox, with its names, entity id, single id property,
 * id reader and cursor factory. The static fields hold the objects the EntityInfo getters return.
 * EventHintItemCursor takes its id getter from here.
 */
package com.talririo.smartcall.activity.cloud.cloudevent;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class EventHintItem_ implements EntityInfo<EventHintItem> {
    public static final String __DB_NAME = "EventHintItem";

    /**
     * Entity id within the store's model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "EventHintItem";

    public static final Class<EventHintItem> __ENTITY_CLASS = EventHintItem.class;

    public static final CursorFactory<EventHintItem> __CURSOR_FACTORY = new EventHintItemCursor.Factory();

    @Internal
    static final EventHintItemIdGetter __ID_GETTER = new EventHintItemIdGetter();

    /**
     * Must be created before eventHintId below, which takes it as its owning entity.
     */
    public final static EventHintItem_ __INSTANCE = new EventHintItem_();

    // Leave initializers here so that the order matches the order of the fields.
    public static final Property<EventHintItem> eventHintId = new Property<>(__INSTANCE, 0, 2, Long.class, "eventHintId", true, "eventHintId");

    /**
     * Holds just the one property, so it is also __ID_PROPERTY.
     */
    @SuppressWarnings("unchecked")
    public static final Property<EventHintItem>[] __ALL_PROPERTIES = new Property[]{
            eventHintId
    };

    public static final Property<EventHintItem> __ID_PROPERTY = eventHintId;

    @Override
    public Class<EventHintItem> getEntityClass() {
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
    public Property<EventHintItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EventHintItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EventHintItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EventHintItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class EventHintItemIdGetter implements IdGetter<EventHintItem> {
        @Override
        public long getId(EventHintItem object) {
            Long id = object.eventHintId;

            // Returns 0 for an object not yet stored, matching what the cursor sends to request a
            // new id.
            return id != null ? id : 0;
        }
    }
}
