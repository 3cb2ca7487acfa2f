/*
 * Reads the chart's data sets itself rather than the touched entry's y, so both pressures appear
 * whichever line was touched. The first set's label and value go to the first row and the second
 * set's to the second. With a single set, the second row keeps the text it had before.
 */
package com.brivevia.medibasehealth.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.brivevia.medibasehealth.R;

import java.util.List;

/**
 * Marker showing the x label and the values of the first two lines at the touched x (systolic
 * and diastolic pressure).
 */
public class LineChartMarkView2 extends MarkerView {

    private IAxisValueFormatter xAxisValueFormatter;
    private TextView mTvDate;
    private TextView mTvValue0;
    private TextView mTvValue1;

    public LineChartMarkView2(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.layout_markview3);
        this.xAxisValueFormatter = xAxisValueFormatter;
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvValue0 = (TextView) findViewById(R.id.tv_value0);
        mTvValue1 = (TextView) findViewById(R.id.tv_value1);
        // Only two value rows are used, so the third is hidden.
        findViewById(R.id.tv_value2).setVisibility(View.GONE);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Chart chart = getChartView();
        // On a chart that is not a LineChart nothing is written, and the marker keeps its earlier
        // text.
        if (chart instanceof LineChart) {
            List<ILineDataSet> dataSets = ((LineChart) chart).getLineData().getDataSets();
            for (int i = 0; i < dataSets.size() && i < 2; i++) {
                // The cast requires each set to be a LineDataSet; implementing ILineDataSet alone
                // is not enough.
                LineDataSet lineDataSet = (LineDataSet) dataSets.get(i);
                // Entries are one per x from 0, so x is the index into each line.
                float y = lineDataSet.getValues().get((int) e.getX()).getY();
                (i == 0 ? mTvValue0 : mTvValue1).setText(lineDataSet.getLabel() + "：" + y);
            }
            // The date is written only for line charts, again with a null axis argument, so the
            // formatter must not need one.
            mTvDate.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker horizontally and places it just above the touched point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
