/*
 * Writes LastVisitor objects into the object store inside a transaction and reports their ids. The
 * factory creates one cursor per transaction, getId hands off to the shared id getter from
 * LastVisitor_, and put flattens every field into a single native write call keyed by the property
 * ids cached from LastVisitor_.
 */
package com.talririo.smartcall.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class LastVisitorCursor extends Cursor<LastVisitor> {
    private final static LastVisitor_.LastVisitorIdGetter ID_GETTER = LastVisitor_.__ID_GETTER;

    /**
     * Read once from LastVisitor_, so each must match the id declared there for the same field.
     */
    private final static int __ID_cid = LastVisitor_.cid.id;
    private final static int __ID_name = LastVisitor_.name.id;
    private final static int __ID_visitorTime = LastVisitor_.visitorTime.id;
    private final static int __ID_ossType = LastVisitor_.ossType.id;
    private final static int __ID_imgUrl = LastVisitor_.imgUrl.id;
    private final static int __ID_personType = LastVisitor_.personType.id;

    public LastVisitorCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LastVisitor_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(LastVisitor entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(LastVisitor entity) {
        String cid = entity.cid;
        // A null reference field gets property id 0, which marks its slot as carrying no value, so
        // nothing is written for it.
        int __id1 = cid != null ? __ID_cid : 0;
        String name = entity.name;
        int __id2 = name != null ? __ID_name : 0;
        String imgUrl = entity.imgUrl;
        int __id5 = imgUrl != null ? __ID_imgUrl : 0;
        Long visitorTime = entity.visitorTime;
        int __id3 = visitorTime != null ? __ID_visitorTime : 0;
        Long ossType = entity.ossType;
        int __id4 = ossType != null ? __ID_ossType : 0;
        Long id = entity.id;
        // A null id is sent as 0 so the store assigns a new one; Long fields are unboxed only when
        // their id is nonzero, which avoids a NullPointerException, and the primitive personType
        // is always written.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 3, __id1, cid,
                __id2, name, __id5, imgUrl, 0, null, __id3, __id3 != 0 ? visitorTime : 0,
                __id4, __id4 != 0 ? ossType : 0, __ID_personType, entity.personType, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);
        // Copying the assigned id back means a later put of the same object carries a nonzero id.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<LastVisitor> {
        @Override
        public Cursor<LastVisitor> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LastVisitorCursor(tx, cursor, boxStore);
        }
    }
}
