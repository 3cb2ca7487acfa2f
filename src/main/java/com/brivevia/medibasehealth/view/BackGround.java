/*
 * Draws a square grid on a plain View: onDraw walks x and then y from 0 in 20 dp steps, drawing
 * one line per step across the current size.
 */
package com.brivevia.medibasehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The grid behind a live trace: light lines every 20 dp, both ways.
 */
public class BackGround extends View {
    private final Paint mPaint = new Paint();
    private final float mStep;

    public BackGround(Context context) {
        this(context, null);
    }

    public BackGround(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels: at density 3, mStep is 60 px, so a view 300 px wide gets vertical
        // lines at 0, 60 and so on up to 300, six in all.
        mStep = 20 * context.getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        // A width of 1 is one pixel and is not scaled by density.
        mPaint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (float x = 0; x <= getWidth(); x += mStep) {
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
        for (float y = 0; y <= getHeight(); y += mStep) {
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }
    }
}
