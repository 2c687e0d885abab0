/*
 * Holds one area option: a key, a server, display text and a hanTag, all set in the constructor
 * and printed by toString.
 */
package com.talririo.smartcall.entity;

public class AreaSettingItem {
    public String key;
    public String hanTag;
    public String server;
    public String text;

    /**
     * Arguments come in the order key, server, text, hanTag, which is not the order the fields are
     * declared in.
     */
    public AreaSettingItem(String key, String server, String text, String hanTag) {
        this.key = key;
        this.server = server;
        this.text = text;
        this.hanTag = hanTag;
    }

    @Override
    public String toString() {
        return "AreaSettingItem{" +
                "key='" + key + '\'' +
                ", server='" + server + '\'' +
                ", text='" + text + '\'' +
                ", hanTag='" + hanTag + '\'' +
                '}';
    }
}
