/*
 * Shows the latest cached reading of seven health measurements for the resident selected for
 * measuring, and opens the matching measurement screen when a tile is tapped. Readings come from
 * lists stored through SharedPreferenceUtil, one key per measurement. getHistoryData filters each
 * list by GlobalObjects.mMeasureResidentInfo.residentId and writes values and times into the
 * tiles. Data is loaded once in the constructor, and again whenever the page is attached to a
 * window while the selected resident's id differs from GlobalObjects.mOldMeasureResidentInfo's.
 * The page must be built with a MainActivity context, which it keeps for inflating, starting
 * activities and reading preferences.
 */
package com.example.medibasehealth.Measure;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.medibasehealth.BasePage;
import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.MainActivity;
import com.example.medibasehealth.Measure.BMI.MeasureBmiActivity;
import com.example.medibasehealth.Measure.CHOL.MeasureCholActivity;
import com.example.medibasehealth.Measure.GLU.MeasureGluActivity;
import com.example.medibasehealth.Measure.NIBP.MeasureNibpActivity;
import com.example.medibasehealth.Measure.SPO2.MeasureSpo2Activity;
import com.example.medibasehealth.Measure.TEMP.MeasureTempActivity;
import com.example.medibasehealth.Measure.UA.MeasureUaActivity;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.ResidentHealthExamData;
import com.example.medibasehealth.utils.DateTimeUtil;
import com.example.medibasehealth.utils.SharedPreferenceUtil;

import java.util.List;

//测量
public class MeasurePage extends BasePage {
    private static final String TAG = "MeasurePage";

    /**
     * Cast from the constructor's context; a context that is not a MainActivity throws
     * ClassCastException in initView.
     */
    MainActivity mActivity;

    private TextView mTxtSsy,mTxtSzy;

    private LinearLayout mLlNibp,mLlTemp,mLlGlu,mLlSpo2,mLlUa,mLlChol,mLlBmi;
    private TextView mTxtTemp;
    private TextView mTxtPulse,mTxtSpo2;
    private TextView mTxtGluType,mTxtGlu;
    private TextView mTxtUa;
    private TextView mTxtChol;
    private TextView mTxtBmi;

    /**
     * One time label per tile, cleared to empty when there is no matching reading.
     */
    private TextView mTxtNibpCreateTime,mTxtTempCreateTime,mTxtSpo2CreateTime,mTxtGluCreateTime,mTxtUaCreateTime,mTxtCholCreateTime,mTxtBmiCreateTime;


    public MeasurePage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mActivity = (MainActivity) context;
        // Inflates straight into this view with attach set to true, so the findViewById calls
        // below search the page's own children; this must run before getHistoryData, which writes
        // into these views.
        mActivity.getLayoutInflater().inflate(R.layout.measure_page,this,true);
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
        mLlBmi = findViewById(R.id.ll_bmi);
        mTxtBmi = findViewById(R.id.txt_bmi);
        mTxtBmiCreateTime = findViewById(R.id.txt_bmi_create_time);

