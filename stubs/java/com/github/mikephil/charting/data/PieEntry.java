/*
 * Stand-in for part of MPAndroidChart (v3.1.0 API), which no served registry holds: only the
 * members this app calls, written from its callers.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** One slice: its value and label. */
public class PieEntry extends Entry {
    private final String mLabel;

    public PieEntry(float value, String label, Drawable icon) {
        super(0f, value);
        mLabel = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return mLabel;
    }
}
