/*
 * Records uric acid readings for the resident currently selected in GlobalObjects, either typed in
 * by hand or received from a Bluetooth meter. A checkbox, whose state is kept in shared
 * preferences, switches between the two modes. In manual mode the typed value is checked first. In
 * Bluetooth mode a scan looks for a device whose name contains "BLE Device-" and hands its address
 * to the device manager. Both paths grade the value by sex with DataResultUtil, show a marker on
 * the reference strip, build one exam record and post it to the server. After a successful save
 * the screen re-queries recent readings with getData, which fills the history list and line chart
 * and tells other pages held by FactoryUtil.mMainActivity to search again.
 */
package com.brivevia.medibasehealth.Measure.UA;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.xty.GUC_1_Devices_4;
import com.brivevia.medibasehealth.BaseActivity;
import com.brivevia.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.SketchMapGLUDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.IncomeBean;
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
 * The layout comes from returnLayoutID, and all view lookup, listener wiring and Bluetooth setup
 * happen in findViews.
 */
public class MeasureUaActivity extends BaseActivity {

    private static final String TAG = "MeasureUaActivity";

    /**
     * Each save replaces this with a new list holding one record; uploaddata works on its own
     * parameter of the same name, which shadows this field.
     */
    List<ResidentHealthExamData> mResidentHealthExamDatas = new ArrayList<>();

    private RelativeLayout mRlBack;
    private LinearLayout mLlSelectMeasureResident;
    private ImageView mIvResident;
    private TextView mTxtResidentName;
    private MyScrollView mScrollView;
    private LinearLayout mLlBluetoothStatus;
    private ImageView mIvBluetoothStatus;
    private TextView mTxtBluetoothStatus;
    private CheckBox mCbMeasureWay;
    private Button mBtnSketchMap;
    private LinearLayout mLlValueBluetooth;
    private TextView mTxtUa;
    private LinearLayout mLlValueInput;
    private EditText mEdUa;
    private TextView mTxtResult;
    private Button mBtnSaveData;

    /**
     * 参考线
     */
    private LinearLayout mLlManReference;
    /**
     * At most one of the three triangles per sex is made visible, by showTriangles, to mark where
     * the graded value falls on the reference strip.
     */
    private ImageView mIvManLow;
    private ImageView mIvManNormal;
    private ImageView mIvManHigh;
    private LinearLayout mLlWomanReference;
    private ImageView mIvWomanLow;
    private ImageView mIvWomanNormal;
    private ImageView mIvWomanHigh;

    private TextView mTxtSuggest;
    private TextView mTxtHistoryResult;

    private MyListView mListview;
    /**
     * Created on the first query that returns rows, then reused; getData clears it before each new
     * query.
     */
    MeasureUaAdapter mMeasureUaAdapter;
    private LineChart mLinechart;

    /**
     * A single dialog instance that checkOutData reuses for every validation message.
     */
    ShowDialog mShowDialog;

    @Override
    protected int returnLayoutID() {
        return R.layout.activity_measure_ua;
    }

    /**
     * The order of steps matters here: the preferences and editor are assigned before the first
     * setCb call, because setCb writes the mode through the editor. The device manager is created
     * after that call, so the first setCb sees it as null and skips releasing it.
     */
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
        mBtnSketchMap = (Button) findViewById(R.id.btn_sketch_map);
        mLlValueBluetooth = (LinearLayout) findViewById(R.id.ll_value_bluetooth);
        mTxtUa = (TextView) findViewById(R.id.txt_ua);
        mLlValueInput = (LinearLayout) findViewById(R.id.ll_value_input);
        mEdUa = (EditText) findViewById(R.id.ed_ua);
        mTxtResult = (TextView) findViewById(R.id.txt_result);
        mBtnSaveData = (Button) findViewById(R.id.btn_save_data);

        mLlManReference = (LinearLayout) findViewById(R.id.ll_man_reference);
        mIvManLow = (ImageView) findViewById(R.id.iv_man_low);
        mIvManNormal = (ImageView) findViewById(R.id.iv_man_normal);
        mIvManHigh = (ImageView) findViewById(R.id.iv_man_high);
        mLlWomanReference = (LinearLayout) findViewById(R.id.ll_woman_reference);
        mIvWomanLow = (ImageView) findViewById(R.id.iv_woman_low);
        mIvWomanNormal = (ImageView) findViewById(R.id.iv_woman_normal);
        mIvWomanHigh = (ImageView) findViewById(R.id.iv_woman_high);

