/*
 * Draws chart X-axis labels as stacked lines: each label is split on spaces and each piece is
 * drawn one text height below the previous one.
 */
package com.brivevia.medibasehealth.utils;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 自定义 X 轴 renderer
 */

public class CustomXAxisRenderer extends XAxisRenderer {


    public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        // For example, "10-05 14:30" draws "10-05" at y and "14:30" at y plus the text size. A
        // label without spaces draws one line, and consecutive spaces yield empty pieces that
        // still push later lines down.
        String[] labels = formattedLabel.split(" ");
        for (int i = 0; i < labels.length; i++) {
            // The offset is added to screen y whatever angleDegrees is.
            float verticalOffset = i * mAxisLabelPaint.getTextSize();
            Utils.drawXAxisValue(c, labels[i], x, y + verticalOffset, mAxisLabelPaint, anchor, angleDegrees);
        }
    }
}
