/*
 * Lets a user record blood-oxygen saturation and pulse rate for the selected resident, either by
 * typing the two values or by reading them from a Bluetooth pulse oximeter, and uploads them as
 * health-exam records. A checkbox picks the mode. Checked means manual entry with a save button.
 * Unchecked shows connection status, live readings and a waveform, and starts a scan for a device
 * whose name contains "SpO2". Device callbacks are posted back to the UI thread, and the latest
 * Bluetooth reading is kept in the spo2 and pulse fields and uploaded when the window detaches.
 * Both paths build the same pair of records through setListResidentHealthExamData, which sends
 * them through uploaddata and shows the server's suggestion.
 */
package com.example.medibasehealth.Measure.SPO2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import com.example.medibasehealth.Dialog.SketchMapSPO2Dialog;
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
import com.example.medibasehealth.view.BoView;
import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.xyy.CMS50D_Device_4;

import java.util.ArrayList;
import java.util.List;

public class MeasureSpo2Activity extends AppCompatActivity {
    private static final String TAG = "MeasureSpo2Activity";

    /*头部选择居民信息*/
    private RelativeLayout mRlBack;
    private LinearLayout mLlSelectMeasureResident;
    private ImageView mIvResident;
    private TextView mTxtResidentName;
    private LinearLayout mLlBluetoothStatus;
    private ImageView mIvBluetoothStatus;
    private TextView mTxtBluetoothStatus;
    private CheckBox mCbMeasureWay;
    /*血流灌注图*/
    private RelativeLayout mRlBoView;
    private BoView mBoView;
    /*图例*/
    private Button mBtnSketchMap;
    /*蓝牙模式*/
    private LinearLayout mLlValueBluetooth;
    private TextView mTxtSpo2;
    private TextView mTxtPulse;
    /*手动模式*/
    private LinearLayout mLlValueInput;
    private EditText mEdSpo2;
    private EditText mEdPulse;
    private TextView mTxtResult;

    private Button mBtnSaveData;
    private TextView mTxtSuggest;

