/*
 * A selectable option: stored value, diaplay text, and a selection flag that starts as false.
 */
package com.talririo.smartcall.entity;

public class SelectItem {
    public String value;
    public String diaplay;
    public boolean isSelected = false;
}
