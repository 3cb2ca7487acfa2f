/*
 * Stand-in for part of MPAndroidChart (v3.1.0 API), which no served registry holds: only the
 * members this app calls, written from its callers.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** The one data set of a pie chart, and how its values are written. */
public class PieData extends ChartData<PieDataSet> {
    private ValueFormatter mValueFormatter;

    public PieData(PieDataSet dataSet) {
        super(listOf(new PieDataSet[]{dataSet}));
    }

    public PieDataSet getDataSet() {
        return mDataSets.get(0);
    }

    public void setValueTextColor(int color) {
        getDataSet().setValueTextColor(color);
    }

    public void setValueTextSize(float size) {
        getDataSet().setValueTextSize(size);
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
