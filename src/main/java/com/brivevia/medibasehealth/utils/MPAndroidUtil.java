/*
 * Configures MPAndroidChart pie and line charts, turns several kinds of bean lists into line data
 * sets, attaches marker views and streams single temperature points into a scrolling chart. The
 * initChart variants store the chart's X axis, both Y axes and the legend in static fields. The
 * showLineChart methods and the setMarkerView methods then read those fields, so an initChart call
 * must come first, and every later call acts on whichever chart was initialised most recently. A
 * typical line-chart path is initChart, then a showLineChart method whose returned LineData the
 * caller sets on the chart, then a setMarkerView method. chart_init and addEntry form a separate
 * path that appends one value at a time and scrolls the view to follow it.
 */
package com.brivevia.medibasehealth.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CompositeIndexBean;
import com.brivevia.medibasehealth.bean.IncomeBean;
import com.brivevia.medibasehealth.bean.NoRecordXKTempBean;
import com.brivevia.medibasehealth.bean.XKTempBean;
import com.brivevia.medibasehealth.bean.XKTempCloudBean;
import com.brivevia.medibasehealth.bean.XKiconBean;
import com.brivevia.medibasehealth.view.LineChartMarkView1;
import com.brivevia.medibasehealth.view.LineChartMarkView2;
import com.brivevia.medibasehealth.view.LineChartMarkView3;
import com.brivevia.medibasehealth.view.LineChartMarkView4_XK;

import java.util.ArrayList;
import java.util.List;

public class MPAndroidUtil {


    private static final String TAG ="MPAndroidUtil" ;
    /**
     * Each initChart variant overwrites this, so it points at the last chart initialised; the
     * showLineChart and setMarkerView methods read it without taking a chart argument.
     */
    private static XAxis xAxis;//X轴标签
    /**
     * Left Y axis of the last initialised line chart; the showLineChart methods set its label
     * count to 8.
     */
    private static YAxis leftYAxis;//左侧Y轴
    private static YAxis rightYaxis;//右侧Y轴
    /**
     * Assigned only by the initChart variants; the pie chart setup keeps its legend in a local
     * instead.
     */
    private static Legend legend;//图例
    private static LimitLine limitLine;//限制线


    /**
     * 饼状图 默认配置
     * @param context
     * @param pieChart
     * @return
     */
    public static PieChart setPieChart(Context context, PieChart pieChart) {

        // Each slice then shows its share of the total rather than its raw value, e.g. slices of
        // 30 and 10 read as 75% and 25%.
        pieChart.setUsePercentValues(true);//设置value是否用显示百分数,默认为false
        pieChart.getDescription().setEnabled(false);//设置pieChart是否显示文字，false则不显示
        pieChart.setExtraOffsets(5, 5, 5, 5);//设置饼状图距离上下左右的偏移量
        pieChart.setDragDecelerationFrictionCoef(0.95f);//设置阻尼系数，范围在[0,1]之间
        pieChart.setCenterText("");//设置pieChart图表中心的文字

        pieChart.setDrawHoleEnabled(true);//是否绘制中间的空心，false-绘制出的扇形连接在一起
        pieChart.setHoleColor(MApplication.getInstance().getResources().getColor(R.color.white));//设置空心填充颜色
        // MPAndroidChart reads this radius as a percentage of the pie radius, so the hole covers
        // 30% of it.
        pieChart.setHoleRadius(30f);//设置饼状图空心半径
        pieChart.setDrawCenterText(true);//设置是否显示中间的文字，false-则中间不显示文字
        pieChart.setRotationAngle(0);//设置饼状图初始角度
        pieChart.setRotationEnabled(true);//设置是否可以旋转，即拖拽滑动，false则无法拖拽滑动
        pieChart.setHighlightPerTapEnabled(true);//设置点击点是否高亮显示
        pieChart.setNoDataText(" ");//没有数据显示的文字

        //Y轴方向的入场动画
        pieChart.animateY(1400, Easing.EaseInOutQuad);

        //获取图表的图例
        Legend l = pieChart.getLegend();
        // The legend sits outside the chart at the top right, with items stacked vertically, no
        // vertical gap and no offset.
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);//图例的文字方向
        l.setDrawInside(false);//设置图例是否在图表的内部
        l.setXEntrySpace(50f);//设置图例项之间的水平间距

