/*
 * Wraps one folder name; toString gives "" instead of "null" when it is unset.
 */
package com.talririo.smartcall.entity;

public class TOCOHistoryDateItem {
    public String folder;

    @Override
    public String toString() {
        return folder == null ? "" : folder;
    }
}
