package com.brivevia.medibasehealth.Measure.ECG.ER2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * ECG paper behind the wave: a line every 1 mm, a stronger one every 5 mm
 * (Er1DataController.mm2px mm per pixel, or the screen's own when unset).
 */
public class EcgBkg extends View {
    private final Paint mPaint = new Paint();

    public EcgBkg(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mm2px = Er1DataController.mm2px > 0 ? Er1DataController.mm2px
                : 25.4f / getResources().getDisplayMetrics().xdpi;
        float pxPerMm = 1 / mm2px;
        for (int i = 0; i * pxPerMm <= getWidth(); i++) {
            mPaint.setColor(i % 5 == 0 ? Color.parseColor("#F4B6B6") : Color.parseColor("#FBE3E3"));
            canvas.drawLine(i * pxPerMm, 0, i * pxPerMm, getHeight(), mPaint);
        }
        for (int i = 0; i * pxPerMm <= getHeight(); i++) {
            mPaint.setColor(i % 5 == 0 ? Color.parseColor("#F4B6B6") : Color.parseColor("#FBE3E3"));
            canvas.drawLine(0, i * pxPerMm, getWidth(), i * pxPerMm, mPaint);
        }
    }
}
