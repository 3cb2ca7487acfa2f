/*
 * Shows a resident's baby blood-oxygen records as a paged list. The records are fetched from a web
 * service for either the current week or a month picked in a date dialog. Every query goes through
 * getData, which clears the old results and posts a search. Back on the UI thread, it stores the
 * whole reply in mBabySpo2Beans and hands the adapter one page-sized slice. The previous and next
 * arrows then swap slices locally using page and pageSum, without new requests, and tapping a row
 * opens the history activity for that record.
 */
package com.brivevia.medibasehealth.Analyze;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnalyzeBabySpo2Page extends BasePage {


    private static final String TAG ="AnalyzeBabySpo2Page" ;
    private CheckBox mCbSelectByWeek;
    private LinearLayout mLlSelectData;
    private TextView mTxtData;
    private TextView mTxtHistoryResult;
    private ListView mListview;
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;
    MainActivity mActivity;
    MeasureBabySpo2Adapter mMeasureBabySpo2Adapter;
    /**
     * Holds every record from the latest successful reply; the adapter receives one page-sized
     * slice of it at a time, cut with subList.
     */
    List<BabySpo2Bean> mBabySpo2Beans;
    int pageSum =1;//分页-->总页数
    int page = 1;//分页-->当前页数
    ShowDialog mShowDialog;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    /**
     * Range of the active query, kept so onAttachedToWindow can repeat it: the current week at
     * startup or after ticking the week box, a month's first and last day after a date is picked.
     */
    String startTime ;
    String endTime ;
    CustomImageView CivViewF;
    /**
     * Cleared by every getData call; while it is true, onAttachedToWindow runs a query without
     * checking the resident.
     */
    public boolean fristSearch = true;


    public AnalyzeBabySpo2Page(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be a MainActivity, since this cast throws for any other type.
        mActivity = (MainActivity) context;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        inflater.inflate(R.layout.baby_spo2_fragment, this, true);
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
        // The week box starts checked and disabled, so the user cannot untick it; only picking a
        // month enables and unticks it. setChecked here runs before the listener is attached, so
        // it starts no query; the initial query is the explicit call at the end of this method.
        mCbSelectByWeek.setEnabled(false);
        mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
        mCbSelectByWeek.setChecked(true);
        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the checked transition queries; the unchecked call made from onDateSet
                // falls through, so picking a month sends just the month query.
                if (b){

                    mTxtData.setText(DateTimeUtil.getDateYearAndMonth());
                    startTime = DateTimeUtil.getTimesWeekmorning();
                    endTime = DateTimeUtil.getTimesWeeknight();
                    getData(startTime,endTime);
                    // Locking the box again means it stays ticked until another month is picked.
                    mCbSelectByWeek.setEnabled(false);
                }

            }
        });
        mLlSelectData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(
                        mActivity, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, int type) {

                        // Enabling the box first lets the user tick it later to return to the week
                        // view.
                        mCbSelectByWeek.setEnabled(true);
                        mCbSelectByWeek.setChecked(false);

                        String templatetime = "yyyy-MM";

                        // Formatting as yyyy-MM and rejoining the split parts gives the same
                        // year-month text, which becomes both the label and the source of the
                        // range.
                        String time = new SimpleDateFormat(templatetime).format(date);
                        String[] split = time.split ("-");
                        mTxtData.setText(split[0]+"-"+split[1]);
                        // The month bounds are derived from the label text, so the label must be
                        // set before these two calls.
                        startTime = DateTimeUtil.getFirstDayOfMonthString(
                                mTxtData.getText().toString());

                        endTime = DateTimeUtil.getLastDayOfMonthString(
                                mTxtData.getText().toString());

                        //重置为第一页
                        page = 1;


                        getData(startTime,endTime);
                    }
                }, false, true, true,
                       mTxtData.getText().toString());

                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });

        // 上一页
        mIvPreviousPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                BleLog.e(TAG, "onClick: 当前总数--》"+ pageSum  +"  当前页面--》"+ page);
                // With a single page there is nowhere to move, so this toast wins even when page
                // is also 1.
                if (pageSum == 1){
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                    return;
                }
                if (page == 1){
                    new ToastUtil(mActivity, 0, "当前数据已经在第一页").show();
                    return;
                }
                else {
                    // After the decrement page is below pageSum, so its slice is always a full
                    // page: indices (page-1)*N up to page*N, where N is
                    // MApplication.page_number_ecg_spo_sleep_fht.
                    page --;
                    BleLog.e(TAG, "onClick: 当前总数--》"+ pageSum  +"  当前页面--》page--之后"+ page);

                    // A null adapter means no reply has filled the list yet, so there is nothing
                    // to slice.
                    if (mMeasureBabySpo2Adapter != null){
                        mMeasureBabySpo2Adapter.clearData();
                        mMeasureBabySpo2Adapter.setBeans(mBabySpo2Beans.subList((page-1)
                                        *MApplication.page_number_ecg_spo_sleep_fht,
                                page *MApplication.page_number_ecg_spo_sleep_fht)
                        );
                    }

                }

            }
        });
        //下一页
        mIvNextPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                BleLog.e(TAG, "onClick: 当前总数--》"+ pageSum  +"  当前页面--》"+ page);
                if (pageSum == 1){
                    new ToastUtil(mActivity, 0, "当前数据只有1页").show();
                    return;
                }
                if (page == pageSum){
                    new ToastUtil(mActivity, 0, "当前数据已经在最后一页").show();
                    return;
                }
                else {
                    page ++;
                    // The last page takes a shorter slice ending at the list size, because it may
                    // hold fewer than N records; with N of 10 and 23 records, page 3 shows indices
                    // 20 to 22.
                    if (page >= pageSum){
                        if (mMeasureBabySpo2Adapter != null){
                            mMeasureBabySpo2Adapter.clearData();
                            mMeasureBabySpo2Adapter.setBeans(mBabySpo2Beans.subList((pageSum-1)
                                    *MApplication.page_number_ecg_spo_sleep_fht, mBabySpo2Beans.size()));
                        }

                    }
                    else {
                        if (mMeasureBabySpo2Adapter != null){
                            mMeasureBabySpo2Adapter.clearData();
                            mMeasureBabySpo2Adapter.setBeans(mBabySpo2Beans.subList((page-1)
                                    *MApplication.page_number_ecg_spo_sleep_fht, page *MApplication.page_number_ecg_spo_sleep_fht));
                        }

                    }


                }

            }
        });


        // Initial query for the current week, matching the ticked week box.
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();
        getData(startTime,endTime);

    }

    public void getData(String startTime,String endTime) {
        // Marks that a query has run, so onAttachedToWindow stops forcing one.
        fristSearch = false;
        // Tags this request; mQuerySeq grows on every call, so a slower earlier reply finds a
        // different value.
        final int querySeq = ++mQuerySeq;
        // Each call owns its own dialog, and its reply dismisses it even when that reply is then
        // discarded as stale.
        WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询宝宝血氧数据");
        waittingDialog.show();
        //重置为第一页
        page = 1;
        // Old results and both arrows are cleared before the request, so a failed or empty reply
        // leaves an empty list with no paging controls.
        if(mBabySpo2Beans == null)
            mBabySpo2Beans = new ArrayList<>();
        else
            mBabySpo2Beans.clear();
        if(mMeasureBabySpo2Adapter != null)
            mMeasureBabySpo2Adapter.clearData();
        mIvPreviousPage.setVisibility(GONE);
        mIvNextPage.setVisibility(GONE);
        // Apart from residentId and the time range every field is fixed, including the server-side
        // page fields; the paging the user sees is done locally over whatever records come back.
        SearchBabySpo2Bean searchBean = new SearchBabySpo2Bean();
        searchBean.page = 1;
        searchBean.pageLimit = 100;
        searchBean.pageStart = 1;
        // GlobalObjects.mMeasureResidentInfo must be set before any query, since its residentId is
        // read here.
        searchBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        searchBean.areaId = "46223";
        searchBean.areaName = "上海";
        searchBean.clientId = "110";
        searchBean.clientName = "示例客户端Android-APP";
        searchBean.projectId = "100";
        searchBean.projectName = "示例机构";
        searchBean.serviceCenterId = "101";
        searchBean.serviceCenterName = "示例机构";
        searchBean.tradeId = "100";
        searchBean.tradeName = "企业";
        searchBean.typeId = "02";
        searchBean.startTime = startTime;
        searchBean.endTime = endTime;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_EXAMINING_REPORT_EXAM,
                searchBean, new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String string, IBean bean) {
                        super.onResult(string, bean);
                        // All view changes happen inside runOnUiThread, so the thread the callback
                        // arrives on does not matter.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waittingDialog.dismiss();
                                // Only the reply to the latest query is applied.
                                if (querySeq != mQuerySeq) return;
                                mListview.setVisibility(GONE);
                                CivViewF.setVisibility(GONE);
                                // Each early return leaves the list hidden and CivViewF showing
                                // why: a null bean for a failed request, isSuccess false for a
                                // rejected query, and a null or empty resultBean for no records.
                                if (bean == null){
                                    CivViewF.setVisibility(VISIBLE);
                                    CivViewF.setText("访问网络失败");
                                    return;
                                }

                                // The reply bean must be a SearchBabySpo2Bean; any other type
                                // makes this cast throw.
                                SearchBabySpo2Bean searchResult = (SearchBabySpo2Bean) bean;
                                if (!searchResult.isSuccess){
                                    CivViewF.setVisibility(VISIBLE);
                                    CivViewF.setText("查询失败");
                                    return;
                                }

                                if (searchResult.resultBean == null) {
                                    mListview.setVisibility(GONE);
                                    CivViewF.setVisibility(VISIBLE);
                                    CivViewF.setText("未查询到数据");
                                    return;
                                }
                                if (searchResult.resultBean.size() <= 0) {
                                    mListview.setVisibility(GONE);
                                    CivViewF.setVisibility(VISIBLE);
                                    CivViewF.setText("未查询到数据");
                                    return;
                                }

                                mIvPreviousPage.setVisibility(VISIBLE);
                                mIvNextPage.setVisibility(VISIBLE);
                                // pageSum then rounds the record count up to whole pages of N: 23
                                // records with N of 10 gives 23/10 = 2 plus 1 for the remainder 3,
                                // so 3 pages, while 20 records gives exactly 2.
                                mBabySpo2Beans.addAll(searchResult.resultBean);
                                //计算总页数
                                pageSum = (mBabySpo2Beans.size()/MApplication.page_number_ecg_spo_sleep_fht +
                                        ((mBabySpo2Beans.size() % MApplication.page_number_ecg_spo_sleep_fht) > 0?1:0));

                                // The adapter is built once and reused; later replies only replace
                                // its beans.
                                if(mMeasureBabySpo2Adapter == null)
                                    mMeasureBabySpo2Adapter = new MeasureBabySpo2Adapter(mActivity);
                                // A single page shows every record and hides both arrows again,
                                // since there is nothing to page through.
                                if (pageSum == 1){
                                    mMeasureBabySpo2Adapter.setBeans(mBabySpo2Beans);
                                    page = 1;
                                    mIvPreviousPage.setVisibility(GONE);
                                    mIvNextPage.setVisibility(GONE);
                                }
                                else {
                                    if (page >= pageSum){
                                        mMeasureBabySpo2Adapter.setBeans(mBabySpo2Beans.subList((pageSum-1)
                                                *MApplication.page_number_ecg_spo_sleep_fht, mBabySpo2Beans.size()));
                                        page --;
                                    }
                                    else {
                                        // Shows the slice for the current page; page was reset to
                                        // 1 when the query started, so this is normally the first
                                        // N records.
                                        mMeasureBabySpo2Adapter.setBeans(mBabySpo2Beans.subList((page-1)*MApplication.page_number_ecg_spo_sleep_fht, page *MApplication.page_number_ecg_spo_sleep_fht));
                                    }
                                }
                                mListview.setAdapter(mMeasureBabySpo2Adapter);
                                mListview.setVisibility(VISIBLE);
                                CivViewF.setVisibility(GONE);
                                // The row callback is set again on each reply; the chosen record
                                // reaches the history activity through
                                // GlobalObjects.mBabySpo2Bean, set before startActivity, not
                                // through the Intent.
                                mMeasureBabySpo2Adapter.setOnSearchData(new MeasureBabySpo2Adapter.OnSearchData() {
                                    @Override
                                    public void onSearchData(int position, BabySpo2Bean mBabySpo2Bean) {
                                        Intent intent = new Intent(mActivity, BabyBoHistoryDataActivity.class);
                                        GlobalObjects.mBabySpo2Bean = mBabySpo2Bean;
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
        // The constructor's first query clears fristSearch, so this branch runs only if something
        // sets it back to true; it repeats the last chosen range.
        if (fristSearch){
            getData(startTime,endTime);
        }else {
            // Otherwise the query is repeated only when the measured resident changed, compared by
            // residentId, which must be non-null on the current resident; the range the user last
            // picked is kept.
            if (!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)){
                //重置为第一页
                page = 1;
                getData(startTime,endTime);
            }
        }
    }

}