        l.setYEntrySpace(0f);//设置图例项之间的垂直间距
        l.setYOffset(0f);//y轴方向的偏差

        // entry label styling
        pieChart.setEntryLabelColor(Color.BLACK);//小标题的颜色
        pieChart.setEntryLabelTextSize(0f);//小标题文字大小，设置为0则不显示

        // Returns the same instance that was passed in, now configured, so the call can be
        // chained.
        return pieChart;
    }



    /**
     * 线形图 默认配置
     * @param context
     * @param mChart
     * @param entrys 图例的自定义项
     * @return
     */
    public static LineChart initChart(Context context,LineChart mChart,LegendEntry[] entrys){

        // Touch stays on so taps can highlight points and show markers, while dragging and
        // double-tap zoom are off, so the view cannot be panned or zoomed.
        mChart.setDrawGridBackground(false);//设置是否绘制网格背景的内容
        mChart.setDrawBorders(false);//设置是否绘制图标边界
        mChart.setDragEnabled(false);//设置是否可以拖拽
        mChart.setTouchEnabled(true);//设置是否可以与用户触控交互
        mChart.setDoubleTapToZoomEnabled(false);//设置双击缩放


        //设置完数据后图标动画，时间结束图形才会完成
        mChart.animateY(2500);
        mChart.animateX(1500);

        // set an alternative background color
        mChart.setBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.white));//设置背景

        //初始化坐标轴信息
        xAxis = null;
        // The static fields now point at this chart's axes; the null assignment just before is
        // overwritten at once. Later showLineChart and setMarkerView calls act on these axes.
        xAxis = mChart.getXAxis();
        leftYAxis = mChart.getAxisLeft();//获取左侧Y轴
        rightYaxis = mChart.getAxisRight();//获取右侧Y轴


        //设置X轴的位置，默认在上端，可选值为TOP、BOTTOM、BOTH_SIDED、TOP_INSIDE、BOTTOM_INSIDE
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Both axes start at 0. The first point, at X index 0, sits on the left edge, and any Y
        // value below 0 falls outside the visible range.
        xAxis.setAxisMinimum(0f);//设置X轴的最小值
        xAxis.setGranularity(1f);//设置X轴坐标之间的最小间隔，防止粒度再放大时，出现重复标签
        leftYAxis.setAxisMinimum(0f);
        rightYaxis.setAxisMinimum(0f);

        xAxis.setDrawGridLines(false);//设置是否绘制X轴上的网格线，默认true
        rightYaxis.setDrawGridLines(false);//设置是否绘制Y轴上的网格线，默认true
        leftYAxis.setDrawGridLines(true);//设置是否绘制Y轴上的网格线，默认true
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);//设置绘制虚线网格线（会覆盖实线设置）

        rightYaxis.setEnabled(false);//设置是否显示右侧Y轴，默认true

        //获取图表的图例
        legend = mChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);//图例形状：线形
        legend.setTextSize(10f);//图例字体大小的设置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//图例设置在顶部
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//图例设置在左侧
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例的文字方向
        legend.setDrawInside(false);//设置图例是否在图表的内部
        // The caller's entries are shown in addition to the legend items generated from the data
        // sets; they are not tied to any data set.
        legend.setExtra(entrys);//添加字体描述

        //设置描述
        mChart.setNoDataText(" ");
        // A fresh, disabled Description replaces the default one, so no description text is drawn
        // in the corner.
        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);//设置描述

        // Adds 16 dp of space below the plot. The custom renderer is built from this chart's
        // viewport handler, X axis and left-axis transformer, so it maps X values to pixels the
        // same way the left Y axis does.
        mChart.setExtraBottomOffset(16.0F);
        mChart.setXAxisRenderer(new CustomXAxisRenderer(mChart.getViewPortHandler(), mChart.getXAxis(), mChart.getTransformer(YAxis.AxisDependency.LEFT)));
        return mChart;
    }


    /**
     * 线形图 初始化chart默认配置
     * @param context
     * @param mChart
     */
    public static LineChart initChart(Context context,LineChart mChart) {

        // Same setup as the overload above, except that the legend text is 12 instead of 10, the
        // no-data text differs and no extra legend entries are added.
        mChart.setDrawGridBackground(false);//设置是否绘制网格背景的内容
        mChart.setDrawBorders(false);//设置是否绘制图标边界
        mChart.setDragEnabled(false);//设置是否可以拖拽
        mChart.setTouchEnabled(true);//设置是否可以与用户触控交互
        mChart.setDoubleTapToZoomEnabled(false);//设置双击缩放


        //设置完数据后图标动画，时间结束图形才会完成
        mChart.animateY(2500);
        mChart.animateX(1500);

        // set an alternative background color
        mChart.setBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.white));//设置背景

        //初始化坐标轴信息
        xAxis = null;
        // Reassigns the shared axis fields to this chart, replacing whichever chart was set up
        // before.
        xAxis = mChart.getXAxis();
        leftYAxis = mChart.getAxisLeft();//获取左侧Y轴
        rightYaxis = mChart.getAxisRight();//获取右侧Y轴


        //设置X轴的位置，默认在上端，可选值为TOP、BOTTOM、BOTH_SIDED、TOP_INSIDE、BOTTOM_INSIDE
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);//设置X轴的最小值
        xAxis.setGranularity(1f);//设置X轴坐标之间的最小间隔，防止粒度再放大时，出现重复标签
        leftYAxis.setAxisMinimum(0f);
        rightYaxis.setAxisMinimum(0f);

        xAxis.setDrawGridLines(false);//设置是否绘制X轴上的网格线，默认true
        rightYaxis.setDrawGridLines(false);//设置是否绘制Y轴上的网格线，默认true
        leftYAxis.setDrawGridLines(true);//设置是否绘制Y轴上的网格线，默认true
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);//设置绘制虚线网格线（会覆盖实线设置）

        rightYaxis.setEnabled(false);//设置是否显示右侧Y轴，默认true

        //获取图表的图例
        legend = mChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);//图例形状：线形
        legend.setTextSize(12f);//图例字体大小的设置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//图例设置在顶部
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//图例设置在左侧
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例的文字方向
        legend.setDrawInside(false);//设置图例是否在图表的内部

        //设置描述
        mChart.setNoDataText("  ");
        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);//设置描述
        mChart.setExtraBottomOffset(16.0F);
        // Same custom X-axis renderer and bottom offset as the other overload, so both draw their
        // labels the same way.
        mChart.setXAxisRenderer(new CustomXAxisRenderer(mChart.getViewPortHandler(), mChart.getXAxis(), mChart.getTransformer(YAxis.AxisDependency.LEFT)));

        return mChart;

    }


    /**
     * 线形图 初始化chart默认配置 (可拖拽，不可缩放)
     * @param context
     * @param mChart
     */
    public static LineChart initChart_XK_Temp(Context context,LineChart mChart) {

        // Differs from initChart by turning dragging on and scaling off, so the user can pan but
        // not zoom. The no-data text comes from the No_data string resource instead of a blank
        // string.
        mChart.setDrawGridBackground(false);//设置是否绘制网格背景的内容
        mChart.setDrawBorders(false);//设置是否绘制图标边界
        mChart.setDragEnabled(true);//设置是否可以拖拽
        mChart.setTouchEnabled(true);//设置是否可以与用户触控交互
        mChart.setDoubleTapToZoomEnabled(false);//设置双击缩放


        //设置完数据后图标动画，时间结束图形才会完成
        mChart.animateY(2500);
        mChart.animateX(1500);
        // Turns off zoom from both pinch and axis gestures, so dragging only pans once the visible
        // X range is narrower than the data.
        mChart.setScaleEnabled(false);

        // set an alternative background color
        mChart.setBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.white));//设置背景

        //初始化坐标轴信息
        xAxis = null;
        // The shared fields move to this chart here as well, so show and marker calls that follow
        // act on it.
        xAxis = mChart.getXAxis();
        leftYAxis = mChart.getAxisLeft();//获取左侧Y轴
        rightYaxis = mChart.getAxisRight();//获取右侧Y轴


        //设置X轴的位置，默认在上端，可选值为TOP、BOTTOM、BOTH_SIDED、TOP_INSIDE、BOTTOM_INSIDE
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);//设置X轴的最小值
        xAxis.setGranularity(1f);//设置X轴坐标之间的最小间隔，防止粒度再放大时，出现重复标签
        leftYAxis.setAxisMinimum(0f);
        rightYaxis.setAxisMinimum(0f);

        xAxis.setDrawGridLines(false);//设置是否绘制X轴上的网格线，默认true
        rightYaxis.setDrawGridLines(false);//设置是否绘制Y轴上的网格线，默认true
        leftYAxis.setDrawGridLines(true);//设置是否绘制Y轴上的网格线，默认true
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);//设置绘制虚线网格线（会覆盖实线设置）

        rightYaxis.setEnabled(false);//设置是否显示右侧Y轴，默认true

        //获取图表的图例
        legend = mChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);//图例形状：线形
        legend.setTextSize(12f);//图例字体大小的设置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//图例设置在顶部
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//图例设置在左侧
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例的文字方向
        legend.setDrawInside(false);//设置图例是否在图表的内部

        //设置描述
        mChart.setNoDataText(context.getResources().getString(R.string.No_data));
        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);//设置描述
        mChart.setExtraBottomOffset(16.0F);
        mChart.setXAxisRenderer(new CustomXAxisRenderer(mChart.getViewPortHandler(), mChart.getXAxis(), mChart.getTransformer(YAxis.AxisDependency.LEFT)));

        return mChart;

    }


    /**
     * 设置线型DataSet相关参数
     *
     * @param lineDataSet 线型DataSet
     * @param color       线型颜色
     * @param model       线型状态(折线，曲线)
     * @return 配置过的线型DataSet
     */
    public static LineDataSet initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode model){
        // Changes the given data set in place and returns the same object; callers reassign the
        // result only for chaining.
        lineDataSet.setColor(color);//线的颜色
        lineDataSet.setCircleColor(color);//圆点颜色
        lineDataSet.setLineWidth(1f);//线的宽度
        lineDataSet.setCircleRadius(2f);//圆点半径
        lineDataSet.setDrawCircleHole(true);//设置内圆是否为空心

        //设置数值
        lineDataSet.setValueTextSize(10f);//曲线上点的字体大小设置

        // Fills the area under the line here; setChartFillDrawable can later give the first set a
        // drawable for that fill.
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFormLineWidth(1f);//设置图例中线形标识的宽度
        lineDataSet.setFormSize(15.f);//即Form(图例)的大小

        // 线型模式：LINEAR 直线，CUBIC_BEZIER 圆润的曲线，
        // HORIZONTAL_BEZIER CUBIC_BEZIER的水平版本，STEPPED 阶梯线；未指定时使用CUBIC_BEZIER
        if (model == null) {
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(model);
        }

        // Point values are not drawn, even though a value text size is set above.
        lineDataSet.setDrawValues(false);//设置是否显示数据点的值
        return  lineDataSet;
    }


    /**
     * 显示线形图
     *
     * @param datas
     * @param lineFlag
     * @return
     */
    public static LineData showLineChart(final List<IncomeBean> datas, String lineFlag, int lineColor) {
        // Each item becomes one point, with its list position as X and its value as Y, e.g. three
        // items give X 0, 1 and 2.
        List<Entry> yVals1 = new ArrayList<>();

        //X轴的索引，从0开始
        float yIndex = 0;
        for (int i = 0; i < datas.size(); i++) {
            IncomeBean data = datas.get(i);
            yVals1.add(new Entry(yIndex++, (float)data.value));
        }

        //设置折线上的点的下标对应得字符显示
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Fallback label text for a failed lookup; it is in the same pattern the
                // conversion below parses.
                String str = "2020-01-01 00:00:00";
                try {
                    // The axis value is truncated and wrapped by the list size, e.g. 7.0 with 5
                    // items reads item 2. An empty list (modulo by zero), a negative index or any
                    // other exception is swallowed and keeps the fallback string.
                    str = datas.get((int) value % datas.size()).tradeDate;
                } catch (Exception e) {
                }
                //转换为 月-日 时:分 格式
                return DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss" , "MM-dd HH:mm" , str);
            }
        });

        // Asks for about 6 X labels without forcing them, and granularity 1 keeps them on whole
        // indices. Both axes here are the shared fields, so they must belong to the target chart.
        xAxis.setLabelCount(6, false);
        leftYAxis.setLabelCount(8);

        LineDataSet set1;
        set1 = new LineDataSet(yVals1, lineFlag);
        // Always uses smooth cubic curves here, while resetLine rebuilds sets with straight
        // segments.
        set1 = initLineDataSet(set1, lineColor, LineDataSet.Mode.CUBIC_BEZIER);

        // 保存LineDataSet集合
        LineData data = new LineData(set1);

        // Returns the LineData without attaching it; the caller must call setData. The label
        // formatter is already installed on the shared X axis.
        return data;
    }


    /**
     * 显示线形图
     *
     * @param datas
     * @param lineFlag
     * @return
     */
    public static LineData showLineChart_XK(final List<XKiconBean> datas, String lineFlag, int lineColor) {
        // Same steps as showLineChart, but reads value and tradeDate from XKiconBean items.
        List<Entry> yVals1 = new ArrayList<>();

        //X轴的索引，从0开始
        float yIndex = 0;
        for (int i = 0; i < datas.size(); i++) {
            XKiconBean data = datas.get(i);
            yVals1.add(new Entry(yIndex++, (float)data.value));
        }

        //设置折线上的点的下标对应得字符显示
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String str = "2020-01-01 00:00:00";
                try {
                    // Same wrap-around lookup and silent fallback as in showLineChart.
                    str = datas.get((int) value % datas.size()).tradeDate;
                } catch (Exception e) {
                }
                //转换为 月-日 时:分 格式
                return DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss" , "MM-dd HH:mm" , str);
            }
        });

        xAxis.setLabelCount(6, false);
        leftYAxis.setLabelCount(8);

        LineDataSet set1;
        set1 = new LineDataSet(yVals1, lineFlag);
        set1 = initLineDataSet(set1, lineColor, LineDataSet.Mode.CUBIC_BEZIER);

        // 保存LineDataSet集合
        LineData data = new LineData(set1);

        return data;
    }



    /**
     * 显示线形图
     *
     * @param datas
     * @param lineFlag
     * @return
     */
    public static LineData showLineChart_XK_NO(final List<NoRecordXKTempBean> datas, String lineFlag, int lineColor) {
        // Uses temp as Y and createTime as the label source; otherwise the same as showLineChart.
        List<Entry> yVals1 = new ArrayList<>();

        //X轴的索引，从0开始
        float yIndex = 0;
        for (int i = 0; i < datas.size(); i++) {
            NoRecordXKTempBean data = datas.get(i);
            yVals1.add(new Entry(yIndex++, (float)data.temp));
        }

        //设置折线上的点的下标对应得字符显示
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String str = "2020-01-01 00:00:00";
                try {
                    // Reads createTime with the same modulo lookup; a failure keeps the fallback
                    // date.
                    str = datas.get((int) value % datas.size()).createTime;
                } catch (Exception e) {
                }
                //转换为 月-日 时:分 格式
                return DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss" , "MM-dd HH:mm" , str);
            }
        });

        xAxis.setLabelCount(6, false);
        leftYAxis.setLabelCount(8);

        LineDataSet set1;
        set1 = new LineDataSet(yVals1, lineFlag);
        set1 = initLineDataSet(set1, lineColor, LineDataSet.Mode.CUBIC_BEZIER);

        // 保存LineDataSet集合
        LineData data = new LineData(set1);

        return data;
    }


    /**
     * 显示线形图
     *
     * @param datas
     * @param lineFlag
     * @return
     */
    public static LineData showLineChart_showTemp(final List<XKTempBean.MTtempXKSimpleBeans> datas, String lineFlag, int lineColor) {
        // Same as showLineChart_XK_NO for the nested simple temperature beans: temp gives Y and
        // createTime gives the label.
        List<Entry> yVals1 = new ArrayList<>();

        //X轴的索引，从0开始
        float yIndex = 0;
        for (int i = 0; i < datas.size(); i++) {
            XKTempBean.MTtempXKSimpleBeans data = datas.get(i);
            yVals1.add(new Entry(yIndex++, (float)data.temp));
        }

        //设置折线上的点的下标对应得字符显示
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String str = "2020-01-01 00:00:00";
                try {
                    // The same swallowed exceptions apply, including on an empty list.
                    str = datas.get((int) value % datas.size()).createTime;
                } catch (Exception e) {
                }
                //转换为 月-日 时:分 格式
                return DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss" , "MM-dd HH:mm" , str);
            }
        });

        xAxis.setLabelCount(6, false);
        leftYAxis.setLabelCount(8);

        LineDataSet set1;
        set1 = new LineDataSet(yVals1, lineFlag);
        set1 = initLineDataSet(set1, lineColor, LineDataSet.Mode.CUBIC_BEZIER);

        // 保存LineDataSet集合
        LineData data = new LineData(set1);

        return data;
    }


    /**
     * 显示线形图
     *
     * @param datas
     * @param lineFlag
     * @return
     */
    public static LineData showLineChart_cloud(final List<XKTempCloudBean.tempXKSimpleCloudBeans> datas, String lineFlag, int lineColor) {
        // Same steps for cloud temperature beans: temp gives Y, createTime gives the label and the
        // list position gives X.
        List<Entry> yVals1 = new ArrayList<>();

        //X轴的索引，从0开始
        float yIndex = 0;
        for (int i = 0; i < datas.size(); i++) {
            XKTempCloudBean.tempXKSimpleCloudBeans data = datas.get(i);
            yVals1.add(new Entry(yIndex++, (float)data.temp));
        }

        //设置折线上的点的下标对应得字符显示
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String str = "2020-01-01 00:00:00";
                try {
                    // Lookup and fallback behave as in the other show methods.
                    str = datas.get((int) value % datas.size()).createTime;
                } catch (Exception e) {
                }
                //转换为 月-日 时:分 格式
                return DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss" , "MM-dd HH:mm" , str);
            }
        });

        xAxis.setLabelCount(6, false);
        leftYAxis.setLabelCount(8);

        LineDataSet set1;
        set1 = new LineDataSet(yVals1, lineFlag);
        set1 = initLineDataSet(set1, lineColor, LineDataSet.Mode.CUBIC_BEZIER);

        // 保存LineDataSet集合
        LineData data = new LineData(set1);

        return data;
    }

    /***
     * 线形图填充效果
     */
    public static LineChart setChartFillDrawable(Drawable drawable,LineChart mChart) {
        // Acts only when data with at least one set is present, so it must run after setData. Only
        // the first set gets the drawable; the cast assumes that set is a LineDataSet, as the show
        // methods build.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            LineDataSet lineDataSet = (LineDataSet)mChart.getData().getDataSetByIndex(0);

            lineDataSet.setDrawFilled(true);//设置是否填充折线下方区域
            lineDataSet.setFillDrawable(drawable);//设置填充背景
            // Redraws so that the new fill appears at once.
            mChart.invalidate();
        }

        return  mChart;
    }


    /**
    *新增折线
    */
    public static LineDataSet addLine(List<CompositeIndexBean> data,String title,int color){
        // The X value is the loop index i itself, so these points line up with the sets built by
        // the show methods.
        List<Entry> yVals1 = new ArrayList<>();

        //X轴的索引，从0开始；无法解析的值记为0
        for (int i = 0; i < data.size(); i++) {
            CompositeIndexBean data2 = data.get(i);

            Entry entry =null;
            try {
                entry =new Entry(i, Float.valueOf(data2.rate));
            }catch (Exception e){
                entry=new Entry(i, 0f);
            }

            yVals1.add(entry);
        }

        LineDataSet set ;
        set =new LineDataSet(yVals1, title);
        set = initLineDataSet(set, color, LineDataSet.Mode.CUBIC_BEZIER);

       // Returns the set without attaching it; the caller adds it to a LineData, for example
       // beside the other sets.
       return set;
    }



    /**
     * Replaces the set at index in the chart's current LineData with one rebuilt from cardata,
     * using straight LINEAR segments with the given title and color. The chart must already hold
     * data, and an index at or beyond the set count returns without change, e.g. index 2 when
     * there are two sets.
     */
    public static void resetLine(int index,LineChart mChat,List<IncomeBean> cardata,String title,int color) {
        LineData data = mChat.getData();//所有 LineDataSet 集合

        List<Entry> yVals1 = new ArrayList<>();
        if(data.getDataSets().size() <=index){
            return ;
        }

        //X轴的索引，从0开始
        float yIndex = 0;
        for (int i = 0; i < cardata.size(); i++) {
            IncomeBean data2 = cardata.get(i);
            yVals1.add(new Entry(yIndex++, (float)data2.value));
        }

        LineDataSet set ;
        set =new LineDataSet(yVals1, title);
        set = initLineDataSet(set, color, LineDataSet.Mode.LINEAR);
        // Writing into the list returned by getDataSets changes the LineData directly; no new
        // LineData is created.
        data.getDataSets().set(index,set);
        // Order matters: the data recalculates its min and max first, then the chart recomputes
        // its axes from them, and invalidate redraws last.
        data.notifyDataChanged();
        mChat.notifyDataSetChanged();
        mChat.invalidate();
    }


    /**
     * Builds the marker with the current formatter of the shared X axis. A show method should run
     * first so the marker labels points with the same dates as the axis.
     */
    public static void setMarkerView2(LineChart mChart){

        LineChartMarkView2 mv = new LineChartMarkView2(MApplication.getInstance(),xAxis.getValueFormatter());
        mv.setChartView(mChart);//设置图表View，可以获取图表的属性
        mChart.setMarker(mv);

        mChart.invalidate();
    }


    /**
     * Same pattern as setMarkerView2, using LineChartMarkView1 and the shared axis formatter.
     */
    public static void setMarkerView1(LineChart mChart){

        LineChartMarkView1 mv = new LineChartMarkView1(MApplication.getInstance(),xAxis.getValueFormatter());
        mv.setChartView(mChart);//设置图表View，可以获取图表的属性
        mChart.setMarker(mv);

        mChart.invalidate();
    }

    /**
     * Same pattern as setMarkerView2, using LineChartMarkView3.
     */
    public static void setMarkerView3(LineChart mChart){

        LineChartMarkView3 mv = new LineChartMarkView3(MApplication.getInstance(),xAxis.getValueFormatter());
        mv.setChartView(mChart);//设置图表View，可以获取图表的属性
        mChart.setMarker(mv);

        mChart.invalidate();
    }

    /**
     * Same pattern as setMarkerView2, using LineChartMarkView4_XK; addEntry calls this on every
     * new point.
     */
    public static void setMarkerView4(LineChart mChart){

        LineChartMarkView4_XK mv = new LineChartMarkView4_XK(MApplication.getInstance(),xAxis.getValueFormatter());
        mv.setChartView(mChart);//设置图表View，可以获取图表的属性
        mChart.setMarker(mv);

        mChart.invalidate();
    }







    /**
     * Prepares a live chart for addEntry. It sets an empty LineData so addEntry finds data, fixes
     * the starting Y range at 30 to 42, and allows dragging but not scaling. It does not set the
     * shared static axes.
     */
    public static void chart_init(LineChart mChart){

        // 是否显示描述
        mChart.getDescription().setEnabled(true);

        // 是否可以触摸
        mChart.setTouchEnabled(true);


        // This Description replaces the one enabled just above and has empty text, so nothing
        // visible is drawn even though it stays enabled.
        Description description = new Description();
        description.setText("");
        //设置描述文本位置
        description.setPosition(700f, 50f);
        //设置描述文本颜色
        description.setTextColor(Color.BLACK);
        //设置描述文本大小
        description.setTextSize(15f);
        mChart.setDescription(description);


        //没有数据时要显示的字符串
        mChart.setNoDataText("没有数据熬.");
        //没有数据时显示的字符串颜色
        mChart.setNoDataTextColor(Color.BLUE);
        // 设置不显示网格
        mChart.setDrawGridBackground(false);
        // 设置没有描边
        mChart.setDrawBorders(false);
        // 是否可以拖动
        mChart.setDragEnabled(true);
        // 是否可以缩放
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);

        // 双指缩放
        mChart.setPinchZoom(true);

        // 设置空数据
        LineData data = new LineData();
        //设置数值文字的颜色
        data.setValueTextColor(Color.BLACK);
        // An empty LineData rather than null, so addEntry's null check passes and its first call
        // creates the data set.
        mChart.setData(data);
        // 获取此图表的图例
        Legend l = mChart.getLegend();
        //设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
        l.setForm(Legend.LegendForm.LINE);
        //设置字体颜色
        l.setTextColor(Color.BLACK);
        // Local axis references only; the shared static fields are left pointing at whatever chart
        // initChart last configured.
        XAxis x1 = mChart.getXAxis();
        x1.setTextColor(Color.BLACK);
        x1.setDrawGridLines(false);
        x1.setAvoidFirstLastClipping(false);
        x1.setEnabled(true);

        x1.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        // Starting bounds only; addEntry replaces both as soon as it accepts a value.
        leftAxis.setAxisMaximum(42f);
        leftAxis.setAxisMinimum(30f);
        leftAxis.setDrawGridLines(false);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
    }


    // 展示新的坐标点
    public static void addEntry(LineChart lineChart, float rr) {
        // Reinstalls the marker on every call, reading the formatter from the shared X axis field.
        // chart_init does not set that field, so an initChart call must have run before this.
        setMarkerView4(lineChart);
        // 获取lineData对象
        LineData data = lineChart.getData();
        YAxis leftAxis = lineChart.getAxisLeft();

        if (data != null) {

            // Returns null while the LineData has no sets, as after chart_init; the first call
            // then creates the set and adds it.
            ILineDataSet set = data.getDataSetByIndex(0);//获取该集合中的第几个图线。

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // 只添加 -50 到 100 之间的值
            if (rr>-50&&rr < 100) {

                // Keeps only values strictly between -50 and 100. X is the set's current entry
                // count, so points fall at 0, 1, 2 in order, e.g. the fourth value lands at X 3.
                data.addEntry(new Entry(set.getEntryCount(), rr), 0);
                // The Y axis narrows to 1 below the lowest value and 1 above the highest, e.g.
                // values 36.5 and 37.2 give a range of 35.5 to 38.2.
                leftAxis.setAxisMaximum(data.getYMax() + 1);
                leftAxis.setAxisMinimum(data.getYMin() - 1);

            }
            // These refresh and scroll steps also run when the value was rejected, so the view
            // updates either way.
            data.notifyDataChanged();

            lineChart.notifyDataSetChanged();
            // Shows at most 6 X units at once. Moving to the total entry count (one set here)
            // scrolls the view to the newest point.
            lineChart.setVisibleXRangeMaximum(6);
            lineChart.moveViewToX(data.getEntryCount());

        }

    }

    // 创建没有数据的图线
    private static LineDataSet createSet() {
        // Starts with no entries under a fixed label on the left axis. Unlike initLineDataSet, it
        // draws point values at size 9 and uses a black line with blue circles.
        LineDataSet set = new LineDataSet(null, "体温(℃)");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(Color.BLACK);
        set.setCircleColor(Color.BLUE);
        set.setLineWidth(2f);
        set.setCircleRadius(3f);
        set.setFillAlpha(65);
        set.setFillColor(ColorTemplate.getHoloBlue());
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setValueTextColor(Color.BLUE);//设置线数值的颜色
        set.setValueTextSize(9f);
        set.setDrawValues(true);
        return set;
    }






}
