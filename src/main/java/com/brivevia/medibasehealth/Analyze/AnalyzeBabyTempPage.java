/*
 * Shows a paged list of the current resident's baby temperature monitoring reports for either the
 * current week or a chosen month, and opens a report screen when a row is picked. The constructor
 * inflates the layout, wires the week checkbox, month picker and page arrows, then runs a query
 * for the current week. getData posts one request, keeps every returned record in one list, and
 * the arrows move through fixed-size slices of that list without asking the server again. A
 * sequence number makes sure that only the reply to the newest query changes the screen, and
 * reattaching the view re-runs the query when the measured resident has changed.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description 功能描述: 宝宝体温监测界面
 */
public class AnalyzeBabyTempPage extends BasePage {
    private static final String TAG = "AnalyzeBabySpo2Page";

    /**
     * Bounds of the range last queried; they are kept so that a later requery on attach reuses the
     * same week or month.
     */
    String startTime;
    String endTime;

    private CheckBox mCbSelectByWeek;
    private LinearLayout mLlSelectData;
    private TextView mTxtData;
    private TextView mTxtHistoryResult;
    private ListView mListview;
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;
    /**
     * Status area shown instead of the list to display the network failure, empty result or query
     * failure message.
     */
    CustomImageView CivViewF;

    MainActivity mActivity;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    MeasureXKTempAdapter measureXKTempAdapter;
    ShowDialog mShowDialog;
    /**
     * Every record from the last successful reply; each page shown is a subList view of this list,
     * so it must not be cleared or refilled while the adapter still holds a page of it.
     */
    List<XKTempMonitoringReportBean> xkTempMonitoringReportBeans;

    /**
     * Pages are 1-based; pageSum stays 1 until a reply with records sets it.
     */
    int pageSum = 1;
    int page = 1;
    /**
     * Public flag that onAttachedToWindow checks; getData clears it on every query.
     */
    public boolean fristSearch = true;

