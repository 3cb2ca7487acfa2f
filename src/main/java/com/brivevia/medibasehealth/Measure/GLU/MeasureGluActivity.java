/*
 * Runs a blood glucose measurement screen. A reading comes from one of two sources: manual entry,
 * which checkOutData validates, or one of two Bluetooth meters, which a BLE scan finds by device
 * name. Each reading is classified by DataResultUtil.getGLU against the selected resident type and
 * the fasting or post-meal item, marked on the matching range indicator, and uploaded as a single
 * exam record. Listeners write the item, resident type and reading gate into fields, and the save
 * path and device callbacks read those fields when a value arrives. After a successful upload the
 * record is cached per resident, the server's conclusion is shown, and getData re-queries history
 * to refill the list and the line chart.
 */
package com.brivevia.medibasehealth.Measure.GLU;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.devices.HFBluetoothConstants;
import com.github.mikephil.charting.charts.LineChart;
import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.xty.BeneCheck_Device_4;
import com.brivevia.devices.xty.GUC_1_Devices_4;
import com.brivevia.medibasehealth.BaseActivity;
import com.brivevia.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.SketchMapGLUDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.IncomeBean;
import com.brivevia.medibasehealth.bean.ResidentDoubleBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.bean.SearchResidentExamDataBean;
import com.brivevia.medibasehealth.utils.BlueToothToastUtils;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DataResultUtil;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.MPAndroidUtil;
import com.brivevia.medibasehealth.utils.SharedPreferenceUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.CustomImageView;
import com.brivevia.medibasehealth.view.MyListView;
import com.brivevia.medibasehealth.view.MyScrollView;
import com.leaf.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Views, listeners and both device objects are all created in findViews, so the other methods
 * assume it has already run and that GlobalObjects.mMeasureResidentInfo and
 * FactoryUtil.mMainActivity are set.
 */
public class MeasureGluActivity extends BaseActivity {

    private static final String TAG = "MeasureGluActivity";
    ConstraintLayout ClHead;
    CustomImageView CivView;
    CustomImageView CivViewT;
    private RelativeLayout mRlBack;
    private LinearLayout mLlSelectMeasureResident;
    private ImageView mIvResident;
    private TextView mTxtResidentName;
    private LinearLayout mLlBluetoothStatus;
    private ImageView mIvBluetoothStatus;
    private TextView mTxtBluetoothStatus;
    private MyScrollView mScrollView;
    private CheckBox mCbMeasureWay;
    private RadioGroup mRgOwnershipGroup;
    private RadioButton mRbNormal1;
    private RadioButton mRbPregnantWoman2;
    private RadioButton mRbDiabetes3;
    private RadioButton mRbGestationalDiabetes4;
    private CheckBox mCbLimosis;
    private CheckBox mCbHpg;
    private LinearLayout mLlValueBluetooth;
    private TextView mTxtGlu;
    private LinearLayout mLlNormalDiabetes;
    private ImageView mIvFPGGLUNormalDiabetesLow;
    private ImageView mIvFPGGLUNormalDiabetesNormal;
    private ImageView mIvFPGGLUNormalDiabetesHigh;
    private ImageView mIvP2HPGGLUNormalDiabetesLow;
    private ImageView mIvP2HPGGLUNormalDiabetesNormal;
    private ImageView mIvP2HPGGLUNormalDiabetesHigh;
    private LinearLayout mLlPregnantPregnancy;
    private ImageView mIvFPGGLUPregnantPregnancyLow;
    private ImageView mIvFPGGLUPregnantPregnancyNormal;
    private ImageView mIvFPGGLUPregnantPregnancyHigh;
    private ImageView mIvP2HPGGLUPregnantPregnancyLow;
    private ImageView mIvP2HPGGLUPregnantPregnancyNormal;
    private ImageView mIvP2HPGGLUPregnantPregnancyHigh;
    private LinearLayout mLlValueInput;
    private EditText mEdGlu;
    private TextView mTxtResult;
    private Button mBtnSaveData;
    private TextView mTxtSuggest;
    private TextView mTxtHistoryResult;
    private RadioGroup mRgType;
    private LineChart mLinechart;
    private RadioButton mRb1;
    private RadioButton mRb2;
    private MyListView mListview;

    /**
     * Opened in findViews with mode 0, which is Context.MODE_PRIVATE; setCb reads and writes the
     * measure-mode flag through it and the editor below.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private Button mBtnSketchMap;
    /**
     * Created lazily on the first successful history query and then reused; getData clears it
     * before each new request so rows of a previous resident do not linger.
     */
    MeasureGluAdapter mMeasureGluAdapter;
    List<ResidentHealthExamData> mResidentHealthExamDatas = new ArrayList<>();
    String glu = "";
    /**
     * Item code attached to the next reading. It starts as the fasting code, matching the fasting
     * checkbox that findViews checks, and the two checkbox listeners always change it together
     * with itemName.
     */
    String itemCode = "FPG_GLU_MMOLL";
    String itemName = "空腹血糖值 - mmol/L";
    /**
     * Picks the range table used by DataResultUtil.getGLU and the indicator group that
     * showTriangles fills; only the rg_ownership_group listener changes it.
     */
    String resident_Type = DataResultUtil.NORMAL_TYPE;
    /**
     * Meter objects built near the end of findViews; setCb releases them when switching to manual
     * entry, and onDestroy releases them and sets the fields to null.
     */
    GUC_1_Devices_4 mGUC_1_devices_4;
    BeneCheck_Device_4 mBeneCheck_devices_4;
    /**
     * BLE scanner created lazily by UniversalBluetoothUtil; setCb(true) and onDestroy stop it and
     * drop it to null, so the next Bluetooth mode builds a fresh one.
     */
    UniversalBluetoothUtil4 mBluetoothUtil4;

    /**
     * Single dialog reused by checkOutData for every validation prompt, with its text replaced
     * before each show.
     */
    ShowDialog mShowDialog;

    @Override
    protected int returnLayoutID() {
        return R.layout.activity_measure_glu;
    }

    @Override
    protected boolean isCheck() {
        return true;
    }


