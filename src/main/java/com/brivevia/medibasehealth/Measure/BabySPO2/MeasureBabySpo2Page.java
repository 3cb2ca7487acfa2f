/*
 * Drives a baby blood-oxygen session on a page view. When attached, it scans for a Bluetooth
 * oximeter, connects through Pod_Device_4 and reloads recent history from the server. Device
 * readings are applied on the UI thread. After the reference button is pressed, the first 20
 * readings above 50 are averaged into a baseline, and only then is the monitor button enabled.
 * While monitoring, each reading is drawn in BoForBabyMonitorView and flagged when it falls more
 * than 4% under the baseline; every 180 readings, sendData posts the chunk since mStartPoint, and
 * any remainder is posted when monitoring stops. A successful upload caches the record and
 * refreshes the history list, and detaching ends the session and releases the device and scanner.
 */
package com.brivevia.medibasehealth.Measure.BabySPO2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.xyy.Pod_Device_4;
import com.brivevia.devices.xyy.boforbaby.BoForBabyData;
import com.brivevia.devices.xyy.boforbaby.BoForBabyMonitorView;
import com.brivevia.medibasehealth.BasePage;
import com.brivevia.medibasehealth.Dialog.SketchMapBabySpo2Dialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.BabySpo2Bean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.SearchBabySpo2Bean;
import com.brivevia.medibasehealth.bean.UploadBabySpo2Bean;
import com.brivevia.medibasehealth.utils.BlueToothToastUtils;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.SharedPreferenceUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.CustomImageView;
import com.brivevia.medibasehealth.view.MyListView;
import com.brivevia.medibasehealth.view.MyScrollView;
import com.galdadex.library.BODevicePodType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A BasePage rather than an Activity: it must be created with a BabyHealthActivity context, and
 * its lifecycle runs through onAttachedToWindow and onDetachedFromWindow instead of activity
 * callbacks.
 */
public class MeasureBabySpo2Page extends BasePage {
    private static final String TAG = "MeasureBabySpo2Activity";
    private LinearLayout mLlBluetoothStatus;
    private ImageView mIvBluetoothStatus;
    private TextView mTxtBluetoothStatus;
    private RadioGroup mRgBabySex;
    private RadioButton mRbMan, mRbWoman;
    private EditText mEdBabyDay;
    private Button mBtnSketchMap;
    private ProgressBar mBabySpo2Progress;
    private TextView mBabySpo2ProgressNum;
    private TextView mTxtBabyBoReferenceValue;
    private TextView mTxtBabyMonitorTime;
    private TextView mTxtBabyBoTempValue;
    private BoForBabyMonitorView mBobyView;
    private LinearLayout mLlValues;
    private TextView mTxtBabySPO2Value;
    private TextView mTxtBabyPRValue;
    private TextView mTxtBabyPIValue;
    private Button mBtnReferenceValues;
    private Button mBtnMonitor;
    private TextView mTxtHistoryResult;
    private MyListView mListview;
    private MyScrollView mScrollView;
    CustomImageView CivViewt;
    /**
     * Address of the scanned device that was passed to ConnectBabySpo2; stays null until a scan
     * result with a matching name is seen.
     */
    private String mCurAddress = null;
    /**
     * Written for every scan result, matching or not; volatile so a value written by the scan
     * callback is visible to other threads.
     */
    private volatile String btAddress;
    /**
     * Set only once 20 qualifying readings have been averaged; the monitor button refuses to start
     * without it.
     */
    public boolean mHaveReferenceValues = false;//是否已获得基准值
    /**
     * Turned on by a reference-button click; while mHaveReferenceValues is still false, it makes
     * onGetSpO2Param accumulate baseline readings.
     */
    public boolean mClickReferenceValues = false;//是否点击了基准值
    /**
     * True between starting and stopping monitoring. While set, readings are drawn and uploaded,
     * the reference button is ignored and history rows cannot be opened.
     */
    public boolean mStartMeasure = false; //是否过了基准值点击监测中
    /**
     * Last status reported by the device callback; the listeners treat 9, 2 and 16 as connected,
     * and DisConnect resets it to 0.
     */
    public int blueConnectStaus = 0; //蓝牙连接的标识 2 ： 连接成功
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * mStartTime (from getCurrentTime4) goes into every document serial number, and mStartTime2
     * (from getCurrentTime2) becomes each record's createTime; both are set when monitoring
     * starts.
     */
    public String mStartTime, mStartTime2;
    BabySpo2Bean babySpo2Bean;
    MeasureBabySpo2Adapter mMeasureBabySpo2Adapter;
    List<BabySpo2Bean> mBabySpo2Beans;
    /**
     * Holds the running sum of baseline SpO2 readings while collecting, and their mean once 20
     * have been added.
     */
    float baseValue;
    /**
     * Number of readings per uploaded chunk; an upload fires whenever the readings since
     * mStartPoint reach a multiple of this.
     */
    int examDuration = 180;
    /**
     * mIndex numbers the chunks of one session starting at 1 and goes into the serial number;
     * mStartPoint is the chart index where the not-yet-uploaded chunk begins.
     */
    public int mIndex = 1, mStartPoint = 0;
    String babySexId, babySexName;
    /**
     * Rebuilt on each sendData call; holds three records for every reading in the chunk.
     */
    List<ResidentHealthExamData> residentHealthExamDataBeans;
    BabyHealthActivity mActivity;

