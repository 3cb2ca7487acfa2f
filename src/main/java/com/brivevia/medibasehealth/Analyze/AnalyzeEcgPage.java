/*
 * Shows a resident's ECG measurement history as a normal-versus-abnormal pie chart plus a paged
 * list, loaded from a web query for either the current week or a chosen month. The constructor
 * inflates the layout and wires the listeners, then fetches the current week at once. getData
 * resets all state, posts one search for the listed item codes and, on the UI thread, collapses
 * the returned rows into one EcgBean per distinct createTime; the same pass fills the
 * normal/abnormal counters. Those counters feed setPieChat, and the bean list is cut into pages of
 * MApplication.page_number for the adapter. The previous/next buttons reslice the same list using
 * the shared page and pageSum fields.
 */
package com.brivevia.medibasehealth.Analyze;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.BasePage;
import com.brivevia.medibasehealth.Dialog.DateTimeDialogOnlyYMD;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.Measure.ECG.MeasureEcgAdapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.MeasureECGReportActivity;
import com.brivevia.medibasehealth.bean.EcgBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.SearchResidentExamDataBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DataResultUtil;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.MPAndroidUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.CustomImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A page view that must be built with a MainActivity as its context; everything it shows comes
 * from the fields below, which getData rewrites on each query.
 */
public class AnalyzeEcgPage  extends BasePage {
    private static final String TAG = "AnalyzeEcgPage";
    MainActivity mActivity;
    private CheckBox mCbSelectByWeek;
    private LinearLayout mLlSelectData;
    private TextView mTxtData;
    private PieChart mPiechart;
    private TextView mTxtHistoryResult;

    private ListView mListview;
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;
    CustomImageView CivView;
    CustomImageView CivViewF;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    /**
     * Holds one EcgBean per distinct record time for the whole query result; the adapter only ever
     * receives a subList slice of it, so it must not be replaced while a slice is shown.
     */
    List<EcgBean> mEcgBeans;
    MeasureEcgAdapter mMeasureEcgAdapter;
    ShowDialog mShowDialog;
    /**
     * Abnormal and normal counts for the pie chart; getData zeroes them, checkOut increments them
     * once per HEART_RATE row, and setPieChat reads them.
     */
    int unNormalNum =0;
    int NormalNum =0;
    /**
     * Pages are numbered from 1. pageSum is the page count of the last result, and page is the
     * slice the list currently shows.
     */
    int pageSum=1;
    int page =1;
    /**
     * The range of the last query, kept so onAttachedToWindow can repeat it; it is either the
     * current week's bounds or the first and last day of a picked month.
     */
    String startTime, endTime;

    public AnalyzeEcgPage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        // The cast makes any non-MainActivity context fail here, and every dialog, toast and
        // runOnUiThread call below depends on this activity.
        mActivity= (MainActivity) context;
        // Passing attachToRoot true makes the inflated views children of this page, which is why
        // the plain findViewById calls in findView can find them.
        mActivity.getLayoutInflater().inflate(R.layout.ecg_fragment, this,true);
        findView();
    }


    /**
     * Looks up the views, sets the default week mode, attaches the three click handlers, and ends
     * by issuing the first query, so the page starts loading as soon as it is constructed.
     */
    private void findView(){
        mCbSelectByWeek= (CheckBox) findViewById(R.id.cb_select_by_week);
        mLlSelectData= (LinearLayout) findViewById(R.id.ll_select_data);
        mTxtData= (TextView) findViewById(R.id.txt_data);
        mPiechart= (PieChart) findViewById(R.id.piechart);
        mTxtHistoryResult= (TextView) findViewById(R.id.txt_history_result);

        mListview= (ListView) findViewById(R.id.listview);
        mLlPage= (LinearLayout) findViewById(R.id.ll_page);
        mIvPreviousPage= (ImageView) findViewById(R.id.iv_previous_page);
        mIvNextPage= (ImageView) findViewById(R.id.iv_next_page);
        CivView= (CustomImageView) findViewById(R.id.civ_view);
        CivViewF= (CustomImageView) findViewById(R.id.civ_viewF);
        mShowDialog=new ShowDialog(mActivity);
//本周 本月
        mCbSelectByWeek.setEnabled(false);
        //饼状图
        mPiechart= MPAndroidUtil.setPieChart(mActivity,mPiechart);
        //日期
        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        //本周
        mCbSelectByWeek.setChecked(true);
        mCbSelectByWeek.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking matters; unchecking happens only from the month dialog below,
                // which calls setChecked(false), and that call must not query.
                if(isChecked){
                    mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
                    startTime= DateTimeUtil.getTimesWeekmorning();
                    endTime = DateTimeUtil.getTimesWeeknight();
                    getData(startTime,endTime);
                    // Disabled again right after the week query so the box cannot be unchecked by
                    // hand; leaving week mode is only possible by picking a month.
                    mCbSelectByWeek.setEnabled(false);
                }
            }
        });

