/*
 * Shows one resident's total-cholesterol records (item code TC) for a chosen period in three ways:
 * a pie chart of low, normal and high counts, a line chart of values over time, and a paged list.
 * Every query goes through getData. It resets the shared list, counters and page state, posts a
 * search for the current resident, and then fills the charts and adapter from the reply on the UI
 * thread. The period starts as the current week, and picking a month or re-checking the week box
 * changes startTime and endTime and queries again. Long-pressing a row opens edit and delete
 * dialogs, and each successful change reruns getData with the same range. The page arrows only
 * swap which slice of the loaded list the adapter shows.
 */
package com.brivevia.medibasehealth.Analyze;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brivevia.medibasehealth.Measure.CHOL.MeasureCholAdapter;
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
 * des: 胆固醇统计页面
 */
public class AnalyzeCholPage extends BasePage {
    private static final String TAG ="AnalyzeTempPage" ;
    MainActivity mActivity;
    ShowDialog mShowDialog;
    private MyScrollView mMyScrollView;
    private PieChart mPiechart;
    private LineChart lineChart;
    private TextView mTxtData;
    private LinearLayout mLlSelectData;
    private CheckBox mCbSelectByWeek;
    private TextView mTxtHistoryResult;
    private MyListView mListview;
    /**
     * These three views all show the same status text when the query fails or finds nothing, and
     * they are hidden when data arrive.
     */
    CustomImageView CivView,CivViewT ,CivViewF;
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    MeasureCholAdapter mMeasureCholAdapter;
   /**
    * Holds the full result of the last query in reply order. It is created once and later only
    * cleared, and the adapter is handed either this list itself or subList views of it.
    */
   List<ResidentHealthExamData> mResidentHealthExamData;
   /**
    * Holds the range last queried. The refresh after an edit or delete and onAttachedToWindow
    * reuse it, and findView sets it to the current week before the first query.
    */
   String startTime;
   String endTime;
   /**
    * These counters hold the low, normal and high totals of the last result. getData rebuilds them
    * from zero and passes them to the pie chart.
    */
   int Low_Num =0;
   int Normal_Num=0;
   int High_Num=0;
   /**
    * pageSum is the page count of the last non-empty result, and page is the 1-based index of the
    * page on screen.
    */
   int  pageSum=1; //当前总数
   int page=1; //当前页数
    /**
     * 默认查询
     */
    public boolean fristSearch=true;

    /**
     * Inflates the layout and wires every view through initView. findView ends with a query for
     * the current week, which also sets fristSearch to false.
     */
    public AnalyzeCholPage(Context context){
        super(context);
        initView(context);
    }

    /**
     * The context is cast to MainActivity, so this page can only be built with that activity.
     * Inflating with attachToRoot true puts the layout directly under this view.
     */
    private void initView(Context context){
        mActivity=(MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.chol_fragment,this,true);
        findView();
    }