    public MeasureBabySpo2Page(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The cast throws ClassCastException unless the page is built from a BabyHealthActivity;
        // every later toast, UI-thread hop and activity start goes through mActivity.
        mActivity = (BabyHealthActivity) context;
        // Inflating with attachToRoot true puts the layout's views under this page, which is why
        // the findViewById calls below can reach them.
        mActivity.getLayoutInflater().inflate(R.layout.activity_measure_baby_spo2, this, true);
        BleLog.e(TAG, "宝宝血氧执行了findViews()");
        mScrollView = (MyScrollView)findViewById(R.id.scrollView);
        mLlBluetoothStatus = (LinearLayout) findViewById(R.id.ll_bluetooth_status);
        mIvBluetoothStatus = (ImageView) findViewById(R.id.iv_bluetooth_status);
        mTxtBluetoothStatus = (TextView) findViewById(R.id.txt_bluetooth_status);
        mRgBabySex = (RadioGroup) findViewById(R.id.rg_baby_sex);
        mRbMan = (RadioButton) findViewById(R.id.rb_man);
        mRbWoman = (RadioButton) findViewById(R.id.rb_woman);
        mEdBabyDay = (EditText) findViewById(R.id.ed_baby_day);
        mBtnSketchMap = (Button) findViewById(R.id.btn_sketch_map);
        mBabySpo2Progress = (ProgressBar) findViewById(R.id.baby_spo2_progress);
        mBabySpo2ProgressNum = (TextView) findViewById(R.id.baby_spo2_progress_num);
        mTxtBabyBoReferenceValue = (TextView) findViewById(R.id.txt_baby_bo_reference_value);
        mTxtBabyMonitorTime = (TextView) findViewById(R.id.txt_baby_monitor_time);
        mTxtBabyBoTempValue = (TextView) findViewById(R.id.txt_baby_bo_temp_value);
        mBobyView = (BoForBabyMonitorView) findViewById(R.id.boby_view);
        mLlValues = (LinearLayout) findViewById(R.id.ll_values);
        mTxtBabySPO2Value = (TextView) findViewById(R.id.txt_Baby_SPO2_value);
        mTxtBabyPRValue = (TextView) findViewById(R.id.txt_Baby_PR_value);
        mTxtBabyPIValue = (TextView) findViewById(R.id.txt_Baby_PI_value);
        mBtnReferenceValues = (Button) findViewById(R.id.btn_reference_values);
        mBtnMonitor = (Button) findViewById(R.id.btn_monitor);
        mTxtHistoryResult = (TextView) findViewById(R.id.txt_history_result);
        mListview = (MyListView) findViewById(R.id.listview);
        CivViewt = (CustomImageView) findViewById(R.id.civ_viewt);
        sharedPreferences = mActivity.getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Monitoring stays disabled until a baseline completes in onGetSpO2Param.
        mBtnMonitor.setEnabled(false);
        mListview.setScrollview(mScrollView);
        mScrollView.setListView(mListview);
        // Only the two known button ids change the sex fields; any other id leaves the previous
        // values in place.
        mRgBabySex.setOnCheckedChangeListener((radioGroup, i) -> {
            //这里i的值就是被选中的单选框的id
            switch (i) {
                case R.id.rb_man:
                    babySexId = "01";
                    babySexName = "男";
                    break;
                case R.id.rb_woman:
                    babySexId = "02";
                    babySexName = "女";
                    break;
            }
        });
        mBtnSketchMap.setOnClickListener(view1 -> {
            new SketchMapBabySpo2Dialog(mActivity).show();
        });
        // Checks run in this order: an active monitor session silently blocks the click, then
        // checkData validates and locks the age and sex inputs, and only after that is a connected
        // status required.
        mBtnReferenceValues.setOnClickListener(view1 -> {
            if (mStartMeasure) {
                return;
            }
            if (!checkData()) {
                return;
            }
            if (blueConnectStaus == 9 || blueConnectStaus == 2 || blueConnectStaus == 16) {//蓝牙连接成功
                // Passes the button's clickable state, so a clickable button restarts baseline
                // collection from zero.
                setClickReferenceValuesButton(mBtnReferenceValues.isClickable());
            } else {
                new ToastUtil(mActivity, 0, getResources().getString(R.string.Please_wait_to_succeed)).show();
            }
        });
        mBtnMonitor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepts status 9 or 2, or any status while monitoring, so a running session can
                // still be stopped after the link drops.
                if (blueConnectStaus == 9 || blueConnectStaus == 2 || mStartMeasure) {//蓝牙连接成功
                    if (mHaveReferenceValues) {//基准值成功
                        if (!mStartMeasure) {//开始监测
                            setClickStartMeasureButton(true);
                        } else {//停止监测并上传数据
                            setClickStartMeasureButton(false);
                            BleLog.e(TAG, "mBobyView.getFHRIndex()mStartPoint:" + mBobyView.getFHRIndex());
                            BleLog.e(TAG, "mStartPoint:" + mStartPoint);
                            // The tail of the session is uploaded only when it is neither empty
                            // nor exactly examDuration readings long; after each full chunk, the
                            // periodic path in onGetSpO2Param has already moved mStartPoint.
                            if (mBobyView.getFHRIndex() - mStartPoint != 0 && mBobyView.getFHRIndex() - mStartPoint != examDuration) {
                                try {
                                    // The first reading's date in the range becomes examTime and
                                    // the range size, as text, becomes the duration; any exception
                                    // thrown while building or sending, such as from get(0), is
                                    // turned into a toast.
                                    sendData(mBobyView.getSaveFHR(mStartPoint, mBobyView.getFHRIndex()), temp, String.valueOf(baseValue), mStartTime, mStartTime2, mBobyView.getSaveFHR(mStartPoint, mBobyView.getFHRIndex()).get(0).date, mIndex, mEdBabyDay.getText().toString(), babySexId, babySexName, mBobyView.getSaveFHR(mStartPoint, mBobyView.getFHRIndex()).size() + "", mBobyView.getWarningNum(mStartPoint, mBobyView.getFHRIndex()));
                                    BleLog.e(TAG, "mBobyView.getSaveFHR(mStartPoint, mBobyView.getFHRIndex()).size()" + mBobyView.getSaveFHR(mStartPoint, mBobyView.getFHRIndex()).size());
                                } catch (Exception e) {
                                    new ToastUtil(mActivity, 0, getResources().getString(R.string.Abnormal_error_please_exit)).show();
                                }
                            }
                            //上传数据
                        }
                    } else {
                        new ToastUtil(mActivity, 0, getResources().getString(R.string.please_reference_value)).show();
                    }
                } else {
                    new ToastUtil(mActivity, 0, getResources().getString(R.string.please_connect_bluetooth)).show();
                }
            }
        });
    }

    public void UniversalBluetoothUtil() {
        // Each call creates a fresh scanner and replaces any earlier one held in mBluetoothUtil4.
        mBluetoothUtil4 = new UniversalBluetoothUtil4(mActivity, new UniversalBluetoothUtil4.LeScanListenter() {
            @Override
            public void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
                String name = device.getName();
                btAddress = device.getAddress();
                BleLog.e(TAG, "leScanCallBack: name: " + name + " address: " + btAddress);
                // Names are checked against three model fragments that all lead to the same pod
                // type; scanning is stopped before each connect. A null or empty name is skipped.
                if (!TextUtils.isEmpty(device.getName())) {
                    if (name.contains("PC-60NW")) {
                        mBluetoothUtil4.stopScanLeDevice();
                        mCurAddress = btAddress;
                        ConnectBabySpo2(mCurAddress, BODevicePodType.BODevicePodType_66B_60NW_SP20);

                    }
                    if (name.contains("PC-66B")) {
                        mBluetoothUtil4.stopScanLeDevice();
                        mCurAddress = btAddress;
                        ConnectBabySpo2(mCurAddress, BODevicePodType.BODevicePodType_66B_60NW_SP20);

                    }
                    if (name.contains("SP-20")) {
                        mBluetoothUtil4.stopScanLeDevice();
                        mCurAddress = btAddress;
                        ConnectBabySpo2(mCurAddress, BODevicePodType.BODevicePodType_66B_60NW_SP20);

                    }
                }
            }
        });
        // Scanning starts only after the listener has been installed.
        mBluetoothUtil4.scanLeDevice(true);
    }

    UniversalBluetoothUtil4 mBluetoothUtil4;
    public Pod_Device_4 mPod_device_4;

    private void ConnectBabySpo2(String address, BODevicePodType mBODevicePodType) {
        // Each call assigns a new Pod_Device_4 to mPod_device_4; releasing it is left to
        // DisConnect and disSop2Page.
        mPod_device_4 = new Pod_Device_4(mActivity, mBODevicePodType, new Pod_Device_4.Pod_Device_4_CallBack() {
            @Override
            public void onDeviceConnectionStatus(int mI) {
                BleLog.e(TAG, "onDeviceConnectionStatus: " + mI);
                // Every callback that acts hops to the UI thread before touching views or the
                // shared flags.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        blueConnectStaus = mI;
                        mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(mI));
                        // Status 9, 2 or 16 shows the success icon; any other status shows the
                        // failure icon.
                        if (mI == 9 || mI == 2 || mI == 16) {
                            //连接成功
                            mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                            mBobyView.setConnect(true);
                        } else {
                            //连接失败
                            mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));
                            mBobyView.setConnect(false);
                        }
                        if (mBobyView != null) {
                            mBobyView.setConnect(mI == 9 || mI == 2 || mI == 16);
                            // The chart is paused for every status except 9, so under 2 or 16 it
                            // is marked connected but paused.
                            mBobyView.setPause(mI != 9);
                        }
                    }
                });
            }

            @Override
            public void onGetSpO2Param(String spo2, String pr, String pi, boolean mB, String mString) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BleLog.e(TAG, "run: 返回的值--》" + spo2);
                        // Readings of 50 or below are dropped entirely: they are not shown, not
                        // counted into the baseline and not drawn. spo2 must be an integer string,
                        // because Integer.parseInt throws otherwise.
                        if (Integer.parseInt(spo2) > 50) {
                            mTxtBabySPO2Value.setText(spo2);
                            mTxtBabyPRValue.setText(pr);
                            mTxtBabyPIValue.setText(pi);
                            // During baseline collection, each qualifying reading adds 5 to the
                            // progress and its SpO2 to baseValue, so progress reaches 100 after 20
                            // readings.
                            if (!mHaveReferenceValues && mClickReferenceValues) {//还未获得基准值
                                mHaveReferenceValues = false;
                                int numProgress = mBabySpo2Progress.getProgress() + 5;
                                mBabySpo2ProgressNum.setText(numProgress + "%");
                                mBabySpo2Progress.setProgress(numProgress);
                                baseValue = baseValue + Float.parseFloat(spo2);
                                // At 100 the sum becomes a mean: 20 readings of 97 sum to 1940 and
                                // give 97, shown as "97%". The reference button is then re-enabled
                                // so the baseline can be redone, and monitoring is allowed.
                                if (numProgress == 100) {
                                    setClickReferenceValuesButton(false);
                                    mBtnMonitor.setEnabled(true);
                                    baseValue = baseValue / 20;
                                    mTxtBabyBoReferenceValue.setText(new DecimalFormat("#").format(baseValue) + "%");
                                    mHaveReferenceValues = true;
                                }
                            }
                            if (mStartMeasure) {
                                Log.e(TAG, "run: 绘图中--》" + spo2 + "  当前基准值--》" + baseValue + "  当前绘制的长度-->" + mBobyView.getFHRIndex());
                                // Each reading becomes a chart point with its own timestamp taken
                                // when it arrives.
                                BoForBabyData data = new BoForBabyData();
                                data.spo2 = Integer.parseInt(spo2);
                                data.pr = Integer.parseInt(pr);
                                data.pi = Float.parseFloat(pi);
                                data.date = DateTimeUtil.getCurrentTime2();
                                if (mHaveReferenceValues) {//进行波形告警
                                    // A point is flagged when it is more than 4% under the
                                    // baseline. With a baseline of 97 the threshold is 93.12, so
                                    // 93 is flagged and 94 is not.
                                    if (Float.parseFloat(spo2) < (float) (baseValue - baseValue * 0.04)) {//比基准值下降4%
                                        data.warning = true;
                                    } else {
                                        data.warning = false;
                                    }
                                }
                                mBobyView.addFHR(data);
                                // The timer shows the total point count since the chart was
                                // cleared, plus one, formatted as seconds by getHourMinS.
                                mTxtBabyMonitorTime.setText(getHourMinS(mBobyView.getSaveFHR(0, mBobyView.getFHRIndex()).size() + 1));
                                // Whenever the points since mStartPoint reach a multiple of
                                // examDuration, that chunk is uploaded, mIndex moves to the next
                                // chunk number and mStartPoint jumps to the current end, so the
                                // next chunk starts empty. With 180, the upload fires at the 180th
                                // point.
                                if (mBobyView.getSaveFHR(mStartPoint, mBobyView.getFHRIndex()).size() % examDuration == 0 && mBobyView.getFHRIndex() > 0) {//到点上传
                                    BleLog.e(TAG, "mBobyView.getSaveFHR(mStartPoint, mBobyView.getFHRIndex()).size() % examDuration:" + mBobyView.getSaveFHR(mStartPoint, mBobyView.getFHRIndex()).size() % examDuration);
                                    BleLog.e(TAG, "mBobyView.getFHRIndex():" + mBobyView.getFHRIndex());
                                    sendData(mBobyView.getSaveFHR(mStartPoint, mBobyView.getFHRIndex()), temp, String.valueOf(baseValue), mStartTime, mStartTime2, mBobyView.getSaveFHR(mStartPoint, mBobyView.getFHRIndex()).get(0).date, mIndex, mEdBabyDay.getText().toString(), babySexId, babySexName, mBobyView.getSaveFHR(mStartPoint, mBobyView.getFHRIndex()).size() + "", mBobyView.getWarningNum(mStartPoint, mBobyView.getFHRIndex()));
                                    mIndex++;
                                    mStartPoint = mBobyView.getFHRIndex();
                                    BleLog.e(TAG, "mIndex++:" + mIndex);
                                    BleLog.e(TAG, "mStartPoint:" + mStartPoint);
                                    BleLog.e(TAG, "mBobyView.getSaveFHR(mStartPoint, mBobyView.getFHRIndex()).size():" + mBobyView.getSaveFHR(mStartPoint, mBobyView.getFHRIndex()).size());
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onSP20TempValue(int index, String temp) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTxtBabyBoTempValue.setText(temp);
                        // Stored on the page so each later sendData call carries the latest
                        // temperature; it stays null until the device reports one, and DisConnect
                        // clears it to an empty string.
                        MeasureBabySpo2Page.this.temp = temp;
                    }
                });

            }

            // The remaining callbacks are required by the interface and do nothing here.
            @Override
            public void onAP20Params(int i, int mI1) {
            }

            @Override
            public void onAP20Wave(int i, int mI1) {
            }

            @Override
            public void onGetSpO2Wave(int i, int mI1, int mI2) {
            }

            @Override
            public void onGetDeviceVer(String mI, String mString1, String mString2) {
            }

            @Override
            public void onWorkingStatus(int i, int mI1, int mI2, int mI3, int mI4, String mString1, String mString2) {
            }
        });
        // Connects directly to the scanned address, with the pod's own scanning off and
        // auto-connect on.
        mPod_device_4.setAutoConnect(true);
        mPod_device_4.setScan(false);
        mPod_device_4.connectAddress(address);
    }

    public String temp;//温度

    public void sendData(ArrayList<BoForBabyData> mBoForBabyDataBeans, String temp, String baseValue, String startTime, String createTime, String examTime, int index, String ageDay, String sexId, String sexName, String examDuration, int warningTimes) {
        // Before posting, fristSearch is set on the analysis and report pages where those pages
        // exist.
        if (FactoryUtil.mMainActivity.mAnalyzePage != null && FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeBabySpo2Page != null)
            FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeBabySpo2Page.fristSearch = true;
        if (FactoryUtil.mMainActivity.mReportPage != null)
            FactoryUtil.mMainActivity.mReportPage.fristSearch = true;
        // residentId is captured now so the success callback caches under the resident measured at
        // send time, even if the global resident changes before the reply arrives.
        final String residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        // The serial number joins the resident id, session start time and chunk index; resident
        // R1, start T and chunk 2 give "E-R-E-R1-T-2". Each chunk of a session therefore gets its
        // own number, and restarting monitoring brings a new start time with the index back at 1.
        String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + startTime + "-" + index;
        Log.e(TAG, "documentSerialNumber" + "sendData-documentSerialNumber--->   : " + documentSerialNumber);
        babySpo2Bean = new BabySpo2Bean();
        residentHealthExamDataBeans = new ArrayList<>();
        // Each reading expands into three records (SpO2, perfusion index and pulse rate), all
        // stamped with the reading's date; 180 readings make 540 records.
        for (int j = 0; j < mBoForBabyDataBeans.size(); j++) {
            ResidentHealthExamData mResidentHealthExamDataBeans = new ResidentHealthExamData();
            mResidentHealthExamDataBeans.itemCode = "BABY_SPO2";
            mResidentHealthExamDataBeans.itemName = "宝宝血氧饱和度";
            mResidentHealthExamDataBeans.value = String.valueOf(mBoForBabyDataBeans.get(j).spo2);
            mResidentHealthExamDataBeans.unit = "%";
            mResidentHealthExamDataBeans.valueType = "NUMBER";
            mResidentHealthExamDataBeans.createTime = mBoForBabyDataBeans.get(j).date;
            residentHealthExamDataBeans.add(mResidentHealthExamDataBeans);
            mResidentHealthExamDataBeans = new ResidentHealthExamData();
            mResidentHealthExamDataBeans.itemCode = "BABY_PI";
            mResidentHealthExamDataBeans.itemName = "宝宝血流灌注指数";
            mResidentHealthExamDataBeans.value = String.valueOf(mBoForBabyDataBeans.get(j).pi);
            mResidentHealthExamDataBeans.unit = "%";
            mResidentHealthExamDataBeans.valueType = "NUMBER";
            mResidentHealthExamDataBeans.createTime = mBoForBabyDataBeans.get(j).date;
            residentHealthExamDataBeans.add(mResidentHealthExamDataBeans);
            mResidentHealthExamDataBeans = new ResidentHealthExamData();
            mResidentHealthExamDataBeans.itemCode = "BABY_PULSE_RATE";
            mResidentHealthExamDataBeans.itemName = "宝宝脉率";
            mResidentHealthExamDataBeans.value = String.valueOf(mBoForBabyDataBeans.get(j).pr);
            mResidentHealthExamDataBeans.unit = "次/分";
            mResidentHealthExamDataBeans.valueType = "NUMBER";
            mResidentHealthExamDataBeans.createTime = mBoForBabyDataBeans.get(j).date;
            residentHealthExamDataBeans.add(mResidentHealthExamDataBeans);
        }
        BleLog.e(TAG, "sendData: residentHealthExamDataBeans--》" + residentHealthExamDataBeans.size());

        // Header fields of the upload; examDuration here is the parameter, the reading count as
        // text, which shadows the 180-reading field.
        babySpo2Bean.ageDay = ageDay;
        babySpo2Bean.typeId = "02";
        babySpo2Bean.sexId = sexId;
        babySpo2Bean.sexName = sexName;
        babySpo2Bean.examDuration = examDuration;
        babySpo2Bean.clientId = "108";
        babySpo2Bean.clientName = "APP";
        babySpo2Bean.createTime = createTime;
        babySpo2Bean.documentSerialNumber = documentSerialNumber;
        Log.e(TAG, "documentSerialNumber" + "babySpo2Bean.documentSerialNumber--->   : " + babySpo2Bean.documentSerialNumber);
        babySpo2Bean.examTime = examTime;
        babySpo2Bean.projectId = "100";
        babySpo2Bean.projectName = "示例";
        babySpo2Bean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        babySpo2Bean.serviceCenterId = "101";
        babySpo2Bean.serviceCenterName = "示例";
        babySpo2Bean.tradeId = "100";
        babySpo2Bean.tradeName = "企业";
        babySpo2Bean.baseValue = baseValue;
        babySpo2Bean.tempValue = temp;
        babySpo2Bean.alarmTimes = String.valueOf(warningTimes);
        babySpo2Bean.userId = GlobalObjects.mLoginResidentInfo.userId;
        // Shared fields are stamped onto every record after the loop, so each record carries the
        // same serial number as the header.
        for (int i = 0; i < residentHealthExamDataBeans.size(); i++) {
            residentHealthExamDataBeans.get(i).areaId = "46223";
            residentHealthExamDataBeans.get(i).areaName = "上海";
            residentHealthExamDataBeans.get(i).clientId = "108";
            residentHealthExamDataBeans.get(i).clientName = "APP";
            residentHealthExamDataBeans.get(i).documentSerialNumber = documentSerialNumber;
            Log.e(TAG, "documentSerialNumber" + "residentHealthExamDataBeansr--->   : " + babySpo2Bean.documentSerialNumber);
            residentHealthExamDataBeans.get(i).projectId = "100";
            residentHealthExamDataBeans.get(i).projectName = "示例";
            residentHealthExamDataBeans.get(i).residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            residentHealthExamDataBeans.get(i).serviceCenterId = "101";
            residentHealthExamDataBeans.get(i).serviceCenterName = "示例";
            residentHealthExamDataBeans.get(i).tradeId = "100";
            residentHealthExamDataBeans.get(i).tradeName = "企业";
            residentHealthExamDataBeans.get(i).enable = "1";
            residentHealthExamDataBeans.get(i).userId = GlobalObjects.mLoginResidentInfo.userId;
        }
        // The header with its records goes out as the single element of jsonBeans.
        babySpo2Bean.residentHealthExamDataBeans.addAll(residentHealthExamDataBeans);
        String url = ConnectURL.DELETE_AND_CREATE_EXAMINING_REPORT_EXAMS;
        UploadBabySpo2Bean uploadBabySpo2Bean = new UploadBabySpo2Bean();
        uploadBabySpo2Bean.jsonBeans.add(babySpo2Bean);
        BleLog.e(TAG, "sendData: " + uploadBabySpo2Bean.jsonBeans.get(0));
        // The reply is handled on the UI thread. A null bean means the request failed and
        // isSuccess false means the server refused; only success caches the record and refreshes
        // the lists.
        HttpsUtils.returnBeanFromWeb_post(url, uploadBabySpo2Bean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String text, IBean bean) {
                super.onResult(text, bean);
                BleLog.e(TAG, "onResult: " + bean);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bean == null) {
                            new ToastUtil(mActivity, 0, getResources().getString(R.string.upload_data_fail)).show();
                        } else {
                            UploadBabySpo2Bean mUploadBabySpo2Bean = (UploadBabySpo2Bean) bean;
                            if (!mUploadBabySpo2Bean.isSuccess) {
                                new ToastUtil(mActivity, 0, getResources().getString(R.string.upload_data_fail_1)).show();
                            } else {
                                new ToastUtil(mActivity, 0, getResources().getString(R.string.upload_data_success)).show();

                                // babySpo2Bean is a shared field that a later sendData may already
                                // have replaced, so this call's duration and createTime are
                                // written back before caching.
                                if (babySpo2Bean == null)
                                    babySpo2Bean = new BabySpo2Bean();
                                babySpo2Bean.examDuration = examDuration;
                                BleLog.e(TAG, "examDuration:" + examDuration);
                                babySpo2Bean.createTime = createTime;
                                // The cache key is the resident id plus a fixed suffix, so each
                                // resident keeps only its latest successful upload.
                                SharedPreferenceUtil.setObject(mActivity, residentId + "-BABY_SPO2_List_ResidentHealthExamData", babySpo2Bean);
                                BleLog.e(TAG, "babySpo2Bean1" + babySpo2Bean.examDuration);
                                // After success, both the main measure page's history and this
                                // page's list are reloaded.
                                FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();
                                getData();
                            }
                        }
                    }
                });
            }
        });
    }

    public void getData() {
        // Rows already shown are cleared first, so a failed query leaves the list empty.
        mBabySpo2Beans = new ArrayList<>();
        if (mMeasureBabySpo2Adapter != null)
            mMeasureBabySpo2Adapter.clearData();
        SearchBabySpo2Bean mSearchBabySpo2Bean = new SearchBabySpo2Bean();
        // Requests one page of up to 100 records of type "02", the same type used on upload,
        // within the range from DateTimeUtil.getOldDate(-6) to getOldDate(1).
        mSearchBabySpo2Bean.page = 1;
        mSearchBabySpo2Bean.pageLimit = 100;
        mSearchBabySpo2Bean.pageStart = 1;
        mSearchBabySpo2Bean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        mSearchBabySpo2Bean.areaId = "46223";
        mSearchBabySpo2Bean.areaName = "上海";
        mSearchBabySpo2Bean.clientId = "110";
        mSearchBabySpo2Bean.clientName = "演示医疗Android-APP";
        mSearchBabySpo2Bean.projectId = "100";
        mSearchBabySpo2Bean.projectName = "示例";
        mSearchBabySpo2Bean.serviceCenterId = "101";
        mSearchBabySpo2Bean.serviceCenterName = "示例";
        mSearchBabySpo2Bean.tradeId = "100";
        mSearchBabySpo2Bean.tradeName = "企业";
        mSearchBabySpo2Bean.typeId = "02";
        mSearchBabySpo2Bean.startTime = DateTimeUtil.getOldDate(-6);
        mSearchBabySpo2Bean.endTime = DateTimeUtil.getOldDate(1);

        String url = ConnectURL.SEARCH_EXAMINING_REPORT_EXAM;
        HttpsUtils.returnBeanFromWeb_post(url, mSearchBabySpo2Bean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String text, IBean bean) {
                super.onResult(text, bean);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list and the placeholder are both hidden first; each branch below
                        // then shows exactly one of them.
                        mListview.setVisibility(GONE);
                        CivViewt.setVisibility(GONE);
                        if (bean == null) {
                            CivViewt.setVisibility(View.VISIBLE);
                            CivViewt.setText(getResources().getString(R.string.Access_failed));
                        } else {
                            SearchBabySpo2Bean mSearchBabySpo2Bean = (SearchBabySpo2Bean) bean;
                            if (!mSearchBabySpo2Bean.isSuccess) {
                                CivViewt.setVisibility(View.VISIBLE);
                                CivViewt.setText(getResources().getString(R.string.Query_failed));
                            } else {
                                if (mSearchBabySpo2Bean.resultBean != null && mSearchBabySpo2Bean.resultBean.size() > 0) {
                                    mListview.setVisibility(View.VISIBLE);
                                    CivViewt.setVisibility(View.GONE);
                                    // The adapter is created once and reused; setBeans swaps its
                                    // data on every reload.
                                    if (mMeasureBabySpo2Adapter == null)
                                        mMeasureBabySpo2Adapter = new MeasureBabySpo2Adapter(mActivity);
                                    mMeasureBabySpo2Adapter.setBeans(mSearchBabySpo2Bean.resultBean);
                                    mListview.setAdapter(mMeasureBabySpo2Adapter);
                                    mMeasureBabySpo2Adapter.setOnSearchData(new MeasureBabySpo2Adapter.OnSearchData() {
                                        @Override
                                        public void onSearchData(int position, BabySpo2Bean mBabySpo2Bean) {
                                            // Opening a history record is blocked while
                                            // monitoring. Otherwise the Bluetooth link is torn
                                            // down first and the record is handed over through
                                            // GlobalObjects.mBabySpo2Bean.
                                            if (!mStartMeasure) {
                                                DisConnect();
                                                Intent mIntent = new Intent(mActivity, BabyBoHistoryDataActivity.class);
                                                GlobalObjects.mBabySpo2Bean = mBabySpo2Bean;
                                                mActivity.startActivityForResult(mIntent, MApplication.SEARCH_REPORT_ID);
                                            } else {
                                                new ToastUtil(mActivity, 0, getResources().getString(R.string.Please_end_the_before_viewing)).show();
                                            }
                                        }
                                    });
                                } else {
                                    mListview.setVisibility(View.GONE);
                                    CivViewt.setVisibility(View.VISIBLE);
                                    CivViewt.setText(getResources().getString(R.string.No_data));
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 检查数据
     */
    private boolean checkData() {
        // An empty age is rejected, and so is any value starting with "0", such as "0" or "05".
        if (TextUtils.isEmpty(mEdBabyDay.getText().toString())) {
            new ToastUtil(mActivity, 0, getResources().getString(R.string.Please_enter_month_first)).show();
            return false;
        }
        if ("0".equals(mEdBabyDay.getText().toString().substring(0,1))) {
            new ToastUtil(mActivity, 0, getResources().getString(R.string.Please_enter_month_age_first)).show();
            return false;
        }
        // On success, sex and age are saved under keys prefixed with the resident id and the
        // inputs are locked so they cannot change mid-session; setHead unlocks them on the next
        // attach. Sex is read from the male button, so with neither button checked "02" is saved,
        // and commit writes synchronously.
        editor.putString(GlobalObjects.mMeasureResidentInfo.residentId+"-baby_sex", mRbMan.isChecked() ? "01" : "02");
        mRbMan.setEnabled(false);
        mRbWoman.setEnabled(false);
        editor.putString(GlobalObjects.mMeasureResidentInfo.residentId+"-baby_month_day", mEdBabyDay.getText().toString());
        mEdBabyDay.setEnabled(false);
        editor.commit();
        return true;
    }

    /**
     * 转换成小时-分钟-秒
     *
     * @param s 秒数
     */
    public String getHourMinS(int s) {
        // Splits seconds into fields: 3725 gives 1 hour with 125 left over, which is 2 minutes and
        // 5 seconds, formatted as "01:02:05".
        int hour = s / 3600;
        int chu_t = s % 3600;//取余
        int min = chu_t / 60;
        int sec = chu_t % 60;

        StringBuilder hourStr = new StringBuilder();
        // Each field is padded to two digits and zero gives "00"; hours of 100 or more print in
        // full.
        hourStr.append(hour > 0 ? (hour < 10 ? "0" + hour : hour >= 10 ? "" + hour : "00") : "00");
        StringBuilder minStr = new StringBuilder();
        minStr.append(min > 0 ? (min < 10 ? "0" + min : min >= 10 ? "" + min : "00") : "00");
        StringBuilder secStr = new StringBuilder();
        secStr.append(sec > 0 ? (sec < 10 ? "0" + sec : sec >= 10 ? "" + sec : "00") : "00");
        return hourStr + ":" + minStr + ":" + secStr;
    }

    /**
     * 点击基准值按钮效果
     *
     * @param b true - 开始测量效果  false 重新测量效果
     */
    private void setClickReferenceValuesButton(boolean b) {
        // true starts a fresh baseline: the button is disabled, progress and baseValue return to
        // zero, and monitoring is disabled until 20 new readings complete the baseline.
        if (b) {
            mBtnReferenceValues.setEnabled(false);
            mBtnReferenceValues.setText(getResources().getText(R.string.baby_Blood_oxygen_reference_value_again));
            mHaveReferenceValues = false;
            mClickReferenceValues = true;
            mBabySpo2Progress.setProgress(0);
            mBabySpo2ProgressNum.setText("0%");
            mHaveReferenceValues = false;
            baseValue = 0;
            mTxtBabyBoReferenceValue.setText("0%");
            mBtnMonitor.setEnabled(false);
        } else {//可用
            // false only re-enables the button, leaving progress and the baseline as they are.
            mBtnReferenceValues.setEnabled(true);
        }
    }

    /**
     * 点击开始测量按钮效果
     *
     * @param b true - 监测中效果  false 监测完成效果
     */
    private void setClickStartMeasureButton(boolean b) {
        // Starting clears the chart, resets chunk numbering and takes new start times, so each
        // session's serial numbers are fresh.
        if (b) {
            mBtnMonitor.setText(getResources().getText(R.string.stop_monitor));
            mStartMeasure = true;
            mStartTime = DateTimeUtil.getCurrentTime4();
            mStartTime2 = DateTimeUtil.getCurrentTime2();
            mBobyView.clear();
            mIndex = 1;
            mStartPoint = 0;
            mBtnReferenceValues.setText(getResources().getText(R.string.baby_Blood_oxygen_reference_value_again));
        } else {
            // Stopping disables the monitor button, so another session needs a new baseline;
            // completing a baseline is the only place the button is re-enabled.
            mBtnMonitor.setEnabled(false);
            mBtnMonitor.setText(getResources().getText(R.string.monitor_over));
            mStartMeasure = false;
        }
    }


    /**
     * Resets the display and the session state for a new resident, without touching the Bluetooth
     * link or the age and sex inputs.
     */
    public void ChangeResident() {
        mBabySpo2Progress.setProgress(0);
        mBabySpo2ProgressNum.setText("0%");
        mTxtBabyBoReferenceValue.setText("0%");
        baseValue = 0;//基准值
        mTxtBabyMonitorTime.setText("00:00:00");//监测时间
        mBobyView.clear();
        mTxtBabySPO2Value.setText("0");
        mTxtBabyPRValue.setText("0");
        mTxtBabyPIValue.setText("0");

        mBtnReferenceValues.setEnabled(true);
        mBtnReferenceValues.setText(getResources().getString(R.string.baby_Blood_oxygen_reference_value_start));
        mBtnMonitor.setEnabled(false);
        mBtnMonitor.setText(getResources().getString(R.string.start_monitor));
        mHaveReferenceValues = false;//是否获取了基准值
        mClickReferenceValues = false;//是否在获取基准值中
        mStartMeasure = false;         // 是否监测中
        mStartTime = "";          // 开始监测时间
        mStartTime2 = "";
        mIndex = 1;
        mStartPoint = 0;
    }

    /**
     * Restores the age and sex that checkData saved for the current resident and unlocks both
     * inputs; with nothing saved, the age is empty and sex defaults to "01".
     */
    public void setHead() {
        mEdBabyDay.setText(sharedPreferences.getString(GlobalObjects.mMeasureResidentInfo.residentId+"-baby_month_day", ""));
        mEdBabyDay.setEnabled(true);
        if ("01".equals(sharedPreferences.getString(GlobalObjects.mMeasureResidentInfo.residentId+"-baby_sex", "01"))) {
            mRbMan.setChecked(true);
            babySexId = "01";
            babySexName = "男";
        } else {
            mRbWoman.setChecked(true);
            babySexId = "02";
            babySexName = "女";
        }
        mRbMan.setEnabled(true);
        mRbWoman.setEnabled(true);
    }

    /**
     * Releases the device, stops and drops the scanner, then clears the session flags; views are
     * not reset here, which ChangeResident does.
     */
    public void DisConnect() {
        if (mPod_device_4 != null) {
            mPod_device_4.release();
            mPod_device_4 = null;
        }
        if (mBluetoothUtil4 != null) {
            mBluetoothUtil4.stopScanLeDevice();
            mBluetoothUtil4 = null;
        }
        mHaveReferenceValues = false;//是否已获得基准值
        mStartMeasure = false;
        mClickReferenceValues = false;//是否点击了基准值
        blueConnectStaus = 0;
        mStartTime = "";
        temp = "";//温度
        mIndex = 1;
        mStartPoint = 0;
    }

    private void disSop2Page() {
        // While monitoring, this only shows a toast and leaves everything running; otherwise it
        // releases the device and clears the same flags as DisConnect, without touching the
        // scanner.
        if (mStartMeasure) {
            new ToastUtil(mActivity, 0, getResources().getString(R.string.Please_end_measurement_before_exiting)).show();
        } else {
            if (mPod_device_4 != null) {
                mPod_device_4.release();
                mPod_device_4 = null;
            }
            mHaveReferenceValues = false;//是否已获得基准值
            mStartMeasure = false;
            mClickReferenceValues = false;//是否点击了基准值
            blueConnectStaus = 0;
            mStartTime = "";
            temp = "";//温度
            mIndex = 1;
            mStartPoint = 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 在这里处理View被移除的逻辑
        disSop2Page();
        // DisConnect runs after disSop2Page whatever its outcome, so detaching during monitoring
        // still releases the device and ends the session, with only a toast as notice.
        DisConnect();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        // 在这里添加View被添加时的逻辑
        super.onAttachedToWindow();
        // Each attach starts a new scan, restores the header inputs and reloads the history list.
        UniversalBluetoothUtil();
        setHead();
        getData();
    }
}
