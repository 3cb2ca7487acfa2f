package com.brivevia.devices.tx.fetalheart;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Paints the trace views share.
 */
public class MyPaint {

    /**
     * The vertical line in history mode that marks the point being played.
     */
    public static Paint getBaseLine() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        paint.setColor(Color.parseColor("#E53935"));
        return paint;
    }

    /**
     * The band of safe values, filled behind the trace.
     */
    public static Paint getSafeFHRPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#3362D4CA"));
        return paint;
    }
}
