/*
 * Shows one day's baby temperature monitoring reports for the current resident. The reports are
 * fetched once from the server and then paged locally in a ListView. onCreate binds the views,
 * reads the "CreateTime" extra, wires the back, previous and next buttons, and then calls
 * searchTempRecord. That method posts a search and, on the UI thread, fills
 * xkTempMonitoringReportBeans and computes pageSum. The page buttons never touch the network; they
 * slice the shared list with page, pageSum and MApplication.page_number_ecg_spo_sleep_fht. Tapping
 * a row stores its bean in GlobalObjects and opens MeasureXKTempReportActivity.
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
import com.brivevia.medibasehealth.Measure.BabySPO2.MeasureXKTempAdapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.MeasureXKTempReportActivity;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.SearchXKTempReportBean;
import com.brivevia.medibasehealth.bean.XKTempMonitoringReportBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.CustomImageView;
import com.leaf.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MeasureBabyTempRecordActivity extends AppCompatActivity {
    /**
     * Holds the full result of the last successful query. Page slices handed to the adapter are
     * subList views backed by this list, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<XKTempMonitoringReportBean> xkTempMonitoringReportBeans;
    /**
     * Created on the first non-empty result and reused by later queries and page clicks. It stays
     * null until then, which is why every page handler checks it first.
     */
    MeasureXKTempAdapter measureXKTempAdapter;
    private static final String TAG="MeasureBabyTempRecordActivity";
    ConstraintLayout ClHead;
    CustomImageView CivViewF;
    private TextView mTxtProject;
    private TextView mTxtCreateTime;
    private ListView mListview;
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;
    private RelativeLayout mRlBack;
    private TextView mTxtHistoryResult;
    ShowDialog mShowDialog;
    WaittingDialog mWaittingDialog;
    /**
     * pageSum starts at 1, so the page buttons report a single page before any data arrives. page
     * is the 1-based index of the slice currently shown.
     */
    int pageSum=1;
    int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_baby_temp_report);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mTxtCreateTime = findViewById(R.id.txt_createTime);
        mListview = findViewById(R.id.listview);
        mLlPage = findViewById(R.id.ll_page);
        mIvPreviousPage = findViewById(R.id.iv_previous_page);
        mIvNextPage = findViewById(R.id.iv_next_page);
        mTxtHistoryResult = findViewById(R.id.txt_history_result);
        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this,ClHead);
        CivViewF=findViewById(R.id.civ_viewF);
        Intent intent=getIntent();
        // The same date string is shown in the header and passed to searchTempRecord at the end of
        // onCreate as the day to query.
        mTxtCreateTime.setText(intent.getStringExtra("CreateTime"));
        mShowDialog=new ShowDialog(this);
        mWaittingDialog=new WaittingDialog(this);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvPreviousPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG,"onClick: 当前总数--》"+pageSum+"  当前页面--》"+page);
                // With only one page there is nowhere to move, so the handler only shows a toast.
                if (pageSum==1){
                    new ToastUtil(MeasureBabyTempRecordActivity.this,0,"当前数据只有1页").show();
                }else{
                    if (page==1){
                        new ToastUtil(MeasureBabyTempRecordActivity.this,0,"当前数据已经在第一页").show();
                    }else{
                        // page is decremented before slicing, because the slice for page p covers
                        // indices (p-1)*N up to p*N. Any page below pageSum is full, so the upper
                        // bound stays within the list; with N=10, going from page 3 to 2 shows
                        // items 10 to 19.
                        page--;
                        BleLog.e(TAG,"onClick: 当前总数--》"+pageSum+"  当前页面--》page--之后"+page);
                            // A null adapter means no data has loaded yet, so there is nothing to
                            // re-slice.
                            if (measureXKTempAdapter!=null){
                                measureXKTempAdapter.clearData();
                                    measureXKTempAdapter.setBeans(xkTempMonitoringReportBeans.subList(
                                            (page-1)* MApplication.page_number_ecg_spo_sleep_fht,
                                            page* MApplication.page_number_ecg_spo_sleep_fht));
                            }
                    }
                }
            }
        });
        mIvNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG,"onClick: 当前总数--》"+pageSum+"  当前页面--》"+page);
                if (pageSum==1){
                    new ToastUtil(MeasureBabyTempRecordActivity.this,0,"当前数据只有1页").show();
                }else{
                    // Already on the last page, so the page counter is left unchanged and only a
                    // toast is shown.
                    if (page==pageSum){
                        new ToastUtil(MeasureBabyTempRecordActivity.this,0,"当前数据已经在最后一页").show();
                    }else{
                        page++;
                        BleLog.e(TAG,"onClick: 当前总数--》"+pageSum+"  当前页面--》page++之后"+page+"   "+xkTempMonitoringReportBeans.size());
                            // The last page may be partial, so its slice ends at the list size
                            // instead of page*N. With N=10 and 23 items, page 3 shows items 20 to
                            // 22.
                            if (page>=pageSum){
                                if (measureXKTempAdapter!=null){
                                    measureXKTempAdapter.clearData();
                                        measureXKTempAdapter.setBeans(xkTempMonitoringReportBeans.subList(
                                                (pageSum-1)* MApplication.page_number_ecg_spo_sleep_fht,
                                                xkTempMonitoringReportBeans.size()));
                                }
                            }else{
                                if (measureXKTempAdapter!=null){
                                    measureXKTempAdapter.clearData();

                                        // Pages before the last are always full, so the
                                        // fixed-width slice fits.
                                        measureXKTempAdapter.setBeans(xkTempMonitoringReportBeans.subList(
                                                (page-1)* MApplication.page_number_ecg_spo_sleep_fht,
                                                page* MApplication.page_number_ecg_spo_sleep_fht));
                                }
                            }
                    }
                }
            }
        });
        // Runs after all listeners are set, so the buttons already work when results arrive.
        searchTempRecord(intent.getStringExtra("CreateTime"));
    }

    /**
     * Resets to page 1 and hides the list and both page buttons while waiting, then posts the
     * search. The time argument is a date string that gets " 00:00:00" appended to form the start
     * of the range.
     */
    private void searchTempRecord(String time){
                mWaittingDialog.setText("查询体温报告数据");
                mWaittingDialog.show();
                page=1;
                // The list is created once and then reused, because the adapter may still hold
                // subList views of it.
                if (xkTempMonitoringReportBeans==null){
                    xkTempMonitoringReportBeans=new ArrayList<>();
                }
                if (measureXKTempAdapter!=null){
                    measureXKTempAdapter.clearData();
                }
                // These views stay hidden unless a non-empty result re-shows them in the callback.
                mIvPreviousPage.setVisibility(View.GONE);
                mIvNextPage.setVisibility(View.GONE);
                mListview.setVisibility(View.GONE);
                SearchXKTempReportBean searchXKTempReportBean=new SearchXKTempReportBean();
                searchXKTempReportBean.clientId="110";
                searchXKTempReportBean.projectId="100";
                searchXKTempReportBean.serviceCenterId="101";
                searchXKTempReportBean.tradeId="100";
                // The request asks for page 1 with a limit of 100 records; all further paging is
                // done locally on whatever comes back.
                searchXKTempReportBean.page=1;
                searchXKTempReportBean.pageLimit=100;
                // Requires GlobalObjects.mMeasureResidentInfo to be set before this screen opens;
                // if it is null, this line throws.
                searchXKTempReportBean.residentId= GlobalObjects.mMeasureResidentInfo.residentId;
                // The range starts at midnight of the given day, and the end comes from
                // DateTimeUtil.getNextDay applied to the same date.
                searchXKTempReportBean.startTime=time+" 00:00:00";
                searchXKTempReportBean.endTime= DateTimeUtil.getNextDay(time);
                HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_TEMP_MONITORING_REPORT, searchXKTempReportBean, new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String path, IBean iBean) {
                        super.onResult(path, iBean);
                        // View updates go through runOnUiThread, so they run on the main thread
                        // whatever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWaittingDialog.dismiss();
                                // The list and the message view are hidden first, and then exactly
                                // one branch below reveals what applies.
                                mListview.setVisibility(View.GONE);
                                CivViewF.setVisibility(View.GONE);
                                // A null bean is treated as a network failure and shows the
                                // failure message.
                                if (iBean == null) {
                                    CivViewF.setVisibility(View.VISIBLE);
                                    CivViewF.setText("访问网络失败");
                                    return;
                                }
                                // The cast assumes the response is parsed into the same bean type
                                // as the request.
                                SearchXKTempReportBean searchXKTempReportBean = (SearchXKTempReportBean) iBean;
                                if (searchXKTempReportBean.isSuccess) {
                                    if (searchXKTempReportBean.resultBean != null) {
                                        if (searchXKTempReportBean.resultBean.size() > 0) {
                                            mIvPreviousPage.setVisibility(View.VISIBLE);
                                            mIvNextPage.setVisibility(View.VISIBLE);
                                            mListview.setVisibility(View.VISIBLE);
                                            if (xkTempMonitoringReportBeans != null) {
                                                // Clearing first makes a repeated query replace the
                                                // old results instead of appending to them.
                                                xkTempMonitoringReportBeans.clear();
                                            }
                                            xkTempMonitoringReportBeans.addAll(searchXKTempReportBean.resultBean);
                                            // This is ceiling division: 23 items with N=10 gives
                                            // 2+1=3 pages, and 20 items gives 2+0=2. N must not be
                                            // zero.
                                            pageSum=xkTempMonitoringReportBeans.size()/ MApplication.page_number_ecg_spo_sleep_fht+(xkTempMonitoringReportBeans.size()% MApplication.page_number_ecg_spo_sleep_fht>0?1:0);
                                            if (measureXKTempAdapter==null){
                                                measureXKTempAdapter=new MeasureXKTempAdapter(MeasureBabyTempRecordActivity.this);
                                            }
                                            // With a single page the whole list is shown and both
                                            // page buttons are hidden again.
                                            if (pageSum==1){
                                                measureXKTempAdapter.setBeans(xkTempMonitoringReportBeans);
                                                page=1;
                                                mIvPreviousPage.setVisibility(View.GONE);
                                                mIvNextPage.setVisibility(View.GONE);
                                            }else{
                                                // page was reset to 1 at the start of
                                                // searchTempRecord, so with two or more pages the
                                                // else branch runs and shows the first slice.
                                                if (page>=pageSum){
                                                    measureXKTempAdapter.setBeans(
                                                            xkTempMonitoringReportBeans.subList(
                                                                    (pageSum-1)* MApplication.page_number_ecg_spo_sleep_fht,
                                                                    xkTempMonitoringReportBeans.size()));
                                                    page=page-1;
                                                }else{
                                                    measureXKTempAdapter.setBeans(
                                                            xkTempMonitoringReportBeans.subList(
                                                                    (page-1)* MApplication.page_number_ecg_spo_sleep_fht,
                                                                    page* MApplication.page_number_ecg_spo_sleep_fht));
                                                }
                                            }
                                            // The adapter is reattached on every successful query,
                                            // so the ListView shows the freshly set beans.
                                            mListview.setAdapter(measureXKTempAdapter);
                                            mListview.setVisibility(View.VISIBLE);
                                            CivViewF.setVisibility(View.GONE);
                                            // The row handler passes the chosen report through
                                            // GlobalObjects.xkTempMonitoringReportBean; the intent
                                            // itself carries no extras.
                                            measureXKTempAdapter.setOnSearchData(new MeasureXKTempAdapter.OnSearchData() {
                                                @Override
                                                public void onSearchData(int position, XKTempMonitoringReportBean xkTempMonitoringReportBean) {
                                                    Intent intent = new Intent(MeasureBabyTempRecordActivity.this, MeasureXKTempReportActivity.class);
                                                    GlobalObjects.xkTempMonitoringReportBean = xkTempMonitoringReportBean;
                                                    startActivity(intent);
                                                }
                                            });
                                        } else {
                                            // Three messages are used: an empty list and a null
                                            // result both show the no-data text, while isSuccess
                                            // false shows the query-failed text.
                                            CivViewF.setVisibility(View.VISIBLE);
                                            CivViewF.setText("未查询到数据");
                                        }
                                    } else {
                                        CivViewF.setVisibility(View.VISIBLE);
                                        CivViewF.setText("未查询到数据");
                                    }
                                } else {
                                    CivViewF.setVisibility(View.VISIBLE);
                                    CivViewF.setText("查询失败");
                                }
                            }
                        });
                    }
                });
    }

}
