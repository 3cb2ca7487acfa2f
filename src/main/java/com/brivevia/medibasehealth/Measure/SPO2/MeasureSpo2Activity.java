/*
 * Captures blood-oxygen saturation, pulse rate and perfusion index for the resident currently
 * selected in GlobalObjects. The values can be typed into input fields, which a USB meter can also
 * fill, or streamed from Bluetooth oximeters found by a name-matching scan. The check box picks
 * the mode through setCb, which tears down the other mode's connections, starts the chosen one,
 * blanks the shown values and stores the choice in shared preferences. Device callbacks post their
 * UI work to the main thread, keep the latest reading in the spo2, pulse and pi fields, and feed
 * waveform points to the BoView. Saving classifies the values, builds three exam records and posts
 * them to the server; a successful save calls getData, which fetches recent records, merges them
 * by createTime and fills the line chart and history list.
 */
package com.brivevia.medibasehealth.Measure.SPO2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.xyy.BM2000A_Device_4;
import com.brivevia.devices.xyy.CMS50D_Device_4;
import com.brivevia.devices.xyy.CMS50S_Device_4;
import com.brivevia.devices.xyy.FSG2_Device_4;
import com.brivevia.devices.xyy.KSCM01_Device_USB;
import com.brivevia.devices.xyy.Pod_Device_4;
import com.brivevia.medibasehealth.BaseActivity;
import com.brivevia.medibasehealth.Dialog.ResultImageDialog;
import com.brivevia.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.SketchMapSPO2Dialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CompositeIndexBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.IncomeBean;
import com.brivevia.medibasehealth.bean.ResidentDoubleBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.bean.ResidentSpo2Bean;
import com.brivevia.medibasehealth.bean.SearchResidentExamDataBean;
import com.brivevia.medibasehealth.bean.Spo2Bean;
import com.brivevia.medibasehealth.utils.BlueToothToastUtils;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DataResultUtil;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.MPAndroidUtil;
import com.brivevia.medibasehealth.utils.SharedPreferenceUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.BoView;
import com.brivevia.medibasehealth.view.CustomImageView;
import com.brivevia.medibasehealth.view.MyListView;
import com.brivevia.medibasehealth.view.MyScrollView;
import com.galdadex.library.BODevicePodType;
import com.galdadex.library.beans.Cms50sBoData;
import com.leaf.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 血氧采集的页面
 */
public class MeasureSpo2Activity extends BaseActivity {
    /**
     * Each device field is created by its Connect method while it is null. setCb and onDestroy
     * release them and set them back to null.
     */
    Pod_Device_4 mPod_device_4;
    ConstraintLayout ClHead;

    private RelativeLayout mRlBack;
    BM2000A_Device_4 mBM2000A_device_4;
    private LinearLayout mLlSelectMeasureResident;

    /**
     * Scanner created lazily by UniversalBluetoothUtil. setCb and onDestroy stop its scan and set
     * it to null, so the next Bluetooth session builds a new one.
     */
    UniversalBluetoothUtil4 mBluetoothUtil4;
    private ImageView mIvResident;
    private TextView mTxtResidentName;

    private MyScrollView mAllScrollView;

    private LinearLayout mLlBluetoothStatus;
    private ImageView mIvBluetoothStatus;
    private TextView mTxtBluetoothStatus;
    private CheckBox mCbMeasureWay;
    private RelativeLayout mRlBoView;
    private BoView mBoView;
    private Button mBtnSketchMap;

    private LinearLayout mLlValueBluetooth;

    private TextView mTxtSpo2;
    private TextView mTxtPulse;
    private TextView mTxtPi;

    private LinearLayout mLlValueInput;
    private EditText mEdSpo2;
    private EditText mEdPulse;
    private EditText mEdPi;
    private TextView mTxtResult;
    private Button mBtnSaveData;

    ResultImageDialog mResultImageDialog;
    private ImageView mIvLow;
    private ImageView mIvNormal;
    private ImageView mIvHigh;

    private TextView mTxtSuggest;

    private TextView mTxtHistoryResult;
    private MyListView mListview;
    private LineChart mLinechart;

    /**
     * Editor over the private preferences opened in findViews. setCb writes the measure-mode flag
     * through it, so it must exist before the first setCb call.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    KSCM01_Device_USB mKSCM01_device_usb;
    ShowDialog mShowDialog;

    /**
     * Records built by the latest save. setListResidentHealthExamData replaces this with a new
     * list on each call.
     */
    List<ResidentHealthExamData> mResidentHealthExamDatas;
    CMS50D_Device_4 mCMS50D_device_4;

    private static final String TAG = "MeasureSpo2Activity";
    MeasureSpo2Adapter mMeasureSpo2Adapter;
    /**
     * Rows for the history list. getData assigns a new empty list here for each request, and the
     * response compares identity with it, so the reference also marks the newest request. checkOut
     * appends the merged rows to it.
     */
    List<Spo2Bean> mSpo2Beans;
    WaittingDialog mWaittingDialog;
    CustomImageView CivView;
    /**
     * Latest reading accepted from a device callback or the USB meter, kept as the string the
     * device sent. An empty string means no reading yet, which is what the save button checks in
     * device mode; setCb and Emptydata reset all three to empty.
     */
    String spo2 = "";
    String pulse = "";
    String pi = "";

    FSG2_Device_4 mFsg2_device_4;
    CustomImageView CivViewT;
    private TextView TxtRR;
    CMS50S_Device_4 mCms50S_device_4;

    /**
     * Two legend entries, pulse and PI, built once in findViews and passed again each time
     * setLineChart rebuilds the chart.
     */
    LegendEntry[] legendEntries = new LegendEntry[2];

    ResidentDoubleBean residentDoubleBean = new ResidentDoubleBean();

    @Override
    protected int returnLayoutID() {
        return R.layout.activity_measure_spo2;
    }

    @Override
    protected boolean isCheck() {
        return true;
    }

    @Override
    protected void removeHelper() {

    }


    /**
     * Looks up the views, wires the resident selector, opens preferences, builds the chart legend,
     * restores the saved measure mode and loads the history. The steps run in this order because
     * setCb writes through the editor and touches views, and getData needs the chart, list and
     * placeholder views.
     */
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
        mRlBoView = findViewById(R.id.rl_bo_view);
        mBoView = findViewById(R.id.bo_view);
        mBtnSketchMap = findViewById(R.id.btn_sketch_map);

        mLlValueBluetooth = findViewById(R.id.ll_value_bluetooth);
        mTxtSpo2 = findViewById(R.id.txt_spo2);
        mTxtPulse = findViewById(R.id.txt_pulse);
        mTxtPi = findViewById(R.id.txt_pi);

        mLlValueInput = findViewById(R.id.ll_value_input);
        mEdSpo2 = findViewById(R.id.ed_spo2);
        mEdPulse = findViewById(R.id.ed_pulse);
        mEdPi = findViewById(R.id.ed_pi);
        mTxtResult = findViewById(R.id.txt_result);

        mBtnSaveData = findViewById(R.id.btn_save_data);

        mIvLow = findViewById(R.id.iv_low);
        mIvNormal = findViewById(R.id.iv_normal);
        mIvHigh = findViewById(R.id.iv_high);

        mTxtSuggest = findViewById(R.id.txt_suggest);

