/*
 * Runs a uric acid measurement screen where the value is either typed in or received from a
 * Bluetooth LE meter, depending on a checkbox whose state is saved in SharedPreferences. On either
 * path the value is graded with DataResultUtil.getUA using the measured resident's sex, the grade
 * is shown, and a one-item exam record is built and posted to the server. A successful post caches
 * the record locally, flags the main activity's analysis and report pages to query again, reloads
 * the measure page history and shows the server's conclusion and suggestion.
 * GlobalObjects.mMeasureResidentInfo is the shared state read by every path, and the index field
 * limits Bluetooth readings to one per connection cycle.
 */
package com.example.medibasehealth.Measure.UA;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;

import com.example.medibasehealth.Dialog.ResultImageDialog;
import com.example.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.example.medibasehealth.Dialog.ShowDialog;
import com.example.medibasehealth.Dialog.SketchMapGLUDialog;
import com.example.medibasehealth.Dialog.WaittingDialog;
import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.ResidentHealthExamBeans;
import com.example.medibasehealth.bean.ResidentHealthExamData;
import com.example.medibasehealth.bean.ResidentInfo;
import com.example.medibasehealth.utils.BlueToothToastUtils;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.DataResultUtil;
import com.example.medibasehealth.utils.DateTimeUtil;
import com.example.medibasehealth.utils.FactoryUtil;
import com.example.medibasehealth.utils.HttpsUtils;
import com.example.medibasehealth.utils.SharedPreferenceUtil;
import com.example.medibasehealth.utils.ToastUtil;
import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.xty.GUC_1_Devices_4;

import java.util.ArrayList;
import java.util.List;

/**
 * The Activity owns the scanner and device driver, and onDestroy releases both.
 */
