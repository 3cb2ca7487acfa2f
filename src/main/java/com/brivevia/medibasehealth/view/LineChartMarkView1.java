/*
 * An MPAndroidChart MarkerView that reuses the three-row marker layout with only the first value
 * row shown. On each highlight the chart calls refreshContent, which writes the raw y and the x
 * label from the formatter given at construction. It then lets the base class measure and lay the
 * view out again.
 */
package com.brivevia.medibasehealth.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.brivevia.medibasehealth.R;

/**
 * Marker showing the x label and the touched value of a one-line chart.
 */
public class LineChartMarkView1 extends MarkerView {

    private IAxisValueFormatter xAxisValueFormatter;
    private TextView mTvDate;
    private TextView mTvValue0;

    public LineChartMarkView1(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.layout_markview3);
        this.xAxisValueFormatter = xAxisValueFormatter;
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvValue0 = (TextView) findViewById(R.id.tv_value0);
        // The layout has three value rows, and the two unused ones are hidden.
        findViewById(R.id.tv_value1).setVisibility(View.GONE);
        findViewById(R.id.tv_value2).setVisibility(View.GONE);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        mTvValue0.setText(String.valueOf(e.getY()));
        // The axis argument is null, so the formatter must work without it.
        mTvDate.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Half the width to the left and the full height up put the marker's bottom centre on the
        // touched point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
