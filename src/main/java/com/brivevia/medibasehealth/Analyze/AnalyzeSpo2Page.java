/*
 * Shows a resident's blood-oxygen history: it asks the server for SPO2, pulse-rate and PI records
 * in a date range, groups them by timestamp into rows, and feeds one line chart, one pie chart and
 * a paged list. getData resets the shared state (row list, six low/normal/high counters, page
 * index) and posts the query. Its reply runs on the UI thread and either shows a status text or
 * calls setData, which runs RemoveSameTime, then checkOut to fill rows, chart points and counters,
 * then draws both charts and the first page. The date controls, edit/delete dialogs and attach
 * hook re-query through getData, the arrows re-slice the row list, and the radio group redraws the
 * pie from the stored counters.
 */
package com.brivevia.medibasehealth.Analyze;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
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
import com.brivevia.medibasehealth.Measure.SPO2.MeasureSpo2Adapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CompositeIndexBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.IncomeBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.ResidentSpo2Bean;
import com.brivevia.medibasehealth.bean.SearchResidentExamDataBean;
import com.brivevia.medibasehealth.bean.Spo2Bean;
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

public class AnalyzeSpo2Page extends BasePage {

    private static final String TAG = "AnalyzeSpo2Page";

    /**
     * initView inflates and wires the whole page and ends by starting the first query, for the
     * current week.
     */
    public AnalyzeSpo2Page(Context context) {
        super(context);
        initView(context);
    }

    private RadioGroup mRgType;
    private RadioButton mRbSpo2;
    private RadioButton mRbPulse;
    private CheckBox mCbSelectByWeek;
    private LinearLayout mLlSelectData;
    private TextView mTxtData;

    private PieChart mPiechart;
    private LineChart lineChart;

    private MyScrollView mMyScrollView;
    private TextView mTxtHistoryResult;
    private MyListView mListview;
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;

    MeasureSpo2Adapter mMeasureSpo2Adapter;

    private void initView(Context context) {
        // The cast fails with ClassCastException unless the page is built with a MainActivity as
        // its context.
        mActivity = (MainActivity) context;
        LayoutInflater mInflater = mActivity.getLayoutInflater();
        mInflater.inflate(R.layout.spo2_fragment, this, true);

        mRgType = (RadioGroup) findViewById(R.id.rg_type);
        mRbSpo2 = (RadioButton) findViewById(R.id.rb_spo2);
        mRbPulse = (RadioButton) findViewById(R.id.rb_pulse);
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

        // The list and the scroll view hold references to each other so they can share touch
        // handling while the list sits inside the scroll view.
        mListview.setScrollview(mMyScrollView);
        mMyScrollView.setListView(mListview);

        // While a finger is down or moving, the scroll view is told not to steal the gesture, so
        // the list itself scrolls; on ACTION_UP the scroll view gets interception back. Returning
        // false lets the list still process the event normally.
        mListview.setOnTouchListener(new View.OnTouchListener() {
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

        // A long press opens the edit/delete menu for the records behind that row; returning false
        // leaves the event unconsumed.
        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                BleLog.e(TAG, "onItemLongClick: " + JsonSeriaUtil.beanToJson(mMeasureSpo2Adapter.getItem(position).mResidentHealthExamData).toString());
                showUpdateDialog(mMeasureSpo2Adapter.getItem(position).mResidentHealthExamData);

                return false;
            }
        });

        // The spo2 radio button starts checked, so setData draws the SPO2 pie until the user
        // switches to pulse.
        mRbSpo2.setChecked(true);

