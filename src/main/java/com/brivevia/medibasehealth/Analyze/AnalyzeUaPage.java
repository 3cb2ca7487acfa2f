/*
 * Shows one resident's uric-acid readings for the current week or a chosen month as a pie chart of
 * low, normal and high counts, a trend line and a paged list. The constructor inflates the layout,
 * wires the listeners and starts a query for the current week. getData posts a search for item
 * code UA_MMOLL and, back on the UI thread, refills the shared record list, the three counters,
 * both charts and the adapter. startTime and endTime hold the active range, which edit, delete and
 * reattach reloads reuse, while page and pageSum drive the prev/next slicing of the shared list.
 */
package com.brivevia.medibasehealth.Analyze;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.github.mikephil.charting.data.LineData;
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
import com.brivevia.medibasehealth.Measure.UA.MeasureUaAdapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.IncomeBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.SearchResidentExamDataBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DataResultUtil;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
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
 * A page view that the hosting MainActivity builds with itself as the context. The cast in
 * initView needs that context to be a MainActivity, or construction fails.
 */
public class AnalyzeUaPage extends BasePage {
    private static final String TAG = "AnalyzeTempPage";
    private LineChart lineChart;
    MainActivity mActivity;
    private CheckBox mCbSelectByWeek;
    CustomImageView CivView; //显示没有数据标志的图片
    CustomImageView CivViewT; //显示没有数据标志的图片
    CustomImageView CivViewF; //显示没有数据标志的图片
    private LinearLayout mLlSelectData;
    /**
     * Start of the range last queried, as produced by DateTimeUtil. It holds either the current
     * week's start or the first day of a picked month, and is passed again to getData on every
     * reload.
     */
    String startTime;
    String endTime;
    private TextView mTxtData;
    private PieChart mPiechart;
    private MyScrollView mMyScrollView;
    private TextView mTxtHistoryResult;
    private MyListView mListview;
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;
    MeasureUaAdapter mMeasureUaAdapter;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    /**
     * Every record from the latest successful query, in server order. Paging shows subList ranges
     * of it, so it is cleared in place and refilled by getData.
     */
    List<ResidentHealthExamData> mResidentHealthExamData;
    ShowDialog mShowDialog;
    /**
     * Low_Num, Normal_Num and High_Num are reset to 0 at the start of each getData. They are then
     * counted from each record's descValue and passed to setPieChat.
     */
    int Low_Num = 0;//偏低数量
    int Normal_Num = 0;//正常数量
    int High_Num = 0;//偏高数量
    /**
     * Number of pages of MApplication.page_number rows. It is recomputed only after a non-empty
     * result, so after an empty or failed query it keeps its previous value.
     */
    int pageSum = 1;//页面总数
    int page = 1;//当前页面
    /**
     * Cleared by every getData call. Since the constructor already queries once,
     * onAttachedToWindow normally sees false unless the flag is set back to true elsewhere.
     */
    public boolean fristSearch = true;//是否是第一次搜索

    public AnalyzeUaPage(Context context) {
        super(context);
        initView(context);

    }

    /**
     * The layout is inflated into this view before findView, because every findViewById there
     * depends on it.
     */
    private void initView(Context context) {
        mActivity = (MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.ua_fragment, this, true);
        findView();
    }

    private void findView() {
        mCbSelectByWeek = (CheckBox) findViewById(R.id.cb_select_by_week);
        mLlSelectData = (LinearLayout) findViewById(R.id.ll_select_data);
        mTxtData = (TextView) findViewById(R.id.txt_data);
        mPiechart = (PieChart) findViewById(R.id.piechart);
        lineChart = (LineChart) findViewById(R.id.linechart);
        mMyScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        mTxtHistoryResult = (TextView) findViewById(R.id.txt_history_result);
        mListview = (MyListView) findViewById(R.id.listview);
        mLlPage = (LinearLayout) findViewById(R.id.ll_page);
        mIvPreviousPage = (ImageView) findViewById(R.id.iv_previous_page);
        mIvNextPage = (ImageView) findViewById(R.id.iv_next_page);

        CivView = (CustomImageView) findViewById(R.id.civ_view);
        CivViewT = (CustomImageView) findViewById(R.id.civ_viewT);
        CivViewF = (CustomImageView) findViewById(R.id.civ_viewF);

        mShowDialog = new ShowDialog(mActivity);

        // The list and the scroll view get references to each other so that a list nested in a
        // scroll view can share touch scrolling.
        mListview.setScrollview(mMyScrollView);
        mMyScrollView.setListView(mListview);

        // While a gesture on the list is in progress, the outer scroll view is told not to steal
        // it; on ACTION_UP interception is allowed again. Returning false leaves the event for the
        // list's own handling.
        mListview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mMyScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mMyScrollView.requestDisallowInterceptTouchEvent(true);
                }

