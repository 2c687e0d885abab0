/*
 * Stored counter of a hint event, keyed by an id that the caller derives from the key.
 */
package com.talririo.smartcall.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class HintEventBox {
    @Id(assignable = true)
    public Long id;
    public String key;
    public String value;

    public HintEventBox() {
    }

    public HintEventBox(long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }
}
