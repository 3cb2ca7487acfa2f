/*
 * Shows a resident's sleep monitoring reports as a paged list that can be switched between the
 * current week and a chosen month. Every query goes through getData, which resets paging, posts a
 * search for the resident held in GlobalObjects, and then on the UI thread fills
 * mSleepMonitoringReportBeans, works out pageSum and gives the MeasureSleepAdapter one page slice
 * at a time. The previous and next arrows move page and re-slice the same list without another
 * request. startTime and endTime keep the current range, so a repeat query on reattach uses the
 * same period, and tapping a row opens the detailed report screen.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A page view built from the sleep_fragment layout; the constructor already runs the first query,
 * so the context must be a MainActivity and GlobalObjects.mMeasureResidentInfo must be set before
 * construction.
 */
public class AnalyzeSleepPage extends BasePage {
    MainActivity mActivity;
    private CheckBox mCbSelectByWeek;
    private LinearLayout mLlSelectData;
    private TextView mTxtData;
    private TextView mTxtHistoryResult;
    private ListView mListview;
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;
    CustomImageView CivViewF;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    /**
     * Range of the latest query, kept so onAttachedToWindow can repeat it; set by the week
     * checkbox, the month dialog or the initial week setup.
     */
    String startTime;
    String endTime;
    WaittingDialog mWaittingDialog;
    ShowDialog mShowDialog;
    MeasureSleepAdapter mMeasureSleepAdapter;
    /**
     * Number of pages in the latest successful result; it keeps its old value when a query fails
     * or returns nothing, but then both arrows stay hidden.
     */
    int pageSum = 1;
    /**
     * Current page, 1-based, reset to 1 by each getData call.
     */
    int page = 1;
    /**
     * Full result of the latest query; the adapter only ever receives sublists of it, so it is
     * cleared and refilled rather than replaced.
     */
    public List<SleepMonitoringReportBean> mSleepMonitoringReportBeans;
    private static final String TAG = "AnalyzeSleepPage";

