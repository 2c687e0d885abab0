/*
 * Contract for objects that report a String key through key().
 */
package com.talririo.smartcall.entity;

public interface HintEvent {
    String key();
}
