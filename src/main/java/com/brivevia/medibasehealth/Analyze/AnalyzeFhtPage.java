/*
 * A page view that lists fetal heart monitoring records for the current resident, split into
 * fixed-size pages with previous and next arrows. When built, it shows this week's records from
 * the list saved in SharedPreferences. Choosing a month in the date dialog reloads that month, and
 * checking the week box again returns to the week. initData filters the local list while getData
 * queries the server instead; both rebuild mFhrMonitoringReportBeans, page and pageSum, which the
 * arrow handlers then slice into one reused MeasureFhrAdapter. onAttachedToWindow reloads local
 * data until getData has run, and after that only when the measured resident changes.
 */
package com.brivevia.medibasehealth.Analyze;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.BasePage;
import com.brivevia.medibasehealth.Dialog.DateTimeDialogOnlyYMD;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.Measure.FHT.FileNameSelector;
import com.brivevia.medibasehealth.Measure.FHT.MeasureFhrAdapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.MeasureFhtReportActivity;
import com.brivevia.medibasehealth.bean.FhrMonitoringReportBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.SearchFhrMonitoringReportBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.SharedPreferenceUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.CustomImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AnalyzeFhtPage extends BasePage {
    private static final String TAG = "AnalyzeFhtPage";
    private CheckBox mCbSelectByWeek;
    private LinearLayout mLlSelectData;
    private TextView mTxtData;
    private ListView mListview;
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;
    CustomImageView CivViewF;
    MainActivity mActivity;
    ShowDialog mShowDialog;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;      //年月日对话框
    private TextView mTxtHistoryResult;

    /**
     * Records of the current range, which the arrow handlers slice into pages. initData replaces
     * it with a new filtered list, while getData clears it and refills the same object.
     */
    List<FhrMonitoringReportBean> mFhrMonitoringReportBeans;//胎心数据
    MeasureFhrAdapter mMeasureFhrAdapter;

    /**
     * Range bounds are compared as plain strings against each record's createTime, start inclusive
     * and end exclusive, so both sides must share one fixed-width format for that order to hold.
     */
    String startTime;
    String endTime;
    /**
     * Page count and the current 1-based page; page stays within 1..pageSum, and both are 1 when
     * nothing is shown.
     */
    int pageSum=1;
    int page=1;
    /**
     * True until getData runs; it decides whether onAttachedToWindow reloads on every attach or
     * only on a resident change.
     */
    public boolean fristSearch=true;//history 存入固定时间搜索过
    public AnalyzeFhtPage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The cast requires a MainActivity context; any other Context throws ClassCastException
        // here.
        mActivity = (MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.fht_fragment, this, true);
        findView();
    }

    private void findView() {
        mCbSelectByWeek = (CheckBox) findViewById(R.id.cb_select_by_week);
        mLlSelectData = (LinearLayout) findViewById(R.id.ll_select_data);
        mTxtData = (TextView) findViewById(R.id.txt_data);
        mTxtHistoryResult = (TextView) findViewById(R.id.txt_history_result);
        mListview = (ListView) findViewById(R.id.listview);
        mLlPage = (LinearLayout) findViewById(R.id.ll_page);
        mIvPreviousPage = (ImageView) findViewById(R.id.iv_previous_page);
        mIvNextPage = (ImageView) findViewById(R.id.iv_next_page);
        CivViewF=(CustomImageView) findViewById(R.id.civ_viewF);
        mShowDialog = new ShowDialog(mActivity);
        // The box starts checked and disabled, so the user can't uncheck it directly; only a date
        // choice enables it again.
        mCbSelectByWeek.setEnabled(false);
        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        mCbSelectByWeek.setChecked(true);
        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // An unchecked event does nothing here; it comes from onDateSet calling
                // setChecked(false), and that path does its own month reload.
                if (b) {
                    mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
                    startTime=DateTimeUtil.getTimesWeekmorning();
                    endTime=DateTimeUtil.getTimesWeeknight();
                    initData();
                    // Disabling again means week mode can only be left through the date dialog.
                    mCbSelectByWeek.setEnabled(false);
                }
            }
        });
        mLlSelectData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {

                    @Override
                    public void onDateSet(Date date, int i) {
                        // Enabling first lets the box be checked later to return to the week;
                        // setChecked(false) then fires the listener above with false, which has no
                        // effect.
                        mCbSelectByWeek.setEnabled(true);
                        mCbSelectByWeek.setChecked(false);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                        String times = format.format(date);
                        String[] split = times.split("-");
                        // The yyyy-MM text shown here is what the next two lines parse for the
                        // month bounds, so it must stay in that form.
                        mTxtData.setText(split[0]+"-"+split[1]);
                        startTime=DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());
                        endTime=DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());
                        initData();
                    }
                }, false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });
        mIvPreviousPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》"+pageSum+"  当前页面--》"+page );
                // With only one page, or when already on the first page, a toast is shown and page
                // is left unchanged.
                if(pageSum==1){
                    new ToastUtil(mActivity,0,"当前数据只有1页").show();
                }else {
                    if(page==1){
                        new ToastUtil(mActivity,0,"当前数据已经在第一页").show();
                    }else {
                        // After the decrement page is below pageSum, so this page is full and page
                        // * n stays within the list; e.g. with n = 10 and 23 records, going from
                        // page 3 to 2 shows items 10..20.
                        page--;
                        BleLog.e(TAG, "onClick: 当前总数--》"+pageSum+"  当前页面--》page--之后"+page );
                        if (mMeasureFhrAdapter != null) {
                            // Click handlers already run on the UI thread, so runOnUiThread runs
                            // this at once, before onClick returns.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mMeasureFhrAdapter.clearData();
                                    mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans.subList((page - 1) * MApplication.page_number_ecg_spo_sleep_fht, page * MApplication.page_number_ecg_spo_sleep_fht));
                                }
                            });
                        }
                    }
                }
            }
        });
        mIvNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》"+pageSum+"  当前页面--》"+page );
                if(pageSum==1){
                    new ToastUtil(mActivity,0,"当前数据只有1页").show();
                }else {
                    // The same guards as the previous arrow, here against moving past the last
                    // page.
                    if(page==pageSum){
                        new ToastUtil(mActivity,0,"当前数据已经在最后一页").show();
                    }else {
                        page++;
                        // Only the last page can be partial, so its slice ends at the list size,
                        // not page * n; with n = 10 and 23 records, page 3 shows 20..23, where 30
                        // would overrun the list.
                        if(page>=pageSum){
                            if (mMeasureFhrAdapter != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mMeasureFhrAdapter.clearData();
                                        mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans.subList((pageSum - 1) * MApplication.page_number_ecg_spo_sleep_fht, mFhrMonitoringReportBeans.size()));
                                    }
                                });
                            }
                        }else {
                            // A page before the last is full, so page * n is within the list.
                            if (mMeasureFhrAdapter != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mMeasureFhrAdapter.clearData();
                                        mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans.subList((page - 1) * MApplication.page_number_ecg_spo_sleep_fht, page * MApplication.page_number_ecg_spo_sleep_fht));
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
        // The first load uses the current week, matching the checked week box.
        startTime=DateTimeUtil.getTimesWeekmorning();
        endTime=DateTimeUtil.getTimesWeeknight();
        initData();
    }

    /**
     * Rebuilds the list from local storage for startTime..endTime and shows the first page. It
     * does not contact the server and sets no row click listener; only getData does that.
     */
    private void initData() {
        // Records come from the list saved in SharedPreferences; only those made from startTime to
        // endTime are kept.
        List<FhrMonitoringReportBean> data = new SharedPreferenceUtil(mActivity).getFhrDataList();
        // Iterator.remove keeps the loop valid while records are dropped from the list the store
        // returned.
        if (data != null) for (Iterator<FhrMonitoringReportBean> it = data.iterator(); it.hasNext(); ) {
            String time = it.next().createTime;
            if (time.compareTo(startTime) < 0 || time.compareTo(endTime) >= 0) it.remove();
        }
        mFhrMonitoringReportBeans = data;
        // On a null or empty list, the method returns early. The previous adapter is left as it
        // was and page and pageSum are reset to 1; the list is hidden and the placeholder is shown.
        page=1;
        pageSum=1;
        if (mFhrMonitoringReportBeans == null)//未查询到数据
        {
            mListview.setVisibility(View.GONE);
            CivViewF.setVisibility(View.VISIBLE);
            CivViewF.setText("未查询到数据");
            return;
        } else {
            if (mFhrMonitoringReportBeans.size() <= 0) {
                mListview.setVisibility(View.GONE);
                CivViewF.setVisibility(View.VISIBLE);
                CivViewF.setText("未查询到数据");
                return;
            }
        }
        page=1;//初始化获取到的数据展示为第一页
        // Ceiling division: with n = 10, 23 records give 2 + 1 = 3 pages, and 20 records give
        // exactly 2.
        pageSum= mFhrMonitoringReportBeans.size()/MApplication.page_number_ecg_spo_sleep_fht+(mFhrMonitoringReportBeans.size()%MApplication.page_number_ecg_spo_sleep_fht>0?1:0);//取整+非整数位
        // The adapter is built once and reused; later loads only hand it new beans through
        // setBeans.
        if (mMeasureFhrAdapter == null) {
            mMeasureFhrAdapter = new MeasureFhrAdapter(mActivity, mFhrMonitoringReportBeans);
        }
        // A single page gets every record and both arrows hidden. Otherwise page is 1 here, so the
        // first n records are shown.
        if(pageSum==1){
            mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans);
            page=1;
            mIvPreviousPage.setVisibility(View.GONE);
            mIvNextPage.setVisibility(View.GONE);
        }else if(page>=pageSum){
            mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans.subList((pageSum - 1) * MApplication.page_number_ecg_spo_sleep_fht, mFhrMonitoringReportBeans.size()));
            page--;
        }else {
            mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans.subList((page - 1) * MApplication.page_number_ecg_spo_sleep_fht, page * MApplication.page_number_ecg_spo_sleep_fht));
        }
        // The records are listed whether or not mp3 files exist in the adapter's directory.
        File audioDir= new File(MeasureFhrAdapter.path);
        // listFiles returns null when the directory is missing or unreadable; the loop treats that
        // as no files.
        File[] aFiles = audioDir.listFiles(new FileNameSelector("mp3"));
        filenames = new ArrayList<String>();
        BleLog.e(TAG, audioDir.getPath());
        for (File fileItem : aFiles == null ? new File[0] : aFiles) {
            filenames.add(fileItem.getName());

        }
        // The adapter above already holds the first page.
        if (mFhrMonitoringReportBeans != null) {
            // The arrows appear only for more than one page; the single-page branch above has
            // already hidden them.
            if(pageSum>1){
                mIvPreviousPage.setVisibility(View.VISIBLE);
                mIvNextPage.setVisibility(View.VISIBLE);
            }
            // Setting the adapter on each load rebinds the ListView to the beans just set.
            mListview.setAdapter(mMeasureFhrAdapter);
            mListview.setVisibility(View.VISIBLE);
            CivViewF.setVisibility(View.GONE);
        }
    }

    /**
     * 根据选择的日期去服务器查询数据
     * @param startTime
     * @param endTime
     */

    public void getData(final String startTime,final String endTime) {
        // Records that a server search has run, which changes how onAttachedToWindow reloads.
        fristSearch=false;
        page=1;
        final WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询胎心数据");
        waittingDialog.show();
        // The existing list is cleared in place, not replaced, so the results below are added to
        // that same object.
        if (mFhrMonitoringReportBeans == null) {
            mFhrMonitoringReportBeans = new ArrayList<>();
        } else {
            mFhrMonitoringReportBeans.clear();
        }
        // The adapter is emptied now so old rows disappear while the request is pending.
        if (mMeasureFhrAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMeasureFhrAdapter.clearData();
                }
            });
        }
        mIvPreviousPage.setVisibility(View.GONE);
        mIvNextPage.setVisibility(View.GONE);
        SearchFhrMonitoringReportBean bean = new SearchFhrMonitoringReportBean();
        bean.startTime = startTime;
        bean.endTime = endTime;
        bean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        // The request asks for the first 100 records of the range for the current resident; the
        // area and service center ids are fixed values.
        bean.areaId = "46223";
        bean.serviceCenterId = "101";
        bean.page = 1;
        bean.pageLimit = 100;
        bean.pageStart = 1;
        // All view work in the callback is posted with runOnUiThread.
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_FHR_MONITORING_REPORT, bean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(final String url, final IBean bean) {
                super.onResult(url, bean);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waittingDialog.dismiss();
                        // Both views are hidden first. Each failure branch below shows the
                        // placeholder with its own message and a dialog, then returns, leaving the
                        // list and arrows hidden.
                        mListview.setVisibility(View.GONE);
                        CivViewF.setVisibility(View.GONE);
                        if (bean == null) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                            CivViewF.setVisibility(View.VISIBLE);
                            CivViewF.setText("访问网络失败");
                            return;
                        }
                        SearchFhrMonitoringReportBean resultBean = (SearchFhrMonitoringReportBean) bean;
                        if (!resultBean.isSuccess) {
                            mShowDialog.setText("查询失败");
                            mShowDialog.show();
                            CivViewF.setVisibility(View.VISIBLE);
                            CivViewF.setText("查询失败");
                            return;
                        }
                        if (resultBean.resultBean == null) {
                            mShowDialog.setText("未查询到数据");
                            mShowDialog.show();
                           CivViewF.setVisibility(View.VISIBLE);
                           CivViewF.setText("未查询到数据");
                            return;
                        }
                        if (resultBean.resultBean.size() <= 0) {
                            mShowDialog.setText("未查询到数据");
                            mShowDialog.show();
                            CivViewF.setVisibility(View.VISIBLE);
                            CivViewF.setText("未查询到数据");
                            return;
                        }
                        // The arrows are shown before pageSum is known; the single-page branch
                        // below hides them again.
                        mIvPreviousPage.setVisibility(View.VISIBLE);
                        mIvNextPage.setVisibility(View.VISIBLE);
                        mFhrMonitoringReportBeans.addAll(resultBean.resultBean);
                        // Same ceiling division as in initData, applied to the server results.
                        pageSum=mFhrMonitoringReportBeans.size()/MApplication.page_number_ecg_spo_sleep_fht+(mFhrMonitoringReportBeans.size()%MApplication.page_number_ecg_spo_sleep_fht>0?1:0);
                        if (mMeasureFhrAdapter == null) {
                            mMeasureFhrAdapter = new MeasureFhrAdapter(mActivity, mFhrMonitoringReportBeans);
                        }
                        if(pageSum==1){
                            mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans);
                            page=1;
                            mIvPreviousPage.setVisibility(View.GONE);
                            mIvNextPage.setVisibility(View.GONE);
                        }else if(page>=pageSum){
                            mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans.subList((pageSum - 1) * MApplication.page_number_ecg_spo_sleep_fht, mFhrMonitoringReportBeans.size()));
                            page--;
                        }else {
                            mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans.subList((page - 1) * MApplication.page_number_ecg_spo_sleep_fht, page * MApplication.page_number_ecg_spo_sleep_fht));
                        }
                        mListview.setAdapter(mMeasureFhrAdapter);
                        mListview.setVisibility(View.VISIBLE);
                        CivViewF.setVisibility(View.GONE);
                        // Tapping a row stores its record in
                        // GlobalObjects.mFhrMonitoringReportBean before opening the report screen;
                        // the intent itself carries no extras.
                        mMeasureFhrAdapter.setOnSearchData(new MeasureFhrAdapter.OnSearchData() {
                            @Override
                            public void onSearchData(int position, FhrMonitoringReportBean resultBean) {
                                Intent intent = new Intent(mActivity, MeasureFhtReportActivity.class);
                                GlobalObjects.mFhrMonitoringReportBean=resultBean;
                                mActivity.startActivity(intent);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before any server search, each attach reloads local data for the current range.
        // Afterwards, local data replaces the server results only when the measured resident
        // differs from the previous one, which needs a non-null current residentId.
        if(fristSearch){
            initData();
        }else {
            if(!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)){
                initData();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Names of the mp3 files found in MeasureFhrAdapter.path during the last initData call that
     * reached the file scan.
     */
    private List<String> filenames;
}
