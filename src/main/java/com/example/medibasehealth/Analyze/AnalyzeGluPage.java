/*
 * Shows a resident's blood glucose history for either the current week or a chosen month. getData
 * sends one query for fasting and 2-hour post-meal readings and resets the shared counters and
 * lists. Its callback sorts each returned row by item code, counts normal and abnormal results,
 * and collects value/time pairs per type. It then draws the line chart for the selected type and a
 * normal-versus-abnormal pie chart with an advice line. Switching the radio group redraws both
 * charts from the stored counts and lists without a new request. startTime and endTime keep the
 * last range, so re-queries on attach reuse it.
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
import com.brivevia.devices.bt4.BleLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnalyzeGluPage extends BasePage{
    private RadioGroup mRgType;
    private CheckBox mCbSelectByWeek;
    private LinearLayout mLlSelectData;
    private PieChart mPiechart;
    private TextView mTxtData;
    private TextView mTxtResult;
    private LineChart lineChart;

    /**
     * The fasting and post-meal buttons; after each query, mRb1's checked state alone decides
     * which list the line chart draws.
     */
    private RadioButton mRb1;
    private RadioButton mRb2;

    /**
     * 默认查询的开始时间和结束时间
     */
    String startTime;
    /**
     * The range of the most recent query; onAttachedToWindow reuses it, so a re-query keeps
     * whichever week or month was last shown.
     */
    String endTime;

    /**
     * 上下文
     */
    MainActivity mActivity;
    /**
     * 提示窗
     */
    ShowDialog mShowDialog;
    /**
     * 年月选择
     */
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD ;

    /**
     * 日志TAG
     */
    private static final String TAG = "AnalyzeGluPage";

    /**
     * Builds the layout and at once queries the current week, so the page starts loading as soon
     * as it is constructed.
     */
    public AnalyzeGluPage(Context context) {
        super(context);
        // 初始化界面
        initView(context);
    }


    private void initView(Context context) {
        // The context is cast to MainActivity, so constructing this page with any other Context
        // throws ClassCastException.
        mActivity = (MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.glu_fragment, this, true);
        mRgType = findViewById(R.id.rg_type); //选择类型
        mRb1 = findViewById(R.id.rb1);//空腹血糖(FPG)
        mRb2 = findViewById(R.id.rb2);//餐后2h血糖(2HPG)
        mCbSelectByWeek = findViewById(R.id.cb_select_by_week); //按周查询
        mLlSelectData = findViewById(R.id.ll_select_data); //按年月查询
        mTxtData = findViewById(R.id.txt_data); //显示的年月时间 默认显示当前年月
        mPiechart = (PieChart) findViewById(R.id.piechart); //饼状图
        mTxtResult = findViewById(R.id.txt_result); //测量结果
        lineChart = (LineChart) findViewById(R.id.linechart); //详情折线图


        // rb1 is checked before the listener is attached, so no change callback fires for the
        // default; the first drawing comes from the getData callback instead.
        mRb1.setChecked(true);
        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //设置饼状图
                setPieChat(checkedId);
                // Each type uses its own list, label plus unit, and colour: fasting is drawn in
                // blue from list1, post-meal in orange from list2.
                switch (checkedId) {
                    case R.id.rb1:
                        setLineChart(residentDoubleBean.list1, mActivity.getResources().getString(R.string.fasting_blood_glucose)
                                + mActivity.getResources().getString(R.string.fasting_blood_glucose_unit), mActivity.getResources().getColor(R.color.jkjc_dialog_txt_blue));
                        break;
                    case R.id.rb2:
                        setLineChart(residentDoubleBean.list2, mActivity.getResources().getString(R.string.hour_post_meal_blood_glucose)
                                + mActivity.getResources().getString(R.string.hour_post_meal_blood_glucose_unit), mActivity.getResources().getColor(R.color.text_orange));
                        break;
                }
            }
        });

        //提示
        mShowDialog = new ShowDialog(mActivity);
        // 饼状图UI
        mPiechart = MPAndroidUtil.setPieChart(mPiechart);
        // 详情折线图UI
        lineChart = MPAndroidUtil.initChart(lineChart);

        //显示当前年月
        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());

        //1.默认选中周
        mCbSelectByWeek.setChecked(true);
        // The week box starts checked and disabled, so it cannot be unticked directly; picking a
        // month enables and unticks it, and ticking it again returns to the week view.
        mCbSelectByWeek.setEnabled(false);
        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking does nothing; only ticking back runs the week query, after which the
                // box is locked again until another month is chosen.
                if(isChecked){
                    startTime = DateTimeUtil.getTimesWeekmorning();
                    endTime =DateTimeUtil.getTimesWeeknight();
                    getData(startTime,endTime);

                    //查询后禁用按周
                    mCbSelectByWeek.setEnabled(false);
                }
            }
        });



        //2.按月查询
        mLlSelectData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择年月
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, int key) {
                        //点击时启用按周,并取消勾选按周
                        mCbSelectByWeek.setEnabled(true);
                        // This setChecked(false) fires the listener with false, which it ignores,
                        // so no extra week query runs before the month query below.
                        mCbSelectByWeek.setChecked(false);

                        // The picked date is reduced to year and month in yyyy-MM form; splitting
                        // on "-" and rejoining gives the same yyyy-MM text shown in mTxtData.
                        String ss = new SimpleDateFormat("yyyy-MM").format(date);
                        String[] split = ss.split("-");
                        //显示选择的年月
                        mTxtData.setText(split[0] + "-" + split[1]);

                        //查询本月,已选择的年份
                        startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());
                        endTime = DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());

                        getData(startTime, endTime);

                    }
                }, false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });

        // Initial range is this week's start and end, matching the week box being ticked.
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();
        getData(startTime, endTime);
    }

    //空腹和餐后2小时的正常/异常次数
    int k_unNormalNum = 0;
    int k_NormalNum = 0;
    int c_unNormalNum = 0;
    int c_NormalNum = 0;

    /**
     * list1 holds fasting readings and list2 post-meal readings as value and createTime pairs; it
     * is replaced only by a successful response.
     */
    ResidentDoubleBean residentDoubleBean = new ResidentDoubleBean();

    public boolean fristSearch = true;
    /**
     * 查询血糖数据
     */
    public void getData(String StartTime, String EndTime) {
        // Cleared on every call, including the constructor's, so onAttachedToWindow later
        // re-queries only when the resident has changed.
        fristSearch = false;

        // A new waiting dialog is made for each call and dismissed as soon as any result arrives,
        // including a null bean.
        WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询血糖数据");
        waittingDialog.show();
        // Charts and advice text are cleared up front, so stale results are not shown while the
        // request runs or after it fails.
        lineChart.clear();
        mPiechart.clear();
        mTxtResult.setText("");
        this.k_unNormalNum = 0;
        this.k_NormalNum = 0;

        this.c_NormalNum = 0;
        this.c_unNormalNum = 0;
        SearchResidentExamDataBean searchCollectBloodSugarBean = new SearchResidentExamDataBean();
        searchCollectBloodSugarBean.startTime = StartTime;
        searchCollectBloodSugarBean.endTime = EndTime;
        searchCollectBloodSugarBean.itemCodes = new ArrayList<>();
        // Requires GlobalObjects.mMeasureResidentInfo to be set; the query is always for the
        // current measured resident.
        searchCollectBloodSugarBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        // Only these two item codes are requested, and the callback matches rows against the same
        // two strings.
        searchCollectBloodSugarBean.itemCodes.add("FPG_GLU_MMOLL"); //空腹血糖
        searchCollectBloodSugarBean.itemCodes.add("P2HPG_GLU_MMOLL");  //餐后2小时血糖
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA,searchCollectBloodSugarBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);
                waittingDialog.dismiss();

                // Handling is posted to the UI thread because it updates views, charts and
                // dialogs.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bean is treated as a network failure; counters were already
                        // zeroed, so nothing is drawn.
                        if (bean == null) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                            return;
                        } else {
                            SearchResidentExamDataBean searchDataBean = (SearchResidentExamDataBean) bean;
                            if (!searchDataBean.isSuccess) {
                                mShowDialog.setText("查询失败");
                                mShowDialog.show();
                                return;
                            }else{
                                // Lists and counters are rebuilt from scratch, so results from an
                                // earlier range never mix with this one.
                                residentDoubleBean = new ResidentDoubleBean();
                                residentDoubleBean.list1 = new ArrayList<>();
                                residentDoubleBean.list2 = new ArrayList<>();
                                k_NormalNum = 0;
                                k_unNormalNum = 0;
                                c_NormalNum = 0;
                                c_unNormalNum = 0;
                                // A successful response with no result list is reported as having
                                // no data.
                                if (searchDataBean.resultBean == null) {
                                    mShowDialog.setText("未查询到数据");
                                    mShowDialog.show();
                                    return;
                                }
                                if (searchDataBean.resultBean.size() > 0) {
                                    for (int i = 0; i < searchDataBean.resultBean.size(); i++) {
                                        // Rows with any other item code are skipped. Any descValue
                                        // other than NORMAL_CODE, including null, counts as
                                        // abnormal.
                                        if ("FPG_GLU_MMOLL".equals(searchDataBean.resultBean.get(i).itemCode)) {
                                            if (DataResultUtil.NORMAL_CODE.equals(searchDataBean.resultBean.get(i).descValue)) {
                                                k_NormalNum++;
                                            } else {
                                                k_unNormalNum++;
                                            }
                                            // A value that Double.valueOf cannot parse is still
                                            // plotted, as 0 at its createTime, and it has already
                                            // been counted above.
                                            try {
                                                residentDoubleBean.list1.add(new IncomeBean(Double.valueOf(searchDataBean.resultBean.get(i).value), searchDataBean.resultBean.get(i).createTime));
                                            } catch (Exception e) {
                                                //数值无法解析时记为0
                                                residentDoubleBean.list1.add(new IncomeBean(0, searchDataBean.resultBean.get(i).createTime));
                                            }
                                        } else if ("P2HPG_GLU_MMOLL".equals(searchDataBean.resultBean.get(i).itemCode)) {
                                            if (DataResultUtil.NORMAL_CODE.equals(searchDataBean.resultBean.get(i).descValue)) {
                                                c_NormalNum++;
                                            } else {
                                                c_unNormalNum++;
                                            }
                                            try {
                                                residentDoubleBean.list2.add(new IncomeBean(Double.valueOf(searchDataBean.resultBean.get(i).value), searchDataBean.resultBean.get(i).createTime));
                                            } catch (Exception e) {
                                                //数值无法解析时记为0
                                                residentDoubleBean.list2.add(new IncomeBean(0, searchDataBean.resultBean.get(i).createTime));
                                            }
                                        }
                                    }
                                    // 详情折线图
                                    if (mRb1.isChecked()) {
                                        // The line chart follows the button checked at response
                                        // time, not the one checked when the request was sent.
                                        setLineChart(residentDoubleBean.list1, mActivity.getResources().getString(R.string.fasting_blood_glucose)
                                                + mActivity.getResources().getString(R.string.fasting_blood_glucose_unit), mActivity.getResources().getColor(R.color.jkjc_dialog_txt_blue));
                                    } else {
                                        setLineChart(residentDoubleBean.list2, mActivity.getResources().getString(R.string.hour_post_meal_blood_glucose)
                                                + mActivity.getResources().getString(R.string.hour_post_meal_blood_glucose_unit), mActivity.getResources().getColor(R.color.text_orange));
                                    }


                                    //饼状图
                                         setPieChat(mRgType.getCheckedRadioButtonId());

                                }else{ //无数据
                                    // An empty result list gets the same message as a null one;
                                    // charts stay cleared.
                                    mShowDialog.setText("未查询到数据");
                                    mShowDialog.show();
                                }
                            }
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is true only before any getData call, and the constructor always calls getData,
        // so in practice the else branch runs.
        if(fristSearch){
            getData(startTime, endTime);
        }else{

            // Re-queries with the last range only when the measured resident id differs from the
            // previous one; otherwise the charts already on screen are kept.
            if(!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)){
                getData(startTime, endTime);
            }
        }
    }

    /**
     * --- 折线图 ---
     */
    public void setLineChart(List<IncomeBean> incomeBeanList, String tip, int colorId) {
        // Clearing first means an empty list leaves the chart blank instead of showing the other
        // type's data.
        lineChart.clear();
        if (incomeBeanList.size() <= 0) { //没有数据时无法显示图表
            return;
        }
        lineChart.setData(MPAndroidUtil.showLineChart(incomeBeanList, tip, colorId));
        //设置渐变
        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue), lineChart);
        MPAndroidUtil.setMarkerView1(lineChart);
    }

    /**
     * --- 饼状图 ---
     */
    public void setPieChat(int checkedId) {
        // Clears the chart first, so each early return below leaves an empty pie and blank advice.
        mPiechart.clear();
        mTxtResult.setText("");

        BleLog.e(TAG, "setPieChat: " + k_NormalNum +" "+k_unNormalNum);
        BleLog.e(TAG, "setPieChat: " + c_NormalNum +" "+ c_unNormalNum);


        ArrayList<PieEntry> entries1;
        switch (checkedId) {
            case R.id.rb1:
                entries1 = new ArrayList<PieEntry>();
                // A zero total returns before any division, so a type with no readings shows no
                // pie at all.
                if(k_unNormalNum+k_NormalNum == 0 ){
                    return;
                }
                // Slices are added abnormal first, then normal; this order pairs them with the
                // orange and blue colours set below.
                entries1.add(new PieEntry(k_unNormalNum, "异常", getResources().getDrawable(R.drawable.scan)));
                entries1.add(new PieEntry(k_NormalNum, "正常", getResources().getDrawable(R.drawable.scan)));
                try {
                    // Advice depends on the normal share. For example, 8 normal out of 10 is 80%,
                    // below 90, so the exercise and diet reminder is shown; 9 of 10 reaches 90 and
                    // shows the keep-it-up message.
                    if (((float) k_NormalNum) / (float)(k_unNormalNum+k_NormalNum) * 100 < 90) {
                        mTxtResult.setText("坚持身体常锻炼，用药饮食应得当。");
                    } else {
                        mTxtResult.setText("请继续保持，做好定期检测。");
                    }
                } catch (Exception e) {
                    mTxtResult.setText("坚持身体常锻炼，用药饮食应得当。");
                }

                break;
            // Same logic as the fasting case, but using the post-meal counters.
            case R.id.rb2:
                entries1 = new ArrayList<PieEntry>();
                if(c_unNormalNum+c_NormalNum == 0 ){
                    return;
                }
                entries1.add(new PieEntry(c_unNormalNum, "异常", getResources().getDrawable(R.drawable.scan)));
                entries1.add(new PieEntry(c_NormalNum, "正常", getResources().getDrawable(R.drawable.scan)));
                try {
                    if (((float) c_NormalNum) / (float)(c_unNormalNum+c_NormalNum) * 100 < 90) {
                        mTxtResult.setText("坚持身体常锻炼，用药饮食应得当。");
                    } else {
                        mTxtResult.setText("请继续保持，做好定期检测。");
                    }
                } catch (Exception e) {
                    mTxtResult.setText("坚持身体常锻炼，用药饮食应得当。");
                }
                break;
            // Reached only when the id matches neither button, such as -1 for no selection; it
            // draws two zero-value slices with no advice.
            default:
                entries1 = new ArrayList<PieEntry>();
                entries1.add(new PieEntry(0, "异常", getResources().getDrawable(R.drawable.scan)));
                entries1.add(new PieEntry(0, "正常", getResources().getDrawable(R.drawable.scan)));
                mTxtResult.setText("");
                break;
        }
        // The dataset label is empty; icons are turned off, so the scan drawable attached to each
        // entry is never drawn.
        PieDataSet dataSet = new PieDataSet(entries1, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Colours are applied in entry order, so abnormal slices are orange and normal slices are
        // blue.
        colors.add(mActivity.getResources().getColor(R.color.text_orange));
        colors.add(mActivity.getResources().getColor(R.color.jkjc_dialog_txt_blue));
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // Slice values are formatted by PercentFormatter, tied to this chart.
        data.setValueFormatter(new PercentFormatter(mPiechart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        mPiechart.setData(data);
        // undo all highlights
        mPiechart.highlightValues(null);
        mPiechart.invalidate();
    }
}
