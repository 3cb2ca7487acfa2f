/*
 * Shows the sleep monitoring reports for one day, which arrives as the "CreateTime" intent extra,
 * and pages through them on the device. onCreate binds the views, wires the back and page arrows,
 * then calls searchSleepRecord, which posts a query and handles the reply on the UI thread. A good
 * reply fills mSleepMonitoringReportBeans, works out pageSum and gives the adapter one page-sized
 * slice of that list. The arrow listeners read and change the shared page, pageSum, list and
 * adapter fields, so they depend on a reply having set them first. Tapping a row stores its bean
 * in GlobalObjects and opens MeasureSleepReportActivity.
 */
package com.brivevia.medibasehealth.Report.Record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.Measure.SLEEP.MeasureSleepAdapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.MeasureSleepReportActivity;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.SearchSleepReportBean;
import com.brivevia.medibasehealth.bean.SleepMonitoringReportBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.CustomImageView;
import com.leaf.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MeasureSleepRecordActivity extends AppCompatActivity {


    private RelativeLayout mRlBack;
    private TextView mTxtCreateTime;
    private TextView mTxtHistoryResult;
    private ListView mListview;

    /**
     * The waiting dialog covers the network query and is dismissed as soon as the reply callback
     * runs.
     */
    WaittingDialog mWaittingDialog;
    ShowDialog mShowDialog;

    private static final String TAG = "MeasureSleepRecordActivity";
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;

    ConstraintLayout ClHead;
    /**
     * Shows a status message in place of the list when the query fails or returns nothing, and is
     * hidden when rows are shown.
     */
    CustomImageView CivViewF;

    /**
     * Holds every record from the last reply; each page is a subList view over it, so it is
     * cleared and refilled in place rather than replaced.
     */
    public List<SleepMonitoringReportBean> mSleepMonitoringReportBeans;
    MeasureSleepAdapter mMeasureSleepAdapter;
    /**
     * Page count, 1 until a reply arrives; page is the 1-based page currently shown.
     */
    int pageSum = 1;
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_sleep_record);
        mRlBack =  findViewById(R.id.rl_back);
        mTxtCreateTime = findViewById(R.id.txt_createTime);
        mTxtHistoryResult = findViewById(R.id.txt_history_result);
        mListview = findViewById(R.id.listview);
        mLlPage = findViewById(R.id.ll_page);
        mIvPreviousPage = findViewById(R.id.iv_previous_page);
        mIvNextPage = findViewById(R.id.iv_next_page);
        ClHead = findViewById(R.id.cl_head);
        // Colours the status bar with a gradient tied to the header layout.
        StatusBarUtil.setGradientColor(MeasureSleepRecordActivity.this, ClHead);
        CivViewF = findViewById(R.id.civ_viewF);

        mWaittingDialog = new WaittingDialog(MeasureSleepRecordActivity.this);
        mShowDialog = new ShowDialog(MeasureSleepRecordActivity.this);

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeasureSleepRecordActivity.this.finish();
            }
        });

        Intent mIntent  = getIntent();
        // The date string is both shown in the header and used as the search date, so it must be a
        // bare date for the " 00:00:00" suffix below.
        String createTime = mIntent.getStringExtra("CreateTime");
        mTxtCreateTime.setText(createTime);

        mIvPreviousPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》"+pageSum+"  当前页面--》"+page);
                // The single-page check comes first, so one page always gives that message rather
                // than the first-page one.
                if(pageSum == 1){
                    new ToastUtil(MeasureSleepRecordActivity.this, 0,"当前数据只有1页").show();
                    return;
                }
                if(page == 1){
                    new ToastUtil(MeasureSleepRecordActivity.this, 0,"当前数据已经在第一页").show();
                    return;
                }
                // After this page is below pageSum, so the page is full and page*N stays within
                // the list.
                page--;
                BleLog.e(TAG, "onClick: 当前总数--》"+pageSum+"  当前页面--》page--之后"+page);

                // The adapter exists only after a reply with data, so before that the click
                // changes page but shows nothing.
                if(mMeasureSleepAdapter != null){
                    mMeasureSleepAdapter.clearData();
                    mMeasureSleepAdapter.setBeans(mSleepMonitoringReportBeans.subList((page-1)*MApplication.page_number_ecg_spo_sleep_fht, page*MApplication.page_number_ecg_spo_sleep_fht));
                }
            }
        });

        mIvNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》"+pageSum+"  当前页面--》"+page);
                if(pageSum == 1){
                    new ToastUtil(MeasureSleepRecordActivity.this, 0,"当前数据只有1页").show();
                    return;
                }
                if(page == pageSum){
                    new ToastUtil(MeasureSleepRecordActivity.this, 0,"当前数据已经在最后一页").show();
                    return;
                }
                page++;
                // The last page may hold fewer items than a full page
                if(page >= pageSum){
                    if(mMeasureSleepAdapter != null){
                        mMeasureSleepAdapter.clearData();
                        // With a page size of 10 and 23 records, pageSum is 3 and this shows
                        // indices 20 to 22, where a full-page bound of 30 would run past the list
                        // end.
                        mMeasureSleepAdapter.setBeans(mSleepMonitoringReportBeans.subList((pageSum-1)*MApplication.page_number_ecg_spo_sleep_fht, mSleepMonitoringReportBeans.size()));
                    }
                }else {
                    if(mMeasureSleepAdapter != null){
                        mMeasureSleepAdapter.clearData();
                        mMeasureSleepAdapter.setBeans(mSleepMonitoringReportBeans.subList((page-1)*MApplication.page_number_ecg_spo_sleep_fht, page*MApplication.page_number_ecg_spo_sleep_fht));
                    }
                }
            }
        });
        // Runs after the listeners are wired, so the arrows are ready by the time the reply
        // reveals them.
        searchSleepRecord(createTime);
    }

    private void searchSleepRecord(String searchDate) {
        mWaittingDialog.setText("正在查询睡眠报告");
        mWaittingDialog.show();
        // Every new search starts back on the first page.
        page = 1;
        if(mSleepMonitoringReportBeans == null){
            mSleepMonitoringReportBeans = new ArrayList<>();
        }
        if(mMeasureSleepAdapter != null){
            mMeasureSleepAdapter.clearData();
        }
        // The arrows and list stay hidden until a reply with data makes them visible again.
        mIvPreviousPage.setVisibility(View.GONE);
        mIvNextPage.setVisibility(View.GONE);
        mListview.setVisibility(View.GONE);
        SearchSleepReportBean requestBean = new SearchSleepReportBean();
        requestBean.clientId = "110";
        requestBean.projectId = "100";
        requestBean.serviceCenterId = "101";
        requestBean.tradeId = "100";
        requestBean.page = 1;
        requestBean.pageLimit = 100;
        // Needs GlobalObjects.mMeasureResidentInfo to be set before this screen opens, or this
        // dereference fails.
        requestBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        // The window runs from midnight of the chosen date to the value DateTimeUtil.getNextDay
        // returns for it.
        requestBean.startTime = searchDate+" 00:00:00";
        requestBean.endTime = DateTimeUtil.getNextDay(searchDate);
        // The result callback may arrive off the main thread, so all view changes below go through
        // runOnUiThread.
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_SLEEP_MONITORING_REPORT, requestBean, new HttpsUtils.OnResultFromWebImpl(){
            @Override
            public void onResult(String data, IBean iBean) {
                super.onResult(data, iBean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        mListview.setVisibility(View.GONE);

                        CivViewF.setVisibility(View.GONE);
                        IBean aBean = iBean;
                        // The checks run in order: no bean means the network call failed, then a
                        // false isSuccess, then a null or empty result list; each shows its own
                        // message and leaves the list hidden.
                        if(aBean == null){
                            CivViewF.setVisibility(View.VISIBLE);
                            CivViewF.setText("访问网络失败");
                            return;
                        }
                        // The cast assumes the reply is parsed into the same bean type as the
                        // request.
                        SearchSleepReportBean mSearchSleepReportBean = (SearchSleepReportBean) aBean;
                        if(!mSearchSleepReportBean.isSuccess){
                            CivViewF.setVisibility(View.VISIBLE);
                            CivViewF.setText("查询失败");
                            return;
                        }
                        if(mSearchSleepReportBean.resultBean == null){
                            CivViewF.setVisibility(View.VISIBLE);
                            CivViewF.setText("未查询到数据");
                            return;
                        }
                        if(mSearchSleepReportBean.resultBean.size() <= 0){
                            CivViewF.setVisibility(View.VISIBLE);
                            CivViewF.setText("未查询到数据");
                            return;
                        }
                        mIvPreviousPage.setVisibility(View.VISIBLE);
                        mIvNextPage.setVisibility(View.VISIBLE);
                        mListview.setVisibility(View.VISIBLE);
                        // Cleared and refilled in place, so the field keeps the same list object
                        // that the page slices are taken from.
                        if(mSleepMonitoringReportBeans != null) {mSleepMonitoringReportBeans.clear();}
                        mSleepMonitoringReportBeans.addAll(mSearchSleepReportBean.resultBean);
                        // Number of pages, rounding up for a partial last page
                        pageSum = mSleepMonitoringReportBeans.size()/ MApplication.page_number_ecg_spo_sleep_fht+(mSleepMonitoringReportBeans.size()%MApplication.page_number_ecg_spo_sleep_fht>0?1:0);
                        // The adapter is created once and reused on later searches, keeping the
                        // click listener set below.
                        if(mMeasureSleepAdapter == null){
                            mMeasureSleepAdapter = new MeasureSleepAdapter(MeasureSleepRecordActivity.this);
                        }
                        // With a page size of 10, 23 records give 23/10 = 2 plus 1 for the
                        // remainder 3, so pageSum is 3; 10 records give exactly 1, so the whole
                        // list is shown and both arrows are hidden.
                        if(pageSum == 1){
                            mMeasureSleepAdapter.setBeans(mSleepMonitoringReportBeans);

                            page = 1;
                            mIvPreviousPage.setVisibility(View.GONE);
                            mIvNextPage.setVisibility(View.GONE);
                        }else {
                            // page was reset to 1 at the start of the search, so with two or more
                            // pages the else branch shows indices 0 to N-1.
                            if(page >= pageSum){
                                mMeasureSleepAdapter.setBeans(mSleepMonitoringReportBeans.subList((pageSum-1)*MApplication.page_number_ecg_spo_sleep_fht, mSleepMonitoringReportBeans.size()));
                                page--;
                            }else {
                                mMeasureSleepAdapter.setBeans(mSleepMonitoringReportBeans.subList((page-1)*MApplication.page_number_ecg_spo_sleep_fht, page*MApplication.page_number_ecg_spo_sleep_fht));
                            }
                        }

                        // The adapter is attached after its beans are set, so the list draws the
                        // current page straight away.
                        mListview.setAdapter(mMeasureSleepAdapter);
                        mListview.setVisibility(View.VISIBLE);
                        CivViewF.setVisibility(View.GONE);
                        // The chosen report goes to the next screen through the static
                        // GlobalObjects.mSleepMonitoringReportBean, set before startActivity, and
                        // not through the intent.
                        mMeasureSleepAdapter.setOnSearchData(new MeasureSleepAdapter.OnSearchData() {
                            @Override
                            public void onSearchData(int position, SleepMonitoringReportBean mSleepMonitoringReportBean) {
                                Intent mIntent  = new Intent(MeasureSleepRecordActivity.this, MeasureSleepReportActivity.class);
                                GlobalObjects.mSleepMonitoringReportBean = mSleepMonitoringReportBean;
                                MeasureSleepRecordActivity.this.startActivity(mIntent);
                            }
                        });
                    }
                });
            }
        });
    }

}