    private void findView(){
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
        mListview.setScrollview(mMyScrollView);
        mMyScrollView.setListView(mListview);
        // Coordinates touch handling between the list and its parent scroll view. Returning false
        // lets the list still handle the event itself.
        mListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // On finger up the parent may intercept again. For every other action the parent
                // is told not to intercept, so the gesture stays with the list.
                if (action==MotionEvent.ACTION_UP){
                    mMyScrollView.requestDisallowInterceptTouchEvent(false);//禁止ListView的滑动事件。交给父ScrollView处理
                }else {
                    mMyScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the edit and delete dialogs for the adapter item at the pressed position,
                // and the long press is reported as not consumed.
                showUpdateDialog(mMeasureCholAdapter.getItem(position));
                return false;
            }
        });
        // Each chart helper returns the configured chart, and that return value replaces the field
        // reference.
        mPiechart = MPAndroidUtil.setPieChart(mActivity, mPiechart);
        lineChart = MPAndroidUtil.initChart(mActivity, lineChart);
        // The label shows the current year and month even while the range is the current week.
        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        // The box starts checked and disabled, so the user cannot uncheck it. onDateSet enables
        // it, and checking it again restores the week view and disables it once more.
        mCbSelectByWeek.setChecked(true);
        mCbSelectByWeek.setEnabled(false);
        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked state queries. When onDateSet unchecks the box in code, this
                // listener runs with false and does nothing, so no second query is sent.
                if (isChecked){
                    mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
                    startTime= DateTimeUtil.getTimesWeekmorning();
                    endTime= DateTimeUtil.getTimesWeeknight();
                    getData(startTime,endTime);
                    mCbSelectByWeek.setEnabled(false);
                }
            }
        });
        mLlSelectData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog opens preset to the label's current year-month text. Confirming a
                // date switches from week view to whole-month view.
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {

                    @Override
                    public void onDateSet(Date date, int flag) {
                        mCbSelectByWeek.setEnabled(true);
                        mCbSelectByWeek.setChecked(false);
                        // The format keeps only year and month, so the picked day is dropped. The
                        // range then runs from the first to the last day of that month, both
                        // derived from the label text.
                        String selectData = new SimpleDateFormat("yyyy-MM").format(date);
                        String[] data = selectData.split("-");
                        mTxtData.setText(data[0]+"-"+data[1]);
                        startTime=DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());
                        endTime=DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());
                        getData(startTime,endTime);
                    }
                }, false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });

        mIvPreviousPage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》"+pageSum+"  当前页面--》"+page );
                // With a single page, or when already on page 1, only a toast is shown.
                if (pageSum==1){
                    new ToastUtil( mActivity, Toast.LENGTH_SHORT, "当前数据只有1页").show();
                }else {
                    if (page==1){
                        new ToastUtil( mActivity, Toast.LENGTH_SHORT, "当前数据已经在第一页").show();
                    }else {
                        // Moves back one page and shows items (page-1)*n up to page*n, end
                        // exclusive. With a page size of 10, going from page 3 to 2 shows indices
                        // 10 to 19. Since the new page comes before the last one, that end index
                        // lies within the list.
                        page--;
                        BleLog.e(TAG, "onClick: 当前总数--》"+pageSum+"  当前页面--》page--之后"+page );
                        if (mMeasureCholAdapter != null) {
                            mMeasureCholAdapter.clearData();
                            mMeasureCholAdapter.setBeans(mResidentHealthExamData.subList((page-1)* MApplication.page_number,page* MApplication.page_number));
                        }
                    }
                }
            }
        });
        mIvNextPage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》"+pageSum+"  当前页面--》"+page );
                // With a single page, or when already on the last page, only a toast is shown.
                if (pageSum==1){
                    new ToastUtil( mActivity, Toast.LENGTH_SHORT, "当前数据只有1页").show();
                }else {
                    if (page==pageSum){
                        new ToastUtil( mActivity, Toast.LENGTH_SHORT, "当前数据已经在最后一页").show();
                    }else {
                        page++;
                        // When the new page is the last one, the end index is the list size, so a
                        // partial last page works. With 23 records and a page size of 10, pageSum
                        // is 3, and moving from page 2 to 3 shows subList(20, 23), which is three
                        // rows.
                        if (page>=pageSum){
                            if (mMeasureCholAdapter != null) {
                                mMeasureCholAdapter.clearData();
                                mMeasureCholAdapter.setBeans(mResidentHealthExamData.subList((pageSum-1)* MApplication.page_number,mResidentHealthExamData.size()));
                            }
                        }else {
                            if (mMeasureCholAdapter != null) {
                                mMeasureCholAdapter.clearData();
                                mMeasureCholAdapter.setBeans(mResidentHealthExamData.subList((page-1)* MApplication.page_number,page* MApplication.page_number));
                            }
                        }
                    }
                }
            }
        });

        // Sets up the initial query for the current week. startTime and endTime are kept for later
        // refreshes.
        startTime=DateTimeUtil.getTimesWeekmorning();
        endTime=DateTimeUtil.getTimesWeeknight();
        getData(startTime,endTime);
    }

    /**
     * 更新/删除 当前用户测量数据
     */
    private void showUpdateDialog(final ResidentHealthExamData mResidentHealthExamData) {
        // The first dialog offers update or delete, and each choice opens its own follow-up
        // dialog.
        DataUpdateAndDeleteDialog mDialog = new DataUpdateAndDeleteDialog(mActivity);
        mDialog.setOnUpdateLisnter(new DataUpdateAndDeleteDialog.OnUpdateLisnter() {
            @Override
            public void OnUpdate(boolean update) {
                BleLog.e(TAG, "OnUpdate: 修改");
                // The edit dialog receives the record, and only a reported edit reloads the same
                // range.
                UpdateSimpleDataDialog updateDialog = new UpdateSimpleDataDialog(mActivity);
                updateDialog.setData(mResidentHealthExamData);
                updateDialog.setOnUpdateListener(edited -> { if (edited) getData(startTime, endTime); });
                updateDialog.show();
            }
        });
        mDialog.setOnDeleteLisnter(new DataUpdateAndDeleteDialog.OnDeleteLisnter() {
            @Override
            public void OnDelete(boolean delete) {
                BleLog.e(TAG, "OnDelete: 删除");
                // Asks for confirmation first. The left button ("确定") dismisses and deletes, and
                // the right button only dismisses.
                final GeneralDialog mGeneralDialog = new GeneralDialog(mActivity);
                mGeneralDialog.setDetail("温馨提示", "您确定删除这条数据吗？",true, "确定", true, "取消");


                mGeneralDialog.setOnLeftLisnter(new GeneralDialog.OnLeftLisnter() {
                    @Override
                    public void OnLeft(boolean left) {
                        mGeneralDialog.dismiss();
                        deleteData(mResidentHealthExamData);
                    }
                });
                mGeneralDialog.setOnRightLisnter(new GeneralDialog.OnRightLisnter() {
                    @Override
                    public void OnRight(boolean right) {
                        mGeneralDialog.dismiss();
                    }
                });
                mGeneralDialog.show();
            }
        });
        mDialog.show();
    }

    /**
     * 删除数据
     */
    private void deleteData(ResidentHealthExamData mResidentHealthExamData) {
        // The waiting dialog stays up until the server reply is handled on the UI thread.
        final WaittingDialog mWaittingDialog = new WaittingDialog(mActivity);
        mWaittingDialog.setText("正在删除数据");
        mWaittingDialog.show();

        // The delete endpoint takes a list of records, so the one record is wrapped in a
        // single-item jsonBeans list.
        ResidentHealthExamBeans mExamBeans = new ResidentHealthExamBeans();
        mExamBeans.jsonBeans = new ArrayList<ResidentHealthExamData>();
        mExamBeans.jsonBeans.add(mResidentHealthExamData);

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.DELETE_RESIDENT_HEALTH_EXAM_DATAS_BY_IDS, mExamBeans,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String result, final IBean bean) {
                        super.onResult(result, bean);
                        // Views, dialogs and toasts are touched only inside runOnUiThread, because
                        // Android allows view changes only on that thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWaittingDialog.dismiss();
                                // A null bean means the request failed, and a false isSuccess
                                // means the server refused. Only success queries again, which
                                // rebuilds charts, counts and list for the same range.
                                if (bean == null) {
                                    new ToastUtil(mActivity, Toast.LENGTH_SHORT, "网络访问失败").show();
                                    return;
                                } else {
                                    ResidentHealthExamBeans resultBean = (ResidentHealthExamBeans) bean;
                                    if (!resultBean.isSuccess) {
                                        new ToastUtil(mActivity, Toast.LENGTH_SHORT, "数据删除失败").show();
                                        return;
                                    } else {
                                        getData(startTime,endTime);//刷新
                                    }
                                }
                            }
                        });
                    }
                });
    }


    /**
     * Runs one query for the current resident over the given range. It resets all page state
     * before the request and rebuilds charts, counters, pageSum and list from the reply.
     * Refreshes, date changes and attaching the page all call it.
     */
    public void getData(String startTime,String endTime){
        fristSearch=false;
        // Each call takes a new sequence number. The callback compares it to the counter's value
        // at reply time, so an earlier reply that arrives late is ignored.
        final int querySeq=++mQuerySeq;
        final WaittingDialog mWaittingDialog=new WaittingDialog(mActivity);
        mWaittingDialog.setText("正在查询总胆固醇数据");
        mWaittingDialog.show();
        // Clears charts, list data, counters and page before the request, so no earlier result
        // stays on screen while waiting.
        mPiechart.clear();
        lineChart.clear();
        // The list is created on the first call and only emptied afterwards. The adapter is
        // cleared a few lines below, since it may still show this list or a subList view of it.
        if (mResidentHealthExamData==null){
            mResidentHealthExamData=new ArrayList<>();
        }else {
            mResidentHealthExamData.clear();
        }
         Low_Num=0;
         Normal_Num=0;
         High_Num=0;
         page=1; //当前页数
        if (mMeasureCholAdapter!=null)mMeasureCholAdapter.clearData();
        // The page arrows stay hidden unless a non-empty result arrives.
        mIvPreviousPage.setVisibility(GONE);
        mIvNextPage.setVisibility(GONE);
        SearchResidentExamDataBean mExamDataBean = new SearchResidentExamDataBean();
        mExamDataBean.startTime = startTime;
        mExamDataBean.endTime = endTime;
        // Only item code TC is requested, for the resident held in
        // GlobalObjects.mMeasureResidentInfo.
        mExamDataBean.itemCodes= new ArrayList<String>();
        mExamDataBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        mExamDataBean.itemCodes.add("TC");

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, mExamDataBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, final IBean bean) {
                super.onResult(result, bean);
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The spinner is dismissed before the sequence check, so the dialog of an
                        // outdated query still closes.
                        mWaittingDialog.dismiss();
                        // Only the reply to the latest query is applied.
                        if (querySeq != mQuerySeq) return;
                        // Every result view is hidden first, and each branch below shows only what
                        // fits its outcome.
                        mTxtHistoryResult.setVisibility(View.GONE);
                        mListview.setVisibility(View.GONE);
                        CivView.setVisibility(View.GONE);
                        CivViewT.setVisibility(View.GONE);
                        CivViewF.setVisibility(View.GONE);
                        // Four outcomes (network failure, refused query, null list, empty list)
                        // each put one message into the dialog, the history text and all three
                        // image views.
                        if (bean == null) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                            mTxtHistoryResult.setVisibility(View.VISIBLE);
                            mTxtHistoryResult.setText("访问网络失败");
                            CivView.setVisibility(VISIBLE);
                            CivViewT.setVisibility(VISIBLE);
                            CivViewF.setVisibility(VISIBLE);
                            CivView.setText("访问网络失败");
                            CivViewT.setText("访问网络失败");
                            CivViewF.setText("访问网络失败");
                        } else {
                            SearchResidentExamDataBean mSearchResidentExamDataBean = (SearchResidentExamDataBean) bean;
                            if (!mSearchResidentExamDataBean.isSuccess) {
                                mShowDialog.setText("查询失败");
                                mShowDialog.show();
                                mTxtHistoryResult.setVisibility(View.VISIBLE);
                                mTxtHistoryResult.setText("查询失败");
                                CivView.setVisibility(VISIBLE);
                                CivViewT.setVisibility(VISIBLE);
                                CivViewF.setVisibility(VISIBLE);
                                CivView.setText("查询失败");
                                CivViewT.setText("查询失败");
                                CivViewF.setText("查询失败");
                            } else {
                                if (mSearchResidentExamDataBean.resultBean==null) {
                                    mShowDialog.setText("未查询到数据");
                                    mShowDialog.show();
                                    mTxtHistoryResult.setVisibility(View.VISIBLE);
                                    mTxtHistoryResult.setText("未查询到数据");
                                    CivView.setVisibility(VISIBLE);
                                    CivViewT.setVisibility(VISIBLE);
                                    CivViewF.setVisibility(VISIBLE);
                                    CivView.setText("未查询到数据");
                                    CivViewT.setText("未查询到数据");
                                    CivViewF.setText("未查询到数据");
                                }else if (mSearchResidentExamDataBean.resultBean.size() <= 0) {
                                    mShowDialog.setText("未查询到数据");
                                    mShowDialog.show();
                                    mTxtHistoryResult.setVisibility(View.VISIBLE);
                                    mTxtHistoryResult.setText("未查询到数据");
                                    CivView.setVisibility(VISIBLE);
                                    CivViewT.setVisibility(VISIBLE);
                                    CivViewF.setVisibility(VISIBLE);
                                    CivView.setText("未查询到数据");
                                    CivViewT.setText("未查询到数据");
                                    CivViewF.setText("未查询到数据");
                                } else {
                                    /**
                                     * 显示 按钮页数-标识
                                     */
                                    mIvPreviousPage.setVisibility(View.VISIBLE);
                                    mIvNextPage.setVisibility(View.VISIBLE);

                                    // Collects one line-chart point per record, paired with the
                                    // record's createTime.
                                    List<IncomeBean> datas = new ArrayList<IncomeBean>();
                                    // Each record is added to the shared list and classified. The
                                    // constant is the receiver of equals, so a null descValue does
                                    // not throw and counts as normal, like any code other than
                                    // LOW_CODE or HIGH_CODE.
                                    for (int i = 0; i < mSearchResidentExamDataBean.resultBean.size(); i++) {
                                        /**
                                         * 将数据放在集合中
                                         */
                                        mResidentHealthExamData.add(mSearchResidentExamDataBean.resultBean.get(i));
                                        /**
                                         * 偏低
                                         */
                                        if (DataResultUtil.LOW_CODE.equals(mSearchResidentExamDataBean.resultBean.get(i).descValue)) {
                                            Low_Num++;
                                        } else {
                                            /**
                                             * 偏高
                                             */
                                            if (DataResultUtil.HIGH_CODE.equals(mSearchResidentExamDataBean.resultBean.get(i).descValue)) {
                                                High_Num++;
                                            } else {
                                                Normal_Num++;
                                            }
                                        }
                                        try {
                                            // A value that cannot be parsed as a double, null
                                            // included, gives a point of 0. This keeps one point
                                            // per record.
                                            datas.add(new IncomeBean(Double.valueOf(mSearchResidentExamDataBean.resultBean.get(i).value),
                                                    mSearchResidentExamDataBean.resultBean.get(i).createTime));
                                        } catch (Exception e) {
                                            datas.add(new IncomeBean(0,
                                                    mSearchResidentExamDataBean.resultBean.get(i).createTime));
                                        }
                                    }
                                    setPieChat(Low_Num, Normal_Num, High_Num);
                                    setLineChart(datas, getResources().getString(R.string.CHOL)+getResources().getString(R.string.CHOL_unit),getResources().getColor(R.color.jkjc_dialog_txt_blue));

                                    /**
                                     * 总页码数
                                     */
                                    pageSum = mResidentHealthExamData.size() / MApplication.page_number + (((mResidentHealthExamData.size() % MApplication.page_number) > 0) ? 1 : 0);


                                    // pageSum, computed just above, is size divided by
                                    // page_number, rounded up. With a page size of 10, 23 records
                                    // give 23/10=2 plus 1 for the remainder 3, which is 3. 20
                                    // records give exactly 2. The adapter is created once and
                                    // reused across queries.
                                    if (mMeasureCholAdapter == null) {
                                        mMeasureCholAdapter = new MeasureCholAdapter(mActivity);
                                    }
                                    // Because the list is non-empty here, pageSum is at least 1.
                                    // With one page the whole list is given to the adapter and
                                    // both arrows are hidden.
                                    if (pageSum == 1) {
                                        mMeasureCholAdapter.setBeans(mResidentHealthExamData);
                                        page = 1;
                                        mIvPreviousPage.setVisibility(View.GONE);
                                        mIvNextPage.setVisibility(View.GONE);
                                    } else {
                                        // getData has just reset page to 1, so with two or more
                                        // pages the else branch runs and shows the first
                                        // page_number records.
                                        if (page >= pageSum) {
                                            mMeasureCholAdapter.setBeans(mResidentHealthExamData.subList((pageSum - 1) * MApplication.page_number, mResidentHealthExamData.size()));
                                            page--;
                                        } else {
                                            mMeasureCholAdapter.setBeans(mResidentHealthExamData.subList((page - 1) * MApplication.page_number, page * MApplication.page_number));
                                        }
                                    }
                                    // The adapter is set on the list again for every non-empty
                                    // result, and the status images are hidden.
                                    mListview.setAdapter(mMeasureCholAdapter);
                                    mListview.setVisibility(View.VISIBLE);
                                    CivView.setVisibility(View.GONE);
                                    CivViewT.setVisibility(View.GONE);
                                    CivViewF.setVisibility(View.GONE);
                                }
                            }
                        }

                    }
                });
            }
        });

    }

    /**
     * Re-initialises the chart through the helper, then sets line data built from the points,
     * caption and colour. It then applies the blue fade fill and the marker view.
     */
    public void setLineChart(List<IncomeBean> mDaAt, String Description, int color) {
        lineChart=MPAndroidUtil.initChart( mActivity, lineChart);
        lineChart.setData(MPAndroidUtil.showLineChart(mDaAt, Description, color));
        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue), lineChart);
        MPAndroidUtil.setMarkerView1(lineChart);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fristSearch){
            getData(startTime,endTime);
        }else if (!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)){
            page=1; //重置页数
            getData(startTime,endTime);
        }
    }

    /**
     * Builds three slices in the fixed order low, normal, high. The colours are added in the same
     * order, so the i-th colour paints the i-th slice. The parameters shadow the counter fields of
     * the same names.
     */
    public void setPieChat(int Low_Num,int Normal_Num,int High_Num){
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        entries.add(new PieEntry(Low_Num,"偏低" ,  getResources().getDrawable(R.drawable.scan)));
        entries.add(new PieEntry(Normal_Num,"正常", getResources().getDrawable(R.drawable.scan)));
        entries.add(new PieEntry(High_Num,"偏高",  getResources().getDrawable(R.drawable.scan)));
        PieDataSet dataSet = new PieDataSet(entries,"");
        // Each entry has an icon, but icons are switched off. The offset only takes effect if they
        // are turned on.
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(mActivity.getResources().getColor(R.color.data_low));
        colors.add(mActivity.getResources().getColor(R.color.data_normal));
        colors.add(mActivity.getResources().getColor(R.color.data_hight));
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // The percent formatter is bound to this chart and formats the slice values.
        data.setValueFormatter(new PercentFormatter(mPiechart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        mPiechart.setData(data);
        // Clears any highlighted slice left from earlier data, then asks the chart to redraw with
        // the new data set.
        mPiechart.highlightValues(null);
        mPiechart.invalidate();
    }

}