public class MeasureUaActivity extends AppCompatActivity {
    private static final String TAG = "MeasureUaActivity";
    private RelativeLayout mRlBack;
    private LinearLayout mLlSelectMeasureResident;
    private ImageView mIvResident;
    private TextView mTxtResidentName;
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
    private TextView mTxtSuggest;
    /**
     * The editor must exist before setCb first runs in onCreate, because setCb commits the chosen
     * mode through it.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /**
     * Non-null only while a scan helper exists in Bluetooth mode; both manual mode and onDestroy
     * stop it and clear it to null.
     */
    UniversalBluetoothUtil4 mBluetoothUtil4;
    ShowDialog mShowDialog;
    GUC_1_Devices_4 mGUC_1_devices_4;
    WaittingDialog mWaittingDialog;
    ResultImageDialog mResultImageDialog;
    List<ResidentHealthExamData> mResidentHealthExamDatas = new ArrayList<>();
    String glu = "";
    String itemCode = "FPG_GLU_MMOLL";
    String itemName = "空腹血糖值 - mmol/L";
    /**
     * A value of 0 means the next onUAValue reading is accepted and uploaded, and accepting it
     * sets the value to 1. It goes back to 0 when setBlueToothTxt receives a state code other than
     * 9 or 2, so repeated values during one connection give a single upload.
     */
    public int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_ua);

        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mLlSelectMeasureResident = (LinearLayout) findViewById(R.id.ll_select_measure_resident);
        mIvResident = (ImageView) findViewById(R.id.iv_resident);
        mTxtResidentName = (TextView) findViewById(R.id.txt_resident_name);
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
        mTxtSuggest = (TextView) findViewById(R.id.txt_suggest);
        //开启蓝牙
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched on directly, without asking the user, only when it is currently
        // off.
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }

        mShowDialog = new ShowDialog(this);
        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty family group the selector is never opened, and only a notice is
                // shown.
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
                    ShowDialog showDialog = new ShowDialog(MeasureUaActivity.this);
                    showDialog.setText("暂无家庭组");
                    showDialog.show();
                    return;
                }
                SelectFamilyGroupDialog dialog = new SelectFamilyGroupDialog(MeasureUaActivity.this);
                dialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                    @Override
                    public void OnSelect(ResidentInfo residentInfo) {

                        // Picking the resident already being measured changes nothing. Otherwise
                        // the previous resident is kept in mOldMeasureResidentInfo, the main
                        // activity header is refreshed, and this screen's header and readings are
                        // reset.
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(residentInfo.residentId)){
                            return;
                        }
                        GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                        GlobalObjects.mMeasureResidentInfo = residentInfo;
                        FactoryUtil.mMainActivity.setLoginResidentInfo();
                        setHead();
                        Emptydata();

                    }
                });
                dialog.show();
            }
        });

        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", MODE_PRIVATE);
        editor = sharedPreferences.edit();


        setHead();
        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SketchMapGLUDialog(MeasureUaActivity.this).show();
            }
        });

        // The key defaults to true, so a first launch opens in manual entry mode. setCb is called
        // by hand here because the change listener is only attached further down, so setChecked
        // does not trigger it.
        mCbMeasureWay.setChecked(sharedPreferences.getBoolean("ua_measure_way", true));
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

        mBtnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The serial number joins "E-R-E-", the resident id, "-" and the getCurrentTime4
                // timestamp; for resident 123 it becomes "E-R-E-123-" followed by that timestamp.
                if (checkOutData()) {
                    DataResultUtil.ResultBean resultBean = DataResultUtil.getUA(GlobalObjects.mMeasureResidentInfo.sexId, mEdUa.getText().toString());
                    mTxtResult.setText(getResources().getString(R.string.your_ua) + resultBean.result_name);

                    String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
                    setListResidentHealthExamData(documentSerialNumber, mEdUa.getText().toString(), resultBean.result_code, DateTimeUtil.getCurrentTime2());
                }
            }
        });


        // Only the uric acid and device state callbacks do anything; the other analyte callbacks
        // ignore their values.
        mGUC_1_devices_4 = new GUC_1_Devices_4(this, new GUC_1_Devices_4.GUC_1_Devices_4_Callback() {
            @Override
            public void onLowValue(String str) {

            }

            @Override
            public void onHighValue(String str) {

            }

            @Override
            public void onUAValue(String str) {
                // The index check and increment run on the UI thread, so setBlueToothTxt, which
                // resets index on the same thread, cannot interleave with them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (index == 0) {
                            index++;
                            mTxtUa.setText(str);
                            DataResultUtil.ResultBean resultBean = DataResultUtil.getUA(GlobalObjects.mMeasureResidentInfo.sexId, str);
                            mTxtResult.setText(getResources().getString(R.string.your_ua) + resultBean.result_name);

                            String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
                            setListResidentHealthExamData(documentSerialNumber, str, resultBean.result_code, DateTimeUtil.getCurrentTime2());
                        }
                    }
                });
            }

            @Override
            public void onCHOLValue(String str) {

            }

            @Override
            public void onGLUValue(String str) {

            }

            @Override
            public void allDeviceState(int code) {
                // The code is passed on unchanged; setBlueToothTxt does its own switch to the UI
                // thread.
                setBlueToothTxt(code);
            }
        });

    }

    /**
     * Shows the text that BlueToothToastUtils maps for the code. Codes 9 and 2 get the success
     * icon and leave index untouched. Any other code shows the failure icon and resets index, so
     * the first reading after a reconnect is accepted.
     */
    public void setBlueToothTxt(int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(code));

                if (code != 9 && code != 2) {
                    index = 0;
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));
                } else {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                }
            }
        });
    }

    /**
     * Passing true means manual mode: the Bluetooth views are hidden, scanning stops and the
     * driver disconnects. The null check matters on the first call from onCreate, when the driver
     * is not yet created. Passing false shows the Bluetooth views and starts a fresh scan. Both
     * modes clear the shown values and persist the choice with a synchronous commit.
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
            if (mGUC_1_devices_4 != null) {
                mGUC_1_devices_4.disConnected();
            }

        } else {
            mLlBluetoothStatus.setVisibility(View.VISIBLE);
            mLlValueBluetooth.setVisibility(View.VISIBLE);
            mLlValueInput.setVisibility(View.GONE);
            mBtnSaveData.setVisibility(View.GONE);
            UniversalBluetoothUtil();
        }

        mTxtUa.setText("--");
        mEdUa.setText("");
        mTxtResult.setText("--");
        editor.putBoolean("ua_measure_way", b);
        editor.commit();
    }

    /**
     * Unlike the reset in setCb, this also puts back the default suggestion text, because it runs
     * when the measured resident changes.
     */
    public void Emptydata() {
        mTxtUa.setText("--");
        mEdUa.setText("");
        mTxtResult.setText("--");
        mTxtSuggest.setText(getResources().getString(R.string.ua_result_default));
    }

    //上传尿酸数据
    private void setListResidentHealthExamData(String documentSerialNumber, String value, String ResultBean, String time) {
        // A new list is built on every call, so each upload carries exactly one record. Its
        // descValue holds the grade code from getUA, not the grade name.
        mResidentHealthExamDatas = new ArrayList<>();

        ResidentHealthExamData residentHealthExamData1 = new ResidentHealthExamData();
        residentHealthExamData1.itemCode = "UA_MMOLL";
        residentHealthExamData1.itemName = "尿酸";
        residentHealthExamData1.value = value;
        residentHealthExamData1.unit = getResources().getString(R.string.UA_unit);
        residentHealthExamData1.descValue = ResultBean;
        residentHealthExamData1.createTime = time;
        mResidentHealthExamDatas.add(residentHealthExamData1);

        // Fills the fields shared by every record: fixed area, client, project, service centre and
        // trade values, plus the serial number. residentId comes from the measured resident and
        // userId from the logged-in resident.
        for (int i = 0; i < mResidentHealthExamDatas.size(); i++) {
            mResidentHealthExamDatas.get(i).areaId = "46223";
            mResidentHealthExamDatas.get(i).areaName = "上海";
            mResidentHealthExamDatas.get(i).clientId = "110";
            mResidentHealthExamDatas.get(i).clientName = "示例医疗Android-APP";
            mResidentHealthExamDatas.get(i).documentSerialNumber = documentSerialNumber;
            mResidentHealthExamDatas.get(i).projectId = "100";
            mResidentHealthExamDatas.get(i).projectName = "样例公司";
            mResidentHealthExamDatas.get(i).residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            mResidentHealthExamDatas.get(i).serviceCenterId = "101";
            mResidentHealthExamDatas.get(i).serviceCenterName = "样例公司";
            mResidentHealthExamDatas.get(i).tradeId = "100";
            mResidentHealthExamDatas.get(i).tradeName = "企业";
            mResidentHealthExamDatas.get(i).enable = "1";
            mResidentHealthExamDatas.get(i).userId = GlobalObjects.mLoginResidentInfo.userId;

            BleLog.e(TAG, "setListResidentHealthExamData:第 " + i + "条数据--》" + mResidentHealthExamDatas.get(i).toString());
        }

        uploaddata(mResidentHealthExamDatas);
    }


    //上传数据
    public void uploaddata(List<ResidentHealthExamData> jsonBeans) {
        // Setting fristSearch on the analysis and report pages that already exist makes them query
        // again later; pages not yet created are skipped.
        if (FactoryUtil.mMainActivity.mAnalyzePage != null && FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeUaPage != null) {
            FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeUaPage.fristSearch = true;
        }
        if (FactoryUtil.mMainActivity.mReportPage != null) {
            FactoryUtil.mMainActivity.mReportPage.fristSearch = true;
        }

        ResidentHealthExamBeans residentHealthExamBeans = new ResidentHealthExamBeans();
        residentHealthExamBeans.jsonBeans = jsonBeans;
        // The response is handled on the UI thread. A null bean means the request failed, a bean
        // whose isSuccess is false means the server refused the data, and only the remaining case
        // stores and displays results.
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS, residentHealthExamBeans, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String content, IBean bean) {
                super.onResult(content, bean);

                BleLog.e(TAG, "onResult: " + bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BleLog.e(TAG, "onResult: " + bean);
                        if (bean == null) {
                            new ToastUtil(MeasureUaActivity.this, R.layout.toast_layout, "网络访问失败 ").show();
                            return;
                        }
                        ResidentHealthExamBeans residentHealthExamBeans1 = (ResidentHealthExamBeans) bean;
                        if (!residentHealthExamBeans1.isSuccess) {
                            new ToastUtil(MeasureUaActivity.this, R.layout.toast_layout, "数据保存失败 ").show();
                            return;
                        }
                        new ToastUtil(MeasureUaActivity.this, R.layout.toast_layout, "数据保存成功 ").show();


                        // The field is read when the response arrives, so it holds the list built
                        // by the most recent setListResidentHealthExamData call.
                        SharedPreferenceUtil.setObject(MeasureUaActivity.this, "UA_List_ResidentHealthExamData", mResidentHealthExamDatas);
                        //更新曲线数据
                        FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();

                        BleLog.e(TAG, "run: " + residentHealthExamBeans1.resultBean.size());
                        // Each non-null entry overwrites the suggestion text, so the last non-null
                        // one is what stays visible. For example, with entries [A, null], A's
                        // conclusion and suggestion are shown.
                        if (residentHealthExamBeans1.resultBean.size() > 0) {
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


    /**
     * Builds a new scanner on each call. The first scanned device whose name contains "BLE
     * Device-" stops the scan and is connected by its address through the driver created in
     * onCreate.
     */
    public void UniversalBluetoothUtil() {

        mBluetoothUtil4 = new UniversalBluetoothUtil4(this, new UniversalBluetoothUtil4.LeScanListenter() {
            @Override
            public void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
                //扫描到的蓝牙设备
                String name = device.getName();
                String address = device.getAddress();

                BleLog.e(TAG, "leScanCallBack: " + address);

                // The isEmpty check keeps a null device name away from the contains call.
                if (!TextUtils.isEmpty(device.getName()) && name.contains("BLE Device-")) {
                    mBluetoothUtil4.stopScanLeDevice();
                    mGUC_1_devices_4.connect(address);//连接蓝牙输入目标蓝牙信息来连接
                }
            }
        });
        //扫描蓝牙
        mBluetoothUtil4.scanLeDevice(true);

    }


    /**
     * Returns true only for text that parses as a float greater than zero, and shows a prompt in
     * every failing case. For example, "" asks for a value, "abc" and "0" report an invalid value,
     * and "350" passes. Float.valueOf also accepts forms such as "1e2", which parses to 100.
     */
    private boolean checkOutData() {

        if ((TextUtils.isEmpty(mEdUa.getText().toString()))) {
            mShowDialog.setText("请输入尿酸");
            mShowDialog.show();
            return false;
        }

        try {
            float glu = Float.valueOf(mEdUa.getText().toString());
        } catch (Exception e) {
            mShowDialog.setText("请输入正确的尿酸值");
            mShowDialog.show();
            return false;
        }

        if ((Float.valueOf(mEdUa.getText().toString())) <= 0) {
            mShowDialog.setText("请输入正确的尿酸值");
            mShowDialog.show();
            return false;
        }

        return true;
    }


    public void setHead() {
        // A sexId of "01" shows the male icon; any other value, including null, shows the female
        // icon.
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        mIvResident.setImageDrawable(("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ? getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable.woman)));
    }

    @Override
    protected void onDestroy() {

        // Releasing the driver and stopping the scan before super.onDestroy keeps their callbacks
        // from reaching this Activity after it is destroyed.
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
}