        mTxtSuggest = (TextView) findViewById(R.id.txt_suggest);
        mTxtHistoryResult = (TextView) findViewById(R.id.txt_history_result);
        mListview = (MyListView) findViewById(R.id.listview);
        mLinechart = (LineChart) findViewById(R.id.linechart);

        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);

        CivView = findViewById(R.id.civ_view);
        CivViewT = findViewById(R.id.civ_viewt);

        // initChart returns the chart to use, so the field is reassigned from its result.
        mLinechart = MPAndroidUtil.initChart(this, mLinechart);

        // The list and the scroll view are given references to each other.
        mListview.setScrollview(mScrollView);
        mScrollView.setListView(mListview);

        mShowDialog = new ShowDialog(this);

        // Tapping the resident area opens a picker when the family group has members, or otherwise
        // a dialog saying there is no family group.
        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() > 0) {
                    SelectFamilyGroupDialog selectFamilyGroupDialog = new SelectFamilyGroupDialog(MeasureUaActivity.this);
                    selectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                        @Override
                        public void OnSelect(ResidentInfo measureResidentInfo) {
                            // Picking the resident who is already selected does nothing, so no
                            // reload happens.
                            if (GlobalObjects.mMeasureResidentInfo.residentId.equals(measureResidentInfo.residentId)) {
                                return;
                            }
                            // The previous resident is kept in mOldMeasureResidentInfo before the
                            // new one becomes current, and the main activity is refreshed for the
                            // new one.
                            GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                            GlobalObjects.mMeasureResidentInfo = measureResidentInfo;
                            FactoryUtil.mMainActivity.setLoginResidentInfo();
                            FactoryUtil.mMainActivity.Syncdata(FactoryUtil.mMainActivity.index);
                            // setHead runs before Emptydata so the reference strip for the new
                            // resident's sex is visible before emptyTriangles hides that sex's
                            // markers; the other strip is hidden by setHead.
                            setHead();
                            Emptydata();
                            getData();
                        }
                    });
                    selectFamilyGroupDialog.show();
                } else {
                    ShowDialog showDialog = new ShowDialog(MeasureUaActivity.this);
                    showDialog.setText(MeasureUaActivity.this.getResources().getString(R.string.No_family_group));
                    showDialog.show();
                }
            }
        });

        // The same preferences file holds the ua_measure_way flag that selects the input mode.
        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        setHead();
        getData();
        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SketchMapGLUDialog dialog = new SketchMapGLUDialog(MeasureUaActivity.this);
                dialog.show();
            }
        });

        // The default of true means manual entry on the first run.
        mCbMeasureWay.setChecked(sharedPreferences.getBoolean("ua_measure_way", true));
        // setCb is called directly because the change listener is only attached further down, so
        // setChecked above does not trigger it.
        setCb(mCbMeasureWay.isChecked());

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCbMeasureWay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCb(isChecked);
            }
        });

        // Saving runs only when checkOutData accepts the typed text. The same text is then graded,
        // shown, and uploaded as the record value.
        mBtnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkOutData()) {
                    DataResultUtil.ResultBean resultBean = DataResultUtil.
                            getUA(GlobalObjects.mMeasureResidentInfo.
                                    sexId, mEdUa.getText().toString());
                    mTxtResult.setText(MeasureUaActivity.this.getResources().
                            getString(R.string.your_ua) + resultBean.result_name);
                    showTriangles(GlobalObjects.mMeasureResidentInfo.sexId, resultBean.result_code);
                    /**
                     * 拼凑一个数据"档案流水号"
                     */
                    String s1 = "E-R-E-";
                    String mResidentId = GlobalObjects.mMeasureResidentInfo.residentId;
                    String s2 = "-";
                    String currentTime = DateTimeUtil.getCurrentTime4();
                    String documentSerialNumber = s1 + mResidentId + s2 + currentTime;
                    // The record's createTime uses getCurrentTime2, a different call from the one
                    // used inside the serial.
                    setListResidentHealthExamData(documentSerialNumber,
                            mEdUa.getText().toString(),
                            resultBean.result_code,
                            DateTimeUtil.getCurrentTime2());
                }
            }
        });
        /**
         * 设置蓝牙设备管理回调
         */
        mGUC_1_devices_4 = new GUC_1_Devices_4(this, new GUC_1_Devices_4.GUC_1_Devices_4_Callback() {

            @Override
            public void onDeviceConnectionStatus(int status) {
                setBlueToothTxt(status);
            }

            @Override
            public void onLowValue(String value) {
            }

            @Override
            public void onHighValue(String value) {
            }

            @Override
            public void onGLUValue(String value) {
            }


            // Each reading is handled on the UI thread. The index gate lets only the first reading
            // through until setBlueToothTxt resets index. For example, after status 2 a value
            // "350" is shown and uploaded and index becomes 1. A second value is ignored until a
            // status other than 9, 2 or 16 sets index back to 0.
            @Override
            public void onUAValue(final String value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (index == 0) {
                            mTxtUa.setText(value);
                            index++;
                            DataResultUtil.ResultBean resultBean = DataResultUtil.
                                    getUA(GlobalObjects.mMeasureResidentInfo.
                                            sexId, value);
                            mTxtResult.setText(MeasureUaActivity.this.getResources().
                                    getString(R.string.your_ua) + resultBean.result_name);
                            showTriangles(GlobalObjects.mMeasureResidentInfo.sexId, resultBean.result_code);
                            /**
                             * 拼凑一个数据"档案流水号"
                             */
                            String s1 = "E-R-E-";
                            String mResidentId = GlobalObjects.mMeasureResidentInfo.residentId;
                            String s2 = "-";
                            String currentTime = DateTimeUtil.getCurrentTime4();
                            String documentSerialNumber = s1 + mResidentId + s2 + currentTime;
                            // The Bluetooth path uploads the device's string exactly as received,
                            // with no checkOutData step.
                            setListResidentHealthExamData(documentSerialNumber,
                                    value,
                                    resultBean.result_code,
                                    DateTimeUtil.getCurrentTime2());
                        }
                    }
                });
            }

            @Override
            public void onCHOLValue(String value) {
            }

        });
        // The manager's own scanning is switched off here; the address it connects to comes from
        // the scan started in UniversalBluetoothUtil.
        mGUC_1_devices_4.setAutoConnect(true);

        mGUC_1_devices_4.setScan(false);
    }

    /**
     * The status text comes from BlueToothToastUtils. Codes 9, 2 and 16 show the success icon. Any
     * other code shows the failure icon and sets index to 0, so the next UA reading will be
     * accepted.
     */
    public void setBlueToothTxt(int parseBlueToothData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(parseBlueToothData));
                switch (parseBlueToothData) {
                    case 9:
                    case 2:
                    case 16:
                        mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                        break;
                    default:
                        index = 0;
                        mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));
                        break;
                }
            }
        });

    }

    // UA蓝牙通讯
    UniversalBluetoothUtil4 mBluetoothUtil4;

    GUC_1_Devices_4 mGUC_1_devices_4;

    /**
     * true selects manual entry: the Bluetooth views are hidden, any scan is stopped and the
     * scanner dropped, and the device manager is released but kept in its field. false shows the
     * Bluetooth views, hides the input and save button, and starts scanning. Either way the
     * markers are hidden and the choice is saved.
     */
    public void setCb(boolean isChecked) {
        if (isChecked) {
            mLlBluetoothStatus.setVisibility(View.GONE);
            mLlValueBluetooth.setVisibility(View.GONE);
            mLlValueInput.setVisibility(View.VISIBLE);
            mBtnSaveData.setVisibility(View.VISIBLE);
            if (!(mBluetoothUtil4 == null)) {
                mBluetoothUtil4.stopScanLeDevice();
                mBluetoothUtil4 = null;
            }
            if (mGUC_1_devices_4 != null) {
                mGUC_1_devices_4.release();
            }
        } else {
            mLlBluetoothStatus.setVisibility(View.VISIBLE);
            mLlValueBluetooth.setVisibility(View.VISIBLE);
            mLlValueInput.setVisibility(View.GONE);
            mBtnSaveData.setVisibility(View.GONE);
            UniversalBluetoothUtil();
        }
        emptyTriangles();
        editor.putBoolean("ua_measure_way", isChecked);
        // commit writes synchronously, so the mode is stored before this method returns.
        editor.commit();
        emptyTriangles();
    }

    /**
     * 清除测量值
     */
    public void Emptydata() {
        mTxtUa.setText("--");
        mEdUa.setText("");
        mTxtResult.setText("--");
        emptyTriangles();
        mTxtSuggest.setText(getResources().getString(R.string.ua_result_default));
    }

    public void emptyTriangles() {
        // sexId "01" is treated as male. Any other value, null included, takes the female branch,
        // and only that sex's markers are hidden.
        if ("01".equals(GlobalObjects.mMeasureResidentInfo.sexId)) {
            mIvManLow.setVisibility(View.GONE);
            mIvManNormal.setVisibility(View.GONE);
            mIvManHigh.setVisibility(View.GONE);
        } else {
            mIvWomanLow.setVisibility(View.GONE);
            mIvWomanNormal.setVisibility(View.GONE);
            mIvWomanHigh.setVisibility(View.GONE);
        }
    }

    /**
     * The branch is chosen from the global resident's sexId, not the sexId argument. A result_code
     * that matches none of the three codes changes nothing, so a marker shown earlier stays
     * visible.
     */
    private void showTriangles(String sexId, String result_code) {
        if ("01".equals(GlobalObjects.mMeasureResidentInfo.sexId)) {
            if (DataResultUtil.LOW_CODE.equals(result_code)) {
                mIvManLow.setVisibility(View.VISIBLE);
                mIvManNormal.setVisibility(View.GONE);
                mIvManHigh.setVisibility(View.GONE);
            } else if (DataResultUtil.NORMAL_CODE.equals(result_code)) {
                mIvManLow.setVisibility(View.GONE);
                mIvManNormal.setVisibility(View.VISIBLE);
                mIvManHigh.setVisibility(View.GONE);
            } else if (DataResultUtil.HIGH_CODE.equals(result_code)) {
                mIvManLow.setVisibility(View.GONE);
                mIvManNormal.setVisibility(View.GONE);
                mIvManHigh.setVisibility(View.VISIBLE);
            }
        } else {
            if (DataResultUtil.LOW_CODE.equals(result_code)) {
                mIvWomanLow.setVisibility(View.VISIBLE);
                mIvWomanNormal.setVisibility(View.GONE);
                mIvWomanHigh.setVisibility(View.GONE);
            } else if (DataResultUtil.NORMAL_CODE.equals(result_code)) {
                mIvWomanLow.setVisibility(View.GONE);
                mIvWomanNormal.setVisibility(View.VISIBLE);
                mIvWomanHigh.setVisibility(View.GONE);
            } else if (DataResultUtil.HIGH_CODE.equals(result_code)) {
                mIvWomanLow.setVisibility(View.GONE);
                mIvWomanNormal.setVisibility(View.GONE);
                mIvWomanHigh.setVisibility(View.VISIBLE);
            }
        }

    }

    SharedPreferences sharedPreferences;

    SharedPreferences.Editor editor;

    /**
     * 拼凑ResidentHealthExamData类
     */
    private void setListResidentHealthExamData(String documentSerialNumber,
                                               String data, String descValue, String time) {
        mResidentHealthExamDatas = new ArrayList<>();
        ResidentHealthExamData residentHealthExamData = new ResidentHealthExamData();
        // This item code is the same one getData queries with, so a saved value appears in the
        // refreshed history.
        residentHealthExamData.itemCode = "UA_MMOLL";
        residentHealthExamData.itemName = "尿酸";
        residentHealthExamData.value = data;
        residentHealthExamData.unit = getResources().getString(R.string.UA_unit);
        residentHealthExamData.descValue = descValue;
        residentHealthExamData.createTime = time;
        mResidentHealthExamDatas.add(residentHealthExamData);

        for (int i = 0; i < mResidentHealthExamDatas.size(); i++) {
            mResidentHealthExamDatas.get(i).areaId = "46223";
            mResidentHealthExamDatas.get(i).areaName = "上海";
            mResidentHealthExamDatas.get(i).clientId = "110";
            mResidentHealthExamDatas.get(i).clientName = "AcmeAndroid-APP";
            mResidentHealthExamDatas.get(i).documentSerialNumber = documentSerialNumber;
            mResidentHealthExamDatas.get(i).projectId = "100";
            mResidentHealthExamDatas.get(i).projectName = "Contoso";
            mResidentHealthExamDatas.get(i).residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            mResidentHealthExamDatas.get(i).serviceCenterId = "101";
            mResidentHealthExamDatas.get(i).serviceCenterName = "Contoso";
            mResidentHealthExamDatas.get(i).tradeId = "100";
            mResidentHealthExamDatas.get(i).tradeName = "企业";
            mResidentHealthExamDatas.get(i).enable = "1";
            // userId comes from the logged-in resident while residentId comes from the measured
            // one, so the two differ when measuring a family member.
            mResidentHealthExamDatas.get(i).userId = GlobalObjects.mLoginResidentInfo.userId;
            BleLog.e(TAG, "setListResidentHealthExamData:第 " + i + "条数据--》" + mResidentHealthExamDatas.get(i).toString());
        }
        uploaddata(mResidentHealthExamDatas);
    }

    /**
     * The analyze UA page and report page, when they exist, get fristSearch set before the request
     * is sent. The server reply is handled on the UI thread.
     */
    public void uploaddata(List<ResidentHealthExamData> mResidentHealthExamDatas) {

        //增加测量值就现在查询页面加载本地get数据
        if (FactoryUtil.mMainActivity.mAnalyzePage != null && FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeUaPage != null) {
            FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeUaPage.fristSearch = true;
        }
        if (FactoryUtil.mMainActivity.mReportPage != null) {
            FactoryUtil.mMainActivity.mReportPage.fristSearch = true;
        }


        // The resident is captured before the request so the reply can be checked against whoever
        // is selected when it arrives.
        final String residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        ResidentHealthExamBeans residentHealthExamBeans = new ResidentHealthExamBeans();
        residentHealthExamBeans.jsonBeans = mResidentHealthExamDatas;
        /**
         * 网络请求上传数据
         */
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS, residentHealthExamBeans,
                new HttpsUtils.OnResultFromWebImpl() {

                    @Override
                    public void onResult(String result, IBean bean) {
                        super.onResult(result, bean);
                        BleLog.e(TAG, "onResult: " + bean);
                        /**
                         * 回到主线程
                         */
                        MeasureUaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BleLog.e(TAG, "onResult: " + bean);
                                // A null bean means the request produced no parsed reply and is
                                // reported as an access failure; an unsuccessful reply gets the
                                // save-failed toast instead.
                                if (bean == null) {
                                    new ToastUtil(MeasureUaActivity.this, 0, getResources().getString(R.string.Access_failed)).show();
                                } else {
                                    ResidentHealthExamBeans residentHealthExamBeans = (ResidentHealthExamBeans) bean;
                                    if (residentHealthExamBeans.isSuccess) {
                                        new ToastUtil(MeasureUaActivity.this, 0, getResources().getString(R.string.Data_saved_successfully)).show();
                                    /*重新从网络获取数据*/
                                        getData();
                                        // Cache key example: residentId "R1" gives
                                        // "R1-UA_List_ResidentHealthExamData". The value written
                                        // is the list this upload sent.
                                        SharedPreferenceUtil.setObject(MeasureUaActivity.this, residentId + "-" + "UA_" +
                                                "List_ResidentHealthExamData", mResidentHealthExamDatas);
                                        // After the cache write, the measure page on the main
                                        // activity is asked to reload its history too.
                                        FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();
                                        BleLog.e(TAG, "run: " + residentHealthExamBeans.resultBean.size());

                                        // The suggestion is written only if the same resident is
                                        // still selected. Each non-null result overwrites the
                                        // text, so with two results the second one's conclusion
                                        // and suggestion remain.
                                        if (residentId.equals(GlobalObjects.mMeasureResidentInfo.residentId) && residentHealthExamBeans.resultBean.size() > 0) {
                                            for (int i = 0; i < residentHealthExamBeans.resultBean.size(); i++) {
                                                if (residentHealthExamBeans.resultBean.get(i) != null) {
                                                    mTxtSuggest.setText(residentHealthExamBeans.resultBean.get(i).conclusion + "\n" +
                                                            residentHealthExamBeans.resultBean.get(i).suggestion);
                                                }
                                            }
                                        }
                                    } else {
                                        new ToastUtil(MeasureUaActivity.this, 0, getResources().getString(R.string.Failed_to_save_data)).show();
                                    }
                                }

                            }
                        });
                    }
                });
    }

    /**
     * 0 means the next Bluetooth UA reading will be processed; it is raised to 1 after one reading
     * is taken.
     */
    public int index = 0;

    /**
     * Clears the chart and adapter first so the previous resident's data is not left on screen. It
     * then queries UA_MMOLL readings for the current resident between DateTimeUtil.getOldDate(-6)
     * and getOldDate(1).
     */
    public void getData() {

        mLinechart.clear();
        if (mMeasureUaAdapter != null) {
            mMeasureUaAdapter.clearData();
        }

        SearchResidentExamDataBean searchResidentExamDataBean = new SearchResidentExamDataBean();

        searchResidentExamDataBean.startTime = DateTimeUtil.getOldDate(-6);
        searchResidentExamDataBean.endTime = DateTimeUtil.getOldDate(1);
        searchResidentExamDataBean.itemCodes = new ArrayList<>();
        searchResidentExamDataBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        searchResidentExamDataBean.itemCodes.add("UA_MMOLL");

        /**
         * 网络请求查询数据
         */
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, searchResidentExamDataBean,
                new HttpsUtils.OnResultFromWebImpl() {

                    @Override
                    public void onResult(String result, IBean bean) {
                        super.onResult(result, bean);
                        /**
                         * 回到主线程
                         */
                        MeasureUaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Both placeholders and the list are hidden first; each outcome
                                // then shows only its own views. A null bean shows Access_failed,
                                // an unsuccessful reply Query_failed, and a null or empty result
                                // No_data. Rows fill the list and chart.
                                mListview.setVisibility(View.GONE);
                                CivView.setVisibility(View.GONE);
                                CivViewT.setVisibility(View.GONE);
                                if (bean == null) {
                                    CivView.setVisibility(View.VISIBLE);
                                    CivViewT.setVisibility(View.VISIBLE);
                                    CivView.setText(getResources().getString(R.string.Access_failed));
                                    CivViewT.setText(getResources().getString(R.string.Access_failed));
                                } else {
                                    SearchResidentExamDataBean searchResidentExamDataBean = (SearchResidentExamDataBean) bean;
                                    if (searchResidentExamDataBean.isSuccess) {
                                        if (searchResidentExamDataBean.resultBean == null) {
                                            CivView.setVisibility(View.VISIBLE);
                                            CivViewT.setVisibility(View.VISIBLE);
                                            CivView.setText(getResources().getString(R.string.No_data));
                                            CivViewT.setText(getResources().getString(R.string.No_data));
                                        } else {
                                            if (searchResidentExamDataBean.resultBean.size() > 0) {
                                                mListview.setVisibility(View.VISIBLE);
                                                CivViewT.setVisibility(View.GONE);
                                                if (mMeasureUaAdapter == null) {
                                                    mMeasureUaAdapter = new MeasureUaAdapter(MeasureUaActivity.this);
                                                }
                                                mMeasureUaAdapter.setBeans(searchResidentExamDataBean.resultBean);
                                                mListview.setAdapter(mMeasureUaAdapter);

                                                /**
                                                 * 设置曲线图
                                                 */
                                                List<IncomeBean> list = new ArrayList<>();
                                                // A value that fails Double.valueOf, such as "abc"
                                                // or null, is plotted as 0, so the chart keeps one
                                                // point per row.
                                                for (int i = 0; i < searchResidentExamDataBean.resultBean.size(); i++) {
                                                    try {
                                                        list.add(new IncomeBean(Double.valueOf(searchResidentExamDataBean.resultBean.get(i).value),
                                                                searchResidentExamDataBean.resultBean.get(i).createTime));
                                                    } catch (Exception e) {
                                                        list.add(new IncomeBean(0, searchResidentExamDataBean.resultBean.get(i).createTime));
                                                    }
                                                }
                                                // The chart title is the UA string followed directly
                                                // by the unit string.
                                                setLineChart(list,
                                                        getResources().getString(R.string.UA) + getResources().getString(R.string.UA_unit),
                                                        getResources().getColor(R.color.jkjc_dialog_txt_blue));
                                            } else {
                                                CivView.setVisibility(View.VISIBLE);
                                                CivViewT.setVisibility(View.VISIBLE);
                                                CivViewT.setText(getResources().getString(R.string.No_data));
                                                CivView.setText(getResources().getString(R.string.No_data));
                                            }
                                        }
                                    } else {
                                        CivView.setVisibility(View.VISIBLE);
                                        CivViewT.setVisibility(View.VISIBLE);
                                        CivView.setText(getResources().getString(R.string.Query_failed));
                                        CivViewT.setText(getResources().getString(R.string.Query_failed));
                                    }
                                }

                            }
                        });
                    }
                });

    }

    /**
     * The chart is re-initialised on every call before data, fill drawable and marker view are
     * applied.
     */
    public void setLineChart(List<IncomeBean> list, String title, int color) {

        mLinechart = MPAndroidUtil.initChart(MeasureUaActivity.this, mLinechart);
        mLinechart.setData(MPAndroidUtil.showLineChart(list, title, color));
        list.size();
        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue), mLinechart);
        MPAndroidUtil.setMarkerView1(mLinechart);
    }

    /**
     * The scanner is created once and each call restarts the scan. The first result whose name is
     * non-empty and contains "BLE Device-" stops the scan, and its address is passed to the device
     * manager to connect.
     */
    public void UniversalBluetoothUtil() {
        if (mBluetoothUtil4 == null) {
            mBluetoothUtil4 = new UniversalBluetoothUtil4(this, new UniversalBluetoothUtil4.LeScanListenter() {
                @Override
                public void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    String deviceName = device.getName();
                    String deviceAddress = device.getAddress();
                    BleLog.e(TAG, "leScanCallBack: " + deviceAddress);
                    if (!TextUtils.isEmpty(device.getName()) && deviceName.contains("BLE Device-")) {
                        mBluetoothUtil4.stopScanLeDevice();
                        mGUC_1_devices_4.connectAddress(deviceAddress);
                    }
                }
            });
        }
        mBluetoothUtil4.scanLeDevice(true);
    }

    @Override
    protected void removeHelper() {

    }

    @Override
    protected boolean isCheck() {
        return true;
    }

    CustomImageView CivView;

    CustomImageView CivViewT;

    ConstraintLayout ClHead;

    /**
     * Both Bluetooth helpers are stopped and set to null before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (mGUC_1_devices_4 != null) {
            mGUC_1_devices_4.release();
            mGUC_1_devices_4 = null;
        }
        if (mBluetoothUtil4 != null) {
            mBluetoothUtil4.stopScanLeDevice();
            mBluetoothUtil4 = null;
        }
        super.onDestroy();
    }

    /**
     * Returns false and shows a prompt when the field is empty, when Float.valueOf throws, or when
     * the value is zero or below. For example, "" and "0" are rejected and "4.2" is accepted.
     */
    private boolean checkOutData() {
        if (TextUtils.isEmpty(mEdUa.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.Please_uric_acid));
            mShowDialog.show();
            return false;
        } else {
            try {
                Float.valueOf(mEdUa.getText().toString());
            } catch (Exception e) {
                mShowDialog.setText(getResources().getString(R.string.Please_enter_acid_value));
                mShowDialog.show();
                return false;
            }
            if (Float.valueOf(mEdUa.getText().toString()) <= 0) {
                mShowDialog.setText(getResources().getString(R.string.Please_enter_acid_value));
                mShowDialog.show();
                return false;
            }
        }
        return true;
    }

    /**
     * The name, the man or woman icon, and which reference strip is visible all follow sexId, with
     * "01" taking the male branch.
     */
    public void setHead() {
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ?
                getResources().getDrawable(R.drawable.man) :
                getResources().getDrawable(R.drawable.woman));
        if ("01".equals(GlobalObjects.mMeasureResidentInfo.sexId)) {
            mLlManReference.setVisibility(View.VISIBLE);
            mLlWomanReference.setVisibility(View.GONE);
        } else {
            mLlManReference.setVisibility(View.GONE);
            mLlWomanReference.setVisibility(View.VISIBLE);
        }
    }

}
