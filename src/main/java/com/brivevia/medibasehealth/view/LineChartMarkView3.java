/*
 * A chart marker that lists the values of several line data sets at one x position, plus an x-axis
 * label. When an entry is highlighted, refreshContent reads the value at that position from each
 * of the chart's first three data sets. It writes each value with its set label into its own text
 * view and formats the x value as the date line. getOffset then places the marker centred above
 * the touched point.
 */
package com.brivevia.medibasehealth.view;

import android.content.Context;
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

public class LineChartMarkView3 extends MarkerView {

    private IAxisValueFormatter xAxisValueFormatter;
    private TextView mTvDate;
    private TextView mTvValue0;
    private TextView mTvValue1;
    private TextView mTvValue2;

    /**
     * The formatter passed in is also used for the date line, so the marker's label matches the
     * chart's x axis.
     */
    public LineChartMarkView3(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.layout_markview3);
        this.xAxisValueFormatter = xAxisValueFormatter;
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvValue0 = (TextView) findViewById(R.id.tv_value0);
        mTvValue1 = (TextView) findViewById(R.id.tv_value1);
        mTvValue2 = (TextView) findViewById(R.id.tv_value2);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Chart chart = getChartView();
        if (chart instanceof LineChart) {
            LineChart lineChart = (LineChart) chart;
            List<ILineDataSet> dataSets = lineChart.getLineData().getDataSets();
            for (int i = 0; i < dataSets.size(); i++) {
                LineDataSet lineDataSet = (LineDataSet) dataSets.get(i);
                // Uses the highlighted x as a list index into each set, so x values must be
                // 0-based positions that every set contains.
                float y = lineDataSet.getValues().get((int)e.getX()).getY();
                // Only the first three data sets have text views; any further sets are read but
                // not shown.
                if (i==0) {
                    mTvValue0.setText(lineDataSet.getLabel() + "：" + y);
                }
                if (i==1) {
                    mTvValue1.setText(lineDataSet.getLabel() + "：" + y);
                }
                if (i==2) {
                    mTvValue2.setText(lineDataSet.getLabel() + "：" + y);
                }
            }
            mTvDate.setText(xAxisValueFormatter.getFormattedValue(e.getX(),null));
        }
        // The base class is called last, after the text is set, so it lays out the updated
        // content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting by half the width and the full height puts the marker's bottom centre on the
        // touched point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
