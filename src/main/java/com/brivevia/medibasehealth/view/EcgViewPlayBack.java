/*
 * Holds one sample array set by setDataSrc and redraws it as a single polyline on every onDraw,
 * spreading the samples evenly across the width. setDataSrc does not invalidate, so callers must
 * trigger the redraw.
 */
package com.brivevia.medibasehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Draws an ECG wave given in mV across the full width, at the paper scale of 10 mm per mV around
 * the middle line.
 */
public class EcgViewPlayBack extends View {
    private final Paint mPaint = new Paint();
    private final Path mPath = new Path();
    private final float mPxPerMv;
    private float[] mData = new float[0];

    public EcgViewPlayBack(Context context) {
        super(context);
        // ydpi / 25.4 is pixels per millimetre; at 254 dpi that is 10 px/mm, so 1 mV spans 100 px.
        mPxPerMv = 10 * context.getResources().getDisplayMetrics().ydpi / 25.4f;
        mPaint.setColor(Color.parseColor("#00a0e9"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setAntiAlias(true);
    }

    public void setDataSrc(float[] data) {
        mData = data == null ? new float[0] : data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData.length < 2) {
            return;
        }
        // Fewer than two points return above, so the divisor is at least 1; for example, 101
        // samples on a 1000 px view are 10 px apart.
        float step = (float) getWidth() / (mData.length - 1);
        float middle = getHeight() / 2f;
        mPath.reset();
        // Screen y grows downward, so positive mV is drawn above the middle line.
        mPath.moveTo(0, middle - mData[0] * mPxPerMv);
        for (int i = 1; i < mData.length; i++) {
            mPath.lineTo(i * step, middle - mData[i] * mPxPerMv);
        }
        canvas.drawPath(mPath, mPaint);
    }
}
