/*
 * Shows one resident's ECG records for a single day, fetched from the server and split into pages.
 * onCreate reads the "CreateTime" extra and calls getData, which posts a search for a fixed set of
 * ECG item codes. The reply is a flat list of rows, one per item code and time. RemoveSameTime
 * keeps one row per distinct createTime, and checkOut merges every row with that time into one
 * EcgBean in mEcgBeans. The page and pageSum fields are shared by getData and both arrow handlers,
 * which hand the adapter the current page's slice of mEcgBeans.
 */
package com.brivevia.medibasehealth.Report.Record;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.brivevia.medibasehealth.Measure.ECG.MeasureEcgAdapter;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.MeasureECGReportActivity;
import com.brivevia.medibasehealth.bean.EcgBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.SearchResidentExamDataBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.CustomImageView;
import com.leaf.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MeasureEcgRecordActivity extends AppCompatActivity {


    private static final String TAG = "MeasureEcgRecordActivity";


    /**
     * View references are looked up once in onCreate and used later by the click handlers and by
     * the network callback in getData.
     */
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private TextView mTxtCreateTime;
    private ListView mListview;
    ShowDialog mShowDialog;
    /**
     * Shown with a message text in place of the list when the query fails or returns nothing, and
     * hidden when records are listed.
     */
    CustomImageView CivViewF;
    /**
     * Holds the merged records for every page of the day; the adapter is only ever given this
     * whole list or a subList slice of it, so page slicing always indexes into this list.
     */
    List<EcgBean> mEcgBeans;
    /**
     * Created lazily on the first non-empty result and reused on later queries, so both arrow
     * handlers check it for null before touching it.
     */
    MeasureEcgAdapter mMeasureEcgAdapter;
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;
    ConstraintLayout ClHead;
    /**
     * Total page count, recomputed in getData from mEcgBeans.size() and the page size
     * MApplication.page_number_ecg_spo_sleep_fht; it stays 1 until a result arrives, which makes
     * both arrows show the single-page toast.
     */
    int pageSum = 1;
    /**
     * One-based index of the page on screen; page k covers indexes (k - 1) * pageSize up to k *
     * pageSize of mEcgBeans.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_ecg_record);


        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mTxtCreateTime = (TextView) findViewById(R.id.txt_createTime);
        mListview = (ListView) findViewById(R.id.listview);
        mLlPage = (LinearLayout) findViewById(R.id.ll_page);
        mIvPreviousPage = (ImageView) findViewById(R.id.iv_previous_page);
        mIvNextPage = (ImageView) findViewById(R.id.iv_next_page);
        ClHead = findViewById(R.id.cl_head);
        // The status bar is tinted to match the header layout ClHead, so the header must be found
        // before this call.
        StatusBarUtil.setGradientColor(this, ClHead);
        CivViewF = (CustomImageView)findViewById(R.id.civ_viewF) ;
        mShowDialog = new ShowDialog(this);


        /**
         * 初始化显示数据
         * */
        Intent intent = getIntent();
        // The same extra serves both as the header text and as the query date in getData, so it is
        // expected to be a date string that " 00:00:00" can be appended to.
        mTxtCreateTime.setText(intent.getStringExtra("CreateTime"));

        // The query starts as soon as the screen is built; the list stays empty until the callback
        // fills mEcgBeans.
        getData(intent.getStringExtra("CreateTime"));

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 上一页
         * */
        mIvPreviousPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: \u5f53\u524d\u603b\u6570--\u300b" + pageSum + "  \u5f53\u524d\u9875\u9762--\u300b" + page);
                if (pageSum == 1) {
                    new ToastUtil(MeasureEcgRecordActivity.this, 0, "\u5f53\u524d\u6570\u636e\u53ea\u67091\u9875").show();
                } else if (page == 1) {
                    new ToastUtil(MeasureEcgRecordActivity.this, 0, "\u5f53\u524d\u6570\u636e\u5df2\u7ecf\u5728\u7b2c\u4e00\u9875").show();
                } else {
                    // Leaving the branches above means page is at least 2, so after the decrement
                    // it is still a valid page below the last one.
                    page--;
                    BleLog.e(TAG, "onClick: \u5f53\u524d\u603b\u6570--\u300b" + pageSum + "  \u5f53\u524d\u9875\u9762--\u300bpage--\u4e4b\u540e" + page);
                    if (mMeasureEcgAdapter != null) {
                        mMeasureEcgAdapter.clearData();
                        // Every page before the last is full, so the slice always has exactly one
                        // page size of items. For example, with a page size of 10, 23 records and
                        // page going from 3 to 2, the slice is indexes 10 to 20.
                        mMeasureEcgAdapter.setBeans(mEcgBeans.subList((page - 1) * MApplication.page_number_ecg_spo_sleep_fht, page * MApplication.page_number_ecg_spo_sleep_fht));
                    }
                }
            }
        });
        /**
         * 下一页
         * */
        mIvNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleLog.e(TAG, "onClick: \u5f53\u524d\u603b\u6570--\u300b" + pageSum + "  \u5f53\u524d\u9875\u9762--\u300b" + page);
                if (pageSum == 1) {
                    new ToastUtil(MeasureEcgRecordActivity.this, 0, "\u5f53\u524d\u6570\u636e\u53ea\u67091\u9875").show();
                } else if (page == pageSum) {
                    new ToastUtil(MeasureEcgRecordActivity.this, 0, "\u5f53\u524d\u6570\u636e\u5df2\u7ecf\u5728\u6700\u540e\u4e00\u9875").show();
                } else {
                    // This branch is reached only when page is below pageSum, so after the
                    // increment page is at most pageSum.
                    page++;
                    BleLog.e(TAG, "onClick: \u5f53\u524d\u603b\u6570--\u300b" + pageSum + "  \u5f53\u524d\u9875\u9762--\u300bpage++\u4e4b\u540e" + page+"   "+mEcgBeans.size());
                    // The last page may hold fewer than a full page, so its slice ends at
                    // mEcgBeans.size() instead of page * pageSize.
                    if (page >= pageSum) {
                        if (mMeasureEcgAdapter != null) {
                            mMeasureEcgAdapter.clearData();
                            // With a page size of 10 and 23 records, pageSum is 3, and stepping
                            // from page 2 to 3 shows indexes 20 to 23, the last three records.
                            mMeasureEcgAdapter.setBeans(mEcgBeans.subList((pageSum - 1) * MApplication.page_number_ecg_spo_sleep_fht, mEcgBeans.size()));
                        }
                    } else {
                        if (mMeasureEcgAdapter != null) {
                            mMeasureEcgAdapter.clearData();
                            // Middle pages are full, so the slice end is page * pageSize; with a
                            // page size of 10, moving from page 1 to 2 of 3 shows indexes 10 to
                            // 20.
                            mMeasureEcgAdapter.setBeans(mEcgBeans.subList((page - 1) * MApplication.page_number_ecg_spo_sleep_fht, page * MApplication.page_number_ecg_spo_sleep_fht));
                        }
                    }
                }
            }
        });

    }

    /**
     * 从服务器查询指定日期的心电数据
     */
    public void getData(String CreateTime) {
        // The waiting dialog stays up until the callback runs on the UI thread, where it is
        // dismissed before any of the result branches.
        WaittingDialog waittingDialog = new WaittingDialog(this);
        waittingDialog.setText("\u6b63\u5728\u67e5\u8be2\u5fc3\u7535\u6570\u636e");
        waittingDialog.show();

        // The list is reused rather than replaced, so a repeat call starts from empty and the
        // arrow handlers never slice stale records.
        if(mEcgBeans == null){
            mEcgBeans =  new ArrayList<>();
        }else{
            mEcgBeans.clear();
        }

        // The arrows stay hidden until a result with more than one page is known, so they cannot
        // be pressed while the query is in flight.
        mIvPreviousPage.setVisibility(View.GONE);
        mIvNextPage.setVisibility(View.GONE);

        SearchResidentExamDataBean searchRequestBean = new SearchResidentExamDataBean();
        // The search window runs from midnight of CreateTime to the value DateTimeUtil.getNextDay
        // returns for it, which limits the result to that day's records.
        searchRequestBean.startTime = CreateTime + " 00:00:00";
        searchRequestBean.endTime = DateTimeUtil.getNextDay(CreateTime);
        searchRequestBean.itemCodes = new ArrayList<>();
        // The resident comes from GlobalObjects.mMeasureResidentInfo, which must be set before
        // this screen opens, because residentId is read from it here.
        searchRequestBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;

        // Each item code requested here has a matching branch in checkOut, so a code added to this
        // list also needs a branch there, or its rows are fetched but never shown.
        searchRequestBean.itemCodes.add("HEART_RATE");
        searchRequestBean.itemCodes.add("ECG_RESULT");
        searchRequestBean.itemCodes.add("ECG_XML_FILE");
        searchRequestBean.itemCodes.add("ECG_TEXT_FILE");
        searchRequestBean.itemCodes.add("CARDIAC_COUNT");
        searchRequestBean.itemCodes.add("ARREST_COUNT");
        searchRequestBean.itemCodes.add("AVERAGEHEART_RATE");
        searchRequestBean.itemCodes.add("MAX_HEART_RATE");
        searchRequestBean.itemCodes.add("MIN_HEART_RATE");
        searchRequestBean.itemCodes.add("LONG_RR_PERIOD_COUNT");
        searchRequestBean.itemCodes.add("LONG_RR_PERIOD_AT");
        searchRequestBean.itemCodes.add("VENTRICULAR_CARDIAC_COUNT");
        searchRequestBean.itemCodes.add("VENTRICULAR_PERMATURE_BEAT_COUNT");
        searchRequestBean.itemCodes.add("VENTRICULAR_COUPLE_ATRIAL_PERMATURE_COUNTE");
        searchRequestBean.itemCodes.add("VENTRICULAR_BIGEMINY_RHYTHM_COUNT");
        searchRequestBean.itemCodes.add("VENTRICULAR_TRIGEMINY_RHYTHM_COUNT");
        searchRequestBean.itemCodes.add("VENTRICULAR_TACHYCARDIA_COUNT");
        searchRequestBean.itemCodes.add("LONGEST_VENTRICULAR_TACHYCARDIA_DURATION");
        searchRequestBean.itemCodes.add("LONGEST_VENTRICULAR_TACHYCARDIA_OCCUR_TIME");
        searchRequestBean.itemCodes.add("SUPRAVENTRICULAR_CARDIAC_COUNT");
        searchRequestBean.itemCodes.add("SUPRAVENTRICULAR_PERMATURE_BEAT_COUNT");
        searchRequestBean.itemCodes.add("SUPRAVENTRICULAR_COUPLE_ATRIAL_PERMATURE_COUNT");
        searchRequestBean.itemCodes.add("SUPRAVENTRICULAR_BIGEMINY_RHYTHM_COUNT");
        searchRequestBean.itemCodes.add("SUPRAVENTRICULAR_TRIGEMINY_RHYTHM_COUNT");
        searchRequestBean.itemCodes.add("SUPRAVENTRICULAR_TACHYCARDIA_COUNT");
        searchRequestBean.itemCodes.add("LONGEST_ATRIAL_TACHYCARDIA_DURATION");
        searchRequestBean.itemCodes.add("LONGEST_ATRIAL_TACHYCARDIA_OCCUR_TIME");
        searchRequestBean.itemCodes.add("ATRIAL_FIBRILLATION_PERCENT");
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, searchRequestBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);
                // Every change to views in the callback is posted through runOnUiThread so that it
                // runs on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waittingDialog.dismiss();
                        CivViewF.setVisibility(View.GONE);

                        // A null bean is reported as a network failure; a reply whose isSuccess is
                        // false, and one with null or empty resultBean, each get their own
                        // message. Each of these cases shows the same text in mShowDialog and in
                        // CivViewF.
                        if (bean == null) {
                            mShowDialog.setText("\u8bbf\u95ee\u7f51\u7edc\u5931\u8d25");
                            mShowDialog.show();
                            CivViewF.setVisibility(View.VISIBLE);
                            CivViewF.setText("\u8bbf\u95ee\u7f51\u7edc\u5931\u8d25");
                        }else {
                            SearchResidentExamDataBean searchPatientListBean = (SearchResidentExamDataBean) bean;
                            if (!searchPatientListBean.isSuccess) {
                                mShowDialog.setText("\u67e5\u8be2\u5931\u8d25");
                                mShowDialog.show();
                                CivViewF.setVisibility(View.VISIBLE);
                                CivViewF.setText("\u67e5\u8be2\u5931\u8d25");
                            } else {
                                if (searchPatientListBean.resultBean == null) {
                                    mShowDialog.setText("\u672a\u67e5\u8be2\u5230\u6570\u636e");
                                    mShowDialog.show();
                                    CivViewF.setVisibility(View.VISIBLE);
                                    CivViewF.setText("\u672a\u67e5\u8be2\u5230\u6570\u636e");
                                }else{
                                    if(searchPatientListBean.resultBean.size()>0){
                                        // The list is cleared again right before checkOut appends
                                        // to it, so it holds only the records from this reply.
                                        if (mEcgBeans != null)
                                            mEcgBeans.clear();
                                        // RemoveSameTime removes items from the list it is given,
                                        // so it gets this copy, and resultBean keeps every row for
                                        // checkOut to scan.
                                        List<ResidentHealthExamData> exams = new ArrayList<>();
                                        exams.addAll(searchPatientListBean.resultBean);
                                        List<ResidentHealthExamData> residentHealthExamData = RemoveSameTime(exams);
                                        checkOut(residentHealthExamData, searchPatientListBean.resultBean);
                                        mIvPreviousPage.setVisibility(View.VISIBLE);
                                        mIvNextPage.setVisibility(View.VISIBLE);
                                        mListview.setVisibility(View.VISIBLE);
                                        // Ceiling division of the record count by the page size.
                                        // For example, 23 records with a page size of 10 give 23 /
                                        // 10 = 2, plus 1 for the remainder of 3, so pageSum is 3;
                                        // exactly 20 records give 2.
                                        pageSum = mEcgBeans.size() / MApplication.page_number_ecg_spo_sleep_fht + (mEcgBeans.size() % MApplication.page_number_ecg_spo_sleep_fht > 0 ? 1 : 0);
                                        if (mMeasureEcgAdapter == null)
                                            mMeasureEcgAdapter = new MeasureEcgAdapter(MeasureEcgRecordActivity.this);
                                        // When everything fits on one page, the full list is
                                        // shown, page is reset to 1 and both arrows are hidden
                                        // again.
                                        if (pageSum == 1) {
                                            mMeasureEcgAdapter.setBeans(mEcgBeans);
                                            page = 1;
                                            mIvPreviousPage.setVisibility(View.GONE);
                                            mIvNextPage.setVisibility(View.GONE);
                                        } else if (page >= pageSum) {
                                            mMeasureEcgAdapter.setBeans(mEcgBeans.subList((pageSum - 1) * MApplication.page_number_ecg_spo_sleep_fht, mEcgBeans.size()));
                                            mListview.setAdapter(mMeasureEcgAdapter);
                                            page--;
                                        } else {
                                            // Otherwise the page number kept from before is shown
                                            // as a full slice of the new list.
                                            mMeasureEcgAdapter.setBeans(mEcgBeans.subList((page - 1) * MApplication.page_number_ecg_spo_sleep_fht, page * MApplication.page_number_ecg_spo_sleep_fht));
                                            mListview.setAdapter(mMeasureEcgAdapter);
                                        }

                                        // The adapter is attached here in every branch, including
                                        // the single-page case that does not call setAdapter
                                        // itself.
                                        mListview.setAdapter(mMeasureEcgAdapter);
                                        mListview.setVisibility(View.VISIBLE);
                                        CivViewF.setVisibility(View.GONE);

                                        // A tapped record reaches the report screen through
                                        // GlobalObjects.mEcgBean rather than the Intent, so that
                                        // field is set before startActivity.
                                        mMeasureEcgAdapter.setOnSearchData(new MeasureEcgAdapter.OnSearchData() {
                                            @Override
                                            public void onSearchData(int Position, EcgBean ecgBean) {
                                                Intent intent = new Intent(MeasureEcgRecordActivity.this, MeasureECGReportActivity.class);
                                                GlobalObjects.mEcgBean = ecgBean;
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        mShowDialog.setText("\u672a\u67e5\u8be2\u5230\u6570\u636e");
                                        mShowDialog.show();
                                        CivViewF.setVisibility(View.VISIBLE);
                                        CivViewF.setText("\u672a\u67e5\u8be2\u5230\u6570\u636e");
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Builds one EcgBean per row of the deduplicated list. For each one it scans every raw row
     * with the same createTime and copies that row's value, or descValue, into the field that
     * matches its itemCode. Rows with an item code not listed here are skipped. If two rows share
     * a time and item code, the later one overwrites the earlier. Beans are appended to mEcgBeans
     * in the order of the deduplicated list. The scan is nested, so its cost grows with the
     * product of the two list sizes.
     */
    private void checkOut(List<ResidentHealthExamData> residentHealthExamData, List<ResidentHealthExamData> bf_residentHealthExamData) {
        for (int i = 0; i < residentHealthExamData.size(); i++) {
            EcgBean ecgBean = new EcgBean();
            ecgBean.createTime = residentHealthExamData.get(i).createTime;
            for (int j = 0; j < bf_residentHealthExamData.size(); j++) {
                // Rows are grouped only by exact string equality of createTime, and each row's
                // createTime must be non-null because equals is called on it.
                if (residentHealthExamData.get(i).createTime.equals(bf_residentHealthExamData.get(j).createTime)) {
                    if ("HEART_RATE".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.heartRate = bf_residentHealthExamData.get(j).value;
                        ecgBean.descValue = bf_residentHealthExamData.get(j).descValue;
                    } else if ("ECG_RESULT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.result = bf_residentHealthExamData.get(j).value;
                    }    else if ("ECG_XML_FILE".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        // Both file item codes fill the same two fields, xmlPath from descValue
                        // and localxmlPath from value. Whichever of the two rows comes later in
                        // the reply sets what the bean ends up with.
                        ecgBean.xmlPath = bf_residentHealthExamData.get(j).descValue;
                        ecgBean.localxmlPath = bf_residentHealthExamData.get(j).value;
                    }  else if ("ECG_TEXT_FILE".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.localxmlPath = bf_residentHealthExamData.get(j).value;
                        ecgBean.xmlPath = bf_residentHealthExamData.get(j).descValue;
                    } else if ("CARDIAC_COUNT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.beatCount = bf_residentHealthExamData.get(j).value;
                    } else if ("ARREST_COUNT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.asystoleRRPeriodCount = bf_residentHealthExamData.get(j).value;
                    } else if ("AVERAGEHEART_RATE".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.averageHeartRate = bf_residentHealthExamData.get(j).value;
                    } else if ("MAX_HEART_RATE".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.maxHeartRat = bf_residentHealthExamData.get(j).value;
                    } else if ("MIN_HEART_RATE".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.minHeartRate = bf_residentHealthExamData.get(j).value;
                    } else if ("LONG_RR_PERIOD_COUNT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.longRRPeriodCount = bf_residentHealthExamData.get(j).value;
                    } else if ("LONG_RR_PERIOD_AT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.longRRPeriodAt = bf_residentHealthExamData.get(j).value;
                    } else if ("VENTRICULAR_CARDIAC_COUNT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.ventricularBeatCount = bf_residentHealthExamData.get(j).value;
                    } else if ("VENTRICULAR_PERMATURE_BEAT_COUNT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.ventricularPermatureBeatCount = bf_residentHealthExamData.get(j).value;
                    } else if ("VENTRICULAR_COUPLE_ATRIAL_PERMATURE_COUNTE".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.coupleVentricularPermatureCount = bf_residentHealthExamData.get(j).value;
                    } else if ("VENTRICULAR_BIGEMINY_RHYTHM_COUNT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.ventricularBigeminyCount = bf_residentHealthExamData.get(j).value;
                    } else if ("VENTRICULAR_TRIGEMINY_RHYTHM_COUNT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.ventricularTrigeminyCount = bf_residentHealthExamData.get(j).value;
                    } else if ("VENTRICULAR_TACHYCARDIA_COUNT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.ventricularInfoventricularTachycardiaCount = bf_residentHealthExamData.get(j).value;
                    } else if ("LONGEST_VENTRICULAR_TACHYCARDIA_DURATION".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.longestVentricularTachycardiaDuration = bf_residentHealthExamData.get(j).value;
                    } else if ("LONGEST_VENTRICULAR_TACHYCARDIA_OCCUR_TIME".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.longestVentricularTachycardiaOccurTime = bf_residentHealthExamData.get(j).value;
                    } else if ("SUPRAVENTRICULAR_CARDIAC_COUNT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.atrialBeatCount = bf_residentHealthExamData.get(j).value;
                    } else if ("SUPRAVENTRICULAR_PERMATURE_BEAT_COUNT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.atrialPermatureBeatCount = bf_residentHealthExamData.get(j).value;
                    } else if ("SUPRAVENTRICULAR_COUPLE_ATRIAL_PERMATURE_COUNT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.coupleAtrialPermatureCount = bf_residentHealthExamData.get(j).value;
                    } else if ("SUPRAVENTRICULAR_BIGEMINY_RHYTHM_COUNT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.atrialBigeminyCount = bf_residentHealthExamData.get(j).value;
                    } else if ("SUPRAVENTRICULAR_TRIGEMINY_RHYTHM_COUNT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.atrialTrigeminyCount = bf_residentHealthExamData.get(j).value;
                    } else if ("SUPRAVENTRICULAR_TACHYCARDIA_COUNT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.atrialTachycardiaCount = bf_residentHealthExamData.get(j).value;
                    } else if ("LONGEST_ATRIAL_TACHYCARDIA_DURATION".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.longestAtrialTachycardiaDuration = bf_residentHealthExamData.get(j).value;
                    } else if ("LONGEST_ATRIAL_TACHYCARDIA_OCCUR_TIME".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.longestAtrialTachycardiaOccurTime = bf_residentHealthExamData.get(j).value;
                    } else if ("ATRIAL_FIBRILLATION_PERCENT".equals(bf_residentHealthExamData.get(j).itemCode)) {
                        ecgBean.afBeatPercent = bf_residentHealthExamData.get(j).value;
                    }

                    // deviceValue is taken from any row of the group whose deviceValue is
                    // non-empty, whatever its item code; the last such row wins, and empty values
                    // never clear an earlier one.
                    if (!TextUtils.isEmpty(bf_residentHealthExamData.get(j).deviceValue)) {
                        ecgBean.deviceValue = bf_residentHealthExamData.get(j).deviceValue;
                    }
                }
            }
            mEcgBeans.add(ecgBean);
        }
    }

    /**
     * Keeps only the first row for each distinct createTime, removing later rows with the same
     * time, and returns the same list it was given, which it changes in place. For example, times
     * A, B, A, C, B become A, B, C. The inner loop runs from the end down to i + 1, so removing
     * index j never shifts the rows it has yet to check.
     */
    public List<ResidentHealthExamData> RemoveSameTime(List<ResidentHealthExamData> mResidentHealthExamData) {
        for (int i = 0; i < mResidentHealthExamData.size(); i++) {
            for (int j = mResidentHealthExamData.size() - 1; j > i; j--) {
                if (mResidentHealthExamData.get(i).createTime.equals(mResidentHealthExamData.get(j).createTime)) {
                    mResidentHealthExamData.remove(j);
                }
            }
        }
        return mResidentHealthExamData;
    }
}
