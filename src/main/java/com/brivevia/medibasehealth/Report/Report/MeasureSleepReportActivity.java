/*
 * Shows one night's sleep oximetry report, taken from the report bean held in GlobalObjects, and
 * lists its oxygen-drop events filtered by a chosen drop threshold of 2%, 3% or 4%. onCreate binds
 * the views and wires the handlers, then calls setdata, which fills the summary fields and sorts
 * the events into three cumulative lists. uploadHypoxiaData and showHypoxiaType then show the 4%
 * list by default. Picking a threshold in the dialog resets paging and rebuilds the list, the
 * event count and the ODI verdict. The page arrows move currentPage within sumPage and call
 * showData, which depends on uploadHypoxiaData having already created the adapter and set sumPage.
 */
package com.brivevia.medibasehealth.Report.Report;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Dialog.SelectHypoxiaTypeDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.adapter.MeasureSleepMonitoringAdapter;
import com.brivevia.medibasehealth.bean.SleepMonitoringEventBean;
import com.brivevia.medibasehealth.bean.SleepMonitoringReportBean;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.MyListView;
import com.brivevia.medibasehealth.view.MyScrollView;
import com.leaf.library.StatusBarUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MeasureSleepReportActivity extends AppCompatActivity {

    private static final String TAG = "MeasureSleepReportActivity";
    ConstraintLayout ClHead;
    private RelativeLayout mRlBack;
    private MyScrollView mMyScrollView;
    private TextView mTxtCreateTime;
    private TextView mTxtNightMeasureStartTime;
    private TextView mTxtMeasureDuration;
    private TextView mTxtNightMeasureEndTime;
    private TextView mTxtReferenceValues;
    private TextView mTxtMinSpo2;
    private TextView mTxtAverageSpo2;
    private TextView mTxtAveragePulse;
    private RelativeLayout mRlSelectHypoxiaType;
    private TextView mTxtHypoxiaType;
    private TextView mHypoxiaExplain;
    private TextView mTxtOxygenReductionNumber;
    private TextView mTxtODI;
    private TextView mReportResult;
    private TextView mTxtHistoryResult;
    private MyListView mListview;
    private LinearLayout mLlPage;
    private ImageView mIvPreviousPage;
    private ImageView mIvNextPage;
    SleepMonitoringReportBean mSleepMonitoringReportBean;
    MeasureSleepMonitoringAdapter mMeasureSleepMonitoringAdapter;

    /**
     * One-based index of the page now shown; the arrow handlers keep it between 1 and sumPage.
     */
    int currentPage = 1;
    /**
     * Number of pages for the selected list, recomputed by uploadHypoxiaData; it stays 1 when the
     * list is empty.
     */
    int sumPage = 1;
    /**
     * Page size: each page shows at most this many events.
     */
    int number = 10;
    /**
     * Threshold currently shown (2, 3 or 4), used by the arrow handlers so showData pages the
     * right list.
     */
    int mTypeId = 4;
    /**
     * The lists are cumulative: setdata puts a 4% event in all three lists and a 3% event in the
     * 2% and 3% lists, so a lower threshold never has fewer events.
     */
    List<SleepMonitoringEventBean> monitoringEventBeans4 = new ArrayList<>();
    List<SleepMonitoringEventBean> monitoringEventBeans3 = new ArrayList<>();
    List<SleepMonitoringEventBean> monitoringEventBeans2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_report);
        mRlBack = findViewById(R.id.rl_back);
        mMyScrollView = findViewById(R.id.myScrollView);
        mTxtCreateTime = findViewById(R.id.txt_createTime);
        mTxtNightMeasureStartTime = findViewById(R.id.txt_night_measure_start_time);
        mTxtMeasureDuration = findViewById(R.id.txt_measure_duration);
        mTxtNightMeasureEndTime = findViewById(R.id.txt_night_measure_end_time);
        mTxtReferenceValues = findViewById(R.id.txt_ReferenceValues);
        mTxtMinSpo2 = findViewById(R.id.txt_min_spo2);
        mTxtAverageSpo2 = findViewById(R.id.txt_average_spo2);
        mTxtAveragePulse = findViewById(R.id.txt_average_pulse);
        mRlSelectHypoxiaType = findViewById(R.id.rl_select_hypoxia_type);
        mTxtHypoxiaType = findViewById(R.id.txt_hypoxia_type);
        mHypoxiaExplain = findViewById(R.id.hypoxia_explain);
        mTxtOxygenReductionNumber = findViewById(R.id.txt_OxygenReduction_number);
        mTxtODI = findViewById(R.id.txt_ODI);
        mReportResult = findViewById(R.id.report_result);
        mTxtHistoryResult = findViewById(R.id.txt_history_result);
        mListview = findViewById(R.id.listview);
        mLlPage = findViewById(R.id.ll_page);
        mIvPreviousPage = findViewById(R.id.iv_previous_page);
        mIvNextPage = findViewById(R.id.iv_next_page);
        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);
        mListview.setScrollview(mMyScrollView);
        mMyScrollView.setListView(mListview);
        // While a finger is down, the scroll view is told not to intercept touches, so the inner
        // list can scroll itself; on ACTION_UP the parent may intercept again.
        mListview.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mMyScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mMyScrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so the list still does its normal
                // scrolling and item handling.
                return false;
            }
        });
        // The report must be stored in GlobalObjects before this activity starts, because setdata
        // and the ODI code dereference it without a null check.
        mSleepMonitoringReportBean = GlobalObjects.mSleepMonitoringReportBean;

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Sends back the MApplication.SEARCH_REPORT_ID result code with an empty intent
                // before closing.
                MeasureSleepReportActivity.this.setResult(MApplication.SEARCH_REPORT_ID, intent);
                finish();
            }
        });

        mRlSelectHypoxiaType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectHypoxiaTypeDialog mSelectHypoxiaTypeDialog = new SelectHypoxiaTypeDialog(MeasureSleepReportActivity.this);
                mSelectHypoxiaTypeDialog.setOnSelectLisnter(new SelectHypoxiaTypeDialog.OnSelectLisnter() {
                    @Override
                    public void OnSelect(int typeId) {
                        // Paging is reset before the rebuild. uploadHypoxiaData only recomputes
                        // sumPage for a non-empty list, so for an empty one the 1 set here is what
                        // the arrows see.
                        currentPage = 1;
                        mTypeId = typeId;
                        sumPage = 1;
                        uploadHypoxiaData(typeId);
                        showHypoxiaType(typeId);
                    }
                });
                mSelectHypoxiaTypeDialog.show();
            }
        });

        mIvPreviousPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentPage is already at its lower bound, so the handler shows a toast instead
                // of paging.
                if (currentPage == 1) {
                    ToastUtil mToastUtil = new ToastUtil(MeasureSleepReportActivity.this, 0, getResources().getString(R.string.on_the_first_page));
                    mToastUtil.show();
                } else {
                    currentPage--;
                    showData(mTypeId, currentPage);
                }
            }
        });

        mIvNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentPage is already at sumPage, so the handler shows a toast instead of
                // paging.
                if (currentPage == sumPage) {
                    ToastUtil mToastUtil = new ToastUtil(MeasureSleepReportActivity.this, 0, getResources().getString(R.string.the_last_page));
                    mToastUtil.show();
                } else {
                    currentPage++;
                    showData(mTypeId, currentPage);
                }
            }
        });
        // setdata must run first, because it fills the three lists that uploadHypoxiaData reads;
        // the list for the default 4% threshold is then shown.
        setdata();
        uploadHypoxiaData(4);
        showHypoxiaType(4);

    }

    /**
     * Creates the adapter on first use, then, for the given threshold, shows either the
     * empty-state text or the first page of events, plus the event count and the ODI. A type other
     * than 2, 3 or 4 changes no view and only logs.
     */
    private void uploadHypoxiaData(int type) {
        if (mMeasureSleepMonitoringAdapter == null) {
            mMeasureSleepMonitoringAdapter = new MeasureSleepMonitoringAdapter(this);
        }
        switch (type) {
            case 2:
                // Empty list: the list and the pager are hidden, the count and ODI read 0, and
                // setODIResult(0) picks the lowest verdict.
                if (monitoringEventBeans2.size() <= 0 ) {
                    mTxtHistoryResult.setVisibility(View.VISIBLE);
                    mTxtHistoryResult.setText(getResources().getString(R.string.No_oxygen_depletion_event));
                    mListview.setVisibility(View.GONE);
                    mLlPage.setVisibility(View.GONE);
                    mTxtOxygenReductionNumber.setText("0");
                    mTxtODI.setText("0");
                    setODIResult(0);
                } else {
                    mTxtHistoryResult.setVisibility(View.GONE);
                    mListview.setVisibility(View.VISIBLE);
                    // This is ceiling division. For example, 23 events with 10 per page gives 2 +
                    // 1 = 3 pages, and exactly 20 events gives 2.
                    sumPage = monitoringEventBeans2.size() / number + (monitoringEventBeans2.size() % number > 0 ? 1 : 0);
                    // The pager row is only shown when there is more than one page.
                    if(sumPage <= 1){
                        mLlPage.setVisibility(View.GONE);
                    }else{
                        mLlPage.setVisibility(View.VISIBLE);
                    }
                        mMeasureSleepMonitoringAdapter.clearData(mListview);
                        // The first page is the whole list when it fits on one page (for example 7
                        // events), otherwise its first 10 entries.
                        mMeasureSleepMonitoringAdapter.setBeans(monitoringEventBeans2.subList(0, sumPage == 1 ? monitoringEventBeans2.size() : number));
                        mListview.setAdapter(mMeasureSleepMonitoringAdapter);

                        mTxtOxygenReductionNumber.setText(String.valueOf(monitoringEventBeans2.size()));
                        // duration is parsed as whole seconds from a string. Up to 3600 seconds
                        // (one hour), the ODI shown is the raw event count.
                        if (Integer.valueOf(mSleepMonitoringReportBean.duration) <= 3600) {
                            mTxtODI.setText(String.valueOf(monitoringEventBeans2.size()));
                            setODIResult(monitoringEventBeans2.size());
                        } else {
                            // Longer recordings use events per hour, rounded to one decimal. For
                            // example, 23 events over 7200 s is 23 / 2 = 11.5, and setODIResult
                            // gets 11 because intValue truncates.
                            double odi = div(Double.valueOf(monitoringEventBeans2.size()), Double.valueOf(mSleepMonitoringReportBean.duration) / 3600, 1);
                            mTxtODI.setText(String.valueOf(odi));
                            setODIResult(new Double(odi).intValue());
                        }
                }
                break;
            case 3:
                if (monitoringEventBeans3.size() <= 0 ) {
                    mTxtHistoryResult.setVisibility(View.VISIBLE);
                    mTxtHistoryResult.setText(getResources().getString(R.string.No_oxygen_depletion_event3));
                    mListview.setVisibility(View.GONE);
                    mLlPage.setVisibility(View.GONE);
                    mTxtOxygenReductionNumber.setText("0");
                    mTxtODI.setText("0");
                    setODIResult(0);
                } else {
                    mTxtHistoryResult.setVisibility(View.GONE);
                    mListview.setVisibility(View.VISIBLE);
                    // Uses the same page arithmetic as the 2% branch, applied to the 3% list.
                    sumPage = monitoringEventBeans3.size() / number + (monitoringEventBeans3.size() % number > 0 ? 1 : 0);
                    if(sumPage <= 1){
                        mLlPage.setVisibility(View.GONE);
                    }else{
                        mLlPage.setVisibility(View.VISIBLE);
                    }
                        mMeasureSleepMonitoringAdapter.clearData(mListview);
                        mMeasureSleepMonitoringAdapter.setBeans(monitoringEventBeans3.subList(0, sumPage == 1 ? monitoringEventBeans3.size() : number));
                        mListview.setAdapter(mMeasureSleepMonitoringAdapter);

                        mTxtOxygenReductionNumber.setText(String.valueOf(monitoringEventBeans3.size()));
                        if (Integer.valueOf(mSleepMonitoringReportBean.duration) <= 3600) {
                            mTxtODI.setText(String.valueOf(monitoringEventBeans3.size()));
                            setODIResult(monitoringEventBeans3.size());
                        } else {
                            // Events per hour for the 3% list; 12 events over 10800 s gives 12 / 3
                            // = 4.0.
                            double odi = div(Double.valueOf(monitoringEventBeans3.size()), Double.valueOf(mSleepMonitoringReportBean.duration) / 3600, 1);
                            mTxtODI.setText(String.valueOf(odi));
                            setODIResult(new Double(odi).intValue());
                        }


                }
                break;
            case 4:
                if (monitoringEventBeans4.size() <= 0) {
                    mTxtHistoryResult.setVisibility(View.VISIBLE);
                    mTxtHistoryResult.setText(getResources().getString(R.string.No_oxygen_depletion_event4));
                    mListview.setVisibility(View.GONE);
                    mLlPage.setVisibility(View.GONE);
                    mTxtOxygenReductionNumber.setText("0");
                    mTxtODI.setText("0");
                    setODIResult(0);
                } else {
                    mTxtHistoryResult.setVisibility(View.GONE);
                    mListview.setVisibility(View.VISIBLE);
                    // Uses the same page arithmetic applied to the 4% list, which is the one shown
                    // when the activity opens.
                    sumPage = monitoringEventBeans4.size() / number + (monitoringEventBeans4.size() % number > 0 ? 1 : 0);
                    if(sumPage <= 1){
                        mLlPage.setVisibility(View.GONE);
                    }else{
                        mLlPage.setVisibility(View.VISIBLE);
                    }
                        mMeasureSleepMonitoringAdapter.clearData(mListview);
                        mMeasureSleepMonitoringAdapter.setBeans(monitoringEventBeans4.subList(0, sumPage == 1 ? monitoringEventBeans4.size() : number));
                        mListview.setAdapter(mMeasureSleepMonitoringAdapter);

                        mTxtOxygenReductionNumber.setText(String.valueOf(monitoringEventBeans4.size()));
                        if (Integer.valueOf(mSleepMonitoringReportBean.duration) <= 3600) {
                            mTxtODI.setText(String.valueOf(monitoringEventBeans4.size()));
                            setODIResult(monitoringEventBeans4.size());
                        } else {
                            // Events per hour for the 4% list, with the same one-hour cutoff as
                            // the other branches.
                            double odi = div(Double.valueOf(monitoringEventBeans4.size()), Double.valueOf(mSleepMonitoringReportBean.duration) / 3600, 1);
                            mTxtODI.setText(String.valueOf(odi));
                            setODIResult(new Double(odi).intValue());
                        }

                }
                break;
        }
        BleLog.e(TAG, "uploadHypoxiaData: " + sumPage);
    }

    /**
     * Replaces the list contents with one page of the selected list, spanning indices (currentPage
     * - 1) * number up to currentPage * number, or up to the list end on the last page. For
     * example, page 3 of 3 with 23 events shows indices 20 to 22. The parameter currentPage
     * shadows the field of the same name.
     */
    private void showData(int type, int currentPage) {
        BleLog.e(TAG, "showData:当前第几页 " + currentPage + "  sum" + sumPage);
        switch (type) {
            case 2:
                // The adapter is only created in uploadHypoxiaData, so that method must have run
                // before the arrows can call this one.
                mMeasureSleepMonitoringAdapter.clearData(mListview);
                mMeasureSleepMonitoringAdapter.setBeans(monitoringEventBeans2.subList((currentPage - 1) * number, sumPage == currentPage ? monitoringEventBeans2.size() : currentPage * number));
                mListview.setAdapter(mMeasureSleepMonitoringAdapter);
                break;
            case 3:
                mMeasureSleepMonitoringAdapter.clearData(mListview);
                mMeasureSleepMonitoringAdapter.setBeans(monitoringEventBeans3.subList((currentPage - 1) * number, sumPage == currentPage ? monitoringEventBeans3.size() : currentPage * number));
                mListview.setAdapter(mMeasureSleepMonitoringAdapter);
                break;
            case 4:
                mMeasureSleepMonitoringAdapter.clearData(mListview);
                mMeasureSleepMonitoringAdapter.setBeans(monitoringEventBeans4.subList((currentPage - 1) * number, sumPage == currentPage ? monitoringEventBeans4.size() : currentPage * number));
                mListview.setAdapter(mMeasureSleepMonitoringAdapter);
                break;
        }

    }

    /**
     * Sets the threshold label and the explanation string that go with the chosen type; other
     * values leave both views unchanged.
     */
    private void showHypoxiaType(int type) {
        switch (type) {
            case 2:
                mTxtHypoxiaType.setText("2%");
                mHypoxiaExplain.setText(getResources().getString(R.string.oxygen_value_by2));
                break;
            case 3:
                mTxtHypoxiaType.setText("3%");
                mHypoxiaExplain.setText(getResources().getString(R.string.oxygen_value_by1));
                break;
            case 4:
                mTxtHypoxiaType.setText("4%");
                mHypoxiaExplain.setText(getResources().getString(R.string.oxygen_value_by));
                break;
        }
    }

    /**
     * Copies the summary values into their text views and splits the report's events into the
     * three threshold lists. It adds to those lists without clearing them, so it is meant to run
     * once per activity instance.
     */
    private void setdata() {
        // The start time fills both the creation-time field and the measurement-start field.
        mTxtCreateTime.setText(mSleepMonitoringReportBean.startTime);
        mTxtNightMeasureStartTime.setText(mSleepMonitoringReportBean.startTime);
        // The duration string is parsed as an integer count of seconds and formatted by
        // JsonSeriaUtil.getHourMinS; a non-numeric value would throw here.
        mTxtMeasureDuration.setText(JsonSeriaUtil.getHourMinS(Integer.valueOf(mSleepMonitoringReportBean.duration)));
        mTxtNightMeasureEndTime.setText(mSleepMonitoringReportBean.endTime);

        mTxtReferenceValues.setText(mSleepMonitoringReportBean.spoBaseline);
        mTxtMinSpo2.setText(mSleepMonitoringReportBean.spoMin);
        mTxtAverageSpo2.setText(mSleepMonitoringReportBean.spoAvg);
        mTxtAveragePulse.setText(mSleepMonitoringReportBean.pulseAvg);


        // A null or empty event list leaves all three lists empty, so every threshold then shows
        // its no-event message.
        if (mSleepMonitoringReportBean.sleepMonitoringEventBeans != null && mSleepMonitoringReportBean.sleepMonitoringEventBeans.size() > 0) {
            for (int i = 0; i < mSleepMonitoringReportBean.sleepMonitoringEventBeans.size(); i++) {
                // The match is on the exact hypoxiaName text ("2%", "3%" or "4%"); an event with
                // any other name goes into no list.
                if ("2%".equals(mSleepMonitoringReportBean.sleepMonitoringEventBeans.get(i).hypoxiaName)) {
                    monitoringEventBeans2.add(mSleepMonitoringReportBean.sleepMonitoringEventBeans.get(i));
                } else if ("3%".equals(mSleepMonitoringReportBean.sleepMonitoringEventBeans.get(i).hypoxiaName)) {
                    // A 3% drop also meets the 2% threshold, so it is added to both lists.
                    monitoringEventBeans2.add(mSleepMonitoringReportBean.sleepMonitoringEventBeans.get(i));
                    monitoringEventBeans3.add(mSleepMonitoringReportBean.sleepMonitoringEventBeans.get(i));
                } else if ("4%".equals(mSleepMonitoringReportBean.sleepMonitoringEventBeans.get(i).hypoxiaName)) {
                    // A 4% drop meets every threshold, so it is added to all three lists.
                    monitoringEventBeans2.add(mSleepMonitoringReportBean.sleepMonitoringEventBeans.get(i));
                    monitoringEventBeans3.add(mSleepMonitoringReportBean.sleepMonitoringEventBeans.get(i));
                    monitoringEventBeans4.add(mSleepMonitoringReportBean.sleepMonitoringEventBeans.get(i));
                }

            }
        }

    }

    /**
     * Maps an integer ODI to one of four verdict strings: below 5, 5 to 19, 20 to 29, and 30 or
     * more. The parameter number shadows the page-size field.
     */
    private void setODIResult(int number) {
        try {
            // Negative input also falls in the first band, since it is only compared against 5.
            if (number < 5) {
                mReportResult.setText(getResources().getString(R.string.living_habits));
            } else if (number >= 5 && number < 20) {
                mReportResult.setText(getResources().getString(R.string.living_habits1));
            } else if (number >= 20 && number < 30) {
                mReportResult.setText(getResources().getString(R.string.living_habits2));
            } else {
                mReportResult.setText(getResources().getString(R.string.living_habits3));
            }
        } catch (Exception E) {
            mReportResult.setVisibility(View.GONE);
        }

    }

    /**
     * 提供精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {

        // A negative scale is rejected before any arithmetic, so scale 0 (a whole-number result)
        // is the smallest allowed.
        if (scale < 0) {
            throw new IllegalArgumentException(
                     "The scale must be a positive integer or zero");
        }
        // Going through Double.toString makes the BigDecimal hold the short decimal form of the
        // double (for example 0.1) rather than its exact binary expansion, so rounding works on
        // the digits a person would expect.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // HALF_UP rounds a discarded digit of 5 away from zero, so 10 / 3 at scale 1 gives 3.3 and
        // 0.25 / 1 at scale 1 gives 0.3. A zero divisor makes BigDecimal.divide throw
        // ArithmeticException; the callers in this class only divide when the duration is over
        // 3600 seconds.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
