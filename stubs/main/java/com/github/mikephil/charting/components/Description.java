/*
 * STAND-IN for MPAndroidChart 3.0's Description: the chart's description text part (no text is
 * set by this app, so nothing is drawn for it).
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
