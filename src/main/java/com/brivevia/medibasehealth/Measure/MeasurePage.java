/*
 * Builds the measurement home page: one tile per measurement kind, where each tile shows the
 * latest stored result for the current resident and starts a measuring activity when tapped. The
 * constructor inflates the layout, looks up every view, wires the tap listeners and then calls
 * getHistoryData. getHistoryData reads shared preferences under keys made from the resident id
 * plus a fixed suffix, resets each tile to placeholders and fills in whatever it finds.
 * onAttachedToWindow repeats that load only when the resident id in GlobalObjects differs from the
 * old one. getHourMinS formats the stored baby exam duration for display.
 */
package com.brivevia.medibasehealth.Measure;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.BasePage;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.Measure.BMI.MeasureBmiActivity;
import com.brivevia.medibasehealth.Measure.BabySPO2.BabyHealthActivity;
import com.brivevia.medibasehealth.Measure.CHOL.MeasureCholActivity;
import com.brivevia.medibasehealth.Measure.ECG.MeasureECGActivity;
import com.brivevia.medibasehealth.Measure.FHT.MeasureFhtActivity;
import com.brivevia.medibasehealth.Measure.GLU.MeasureGluActivity;
import com.brivevia.medibasehealth.Measure.NIBP.MeasureNibpActivity;
import com.brivevia.medibasehealth.Measure.SLEEP.MeasureSleepActivity;
import com.brivevia.medibasehealth.Measure.SPO2.MeasureSpo2Activity;
import com.brivevia.medibasehealth.Measure.TEMP.MeasureTempActivity;
import com.brivevia.medibasehealth.Measure.UA.MeasureUaActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.BabySpo2Bean;
import com.brivevia.medibasehealth.bean.FhrMonitoringReportBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.SleepMonitoringReportBean;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.SharedPreferenceUtil;

import java.util.List;

/**
 * Page view that holds references to every tile and text field, so getHistoryData can rewrite them
 * in place on each reload instead of inflating the layout again.
 */
public class MeasurePage extends BasePage {
    private static final String TAG = "MeasurePage";
    /**
     * The constructor's context cast to MainActivity. It is used to inflate the layout, start the
     * measuring activities, post work to the UI thread and read shared preferences.
     */
    MainActivity mActivity;
    private LinearLayout mLlNibp;
    /**
     * mTxtSsy receives BLOODPRES_SYS values and mTxtSzy receives BLOODPRES_DIAS values; both come
     * from the same stored NIBP list.
     */
    private TextView mTxtSsy, mTxtSzy, mTxtNibpCreateTime;
    private LinearLayout mLlTemp;
    private TextView mTxtTemp, mTxtTempCreateTime;
    private LinearLayout mLlSpo2;
    private TextView mTxtSpo2, mTxtPulse, mTxtSpo2CreateTime;
    private LinearLayout mLlGlu;
    /**
     * mTxtGluType holds a label chosen by the glucose item code, so it changes with whichever
     * glucose row is applied last.
     */
    private TextView mTxtGlu, mTxtGluCreateTime, mTxtGluType;
    private LinearLayout mLlUa;
    private TextView mTxtUa, mTxtUaCreateTime;
    private LinearLayout mLlChol;
    private TextView mTxtChol, mTxtCholCreateTime;
    private LinearLayout mLlBmi;
    private TextView mTxtBmi, mTxtBmiCreateTime;
    private LinearLayout mLlEcg;
    private TextView mTxtHeartRate, mTxtEcgCreateTime;
    private LinearLayout mLlSleep;
    /**
     * The sleep fields are filled from one stored report object, not from a list of exam rows.
     */
    private TextView mTxtSleepSpo2, mTxtSleepPulse, mTxtSleepCreateTime;
    private LinearLayout mLlFht;
    /**
     * The fetal monitoring fields are filled only from the first report in the FHR list.
     */
    private TextView mTxtFhrMonitorDuration, mTxtFetalMovement, mTxtFhrCreateTime;
    private LinearLayout mLlBabySpo2;
    private TextView mTxtBabySpo2MonitorDuration, mTxtBabySpo2CreateTime;

    /**
     * Replaced on every getHistoryData call by the list read from shared preferences. It can be
     * null when nothing is stored.
     */
    List<FhrMonitoringReportBean> mFhrMonitoringReportBeans;

