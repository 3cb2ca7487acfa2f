/*
 * Shows one resident's BMI history for a chosen week or month as a line chart, a low/normal/high
 * pie chart and a paged list, and lets the user edit or delete a record. getData posts a search
 * for the HEIGHT, WEIGHT and BMI items of the current resident over startTime to endTime. Back on
 * the UI thread, RemoveSameTime picks the distinct measurement times, checkOut groups the rows by
 * time into mBmiBeans while counting BMI categories, and the charts and list adapter are filled
 * from those results. The paging arrows only slice mBmiBeans into the adapter and never query
 * again, while edits and deletes finish by calling getData with the stored range, which rebuilds
 * every view from the server reply.
 */
package com.brivevia.medibasehealth.Analyze;

import android.content.Context;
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
import com.brivevia.medibasehealth.Measure.BMI.MeasureBmiAdapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.BmiBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.IncomeBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.SearchResidentExamDataBean;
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
 * The constructor does all the wiring: it inflates the layout, binds the views, installs the
 * listeners and fires the first query for the current week, all before the page is attached to a
 * window.
 */
public class AnalyzeBmiPage extends BasePage {
    private static final String TAG = "AnalyzeTempPage";
    /**
     * These three views show the same status text (network failure, query failed or no data)
     * whenever there is nothing to chart, and are hidden again once data arrives.
     */
    CustomImageView CivView;
    CustomImageView CivViewF;
    CustomImageView CivViewT;
    /**
     * startTime and endTime hold the range of the last query, so refreshes after an edit or delete
     * repeat the same week or month.
     */
    String endTime;
    private LineChart lineChart;
    MainActivity mActivity;
    /**
     * The full result list, one bean per distinct measurement time. The adapter only ever receives
     * slices of it, one page at a time.
     */
    List<BmiBean> mBmiBeans;
    private CheckBox mCbSelectByWeek;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    private ImageView mIvNextPage;
    private ImageView mIvPreviousPage;
    private MyListView mListview;
    private LinearLayout mLlPage;
    private LinearLayout mLlSelectData;
    MeasureBmiAdapter mMeasureBmiAdapter;
    private MyScrollView mMyScrollView;
    private PieChart mPiechart;
    ShowDialog mShowDialog;
    private TextView mTxtData;
    private TextView mTxtHistoryResult;
    String startTime;
    /**
     * Category counters filled by checkOut and read by setPieChat. They are zeroed in getData and
     * again in checkOut, so they only reflect the latest reply.
     */
    int Low_Num = 0;
    int Normal_Num = 0;
    int High_Num = 0;
    /**
     * 1-based paging state. pageSum is the number of pages of MApplication.page_number beans, and
     * page is the page currently shown.
     */
    int pageSum = 1;
    int page = 1;
    /**
     * getData clears this flag, and the constructor already calls getData, so by attach time the
     * flag is false unless outside code sets it back to true.
     */
    public boolean fristSearch = true;

