/*
 * Stand-in for part of MPAndroidChart (v3.1.0 API), which no served registry holds: only the
 * members this app calls, written from its callers.
 */
package com.github.mikephil.charting.components;

/** A line at a fixed value; the app only names the type. */
public class LimitLine extends ComponentBase {
}
