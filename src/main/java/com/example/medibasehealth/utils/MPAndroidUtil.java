/*
 * Configures MPAndroidChart pie and line charts and builds their data sets. initChart stores the
 * chart's axes and legend in static fields, which showLineChart and the setMarkerView methods
 * later read. So initChart must run first, and those methods then act on the chart most recently
 * initialized. The data-set builders all style their lines through initLineDataSet.
 */
package com.example.medibasehealth.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.example.medibasehealth.MApplication;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.CompositeIndexBean;
import com.example.medibasehealth.bean.IncomeBean;
import com.example.medibasehealth.view.LineChartMarkView1;
import com.example.medibasehealth.view.LineChartMarkView2;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.brivevia.devices.bt4.BleLog;

import java.util.ArrayList;
import java.util.List;

public class MPAndroidUtil {

    /**
     * Shared by every caller and overwritten by each initChart call, so two charts set up one
     * after the other leave these fields pointing at the second chart.
     */
    private static XAxis xAxis;
    private static YAxis leftYAxis;
    private static YAxis rightYaxis;
    private static LimitLine limitLine;
    private static Legend legend;

    private static final String TAG = "MPAndroidUtil";


    public static PieChart setPieChart(PieChart pieChart){
        // Percentage mode shows each slice as its share of the total instead of its raw value.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 5, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setCenterText("");

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(MApplication.getInstance().getResources().getColor(R.color.white));
        pieChart.setHoleRadius(30f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable rotation of the pieChart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setNoDataText("未查询到数据");


        pieChart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(50f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // entry label styling
        pieChart.setEntryLabelColor(Color.BLACK);
        // A label text size of 0 keeps slice labels from being visible, leaving the legend to
        // identify the slices.
        pieChart.setEntryLabelTextSize(0f);
        return  pieChart;

    }
    /**
     * Must be called before showLineChart or the setMarkerView methods, which use the xAxis stored
     * here and would fail on a null field.
     */
    public static LineChart initChart(LineChart lineChart) {
        lineChart.setDrawGridBackground(false);//是否绘制Grid背景
        lineChart.setDrawBorders(false);
        lineChart.setDragEnabled(false);   //是否允许拖拽
        lineChart.setTouchEnabled(true);
        lineChart.animateY(2500);     //Y动画平淹显示的时长
        lineChart.animateX(1500);     //X轴动画显示的时长
        lineChart.setBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.white));  //设置chart背景颜色
        xAxis = null;
        xAxis = lineChart.getXAxis();
        leftYAxis = lineChart.getAxisLeft();
        rightYaxis = lineChart.getAxisRight();

        //X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);    //设置X轴显示的位置
        // Together with the granularity of 1, this lines the X axis up with the integer indices
        // that the builders below use as x values.
        xAxis.setAxisMinimum(0f);          //设置X轴的最小值 注:即使数据集中没有出现该值 依然会显示
        xAxis.setGranularity(1f);         //设置X轴的间隔

        //左Y轴
        leftYAxis.setAxisMinimum(0);

        //右Y轴
        rightYaxis.setAxisMinimum(0);

        //网格线
        xAxis.setDrawGridLines(false);
        rightYaxis.setDrawGridLines(false);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);

        //隐藏右侧Y轴
        rightYaxis.setEnabled(false);