        // Switching type only redraws the pie from the counters of the last query; no new request
        // is made.
        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                BleLog.e(TAG, "onCheckedChanged: " + checkedId);
                setPieChat(checkedId);
            }
        });

        mShowDialog = new ShowDialog(mActivity);

        // The helper returns the configured chart, which replaces the field so later calls use the
        // same instance.
        mPiechart = MPAndroidUtil.setPieChart(mActivity, mPiechart);

        // These two legend entries carry the pulse and PI labels and colours; setLineChart passes
        // the same strings and colours to addLine, so the two places must change together.
        legendEntries[0] = new LegendEntry(getResources().getString(R.string.PULSE) + getResources().getString(R.string.PULSE_unit), Legend.LegendForm.LINE, 12, 1, null, getResources().getColor(R.color.text_orange));
        legendEntries[1] = new LegendEntry(getResources().getString(R.string.PI), Legend.LegendForm.LINE, 12, 1, null, getResources().getColor(R.color.baby_39dbc4));
        lineChart = MPAndroidUtil.initChart(mActivity, lineChart, legendEntries);

        // The label starts at the current year-month even though the initial query covers only the
        // current week.
        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());

        // Checked and disabled means week mode is active; the box is enabled again only after a
        // month is picked, so the user can return to week mode but cannot untick it by hand.
        mCbSelectByWeek.setChecked(true);
        mCbSelectByWeek.setEnabled(false);

        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking also reaches this listener when onDateSet calls setChecked(false),
                // but only the checked case acts, so picking a month triggers exactly one query.
                if (isChecked) {
                    mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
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

                // The dialog gets the label's current text, and its callback switches the page
                // from week mode to a whole-month range.
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity,
                        new DateTimeDialogOnlyYMD.MyOnDateSetListener() {

                            @Override
                            public void onDateSet(Date date, int view) {

                                mCbSelectByWeek.setEnabled(true);

                                mCbSelectByWeek.setChecked(false);

                                // Formatting to yyyy-MM and splitting on the dash, then joining
                                // the parts again, gives the same year-month text the formatter
                                // produced; that text is then the source for the month's first and
                                // last day.
                                SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM");
                                String[] time = stf.format(date).split("-");
                                mTxtData.setText(time[0] + "-" + time[1]);

                                // The range is read back from the label, so the label and the
                                // query range always agree after a pick.
                                startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());
                                endTime = DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());

                                getData(startTime, endTime);
                            }
                        }, false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });

        mIvPreviousPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages are 1-based. With one page, or already on page 1, a toast explains why
                // nothing moves.
                BleLog.e(TAG, "onClick: " + "当前总数--》" + pageSum + "  当前页面--》" + page);
                if (pageSum == 1) {
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                    return;
                }
                if (page == 1) {
                    new ToastUtil(mActivity, 0, "当前数据已经在第一页").show();
                    return;
                }
                // Going back always lands on a full page, so the slice is exact: with a
                // page_number of 10, moving from page 3 to 2 shows rows 10 to 19 (subList end is
                // exclusive).
                page--;
                if (mMeasureSpo2Adapter != null) {
                    mMeasureSpo2Adapter.clearData();
                    mMeasureSpo2Adapter.setBeans(mSpo2Beans.subList((page - 1) * MApplication.page_number, page * MApplication.page_number));
                }
            }
        });

        mIvNextPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: " + "当前总数--》" + pageSum + "  当前页面--》" + page);
                if (pageSum == 1) {
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                    return;
                }
                // Same guards as the previous button, but against the last page.
                if (page == pageSum) {
                    new ToastUtil(mActivity, 0, "当前数据已经在最后一页").show();
                    return;
                }
                page++;
                // The last page may be partial, so its slice ends at the list size: 23 rows with a
                // page_number of 10 give pageSum 3, and page 3 shows subList(20, 23).
                if (page >= pageSum) {
                    if (mMeasureSpo2Adapter != null) {
                        mMeasureSpo2Adapter.clearData();
                        mMeasureSpo2Adapter.setBeans(mSpo2Beans.subList((pageSum - 1) * MApplication.page_number, mSpo2Beans.size()));
                    }
                } else {
                    if (mMeasureSpo2Adapter != null) {
                        mMeasureSpo2Adapter.clearData();
                        mMeasureSpo2Adapter.setBeans(mSpo2Beans.subList((page - 1) * MApplication.page_number, page * MApplication.page_number));
                    }
                }
            }
        });

        // Start in week mode to match the checked checkbox; startTime and endTime are kept so
        // later refreshes reuse this range.
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();

        getData(startTime, endTime);
    }

    /**
     * Re-queries when the page is attached again after the measured resident changed, so the view
     * never keeps another resident's data.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // getData clears fristSearch, and the constructor already calls getData, so this branch
        // only runs if other code sets the public flag back to true.
        if (fristSearch) {

            getData(startTime, endTime);
        } else {
            if (!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)) {

                getData(startTime, endTime);
            }
        }
    }

    /**
     * The list holds every record that shares one timestamp, i.e. one displayed row with its SPO2,
     * pulse and PI items.
     */
    private void showUpdateDialog(List<ResidentHealthExamData> mResidentHealthExamData) {

        DataUpdateAndDeleteDialog dialog = new DataUpdateAndDeleteDialog(mActivity);
        dialog.setOnUpdateLisnter(new DataUpdateAndDeleteDialog.OnUpdateLisnter() {
            @Override
            public void OnUpdate(boolean flag) {
                BleLog.e(TAG, "OnUpdate: " + "修改");
                UpdateSimpleDataDialog updateDialog = new UpdateSimpleDataDialog(mActivity);
                // Only the SPO2 record is handed to the edit dialog; if several match, the last
                // one wins, and if none matches setData is never called.
                for (ResidentHealthExamData d : mResidentHealthExamData) if ("SPO2".equals(d.itemCode)) updateDialog.setData(d);
                // A successful edit re-runs the current range query so the charts, counters and
                // list reflect the change.
                updateDialog.setOnUpdateListener(edited -> { if (edited) getData(startTime, endTime); });
                updateDialog.show();
            }
        });
        dialog.setOnDeleteLisnter(new DataUpdateAndDeleteDialog.OnDeleteLisnter() {
            @Override
            public void OnDelete(boolean flag) {
                BleLog.e(TAG, "OnDelete: " + "删除");
                GeneralDialog generalDialog = new GeneralDialog(mActivity);
                // The dialog text asks the user to confirm deleting this entry; the left button is
                // the confirm action and the right one cancels.
                generalDialog.setDetail("温馨提示", "您确定删除这条数据吗？", true, "确定", true, "取消");
                generalDialog.setOnLeftLisnter(new GeneralDialog.OnLeftLisnter() {
                    @Override
                    public void OnLeft(boolean flag) {
                        generalDialog.dismiss();
                        // The dialog is dismissed before the delete request starts, so only the
                        // waiting dialog stays on screen.
                        deleteData(mResidentHealthExamData);
                    }
                });
                generalDialog.setOnRightLisnter(new GeneralDialog.OnRightLisnter() {
                    @Override
                    public void OnRight(boolean flag) {
                        generalDialog.dismiss();
                    }
                });
                generalDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Sends every record of the row to the delete-by-ids endpoint in one request, so a row's SPO2,
     * pulse and PI values are removed together.
     */
    private void deleteData(List<ResidentHealthExamData> mResidentHealthExamData) {

        WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在删除数据");
        waittingDialog.show();

        ResidentHealthExamBeans mResidentHealthExamBeans = new ResidentHealthExamBeans();
        mResidentHealthExamBeans.jsonBeans = mResidentHealthExamData;

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.DELETE_RESIDENT_HEALTH_EXAM_DATAS_BY_IDS, mResidentHealthExamBeans, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String resultJson, IBean mIBean) {
                super.onResult(resultJson, mIBean);
                // The reply arrives off the UI thread, so dialogs, toasts and the refresh are
                // posted to it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waittingDialog.dismiss();
                        // A null bean means the request itself failed; a bean with isSuccess false
                        // means the server refused; only a success triggers a fresh query of the
                        // same range.
                        if (mIBean == null) {
                            new ToastUtil(mActivity, 0, "网络访问失败").show();
                        } else {
                            ResidentHealthExamBeans mResultBeans = (ResidentHealthExamBeans) mIBean;
                            if (!mResultBeans.isSuccess) {
                                new ToastUtil(mActivity, 0, "数据删除失败").show();
                            } else {
                                getData(startTime, endTime);
                            }
                        }
                    }
                });
            }
        });

    }

    ShowDialog mShowDialog;
    /**
     * One Spo2Bean per distinct timestamp, in the order timestamps first appear in the reply;
     * checkOut fills it and the page arrows slice it.
     */
    List<Spo2Bean> mSpo2Beans;

    /**
     * The range of the last query, reused by the edit, delete and attach refreshes.
     */
    String startTime;
    String endTime;

    /**
     * Placeholder views that carry the failure or no-data text while the list is hidden; setData
     * hides them again.
     */
    CustomImageView CivView;
    CustomImageView CivViewT;
    CustomImageView CivViewF;

    /**
     * Everything derived from the previous reply is cleared before the request is sent, so the
     * page shows empty charts and no arrows while waiting, and checkOut can append and count from
     * zero.
     */
    public void getData(String startTime, String endTime) {
        fristSearch = false;
        // Each call takes a new sequence number; the reply compares it with mQuerySeq so that
        // replies from older ranges, arriving late, dismiss their own dialog but change nothing
        // else.
        final int querySeq = ++mQuerySeq;
        WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询血氧数据");
        waittingDialog.show();

        if (mSpo2Beans == null) {
            mSpo2Beans = new ArrayList<>();
        } else {
            mSpo2Beans.clear();
        }

        lineChart.clear();
        mPiechart.clear();
        spo2_Low_Num = 0;
        spo2_Normal_Num = 0;
        spo2_High_Num = 0;
        pulse_Low_Num = 0;
        pulse_Normal_Num = 0;
        pulse_High_Num = 0;

        // Going back to page 1 here keeps setData's page logic working from the first page.
        page = 1;
        if (mMeasureSpo2Adapter != null) {
            mMeasureSpo2Adapter.clearData();
        }

        // The arrows stay hidden until a reply with at least one record arrives.
        mIvPreviousPage.setVisibility(GONE);
        mIvNextPage.setVisibility(GONE);

        SearchResidentExamDataBean mDataBean = new SearchResidentExamDataBean();
        mDataBean.startTime = startTime;
        mDataBean.endTime = endTime;

        mDataBean.itemCodes = new ArrayList<>();

        // The query is always for the resident currently selected for measuring, read at call
        // time.
        mDataBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;

        // All three item codes are requested together because checkOut pairs them by identical
        // createTime into one row.
        mDataBean.itemCodes.add("SPO2");
        mDataBean.itemCodes.add("PULSE_RATE");
        mDataBean.itemCodes.add("PI");

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, mDataBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String resultJson, IBean mIBean) {
                super.onResult(resultJson, mIBean);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waittingDialog.dismiss();
                        // Only the reply to the latest query is applied.
                        if (querySeq != mQuerySeq) return;

                        // All result views are hidden first, and each branch then shows only the
                        // one it needs.
                        CivView.setVisibility(GONE);
                        CivViewT.setVisibility(GONE);
                        CivViewF.setVisibility(GONE);
                        mListview.setVisibility(GONE);
                        // Four outcomes show a status text in both the dialog and the
                        // placeholders: null bean (network failure), isSuccess false (query
                        // failed), null resultBean or empty resultBean (no data found). Only a
                        // non-empty result reaches setData.
                        if (mIBean == null) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();

                            CivView.setVisibility(View.VISIBLE);
                            CivViewT.setVisibility(View.VISIBLE);
                            CivViewF.setVisibility(View.VISIBLE);
                            CivView.setText("访问网络失败");
                            CivViewT.setText("访问网络失败");
                            CivViewF.setText("访问网络失败");

                        } else {
                            SearchResidentExamDataBean mResidentExamDataBean = (SearchResidentExamDataBean) mIBean;
                            if (!mResidentExamDataBean.isSuccess) {
                                mShowDialog.setText("查询失败");
                                mShowDialog.show();

                                CivView.setVisibility(View.VISIBLE);
                                CivViewT.setVisibility(View.VISIBLE);
                                CivViewF.setVisibility(View.VISIBLE);
                                CivView.setText("查询失败");
                                CivViewT.setText("查询失败");
                                CivViewF.setText("查询失败");
                            } else {
                                if (mResidentExamDataBean.resultBean == null) {
                                    mShowDialog.setText("未查询到数据");
                                    mShowDialog.show();

                                    CivView.setVisibility(View.VISIBLE);
                                    CivViewT.setVisibility(View.VISIBLE);
                                    CivViewF.setVisibility(View.VISIBLE);
                                    CivView.setText("未查询到数据");
                                    CivViewT.setText("未查询到数据");
                                    CivViewF.setText("未查询到数据");
                                } else {
                                    if (mResidentExamDataBean.resultBean.size() <= 0) {
                                        mShowDialog.setText("未查询到数据");
                                        mShowDialog.show();

                                        CivView.setVisibility(View.VISIBLE);
                                        CivViewT.setVisibility(View.VISIBLE);
                                        CivViewF.setVisibility(View.VISIBLE);
                                        CivView.setText("未查询到数据");
                                        CivViewT.setText("未查询到数据");
                                        CivViewF.setText("未查询到数据");
                                    } else {
                                        mIvPreviousPage.setVisibility(VISIBLE);
                                        mIvNextPage.setVisibility(VISIBLE);
                                        setData(mResidentExamDataBean);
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
     * Runs only for a non-empty reply, after getData has cleared mSpo2Beans and the counters.
     */
    private void setData(SearchResidentExamDataBean mResidentExamDataBean) {

        // RemoveSameTime removes items from the list it gets, so it works on a copy; resultBean
        // must stay complete because checkOut scans it for every item at each timestamp.
        List<ResidentHealthExamData> mSpo2 = new ArrayList<>();
        mSpo2.addAll(mResidentExamDataBean.resultBean);

        List<ResidentHealthExamData> mSpo2Date = RemoveSameTime(mSpo2);

        ResidentSpo2Bean mResidentSpo2Bean = checkOut(mSpo2Date, mResidentExamDataBean.resultBean);

        // SPO2 becomes the chart's main series, labelled by name and coloured blue, while pulse
        // and PI are added as extra lines inside setLineChart.
        setLineChart(mResidentSpo2Bean.list1, mResidentSpo2Bean.list2, mResidentSpo2Bean.list3,
                getResources().getString(R.string.SPO2) + getResources().getString(R.string.SPO2_unit),
                getResources().getColor(R.color.jkjc_dialog_txt_blue));

        // The pie follows whichever type is selected now, using the counters checkOut just filled.
        int ID = mRgType.getCheckedRadioButtonId();
        setPieChat(ID);

        // Ceiling division: 23 rows with a page_number of 10 give 2 + 1 = 3 pages, and 20 rows
        // give exactly 2.
        pageSum = mSpo2Beans.size() / MApplication.page_number + (mSpo2Beans.size() % MApplication.page_number > 0 ? 1 : 0);
        BleLog.e(TAG, "run: " + pageSum);

        //设置适配器数据
        if (mMeasureSpo2Adapter == null) {
            mMeasureSpo2Adapter = new MeasureSpo2Adapter(mActivity);
        }

        // With a single page the whole list is shown and the arrows are hidden again, although
        // getData's reply had just made them visible.
        if (pageSum == 1) {
            mMeasureSpo2Adapter.setBeans(mSpo2Beans);
            page = 1;
            mIvPreviousPage.setVisibility(View.GONE);
            mIvNextPage.setVisibility(View.GONE);
        } else {
            if (page >= pageSum) {
                mMeasureSpo2Adapter.setBeans(mSpo2Beans.subList((pageSum - 1) * MApplication.page_number, mSpo2Beans.size()));
                page--;
            } else {
                mMeasureSpo2Adapter.setBeans(mSpo2Beans.subList((page - 1) * MApplication.page_number, page * MApplication.page_number));
            }
        }

        // setAdapter runs after every query, so the list is rebound even when the adapter instance
        // is reused.
        mListview.setAdapter(mMeasureSpo2Adapter);
        mListview.setVisibility(VISIBLE);

        CivView.setVisibility(GONE);
        CivViewT.setVisibility(GONE);
        CivViewF.setVisibility(GONE);
    }

    /**
     * Counts of SPO2 records by their descValue; checkOut increments them and getData resets them.
     * The pie reads them, and any descValue that is neither HIGH_CODE nor LOW_CODE counts as
     * normal.
     */
    int spo2_Low_Num = 0;//血氧偏低
    int spo2_Normal_Num = 0;//血氧正常
    int spo2_High_Num = 0;//血氧偏高

    /**
     * The same low/normal/high counts for pulse-rate records.
     */
    int pulse_Low_Num = 0;//脉率偏低
    int pulse_Normal_Num = 0;//脉率正常
    int pulse_High_Num = 0;//脉率偏高

    LegendEntry[] legendEntries = new LegendEntry[2];

    /**
     * The three lists must be index-aligned, one point per distinct timestamp, which checkOut
     * ensures by appending to all three in the same loop.
     */
    public void setLineChart(List<IncomeBean> mIncomeBeans1, List<CompositeIndexBean> mIncomeBeans2, List<CompositeIndexBean> mIncomeBeans3, String name, int color) {

        // Re-initialising before each draw resets the chart with the pulse and PI legend entries
        // built in initView.
        lineChart = MPAndroidUtil.initChart(mActivity, lineChart, legendEntries);

        LineData lineData = MPAndroidUtil.showLineChart(mIncomeBeans1, name, color);

        lineChart.setData(lineData);

        int count = mIncomeBeans1.size();

        //设置图表的底色
        Drawable drawable = getResources().getDrawable(R.drawable.fade_blue);
        MPAndroidUtil.setChartFillDrawable(drawable, lineChart);

        MPAndroidUtil.setMarkerView3(lineChart);

        // Pulse and PI are added to the LineData that setData just created, so they share the
        // chart and axes with the SPO2 series.
        lineChart.getLineData().addDataSet(MPAndroidUtil.addLine(mIncomeBeans2,
                getResources().getString(R.string.PULSE) + getResources().getString(R.string.PULSE_unit),
                getResources().getColor(R.color.text_orange)));
        lineChart.invalidate();

        lineChart.getLineData().addDataSet(MPAndroidUtil.addLine(mIncomeBeans3,
                getResources().getString(R.string.PI),
                getResources().getColor(R.color.baby_39dbc4)));
        lineChart.invalidate();
    }

    /**
     * Rebuilds the pie from the stored counters; ID is a radio button id from the type group.
     */
    public void setPieChat(int ID) {

        mPiechart.clear();

        ArrayList<PieEntry> entries = new ArrayList<>();

        switch (ID) {
            case R.id.rb_spo2:

                // With no SPO2 records the method returns right after clear(), leaving the pie
                // empty instead of drawing slices that are all zero.
                if ((spo2_Low_Num + spo2_Normal_Num + spo2_High_Num) == 0) {
                    return;
                }
                entries.add(new PieEntry(spo2_Low_Num, "偏低", getResources().getDrawable(R.drawable.scan)));
                entries.add(new PieEntry(spo2_Normal_Num, "正常", getResources().getDrawable(R.drawable.scan)));
                entries.add(new PieEntry(spo2_High_Num, "偏高", getResources().getDrawable(R.drawable.scan)));

                break;
            case R.id.rb_pulse:

                if ((pulse_Low_Num + pulse_Normal_Num + pulse_High_Num) == 0) {
                    return;
                }
                entries.add(new PieEntry(pulse_Low_Num, "偏低", getResources().getDrawable(R.drawable.scan)));
                entries.add(new PieEntry(pulse_Normal_Num, "正常", getResources().getDrawable(R.drawable.scan)));
                entries.add(new PieEntry(pulse_High_Num, "偏高", getResources().getDrawable(R.drawable.scan)));

                break;
            // Reached when no known button id is passed (for example -1 when nothing is checked);
            // it draws three zero slices.
            default:

                entries.add(new PieEntry(0, "偏低", getResources().getDrawable(R.drawable.scan)));
                entries.add(new PieEntry(0, "正常", getResources().getDrawable(R.drawable.scan)));
                entries.add(new PieEntry(0, "偏高", getResources().getDrawable(R.drawable.scan)));

                break;
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // The colours are added in low, normal, high order to match the order of the entries
        // above; reordering either list mislabels the slices.
        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(mActivity.getResources().getColor(R.color.data_low));
        colors.add(mActivity.getResources().getColor(R.color.data_normal));
        colors.add(mActivity.getResources().getColor(R.color.data_hight));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // The formatter is given the chart so the slice values are shown as percentages of the
        // total.
        data.setValueFormatter(new PercentFormatter(mPiechart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        mPiechart.setData(data);

        // undo all highlights
        mPiechart.highlightValues(null);

        mPiechart.invalidate();

    }

    /**
     * For each distinct timestamp it scans every record (a nested loop, distinct times by records)
     * and builds one list row plus one point in each of the three chart lists. Each record matches
     * exactly one distinct time, so each is counted once in the counters. Example: records
     * SPO2@t1, PULSE@t1, PI@t1, SPO2@t2 give rows t1 (all three values) and t2 (SPO2 only, whose
     * pulse and PI points stay "0").
     */
    public ResidentSpo2Bean checkOut(List<ResidentHealthExamData> mSpo2Date, List<ResidentHealthExamData> mSpo2) {

        ResidentSpo2Bean mResidentSpo2Bean = new ResidentSpo2Bean();
        mResidentSpo2Bean.list1 = new ArrayList<>();
        mResidentSpo2Bean.list2 = new ArrayList<>();
        mResidentSpo2Bean.list3 = new ArrayList<>();

        for (int i = 0; i < mSpo2Date.size(); i++) {

            // Points start at zero so a timestamp missing an item still plots a point and keeps
            // the three lines aligned.
            IncomeBean mIncomeBean = new IncomeBean(0, mSpo2Date.get(i).createTime);
            CompositeIndexBean mCompositeIndexBean = new CompositeIndexBean("0", mSpo2Date.get(i).createTime);
            CompositeIndexBean mCompositeIndexBean2 = new CompositeIndexBean("0", mSpo2Date.get(i).createTime);

            Spo2Bean mSpo2Bean = new Spo2Bean();
            mSpo2Bean.createTime = mSpo2Date.get(i).createTime;
            mSpo2Bean.mResidentHealthExamData = new ArrayList<>();

            for (int j = 0; j < mSpo2.size(); j++) {

                if (mSpo2Date.get(i).createTime.equals(mSpo2.get(j).createTime)) {
                    mSpo2Bean.mResidentHealthExamData.add(mSpo2.get(j));

                    // Written again for each matching record, so the last record at that time
                    // decides: an empty enterType gives "0", anything else "1".
                    mSpo2Bean.enterType = TextUtils.isEmpty(mSpo2.get(j).enterType) ? "0" : "1";

                    if ("SPO2".equals(mSpo2.get(j).itemCode)) {
                        // Double.valueOf parses the text value and throws NumberFormatException if
                        // it is not numeric.
                        mIncomeBean.value = Double.valueOf(mSpo2.get(j).value);
                        mSpo2Bean.spo2 = mSpo2.get(j).value;
                        mSpo2Bean.spo2_result = mSpo2.get(j).descValue;
                        if (DataResultUtil.HIGH_CODE.equals(mSpo2.get(j).descValue)) {
                            spo2_High_Num++;
                        } else if (DataResultUtil.LOW_CODE.equals(mSpo2.get(j).descValue)) {
                            spo2_Low_Num++;
                        } else {
                            spo2_Normal_Num++;
                        }
                    } else if ("PULSE_RATE".equals(mSpo2.get(j).itemCode)) {
                        mCompositeIndexBean.rate = mSpo2.get(j).value;
                        mSpo2Bean.pr = mSpo2.get(j).value;
                        mSpo2Bean.pr_result = mSpo2.get(j).descValue;
                        if (DataResultUtil.LOW_CODE.equals(mSpo2.get(j).descValue)) {
                            pulse_Low_Num++;
                        } else if (DataResultUtil.HIGH_CODE.equals(mSpo2.get(j).descValue)) {
                            pulse_High_Num++;
                        } else {
                            pulse_Normal_Num++;
                        }
                    } else if ("PI".equals(mSpo2.get(j).itemCode)) {
                        mSpo2Bean.pi = mSpo2.get(j).value;
                        mCompositeIndexBean2.rate = mSpo2.get(j).value;
                        mSpo2Bean.pi_result = mSpo2.get(j).descValue;
                    }
                }
            }
            mResidentSpo2Bean.list1.add(mIncomeBean);
            mResidentSpo2Bean.list2.add(mCompositeIndexBean);
            mResidentSpo2Bean.list3.add(mCompositeIndexBean2);
            // Rows are appended to the shared field, which getData must have cleared first, or
            // rows from an earlier query would be repeated.
            mSpo2Beans.add(mSpo2Bean);
        }
        return mResidentSpo2Bean;
    }

    /**
     * Keeps the first record for each createTime and removes later ones, changing the given list
     * in place and returning it. Example: times [a, b, a, c, b]: i=0 removes index 2, giving [a,
     * b, c, b]; i=1 removes index 3, giving [a, b, c].
     */
    public List<ResidentHealthExamData> RemoveSameTime(List<ResidentHealthExamData> mBreatheBean) {
        for (int i = 0; i < mBreatheBean.size(); i++) {
            // j counts down from the end, so removing at j only shifts entries that were already
            // checked and none is skipped.
            for (int j = mBreatheBean.size() - 1; j > i; j--) {
                if (mBreatheBean.get(i).createTime.equals(mBreatheBean.get(j).createTime)) {
                    mBreatheBean.remove(j);
                }
            }
        }
        return mBreatheBean;
    }

    MainActivity mActivity;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    /**
     * Public so other code can force onAttachedToWindow to re-query; getData sets it to false.
     */
    public boolean fristSearch = true;

    /**
     * pageSum is the number of pages in mSpo2Beans and page is the 1-based page the arrows move
     * through; getData resets page to 1.
     */
    int pageSum = 1;
    int page = 1;
}
