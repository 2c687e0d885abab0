/*
 * ObjectBox entity holding only an id, which the store assigns on the first put.
 */
package com.talririo.smartcall.activity.cloud.cloudevent;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class EventHintItem {
    @Id
    public Long eventHintId;
}
