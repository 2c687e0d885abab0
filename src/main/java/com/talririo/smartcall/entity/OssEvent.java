/*
 * Carries what a promotional hint shows (image, title, content, link, confirm text). key() returns
 * acitvity_id, which the four-argument constructor leaves null.
 */
package com.talririo.smartcall.entity;

public class OssEvent implements HintEvent{

    public String acitvity_id;
    public String imageUrl;
    public String title;
    public String content;
    public String eventUrl;
    public String confirmText;


    public OssEvent() {
    }

    public OssEvent(String imageUrl, String title, String content, String eventUrl) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.content = content;
        this.eventUrl = eventUrl;
    }

    @Override
    public String key() {
        return acitvity_id;
    }
}
