/*
 * Records a body temperature for the resident currently chosen for measurement, either typed in by
 * hand or received from a Bluetooth thermometer, and uploads each reading to the server. The
 * checkbox picks the mode: setCb either shows the input form or starts a scan whose first matching
 * device is connected through the device object. A device reading goes straight to showdata, while
 * a typed value must first pass checkOutData after the save button is pressed. Both routes build a
 * one-record list in setListResidentHealthExamData and hand it to uploaddata. The current and
 * previous resident are shared through GlobalObjects, and other pages are refreshed through
 * FactoryUtil.mMainActivity.
 */
package com.example.medibasehealth.Measure.TEMP;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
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
import com.example.medibasehealth.Dialog.SketchMapTEMPDialog;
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
import com.brivevia.devices.twj.YI100A_Device_4;

import java.util.ArrayList;
import java.util.List;

public class MeasureTempActivity extends AppCompatActivity {
    private static final String TAG = "MeasureTempActivity";
    private EditText mEdTemp;
    private TextView mTxtResult;
    UniversalBluetoothUtil4 mBluetoothUtil4;
    private LinearLayout mLlBluetoothStatus;
    private LinearLayout mLlValueBluetooth;
    private LinearLayout mLlValueInput;
    private Button mBtnSaveData;
    private CheckBox mCbMeasureWay;
    private RelativeLayout mRlBack;
    ShowDialog mShowDialog;

    // 定义SharedPreferences对象
    SharedPreferences sharedPreferences;
    // 定义SharedPreferences.Editor对象
    SharedPreferences.Editor editor;

    private ImageView mIvResident;
    private TextView mTxtResidentName;
    private LinearLayout mLlSelectMeasureResident;

    private Button mBtnSketchMap;

    YI100A_Device_4 mYI100A_device_4;


    /**
     * Latest device reading as received; setCb and Emptydata reset it to the empty string.
     */
    String mTemp = "";
    private TextView mTxtTemp;
    /**
     * Holds the list from the most recent save; it is replaced on every save and read again in the
     * upload callback to persist it locally.
     */
    List<ResidentHealthExamData> mResidentHealthExamDatas;
    private ImageView mIvBluetoothStatus;
    private TextView mTxtBluetoothStatus;
    private TextView mTxtSuggest;
    ResultImageDialog mResultImageDialog;