    public AnalyzeSleepPage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mActivity = (MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.sleep_fragment, this,
                true);
        findView();
    }

    /**
     * Cleared by getData, so it is already false once the constructor's own query has started.
     */
    public boolean fristSearch = true;

    private void findView() {
        mCbSelectByWeek = (CheckBox) findViewById(R.id.cb_select_by_week);
        mLlSelectData = (LinearLayout) findViewById(R.id.ll_select_data);
        mTxtData = (TextView) findViewById(R.id.txt_data);
        mTxtHistoryResult = (TextView) findViewById(R.id.txt_history_result);
        mListview = (ListView) findViewById(R.id.listview);
        mLlPage = (LinearLayout) findViewById(R.id.ll_page);
        mIvPreviousPage = (ImageView) findViewById(R.id.iv_previous_page);
        mIvNextPage = (ImageView) findViewById(R.id.iv_next_page);
        CivViewF = (CustomImageView) findViewById(R.id.civ_viewF);
        mShowDialog = new ShowDialog(mActivity);
        mWaittingDialog = new WaittingDialog(mActivity);
        // The week checkbox starts checked and disabled, so it cannot be unchecked by hand; only
        // picking a month enables it, which lets the user tick it again to go back to week mode.
        mCbSelectByWeek.setEnabled(false);

        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        mCbSelectByWeek.setChecked(true);
        mCbSelectByWeek
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Unchecking happens only from the month dialog, which runs its own query,
                        // so only the checked state needs handling here.
                        if (isChecked) {
                            // 按星期
                            mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
                            startTime = DateTimeUtil.getTimesWeekmorning();
                            endTime = DateTimeUtil.getTimesWeeknight();
                            getData(startTime, endTime);
                            // Disabled again so week mode stays until another month is picked.
                            mCbSelectByWeek.setEnabled(false);
                        }
                    }
                });
        mLlSelectData.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current text of mTxtData is passed to the dialog as its starting value.
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity,
                        new DateTimeDialogOnlyYMD.MyOnDateSetListener() {

                            @Override
                            public void onDateSet(Date date, int DateFlag) {
                                mCbSelectByWeek.setEnabled(true);
                                // Unchecking fires the checkbox listener with isChecked false,
                                // which does nothing, so only the query below runs.
                                mCbSelectByWeek.setChecked(false);
                                // The chosen date is cut down to year and month, and the month
                                // range is then derived from that text, so the query always covers
                                // a whole calendar month.
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM");
                                String tempTime = sdf.format(date);
                                String[] split = tempTime.split("-");
                                mTxtData.setText(split[0] + "-" + split[1]);
                                startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtData
                                        .getText().toString());
                                endTime = DateTimeUtil.getLastDayOfMonthString(mTxtData
                                        .getText().toString());
                                getData(startTime, endTime);
                            }
                        }, false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });
        mIvPreviousPage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》" + page);
                // Arrows are shown only after a result with more than one page, but the
                // single-page case is still guarded here.
                if (pageSum == 1) {
                    // 只有一页
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                } else {
                    // 大于一页
                    if (page == 1) {
                        // 已经在第一页
                        new ToastUtil(mActivity, 0, "当前数据已经在第一页").show();

                    } else {
                        // Going back from any page lands on a page below pageSum, which is always
                        // full, so the slice is exactly page size items: with a page size of 10,
                        // moving from page 3 to page 2 shows items 10 to 19.
                        page--;
                        BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》page--之后" + page);
                        if (null != mMeasureSleepAdapter) {
                            mMeasureSleepAdapter.clearData();
                            mMeasureSleepAdapter.setBeans(mSleepMonitoringReportBeans
                                    .subList((page - 1)
                                                    * MApplication.page_number_ecg_spo_sleep_fht,
                                            page * MApplication.page_number_ecg_spo_sleep_fht));
                        }
                    }
                }
            }
        });
        mIvNextPage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》" + page);
                if (pageSum == 1) {
                    // 只有一页
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                } else {
                    // 大于一页
                    if (page == pageSum) {
                        // 已经在最后一页
                        new ToastUtil(mActivity, 0, "当前数据已经在最后一页").show();
                    } else {
                        // Moving forward can reach the last page, which may be partial, so that
                        // case slices up to the list size instead of page times page size.
                        page++;
                        // With a page size of 10 and 23 reports (pageSum 3), going from page 2 to
                        // 3 takes this branch and shows items 20 to 22; a page*size end of 30
                        // would run past the list.
                        if (page >= pageSum) {
                            if (null != mMeasureSleepAdapter) {
                                mMeasureSleepAdapter.clearData();
                                mMeasureSleepAdapter
                                        .setBeans(mSleepMonitoringReportBeans
                                                .subList((pageSum - 1)
                                                                * MApplication.page_number_ecg_spo_sleep_fht,
                                                        mSleepMonitoringReportBeans
                                                                .size()));
                            }
                        } else {
                            if (null != mMeasureSleepAdapter) {
                                mMeasureSleepAdapter.clearData();
                                mMeasureSleepAdapter
                                        .setBeans(mSleepMonitoringReportBeans
                                                .subList((page - 1)
                                                                * MApplication.page_number_ecg_spo_sleep_fht,
                                                        page * MApplication.page_number_ecg_spo_sleep_fht));
                            }
                        }

                    }
                }
            }
        });
        // The first query covers the current week, matching the checked checkbox.
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();
        getData(startTime, endTime);
    }

    /**
     * Starts an asynchronous search for the given range; the previous results, adapter rows and
     * arrows are cleared at once, so the page is empty until the response arrives.
     */
    public void getData(String startTime, String endTime) {
        // Marks that a query has been made, so onAttachedToWindow afterwards re-queries only when
        // the resident changes.
        fristSearch = false;
        page = 1;
        mWaittingDialog.setText("正在查询睡眠报告");
        mWaittingDialog.show();
        if (null != mMeasureSleepAdapter) {
            mMeasureSleepAdapter.clearData();
        }
        if (null == mSleepMonitoringReportBeans) {
            mSleepMonitoringReportBeans = new ArrayList<>();
        } else {
            mSleepMonitoringReportBeans.clear();
        }
        mIvPreviousPage.setVisibility(View.GONE);
        mIvNextPage.setVisibility(View.GONE);
        SearchSleepReportBean searchBean = new SearchSleepReportBean();
        // Fixed request identifiers sent with every search; one request asks for at most 100
        // reports, which are then paged on the device.
        searchBean.clientId = "110";
        searchBean.projectId = "100";
        searchBean.serviceCenterId = "101";
        searchBean.tradeId = "100";
        searchBean.page = 1;
        searchBean.pageLimit = 100;
        // Reads the current resident from GlobalObjects, so that object must be set before any
        // query.
        searchBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        searchBean.startTime = startTime;
        searchBean.endTime = endTime;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_SLEEP_MONITORING_REPORT, searchBean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String resultString, IBean bean) {
                        super.onResult(resultString, bean);
                        // The result callback may run off the main thread, so all view changes are
                        // posted to the UI thread.
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mWaittingDialog.dismiss();
                                // Both the list and the message view are hidden first; each
                                // outcome below shows exactly one of them.
                                mListview.setVisibility(View.GONE);
                                CivViewF.setVisibility(View.GONE);
                                // A null bean means no usable response, shown as a network failure
                                // message.
                                if (null == bean) {
                                    CivViewF.setVisibility(View.VISIBLE);
                                    CivViewF.setText("访问网络失败");
                                    return;
                                }
                                SearchSleepReportBean result = (SearchSleepReportBean) bean;
                                // A response that reports failure shows a query failure message; a
                                // null or empty result list shows a no data message.
                                if (!result.isSuccess) {
                                    CivViewF.setVisibility(View.VISIBLE);
                                    CivViewF.setText("查询失败");
                                    return;
                                } else {
                                    if (result.resultBean == null) {
                                        CivViewF.setVisibility(View.VISIBLE);
                                        CivViewF.setText("未查询到数据");
                                        return;
                                    } else if (result.resultBean.size() <= 0) {
                                        CivViewF.setVisibility(View.VISIBLE);
                                        CivViewF.setText("未查询到数据");
                                        return;
                                    } else {
                                        mIvPreviousPage
                                                .setVisibility(View.VISIBLE);
                                        mIvNextPage.setVisibility(View.VISIBLE);
                                        // The list is cleared again here in case it was filled
                                        // after getData cleared it.
                                        if (null != mSleepMonitoringReportBeans) {
                                            mSleepMonitoringReportBeans.clear();
                                        }
                                        mSleepMonitoringReportBeans
                                                .addAll(result.resultBean);

                                        // Page count is the ceiling of reports over page size:
                                        // with a page size of 10, 23 reports give 2 + 1 = 3 pages,
                                        // and 20 reports give 2 + 0 = 2.
                                        pageSum = mSleepMonitoringReportBeans
                                                .size()
                                                / MApplication.page_number_ecg_spo_sleep_fht
                                                + (mSleepMonitoringReportBeans
                                                .size()
                                                % MApplication.page_number_ecg_spo_sleep_fht > 0 ? 1
                                                : 0);
                                        // The adapter is created once and reused for later queries
                                        // and page changes.
                                        if (null == mMeasureSleepAdapter) {
                                            mMeasureSleepAdapter = new MeasureSleepAdapter(mActivity);
                                        }
                                        // With a single page the whole list is shown and both
                                        // arrows are hidden again.
                                        if (pageSum == 1) {
                                            // 只有一页
                                            mMeasureSleepAdapter
                                                    .setBeans(mSleepMonitoringReportBeans);
                                            page = 1;
                                            mIvPreviousPage
                                                    .setVisibility(View.GONE);
                                            mIvNextPage.setVisibility(View.GONE);
                                        } else {
                                            // When the current page is at or past the last page,
                                            // the tail slice is shown and page is stepped back by
                                            // one; otherwise the slice for the current page, page
                                            // 1 after getData, is shown.
                                            if (page >= pageSum) {
                                                mMeasureSleepAdapter
                                                        .setBeans(mSleepMonitoringReportBeans
                                                                .subList((pageSum - 1)
                                                                                * MApplication.page_number_ecg_spo_sleep_fht,
                                                                        mSleepMonitoringReportBeans
                                                                                .size()));
                                                page = page - 1;
                                            } else {
                                                mMeasureSleepAdapter
                                                        .setBeans(mSleepMonitoringReportBeans
                                                                .subList((page - 1)
                                                                                * MApplication.page_number_ecg_spo_sleep_fht,
                                                                        page * MApplication.page_number_ecg_spo_sleep_fht));
                                            }
                                        }
                                        // The adapter is set on the list after each successful
                                        // result.
                                        mListview
                                                .setAdapter(mMeasureSleepAdapter);
                                        mListview.setVisibility(View.VISIBLE);
                                        CivViewF.setVisibility(View.GONE);

                                        // Replaces any earlier row listener each time a result
                                        // arrives.
                                        mMeasureSleepAdapter
                                                .setOnSearchData(new MeasureSleepAdapter.OnSearchData() {

                                                    @Override
                                                    public void onSearchData(
                                                            int position,
                                                            SleepMonitoringReportBean mSleepMonitoringReportBean) {
                                                        Intent intent = new Intent(
                                                                mActivity,
                                                                MeasureSleepReportActivity.class);
                                                        // The tapped report is handed over through
                                                        // GlobalObjects before the report activity starts.
                                                        GlobalObjects.mSleepMonitoringReportBean = mSleepMonitoringReportBean;
                                                        mActivity.startActivity(intent);
                                                    }
                                                });
                                    }
                                }
                            }
                        });
                    }
                });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor's query has already cleared fristSearch, so attaching normally takes the
        // other branch; GlobalObjects.mOldMeasureResidentInfo must then be non-null.
        if (fristSearch) {
            getData(startTime, endTime);
        } else {
            // The same resident keeps the results on screen; a different resident repeats the last
            // range for the new resident.
            if (GlobalObjects.mMeasureResidentInfo.residentId
                    .equals(GlobalObjects.mOldMeasureResidentInfo.residentId)) {
                // 如果老人没变就不重新查询。
            } else {
                getData(startTime, endTime);
            }
        }
    }

}