    public AnalyzeBabyTempPage(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The context must be a MainActivity, otherwise the cast throws ClassCastException; the
     * activity is later used for dialogs, toasts, UI-thread posting and starting the report
     * screen.
     */
    private void initView(Context context) {
        mActivity = (MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.baby_temp_fragment, this, true);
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

        CivViewF = (CustomImageView) findViewById(R.id.civ_viewF);

        mShowDialog = new ShowDialog(mActivity);
        // The checkbox is disabled while week mode is active, so it can't be unchecked by hand;
        // picking a month re-enables and unchecks it, and checking it again is the only way back
        // to the current week.
        mCbSelectByWeek.setEnabled(false);

        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        mCbSelectByWeek.setChecked(true);

        // Only the checked transition queries; unchecking happens only from the month picker,
        // which runs its own query.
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

        mLlSelectData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, int mode) {
                        mCbSelectByWeek.setEnabled(true);
                        mCbSelectByWeek.setChecked(false);
                        // Formatting to yyyy-MM and joining the two parts gives text such as
                        // 2023-04, from which the first and last day of that month are derived as
                        // the new range.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                        String[] split = simpleDateFormat.format(date).split("-");
                        mTxtData.setText(split[0] + "-" + split[1]);
                        startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtData.getText().toString());
                        endTime = DateTimeUtil.getLastDayOfMonthString(mTxtData.getText().toString());
                        page = 1;
                        getData(startTime, endTime);
                    }
                }, false, true, true, mTxtData.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });

        // Steps back one full page; every page before the last holds exactly the page size, so
        // both ends of the slice are whole multiples of it.
        mIvPreviousPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》" + page);
                if (pageSum == 1) {
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                } else {
                    if (page == 1) {
                        new ToastUtil(mActivity, 0, "当前数据已经在第一页").show();
                    } else {
                        page--;
                        BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》" + "page--之后" + page);
                        if (measureXKTempAdapter != null) {
                            measureXKTempAdapter.clearData();
                            // With a page size of 10, going back to page 2 shows records 10 to 19,
                            // since subList's end index is exclusive.
                            measureXKTempAdapter.setBeans(xkTempMonitoringReportBeans.subList((page - 1) * MApplication.page_number_ecg_spo_sleep_fht,
                                    page * MApplication.page_number_ecg_spo_sleep_fht));
                        }
                    }
                }
            }
        });

        // Steps forward one page, refusing to pass the last one.
        mIvNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BleLog.e(TAG, "onClick: 当前总数--》" + pageSum + "  当前页面--》" + page);
                if (pageSum == 1) {
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                } else {
                    if (page == pageSum) {
                        new ToastUtil(mActivity, 0, "当前数据已经在最后一页").show();
                    } else {
                        page++;
                        // The last page may be partial, so its slice ends at the list size instead
                        // of page times page size; with 25 records and a page size of 10, page 3
                        // shows records 20 to 24, while ending at 30 would make subList throw.
                        if (page >= pageSum) {
                            if (measureXKTempAdapter != null) {
                                measureXKTempAdapter.clearData();
                                measureXKTempAdapter.setBeans(xkTempMonitoringReportBeans.subList((pageSum - 1) * MApplication.page_number_ecg_spo_sleep_fht,
                                        xkTempMonitoringReportBeans.size()));
                            }
                        } else {
                            if (measureXKTempAdapter != null) {
                                measureXKTempAdapter.clearData();
                                measureXKTempAdapter.setBeans(xkTempMonitoringReportBeans.subList((page - 1) * MApplication.page_number_ecg_spo_sleep_fht,
                                        page * MApplication.page_number_ecg_spo_sleep_fht));
                            }
                        }

                    }
                }
            }
        });

        // The initial query for the current week, run from the constructor.
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();
        getData(startTime, endTime);
    }

    /**
     * Resets paging and clears both the stored list and the adapter before the request, so old
     * rows aren't shown while waiting, then posts the query and fills the list in the reply
     * callback. Both arrows stay hidden unless the reply has records.
     */
    public void getData(String startTime, String endTime) {
        fristSearch = false;
        // Each call takes a new number; a reply whose number is no longer the latest is dropped,
        // so a slow reply to an older range can't overwrite a newer one.
        final int querySeq = ++mQuerySeq;
        final WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询宝宝体温数据");
        waittingDialog.show();
        page = 1;
        // The list is created once and then reused, since the adapter may still be showing subList
        // views of it.
        if (xkTempMonitoringReportBeans == null) {
            xkTempMonitoringReportBeans = new ArrayList<>();
        } else {
            xkTempMonitoringReportBeans.clear();
        }
        if (measureXKTempAdapter != null) {
            measureXKTempAdapter.clearData();
        }
        mIvPreviousPage.setVisibility(GONE);
        mIvNextPage.setVisibility(GONE);
        SearchXKTempReportBean request = new SearchXKTempReportBean();
        request.clientId = "110";
        request.projectId = "100";
        request.serviceCenterId = "101";
        request.tradeId = "100";
        request.page = 1;
        // Asks for the first page of up to 100 records; all paging after that is done locally on
        // the returned list.
        request.pageLimit = 100;
        request.startTime = startTime;
        request.endTime = endTime;
        // The query is for the resident currently being measured, which must be set before this
        // runs.
        request.residentId = GlobalObjects.mMeasureResidentInfo.residentId;

        // The callback may arrive off the UI thread, so all view changes are posted to the
        // activity's UI thread.
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_TEMP_MONITORING_REPORT, request,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String data, final IBean mData) {
                        super.onResult(data, mData);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each query has its own waiting dialog, so it is dismissed before
                                // the staleness check to make sure every dialog closes, even for a
                                // dropped reply.
                                waittingDialog.dismiss();
                                // Only the reply to the latest query is applied.
                                if (querySeq != mQuerySeq) return;
                                mListview.setVisibility(GONE);
                                CivViewF.setVisibility(GONE);
                                // A null bean is treated as a network failure.
                                if (mData == null) {
                                    CivViewF.setVisibility(VISIBLE);
                                    CivViewF.setText("访问网络失败");
                                    return;
                                }
                                SearchXKTempReportBean response = (SearchXKTempReportBean) mData;
                                if (response.isSuccess) {
                                    if (response.resultBean == null) {
                                        mListview.setVisibility(GONE);
                                        CivViewF.setVisibility(VISIBLE);
                                        CivViewF.setText("未查询到数据");
                                        return;
                                    } else {
                                        // Records are appended to the list cleared at the start of
                                        // the query, so it holds only this reply.
                                        if (response.resultBean.size() > 0) {
                                            mIvPreviousPage.setVisibility(VISIBLE);
                                            mIvNextPage.setVisibility(VISIBLE);
                                            xkTempMonitoringReportBeans.addAll(response.resultBean);
                                            // pageSum is a ceiling division; with a page size of
                                            // 10, 25 records give 2 full pages plus 1 for the
                                            // remainder, so 3, while 20 records give exactly 2.
                                            pageSum = xkTempMonitoringReportBeans.size() / MApplication.page_number_ecg_spo_sleep_fht + (xkTempMonitoringReportBeans.size() % MApplication.page_number_ecg_spo_sleep_fht > 0 ? 1 : 0);
                                            if (measureXKTempAdapter == null) {
                                                measureXKTempAdapter = new MeasureXKTempAdapter(mActivity);
                                            }
                                            // A single page shows the whole list and hides both
                                            // arrows, since there is nowhere to move.
                                            if (pageSum == 1) {
                                                measureXKTempAdapter.setBeans(xkTempMonitoringReportBeans);
                                                page = 1;
                                                mIvPreviousPage.setVisibility(GONE);
                                                mIvNextPage.setVisibility(GONE);
                                            } else {
                                                // page was reset to 1 at the start of the query, so
                                                // with more than one page this shows the first full
                                                // slice.
                                                if (page >= pageSum) {
                                                    measureXKTempAdapter.setBeans(xkTempMonitoringReportBeans.subList((pageSum - 1) * MApplication.page_number_ecg_spo_sleep_fht,
                                                            xkTempMonitoringReportBeans.size()));
                                                    page--;
                                                } else {
                                                    measureXKTempAdapter.setBeans(xkTempMonitoringReportBeans.subList((page - 1) * MApplication.page_number_ecg_spo_sleep_fht,
                                                            page * MApplication.page_number_ecg_spo_sleep_fht));
                                                }

                                            }
                                            mListview.setAdapter(measureXKTempAdapter);
                                            mListview.setVisibility(VISIBLE);
                                            CivViewF.setVisibility(GONE);
                                            // The click handler is set again on each successful
                                            // reply; a picked row is passed to the report screen
                                            // through a shared global rather than the intent.
                                            measureXKTempAdapter.setOnSearchData(new MeasureXKTempAdapter.OnSearchData() {
                                                @Override
                                                public void onSearchData(int position, XKTempMonitoringReportBean bean) {
                                                    Intent intent = new Intent(mActivity, MeasureXKTempReportActivity.class);
                                                    GlobalObjects.xkTempMonitoringReportBean = bean;
                                                    mActivity.startActivity(intent);
                                                }
                                            });
                                        } else {
                                            mListview.setVisibility(GONE);
                                            CivViewF.setVisibility(VISIBLE);
                                            CivViewF.setText("未查询到数据");
                                            return;
                                        }
                                    }
                                } else {
                                    CivViewF.setVisibility(VISIBLE);
                                    CivViewF.setText("查询失败");
                                    return;
                                }
                            }
                        });
                    }
                });
    }

    /**
     * The constructor's own query has already cleared fristSearch, so the first branch runs only
     * if the public flag is set back to true after construction.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fristSearch) {
            getData(startTime, endTime);
        } else {
            // When the measured resident differs from the previous one, the same range is queried
            // again for the new resident; residentId of both must be non-null here, or equals
            // throws.
            if (!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)) {
                page = 1;
                getData(startTime, endTime);
            }
        }
    }
}
