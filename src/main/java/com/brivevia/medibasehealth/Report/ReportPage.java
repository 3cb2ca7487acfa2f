/*
 * Shows a resident's health-exam reports for a chosen date range and refetches them when the range
 * or the resident changes. The range starts as the current week; the two arrow buttons and the
 * month picker switch it to a whole month. The fields startTime and endTime hold the active range,
 * and mTxtTime holds the displayed month as "yyyy-MM", which the month handlers read back to work
 * out the next range. Every change goes through GetData, which posts a search, shows a waiting
 * dialog, and fills the list or a placeholder message on the UI thread.
 */
package com.brivevia.medibasehealth.Report;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.BasePage;
import com.brivevia.medibasehealth.Dialog.DateTimeDialogOnlyYMD;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.listview.ReportItemListView;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.SearchReportTimeBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.view.CustomImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportPage extends BasePage {

    private static final String TAG = "MeasurePage";
    private CheckBox mCbSelectByWeek;
    private ImageView mIvSelectTopMonth;
    private TextView mTxtTime;
    private ImageView mIvSelectNextMonth;
    private RelativeLayout mRlSelectMonth;
    private TextView mTxtSearchResult;
    private ReportItemListView mReportDataListView;


    MainActivity mActivity;
    String startTime;
    String endTime;
    WaittingDialog mWaittingDialog;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    CustomImageView CivView;
    /**
     * Starts true so the first attach loads data; GetData clears it, after which
     * onAttachedToWindow reloads only when the measured resident has changed.
     */
    public boolean fristSearch = true;

    public ReportPage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mActivity = (MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.report_layout, this, true);
        mCbSelectByWeek = (CheckBox) findViewById(R.id.cb_select_by_week);
        mIvSelectTopMonth = (ImageView) findViewById(R.id.iv_select_top_month);
        mTxtTime = (TextView) findViewById(R.id.txt_time);
        mIvSelectNextMonth = (ImageView) findViewById(R.id.iv_select_next_month);
        mRlSelectMonth = (RelativeLayout) findViewById(R.id.rl_select_month);
        mTxtSearchResult = (TextView) findViewById(R.id.txt_search_result);
        mReportDataListView = (ReportItemListView) findViewById(R.id.reportDataListView);

        CivView=(CustomImageView)findViewById(R.id.civ_view);

        // The week range below does not come from this text, but the month arrows use the text as
        // their starting month, so it must be a "yyyy-MM" value.
        mTxtTime.setText(DateTimeUtil.getDateYearAndMonth());
        startTime =  DateTimeUtil.getTimesWeekmorning();//获取本周开始时间
        endTime = DateTimeUtil.getTimesWeeknight();//获取本周结束时间

        // The box is checked before its listener is attached, so construction itself sends no
        // request; the first fetch waits for onAttachedToWindow.
        mCbSelectByWeek.setChecked(true);
        // While week mode is on, the box cannot be clicked, so the user cannot uncheck it; the
        // month handlers make it clickable again so a tap can return to week mode.
        mCbSelectByWeek.setClickable(false);
        mCbSelectByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking reloads data. The month handlers uncheck the box and fire this
                // listener with false, which does nothing, so each month change sends exactly one
                // request from its own handler.
                if (isChecked){
                    mCbSelectByWeek.setClickable(false);
                    startTime =  DateTimeUtil.getTimesWeekmorning();//获取本周开始时间
                    endTime = DateTimeUtil.getTimesWeeknight();//获取本周结束时间
                    BleLog.e(TAG, "本周开始时间" + startTime);
                    BleLog.e(TAG, "本周结束时间" + endTime);
                    GetData(startTime,endTime);
                }
            }
        });

        mIvSelectTopMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbSelectByWeek.setChecked(false);
                mCbSelectByWeek.setClickable(true);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                // The displayed month is parsed, moved back one month, and written back before the
                // range is computed, because the two lines below read the updated text.
                mTxtTime.setText(sdf.format(DateTimeUtil.getTopMonth(mTxtTime.getText().toString())));
                startTime =  DateTimeUtil.getFirstDayOfMonthString(mTxtTime.getText().toString());
                endTime = DateTimeUtil.getLastDayOfMonthString(mTxtTime.getText().toString());
                GetData(startTime,endTime);
            }
        });
        mIvSelectNextMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbSelectByWeek.setChecked(false);
                mCbSelectByWeek.setClickable(true);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                // Same flow as the previous-month button, but it moves forward one month.
                mTxtTime.setText(sdf.format(DateTimeUtil.getNextMonth(mTxtTime.getText().toString())));
                startTime =  DateTimeUtil.getFirstDayOfMonthString(mTxtTime.getText().toString());
                endTime = DateTimeUtil.getLastDayOfMonthString(mTxtTime.getText().toString());
                GetData(startTime,endTime);
            }
        });
        mRlSelectMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(mActivity,
                        new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                            @Override
                            public void onDateSet(Date date, int reason) {
                                mCbSelectByWeek.setChecked(false);
                                mCbSelectByWeek.setClickable(true);
                                // The picked date is formatted with the day and then split on "-",
                                // so only the year and month parts are kept, giving the same
                                // "yyyy-MM" shape the arrow buttons produce.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String time = sdf.format(date);
                                String[] times = time.split("-");
                                mTxtTime.setText(times[0] + "-"+times[1]);
                                startTime =  DateTimeUtil.getFirstDayOfMonthString(mTxtTime.getText().toString());
                                endTime = DateTimeUtil.getLastDayOfMonthString(mTxtTime.getText().toString());
                                GetData(startTime,endTime);
                            }
                        }, false, true, true,mTxtTime.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fristSearch){
            GetData(startTime,endTime);
        }else {
            // When the page is attached again, it keeps the list it already shows unless the
            // measured resident's id differs from the previous one.
            if (!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)) {
                GetData(startTime,endTime);
            }
        }
    }

    /**
     * The parameters shadow the fields, so callers pass the range explicitly; every caller in this
     * class passes the fields after updating them.
     */
    public void GetData(String startTime,String endTime) {
        fristSearch = false;
        // The list is hidden until a non-empty result arrives, so an error or an empty result
        // leaves only the placeholder visible.
        mReportDataListView.setVisibility(View.GONE);
        // A new dialog is created for each call and stored in the field, which the callback then
        // dismisses.
        mWaittingDialog = new WaittingDialog(mActivity);
        mWaittingDialog.setText(getResources().getString(R.string.Searrching));
        mWaittingDialog.show();
        SearchReportTimeBean bean = new SearchReportTimeBean();
        bean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        bean.startTime = startTime;
        bean.endTime = endTime;
        // Only the first page, with a limit of 100, is requested; no further pages are fetched
        // here.
        bean.page = 1;
        bean.pageLimit = 100;
        bean.pageStart = 1;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA_EXAM_TIME,bean,new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String json, IBean b) {
                super.onResult(json, b);
                // The result callback may run off the main thread, and Android views must be
                // updated on the UI thread, so all view changes are posted there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        // A null bean is treated as a network failure, so the response is not
                        // read.
                        if (b == null) {
                            CivView.setVisibility(View.VISIBLE);
                            CivView.setText(mActivity.getString(R.string.Networkaccessfailure));
                            return;
                        }
                        // The cast relies on the response being parsed as the same bean type that
                        // was sent.
                        SearchReportTimeBean resultBean = (SearchReportTimeBean) b;
                        if (resultBean.isSuccess == false) {
                            //获取数据失败
                            CivView.setVisibility(View.VISIBLE);
                            CivView.setText(mActivity.getString(R.string.Dataacquisitionfailure));
                        }else {
                            // A null or empty result list counts as "no report found" and is shown
                            // through the placeholder.
                            if (resultBean.resultBean == null || resultBean.resultBean.size() == 0) {
                                CivView.setVisibility(View.VISIBLE);
                                CivView.setText(mActivity.getString(R.string.Noreportisqueried));
                            }else {
                                mReportDataListView.setVisibility(View.VISIBLE);
                                CivView.setVisibility(View.GONE);
                                // An empty result is shown through the placeholder above, so the
                                // list is only shown with items.
                                if (resultBean.resultBean.size()> 0){
                                    mReportDataListView.addItems(resultBean.resultBean);
                                }
                            }
                        }
                    }
                });
            }
        });
    }
}
