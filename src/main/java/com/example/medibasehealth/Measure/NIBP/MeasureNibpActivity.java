/*
 * Runs the blood pressure screen for the resident being measured, taking a reading either typed
 * into two fields or received from a Bluetooth cuff, and then uploading it. onCreate binds the
 * views, wires the listeners and builds the device wrapper. setCb switches between manual and
 * Bluetooth modes, and Bluetooth mode starts a scan that connects to a matching device. Both paths
 * end in setListResidentHealthExamData, which builds three exam records and hands them to
 * uploaddata; the POST response then updates the suggestion text and refreshes other pages. The
 * arm choice lives in valueType, the mode lives in shared preferences, and GlobalObjects supplies
 * the resident.
 */
package com.example.medibasehealth.Measure.NIBP;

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
import com.example.medibasehealth.Dialog.SketchMapNibpDialog;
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
import com.example.medibasehealth.view.RoundedRectProgressBar;
import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.xyj.B65T_Device_4;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压测量界面
 *
 */
public class MeasureNibpActivity extends AppCompatActivity {

    private static final String TAG = "MeasureNibpActivity";

    /**
     * Scanner for the cuff, created only when Bluetooth mode is entered through
     * UniversalBluetoothUtil, so it stays null in manual mode and callers outside its own setup
     * check it for null.
     */
    UniversalBluetoothUtil4 mBluetoothUtil4;
    ResultImageDialog mResultImageDialog;
    /**
     * Cuff connection wrapper, assigned near the end of onCreate after setCb has already run once,
     * which is why setCb checks it for null.
     */
    B65T_Device_4 mB65T_device_4;
    WaittingDialog mWaittingDialog;

    /**
     * 返回
     */
    private RelativeLayout mRlBack;

    /**
     * 选择家庭成员
     */
    private LinearLayout mLlSelectMeasureResident;

    /**
     * 头像
     */
    private ImageView mIvResident;

    /**
     * 用户名
     */
    private TextView mTxtResidentName;

    /**
     * 连接成功后的状态表
     */
    private LinearLayout mLlBluetoothStatus;

    /**
     * 蓝牙是否连接标识
     */
    private ImageView mIvBluetoothStatus;

    /**
     * 蓝牙连接状态
     */
    private TextView mTxtBluetoothStatus;

    /**
     * 手动输入血压/蓝牙测量血压
     */
    private CheckBox mCbMeasureWay;

    /**
     * 左臂/右臂
     */
    private CheckBox mCbLeftArm;
    private CheckBox mCbRightArm;

    /**
     * 体位图选择
     */
    private Button mBtnSketchMap;

    /**
     * 蓝牙数据展示
     */
    private LinearLayout mLlValueBluetooth;

    /**
     * 手机输入
     */
    private LinearLayout mLlValueInput;

    /**
     * 蓝牙收缩压
     */
    private TextView mTxtSsy;

    /**
     * 蓝牙舒张压
     */
    private TextView mTxtSzy;

    /**
     * 手动收缩压
     */
    private EditText mEdSsy;

    /**
     * 手动舒张压
     */
    private EditText mEdSzy;

    /**
     * 测量进度条
     */
    private RoundedRectProgressBar mBar;

    /**
     * 测量结果
     */
    private TextView mTxtResult;

    /**
     * 保存数据
     */
    private Button mBtnSaveData;

    /**
     * 分析-指导内容
     */
    private TextView mTxtSuggest;

    /**
     * Preferences store that keeps the chosen measuring mode under "nibp_measure_way" across
     * launches; editor must exist before setCb runs because setCb commits the mode.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Records of the latest upload; replaced by a fresh list on every call of
     * setListResidentHealthExamData, and the success callback saves whatever list this field holds
     * when the response arrives.
     */
    List<ResidentHealthExamData> mResidentHealthExamDatas = new ArrayList<>();
    ShowDialog mShowDialog;

    String nibp_ssy = "";  //记录血压收缩压
    String nibp_szy = "";  //记录血压舒张压