    public AnalyzeBmiPage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.mActivity = (MainActivity) context;
        this.mActivity.getLayoutInflater().inflate(R.layout.bmi_fragment, this, true);
        findView();
    }

    private void findView() {
        this.mCbSelectByWeek = (CheckBox) findViewById(R.id.cb_select_by_week);
        this.mLlSelectData = (LinearLayout) findViewById(R.id.ll_select_data);
        this.mTxtData = (TextView) findViewById(R.id.txt_data);
        this.mPiechart = (PieChart) findViewById(R.id.piechart);
        this.lineChart = (LineChart) findViewById(R.id.linechart);
        this.mMyScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        this.mTxtHistoryResult = (TextView) findViewById(R.id.txt_history_result);
        this.mListview = (MyListView) findViewById(R.id.listview);
        this.mLlPage = (LinearLayout) findViewById(R.id.ll_page);
        this.mIvPreviousPage = (ImageView) findViewById(R.id.iv_previous_page);
        this.mIvNextPage = (ImageView) findViewById(R.id.iv_next_page);
        this.CivView = (CustomImageView) findViewById(R.id.civ_view);
        this.CivViewT = (CustomImageView) findViewById(R.id.civ_viewT);
        this.CivViewF = (CustomImageView) findViewById(R.id.civ_viewF);
        this.mShowDialog = new ShowDialog(this.mActivity);
        this.mListview.setScrollview(this.mMyScrollView);
        this.mMyScrollView.setListView(this.mListview);
        this.mListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 1 is MotionEvent.ACTION_UP. While a finger is down, the scroll view is told not
                // to intercept, so the list receives the drag. On release, interception is allowed
                // again. Returning false lets the list still handle the event itself.
                if (event.getAction() == 1) {
                    AnalyzeBmiPage.this.mMyScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    AnalyzeBmiPage.this.mMyScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        this.mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Each adapter item carries every exam row that shares one createTime (height,
                // weight and BMI), and the whole group is handed to the edit/delete dialog.
                BleLog.e(AnalyzeBmiPage.TAG, "onItemLongClick: " + JsonSeriaUtil.beanToJson(AnalyzeBmiPage.this.mMeasureBmiAdapter.getItem(position).mResidentHealthExamData).toString());
                AnalyzeBmiPage analyzeBmiPage = AnalyzeBmiPage.this;
                analyzeBmiPage.showUpdateDialog(analyzeBmiPage.mMeasureBmiAdapter.getItem(position).mResidentHealthExamData);
                return false;
            }
        });
        // The week checkbox starts checked and disabled because the initial query covers the
        // current week. It is checked before its listener is attached on the next lines, so this
        // setChecked does not trigger a query; the first query is the getData call at the end of
        // this method.
        this.mCbSelectByWeek.setEnabled(false);
        this.mPiechart = MPAndroidUtil.setPieChart(this.mActivity, this.mPiechart);
        this.lineChart = MPAndroidUtil.initChart(this.mActivity, this.lineChart);
        this.mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        this.mCbSelectByWeek.setChecked(true);
        this.mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Only a change to checked does anything. Unchecking, including the
                // setChecked(false) done after a month is picked, is ignored here. Checking resets
                // to the current week, re-queries and disables the box again, so it works purely
                // as a way back to this week.
                if (arg1) {
                    AnalyzeBmiPage.this.mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
                    AnalyzeBmiPage.this.startTime = DateTimeUtil.getTimesWeekmorning();
                    AnalyzeBmiPage.this.endTime = DateTimeUtil.getTimesWeeknight();
                    AnalyzeBmiPage analyzeBmiPage = AnalyzeBmiPage.this;
                    analyzeBmiPage.getData(analyzeBmiPage.startTime, AnalyzeBmiPage.this.endTime);
                    AnalyzeBmiPage.this.mCbSelectByWeek.setEnabled(false);
                }
            }
        });
        this.mLlSelectData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AnalyzeBmiPage.this.mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(AnalyzeBmiPage.this.mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, int ccType) {
                        // Picking a month enables the week checkbox so the user can return to the
                        // week view later, and unchecks it to show that a month is now selected.
                        AnalyzeBmiPage.this.mCbSelectByWeek.setEnabled(true);
                        AnalyzeBmiPage.this.mCbSelectByWeek.setChecked(false);
                        // Formatting as yyyy-MM and then splitting and rejoining on the dash
                        // yields the same "YYYY-MM" text. That text is then fed to the month
                        // helpers below to get the first and last day of the month.
                        String[] M_Y = new SimpleDateFormat("yyyy-MM").format(date).split("-");
                        AnalyzeBmiPage.this.mTxtData.setText(M_Y[0] + "-" + M_Y[1]);
                        AnalyzeBmiPage.this.startTime = DateTimeUtil.getFirstDayOfMonthString(AnalyzeBmiPage.this.mTxtData.getText().toString());
                        AnalyzeBmiPage.this.endTime = DateTimeUtil.getLastDayOfMonthString(AnalyzeBmiPage.this.mTxtData.getText().toString());
                        AnalyzeBmiPage analyzeBmiPage = AnalyzeBmiPage.this;
                        analyzeBmiPage.getData(analyzeBmiPage.startTime, AnalyzeBmiPage.this.endTime);
                    }
                }, false, true, true, AnalyzeBmiPage.this.mTxtData.getText().toString());
                AnalyzeBmiPage.this.mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });
        this.mIvPreviousPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BleLog.e(AnalyzeBmiPage.TAG, "onClick: 当前总数--》" + AnalyzeBmiPage.this.pageSum + "  当前页面--》" + AnalyzeBmiPage.this.page);
                // Going back requires more than one page and a current page above 1. Otherwise a
                // toast explains why nothing moved. For example, with page_number 10 and page
                // going from 3 to 2, the adapter is refilled with beans 10 to 19.
                if (AnalyzeBmiPage.this.pageSum == 1) {
                    new ToastUtil(AnalyzeBmiPage.this.mActivity, 0, "当前数据只有1页").show();
                } else if (AnalyzeBmiPage.this.page == 1) {
                    new ToastUtil(AnalyzeBmiPage.this.mActivity, 0, "当前数据已经在第一页").show();
                } else {
                    AnalyzeBmiPage.this.page--;
                    BleLog.e(AnalyzeBmiPage.TAG, "onClick: 当前总数--》" + AnalyzeBmiPage.this.pageSum + "  当前页面--》page--之后" + AnalyzeBmiPage.this.page);
                    if (AnalyzeBmiPage.this.mMeasureBmiAdapter != null) {
                        AnalyzeBmiPage.this.mMeasureBmiAdapter.clearData();
                        // clearData runs before setBeans so the new slice replaces the old page
                        // rather than adding to it.
                        AnalyzeBmiPage.this.mMeasureBmiAdapter.setBeans(AnalyzeBmiPage.this.mBmiBeans.subList((AnalyzeBmiPage.this.page - 1) * MApplication.page_number, AnalyzeBmiPage.this.page * MApplication.page_number));
                    }
                }
            }
        });
        this.mIvNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BleLog.e(AnalyzeBmiPage.TAG, "onClick: 当前总数--》" + AnalyzeBmiPage.this.pageSum + "  当前页面--》" + AnalyzeBmiPage.this.page);
                if (AnalyzeBmiPage.this.pageSum == 1) {
                    new ToastUtil(AnalyzeBmiPage.this.mActivity, 0, "当前数据只有1页").show();
                } else if (AnalyzeBmiPage.this.page == AnalyzeBmiPage.this.pageSum) {
                    new ToastUtil(AnalyzeBmiPage.this.mActivity, 0, "当前数据已经在最后一页").show();
                } else {
                    AnalyzeBmiPage.this.page++;
                    BleLog.e(AnalyzeBmiPage.TAG, "onClick: 当前总数--》" + AnalyzeBmiPage.this.pageSum + "  当前页面--》page++之后" + AnalyzeBmiPage.this.page + "   " + AnalyzeBmiPage.this.mBmiBeans.size());
                    // When the increment reaches the last page, the slice runs to the end of the
                    // list because the last page may be partial. For example, with 23 beans and
                    // page_number 10, pageSum is 3 and page 3 shows subList(20, 23). Earlier pages
                    // take full slices.
                    if (AnalyzeBmiPage.this.page >= AnalyzeBmiPage.this.pageSum) {
                        if (AnalyzeBmiPage.this.mMeasureBmiAdapter != null) {
                            AnalyzeBmiPage.this.mMeasureBmiAdapter.clearData();
                            AnalyzeBmiPage.this.mMeasureBmiAdapter.setBeans(AnalyzeBmiPage.this.mBmiBeans.subList((AnalyzeBmiPage.this.pageSum - 1) * MApplication.page_number, AnalyzeBmiPage.this.mBmiBeans.size()));
                            return;
                        }
                        return;
                    }
                    if (AnalyzeBmiPage.this.mMeasureBmiAdapter != null) {
                        AnalyzeBmiPage.this.mMeasureBmiAdapter.clearData();
                        AnalyzeBmiPage.this.mMeasureBmiAdapter.setBeans(AnalyzeBmiPage.this.mBmiBeans.subList((AnalyzeBmiPage.this.page - 1) * MApplication.page_number, AnalyzeBmiPage.this.page * MApplication.page_number));
                    }
                }
            }
        });
        // The default range is the current week, matching the checked state set above.
        this.startTime = DateTimeUtil.getTimesWeekmorning();
        this.endTime = DateTimeUtil.getTimesWeeknight();
        getData(this.startTime, this.endTime);
    }

    /**
     * Editing opens UpdateSimpleDataDialog on the BMI row. Delete asks for confirmation first, with
     * the left button confirming and the right one cancelling.
     */
    private void showUpdateDialog(final List<ResidentHealthExamData> mResidentHealthExamData) {
        final DataUpdateAndDeleteDialog dialog = new DataUpdateAndDeleteDialog(this.mActivity);
        dialog.setOnUpdateLisnter(new DataUpdateAndDeleteDialog.OnUpdateLisnter() {
            @Override
            public void OnUpdate(boolean update) {
                BleLog.e(AnalyzeBmiPage.TAG, "OnUpdate: 修改");
                UpdateSimpleDataDialog updateDialog = new UpdateSimpleDataDialog(mActivity);
                // Only the BMI row of the group is handed to the edit dialog. A successful edit
                // re-queries the stored range so the charts and list pick up the new value.
                for (ResidentHealthExamData d : mResidentHealthExamData) if ("BMI".equals(d.itemCode)) updateDialog.setData(d);
                updateDialog.setOnUpdateListener(edited -> { if (edited) getData(startTime, endTime); });
                updateDialog.show();
            }
        });
        dialog.setOnDeleteLisnter(new DataUpdateAndDeleteDialog.OnDeleteLisnter() {
            @Override
            public void OnDelete(boolean update) {
                BleLog.e(AnalyzeBmiPage.TAG, "OnDelete: 删除");
                final GeneralDialog generalDialog = new GeneralDialog(AnalyzeBmiPage.this.mActivity);
                generalDialog.setDetail("温馨提示", "您确定删除这条数据吗？", true, "确定", true, "取消");
                generalDialog.setOnLeftLisnter(new GeneralDialog.OnLeftLisnter() {
                    @Override
                    public void OnLeft(boolean left) {
                        generalDialog.dismiss();
                        // The whole group of rows for that time is deleted, not just the BMI row,
                        // so height and weight recorded at the same moment go too.
                        AnalyzeBmiPage.this.deleteData(mResidentHealthExamData);
                    }
                });
                generalDialog.setOnRightLisnter(new GeneralDialog.OnRightLisnter() {
                    @Override
                    public void OnRight(boolean right) {
                        generalDialog.dismiss();
                    }
                });
                generalDialog.show();
            }
        });
        dialog.show();
    }

    private void deleteData(List<ResidentHealthExamData> jsonBeans) {
        // The waiting dialog stays up until the server replies and is dismissed on the UI thread
        // before the result is checked.
        final WaittingDialog waittingDialog = new WaittingDialog(this.mActivity);
        waittingDialog.setText("正在删除数据");
        waittingDialog.show();
        ResidentHealthExamBeans beans = new ResidentHealthExamBeans();
        // The rows are wrapped in a ResidentHealthExamBeans so they go to the delete endpoint as
        // one request body.
        beans.jsonBeans = jsonBeans;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.DELETE_RESIDENT_HEALTH_EXAM_DATAS_BY_IDS, beans, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, final IBean bean) {
                super.onResult(result, bean);
                // The web callback may arrive off the main thread, so all dialog, toast and view
                // work is posted to the UI thread.
                AnalyzeBmiPage.this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waittingDialog.dismiss();
                        // A null bean means the request itself failed. A bean whose isSuccess is
                        // false means the server refused. Only on success is the current range
                        // queried again, which rebuilds the list without the deleted rows.
                        if (bean == null) {
                            new ToastUtil(AnalyzeBmiPage.this.mActivity, 0, "网络访问失败").show();
                        } else if (!((ResidentHealthExamBeans) bean).isSuccess) {
                            new ToastUtil(AnalyzeBmiPage.this.mActivity, 0, "数据删除失败").show();
                        } else {
                            AnalyzeBmiPage analyzeBmiPage = AnalyzeBmiPage.this;
                            analyzeBmiPage.getData(analyzeBmiPage.startTime, AnalyzeBmiPage.this.endTime);
                        }
                    }
                });
            }
        });
    }

    public void getData(String startTime, String endTime) {
        // Clearing the flag here keeps onAttachedToWindow from repeating a query that has already
        // been made.
        this.fristSearch = false;
        final WaittingDialog waittingDialog = new WaittingDialog(this.mActivity);
        waittingDialog.setText("正在查询BMI数据");
        waittingDialog.show();
        // The existing list object is emptied rather than replaced once it exists. It is created
        // only on the first call.
        List<BmiBean> list = this.mBmiBeans;
        if (list == null) {
            this.mBmiBeans = new ArrayList<>();
        } else {
            list.clear();
        }
        // Everything from the previous query is reset before the request goes out: page, both
        // charts, counters, adapter contents and the paging arrows (8 is View.GONE). This way a
        // failed or empty reply does not leave stale data on screen.
        this.page = 1;
        this.mPiechart.clear();
        this.lineChart.clear();
        this.Low_Num = 0;
        this.Normal_Num = 0;
        this.High_Num = 0;
        MeasureBmiAdapter measureBmiAdapter = this.mMeasureBmiAdapter;
        if (measureBmiAdapter != null) {
            measureBmiAdapter.clearData();
        }
        this.mIvPreviousPage.setVisibility(8);
        this.mIvNextPage.setVisibility(8);
        SearchResidentExamDataBean searchBean = new SearchResidentExamDataBean();
        searchBean.startTime = startTime;
        searchBean.endTime = endTime;
        searchBean.itemCodes = new ArrayList<>();
        // The query is scoped to the resident held in GlobalObjects.mMeasureResidentInfo, so that
        // object must be set before any query runs.
        searchBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        // All three item codes are requested because checkOut rebuilds each list row from the
        // height, weight and BMI values that share a time.
        searchBean.itemCodes.add("HEIGHT");
        searchBean.itemCodes.add("WEIGHT");
        searchBean.itemCodes.add("BMI");
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, searchBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, final IBean bean) {
                super.onResult(result, bean);
                AnalyzeBmiPage.this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waittingDialog.dismiss();
                        // All result views are hidden first, and each outcome below shows only
                        // what it needs (0 is View.VISIBLE).
                        AnalyzeBmiPage.this.mTxtHistoryResult.setVisibility(8);
                        AnalyzeBmiPage.this.mListview.setVisibility(8);
                        AnalyzeBmiPage.this.CivView.setVisibility(8);
                        AnalyzeBmiPage.this.CivViewT.setVisibility(8);
                        AnalyzeBmiPage.this.CivViewF.setVisibility(8);
                        // A null bean means the request failed. The same message goes to the popup
                        // dialog, the history text and all three status views.
                        if (bean == null) {
                            AnalyzeBmiPage.this.mShowDialog.setText("访问网络失败");
                            AnalyzeBmiPage.this.mShowDialog.show();
                            AnalyzeBmiPage.this.mTxtHistoryResult.setVisibility(0);
                            AnalyzeBmiPage.this.mTxtHistoryResult.setText("访问网络失败");
                            AnalyzeBmiPage.this.CivView.setVisibility(0);
                            AnalyzeBmiPage.this.CivViewT.setVisibility(0);
                            AnalyzeBmiPage.this.CivViewF.setVisibility(0);
                            AnalyzeBmiPage.this.CivView.setText("访问网络失败");
                            AnalyzeBmiPage.this.CivViewT.setText("访问网络失败");
                            AnalyzeBmiPage.this.CivViewF.setText("访问网络失败");
                            return;
                        }
                        SearchResidentExamDataBean searchResult = (SearchResidentExamDataBean) bean;
                        // A reply can fail, carry a null result list or carry an empty one. The
                        // last two both count as "no data".
                        if (!searchResult.isSuccess) {
                            AnalyzeBmiPage.this.mShowDialog.setText("查询失败");
                            AnalyzeBmiPage.this.mShowDialog.show();
                            AnalyzeBmiPage.this.mTxtHistoryResult.setVisibility(0);
                            AnalyzeBmiPage.this.mTxtHistoryResult.setText("查询失败");
                            AnalyzeBmiPage.this.CivView.setVisibility(0);
                            AnalyzeBmiPage.this.CivViewT.setVisibility(0);
                            AnalyzeBmiPage.this.CivViewF.setVisibility(0);
                            AnalyzeBmiPage.this.CivView.setText("查询失败");
                            AnalyzeBmiPage.this.CivViewT.setText("查询失败");
                            AnalyzeBmiPage.this.CivViewF.setText("查询失败");
                        } else if (searchResult.resultBean == null) {
                            AnalyzeBmiPage.this.mShowDialog.setText("未查询到数据");
                            AnalyzeBmiPage.this.mShowDialog.show();
                            AnalyzeBmiPage.this.mTxtHistoryResult.setVisibility(0);
                            AnalyzeBmiPage.this.mTxtHistoryResult.setText("未查询到数据");
                            AnalyzeBmiPage.this.CivView.setVisibility(0);
                            AnalyzeBmiPage.this.CivViewT.setVisibility(0);
                            AnalyzeBmiPage.this.CivViewF.setVisibility(0);
                            AnalyzeBmiPage.this.CivView.setText("未查询到数据");
                            AnalyzeBmiPage.this.CivViewT.setText("未查询到数据");
                            AnalyzeBmiPage.this.CivViewF.setText("未查询到数据");
                        } else if (searchResult.resultBean.size() <= 0) {
                            AnalyzeBmiPage.this.mShowDialog.setText("未查询到数据");
                            AnalyzeBmiPage.this.mShowDialog.show();
                            AnalyzeBmiPage.this.mTxtHistoryResult.setVisibility(0);
                            AnalyzeBmiPage.this.mTxtHistoryResult.setText("未查询到数据");
                            AnalyzeBmiPage.this.CivView.setVisibility(0);
                            AnalyzeBmiPage.this.CivViewT.setVisibility(0);
                            AnalyzeBmiPage.this.CivViewF.setVisibility(0);
                            AnalyzeBmiPage.this.CivView.setText("未查询到数据");
                            AnalyzeBmiPage.this.CivViewT.setText("未查询到数据");
                            AnalyzeBmiPage.this.CivViewF.setText("未查询到数据");
                        } else {
                            AnalyzeBmiPage.this.mIvPreviousPage.setVisibility(0);
                            AnalyzeBmiPage.this.mIvNextPage.setVisibility(0);
                            // Two copies are made because RemoveSameTime removes entries from the
                            // list it is given. allBean keeps every row so checkOut can still
                            // group all items under each time.
                            List<ResidentHealthExamData> allBean = new ArrayList<>();
                            List<ResidentHealthExamData> residentHealthExamLists = new ArrayList<>();
                            allBean.addAll(searchResult.resultBean);
                            residentHealthExamLists.addAll(searchResult.resultBean);
                            // timeList holds one row per distinct createTime, in first-seen order,
                            // and becomes the order of the chart points and list rows.
                            List<ResidentHealthExamData> timeList = AnalyzeBmiPage.this.RemoveSameTime(residentHealthExamLists);
                            List<IncomeBean> incolist2 = AnalyzeBmiPage.this.checkOut(timeList, allBean);
                            AnalyzeBmiPage.this.setLineChart(incolist2, "BMI" + AnalyzeBmiPage.this.getResources().getString(R.string.BMI_unit), AnalyzeBmiPage.this.getResources().getColor(R.color.jkjc_dialog_txt_blue));
                            AnalyzeBmiPage analyzeBmiPage = AnalyzeBmiPage.this;
                            // The pie chart must be drawn after checkOut, because checkOut is what
                            // sets the three counters.
                            analyzeBmiPage.setPieChat(analyzeBmiPage.Low_Num, AnalyzeBmiPage.this.Normal_Num, AnalyzeBmiPage.this.High_Num);
                            AnalyzeBmiPage analyzeBmiPage2 = AnalyzeBmiPage.this;
                            // This is a ceiling division. For example, with page_number 10, 23
                            // beans give 2 + 1 = 3 pages and 20 beans give 2 + 0 = 2.
                            analyzeBmiPage2.pageSum = (analyzeBmiPage2.mBmiBeans.size() / MApplication.page_number) + (AnalyzeBmiPage.this.mBmiBeans.size() % MApplication.page_number > 0 ? 1 : 0);
                            // One adapter is created lazily and reused across queries. getData
                            // clears it before each request.
                            if (AnalyzeBmiPage.this.mMeasureBmiAdapter == null) {
                                AnalyzeBmiPage.this.mMeasureBmiAdapter = new MeasureBmiAdapter(AnalyzeBmiPage.this.mActivity);
                            }
                            // A single page gets the whole list and hides the arrows, since there
                            // is nothing to page through.
                            if (AnalyzeBmiPage.this.pageSum == 1) {
                                AnalyzeBmiPage.this.mMeasureBmiAdapter.setBeans(AnalyzeBmiPage.this.mBmiBeans);
                                AnalyzeBmiPage.this.mIvPreviousPage.setVisibility(8);
                                AnalyzeBmiPage.this.mIvNextPage.setVisibility(8);
                            } else if (AnalyzeBmiPage.this.page >= AnalyzeBmiPage.this.pageSum) {
                                AnalyzeBmiPage.this.mMeasureBmiAdapter.setBeans(AnalyzeBmiPage.this.mBmiBeans.subList((AnalyzeBmiPage.this.pageSum - 1) * MApplication.page_number, AnalyzeBmiPage.this.mBmiBeans.size()));
                                AnalyzeBmiPage.this.page--;
                            } else {
                                AnalyzeBmiPage.this.mMeasureBmiAdapter.setBeans(AnalyzeBmiPage.this.mBmiBeans.subList((AnalyzeBmiPage.this.page - 1) * MApplication.page_number, AnalyzeBmiPage.this.page * MApplication.page_number));
                            }
                            // The adapter is set again on each successful reply, so the list
                            // redraws with the new beans.
                            AnalyzeBmiPage.this.mListview.setAdapter(AnalyzeBmiPage.this.mMeasureBmiAdapter);
                            AnalyzeBmiPage.this.mListview.setVisibility(0);
                            AnalyzeBmiPage.this.CivView.setVisibility(8);
                            AnalyzeBmiPage.this.CivViewT.setVisibility(8);
                            AnalyzeBmiPage.this.CivViewF.setVisibility(8);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A query runs on attach only when the first-search flag is set, or when the resident
        // being measured differs from the previous one. Otherwise the data already loaded for this
        // resident is kept.
        if (this.fristSearch) {
            getData(this.startTime, this.endTime);
        } else if (!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)) {
            getData(this.startTime, this.endTime);
        }
    }

    public void setPieChat(int low, int normal, int higt) {
        // The entries are added in the order low, normal, high, and the color list below follows
        // the same order so each slice gets its matching color.
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(low, "偏低", getResources().getDrawable(R.drawable.scan)));
        entries.add(new PieEntry(normal, "正常", getResources().getDrawable(R.drawable.scan)));
        entries.add(new PieEntry(higt, "偏高", getResources().getDrawable(R.drawable.scan)));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3.0f);
        dataSet.setIconsOffset(new MPPointF(0.0f, 40.0f));
        dataSet.setSelectionShift(5.0f);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Integer.valueOf(this.mActivity.getResources().getColor(R.color.data_low)));
        colors.add(Integer.valueOf(this.mActivity.getResources().getColor(R.color.data_normal)));
        colors.add(Integer.valueOf(this.mActivity.getResources().getColor(R.color.data_hight)));
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // The slice values are raw counts, and PercentFormatter with the chart displays each one
        // as a share of the total. For example, counts 1, 3 and 0 show as 25% and 75%.
        data.setValueFormatter(new PercentFormatter(this.mPiechart));
        data.setValueTextSize(11.0f);
        // -16777216 is 0xFF000000, opaque black, used for the value labels.
        data.setValueTextColor(-16777216);
        this.mPiechart.setData(data);
        // Passing null clears any highlighted slice left from earlier data before the chart is
        // redrawn.
        this.mPiechart.highlightValues(null);
        this.mPiechart.invalidate();
    }

    /**
     * Builds one BmiBean and one chart point per distinct createTime in timeList, and gathers
     * every row of resultList with that exact time into the bean. It empties mBmiBeans first and
     * then fills it, so each reply rebuilds the whole list. The low/normal/high
     * counters are reset here and counted only from BMI rows. A time with no BMI row adds no count
     * and leaves its chart value at 0.0. If two BMI rows share a time, both are counted, and the
     * later row's value is the one shown.
     */
    public List<IncomeBean> checkOut(List<ResidentHealthExamData> timeList, List<ResidentHealthExamData> resultList) {
        this.mBmiBeans.clear();
        this.Normal_Num = 0;
        this.Low_Num = 0;
        this.High_Num = 0;
        List<IncomeBean> incolist = new ArrayList<>();
        for (int i = 0; i < timeList.size(); i++) {
            // Each point starts at 0.0 and is overwritten only if a BMI row has the same time.
            IncomeBean income = new IncomeBean(0.0d, timeList.get(i).createTime);
            BmiBean bmiBean = new BmiBean();
            bmiBean.createTime = timeList.get(i).createTime;
            bmiBean.mResidentHealthExamData = new ArrayList<>();
            for (int j = 0; j < resultList.size(); j++) {
                // Rows are matched by exact equality of the createTime strings, so times that
                // differ in any character become separate list rows and chart points.
                if (timeList.get(i).createTime.equals(resultList.get(j).createTime)) {
                    bmiBean.mResidentHealthExamData.add(resultList.get(j));
                    if ("WEIGHT".equals(resultList.get(j).itemCode)) {
                        bmiBean.weight = resultList.get(j).value;
                    } else if ("HEIGHT".equals(resultList.get(j).itemCode)) {
                        bmiBean.height = resultList.get(j).value;
                    } else if ("BMI".equals(resultList.get(j).itemCode)) {
                        bmiBean.bmi = resultList.get(j).value;
                        income.value = Double.valueOf(resultList.get(j).value).doubleValue();
                        // The category comes from DataResultUtil.getBMI with the resident's sexId.
                        // The lighter code counts as low, the heavier, obesity and very-obese
                        // codes all count as high, and any other code counts as normal.
                        if (DataResultUtil.LIGHTER_CODE.equals(DataResultUtil.getBMI(GlobalObjects.mMeasureResidentInfo.sexId, resultList.get(j).value).result_code)) {
                            this.Low_Num++;
                        } else if (DataResultUtil.HEAVIER_CODE.equals(DataResultUtil.getBMI(GlobalObjects.mMeasureResidentInfo.sexId, resultList.get(j).value).result_code)) {
                            this.High_Num++;
                        } else if (DataResultUtil.OBESITY_CODE.equals(DataResultUtil.getBMI(GlobalObjects.mMeasureResidentInfo.sexId, resultList.get(j).value).result_code)) {
                            this.High_Num++;
                        } else if (DataResultUtil.VERY_OBESE_CODE.equals(DataResultUtil.getBMI(GlobalObjects.mMeasureResidentInfo.sexId, resultList.get(j).value).result_code)) {
                            this.High_Num++;
                        } else {
                            this.Normal_Num++;
                        }
                        bmiBean.result = DataResultUtil.getBMI(GlobalObjects.mMeasureResidentInfo.sexId, resultList.get(j).value).result_code;
                        String str = resultList.get(j).enterType;
                        // enterType is reduced to a flag: "0" when the row's enterType is null or
                        // empty, and "1" otherwise.
                        bmiBean.enterType = TextUtils.isEmpty(str) ? "0" : "1";
                    }
                }
            }
            incolist.add(income);
            this.mBmiBeans.add(bmiBean);
        }
        return incolist;
    }

    public void setLineChart(List<IncomeBean> mIncomeBeans, String name, int color) {
        // The chart is re-initialised before new data is set, so every query redraws the line
        // chart from scratch with its fill and marker.
        this.lineChart = MPAndroidUtil.initChart(this.mActivity, this.lineChart);
        this.lineChart.setData(MPAndroidUtil.showLineChart(mIncomeBeans, name, color));
        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue), this.lineChart);
        MPAndroidUtil.setMarkerView1(this.lineChart);
    }

    public List<ResidentHealthExamData> RemoveSameTime(List<ResidentHealthExamData> mList) {
        // The inner loop walks backwards from the end, so removing index j never shifts an index
        // that has not been checked yet. The first row for each time is kept and later duplicates
        // are dropped, in place on the list passed in. For example, times A, B, A, C, B reduce to
        // A, B, C.
        for (int i = 0; i < mList.size(); i++) {
            for (int j = mList.size() - 1; j > i; j--) {
                if (mList.get(i).createTime.equals(mList.get(j).createTime)) {
                    mList.remove(j);
                }
            }
        }
        return mList;
    }
}
