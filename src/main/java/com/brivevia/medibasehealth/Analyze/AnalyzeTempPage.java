/*
 * Shows one resident's temperature history for a date range: a pie chart of low, normal and high
 * readings, a line chart of values over time, and a paged list whose rows can be edited or
 * deleted. Each query goes through getData, which resets counters, charts and paging, posts a
 * search to the server and, on the UI thread, rebuilds mTempBeans, both charts and the adapter's
 * current page. The week checkbox, the month picker, attaching to the window, an edit and a
 * successful delete all end in getData with the stored startTime and endTime. The previous and
 * next buttons only re-slice mTempBeans, so they rely on the page and pageSum that getData left
 * behind.
 */
package com.brivevia.medibasehealth.Analyze;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.BasePage;
import com.brivevia.medibasehealth.Dialog.DataUpdateAndDeleteDialog;
import com.brivevia.medibasehealth.Dialog.UpdateSimpleDataDialog;
import com.brivevia.medibasehealth.Dialog.DateTimeDialogOnlyYMD;
import com.brivevia.medibasehealth.Dialog.GeneralDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.Measure.TEMP.MeasureTempAdapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.IncomeBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.SearchResidentExamDataBean;
import com.brivevia.medibasehealth.bean.TempBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DataResultUtil;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;
import com.brivevia.medibasehealth.utils.MPAndroidUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.CustomImageView;
import com.brivevia.medibasehealth.view.MyListView;
import com.brivevia.medibasehealth.view.MyScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Page view that must be built from a MainActivity context, since initView casts the context to
 * it.
 */
public class AnalyzeTempPage extends BasePage {

    private LinearLayout mLlSelectData;
    private TextView mTxtData;
    private PieChart mPiechart;
    private MyListView mListview;
    private LineChart lineChart;
    /**
     * Every row from the latest successful query; the adapter only ever gets a page-sized slice of
     * it.
     */
    List<TempBean> mTempBeans;
    MeasureTempAdapter mMeasureTempAdapter;
    private CheckBox mCbSelectByWeek;
    /**
     * Current query range, kept so that reloads after attach, edit or delete repeat the same week
     * or month.
     */
    String startTime, endTime;
    ShowDialog mShowDialog;
    private TextView mTxtHistoryResult;
    /**
     * Three status views that all show the same failure or empty text and are hidden whenever list
     * rows are shown.
     */
    CustomImageView CivView, CivViewT, CivViewF;
    MainActivity mActivity;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    /**
     * Tallies of the latest result set by descValue; getData zeroes them before each query and
     * they feed setPieChat.
     */
    int Low_Num = 0;
    int Normal_Num = 0;
    int High_Num = 0;
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;
    /**
     * Number of list pages and the 1-based page shown; for example 23 rows with a page size of 10
     * give pageSum 3, and page runs from 1 to 3.
     */
    int pageSum = 1;
    int page = 1;
    private MyScrollView mMyScrollView;

    private static final String TAG = "AnalyzeTempPage";
    /**
     * Cleared by the first getData call, which the constructor already makes, so
     * onAttachedToWindow reloads unconditionally only if this is set back to true from outside.
     */
    public boolean fristSearch = true;

