/*
 * Shows a resident's cholesterol (TC) exam results for a date range as a pie chart of normal
 * versus abnormal readings and a line chart of values over time. Construction inflates the layout,
 * sets up both charts and queries the current week. Picking a month in the date dialog switches
 * the range to that month, and checking the week box switches back. getData posts the search, and
 * its callback on the UI thread counts the results and feeds setPieChat and setLineChart.
 * Attaching the view again repeats the stored query when fristSearch is still set or when the
 * measured resident has changed.
 */
package com.example.medibasehealth.Analyze;

import android.content.Context;
import android.graphics.Color;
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
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.IncomeBean;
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

public class AnalyzeCholPage extends BasePage {

    private static final String TAG = "AnalyzeTempPage";

    /**
     * The hosting activity, cast from the constructor context; it is used for inflation, dialogs,
     * resources and runOnUiThread, so any other context type fails the cast at construction.
     */
    MainActivity mActivity;

    private CheckBox mCbSelectByWeek;
    private LinearLayout mLlSelectData;
    private TextView mTxtData;
    private PieChart mPiechart;
    private LineChart lineChart;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    /**
     * The current query range, kept so onAttachedToWindow can repeat the same search.
     */
    String startTime;
    String endTime;

    ShowDialog mShowDialog;

    public AnalyzeCholPage(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        mActivity = (MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.chol_fragment, this, true);
        findView();
    }

    private void findView() {
        mCbSelectByWeek = (CheckBox) findViewById(R.id.cb_select_by_week);
        mLlSelectData = (LinearLayout) findViewById(R.id.ll_select_data);
        mTxtData = (TextView) findViewById(R.id.txt_data);
        mPiechart = (PieChart) findViewById(R.id.piechart);
        lineChart = (LineChart) findViewById(R.id.linechart);

        mShowDialog = new ShowDialog(mActivity);


        // The configured charts returned by MPAndroidUtil replace the found views in the fields
        // that every later call uses.
        mPiechart = MPAndroidUtil.setPieChart(mPiechart);
        lineChart = MPAndroidUtil.initChart(lineChart);

        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());