    /**
     * Arm tag copied into every record built for upload; the two arm check boxes keep it in step
     * with whichever box is checked, starting with the left arm.
     */
    String valueType = "BLOODPRES_LEFT_UPPER_ARM";  //左右臂标签
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_measure_nibp);
        mRlBack = findViewById(R.id.rl_back);
        mLlSelectMeasureResident = findViewById(R.id.ll_select_measure_resident);
        mIvResident = findViewById(R.id.iv_resident);
        mTxtResidentName = findViewById(R.id.txt_resident_name);
        mLlBluetoothStatus = findViewById(R.id.ll_bluetooth_status);
        mIvBluetoothStatus = findViewById(R.id.iv_bluetooth_status);
        mTxtBluetoothStatus = findViewById(R.id.txt_bluetooth_status);
        mCbMeasureWay = findViewById(R.id.cb_measure_way);
        mCbLeftArm = findViewById(R.id.cb_left_arm);
        mCbRightArm = findViewById(R.id.cb_right_arm);
        mBtnSketchMap = findViewById(R.id.btn_sketch_map);
        mLlValueBluetooth = findViewById(R.id.ll_value_bluetooth);
        mTxtSsy = findViewById(R.id.txt_ssy);
        mTxtSzy = findViewById(R.id.txt_szy);
        mBar = findViewById(R.id.bar);
        mLlValueInput = findViewById(R.id.ll_value_input);
        mEdSsy = findViewById(R.id.ed_ssy);
        mEdSzy = findViewById(R.id.ed_szy);
        mTxtResult = findViewById(R.id.txt_result);
        mBtnSaveData = findViewById(R.id.btn_save_data);
        mTxtSuggest = findViewById(R.id.txt_suggest);

        //开启蓝牙
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() only starts switching the adapter on and returns before the adapter is ready.
        if (!bluetoothAdapter.isEnabled()) {// 获取本地蓝牙适配器，即蓝牙设备
            // 打开蓝牙
            bluetoothAdapter.enable();
        }

        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty family group shows a notice instead of the picker.
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
                    ShowDialog mShowDialog = new ShowDialog(MeasureNibpActivity.this);
                    mShowDialog.setText("暂无家庭组");
                    mShowDialog.show();
                } else {
                    SelectFamilyGroupDialog mSelectFamilyGroupDialog = new SelectFamilyGroupDialog(MeasureNibpActivity.this);
                    mSelectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                        @Override
                        public void OnSelect(ResidentInfo mResidentInfo) {
                            // Picking the resident already being measured does nothing, so the
                            // shown readings are kept.
                            if (GlobalObjects.mMeasureResidentInfo.residentId.equals(mResidentInfo.residentId)) {
                                return;
                            }
                            // Keeps the previous resident, switches the global measured resident
                            // and saves it through the main activity, then redraws the name and
                            // avatar and wipes the readings that belonged to the former resident.
                            GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                            GlobalObjects.mMeasureResidentInfo = mResidentInfo;
                            //保存登录人个人信息
                            FactoryUtil.mMainActivity.setLoginResidentInfo();
                            setHead();
                            Emptydata();
                        }
                    });
                    mSelectFamilyGroupDialog.show();
                }
            }
        });
        mShowDialog = new ShowDialog(this);

        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The measured resident in GlobalObjects is read without a null check here, so it must be
        // set before this screen opens.
        setHead();

        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SketchMapNibpDialog mSketchMapNibpDialog = new SketchMapNibpDialog(MeasureNibpActivity.this);
                mSketchMapNibpDialog.show();
            }
        });

        //手动输入血压：true/蓝牙测量血压：false
        mCbMeasureWay.setChecked(sharedPreferences.getBoolean("nibp_measure_way",true));
        // The mode listener is attached further down, so restoring the saved mode does not fire
        // it; setCb is called directly to lay out the screen and, in Bluetooth mode, to start
        // scanning. With no saved value, manual mode is used.
        setCb(mCbMeasureWay.isChecked());

        // Checked before its listener is attached, so no callback fires; valueType already starts
        // with the matching left-arm tag.
        mCbLeftArm.setChecked(true);
        // The two arm boxes act as a pair. Unchecking left sets right checked, and the right
        // listener then sets left unchecked (already so, so no further callback) and valueType to
        // the right arm. Control then returns here, where the same right-arm value is written
        // again.
        mCbLeftArm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    //左臂
                    mCbRightArm.setChecked(false);
                    valueType = "BLOODPRES_LEFT_UPPER_ARM";
                }else{
                    //右臂
                    mCbRightArm.setChecked(true);
                    valueType = "BLOODPRES_RIGHT_UPPER_ARM";
                }
            }
        });

        mCbRightArm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    //右臂
                    mCbLeftArm.setChecked(false);
                    valueType = "BLOODPRES_RIGHT_UPPER_ARM";
                }else{
                    //左臂
                    mCbLeftArm.setChecked(true);
                    valueType = "BLOODPRES_LEFT_UPPER_ARM";
                }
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
                // Only a validated manual entry is graded and uploaded.
                if(checkOutData()){

                    // DataResultUtil grades the typed pair; its name goes on screen and its code
                    // becomes descValue of the combined record.
                    DataResultUtil.ResultBean mResultBean = DataResultUtil.getNIBP(mEdSsy.getText().toString(),mEdSzy.getText().toString());

                    mTxtResult.setText(getResources().getString(R.string.your_nibp) +mResultBean.result_name);
                    //上传数据

                    String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId
                            + "-" + DateTimeUtil.getCurrentTime4();
                    // The serial number is "E-R-E-", the resident id, "-" and a time stamp, shared
                    // by all three records of this reading. The Integer round trip normalizes the
                    // text, so a typed "0120" is uploaded as "120".
                    setListResidentHealthExamData(documentSerialNumber,
                            String.valueOf(Integer.valueOf( mEdSsy.getText().toString())),
                            String.valueOf(Integer.valueOf( mEdSzy.getText().toString())),
                            mResultBean.result_code,
                            DateTimeUtil.getCurrentTime2());

                }
            }
        });

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns result code 1 to the launching screen, then closes.
                MeasureNibpActivity.this.setResult(1);
                MeasureNibpActivity.this.finish();
            }
        });

        // Each device callback wraps its view work in runOnUiThread, so the callbacks do not need
        // to arrive on the main thread.
        mB65T_device_4 = new B65T_Device_4(this, new B65T_Device_4.B65T_Device_CallBack() {
            /**
             * 测量成功后:血压压数值
             * @param mS string 收缩压
             * @param mS1 string 舒张压
             * @param mS2 未使用
             */
            @Override
            public void onSuccessValue(String mS, String mS1, String mS2) {

                MeasureNibpActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A finished reading is shown and uploaded at once, since this mode has no
                        // save button; the progress bar then goes back to zero.
                        showdata(mS,mS1);
                        mBar.setData(0,300);
                    }
                });

            }

            /**
             * 测量中压力数值
             */
            @Override
            public void onPressureValue(int mI) {
                MeasureNibpActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Live cuff pressure drives the progress bar, with the same 300 that the
                        // reset after a reading passes.
                        mBar.setData(mI,300);
                    }
                });
            }

            // Device errors cause no change on screen.
            @Override
            public void onError(int mI, String s) {

            }

            /**
             * 所有的蓝牙状态
             */
            @Override
            public void allDeviceState(int i) {
                BleLog.e(TAG, "allDeviceState: " + i);
                // Raw state codes go to setBlueToothTxt, which posts its own UI update.
                setBlueToothTxt(i);
            }
        });
    }

    /**
     * Applies a measuring mode. True shows the manual inputs and save button, stops any scan and
     * drops the cuff connection; false shows the Bluetooth status and readings and starts a new
     * scan. In both cases all readings and the result are reset and the mode is committed to
     * preferences, so the next launch opens in the same mode.
     */
    public void setCb(boolean isChecked){
        //手动输入页面和测量结果按钮设置是否可见
        if(isChecked){
            //LinearLayout变成不可见
            mLlBluetoothStatus.setVisibility(View.GONE);
            mLlValueBluetooth.setVisibility(View.GONE);
            mLlValueInput.setVisibility(View.VISIBLE);
            mBtnSaveData.setVisibility(View.VISIBLE);

            //关闭扫描
            if (mBluetoothUtil4 != null) {
                mBluetoothUtil4.stopScanLeDevice();
            }
            // Null on the first call from onCreate, since the device wrapper is created later in
            // that method.
            if (mB65T_device_4 != null) {
                mB65T_device_4.disConnected();
            }
        }else{

            //LinearLayout变成可见
            mLlBluetoothStatus.setVisibility(View.VISIBLE);
            mLlValueBluetooth.setVisibility(View.VISIBLE);
            mLlValueInput.setVisibility(View.GONE);
            mBtnSaveData.setVisibility(View.GONE);
            UniversalBluetoothUtil();
        }

        // Clearing in both modes means a value from one mode is not shown after switching; the
        // suggestion text is left as it is, unlike in Emptydata.
        mTxtSsy.setText("--");
        nibp_ssy = "";  //记录血压收缩压
        mTxtSzy.setText("--");
        nibp_szy = "";  //记录血压舒张压
        mEdSsy.setText("");
        mEdSzy.setText("");
        mTxtResult.setText("--");
        editor.putBoolean("nibp_measure_way", isChecked);
        // commit writes synchronously, so the mode is stored before this method returns.
        editor.commit();
    }

    /**
     * 清空数据-初始化变量
     */
    public void Emptydata() {
        // Same reset as setCb, but it also restores the default suggestion and leaves the mode
        // preference alone; it runs after switching residents.
        mTxtSsy.setText("--");
        nibp_ssy = "";  //记录血压收缩压
        mTxtSzy.setText("--");
        nibp_szy = "";  //记录血压舒张压
        mEdSsy.setText("");
        mEdSzy.setText("");
        mTxtResult.setText("--");
        mTxtSuggest.setText(getResources().getString(R.string.nibp_result_default));
    }

    /**
     * Handles a finished cuff reading: it shows the two values as received, grades them with
     * DataResultUtil and uploads them. Unlike the manual path, the strings are passed on without
     * parsing, so no range check applies.
     */
    public void showdata(String mS, String mS1) {
        mTxtSsy.setText(mS);
        mTxtSzy.setText(mS1);

        DataResultUtil.ResultBean mResultBean = DataResultUtil.getNIBP(mS,mS1);

        mTxtResult.setText(getResources().getString(R.string.your_nibp) +mResultBean.result_name);
        //上传数据

        String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId
                + "-" + DateTimeUtil.getCurrentTime4();
        setListResidentHealthExamData(documentSerialNumber,mS,mS1,
                mResultBean.result_code,
                DateTimeUtil.getCurrentTime2());

    }


    /**
     * Creates a fresh scanner each time Bluetooth mode is entered and starts scanning; when a
     * device whose name contains "BPM-188" is seen, the scan is stopped and that address is
     * connected through mB65T_device_4.
     */
    public void UniversalBluetoothUtil() {
        mBluetoothUtil4 = new UniversalBluetoothUtil4(this, new UniversalBluetoothUtil4.LeScanListenter() {
            @Override
            public void leScanCallBack(BluetoothDevice device, int i, byte[] bytes) {
                String mSsName = device.getName();
                String mSsBluttothAddress = device.getAddress();
                BleLog.e(TAG, "leScanCallBack: " + mSsBluttothAddress);

                // Unnamed devices are skipped before the name match.
                if (!TextUtils.isEmpty(device.getName())) {
                    //按连接名称来连接
                    if (mSsName.contains("BPM-188")) {
                        mBluetoothUtil4.stopScanLeDevice();
                        mB65T_device_4.connect(mSsBluttothAddress);
                    }

                }

            }
        });
        mBluetoothUtil4.scanLeDevice(true);
    }

    @Override
    protected void onDestroy() {
        // Stops a running scan and releases the cuff wrapper; the scanner is null if Bluetooth
        // mode was never entered, hence the checks.
        super.onDestroy();
        if (mBluetoothUtil4 != null) {
            mBluetoothUtil4.stopScanLeDevice();
        }
        if (mB65T_device_4 != null) {
            mB65T_device_4.release();
        }
    }


    /**
     * Builds the three records for one reading: systolic, diastolic, and a combined entry whose
     * value joins them, e.g. "120" and "80" give "120/80", and which alone carries the grade code.
     * All three share the serial number, arm tag and time, then get the same fixed area, client,
     * project, centre and trade fields plus the resident and user ids before upload.
     */
    private void setListResidentHealthExamData(String documentSerialNumber,
                                               String value,String value1,
                                               String descValue,String createTime) {
        // A new list on each call, so the field refers to this reading's records when the upload
        // callback reads it.
        mResidentHealthExamDatas = new ArrayList<>();

        ResidentHealthExamData residentHealthExamData1 = new ResidentHealthExamData();
        residentHealthExamData1.itemCode = "BLOODPRES_SYS"; //收缩压
        residentHealthExamData1.itemName = "血压" + " - " +"收缩压";
        residentHealthExamData1.value = value;
        residentHealthExamData1.unit = "mmHg";
        residentHealthExamData1.valueType = valueType;
        residentHealthExamData1.createTime = createTime;
        mResidentHealthExamDatas.add(residentHealthExamData1);

        ResidentHealthExamData residentHealthExamData2 = new ResidentHealthExamData();
        residentHealthExamData2.itemCode = "BLOODPRES_DIAS"; //舒张压
        residentHealthExamData2.itemName = "血压" + " - " +"舒张压";
        residentHealthExamData2.value = value1;
        residentHealthExamData2.unit = "mmHg";
        residentHealthExamData2.valueType = valueType;
        residentHealthExamData2.createTime = createTime;
        mResidentHealthExamDatas.add(residentHealthExamData2);

        ResidentHealthExamData residentHealthExamData = new ResidentHealthExamData();
        residentHealthExamData.itemCode = "BLOODPRES";
        residentHealthExamData.itemName = "血压";
        residentHealthExamData.descValue = descValue;
        residentHealthExamData.value = value +"/"+ value1;
        residentHealthExamData.unit = "mmHg";
        residentHealthExamData.valueType = valueType;
        residentHealthExamData.createTime = createTime;
        mResidentHealthExamDatas.add(residentHealthExamData);

        for (int i = 0; i < mResidentHealthExamDatas.size(); i++) {
            mResidentHealthExamDatas.get(i).areaId = "46223";
            mResidentHealthExamDatas.get(i).areaName = "上海";
            mResidentHealthExamDatas.get(i).clientId = "110";
            mResidentHealthExamDatas.get(i).clientName = "远联健康Android-APP";
            mResidentHealthExamDatas.get(i).documentSerialNumber = documentSerialNumber;
            mResidentHealthExamDatas.get(i).projectId = "100";
            mResidentHealthExamDatas.get(i).projectName = "力康";
            // residentId comes from the measured resident but userId from the logged-in one, so a
            // family member's reading still records who was logged in.
            mResidentHealthExamDatas.get(i).residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            mResidentHealthExamDatas.get(i).serviceCenterId = "101";
            mResidentHealthExamDatas.get(i).serviceCenterName = "力康";
            mResidentHealthExamDatas.get(i).tradeId = "100";
            mResidentHealthExamDatas.get(i).tradeName = "企业";
            mResidentHealthExamDatas.get(i).enable = "1";
            mResidentHealthExamDatas.get(i).userId = GlobalObjects.mLoginResidentInfo.userId;
        }

        uploaddata(mResidentHealthExamDatas);

    }


    /**
     * 上传数据
     */
    public void uploaddata(List<ResidentHealthExamData> jsonBeans) {
        // Marks the analysis and report pages for a fresh query before the request is sent,
        // whether or not it later succeeds; pages not yet created are skipped.
        if (FactoryUtil.mMainActivity.mAnalyzePage != null && FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeNibpPage != null) {
            FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeNibpPage.fristSearch = true; //重置刷新
        }

        if (FactoryUtil.mMainActivity.mReportPage != null) {
            FactoryUtil.mMainActivity.mReportPage.fristSearch = true; //重置刷新
        }

        ResidentHealthExamBeans bean = new ResidentHealthExamBeans();
        bean.jsonBeans = jsonBeans;
        // Posts the wrapped list; the callback forwards to the UI thread because it updates views
        // and shows toasts.
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS, bean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(final String jsonResult, final IBean bean) {
                        super.onResult(jsonResult, bean);
                        BleLog.e(TAG, "onResult: " + bean);
                        MeasureNibpActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BleLog.e(TAG, "onResult: " + String.valueOf(bean));
                                // A null bean is reported as a network failure and isSuccess false
                                // as a save failure; neither case stores anything.
                                if (bean == null) {
                                    new ToastUtil(MeasureNibpActivity.this, R.layout.toast_layout, "网络访问失败 ").show();

                                    return;
                                }
                                ResidentHealthExamBeans mSPCBean = (ResidentHealthExamBeans) bean;
                                if (!mSPCBean.isSuccess) {
                                    new ToastUtil(MeasureNibpActivity.this, R.layout.toast_layout, "数据保存失败 ").show();
                                    return;
                                }
                                new ToastUtil(MeasureNibpActivity.this, R.layout.toast_layout, "数据保存成功 ").show();
                                // Only after a successful save is the list kept in shared
                                // preferences and the measure page asked to reload its history.
                                SharedPreferenceUtil.setObject(MeasureNibpActivity.this, "NIBP_List_ResidentHealthExamData", mResidentHealthExamDatas);
                                FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();
                                BleLog.e(TAG, "run: " + mSPCBean.resultBean.size());
                                // Each non-null result overwrites the suggestion, so the last
                                // non-null entry's conclusion and suggestion are the ones shown.
                                if (mSPCBean.resultBean.size() > 0){
                                    for (int i = 0; i < mSPCBean.resultBean.size(); i++) {
                                        if (mSPCBean.resultBean.get(i) != null){
                                            mTxtSuggest.setText(mSPCBean.resultBean.get(i).conclusion + "\n"+mSPCBean.resultBean.get(i).suggestion);
                                        }
                                    }
                                }

                            }
                        });

                    }
                });
    }

    /**
     * Checks systolic, then diastolic, stopping at the first problem and showing it in the shared
     * dialog: empty text, text Integer.valueOf cannot parse, or a value of zero or less. For
     * example, "abc" fails the parse, "0" fails the sign test, and "120" with "80" passes; no
     * upper limit is checked.
     */
    private boolean checkOutData() {
        if(TextUtils.isEmpty(mEdSsy.getText().toString())){
            mShowDialog.setText("请输入收缩压");
            mShowDialog.show();
            return false;
        }
        try {
            Integer.valueOf(mEdSsy.getText().toString());
        }catch (Exception e){
            mShowDialog.setText("请输入正确的收缩压");
            mShowDialog.show();
            return false;
        }

        // The try block above already proved the text parses, so this second parse cannot throw.
        if (Integer.valueOf(mEdSsy.getText().toString())<=0) {
            mShowDialog.setText("请输入正确的收缩压");
            mShowDialog.show();
            return false;
        }

        if(TextUtils.isEmpty(mEdSzy.getText().toString())){
            mShowDialog.setText("请输入舒张压");
            mShowDialog.show();
            return false;
        }
        try {
            Integer.valueOf(mEdSzy.getText().toString());
        }catch (Exception e){
            mShowDialog.setText("请输入正确的舒张压");
            mShowDialog.show();
            return false;
        }

        if (Integer.valueOf(mEdSzy.getText().toString())<=0) {
            mShowDialog.setText("请输入正确的舒张压");
            mShowDialog.show();
            return false;
        }



        return true;
    }


    /**
     * Shows the text BlueToothToastUtils returns for a state code and picks the icon: codes 9 and
     * 2 get the success image, every other code gets the failure image. Posting to the UI thread
     * lets the device callback call this directly.
     */
    public void setBlueToothTxt(final int i) {
        MeasureNibpActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(i));
                if (i == 9 || i == 2) {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                } else {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));
                }
            }
        });

    }

    /**
     * Shows the measured resident's name and picks the avatar by sexId: "01" gives the man image,
     * and anything else, including null, gives the woman image.
     */
    public void setHead(){
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        if("01".equals(GlobalObjects.mMeasureResidentInfo.sexId)){
            mIvResident.setImageDrawable(getResources().getDrawable(R.drawable.man));
        }else{
            mIvResident.setImageDrawable(getResources().getDrawable(R.drawable.woman));
        }
    }

}
