/*
 * Lists a resident's report times for a chosen date range and reloads them when the range or the
 * resident changes. startTime and endTime hold the current range. They start as the current week,
 * and the month arrows, the month picker dialog and re-checking the week box each rewrite them and
 * call GetData. GetData shows a waiting dialog and posts the range and resident id. On the UI
 * thread it then shows a status message, or fills or clears ReportItemListView. onAttachedToWindow
 * runs the query on first attach and again whenever the measured resident id differs from
 * GlobalObjects.mOldMeasureResidentInfo.
 */
package com.example.medibasehealth.Report;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.medibasehealth.BasePage;
import com.example.medibasehealth.Dialog.DateTimeDialogOnlyYMD;
import com.example.medibasehealth.Dialog.WaittingDialog;
import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.MainActivity;
import com.example.medibasehealth.R;
import com.example.medibasehealth.Report.listview.ReportItemListView;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.SearchReportTimeBean;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.DateTimeUtil;
import com.example.medibasehealth.utils.HttpsUtils;
import com.brivevia.devices.bt4.BleLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportPage extends BasePage {
    private static final String TAG = "MeasurePage";

    MainActivity mActivity;
    private ImageView mIvSelectTopMonth;
    private TextView mTxtTime;
    private ImageView mIvSelectNextMonth;
    private RelativeLayout mRlSelectMonth;
    private ReportItemListView mReportDataListView;
    private TextView mTxtSearchResult;
    private CheckBox mCbSelectByWeek;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    WaittingDialog mWaittingDialog ;
    //查询的开始时间和结束时间
     String startTime;
     String endTime;

    /**
     * Every GetData call sets this to false. While it is true, onAttachedToWindow queries without
     * comparing residents.
     */
    public boolean fristSearch = true;


    /**
     * 构造方法
     */
    public ReportPage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be a MainActivity or this cast throws. mActivity is later used for
        // inflation, dialogs and posting to the UI thread.
        mActivity = (MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.report_layout, this, true);

        mCbSelectByWeek = (CheckBox) findViewById(R.id.cb_select_by_week);
        mIvSelectTopMonth = (ImageView) findViewById(R.id.iv_select_top_month);
        mTxtTime = (TextView) findViewById(R.id.txt_time);
        mIvSelectNextMonth = (ImageView) findViewById(R.id.iv_select_next_month);
        mRlSelectMonth = (RelativeLayout) findViewById(R.id.rl_select_month);

        mTxtSearchResult = (TextView) findViewById(R.id.txt_search_result);

        mReportDataListView = (ReportItemListView) findViewById(R.id.reportDataListView);


        // At start the label shows the current year and month while the range is the current week,
        // so label and range differ until a month is chosen.
        mTxtTime.setText(DateTimeUtil.getDateYearAndMonth());
        startTime = DateTimeUtil.getTimesWeekmorning();
        endTime = DateTimeUtil.getTimesWeeknight();
        // The box is checked before its listener is attached, so no query starts here; the first
        // query comes from onAttachedToWindow. The box is unclickable while checked, so a user can
        // check it but never uncheck it directly.
        mCbSelectByWeek.setChecked(true);
        mCbSelectByWeek.setClickable(false);

        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Only the checked transition queries. The setChecked(false) calls in the month
                // handlers also reach this listener but do nothing here.
                if (isChecked) {
                    mCbSelectByWeek.setClickable(false);
                    startTime = DateTimeUtil.getTimesWeekmorning();
                    endTime = DateTimeUtil.getTimesWeeknight();
                    GetData(startTime, endTime);
                }
            }
        });
        mIvSelectTopMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbSelectByWeek.setChecked(false);
                mCbSelectByWeek.setClickable(true);
                // The label holds the current month. It is first moved back one month and
                // rewritten as yyyy-MM, and the range is then derived from the new text; swapping
                // these steps would query the old month.
                mTxtTime.setText(new SimpleDateFormat("yyyy-MM").format(DateTimeUtil.getTopMonth(mTxtTime.getText().toString())));
                startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtTime.getText().toString());
                endTime = DateTimeUtil.getLastDayOfMonthString(mTxtTime.getText().toString());
                GetData(startTime, endTime);
            }
        });
        mIvSelectNextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbSelectByWeek.setChecked(false);
                mCbSelectByWeek.setClickable(true);
                // Same flow as the previous-month arrow, but one month forward.
                mTxtTime.setText(new SimpleDateFormat("yyyy-MM").format(DateTimeUtil.getNextMonth(mTxtTime.getText().toString())));
                startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtTime.getText().toString());
                endTime = DateTimeUtil.getLastDayOfMonthString(mTxtTime.getText().toString());
                GetData(startTime, endTime);
            }
        });

        mRlSelectMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A new dialog is built on each tap, seeded with the label's current yyyy-MM text.
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity,
                        new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                            @Override
                            public void onDateSet(Date date, int showType) {
                                mCbSelectByWeek.setChecked(false);
                                mCbSelectByWeek.setClickable(true);
                                // The chosen date is formatted as yyyy-MM-dd and split on "-".
                                // Only the year and month parts are kept, so whichever day is
                                // picked selects its whole month.
                                String timeTemp = new SimpleDateFormat("yyyy-MM-dd").format(date);
                                String[] temp = timeTemp.split("-");
                                mTxtTime.setText(temp[0]+"-"+temp[1]);
                                startTime = DateTimeUtil.getFirstDayOfMonthString(mTxtTime.getText().toString());
                                endTime = DateTimeUtil.getLastDayOfMonthString(mTxtTime.getText().toString());
                                GetData(startTime, endTime);
                            }
                        }, false, true, true, mTxtTime.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After the first query, reattaching reloads only when the resident changed; for the same
        // resident the list already shown stays.
        if (fristSearch) {
            GetData(startTime, endTime);
        } else {
            if(GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)){

            }else {
                GetData(startTime, endTime);
            }
        }
    }
    /**
     * 获取网络数据
     */
    public void GetData(String StartTime,String EndTime) {
        // Each call creates and shows a new waiting dialog and stores it in the field that the
        // callback dismisses. The message and list are hidden so earlier results don't show while
        // loading.
        fristSearch = false;
        mTxtSearchResult.setVisibility(GONE);
        mReportDataListView.setVisibility(GONE);
        mWaittingDialog = new WaittingDialog(mActivity);
        mWaittingDialog.setText("正在查询");
        mWaittingDialog.show();
        SearchReportTimeBean searchBean = new SearchReportTimeBean();
        searchBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        searchBean.startTime = StartTime;
        searchBean.endTime = EndTime;
        // Only the first page is requested, with a limit of 100 rows.
        searchBean.page = 1;
        searchBean.pageLimit = 100;
        searchBean.pageStart = 1;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA_EXAM_TIME, searchBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String resultString, IBean bean) {
                super.onResult(resultString, bean);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();

                        BleLog.e(TAG, "onResult: "+String.valueOf(bean));

                        // Three failure cases each show their own message in mTxtSearchResult and
                        // return, leaving the list hidden: a null bean from the request, isSuccess
                        // false, and a null result list.
                        if (bean == null) {
                            mTxtSearchResult.setVisibility(VISIBLE);
                            mTxtSearchResult.setText("网络访问失败");
                            return;
                        }
                        SearchReportTimeBean reportBean = (SearchReportTimeBean) bean;
                        if (reportBean.isSuccess == false) {
                            mTxtSearchResult.setVisibility(VISIBLE);
                            mTxtSearchResult.setText("数据获取失败");
                            return;
                        }
                        if(reportBean.resultBean == null){
                            mTxtSearchResult.setVisibility(VISIBLE);
                            mTxtSearchResult.setText("未查询到报告");
                            return;
                        }
                        // The list is shown even when the result is empty. An empty result empties
                        // it and shows no message.
                        mReportDataListView.setVisibility(VISIBLE);
                        // A non-empty result goes to addItems. An empty one clears rows left from
                        // an earlier query.
                        if (reportBean.resultBean.size() > 0) {
                            mReportDataListView.addItems(reportBean.resultBean);
                        } else {
                            mReportDataListView.clear();
                        }
                    }
                });
            }
        });


    }






}
