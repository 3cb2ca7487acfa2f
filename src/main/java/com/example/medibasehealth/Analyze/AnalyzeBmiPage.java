/*
 * Loads one resident's BMI readings for a date range from the web service and shows them as a line
 * chart of values plus a pie chart of normal versus abnormal counts. The range is either the
 * current week, which is the default, or a calendar month picked in a year-month dialog. Both
 * choices store the range in startTime and endTime and call getData, whose callback fills the two
 * charts through setLineChart and setPieChat. When the page is attached again, it reloads only if
 * the selected resident in GlobalObjects differs from the previous one.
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

public class AnalyzeBmiPage extends BasePage {
    private static final String TAG = "AnalyzeTempPage";//tag
    private CheckBox mCbSelectByWeek;
    private LinearLayout mLlSelectData;
    private TextView mTxtData;
    /**
     * A new dialog is built on every tap of the month row, so this field only holds the most
     * recently opened one.
     */
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    MainActivity mActivity;
    /**
     * 饼图
     */
    private PieChart mPiechart;
    /**
     * 折线图
     */
    private LineChart lineChart;
    ShowDialog mShowDialog;
    /**
     * Together with endTime, this holds the range of the last query, so onAttachedToWindow can
     * repeat it without knowing whether week or month mode is active.
     */
    String startTime;
    String endTime;
    /**
     * Counters for the pie chart, rebuilt from zero on each query.
     */
    int unNormalNum = 0;
    int NormalNum = 0;
    /**
     * Every getData call clears this flag, and the constructor already calls getData, so it is
     * false by the time the page is first attached.
     */
    public boolean fristSearch = true;

    public AnalyzeBmiPage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The page must be created with a MainActivity as its context, otherwise this cast throws
        // a ClassCastException.
        mActivity = (MainActivity) context;
        // Inflating with attachToRoot true makes the layout a child of this FrameLayout, so the
        // findViewById calls below search it directly.
        mActivity.getLayoutInflater().inflate(R.layout.bmi_fragment, this, true);
        findView();
    }

    private void findView() {
        mCbSelectByWeek = (CheckBox) findViewById(R.id.cb_select_by_week);//选择周第一个按钮
        mLlSelectData = (LinearLayout) findViewById(R.id.ll_select_data);//选择月日期
        mTxtData = (TextView) findViewById(R.id.txt_data);//选择月日期
        mPiechart = (PieChart) findViewById(R.id.piechart);
        lineChart = (LineChart) findViewById(R.id.linechart);
        mShowDialog = new ShowDialog(mActivity);
        // The box starts checked, so it is disabled to stop the user unchecking it into a state
        // with no range chosen.
        mCbSelectByWeek.setEnabled(false);
        // 设置饼图
        mPiechart = MPAndroidUtil.setPieChart(mPiechart);
        // 初始化折线图
        lineChart = MPAndroidUtil.initChart(lineChart);
        // The label starts at the current year and month, which becomes the initial value of the
        // month dialog.
        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        // 初始化显示 本周
        mCbSelectByWeek.setChecked(true);
        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking reloads the data. Unchecking happens when a month is picked, and
                // that path makes its own query.
                if (isChecked) {
                    startTime = DateTimeUtil.getTimesWeekmorning();
                    endTime = DateTimeUtil.getTimesWeeknight();
                    getData(startTime, endTime);
                    mCbSelectByWeek.setEnabled(false);
                }
            }
        });
        mLlSelectData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the month currently shown in the label.
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date time, int flag) {
                        // Enabling and then unchecking the week box switches back from week mode,
                        // so the user can check it again to return to this week.
                        mCbSelectByWeek.setEnabled(true);
                        mCbSelectByWeek.setChecked(false);
                        SimpleDateFormat simpleDateFormat_YMD = new SimpleDateFormat("yyyy-MM");
                        // Formatting with yyyy-MM and splitting on the dash yields the year and
                        // the two-digit month, which are joined back into the label.
                        String[] split = simpleDateFormat_YMD.format(time).split("-");
                        mTxtData.setText(split[0] + "-" + split[1]);
                        // The range is taken from the label text, so the label and the queried
                        // month always match.
                        startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());
                        endTime = DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());
                        getData(startTime, endTime);
                    }
                }, false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });


        // 初始化显示测量数据
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();
        getData(startTime, endTime);
    }

    /**
     * 获取数据查询数据
     *
     * @param startTime
     * @param endTime
     */
    public void getData(String startTime, String endTime) {
        fristSearch = false;
        WaittingDialog mWaittingDialog = new WaittingDialog(mActivity);
        mWaittingDialog.setText("正在查询BMI数据");
        mWaittingDialog.show();
        // Old charts and counts are cleared before the request, so a failed or empty answer leaves
        // empty charts rather than the previous resident's data.
        mPiechart.clear();
        lineChart.clear();
        unNormalNum = 0;
        NormalNum = 0;
        SearchResidentExamDataBean mSearchResidentExamDataBean = new SearchResidentExamDataBean();
        mSearchResidentExamDataBean.startTime = startTime;
        mSearchResidentExamDataBean.endTime = endTime;
        mSearchResidentExamDataBean.itemCodes = new ArrayList<String>();
        // The query is for whichever resident is currently selected in GlobalObjects, so changing
        // that selection changes what later calls fetch.
        mSearchResidentExamDataBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        mSearchResidentExamDataBean.itemCodes.add("BMI");
        // The answer arrives through a callback. The waiting dialog is dismissed there, while all
        // view changes are posted to the UI thread.
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, mSearchResidentExamDataBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String Result, IBean bean) {
                super.onResult(Result, bean);
                mWaittingDialog.dismiss();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bean means the request itself failed; isSuccess false and a null
                        // or empty result list each show their own message and leave the charts
                        // empty.
                        if (bean == null) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                        } else {
                            SearchResidentExamDataBean mSearchResidentExamDataBean = (SearchResidentExamDataBean) bean;
                            if (mSearchResidentExamDataBean.isSuccess == false) {
                                mShowDialog.setText("查询失败");
                                mShowDialog.show();
                                return;
                            }
                            if (mSearchResidentExamDataBean.resultBean == null) {
                                mShowDialog.setText("未查询到数据");
                                mShowDialog.show();
                                return;
                            }
                            if (mSearchResidentExamDataBean.resultBean.size() <= 0) {
                                mShowDialog.setText("未查询到数据");
                                mShowDialog.show();
                                return;
                            }

                            // The counters are reset again here because they are fields, which
                            // ensures a single response is counted from zero.
                            unNormalNum = 0;
                            NormalNum = 0;
                            List<IncomeBean> list = new ArrayList<>();
                            for (int i = 0; i < mSearchResidentExamDataBean.resultBean.size(); i++) {
                                // A value that cannot be parsed as a double is plotted as 0 at its
                                // creation time. For example, "23.5" plots as 23.5, while a
                                // non-numeric or null value plots as 0.
                                try {
                                    list.add(new IncomeBean(Double.valueOf(mSearchResidentExamDataBean.resultBean.get(i).value), mSearchResidentExamDataBean.resultBean.get(i).createTime));
                                } catch (Exception e) {
                                    list.add(new IncomeBean(0, mSearchResidentExamDataBean.resultBean.get(i).createTime));
                                }
                                // Only records whose descValue equals DataResultUtil.NORMAL_CODE
                                // count as normal; any other value, including null, counts as
                                // abnormal.
                                if (DataResultUtil.NORMAL_CODE.equals(mSearchResidentExamDataBean.resultBean.get(i).descValue)) {
                                    NormalNum++;
                                } else {
                                    unNormalNum++;
                                }
                            }
                            // 设置折线图数据
                            setLineChart(list, "BMI" + getResources().getString(R.string.BMI_unit), getResources().getColor(R.color.jkjc_dialog_txt_blue));
                            //设置饼图数据
                            setPieChat(unNormalNum, NormalNum);
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the stored range is queried. Later attaches reload only when the
        // current resident id differs from the previous one, which MainActivity records when a
        // family member is picked.
        if (fristSearch) {
            getData(startTime, endTime);
        } else {
            // 判断是否重复选择
            if (GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)) {
                return;
            }
            getData(startTime, endTime);
        }

    }

    /**
     * 设置饼图
     *
     * @param unNormalNum 异常数量
     * @param NormalNum   正常数量
     */
    public void setPieChat(int unNormalNum, int NormalNum) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        // The abnormal slice is added first so it takes the first color, orange, and the normal
        // slice takes blue.
        entries.add(new PieEntry(unNormalNum, "异常", getResources().getDrawable(R.drawable.scan)));
        entries.add(new PieEntry(NormalNum, "正常", getResources().getDrawable(R.drawable.scan)));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();// 设置颜色
        colors.add(mActivity.getResources().getColor(R.color.text_orange));
        colors.add(mActivity.getResources().getColor(R.color.jkjc_dialog_txt_blue));
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);

        // The slices are labelled with percentages, e.g. 3 abnormal and 1 normal reading show as
        // 75% and 25%.
        data.setValueFormatter(new PercentFormatter(mPiechart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        mPiechart.setData(data);
        // undo all highlights
        mPiechart.highlightValues(null);
        mPiechart.invalidate();
    }

    /**
     * 折线图
     *
     * @param list
     * @param name
     * @param color
     */
    public void setLineChart(List<IncomeBean> list, String name, int color) {
        //显示chart
        lineChart.setData(MPAndroidUtil.showLineChart(list, name, color));
        //当前count
        int count = list.size();
        //创建渐变
        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue), lineChart);

        // 创建注释内容
        MPAndroidUtil.setMarkerView1(lineChart);
    }
}