//选择数据
        mLlSelectData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is seeded with the label's current year-month text, so it opens on
                // the month being shown.
                mDateTimeDialogOnlyYMD=new DateTimeDialogOnlyYMD(mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, int which) {
                        // Enabling and then unchecking the box is what lets a later tap re-enter
                        // week mode, because the week listener runs only on a change to checked.
                        mCbSelectByWeek.setEnabled(true);
                        mCbSelectByWeek.setChecked(false);
                        // Formatting as yyyy-MM and rejoining the split parts leaves a year-month
                        // string in the label, and the month bounds below are computed from that
                        // label text rather than from the Date.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                        String s = sdf.format(date);
                        String str[] = s.split("-");
                        mTxtData.setText(str[0] + "-" + str[1]);
                        startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());
                        endTime = DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());
                        getData(startTime, endTime);
                    }
                }, false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });
        //上一页
        mIvPreviousPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》"+pageSum+"  当前页面--》"+page );
            // A single-page result is refused before the page bounds are checked, so the toast
            // names the real reason.
            if(pageSum==1){
                new ToastUtil(mActivity,0,"当前数据只有1页").show();
                return;
            }
            if(page==1){
                new ToastUtil(mActivity,0,"当前数据已经在第一页").show();
                return;
            }else {
                page--;
            }
            BleLog.e(TAG, "onClick: 当前总数--》"+pageSum+"  当前页面--》"+"page--之后"+page);
            if (mMeasureEcgAdapter != null) {
                //清除老数据
                mMeasureEcgAdapter.clearData();
                // After the decrement page is below pageSum, so a full slice exists; with a
                // page_number of 10, stepping back to page 2 shows subList(10, 20).
                mMeasureEcgAdapter.setBeans(mEcgBeans.subList((page-1)*MApplication.page_number,page*MApplication.page_number));
            }
            }
        });
        //下一页
        mIvNextPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》"+pageSum+"  当前页面--》"+page );
                if(pageSum==1){
                    new ToastUtil(mActivity,0,"当前数据只有1页").show();
                    return;
                }
                if(page==pageSum){
                    new ToastUtil(mActivity,0,"当前数据已经在最后一页").show();
                    return;
                }else {
                    page++;
                }
                BleLog.e(TAG, "onClick: 当前总数--》"+pageSum+"  当前页面--》"+"page++之后"+page+"   "+mEcgBeans.size());
                // The last page may be partial, so its end is the list size; for example, 23 beans
                // with a page_number of 10 give page 3 as subList(20, 23), whereas
                // page*page_number would be 30 and out of range.
                if(page>=pageSum){
                    if (mMeasureEcgAdapter!=null){
                        mMeasureEcgAdapter.clearData();
                        mMeasureEcgAdapter.setBeans(mEcgBeans.subList((pageSum-1)*MApplication.page_number,mEcgBeans.size()));
                    }
                }else{
                    if (mMeasureEcgAdapter!=null){
                        mMeasureEcgAdapter.clearData();
                        mMeasureEcgAdapter.setBeans(mEcgBeans.subList((page-1)*MApplication.page_number,page*MApplication.page_number));
                    }
                }
            }
        });
        //默认获取本周心电数据
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();
        getData(startTime, endTime);
    }
    /**
     * Set false by the first getData call, which runs from the constructor before the page can be
     * attached.
     */
    public  boolean fristSearch = true;
    /**
     * Resets counters, paging, the bean list and the adapter before sending, so a failed or empty
     * reply leaves an empty list and pie rather than the previous range's data.
     */
    public void getData(String startTime, String endTime) {
        fristSearch = false;
        // Each call takes a new sequence number, and the reply handler compares against it to drop
        // answers to superseded queries.
        final int querySeq = ++mQuerySeq;
        final WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询心电数据");
        waittingDialog.show();
        mPiechart.clear();
        unNormalNum =0;
        NormalNum=0;
        // The paging restarts at page 1 because the new result replaces the old list entirely.
        page=1;
        if(mEcgBeans == null){
            mEcgBeans = new ArrayList<>();
        }else {
            mEcgBeans.clear();
        }
        if(mMeasureEcgAdapter != null){
            mMeasureEcgAdapter.clearData();
        }
        // The arrows stay hidden until a non-empty result proves there is something to page
        // through.
        mIvPreviousPage.setVisibility(View.GONE);
        mIvNextPage.setVisibility(View.GONE);
        SearchResidentExamDataBean searchBean = new SearchResidentExamDataBean();
        searchBean.startTime = startTime;
        searchBean.endTime = endTime;
        searchBean.itemCodes = new ArrayList<>();
        // The resident is read from the global at call time, so a query always targets whoever is
        // currently selected for measurement.
        searchBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        // These codes are the itemCode values that checkOut dispatches on; a code added here needs
        // a matching branch there to reach the EcgBean.
        searchBean.itemCodes.add("HEART_RATE");
        searchBean.itemCodes.add("ECG_RESULT");
        searchBean.itemCodes.add("ECG_XML_FILE");
        searchBean.itemCodes.add("ECG_TEXT_FILE");
        searchBean.itemCodes.add("CARDIAC_COUNT");
        searchBean.itemCodes.add("ARREST_COUNT");
        searchBean.itemCodes.add("AVERAGEHEART_RATE");
        searchBean.itemCodes.add("MAX_HEART_RATE");
        searchBean.itemCodes.add("MIN_HEART_RATE");
        searchBean.itemCodes.add("LONG_RR_PERIOD_COUNT");
        searchBean.itemCodes.add("LONG_RR_PERIOD_AT");
        searchBean.itemCodes.add("VENTRICULAR_CARDIAC_COUNT");
        searchBean.itemCodes.add("VENTRICULAR_PERMATURE_BEAT_COUNT");
        searchBean.itemCodes.add("VENTRICULAR_COUPLE_ATRIAL_PERMATURE_COUNTE");
        searchBean.itemCodes.add("VENTRICULAR_BIGEMINY_RHYTHM_COUNT");
        searchBean.itemCodes.add("VENTRICULAR_TRIGEMINY_RHYTHM_COUNT");
        searchBean.itemCodes.add("VENTRICULAR_TACHYCARDIA_COUNT");
        searchBean.itemCodes.add("LONGEST_VENTRICULAR_TACHYCARDIA_DURATION");
        searchBean.itemCodes.add("LONGEST_VENTRICULAR_TACHYCARDIA_OCCUR_TIME");
        searchBean.itemCodes.add("SUPRAVENTRICULAR_CARDIAC_COUNT");
        searchBean.itemCodes.add("SUPRAVENTRICULAR_PERMATURE_BEAT_COUNT");
        searchBean.itemCodes.add("SUPRAVENTRICULAR_COUPLE_ATRIAL_PERMATURE_COUNT");
        searchBean.itemCodes.add("SUPRAVENTRICULAR_BIGEMINY_RHYTHM_COUNT");
        searchBean.itemCodes.add("SUPRAVENTRICULAR_TRIGEMINY_RHYTHM_COUNT");
        searchBean.itemCodes.add("SUPRAVENTRICULAR_TACHYCARDIA_COUNT");
        searchBean.itemCodes.add("LONGEST_ATRIAL_TACHYCARDIA_DURATION");
        searchBean.itemCodes.add("LONGEST_ATRIAL_TACHYCARDIA_OCCUR_TIME");
        searchBean.itemCodes.add("ATRIAL_FIBRILLATION_PERCENT");
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, searchBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String url, final IBean bean) {
                super.onResult(url, bean);
                // The reply handler switches to the UI thread because it touches views, dialogs
                // and the adapter.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The wait dialog is dismissed before the staleness check, so even an
                        // ignored reply still closes the dialog its own query opened.
                        waittingDialog.dismiss();
                        // Only the reply to the latest query is applied.
                        if (querySeq != mQuerySeq) return;
                        // Everything is hidden first; each branch below then shows either the list
                        // or the two message views with a matching dialog.
                        mListview.setVisibility(View.GONE);
                        CivView.setVisibility(View.GONE);
                        CivViewF.setVisibility(View.GONE);
                        // A null bean is treated as a network failure, distinct from a server
                        // reply that reports failure.
                        if (bean == null) {
                            CivView.setVisibility(View.VISIBLE);
                            CivViewF.setVisibility(View.VISIBLE);
                            CivView.setText("访问网络失败");
                            CivViewF.setText("访问网络失败");
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                        }else {
                            SearchResidentExamDataBean data = (SearchResidentExamDataBean) bean;
                            if (!data.isSuccess) {
                                //失败
                                CivView.setVisibility(View.VISIBLE);
                                CivViewF.setVisibility(View.VISIBLE);
                                CivView.setText("查询失败");
                                CivViewF.setText("查询失败");
                                mShowDialog.setText("查询失败");
                                mShowDialog.show();
                            } else {
                                if (data.resultBean == null) {
                                    CivView.setVisibility(View.VISIBLE);
                                    CivViewF.setVisibility(View.VISIBLE);
                                    CivView.setText("未查询到数据");
                                    CivViewF.setText("未查询到数据");
                                    mShowDialog.setText("未查询到数据");
                                    mShowDialog.show();
                                } else {
                                    if (data.resultBean.size()>0){
                                        //显示列表
                                        mIvPreviousPage.setVisibility(View.VISIBLE);
                                        mIvNextPage.setVisibility(View.VISIBLE);
                                        // RemoveSameTime deletes from the list it is given, so it
                                        // gets a copy; checkOut still needs the untouched
                                        // data.resultBean with every item row.
                                        List<ResidentHealthExamData> datumList= new ArrayList<>();
                                        datumList.addAll(data.resultBean);
                                        List<ResidentHealthExamData> List =RemoveSameTime(datumList);
                                        // Each deduplicated row stands for one measurement time,
                                        // and checkOut merges every raw row with that time into a
                                        // single EcgBean.
                                        checkOut(List,data.resultBean);
                                        // Ceiling division over the bean count; with a page_number
                                        // of 10, 23 beans give 2 + 1 = 3 pages and 20 beans give
                                        // exactly 2.
                                        pageSum = mEcgBeans.size()/ MApplication.page_number+(mEcgBeans.size()% MApplication.page_number>0?1:0);
                                        // The adapter is created once and reused by later queries,
                                        // which only replace its beans.
                                        if(mMeasureEcgAdapter==null){
                                            mMeasureEcgAdapter=new MeasureEcgAdapter(mActivity);
                                        }
                                        // A single page gets the whole list and keeps the arrows
                                        // hidden, since paging would have nothing to do.
                                        if (pageSum==1){
                                            mMeasureEcgAdapter.setBeans(mEcgBeans);
                                            page=1;
                                            mIvPreviousPage.setVisibility(GONE);
                                            mIvNextPage.setVisibility(GONE);
                                        }else {
                                            if(page>=pageSum){
                                                mMeasureEcgAdapter.setBeans(mEcgBeans.subList((pageSum-1)*MApplication.page_number,mEcgBeans.size()));
                                                page--;
                                            }else {
                                                // page was reset to 1 at the start of getData, so
                                                // this shows the first page_number beans, e.g.
                                                // subList(0, 10).
                                                mMeasureEcgAdapter.setBeans(mEcgBeans.subList((page-1)*MApplication.page_number,page*MApplication.page_number));
                                            }
                                        }
                                        // Set again on every result because the list was hidden
                                        // and its data replaced.
                                        mListview.setAdapter(mMeasureEcgAdapter);
                                        mListview.setVisibility(VISIBLE);
                                        CivView.setVisibility(GONE);
                                        CivViewF.setVisibility(GONE);
                                        // The counters are complete only after checkOut, so the
                                        // chart must be drawn after it.
                                        setPieChat(unNormalNum,NormalNum);
                                        mMeasureEcgAdapter.setOnSearchData(new MeasureEcgAdapter.OnSearchData() {
                                            @Override
                                            public void onSearchData( int position,EcgBean mEcgBean) {
                                                // The intent carries no extras; the chosen bean is
                                                // handed over through GlobalObjects.mEcgBean, which
                                                // is set before the activity starts.
                                                Intent intentPage = new Intent(mActivity,MeasureECGReportActivity.class);
                                                GlobalObjects.mEcgBean = mEcgBean;
                                                mActivity.startActivity(intentPage);
                                            }
                                        });
                                    }else {
                                        CivView.setVisibility(View.VISIBLE);
                                        CivViewF.setVisibility(View.VISIBLE);
                                        CivView.setText("未查询到数据");
                                        CivViewF.setText("未查询到数据");
                                        mShowDialog.setText("未查询到数据");
                                        mShowDialog.show();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // The constructor has already queried, so on later attachments this refetches only when
        // the measured resident differs from the previous one, reusing the last range.
        super.onAttachedToWindow();
        if (fristSearch){
            getData(startTime, endTime);
        }else{
            if (!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)){
                getData(startTime, endTime);
            }
        }
    }

    //饼状图显示
    public void setPieChat(int unNormal, int Normal) {
        // Two slices, abnormal first and normal second; the colour list below follows that same
        // order, so reordering one without the other swaps the colours.
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(unNormal, "异常", getResources().getDrawable(R.drawable.scan)));//异常
        entries.add(new PieEntry(Normal, "正常", getResources().getDrawable(R.drawable.scan)));//正常
        PieDataSet dataSet = new PieDataSet(entries, "");
        // Icons are attached to the entries but not drawn.
        dataSet.setDrawIcons(false);
        //属性
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        // Orange marks the abnormal slice and the normal colour marks the normal slice, matching
        // the entry order.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(mActivity.getResources().getColor(R.color.text_orange));
        colors.add(mActivity.getResources().getColor(R.color.data_normal));
        dataSet.setColors(colors);
        //将数据装载
        PieData data = new PieData(dataSet);
        // The percent formatter is given the chart so the value labels follow the chart's percent
        // setting.
        data.setValueFormatter(new PercentFormatter(mPiechart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);

        mPiechart.setData(data);
        // Clearing highlights before redrawing keeps a slice selected on the previous data from
        // staying shifted out.
        mPiechart.highlightValues(null);
        mPiechart.invalidate();
    }
    /**
     * Builds one EcgBean per row of datumList, which holds one row per distinct time, by scanning
     * every raw row in dataList with the same createTime and copying each recognised item into its
     * field. The scan costs datumList size times dataList size comparisons.
     */
    private void checkOut(List<ResidentHealthExamData> datumList,List<ResidentHealthExamData> dataList){
        for (int i=0;i<datumList.size();i++){
              EcgBean ecgBean =new EcgBean();
              ecgBean.createTime=datumList.get(i).createTime;
            for (int j=0;j<dataList.size();j++){
                // Rows are matched only by equal createTime strings, so all items from one
                // measurement must share the exact same time text.
                if (datumList.get(i).createTime.equals(dataList.get(j).createTime)){
                    //数据核对 存好
                    if ("HEART_RATE".equals(dataList.get(j).itemCode)){
                        ecgBean.heartRate=dataList.get(j).value;
                        ecgBean.descValue=dataList.get(j).descValue;
                        if (DataResultUtil.NORMAL_CODE.equals(dataList.get(j).descValue)){
                            NormalNum++;
                        }else {
                            unNormalNum++;
                        }
                    }else if ("ECG_RESULT".equals(dataList.get(j).itemCode)){
                        ecgBean.result=dataList.get(j).value;
                    }else if ("ECG_XML_FILE".equals(dataList.get(j).itemCode)){
                        // The XML and text file items fill the same two fields, so when both occur
                        // for one time the row that comes later in dataList decides both paths.
                        ecgBean.xmlPath=dataList.get(j).descValue;//网络地址
                        ecgBean.localxmlPath=dataList.get(j).value;
                    }else if ("ECG_TEXT_FILE".equals(dataList.get(j).itemCode)){
                        ecgBean.localxmlPath=dataList.get(j).value;//本地地址
                        ecgBean.xmlPath=dataList.get(j).descValue;
                    }else if ("CARDIAC_COUNT".equals(dataList.get(j).itemCode)){
                        ecgBean.beatCount=dataList.get(j).value;
                    }else if ("ARREST_COUNT".equals(dataList.get(j).itemCode)){
                        ecgBean.asystoleRRPeriodCount=dataList.get(j).value;
                    }else if ("AVERAGEHEART_RATE".equals(dataList.get(j).itemCode)){
                        ecgBean.averageHeartRate=dataList.get(j).value;
                    }else if ("MAX_HEART_RATE".equals(dataList.get(j).itemCode)){
                        ecgBean.maxHeartRat=dataList.get(j).value;
                    }else if ("MIN_HEART_RATE".equals(dataList.get(j).itemCode)){
                        ecgBean.minHeartRate=dataList.get(j).value;
                    }else if ("LONG_RR_PERIOD_COUNT".equals(dataList.get(j).itemCode)){
                        ecgBean.longRRPeriodCount=dataList.get(j).value;
                    }else if ("LONG_RR_PERIOD_AT".equals(dataList.get(j).itemCode)){
                        ecgBean.longRRPeriodAt=dataList.get(j).value;
                    }
                    else if ("VENTRICULAR_CARDIAC_COUNT".equals(dataList.get(j).itemCode)){
                        ecgBean.ventricularBeatCount = dataList.get(j).value;
                    }
                    else if ("VENTRICULAR_PERMATURE_BEAT_COUNT".equals(dataList.get(j).itemCode)){
                        ecgBean.ventricularPermatureBeatCount = dataList.get(j).value;
                    }
                    else if ("VENTRICULAR_COUPLE_ATRIAL_PERMATURE_COUNTE".equals(dataList.get(j).itemCode)){
                        ecgBean.coupleVentricularPermatureCount = dataList.get(j).value;
                    }
                    else if ("VENTRICULAR_BIGEMINY_RHYTHM_COUNT".equals(dataList.get(j).itemCode)){
                        ecgBean.ventricularBigeminyCount = dataList.get(j).value;
                    }
                    else if ("VENTRICULAR_TRIGEMINY_RHYTHM_COUNT".equals(dataList.get(j).itemCode)){
                        ecgBean.ventricularTrigeminyCount = dataList.get(j).value;
                    }
                    else if ("VENTRICULAR_TACHYCARDIA_COUNT".equals(dataList.get(j).itemCode)){
                        ecgBean.ventricularInfoventricularTachycardiaCount = dataList.get(j).value;
                    }
                    else if ("LONGEST_VENTRICULAR_TACHYCARDIA_DURATION".equals(dataList.get(j).itemCode)){
                        ecgBean.longestVentricularTachycardiaDuration = dataList.get(j).value;
                    }
                    else if ("LONGEST_VENTRICULAR_TACHYCARDIA_OCCUR_TIME".equals(dataList.get(j).itemCode)){
                        ecgBean.longestVentricularTachycardiaOccurTime = dataList.get(j).value;
                    }
                    else if ("SUPRAVENTRICULAR_CARDIAC_COUNT".equals(dataList.get(j).itemCode)){
                        ecgBean.atrialBeatCount = dataList.get(j).value;
                    }
                    else if ("SUPRAVENTRICULAR_PERMATURE_BEAT_COUNT".equals(dataList.get(j).itemCode)){
                        ecgBean.atrialPermatureBeatCount = dataList.get(j).value;
                    }
                    else if ("SUPRAVENTRICULAR_COUPLE_ATRIAL_PERMATURE_COUNT".equals(dataList.get(j).itemCode)){
                        ecgBean.coupleAtrialPermatureCount = dataList.get(j).value;
                    }
                    else if ("SUPRAVENTRICULAR_BIGEMINY_RHYTHM_COUNT".equals(dataList.get(j).itemCode)){
                        ecgBean.atrialBigeminyCount = dataList.get(j).value;
                    }
                    else if ("SUPRAVENTRICULAR_TRIGEMINY_RHYTHM_COUNT".equals(dataList.get(j).itemCode)){
                        ecgBean.atrialTrigeminyCount = dataList.get(j).value;
                    }
                    else if ("SUPRAVENTRICULAR_TACHYCARDIA_COUNT".equals(dataList.get(j).itemCode)){
                        ecgBean.atrialTachycardiaCount = dataList.get(j).value;
                    }
                    else if ("LONGEST_ATRIAL_TACHYCARDIA_DURATION".equals(dataList.get(j).itemCode)){
                        ecgBean.longestAtrialTachycardiaDuration = dataList.get(j).value;
                    }
                    else if ("LONGEST_ATRIAL_TACHYCARDIA_OCCUR_TIME".equals(dataList.get(j).itemCode)){
                        ecgBean.longestAtrialTachycardiaOccurTime = dataList.get(j).value;
                    }
                    else if ("ATRIAL_FIBRILLATION_PERCENT".equals(dataList.get(j).itemCode)){
                        ecgBean.afBeatPercent = dataList.get(j).value;
                    }
                    // Any matched row may carry a device value; the last non-empty one found wins.
                    if(!TextUtils.isEmpty(dataList.get(j).deviceValue)){
                        ecgBean.deviceValue = dataList.get(j).deviceValue;
                        Log.e(TAG, "整合数据的时候：ecgBean.deviceValue -->"+ecgBean.deviceValue );
                    }
                }
            }
            // Beans are appended in datumList order, which RemoveSameTime keeps as the order of
            // each time's first appearance in the result.
            mEcgBeans.add(ecgBean);
        }
    }
    /**
     * 去除集合中 createTime 重复的数据，只保留每个时间的第一条
     */
    public   List<ResidentHealthExamData> RemoveSameTime(List<ResidentHealthExamData> list) {
        // Works in place on the given list and returns that same list.
        for (int i = 0; i < list.size(); i++) {
            // Scanning j downward from the end means a removal only shifts elements already
            // checked; e.g. times A,B,A,C,B become A,B,C,B after i=0 and A,B,C after i=1.
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(i).createTime.equals(list.get(j).createTime)) {
                    list.remove(j);
                }
            }
        }
        return list;
    }
}
