/*
 * Shows one day's baby blood-oxygen records for the current resident, fetched from the server and
 * paged locally. onCreate takes the date from the launching intent, shows it, and calls getData.
 * getData posts a search request and, on the UI thread, either shows an error message or fills
 * mBabySpo2Beans, computes pageSum and hands the adapter one page-sized slice. The previous and
 * next arrows then move the 1-based page counter and re-slice the same list without another
 * request. Tapping a row opens BabyBoHistoryDataActivity with that record.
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
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.Measure.BabySPO2.BabyBoHistoryDataActivity;
import com.brivevia.medibasehealth.Measure.BabySPO2.MeasureBabySpo2Adapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.BabySpo2Bean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.SearchBabySpo2Bean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.CustomImageView;
import com.leaf.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MeasureBabySpo2RecordActivity extends AppCompatActivity {

    /**
     * Tag passed to BleLog for the paging debug messages.
     */
    private static final String TAG = "MeasureBabySpo2RecordActivity";
    private RelativeLayout mRlBack;
    /**
     * Full result set from the last successful search; the adapter only ever receives a subList
     * view of it, so it must not be cleared while a slice is shown.
     */
    List<BabySpo2Bean> mBabySpo2Beans;
    private ListView mListview;
    private TextView mTxtProject;
    private TextView mTxtCreateTime;
    MeasureBabySpo2Adapter mMeasureBabySpo2Adapter;

    /**
     * Placeholder view that replaces the list with a status text when loading fails or returns
     * nothing.
     */
    CustomImageView CivViewF;
    ConstraintLayout ClHead;
    ShowDialog mShowDialog;
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;
    /**
     * Number of pages, computed in getData by ceiling division of the record count by
     * MApplication.page_number_ecg_spo_sleep_fht.
     */
    int pageSum = 1;
    /**
     * Current page, 1-based, so page p covers indices (p-1)*N up to p*N where N is the page size.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_baby_spo2_report);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mTxtCreateTime = (TextView) findViewById(R.id.txt_createTime);
        mListview = (ListView) findViewById(R.id.listview);
        mLlPage = (LinearLayout) findViewById(R.id.ll_page);
        mIvPreviousPage = (ImageView) findViewById(R.id.iv_previous_page);
        mIvNextPage = (ImageView) findViewById(R.id.iv_next_page);
        ClHead = (ConstraintLayout) findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(MeasureBabySpo2RecordActivity.this, ClHead);
        CivViewF = (CustomImageView) findViewById(R.id.civ_viewF);

        Intent intent = getIntent();
        // The same "CreateTime" extra is both the header text and the date used for the search, so
        // it is expected to be a plain date that a time of day can be appended to.
        mTxtCreateTime.setText(intent.getStringExtra("CreateTime"));
        getData(intent.getStringExtra("CreateTime"));
        mShowDialog = new ShowDialog(MeasureBabySpo2RecordActivity.this);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeasureBabySpo2RecordActivity.this.finish();
            }
        });

        mIvPreviousPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》" + page);
                // With a single page both arrows only show a toast; otherwise the lower bound is
                // page 1.
                if (pageSum == 1) {
                    new ToastUtil(MeasureBabySpo2RecordActivity.this, 0, "当前数据只有1页").show();
                } else if (page == 1) {
                    new ToastUtil(MeasureBabySpo2RecordActivity.this, 0, "当前数据已经在第一页").show();
                } else {
                    // After decrementing, page is below pageSum, so page*N never passes the list
                    // size and a full slice is safe; for example with N = 10 and 25 records, going
                    // from page 3 to 2 shows indices 10 to 20.
                    page--;
                    BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》page--之后" + page);
                    // The adapter is null until a search has returned data, so the click does
                    // nothing visible in that case.
                    if (null != mMeasureBabySpo2Adapter) {
                        mMeasureBabySpo2Adapter.clearData();
                        mMeasureBabySpo2Adapter.setBeans(mBabySpo2Beans.subList((page - 1) * MApplication.page_number_ecg_spo_sleep_fht, page * MApplication.page_number_ecg_spo_sleep_fht));
                    }
                }
            }
        });
        mIvNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》" + page);
                // Mirrors the previous-page checks, with pageSum as the upper bound.
                if (pageSum == 1) {
                    new ToastUtil(MeasureBabySpo2RecordActivity.this, 0, "当前数据只有1页").show();
                } else if (page == pageSum) {
                    new ToastUtil(MeasureBabySpo2RecordActivity.this, 0, "当前数据已经在最后一页").show();
                } else {
                    page++;
                    BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》page++之后" + page + "   " + mBabySpo2Beans.size());
                    // The last page may be partial, so its slice ends at the list size instead of
                    // page*N; with N = 10 and 25 records, page 3 shows indices 20 to 25 instead of
                    // overrunning to 30.
                    if (page >= pageSum) {
                        if (null != mMeasureBabySpo2Adapter) {
                            mMeasureBabySpo2Adapter.clearData();
                            mMeasureBabySpo2Adapter.setBeans(mBabySpo2Beans.subList((pageSum - 1) * MApplication.page_number_ecg_spo_sleep_fht, mBabySpo2Beans.size()));
                        }
                    } else {
                        if (null != mMeasureBabySpo2Adapter) {
                            mMeasureBabySpo2Adapter.clearData();
                            mMeasureBabySpo2Adapter.setBeans(mBabySpo2Beans.subList((page - 1) * MApplication.page_number_ecg_spo_sleep_fht, page * MApplication.page_number_ecg_spo_sleep_fht));
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs one search for the given day and rebuilds the list. The page counter is reset and both
     * arrows are hidden until results arrive, so nothing can be paged during the request.
     */
    public void getData(String createTime) {
        if (null == mBabySpo2Beans) {
            mBabySpo2Beans = new ArrayList<>();
        }
        page = 1;
        mIvPreviousPage.setVisibility(View.GONE);
        mIvNextPage.setVisibility(View.GONE);
        SearchBabySpo2Bean searchRequest = new SearchBabySpo2Bean();

        // Asks for the first page of up to 100 records; every later page is cut locally from this
        // single response.
        searchRequest.page = 1;
        searchRequest.pageLimit = 100;
        searchRequest.pageStart = 1;
        // Requires GlobalObjects.mMeasureResidentInfo to be set before this screen opens, since
        // its residentId selects whose records are searched.
        searchRequest.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        // The area, client, project, service centre and trade fields are fixed values sent with
        // every request.
        searchRequest.areaId = "46223";
        searchRequest.areaName = "上海";
        searchRequest.clientId = "110";
        searchRequest.clientName = "示例应用Android-APP";
        searchRequest.projectId = "100";
        searchRequest.projectName = "示例公司";
        searchRequest.serviceCenterId = "101";
        searchRequest.serviceCenterName = "示例公司";
        searchRequest.tradeId = "100";
        searchRequest.tradeName = "企业";
        searchRequest.typeId = "02";
        // The day's window starts at midnight of createTime and ends at the value
        // DateTimeUtil.getNextDay returns for it.
        searchRequest.startTime = createTime + " 00:00:00";
        searchRequest.endTime = DateTimeUtil.getNextDay(createTime);

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_EXAMINING_REPORT_EXAM, searchRequest, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String msg, final IBean bean) {
                super.onResult(msg, bean);
                // The result callback may arrive off the main thread, so every view change below
                // is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CivViewF.setVisibility(View.GONE);
                        // A null bean means the request itself failed; each failure branch shows
                        // both the dialog and the placeholder text.
                        if (null == bean) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                            CivViewF.setVisibility(View.VISIBLE);
                            CivViewF.setText("访问网络失败");
                        } else {
                            // The returned IBean is cast to the same SearchBabySpo2Bean type used
                            // for the request.
                            SearchBabySpo2Bean scResponse = (SearchBabySpo2Bean) bean;
                            if (!scResponse.isSuccess) {
                                mShowDialog.setText("查询失败");
                                mShowDialog.show();
                                CivViewF.setVisibility(View.VISIBLE);
                                CivViewF.setText("查询失败");
                            } else {
                                // A missing resultBean and an empty one are handled alike, as no
                                // data.
                                if (null == scResponse.resultBean) {
                                    mShowDialog.setText("未查询到数据");
                                    mShowDialog.show();
                                    CivViewF.setVisibility(View.VISIBLE);
                                    CivViewF.setText("未查询到数据");
                                } else {
                                    if (scResponse.resultBean.size() <= 0) {
                                        mShowDialog.setText("未查询到数据");
                                        mShowDialog.show();
                                        CivViewF.setVisibility(View.VISIBLE);
                                        CivViewF.setText("未查询到数据");
                                    } else {
                                        mIvPreviousPage.setVisibility(View.VISIBLE);
                                        mIvNextPage.setVisibility(View.VISIBLE);
                                        // Clearing before addAll keeps repeated searches from
                                        // stacking old and new rows.
                                        if (null != mBabySpo2Beans) {
                                            mBabySpo2Beans.clear();
                                        }
                                        mBabySpo2Beans.addAll(scResponse.resultBean);

                                        // Ceiling division: with N = 10, 25 records give 25/10 = 2
                                        // plus 1 for the remainder 5, so 3 pages; exactly 20
                                        // records give 2 pages.
                                        pageSum = mBabySpo2Beans.size() / MApplication.page_number_ecg_spo_sleep_fht + ((mBabySpo2Beans.size() % MApplication.page_number_ecg_spo_sleep_fht) > 0 ? 1 : 0);
                                        // The adapter is created once and reused across searches.
                                        if (null == mMeasureBabySpo2Adapter) {
                                            mMeasureBabySpo2Adapter = new MeasureBabySpo2Adapter(MeasureBabySpo2RecordActivity.this);
                                        }
                                        // A single page shows the whole list, and the arrows are
                                        // hidden again since there is nothing to page through.
                                        if (pageSum == 1) {
                                            mMeasureBabySpo2Adapter.setBeans(mBabySpo2Beans);
                                            page = 1;
                                            mIvPreviousPage.setVisibility(View.GONE);
                                            mIvNextPage.setVisibility(View.GONE);
                                        } else {
                                            // page was reset to 1 at the start of getData, so with
                                            // more than one page this normally takes the else
                                            // branch and shows the first N records.
                                            if (page >= pageSum) {
                                                mMeasureBabySpo2Adapter.setBeans(mBabySpo2Beans.subList((pageSum - 1) * MApplication.page_number_ecg_spo_sleep_fht, mBabySpo2Beans.size()));
                                                page = page - 1;
                                            } else {
                                                mMeasureBabySpo2Adapter.setBeans(mBabySpo2Beans.subList((page - 1) * MApplication.page_number_ecg_spo_sleep_fht, page * MApplication.page_number_ecg_spo_sleep_fht));
                                            }
                                        }
                                        // The adapter is set again after each successful search so
                                        // the ListView displays the slice just given to it.
                                        mListview.setAdapter(mMeasureBabySpo2Adapter);
                                        mListview.setVisibility(View.VISIBLE);
                                        CivViewF.setVisibility(View.GONE);
                                        // The tapped record is handed to the detail screen through
                                        // the shared GlobalObjects.mBabySpo2Bean field, not as an
                                        // intent extra, so it must be assigned before
                                        // startActivity.
                                        mMeasureBabySpo2Adapter.setOnSearchData(new MeasureBabySpo2Adapter.OnSearchData() {
                                            @Override
                                            public void onSearchData(int position, BabySpo2Bean mBabySpo2Bean) {
                                                Intent intent = new Intent(MeasureBabySpo2RecordActivity.this, BabyBoHistoryDataActivity.class);
                                                GlobalObjects.mBabySpo2Bean = mBabySpo2Bean;
                                                startActivity(intent);
                                            }
                                        });

                                    }
                                }

                            }
                        }
                    }
                });
            }
        });
    }
}
