/*
 * Records body temperature for the currently measured resident, either typed in by hand or read
 * from a Bluetooth thermometer, uploads each reading and shows recent history as a list and a line
 * chart. findViews wires the views and listeners, restores the saved input mode through setCb and
 * calls getData to load history. Typed values pass checkOutData before
 * setListResidentHealthExamData builds a one-record upload; Bluetooth readings arrive through
 * device callbacks into showdata, which builds the same record. uploaddata posts the record and,
 * on success, re-runs getData, caches the record and refreshes other pages of the main activity.
 * The measured resident and login user come from GlobalObjects, and every network or device
 * callback hands its view updates to the UI thread.
 */
package com.brivevia.medibasehealth.Measure.TEMP;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.devices.HFBluetoothConstants;
import com.example.testtempcal.MainActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.twj.AOJ20A_Device_4;
import com.brivevia.devices.twj.YI100A_Device_4;
import com.brivevia.medibasehealth.BaseActivity;
import com.brivevia.medibasehealth.Dialog.ResultImageDialog;
import com.brivevia.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.SketchMapTEMPDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.IncomeBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.bean.SearchResidentExamDataBean;
import com.brivevia.medibasehealth.bean.TempBean;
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
 * Setup runs through BaseActivity hooks: returnLayoutID supplies the layout and findViews does all
 * wiring and the first history load; isCheck returns true and removeHelper does nothing here.
 */
public class MeasureTempActivity extends BaseActivity {

    private ImageView mIvResident;
    private TextView mTxtResidentName;
    private RelativeLayout mRlBack;
    private MyScrollView mAllScrollView;
    private LinearLayout mLlBluetoothStatus;
    private ImageView mIvBluetoothStatus;
    private TextView mTxtBluetoothStatus;
    /**
     * Checked means manual entry mode and unchecked means Bluetooth mode; setCb applies the mode
     * and persists it under temp_measure_way.
     */
    private CheckBox mCbMeasureWay;
    private LinearLayout mLlValueBluetooth;
    private TextView mTxtTemp;
    private LinearLayout mLlValueInput;
    private EditText mEdTemp;
    private TextView mTxtResult;
    private Button mBtnSaveData;
    private TextView mTxtSuggest;
    private TextView mTxtHistoryResult;
    private MyListView mListview;
    private LineChart mLinechart;
    private Button btnSaveXiaoke;
    /**
     * A new scanner is created each time Bluetooth mode starts; it is nulled when scanning stops,
     * so a later switch back to Bluetooth builds a fresh one.
     */
    UniversalBluetoothUtil4 mBluetoothUtil4;
    YI100A_Device_4 mYI100A_device_4;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ShowDialog mShowDialog;
    MeasureTempAdapter mMeasureTempAdapter;
    /**
     * Rows currently listed; getData replaces this with a new list for each request, and the
     * identity of that list is what tells a current response from a stale one.
     */
    List<TempBean> mTempBeans;
    /**
     * Records most recently built for upload; every call to setListResidentHealthExamData replaces
     * this list.
     */
    List<ResidentHealthExamData> mResidentHealthExamDatas;
    private static final String TAG = "MeasureTempActivity";
    private LinearLayout mLlManReference;
    /**
     * Five markers on the reference scale; showTriangles makes at most one of them visible, 1 for
     * low, 2 for normal and 3 to 5 for rising high bands.
     */
    private ImageView mIvTemp1;
    private ImageView mIvTemp2;
    private ImageView mIvTemp3;
    private ImageView mIvTemp4;
    private ImageView mIvTemp5;
    String mTemp = "";
    private Button mBtnSketchMap;
    private LinearLayout mLlSelectMeasureResident;
    /**
     * Status view shown with an access-failed, query-failed or no-data message when getData has no
     * rows to list; it stays hidden when rows are shown.
     */
    CustomImageView CivView;
    ConstraintLayout ClHead;
    ResultImageDialog mResultImageDialog;
    WaittingDialog mWaittingDialog;
    String Xktemp = "";
    MainActivity mainActivity = new MainActivity();

    @Override
    protected boolean isCheck() {
        return true;
    }

    @Override
    protected void removeHelper() {

    }

    @Override
    protected int returnLayoutID() {
        return R.layout.activity_measure_temp;
    }

