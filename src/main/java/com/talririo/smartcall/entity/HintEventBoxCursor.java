/*
 * Writes HintEventBox rows through an ObjectBox cursor. The Factory builds these cursors for the
 * store, and HintEventBox_ supplies the property ids cached in the static fields. put passes each
 * non-null key or value, paired with its property id, to the native collect call. It then writes
 * the returned id back onto the entity, so after the first put the caller sees the stored id.
 */
package com.talririo.smartcall.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor classes are used internally to perform database operations.
 * They also make sure that newly assigned IDs are set back on an entity after put.
 * Properties are exposed as public constants (see {@link HintEventBox_}).
 */
public final class HintEventBoxCursor extends Cursor<HintEventBox> {
    @Internal
    static final class Factory implements CursorFactory<HintEventBox> {
        @Override
        public Cursor<HintEventBox> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new HintEventBoxCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final HintEventBox_.HintEventBoxIdGetter ID_GETTER = HintEventBox_.__ID_GETTER;

    private final static int __ID_key = HintEventBox_.key.id;
    private final static int __ID_value = HintEventBox_.value.id;

    public HintEventBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HintEventBox_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(HintEventBox entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(HintEventBox entity) {
        Long pk = entity.id;
        String key = entity.key;
        // A property id of 0 makes the collect call skip that slot, so a null key or value is not
        // written.
        int __id1 = key != null ? __ID_key : 0;
        String value = entity.value;
        int __id2 = value != null ? __ID_value : 0;

        // A null id goes in as 0, which makes the store assign a new id; a set id writes over that
        // row.
        long __assignedId = collect313311(cursor, pk != null ? pk : 0, 3, __id1, key, __id2, value, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }
}
