/*
 * Runs the total-cholesterol measurement screen for the resident held in GlobalObjects, taking a
 * value either typed by hand or read from a Bluetooth LE meter. onCreate wires the views and
 * listeners, and setCb switches between the two modes: it saves the choice and either starts a
 * device scan or drops the meter link. Both paths use DataResultUtil.getCHOL for the shown grade
 * and then setListResidentHealthExamData, which builds one record and hands it to uploaddata for
 * an HTTPS post. A successful reply stores the record in preferences, reloads the main activity's
 * measure history and shows the server's conclusion and suggestion.
 */
package com.example.medibasehealth.Measure.CHOL;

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

import com.example.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.example.medibasehealth.Dialog.ShowDialog;
import com.example.medibasehealth.Dialog.SketchMapGLUDialog;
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

public class MeasureCholActivity extends AppCompatActivity {
    private final static String TAG = "MeasureCholActivity";

    private RelativeLayout mRlBack;

    private Button mBtnSketchMap;
    private LinearLayout mLlSelectMeasureResident;
    private ImageView mIvResident;
    private TextView mTxtResidentName;

    private LinearLayout mLlBluetoothStatus,mLlValueBluetooth;
    private ImageView mIvBluetoothStatus;
    /**
     * Holds the list last built by setListResidentHealthExamData; each save replaces it, and it is
     * written to preferences only after the server reports success.
     */
    List<ResidentHealthExamData> mResidentHealthExamDatas = new ArrayList<>();

    private CheckBox mCbMeasureWay;
    private TextView mTxtBluetoothStatus;
    private TextView mTxtChol;
    private LinearLayout mLlValueInput;
    private EditText mEdChol;
    private TextView mTxtResult;
    private Button mBtnSaveData;
    private TextView mTxtSuggest;

    /**
     * Exists only while Bluetooth mode is scanning; setCb and onDestroy stop it and set it to
     * null.
     */
    UniversalBluetoothUtil4 mBluetoothUtil4;
    /**
     * Created once at the end of onCreate; it connects to the address the scanner finds and
     * reports readings and connection state through its callback.
     */
    GUC_1_Devices_4 mGUC_1_devices_4;
    /**
     * Stays 0 until the first reading arrives and then becomes 1, so later readings are dropped;
     * setBlueToothTxt sets it back to 0 for any state other than 9 or 2.
     */
    public int index = 0;//连续测量控制变量


    /**
     * Passed to DataResultUtil.getCHOL with every value, so the grade depends on the measured
     * resident's age.
     */
    int age;