    public AnalyzeTempPage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The cast fails with a ClassCastException for any context that is not a MainActivity.
        mActivity = (MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.temp_fragment, this, true);
        findView();
    }

    private void findView() {
        mMyScrollView = findViewById(R.id.myScrollView);
        mCbSelectByWeek = findViewById(R.id.cb_select_by_week);
        mLlSelectData = findViewById(R.id.ll_select_data);
        mTxtData = findViewById(R.id.txt_data);
        mPiechart = findViewById(R.id.piechart);
        lineChart = findViewById(R.id.linechart);
        mTxtHistoryResult = findViewById(R.id.txt_history_result);
        mListview = findViewById(R.id.listview);
        mLlPage = findViewById(R.id.ll_page);
        mIvPreviousPage = findViewById(R.id.iv_previous_page);
        mIvNextPage = findViewById(R.id.iv_next_page);

        CivView = findViewById(R.id.civ_view);
        CivViewT = findViewById(R.id.civ_viewT);
        CivViewF = findViewById(R.id.civ_viewF);

        // Starts disabled because week mode is the default; it is enabled only after a month is
        // picked, so the user can switch back to week mode.
        mCbSelectByWeek.setEnabled(false);

        mShowDialog = new ShowDialog(mActivity);
        // The list and scroll view are given to each other so the nested list can scroll inside
        // the outer scroll view.
        mListview.setScrollview(mMyScrollView);
        mMyScrollView.setListView(mListview);

        // While a finger is down or moving on the list the scroll view is told not to intercept,
        // so drags scroll the list; ACTION_UP lets the parent intercept again. Returning false
        // leaves the event to the list's own handling.
        mListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 允许父类的TouchEvent
                    mMyScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    // 禁止父类拦截TouchEvent
                    mMyScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // Each row's mResidentHealthExamData is the one-record list built in getData, and that
        // list is what edit or delete act on. Returning false leaves the long press unconsumed.
        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                BleLog.e(TAG, "onItemLongClick: " + JsonSeriaUtil.beanToJson(mMeasureTempAdapter.getItem(i).mResidentHealthExamData).toString());
                showUpdateDialog(mMeasureTempAdapter.getItem(i).mResidentHealthExamData);
                return false;
            }
        });

        // The helpers return the configured chart, and the field is replaced with it so later
        // calls use the same instance.
        mPiechart = MPAndroidUtil.setPieChart(mActivity, mPiechart);
        lineChart = MPAndroidUtil.initChart(mActivity, lineChart);

        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        //默认选中按周搜索
        mCbSelectByWeek.setChecked(true);

        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only checking starts a query: it resets the label and range to the current week,
                // reloads, and disables the box again. Unchecking, which only happens through
                // setChecked(false) in the month picker, does nothing here.
                if (b) {
                    mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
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

                // The picked date is cut to year and month, and the range becomes that month's
                // first to last day. Unchecking the box first means week mode no longer holds, and
                // its listener ignores the false state.
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date dates, int week) {
                        mCbSelectByWeek.setEnabled(true);
                        mCbSelectByWeek.setChecked(false);
                        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM");
                        String dateString = mSimpleDateFormat.format(dates);
                        String[] split = dateString.split("-");
                        mTxtData.setText(split[0] + "-" + split[1]);
                        // The month bounds are derived from the label text just set, in yyyy-MM
                        // form.
                        startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());
                        endTime = DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());
                        getData(startTime, endTime);
                    }
                }, false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });


        mIvPreviousPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both guards return before page changes, so page stays within 1..pageSum.
                if (pageSum == 1) {
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                    return;
                }
                if (page == 1) {
                    new ToastUtil(mActivity, 0, "当前数据已经在第一页").show();
                    return;
                }
                page -= 1;
                if (mMeasureTempAdapter != null) {
                    mMeasureTempAdapter.clearData();
                    // Every page before the last is full, so the slice from (page-1)*n to page*n
                    // is always in range; with n = 10 and page going from 3 to 2, rows 10 to 19
                    // are shown.
                    mMeasureTempAdapter.setBeans(mTempBeans.subList((page - 1) * MApplication.page_number, page * MApplication.page_number));
                }
            }
        });

        mIvNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (pageSum == 1) {
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                    return;
                }
                // page cannot pass pageSum, since this guard stops the increment on the last page.
                if (page == pageSum) {
                    new ToastUtil(mActivity, 0, "当前数据已经在最后一页").show();
                    return;
                }

                page += 1;

                // The last page may be partial, so its slice ends at the list size rather than
                // page*n; with 23 rows and n = 10, page 3 shows rows 20 to 22.
                if (page >= pageSum) {
                    if (mMeasureTempAdapter != null) {
                        mMeasureTempAdapter.clearData();
                        mMeasureTempAdapter.setBeans(mTempBeans.subList((pageSum - 1) * MApplication.page_number, mTempBeans.size()));
                    }
                } else {
                    if (mMeasureTempAdapter != null) {
                        mMeasureTempAdapter.clearData();
                        mMeasureTempAdapter.setBeans(mTempBeans.subList((page - 1) * MApplication.page_number, page * MApplication.page_number));
                    }
                }

            }
        });


        // Initial query for the current week, run while the view is being built; it also clears
        // fristSearch.
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();
        getData(startTime, endTime);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After the first query, a reattach reloads only when the resident being measured differs
        // from the previous one; otherwise the shown data is kept.
        if (fristSearch) {
            getData(startTime, endTime);
        } else {
            if (!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)) {
                getData(startTime, endTime);
            }
        }
    }


    public void getData(String startTime, String endTime) {

        // The parameters shadow the startTime and endTime fields, so callers pass the range
        // explicitly; every call in this class passes the fields.
        fristSearch = false;
        // Each call takes a new sequence number; the reply handler compares it with the current
        // mQuerySeq, so replies to older, overlapping queries are dropped.
        final int querySeq = ++mQuerySeq;

        WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询体温数据");
        waittingDialog.show();

        // The list is cleared in place, so any subList slice held by the adapter refers to this
        // same list object.
        if (mTempBeans == null) {
            mTempBeans = new ArrayList<>();
        } else {
            mTempBeans.clear();
        }

        mPiechart.clear();
        lineChart.clear();

        // Counters and paging are reset before the request so a failed or empty reply leaves no
        // stale tallies; page = 1 means a new result always opens on its first page.
        Low_Num = 0;
        Normal_Num = 0;
        High_Num = 0;
        page = 1;

        if (mMeasureTempAdapter != null) {
            mMeasureTempAdapter.clearData();
        }
        // The arrows stay hidden until a non-empty reply comes back, so no paging happens against
        // the cleared list while the request runs.
        mIvPreviousPage.setVisibility(View.GONE);
        mIvNextPage.setVisibility(View.GONE);
        SearchResidentExamDataBean sb = new SearchResidentExamDataBean();
        sb.startTime = startTime;
        sb.endTime = endTime;
        sb.itemCodes = new ArrayList<>();
        sb.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        // Only the TEMP item code is requested, for the current measured resident and the given
        // range.
        sb.itemCodes.add("TEMP");
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, sb, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String json, IBean mIBean) {
                super.onResult(json, mIBean);
                // The reply work is posted to the UI thread so the view changes happen there,
                // whichever thread delivers the reply.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The wait dialog is dismissed before the sequence check, so each query's
                        // own dialog is closed even when its reply is discarded.
                        waittingDialog.dismiss();
                        // Only the reply to the latest query is applied.
                        if (querySeq != mQuerySeq) return;

                        // Everything is hidden first; each branch below shows only the views for
                        // its outcome: network failure, unsuccessful reply, null result, empty
                        // result, or rows.
                        mTxtHistoryResult.setVisibility(View.GONE);
                        mListview.setVisibility(View.GONE);
                        CivView.setVisibility(View.GONE);
                        CivViewT.setVisibility(View.GONE);
                        CivViewF.setVisibility(View.GONE);

                        if (mIBean == null) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                            mTxtHistoryResult.setVisibility(View.VISIBLE);
                            mTxtHistoryResult.setText("访问网络失败");
                            CivView.setVisibility(View.VISIBLE);
                            CivViewT.setVisibility(View.VISIBLE);
                            CivViewF.setVisibility(View.VISIBLE);
                            CivView.setText("访问网络失败");
                            CivViewT.setText("访问网络失败");
                            CivViewF.setText("访问网络失败");
                        } else {
                            SearchResidentExamDataBean bean = (SearchResidentExamDataBean) mIBean;
                            if (!bean.isSuccess) {
                                mShowDialog.setText("查询失败");
                                mShowDialog.show();
                                mTxtHistoryResult.setVisibility(View.VISIBLE);
                                mTxtHistoryResult.setText("查询失败");
                                CivView.setVisibility(View.VISIBLE);
                                CivViewT.setVisibility(View.VISIBLE);
                                CivViewF.setVisibility(View.VISIBLE);
                                CivView.setText("查询失败");
                                CivViewT.setText("查询失败");
                                CivViewF.setText("查询失败");
                            } else {
                                if (bean.resultBean == null) {
                                    mShowDialog.setText("未查询到数据");
                                    mShowDialog.show();
                                    mTxtHistoryResult.setVisibility(View.VISIBLE);
                                    mTxtHistoryResult.setText("未查询到数据");
                                    CivView.setVisibility(View.VISIBLE);
                                    CivViewT.setVisibility(View.VISIBLE);
                                    CivViewF.setVisibility(View.VISIBLE);
                                    CivView.setText("未查询到数据");
                                    CivViewT.setText("未查询到数据");
                                    CivViewF.setText("未查询到数据");
                                } else {
                                    if (bean.resultBean.size() > 0) {
                                        mIvPreviousPage.setVisibility(View.VISIBLE);
                                        mIvNextPage.setVisibility(View.VISIBLE);
                                        List<IncomeBean> mIncomeBeans = new ArrayList<>();
                                        for (int i = 0; i < bean.resultBean.size(); i++) {

                                            TempBean mTempBean = new TempBean();
                                            mTempBean.temp = bean.resultBean.get(i).value;
                                            mTempBean.result = bean.resultBean.get(i).descValue;
                                            mTempBean.createTime = bean.resultBean.get(i).createTime;
                                            // enterType is reduced to a flag: "0" when the server
                                            // value is null or empty, "1" for any other value.
                                            mTempBean.enterType = TextUtils.isEmpty(bean.resultBean.get(i).enterType) ? "0" : "1";
                                            mTempBean.mResidentHealthExamData = new ArrayList<>();
                                            mTempBean.mResidentHealthExamData.add(bean.resultBean.get(i));

                                            // Only LOW_CODE and NORMAL_CODE are matched; any other
                                            // descValue, including null, counts as high.
                                            if (DataResultUtil.LOW_CODE.equals(bean.resultBean.get(i).descValue)) {
                                                Low_Num++;
                                            } else if (DataResultUtil.NORMAL_CODE.equals(bean.resultBean.get(i).descValue)) {
                                                Normal_Num++;
                                            } else {
                                                High_Num++;
                                            }
                                            mTempBeans.add(mTempBean);

                                            try {
                                                // A value that does not parse as a double, such as
                                                // null or non-numeric text, is plotted as 0 at its
                                                // createTime, so the line chart keeps one point per
                                                // row.
                                                mIncomeBeans.add(new IncomeBean(Double.valueOf(bean.resultBean.get(i).value), bean.resultBean.get(i).createTime));
                                            } catch (Exception e) {
                                                BleLog.e(TAG, "run: ");
                                                mIncomeBeans.add(new IncomeBean(0, bean.resultBean.get(i).createTime));
                                            }
                                        }
                                        setPieChat(Low_Num, Normal_Num, High_Num);
                                        setLineChart(mIncomeBeans, getResources().getString(R.string.TEMP) + getResources().getString(R.string.TEMP_unit), getResources().getColor(R.color.jkjc_dialog_txt_blue));
                                        // Ceiling division of the row count by the page size: 20
                                        // rows with n = 10 give 2 + 0 = 2 pages, 21 rows give 2 +
                                        // 1 = 3.
                                        pageSum = (mTempBeans.size() / MApplication.page_number) + (mTempBeans.size() % MApplication.page_number > 0 ? 1 : 0);
                                        // The adapter is created once and reused; later queries
                                        // only replace its beans.
                                        if (mMeasureTempAdapter == null) {
                                            mMeasureTempAdapter = new MeasureTempAdapter(mActivity);
                                        }

                                        // A single page gets the whole list and hides both arrows,
                                        // which the branch above had just shown.
                                        if (pageSum == 1) {
                                            mMeasureTempAdapter.setBeans(mTempBeans);
                                            page = 1;
                                            mIvPreviousPage.setVisibility(View.GONE);
                                            mIvNextPage.setVisibility(View.GONE);
                                        } else {
                                            if (page >= pageSum) {
                                                mMeasureTempAdapter.setBeans(mTempBeans.subList((pageSum - 1) * MApplication.page_number, mTempBeans.size()));
                                                page = pageSum;
                                            } else {
                                                mMeasureTempAdapter.setBeans(mTempBeans.subList((page - 1) * MApplication.page_number, page * MApplication.page_number));
                                            }
                                        }


                                        // The adapter is set again on every successful reply so
                                        // the list is rebuilt from the new beans.
                                        mListview.setAdapter(mMeasureTempAdapter);
                                        mListview.setVisibility(View.VISIBLE);
                                        CivView.setVisibility(View.GONE);
                                        CivViewT.setVisibility(View.GONE);
                                        CivViewF.setVisibility(View.GONE);
                                    } else {
                                        mShowDialog.setText("未查询到数据");
                                        mShowDialog.show();
                                        mTxtHistoryResult.setVisibility(View.VISIBLE);
                                        mTxtHistoryResult.setText("未查询到数据");
                                        CivView.setVisibility(View.VISIBLE);
                                        CivViewT.setVisibility(View.VISIBLE);
                                        CivViewF.setVisibility(View.VISIBLE);
                                        CivView.setText("未查询到数据");
                                        CivViewT.setText("未查询到数据");
                                        CivViewF.setText("未查询到数据");
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Builds a three-slice pie in the fixed order low, normal, high; the colours list below uses
     * the same order, so slice and colour match by index.
     */
    public void setPieChat(int Low_num, int Normal_num, int High_num) {

        ArrayList<PieEntry> mArrayList = new ArrayList<PieEntry>();
        mArrayList.add(new PieEntry(Low_num, "偏低", getResources().getDrawable(R.drawable.scan)));
        mArrayList.add(new PieEntry(Normal_num, "正常", getResources().getDrawable(R.drawable.scan)));
        mArrayList.add(new PieEntry(High_num, "偏高", getResources().getDrawable(R.drawable.scan)));

        // The icons passed to the entries are not drawn, because drawing icons is turned off
        // below.
        PieDataSet pieDataSet = new PieDataSet(mArrayList, "");

        pieDataSet.setDrawIcons(false);

        pieDataSet.setSliceSpace(3f);
        pieDataSet.setIconsOffset(new MPPointF(0, 40));
        pieDataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(mActivity.getResources().getColor(R.color.data_low));
        colors.add(mActivity.getResources().getColor(R.color.data_normal));
        colors.add(mActivity.getResources().getColor(R.color.data_hight));

        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        // PercentFormatter, given the chart, shows each slice as its share of the total rather
        // than the raw count.
        pieData.setValueFormatter(new PercentFormatter(mPiechart));
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.BLACK);
        mPiechart.setData(pieData);

        // Clears any selected slice from earlier data before the redraw.
        mPiechart.highlightValues(null);
        mPiechart.invalidate();

    }


    /**
     * The chart is reinitialised on each call before new data is set, so settings from the
     * previous result do not carry over; the fill and marker are applied after setData.
     */
    public void setLineChart(List<IncomeBean> mArrayList, String Text, int color) {

        lineChart = MPAndroidUtil.initChart(mActivity, lineChart);
        lineChart.setData(MPAndroidUtil.showLineChart(mArrayList, Text, color));

        //显示渐变颜色
        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue), lineChart);
        MPAndroidUtil.setMarkerView1(lineChart);

    }


    /**
     * Update opens UpdateSimpleDataDialog. Delete asks for confirmation first, and only the left
     * button ("确定") sends the request.
     */
    private void showUpdateDialog(List<ResidentHealthExamData> mResidentHealthExamData) {
        // The update and delete callbacks both capture the same one-record list from the
        // long-pressed row.
        final DataUpdateAndDeleteDialog mDataUpdateAndDeleteDialog = new DataUpdateAndDeleteDialog(mActivity);

        mDataUpdateAndDeleteDialog.setOnUpdateLisnter(new DataUpdateAndDeleteDialog.OnUpdateLisnter() {
            @Override
            public void OnUpdate(boolean b) {
                BleLog.e(TAG, "OnUpdate: 修改");
                UpdateSimpleDataDialog updateDialog = new UpdateSimpleDataDialog(mActivity);
                updateDialog.setData(mResidentHealthExamData.get(0));
                // Reloads the current range only when the edit dialog reports a change.
                updateDialog.setOnUpdateListener(edited -> { if (edited) getData(startTime, endTime); });
                updateDialog.show();
            }
        });
        mDataUpdateAndDeleteDialog.setOnDeleteLisnter(new DataUpdateAndDeleteDialog.OnDeleteLisnter() {
            @Override
            public void OnDelete(boolean b) {
                BleLog.e(TAG, "OnDelete: 删除");


                GeneralDialog mGeneralDialog = new GeneralDialog(mActivity);
                mGeneralDialog.setDetail("温馨提示", "您确定删除这条数据吗？", true, "确定", true, "取消");
                mGeneralDialog.setOnLeftLisnter(new GeneralDialog.OnLeftLisnter() {
                    @Override
                    public void OnLeft(boolean b) {
                        mGeneralDialog.dismiss();

                        deleteData(mResidentHealthExamData);
                    }
                });
                mGeneralDialog.setOnRightLisnter(new GeneralDialog.OnRightLisnter() {
                    @Override
                    public void OnRight(boolean b) {
                        mGeneralDialog.dismiss();
                    }
                });
                mGeneralDialog.show();


            }
        });
        mDataUpdateAndDeleteDialog.show();

    }

    /**
     * Sends the whole record list in one delete request, and on success reloads the current range
     * so the charts, tallies and pages are rebuilt without the row.
     */
    private void deleteData(List<ResidentHealthExamData> jsonBeans) {
        WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在删除数据");
        waittingDialog.show();

        ResidentHealthExamBeans sb = new ResidentHealthExamBeans();
        sb.jsonBeans = jsonBeans;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.DELETE_RESIDENT_HEALTH_EXAM_DATAS_BY_IDS, sb, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String json, IBean mIBean) {
                super.onResult(json, mIBean);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The wait dialog is dismissed first, so it closes for every outcome: no
                        // reply, an unsuccessful reply, or success.
                        waittingDialog.dismiss();
                        if (mIBean == null) {
                            new ToastUtil(mActivity, 0, "网络访问失败").show();
                        } else {
                            ResidentHealthExamBeans bean = (ResidentHealthExamBeans) mIBean;
                            if (!bean.isSuccess) {
                                new ToastUtil(mActivity, 0, "数据删除失败").show();
                            } else {
                                // There is no sequence check on this path; the reload gets its own
                                // number in getData, which drops any older query reply still
                                // pending.
                                getData(startTime, endTime);
                            }
                        }
                    }
                });
            }
        });
    }

}
