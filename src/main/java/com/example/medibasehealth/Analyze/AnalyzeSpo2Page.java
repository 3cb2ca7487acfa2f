/*
 * Shows a resident's blood-oxygen and pulse readings for a chosen period: a line chart plots the
 * values and a pie chart shows how many were normal versus abnormal. getData posts one query for
 * both item codes over startTime..endTime. On the UI thread, it splits the rows into
 * residentDoubleBean.list1 (SPO2) and list2 (pulse) and tallies the four counters by descValue.
 * The radio group picks which item both charts show; switching only redraws from those cached
 * lists and counters, with no new request. The range defaults to the current week or is a month
 * picked in the date dialog, and it is kept so onAttachedToWindow can reload it.
 */
package com.example.medibasehealth.Analyze;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.medibasehealth.BasePage;
import com.example.medibasehealth.Dialog.DateTimeDialogOnlyYMD;
import com.example.medibasehealth.Dialog.ShowDialog;
import com.example.medibasehealth.Dialog.WaittingDialog;
import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.MainActivity;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.IncomeBean;
import com.example.medibasehealth.bean.ResidentDoubleBean;
import com.example.medibasehealth.bean.SearchResidentExamDataBean;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.DataResultUtil;
import com.example.medibasehealth.utils.DateTimeUtil;
import com.example.medibasehealth.utils.HttpsUtils;
import com.example.medibasehealth.utils.MPAndroidUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnalyzeSpo2Page extends BasePage {
    private final static String TAG = "AnalyzeSpo2Page";
    private RadioGroup mRgType;
    private RadioButton mRbSpo2;
    private RadioButton mRbPulse;
    private CheckBox mCbSelectByWeek;
    private LinearLayout mLlSelectData;
    private TextView mTxtData;
    MainActivity mActivity;
    private PieChart mPiechart;
    private LineChart lineChart;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    /**
     * Current query range, reused by onAttachedToWindow; set to this week's bounds or to the first
     * and last day of a picked month before each getData call.
     */
    String startTime, endTime;
    ShowDialog mShowDialog;
    //正常与异常的数量
    int spo2_unNormalNum = 0;
    /**
     * Filled by getData from descValue, one normal/abnormal pair per item; setPieChat reads the
     * pair for the checked button and draws nothing when both are zero.
     */
    int spo2_NormalNum = 0;
    int pulse_unNormalNum = 0;
    int pulse_NormalNum = 0;
    /**
     * Holds the last parsed series: list1 has SPO2 points and list2 has pulse points, in the order
     * the server returned them; the radio listener redraws from it without querying.
     */
    ResidentDoubleBean residentDoubleBean = new ResidentDoubleBean();

    public AnalyzeSpo2Page(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The cast means this page can only be built with a MainActivity context, which supplies
        // the inflater, resources and runOnUiThread used throughout.
        mActivity = (MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.spo2_fragment, this, true);
        mRgType = (RadioGroup) findViewById(R.id.rg_type);
        mRbSpo2 = (RadioButton) findViewById(R.id.rb_spo2);
        mRbPulse = (RadioButton) findViewById(R.id.rb_pulse);
        mCbSelectByWeek = (CheckBox) findViewById(R.id.cb_select_by_week);
        mLlSelectData = (LinearLayout) findViewById(R.id.ll_select_data);
        mTxtData = (TextView) findViewById(R.id.txt_data);
        mPiechart = (PieChart) findViewById(R.id.piechart);
        lineChart = (LineChart) findViewById(R.id.linechart);
        // Checked before the listener below is attached, so this does not trigger a chart refresh.
        mRbSpo2.setChecked(true);

        // Switching type only redraws from cached data: the pie from the counters, and the line
        // chart from list1 in blue or list2 in orange.
        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //刷新饼状图
                setPieChat(checkedId);
                switch (checkedId) {
                    case R.id.rb_spo2:
                        setLineChart(residentDoubleBean.list1, mActivity.getResources().getString(R.string.SPO2) +
                                mActivity.getResources().getString(R.string.SPO2_unit), mActivity.getResources().getColor(R.color.jkjc_dialog_txt_blue));
                        break;
                    case R.id.rb_pulse:
                        setLineChart(residentDoubleBean.list2, mActivity.getResources().getString(R.string.PULSE) +
                                mActivity.getResources().getString(R.string.PULSE_unit), mActivity.getResources().getColor(R.color.text_orange));
                        break;
                }
            }
        });
        mShowDialog = new ShowDialog(mActivity);

        mPiechart = MPAndroidUtil.setPieChart(mPiechart);
        lineChart = MPAndroidUtil.initChart(lineChart);
        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        // Checked and disabled before its listener is attached, so no request fires here; the
        // first load is the explicit getData at the end of initView.
        mCbSelectByWeek.setChecked(true);
        mCbSelectByWeek.setEnabled(false);
        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only re-checking acts: it reloads the current week and disables the box again,
                // so the box works as a one-way return from month view. Unchecking, which the
                // month picker does, triggers nothing.
                if (isChecked == true) {
                    startTime = DateTimeUtil.getTimesWeekmorning();
                    endTime = DateTimeUtil.getTimesWeeknight();
                    getData(startTime, endTime);
                    mCbSelectByWeek.setEnabled(false);
                }
            }
        });

        mLlSelectData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, int v) {//设置日期监听
                        // Enabling and unchecking the box lets the user return to the weekly range
                        // later; the unchecked event itself starts no query.
                        mCbSelectByWeek.setEnabled(true);
                        mCbSelectByWeek.setChecked(false);
                        // Only year and month are kept: the date is formatted as yyyy-MM, split on
                        // the dash and joined back into the label, and that label feeds both
                        // month-bound helpers.
                        String mILLEGALTime = new SimpleDateFormat("yyyy-MM").format(date);

                        String[] time = mILLEGALTime.split("-");
                        mTxtData.setText(time[0] + "-" + time[1]);
                        startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());
                        endTime = DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());
                        getData(startTime, endTime);
                    }
                }, false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });

        //首次进去查询本周的数据
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();
        getData(startTime, endTime);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every getData call clears fristSearch, including the one in initView. Unless the flag is
        // set back to true from outside, a reattach reloads only when the measured resident's id
        // differs from the one in GlobalObjects.mOldMeasureResidentInfo.
        if(fristSearch==true){
            getData(startTime, endTime);
        }else {
            if(!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)){
                getData(startTime, endTime);
            }
        }
    }

    public boolean fristSearch=true;
    /**
     * Queries SPO2 and PULSE_RATE items for the resident in GlobalObjects.mMeasureResidentInfo
     * over the given range. Charts and counters are cleared first, so a radio switch made while
     * the request is pending shows an empty pie. A network failure, a failed query or an empty
     * result each ends with a message dialog and no charts drawn.
     */
    public void getData(String startTime, String endTime) {
        fristSearch=false;
        //定义提示框
        WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询血氧数据");
        waittingDialog.show();

        //从服务器查数据
        lineChart.clear();
        mPiechart.clear();
        spo2_NormalNum = 0;
        spo2_unNormalNum = 0;
        pulse_NormalNum = 0;
        pulse_unNormalNum = 0;

        SearchResidentExamDataBean searchResidentExamDataBean = new SearchResidentExamDataBean();
        searchResidentExamDataBean.startTime = startTime;
        searchResidentExamDataBean.endTime = endTime;
        searchResidentExamDataBean.itemCodes = new ArrayList<>();

        searchResidentExamDataBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;

        searchResidentExamDataBean.itemCodes.add("SPO2");
        searchResidentExamDataBean.itemCodes.add("PULSE_RATE");
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, searchResidentExamDataBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String json, IBean bean) {
                super.onResult(json, bean);
                // The waiting dialog is closed on every outcome, before the result is examined.
                waittingDialog.dismiss();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bean is reported as a network failure; a bean with isSuccess
                        // false is reported as a failed query.
                        if (bean == null) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                        } else {
                            SearchResidentExamDataBean myBean = (SearchResidentExamDataBean) bean;
                            if (myBean.isSuccess == false) {
                                mShowDialog.setText("查询失败");
                                mShowDialog.show();
                            } else {
                                // Each successful response gets fresh lists and zeroed counters,
                                // so tallies are counted from zero every time and the last
                                // response to arrive is what the charts show.
                                residentDoubleBean = new ResidentDoubleBean();
                                residentDoubleBean.list1 = new ArrayList<>();
                                residentDoubleBean.list2 = new ArrayList<>();
                                spo2_NormalNum = 0;
                                spo2_unNormalNum = 0;
                                pulse_NormalNum = 0;
                                pulse_unNormalNum = 0;

                                //获取图形展示需要的数据
                                if (myBean.resultBean == null) {
                                    mShowDialog.setText("未查询到数据");
                                    mShowDialog.show();
                                    return;
                                }
                                // Both the null and the empty case stop here with a notice;
                                // residentDoubleBean and the counters are already reset, so a
                                // later radio switch draws empty charts.
                                if (myBean.resultBean.size() <= 0) {
                                    mShowDialog.setText("未查询到数据");
                                    mShowDialog.show();
                                    return;
                                } else {
                                    //分类处理
                                    for (int i = 0; i < myBean.resultBean.size(); i++) {
                                        // Each row goes to one series by itemCode; rows with any
                                        // other code are skipped and counted nowhere.
                                        if ("SPO2".equals(myBean.resultBean.get(i).itemCode)) {
                                            //血氧
                                            try {
                                                // A value Double.valueOf cannot parse, null
                                                // included, becomes a 0 point rather than being
                                                // dropped, so the series keeps one point per row:
                                                // "97" plots 97.0, "--" plots 0.
                                                residentDoubleBean.list1.add(new IncomeBean(Double.valueOf(myBean.resultBean.get(i).value), myBean.resultBean.get(i).createTime));
                                            } catch (Exception e) {
                                                residentDoubleBean.list1.add(new IncomeBean(0, myBean.resultBean.get(i).createTime));
                                            }
                                            // Only a descValue equal to DataResultUtil.NORMAL_CODE
                                            // counts as normal; any other value, null included,
                                            // counts as abnormal, whether or not the reading
                                            // parsed.
                                            if (DataResultUtil.NORMAL_CODE.equals(myBean.resultBean.get(i).descValue)) {
                                                spo2_NormalNum++;
                                            } else {
                                                spo2_unNormalNum++;
                                            }
                                        } else if ("PULSE_RATE".equals(myBean.resultBean.get(i).itemCode)) {
                                            //脉率
                                            try {
                                                residentDoubleBean.list2.add(new IncomeBean(Double.valueOf(myBean.resultBean.get(i).value), myBean.resultBean.get(i).createTime));
                                            } catch (Exception e) {
                                                residentDoubleBean.list2.add(new IncomeBean(0, myBean.resultBean.get(i).createTime));
                                            }
                                            if (DataResultUtil.NORMAL_CODE.equals(myBean.resultBean.get(i).descValue)) {
                                                pulse_NormalNum++;
                                            } else {
                                                pulse_unNormalNum++;
                                            }
                                        }
                                    }
                                    // The line chart follows the checked button; whenever SPO2 is
                                    // not checked, the pulse series is drawn.
                                    if(mRbSpo2.isChecked()){
                                        setLineChart(residentDoubleBean.list1, mActivity.getResources().getString(R.string.SPO2) +
                                                mActivity.getResources().getString(R.string.SPO2_unit), mActivity.getResources().getColor(R.color.jkjc_dialog_txt_blue));
                                    }else {
                                        setLineChart(residentDoubleBean.list2, mActivity.getResources().getString(R.string.PULSE) +
                                                mActivity.getResources().getString(R.string.PULSE_unit), mActivity.getResources().getColor(R.color.text_orange));
                                    }
                                    //饼状图
                                    setPieChat(mRgType.getCheckedRadioButtonId());
                                }
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Clears the chart first and, for an empty list, leaves it empty. Otherwise it builds the data
     * set through MPAndroidUtil with the given legend title and colour, then adds the fade fill
     * and the marker.
     */
    public void setLineChart(List<IncomeBean> list, String title, int color) {
        lineChart.clear();
        if (list.size() <= 0) {
            return;
        }
        lineChart.setData(MPAndroidUtil.showLineChart(list, title, color));
        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue), lineChart);
        MPAndroidUtil.setMarkerView1(lineChart);
    }

    /**
     * Builds a two-slice pie, abnormal first and normal second, from the counters for the given
     * radio button id. If that type has zero readings, it returns right after clearing, leaving
     * the chart empty. For any other id, such as -1 when no button is checked, it draws two zero
     * slices. Example: 3 abnormal and 7 normal SPO2 readings give slices of 30% and 70% of the
     * circle.
     */
    public void setPieChat(int type) {
        //刷新饼图
        mPiechart.clear();
        //饼状图
        ArrayList<PieEntry> score = new ArrayList<>();
        switch (type) {
            case R.id.rb_spo2:
                score = new ArrayList<>();
                if ((spo2_unNormalNum + spo2_NormalNum) == 0) {
                    return;
                } else {
                    score.add(new PieEntry(spo2_unNormalNum, "异常", getResources().getDrawable(R.drawable.scan)));
                    score.add(new PieEntry(spo2_NormalNum, "正常", getResources().getDrawable(R.drawable.scan)));
                }
                break;
            case R.id.rb_pulse:
                score = new ArrayList<>();
                if ((pulse_unNormalNum + pulse_NormalNum) == 0) {
                    return;
                } else {
                    score.add(new PieEntry(pulse_unNormalNum, "异常", getResources().getDrawable(R.drawable.scan)));
                    score.add(new PieEntry(pulse_NormalNum, "正常", getResources().getDrawable(R.drawable.scan)));
                }
                break;
            default:
                score = new ArrayList<>();
                score.add(new PieEntry(0, "异常", getResources().getDrawable(R.drawable.scan)));
                score.add(new PieEntry(0, "正常", getResources().getDrawable(R.drawable.scan)));
                break;
        }
        //一个PieDataSet是一个圆环，可以添加多个数据，使之成为一个同心圆
        PieDataSet dataSet = new PieDataSet(score, "");
        // Icons are not drawn, so the drawable passed to each PieEntry is never shown.
        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // Colours pair with entries by index, making the abnormal slice orange and the normal
        // slice blue; this order must match the entry order above.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(mActivity.getResources().getColor(R.color.text_orange));
        colors.add(mActivity.getResources().getColor(R.color.jkjc_dialog_txt_blue));
        dataSet.setColors(colors);

        PieData pieData = new PieData(dataSet);


        pieData.setValueFormatter(new PercentFormatter(mPiechart));
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.BLACK);

        mPiechart.setData(pieData);
        // Clears any slice highlighted against earlier data before the redraw.
        mPiechart.highlightValues(null);
        mPiechart.invalidate();
    }
}
