/*
 * Loads a finished baby SpO2 monitoring record and replays it in BoForBabyMonitorView with summary
 * figures. GetData sends one POST per stored segment and turns each reply into samples through
 * Getdata. It collects the results in mBabyBoHistoryBeans. A Timer polls until all segments have
 * arrived, then merges them, sorts them by time and hands them to getMinAndMax, which feeds the
 * view and fills the labels. Any failed reply shows a toast and closes the activity. Back
 * navigation and onDestroy stop the view and the timer.
 */
package com.brivevia.medibasehealth.Measure.BabySPO2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.xyy.boforbaby.BoForBabyData;
import com.brivevia.devices.xyy.boforbaby.BoForBabyMonitorView;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.BabyBoHistoryBean;
import com.brivevia.medibasehealth.bean.BabySpo2Bean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.SearchHistoryBabySpo2Bean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class BabyBoHistoryDataActivity extends AppCompatActivity {

    private static final String TAG = "BabyBoCheckDataActivity";
    private RelativeLayout mRlBack;
    private TextView mBabySex, mBabyMonthNumber, mBabySpo2Min, mBabySpo2Max,
            mBabyPrMin, mBabyPrMax, mBabyPiMin, mBabyPiMax, mBabyMonitorDuration, mTxtBabySPO2Value, mTxtBabyPIValue, mTxtBabyPRValue, mBabyErrorNumber, mTxtBabyBoReferenceValue, mTxtBabyBoTempValue;
    private BoForBabyMonitorView mBabyView;
    List<BoForBabyData> mBoForBabyData;
    BabySpo2Bean mBabySpo2Bean;
    WaittingDialog mWaittingDialog;
    Timer timer;
    /**
     * Count of SpO2 samples below the warning threshold. Getdata adds to it across every segment,
     * and nothing in this class resets it.
     */
    int errornumber = 0;
    /**
     * One entry per segment reply received. Callbacks append to it on the UI thread, and the timer
     * reads it there too.
     */
    List<BabyBoHistoryBean> mBabyBoHistoryBeans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_bo_check_data);
        mRlBack = findViewById(R.id.rl_back);
        mBabySex = findViewById(R.id.baby_sex);
        mBabyMonthNumber = findViewById(R.id.baby_month_number);
        mBabyMonitorDuration = findViewById(R.id.baby_monitor_duration);
        mBabySpo2Min = findViewById(R.id.baby_spo2_min);
        mBabySpo2Max = findViewById(R.id.baby_spo2_max);
        mBabyPrMin = findViewById(R.id.baby_pr_min);
        mBabyPrMax = findViewById(R.id.baby_pr_max);
        mBabyPiMin = findViewById(R.id.baby_pi_min);
        mBabyPiMax = findViewById(R.id.baby_pi_max);
        mTxtBabyBoReferenceValue = findViewById(R.id.txt_baby_bo_reference_value);
        mTxtBabyBoTempValue = findViewById(R.id.txt_baby_bo_temp_value);
        mBabyErrorNumber = findViewById(R.id.baby_error_number);
        mBabyView = findViewById(R.id.baby_view);
        mTxtBabySPO2Value = findViewById(R.id.txt_Baby_SPO2_value);
        mTxtBabyPRValue = findViewById(R.id.txt_Baby_PR_value);
        mTxtBabyPIValue = findViewById(R.id.txt_Baby_PI_value);
        // GetData dereferences this bean at once, so GlobalObjects.mBabySpo2Bean must be set
        // before the activity starts.
        mBabySpo2Bean = GlobalObjects.mBabySpo2Bean;
        GetData(mBabySpo2Bean);
        // Nulling mBabyView here makes pending timer ticks return early, so they no longer draw
        // after the user leaves.
        mRlBack.setOnClickListener(v -> {
            if (mBabyView != null) {
                mBabyView.stopDraw();
                mBabyView = null;
            }
            Intent resultIntent = new Intent();
            BabyBoHistoryDataActivity.this.setResult(MApplication.SEARCH_REPORT_ID, resultIntent);
            finish();
        });

        // While the record replays, the view reports samples, and their SpO2, PI and pulse rate
        // are written to the live value labels.
        mBabyView.setOnBoForBabyListener((i, oridata) -> {
            mTxtBabySPO2Value.setText(oridata.spo2 + "");
            mTxtBabyPIValue.setText(oridata.pi + "");
            mTxtBabyPRValue.setText(oridata.pr + "");
        });
    }

    /**
     * Requests every segment of the record asynchronously and schedules the poll that merges them.
     * examCount must be a decimal integer string, because Integer.parseInt throws otherwise.
     */
    public void GetData(BabySpo2Bean mBabySpo2Bean) {
        if (mBabyView != null) {
            mBabyView.setConnect(true);
            mBabyView.setPause(false);
        }
        mWaittingDialog = new WaittingDialog(this);
        mWaittingDialog.setText("正在查询");
        mWaittingDialog.show();

        timer = new Timer();
        mBabyBoHistoryBeans = new ArrayList<>();
        String Url = ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA;
        // Segments are numbered from 1 to examCount inclusive.
        for (int i = 1; i <= Integer.parseInt(mBabySpo2Bean.examCount); i++) {
            BleLog.e(TAG, "查找记录 info.size:" + mBabySpo2Bean.examCount);
            final SearchHistoryBabySpo2Bean searchBean = new SearchHistoryBabySpo2Bean();
            // All three item codes are requested in one call. Getdata later lines them up by
            // position into shared sample objects.
            searchBean.itemCodes = Arrays.asList("BABY_SPO2", "BABY_PI", "BABY_PULSE_RATE");
            searchBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            searchBean.enable = "1";
            searchBean.startTime = "";
            searchBean.endTime = "";
            searchBean.areaId = "46223";
            searchBean.areaName = "上海";
            searchBean.clientId = "108";
            searchBean.clientName = "APP";
            searchBean.serviceCenterId = "101";
            searchBean.serviceCenterName = "示例机构";
            searchBean.projectId = "100";
            searchBean.projectName = "示例机构";
            searchBean.tradeId = "100";
            searchBean.tradeName = "企业";
            searchBean.typeId = "02";
            // Each segment is addressed by the record serial plus its number, so serial "R7" with
            // examCount 2 queries "R7-1" and "R7-2".
            searchBean.documentSerialNumber = mBabySpo2Bean.documentSerialNumber + "-" + i;
            Log.e(TAG, "报告查询documentSerialNumbe文件名字 -->    " + mBabySpo2Bean.documentSerialNumber + "    带i  -->   " + mBabySpo2Bean.documentSerialNumber + "-" + i);
            // Keeps a copy of this segment's number for the callback, which runs after the loop
            // has moved on.
            final int finalI = i;
            HttpsUtils.returnBeanFromWeb_post(Url, searchBean, new HttpsUtils.OnResultFromWebImpl() {
                @Override
                public void onResult(String result, IBean bean) {
                    super.onResult(result, bean);
                    // Replies are handled on the UI thread, so the shared list and the views are
                    // only touched from that thread.
                    runOnUiThread(() -> {
                        if (bean != null) {
                            final SearchHistoryBabySpo2Bean xybhdBean = (SearchHistoryBabySpo2Bean) bean;
                            if (xybhdBean.isSuccess) {
                                final List<SearchHistoryBabySpo2Bean.ResultBeanBean> list = xybhdBean.resultBean;
                                if (xybhdBean.resultBean != null) {
                                    BleLog.e(TAG, "xybhdBean.resultBean:" + xybhdBean.resultBean);
                                    List<BoForBabyData> data = new ArrayList<>();
                                    try {
                                        // If baseValue does not parse, the catch passes 0 instead.
                                        // The threshold then becomes 0 and no sample is flagged.
                                        float baseValue = Float.parseFloat(mBabySpo2Bean.baseValue);
                                        data = Getdata(list, data, baseValue);
                                    } catch (Exception e) {
                                        data = Getdata(list, data, 0f);
                                    }
                                    BabyBoHistoryBean historybean = new BabyBoHistoryBean();
                                    // Replies can arrive in any order. The index records the
                                    // segment, but the merge sorts samples by time and does not
                                    // use it.
                                    historybean.index = finalI;
                                    historybean.mBoForBabyData = data;
                                    mBabyBoHistoryBeans.add(historybean);
                                } else {
                                    // Every failure branch dismisses the dialog and finishes, so
                                    // one bad segment ends the whole view.
                                    Toast.makeText(BabyBoHistoryDataActivity.this, getResources().getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
                                    mWaittingDialog.dismiss();
                                    finish();
                                }
                            } else {
                                Toast.makeText(BabyBoHistoryDataActivity.this, getResources().getString(R.string.upload_data_fail_1), Toast.LENGTH_SHORT).show();
                                mWaittingDialog.dismiss();
                                finish();
                            }
                        } else {
                            Toast.makeText(BabyBoHistoryDataActivity.this, getResources().getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
                            mWaittingDialog.dismiss();
                            finish();
                        }
                    });
                }

            });
        }
        // Polls until every record has been loaded, then merges, sorts and shows them
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer thread, so the check and merge are posted to the UI
                // thread, where the callbacks also run.
                runOnUiThread(() -> {
                    // mBabyView becomes null after back or onDestroy, and the tick then does
                    // nothing.
                    if (mBabyView == null) {
                        return;
                    }
                    // The merge waits until the reply count equals examCount. With examCount 0 no
                    // request is sent and the size > 0 check never passes, so the ticks continue
                    // until onDestroy cancels the timer.
                    if (mBabyBoHistoryBeans.size() == Integer.parseInt(mBabySpo2Bean.examCount) && mBabyBoHistoryBeans.size() > 0) {
                        mBoForBabyData = new ArrayList<>();
                        for (int i = 0; i < mBabyBoHistoryBeans.size(); i++) {
                            for (int j = 0; j < mBabyBoHistoryBeans.get(i).mBoForBabyData.size(); j++) {
                                mBoForBabyData.add(mBabyBoHistoryBeans.get(i).mBoForBabyData.get(j));
                            }
                        }
                        BleLog.e(TAG, "run: " + mBabyBoHistoryBeans);
                        // The samples are ordered by their parsed createTime. Collections.sort is
                        // stable, so samples from one item, which share a timestamp, keep their
                        // original order.
                        Collections.sort(mBoForBabyData, (o1, o2) -> {
                            Date date1 = DateTimeUtil.strToDateHHMMSS(o1.date);
                            Date date2 = DateTimeUtil.strToDateHHMMSS(o2.date);
                            if (date1.after(date2)) {
                                return 1;
                            } else if (date1.equals(date2)) {
                                return 0;
                            } else {
                                return -1;
                            }
                        });
                        getMinAndMax(mBoForBabyData);
                        mWaittingDialog.dismiss();
                        // Cancelling the timer after the first merge keeps the data from being
                        // added to the view again on later ticks.
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                            timer = null;
                        }
                    }
                });
            }
        }, 1000, 2000);
    }

    /**
     * Puts the view into history mode, gives it the samples, and fills the min and max, patient,
     * duration, reference, temperature and warning-count labels.
     */
    public void getMinAndMax(List<BoForBabyData> data) {
        List<Integer> spo2 = new ArrayList<>();
        List<Float> pi = new ArrayList<>();
        List<Integer> pr = new ArrayList<>();
        // History mode is started before addData so the samples are taken as a replay.
        mBabyView.startHistoryMode();
        for (int data1 = 0; data1 < data.size(); data1++) {
            spo2.add(data.get(data1).spo2);
            pr.add(data.get(data1).pr);
            pi.add(data.get(data1).pi);
        }
        mBabyView.addData(data);
        // Collections.min and max throw on an empty list, so they are only used when data holds
        // at least one sample.
        if (!data.isEmpty()) {
            int spo2min = Collections.min(spo2);
            int spo2max = Collections.max(spo2);
            float pimin = Collections.min(pi);
            float pimax = Collections.max(pi);
            int prmin = Collections.min(pr);
            int prmax = Collections.max(pr);
            mBabySpo2Min.setText(spo2min + "");
            mBabySpo2Max.setText(spo2max + "");
            mBabyPiMin.setText(pimin + "");
            mBabyPiMax.setText(pimax + "");
            mBabyPrMin.setText(prmin + "");
            mBabyPrMax.setText(prmax + "");
        }
        mBabySex.setText(mBabySpo2Bean.sexName);
        mBabyMonthNumber.setText(mBabySpo2Bean.ageDay);
        try {
            // examDuration is in seconds and shown as hh:mm:ss. A value that is not a number is
            // logged and the label keeps its layout text.
            mBabyMonitorDuration.setText(getHourMinS(Integer.valueOf(mBabySpo2Bean.examDuration)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // DecimalFormat("#") rounds to a whole number with half-even rounding, so "95.6" shows
            // as 96 and "94.5" as 94.
            mTxtBabyBoReferenceValue.setText(new DecimalFormat("#").format(Float.valueOf(mBabySpo2Bean.baseValue)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or null temperature shows as "-".
        mTxtBabyBoTempValue.setText(TextUtils.isEmpty(mBabySpo2Bean.tempValue) ? "-" : mBabySpo2Bean.tempValue);
        mBabyErrorNumber.setText(errornumber + "");

    }

    /**
     * Turns one segment's result items into samples. Each item holds one metric as a
     * comma-separated string, and samples at the same position across items belong together. The
     * same data list is filled and returned.
     */
    public List<BoForBabyData> Getdata(List<SearchHistoryBabySpo2Bean.ResultBeanBean> list, List<BoForBabyData> data, float baseValue) {
        BleLog.e(TAG, "list.size():" + list.size());
        BleLog.e(TAG, "data.size():" + list.size());
        BleLog.e(TAG, "baseValue:" + baseValue);
        for (int i = 0; i < list.size(); i++) {
            SearchHistoryBabySpo2Bean.ResultBeanBean bean = list.get(i);
            List<String> values = strToArray(bean.value);
            // The first item decides how many samples there are and gives each one its createTime.
            // Later items only fill fields of the existing entries.
            if (i == 0) {
                BleLog.e(TAG, "执行了几次");
                for (int j = 0; j < values.size(); j++) {
                    BleLog.e(TAG, "宝宝血氧values.size():" + values.size());
                    BoForBabyData databean = new BoForBabyData();
                    databean.date = bean.createTime;
                    if ("BABY_SPO2".equals(bean.itemCode)) {
                        try {
                            // parseInt runs before the threshold test, so a decimal reading such
                            // as "97.5" throws and is stored as 0 without a warning or count. With
                            // base 95 the threshold is 95 - 3.8 = 91.2, so 91 is flagged and 92 is
                            // not.
                            databean.spo2 = Integer.parseInt(values.get(j));
                            // more than 4% below the base value counts as a warning
                            if (Float.parseFloat(values.get(j)) < (float) (baseValue - baseValue * 0.04)) {
                                databean.warning = true;
                                errornumber++;
                            } else {
                                databean.warning = false;
                            }

                        } catch (Exception e) {
                            databean.spo2 = 0;
                        }

                    } else if ("BABY_PI".equals(bean.itemCode)) {
                        try {
                            databean.pi = Float.parseFloat(values.get(j));

                        } catch (Exception e) {
                            databean.pi = 0.0f;
                        }
                    } else if ("BABY_PULSE_RATE".equals(bean.itemCode)) {
                        try {
                            databean.pr = Integer.parseInt(values.get(j));
                        } catch (Exception e) {
                            databean.pr = 0;
                        }
                    }

                    // The entry is added whatever its item code, so the first item always yields
                    // one sample per value.
                    data.add(databean);
                }
            } else {

                for (int k = 0; k < values.size(); k++) {
                    // A later item must not have more values than the first, or data.get(k) throws
                    // IndexOutOfBoundsException. With fewer values, the remaining samples keep
                    // their defaults for that metric.
                    BoForBabyData basedata = data.get(k);
                    if ("BABY_SPO2".equals(bean.itemCode)) {
                        try {
                            basedata.spo2 = Integer.parseInt(values.get(k));
                            if (Float.parseFloat(values.get(k)) < (float) (baseValue - baseValue * 0.04)) {
                                basedata.warning = true;
                                errornumber++;
                            } else {
                                basedata.warning = false;
                            }

                        } catch (Exception e) {
                            basedata.spo2 = 0;
                        }

                    } else if ("BABY_PI".equals(bean.itemCode)) {
                        try {
                            basedata.pi = Float.parseFloat(values.get(k));
                        } catch (Exception e) {
                            basedata.pi = 0.0f;
                        }
                    } else if ("BABY_PULSE_RATE".equals(bean.itemCode)) {
                        try {
                            basedata.pr = Integer.parseInt(values.get(k));
                        } catch (Exception e) {
                            basedata.pr = 0;
                        }
                    }
                }

            }
        }
        return data;
    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds. For example, 3725
     * gives h = 1, m = 2, s = 5, which is "01:02:05". Any part that is zero or negative shows as
     * "00", and hours of 100 or more print in full.
     */
    public String getHourMinS(int value) {
        String strh, strm, strs;
        int h, m, s;
        h = value / 3600;
        m = (value % 3600) / 60;
        s = value % 60;
        if (h > 0 && h < 10) {
            strh = "0" + h;
        } else if (h >= 10) {
            strh = "" + h;
        } else {
            strh = "00";
        }

        if (m > 0 && m < 10) {
            strm = "0" + m;
        } else if (m >= 10) {
            strm = "" + m;
        } else {
            strm = "00";
        }

        if (s > 0 && s < 10) {
            strs = "0" + s;
        } else if (s >= 10) {
            strs = "" + s;
        } else {
            strs = "00";
        }
        return strh + ":" + strm + ":" + strs;
    }

    /**
     * StringTokenizer skips empty tokens, so "95,,96," yields ["95", "96"]. The result comes from
     * Arrays.asList and is fixed-size.
     */
    public static List<String> strToArray(String dataString) {
        StringTokenizer s = new StringTokenizer(dataString, ",");
        String[] val = new String[s.countTokens()];
        int num = s.countTokens();
        for (int i = 0; i < num; i++) {
            val[i] = s.nextToken();
        }
        return Arrays.asList(val);
    }

    @Override
    protected void onDestroy() {
        if (mBabyView != null) {
            mBabyView.stopDraw();
            mBabyView = null;
        }
        // Cancelling stops ticks still pending after the activity is gone. purge drops the
        // cancelled task from the timer's queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key sets the same result code as the back button. Returning the default
                // handling then lets the activity finish.
                Intent resultIntent = new Intent();
                BabyBoHistoryDataActivity.this.setResult(MApplication.SEARCH_REPORT_ID, resultIntent);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