                return false;
            }
        });

        // A long press opens the edit/delete dialog for the record the adapter holds at that row.
        // Only rows of the current page are in the adapter, so position is page-relative.
        // Returning false does not consume the event.
        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showUpdateDialog(mMeasureUaAdapter.getItem(position));
                return false;
            }
        });

        // Both chart helpers return the chart they configured, and the fields are reassigned to
        // those returned instances.
        mPiechart = MPAndroidUtil.setPieChart(mActivity, mPiechart);
        lineChart = MPAndroidUtil.initChart(mActivity, lineChart);

        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        // Week mode starts checked and disabled, so the user cannot uncheck it directly. It only
        // becomes unchecked, and re-enabled, when a month is picked in onDateSet.
        mCbSelectByWeek.setChecked(true);
        mCbSelectByWeek.setEnabled(false);

        // Only the transition to checked does anything. onDateSet unchecks the box
        // programmatically, which fires this listener with false and is ignored. Re-checking
        // restores the current week's range, queries it and locks the box again.
        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
                    startTime = DateTimeUtil.getTimesWeekmorning();             //强制切换了搜索时间
                    endTime = DateTimeUtil.getTimesWeeknight();
                    getData(startTime, endTime);
                    mCbSelectByWeek.setEnabled(false);
                }
            }
        });

        mLlSelectData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on each tap and seeded with the month text currently
                // shown. Its three boolean flags are passed as they stand.
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, int type) {
                        mCbSelectByWeek.setEnabled(true);
                        mCbSelectByWeek.setChecked(false);
                        // Picking any day collapses it to its month, for example 2024-03-17
                        // becomes "2024-03". That text is then turned into the first-day and
                        // last-day bounds of that month for the query.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                        String[] s = sdf.format(date).split("-");
                        mTxtData.setText(s[0] + "-" + s[1]);
                        startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());             //强制切换了搜索时间
                        endTime = DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());
                        // Resets to the first page before querying; getData also sets page to 1.
                        page = 1;
                        getData(startTime, endTime);
                    }
                }, false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });


        // Paging back needs more than one page and a current page above 1. Page p shows items from
        // (p-1)*page_number up to p*page_number. Any earlier page is full, so that end index stays
        // within the list.
        mIvPreviousPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》" + page);
                if (pageSum == 1) {
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                } else if (page == 1) {
                    new ToastUtil(mActivity, 0, "当前数据已经在第一页").show();
                } else {
                    page--;
                    BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》page--之后" + page);
                    if (mMeasureUaAdapter != null) {
                        mMeasureUaAdapter.clearData();
                        mMeasureUaAdapter
                                .setBeans(mResidentHealthExamData.subList((page - 1) * MApplication.page_number, page * MApplication.page_number));
                    }

                }
            }
        });
        // Paging forward stops at pageSum. When the new page is the last one, the slice ends at
        // the list size instead of page*page_number, because the last page may be partial. For
        // example, 23 records at 10 per page give pages 0-10, 10-20 and 20-23.
        mIvNextPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》" + page);
                if (pageSum == 1) {
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                } else if (page == pageSum) {
                    new ToastUtil(mActivity, 0, "当前数据已经在最后一页").show();
                } else {
                    page++;
                    if (page >= pageSum) {
                        if (mMeasureUaAdapter != null) {
                            mMeasureUaAdapter.clearData();
                            mMeasureUaAdapter.setBeans(mResidentHealthExamData.subList((pageSum - 1) * MApplication.page_number, mResidentHealthExamData.size()));
                        }
                    } else {
                        if (mMeasureUaAdapter != null) {
                            mMeasureUaAdapter.clearData();
                            mMeasureUaAdapter.setBeans(mResidentHealthExamData.subList((page - 1) * MApplication.page_number, page * MApplication.page_number));
                        }
                    }
                }
            }
        });

        // The initial query covers the current week. It runs during construction, which also
        // clears fristSearch.
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();
        getData(startTime, endTime);
    }

    /**
     * The record parameter shadows the field of the same name, so both dialogs act on the single
     * long-pressed record and not on the whole list.
     */
    private void showUpdateDialog(final ResidentHealthExamData mResidentHealthExamData) {
        DataUpdateAndDeleteDialog dialog = new DataUpdateAndDeleteDialog(mActivity);
        dialog.setOnUpdateLisnter(new DataUpdateAndDeleteDialog.OnUpdateLisnter() {
            @Override
            public void OnUpdate(boolean isClick) {
                BleLog.e(TAG, "OnUpdate: 修改");
                UpdateSimpleDataDialog updateDialog = new UpdateSimpleDataDialog(mActivity);
                updateDialog.setData(mResidentHealthExamData);
                // Reloads the active range only when the edit dialog reports a change. getData
                // resets to page 1, so the list returns to the first page.
                updateDialog.setOnUpdateListener(edited -> { if (edited) getData(startTime, endTime); });
                updateDialog.show();
            }
        });
        dialog.setOnDeleteLisnter(new DataUpdateAndDeleteDialog.OnDeleteLisnter() {
            @Override
            public void OnDelete(boolean isClick) {
                BleLog.e(TAG, "OnDelete: 删除");
                // Deletion needs a second confirmation. The left button confirms and runs
                // deleteData, while the right button only closes the dialog.
                final GeneralDialog generalDialog = new GeneralDialog(mActivity);
                generalDialog.setDetail("温馨提示", "您确定删除这条数据吗？", true, "确定", true, "取消");
                generalDialog.setOnLeftLisnter(new GeneralDialog.OnLeftLisnter() {
                    @Override
                    public void OnLeft(boolean isClick) {
                        generalDialog.dismiss();
                        deleteData(mResidentHealthExamData);
                    }
                });
                generalDialog.setOnRightLisnter(new GeneralDialog.OnRightLisnter() {
                    @Override
                    public void OnRight(boolean isClick) {
                        generalDialog.dismiss();
                    }
                });

                generalDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Sends the one record, wrapped in a single-element jsonBeans list, to the delete-by-ids
     * endpoint. A waiting dialog stays up until the reply comes.
     */
    private void deleteData(ResidentHealthExamData mResidentHealthExamData) {
        //展示提示对话框
        final WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在删除数据");
        waittingDialog.show();
        ResidentHealthExamBeans beans = new ResidentHealthExamBeans();
        beans.jsonBeans = new ArrayList<>();
        beans.jsonBeans.add(mResidentHealthExamData);
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.DELETE_RESIDENT_HEALTH_EXAM_DATAS_BY_IDS, beans, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String str, final IBean bean) {
                super.onResult(str, bean);
                // The reply is handled on the UI thread because it dismisses a dialog and may
                // start a requery that touches views. A null bean means the request failed,
                // isSuccess false means the server refused, and only success reloads the current
                // range.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waittingDialog.dismiss();
                        if (null == bean) {
                            new ToastUtil(mActivity, 0, "网络访问失败").show();
                        } else if (!((ResidentHealthExamBeans) bean).isSuccess) {
                            new ToastUtil(mActivity, 0, "数据删除失败").show();
                        } else {
                            getData(startTime, endTime);
                        }
                    }
                });
            }
        });
    }

    //查询数据
    public void getData(final String StartTime, final String EndTime) {
        fristSearch = false;
        // Each call takes a new sequence number, so a reply that arrives after a newer query has
        // started can be recognised and dropped.
        final int querySeq = ++mQuerySeq;
        //展示提示对话框
        final WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询尿酸数据");
        waittingDialog.show();
        // Before the request is sent, the charts, list data, counters, page index and adapter rows
        // are all reset. Stale rows cannot then mix with the new result, and after a failure or
        // empty result the view shows nothing old.
        lineChart.clear();
        mPiechart.clear();

        if (mResidentHealthExamData == null) {
            mResidentHealthExamData = new ArrayList<>();
        } else {
            mResidentHealthExamData.clear();
        }
        Low_Num = 0;
        Normal_Num = 0;
        High_Num = 0;
        page = 1;
        if (mMeasureUaAdapter != null) mMeasureUaAdapter.clearData();
        // The paging arrows stay hidden unless the result turns out to be non-empty.
        mIvPreviousPage.setVisibility(View.GONE);
        mIvNextPage.setVisibility(View.GONE);

        SearchResidentExamDataBean searchBean = new SearchResidentExamDataBean();
        searchBean.startTime = StartTime;
        searchBean.endTime = EndTime;
        searchBean.itemCodes = new ArrayList<>();
        // The query is tied to the globally selected resident and asks for one item code only. A
        // null GlobalObjects.mMeasureResidentInfo here would throw before any request is sent.
        searchBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        searchBean.itemCodes.add("UA_MMOLL");

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, searchBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String str, final IBean bean) {
                super.onResult(str, bean);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The waiting dialog is dismissed even for an outdated reply, since each
                        // call shows its own dialog.
                        waittingDialog.dismiss();
                        // Only the reply to the latest query is applied.
                        if (querySeq != mQuerySeq) return;
                        mListview.setVisibility(GONE);
                        CivView.setVisibility(GONE);//默认背景图片不展示
                        CivViewT.setVisibility(GONE);//默认背景图片不展示
                        CivViewF.setVisibility(GONE);//默认背景图片不展示

                        // Network failure, server failure, a null result and an empty result each
                        // end the same way: a message dialog, plus that message on all three
                        // no-data images. The list stays hidden in every one of these cases.
                        if (null == bean) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                            CivView.setVisibility(VISIBLE);//展示显示没有数据标志的图片
                            CivViewT.setVisibility(VISIBLE);//展示显示没有数据标志的图片
                            CivViewF.setVisibility(VISIBLE);//展示显示没有数据标志的图片
                            CivView.setText("访问网络失败");
                            CivViewT.setText("访问网络失败");
                            CivViewF.setText("访问网络失败");
                        } else {
                            final SearchResidentExamDataBean searchBean =
                                    (SearchResidentExamDataBean) bean;
                            if (!searchBean.isSuccess) {
                                mShowDialog.setText("查询失败");
                                mShowDialog.show();
                                CivView.setVisibility(VISIBLE);//展示显示没有数据标志的图片
                                CivViewT.setVisibility(VISIBLE);//展示显示没有数据标志的图片
                                CivViewF.setVisibility(VISIBLE);//展示显示没有数据标志的图片
                                CivView.setText("查询失败");
                                CivViewT.setText("查询失败");
                                CivViewF.setText("查询失败");
                            } else {
                                if (searchBean.resultBean == null) {
                                    mShowDialog.setText("未查询到数据");
                                    mShowDialog.show();
                                    CivView.setVisibility(VISIBLE);//展示显示没有数据标志的图片
                                    CivViewT.setVisibility(VISIBLE);//展示显示没有数据标志的图片
                                    CivViewF.setVisibility(VISIBLE);//展示显示没有数据标志的图片
                                    CivView.setText("未查询到数据");
                                    CivViewT.setText("未查询到数据");
                                    CivViewF.setText("未查询到数据");
                                } else if (searchBean.resultBean.size() <= 0) {
                                    mShowDialog.setText("未查询到数据");
                                    mShowDialog.show();
                                    CivView.setVisibility(VISIBLE);//展示显示没有数据标志的图片
                                    CivViewT.setVisibility(VISIBLE);//展示显示没有数据标志的图片
                                    CivViewF.setVisibility(VISIBLE);//展示显示没有数据标志的图片
                                    CivView.setText("未查询到数据");
                                    CivViewT.setText("未查询到数据");
                                    CivViewF.setText("未查询到数据");
                                } else {
                                    mIvPreviousPage.setVisibility(View.VISIBLE);
                                    mIvNextPage.setVisibility(View.VISIBLE);

                                    // Each record is added to the shared list and becomes one
                                    // point of the line chart, paired with its createTime.
                                    List<IncomeBean> list = new ArrayList<>();
                                    for (int i = 0; i < searchBean.resultBean.size(); i++) {
                                        mResidentHealthExamData.add(searchBean.resultBean.get(i));

                                        double income;
                                        try {
                                            // A value that cannot be parsed as a double is not
                                            // skipped; it is plotted as 0 so that the points keep
                                            // one-to-one order with the records.
                                            income = Double.valueOf(searchBean.resultBean.get(i).value);
                                            list.add(new IncomeBean(income, searchBean.resultBean.get(i).createTime));
                                        } catch (Exception e) {
                                            list.add(new IncomeBean(0, searchBean.resultBean.get(i).createTime));
                                        }

                                        //对测量数据进行判断 是否正常
                                        if (DataResultUtil.LOW_CODE.equals(searchBean.resultBean.get(i).descValue)) {
                                            Low_Num++;
                                        } else if (DataResultUtil.HIGH_CODE.equals(searchBean.resultBean.get(i).descValue)) {
                                            High_Num++;
                                        } else {
                                            Normal_Num++;
                                        }
                                    }

                                    // The pie chart uses the counts of all records returned, not
                                    // just the ones on the visible page.
                                    setPieChat(Low_Num, Normal_Num, High_Num);

                                    setLineChart(list, getResources().getString(R.string.UA) + getResources().getString(R.string.UA_unit), getResources()
                                            .getColor(R.color.jkjc_dialog_txt_blue));

                                    // Ceiling division of the record count by page_number. For
                                    // example, 23 records at 10 per page give 2 full pages plus 1
                                    // for the remainder of 3, so 3 pages.
                                    pageSum = mResidentHealthExamData.size() / MApplication.page_number + (mResidentHealthExamData.size() % MApplication.page_number > 0 ? 1 : 0);
                                    // The adapter is created once and reused across queries; its
                                    // rows are replaced through setBeans.
                                    if (mMeasureUaAdapter == null) mMeasureUaAdapter = new MeasureUaAdapter(mActivity);

                                    // A single page shows the whole list with no arrows. Otherwise
                                    // page, reset to 1 earlier in getData, selects which slice is
                                    // shown first.
                                    if (pageSum == 1) {
                                        mMeasureUaAdapter.setBeans(mResidentHealthExamData);
                                        page = 1;
                                        mIvPreviousPage.setVisibility(View.GONE);
                                        mIvNextPage.setVisibility(View.GONE);
                                    } else {
                                        // When page is at or past the last page, the final partial
                                        // slice is shown, ending at the list size, and page is
                                        // then decremented.
                                        if (page >= pageSum) {
                                            mMeasureUaAdapter.setBeans(mResidentHealthExamData.subList((pageSum - 1) * MApplication.page_number, mResidentHealthExamData.size()));
                                            page--;
                                        } else {
                                            mMeasureUaAdapter.setBeans(mResidentHealthExamData.subList((page - 1) * MApplication.page_number, page * MApplication.page_number));
                                        }
                                    }

                                    // The adapter is set on the list again after every successful
                                    // query, including when it was already attached.
                                    mListview.setAdapter(mMeasureUaAdapter);

                                    mListview.setVisibility(VISIBLE);
                                    CivView.setVisibility(GONE);//默认背景图片不展示
                                    CivViewT.setVisibility(GONE);//默认背景图片不展示
                                    CivViewF.setVisibility(GONE);//默认背景图片不展示
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    //设置趋势图表
    public void setLineChart(List<IncomeBean> list, String title, int color) {
        // Re-running initChart before setting data re-applies the chart's base settings. The fill
        // drawable and marker are then attached to the chart that carries the new data.
        lineChart = MPAndroidUtil.initChart(mActivity, lineChart);
        LineData lineData = MPAndroidUtil.showLineChart(list, title, color);
        lineChart.setData(lineData);
        if (list.size() > 0) {
        }
        Drawable drawable = getResources().getDrawable(R.drawable.fade_blue);
        MPAndroidUtil.setChartFillDrawable(drawable, lineChart);
        MPAndroidUtil.setMarkerView1(lineChart);
    }


    /**
     * Queries again when attached only if fristSearch is still true or the selected resident's id
     * differs from the previously measured resident's id. Either way it reuses the current range.
     * Both global resident objects must be non-null here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fristSearch) {
            getData(startTime, endTime);
        } else {
            if (!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)) {
                getData(startTime, endTime);
            }
        }
    }

    //设置分布图表
    public void setPieChat(int Low_Num, int Normal_Num, int High_Num) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        entries.add(new PieEntry(Low_Num, "偏低", getResources().getDrawable(R.drawable.scan)));
        entries.add(new PieEntry(Normal_Num, "正常", getResources().getDrawable(R.drawable.scan)));
        entries.add(new PieEntry(High_Num, "偏高", getResources().getDrawable(R.drawable.scan)));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        // A 3-pixel gap separates slices, and a touched slice moves out by 5. The icons are
        // switched off, so their drawable and offset are set but not drawn.
        dataSet.setSliceSpace(3f);

        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        //设置饼状Item区块的颜色
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(mActivity.getResources().getColor(R.color.data_low));
        colors.add(mActivity.getResources().getColor(R.color.data_normal));
        colors.add(mActivity.getResources().getColor(R.color.data_hight));
        dataSet.setColors(colors);

        PieData pieData = new PieData(dataSet);
        // PercentFormatter bound to the chart shows each slice as its share of the total. For
        // example, counts 2, 5 and 3 read as 20%, 50% and 30%.
        pieData.setValueFormatter(new PercentFormatter(mPiechart));
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.BLACK);
        mPiechart.setData(pieData);
        // Clears any highlighted slice left from the previous data before the redraw.
        mPiechart.highlightValues(null);
        mPiechart.invalidate();
    }
}
