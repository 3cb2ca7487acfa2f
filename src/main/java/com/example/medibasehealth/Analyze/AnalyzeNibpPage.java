/*
 * Shows a resident's blood pressure history for the current week or a chosen month as a line chart
 * of systolic and diastolic values and a pie chart of normal versus abnormal results. getData
 * posts a query for three item codes over a start/end range, and the callback, switched to the UI
 * thread, checks the response, keeps one record per createTime with RemoveSameTime, then has
 * checkOut build both chart series and fill the shared NormalNum and unNormalNum fields that
 * setPieChat then reads. The week checkbox and the month picker each rewrite startTime/endTime
 * before calling getData. onAttachedToWindow queries again when the measured resident has changed.
 */
package com.example.medibasehealth.Analyze;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.medibasehealth.BasePage;
import com.example.medibasehealth.Dialog.DateTimeDialogOnlyYMD;
import com.example.medibasehealth.Dialog.ShowDialog;
import com.example.medibasehealth.Dialog.WaittingDialog;
import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.MainActivity;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.CompositeIndexBean;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.IncomeBean;
import com.example.medibasehealth.bean.ResidentHealthExamData;
import com.example.medibasehealth.bean.ResidentNibpBean;
import com.example.medibasehealth.bean.SearchResidentExamDataBean;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.DataResultUtil;
import com.example.medibasehealth.utils.DateTimeUtil;
import com.example.medibasehealth.utils.HttpsUtils;
import com.example.medibasehealth.utils.MPAndroidUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnalyzeNibpPage extends BasePage {
    private static final String TAG = "AnalyzeNibpPage";
    private CheckBox mCbSelectByWeek;
    private LinearLayout mLlSelectData;
    private TextView mTxtData;
    private PieChart mPiechart;
    private TextView mTxtResult;
    private LineChart lineChart;
    MainActivity mActivity;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    /**
     * The last chosen query range; onAttachedToWindow reuses it, so a re-attached page keeps the
     * week or month the user picked.
     */
    String startTime, endTime;
    ShowDialog mShowDialog;
    /**
     * Counters filled by checkOut and passed to setPieChat, so they must be reset before each
     * query to avoid adding to the previous range's totals.
     */
    int unNormalNum = 0;
    int NormalNum = 0;
    /**
     * Set to false at the start of getData, and the constructor already calls getData, so by the
     * first attach this is false and only the resident check in onAttachedToWindow decides whether
     * to query again.
     */
    public boolean fristSearch = true;

    public AnalyzeNibpPage(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        mActivity = (MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.nibp_fragment, this, true);
        findView();

    }

    private void findView() {
        mCbSelectByWeek = (CheckBox) findViewById(R.id.cb_select_by_week);
        mLlSelectData = (LinearLayout) findViewById(R.id.ll_select_data);
        mTxtData = (TextView) findViewById(R.id.txt_data);
        mPiechart = (PieChart) findViewById(R.id.piechart);
        mTxtResult = (TextView) findViewById(R.id.txt_result);
        lineChart = (LineChart) findViewById(R.id.linechart);

        mShowDialog = new ShowDialog(mActivity);
        // The checkbox stays disabled while it is checked, so week mode cannot be unticked by
        // hand; only picking a month re-enables and unticks it.
        mCbSelectByWeek.setEnabled(false);
        mPiechart = MPAndroidUtil.setPieChart(mPiechart);
        lineChart = MPAndroidUtil.initChart(lineChart);
        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        // Checked before the listener is attached, so this does not run a query; the initial week
        // query is started at the end of this method instead.
        mCbSelectByWeek.setChecked(true);

        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only ticking runs a query; the untick done by the month picker reaches here with
                // b false and does nothing.
                if (b) {
                    startTime = DateTimeUtil.getTimesWeekmorning();
                    endTime = DateTimeUtil.getTimesWeeknight();
                    getData(startTime, endTime);
                    mCbSelectByWeek.setEnabled(false);
                }
            }
        });
        mLlSelectData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity,
                        new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                            @Override
                            public void onDateSet(Date startDate, int flag) {
                                // Enable first, then untick, so the user can tick the box later to
                                // return to the current week; the untick itself starts no query.
                                mCbSelectByWeek.setEnabled(true);
                                mCbSelectByWeek.setChecked(false);
                                // Formatting to year-month and re-joining the split parts gives
                                // the same year-month text, which is then both shown and used as
                                // the source for the month range.
                                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
                                String date1 = sf.format(startDate);
                                String[] datas = date1.split("-");
                                mTxtData.setText(datas[0] + "-" + datas[1]);
                                /**获取这月一号和最后一天*/
                                startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());
                                endTime = DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());
                                getData(startTime,endTime);
                            }
                        },

                        false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });
        /**获取本周开始和结束时间*/
         startTime = DateTimeUtil.getTimesWeekmorning();
         endTime = DateTimeUtil.getTimesWeeknight();
        getData(startTime,endTime);
    }
    public void getData(String startTime, String endTime) {
        // Cleared up front so a later attach does not count as a first search even if this query
        // fails.
        fristSearch = false;
        WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询血压数据");
        waittingDialog.show();
        // Charts, counters and the advice text are reset before the request, so a failed or empty
        // result leaves a blank page rather than the previous range's data.
        mPiechart.clear();
        lineChart.clear();
        unNormalNum = 0;
        NormalNum = 0;
        mTxtResult.setText("");
        final SearchResidentExamDataBean requestBean = new SearchResidentExamDataBean();
        requestBean.startTime = startTime;
        requestBean.endTime = endTime;
        requestBean.itemCodes = new ArrayList<>();
        // The resident is read from the global measure info at call time, so changing that global
        // and calling getData again queries the new resident.
        requestBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        // Systolic, diastolic and the overall result code come back as separate records; records
        // sharing a createTime are treated as one measurement by checkOut.
        requestBean.itemCodes.add("BLOODPRES_SYS");
        requestBean.itemCodes.add("BLOODPRES_DIAS");
        requestBean.itemCodes.add("BLOODPRES");
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, requestBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String sourceData, final IBean bean) {
                super.onResult(sourceData, bean);
                waittingDialog.dismiss();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checks run in order: no bean means the network call failed, isSuccess
                        // false means the server rejected the query, and a null or empty result
                        // list means nothing was measured in the range; each case shows a message
                        // and leaves the charts empty.
                        if (bean == null) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                            return;
                        }
                        SearchResidentExamDataBean mResidentPressBean = (SearchResidentExamDataBean) bean;
                        if (!mResidentPressBean.isSuccess) {
                            mShowDialog.setText("查询失败");
                            mShowDialog.show();
                            return;
                        }
                        if (mResidentPressBean.resultBean == null) {
                            mShowDialog.setText("未查询到数据");
                            mShowDialog.show();
                            return;
                        }
                        if (mResidentPressBean.resultBean.size() <= 0) {
                            mShowDialog.setText("未查询到数据");
                            mShowDialog.show();
                            return;
                        }
                        List<ResidentHealthExamData> measureDateAllList = new ArrayList<>();//所有测量数据
                        // Two copies are needed because RemoveSameTime removes items from the list
                        // it is given, while checkOut still needs every record, including the ones
                        // that share a time with a kept record.
                        List<ResidentHealthExamData> measureDateList = new ArrayList<>();//去除相同时间数据
                        measureDateAllList.addAll(mResidentPressBean.resultBean);
                        measureDateList.addAll(mResidentPressBean.resultBean);
                        measureDateList = RemoveSameTime(measureDateList);
                        ResidentNibpBean mResidentNibpBean = checkOut(measureDateList, measureDateAllList);
                        setLineChart(mResidentNibpBean.list1, mResidentNibpBean.list2,
                                getResources().getString(R.string.NIBP_SSY) + getResources().getString(R.string.SSY_unit),
                                getResources().getColor(R.color.jkjc_dialog_txt_blue));    //收缩压
                        // Must run after checkOut, which is what sets the two counters read here.
                        setPieChat(unNormalNum, NormalNum);
                    }
                });


            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(fristSearch){
            getData(startTime,endTime);
        }else{
            if(!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)) {
                getData(startTime,endTime);
            }
        }
    }

    /**
     * 设置饼图
     *
     * @param unNormalNum
     * @param Normal
     */
    public void setPieChat(int unNormalNum, int Normal) {

        // Share of normal results as a percentage: 9 normal and 1 abnormal give 9 / 10 * 100 = 90,
        // which is not below 90, so the keep-it-up message is chosen. With both counts zero the
        // float division gives NaN, the comparison is false, and the same message is shown.
        float percent = (float) Normal / (unNormalNum + Normal) * 100;

        if (percent < 90) {
            mTxtResult.setText("坚持身体常锻炼，平稳血压心放宽。");
        } else {
            mTxtResult.setText("请继续保持，做好定期检测。");
        }
        ArrayList<PieEntry> entries = new ArrayList<>();
        // The entry order sets the color order below: index 0 is abnormal in orange and index 1 is
        // normal in blue.
        entries.add(new PieEntry(unNormalNum, "异常", getResources().getDrawable(R.drawable.scan)));
        entries.add(new PieEntry(Normal, "正常", getResources().getDrawable(R.drawable.scan)));
        PieDataSet set = new PieDataSet(entries, "");
        set.setDrawIcons(false);
        set.setSliceSpace(3f);
        set.setIconsOffset(new MPPointF(0, 40));
        set.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(mActivity.getResources().getColor(R.color.text_orange));
        colors.add(mActivity.getResources().getColor(R.color.jkjc_dialog_txt_blue));
        set.setColors(colors);
        PieData data = new PieData(set);
        data.setValueFormatter(new PercentFormatter(mPiechart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        mPiechart.setData(data);
        // undo all highlights
        mPiechart.highlightValues(null);

        mPiechart.invalidate();
    }


    /**
     * 设置折线图（收缩压、舒张压）
     *
     * @param list1  收缩压
     * @param list2  舒张压
     * @param color
     */
    public void setLineChart(List<IncomeBean> list1, List<CompositeIndexBean> list2,
                             String FstLineName, int color) {

        // setData must run before getLineData is used below, since the diastolic set is added to
        // this same LineData so both lines share one chart and axis.
        LineData data = MPAndroidUtil.showLineChart(list1, FstLineName, color);
        lineChart.setData(data);  //收缩压
        list1.size();
        Drawable drawable = getResources().getDrawable(R.drawable.fade_blue);
        MPAndroidUtil.setChartFillDrawable(drawable, lineChart);
        MPAndroidUtil.setMarkerView2(lineChart);

        //舒张压
        ILineDataSet dataSet = MPAndroidUtil.addLine(list2,
                getResources().getString(R.string.NIBP_SZY)+getResources().getString(R.string.SZY_unit),
                getResources().getColor(R.color.text_orange));
        // Adding a data set does not redraw the chart by itself, so invalidate follows.
        lineChart.getLineData().addDataSet(dataSet);
        lineChart.invalidate();

    }

    /**
     * 统计正常与异常的次数
     *
     * @param measureDateList 需要统计的数据
     * @param measureDateAll  所有测量的数据
     */
    public ResidentNibpBean checkOut(List<ResidentHealthExamData> measureDateList, List<ResidentHealthExamData> measureDateAll) {
        // Reset here as well as in getData, so calling checkOut on its own never adds to older
        // totals.
        NormalNum = 0;
        unNormalNum = 0;
        ResidentNibpBean mresidentNibpBean=new ResidentNibpBean();
        mresidentNibpBean.list1 = new ArrayList<>(); //收缩压
        mresidentNibpBean.list2 = new ArrayList<>(); //舒张压

        // The outer list holds one record per createTime and the inner list holds all records, so
        // each record whose time matches a kept record is visited exactly once. Its item code then
        // decides whether it becomes a systolic point, a diastolic point or a normal/abnormal
        // count.
        for (int j = 0; j < measureDateList.size(); j++) {
            for (int i = 0; i < measureDateAll.size(); i++) {
                if (measureDateList.get(j).createTime.equals(measureDateAll.get(i).createTime)) {

                    /*收缩压*/
                    if ("BLOODPRES_SYS".equals(measureDateAll.get(i).itemCode)) {
                        double value;
                        try {
                            // A systolic value that cannot be parsed still adds a point, plotted
                            // as 0, so the systolic series keeps one point per matching record.
                            value = Double.valueOf(measureDateAll.get(i).value);
                            mresidentNibpBean.list1.add(new IncomeBean(value, measureDateAll.get(i).createTime));
                        } catch (Exception e) {
                            value = 0;
                            mresidentNibpBean.list1.add(new IncomeBean(value, measureDateAll.get(i).createTime));
                        }
                        /*舒张压*/
                    } else if ("BLOODPRES_DIAS".equals(measureDateAll.get(i).itemCode)) {
                        try {
                            mresidentNibpBean.list2.add(new CompositeIndexBean(measureDateAll.get(i).value,
                                    measureDateAll.get(i).createTime));
                        } catch (Exception e) {
                            mresidentNibpBean.list2.add(new CompositeIndexBean("0", measureDateAll.get(i).createTime));
                        }
                        /*结果*/
                    } else if ("BLOODPRES".equals(measureDateAll.get(i).itemCode)) {

                        // Only a descValue equal to the normal code counts as normal; any other
                        // value counts as abnormal.
                        if (DataResultUtil.NORMAL_CODE.equals(measureDateAll.get(i).descValue)) {
                            NormalNum++;
                        } else {
                            unNormalNum++;
                        }
                    }
                }
            }
        }
        return mresidentNibpBean;
    }


    /**
     * 去除相同测量时间
     *
     * @param measureDate
     * @return
     */
    public List<ResidentHealthExamData> RemoveSameTime(List<ResidentHealthExamData> measureDate) {
        for (int i = 0; i < measureDate.size(); i++) {
            // Walks from the end toward i so that removing index j does not shift positions not
            // yet checked, and the first record for each time is the one kept. Example: times
            // A,B,A,C,B; i=0 removes index 2 giving A,B,C,B; i=1 removes index 3 giving A,B,C.
            for (int j = measureDate.size() - 1; j > i; j--) {
                if (measureDate.get(i).createTime.equals(measureDate.get(j).createTime)) {
                    measureDate.remove(j);
                }
            }
        }


        // Returns the same list it was given, now shortened, not a new copy.
        return measureDate;
    }


}
