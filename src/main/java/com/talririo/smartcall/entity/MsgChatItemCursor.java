/*
 * Writes MsgChatItem objects to the object store within a transaction: the factory builds a
 * cursor, getId reads ids through the id getter from MsgChatItem_, and put sends content, time and
 * isServer in one native call, using property ids cached from MsgChatItem_.
 */
package com.talririo.smartcall.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class MsgChatItemCursor extends Cursor<MsgChatItem> {
    private final static MsgChatItem_.MsgChatItemIdGetter ID_GETTER = MsgChatItem_.__ID_GETTER;


    private final static int __ID_time = MsgChatItem_.time.id;
    private final static int __ID_content = MsgChatItem_.content.id;
    private final static int __ID_isServer = MsgChatItem_.isServer.id;

    public MsgChatItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MsgChatItem_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MsgChatItem entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(MsgChatItem entity) {
        String content = entity.content;
        // A null content gets property id 0, so its slot is skipped; time and isServer are always
        // written.
        int __id2 = content != null ? __ID_content : 0;
        Long id = entity.id;
        // isServer is stored as 1 or 0; a null id is sent as 0 so the store assigns a new one,
        // which is then copied back onto the entity.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 3, __id2, content,
                0, null, 0, null, 0, null, __ID_time, entity.time, __ID_isServer, entity.isServer ? 1 : 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<MsgChatItem> {
        @Override
        public Cursor<MsgChatItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MsgChatItemCursor(tx, cursor, boxStore);
        }
    }
}
