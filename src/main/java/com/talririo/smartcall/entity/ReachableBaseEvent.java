/*
 * Base for page-bound hint events; key() always returns null here.
 */
package com.talririo.smartcall.entity;

public abstract class ReachableBaseEvent implements HintEvent {

    protected Reachable page;

    @Override
    public String key() {
        return null;
    }
}