    @Override
    protected void removeHelper() {

    }


    @Override
    protected void findViews() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mLlSelectMeasureResident = (LinearLayout) findViewById(R.id.ll_select_measure_resident);
        mIvResident = (ImageView) findViewById(R.id.iv_resident);
        mTxtResidentName = (TextView) findViewById(R.id.txt_resident_name);
        mScrollView = (MyScrollView) findViewById(R.id.scrollView);
        mLlBluetoothStatus = (LinearLayout) findViewById(R.id.ll_bluetooth_status);
        mIvBluetoothStatus = (ImageView) findViewById(R.id.iv_bluetooth_status);
        mTxtBluetoothStatus = (TextView) findViewById(R.id.txt_bluetooth_status);
        mCbMeasureWay = (CheckBox) findViewById(R.id.cb_measure_way);
        mRgOwnershipGroup = (RadioGroup) findViewById(R.id.rg_ownership_group);
        mRbNormal1 = (RadioButton) findViewById(R.id.rb_normal_1);
        mRbPregnantWoman2 = (RadioButton) findViewById(R.id.rb_pregnant_woman_2);
        mRbDiabetes3 = (RadioButton) findViewById(R.id.rb_diabetes_3);
        mRbGestationalDiabetes4 = (RadioButton) findViewById(R.id.rb_gestational_diabetes_4);
        mCbLimosis = (CheckBox) findViewById(R.id.cb_limosis);
        mCbHpg = (CheckBox) findViewById(R.id.cb_hpg);
        mBtnSketchMap = (Button) findViewById(R.id.btn_sketch_map);
        mLlValueBluetooth = (LinearLayout) findViewById(R.id.ll_value_bluetooth);
        mTxtGlu = (TextView) findViewById(R.id.txt_glu);
        mLlValueInput = (LinearLayout) findViewById(R.id.ll_value_input);
        mEdGlu = (EditText) findViewById(R.id.ed_glu);
        mTxtResult = (TextView) findViewById(R.id.txt_result);
        mBtnSaveData = (Button) findViewById(R.id.btn_save_data);
        mLlNormalDiabetes = (LinearLayout) findViewById(R.id.ll_normal_diabetes);
        mIvFPGGLUNormalDiabetesLow = (ImageView) findViewById(R.id.iv_FPG_GLU_normal_diabetes_low);
        mIvFPGGLUNormalDiabetesNormal = (ImageView) findViewById(R.id.iv_FPG_GLU_normal_diabetes_normal);
        mIvFPGGLUNormalDiabetesHigh = (ImageView) findViewById(R.id.iv_FPG_GLU_normal_diabetes_high);
        mIvP2HPGGLUNormalDiabetesLow = (ImageView) findViewById(R.id.iv_P2HPG_GLU_normal_diabetes_low);
        mIvP2HPGGLUNormalDiabetesNormal = (ImageView) findViewById(R.id.iv_P2HPG_GLU_normal_diabetes_normal);
        mIvP2HPGGLUNormalDiabetesHigh = (ImageView) findViewById(R.id.iv_P2HPG_GLU_normal_diabetes_high);
        mLlPregnantPregnancy = (LinearLayout) findViewById(R.id.ll_pregnant_Pregnancy);
        mIvFPGGLUPregnantPregnancyLow = (ImageView) findViewById(R.id.iv_FPG_GLU_pregnant_Pregnancy_low);
        mIvFPGGLUPregnantPregnancyNormal = (ImageView) findViewById(R.id.iv_FPG_GLU_pregnant_Pregnancy_normal);
        mIvFPGGLUPregnantPregnancyHigh = (ImageView) findViewById(R.id.iv_FPG_GLU_pregnant_Pregnancy_high);
        mIvP2HPGGLUPregnantPregnancyLow = (ImageView) findViewById(R.id.iv_P2HPG_GLU_pregnant_Pregnancy_low);
        mIvP2HPGGLUPregnantPregnancyNormal = (ImageView) findViewById(R.id.iv_P2HPG_GLU_pregnant_Pregnancy_normal);
        mIvP2HPGGLUPregnantPregnancyHigh = (ImageView) findViewById(R.id.iv_P2HPG_GLU_pregnant_Pregnancy_high);
        mTxtSuggest = (TextView) findViewById(R.id.txt_suggest);
        mTxtHistoryResult = (TextView) findViewById(R.id.txt_history_result);
        mListview = (MyListView) findViewById(R.id.listview);
        mRgType = (RadioGroup) findViewById(R.id.rg_type);
        mRb1 = (RadioButton) findViewById(R.id.rb1);
        mRb2 = (RadioButton) findViewById(R.id.rb2);
        mLinechart = (LineChart) findViewById(R.id.linechart);

