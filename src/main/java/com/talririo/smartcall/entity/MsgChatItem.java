/*
 * One feedback chat message, stored locally; time is in seconds.
 */
package com.talririo.smartcall.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * ObjectBox stores these; the model in MyObjectBox gives them entity id 10.
 */
@Entity
public class MsgChatItem implements MultiItemEntity {
    /**
     * Null on new objects such as those from the three-argument constructor, so ObjectBox assigns
     * an id on put.
     */
    @Id
    public Long id;
    public long time;
    public String content;
    public boolean isServer;

    public MsgChatItem() {
    }

    public MsgChatItem(String content, long time, boolean isServer) {
        this.content = content;
        this.time = time;
        this.isServer = isServer;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    /**
     * 0: from the server, 1: from the client.
     */
    @Override
    public int getItemType() {
        // A server message gives view type 0, anything else 1.
        return isServer ? 0 : 1;
    }
}
