/*
 * Hand-written stand-in for the MyObjectBox class the ObjectBox build plugin generates: a builder
 * registering every entity (the "_" classes describe them).
 */
package com.talririo.smartcall.entity;

import com.talririo.smartcall.activity.cloud.cloudevent.CountryForOss_;
import com.talririo.smartcall.activity.cloud.cloudevent.EventHintItem_;

import io.objectbox.BoxStoreBuilder;

public final class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder();
        builder.entity(EventHintItem_.__INSTANCE);
        builder.entity(HintEventBox_.__INSTANCE);
        builder.entity(AccountRecord_.__INSTANCE);
        builder.entity(LastVisitor_.__INSTANCE);
        builder.entity(CountryForOss_.__INSTANCE);
        builder.entity(MsgChatItem_.__INSTANCE);
        builder.entity(VideoDownloadItem_.__INSTANCE);
        return builder;
    }
}
