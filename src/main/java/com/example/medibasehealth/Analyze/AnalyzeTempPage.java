/*
 * Shows the TEMP readings of the resident being measured as a pie chart of normal against abnormal
 * results and a line chart of values over time. Building the page inflates the layout, wires the
 * week checkbox and the month picker, and queries the current week at once. Both controls store
 * new bounds in startTime and endTime and call getData. getData sends one request per call, and
 * its callback, run on the UI thread, fills the shared counters and hands them to setPieChat and
 * setLineChart. Reattaching the page repeats the last query when the measured resident differs
 * from the previously measured one.
 */
package com.example.medibasehealth.Analyze;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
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
import com.brivevia.devices.bt4.BleLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnalyzeTempPage extends BasePage {
    private static final String TAG = "AnalyzeTempPage";
    /**
     * Set by casting the constructor's Context in initView, so the page must be created with a
     * MainActivity; any other Context fails that cast.
     */
    MainActivity mActivity;
    private LinearLayout mLlSelectData;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    private TextView mTxtData;
    private CheckBox mCbSelectByWeek;
    private PieChart mPiechart;
    private LineChart lineChart;
    ShowDialog mShowDialog;
    /**
     * Bounds of the current query range. They are kept in fields so onAttachedToWindow can repeat
     * the last query, and are set by the initial load, the week checkbox and the month picker.
     */
    String startTime;
    String endTime;
    /**
     * Tallies of abnormal and normal records. getData clears them before sending the request and
     * again before counting the response.
     */
    int unNormalNum = 0;
    int NormalNum = 0;
    /**
     * Cleared by every getData call. Because the constructor already calls getData through
     * findView, the flag is false by the time the page is first attached.
     */
    public boolean fristSearch=true;
    public AnalyzeTempPage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mActivity = (MainActivity) context;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Inflating with attachToRoot true puts the layout inside this page, so findView can look
        // up the child views directly on it.
        inflater.inflate(R.layout.temp_fragment, this, true);
        findView();
    }

    private void findView() {
        mCbSelectByWeek = (CheckBox) findViewById(R.id.cb_select_by_week);
        mLlSelectData = (LinearLayout) findViewById(R.id.ll_select_data);
        mTxtData = (TextView) findViewById(R.id.txt_data);
        mPiechart = (PieChart) findViewById(R.id.piechart);
        lineChart = (LineChart) findViewById(R.id.linechart);
        // The box is disabled and checked before its listener is attached, so checking it here
        // starts no query; the first week query is issued explicitly at the end of findView.
        mCbSelectByWeek.setEnabled(false);
        mShowDialog = new ShowDialog(mActivity);
        // The chart helpers return the chart they configure, and the fields are reassigned from
        // those results.
        mPiechart = MPAndroidUtil.setPieChart(mPiechart);
        lineChart = MPAndroidUtil.initChart(lineChart);
        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        mCbSelectByWeek.setChecked(true);
        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking reacts. Unchecking, including the programmatic uncheck after a
                // month is picked, issues no query. Once checked, the box is disabled again, so it
                // acts as a one-way switch back to the current week.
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
            public void onClick(View view) {
                // A new dialog is built on every click, and the current label text is handed to
                // it.
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, int currentYearNum) {
                        // Enabling and then unchecking the box lets the user return to the week
                        // view later; the uncheck fires the listener with false, which does
                        // nothing.
                        mCbSelectByWeek.setEnabled(true);
                        mCbSelectByWeek.setChecked(false);
                        // The picked date is reduced to a four-digit year and a two-digit month
                        // joined by a hyphen. That label text then feeds both month-bound helpers,
                        // so the label format also decides the query range.
                        String[] search_time_year = new SimpleDateFormat("yyyy-MM").format(date).split("-");
                        mTxtData.setText(search_time_year[0] + "-" + search_time_year[1]);
                        startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());
                        endTime = DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());
                        getData(startTime, endTime);

                    }
                }, false, true, true,mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });

        // The first load covers the current week, matching the checked state of the box.
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();
        getData(startTime, endTime);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reload on first display or when the measured resident has changed
        if (fristSearch){
            // Reuses the stored bounds, so a requery shows the same range for whichever resident
            // is now being measured.
            getData(startTime,endTime);
        }else {
            if (!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)) {
                getData(startTime,endTime);
            }
        }
    }

    /**
     * Clears both charts and both counters before the request, so a failed or empty response
     * leaves the charts blank instead of showing the previous range. The request names one item
     * code, TEMP, and the resident currently held in GlobalObjects.
     */
    public void getData(String startTime, String endTime) {
        fristSearch=false;
        // A new waiting dialog is created on each call and dismissed in the callback, whatever the
        // result.
        WaittingDialog waittingDialog=new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询体温数据");
        waittingDialog.show();
        mPiechart.clear();
        lineChart.clear();
        unNormalNum = 0;
        NormalNum = 0;
        SearchResidentExamDataBean searchResidentExamDataBean = new SearchResidentExamDataBean();
        searchResidentExamDataBean.startTime = startTime;
        searchResidentExamDataBean.endTime = endTime;
        searchResidentExamDataBean.itemCodes =new ArrayList<>();
        searchResidentExamDataBean.residentId= GlobalObjects.mMeasureResidentInfo.residentId;
        searchResidentExamDataBean.itemCodes.add("TEMP");
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, searchResidentExamDataBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String url, IBean resultIBean) {
                super.onResult(url, resultIBean);
                waittingDialog.dismiss();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checks run in order: no bean returned, success flag false, then a null
                        // or empty result list. Each case shows a message and returns with the
                        // charts still cleared.
                        if (resultIBean == null) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                            return;
                        }
                        SearchResidentExamDataBean searchResultBean = (SearchResidentExamDataBean) resultIBean;
                        if (!searchResultBean.isSuccess) {
                            mShowDialog.setText("查询失败");
                            mShowDialog.show();
                            return;
                        }
                        if (searchResultBean.resultBean == null) {
                            mShowDialog.setText("未查询到数据");
                            mShowDialog.show();
                            return;
                        }
                        if (searchResultBean.resultBean.size() <= 0) {
                            mShowDialog.setText("未查询到数据");
                            mShowDialog.show();
                            return;
                        }
                        // Reset again so the counts reflect only this response.
                        unNormalNum = 0;
                        NormalNum = 0;
                        List<IncomeBean> list = new ArrayList<>();
                        for (int i = 0; i < searchResultBean.resultBean.size(); i++) {
                            try {
                                // A record counts as normal only when its descValue equals
                                // DataResultUtil.NORMAL_CODE; any other value, null included,
                                // counts as abnormal. For example, five records with four normal
                                // codes give NormalNum 4 and unNormalNum 1.
                                if (DataResultUtil.NORMAL_CODE.equals(searchResultBean.resultBean.get(i).descValue)){
                                    NormalNum++;
                                }else {
                                    unNormalNum++;
                                }
                                list.add(new IncomeBean(Double.valueOf(searchResultBean.resultBean.get(i).value), searchResultBean.resultBean.get(i).createTime));

                            }catch (Exception e){
                                // A value that Double.valueOf cannot parse is logged and plotted
                                // as 0 at its createTime, so the line keeps one point per record.
                                // The record has already been counted by the time the parse fails.
                                BleLog.e(TAG, "run: ");
                                list.add(new IncomeBean(0, searchResultBean.resultBean.get(i).createTime));
                            }
                        }
                        // The abnormal count goes first, matching the parameter order of
                        // setPieChat.
                        setPieChat(unNormalNum, NormalNum);
                        // The series label joins the TEMP name and unit strings.
                        setLineChart(list, getResources().getString(R.string.TEMP) + getResources().getString(R.string.TEMP_unit), getResources().getColor(R.color.jkjc_dialog_txt_blue));
                    }
                });
            }
        });
    }

    /**
     * Builds a two-slice pie with abnormal first and normal second. Colors are applied in entry
     * order, so the abnormal slice is text_orange and the normal slice is jkjc_dialog_txt_blue.
     * With 1 abnormal and 3 normal records, the slices take a quarter and three quarters of the
     * circle.
     */
    public void setPieChat(int unNum, int NormalNum) {

        ArrayList<PieEntry> pieentry = new ArrayList<>();
        pieentry.add(new PieEntry(unNum, "异常", getResources().getDrawable(R.drawable.scan)));
        pieentry.add(new PieEntry(NormalNum, "正常", getResources().getDrawable(R.drawable.scan)));

        PieDataSet piedataset = new PieDataSet(pieentry, "");
        // Icons are attached to each entry but switched off here, so they are not drawn.
        piedataset.setDrawIcons(false);
        piedataset.setSliceSpace(3f);
        piedataset.setIconsOffset(new MPPointF(0, 40));
        piedataset.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(mActivity.getResources().getColor(R.color.text_orange));
        colors.add(mActivity.getResources().getColor(R.color.jkjc_dialog_txt_blue));
        piedataset.setColors(colors);
        PieData piedata = new PieData(piedataset);
        // The formatter is given the chart so it can show percentages when the chart uses percent
        // values.
        piedata.setValueFormatter(new PercentFormatter(mPiechart));
        piedata.setValueTextSize(11f);
        piedata.setValueTextColor(Color.BLACK);
        mPiechart.setData(piedata);
        // Clears any highlight left over from the previous data before the redraw.
        mPiechart.highlightValues(null);
        mPiechart.invalidate();
    }

    public void setLineChart(List<IncomeBean> baseChatBeans, String name, int color) {
        // Replaces the line data with a set built from the points, then applies the blue fade fill
        // and the marker view.
        lineChart.setData(MPAndroidUtil.showLineChart(baseChatBeans, name, color));
        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue), lineChart);
        MPAndroidUtil.setMarkerView1(lineChart);
    }
}