    /**
     * All setup happens in initView, so the page already shows stored history as soon as it is
     * constructed.
     */
    public MeasurePage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The cast fails with a ClassCastException if the page is created with any context other
        // than MainActivity.
        mActivity = (MainActivity) context;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // With attachToRoot set to true, the inflated views become children of this page. That is
        // why the findViewById calls below work, and why this inflation must come before them.
        inflater.inflate(R.layout.measure_page, this, true);

        mLlBmi = findViewById(R.id.ll_bmi);
        mTxtBmi = findViewById(R.id.txt_bmi);
        mTxtBmiCreateTime = findViewById(R.id.txt_bmi_create_time);

        mLlNibp = findViewById(R.id.ll_nibp);
        mTxtSsy = findViewById(R.id.txt_ssy);
        mTxtSzy = findViewById(R.id.txt_szy);
        mTxtNibpCreateTime = findViewById(R.id.txt_nibp_create_time);

        mLlTemp = findViewById(R.id.ll_temp);
        mTxtTemp = findViewById(R.id.txt_temp);
        mTxtTempCreateTime = findViewById(R.id.txt_temp_create_time);

        mLlSpo2 = findViewById(R.id.ll_spo2);
        mTxtSpo2 = findViewById(R.id.txt_spo2);
        mTxtPulse = findViewById(R.id.txt_pulse);
        mTxtSpo2CreateTime = findViewById(R.id.txt_spo2_create_time);

        mLlEcg = findViewById(R.id.ll_ecg);
        mTxtHeartRate = findViewById(R.id.txt_heart_rate);
        mTxtEcgCreateTime = findViewById(R.id.txt_ecg_create_time);

        mLlGlu = findViewById(R.id.ll_glu);
        mTxtGluType = findViewById(R.id.txt_glu_type);
        mTxtGlu = findViewById(R.id.txt_glu);
        mTxtGluCreateTime = findViewById(R.id.txt_glu_create_time);

        mLlUa = findViewById(R.id.ll_ua);
        mTxtUa = findViewById(R.id.txt_ua);
        mTxtUaCreateTime = findViewById(R.id.txt_ua_create_time);

        mLlChol = findViewById(R.id.ll_chol);
        mTxtChol = findViewById(R.id.txt_chol);
        mTxtCholCreateTime = findViewById(R.id.txt_chol_create_time);

        mLlSleep = findViewById(R.id.ll_sleep);
        mTxtSleepSpo2 = findViewById(R.id.txt_sleep_spo2);
        mTxtSleepPulse = findViewById(R.id.txt_sleep_pulse);
        mTxtSleepCreateTime = findViewById(R.id.txt_sleep_create_time);

        mLlFht = findViewById(R.id.ll_fht);
        mTxtFhrMonitorDuration = findViewById(R.id.txt_fhr_monitor_duration);
        mTxtFetalMovement = findViewById(R.id.txt_fetal_movement);
        mTxtFhrCreateTime = findViewById(R.id.txt_fhr_create_time);

        mLlBabySpo2 = findViewById(R.id.ll_baby_spo2);
        mTxtBabySpo2MonitorDuration = findViewById(R.id.txt_baby_spo2_monitor_duration);
        mTxtBabySpo2CreateTime = findViewById(R.id.txt_baby_spo2_create_time);

