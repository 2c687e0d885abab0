/*
 * Writes EventHintItem objects into the store and reads their ids through EventHintItem_'s id
 * getter. Because the entity has no data properties, a put carries only the id.
 */
package com.talririo.smartcall.activity.cloud.cloudevent;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class EventHintItemCursor extends Cursor<EventHintItem> {
    private static final EventHintItem_.EventHintItemIdGetter ID_GETTER = EventHintItem_.__ID_GETTER;

    public EventHintItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EventHintItem_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EventHintItem entity) {
        // Delegates to EventHintItem_'s getter, which maps a null id to 0.
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(EventHintItem entity) {
        Long eventHintId = entity.eventHintId;
        // Every property slot is 0 since there is nothing to store beyond the id. A null id is
        // sent as 0 so the store assigns a new one.
        long __assignedId = collect004000(cursor, eventHintId != null ? eventHintId : 0, Cursor.PUT_FLAG_FIRST | Cursor.PUT_FLAG_COMPLETE, 0, 0L, 0, 0L, 0, 0L, 0, 0L);
        // Writing the assigned id back makes a later put of the same object an update rather than
        // another insert.
        entity.eventHintId = __assignedId;

        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<EventHintItem> {
        @Override
        public Cursor<EventHintItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Called by the box to open a cursor for EventHintItem within a transaction.
            return new EventHintItemCursor(tx, cursor, boxStore);
        }
    }
}