    WaittingDialog mWaittingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_temp);
        mRlBack = findViewById(R.id.rl_back);
        mLlSelectMeasureResident = findViewById(R.id.ll_select_measure_resident);
        mIvResident = findViewById(R.id.iv_resident);
        mTxtResidentName = findViewById(R.id.txt_resident_name);
        mLlBluetoothStatus = findViewById(R.id.ll_bluetooth_status);
        mIvBluetoothStatus = findViewById(R.id.iv_bluetooth_status);
        mTxtBluetoothStatus = findViewById(R.id.txt_bluetooth_status);
        mCbMeasureWay = findViewById(R.id.cb_measure_way);
        mBtnSketchMap = findViewById(R.id.btn_sketch_map);
        mLlValueBluetooth = findViewById(R.id.ll_value_bluetooth);
        mTxtTemp = findViewById(R.id.txt_temp);
        mLlValueInput = findViewById(R.id.ll_value_input);
        mEdTemp = findViewById(R.id.ed_temp);
        mTxtResult = findViewById(R.id.txt_result);
        mBtnSaveData = findViewById(R.id.btn_save_data);
        mTxtSuggest = findViewById(R.id.txt_suggest);

        // Bluetooth is switched on here, before the mode is restored below, because Bluetooth mode
        // starts a scan immediately.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }

        mShowDialog = new ShowDialog(MeasureTempActivity.this);
        // 根据SharedPreferences文件名，在本地内存里读取该文件
        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE);
        // 创建SharedPreferences.Editor对象
        editor = sharedPreferences.edit();


        // Fills the header with the resident from GlobalObjects before any listener can change
        // that resident.
        setHead();
        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no residents in the family group there is nothing to pick, so a message
                // dialog is shown instead of the selector.
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
                    ShowDialog showDialog = new ShowDialog(MeasureTempActivity.this);
                    showDialog.setText("暂无家庭组");
                    showDialog.show();
                    return;
                }
                SelectFamilyGroupDialog selectFamilyGroupDialog = new SelectFamilyGroupDialog(MeasureTempActivity.this);
                selectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                    @Override
                    public void OnSelect(ResidentInfo residentInfo) {
                        // Picking the resident who is already selected changes nothing and keeps
                        // the values on screen.
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(residentInfo.residentId)) {
                            return;
                        }
                        // Keeps the previous resident in GlobalObjects, then refreshes the main
                        // activity and this header and clears any reading so it is not saved under
                        // the new resident.
                        GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                        GlobalObjects.mMeasureResidentInfo = residentInfo;
                        FactoryUtil.mMainActivity.setLoginResidentInfo();
                        setHead();
                        Emptydata();
                    }
                });
                selectFamilyGroupDialog.show();
            }
        });

        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SketchMapTEMPDialog sketchMapTEMPDialog = new SketchMapTEMPDialog(MeasureTempActivity.this);
                sketchMapTEMPDialog.show();
            }
        });


        sharedPreferences.getBoolean("temp_measure_way", true);
        // Restores the saved mode, where true (the default) means manual input. The checked state
        // is set before the change listener is attached, so setCb runs exactly once here, through
        // the explicit call below.
        mCbMeasureWay.setChecked(sharedPreferences.getBoolean("temp_measure_way", true));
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
                // Only a non-empty, parseable, positive value reaches the classification and
                // upload below.
                if (checkOutData()) {
                    DataResultUtil.ResultBean resultBean = DataResultUtil.getTEMP(mEdTemp.getText().toString());
                    mTxtResult.setText(getResources().getString(R.string.your_temp) + resultBean.result_name);
                    // The serial number joins a fixed prefix, the resident id and the current
                    // time, so it changes with the resident and the moment of saving.
                    String DocumentSerialNumber = "E-R-E" + "-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
                    // The text is parsed and printed again, which normalises it: "36.50" becomes
                    // "36.5" and "37" becomes "37.0".
                    String Value = String.valueOf(Float.valueOf(mEdTemp.getText().toString()));
                    String DescValue = resultBean.result_code;
                    String CreateTime = DateTimeUtil.getCurrentTime2();
                    setListResidentHealthExamData(DocumentSerialNumber, Value, DescValue, CreateTime);
                }
            }
        });

        // The value callback posts to the UI thread because showdata touches views. State changes
        // go through setBlueToothTxt, which posts on its own.
        mYI100A_device_4 = new YI100A_Device_4(this, new YI100A_Device_4.YI100A_Device_4_CallBack() {
            @Override
            public void value(String value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showdata(value);
                    }
                });
            }

            @Override
            public void allDeviceState(int value) {
                setBlueToothTxt(value);
            }
        });

    }

    /**
     * Stops any scan still running and drops the device connection before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (mBluetoothUtil4 != null) {
            mBluetoothUtil4.stopScanLeDevice();
        }
        if (mYI100A_device_4 != null) {
            mYI100A_device_4.disConnected();
        }
        super.onDestroy();
    }

    /**
     * Creates a new scanner on each call and starts scanning at once. The first device whose name
     * contains "BPM-188" stops the scan and is connected by address through the device object,
     * whose callbacks then deliver state and values.
     */
    public void UniversalBluetoothUtil() {
        mBluetoothUtil4 = new UniversalBluetoothUtil4(this, new UniversalBluetoothUtil4.LeScanListenter() {
            @Override
            public void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {

                String mDeviceName = device.getName();
                String mDevicesAdress = device.getAddress();
                // Devices without a name are skipped, which also keeps the contains check from
                // running on a null name.
                if (!TextUtils.isEmpty(device.getName())) {
                    if (mDeviceName.contains("BPM-188")) {
                        mBluetoothUtil4.stopScanLeDevice();
                        mYI100A_device_4.connect(mDevicesAdress);
                    }
                }
            }
        });
        mBluetoothUtil4.scanLeDevice(true);
    }

    /**
     * Called for each reading from the device. There is no save button in Bluetooth mode, so the
     * value is classified, shown and uploaded at once, unchanged from how it arrived.
     */
    public void showdata(String string) {
        mTemp = string;
        mTxtTemp.setText(string);
        DataResultUtil.ResultBean resultBean = DataResultUtil.getTEMP(string);
        mTxtResult.setText(getResources().getString(R.string.your_temp) + resultBean.result_name);
        String DocumentSerialNumber = "E-R-E" + "-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
        String Value = string;
        String DescValue = resultBean.result_code;
        String CreateTime = DateTimeUtil.getCurrentTime2();
        setListResidentHealthExamData(DocumentSerialNumber, Value, DescValue, CreateTime);
    }

    /**
     * Builds a list with a single temperature record and sends it to uploaddata. Each call
     * replaces the field, so only the latest reading is held.
     */
    private void setListResidentHealthExamData(String documentSerialNumber, String value, String descValue, String createTime) {
        mResidentHealthExamDatas = new ArrayList<>();
        ResidentHealthExamData residentHealthExamData0 = new ResidentHealthExamData();
        residentHealthExamData0.itemCode = "TEMP";
        residentHealthExamData0.itemName = "体温";
        residentHealthExamData0.value = value;
        residentHealthExamData0.unit = "℃";
        residentHealthExamData0.descValue = descValue;
        residentHealthExamData0.valueType = "";
        residentHealthExamData0.createTime = createTime;
        mResidentHealthExamDatas.add(residentHealthExamData0);


        // Stamps every record with the fixed organisation fields, the measured resident's id and
        // the logged-in user's id. The two ids can differ when a family member is being measured.
        for (int i = 0; i < mResidentHealthExamDatas.size(); i++) {
            mResidentHealthExamDatas.get(i).areaId = "46223";
            mResidentHealthExamDatas.get(i).areaName = "上海";
            mResidentHealthExamDatas.get(i).clientId = "110";
            mResidentHealthExamDatas.get(i).clientName = "示例应用Android-APP";
            mResidentHealthExamDatas.get(i).documentSerialNumber = documentSerialNumber;
            mResidentHealthExamDatas.get(i).projectId = "100";
            mResidentHealthExamDatas.get(i).projectName = "示例机构";
            mResidentHealthExamDatas.get(i).residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            mResidentHealthExamDatas.get(i).serviceCenterId = "101";
            mResidentHealthExamDatas.get(i).serviceCenterName = "示例机构";
            mResidentHealthExamDatas.get(i).tradeId = "100";
            mResidentHealthExamDatas.get(i).tradeName = "企业";
            mResidentHealthExamDatas.get(i).enable = "1";
            mResidentHealthExamDatas.get(i).userId = GlobalObjects.mLoginResidentInfo.userId;
            BleLog.e(TAG, "setListResidentHealthExamData:第 " + i + "条数据--》" + mResidentHealthExamDatas.get(i).toString());
        }

        uploaddata(mResidentHealthExamDatas);
    }

    /**
     * Marks the temperature analysis page and the report page for a fresh search, then posts the
     * records. The result is handled on the UI thread because it updates toasts and views.
     */
    public void uploaddata(List<ResidentHealthExamData> residentHealthExamDataList) {
        // Either page may not exist yet, so each flag is set only when its page is present.
        if (FactoryUtil.mMainActivity.mAnalyzePage != null && FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeTempPage != null) {
            FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeTempPage.fristSearch = true;
        }

        if (FactoryUtil.mMainActivity.mReportPage != null) {
            FactoryUtil.mMainActivity.mReportPage.fristSearch = true;
        }

        ResidentHealthExamBeans residentHealthExamBeans = new ResidentHealthExamBeans();
        residentHealthExamBeans.jsonBeans = residentHealthExamDataList;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS, residentHealthExamBeans, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String url, IBean bean) {
                super.onResult(url, bean);
                MeasureTempActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BleLog.e(TAG, "onResult: " + bean);
                        // A null bean is treated as a network failure, and nothing is stored.
                        if (bean == null) {
                            new ToastUtil(MeasureTempActivity.this, R.layout.toast_layout, "网络访问失败 ").show();
                            return;
                        }
                        ResidentHealthExamBeans uploadImageBean = (ResidentHealthExamBeans) bean;
                        if (uploadImageBean.isSuccess) {
                            new ToastUtil(MeasureTempActivity.this, R.layout.toast_layout, "数据保存成功 ").show();
                            // After the server accepts the data, the list is stored locally under
                            // a fixed key and the measure page reloads its history.
                            SharedPreferenceUtil.setObject(MeasureTempActivity.this, "TEMP_List_ResidentHealthExamData", mResidentHealthExamDatas);
                            FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();

                            BleLog.e(TAG, "run: " + uploadImageBean.resultBean.size());
                            if (uploadImageBean.resultBean.size() > 0) {
                                // Each non-null result overwrites the suggestion text, so the last
                                // non-null entry is the one left on screen. An empty result list
                                // leaves the previous suggestion in place.
                                for (int i = 0; i < uploadImageBean.resultBean.size(); i++) {
                                    if (uploadImageBean.resultBean.get(i) != null) {
                                        mTxtSuggest.setText(uploadImageBean.resultBean.get(i).suggestion);
                                    }
                                }
                            }

                        } else {
                            new ToastUtil(MeasureTempActivity.this, R.layout.toast_layout, "数据保存失败 ").show();
                        }
                    }
                });
            }
        });

    }

    /**
     * True selects manual input: the Bluetooth views are hidden, and any scan or connection is
     * stopped so no device value can arrive while typing. False shows the Bluetooth views and
     * starts a new scan.
     */
    public void setCb(boolean isChecked) {
        if (isChecked) {
            mLlBluetoothStatus.setVisibility(View.GONE);
            mLlValueBluetooth.setVisibility(View.GONE);
            mLlValueInput.setVisibility(View.VISIBLE);
            mBtnSaveData.setVisibility(View.VISIBLE);
            if (mBluetoothUtil4 != null) {
                mBluetoothUtil4.stopScanLeDevice();
            }
            if (mYI100A_device_4 != null) {
                mYI100A_device_4.disConnected();
            }
        } else {
            mLlBluetoothStatus.setVisibility(View.VISIBLE);
            mLlValueBluetooth.setVisibility(View.VISIBLE);
            mLlValueInput.setVisibility(View.GONE);
            mBtnSaveData.setVisibility(View.GONE);
            UniversalBluetoothUtil();
        }
        // Every mode switch clears the shown and typed values, so a value from one mode is never
        // saved under the other. The suggestion text is left as it is.
        mTxtTemp.setText("--");
        mTemp = "";
        mEdTemp.setText("");
        mTxtResult.setText("--");
        // The choice is written with commit, which is synchronous, so the next launch restores the
        // same mode.
        editor.putBoolean("temp_measure_way", isChecked);
        editor.commit();
    }

    /**
     * Clears the reading and also resets the suggestion to its default text, unlike setCb. Used
     * after the measured resident changes.
     */
    public void Emptydata() {
        mTxtTemp.setText("--");
        mTemp = "";
        mEdTemp.setText("");
        mTxtResult.setText("--");
        mTxtSuggest.setText(getResources().getString(R.string.temp_result_default));
    }

    /**
     * Shows a dialog and returns false on the first failed check. For example, "" fails as empty,
     * "abc" fails parsing, "-1" and "0" fail the positive check, and "36.5" passes.
     */
    private boolean checkOutData() {
        String TEMP = mEdTemp.getText().toString();

        if (TextUtils.isEmpty(TEMP)) {
            mShowDialog.setText("请输入体温");
            mShowDialog.show();
            return false;
        }
        try {
            // Only the parse matters here: a format error lands in the catch below.
            Float.valueOf(TEMP).floatValue();
        } catch (Exception e) {
            mShowDialog.setText("请输入正确的体温");
            mShowDialog.show();
            return false;
        }
        if (Float.valueOf(TEMP) <= 0.0F) {
            mShowDialog.setText("请输入正确的体温");
            mShowDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Shows the measured resident's name, with the man image when sexId equals "01" and the woman
     * image for any other value, including null.
     */
    public void setHead() {
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);

        mIvResident.setImageDrawable(("01".equals(GlobalObjects.mMeasureResidentInfo.sexId)) ? getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable.woman));
    }

    /**
     * The text for each state code comes from BlueToothToastUtils. The success icon is shown only
     * for codes 9 and 2, and every other code shows the failure icon. The work is posted to the UI
     * thread because device callbacks call this directly.
     */
    public void setBlueToothTxt(int value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(value));
                if (value == 9 || value == 2) {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                } else {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));
                }
            }
        });
    }
}