    @Override
    protected void findViews() {
        mRlBack = findViewById(R.id.rl_back);
        mLlSelectMeasureResident = findViewById(R.id.ll_select_measure_resident);
        mIvResident = findViewById(R.id.iv_resident);
        mTxtResidentName = findViewById(R.id.txt_resident_name);
        mAllScrollView = findViewById(R.id.all_scrollView);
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
        mLlManReference = findViewById(R.id.ll_man_reference);
        mIvTemp1 = findViewById(R.id.iv_temp_1);
        mIvTemp2 = findViewById(R.id.iv_temp_2);
        mIvTemp3 = findViewById(R.id.iv_temp_3);
        mIvTemp4 = findViewById(R.id.iv_temp_4);
        mIvTemp5 = findViewById(R.id.iv_temp_5);
        mTxtSuggest = findViewById(R.id.txt_suggest);
        mTxtHistoryResult = findViewById(R.id.txt_history_result);
        mListview = findViewById(R.id.listview);
        mLinechart = findViewById(R.id.linechart);
        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);
        CivView = findViewById(R.id.civ_view);
        CivViewT = findViewById(R.id.civ_viewt);
        btnSaveXiaoke = findViewById(R.id.btn_save_xiaoke);
        // Keeps the soft keyboard closed on entry, even though the screen has an edit field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The chart is set up before any data arrives; setLineChart repeats the same setup before
        // each new data set.
        mLinechart = MPAndroidUtil.initChart(this, mLinechart);
        // The list and the scroll view hold references to each other to coordinate nested
        // scrolling; the touch listener near the end of this method handles the list's side of
        // that.
        mListview.setScrollview(mAllScrollView);
        mAllScrollView.setListView(mListview);
        mShowDialog = new ShowDialog(MeasureTempActivity.this);
        // These preferences hold the remembered measurement mode; the editor is kept so setCb can
        // write through it.
        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        setHead();

        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty family group only a notice is shown; otherwise a resident picker
                // opens.
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
                    ShowDialog mShowDialog = new ShowDialog(MeasureTempActivity.this);
                    mShowDialog.setText(getResources().getString(R.string.No_family_group));
                    mShowDialog.show();
                } else {
                    SelectFamilyGroupDialog mSelectFamilyGroupDialog = new SelectFamilyGroupDialog(MeasureTempActivity.this);
                    mSelectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                        @Override
                        public void OnSelect(ResidentInfo residentInfo) {
                            // Picking the resident already being measured changes nothing. For a
                            // different one the previous resident is kept in
                            // mOldMeasureResidentInfo and the globals are updated, then the main
                            // activity re-syncs, and only after that are the header, readings and
                            // history reset, because setHead and getData both read the global
                            // resident.
                            if (GlobalObjects.mMeasureResidentInfo.residentId.equals(residentInfo.residentId)) {
                                //没有变化不需要存储切换前的用户信息 以及不需要切换用户信息
                            } else {
                                //将老的用户信息存储 切换用户信息
                                GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                                GlobalObjects.mMeasureResidentInfo = residentInfo;
                                //主页面更新
                                FactoryUtil.mMainActivity.setLoginResidentInfo();
                                FactoryUtil.mMainActivity.Syncdata(FactoryUtil.mMainActivity.index);
                                //主页面更新完毕

                                setHead();
                                Emptydata();
                                getData();
                            }
                        }
                    });
                    mSelectFamilyGroupDialog.show();
                }
            }
        });
        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SketchMapTEMPDialog mSketchMapTEMPDialog = new SketchMapTEMPDialog(MeasureTempActivity.this);
                mSketchMapTEMPDialog.show();
            }
        });
        /**********
         * 本地存储取数据
         ***********/
        sharedPreferences.getBoolean("temp_measure_way", true);
        // The default is true, so on a first launch the screen opens in manual entry mode.
        boolean b = sharedPreferences.getBoolean("temp_measure_way", true);
        // setChecked runs before the change listener is attached below, so no callback fires;
        // setCb is called directly to apply the mode, and in Bluetooth mode that starts a scan
        // right away.
        mCbMeasureWay.setChecked(b);
        setCb(mCbMeasureWay.isChecked());
        /**********
         * 点击事件
         ***********/
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each later toggle re-runs setCb, which also saves the new choice.
        mCbMeasureWay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCb(isChecked);
            }
        });
        mBtnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is displayed or uploaded unless the typed text passes checkOutData.
                if (checkOutData()) {
                    // Classifies the typed text into a display name and a result code; the code
                    // chooses the triangle marker and is stored as the record's descValue.
                    DataResultUtil.ResultBean mResultBean = DataResultUtil.getTEMP(mEdTemp.getText().toString());

                    mTxtResult.setText(getResources().getString(R.string.your_temp) + mResultBean.result_name);
                    showTriangles(mResultBean.result_code, mEdTemp.getText().toString());
                    // The serial number is E-R-E-, the resident id, a dash and the current time
                    // from getCurrentTime4, so resident 12 gives E-R-E-12- followed by that time.
                    String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
                    // The value is normalised by parsing it to Float and back, so 36 is stored as
                    // 36.0 and 036.50 as 36.5.
                    setListResidentHealthExamData(
                            documentSerialNumber,
                            String.valueOf(Float.valueOf(mEdTemp.getText().toString())),
                            mResultBean.result_code,
                            DateTimeUtil.getCurrentTime2()
                    );
                }
            }
        });
        // History loads once during setup; later loads follow a resident change or a successful
        // upload.
        getData();
        // While a finger is down or moving inside the list, the outer scroll view is told not to
        // intercept, so the list scrolls itself; on ACTION_UP interception is allowed again.
        // Returning false leaves the event to the list's own handling.
        mListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mAllScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mAllScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }
    /**
     * Created on the first connect and reused after that; released and nulled when manual mode is
     * chosen or the window detaches.
     */
    AOJ20A_Device_4  aoj20A_device_4;
    /**
     * The device wrapper is built only once and configured before its first connect; later calls
     * reuse it and only connect it to the new address. Connection states go to setBlueToothTxt,
     * which posts to the UI thread by itself.
     */
    public void ConnectAoj20A(String address) {
        if (aoj20A_device_4 == null) {
            aoj20A_device_4 = new AOJ20A_Device_4(MeasureTempActivity.this, new AOJ20A_Device_4.AOJ20A_Device_4_CallBack() {
                @Override
                public void onDeviceConnectionStatus(int state) {
                    setBlueToothTxt(state);
                }


                @Override
                public void onValue(long nUnixTime, int Status, String strTag, String strValue) {
                    // The reading is handed to the UI thread because it updates views and starts
                    // an upload; the raw string is shown and passed to showdata unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTxtTemp.setText(strValue);
                            Log.e(TAG, "run:===== " + strTag + "-----" + strValue);
                            showdata(strValue);
                        }
                    });
                }

            });
            aoj20A_device_4.setAutoConnect(true);
            aoj20A_device_4.setScan(false);
        }
        aoj20A_device_4.connectAddress(address);
    }

    /**
     * Uses the same build-once pattern as ConnectAoj20A; this device's callback supplies only the
     * temperature string.
     */
    public void ConnectYI100A(String address) {
        if (mYI100A_device_4 == null) {
            mYI100A_device_4 = new YI100A_Device_4(MeasureTempActivity.this, new YI100A_Device_4.YI100A_Device_4_CallBack() {
                @Override
                public void onValue(String temp) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "run  YI100A -----------: " + temp);
                            mTxtTemp.setText(temp);
                            showdata(temp);
                        }
                    });
                }

                @Override
                public void onDeviceConnectionStatus(int state) {
                    setBlueToothTxt(state);
                }

            });
            mYI100A_device_4.setAutoConnect(true);
            mYI100A_device_4.setScan(false);
        }
        mYI100A_device_4.connectAddress(address);
    }


    /**
     * Starts a fresh BLE scan and hands the first matching device to its connector. Scanning stops
     * before the connect, so a second match cannot start another connection.
     */
    public void UniversalBluetoothUtil() {
        mBluetoothUtil4 = new UniversalBluetoothUtil4(MeasureTempActivity.this, new UniversalBluetoothUtil4.LeScanListenter() {
            @Override
            public void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
                String deviceName = device.getName();
                String deviceAddress = device.getAddress();

                BleLog.e(TAG, "leScanCallBack: " + deviceName);
                BleLog.e(TAG, "leScanCallBack address : " + deviceAddress);

                // Unnamed devices are skipped, which also keeps contains from running on a null
                // name. Names containing My are tested first, so a name holding both My and
                // AOJ-20A takes the YI100A path; any other name is ignored and the scan continues.
                if (!TextUtils.isEmpty(device.getName())) {
                    if (deviceName.contains("My")) {
                        mBluetoothUtil4.stopScanLeDevice();
                        ConnectYI100A(deviceAddress);
                    } else if (deviceName.contains("AOJ-20A")) {
                        mBluetoothUtil4.stopScanLeDevice();
                        ConnectAoj20A(deviceAddress);
                    }
                }
            }
        });
        mBluetoothUtil4.scanLeDevice(true);
    }

    /**
     * Result path for Bluetooth readings: the device string is classified and uploaded exactly as
     * received, without a checkOutData step and without touching the triangle markers. Like the
     * save button, it builds one record stamped with the current time.
     */
    public void showdata(String data) {
        DataResultUtil.ResultBean mResultBean = DataResultUtil.getTEMP(data);
        mTxtResult.setText(getResources().getString(R.string.your_temp) + mResultBean.result_name);
        String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
        setListResidentHealthExamData(
                documentSerialNumber,
                data,
                mResultBean.result_code,
                DateTimeUtil.getCurrentTime2()
        );
    }

    /**
     * Always builds a fresh list holding exactly one record, so the loop runs once. The list
     * replaces the field each time; the upload's success callback caches the list it uploaded.
     */
    private void setListResidentHealthExamData(String documentSerialNumber, String realValue, String resultCode, String createTime) {
        mResidentHealthExamDatas = new ArrayList<ResidentHealthExamData>();
        ResidentHealthExamData mResidentHealthExamData = new ResidentHealthExamData();
        // TEMP is also the item code that getData queries, so saved readings come back in the
        // history.
        mResidentHealthExamData.itemCode = "TEMP";
        mResidentHealthExamData.itemName = "体温";
        mResidentHealthExamData.value = realValue;
        mResidentHealthExamData.unit = "℃";
        mResidentHealthExamData.descValue = resultCode;
        mResidentHealthExamData.valueType = "";
        mResidentHealthExamData.createTime = createTime;
        mResidentHealthExamDatas.add(mResidentHealthExamData);
        for (int i = 0; i < mResidentHealthExamDatas.size(); i++) {
            // Fixed area, client, project, service-center and trade fields are written on every
            // record, together with the measured resident's id and the logged-in user's id.
            mResidentHealthExamDatas.get(i).areaId = "46223";
            mResidentHealthExamDatas.get(i).areaName = "上海";
            mResidentHealthExamDatas.get(i).clientId = "110";
            mResidentHealthExamDatas.get(i).clientName = "示例客户Android-APP";
            mResidentHealthExamDatas.get(i).documentSerialNumber = documentSerialNumber;
            mResidentHealthExamDatas.get(i).projectId = "100";
            mResidentHealthExamDatas.get(i).projectName = "示例公司";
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

    /**
     * Sets fristSearch on the analyze temperature page and the report page, each only if that page
     * exists, so they search again; then posts the records wrapped in ResidentHealthExamBeans.
     */
    public void uploaddata(List<ResidentHealthExamData> jsonBeans) {
        if (FactoryUtil.mMainActivity.mAnalyzePage != null) {
            if (FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeTempPage != null) {
                FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeTempPage.fristSearch = true;
            }
        }
        if (FactoryUtil.mMainActivity.mReportPage != null) {
            FactoryUtil.mMainActivity.mReportPage.fristSearch = true;
        }
        ResidentHealthExamBeans mSaveResidentHealthExamDatas = new ResidentHealthExamBeans();
        mSaveResidentHealthExamDatas.jsonBeans = jsonBeans;
        // The resident id is captured before the request, so the cache key on success names the
        // resident the data was sent for, even if the user switches resident before the response
        // arrives.
        final String residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS,
                mSaveResidentHealthExamDatas, new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String result, IBean bean) {
                        super.onResult(result, bean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BleLog.e(TAG, "onResult: " + String.valueOf(bean));
                                // A null bean gives an access-failed toast and a bean with
                                // isSuccess false gives a save-failed toast; only the success
                                // branch refreshes anything.
                                if (bean == null) {
                                    new ToastUtil(MeasureTempActivity.this, 0, getResources().getString(R.string.Access_failed)).show();
                                } else {
                                    ResidentHealthExamBeans residentHealthExamBeans = (ResidentHealthExamBeans) bean;
                                    if (residentHealthExamBeans.isSuccess == false) {
                                        new ToastUtil(MeasureTempActivity.this, 0, getResources().getString(R.string.Failed_to_save_data)).show();
                                    } else {
                                        new ToastUtil(MeasureTempActivity.this, 0, getResources().getString(R.string.Data_saved_successfully)).show();
                                        // On success the history reloads, the uploaded list is
                                        // cached under the resident id followed by
                                        // -TEMP_List_ResidentHealthExamData, and the measure page
                                        // reloads its own history.
                                        getData();
                                        SharedPreferenceUtil.setObject(MeasureTempActivity.this, residentId + "-TEMP_List_ResidentHealthExamData", jsonBeans);
                                        FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();
                                        BleLog.e(TAG, "run: " + mResidentHealthExamDatas.toString());
                                        BleLog.e(TAG, "run: " + residentHealthExamBeans.resultBean.size());

                                        // Each non-null result entry overwrites the suggestion
                                        // text, so when there are several entries the last
                                        // non-null one is what stays on screen.
                                        if (residentHealthExamBeans.resultBean.size() > 0) {
                                            for (int i = 0; i < residentHealthExamBeans.resultBean.size(); i++) {
                                                if (residentHealthExamBeans.resultBean.get(i) != null) {
                                                    mTxtSuggest.setText(residentHealthExamBeans.resultBean.get(i).suggestion);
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
     * Loads the resident's TEMP history for the span from getOldDate(-6) to getOldDate(1). The
     * chart and list are cleared first, so rows from an earlier resident never show while a new
     * request is pending.
     */
    public void getData() {
        // A new list for each request serves both as the row store and as the token that the
        // response callback compares with mTempBeans.
        final List<TempBean> requestTempBeans = new ArrayList<>();
        mTempBeans = requestTempBeans;
        mLinechart.clear();
        if (mMeasureTempAdapter != null)
            mMeasureTempAdapter.clearData();
        SearchResidentExamDataBean mSearchResidentExamDataBean = new SearchResidentExamDataBean();
        mSearchResidentExamDataBean.startTime = DateTimeUtil.getOldDate(-6);
        mSearchResidentExamDataBean.endTime = DateTimeUtil.getOldDate(1);
        mSearchResidentExamDataBean.itemCodes = new ArrayList<>();
        mSearchResidentExamDataBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        mSearchResidentExamDataBean.itemCodes.add("TEMP");

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA,
                mSearchResidentExamDataBean, new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String result, IBean bean) {
                        super.onResult(result, bean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A response to an older request, made before a later getData
                                // call, is ignored.
                                if (mTempBeans != requestTempBeans) return;
                                // Everything is hidden first, then one outcome is shown: access
                                // failed for a null bean, query failed when isSuccess is false, no
                                // data for a null or empty result, and otherwise the list and
                                // chart.
                                mListview.setVisibility(View.GONE);
                                CivView.setVisibility(View.GONE);
                                CivViewT.setVisibility(View.GONE);
                                if (bean == null) {
                                    CivView.setVisibility(View.VISIBLE);
                                    CivViewT.setVisibility(View.VISIBLE);
                                    CivView.setText(getResources().getString(R.string.Access_failed));
                                    CivViewT.setText(getResources().getString(R.string.Access_failed));
                                } else {
                                    SearchResidentExamDataBean mSearchResidentExamDataBean = (SearchResidentExamDataBean) bean;
                                    if (mSearchResidentExamDataBean.isSuccess == false) {
                                        CivView.setVisibility(View.VISIBLE);
                                        CivViewT.setVisibility(View.VISIBLE);
                                        CivView.setText(getResources().getString(R.string.Query_failed));
                                        CivViewT.setText(getResources().getString(R.string.Query_failed));
                                    } else {
                                        if (mSearchResidentExamDataBean.resultBean == null) {
                                            CivView.setVisibility(View.VISIBLE);
                                            CivViewT.setVisibility(View.VISIBLE);
                                            CivView.setText(getResources().getString(R.string.No_data));
                                            CivViewT.setText(getResources().getString(R.string.No_data));
                                        } else {
                                            if (mSearchResidentExamDataBean.resultBean.size() <= 0) {
                                                CivView.setVisibility(View.VISIBLE);
                                                CivViewT.setVisibility(View.VISIBLE);
                                                CivView.setText(getResources().getString(R.string.No_data));
                                                CivViewT.setText(getResources().getString(R.string.No_data));
                                            } else {
                                                List<IncomeBean> mIncomeBeans = new ArrayList<IncomeBean>();
                                                for (int i = 0; i < mSearchResidentExamDataBean.resultBean.size(); i++) {
                                                    TempBean mTempBean = new TempBean();
                                                    // List rows keep the server strings as they are;
                                                    // only the chart needs numbers.
                                                    mTempBean.temp = mSearchResidentExamDataBean.resultBean.get(i).value;
                                                    mTempBean.result = mSearchResidentExamDataBean.resultBean.get(i).descValue;
                                                    mTempBean.createTime = mSearchResidentExamDataBean.resultBean.get(i).createTime;

                                                    mTempBeans.add(mTempBean);
                                                    // A value that does not parse as a number is charted
                                                    // as 0.0 at its createTime, while its list row still
                                                    // shows the raw string; for example a value of abc
                                                    // plots at 0.0.
                                                    try {
                                                        mIncomeBeans.add(new IncomeBean(Double.valueOf(mSearchResidentExamDataBean.resultBean.get(i).value).doubleValue(), mSearchResidentExamDataBean.resultBean.get(i).createTime));
                                                    } catch (Exception ex) {
                                                        BleLog.e(TAG, "run: ");
                                                        mIncomeBeans.add(new IncomeBean(0.0, mSearchResidentExamDataBean.resultBean.get(i).createTime));
                                                    }

                                                }
                                                // The adapter is created once and reused; clearData
                                                // at the start of getData empties it between loads.
                                                if (mMeasureTempAdapter == null)
                                                    mMeasureTempAdapter = new MeasureTempAdapter(MeasureTempActivity.this);
                                                mMeasureTempAdapter.setBeans(mTempBeans);
                                                mListview.setAdapter(mMeasureTempAdapter);
                                                mListview.setVisibility(View.VISIBLE);
                                                CivViewT.setVisibility(View.GONE);
                                                setLineChart(mIncomeBeans,
                                                        getResources().getString(R.string.TEMP) + getResources().getString(R.string.TEMP_unit),
                                                        getResources().getColor(R.color.jkjc_dialog_txt_blue));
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
     * Teardown when the window detaches: scanning stops, and both device wrappers are released and
     * nulled, the same steps that manual mode takes in setCb.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBluetoothUtil4 != null) {
            mBluetoothUtil4.stopScanLeDevice();
            mBluetoothUtil4 = null;
        }
        if (mYI100A_device_4 != null) {
            mYI100A_device_4.release();
            mYI100A_device_4 = null;
        }
        if (aoj20A_device_4 != null) {
            aoj20A_device_4.release();
            aoj20A_device_4 = null;
        }
    }

    /**
     * True shows the manual input row and the save button and tears down scanning and both
     * devices; false shows the Bluetooth status and value rows and starts a new scan. Either way
     * the shown reading and result reset to --, and the choice is saved with commit, which writes
     * synchronously.
     */
    public void setCb(boolean isChecked) {
        if (isChecked) {
            mLlBluetoothStatus.setVisibility(View.GONE);
            mLlValueBluetooth.setVisibility(View.GONE);
            mLlValueInput.setVisibility(View.VISIBLE);
            mBtnSaveData.setVisibility(View.VISIBLE);

            if (mBluetoothUtil4 != null) {
                mBluetoothUtil4.stopScanLeDevice();
                mBluetoothUtil4 = null;
            }
            if (mYI100A_device_4 != null) {
                mYI100A_device_4.release();
                mYI100A_device_4 = null;
            }
            if (aoj20A_device_4 != null) {
                aoj20A_device_4.release();
                aoj20A_device_4 = null;
            }
        } else {
            mLlBluetoothStatus.setVisibility(View.VISIBLE);
            mLlValueBluetooth.setVisibility(View.VISIBLE);
            mLlValueInput.setVisibility(View.GONE);
            mBtnSaveData.setVisibility(View.GONE);
            UniversalBluetoothUtil();

        }
        mTxtTemp.setText("--");
        mTemp = "";
        mEdTemp.setText("");
        mTxtResult.setText("--");
        //清空数据

        editor.putBoolean("temp_measure_way", isChecked);
        editor.commit();
    }

    /**
     * Fuller reset used after a resident change: besides what setCb clears, it hides all markers
     * and restores the default suggestion text.
     */
    public void Emptydata() {
        mTxtTemp.setText("--");
        mTemp = "";
        mEdTemp.setText("");
        mTxtResult.setText("--");
        //清空数据
        emptyTriangles();
        mTxtSuggest.setText(getResources().getString(R.string.temp_result_default));
    }

    //隐藏所有三角标记
    private void emptyTriangles() {
        mIvTemp1.setVisibility(View.GONE);
        mIvTemp2.setVisibility(View.GONE);
        mIvTemp3.setVisibility(View.GONE);
        mIvTemp4.setVisibility(View.GONE);
        mIvTemp5.setVisibility(View.GONE);
    }

    /**
     * 根据结果代码和体温值显示对应的三角标记
     */
    private void showTriangles(String code, String temp) {
        if (DataResultUtil.LOW_CODE.equals(code)) {
            mIvTemp1.setVisibility(View.VISIBLE);
            mIvTemp2.setVisibility(View.GONE);
            mIvTemp3.setVisibility(View.GONE);
            mIvTemp4.setVisibility(View.GONE);
            mIvTemp5.setVisibility(View.GONE);
        } else if (DataResultUtil.NORMAL_CODE.equals(code)) {
            mIvTemp1.setVisibility(View.GONE);
            mIvTemp2.setVisibility(View.VISIBLE);
            mIvTemp3.setVisibility(View.GONE);
            mIvTemp4.setVisibility(View.GONE);
            mIvTemp5.setVisibility(View.GONE);
        } else if (DataResultUtil.HIGH_CODE.equals(code)) {
            if (Float.parseFloat(temp) >= 37.5f && Float.parseFloat(temp) <= 38f) {
                mIvTemp1.setVisibility(View.GONE);
                mIvTemp2.setVisibility(View.GONE);
                mIvTemp3.setVisibility(View.VISIBLE);
                mIvTemp4.setVisibility(View.GONE);
                mIvTemp5.setVisibility(View.GONE);
            } else if (Float.parseFloat(temp) > 38f && Float.parseFloat(temp) <= 39f) {
                mIvTemp1.setVisibility(View.GONE);
                mIvTemp2.setVisibility(View.GONE);
                mIvTemp3.setVisibility(View.GONE);
                mIvTemp4.setVisibility(View.VISIBLE);
                mIvTemp5.setVisibility(View.GONE);
            } else if (Float.parseFloat(temp) > 39f) {
                mIvTemp1.setVisibility(View.GONE);
                mIvTemp2.setVisibility(View.GONE);
                mIvTemp3.setVisibility(View.GONE);
                mIvTemp4.setVisibility(View.GONE);
                mIvTemp5.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 检查输入的体温是否为空、是否为大于0的数字。
     */
    private boolean checkOutData() {
        if (TextUtils.isEmpty(mEdTemp.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.Please_enter_body_temperature));
            mShowDialog.show();
            return false;
        }
        try {
            Float.parseFloat(mEdTemp.getText().toString());
        } catch (Exception ex) {
            mShowDialog.setText(getResources().getString(R.string.Please_correct_temperature));
            mShowDialog.show();
            return false;
        }
        if (Float.parseFloat(mEdTemp.getText().toString()) <= 0) {
            mShowDialog.setText(getResources().getString(R.string.Please_correct_temperature));
            mShowDialog.show();
            return false;
        }
        return true;
    }

    /**
     * 设置头部数据
     */
    public void setHead() {
        // Shows the measured resident's name, with the man icon when sexId is 01 and the woman
        // icon for any other value, including null.
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ? getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable.woman));
    }

    /**
     * 设置蓝牙提示文字和图片
     */
    public void setBlueToothTxt(int state) {
        // Posts to the UI thread by itself, so device callbacks can call it from any thread. The
        // three connected states, whether notify succeeded or failed, get the success icon; every
        // other state gets the failure icon.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(state));
                if (state == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS ||
                        state == HFBluetoothConstants.s_DEVICE_CONNECTED
                        || state == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED) {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                } else {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));
                }
            }
        });
    }


    public void setLineChart(List<IncomeBean> incomeBeans, String title, int color) {
        // Repeats the chart setup before each data set, then applies the data, the fade fill and
        // the marker view.
        mLinechart = MPAndroidUtil.initChart(this, mLinechart);
        mLinechart.setData(MPAndroidUtil.showLineChart(incomeBeans, title, color));
        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue), mLinechart);
        MPAndroidUtil.setMarkerView1(mLinechart);
    }
    /**
     * Second status view, paired with CivView; it is found in findViews and shown or hidden
     * together with CivView in getData.
     */
    CustomImageView CivViewT;
}