        //设置图例
        legend = lineChart.getLegend();  //获取图例
        legend.setForm(Legend.LegendForm.LINE); //设置图例显示的形状
        legend.setTextSize(12f);   //设置图例的文字大小
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);  //设置图例的位置
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        lineChart.setNoDataText("未查询到数据");
        Description description=new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);


        lineChart.setExtraBottomOffset(16);
        //自定义xAxisRender
        lineChart.setXAxisRenderer(new CustomXAxisRenderer(lineChart.getViewPortHandler(), lineChart.getXAxis(), lineChart.getTransformer(YAxis.AxisDependency.LEFT)));
        return lineChart;
    }


    /**
     * A null mode falls back to cubic Bezier curves; points show as small hollow circles, the area
     * under the line is filled, and value text is turned off.
     */
    public static LineDataSet initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);  //线的颜色
        lineDataSet.setCircleColor(color); //圆圈的颜色
        lineDataSet.setLineWidth(1f); //宽度
        lineDataSet.setCircleRadius(2f); //圆圈的大小
        lineDataSet.setDrawCircleHole(true);  //是否显示圆圈洞
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15.f);
        if (mode == null) {
            //显示成曲线
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }
        lineDataSet.setDrawValues(false);
        return lineDataSet;
    }


    /**
     * Each point's x is its list index and its y is value, so the axis formatter can map an x
     * position back to the matching IncomeBean.
     */
    public static LineData showLineChart(final List<IncomeBean> dataList, String name, int color) {

        List<Entry> values = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            IncomeBean dataBean = dataList.get(i);
            Entry entry = new Entry(i, (float) dataBean.value);
            values.add(entry);
        }

        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String dateStr;
                try {
                    // The modulo keeps the index in range, e.g. with 5 items a value of 7 gives
                    // index 2; an empty list makes the modulo throw, and the fixed fallback date
                    // is used instead.
                    dateStr = dataList.get((int) value % dataList.size()).tradeDate;
                    BleLog.e(TAG, "getFormattedValue: " + dateStr);
                } catch (Exception e) {
                    BleLog.e(TAG, "getFormattedValue:报错--》 " + e);
                    dateStr = "2020-01-01 00:00:00";
                }
                // Reformats a full timestamp into month-day hour:minute, so the tick label shows
                // no year or seconds.
                return DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm", dateStr);
            }
        });
        // Passing false lets the axis adjust around about 6 labels rather than forcing exactly 6.
        xAxis.setLabelCount(6 ,false);

        leftYAxis.setLabelCount(8);

        LineDataSet lineDataSet = new LineDataSet(values, name);
        lineDataSet = initLineDataSet(lineDataSet, color, LineDataSet.Mode.CUBIC_BEZIER);


        // create a data object with the datasets
        LineData lineData = new LineData(lineDataSet);
        return lineData;
    }

    /**
     * Only the first data set gets the drawable, and a chart with no data is returned unchanged.
     */
    public static LineChart setChartFillDrawable(Drawable drawable, LineChart chart) {
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            LineDataSet lineDataSet = (LineDataSet) chart.getData().getDataSetByIndex(0);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillDrawable(drawable);
            chart.invalidate();
        }
        return chart;
    }


    public static LineDataSet addLine(final List<CompositeIndexBean> dataList, String name, int color) {

        List<Entry> values = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            CompositeIndexBean dataBean = dataList.get(i);
            Entry entry;
            try {
                // A rate that can't be turned into a float gives a 0 point at that index, so the
                // line keeps one point per list item.
                entry = new Entry(i, Float.valueOf(dataBean.rate));
            } catch (Exception e) {
                entry = new Entry(i, 0f);
            }
            values.add(entry);
        }

        LineDataSet lineDataSet = new LineDataSet(values, name);
        lineDataSet = initLineDataSet(lineDataSet, color, LineDataSet.Mode.CUBIC_BEZIER);

        return lineDataSet;
    }

    /**
     * Replaces one existing data set in place and drops out silently when lineIndex is past the
     * end. The x-axis labels still come from the list captured by showLineChart.
     */
    public static void resetLine(int lineIndex, LineChart lineChart, final List<IncomeBean> dataList, String name, int color) {
        // get the existing data
        LineData lineData = lineChart.getData();
        int no = lineData.getDataSets().size();
        if (no <= lineIndex) {
            return;
        }

        List<Entry> values = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            IncomeBean dataBean = dataList.get(i);
            Entry entry = new Entry(i, (float) dataBean.value);
            values.add(entry);
        }

        LineDataSet lineDataSet = new LineDataSet(values, name);


        // set data
        lineData.getDataSets().set(lineIndex, initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR));
        // The data object recomputes its bounds first, then the chart updates its axes, then
        // invalidate redraws; skipping one of these can leave stale scales on screen.
        lineData.notifyDataChanged();
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }


    /**
     * 自定义MarkView2
     *
     * @param mChart
     */
    public static void setMarkerView2(LineChart mChart) {
        // Reuses the x-axis formatter, so the marker shows the same date text as the axis labels;
        // it needs initChart to have run first.
        LineChartMarkView2 markView = new LineChartMarkView2(MApplication.getInstance(), xAxis.getValueFormatter());
        markView.setChartView(mChart);   //设置MarkerView
        mChart.setMarker(markView);
        mChart.invalidate();
    }

    /**
     * 自定义MarkView1
     *
     * @param mChart
     */
    public static void setMarkerView1(LineChart mChart) {
        // Same as setMarkerView2, but with the other marker view class.
        LineChartMarkView1 markView = new LineChartMarkView1(MApplication.getInstance(), xAxis.getValueFormatter());
        markView.setChartView(mChart);   //设置MarkerView
        mChart.setMarker(markView);
        mChart.invalidate();
    }
}
