/*
 * Stand-in for part of MPAndroidChart (v3.1.0 API), which no served registry holds: only the
 * members this app calls, written from its callers.
 */
package com.github.mikephil.charting.utils;

/**
 * Maps values to pixels inside the ViewPortHandler's content area, for the value ranges the chart
 * sets before each draw.
 */
public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private float mXMin, mXMax = 1f, mYMin, mYMax = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void setRanges(float xMin, float xMax, float yMin, float yMax) {
        mXMin = xMin;
        mXMax = xMax > xMin ? xMax : xMin + 1f;
        mYMin = yMin;
        mYMax = yMax > yMin ? yMax : yMin + 1f;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    /** Turns (x, y) value pairs in pts into pixel positions, in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mViewPortHandler.contentLeft()
                    + (pts[i] - mXMin) / (mXMax - mXMin) * (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft());
            pts[i + 1] = mViewPortHandler.contentBottom()
                    - (pts[i + 1] - mYMin) / (mYMax - mYMin) * (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop());
        }
    }
}