        ClHead = (ConstraintLayout) findViewById(R.id.cl_head);
        // Applies the status bar gradient against the header layout, so the header must be looked
        // up first.
        StatusBarUtil.setGradientColor(this, ClHead);
        CivView = (CustomImageView) findViewById(R.id.civ_view);
        CivViewT = (CustomImageView) findViewById(R.id.civ_viewt);
        mShowDialog = new ShowDialog(this);
        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", 0);
        editor = sharedPreferences.edit();
        // The list and the scroll view hold references to each other so nested scrolling can be
        // coordinated; the touch listener below adds the intercept handling.
        mListview.setScrollview(mScrollView);
        mScrollView.setListView(mListview);
        setHead();
        // initChart returns the configured chart, which is stored back so later calls use the same
        // instance.
        mLinechart = MPAndroidUtil.initChart(MeasureGluActivity.this, mLinechart);


        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no family members there is nothing to pick, so a notice is shown instead of
                // the selection dialog.
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
                    ShowDialog dialog = new ShowDialog(MeasureGluActivity.this);
                    dialog.setText(getResources().getString(R.string.No_family_group));
                    dialog.show();
                    return;
                }
                SelectFamilyGroupDialog dialog = new SelectFamilyGroupDialog(MeasureGluActivity.this);
                dialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                    @Override
                    public void OnSelect(ResidentInfo mMeasureResidentInfo) {
                        // Picking the resident already being measured keeps the current screen and
                        // history unchanged.
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(mMeasureResidentInfo.residentId)) {

                        } else {
                            // The previous resident is kept in mOldMeasureResidentInfo before
                            // being replaced, so other code can still reach it.
                            GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                            GlobalObjects.mMeasureResidentInfo = mMeasureResidentInfo;
                            // The main activity is told about the switch and resyncs its currently
                            // selected page index.
                            FactoryUtil.mMainActivity.setLoginResidentInfo();
                            FactoryUtil.mMainActivity.Syncdata(FactoryUtil.mMainActivity.index);
                            // Order matters: the header shows the new resident, Emptydata wipes
                            // the old reading and suggestion, then getData loads the new
                            // resident's history.
                            setHead();
                            Emptydata();
                            getData();
                        }
                    }
                });
                dialog.show();
            }
        });

        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SketchMapGLUDialog dialog = new SketchMapGLUDialog(MeasureGluActivity.this);
                dialog.show();
            }
        });

        // With no stored flag the default is true, so the first launch opens in manual entry. The
        // checkbox is set before its listener is registered below, so no callback fires and setCb
        // has to be called explicitly.
        mCbMeasureWay.setChecked(sharedPreferences.getBoolean("glu_measure_way", true));
        setCb(mCbMeasureWay.isChecked());
        // These three are checked before their listeners are registered, so itemCode, itemName and
        // resident_Type keep their defaults and no chart is drawn until the getData response
        // arrives.
        mCbLimosis.setChecked(true);
        mRbNormal1.setChecked(true);
        mRb1.setChecked(true);
        // First history query for the current resident; it fills the list and the chart
        // asynchronously.
        getData();

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        mRgOwnershipGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Markers are cleared while resident_Type still holds the old type, so the empty
                // methods hide only the old opposite container; the switch below then sets both
                // containers for the new type.
                emptyNormal();
                emptyPregnantPregnancy();
                // Normal and diabetes share one indicator container, and pregnant and gestational
                // diabetes share the other; exactly one is made visible per case.
                switch (i) {
                    case R.id.rb_normal_1:
                        resident_Type = DataResultUtil.NORMAL_TYPE;
                        mLlNormalDiabetes.setVisibility(View.VISIBLE);
                        mLlPregnantPregnancy.setVisibility(View.GONE);
                        break;
                    case R.id.rb_pregnant_woman_2:
                        resident_Type = DataResultUtil.PREGNANT_WOMAN_TYPE;
                        mLlNormalDiabetes.setVisibility(View.GONE);
                        mLlPregnantPregnancy.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_diabetes_3:
                        resident_Type = DataResultUtil.DIABETES_TYPE;
                        mLlNormalDiabetes.setVisibility(View.VISIBLE);
                        mLlPregnantPregnancy.setVisibility(View.GONE);
                        break;
                    case R.id.rb_gestational_diabetes_4:
                        resident_Type = DataResultUtil.GESTATIONAL_DIABETES_TYPE;
                        mLlNormalDiabetes.setVisibility(View.GONE);
                        mLlPregnantPregnancy.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb1:
                        // Switching tabs redraws from the cached residentDoubleBean without
                        // another request, so it shows whatever the last successful getData
                        // stored.
                        setLineChart(residentDoubleBean.list1, getResources().getString(R.string.fasting_blood_glucose) + getResources().getString(R.string.fasting_blood_glucose_unit), getResources().getColor(R.color.jkjc_dialog_txt_blue));
                        break;
                    case R.id.rb2:
                        setLineChart(residentDoubleBean.list2, getResources().getString(R.string.hour_post_meal_blood_glucose) + getResources().getString(R.string.hour_post_meal_blood_glucose_unit), getResources().getColor(R.color.text_orange));
                        break;
                }
            }
        });
        mCbLimosis.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps exactly one of the two checkboxes checked. Example: the user checks
                // post-meal, so the hpg listener unchecks fasting, and this listener sees false
                // and re-checks hpg. That call is a no-op because hpg is already checked, so no
                // further event fires, and itemCode ends as the post-meal code.
                if (b) {
                    mCbHpg.setChecked(false);
                    itemCode = "FPG_GLU_MMOLL";
                    itemName = "空腹血糖值 - mmol/L";
                } else {
                    mCbHpg.setChecked(true);
                    itemCode = "P2HPG_GLU_MMOLL";
                    itemName = "餐后2小时血糖值 - mmol/L";
                }
            }
        });
        mCbHpg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Mirror of the fasting listener. Unchecking post-meal re-checks fasting, which
                // sets the fasting code, so the pair never rests with both boxes unchecked.
                if (b) {
                    mCbLimosis.setChecked(false);
                    itemCode = "P2HPG_GLU_MMOLL";
                    itemName = "餐后2小时血糖值 - mmol/L";
                } else {
                    mCbLimosis.setChecked(true);
                    itemCode = "FPG_GLU_MMOLL";
                    itemName = "空腹血糖值 - mmol/L";
                }
            }
        });
        mCbMeasureWay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Every toggle resets the reading, restarts or stops Bluetooth, and persists the
                // chosen mode through setCb.
                setCb(b);
            }
        });
        mBtnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual save path: classification, markers and upload run only when the entered
                // text is a number greater than zero.
                if (checkOutData()) {
                    // The raw edit text is passed unchanged to getGLU; checkOutData has already
                    // confirmed it parses as a float.
                    DataResultUtil.ResultBean resultBean = DataResultUtil.getGLU(resident_Type, itemCode, mEdGlu.getText().toString());
                    mTxtResult.setText(getResources().getString(R.string.your_glu) + resultBean.result_name);
                    showTriangles(resident_Type, itemCode, resultBean.result_code);
                    // The serial number joins a fixed prefix, the measured resident's id and a
                    // time string from getCurrentTime4, so two saves for one resident differ only
                    // by that time string.
                    String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
                    setListResidentHealthExamData(documentSerialNumber, itemCode, itemName, mEdGlu.getText().toString(), resultBean.result_code, DateTimeUtil.getCurrentTime2());
                }
            }
        });

        // While a finger is on the list, the scroll view is told not to intercept, so the nested
        // list scrolls itself; ACTION_UP hands scrolling back to the outer view.
        mListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so the list still performs its
                // normal scrolling and clicks.
                return false;
            }
        });


        /*血糖*/
        mGUC_1_devices_4 = new GUC_1_Devices_4(this, new GUC_1_Devices_4.GUC_1_Devices_4_Callback() {
            @Override
            public void onDeviceConnectionStatus(int status) {
                // Connection status changes update the status text and icon, and can reset the
                // reading gate in setBlueToothTxt.
                setBlueToothTxt(status);
            }

            @Override
            public void onGLUValue(String size) {
                BleLog.e(TAG, "onGLUValue: " + size);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // index gates readings so only the first value after a connection is
                        // processed. Example: two values arrive on one connection; the first sets
                        // index to 1 and is uploaded, and the second is ignored until a
                        // non-connected status resets index to 0.
                        if (index == 0) {
                            index++;
                            mTxtGlu.setText(size);
                            // Device values go straight to classification and upload without
                            // checkOutData, using the string exactly as the meter callback
                            // delivered it.
                            DataResultUtil.ResultBean resultBean = DataResultUtil.getGLU(resident_Type, itemCode, size);
                            mTxtResult.setText(getResources().getString(R.string.your_glu) + resultBean.result_name);
                            showTriangles(resident_Type, itemCode, resultBean.result_code);
                            String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
                            setListResidentHealthExamData(documentSerialNumber, itemCode, itemName, size, resultBean.result_code, DateTimeUtil.getCurrentTime2());
                        }
                    }
                });
            }

            @Override
            public void onCHOLValue(String size) {

            }

            @Override
            public void onLowValue(String size) {

            }

            @Override
            public void onHighValue(String size) {

            }

            @Override
            public void onUAValue(String size) {

            }
        });
        // Connection to this meter is started by connectAddress from the scan callback in
        // UniversalBluetoothUtil, after a device name containing "BLE Device-" is matched.
        mGUC_1_devices_4.setAutoConnect(true);
        mGUC_1_devices_4.setScan(false);


        // Second meter type, reached through names containing "BENE Device-"; of its measurement
        // callbacks only onGLU is acted on, and the others do nothing here.
        mBeneCheck_devices_4 = new BeneCheck_Device_4(this, new BeneCheck_Device_4.BeneCheck_Device_4_Callback() {
            @Override
            public void onDeviceConnectionStatus(int status) {
                setBlueToothTxt(status);
            }

            @Override
            public void onHB(String hb) {

            }

            @Override
            public void onCHOL(String chol) {

            }

            @Override
            public void onUA(String ua) {

            }


            @Override
            public void onGLU(String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same gate and processing as the first meter, so whichever meter reports
                        // first after a connection supplies the reading.
                        if (index == 0) {
                            index++;
                            mTxtGlu.setText(data);
                            DataResultUtil.ResultBean resultBean = DataResultUtil.getGLU(resident_Type, itemCode, data);
                            mTxtResult.setText(getResources().getString(R.string.your_glu) + resultBean.result_name);
                            showTriangles(resident_Type, itemCode, resultBean.result_code);
                            String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
                            setListResidentHealthExamData(documentSerialNumber, itemCode, itemName, data, resultBean.result_code, DateTimeUtil.getCurrentTime2());
                        }
                    }
                });
            }
        });
        // Like the first meter, this one is connected by address from the scanner rather than from
        // a scan of its own.
        mBeneCheck_devices_4.setAutoConnect(true);
        mBeneCheck_devices_4.setScan(false);
    }

    @Override
    protected void onDestroy() {
        // Both meters are released and the scan stopped before super.onDestroy, and the fields are
        // set to null so no later call reaches a released object.
        if (mGUC_1_devices_4 != null) {
            mGUC_1_devices_4.release();
            mGUC_1_devices_4 = null;
        }
        if (mBluetoothUtil4 != null) {
            mBluetoothUtil4.stopScanLeDevice();
            mBluetoothUtil4 = null;
        }
        if (mBeneCheck_devices_4 != null) {
            mBeneCheck_devices_4.release();
            mBeneCheck_devices_4 = null;
        }
        super.onDestroy();
    }

    /**
     * Reading gate shared by both meter callbacks and setBlueToothTxt: 0 means the next reading is
     * accepted, and it becomes 1 once a reading is processed.
     */
    public int index = 0;

    public void setBlueToothTxt(int status) {
        // The log and the UI text both come from BlueToothToastUtils.returnText, so they always
        // show the same wording for a status.
        BleLog.e(TAG, "setBlueToothTxt: " + status + "   " + BlueToothToastUtils.returnText(status));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(status));
                // Only the three connected statuses show the success icon; every other status is
                // treated as disconnected.
                if (status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS
                        || status == HFBluetoothConstants.s_DEVICE_CONNECTED
                        || status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED) {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                } else {
                    // Clearing the gate here means the next reading after a reconnect is accepted
                    // again.
                    index = 0;
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));
                }
            }
        });
    }

    /**
     * true selects manual entry: the Bluetooth rows are hidden, the input and save button are
     * shown, scanning stops and both meters are released. false shows the Bluetooth rows and
     * starts scanning. Either way the displayed reading and markers are reset and the choice is
     * persisted.
     */
    public void setCb(boolean b) {
        if (b) {
            mLlBluetoothStatus.setVisibility(View.GONE);
            mLlValueBluetooth.setVisibility(View.GONE);
            mLlValueInput.setVisibility(View.VISIBLE);
            mBtnSaveData.setVisibility(View.VISIBLE);
            if (mBluetoothUtil4 != null) {
                mBluetoothUtil4.stopScanLeDevice();
                mBluetoothUtil4 = null;
            }
            // The meters are released but their references are kept, so a later switch back to
            // Bluetooth mode can connect them again through the scanner.
            if (mGUC_1_devices_4 != null) {
                mGUC_1_devices_4.release();
            }
            if (mBeneCheck_devices_4 != null) {
                mBeneCheck_devices_4.release();
            }

        } else {
            mLlBluetoothStatus.setVisibility(View.VISIBLE);
            mLlValueBluetooth.setVisibility(View.VISIBLE);
            mLlValueInput.setVisibility(View.GONE);
            mBtnSaveData.setVisibility(View.GONE);
            // Starts or restarts the BLE scan; a matching device name triggers the connection to
            // the corresponding meter.
            UniversalBluetoothUtil();
        }
        mTxtGlu.setText("--");
        glu = "";
        mEdGlu.setText("");
        mTxtResult.setText("--");
        // commit writes synchronously, so the stored mode is updated before this method returns.
        editor.putBoolean("glu_measure_way", b);
        editor.commit();
        emptyNormal();
        emptyPregnantPregnancy();
    }

    /**
     * 清空数据
     */

    public void Emptydata() {
        // Unlike setCb, this also restores the default suggestion text and leaves the measure mode
        // and stored preferences untouched; it is used when the measured resident changes.
        mTxtGlu.setText("--");
        glu = "";
        mEdGlu.setText("");
        mTxtResult.setText("--");
        emptyNormal();
        emptyPregnantPregnancy();
        mTxtSuggest.setText(getResources().getString(R.string.glu_result_default));
    }

    /**
     * This always builds a fresh one-record list, so the loop below runs exactly once. The field
     * is replaced on every call. The success handler in uploaddata caches the list it uploaded.
     */
    private void setListResidentHealthExamData(String documentSerialNumber, String itemCode, String itemName, String value, String descValue, String createTime) {
        mResidentHealthExamDatas = new ArrayList<>();
        ResidentHealthExamData residentHealthExamData = new ResidentHealthExamData();
        residentHealthExamData.itemCode = itemCode;
        residentHealthExamData.itemName = itemName;
        residentHealthExamData.value = value;
        residentHealthExamData.unit = "mmol/L";
        residentHealthExamData.valueType = "NUMBER";
        residentHealthExamData.descValue = descValue;
        residentHealthExamData.createTime = createTime;
        mResidentHealthExamDatas.add(residentHealthExamData);
        for (int i = 0; i < mResidentHealthExamDatas.size(); i++) {
            // Every record gets the same fixed area, client, project, service center and trade
            // fields; only the serial number, the resident id and the user id vary.
            mResidentHealthExamDatas.get(i).areaId = "46223";
            mResidentHealthExamDatas.get(i).areaName = "上海";
            mResidentHealthExamDatas.get(i).clientId = "110";
            mResidentHealthExamDatas.get(i).clientName = "样例科技Android-APP";
            mResidentHealthExamDatas.get(i).documentSerialNumber = documentSerialNumber;
            mResidentHealthExamDatas.get(i).projectId = "100";
            mResidentHealthExamDatas.get(i).projectName = "示例公司";
            // The resident id comes from the currently measured resident, while the user id comes
            // from the logged-in resident, so the two can differ.
            mResidentHealthExamDatas.get(i).residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            mResidentHealthExamDatas.get(i).serviceCenterId = "101";
            mResidentHealthExamDatas.get(i).serviceCenterName = "示例公司";
            mResidentHealthExamDatas.get(i).tradeId = "100";
            mResidentHealthExamDatas.get(i).tradeName = "企业";
            mResidentHealthExamDatas.get(i).enable = "1";
            mResidentHealthExamDatas.get(i).userId = GlobalObjects.mLoginResidentInfo.userId;
            BleLog.e(TAG, "setListResidentHealthExamData:第 " + i + "条数据--》" + mResidentHealthExamDatas.get(i).toString());
        }
        uploaddata(mResidentHealthExamDatas);
    }

    public void uploaddata(List<ResidentHealthExamData> jsonBeans) {
        // Both guards allow for the analysis and report pages not existing yet; when present,
        // their fristSearch flag is set so they can act on the new record.
        if (FactoryUtil.mMainActivity.mAnalyzePage != null && FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeGluPage != null) {
            FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeGluPage.fristSearch = true;
        }
        if (FactoryUtil.mMainActivity.mReportPage != null) {
            FactoryUtil.mMainActivity.mReportPage.fristSearch = true;
        }
        // The resident id is captured before the request, so the success handler caches under the
        // resident who was measured even if the user switches residents before the response
        // arrives.
        final String residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        ResidentHealthExamBeans residentHealthExamBeans = new ResidentHealthExamBeans();
        residentHealthExamBeans.jsonBeans = jsonBeans;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS, residentHealthExamBeans, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String json, IBean bean) {
                super.onResult(json, bean);
                BleLog.e(TAG, "onResult: " + bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BleLog.e(TAG, "onResult: " + bean);
                        // A null bean means the request got no parsed response; only a toast is
                        // shown, and nothing is cached or refreshed.
                        if (bean == null) {
                            new ToastUtil(MeasureGluActivity.this, 0, getResources().getString(R.string.Access_failed)).show();
                            return;
                        }
                        ResidentHealthExamBeans residentHealthExamBeans1 = (ResidentHealthExamBeans) bean;
                        // A response that reports failure also stops here, so the cache write and
                        // the history refresh happen only for a confirmed save.
                        if (!residentHealthExamBeans1.isSuccess) {
                            new ToastUtil(MeasureGluActivity.this, 0, getResources().getString(R.string.Failed_to_save_data)).show();
                            return;
                        }
                        new ToastUtil(MeasureGluActivity.this, 0, getResources().getString(R.string.Data_saved_successfully)).show();
                        // The cache key is the captured resident id plus a fixed suffix, and the
                        // value is the uploaded list, which replaces any earlier entry for that
                        // resident.
                        SharedPreferenceUtil.setObject(MeasureGluActivity.this, residentId + "-GLU_List_ResidentHealthExamData", jsonBeans);//最新一条数据
                        // The measure page reloads its history and this screen re-queries its list
                        // and chart, so the saved value appears in both.
                        FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();
                        getData();
                        BleLog.e(TAG, "run: " + residentHealthExamBeans1.resultBean.size());
                        // The suggestion is shown only if the measured resident is still the same
                        // one. Each non-null result overwrites the text, so with two non-null
                        // results the second one's conclusion and suggestion remain.
                        if (residentId.equals(GlobalObjects.mMeasureResidentInfo.residentId) && residentHealthExamBeans1.resultBean.size() > 0) {
                            for (int i = 0; i < residentHealthExamBeans1.resultBean.size(); i++) {
                                if (residentHealthExamBeans1.resultBean.get(i) != null) {
                                    mTxtSuggest.setText(residentHealthExamBeans1.resultBean.get(i).conclusion + "\n" + residentHealthExamBeans1.resultBean.get(i).suggestion);
                                }
                            }
                        }

                    }
                });
            }
        });
    }


    ResidentDoubleBean residentDoubleBean = new ResidentDoubleBean();

    public void getData() {
        // The chart and list are emptied before the request, so a slow or failed query never
        // leaves a previous resident's data on screen.
        mLinechart.clear();
        if (mMeasureGluAdapter != null) {
            mMeasureGluAdapter.clearData();
        }
        SearchResidentExamDataBean searchResidentExamDataBean = new SearchResidentExamDataBean();
        searchResidentExamDataBean.startTime = DateTimeUtil.getOldDate(-6);//测量日期
        searchResidentExamDataBean.endTime = DateTimeUtil.getOldDate(1);

        // Both item codes are requested together, so one response fills both chart series and the
        // combined list.
        searchResidentExamDataBean.itemCodes = new ArrayList<>();
        searchResidentExamDataBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;//用户ID
        searchResidentExamDataBean.itemCodes.add("FPG_GLU_MMOLL");
        searchResidentExamDataBean.itemCodes.add("P2HPG_GLU_MMOLL");

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, searchResidentExamDataBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String json, IBean bean) {
                super.onResult(json, bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Everything is hidden first, and each outcome then shows either the list
                        // or the placeholder views with its own message.
                        mListview.setVisibility(View.GONE);
                        CivView.setVisibility(View.GONE);
                        CivViewT.setVisibility(View.GONE);
                        if (bean == null) {
                            CivView.setVisibility(View.VISIBLE);
                            CivViewT.setVisibility(View.VISIBLE);
                            CivView.setText(getResources().getString(R.string.Access_failed));
                            CivViewT.setText(getResources().getString(R.string.Access_failed));
                            return;
                        }
                        SearchResidentExamDataBean searchResidentExamDataBean1 = (SearchResidentExamDataBean) bean;
                        if (!searchResidentExamDataBean1.isSuccess) {
                            CivView.setVisibility(View.VISIBLE);
                            CivViewT.setVisibility(View.VISIBLE);
                            CivView.setText(getResources().getString(R.string.Query_failed));
                            CivViewT.setText(getResources().getString(R.string.Query_failed));
                            return;
                        }
                        // The chart lists are recreated only after the success check; on a null or
                        // failed response residentDoubleBean keeps the lists from the last
                        // successful query, and the tab listener draws those.
                        residentDoubleBean = new ResidentDoubleBean();
                        residentDoubleBean.list1 = new ArrayList<>();
                        residentDoubleBean.list2 = new ArrayList<>();
                        // A null result and an empty result both show the no-data placeholder, so
                        // the list stays hidden.
                        if (searchResidentExamDataBean1.resultBean == null) {
                            CivView.setVisibility(View.VISIBLE);
                            CivViewT.setVisibility(View.VISIBLE);
                            CivView.setText(getResources().getString(R.string.No_data));
                            CivViewT.setText(getResources().getString(R.string.No_data));
                            return;
                        }
                        if (searchResidentExamDataBean1.resultBean.size() <= 0) {
                            CivView.setVisibility(View.VISIBLE);
                            CivViewT.setVisibility(View.VISIBLE);
                            CivView.setText(getResources().getString(R.string.No_data));
                            CivViewT.setText(getResources().getString(R.string.No_data));
                            return;
                        }
                        mListview.setVisibility(View.VISIBLE);
                        CivViewT.setVisibility(View.GONE);
                        // The adapter is built once and receives the new beans on every successful
                        // query.
                        if (mMeasureGluAdapter == null) {
                            mMeasureGluAdapter = new MeasureGluAdapter(MeasureGluActivity.this);
                        }
                        mMeasureGluAdapter.setBeans(searchResidentExamDataBean1.resultBean);
                        BleLog.e(TAG, "run:searchResidentExamDataBean1.resultBean -->" + searchResidentExamDataBean1.resultBean.size());
                        mListview.setAdapter(mMeasureGluAdapter);
                        // Each record goes into the fasting series or the post-meal series by its
                        // item code; records with any other code appear only in the list.
                        for (int i = 0; i < searchResidentExamDataBean1.resultBean.size(); i++) {
                            if ("FPG_GLU_MMOLL".equals(searchResidentExamDataBean1.resultBean.get(i).itemCode)) {
                                try {
                                    // A value that Double.valueOf cannot parse, including null,
                                    // still yields a point. Example: value "abc" at a given
                                    // createTime becomes 0.0 at that time, so the series keeps one
                                    // point per record.
                                    residentDoubleBean.list1.add(new IncomeBean(Double.valueOf(searchResidentExamDataBean1.resultBean.get(i).value), searchResidentExamDataBean1.resultBean.get(i).createTime));
                                } catch (Exception e) {
                                    residentDoubleBean.list1.add(new IncomeBean(0.0, searchResidentExamDataBean1.resultBean.get(i).createTime));
                                }
                            } else if ("P2HPG_GLU_MMOLL".equals(searchResidentExamDataBean1.resultBean.get(i).itemCode)) {
                                try {
                                    residentDoubleBean.list2.add(new IncomeBean(Double.valueOf(searchResidentExamDataBean1.resultBean.get(i).value), searchResidentExamDataBean1.resultBean.get(i).createTime));
                                } catch (Exception e) {
                                    residentDoubleBean.list2.add(new IncomeBean(0.0, searchResidentExamDataBean1.resultBean.get(i).createTime));
                                }
                            }
                        }
                        BleLog.e(TAG, "run: " + residentDoubleBean.toString());
                        // The chart shows the series of whichever tab is checked when the response
                        // arrives.
                        if (mRb1.isChecked()) {
                            setLineChart(residentDoubleBean.list1, getResources().getString(R.string.fasting_blood_glucose) + getResources().getString(R.string.fasting_blood_glucose_unit), getResources().getColor(R.color.jkjc_dialog_txt_blue));
                        } else {
                            setLineChart(residentDoubleBean.list2, getResources().getString(R.string.hour_post_meal_blood_glucose) + getResources().getString(R.string.hour_post_meal_blood_glucose_unit), getResources().getColor(R.color.text_orange));
                        }
                    }
                });
            }
        });
    }


    /**
     * 设置血糖折线图
     *
     * @param list  数据
     * @param name  图例名称
     * @param color 线条颜色
     */
    public void setLineChart(List<IncomeBean> list, String name, int color) {
        // A null list returns before clearing, so the previous chart stays; an empty list clears
        // the chart and draws nothing.
        if (list == null) {
            return;
        }
        // The chart is re-initialised on every call, so each draw starts from the configuration
        // set by initChart.
        mLinechart = MPAndroidUtil.initChart(MeasureGluActivity.this, mLinechart);
        mLinechart.clear();
        if (list.size() <= 0) {
            return;
        }
        mLinechart.setData(MPAndroidUtil.showLineChart(list, name, color));
        // Both series use the same gradient fill drawable; only the line colour passed in differs
        // between them.
        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue), mLinechart);
        MPAndroidUtil.setMarkerView1(mLinechart);
    }

    public void UniversalBluetoothUtil() {
        // The scanner is created once; later calls reuse it and only restart scanning.
        if (mBluetoothUtil4 == null) {
            mBluetoothUtil4 = new UniversalBluetoothUtil4(this, new UniversalBluetoothUtil4.LeScanListenter() {
                @Override
                public void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    String name = device.getName();
                    String address = device.getAddress();
                    // TextUtils.isEmpty is true for null, so unnamed devices are skipped before
                    // contains is called on the name.
                    if (!TextUtils.isEmpty(device.getName())) {
                        // The first device whose name matches stops the scan and is connected; a
                        // name containing neither marker is ignored and scanning continues.
                        if (name.contains("BLE Device-")) {
                            mBluetoothUtil4.stopScanLeDevice();
                            mGUC_1_devices_4.connectAddress(address);
                        } else if (name.contains("BENE Device-")) {
                            mBluetoothUtil4.stopScanLeDevice();
                            mBeneCheck_devices_4.connectAddress(address);
                        }
                    }
                }
            });
        }
        // Scanning starts on every call, including when setCb(false) runs again after the scanner
        // was stopped by a connection.
        mBluetoothUtil4.scanLeDevice(true);
    }


    private void emptyNormal() {
        // Hides every normal/diabetes marker, but hides the container only when resident_Type is a
        // pregnancy type, so the active container stays visible while its markers are cleared.
        if (DataResultUtil.PREGNANT_WOMAN_TYPE.equals(resident_Type) || DataResultUtil.GESTATIONAL_DIABETES_TYPE.equals(resident_Type)) {
            mLlNormalDiabetes.setVisibility(View.GONE);
        }
        mIvFPGGLUNormalDiabetesLow.setVisibility(View.GONE);
        mIvFPGGLUNormalDiabetesNormal.setVisibility(View.GONE);
        mIvFPGGLUNormalDiabetesHigh.setVisibility(View.GONE);
        mIvP2HPGGLUNormalDiabetesLow.setVisibility(View.GONE);
        mIvP2HPGGLUNormalDiabetesNormal.setVisibility(View.GONE);
        mIvP2HPGGLUNormalDiabetesHigh.setVisibility(View.GONE);
    }

    private void emptyPregnantPregnancy() {
        // Counterpart of emptyNormal: the pregnancy container is hidden only for the normal or
        // diabetes types, and all six pregnancy markers are always hidden.
        if (DataResultUtil.NORMAL_TYPE.equals(resident_Type) || DataResultUtil.DIABETES_TYPE.equals(resident_Type)) {
            mLlPregnantPregnancy.setVisibility(View.GONE);
        }
        mIvFPGGLUPregnantPregnancyLow.setVisibility(View.GONE);
        mIvFPGGLUPregnantPregnancyNormal.setVisibility(View.GONE);
        mIvFPGGLUPregnantPregnancyHigh.setVisibility(View.GONE);
        mIvP2HPGGLUPregnantPregnancyLow.setVisibility(View.GONE);
        mIvP2HPGGLUPregnantPregnancyNormal.setVisibility(View.GONE);
        mIvP2HPGGLUPregnantPregnancyHigh.setVisibility(View.GONE);
    }

    /**
     * Shows one marker for the result code in the group chosen by resident type, after clearing
     * the other group. It does not make the active container visible; the resident type listener
     * handles that. If the code matches none of low, normal or high, the active group's markers
     * keep their previous state.
     */
    private void showTriangles(String resident_Type, String itemCode, String data) {
        if (DataResultUtil.NORMAL_TYPE.equals(resident_Type) || DataResultUtil.DIABETES_TYPE.equals(resident_Type)) {
            mLlPregnantPregnancy.setVisibility(View.GONE);
            emptyPregnantPregnancy();
            // The fasting code selects the fasting row; any other item code is drawn on the
            // post-meal row.
            if ("FPG_GLU_MMOLL".equals(itemCode)) {
                if (DataResultUtil.LOW_CODE.equals(data)) {
                    mIvFPGGLUNormalDiabetesLow.setVisibility(View.VISIBLE);
                    mIvFPGGLUNormalDiabetesNormal.setVisibility(View.GONE);
                    mIvFPGGLUNormalDiabetesHigh.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesLow.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesNormal.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesHigh.setVisibility(View.GONE);
                } else if (DataResultUtil.NORMAL_CODE.equals(data)) {
                    mIvFPGGLUNormalDiabetesLow.setVisibility(View.GONE);
                    mIvFPGGLUNormalDiabetesNormal.setVisibility(View.VISIBLE);
                    mIvFPGGLUNormalDiabetesHigh.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesLow.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesNormal.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesHigh.setVisibility(View.GONE);
                } else if (DataResultUtil.HIGH_CODE.equals(data)) {
                    mIvFPGGLUNormalDiabetesLow.setVisibility(View.GONE);
                    mIvFPGGLUNormalDiabetesNormal.setVisibility(View.GONE);
                    mIvFPGGLUNormalDiabetesHigh.setVisibility(View.VISIBLE);
                    mIvP2HPGGLUNormalDiabetesLow.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesNormal.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesHigh.setVisibility(View.GONE);
                }
            } else {
                if (DataResultUtil.LOW_CODE.equals(data)) {
                    mIvFPGGLUNormalDiabetesLow.setVisibility(View.GONE);
                    mIvFPGGLUNormalDiabetesNormal.setVisibility(View.GONE);
                    mIvFPGGLUNormalDiabetesHigh.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesLow.setVisibility(View.VISIBLE);
                    mIvP2HPGGLUNormalDiabetesNormal.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesHigh.setVisibility(View.GONE);
                } else if (DataResultUtil.NORMAL_CODE.equals(data)) {
                    mIvFPGGLUNormalDiabetesLow.setVisibility(View.GONE);
                    mIvFPGGLUNormalDiabetesNormal.setVisibility(View.GONE);
                    mIvFPGGLUNormalDiabetesHigh.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesLow.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesNormal.setVisibility(View.VISIBLE);
                    mIvP2HPGGLUNormalDiabetesHigh.setVisibility(View.GONE);
                } else if (DataResultUtil.HIGH_CODE.equals(data)) {
                    mIvFPGGLUNormalDiabetesLow.setVisibility(View.GONE);
                    mIvFPGGLUNormalDiabetesNormal.setVisibility(View.GONE);
                    mIvFPGGLUNormalDiabetesHigh.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesLow.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesNormal.setVisibility(View.GONE);
                    mIvP2HPGGLUNormalDiabetesHigh.setVisibility(View.VISIBLE);
                }
            }
        } else if (DataResultUtil.PREGNANT_WOMAN_TYPE.equals(resident_Type) || DataResultUtil.GESTATIONAL_DIABETES_TYPE.equals(resident_Type)) {
            mLlNormalDiabetes.setVisibility(View.GONE);
            emptyNormal();
            if ("FPG_GLU_MMOLL".equals(itemCode)) {
                if (DataResultUtil.LOW_CODE.equals(data)) {
                    mIvFPGGLUPregnantPregnancyLow.setVisibility(View.VISIBLE);
                    mIvFPGGLUPregnantPregnancyNormal.setVisibility(View.GONE);
                    mIvFPGGLUPregnantPregnancyHigh.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyLow.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyNormal.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyHigh.setVisibility(View.GONE);
                } else if (DataResultUtil.NORMAL_CODE.equals(data)) {
                    mIvFPGGLUPregnantPregnancyLow.setVisibility(View.GONE);
                    mIvFPGGLUPregnantPregnancyNormal.setVisibility(View.VISIBLE);
                    mIvFPGGLUPregnantPregnancyHigh.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyLow.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyNormal.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyHigh.setVisibility(View.GONE);
                } else if (DataResultUtil.HIGH_CODE.equals(data)) {
                    mIvFPGGLUPregnantPregnancyLow.setVisibility(View.GONE);
                    mIvFPGGLUPregnantPregnancyNormal.setVisibility(View.GONE);
                    mIvFPGGLUPregnantPregnancyHigh.setVisibility(View.VISIBLE);
                    mIvP2HPGGLUPregnantPregnancyLow.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyNormal.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyHigh.setVisibility(View.GONE);
                }
            } else {
                if (DataResultUtil.LOW_CODE.equals(data)) {
                    mIvFPGGLUPregnantPregnancyLow.setVisibility(View.GONE);
                    mIvFPGGLUPregnantPregnancyNormal.setVisibility(View.GONE);
                    mIvFPGGLUPregnantPregnancyHigh.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyLow.setVisibility(View.VISIBLE);
                    mIvP2HPGGLUPregnantPregnancyNormal.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyHigh.setVisibility(View.GONE);
                } else if (DataResultUtil.NORMAL_CODE.equals(data)) {
                    mIvFPGGLUPregnantPregnancyLow.setVisibility(View.GONE);
                    mIvFPGGLUPregnantPregnancyNormal.setVisibility(View.GONE);
                    mIvFPGGLUPregnantPregnancyHigh.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyLow.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyNormal.setVisibility(View.VISIBLE);
                    mIvP2HPGGLUPregnantPregnancyHigh.setVisibility(View.GONE);
                } else if (DataResultUtil.HIGH_CODE.equals(data)) {
                    mIvFPGGLUPregnantPregnancyLow.setVisibility(View.GONE);
                    mIvFPGGLUPregnantPregnancyNormal.setVisibility(View.GONE);
                    mIvFPGGLUPregnantPregnancyHigh.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyLow.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyNormal.setVisibility(View.GONE);
                    mIvP2HPGGLUPregnantPregnancyHigh.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 上传时检测数据
     */
    private boolean checkOutData() {
        // Checks run in order: empty text, then parse failure, then a value of zero or less.
        // Example: "abc" fails the second check, "0" fails the third, and "5.6" passes all three.
        if (TextUtils.isEmpty(mEdGlu.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.Please_blood_glucose_value));
            mShowDialog.show();
            return false;
        }

        try {
            float d = Float.parseFloat(mEdGlu.getText().toString());
        } catch (Exception e) {
            mShowDialog.setText(getResources().getString(R.string.Please_correct_blood_glucose_value));
            mShowDialog.show();
            return false;
        }

        // The text is parsed again here because the earlier parse only served to prove it is a
        // valid float.
        if (Float.parseFloat(mEdGlu.getText().toString()) <= 0) {
            mShowDialog.setText(getResources().getString(R.string.Please_correct_blood_glucose_value));
            mShowDialog.show();
            return false;
        }
        return true;
    }

    public void setHead() {
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        // A sexId of exactly "01" shows the man drawable; any other value, including null, shows
        // the woman drawable.
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ? getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable.woman));
    }


}
