/*
 * Hand-written in the form of the MyObjectBox class the ObjectBox build plugin generates: the
 * store's model and a builder registering every entity. Entity and property ids are those of the
 * "_" classes; each uid is the entity id times 1000, plus the property id for a property.
 */
package com.talririo.smartcall.entity;

import com.talririo.smartcall.activity.cloud.cloudevent.CountryForOss_;
import com.talririo.smartcall.activity.cloud.cloudevent.EventHintItem_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

public final class MyObjectBox {
    /**
     * Flags for an id held in a boxed Long field, as in HintEventBox and MsgChatItem.
     */
    private static final int BOXED_ID = PropertyFlags.ID | PropertyFlags.NON_PRIMITIVE_TYPE;

    /**
     * Each entity registered here must be described by name in getModel; the seven registered
     * match the seven declared there.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(EventHintItem_.__INSTANCE);
        builder.entity(HintEventBox_.__INSTANCE);
        builder.entity(AccountRecord_.__INSTANCE);
        builder.entity(LastVisitor_.__INSTANCE);
        builder.entity(CountryForOss_.__INSTANCE);
        builder.entity(MsgChatItem_.__INSTANCE);
        builder.entity(VideoDownloadItem_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder model = new ModelBuilder();
        // Must name the highest entity id in the model, 11 for VideoDownloadItem, whose uid is 11
        // * 1000 = 11000; no indexes are declared, hence zero.
        model.lastEntityId(11, 11000L);
        model.lastIndexId(0, 0L);

        // A single property with id 2, so its uid is 2 * 1000 + 2 = 2002 and the last property id
        // is 2.
        EntityBuilder entity = entity(model, "EventHintItem", 2, 2);
        property(entity, 2, "eventHintId", PropertyType.Long, 2, BOXED_ID);
        entity.entityDone();

        entity = entity(model, "HintEventBox", 4, 3);
        // ID_SELF_ASSIGNABLE goes with @Id(assignable = true) on HintEventBox: an id the caller
        // sets is kept on put instead of being replaced.
        property(entity, 4, "id", PropertyType.Long, 1, BOXED_ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        property(entity, 4, "key", PropertyType.String, 2, 0);
        property(entity, 4, "value", PropertyType.String, 3, 0);
        entity.entityDone();

        entity = entity(model, "AccountRecord", 6, 3);
        property(entity, 6, "id", PropertyType.Long, 1, BOXED_ID);
        property(entity, 6, "account", PropertyType.String, 2, 0);
        property(entity, 6, "password", PropertyType.String, 3, 0);
        entity.entityDone();

        // Property ids here are 1, 2, 3 and 7 to 10; the last property id must be the highest, 10,
        // not the count of properties.
        entity = entity(model, "LastVisitor", 7, 10);
        property(entity, 7, "id", PropertyType.Long, 1, BOXED_ID);
        property(entity, 7, "cid", PropertyType.String, 2, 0);
        property(entity, 7, "name", PropertyType.String, 3, 0);
        // NON_PRIMITIVE_TYPE marks a property whose field is a boxed type, and it has to agree
        // with the entity info class.
        property(entity, 7, "visitorTime", PropertyType.Long, 7, PropertyFlags.NON_PRIMITIVE_TYPE);
        property(entity, 7, "ossType", PropertyType.Long, 8, PropertyFlags.NON_PRIMITIVE_TYPE);
        property(entity, 7, "imgUrl", PropertyType.String, 9, 0);
        property(entity, 7, "personType", PropertyType.Int, 10, 0);
        entity.entityDone();

        entity = entity(model, "CountryForOss", 8, 3);
        property(entity, 8, "id", PropertyType.Long, 1, BOXED_ID);
        property(entity, 8, "cid", PropertyType.String, 2, 0);
        property(entity, 8, "region", PropertyType.Long, 3, PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.entityDone();

        // The four properties match MsgChatItem's fields: the boxed Long id, the primitive long
        // time, the String content and the boolean isServer.
        entity = entity(model, "MsgChatItem", 10, 4);
        property(entity, 10, "id", PropertyType.Long, 1, BOXED_ID);
        property(entity, 10, "time", PropertyType.Long, 2, 0);
        property(entity, 10, "content", PropertyType.String, 3, 0);
        property(entity, 10, "isServer", PropertyType.Bool, 4, 0);
        entity.entityDone();

        entity = entity(model, "VideoDownloadItem", 11, 7);
        // This id has only the ID flag, unlike the boxed ids of the other entities.
        property(entity, 11, "_id", PropertyType.Long, 1, PropertyFlags.ID);
        property(entity, 11, "cid", PropertyType.String, 2, 0);
        property(entity, 11, "videoBeginTime", PropertyType.Long, 3, 0);
        property(entity, 11, "videoEndTime", PropertyType.Long, 4, 0);
        property(entity, 11, "videoHttpPrefix", PropertyType.String, 5, 0);
        property(entity, 11, "videoFragments", PropertyType.String, 6, 0);
        property(entity, 11, "deviceName", PropertyType.String, 7, 0);
        entity.entityDone();

        // Returns the serialized model bytes that the BoxStoreBuilder constructor takes.
        return model.build();
    }

    private static EntityBuilder entity(ModelBuilder model, String name, int id, int lastPropertyId) {
        EntityBuilder entity = model.entity(name);
        // Entity uid is id * 1000 and the last property uid is that plus its id; for
        // AccountRecord, 6 gives 6000 and 6003.
        entity.id(id, id * 1000L).lastPropertyId(lastPropertyId, id * 1000L + lastPropertyId);
        // ObjectBox builds objects through the no-argument constructor and then sets the fields,
        // so each entity class needs one.
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        return entity;
    }

    private static void property(EntityBuilder entity, int entityId, String name, int type, int id, int flags) {
        // Property uid is entityId * 1000 + id; LastVisitor's personType, entity 7 and property
        // 10, gets 7010.
        entity.property(name, type).id(id, entityId * 1000L + id).flags(flags);
    }
}
