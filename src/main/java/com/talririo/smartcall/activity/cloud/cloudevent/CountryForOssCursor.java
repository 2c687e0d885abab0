/*
 * Writes CountryForOss objects into the store and reads their ids. It uses the property ids and id
 * getter published by CountryForOss_.
 */
package com.talririo.smartcall.activity.cloud.cloudevent;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class CountryForOssCursor extends Cursor<CountryForOss> {
    private static final CountryForOss_.CountryForOssIdGetter ID_GETTER = CountryForOss_.__ID_GETTER;

    /**
     * Property ids are cached from CountryForOss_ once, so each put does not look them up.
     */
    private final static int __ID_cid = CountryForOss_.cid.id;
    private final static int __ID_region = CountryForOss_.region.id;

    public CountryForOssCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CountryForOss_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CountryForOss entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(CountryForOss entity) {
        Long id = entity.id;
        String cid = entity.cid;
        // A property id of 0 makes collect313311 skip that slot, so a null cid or region is stored
        // as absent.
        int __id1 = cid != null ? __ID_cid : 0;
        Long region = entity.region;
        int __id2 = region != null ? __ID_region : 0;

        // A null id is passed as 0, which asks the store for a new id. The flags mark this single
        // call as the first and complete part of the write.
        long __assignedId = collect313311(cursor, id != null ? id : 0, Cursor.PUT_FLAG_FIRST | Cursor.PUT_FLAG_COMPLETE, __id1, cid, 0, null, 0, null, 0, null, __id2, __id2 != 0 ? region.longValue() : 0, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the returned id back means a second put of the same object updates that record
        // instead of inserting a new one.
        entity.id = __assignedId;

        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<CountryForOss> {
        @Override
        public Cursor<CountryForOss> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CountryForOssCursor(tx, cursor, boxStore);
        }
    }
}