        mTxtHistoryResult = findViewById(R.id.txt_history_result);
        mListview = findViewById(R.id.listview);
        mLinechart = findViewById(R.id.linechart);

        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);

        CivView = findViewById(R.id.civ_view);
        CivViewT = findViewById(R.id.civ_viewt);

        TxtRR = findViewById(R.id.txt_rr);

        //界面初始化，软键盘调用，不弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The list and the outer scroll view hold references to each other so scrolling between
        // them can be coordinated, together with the touch listener set in addListener.
        mListview.setScrollview(mAllScrollView);
        mAllScrollView.setListView(mListview);
        mShowDialog = new ShowDialog(this);


        // Opens the resident picker. When the family group has no residents, a notice dialog is
        // shown and the picker is not opened.
        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选中用户
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
                    ShowDialog mShowDialog = new ShowDialog(MeasureSpo2Activity.this);
                    mShowDialog.setText(getResources().getString(R.string.No_family_group));
                    mShowDialog.show();
                    return;
                }

                SelectFamilyGroupDialog mSelectFamilyGroupDialog = new SelectFamilyGroupDialog(MeasureSpo2Activity.this);
                mSelectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                    @Override
                    public void OnSelect(ResidentInfo mMeasureResidentInfo) {
                        //选中档案并展示
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(mMeasureResidentInfo.residentId)) {
                            return;
                        }
                        // Picking the resident already being measured returned early above, so the
                        // screen is not cleared. Otherwise the previous resident is kept as the
                        // old one, the main activity refreshes its login info and syncs, and this
                        // screen redraws the header, clears the readings and reloads the history
                        // for the new resident id.
                        GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                        GlobalObjects.mMeasureResidentInfo = mMeasureResidentInfo;
                        FactoryUtil.mMainActivity.setLoginResidentInfo();
                        FactoryUtil.mMainActivity.Syncdata(FactoryUtil.mMainActivity.index);
                        setHead();
                        // Emptydata touches views, so it is posted with runOnUiThread; when the
                        // picker callback already runs on the UI thread, the runnable executes at
                        // once, before getData.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Emptydata();
                            }
                        });
                        getData();
                    }
                });
                mSelectFamilyGroupDialog.show();
            }
        });
        // Private preferences holding the "spo2_measure_way" flag. They are opened here because
        // setCb, called a few lines below, writes through the editor.
        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();


        setHead();

        // The legend labels and colours match the ones setLineChart uses for the pulse and PI data
        // sets, so the legend describes those two lines.
        legendEntries[0] = new LegendEntry(getResources().getString(R.string.PULSE) + getResources().getString(R.string.PULSE_unit), Legend.LegendForm.LINE, 12f, 1f, null, getResources().getColor(R.color.text_orange));
        legendEntries[1] = new LegendEntry(getResources().getString(R.string.PI), Legend.LegendForm.LINE, 12f, 1f, null, getResources().getColor(R.color.baby_39dbc4));
        mLinechart = MPAndroidUtil.initChart(this, mLinechart, legendEntries);

        //根据上一次的状态，操作数据 true: 输入状态    false:  连接状态
        mCbMeasureWay.setChecked(sharedPreferences.getBoolean("spo2_measure_way", true));
        // The check-change listener is attached only in addListener, after this point, so
        // setChecked here triggers nothing and setCb has to be called directly once. If the
        // listener were attached earlier, a change of state by setChecked would run setCb twice.
        setCb(mCbMeasureWay.isChecked());



        // Loads the chart and list for the resident shown in the header; addListener comes last so
        // the handlers are attached after the initial mode is set.
        getData();
        addListener();
    }


    /**
     * Attaches the handlers for the guide button, back button, mode check box, save button and
     * list touches.
     */
    private void addListener() {
        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SketchMapSPO2Dialog(MeasureSpo2Activity.this).show();
            }
        });

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Each toggle switches between manual/USB mode and Bluetooth mode, releasing the other
        // mode's devices and wiping the shown values.
        mCbMeasureWay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCb(isChecked);
            }
        });

        // The values come from the input fields when the box is checked and from the last device
        // reading otherwise. Both paths show the classification text, mark the SPO2 triangle and
        // upload the three records.
        mBtnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCbMeasureWay.isChecked()) {
                    //手动输入状态
                    if (checkOutData()) {
                        // Reached only after checkOutData accepted the fields, so SPO2 and pulse
                        // here are positive integers and PI a positive float.
                        DataResultUtil.ResultBean mResultBeanSpo2 = DataResultUtil.getSPO2(mEdSpo2.getText().toString());
                        DataResultUtil.ResultBean mResultBeanPulse = DataResultUtil.getPULSE_RATE(mEdPulse.getText().toString());

                        mTxtResult.setText(getResources().getString(R.string.your_spo2) + mResultBeanSpo2.result_name + "\n" + getResources().getString(R.string.your_pulse) + mResultBeanPulse.result_name);
                        //三角形图片展示
                        showTriangles(mResultBeanSpo2.result_code);


                        //上传至档案中
                        String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();

                        // The serial number joins the resident id and the time from
                        // getCurrentTime4, and all three records of this save share it. They also
                        // share one createTime from getCurrentTime2, which is what lets getData
                        // merge them back into a single history row.
                        setListResidentHealthExamData(documentSerialNumber, mEdSpo2.getText().toString(), mResultBeanSpo2.result_code, mEdPulse.getText().toString(), mResultBeanPulse.result_code, mEdPi.getText().toString(), DateTimeUtil.getCurrentTime2());
                    }
                } else {
                    //连接设备状态
                    if (!TextUtils.isEmpty(spo2)) {
                        // spo2 is filled only by device callbacks, which skip zero readings, so a
                        // non-empty value means a device delivered a reading; pulse and pi are
                        // passed as they stand.
                        DataResultUtil.ResultBean mResultBeanSpo2 = DataResultUtil.getSPO2(spo2);
                        DataResultUtil.ResultBean mResultBeanPulse = DataResultUtil.getPULSE_RATE(pulse);

                        mTxtResult.setText(getResources().getString(R.string.your_spo2) + mResultBeanSpo2.result_name + "\n" + getResources().getString(R.string.your_pulse) + mResultBeanPulse.result_name);
                        //三角形图片展示
                        showTriangles(mResultBeanSpo2.result_code);


                        //上传至档案中
                        String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
                        setListResidentHealthExamData(documentSerialNumber, spo2, mResultBeanSpo2.result_code, pulse, mResultBeanPulse.result_code, pi, DateTimeUtil.getCurrentTime2());
                    } else {
                        // Nothing has been measured in device mode yet, so a toast asks for a
                        // measurement and nothing is uploaded.
                        new ToastUtil(MeasureSpo2Activity.this, 0, getResources().getString(R.string.Please_measure_blood)).show();
                    }
                }
            }
        });


        //listview  events
        mListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While a finger is on the list, the outer scroll view is told not to intercept,
                // so the list scrolls by itself; ACTION_UP allows interception again. Returning
                // false leaves the event to the list's own handling.
                int action = event.getAction();//获取事件类型
                if (action == MotionEvent.ACTION_UP) {
                    mAllScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mAllScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }


    /**
     * 扫描蓝牙设备，按设备名连接对应的设备
     */
    public void UniversalBluetoothUtil() {
        // The scanner is built once per Bluetooth session. Each scan result is matched by
        // advertised name: the exact name "spo2" is tested first, then substring checks in the
        // order below, and the first match wins.
        if (mBluetoothUtil4 == null)
            mBluetoothUtil4 = new UniversalBluetoothUtil4(this, new UniversalBluetoothUtil4.LeScanListenter() {
                @Override
                public void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    //拿到设备的蓝牙名字
                    String BlueToothName = device.getName();

                    String address = device.getAddress();

                    BleLog.e(TAG, "leScanCallBack: " + address + "____" + BlueToothName);
                    // Devices that advertise no name are ignored. Every matching branch stops the
                    // scan before connecting, so discovery ends once a supported device is found.
                    if (!TextUtils.isEmpty(device.getName())) {
                        if ("spo2".equals(BlueToothName)) {
                            BleLog.e(TAG, "CMS50D-BT: ---->开始连接 CMS50D-BT");
                            if (mBluetoothUtil4 != null) mBluetoothUtil4.stopScanLeDevice();
                            ConnectCMS50D_BT(address);
                        } else if (BlueToothName.contains("BerryMed")) {
                            //血氧设备
                            if (mBluetoothUtil4 != null) mBluetoothUtil4.stopScanLeDevice();
                            ConnectBM2000A(address);
                        } else if (BlueToothName.contains("FS-")) {
                            if (mBluetoothUtil4 != null) mBluetoothUtil4.stopScanLeDevice();
                            ConnectFsg2(address);
                        } else if ("SpO2080000".equals(BlueToothName)) {
                            //CMS50S
                            if (mBluetoothUtil4 != null) {
                                mBluetoothUtil4.stopScanLeDevice();
                                ConnectCMS50S_BT(address);
                            }
                        } else if (BlueToothName.contains("POD")) {
                            //POD
                            if (mBluetoothUtil4 != null)
                                mBluetoothUtil4.stopScanLeDevice();


                            // Several name families share one Pod_Device_4 and differ only in the
                            // BODevicePodType passed. ConnectPOD_Spo2 does nothing while
                            // mPod_device_4 exists, so the type of the first matched device stays
                            // until setCb or onDestroy releases it.
                            ConnectPOD_Spo2(address, BODevicePodType.BODevicePodType_P0D_68B_60NW1_AP20);
                        } else if (BlueToothName.contains("PC-60F_") || BlueToothName.contains("PC-60B_")) {
                            if (mBluetoothUtil4 != null)
                                mBluetoothUtil4.stopScanLeDevice();


                            // Names containing either "PC-60F_" or "PC-60B_" map to the 60F type;
                            // the other PC names below map to one of the two shared types.
                            ConnectPOD_Spo2(address, BODevicePodType.BODevicePodType_60F);
                        } else if (BlueToothName.contains("PC-60NW")) {
                            if (mBluetoothUtil4 != null)
                                mBluetoothUtil4.stopScanLeDevice();
                            // "PC-60NW" is tested before "PC-68B" and "PC-66B", and the first
                            // matching branch is the only one taken.
                            ConnectPOD_Spo2(address, BODevicePodType.BODevicePodType_66B_60NW_SP20);
                        } else if (BlueToothName.contains("PC-68B")) {
                            if (mBluetoothUtil4 != null)
                                mBluetoothUtil4.stopScanLeDevice();
                            ConnectPOD_Spo2(address, BODevicePodType.BODevicePodType_P0D_68B_60NW1_AP20);
                        } else if (BlueToothName.contains("PC-66B")) {
                            if (mBluetoothUtil4 != null)
                                mBluetoothUtil4.stopScanLeDevice();
                            ConnectPOD_Spo2(address, BODevicePodType.BODevicePodType_66B_60NW_SP20);
                        } else if (BlueToothName.contains("AP-20")) {
                            if (mBluetoothUtil4 != null)
                                mBluetoothUtil4.stopScanLeDevice();
                            ConnectPOD_Spo2(address, BODevicePodType.BODevicePodType_P0D_68B_60NW1_AP20);
                        } else if (BlueToothName.contains("SP-20")) {
                            if (mBluetoothUtil4 != null)
                                mBluetoothUtil4.stopScanLeDevice();
                            ConnectPOD_Spo2(address, BODevicePodType.BODevicePodType_66B_60NW_SP20);
                        }
                    }

                }
            });
        // Starts discovery; matches arrive through the callback above.
        mBluetoothUtil4.scanLeDevice(true);
    }


    /**
     * Creates the Pod device for the given type and connects straight to the scanned address.
     * While a Pod device exists, the call does nothing. Parameter callbacks update the display
     * only when SPO2 is above zero; wave callbacks push each point into the BoView.
     */
    private void ConnectPOD_Spo2(String address, BODevicePodType bt) {
        if (mPod_device_4 == null) {
            mPod_device_4 = new Pod_Device_4(this, bt, new Pod_Device_4.Pod_Device_4_CallBack() {
                @Override
                public void onGetDeviceVer(String deviceName, String hardAndFireVersion, String softwareVersion) {

                }

                @Override
                public void onWorkingStatus(int lineNumber, int electricPerson, int recordCount, int deviceStatus, int selfPulseRate, String softVer, String serialNumber) {

                }

                @Override
                public void onGetSpO2Param(String oxyvalue,
                                           String puiseValue, final String pIValue,
                                           boolean isNoProbe,
                                           final String version) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread. oxyvalue must parse as a float. A reading of
                            // zero or less leaves the display and the stored fields unchanged, so
                            // the last good reading stays available for saving.
                            BleLog.e(TAG, "run: " + oxyvalue + puiseValue + pIValue);
                            //血氧：spo2
                            //脉搏：bpm
                            //pi:pi
                            //spo2 大于0时才有效
                            if (Float.parseFloat(oxyvalue) > 0) {
                                mTxtSpo2.setText(oxyvalue);
                                spo2 = oxyvalue;

                                mTxtPulse.setText(puiseValue);
                                pulse = puiseValue;

                                mTxtPi.setText(pIValue);
                                pi = pIValue;


                                //显示结果
                                DataResultUtil.ResultBean mResultBeanSpo2 = DataResultUtil.getSPO2(spo2);
                                DataResultUtil.ResultBean mResultBeanPulse = DataResultUtil.getPULSE_RATE(pulse);

                                mTxtResult.setText(getResources().getString(R.string.your_spo2) + mResultBeanSpo2.result_name + "\n" + getResources().getString(R.string.your_pulse) + mResultBeanPulse.result_name);
                            }
                        }
                    });
                }

                /**
                 * 波形数据 int oxyvalue, int heartratevalue, int scale
                 * @param oxyvalue
                 * @param heartratevalue
                 * @param scale
                 */
                @Override
                public void onGetSpO2Wave(int oxyvalue, int heartratevalue, int scale) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BleLog.e(TAG, "run: " + oxyvalue + "    " + heartratevalue + " " + scale);
                            // Only the first wave value is drawn; heartratevalue and scale are
                            // only logged.
                            mBoView.collectingData(oxyvalue);
                        }
                    });
                }

                @Override
                public void onDeviceConnectionStatus(int status) {
                    // setBlueToothTxt posts its own UI work to the main thread, so it is called
                    // directly from this callback.
                    setBlueToothTxt(status);
                }

                @Override
                public void onSP20TempValue(int temperNum, String temperStr) {

                }

                @Override
                public void onAP20Wave(int num, int pulseWaveNum) {

                }

                @Override
                public void onAP20Params(int systolic, int diastolic) {

                }
            }
            );

            // Auto-reconnect is enabled and scanning is turned off on the device object, which
            // then connects to the address found by UniversalBluetoothUtil.
            mPod_device_4.setAutoConnect(true);
            mPod_device_4.setScan(false);
            mPod_device_4.connectAddress(address);
        }
    }

    /**
     * Sets up the Pod device the same way as ConnectPOD_Spo2 and shares mPod_device_4, so it
     * connects only while no Pod device exists; its wave callback draws without logging.
     */
    private void Connect100H(String address, BODevicePodType bt) {
        if (mPod_device_4 == null) {
            mPod_device_4 = new Pod_Device_4(this, bt, new Pod_Device_4.Pod_Device_4_CallBack() {
                @Override
                public void onGetDeviceVer(String deviceName, String hardAndFireVersion, String softwareVersion) {

                }

                @Override
                public void onWorkingStatus(int lineNumber, int electricPerson, int recordCount, int deviceStatus, int selfPulseRate, String softVer, String serialNumber) {

                }

                @Override
                public void onGetSpO2Param(String oxyvalue,
                                           String puiseValue, final String pIValue,
                                           boolean isNoProbe,
                                           final String version) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BleLog.e(TAG, "run: " + oxyvalue + puiseValue + pIValue);
                            //血氧：spo2
                            //脉搏：bpm
                            //pi:pi
                            //spo2 大于0时才有效
                            if (Float.valueOf(oxyvalue) > 0) {
                                mTxtSpo2.setText(oxyvalue);
                                spo2 = oxyvalue;

                                mTxtPulse.setText(puiseValue);
                                pulse = puiseValue;

                                mTxtPi.setText(pIValue);
                                pi = pIValue;


                                //显示结果
                                DataResultUtil.ResultBean mResultBeanSpo2 = DataResultUtil.getSPO2(spo2);
                                DataResultUtil.ResultBean mResultBeanPulse = DataResultUtil.getPULSE_RATE(pulse);

                                mTxtResult.setText(getResources().getString(R.string.your_spo2) + mResultBeanSpo2.result_name + "\n" + getResources().getString(R.string.your_pulse) + mResultBeanPulse.result_name);
                            }
                        }
                    });
                }

                /**
                 * 波形数据 int oxyvalue, int heartratevalue, int scale
                 * @param oxyvalue
                 * @param heartratevalue
                 * @param scale
                 */
                @Override
                public void onGetSpO2Wave(int oxyvalue, int heartratevalue, int scale) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBoView.collectingData(oxyvalue);
                        }
                    });
                }

                @Override
                public void onDeviceConnectionStatus(int status) {
                    setBlueToothTxt(status);
                }

                @Override
                public void onSP20TempValue(int temperNum, String temperStr) {

                }

                @Override
                public void onAP20Wave(int num, int pulseWaveNum) {

                }

                @Override
                public void onAP20Params(int systolic, int diastolic) {

                }
            }
            );

            // Same connection settings as ConnectPOD_Spo2: auto-reconnect on, device-side scanning
            // off, direct connection to the address.
            mPod_device_4.setAutoConnect(true);
            mPod_device_4.setScan(false);
            mPod_device_4.connectAddress(address);
        }
    }

    /**
     * Connects the device to the scanned address with auto-reconnect off. Its parameter callback
     * delivers SPO2 and pulse only, so pi and mTxtPi keep whatever they held, which after setCb or
     * Emptydata is empty and "--". Most other callbacks only log or are empty.
     */
    private void ConnectCMS50S_BT(String address) {
        if (mCms50S_device_4 == null) {
            mCms50S_device_4 = new CMS50S_Device_4(this, new CMS50S_Device_4.CMS50S_Device_4_CallBack() {
                @Override
                public void onDeviceConnectionStatus(int status) {
                    setBlueToothTxt(status);
                }

                @Override
                public void onProductLogo(String productLogo) {
                    BleLog.e(TAG, "onProductLogo: " + productLogo);
                }

                @Override
                public void onDeviceVersion(String s, String s1, String s2) {
                    BleLog.e(TAG, "onDeviceVersion: s-->  " + s + "  s1  -->" + s1 + " s2-->  " + s2);
                }

                @Override
                public void onPowerInfo(int powerInfo) {
                    BleLog.e(TAG, "onPowerInfo: " + powerInfo);
                }

                @Override
                public void onSavedDataInfo(String s, int i) {

                }

                @Override
                public void onDeviceInfoSetting(int i, String s, int i1, String s1, int i2, String s2, int i3, String s3) {

                }

                @Override
                public void onSetDatestatus(boolean b) {

                }

                @Override
                public void onDeviceDate(String deviceDate) {
                    BleLog.e(TAG, "onDeviceDate: " + deviceDate);
                }

                @Override
                public void onGetSpO2Param(String valueSpo2, String RateMs1) {
                    BleLog.e(TAG, "onGetSpO2Param: " + valueSpo2 + " -->  ms1  ->  " + RateMs1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //spo2 大于0时才有效
                            if (Float.valueOf(valueSpo2) > 0) {
                                // Only readings whose SPO2 parses above zero are shown and stored;
                                // the classification below is built from the stored spo2 and
                                // pulse.
                                mTxtSpo2.setText(valueSpo2);
                                spo2 = valueSpo2;

                                mTxtPulse.setText(RateMs1);
                                pulse = RateMs1;


                                //显示结果
                                DataResultUtil.ResultBean mResultBeanSpo2 = DataResultUtil.getSPO2(spo2);
                                DataResultUtil.ResultBean mResultBeanPulse = DataResultUtil.getPULSE_RATE(pulse);

                                mTxtResult.setText(getResources().getString(R.string.your_spo2) + mResultBeanSpo2.result_name + "\n" + getResources().getString(R.string.your_pulse) + mResultBeanPulse.result_name);
                            }
                        }
                    });
                }

                @Override
                public void onGetWaveAndPulseBeat(int i, boolean b, int pulseBeat, int i2, boolean b1) {
                    BleLog.e(TAG, "onGetWaveAndPulseBeat: " + " i-->" + i + "  b--> " + b + " i1--> " + pulseBeat + "  i2--> " + i2 + " b1--> " + b1);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The waveform point is taken from the third argument, pulseBeat, not
                            // from the first.
                            mBoView.collectingData(pulseBeat);
                        }
                    });
                }

                @Override
                public void onStatusData(int i, boolean b, boolean b1, boolean b2) {

                }

                @Override
                public void onSyncDataSuccess(Cms50sBoData cms50sBoData) {

                }

                @Override
                public void onSyncDataFailure(int i, String s) {

                }

                @Override
                public void onDeleteData(int i, int i1, String s) {

                }
            });
            // Auto-reconnect is off for this device, as for ConnectFsg2, while the Pod, CMS50D and
            // BM2000A paths turn it on.
            mCms50S_device_4.setAutoConnect(false);
            mCms50S_device_4.setScan(false);
            mCms50S_device_4.connectAddress(address);
        }
    }

    /**
     * 连接 CMS50D-蓝牙设备
     *
     * @param address
     */
    private void ConnectCMS50D_BT(String address) {
        // Creation and connection run inside the try block, and any exception is only logged. If
        // the constructor throws, the field stays null and a later scan match can try again; if
        // connectAddress throws, the field stays set and later matches are skipped.
        BleLog.e(TAG, "ConnectCMS50D_BT: ");
        try {
            if (mCMS50D_device_4 == null) {
                mCMS50D_device_4 = new CMS50D_Device_4(this, new CMS50D_Device_4.CMS50D_Device_4_CallBack() {
                    @Override
                    public void onGetSpO2Param(final String valuespo2, final String pr, final String valuePi) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BleLog.e(TAG, "run: " + valuespo2 + pr + valuePi);
                                if (Float.valueOf(valuespo2) > 0) {
                                    // Only readings whose SPO2 parses above zero are shown and
                                    // stored, with the same classification text as the other
                                    // devices.
                                    mTxtSpo2.setText(valuespo2);
                                    spo2 = valuespo2;

                                    mTxtPulse.setText(pr);
                                    pulse = pr;

                                    mTxtPi.setText(valuePi);
                                    pi = valuePi;



                                    //显示结果
                                    DataResultUtil.ResultBean mResultBeanSpo2 = DataResultUtil.getSPO2(spo2);
                                    DataResultUtil.ResultBean mResultBeanPulse = DataResultUtil.getPULSE_RATE(pulse);

                                    mTxtResult.setText(getResources().getString(R.string.your_spo2) + mResultBeanSpo2.result_name + "\n" + getResources().getString(R.string.your_pulse) + mResultBeanPulse.result_name);
                                }
                            }
                        });
                    }

                    @Override
                    public void onGetWaveAndPulseBeat(final int wave, final boolean pulseBeat, final int defectiveProbe) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BleLog.e(TAG, "run: " + wave + pulseBeat + defectiveProbe);
                                // The wave value is drawn; pulseBeat and defectiveProbe are only
                                // logged.
                                mBoView.collectingData(wave);
                            }
                        });
                    }

                    @Override
                    public void onDeviceConnectionStatus(final int status) {
                        setBlueToothTxt(status);
                    }
                });

                mCMS50D_device_4.setAutoConnect(true);
                mCMS50D_device_4.setScan(false);
                mCMS50D_device_4.connectAddress(address);
            }
        } catch (Exception e) {

            BleLog.e(TAG, "ConnectCMS50D_BT: " + e);
        }
    }


    /**
     * This device reports values and waveform in one callback, so a waveform point is drawn only
     * when the SPO2 in the same report is above zero. It connects through connect(address) rather
     * than connectAddress.
     */
    private void ConnectBM2000A(String address) {
        if (mBM2000A_device_4 == null) {
            mBM2000A_device_4 = new BM2000A_Device_4(this, new BM2000A_Device_4.BM2000A_Device_4_CallBack() {
                @Override
                public void onGetSpO2ParamAndWave(String bloodOxygen, String bloodPulse, String bloodPI, boolean b, int spo2WF, int barValue) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BleLog.e(TAG, "run: " + bloodOxygen + bloodPulse + bloodPI);
                            //spo2 大于0时才有效
                            if (Float.valueOf(bloodOxygen) > 0) {
                                mBoView.collectingData(spo2WF);

                                mTxtSpo2.setText(bloodOxygen);
                                spo2 = bloodOxygen;

                                mTxtPulse.setText(bloodPulse);
                                pulse = bloodPulse;

                                mTxtPi.setText(bloodPI);
                                pi = bloodPI;



                                //显示结果
                                DataResultUtil.ResultBean mResultBeanSpo2 = DataResultUtil.getSPO2(spo2);
                                DataResultUtil.ResultBean mResultBeanPulse = DataResultUtil.getPULSE_RATE(pulse);

                                mTxtResult.setText(getResources().getString(R.string.your_spo2) + mResultBeanSpo2.result_name + "\n" + getResources().getString(R.string.your_pulse) + mResultBeanPulse.result_name);

                            }
                        }
                    });

                }

                @Override
                public void onDeviceConnectionStatus(int status) {
                    setBlueToothTxt(status);
                }
            });
            //设置自动重连
            mBM2000A_device_4.setAutoConnect(true);
            // Device-side scanning is off because the address is already known from the shared
            // scan.
            mBM2000A_device_4.setScan(false);
            mBM2000A_device_4.connect(address);
        }
    }


    /**
     * Synchronized on the activity, so two scan results handled on different threads cannot both
     * pass the null check and create two FSG2 devices. Auto-reconnect is off for this device.
     */
    private synchronized void ConnectFsg2(String address) {
        if (mFsg2_device_4 == null) {
            mFsg2_device_4 = new FSG2_Device_4(this, new FSG2_Device_4.FSG2_Device_4_CallBack() {
                @Override
                public void onDeviceConnectionStatus(int status) {
                    setBlueToothTxt(status);
                }

                @Override
                public void onProductLogo(String s) {
                    BleLog.e(TAG, "onProductLogo: " + s);

                }

                @Override
                public void onDeviceVersion(String hardVer, String softVer) {
                    BleLog.e(TAG, "onProductLogo: 硬件版本号" + hardVer + "--软件版本号" + softVer);
                }

                @Override
                public void onDeviceWorkingStatus(int fingerStatus, String i, int electricStatus, String powerinfo, int recordStatus, String workingStatus) {
                    BleLog.e(TAG, "onDeviceWorkingStatus: 探头状态" + fingerStatus + i + electricStatus + powerinfo + recordStatus + workingStatus);
                }

                @Override
                public void onDeviceBattery(int i) {
                    BleLog.e(TAG, "onDeviceBattery: " + i);
                }

                @Override
                public void onGetSpO2Param(final String spo2Value, String pluseValue, String pi, boolean isCanuse, boolean isIncorrectOperation, int isNoProbe, String showItem) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BleLog.e(TAG, "run: 血氧:" + spo2Value + "  脉搏:" + pluseValue + "  灌注指数:" + pi);
                            // Each value is handled separately. Zero shows "--" and leaves the
                            // stored field as it was; any other value is shown and stored. SPO2
                            // and pulse must parse as integers and PI as a float. For example,
                            // "97", "0", "1.2" shows 97, "--", 1.2 and keeps the previous pulse.
                            if (Integer.parseInt(spo2Value) == 0) {
                                mTxtSpo2.setText("--");
                            } else {
                                mTxtSpo2.setText(spo2Value);
                                spo2 = spo2Value;
                            }


                            if (Integer.parseInt(pluseValue) == 0) {
                                mTxtPulse.setText("--");
                            } else {
                                mTxtPulse.setText(pluseValue);
                                pulse = pluseValue;
                            }

                            if (Float.parseFloat(pi) == 0) {
                                mTxtPi.setText("--");
                            } else {
                                mTxtPi.setText(pi);
                                // The callback parameter pi hides the field, so the field is
                                // reached through MeasureSpo2Activity.this.
                                MeasureSpo2Activity.this.pi = pi;
                            }


                            //显示结果
                            if (Integer.parseInt(spo2Value) > 0) {
                                // The classification reads the stored fields, so with a pulse of
                                // "0" it uses the previously stored pulse, or an empty string if
                                // none was stored.
                                DataResultUtil.ResultBean mResultBeanSpo2 = DataResultUtil.getSPO2(spo2);
                                DataResultUtil.ResultBean mResultBeanPulse = DataResultUtil.getPULSE_RATE(pulse);

                                mTxtResult.setText(getResources().getString(R.string.your_spo2) + mResultBeanSpo2.result_name + "\n" + getResources().getString(R.string.your_pulse) + mResultBeanPulse.result_name);
                            }
                        }
                    });
                }

                @Override
                public void onSettingLanguage(int i, String s) {

                }

                @Override
                public void onGetSpO2Wave(int spo2Wf, int isNoprobe, int barValue) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the wave value is drawn; isNoprobe and barValue are not used.
                            mBoView.collectingData(spo2Wf);
                        }
                    });
                }

                @Override
                public void onGetBeatTime(long l, long l1, long l2, long l3) {

                }

                @Override
                public void onGetRR(final int resRate) {
                    BleLog.e(TAG, "呼吸率：onGetRR: " + resRate);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A rate of 255 is shown as "--"; any other value is printed as a
                            // number in the RR view.
                            if (resRate == 255) TxtRR.setText("--");
                            else
                                TxtRR.setText(String.valueOf(resRate));
                        }
                    });
                }

                @Override
                public void onGetSpO2WaveTest(int i, int i1) {

                }
            });
            // Device-side scanning is off and the device connects directly to the scanned address.
            mFsg2_device_4.setAutoConnect(false);
            mFsg2_device_4.setScan(false);
            mFsg2_device_4.connectAddress(address);
        }
    }


    //上传至服务器
    private void setListResidentHealthExamData(String documentSerialNumber, String value, String descValue, String value1, String descValue1,String value2, String createTime) {
        // Builds three records, SPO2, PULSE_RATE and PI, each with its unit, value and
        // classification, all sharing one createTime. It then stamps every record with the same
        // fixed area, client, project, service-center and trade fields, the shared serial number,
        // and the resident and user ids, before uploading.
        mResidentHealthExamDatas = new ArrayList<>();

        ResidentHealthExamData mResidentHealthExamData0 = new ResidentHealthExamData();
        mResidentHealthExamData0.itemCode = "SPO2";
        mResidentHealthExamData0.itemName = "血氧饱和度";
        mResidentHealthExamData0.value = value;
        mResidentHealthExamData0.unit = "%";
        mResidentHealthExamData0.descValue = descValue;
        mResidentHealthExamData0.createTime = createTime;

        mResidentHealthExamDatas.add(mResidentHealthExamData0);

        ResidentHealthExamData mResidentHealthExamData = new ResidentHealthExamData();
        mResidentHealthExamData.itemCode = "PULSE_RATE";
        mResidentHealthExamData.itemName = "脉率";
        mResidentHealthExamData.value = value1;
        mResidentHealthExamData.unit = "次/分";
        mResidentHealthExamData.descValue = descValue1;
        mResidentHealthExamData.createTime = createTime;


        mResidentHealthExamDatas.add(mResidentHealthExamData);

        ResidentHealthExamData mResidentHealthExamData2 = new ResidentHealthExamData();
        mResidentHealthExamData2.itemCode = "PI";
        mResidentHealthExamData2.itemName = "灌注指数";
        mResidentHealthExamData2.value = value2;
        mResidentHealthExamData2.unit = "%";
        // The PI record has no classification, so its descValue is empty.
        mResidentHealthExamData2.descValue = "";
        mResidentHealthExamData2.createTime = createTime;


        mResidentHealthExamDatas.add(mResidentHealthExamData2);

        for (int i = 0; i < mResidentHealthExamDatas.size(); i++) {
            mResidentHealthExamDatas.get(i).areaId = "46223";
            mResidentHealthExamDatas.get(i).areaName = "上海";
            mResidentHealthExamDatas.get(i).clientId = "110";
            mResidentHealthExamDatas.get(i).clientName = "示例医疗Android-APP";
            mResidentHealthExamDatas.get(i).documentSerialNumber = documentSerialNumber;
            mResidentHealthExamDatas.get(i).projectId = "100";
            mResidentHealthExamDatas.get(i).projectName = "样例";
            // residentId comes from the resident being measured and userId from the logged-in
            // account; they are read from two separate globals.
            mResidentHealthExamDatas.get(i).residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            mResidentHealthExamDatas.get(i).serviceCenterId = "101";
            mResidentHealthExamDatas.get(i).serviceCenterName = "样例";
            mResidentHealthExamDatas.get(i).tradeId = "100";
            mResidentHealthExamDatas.get(i).tradeName = "企业";
            mResidentHealthExamDatas.get(i).enable = "1";
            mResidentHealthExamDatas.get(i).userId = GlobalObjects.mLoginResidentInfo.userId;

            BleLog.e(TAG, "setListResidentHealthExamData:第 " + i + "条数据--》" + mResidentHealthExamDatas.get(i).toString());
        }


        // The list is handed over as built; uploaddata keeps it for the local copy after a
        // successful save.
        uploaddata(mResidentHealthExamDatas);
    }


    /**
     * 上传数据到服务器
     *
     * @param residentRRExamDatas
     */
    public void uploaddata(List<ResidentHealthExamData> residentRRExamDatas) {

        //用于重新刷新当前的档案信息。
        if (FactoryUtil.mMainActivity.mAnalyzePage != null && FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeSpo2Page != null)
            FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeSpo2Page.fristSearch = true;
        // Before posting, the SPO2 analyze page and the report page, when they exist, get
        // fristSearch set so they query again. This happens whatever the outcome of the upload.
        if (FactoryUtil.mMainActivity.mReportPage != null)
            FactoryUtil.mMainActivity.mReportPage.fristSearch = true;



        // The log reads element 0, so the list must not be empty; setListResidentHealthExamData
        // passes three records.
        BleLog.e(TAG, "uploaddata: 开始上传数据，本地上传的数据--》" + residentRRExamDatas.size() + "\n" + residentRRExamDatas.get(0).createTime);

        // The resident id is captured before the request because the user can switch residents
        // while it is pending. It keys the local copy and decides below whether the suggestion may
        // be shown.
        final String residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        ResidentHealthExamBeans mResidentHealthExamBeans = new ResidentHealthExamBeans();
        mResidentHealthExamBeans.jsonBeans = residentRRExamDatas;

        // The response is handled inside runOnUiThread because it touches views. A null bean shows
        // Access_failed, isSuccess false shows Failed_to_save_data, and success shows a toast and
        // carries on.
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS, mResidentHealthExamBeans, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String url, final IBean bean) {
                super.onResult(url, bean);
                BleLog.e(TAG, "onResult: " + bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BleLog.e(TAG, "onResult: " + bean);
                        if (bean == null) {
                            ToastUtil mToastUtil = new ToastUtil(MeasureSpo2Activity.this, 0, getResources().getString(R.string.Access_failed));
                            mToastUtil.show();
                        } else {

                            ResidentHealthExamBeans mResultBeans = (ResidentHealthExamBeans) bean;
                            /**
                             * 保存失败
                             */
                            if (!mResultBeans.isSuccess) {
                                // A failed save changes nothing else on screen; the values shown
                                // before saving remain.
                                ToastUtil mToastUtil = new ToastUtil(MeasureSpo2Activity.this, 0, getResources().getString(R.string.Failed_to_save_data));
                                mToastUtil.show();


                            } else {
                                //保存成功
                                ToastUtil mToastUtil = new ToastUtil(MeasureSpo2Activity.this, 0, getResources().getString(R.string.Data_saved_successfully));
                                mToastUtil.show();
                                /**
                                 * 保存本地
                                 */
                                SharedPreferenceUtil.setObject(MeasureSpo2Activity.this, residentId + "-" + "SPO2" + "_List_ResidentHealthExamData", residentRRExamDatas);

                                /**
                                 * 更新历史数据
                                 */
                                {
                                    // After the local copy is stored under the key built from the
                                    // captured resident id, the main activity's measure page
                                    // reloads its history, and getData reloads this screen's chart
                                    // and list.
                                    FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();
                                }

                                getData();
                                BleLog.e(TAG, "run: " + mResultBeans.resultBean.size());
                                // The suggestion is set only if the same resident is still
                                // selected. The loop overwrites the text for each non-null result,
                                // so the last non-null entry wins: results [a, null, b] leave b's
                                // suggestion.
                                if (residentId.equals(GlobalObjects.mMeasureResidentInfo.residentId) && mResultBeans.resultBean.size() > 0) {
                                    for (int i = 0; i < mResultBeans.resultBean.size(); i++) {
                                        if (mResultBeans.resultBean.get(i) != null) {
                                            mTxtSuggest.setText(mResultBeans.resultBean.get(i).suggestion);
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
     * Each call creates a new list and assigns it to mSpo2Beans before the request is sent. The
     * response compares against that list, so only the newest request's answer is drawn.
     */
    public void getData() {
        final List<Spo2Bean> requestSpo2Beans = new ArrayList<>();
        mSpo2Beans = requestSpo2Beans;

        // The chart and adapter are cleared, and the list and both placeholders are hidden while
        // the request runs. The response then shows either the data or a placeholder with a
        // message.
        mLinechart.clear();

        if (mMeasureSpo2Adapter != null)
            mMeasureSpo2Adapter.clearData();

        mListview.setVisibility(View.GONE);
        CivView.setVisibility(View.GONE);
        CivViewT.setVisibility(View.GONE);

        SearchResidentExamDataBean beans = new SearchResidentExamDataBean();
        // Asks for the three item codes used when saving, between the dates
        // DateTimeUtil.getOldDate returns for -6 and 1.
        beans.startTime = DateTimeUtil.getOldDate(-6);
        beans.endTime = DateTimeUtil.getOldDate(1);
        beans.itemCodes = new ArrayList<>();
        beans.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        beans.itemCodes.add("SPO2");
        beans.itemCodes.add("PULSE_RATE");
        beans.itemCodes.add("PI");

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, beans, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String url, final IBean bean) {
                super.onResult(url, bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response to an older request, made before a later getData call, is
                        // ignored.
                        if (mSpo2Beans != requestSpo2Beans) return;
                        // Three failure cases share one display: both placeholders become visible
                        // with Access_failed for no response, Query_failed for an unsuccessful
                        // one, and No_data for a null or empty result.
                        if (bean == null) {
                            CivView.setVisibility(View.VISIBLE);
                            CivViewT.setVisibility(View.VISIBLE);
                            CivView.setText(getResources().getString(R.string.Access_failed));
                            CivViewT.setText(getResources().getString(R.string.Access_failed));
                        } else {
                            SearchResidentExamDataBean beans = (SearchResidentExamDataBean) bean;
                            if (!beans.isSuccess) {
                                CivView.setVisibility(View.VISIBLE);
                                CivViewT.setVisibility(View.VISIBLE);

                                CivView.setText(getResources().getString(R.string.Query_failed));
                                CivViewT.setText(getResources().getString(R.string.Query_failed));
                            } else {
                                if (beans.resultBean == null) {
                                    CivView.setVisibility(View.VISIBLE);
                                    CivViewT.setVisibility(View.VISIBLE);
                                    CivView.setText(getResources().getString(R.string.No_data));
                                    CivViewT.setText(getResources().getString(R.string.No_data));
                                } else {
                                    if (beans.resultBean.size() > 0) {

                                        //在此处需要过滤掉 SPO2、PULSE_RATE、PI 相同时间的进行合并
                                        residentDoubleBean = new ResidentDoubleBean();

                                        // Assigned afresh for each response; only the lists built
                                        // by checkOut below feed the chart.
                                        residentDoubleBean.list1 = new ArrayList<>();
                                        residentDoubleBean.list2 = new ArrayList<>();

                                        List<ResidentHealthExamData> residentHealthExamDatasFilter = new ArrayList<>();

                                        // The filter works on a copy because RemoveSameTime
                                        // removes items in place, and checkOut still needs the
                                        // full beans.resultBean to find all three items for each
                                        // time.
                                        residentHealthExamDatasFilter.addAll(beans.resultBean);
                                        /**
                                         *
                                         * 需要先过滤时间相同的数据，再进行 分类到三个list 里面展示，防止显示的点过多
                                         */
                                        residentHealthExamDatasFilter = RemoveSameTime(residentHealthExamDatasFilter);



                                        /**
                                         *   在此处需要拼接数据
                                         */
                                        ResidentSpo2Bean residentSpo2Bean = checkOut(residentHealthExamDatasFilter, beans.resultBean);


                                        // The SPO2 series goes in first with its label and colour;
                                        // setLineChart then adds the pulse and PI lines to the
                                        // same data.
                                        setLineChart(residentSpo2Bean.list1, residentSpo2Bean.list2, residentSpo2Bean.list3, getResources().getString(R.string.SPO2) + getResources().getString(R.string.SPO2_unit), getResources().getColor(R.color.jkjc_dialog_txt_blue));

                                        // The adapter is created once and reused. It receives
                                        // mSpo2Beans, which checkOut has just filled for this
                                        // request.
                                        if (mMeasureSpo2Adapter == null)
                                            mMeasureSpo2Adapter = new MeasureSpo2Adapter(MeasureSpo2Activity.this);
                                        mMeasureSpo2Adapter.setBeans(mSpo2Beans);
                                        mListview.setAdapter(mMeasureSpo2Adapter);
                                        mListview.setVisibility(View.VISIBLE);
                                        // On success the list is shown and CivViewT stays hidden;
                                        // CivView was hidden when the request started.
                                        CivViewT.setVisibility(View.GONE);
                                    } else {
                                        CivView.setVisibility(View.VISIBLE);
                                        CivViewT.setVisibility(View.VISIBLE);
                                        CivView.setText(getResources().getString(R.string.No_data));
                                        CivViewT.setText(getResources().getString(R.string.No_data));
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
     * 连接kso1   USB
     */
    private void ConnectKso1USB() {
        // The USB meter object is created only once per manual session, but connect() runs on
        // every call. setCb nulls the field when it switches to Bluetooth mode, so the next manual
        // session builds it again.
        if (mKSCM01_device_usb == null) {
            BleLog.e(TAG, "ConnectKso1USB: 开始连接");
            mKSCM01_device_usb = new KSCM01_Device_USB(this, new KSCM01_Device_USB.KSCM01_Device_USB_CallBack() {
                @Override
                public void onDeviceConnectionStatus(final int status) {
                    HFBluetoothConstants.printLogs("USB", status);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(status));
                            // For the three connected statuses, the USB icon is shown and the
                            // status row and wave area are made visible, even though manual mode
                            // hid them. Any other status clears the text that was just set and
                            // shows an empty icon.
                            if (status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS
                                    || status == HFBluetoothConstants.s_DEVICE_CONNECTED
                                    || status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED) {
                                mIvBluetoothStatus.setVisibility(View.VISIBLE);
                                mTxtBluetoothStatus.setVisibility(View.VISIBLE);

                                mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.usb_connect_success));
                                mRlBoView.setVisibility(View.VISIBLE);
                                mLlBluetoothStatus.setVisibility(View.VISIBLE);
                            } else {
                                mTxtBluetoothStatus.setText("");
                                mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.result_kong));
                            }
                        }
                    });
                }


                @Override
                public void onGetSpO2Param(final String spo2, final String bpm, final String pi, boolean isConnect) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BleLog.e(TAG, "run: " + spo2 + bpm + pi);
                            //血氧：spo2
                            //脉搏：bpm
                            //pi:pi
                            //spo2 大于0时才有效
                            if (Float.parseFloat(spo2) > 0) {
                                // USB readings fill the input fields, not the read-only value
                                // views, so the save button's manual path uploads them after
                                // checkOutData accepts them. The parameters spo2 and pi hide the
                                // fields, hence the explicit MeasureSpo2Activity.this.
                                mEdSpo2.setText(spo2);
                                MeasureSpo2Activity.this.spo2 = spo2;


                                mEdPulse.setText(bpm);
                                pulse = bpm;

                                mEdPi.setText(pi);
                                MeasureSpo2Activity.this.pi = pi;



                                //显示结果
                                DataResultUtil.ResultBean mResultBeanSpo2 = DataResultUtil.getSPO2(spo2);
                                DataResultUtil.ResultBean mResultBeanPulse = DataResultUtil.getPULSE_RATE(bpm);

                                mTxtResult.setText(getResources().getString(R.string.your_spo2) + mResultBeanSpo2.result_name + "\n" + getResources().getString(R.string.your_pulse) + mResultBeanPulse.result_name);

                            }
                        }
                    });
                }

                @Override
                public void onGetSpO2Wave(int oxyvalue, boolean isPaintSignNull) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each wave value is drawn; isPaintSignNull is not used.
                            mBoView.collectingData(oxyvalue);
                        }
                    });
                }
            });
        }

        mKSCM01_device_usb.connect();
    }


    /**
     * A true value selects manual/USB mode and false selects Bluetooth mode. Each call tears down
     * the other mode's connections before starting its own, then blanks the readings and stores
     * the flag.
     */
    public void setCb(boolean isChecked) {

        if (isChecked) {

            mLlBluetoothStatus.setVisibility(View.GONE);
            mLlValueBluetooth.setVisibility(View.GONE);
            mRlBoView.setVisibility(View.GONE);
            mLlValueInput.setVisibility(View.VISIBLE);

            // Every Bluetooth object is released and set to null, so the null guards in the
            // Connect methods let fresh devices be created in the next Bluetooth session.
            if (mBluetoothUtil4 != null) {
                mBluetoothUtil4.stopScanLeDevice();
                mBluetoothUtil4 = null;
            }


            if (mCMS50D_device_4 != null) {
                mCMS50D_device_4.release();
                mCMS50D_device_4 = null;
            }

            if (mPod_device_4 != null) {
                mPod_device_4.release();
                mPod_device_4 = null;
            }

            if (mBM2000A_device_4 != null) {
                mBM2000A_device_4.release();
                mBM2000A_device_4 = null;
            }

            if (mFsg2_device_4 != null) {
                mFsg2_device_4.release();
                mFsg2_device_4 = null;
            }

            if (mCms50S_device_4 != null) {
                mCms50S_device_4.release();
                mCms50S_device_4 = null;
            }

            // The USB meter is started only after the Bluetooth devices are released.
            ConnectKso1USB();
        } else {
            mLlBluetoothStatus.setVisibility(View.VISIBLE);
            mLlValueBluetooth.setVisibility(View.VISIBLE);
            mRlBoView.setVisibility(View.VISIBLE);
            mLlValueInput.setVisibility(View.GONE);
            // Scanning starts before the USB meter is disconnected; a new scanner is built because
            // manual mode set the previous one to null.
            UniversalBluetoothUtil();


            if (mKSCM01_device_usb != null) {
                mKSCM01_device_usb.disConnected(true);
                mKSCM01_device_usb = null;
            }

            // The status row is reset to the unconnected text and icon until a device callback
            // reports a connection through setBlueToothTxt.
            mTxtBluetoothStatus.setText(MeasureSpo2Activity.this.getResources().getString(R.string.bluetooth_unconnect));//未连接设备
            mIvBluetoothStatus.setImageDrawable(MeasureSpo2Activity.this.getResources().getDrawable(R.drawable.bluetooth_defeated));
        }
        // When called on the UI thread, this runs at once. It blanks values in both modes but
        // leaves the triangles and the suggestion alone, which only Emptydata clears.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtSpo2.setText("--");
                spo2 = "";

                mTxtPulse.setText("--");
                pulse = "";

                mTxtPi.setText("--");
                pi = "";

                TxtRR.setText("--");

                mEdSpo2.setText("");
                mEdPulse.setText("");
                mEdPi.setText("");
                mTxtResult.setText("--");
            }
        });
        // commit writes synchronously and its result is ignored; findViews reads the flag back the
        // next time the screen opens.
        editor.putBoolean("spo2_measure_way", isChecked);
        editor.commit();
    }


    /**
     * Same reset as the end of setCb, plus hiding the triangles and restoring the default
     * suggestion. It is used when a different resident is selected and must run on the UI thread.
     */
    public void Emptydata(){
        mTxtSpo2.setText("--");
        spo2 = "";

        mTxtPulse.setText("--");
        pulse = "";

        mTxtPi.setText("--");
        pi = "";

        TxtRR.setText("--");

        mEdSpo2.setText("");
        mEdPulse.setText("");
        mEdPi.setText("");

        emptyTriangles();
        mTxtResult.setText("--");
        mTxtSuggest.setText(getResources().getString(R.string.spo2_result_default));
    }

    private void emptyTriangles() {
        mIvLow.setVisibility(View.GONE);
        mIvNormal.setVisibility(View.GONE);
        mIvHigh.setVisibility(View.GONE);
    }

    /**
     * 三角形图片展示
     *
     */
    private void showTriangles(String result_code) {
        BleLog.e(TAG, "showTriangles: " + result_code);
        // Exactly one marker is shown for a low, normal or high code; any other code leaves all
        // three markers as they were.
        if (DataResultUtil.LOW_CODE.equals(result_code)) {
            mIvLow.setVisibility(View.VISIBLE);
            mIvNormal.setVisibility(View.GONE);
            mIvHigh.setVisibility(View.GONE);
        } else if (DataResultUtil.NORMAL_CODE.equals(result_code)) {
            mIvLow.setVisibility(View.GONE);
            mIvNormal.setVisibility(View.VISIBLE);
            mIvHigh.setVisibility(View.GONE);
        } else if (DataResultUtil.HIGH_CODE.equals(result_code)) {
            mIvLow.setVisibility(View.GONE);
            mIvNormal.setVisibility(View.GONE);
            mIvHigh.setVisibility(View.VISIBLE);
        }
    }

    public void setHead() {
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);

        // A sexId of "01" selects the man picture; any other value, including null, selects the
        // woman picture.
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ? MeasureSpo2Activity.this.getResources().getDrawable(R.drawable.man) : MeasureSpo2Activity.this.getResources().getDrawable(R.drawable.woman));
    }

    /**
     * 设置蓝牙连接的状态
     */
    public void setBlueToothTxt(final int status) {
        // Posted to the UI thread so that device callbacks on other threads can call it. The text
        // comes from BlueToothToastUtils for any status; the icon shows success only for the three
        // connected statuses.
        MeasureSpo2Activity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(status));
                if (status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS
                        || status == HFBluetoothConstants.s_DEVICE_CONNECTED
                        || status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED) {
                    mIvBluetoothStatus.setImageDrawable(MeasureSpo2Activity.this.getResources().getDrawable(R.drawable.bluetooth_success));
                } else {
                    mIvBluetoothStatus.setImageDrawable(MeasureSpo2Activity.this.getResources().getDrawable(R.drawable.bluetooth_defeated));
                }
            }
        });
    }

    //融合数据
    public ResidentSpo2Bean checkOut(List<ResidentHealthExamData> mlistBeanstime, List<ResidentHealthExamData> beans) {
        // For each distinct createTime left by RemoveSameTime, scans the full list for records
        // with that time and merges them into one Spo2Bean row and one point in each chart list.
        // The three lists therefore have the same length and order.
        ResidentSpo2Bean mResidentSpo2Bean = new ResidentSpo2Bean();
        mResidentSpo2Bean.list1 = new ArrayList<>();
        mResidentSpo2Bean.list2 = new ArrayList<>();
        mResidentSpo2Bean.list3 = new ArrayList<>();

        for (int i = 0; i < mlistBeanstime.size(); i++) {
            // Points start at 0.0 for SPO2 and "0" for pulse and PI, so a time with a missing item
            // still gets a point. For example, time T with SPO2 "98" and PULSE_RATE "72" but no PI
            // gives (98.0, T), ("72", T) and ("0", T).
            IncomeBean mIncomeBean = new IncomeBean( 0.0,mlistBeanstime.get(i).createTime);
            CompositeIndexBean mCompositeIndexBean = new CompositeIndexBean("0",mlistBeanstime.get(i).createTime);
            CompositeIndexBean mCompositeIndexBean2 = new CompositeIndexBean("0",mlistBeanstime.get(i).createTime);

            Spo2Bean mSpo2Bean = new Spo2Bean();
            mSpo2Bean.createTime = mlistBeanstime.get(i).createTime;
            // The cost is the number of distinct times multiplied by the number of records; a
            // second record with the same time and item code overwrites the first.
            for (int ii = 0; ii < beans.size(); ii++) {
                if (mlistBeanstime.get(i).createTime.equals(beans.get(ii).createTime)) {
                    if ("SPO2".equals(beans.get(ii).itemCode)) {
                        mSpo2Bean.spo2 = beans.get(ii).value;
                        mSpo2Bean.spo2_result = beans.get(ii).descValue;

                        // The SPO2 value must parse as a double because the SPO2 chart point is
                        // numeric; pulse and PI stay strings.
                        mIncomeBean.value = Double.parseDouble(beans.get(ii).value);
                    } else if ("PULSE_RATE".equals(beans.get(ii).itemCode)) {
                        mSpo2Bean.pr = beans.get(ii).value;
                        mSpo2Bean.pr_result = beans.get(ii).descValue;
                        mCompositeIndexBean.rate = beans.get(ii).value;
                    }else if ("PI".equals(beans.get(ii).itemCode)) {
                        mSpo2Bean.pi = beans.get(ii).value;
                        mSpo2Bean.pi_result = beans.get(ii).descValue;
                        mCompositeIndexBean2.rate = beans.get(ii).value;
                    }
                }

            }
            mResidentSpo2Bean.list1.add(mIncomeBean);
            mResidentSpo2Bean.list2.add(mCompositeIndexBean);
            mResidentSpo2Bean.list3.add(mCompositeIndexBean2);

            // Rows go into mSpo2Beans, the list getData created for the current request, rather
            // than into the returned bean.
            mSpo2Beans.add(mSpo2Bean);
        }
        return mResidentSpo2Bean;
    }


    /**
     * Rebuilds the chart from three parallel point lists: the first becomes the main series, with
     * the given name, colour, fill and marker, and the other two are added as the pulse and PI
     * lines.
     */
    public void setLineChart(List<IncomeBean> list, List<CompositeIndexBean> list1,List<CompositeIndexBean> list2, String name, int color) {
        // The chart is reinitialised with the stored legend entries on every call, so earlier
        // settings do not carry over.
        mLinechart = MPAndroidUtil.initChart(this,mLinechart,legendEntries);
        // setData must come first: getLineData below returns the data set here, and the two
        // addDataSet calls append to it.
        mLinechart.setData(MPAndroidUtil.showLineChart(list, name, color));  //设置数据

        Drawable drawable = this.getResources().getDrawable(R.drawable.fade_blue);
        MPAndroidUtil.setChartFillDrawable(drawable, mLinechart);
        MPAndroidUtil.setMarkerView3(mLinechart);

        // Each addDataSet is followed by invalidate so the chart redraws with the new line.
        mLinechart.getLineData().addDataSet(MPAndroidUtil.addLine(list1, getResources().getString(R.string.PULSE) + getResources().getString(R.string.PULSE_unit), this.getResources().getColor(R.color.text_orange)));
        mLinechart.invalidate();

        //灌注指数
        mLinechart.getLineData().addDataSet(MPAndroidUtil.addLine(list2, getResources().getString(R.string.PI), this.getResources().getColor(R.color.baby_39dbc4)));
        mLinechart.invalidate();
    }




    /**
     * Checks the manual fields in order: SPO2, pulse, PI. The first failure shows its message in
     * the shared dialog and returns false. SPO2 and pulse must be positive integers and PI a
     * positive float.
     */
    private boolean checkOutData() {
        if (TextUtils.isEmpty(mEdSpo2.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.Please_enter_blood_value));
            mShowDialog.show();
            return false;
        }
        try {
            // Parsing rejects decimals here: "98.5" fails parseInt and shows Please_oxygen_level,
            // and "0" parses but is rejected with the same message by the check below.
            Integer.parseInt(mEdSpo2.getText().toString());
        } catch (Exception e) {
            mShowDialog.setText(getResources().getString(R.string.Please_oxygen_level));
            mShowDialog.show();
            return false;
        }

        if (Integer.parseInt(mEdSpo2.getText().toString()) <= 0) {
            mShowDialog.setText(getResources().getString(R.string.Please_oxygen_level));
            mShowDialog.show();
            return false;
        }

        if (TextUtils.isEmpty(mEdPulse.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.Please_pulse_rate));
            mShowDialog.show();
            return false;
        }
        try {
            Integer.parseInt(mEdPulse.getText().toString());
        } catch (Exception e) {
            mShowDialog.setText(getResources().getString(R.string.Please_correct_pulse_rate));
            mShowDialog.show();
            return false;
        }

        if (Integer.parseInt(mEdPulse.getText().toString()) <= 0) {
            mShowDialog.setText(getResources().getString(R.string.Please_correct_pulse_rate));
            mShowDialog.show();
            return false;
        }

        if (TextUtils.isEmpty(mEdPi.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.Please_perfusion_index));
            mShowDialog.show();
            return false;
        }

        try {
            // PI accepts decimals, so "1.5" passes; "0" and negative numbers fail the next check
            // with Please_blood_perfusion_index.
            Float.parseFloat(mEdPi.getText().toString());
        } catch (Exception e) {
            mShowDialog.setText(getResources().getString(R.string.Please_blood_perfusion_index));
            mShowDialog.show();
            return false;
        }
        if (Float.parseFloat(mEdPi.getText().toString()) <= 0) {
            mShowDialog.setText(getResources().getString(R.string.Please_blood_perfusion_index));
            mShowDialog.show();
            return false;
        }

        return true;
    }


    /**
     * Releases every Bluetooth device, stops the scanner and disconnects the USB meter before
     * super.onDestroy, setting each field to null so the activity keeps no device references.
     */
    @Override
    protected void onDestroy() {
        BleLog.e(TAG, "onDestroy: ");
        if (mCMS50D_device_4 != null) {
            mCMS50D_device_4.release();
            mCMS50D_device_4 = null;
        }
        if (mBluetoothUtil4 != null) {
            mBluetoothUtil4.stopScanLeDevice();
            mBluetoothUtil4 = null;
        }


        if (mPod_device_4 != null) {
            mPod_device_4.release();
            mPod_device_4 = null;
        }

        if (mBM2000A_device_4 != null) {
            mBM2000A_device_4.release();
            mBM2000A_device_4 = null;
        }


        if (mKSCM01_device_usb != null) {
            mKSCM01_device_usb.disConnected(true);

            mKSCM01_device_usb = null;
        }

        if (mFsg2_device_4 != null) {
            mFsg2_device_4.release();

            mFsg2_device_4 = null;
        }

        if (mCms50S_device_4 != null) {
            mCms50S_device_4.release();
            mCms50S_device_4 = null;
        }

        super.onDestroy();
    }

    /**
     * 在此处需要过滤掉 SPO2、PULSE_RATE、PI 相同时间的进行合并
     *
     * @param residentHealthExamDatasFilter
     */
    public List<ResidentHealthExamData> RemoveSameTime(List<ResidentHealthExamData> residentHealthExamDatasFilter) {
        // Keeps the first record of each createTime and removes later ones in place, so the given
        // list is both changed and returned.
        for (int i = 0; i < residentHealthExamDatasFilter.size(); i++) {
            // The inner loop runs from the end down to i+1, so removing index j does not shift any
            // index still to be checked. For example, times [A, B, A, C, B] become [A, B, C, B]
            // after i=0 and [A, B, C] after i=1.
            for (int j = residentHealthExamDatasFilter.size() - 1; j > i; j--) {
                if (residentHealthExamDatasFilter.get(i).createTime.equals(residentHealthExamDatasFilter.get(j).createTime))
                    residentHealthExamDatasFilter.remove(j);
            }
        }
        return residentHealthExamDatasFilter;
    }


}