    ShowDialog mShowDialog;//点击提示框

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_chol);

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
        mTxtChol = findViewById(R.id.txt_chol);

        mLlValueInput = findViewById(R.id.ll_value_input);
        mEdChol = findViewById(R.id.ed_chol);

        mTxtResult = findViewById(R.id.txt_result);

        mBtnSaveData = findViewById(R.id.btn_save_data);

        mTxtSuggest = findViewById(R.id.txt_suggest);

        mShowDialog = new ShowDialog(this);

        // This preferences file stores the measuring mode under the key "chol_measure_way".
        sharedPreferences = getSharedPreferences("示例健康SampleHealth", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        //开启蓝牙
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()){
            mBluetoothAdapter.enable();
        }

        int year = Integer.valueOf(DateTimeUtil.getYear());
        int birthdayyear = Integer.valueOf(GlobalObjects.mMeasureResidentInfo.birthday.substring(0, 4));
        // The birth year itself counts as a year, so someone born ten years before the current
        // year gets 11. The first four characters of birthday must be digits, or valueOf throws
        // and the screen fails to open.
        age = year - birthdayyear + 1;

        setHead();

        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
                    ShowDialog mShowDialog = new ShowDialog(MeasureCholActivity.this);
                    mShowDialog.setText("暂无家庭组");
                    mShowDialog.show();
                } else {
                    SelectFamilyGroupDialog mSelectFamilyGroupDialog = new SelectFamilyGroupDialog(MeasureCholActivity.this);
                    mSelectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                        @Override
                        public void OnSelect(ResidentInfo residentInfo) {
                            // Picking the resident already being measured returns early, so the
                            // values on screen are not cleared.
                            if (GlobalObjects.mMeasureResidentInfo.residentId.equals(residentInfo.residentId)) {
                                return;
                            }
                            // The previous resident is kept before the swap, and the main activity
                            // is refreshed so both screens show the new resident.
                            GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                            GlobalObjects.mMeasureResidentInfo = residentInfo;
                            FactoryUtil.mMainActivity.setLoginResidentInfo();
                            setHead();
                            Emptydata();
                        }
                    });
                    mSelectFamilyGroupDialog.show();
                }
            }
        });

        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SketchMapGLUDialog(MeasureCholActivity.this).show();
            }
        });

        // The default of true means manual input on first use, because a checked box is manual
        // mode in setCb.
        boolean isCbChecked = sharedPreferences.getBoolean("chol_measure_way", true);
        mCbMeasureWay.setChecked(isCbChecked);
        // The stored state is applied before the change listener below is attached, so setChecked
        // does not fire it and setCb runs only once here. At this point mGUC_1_devices_4 is still
        // null, which is why setCb checks it.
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
                // A value is graded and uploaded only after checkOutData accepts the typed text.
                if (checkOutData()){
                    //显示结果并上传数据
                    DataResultUtil.ResultBean resultBean = DataResultUtil.getCHOL(age, mEdChol.getText().toString());
                    mTxtResult.setText(getResources().getString(R.string.your_chol) + resultBean.result_name);

                    //E-R-E-residentId-timeStamp
                    String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
                    setListResidentHealthExamData(documentSerialNumber, mEdChol.getText().toString(), resultBean.result_code, DateTimeUtil.getCurrentTime2());
                }
            }
        });

        mGUC_1_devices_4 = new GUC_1_Devices_4(this, new GUC_1_Devices_4.GUC_1_Devices_4_Callback() {
            @Override
            public void allDeviceState(int i) {
                // Every connection-state change goes to setBlueToothTxt, which updates the status
                // row and may re-arm index.
                setBlueToothTxt(i);
            }

            @Override
            public void onCHOLValue(final String s) {
                // The meter callback is not assumed to run on the main thread, so every view
                // update is posted with runOnUiThread.
                MeasureCholActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // If the meter sends 5.2 and then 5.3 on one connection, only 5.2 is
                        // shown, graded and uploaded; 5.3 waits until the state changes again.
                        if(index==0) {
                            index++;
                            mTxtChol.setText(s);
                            DataResultUtil.ResultBean resultBean = DataResultUtil.getCHOL(age, s);
                            mTxtResult.setText(getResources().getString(R.string.your_chol) + resultBean.result_name);
                            String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();

                            setListResidentHealthExamData(documentSerialNumber, s, resultBean.result_code, DateTimeUtil.getCurrentTime2());
                        }
                    }
                });

            }

            // This screen uses only cholesterol readings; the other measurement callbacks are left
            // empty.
            @Override
            public void onHighValue(String highValue) {
            }

            @Override
            public void onLowValue(String lowValue) {
            }

            @Override
            public void onUAValue(String uaValue) {

            }

            @Override
            public void onGLUValue(String s) {

            }

        });
    }

    /**
     * The status text comes from BlueToothToastUtils for any flag; only the icon and index depend
     * on which flag it is.
     */
    public void setBlueToothTxt(final int flag) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(flag));
                // Flags 9 and 2 show the success icon. Any other flag shows the failure icon and
                // clears index, so the next reading after a reconnect is accepted.
                if (flag == 9 || flag == 2) {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                } else {
                    index = 0;
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));
                }
            }
        });
    }

    /**
     * Both branches end by clearing the shown values and saving the mode, so a switch never leaves
     * a value from the other mode on screen.
     */
    public void setCb(boolean isChecked) { //切换测量方式：手动输入或蓝牙测量
        if (isChecked) {
            mLlBluetoothStatus.setVisibility(View.GONE);
            mLlValueBluetooth.setVisibility(View.GONE);
            mLlValueInput.setVisibility(View.VISIBLE);
            mBtnSaveData.setVisibility(View.VISIBLE);
            // Leaving Bluetooth mode stops any running scan and drops the meter link; the null
            // checks cover the first call from onCreate.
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

            // Scanning starts as soon as Bluetooth mode is shown; there is no save button, because
            // a reading uploads itself.
            UniversalBluetoothUtil();

        }
        mTxtChol.setText("--");
        mEdChol.setText("");
        mTxtResult.setText("--");

        editor.putBoolean("chol_measure_way", isChecked);
        // commit writes the preference at once, so the mode is restored when the screen is opened
        // again.
        editor.commit();
    }


    /**
     * Runs after the measured resident changes; besides clearing the values, it puts back the
     * default suggestion text.
     */
    public void Emptydata(){  //回空
        mTxtChol.setText("--");
        mEdChol.setText("");
        mTxtResult.setText("--");
        mTxtSuggest.setText(getResources().getString(R.string.chol_result_default));
    }

    //组装数据
    private void setListResidentHealthExamData(String documentSerialNumber, String value, String descValue, String createTime) {
        // A new list is made on each call, so the field never holds more than the one record being
        // sent.
        mResidentHealthExamDatas = new ArrayList<>();

        ResidentHealthExamData mResidentHealthExamData = new ResidentHealthExamData();
        mResidentHealthExamData.itemCode = "TC";
        mResidentHealthExamData.itemName = "总胆固醇";
        mResidentHealthExamData.value = value;
        mResidentHealthExamData.unit = "mmol/L";
        mResidentHealthExamData.descValue = descValue;
        mResidentHealthExamData.createTime = createTime;

        mResidentHealthExamDatas.add(mResidentHealthExamData);

        // The loop covers one item here; it fills the fixed project, area and client fields shared
        // by every record in the batch.
        for (int i = 0; i < mResidentHealthExamDatas.size(); i++) {
            mResidentHealthExamDatas.get(i).areaId = "46223";
            mResidentHealthExamDatas.get(i).areaName = "上海";
            mResidentHealthExamDatas.get(i).clientId = "110";
            mResidentHealthExamDatas.get(i).clientName = "示例健康Android-APP";
            mResidentHealthExamDatas.get(i).documentSerialNumber = documentSerialNumber;
            mResidentHealthExamDatas.get(i).projectId = "100";
            mResidentHealthExamDatas.get(i).projectName = "示例医疗";
            mResidentHealthExamDatas.get(i).residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            mResidentHealthExamDatas.get(i).serviceCenterId = "101";
            mResidentHealthExamDatas.get(i).serviceCenterName = "示例医疗";
            mResidentHealthExamDatas.get(i).tradeId = "100";
            mResidentHealthExamDatas.get(i).tradeName = "企业";
            mResidentHealthExamDatas.get(i).enable = "1";
            // residentId comes from the measured resident and userId from the logged-in one, so a
            // family member's reading is stored under the logged-in account.
            mResidentHealthExamDatas.get(i).userId = GlobalObjects.mLoginResidentInfo.userId;
            BleLog.e(TAG, "setListResidentHealthExamData:" + "第 " + i + "条数据--》" + mResidentHealthExamDatas.get(i).toString());
        }
        uploaddata(mResidentHealthExamDatas);
    }


    //上传数据
    public void uploaddata(List<ResidentHealthExamData> jsonBeans) {

        // These flags are set before the request is sent, so the analysis and report pages, if
        // they exist, are marked to search again whether or not the upload succeeds.
        if (FactoryUtil.mMainActivity.mAnalyzePage != null) {//刷新分析页面
            if (FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeCholPage != null) {
                FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeCholPage.fristSearch = true;
            }
        }

        if (FactoryUtil.mMainActivity.mReportPage != null) {//刷新报告页面
            FactoryUtil.mMainActivity.mReportPage.fristSearch = true;
        }

        ResidentHealthExamBeans mResidentHealthExamBeans = new ResidentHealthExamBeans();
        mResidentHealthExamBeans.jsonBeans = jsonBeans;

        String url = ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS;
        // The result comes back through onResult, which posts all UI work to the main thread.
        HttpsUtils.returnBeanFromWeb_post(url, mResidentHealthExamBeans, new HttpsUtils.OnResultFromWebImpl() {

            @Override
            public void onResult(String url, final IBean bean) {
                super.onResult(url, bean);
                BleLog.e(TAG, "onResult: " + bean);
                MeasureCholActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        BleLog.e(TAG, "onResult: " + String.valueOf(bean));
                        // A null bean means the request produced no parsed reply and is reported
                        // as a network failure.
                        if (bean == null) {
                            new ToastUtil(MeasureCholActivity.this, R.layout.toast_layout, "网络访问失败 ").show();
                        } else {
                            // The reply is expected to be of the same bean type that was posted,
                            // with an isSuccess flag and a resultBean list.
                            ResidentHealthExamBeans mHealthData = (ResidentHealthExamBeans) bean;
                            if (mHealthData.isSuccess == false) {
                                new ToastUtil(MeasureCholActivity.this, R.layout.toast_layout, "数据保存失败 ").show();
                            } else {
                                new ToastUtil(MeasureCholActivity.this, R.layout.toast_layout, "数据保存成功 ").show();
                                // Only a successful save stores the sent list in preferences under
                                // this key and reloads the measure page's history.
                                SharedPreferenceUtil.setObject(MeasureCholActivity.this, "CHOL_List_ResidentHealthExamData", mResidentHealthExamDatas);

                                FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();

                                BleLog.e(TAG, "run: "+mHealthData.resultBean.size() );
                                if (mHealthData.resultBean.size()>0) {
                                    // Each non-null entry overwrites the suggestion text, so the
                                    // last non-null entry's conclusion and suggestion stay on
                                    // screen.
                                    for (int i = 0; i < mHealthData.resultBean.size(); i++) {
                                        if (mHealthData.resultBean.get(i) != null) {
                                            mTxtSuggest.setText(mHealthData.resultBean.get(i).conclusion + "\n" + mHealthData.resultBean.get(i).suggestion);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Builds a fresh scanner each time Bluetooth mode is chosen and starts scanning at once.
     */
    public void UniversalBluetoothUtil() {
        mBluetoothUtil4 = new UniversalBluetoothUtil4(this, new UniversalBluetoothUtil4.LeScanListenter() {
            @Override
            public void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
                String mDeviceName = device.getName();
                String mDeviceAddress = device.getAddress();
                BleLog.e(TAG, "leScanCallBack: " + mDeviceAddress);
                // Devices without a name are skipped before the name is checked, which keeps
                // contains from being called on null.
                if (TextUtils.isEmpty(device.getName())){
                    return;
                }
                // The first device whose name contains this text ends the scan and is handed to
                // the meter driver to connect.
                if (mDeviceName.contains("BLE Device-")) {
                    mBluetoothUtil4.stopScanLeDevice();

                    mGUC_1_devices_4.connect(mDeviceAddress);
                }
            }
        });
        mBluetoothUtil4.scanLeDevice(true);
    }

    /**
     * Accepts the text only if it is non-empty, parses as a float and is above zero: "abc" fails
     * the parse, "0" fails the range check and "5.6" passes. Each failure shows its own message in
     * the shared dialog.
     */
    private boolean checkOutData() {
        if (TextUtils.isEmpty(mEdChol.getText().toString())) {
            mShowDialog.setText("请输入胆固醇");
            mShowDialog.show();
            return false;
        }

        try {
            Float.valueOf(mEdChol.getText().toString()).floatValue();
        } catch (Exception e) {
            mShowDialog.setText("请输入正确的胆固醇");
            mShowDialog.show();
            return false;
        }

        // The text is parsed a second time here; the try block above has already ruled out a
        // NumberFormatException.
        if (Float.valueOf(mEdChol.getText().toString()) <= 0) {
            mShowDialog.setText("请输入正确的胆固醇");
            mShowDialog.show();
            return false;
        }


        return true;
    }

    /**
     * A sexId of "01" shows the man image; any other value, including null, shows the woman image.
     */
    public void setHead() {//设置头像
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ? getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable.woman));
    }

    /**
     * Releases the meter driver and stops any scan, then nulls both fields so no callback can
     * reach them after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        //释放设备并停止扫描

        if (mGUC_1_devices_4!= null) {
            mGUC_1_devices_4.release();
        }

        mGUC_1_devices_4 = null;

        if (mBluetoothUtil4 != null) {
            mBluetoothUtil4.stopScanLeDevice();
        }

        mBluetoothUtil4 = null;

        super.onDestroy();
    }


}