        // Each tile only launches its measurement activity, with no extras on the intent.
        mLlNibp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, MeasureNibpActivity.class));
            }
        });
        mLlTemp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, MeasureTempActivity.class));
            }
        });
        mLlGlu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, MeasureGluActivity.class));
            }
        });
        mLlSpo2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, MeasureSpo2Activity.class));
            }
        });
        mLlUa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, MeasureUaActivity.class));
            }
        });
        mLlChol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, MeasureCholActivity.class));
            }
        });
        mLlBmi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, MeasureBmiActivity.class));
            }
        });

        // The first load happens during construction, before the page is attached to any window.
        getHistoryData();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Compares ids only and never updates mOldMeasureResidentInfo here, so the reload runs on
        // every attach while the ids differ. Both globals and the selected residentId must be
        // non-null, or this line throws.
        if(!GlobalObjects.mMeasureResidentInfo.residentId.equals(GlobalObjects.mOldMeasureResidentInfo.residentId)){
            //切换了成员
            getHistoryData();
        }
    }

    /**
     * Rebuilds all seven tiles from the cache. Each block first resets its views, so switching to
     * a member with no readings shows -- rather than the previous member's values. It then walks
     * the whole list, skipping other residents; the last matching entry in list order decides what
     * is shown.
     */
    public void getHistoryData(){
        //血压
        Object NIBPListObj = SharedPreferenceUtil.getObject(mActivity, "NIBP_List_ResidentHealthExamData");
        // Cleared before the lookup so a missing list or a missing resident leaves placeholders,
        // never stale text.
        mTxtNibpCreateTime.setText("");
        mTxtSsy.setText("--");
        mTxtSzy.setText("--");
        if (NIBPListObj != null) {
            // Unchecked cast: the stored object is taken to be a list of ResidentHealthExamData,
            // and a different type fails when its elements are read.
            List<ResidentHealthExamData> residentHealthExamDataList = (List<ResidentHealthExamData>) NIBPListObj;
            // Example: entries [A BLOODPRES_SYS 120, A BLOODPRES_DIAS 80, B BLOODPRES_SYS 130, A
            // BLOODPRES_SYS 125] with A selected end with 125 and 80 shown and the fourth entry's
            // time.
            for (int i = 0; i < residentHealthExamDataList.size(); i++) {
                // The selected id is the receiver of equals, so entries with a null residentId
                // simply do not match.
                if(GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamDataList.get(i).residentId)){
                    // Reformats createTime from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd HH:mm, dropping
                    // the seconds. It is set for every matching entry, including ones whose
                    // itemCode fills neither value view.
                    mTxtNibpCreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm",residentHealthExamDataList.get(i).createTime));
                    if ("BLOODPRES_SYS".equals(residentHealthExamDataList.get(i).itemCode)) {
                        mTxtSsy.setText(residentHealthExamDataList.get(i).value);
                    }
                    if ("BLOODPRES_DIAS".equals(residentHealthExamDataList.get(i).itemCode)) {
                        mTxtSzy.setText(residentHealthExamDataList.get(i).value);
                    }
                }
            }
        }
        //体温
        Object TEMPListObj = SharedPreferenceUtil.getObject(mActivity, "TEMP_List_ResidentHealthExamData");
        mTxtTempCreateTime.setText("");
        mTxtTemp.setText("--");
        if (TEMPListObj != null) {
            List<ResidentHealthExamData> residentHealthExamDataList = (List<ResidentHealthExamData>) TEMPListObj;
            for (int i = 0; i < residentHealthExamDataList.size(); i++) {
                if(GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamDataList.get(i).residentId)){
                    // Same pattern as blood pressure, with a single TEMP code; a later matching
                    // entry with another code would still move the time label away from the shown
                    // value's time.
                    mTxtTempCreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm",residentHealthExamDataList.get(i).createTime));
                    if ("TEMP".equals(residentHealthExamDataList.get(i).itemCode)) {
                        mTxtTemp.setText(residentHealthExamDataList.get(i).value);
                    }
                }
            }
        }
        //血氧
        Object SPO2ListObj = SharedPreferenceUtil.getObject(mActivity, "SPO2_List_ResidentHealthExamData");
        mTxtSpo2CreateTime.setText("");
        mTxtSpo2.setText("--");
        mTxtPulse.setText("--");
        if (SPO2ListObj != null) {
            List<ResidentHealthExamData> residentHealthExamDataList = (List<ResidentHealthExamData>) SPO2ListObj;
            for (int i = 0; i < residentHealthExamDataList.size(); i++) {
                if(GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamDataList.get(i).residentId)){
                    mTxtSpo2CreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm",residentHealthExamDataList.get(i).createTime));
                    // SPO2 and PULSE_RATE entries fill two views from the same list, and each
                    // keeps the value of its own last match.
                    if ("SPO2".equals(residentHealthExamDataList.get(i).itemCode)) {
                        mTxtSpo2.setText(residentHealthExamDataList.get(i).value);
                    }
                    if ("PULSE_RATE".equals(residentHealthExamDataList.get(i).itemCode)) {
                        mTxtPulse.setText(residentHealthExamDataList.get(i).value);
                    }
                }
            }
        }
        //血糖
        Object GLUListObj = SharedPreferenceUtil.getObject(mActivity, "GLU_List_ResidentHealthExamData");
        mTxtGluCreateTime.setText("");
        // The type label starts empty rather than --, so it stays blank until a matching glucose
        // entry is found.
        mTxtGluType.setText("");
        mTxtGlu.setText("--");
        if (GLUListObj != null) {
            List<ResidentHealthExamData> residentHealthExamDataList = (List<ResidentHealthExamData>) GLUListObj;
            for (int i = 0; i < residentHealthExamDataList.size(); i++) {
                if(GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamDataList.get(i).residentId)){
                    mTxtGluCreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm",residentHealthExamDataList.get(i).createTime));
                    // Fasting and two-hour readings share one value view. Whichever code appears
                    // last among matching entries decides both label and number: fasting 5.6
                    // followed by two-hour 7.8 shows the two-hour label with 7.8.
                    if ("FPG_GLU_MMOLL".equals(residentHealthExamDataList.get(i).itemCode)) {
                        //空腹血糖
                        mTxtGluType.setText(getResources().getString(R.string.fasting_blood_glucose));
                        mTxtGlu.setText(residentHealthExamDataList.get(i).value);
                    }
                    if ("P2HPG_GLU_MMOLL".equals(residentHealthExamDataList.get(i).itemCode)) {
                        //餐后两小时血糖
                        mTxtGluType.setText(getResources().getString(R.string.hour_post_meal_blood_glucose));
                        mTxtGlu.setText(residentHealthExamDataList.get(i).value);
                    }
                }
            }
        }
        //尿酸
        Object UAListObj = SharedPreferenceUtil.getObject(mActivity, "UA_List_ResidentHealthExamData");
        mTxtUaCreateTime.setText("");
        mTxtUa.setText("--");
        if (UAListObj != null) {
            List<ResidentHealthExamData> residentHealthExamDataList = (List<ResidentHealthExamData>) UAListObj;
            for (int i = 0; i < residentHealthExamDataList.size(); i++) {
                if(GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamDataList.get(i).residentId)){
                    mTxtUaCreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm",residentHealthExamDataList.get(i).createTime));
                    // Only UA_MMOLL entries set the value, though every matching entry still
                    // updates the time.
                    if ("UA_MMOLL".equals(residentHealthExamDataList.get(i).itemCode)) {
                        mTxtUa.setText(residentHealthExamDataList.get(i).value);
                    }
                }
            }
        }
        //胆固醇
        Object CHOLListObj = SharedPreferenceUtil.getObject(mActivity, "CHOL_List_ResidentHealthExamData");
        mTxtCholCreateTime.setText("");
        mTxtChol.setText("--");
        if (CHOLListObj != null) {
            List<ResidentHealthExamData> residentHealthExamDataList = (List<ResidentHealthExamData>) CHOLListObj;
            for (int i = 0; i < residentHealthExamDataList.size(); i++) {
                if(GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamDataList.get(i).residentId)){
                    mTxtCholCreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm",residentHealthExamDataList.get(i).createTime));
                    // Only TC entries set the value; other codes in this list move only the time
                    // label.
                    if ("TC".equals(residentHealthExamDataList.get(i).itemCode)) {
                        mTxtChol.setText(residentHealthExamDataList.get(i).value);
                    }
                }
            }
        }
        //BMI
        Object BMIListObj = SharedPreferenceUtil.getObject(mActivity, "BMI_List_ResidentHealthExamData");
        mTxtBmiCreateTime.setText("");
        mTxtBmi.setText("--");
        if (BMIListObj != null) {
            List<ResidentHealthExamData> residentHealthExamDataList = (List<ResidentHealthExamData>) BMIListObj;
            for (int i = 0; i < residentHealthExamDataList.size(); i++) {
                if(GlobalObjects.mMeasureResidentInfo.residentId.equals(residentHealthExamDataList.get(i).residentId)){
                    mTxtBmiCreateTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm",residentHealthExamDataList.get(i).createTime));
                    if ("BMI".equals(residentHealthExamDataList.get(i).itemCode)) {
                        // Values are shown as the stored strings, with no unit, formatting or
                        // range check applied here.
                        mTxtBmi.setText(residentHealthExamDataList.get(i).value);
                    }
                }
            }
        }
    }
}
