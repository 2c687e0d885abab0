/*
 * Lazily created, process-wide holder of the ObjectBox box for EventHintItem records. The box is
 * taken from the default BoxStore when the single instance is first built.
 */
package com.talririo.smartcall.activity.cloud.cloudevent;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class CloudEventHintManager {
    private Box<EventHintItem> eventHintItemBox;

    private static volatile CloudEventHintManager instance;

    private CloudEventHintManager() {
        BoxStore default_store = BoxStore.getDefault();

        // eventHintItemBox stays null if no default store exists at the time getInstance first
        // runs.
        if(default_store != null) {
            eventHintItemBox = default_store.boxFor(EventHintItem.class);
        }
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check, under the class
     * lock, stops two threads from each constructing one.
     */
    public static CloudEventHintManager getInstance() {
        if(instance == null) {
            synchronized (CloudEventHintManager.class) {
                if(instance == null) {
                    instance = new CloudEventHintManager();
                }
            }
        }
        return instance;
    }

    public void onNewHintHandled(String deviceCid) {
        EventHintItem eventHintItem = new EventHintItem();
        // The new item's id is null, so put inserts it as a new record and writes the assigned id
        // back into the item.
        eventHintItemBox.put(eventHintItem);
    }

    public boolean handleNewHint(String deviceCid) {
        return false;
    }
}
