/*
 * Records one blood glucose reading for the resident held in GlobalObjects.mMeasureResidentInfo,
 * either typed into a field or received from a Bluetooth LE meter, and posts it to the server. The
 * mode checkbox drives setCb, which swaps the visible layout, saves the choice in preferences and
 * either stops the Bluetooth objects or starts UniversalBluetoothUtil, whose scan connects the
 * meter object created at the end of onCreate. Both paths classify the value with
 * DataResultUtil.getGLU, show the result, and pass it to setListResidentHealthExamData, which
 * builds a one-record list and hands it to uploaddata. The itemCode/itemName pair and the index
 * gate are shared state: two checkbox listeners keep the pair in step, and setBlueToothTxt resets
 * index whenever the device reports a state other than 9 or 2.
 */
package com.example.medibasehealth.Measure.GLU;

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

public class MeasureGluActivity extends AppCompatActivity {
    private RelativeLayout mRlBack;
    /**
     * 选择成员
     */
    private LinearLayout mLlSelectMeasureResident;
    private ImageView mIvResident;
    private TextView mTxtResidentName;
    private LinearLayout mLlBluetoothStatus;
    private ImageView mIvBluetoothStatus;
    private TextView mTxtBluetoothStatus;
    private CheckBox mCbMeasureWay;
    private CheckBox mCbLimosis;
    private CheckBox mCbHpg;
    private Button mBtnSketchMap;
    private LinearLayout mLlValueBluetooth;
    private TextView mTxtGlu;
    private LinearLayout mLlValueInput;
    private EditText mEdGlu;
    private TextView mTxtResult;
    private Button mBtnSaveData;
    private static final String TAG = "MeasureGluActivity";
    ResultImageDialog mResultImageDialog;
    GUC_1_Devices_4 mGUC_1_devices_4;
    UniversalBluetoothUtil4 mBluetoothUtil4;
    private TextView mTxtSuggest;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ShowDialog mShowDialog;
    /**
     * Replaced with a fresh list on every reading; after a successful upload this field, not the
     * callback's argument, is what gets written to shared preferences.
     */
    List<ResidentHealthExamData> mResidentHealthExamDatas = new ArrayList<>();
    String glu ="";
    /**
     * These defaults match mCbLimosis being checked in onCreate, which happens before its listener
     * is attached and so does not itself set them.
     */
    String itemCode = "FPG_GLU_MMOLL", itemName = "空腹血糖值 - mmol/L";
    WaittingDialog mWaittingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_glu);
        mRlBack = findViewById(R.id.rl_back);
        /**
         * 选择成员
         */
        mLlSelectMeasureResident = findViewById(R.id.ll_select_measure_resident);
        mIvResident = findViewById(R.id.iv_resident);
        mTxtResidentName = findViewById(R.id.txt_resident_name);
        mLlBluetoothStatus = findViewById(R.id.ll_bluetooth_status);
        mIvBluetoothStatus = findViewById(R.id.iv_bluetooth_status);
        mTxtBluetoothStatus = findViewById(R.id.txt_bluetooth_status);
        mCbMeasureWay = findViewById(R.id.cb_measure_way);
        mCbLimosis = findViewById(R.id.cb_limosis);
        mCbHpg = findViewById(R.id.cb_hpg);
        mBtnSketchMap = findViewById(R.id.btn_sketch_map);
        mLlValueBluetooth = findViewById(R.id.ll_value_bluetooth);
        mTxtGlu = findViewById(R.id.txt_glu);
        mLlValueInput = findViewById(R.id.ll_value_input);
        mEdGlu = findViewById(R.id.ed_glu);
        mTxtResult = findViewById(R.id.txt_result);
        mBtnSaveData = findViewById(R.id.btn_save_data);
        mTxtSuggest = findViewById(R.id.txt_suggest);

        mShowDialog = new ShowDialog(this);
        // Only the "glu_measure_way" flag is read and written through these preferences here, so
        // the chosen input mode is restored the next time the screen opens.
        sharedPreferences
                = getSharedPreferences("远联健康MedibaseHealth", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        setHead();

        // enable() only requests that the radio turn on and returns before the adapter is ready;
        // the scan started later in setCb relies on the radio being on by then.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(!mBluetoothAdapter.isEnabled()){
            mBluetoothAdapter.enable();
        }

        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no family members there is nothing to pick, so a message is shown and the
                // selection dialog is never opened.
                if(GlobalObjects.mFamilyGroupBean.residentInfoBeans.size()<=0){
                  final ShowDialog  mShowDialog = new ShowDialog(MeasureGluActivity.this);
                    mShowDialog.setText("暂无家庭组");
                    mShowDialog.show();
                    return ;
                }
                SelectFamilyGroupDialog mSelectFamilyGroupDialog = new SelectFamilyGroupDialog(MeasureGluActivity.this);
                mSelectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                    @Override
                    public void OnSelect(ResidentInfo mMeasureResidentInfo) {
                        // Picking the resident who is already current returns early, so the screen
                        // keeps its values instead of being cleared.
                        if(GlobalObjects.mMeasureResidentInfo.residentId.equals(mMeasureResidentInfo.residentId)){
                            return ;
                        }
                        // The previous resident is kept before the swap; the main activity and
                        // this header are then refreshed and the values are cleared, so a reading
                        // shown for one resident is not left on screen under another.
                        GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                        GlobalObjects.mMeasureResidentInfo = mMeasureResidentInfo;
                        FactoryUtil.mMainActivity.setLoginResidentInfo();
                        setHead();
                        Emptydata();
                    }
                });
                mSelectFamilyGroupDialog.show();

            }
        });
        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SketchMapGLUDialog mSketchMapGLUDialog = new SketchMapGLUDialog(MeasureGluActivity.this);
                mSketchMapGLUDialog.show();
            }
        });

        // The saved mode defaults to true, which setCb treats as manual input. setCb is called by
        // hand because the checkbox listener is attached only further down, so setChecked here
        // triggers nothing.
        mCbMeasureWay.setChecked(sharedPreferences.getBoolean("glu_measure_way", true));
        // In manual mode the null check in setCb matters on this call, because mGUC_1_devices_4 is
        // created only at the end of onCreate.
        setCb(mCbMeasureWay.isChecked());
        mCbLimosis.setChecked(true);

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // CompoundButton calls its listener only when the state actually changes, so the two
        // listeners keep exactly one box checked without looping. Example: the user checks mCbHpg,
        // its listener unchecks mCbLimosis, whose listener tries to re-check mCbHpg (already
        // checked, so no callback) and sets the P2HPG pair, and the mCbHpg listener then sets the
        // same pair again.
        mCbLimosis.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCbHpg.setChecked(false);
                    itemCode = "FPG_GLU_MMOLL";
                    itemName = "空腹血糖值 - mmol/L";
                }else{
                    mCbHpg.setChecked(true);
                    itemCode = "P2HPG_GLU_MMOLL";
                    itemName = "餐后2小时血糖值 - mmol/L";
                }
            }
        });
        mCbHpg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCbLimosis.setChecked(false);
                    itemCode = "P2HPG_GLU_MMOLL";
                    itemName = "餐后2小时血糖值 - mmol/L";
                }else{
                    mCbLimosis.setChecked(true);
                    itemCode = "FPG_GLU_MMOLL";
                    itemName = "空腹血糖值 - mmol/L";
                }
            }
        });
        mCbMeasureWay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCb(isChecked);
            }
        });

        // Manual save: checkOutData must pass first, then the raw text (for example "5.60", not a
        // reformatted float) is classified, shown and uploaded.
        mBtnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkOutData()) {
                    DataResultUtil.ResultBean mResultBean = DataResultUtil.getGLU(itemCode,mEdGlu.getText().toString());

                    mTxtResult.setText(getResources().getString(R.string.your_glu)+mResultBean.result_name);

                    // The serial number joins the fixed "E-R-E-" prefix, the current resident id
                    // and the current time from DateTimeUtil.getCurrentTime4; the Bluetooth path
                    // builds it the same way.
                    String documentSerialNumber = "E-R-E-"+GlobalObjects.mMeasureResidentInfo.residentId+"-"+ DateTimeUtil.getCurrentTime4();
                    setListResidentHealthExamData(documentSerialNumber,itemCode, itemName,
                            mEdGlu.getText().toString(),mResultBean.result_code, DateTimeUtil.getCurrentTime2());

                }
            }
        });

        // Of the callbacks only onGLUValue and allDeviceState act; the high, low, UA and CHOL
        // callbacks ignore their values.
        mGUC_1_devices_4 =  new GUC_1_Devices_4(this, new GUC_1_Devices_4.GUC_1_Devices_4_Callback() {
            @Override
            public void onGLUValue(String mS) {
                BleLog.e(TAG,"onGLUValue: "+mS);
                // The device callback may arrive off the main thread, so the views and the index
                // check are handled on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 每次连接只处理第一次读数，断开后 index 复位
                        if(index==0) {
                            index++;
                            mTxtGlu.setText(mS);
                            // Classification uses whichever itemCode the checkboxes hold when the
                            // reading arrives, so switching the checkboxes after a reading does
                            // not re-classify it.
                            DataResultUtil.ResultBean mResultBean = DataResultUtil.getGLU(itemCode,mS);
                            mTxtResult.setText(getResources().getString(R.string.your_glu)+mResultBean.result_name);
                            String documentSerialNumber = "E-R-E-"+GlobalObjects.mMeasureResidentInfo.residentId+"-"+ DateTimeUtil.getCurrentTime4();

                            setListResidentHealthExamData(documentSerialNumber, itemCode, itemName,
                                    mS,
                                    mResultBean.result_code, DateTimeUtil.getCurrentTime2());
                        }
                    }
                });
            }

            @Override
            public void onHighValue(String mS) {}

            @Override
            public void onLowValue(String mS) {

            }

            @Override
            public void onUAValue(String mS) {

            }

            @Override
            public void onCHOLValue(String mS) {

            }

            @Override
            public void allDeviceState(int state) {
                setBlueToothTxt(state);
            }
        });
    }
    /**
     * Read and incremented only on the UI thread in onGLUValue, and reset to 0 in setBlueToothTxt.
     */
    public int index = 0;
    /**
     * allDeviceState forwards every device state here; the text comes from
     * BlueToothToastUtils.returnText, and only states 9 and 2 show the success icon.
     */
    public  void setBlueToothTxt(final int state){
        BleLog.e(TAG,"setBlueToothTxt: "+state+"   "+ BlueToothToastUtils.returnText(state));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(state));
                if (state==9||state==2){
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                }else {
                    // Any other state re-arms the gate, so the first reading after the next
                    // connection is accepted again.
                    index = 0;
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));
                }
            }
        });
    }
    /**
     * 布局 选择不同测量方式的变化
     * @param isChecked true 为手动输入，false 为蓝牙测量
     */
    public void setCb(boolean isChecked) {

        // true means manual entry: the Bluetooth rows are hidden, any running scan is stopped and
        // its object dropped, and the meter is disconnected so no reading arrives while typing.
        if (isChecked) {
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
            // In Bluetooth mode the save button is hidden because readings are classified and
            // uploaded as they arrive; a new scanner object is created on every switch to this
            // mode.
            mBtnSaveData.setVisibility(View.GONE);

            UniversalBluetoothUtil();
        }

        // Both modes clear the shown value and result, but unlike Emptydata the suggestion text is
        // left as it was.
        mTxtGlu.setText("--");
        glu = "";
        mEdGlu.setText("");

        mTxtResult.setText("--");
        editor.putBoolean("glu_measure_way", isChecked);
        // commit writes the preference synchronously before returning, so the mode is stored even
        // if the activity closes right after.
        editor.commit();
    }
    /**
     * 清空数据
     */
    public void Emptydata() {
        mTxtGlu.setText("--");
        glu = "";
        mEdGlu.setText("");
        mTxtResult.setText("--");
        // Emptydata also restores the default suggestion text, because a server suggestion belongs
        // to the previous resident.
        mTxtSuggest.setText(getResources().getString(R.string.glu_result_default));
    }

    private void setListResidentHealthExamData(String documentSerialNumber,
                                               String itemCode,
                                               String itemName,
                                               String value,
                                               String descValue,
                                               String measureTime) {
        // A new list is built on every call, so each upload carries only the current reading and
        // the loop below runs once.
        mResidentHealthExamDatas = new ArrayList<>();
        ResidentHealthExamData mResidentHealthExamData1 = new ResidentHealthExamData();
        mResidentHealthExamData1.itemCode = itemCode;
        mResidentHealthExamData1.itemName = itemName;
        mResidentHealthExamData1.value = value;//值
        mResidentHealthExamData1.unit = "mmol/L";
        mResidentHealthExamData1.valueType = "NUMBER";
        mResidentHealthExamData1.descValue = descValue;//描述
        mResidentHealthExamData1.createTime = measureTime;//时间

        mResidentHealthExamDatas.add(mResidentHealthExamData1);
        for (int i = 0; i < mResidentHealthExamDatas.size(); i++) {
            mResidentHealthExamDatas.get(i).areaId = "46223";
            mResidentHealthExamDatas.get(i).areaName = "上海";
            mResidentHealthExamDatas.get(i).clientId = "110";
            mResidentHealthExamDatas.get(i).clientName = "远联健康Android-APP";
            mResidentHealthExamDatas.get(i).documentSerialNumber = documentSerialNumber;
            mResidentHealthExamDatas.get(i).projectId = "100";
            mResidentHealthExamDatas.get(i).projectName = "力康";
            // residentId and userId are read from GlobalObjects when this is called, not when the
            // value was measured.
            mResidentHealthExamDatas.get(i).residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            mResidentHealthExamDatas.get(i).serviceCenterId = "101";
            mResidentHealthExamDatas.get(i).serviceCenterName = "力康";
            mResidentHealthExamDatas.get(i).tradeId = "100";
            mResidentHealthExamDatas.get(i).tradeName = "企业";
            mResidentHealthExamDatas.get(i).enable = "1";
            mResidentHealthExamDatas.get(i).userId =GlobalObjects.mLoginResidentInfo.userId;
            BleLog.e(TAG, "setListResidentHealthExamData:第 " + i + "条数据--》" + mResidentHealthExamDatas.get(i).toString());
        }

        // Uploading happens right away; both the manual save and the first Bluetooth reading end
        // here.
        uploaddata(mResidentHealthExamDatas);
    }

    /**
     * 上传服务器
     *
     * @param jsonBeans 要上传的体检数据
     */
    public void uploaddata(List<ResidentHealthExamData> jsonBeans) {
        // The glucose analysis page and report page are flagged to search again before the request
        // is sent, whatever its outcome.
        if(FactoryUtil.mMainActivity.mAnalyzePage!=null){
            if(FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeGluPage!=null) {
                FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeGluPage.fristSearch = true;
            }
        }
        if(FactoryUtil.mMainActivity.mReportPage!=null){
            FactoryUtil.mMainActivity.mReportPage.fristSearch = true;
        }

        ResidentHealthExamBeans mResidentHealthExamBeans = new ResidentHealthExamBeans();
        mResidentHealthExamBeans.jsonBeans = jsonBeans;
        // The server reply is handled on the UI thread: a null bean means the request failed, a
        // bean with isSuccess false means the server refused the data, and only success saves the
        // list, refreshes the measure page history and shows the returned advice.
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS, mResidentHealthExamBeans, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String mUrl, final IBean bean) {
                super.onResult(mUrl, bean);
                BleLog.e(TAG, "onResult: "+bean);
                MeasureGluActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BleLog.e(TAG, "onResult: "+String.valueOf(bean));
                        if (bean == null) {
                            new ToastUtil(MeasureGluActivity.this, R.layout.toast_layout, "网络访问失败 ").show();
                            return;
                        }
                        ResidentHealthExamBeans mResidentHealthExamBeans = (ResidentHealthExamBeans) bean;
                        if (!mResidentHealthExamBeans.isSuccess) {
                            new ToastUtil(MeasureGluActivity.this, R.layout.toast_layout, "数据保存失败 ").show();
                            return;
                        }
                        new ToastUtil(MeasureGluActivity.this, R.layout.toast_layout, "数据保存成功 ").show();
                        // The list stored under "GLU_List_ResidentHealthExamData" is the field
                        // that setListResidentHealthExamData filled just before this upload.
                        SharedPreferenceUtil.setObject(MeasureGluActivity.this, "GLU_List_ResidentHealthExamData", mResidentHealthExamDatas);

                        FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();

                        BleLog.e(TAG, "run: "+mResidentHealthExamBeans.resultBean.size() );
                        // Each non-null result overwrites the text, so with two results only the
                        // second one's conclusion and suggestion stay on screen.
                        if(mResidentHealthExamBeans.resultBean.size()>0){
                            for(int i =0;i<mResidentHealthExamBeans.resultBean.size();i++){
                                if(mResidentHealthExamBeans.resultBean.get(i)!=null){
                                    mTxtSuggest.setText(
                                            mResidentHealthExamBeans.resultBean.get(i).conclusion+"\n"+
                                            mResidentHealthExamBeans.resultBean.get(i).suggestion );
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 扫描名称含 "BLE Device-" 的设备并连接
     */
    public void UniversalBluetoothUtil(){
        // Each scan result is checked: devices with no name are skipped, and the first whose name
        // contains "BLE Device-" stops the scan and is connected by its hardware address.
        mBluetoothUtil4 = new UniversalBluetoothUtil4(this, new UniversalBluetoothUtil4.LeScanListenter() {
            @Override
            public void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
                String name = device.getName();
                String uid = device.getAddress();

                BleLog.e(TAG, "leScanCallBack: " + uid);
                if (TextUtils.isEmpty(device.getName())) {
                    return;
                }
                if (name.contains("BLE Device-")) {
                    mBluetoothUtil4.stopScanLeDevice();

                    mGUC_1_devices_4.connect(uid);
                }
            }
        });

        // Passing true starts the scan; the callback above stops it once a matching device is
        // found.
        mBluetoothUtil4.scanLeDevice(true);
    }
    /**
     * 检查输入框内容是否合法
     */
    private boolean checkOutData() {
        // Checks run in order: empty text asks for a value, text Float cannot parse (such as
        // "abc") is rejected, and a parsed value of 0 or less (such as "-1") is rejected, while
        // "5.6" passes.
        if (TextUtils.isEmpty(mEdGlu.getText().toString() )) {
            mShowDialog.setText("请输入血糖值");
            mShowDialog.show();
            return false;
        }

        try {
            Float mGLU = Float.valueOf(mEdGlu.getText().toString());

        } catch (Exception e) {
            mShowDialog.setText("请输入正确的血糖值");
            mShowDialog.show();
            return false;
        }
        Float mGLU = Float.valueOf(mEdGlu.getText().toString());
        if (mGLU <= 0) {
            mShowDialog.setText( "请输入正确的血糖值");
            mShowDialog.show();
            return false;
        }
        return true;
    }
    public void setHead(){
        // A sexId equal to "01" shows the man picture, and any other value, null included, shows
        // the woman picture.
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId)?
                getResources().getDrawable(R.drawable.man):
                getResources().getDrawable(R.drawable.woman));
    }


    @Override
    protected void onDestroy() {
        // The meter object is released and the scan stopped before super.onDestroy, and both
        // references are cleared so the null checks in setCb see them as gone.
        if(mGUC_1_devices_4!=null) {
            mGUC_1_devices_4.release();
            mGUC_1_devices_4=null;
        }
        if(mBluetoothUtil4!=null) {
            mBluetoothUtil4.stopScanLeDevice();
            mBluetoothUtil4=null;
        }

        super.onDestroy();
    }
}