    /**
     * Preferences and editor are opened in onCreate before setCb is first called, because setCb
     * writes the chosen mode through the editor.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    ShowDialog mShowDialog;
    ResultImageDialog mResultImageDialog;
    WaittingDialog mWaittingDialog;

    /**
     * Records built by setListResidentHealthExamData are appended here and the list is not cleared
     * anywhere in this class, so each upload sends every record added since the activity was
     * created, and a successful upload caches that whole list.
     */
    List<ResidentHealthExamData> mResidentHealthExamDatas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_spo2);
        mRlBack = findViewById(R.id.rl_back);
        mLlSelectMeasureResident = findViewById(R.id.ll_select_measure_resident);
        mIvResident = findViewById(R.id.iv_resident);
        mTxtResidentName = findViewById(R.id.txt_resident_name);
        mLlBluetoothStatus = findViewById(R.id.ll_bluetooth_status);
        mIvBluetoothStatus = findViewById(R.id.iv_bluetooth_status);
        mTxtBluetoothStatus = findViewById(R.id.txt_bluetooth_status);
        mCbMeasureWay = findViewById(R.id.cb_measure_way);
        mRlBoView = findViewById(R.id.rl_bo_view);
        mBoView = findViewById(R.id.bo_view);
        mBtnSketchMap = findViewById(R.id.btn_sketch_map);
        mLlValueBluetooth = findViewById(R.id.ll_value_bluetooth);
        mTxtSpo2 = findViewById(R.id.txt_spo2);
        mTxtPulse = findViewById(R.id.txt_pulse);
        mLlValueInput = findViewById(R.id.ll_value_input);
        mEdSpo2 = findViewById(R.id.ed_spo2);
        mEdPulse = findViewById(R.id.ed_pulse);
        mTxtResult = findViewById(R.id.txt_result);
        mBtnSaveData = findViewById(R.id.btn_save_data);
        mTxtSuggest = findViewById(R.id.txt_suggest);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If Bluetooth is off it is switched on without asking, so the scan started in Bluetooth
        // mode has an adapter to use; enable() only requests the change and returns before the
        // adapter is actually on.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
        mShowDialog = new ShowDialog(this);
        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no family-group members there is nothing to choose from, so a message
                // dialog is shown instead of the selector.
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
                    ShowDialog showDialog = new ShowDialog(MeasureSpo2Activity.this);
                    showDialog.setText("暂无家庭组");
                    showDialog.show();
                    return;
                }
                SelectFamilyGroupDialog selectFamilyGroupDialog = new SelectFamilyGroupDialog(MeasureSpo2Activity.this);
                selectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                    @Override
                    public void OnSelect(ResidentInfo mMeasureResidentInfo) {
                        // Picking the resident already being measured is ignored, so the screen
                        // keeps its current values.
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(mMeasureResidentInfo.residentId)) {
                            return;
                        }
                        // The previous resident is kept before the switch; then the main activity,
                        // the header and all shown values are refreshed, and clearing spo2 means
                        // onDetachedFromWindow will not upload the old reading under the new
                        // resident.
                        GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                        GlobalObjects.mMeasureResidentInfo = mMeasureResidentInfo;
                        FactoryUtil.mMainActivity.setLoginResidentInfo();
                        setHead();
                        Emptydata();
                    }
                });
                selectFamilyGroupDialog.show();
            }
        });

        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", MODE_PRIVATE);//获取SharedPreferences对象
        editor = sharedPreferences.edit();
        setHead();
        // The mode is set before the change listener is attached, so setChecked does not trigger
        // setCb; the explicit call on the next line applies it once. With no stored value the
        // default true means manual entry.
        mCbMeasureWay.setChecked(sharedPreferences.getBoolean("spo2_measure_way", true));
        setCb(mCbMeasureWay.isChecked());


        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SketchMapSPO2Dialog sketchMapPulseDialog = new SketchMapSPO2Dialog(MeasureSpo2Activity.this);
                sketchMapPulseDialog.show();
            }
        });
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeasureSpo2Activity.this.finish();
            }
        });
        mCbMeasureWay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCb(isChecked);
            }
        });

        /*手动测量保存数据*/
        mBtnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!checkOutData()) {
                    return;
                }

                DataResultUtil.ResultBean RESULT_SPO2 = DataResultUtil.getSPO2(mEdSpo2.getText().toString());
                DataResultUtil.ResultBean RESULT_PULSE_RATE = DataResultUtil.getPULSE_RATE(mEdPulse.getText().toString());
                mTxtResult.setText(getResources().getString(R.string.your_spo2) + RESULT_SPO2.result_name + "\n" + getResources().getString(R.string.your_pulse) + RESULT_PULSE_RATE.result_name);


                // The serial number joins "E-R-E-", the resident id and a timestamp from
                // getCurrentTime4; for resident id "123" it starts "E-R-E-123-", and both the SpO2
                // and the pulse record carry it.
                String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
                String spo2 = mEdSpo2.getText().toString();
                String spo2_result_code = RESULT_SPO2.result_code;
                String pulse = mEdPulse.getText().toString();
                String pulse_result_code = RESULT_PULSE_RATE.result_code;
                String createTime = DateTimeUtil.getCurrentTime2();
                // One createTime is taken here and shared by both records, so they always carry
                // the same timestamp.
                setListResidentHealthExamData(documentSerialNumber, spo2, spo2_result_code, pulse, pulse_result_code, createTime);


            }
        });

        // The device object is created only after setCb has already run, which is why setCb
        // null-checks it; its callbacks feed the readings, the waveform and the connection status.
        mCMS50D_device_4 = new CMS50D_Device_4(this,
                new CMS50D_Device_4.CMS50D_Device_4_CallBack() {
                    @Override
                    public void OnGetSpO2Param(String spo2, String pulseRate, String status) {
                        /*蓝牙测量血氧仪的回调*/

                        MeasureSpo2Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only positive saturation values are shown and kept, so a reading
                                // of "0" leaves the previous values on screen; the string is
                                // parsed with Float.valueOf, so "97" passes as 97.0.
                                if (Float.valueOf(spo2) > 0) {
                                    mTxtSpo2.setText(spo2);
                                    // These fields hold the latest device reading, which
                                    // onDetachedFromWindow later uploads.
                                    MeasureSpo2Activity.this.spo2 = spo2;
                                    mTxtPulse.setText(pulseRate);
                                    MeasureSpo2Activity.this.pulse = pulseRate;

                                    /*对当前数据进行判断*/
                                    DataResultUtil.ResultBean RESULT_SPO2 = DataResultUtil.getSPO2(MeasureSpo2Activity.this.spo2);
                                    DataResultUtil.ResultBean RESULT_PULSE_RATE = DataResultUtil.getPULSE_RATE(MeasureSpo2Activity.this.pulse);
                                    mTxtResult.setText(getResources().getString(R.string.your_spo2) + RESULT_SPO2.result_name + "\n" + getResources().getString(R.string.your_pulse) + RESULT_PULSE_RATE.result_name);

                                }
                            }
                        });

                    }

                    // Each waveform sample is passed to BoView on the UI thread; the pulse-beat
                    // flag and pulse rate of this callback are not used here.
                    @Override
                    public void OnGetWaveAndPulseBeat(final int wave, boolean PulseBeat, final int pulseRate) {
                        MeasureSpo2Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBoView.collectingData(wave);
                            }
                        });

                    }

                    @Override
                    public void allDeviceState(int tag) {
                        // setBlueToothTxt posts to the UI thread itself, so no runOnUiThread is
                        // needed here.
                        setBlueToothTxt(tag);
                    }
                });

    }

    UniversalBluetoothUtil4 mBluetoothUtil4;

    /**
     * Starts a BLE scan and connects to the first named device whose name contains "SpO2",
     * stopping the scan before connecting. It is called from setCb each time Bluetooth mode is
     * chosen and replaces any previous scanner object.
     */
    public void UniversalBluetoothUtil() {
        mBluetoothUtil4 = new UniversalBluetoothUtil4(this, new UniversalBluetoothUtil4.LeScanListenter() {
            @Override
            public void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
                String deviceName = device.getName();
                String deviceAddress = device.getAddress();
                BleLog.e(TAG, "leScanCallBack: " + deviceAddress);
                // Devices without a name are skipped; contains is case-sensitive, so a name with
                // "spo2" in lower case would not match.
                if (!TextUtils.isEmpty(device.getName())) {
                    if (deviceName.contains("SpO2")) {
                        mBluetoothUtil4.stopScanLeDevice();
                        mCMS50D_device_4.connect(deviceAddress);
                    }
                }
            }
        });
        mBluetoothUtil4.scanLeDevice(true);
    }

    /**
     * Builds one SPO2 record with unit % and one PULSE_RATE record, both sharing the given serial
     * number and create time. It then fills the fixed area, client, project, service-center and
     * trade fields plus the resident and user ids, and uploads.
     */
    private void setListResidentHealthExamData(String DocumentSerialNumber, String spo2, String spo2_result_code, String pulse, String pulse_result_code, String createTime) {
        ResidentHealthExamData residentHealthExamData_spo2 = new ResidentHealthExamData();
        residentHealthExamData_spo2.itemCode = "SPO2";
        residentHealthExamData_spo2.itemName = "血氧饱和度";
        residentHealthExamData_spo2.value = spo2;
        residentHealthExamData_spo2.unit = "%";
        residentHealthExamData_spo2.descValue = spo2_result_code;
        residentHealthExamData_spo2.createTime = createTime;
        mResidentHealthExamDatas.add(residentHealthExamData_spo2);

        ResidentHealthExamData residentHealthExamData_pulse = new ResidentHealthExamData();
        residentHealthExamData_pulse.itemCode = "PULSE_RATE";
        residentHealthExamData_pulse.itemName = "脉率";
        residentHealthExamData_pulse.value = pulse;
        residentHealthExamData_pulse.unit = "次/分";
        residentHealthExamData_pulse.descValue = pulse_result_code;
        residentHealthExamData_pulse.createTime = createTime;
        mResidentHealthExamDatas.add(residentHealthExamData_pulse);

        // The loop applies to every entry in the list, not only the two just added, so earlier
        // entries are restamped with this serial number and the current resident.
        for (int i = 0; i < mResidentHealthExamDatas.size(); i++) {
            mResidentHealthExamDatas.get(i).areaId = "46223";
            mResidentHealthExamDatas.get(i).areaName = "上海";
            mResidentHealthExamDatas.get(i).clientId = "110";
            mResidentHealthExamDatas.get(i).clientName = "远联健康Android-APP";
            mResidentHealthExamDatas.get(i).documentSerialNumber = DocumentSerialNumber;
            mResidentHealthExamDatas.get(i).projectId = "100";
            mResidentHealthExamDatas.get(i).projectName = "力康";
            mResidentHealthExamDatas.get(i).residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            mResidentHealthExamDatas.get(i).serviceCenterId = "101";
            mResidentHealthExamDatas.get(i).serviceCenterName = "力康";
            mResidentHealthExamDatas.get(i).tradeId = "100";
            mResidentHealthExamDatas.get(i).tradeName = "企业";
            mResidentHealthExamDatas.get(i).enable = "1";
            mResidentHealthExamDatas.get(i).userId = GlobalObjects.mLoginResidentInfo.userId;
            BleLog.e(TAG, "setListResidentHealthExamData:第 " + i + "条数据--》" + mResidentHealthExamDatas.get(i).toString());
        }
        uploaddata(mResidentHealthExamDatas);
    }

    /**
     * Sets fristSearch on the analyze SPO2 page and the report page when they exist, before the
     * request and whatever its outcome, then posts the records to the create-exam-data endpoint.
     * The reply is handled on the UI thread: null means the request failed, isSuccess false means
     * the server rejected it, and otherwise the list is cached and history is refreshed.
     */
    public void uploaddata(List<ResidentHealthExamData> jsonBeans) {
        if (FactoryUtil.mMainActivity.mAnalyzePage != null) {
            if (FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeSpo2Page != null) {
                FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeSpo2Page.fristSearch = true;
            }
        }

        if (FactoryUtil.mMainActivity.mReportPage != null) {
            FactoryUtil.mMainActivity.mReportPage.fristSearch = true;
        }

        ResidentHealthExamBeans residentHealthExamBeans = new ResidentHealthExamBeans();
        residentHealthExamBeans.jsonBeans = jsonBeans;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS
                , residentHealthExamBeans, new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(final String url, final IBean bean) {
                        super.onResult(url, bean);

                        BleLog.e(TAG, "onResult: " + bean);

                        MeasureSpo2Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BleLog.e(TAG, "onResult: " + bean);
                                if (bean == null) {
                                    ToastUtil mToastUtil = new ToastUtil(MeasureSpo2Activity.this, R.layout.toast_layout, "网络访问失败 ");
                                    mToastUtil.show();
                                    return;
                                }
                                ResidentHealthExamBeans mResidentHealthExamBeans = (ResidentHealthExamBeans) bean;
                                if (!mResidentHealthExamBeans.isSuccess) {
                                    ToastUtil mToastUtil = new ToastUtil(MeasureSpo2Activity.this, R.layout.toast_layout, "数据保存失败 ");
                                    mToastUtil.show();
                                } else {
                                    ToastUtil mToastUtil = new ToastUtil(MeasureSpo2Activity.this, R.layout.toast_layout, "数据保存成功 ");
                                    mToastUtil.show();
                                    // Only a successful upload updates the list cached under this
                                    // key.
                                    SharedPreferenceUtil.setObject(MeasureSpo2Activity.this, "SPO2_List_ResidentHealthExamData", mResidentHealthExamDatas);
                                    FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();

                                    BleLog.e(TAG, "run: " + mResidentHealthExamBeans.resultBean.size());
                                    // Each non-null entry overwrites the suggestion text, so the
                                    // last non-null one is shown: for entries [A, null] A's
                                    // suggestion stays, for [A, B] B's does.
                                    if (mResidentHealthExamBeans.resultBean.size() > 0) {
                                        for (int i = 0; i < mResidentHealthExamBeans.resultBean.size(); i++) {
                                            if (mResidentHealthExamBeans.resultBean.get(i) != null) {
                                                mTxtSuggest.setText(mResidentHealthExamBeans.resultBean.get(i).suggestion);
                                            }
                                        }
                                    }
                                }

                            }
                        });

                    }
                });

    }

    @Override
    public void onDetachedFromWindow() {
        // In Bluetooth mode (box unchecked) the last reading is uploaded once when the window
        // detaches; in manual mode nothing is sent here because the save button already did it. An
        // empty spo2 means no positive reading arrived since the last reset, so nothing is saved.
        if (!mCbMeasureWay.isChecked()) {
            if (!TextUtils.isEmpty(spo2)) {
                /*对当前数据进行判断*/
                DataResultUtil.ResultBean RESULT_SPO2 = DataResultUtil.getSPO2(spo2);
                DataResultUtil.ResultBean RESULT_PULSE_RATE = DataResultUtil.getPULSE_RATE(pulse);
                mTxtResult.setText(getResources().getString(R.string.your_spo2) + RESULT_SPO2.result_name + "\n"
                        + getResources().getString(R.string.your_pulse) + RESULT_PULSE_RATE.result_name);


                String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
                // These locals shadow the fields and copy them, so the call below passes the
                // stored reading.
                String spo2 = MeasureSpo2Activity.this.spo2;
                String spo2_result_code = RESULT_SPO2.result_code;
                String pulse = MeasureSpo2Activity.this.pulse;
                String pulse_result_code = RESULT_PULSE_RATE.result_code;
                String createTime = DateTimeUtil.getCurrentTime2();
                setListResidentHealthExamData(documentSerialNumber, spo2, spo2_result_code, pulse, pulse_result_code, createTime);
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Switches between manual entry (b true) and Bluetooth mode (b false). Manual mode hides the
     * status, live values and waveform, shows the inputs and save button, stops scanning and
     * disconnects; Bluetooth mode does the opposite and starts a new scan. Either way every shown
     * and stored value is reset, which drops an unsaved device reading, and the mode is persisted.
     */
    public void setCb(boolean b) {
        if (b) {
            /*手动测量*/
            mLlBluetoothStatus.setVisibility(View.GONE);
            mLlValueBluetooth.setVisibility(View.GONE);
            mRlBoView.setVisibility(View.GONE);

            mBtnSaveData.setVisibility(View.VISIBLE);
            mLlValueInput.setVisibility(View.VISIBLE);

            // Both objects are null on the first call from onCreate, hence the checks.
            if (mBluetoothUtil4 != null) {
                mBluetoothUtil4.stopScanLeDevice();
            }
            if (mCMS50D_device_4 != null) {
                mCMS50D_device_4.disConnected();
            }

        } else {
            mLlBluetoothStatus.setVisibility(View.VISIBLE);
            mLlValueBluetooth.setVisibility(View.VISIBLE);
            mRlBoView.setVisibility(View.VISIBLE);

            mBtnSaveData.setVisibility(View.GONE);
            mLlValueInput.setVisibility(View.GONE);

            UniversalBluetoothUtil();
        }
        mTxtSpo2.setText("--");
        spo2 = "";
        mTxtPulse.setText("--");
        pulse = "";
        mEdSpo2.setText("");
        mEdPulse.setText("");
        mTxtResult.setText("--");
        // commit() writes synchronously, so the chosen mode is stored before the method returns.
        editor.putBoolean("spo2_measure_way", b);
        editor.commit();
    }

    /**
     * Same reset as setCb plus the default suggestion text, without touching the mode; used when
     * the resident changes.
     */
    public void Emptydata() {
        mTxtSpo2.setText("--");
        spo2 = "";
        mTxtPulse.setText("--");
        pulse = "";
        mEdSpo2.setText("");
        mEdPulse.setText("");
        mTxtResult.setText("--");
        mTxtSuggest.setText(getResources().getString(R.string.spo2_result_default));
    }

    CMS50D_Device_4 mCMS50D_device_4;
    String spo2 = "";
    String pulse = "";

    public void setHead() {
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        // sexId "01" picks the man icon; any other value, including null, picks the woman icon,
        // since equals is called on the literal.
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ? getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable.woman));
    }

    /**
     * Text comes from BlueToothToastUtils for the tag; tags 9 and 2 show the success icon and
     * every other tag the failure icon. Runs on the UI thread because the device callback may
     * arrive on another thread.
     */
    public void setBlueToothTxt(final int tag) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(tag));
                if (tag == 9 || tag == 2) {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                } else {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));
                }
            }
        });
    }

    /**
     * Checks SpO2 first, then pulse; the first failure shows its message in the shared dialog and
     * returns false. Each value must be non-empty, parse as an int and be above zero: "98" passes,
     * "98.5" and "abc" fail the parse, "0" and "-5" fail the range check.
     */
    private boolean checkOutData() {
        if (TextUtils.isEmpty(mEdSpo2.getText().toString())) {
            mShowDialog.setText("请输入血氧值");
            mShowDialog.show();
            return false;
        } else {
            try {
                int spo2 = Integer.valueOf(mEdSpo2.getText().toString());
            } catch (Exception e) {
                mShowDialog.setText("请输入正确的血氧值");
                mShowDialog.show();
                return false;
            }

            if (Integer.valueOf(mEdSpo2.getText().toString()) <= 0) {
                mShowDialog.setText("请输入正确的血氧值");
                mShowDialog.show();
                return false;
            }
        }
        if (TextUtils.isEmpty(mEdPulse.getText().toString())) {
            mShowDialog.setText("请输入脉率");
            mShowDialog.show();
            return false;
        } else {
            try {
                int pulse = Integer.valueOf(mEdPulse.getText().toString());
            } catch (Exception e) {
                mShowDialog.setText("请输入正确的脉率");
                mShowDialog.show();
                return false;
            }

            if (Integer.valueOf(mEdPulse.getText().toString()) <= 0) {
                mShowDialog.setText("请输入正确的脉率");
                mShowDialog.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Releases the device connection and stops any scan so neither outlives the activity.
     */
    @Override
    protected void onDestroy() {

        if (mCMS50D_device_4 != null) {
            mCMS50D_device_4.release();
        }
        if (mBluetoothUtil4 != null) {
            mBluetoothUtil4.stopScanLeDevice();
        }
        super.onDestroy();
    }
}
