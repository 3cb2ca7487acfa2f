/*
 * Loads a resident's blood-pressure records for a date range from the web service and shows them
 * as a systolic and diastolic line chart, a pie chart of low, normal and high results, and a paged
 * list. getData starts each load: it resets the shared counters, list and page state, posts the
 * query, and on the UI thread checks the reply, collapses the records into one entry per
 * measurement time with RemoveSameTime and checkOut, then fills both charts and the list page. The
 * week checkbox and the month picker set startTime and endTime before calling getData. Edits and
 * deletions from the long-press dialogs call getData again with the same range.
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.BasePage;
import com.brivevia.medibasehealth.Dialog.DataUpdateAndDeleteDialog;
import com.brivevia.medibasehealth.Dialog.UpdateNibpDataDialog;
import com.brivevia.medibasehealth.Dialog.DateTimeDialogOnlyYMD;
import com.brivevia.medibasehealth.Dialog.GeneralDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.Measure.NIBP.MeasureNibpAdapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CompositeIndexBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.IncomeBean;
import com.brivevia.medibasehealth.bean.NibpBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.ResidentNibpBean;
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

public class AnalyzeNibpPage extends BasePage {
    private static final String TAG = "AnalyzeNibpPage";
    private ImageView mIvNextPage;
    private ImageView mIvPreviousPage;
    MeasureNibpAdapter mMeasureNibpAdapter;
    private LineChart lineChart;
    private MyScrollView mMyScrollView;
    private CheckBox mCbSelectByWeek;
    private LinearLayout mLlSelectData;
    private TextView mTxtData;
    MainActivity mActivity;
    private PieChart mPiechart;
    private TextView mTxtResult;
    private TextView mTxtHistoryResult;
    private MyListView mListview;
    /**
     * Counts of records whose BLOODPRES result is low, normal or high. checkOut fills them, and
     * setPieChat turns them into pie slices.
     */
    int Low_Num = 0, Normal_Num = 0, High_Num = 0;

    /**
     * A single legend entry, for the diastolic line. initChart receives it both at setup and each
     * time setLineChart rebuilds the chart.
     */
    LegendEntry[] legendEntries = new LegendEntry[1];

    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    /**
     * The range of the most recent query. Reloads after an edit, a delete or a reattach reuse it
     * unchanged.
     */
    String startTime, endTime;
    CustomImageView CivView, CivViewT, CivViewF;
    ShowDialog mShowDialog;
    /**
     * One NibpBean per distinct createTime in the last reply. It is built by checkOut and sliced
     * into pages for the adapter.
     */
    List<NibpBean> mNibpBeans;
    /**
     * page is 1-based and runs from 1 to pageSum. Both are recomputed after every successful
     * query.
     */
    int pageSum = 1;
    int page = 1;

    public AnalyzeNibpPage(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The cast requires the page to be created with a MainActivity; any other Context throws
     * ClassCastException. The layout is inflated into this page before findView looks up its
     * children.
     */
    private void initView(Context context) {
        this.mActivity = (MainActivity) context;
        this.mActivity.getLayoutInflater().inflate(R.layout.nibp_fragment, this, true);
        findView();
    }

    private void findView() {
        mMyScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        mCbSelectByWeek = (CheckBox) findViewById(R.id.cb_select_by_week);
        mLlSelectData = (LinearLayout) findViewById(R.id.ll_select_data);
        mTxtData = (TextView) findViewById(R.id.txt_data);
        mPiechart = (PieChart) findViewById(R.id.piechart);
        mTxtResult = (TextView) findViewById(R.id.txt_result);
        lineChart = findViewById(R.id.linechart);
        mTxtHistoryResult = (TextView) findViewById(R.id.txt_history_result);
        mListview = (MyListView) findViewById(R.id.listview);
        mIvPreviousPage = (ImageView) findViewById(R.id.iv_previous_page);
        mIvNextPage = (ImageView) findViewById(R.id.iv_next_page);
        CivView = findViewById(R.id.civ_view);
        CivViewT = findViewById(R.id.civ_viewT);
        CivViewF = findViewById(R.id.civ_viewF);
        mShowDialog = new ShowDialog(mActivity);

        // The list and the scroll view hold references to each other so that a list nested in a
        // scroll view can handle its own scrolling.
        mListview.setScrollview(mMyScrollView);
        mMyScrollView.setListView(mListview);
        mListview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // 列表被触摸时阻止外层滚动视图拦截事件，抬起后恢复
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    mMyScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mMyScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // A long press hands every raw record sharing that row's measurement time to the edit and
        // delete dialog, so the whole reading is acted on as one.
        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                BleLog.e(TAG, "onItemLongClick: " + JsonSeriaUtil.beanToJson(mMeasureNibpAdapter.getItem(position).mResidentHealthExamData).toString());
                showUpdateDialog(mMeasureNibpAdapter.getItem(position).mResidentHealthExamData);
                return false;
            }
        });


        // While week mode is active the checkbox is disabled, so the user cannot uncheck it
        // directly. Only picking a month unchecks it and enables it again.
        mCbSelectByWeek.setEnabled(false);

        // setPieChart and initChart return the chart they configure, and that return value
        // replaces the field.
        mPiechart = MPAndroidUtil.setPieChart(mActivity, mPiechart);

        // The legend text joins the diastolic label with its unit and uses the same orange as the
        // diastolic line added in setLineChart.
        legendEntries[0] = new LegendEntry(getResources().getString(R.string.NIBP_SZY) + getResources().getString(R.string.SZY_unit),
                Legend.LegendForm.LINE, 12f, 1f, null, getResources().getColor(R.color.text_orange));
        lineChart = MPAndroidUtil.initChart(mActivity, lineChart, legendEntries);


        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        mCbSelectByWeek.setChecked(true);

        // Only the checked transition does anything: it restores the current-week range from
        // DateTimeUtil, reloads, and disables the box again until another month is picked.
        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

                // A picked date switches the page to month mode: the week box is unchecked and
                // enabled, and the range becomes the first to the last day of the chosen month.
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date time, int select) {

                        mCbSelectByWeek.setEnabled(true);
                        mCbSelectByWeek.setChecked(false);
                        // Formatting as yyyy-MM and then splitting and rejoining on "-" yields the
                        // same year-month text. That text becomes the label and the input for both
                        // month-boundary helpers.
                        String readTimeShort = new SimpleDateFormat("yyyy-MM").format(time);
                        String[] mdate = readTimeShort.split("-");
                        mTxtData.setText(mdate[0] + "-" + mdate[1]);

                        startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());
                        endTime = DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());
                        getData(startTime, endTime);

                    }
                }, false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();

            }
        });

        // Steps back one page. A single page or being on page 1 only shows a toast.
        mIvPreviousPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》" + page);
                if (pageSum == 1) {
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                    return;
                }
                if (page == 1) {
                    new ToastUtil(mActivity, 0, "当前数据已经在第一页").show();
                    return;
                }
                // Every page before the last is full, so the slice runs from (page-1)*page_number
                // to page*page_number. With page_number 10, going back to page 2 shows items 10 to
                // 19.
                page--;

                BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》page--之后" + page);

                if (mMeasureNibpAdapter != null) {
                    mMeasureNibpAdapter.clearData();
                    mMeasureNibpAdapter.setBeans(mNibpBeans.subList(((page - 1) * MApplication.page_number), page * MApplication.page_number));
                }

            }
        });
        // Steps forward one page. A single page or already being on the last page only shows a
        // toast.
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

                BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》page++之后" + page+"   "+mNibpBeans.size());

                // The last page may hold fewer than page_number items, so its slice ends at the
                // list size. With 23 items and page_number 10, page 3 shows items 20 to 22.
                if (page >= pageSum) {
                    if (mMeasureNibpAdapter != null) {
                        mMeasureNibpAdapter.clearData();
                        mMeasureNibpAdapter.setBeans(mNibpBeans.subList(((pageSum - 1) * MApplication.page_number), mNibpBeans.size()));
                    }
                } else {
                    if (mMeasureNibpAdapter != null) {
                        mMeasureNibpAdapter.clearData();
                        mMeasureNibpAdapter.setBeans(mNibpBeans.subList(((page - 1) * MApplication.page_number), page * MApplication.page_number));
                    }
                }
            }
        });

        // The first load runs from the constructor, with the range DateTimeUtil gives for the
        // current week, to match the checked week box.
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();
        getData(startTime, endTime);
    }

    /**
     * Offers edit or delete for one measurement's raw records. Both paths end in getData with the
     * current range, so the charts, the counts and the list are rebuilt from the server.
     */
    private void showUpdateDialog(List<ResidentHealthExamData> jsonBeans) {
        DataUpdateAndDeleteDialog mAndDeleteDialog = new DataUpdateAndDeleteDialog(mActivity);
        mAndDeleteDialog.setOnUpdateLisnter(new DataUpdateAndDeleteDialog.OnUpdateLisnter() {
            @Override
            public void OnUpdate(boolean update) {
                BleLog.e(TAG, "OnUpdate: 修改");
                UpdateNibpDataDialog updateDialog = new UpdateNibpDataDialog(mActivity);
                updateDialog.setData(jsonBeans);
                // The list is reloaded only when the edit dialog reports a change.
                updateDialog.setOnUpdateListener(edited -> { if (edited) getData(startTime, endTime); });
                updateDialog.show();
            }
        });
        mAndDeleteDialog.setOnDeleteLisnter(new DataUpdateAndDeleteDialog.OnDeleteLisnter() {
            @Override
            public void OnDelete(boolean delete) {
                BleLog.e(TAG, "OnDelete: 删除");

                GeneralDialog generalDialog = new GeneralDialog(mActivity);
                generalDialog.setDetail("温馨提示", "您确定删除这条数据吗？", true, "确定", true, "取消");
                // The left button is the confirm button ("确定"), so it is the one that triggers
                // deleteData. The right button only closes the dialog.
                generalDialog.setOnLeftLisnter(new GeneralDialog.OnLeftLisnter() {
                    @Override
                    public void OnLeft(boolean bLeft) {
                        generalDialog.dismiss();
                        deleteData(jsonBeans);
                    }
                });
                generalDialog.setOnRightLisnter(new GeneralDialog.OnRightLisnter() {
                    @Override
                    public void OnRight(boolean bRight) {
                        generalDialog.dismiss();
                    }
                });
                generalDialog.show();
            }
        });
        mAndDeleteDialog.show();
    }

    /**
     * True until the first getData call. onAttachedToWindow uses it to decide whether a load is
     * needed.
     */
    public boolean fristSearch = true;

    /**
     * Any call clears the previous results right away, before the request is sent. If the reply
     * fails, the charts and the list therefore stay empty and the three CustomImageViews show the
     * error text.
     */
    public void getData(String startTime, String endTime) {
        fristSearch = false;
        // Each call takes a new sequence number, and the callback compares it with the latest one.
        // Replies to older, overlapping queries are then dropped and cannot overwrite newer data
        // or corrupt mNibpBeans.
        final int querySeq = ++mQuerySeq;
        WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询血压数据");
        waittingDialog.show();
        // mNibpBeans must be empty here because checkOut only appends to it. Skipping the clear
        // would mix records from two ranges.
        if (mNibpBeans == null) {
            mNibpBeans = new ArrayList<>();
        } else {
            mNibpBeans.clear();
        }
        mPiechart.clear();
        lineChart.clear();
        Low_Num = 0;
        Normal_Num = 0;
        High_Num = 0;
        // A new range always starts on page 1. The buttons stay hidden until a non-empty reply
        // arrives.
        page = 1;
        if (mMeasureNibpAdapter != null) {
            mMeasureNibpAdapter.clearData();
        }
        mIvPreviousPage.setVisibility(GONE);
        mIvNextPage.setVisibility(GONE);
        mTxtResult.setText("");

        // The query asks for systolic, diastolic and overall result records of the current
        // resident within [startTime, endTime]. checkOut joins these three item codes by
        // createTime.
        SearchResidentExamDataBean searchResidentExamData = new SearchResidentExamDataBean();
        searchResidentExamData.startTime = startTime;
        searchResidentExamData.endTime = endTime;
        searchResidentExamData.itemCodes = new ArrayList<>();
        searchResidentExamData.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        searchResidentExamData.itemCodes.add("BLOODPRES_SYS");
        searchResidentExamData.itemCodes.add("BLOODPRES_DIAS");
        searchResidentExamData.itemCodes.add("BLOODPRES");
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, searchResidentExamData, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean baseJsonBean) {
                super.onResult(result, baseJsonBean);
                // The HTTP callback may arrive off the main thread. Every view change is therefore
                // posted to the UI thread, and the waiting dialog is dismissed even when the reply
                // turns out to be stale.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waittingDialog.dismiss();
                        // Only the reply to the latest query is applied.
                        if (querySeq != mQuerySeq) return;
                        // Everything starts hidden. Each failure branch below then shows only the
                        // three placeholder views with its message, and the success path shows the
                        // list.
                        mListview.setVisibility(GONE);
                        CivView.setVisibility(GONE);
                        CivViewT.setVisibility(GONE);
                        CivViewF.setVisibility(GONE);
                        if (baseJsonBean == null) {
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
                        SearchResidentExamDataBean searchResidentExamDataBean = (SearchResidentExamDataBean) baseJsonBean;
                        if (!searchResidentExamDataBean.isSuccess) {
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
                        if (searchResidentExamDataBean.resultBean == null) {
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
                        if (searchResidentExamDataBean.resultBean.size() <= 0) {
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
                        mIvPreviousPage.setVisibility(VISIBLE);
                        mIvNextPage.setVisibility(VISIBLE);
                        // Two separate copies are needed because RemoveSameTime removes elements
                        // from the list it receives. Data is reduced to one record per time, while
                        // residentHealthExamData keeps every record for checkOut to search.
                        List<ResidentHealthExamData> residentHealthExamData = new ArrayList<>();
                        List<ResidentHealthExamData> Data = new ArrayList<>();
                        residentHealthExamData.addAll(searchResidentExamDataBean.resultBean);
                        Data.addAll(searchResidentExamDataBean.resultBean);
                        // After this step each createTime appears once, so checkOut yields exactly
                        // one chart point and one list row per measurement.
                        List<ResidentHealthExamData> data = RemoveSameTime(Data);
                        ResidentNibpBean bloodBean = checkOut(data, residentHealthExamData);
                        setLineChart(bloodBean.list1, bloodBean.list2, getResources().getString(R.string.NIBP_SSY) + getResources().getString(R.string.SSY_unit),
                                getResources().getColor(R.color.jkjc_dialog_txt_blue));
                        setPieChat(Low_Num, Normal_Num, High_Num);

                        // A ceiling division. With page_number 10, 23 rows give 2 + 1 = 3 pages
                        // and 20 rows give exactly 2. The reply is non-empty here, so at least one
                        // row exists and pageSum is at least 1.
                        pageSum = mNibpBeans.size() / MApplication.page_number + (mNibpBeans.size() % MApplication.page_number > 0 ? 1 : 0);
                        if (mMeasureNibpAdapter == null) {
                            mMeasureNibpAdapter = new MeasureNibpAdapter(mActivity);
                        }

                        // With a single page the whole list is shown and both arrows are hidden.
                        // Otherwise the page index chooses either the partial last slice or a full
                        // slice.
                        if (pageSum == 1) {
                            mMeasureNibpAdapter.setBeans(mNibpBeans);
                            mIvPreviousPage.setVisibility(GONE);
                            mIvNextPage.setVisibility(GONE);
                        } else {
                            if (page >= pageSum) {
                                mMeasureNibpAdapter.setBeans(mNibpBeans.subList(((pageSum - 1) * MApplication.page_number), mNibpBeans.size()));
                                page--;
                            } else {
                                mMeasureNibpAdapter.setBeans(mNibpBeans.subList(((page - 1) * MApplication.page_number), page * MApplication.page_number));
                            }
                        }

                        mListview.setAdapter(mMeasureNibpAdapter);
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
     * Sends all raw records of one measurement in a single delete request. On success the current
     * range is queried again. A network error or a failed delete only shows a toast and leaves the
     * screen as it was.
     */
    private void deleteData(List<ResidentHealthExamData> jsonBeans) {
        WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在删除数据");
        waittingDialog.show();
        ResidentHealthExamBeans residentHealthExamBeans = new ResidentHealthExamBeans();
        residentHealthExamBeans.jsonBeans = jsonBeans;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.DELETE_RESIDENT_HEALTH_EXAM_DATAS_BY_IDS, residentHealthExamBeans, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean baseJsonBean) {
                super.onResult(result, baseJsonBean);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waittingDialog.dismiss();
                        if (baseJsonBean == null) {
                            new ToastUtil(mActivity, 0, "网络访问失败").show();
                            return;
                        }
                        ResidentHealthExamBeans residentHealthExamBeans = (ResidentHealthExamBeans) baseJsonBean;
                        if (!residentHealthExamBeans.isSuccess) {
                            new ToastUtil(mActivity, 0, "数据删除失败").show();
                            return;
                        }
                        // The reload rebuilds the counts, the charts and the paging from the
                        // server instead of removing the row locally.
                        getData(startTime, endTime);
                    }
                });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When the page is attached again, it reloads if it has never searched, or if the resident
        // being measured differs from the previous one. Otherwise the data already shown is kept.
        if (fristSearch) {
            getData(startTime, endTime);
        } else {
            if (!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)) {
                getData(startTime, endTime);
            }
        }
    }

    /**
     * 饼状图数据
     */
    public void setPieChat(int Low_Num, int Normal_Num, int High_Num) {
        // 饼状图
        float normal = ((float) Normal_Num / (float) (Normal_Num + Low_Num + High_Num)) * 100;
        // normal is the share of normal results as a percentage. For example 8 normal, 1 low and 1
        // high gives 80, which is below 90, so the exercise advice shows. With no BLOODPRES
        // records the float division 0/0 gives NaN, the comparison is false, and the keep-it-up
        // text shows.
        if (normal < 90) {
            mTxtResult.setText("坚持身体常锻炼，平稳血压心放宽。");
        } else {
            mTxtResult.setText("请继续保持，做好定期检测。");
        }

        // The slice order is low, normal, high. The color list below must keep the same order,
        // because PieDataSet assigns colors by index.
        ArrayList<PieEntry> entries = new ArrayList<>();

        entries.add(new PieEntry(Low_Num, "偏低", getResources().getDrawable(R.drawable.scan)));
        entries.add(new PieEntry(Normal_Num, "正常", getResources().getDrawable(R.drawable.scan)));
        entries.add(new PieEntry(High_Num, "偏高", getResources().getDrawable(R.drawable.scan)));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(mActivity.getResources().getColor(R.color.data_low));
        colors.add(mActivity.getResources().getColor(R.color.data_normal));
        colors.add(mActivity.getResources().getColor(R.color.data_hight));
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // PercentFormatter with the chart as argument shows each slice's share of the total, not
        // the raw counts.
        data.setValueFormatter(new PercentFormatter(mPiechart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        mPiechart.setData(data);
        mPiechart.highlightValues(null);
        mPiechart.invalidate();
    }

    /**
     * Rebuilds the line chart from the start. The first data set is the systolic series from
     * beans, with the given label and color. The diastolic series from mCompositeBeans is then
     * appended as a second line in orange.
     */
    public void setLineChart(List<IncomeBean> beans, List<CompositeIndexBean> mCompositeBeans, String NIBP,
                             int nibpcolor) {
        lineChart = MPAndroidUtil.initChart(mActivity, lineChart, legendEntries);
        lineChart.setData(MPAndroidUtil.showLineChart(beans, NIBP, nibpcolor));
        int mIndex = 0;
        if (beans.size() != 0) {
            mIndex = beans.size();
        } else {
            mIndex = 0;
        }

        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue), lineChart);
        MPAndroidUtil.setMarkerView2(lineChart);
        // The diastolic line is added to the existing LineData, so setData must run first. This is
        // also why getLineData is not null at this point.
        lineChart.getLineData().addDataSet(MPAndroidUtil.addLine(mCompositeBeans,
                getResources().getString(R.string.NIBP_SZY) + getResources().getString(R.string.SZY_unit),
                getResources().getColor(R.color.text_orange)));
        lineChart.invalidate();
    }

    /**
     * Resets the three result counters and, for each deduplicated record in jsonBeans, scans every
     * raw record in Data with the same createTime, building one list row and one point for each
     * chart line. Rows are appended to mNibpBeans, so the caller must clear it first. Duplicated
     * times in jsonBeans would produce duplicate rows and counts.
     */
    public ResidentNibpBean checkOut(List<ResidentHealthExamData> jsonBeans, List<ResidentHealthExamData> Data) {
        Normal_Num = 0;
        Low_Num = 0;
        High_Num = 0;
        ResidentNibpBean bloodBean = new ResidentNibpBean();
        bloodBean.list1 = new ArrayList<>();
        bloodBean.list2 = new ArrayList<>();
        for (int i = 0; i < jsonBeans.size(); i++) {
            // The defaults are 0 for systolic and "0" for diastolic, so a time with no matching
            // SYS or DIAS record still appears on the charts as 0.
            IncomeBean incomeBean = new IncomeBean(0, jsonBeans.get(i).createTime);
            CompositeIndexBean mCompositeIndexBean = new CompositeIndexBean("0", jsonBeans.get(i).createTime);
            NibpBean mNibpBean = new NibpBean();
            mNibpBean.createTime = jsonBeans.get(i).createTime;
            mNibpBean.mResidentHealthExamData = new ArrayList<>();
            for (int j = 0; j < Data.size(); j++) {
                // For example, a time holding SYS 120, DIAS 80 and BLOODPRES normal gives one row
                // with ssy "120" and szy "80", a systolic point of 120.0, a diastolic point of
                // "80", and Normal_Num increased by one.
                if (jsonBeans.get(i).createTime.equals(Data.get(j).createTime)) {
                    mNibpBean.mResidentHealthExamData.add(Data.get(j));
                    if ("BLOODPRES_SYS".equals(Data.get(j).itemCode)) {
                        mNibpBean.ssy = Data.get(j).value;
                        incomeBean.value = Double.valueOf(Data.get(j).value);
                    } else if ("BLOODPRES_DIAS".equals(Data.get(j).itemCode)) {
                        mNibpBean.szy = Data.get(j).value;
                        mCompositeIndexBean.rate = Data.get(j).value;
                    } else if ("BLOODPRES".equals(Data.get(j).itemCode)) {
                        // Every BLOODPRES record whose descValue is neither the high code nor the
                        // low code counts as normal, including one with a null descValue.
                        if (DataResultUtil.HIGH_CODE.equals(Data.get(j).descValue)) {
                            High_Num++;
                        } else if (DataResultUtil.LOW_CODE.equals(Data.get(j).descValue)) {
                            Low_Num++;
                        } else {
                            Normal_Num++;
                        }
                        mNibpBean.result = Data.get(j).descValue;
                        // enterType is reduced to a flag: "0" when the source field is null or
                        // empty, "1" otherwise. measurePart is copied from valueType.
                        mNibpBean.enterType = TextUtils.isEmpty(Data.get(j).enterType) ? "0" : "1";
                        mNibpBean.measurePart = Data.get(j).valueType;
                    }
                }
            }
            bloodBean.list1.add(incomeBean);
            bloodBean.list2.add(mCompositeIndexBean);
            // The list row keeps every raw record of its time in mResidentHealthExamData. The
            // long-press edit and delete act on exactly those records.
            mNibpBeans.add(mNibpBean);
        }
        return bloodBean;
    }

    /**
     * Removes, in place, every later record whose createTime equals that of an earlier one, and
     * keeps the first record at each time. The caller's list is changed and also returned. Each
     * record's createTime must be non-null, because equals is called on it.
     */
    public List<ResidentHealthExamData> RemoveSameTime(List<ResidentHealthExamData> jsonBeans) {
        for (int i = 0; i < jsonBeans.size(); i++) {
            // Scanning j from the end down to i+1 means that removing index j only shifts elements
            // that have already been checked, so no candidate is skipped. For example, times [A,
            // B, A, A] become [A, B].
            for (int j = jsonBeans.size() - 1; j > i; j--) {
                if (jsonBeans.get(i).createTime.equals(jsonBeans.get(j).createTime)) {
                    jsonBeans.remove(j);
                }
            }
        }
        return jsonBeans;
    }
}
