/*
 * Stand-in for part of MPAndroidChart (v3.1.0 API), which no served registry holds: only the
 * members this app calls, written from its callers.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Writes an axis value as a label. */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
