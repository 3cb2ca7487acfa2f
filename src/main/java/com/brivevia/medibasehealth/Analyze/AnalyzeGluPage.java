/*
 * Shows one resident's blood glucose history for a date range: a line chart, a pie chart of low,
 * normal and high results, and a paged list. getData posts a search for fasting and two-hour
 * post-meal glucose items. On the UI thread, the reply fills mResidentHealthExamData, the six
 * category counters and residentDoubleBean. setLineChart and setPieChat then draw whichever series
 * the radio group has selected, and the adapter receives one page of the list. Week, month, edit
 * and delete actions, and attaching the view, all end by calling getData again with the stored
 * startTime and endTime.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.brivevia.medibasehealth.Measure.GLU.MeasureGluAdapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.IncomeBean;
import com.brivevia.medibasehealth.bean.ResidentDoubleBean;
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
 * 描述： 分析Glu页面
 */
public class AnalyzeGluPage extends BasePage {
    private static final String TAG = "AnalyzeGluPage";
    private RadioButton mRb1;
    private RadioButton mRb2;
    private RadioGroup mRgType;


    private LineChart lineChart;
    private PieChart mPiechart;
    private TextView mTxtResult;
    private MyScrollView mMyScrollView;
    private MyListView mListview;
    private TextView mTxtHistoryResult;
    MeasureGluAdapter mMeasureGluAdapter;
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;
    private CheckBox mCbSelectByWeek;
    private LinearLayout mLlSelectData;
    private TextView mTxtData;
    //饼图中最终的数值（正常、偏低、偏高）空腹
    int KongFu_Low_Num = 0;
    int KongFu_Normal_Num = 0;
    int KongFu_High_Num = 0;
    //饼图中最终的数值（正常、偏低、偏高）餐后
    int CanHou_Low_Num = 0;
    /**
     * Filled the same way as the fasting counters, but from post-meal records. setPieChat reads
     * them when the second radio button is checked.
     */
    int CanHou_Normal_Num = 0;
    int CanHou_High_Num = 0;
    /**
     * list1 holds fasting points and list2 holds post-meal points as value/createTime pairs. A
     * successful getData reply replaces the whole object, and the radio listener redraws from it
     * without querying again.
     */
    ResidentDoubleBean residentDoubleBean = new ResidentDoubleBean();
    /**
     * All records from the last successful reply, in server order, including any item code the
     * charts ignore. The list adapter only ever receives subList views of it, page_number records
     * at a time.
     */
    List<ResidentHealthExamData> mResidentHealthExamData;
    /**
     * Number of list pages, computed as a rounded-up division in getData. A page count of 1 hides
     * both page arrows and stops the page buttons early.
     */
    int pageSum = 1;//当前总数
    /**
     * The current page, counted from 1. Page k shows records from (k-1)*page_number up to, but not
     * including, k*page_number.
     */
    int page = 1;//当前页面
    /**
     * getData sets this to false on its first line, and the constructor already calls getData.
     * onAttachedToWindow therefore normally takes the branch that compares resident ids.
     */
    public boolean fristSearch = true;//第一次查询
    /**
     * Range bounds passed to the search. They are set to the current week at construction,
     * replaced by the month picker or the week checkbox, and reused by every refresh after an
     * edit, delete or attach.
     */
    String startTime;
    String endTime;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    CustomImageView CivView;
    CustomImageView CivViewT;
    CustomImageView CivViewF;
    MainActivity mActivity;
    ShowDialog mShowDialog;

