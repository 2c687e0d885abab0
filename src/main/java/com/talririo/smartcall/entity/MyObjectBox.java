/*
 * Hand-written stand-in for the MyObjectBox class the ObjectBox build plugin generates: the store
 * model of every entity (ids as in the "_" classes) and a builder registering them.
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

    // uids: entity id * 1000, property uid = entity uid + property id
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(11, 11000L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        EntityBuilder entityBuilder = modelBuilder.entity("EventHintItem");
        entityBuilder.id(2, 2000L).lastPropertyId(2, 2002L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("eventHintId", PropertyType.Long).id(2, 2002L)
                .flags(PropertyFlags.ID | PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("HintEventBox");
        entityBuilder.id(4, 4000L).lastPropertyId(3, 4003L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 4001L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE | PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("key", PropertyType.String).id(2, 4002L);
        entityBuilder.property("value", PropertyType.String).id(3, 4003L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("AccountRecord");
        entityBuilder.id(6, 6000L).lastPropertyId(3, 6003L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 6001L)
                .flags(PropertyFlags.ID | PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("account", PropertyType.String).id(2, 6002L);
        entityBuilder.property("password", PropertyType.String).id(3, 6003L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("LastVisitor");
        entityBuilder.id(7, 7000L).lastPropertyId(10, 7010L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7001L)
                .flags(PropertyFlags.ID | PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("cid", PropertyType.String).id(2, 7002L);
        entityBuilder.property("name", PropertyType.String).id(3, 7003L);
        entityBuilder.property("visitorTime", PropertyType.Long).id(7, 7007L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("ossType", PropertyType.Long).id(8, 7008L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("imgUrl", PropertyType.String).id(9, 7009L);
        entityBuilder.property("personType", PropertyType.Int).id(10, 7010L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("CountryForOss");
        entityBuilder.id(8, 8000L).lastPropertyId(3, 8003L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 8001L)
                .flags(PropertyFlags.ID | PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("cid", PropertyType.String).id(2, 8002L);
        entityBuilder.property("region", PropertyType.Long).id(3, 8003L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("MsgChatItem");
        entityBuilder.id(10, 10000L).lastPropertyId(4, 10004L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 10001L)
                .flags(PropertyFlags.ID | PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("time", PropertyType.Long).id(2, 10002L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("content", PropertyType.String).id(3, 10003L);
        entityBuilder.property("isServer", PropertyType.Bool).id(4, 10004L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("VideoDownloadItem");
        entityBuilder.id(11, 11000L).lastPropertyId(7, 11007L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("_id", PropertyType.Long).id(1, 11001L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("cid", PropertyType.String).id(2, 11002L);
        entityBuilder.property("videoBeginTime", PropertyType.Long).id(3, 11003L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("videoEndTime", PropertyType.Long).id(4, 11004L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("videoHttpPrefix", PropertyType.String).id(5, 11005L);
        entityBuilder.property("videoFragments", PropertyType.String).id(6, 11006L);
        entityBuilder.property("deviceName", PropertyType.String).id(7, 11007L);
        entityBuilder.entityDone();

        return modelBuilder.build();
    }
}
