/*
 * A downloaded video row: its title, its source and whether it is selected.
 */
package com.talririo.smartcall.entity;

public class VedioBean {
    private String title;
    private String source;
    private boolean select;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public boolean isSelect() {
        return select;
    }
}