    /**
     * The context must be a MainActivity, because initView casts it and uses it to inflate views,
     * show dialogs and post to the UI thread.
     */
    public AnalyzeGluPage(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Binds the views, installs every listener, sets up the charts, then starts the first query
     * for the current week. The listeners are installed before that query so its reply finds them
     * in place.
     */
    private void initView(Context context) {
        // The cast fails with ClassCastException when the page is built from any other Context.
        mActivity = (MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.glu_fragment, this, true);
        mRgType = (RadioGroup) findViewById(R.id.rg_type);
        mRb1 = (RadioButton) findViewById(R.id.rb1);
        mRb2 = (RadioButton) findViewById(R.id.rb2);

        mCbSelectByWeek = (CheckBox) findViewById(R.id.cb_select_by_week);
        mLlSelectData = (LinearLayout) findViewById(R.id.ll_select_data);
        mTxtData = (TextView) findViewById(R.id.txt_data);

        mPiechart = (PieChart) findViewById(R.id.piechart);
        mTxtResult = (TextView) findViewById(R.id.txt_result);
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
        // The list and the scroll view get references to each other so that the nested list can
        // scroll inside the outer scroll view.
        mListview.setScrollview(mMyScrollView);
        mMyScrollView.setListView(mListview);
        // While a finger is down or moving on the list, the scroll view is told not to intercept,
        // so the list itself scrolls. ACTION_UP lifts that block again. Returning false lets the
        // list still handle the event normally.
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
        // A long press opens the edit/delete menu for the record at that position in the adapter's
        // current page. Returning false leaves the long press unconsumed.
        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showUpdateDialog(mMeasureGluAdapter.getItem(position));
                return false;
            }
        });
        // The fasting series is selected before the change listener is installed, so this call
        // does not trigger a redraw.
        mRb1.setChecked(true);

        //监听饼图中RadioButton切换数据
        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Redraws both charts from the counters and lists of the last successful reply without
            // a new network call. The pie chart receives the checked id, and the line chart
            // receives the matching list, title and colour.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setPieChat(checkedId);
                switch (checkedId) {
                    case R.id.rb1:
                        setLineChart(residentDoubleBean.list1, mActivity.getResources().getString(R.string.fasting_blood_glucose) + mActivity.getResources().getString(R.string.fasting_blood_glucose_unit), mActivity.getResources().getColor(R.color.jkjc_dialog_txt_blue));
                        break;
                    case R.id.rb2:
                        setLineChart(residentDoubleBean.list2, mActivity.getResources().getString(R.string.hour_post_meal_blood_glucose) + mActivity.getResources().getString(R.string.hour_post_meal_blood_glucose_unit), mActivity.getResources().getColor(R.color.text_orange));
                        break;
                }
            }
        });
        mShowDialog = new ShowDialog(mActivity);
        // Both chart helpers return the chart they configure, and that return value is stored back
        // into the field.
        mPiechart = MPAndroidUtil.setPieChart(mActivity, mPiechart);
        lineChart = MPAndroidUtil.initChart(mActivity, lineChart);
        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        // Week mode starts checked and disabled, matching the week range loaded below. It only
        // becomes clickable after a month has been picked.
        mCbSelectByWeek.setChecked(true);
        mCbSelectByWeek.setEnabled(false);
        // Only a change to checked does anything. The setChecked(false) in the month picker
        // therefore fires this listener without starting a query.
        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Going back to week mode restores the current-week range and label, queries
                // again, then disables the box until another month is chosen.
                if (isChecked) {
                    mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
                    startTime = DateTimeUtil.getTimesWeekmorning();
                    endTime = DateTimeUtil.getTimesWeeknight();
                    getData(startTime, endTime);
                    mCbSelectByWeek.setEnabled(false);
                }
            }
        });

        // Opens a year-month picker seeded with the label's current text. The picked month becomes
        // the query range.
        mLlSelectData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //时间选择器
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, int position) {
                        // Picking a month leaves week mode: the checkbox is enabled so the user
                        // can return to the week view by checking it.
                        mCbSelectByWeek.setEnabled(true);
                        mCbSelectByWeek.setChecked(false);
                        // The date is formatted as yyyy-MM, then split and joined back with a
                        // dash, so the label ends up with the same yyyy-MM text.
                        String time = new SimpleDateFormat("yyyy-MM").format(date);
                        String[] times = time.split("-");
                        mTxtData.setText(times[0] + "-" + times[1]);
                        // Month bounds are derived from the label text just set. The label and the
                        // queried range therefore always describe the same month.
                        startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());
                        endTime = DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());
                        getData(startTime, endTime);
                    }
                }, false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });

        // Moves back one page. A single page or page 1 only shows a toast. Any earlier page is
        // always full, so page*page_number never runs past the list size.
        mIvPreviousPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》" + page);
                // This check comes first, so with one page the single-page toast is shown instead
                // of the first-page one.
                if (pageSum == 1) {
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                    return;
                }
                if (page == 1) {
                    new ToastUtil(mActivity, 0, "当前数据已经在第一页").show();
                    return;
                }
                page--;
                BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》" + "page--之后" + page);
                if (mMeasureGluAdapter != null) {
                    mMeasureGluAdapter.clearData();
                    // The adapter is cleared and then given a view into the full result list, not
                    // a copy.
                    mMeasureGluAdapter.setBeans(mResidentHealthExamData.subList((page - 1) * MApplication.page_number, page * MApplication.page_number));
                }
            }
        });

        // Moves forward one page and stops with a toast on a single page or on the last page.
        mIvNextPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》" + page);
                if (pageSum == 1) {
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                    return;
                }
                if (page == pageSum) {
                    new ToastUtil(mActivity, 0, "当前数据已经在最后一页").show();
                    return;
                }
                page++;
                // The last page may be short, so it is cut off at the list size. For example, 23
                // records with a page size of 10 give pageSum 3, and page 3 shows records 20 to 22
                // instead of asking subList for 20 to 30, which would throw.
                if (page >= pageSum) {
                    if (mMeasureGluAdapter != null) {
                        mMeasureGluAdapter.clearData();
                        mMeasureGluAdapter.setBeans(mResidentHealthExamData.subList((pageSum - 1) * MApplication.page_number, mResidentHealthExamData.size()));
                    }
                } else {
                    if (mMeasureGluAdapter != null) {
                        mMeasureGluAdapter.clearData();
                        mMeasureGluAdapter.setBeans(mResidentHealthExamData.subList((page - 1) * MApplication.page_number, page * MApplication.page_number));
                    }
                }
            }
        });
        // The first load covers the current week, matching the checked week box and the year-month
        // label set above.
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();
        getData(startTime, endTime);
    }


    /**
     * 长按数据，修改删除数据
     */
    private void showUpdateDialog(final ResidentHealthExamData mResidentHealthExamData) {
        // Builds a two-action menu for one record. Editing and confirmed deletion both end in a
        // fresh getData, so the charts, counters and pages are rebuilt from the server.
        final DataUpdateAndDeleteDialog mDataUpdateAndDeleteDialog = new DataUpdateAndDeleteDialog(mActivity);
        mDataUpdateAndDeleteDialog.setOnUpdateLisnter(new DataUpdateAndDeleteDialog.OnUpdateLisnter() {
            @Override
            public void OnUpdate(boolean isUpdate) {
                BleLog.e(TAG, "OnUpdate: 修改");
                UpdateSimpleDataDialog updateDialog = new UpdateSimpleDataDialog(mActivity);
                updateDialog.setData(mResidentHealthExamData);
                // The list is only queried again when the edit dialog reports that the record was
                // changed.
                updateDialog.setOnUpdateListener(edited -> { if (edited) getData(startTime, endTime); });
                updateDialog.show();
            }
        });
        mDataUpdateAndDeleteDialog.setOnDeleteLisnter(new DataUpdateAndDeleteDialog.OnDeleteLisnter() {
            @Override
            public void OnDelete(boolean isDelete) {
                BleLog.e(TAG, "OnDelete: 删除");
                final GeneralDialog mGeneralDialog = new GeneralDialog(mActivity);
                mGeneralDialog.setDetail("温馨提示", "您确定删除这条数据吗？", true, "确定", true, "取消");
                // The left button is the confirm action: it closes the prompt and sends the delete
                // request. The right button only closes the prompt.
                mGeneralDialog.setOnLeftLisnter(new GeneralDialog.OnLeftLisnter() {
                    @Override
                    public void OnLeft(boolean isLeft) {
                        mGeneralDialog.dismiss();
                        deleteData(mResidentHealthExamData);
                    }
                });
                mGeneralDialog.setOnRightLisnter(new GeneralDialog.OnRightLisnter() {
                    @Override
                    public void OnRight(boolean isRight) {
                        mGeneralDialog.dismiss();
                    }
                });
                mGeneralDialog.show();
            }
        });
        mDataUpdateAndDeleteDialog.show();
    }

    /**
     * 删除数据
     */
    private void deleteData(ResidentHealthExamData mResidentHealthExamData) {
        // The waiting dialog stays up until the reply arrives, and it is dismissed on every
        // outcome before the result is checked.
        final WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在删除数据");
        waittingDialog.show();
        ResidentHealthExamBeans mResidentHealthExamBeans = new ResidentHealthExamBeans();
        // The record is sent as the single element of jsonBeans, so the endpoint receives a list
        // of one.
        mResidentHealthExamBeans.jsonBeans = new ArrayList<>();
        mResidentHealthExamBeans.jsonBeans.add(mResidentHealthExamData);
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.DELETE_RESIDENT_HEALTH_EXAM_DATAS_BY_IDS, mResidentHealthExamBeans, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, final IBean bean) {
                super.onResult(result, bean);
                // The reply callback moves onto the UI thread before it touches the dialog or
                // shows toasts.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waittingDialog.dismiss();
                        // A null bean means the request itself failed. A bean with isSuccess false
                        // means the server refused. In both cases the list stays as it is.
                        if (bean == null) {
                            new ToastUtil(mActivity, 0, "网络访问失败").show();
                            return;
                        }
                        if (!((ResidentHealthExamBeans) bean).isSuccess) {
                            new ToastUtil(mActivity, 0, "数据删除失败").show();
                            return;
                        }
                        // After a successful delete, the same range is queried again, so the
                        // removed record leaves the list, the charts and the counts together.
                        getData(startTime, endTime);
                    }
                });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After construction fristSearch is already false, so a re-query happens only when the
        // resident being measured differs from the previous one.
        if (fristSearch) {
            getData(startTime, endTime);
        } else {
            if (!(GlobalObjects.mMeasureResidentInfo.residentId).equals(GlobalObjects.mOldMeasureResidentInfo.residentId)) {
                getData(startTime, endTime);
            }
        }
    }

    /**
     * Resets all displayed state first, then posts the search. Everything from the reply is
     * applied on the UI thread: the error placeholders, the counters, the chart lists, both charts
     * and the first list page.
     */
    public void getData(String startTime, String endTime) {
        fristSearch = false;
        // Each call takes a new sequence number. The reply handler compares it with mQuerySeq, so
        // an older reply that arrives after a newer query is dropped.
        final int querySeq = ++mQuerySeq;
        final WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询血糖数据");
        waittingDialog.show();
        // Charts, advice text, records, counters and the page index are cleared before the
        // request. If it fails, nothing from the previous range stays on screen except
        // residentDoubleBean.
        lineChart.clear();
        mPiechart.clear();
        mTxtResult.setText("");
        if (mResidentHealthExamData == null) {
            mResidentHealthExamData = new ArrayList<>();
        } else {
            mResidentHealthExamData.clear();
        }
        KongFu_Low_Num = 0;
        KongFu_Normal_Num = 0;
        KongFu_High_Num = 0;
        CanHou_Low_Num = 0;
        CanHou_Normal_Num = 0;
        CanHou_High_Num = 0;
        // The page resets to 1 and both arrows are hidden. They only reappear in the reply once at
        // least one record has arrived.
        page = 1;
        if (mMeasureGluAdapter != null) {
            mMeasureGluAdapter.clearData();
        }
        mIvPreviousPage.setVisibility(GONE);
        mIvNextPage.setVisibility(GONE);

        SearchResidentExamDataBean mSearchResidentExamDataBean = new SearchResidentExamDataBean();
        mSearchResidentExamDataBean.startTime = startTime;
        mSearchResidentExamDataBean.endTime = endTime;
        mSearchResidentExamDataBean.itemCodes = new ArrayList<>();
        // The search covers the currently measured resident and only the fasting and two-hour
        // post-meal glucose codes added below.
        mSearchResidentExamDataBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        //添加设备项目CODE
        mSearchResidentExamDataBean.itemCodes.add("FPG_GLU_MMOLL");
        mSearchResidentExamDataBean.itemCodes.add("P2HPG_GLU_MMOLL");
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, mSearchResidentExamDataBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, final IBean bean) {
                super.onResult(result, bean);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the sequence check, so a reply that is
                        // dropped still removes its own waiting dialog.
                        waittingDialog.dismiss();
                        // Only the reply to the latest query is applied.
                        if (querySeq != mQuerySeq) return;
                        // The list and the three placeholders are hidden first. Each failure
                        // branch then makes only the placeholders visible with its message, and
                        // the success path shows the list.
                        mListview.setVisibility(GONE);
                        CivView.setVisibility(GONE);
                        CivViewT.setVisibility(GONE);
                        CivViewF.setVisibility(GONE);
                        // Failures are handled in four checks: no bean (network failure),
                        // isSuccess false (query failure), a null result list, and an empty result
                        // list. The last two both show "no data found".
                        if (bean == null) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                            CivView.setVisibility(VISIBLE);
                            CivViewT.setVisibility(VISIBLE);
                            CivViewF.setVisibility(VISIBLE);
                            CivView.setText("访问网络失败");
                            CivViewT.setText("访问网络失败");
                            CivViewF.setText("访问网络失败");
                            return;
                        }
                        SearchResidentExamDataBean mSearchResidentExamDataBean = (SearchResidentExamDataBean) bean;
                        if (!mSearchResidentExamDataBean.isSuccess) {
                            mShowDialog.setText("查询失败");
                            mShowDialog.show();
                            CivView.setVisibility(VISIBLE);
                            CivViewT.setVisibility(VISIBLE);
                            CivViewF.setVisibility(VISIBLE);
                            CivView.setText("查询失败");
                            CivViewT.setText("查询失败");
                            CivViewF.setText("查询失败");
                            return;
                        }
                        // The chart lists are replaced only after the reply has passed the success
                        // check.
                        residentDoubleBean = new ResidentDoubleBean();
                        residentDoubleBean.list1 = new ArrayList<>();
                        residentDoubleBean.list2 = new ArrayList<>();
                        if (mSearchResidentExamDataBean.resultBean == null) {
                            mShowDialog.setText("未查询到数据");
                            mShowDialog.show();
                            CivView.setVisibility(VISIBLE);
                            CivViewT.setVisibility(VISIBLE);
                            CivViewF.setVisibility(VISIBLE);
                            CivView.setText("未查询到数据");
                            CivViewT.setText("未查询到数据");
                            CivViewF.setText("未查询到数据");
                            return;
                        }
                        if (mSearchResidentExamDataBean.resultBean.size() <= 0) {
                            mShowDialog.setText("未查询到数据");
                            mShowDialog.show();
                            CivView.setVisibility(VISIBLE);
                            CivViewT.setVisibility(VISIBLE);
                            CivViewF.setVisibility(VISIBLE);
                            CivView.setText("未查询到数据");
                            CivViewT.setText("未查询到数据");
                            CivViewF.setText("未查询到数据");
                            return;
                        } else {
                            // The arrows are shown here and hidden again below if the results fit
                            // on one page.
                            mIvPreviousPage.setVisibility(VISIBLE);
                            mIvNextPage.setVisibility(VISIBLE);
                        }
                        // Every record joins the paged list. Only the two glucose codes are sorted
                        // into counters and chart points, and any other code is listed without
                        // being charted.
                        for (int i = 0; i < mSearchResidentExamDataBean.resultBean.size(); i++) {
                            mResidentHealthExamData.add(mSearchResidentExamDataBean.resultBean.get(i));
                            // The category comes from descValue. Anything that is not LOW_CODE or
                            // HIGH_CODE, including null, counts as normal.
                            if ("FPG_GLU_MMOLL".equals(mSearchResidentExamDataBean.resultBean.get(i).itemCode)) {//空腹血糖
                                if (DataResultUtil.LOW_CODE.equals(mSearchResidentExamDataBean.resultBean.get(i).descValue)) {
                                    KongFu_Low_Num++;
                                } else if (DataResultUtil.HIGH_CODE.equals(mSearchResidentExamDataBean.resultBean.get(i).descValue)) {
                                    KongFu_High_Num++;
                                } else {
                                    KongFu_Normal_Num++;
                                }
                                // A value that Double.valueOf cannot parse, or a null value, is
                                // plotted as 0 at the record's createTime. This keeps one point
                                // per record.
                                try {
                                    residentDoubleBean.list1.add(new IncomeBean(Double.valueOf(mSearchResidentExamDataBean.resultBean.get(i).value), mSearchResidentExamDataBean.resultBean.get(i).createTime));
                                } catch (Exception e) {
                                    residentDoubleBean.list1.add(new IncomeBean(0, mSearchResidentExamDataBean.resultBean.get(i).createTime));
                                }
                            } else if ("P2HPG_GLU_MMOLL".equals(mSearchResidentExamDataBean.resultBean.get(i).itemCode)) {//餐后血糖
                                if (DataResultUtil.LOW_CODE.equals(mSearchResidentExamDataBean.resultBean.get(i).descValue)) {
                                    CanHou_Low_Num++;
                                } else if (DataResultUtil.HIGH_CODE.equals(mSearchResidentExamDataBean.resultBean.get(i).descValue)) {
                                    CanHou_High_Num++;
                                } else {
                                    CanHou_Normal_Num++;
                                }
                                try {
                                    residentDoubleBean.list2.add(new IncomeBean(Double.valueOf(mSearchResidentExamDataBean.resultBean.get(i).value), mSearchResidentExamDataBean.resultBean.get(i).createTime));
                                } catch (Exception e) {
                                    residentDoubleBean.list2.add(new IncomeBean(0, mSearchResidentExamDataBean.resultBean.get(i).createTime));
                                }
                            }
                        }
                        // The line chart follows the radio button that is checked when the reply
                        // arrives. The pie chart is given that button's id.
                        if (mRb1.isChecked()) {
                            setLineChart(residentDoubleBean.list1, mActivity.getResources().getString(R.string.fasting_blood_glucose) + mActivity.getResources().getString(R.string.fasting_blood_glucose_unit), mActivity.getResources().getColor(R.color.jkjc_dialog_txt_blue));
                        } else {
                            setLineChart(residentDoubleBean.list2, mActivity.getResources().getString(R.string.hour_post_meal_blood_glucose) + mActivity.getResources().getString(R.string.hour_post_meal_blood_glucose_unit), mActivity.getResources().getColor(R.color.text_orange));
                        }
                        //设置饼图
                        setPieChat(mRgType.getCheckedRadioButtonId());

                        // Ceiling division: for example, 23 records with a page size of 10 give 2
                        // + 1 = 3 pages, and exactly 20 records give 2.
                        pageSum = mResidentHealthExamData.size() / MApplication.page_number + (mResidentHealthExamData.size() % MApplication.page_number > 0 ? 1 : 0);
                        BleLog.e(TAG, "run: " + pageSum);
                        // The adapter is created once and reused by later queries. Each query only
                        // replaces its beans.
                        if (mMeasureGluAdapter == null) {
                            mMeasureGluAdapter = new MeasureGluAdapter(mActivity);
                        }
                        // With one page the whole list is shown and both arrows are hidden again,
                        // since there is nowhere to move.
                        if (pageSum == 1) {
                            mMeasureGluAdapter.setBeans(mResidentHealthExamData);
                            page = 1;
                            mIvPreviousPage.setVisibility(GONE);
                            mIvNextPage.setVisibility(GONE);
                        } else {
                            // page was reset to 1 before the request. With pageSum of at least 2
                            // this usually shows records 0 to page_number-1. The first branch
                            // covers a page that is at or past the last page.
                            if (page >= pageSum) {
                                mMeasureGluAdapter.setBeans(mResidentHealthExamData.subList((pageSum - 1) * MApplication.page_number, mResidentHealthExamData.size()));
                                page -= 1;
                            } else {
                                mMeasureGluAdapter.setBeans(mResidentHealthExamData.subList((page - 1) * MApplication.page_number, page * MApplication.page_number));
                            }
                        }
                        // The adapter is set again after its beans change, and then the list
                        // replaces the placeholders.
                        mListview.setAdapter(mMeasureGluAdapter);
                        mListview.setVisibility(VISIBLE);
                        CivView.setVisibility(GONE);
                        CivViewT.setVisibility(GONE);
                        CivViewF.setVisibility(GONE);
                    }
                });
            }
        });
    }

    /**
     * 设置折线图
     */
    public void setLineChart(List<IncomeBean> list, String title, int color) {
        // The chart is reconfigured and cleared on every call. An empty list therefore leaves a
        // blank chart, not the previous series.
        lineChart = MPAndroidUtil.initChart(mActivity, lineChart);
        lineChart.clear();
        if (list.size() <= 0) {
            return;
        }
        LineData data = MPAndroidUtil.showLineChart(list, title, color);
        lineChart.setData(data);
        // The same fade_blue fill is used for both series, whatever colour is passed in.
        Drawable drawableBlue = getResources().getDrawable(R.drawable.fade_blue);
        MPAndroidUtil.setChartFillDrawable(drawableBlue, lineChart);
        MPAndroidUtil.setMarkerView1(lineChart);
    }

    /**
     * 设置饼图
     */
    public void setPieChat(int position) {
        // position is a radio button id. rb1 reads the fasting counters, rb2 the post-meal
        // counters, and any other id draws three zero slices with no advice text.
        mPiechart.clear();
        mTxtResult.setText("");
        ArrayList<PieEntry> values = new ArrayList<>();
        switch (position) {
            case R.id.rb1:
                values = new ArrayList<>();
                // With no records for this series, the method returns after clearing, leaving an
                // empty pie and an empty advice line. The percentage below is therefore never
                // divided by zero.
                if (KongFu_Low_Num + KongFu_Normal_Num + KongFu_High_Num == 0) {
                    return;
                }
                values.add(new PieEntry(KongFu_Low_Num, "偏低", getResources().getDrawable(R.drawable.scan)));
                values.add(new PieEntry(KongFu_Normal_Num, "正常", getResources().getDrawable(R.drawable.scan)));
                values.add(new PieEntry(KongFu_High_Num, "偏高", getResources().getDrawable(R.drawable.scan)));
                try {
                    // The normal share is given as a percentage. For example, 8 normal out of 10
                    // gives 80, below the 90 threshold, so the exercise-and-diet advice is shown.
                    // 9 or more out of 10 shows the keep-it-up message.
                    float i = KongFu_Normal_Num * 100f / (KongFu_Low_Num + KongFu_Normal_Num + KongFu_High_Num);
                    if (i < 90) {
                        mTxtResult.setText("坚持身体常锻炼，用药饮食应得当。");
                    } else {
                        mTxtResult.setText("请继续保持，做好定期检测。");
                    }
                } catch (Exception e) {
                    mTxtResult.setText("坚持身体常锻炼，用药饮食应得当。");
                }
                break;
            case R.id.rb2:
                values = new ArrayList<>();
                if (CanHou_Low_Num + CanHou_Normal_Num + CanHou_High_Num == 0) {
                    return;
                }
                values.add(new PieEntry(CanHou_Low_Num, "偏低", getResources().getDrawable(R.drawable.scan)));
                values.add(new PieEntry(CanHou_Normal_Num, "正常", getResources().getDrawable(R.drawable.scan)));
                values.add(new PieEntry(CanHou_High_Num, "偏高", getResources().getDrawable(R.drawable.scan)));
                try {
                    // Same rule as the fasting branch, applied to the post-meal counters.
                    float i = CanHou_Normal_Num * 100f / (CanHou_Low_Num + CanHou_Normal_Num + CanHou_High_Num);
                    if (i < 90) {
                        mTxtResult.setText("坚持身体常锻炼，用药饮食应得当。");
                    } else {
                        mTxtResult.setText("请继续保持，做好定期检测。");
                    }
                } catch (Exception e) {
                    mTxtResult.setText("坚持身体常锻炼，用药饮食应得当。");
                }
                break;
            // Reached when the id matches neither radio button. The three zero slices keep the
            // data set the same shape as the other branches.
            default:

                values.add(new PieEntry(0, "偏低", getResources().getDrawable(R.drawable.scan)));
                values.add(new PieEntry(0, "正常", getResources().getDrawable(R.drawable.scan)));
                values.add(new PieEntry(0, "偏高", getResources().getDrawable(R.drawable.scan)));
                mTxtResult.setText("");
        }
        PieDataSet pieDataSet = new PieDataSet(values, "");
        pieDataSet.setDrawIcons(false);
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setIconsOffset(new MPPointF(0, 40));
        pieDataSet.setSelectionShift(5f);
        // The colours are added in low, normal, high order, which matches the order of the
        // entries, so each slice gets its category colour.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(mActivity.getResources().getColor(R.color.data_low));
        colors.add(mActivity.getResources().getColor(R.color.data_normal));
        colors.add(mActivity.getResources().getColor(R.color.data_hight));
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        // PercentFormatter bound to this chart labels each slice with its share of the total, not
        // with the raw count.
        pieData.setValueFormatter(new PercentFormatter(mPiechart));
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.BLACK);
        mPiechart.setData(pieData);
        // Clears any slice selection left from the previous data before the redraw.
        mPiechart.highlightValues(null);
        mPiechart.invalidate();
    }
}