        // The default range is the current week, so the box starts checked and disabled; the user
        // can leave week mode only by picking a month, which re-enables the box.
        mCbSelectByWeek.setChecked(true);
        mCbSelectByWeek.setEnabled(false);
        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the checked transition queries. When onDateSet unchecks the box, the
                // listener gets false and does nothing, so the month query is not sent twice.
                if (b) {
                    startTime = DateTimeUtil.getTimesWeekmorning();
                    endTime = DateTimeUtil.getTimesWeeknight();
                    getData(startTime, endTime);
                    mCbSelectByWeek.setEnabled(false);
                }
            }
        });

        mLlSelectData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click and is seeded with the month text currently
                // shown.
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {

                    @Override
                    public void onDateSet(Date date, int what) {
                        // The box is enabled before it is unchecked, so the user can tick it later
                        // to go back to the week view.
                        mCbSelectByWeek.setEnabled(true);
                        mCbSelectByWeek.setChecked(false);
                        // The picked date is reduced to year-month text, which both labels the
                        // selection and supplies the first-day and last-day range strings for the
                        // month query.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                        String date1 = format.format(date);
                        String[] dates = date1.split("-");
                        mTxtData.setText(dates[0] + "-" + dates[1]);
                        startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());
                        endTime = DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());
                        getData(startTime, endTime);


                    }
                }, false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }


        });



        // The initial range is the current week, and the query below runs while the page is still
        // being constructed.
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();


       getData(startTime, endTime);
    }

    /**
     * Counters shared between getData and its callback; both reset them so totals never carry over
     * between queries.
     */
    int unNormalNum = 0;
    int NormalNum = 0;

    public boolean fristSearch = true;
    public void getData(String beginTime, String endTime) {
        // Cleared by every query, so later attaches requery only on a resident change.
        fristSearch = false;
        // Each query gets its own waiting dialog. The callback dismisses it before checking
        // anything, so it also closes on failure.
        final WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询胆固醇数据");
        waittingDialog.show();
        // The charts are cleared up front so a failed or empty query leaves no stale data on
        // screen.
        mPiechart.clear();
        lineChart.clear();
        unNormalNum = 0;
        NormalNum = 0;
        SearchResidentExamDataBean searchBean = new SearchResidentExamDataBean();
        searchBean.startTime = beginTime;
        searchBean.endTime = endTime;
        searchBean.itemCodes = new ArrayList<String>();
        // The resident comes from GlobalObjects, so mMeasureResidentInfo must be set before any
        // query.
        searchBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        searchBean.itemCodes.add("TC");
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, searchBean, new HttpsUtils.OnResultFromWebImpl() {

            @Override
            public void onResult(String status, final IBean bean) {
                super.onResult(status, bean);
                waittingDialog.dismiss();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each failure case (no response, unsuccessful, null list, empty list)
                        // shows its own message and returns, leaving both charts empty.
                        if (bean == null) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                            return;
                        }
                        SearchResidentExamDataBean searchBeanResult = (SearchResidentExamDataBean) bean;
                        if (!searchBeanResult.isSuccess) {
                            mShowDialog.setText("查询失败");
                            mShowDialog.show();
                            return;
                        }
                        if (searchBeanResult.resultBean == null) {
                            mShowDialog.setText("未查询到数据");
                            mShowDialog.show();
                            return;
                        }

                        if (searchBeanResult.resultBean.size() <= 0) {
                            mShowDialog.setText("未查询到数据");
                            mShowDialog.show();
                            return;
                        }

                        // 统计正常与异常数量，数值无法解析时记为 0
                        unNormalNum = 0;
                        NormalNum = 0;
                        List<IncomeBean> incomeBeans = new ArrayList<IncomeBean>();
                        for (int i = 0; i <searchBeanResult.resultBean.size(); i++ ) {
                            // Only a descValue equal to NORMAL_CODE counts as normal; any other
                            // value, null included, counts as abnormal.
                            if (DataResultUtil.NORMAL_CODE.equals(searchBeanResult.resultBean.get(i).descValue)) {
                                NormalNum ++;
                            }else {
                                unNormalNum ++;
                            }
                          // Double.valueOf throws on null or non-numeric text. The fallback
                          // records 0 with the same createTime, so each result still yields
                          // exactly one line point.
                          try {
                              IncomeBean bean1 = new IncomeBean(Double.valueOf(searchBeanResult.resultBean.get(i).value), searchBeanResult.resultBean.get(i).createTime);
                              incomeBeans.add(bean1);
                          }catch (Exception e) {
                              IncomeBean bean1 = new IncomeBean(0, searchBeanResult.resultBean.get(i).createTime);
                              incomeBeans.add(bean1);
                          }
                        }

                        // Abnormal comes first to match setPieChat's parameter order and its
                        // orange colour slot.
                        setPieChat(unNormalNum, NormalNum);
                        setLineChart(incomeBeans, getResources().getString(R.string.CHOL) + getResources().getString(R.string.CHOL_unit), getResources().getColor(R.color.jkjc_dialog_txt_blue));


                    }
                });



            }
        });


    }


    public void setLineChart(final List<IncomeBean> weekAndMonthList, String markName, int color) {

        // The line data set is built from the list, and the fill drawable and marker are added
        // after it is attached.
        lineChart.setData(MPAndroidUtil.showLineChart(weekAndMonthList, markName, color));
        int lineNum = weekAndMonthList.size();
        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue), lineChart);

        MPAndroidUtil.setMarkerView1(lineChart);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On a re-attach the stored range is queried again, but only for a first search or when
        // the current resident id differs from the previous one. The previous resident info must
        // also be set.
        if (fristSearch) {
            getData(startTime, endTime);
        }else if (!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)) {
            getData(startTime, endTime);
        }
    }

    public void setPieChat(int num1, int num2) {


        ArrayList<PieEntry> yValues = new ArrayList<>();

        // Entry order fixes the colours: the first (abnormal) gets text_orange and the second
        // (normal) gets blue from the colour list below. With 3 abnormal and 1 normal readings,
        // the slices cover 75% and 25% of the circle.
        yValues.add(new PieEntry(num1, "异常", getResources().getDrawable(R.drawable.scan)));  //参数分别是数值，描述，图标，对应圆中一个模块
        yValues.add(new PieEntry(num2, "正常", getResources().getDrawable(R.drawable.scan)));



        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setDrawIcons(false);  //是否画扇形图案
        pieDataSet.setSliceSpace(3f);  //扇形之间的缝隙
        pieDataSet.setIconsOffset(new MPPointF(0, 40));
        pieDataSet.setSelectionShift(5f);  //5f可以看出选择之后扇形向外扩张的样纸


        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(mActivity.getResources().getColor(R.color.text_orange));
        colors.add(mActivity.getResources().getColor(R.color.jkjc_dialog_txt_blue));


        pieDataSet.setColors(colors);

        PieData pieData = new PieData(pieDataSet);
        // Values are labelled through PercentFormatter bound to this chart, so labels follow the
        // chart's own percent setting.
        pieData.setValueFormatter(new PercentFormatter(mPiechart));  //设置百分比格式
        pieData.setValueTextSize(11f);  //设置整体字体大小
        pieData.setValueTextColor(Color.BLACK);  //设置整体字体颜色


        mPiechart.setData(pieData);
        // Clears any slice left highlighted by a previous data set before redrawing.
        mPiechart.highlightValues(null);  //撤消所有亮点
        mPiechart.invalidate();  //拿来刷新画圆
    }
}