        // Each tile listener starts one activity class. No extras are put in the intent, so
        // nothing about the resident is carried by it.
        mLlNibp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, MeasureNibpActivity.class));
            }
        });

        mLlTemp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, MeasureTempActivity.class));
            }
        });
        mLlGlu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, MeasureGluActivity.class));
            }
        });
        mLlSpo2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, MeasureSpo2Activity.class));
            }
        });
        mLlUa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, MeasureUaActivity.class));
            }
        });
        mLlChol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, MeasureCholActivity.class));
            }
        });
        mLlBmi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, MeasureBmiActivity.class));
            }
        });

        mLlFht.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, MeasureFhtActivity.class));
            }
        });

        mLlSleep.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, MeasureSleepActivity.class));
            }
        });

        mLlEcg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, MeasureECGActivity.class));
            }
        });

        // The baby tile opens BabyHealthActivity rather than an activity under a Measure* name.
        mLlBabySpo2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, BabyHealthActivity.class));
            }
        });

        // The first load runs only after every text field has been looked up; calling it earlier
        // would dereference null fields.
        getHistoryData();
    }

    /**
     * Reloads only when the current resident id differs from the old one. When the ids match, the
     * tiles keep what the last load displayed. The equals call needs the current resident id to be
     * non-null.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)) {
            getHistoryData();
        }
    }

    /**
     * Posts all reads and view updates to the UI thread through runOnUiThread, which runs them at
     * once when the caller is already on that thread. Each block follows the same order: read the
     * key, reset the fields to "--" or an empty time, then overwrite them from matching data. A
     * missing key therefore leaves placeholders instead of the previous resident's values.
     */
    public void getHistoryData() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keys follow the pattern residentId + "-NIBP_List_ResidentHealthExamData", with
                // the middle part changing per measurement kind. The stored object is cast to a
                // list without a type check.
                Object object = SharedPreferenceUtil.getObject(mActivity, GlobalObjects.mMeasureResidentInfo.residentId + "-NIBP_List_ResidentHealthExamData");
                mTxtNibpCreateTime.setText("");
                mTxtSsy.setText("--");
                mTxtSzy.setText("--");
                if (null != object) {
                    List<ResidentHealthExamData> residentHealthExamData = (List<ResidentHealthExamData>) object;
                    // Every row whose residentId matches overwrites the time, and rows with a
                    // matching item code overwrite the value, so the last matching row wins. For
                    // example, rows SYS 120 then DIAS 80 at the same time display 120 over 80 with
                    // that time.
                    for (int i = 0; i < residentHealthExamData.size(); i++) {
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamData.get(i).residentId)) {
                            // StrToStr is given the input pattern "yyyy-MM-dd HH:mm:ss" and the
                            // output pattern "yyyy-MM-dd HH:mm", so the seconds are dropped from
                            // the displayed time. The time is taken even from rows whose item code
                            // is not shown.
                            mTxtNibpCreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", residentHealthExamData.get(i).createTime));
                            if ("BLOODPRES_SYS".equals(residentHealthExamData.get(i).itemCode)) {
                                mTxtSsy.setText(residentHealthExamData.get(i).value);
                            }
                            if ("BLOODPRES_DIAS".equals(residentHealthExamData.get(i).itemCode)) {
                                mTxtSzy.setText(residentHealthExamData.get(i).value);
                            }
                        }
                    }
                }
                object = SharedPreferenceUtil.getObject(mActivity, GlobalObjects.mMeasureResidentInfo.residentId + "-TEMP_List_ResidentHealthExamData");
                mTxtTempCreateTime.setText("");
                mTxtTemp.setText("--");
                if (null != object) {
                    List<ResidentHealthExamData> residentHealthExamData = (List<ResidentHealthExamData>) object;
                    for (int i = 0; i < residentHealthExamData.size(); i++) {
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamData.get(i).residentId)) {
                            // Logs the raw createTime of each matching temperature row before it
                            // is reformatted.
                            BleLog.e(TAG, "getHistoryData:  residentHealthExamData.get(i).createTime-->" + residentHealthExamData.get(i).createTime);
                            mTxtTempCreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", residentHealthExamData.get(i).createTime));
                            if ("TEMP".equals(residentHealthExamData.get(i).itemCode)) {
                                mTxtTemp.setText(residentHealthExamData.get(i).value);
                            }
                        }
                    }
                }

                object = SharedPreferenceUtil.getObject(mActivity, GlobalObjects.mMeasureResidentInfo.residentId + "-SPO2_List_ResidentHealthExamData");
                mTxtSpo2CreateTime.setText("");
                mTxtSpo2.setText("--");
                mTxtPulse.setText("--");
                if (null != object) {
                    List<ResidentHealthExamData> residentHealthExamData = (List<ResidentHealthExamData>) object;
                    // One SPO2 list carries two item codes: SPO2 goes to the oxygen field and
                    // PULSE_RATE goes to the pulse field.
                    for (int i = 0; i < residentHealthExamData.size(); i++) {
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamData.get(i).residentId)) {
                            mTxtSpo2CreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", residentHealthExamData.get(i).createTime));
                            if ("SPO2".equals(residentHealthExamData.get(i).itemCode)) {
                                mTxtSpo2.setText(residentHealthExamData.get(i).value);
                            }
                            if ("PULSE_RATE".equals(residentHealthExamData.get(i).itemCode)) {
                                mTxtPulse.setText(residentHealthExamData.get(i).value);
                            }
                        }
                    }
                }

                object = SharedPreferenceUtil.getObject(mActivity, GlobalObjects.mMeasureResidentInfo.residentId + "-GLU_List_ResidentHealthExamData");
                mTxtGluCreateTime.setText("");
                mTxtGluType.setText("");
                mTxtGlu.setText("--");
                if (null != object) {
                    List<ResidentHealthExamData> residentHealthExamData = (List<ResidentHealthExamData>) object;
                    // The glucose type label and value are set together for either code. If both
                    // fasting and post-meal rows are present, the later row decides both the label
                    // and the number.
                    for (int i = 0; i < residentHealthExamData.size(); i++) {
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamData.get(i).residentId)) {
                            mTxtGluCreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", residentHealthExamData.get(i).createTime));
                            // 空腹血糖
                            if ("FPG_GLU_MMOLL".equals(residentHealthExamData.get(i).itemCode)) {
                                mTxtGluType.setText(getResources().getString(R.string.fasting_blood_glucose));
                                mTxtGlu.setText(residentHealthExamData.get(i).value);
                            }
                            //餐后
                            if ("P2HPG_GLU_MMOLL".equals(residentHealthExamData.get(i).itemCode)) {
                                mTxtGluType.setText(getResources().getString(R.string.hour_post_meal_blood_glucose));
                                mTxtGlu.setText(residentHealthExamData.get(i).value);
                            }
                        }
                    }
                }
                object = SharedPreferenceUtil.getObject(mActivity, GlobalObjects.mMeasureResidentInfo.residentId + "-UA_List_ResidentHealthExamData");
                mTxtUaCreateTime.setText("");
                mTxtUa.setText("--");
                if (null != object) {
                    List<ResidentHealthExamData> residentHealthExamData = (List<ResidentHealthExamData>) object;
                    // Only rows coded UA_MMOLL set the value; any other code in this list only
                    // updates the time.
                    for (int i = 0; i < residentHealthExamData.size(); i++) {
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamData.get(i).residentId)) {
                            mTxtUaCreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", residentHealthExamData.get(i).createTime));
                            if ("UA_MMOLL".equals(residentHealthExamData.get(i).itemCode)) {
                                mTxtUa.setText(residentHealthExamData.get(i).value);
                            }
                        }
                    }
                }
                object = SharedPreferenceUtil.getObject(mActivity, GlobalObjects.mMeasureResidentInfo.residentId + "-CHOL_List_ResidentHealthExamData");
                mTxtCholCreateTime.setText("");
                mTxtChol.setText("--");
                if (null != object) {
                    List<ResidentHealthExamData> residentHealthExamData = (List<ResidentHealthExamData>) object;
                    // Only rows coded TC fill the cholesterol field.
                    for (int i = 0; i < residentHealthExamData.size(); i++) {
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamData.get(i).residentId)) {
                            mTxtCholCreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", residentHealthExamData.get(i).createTime));
                            if ("TC".equals(residentHealthExamData.get(i).itemCode)) {
                                mTxtChol.setText(residentHealthExamData.get(i).value);
                            }
                        }
                    }
                }
                object = SharedPreferenceUtil.getObject(mActivity, GlobalObjects.mMeasureResidentInfo.residentId + "-BMI_List_ResidentHealthExamData");
                mTxtBmiCreateTime.setText("");
                mTxtBmi.setText("--");
                if (null != object) {
                    List<ResidentHealthExamData> residentHealthExamData = (List<ResidentHealthExamData>) object;
                    // Only rows coded BMI fill the BMI field.
                    for (int i = 0; i < residentHealthExamData.size(); i++) {
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamData.get(i).residentId)) {
                            mTxtBmiCreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", residentHealthExamData.get(i).createTime));
                            if ("BMI".equals(residentHealthExamData.get(i).itemCode)) {
                                mTxtBmi.setText(residentHealthExamData.get(i).value);
                            }
                        }
                    }
                }
                object = SharedPreferenceUtil.getObject(mActivity, GlobalObjects.mMeasureResidentInfo.residentId + "-ECG_List_ResidentHealthExamData");
                mTxtEcgCreateTime.setText("");
                mTxtHeartRate.setText("--");
                if (null != object) {
                    List<ResidentHealthExamData> residentHealthExamData = (List<ResidentHealthExamData>) object;
                    // Only rows coded HEART_RATE fill the ECG tile.
                    for (int i = 0; i < residentHealthExamData.size(); i++) {
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamData.get(i).residentId)) {
                            mTxtEcgCreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", residentHealthExamData.get(i).createTime));
                            if ("HEART_RATE".equals(residentHealthExamData.get(i).itemCode)) {
                                mTxtHeartRate.setText(residentHealthExamData.get(i).value);
                            }
                        }
                    }
                }
                // The sleep key holds a single SleepMonitoringReportBean, cast directly. Its
                // residentId is not compared; the key alone ties it to the resident. The time
                // shown is the report's startTime.
                object = SharedPreferenceUtil.getObject(mActivity, GlobalObjects.mMeasureResidentInfo.residentId + "-SLEEP_List_ResidentHealthExamData");
                mTxtSleepSpo2.setText("--");
                mTxtSleepPulse.setText("--");
                mTxtSleepCreateTime.setText("");
                if (null != object) {
                    SleepMonitoringReportBean sleepResponse = (SleepMonitoringReportBean) object;
                    mTxtSleepSpo2.setText(sleepResponse.spoAvg);
                    mTxtSleepPulse.setText(sleepResponse.pulseAvg);
                    mTxtSleepCreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", sleepResponse.startTime));
                }

                // The FHR list comes from the getFhrDataList instance method, with no resident id
                // passed in this code.
                SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(mActivity);
                mFhrMonitoringReportBeans = sharedPreferenceUtil.getFhrDataList();

                mTxtFhrMonitorDuration.setText("--");
                mTxtFetalMovement.setText("--");
                mTxtFhrCreateTime.setText("");
                // Only element 0 is read, so a non-null list must hold at least one report. Its
                // createTime is shown as stored, without the reformatting used by the other tiles.
                if (mFhrMonitoringReportBeans != null) {
                    mTxtFhrMonitorDuration.setText(mFhrMonitoringReportBeans.get(0).duration);
                    mTxtFetalMovement.setText(mFhrMonitoringReportBeans.get(0).totalFetalMovement);
                    mTxtFhrCreateTime.setText(mFhrMonitoringReportBeans.get(0).createTime);

                }
                //宝宝血氧
                Object object_baby_spo2 = SharedPreferenceUtil.getObject(mActivity, GlobalObjects.mMeasureResidentInfo.residentId + "-BABY_SPO2_List_ResidentHealthExamData");
                // The baby SpO2 key holds a single BabySpo2Bean, not a list.
                mTxtBabySpo2CreateTime.setText("");
                mTxtBabySpo2MonitorDuration.setText("--");
                BleLog.e(TAG, "object_baby_spo2" + object_baby_spo2);
                if (null != object_baby_spo2) {
                    BabySpo2Bean babySpo2Bean = (BabySpo2Bean) object_baby_spo2;
                    mTxtBabySpo2CreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", babySpo2Bean.createTime));
                    // examDuration must be integer text; Integer.valueOf throws
                    // NumberFormatException otherwise, here and on the next line.
                    BleLog.e(TAG,"宝宝血氧测试时间"+Integer.valueOf(babySpo2Bean.examDuration));
                    // The duration in seconds is passed through getHourMinS, so a value of 90 is
                    // displayed as 00:01:30.
                    mTxtBabySpo2MonitorDuration.setText(getHourMinS(Integer.valueOf(babySpo2Bean.examDuration)));
                }
            }
        });
    }

    /**
     * Converts a count of seconds to an HH:MM:SS string. Example: 3725 gives minute 62, second 5
     * and hour 1; minute is then reduced to 2, giving "01:02:05". Hours are not capped: 360000
     * gives "100:00:00". Any negative input makes every field fail the positive checks, so the
     * result is "00:00:00".
     */
    public String getHourMinS(int time) {
        String hourStr;
        int minute = time / 60;    //取整
        int second = time % 60;   //取余
        int hour = minute / 60;
        // Minutes are reduced modulo 60 only when there is at least one hour. With hour 0, minute
        // is already below 60.
        if (hour > 0) {
            minute = minute % 60;
        }
        String minuteStr = "00";
        // Values from 1 to 9 get a leading zero, values of 10 or more are used as they are, and
        // zero keeps the "00" default.
        if (minute > 0 && minute < 10) {
            minuteStr = "0" + minute;
        } else if (minute >= 10) {
            minuteStr = minute + "";
        }
        String secondStr = "00";
        // Seconds follow the same padding rule as minutes, for example 5 becomes "05".
        if (second > 0 && second < 10) {
            secondStr = "0" + second;
        } else if (second >= 10) {
            secondStr = second + "";
        }
        // Hours are padded the same way, except the "00" default sits in the else branch.
        if (hour > 0 && hour < 10) {
            hourStr = "0" + hour;
        } else if (hour >= 10) {
            hourStr = hour + "";
        } else {
            hourStr = "00";
        }
        return hourStr + ":" + minuteStr + ":" + secondStr;
    }

}
