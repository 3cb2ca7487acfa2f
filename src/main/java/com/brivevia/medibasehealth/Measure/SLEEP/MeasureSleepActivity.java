/*
 * Runs a night-time blood-oxygen recording screen: it finds a pulse oximeter over Bluetooth LE,
 * shows its live SpO2, pulse, PI and wave, and while night measurement is on keeps each reading
 * handed to keepSpo2Param in a list. Stopping the measurement with at least 120 positive readings
 * writes the list as JSON to the cache directory, derives a baseline, averages, a minimum and
 * desaturation events from it, and posts the report with the file; the history list is then
 * reloaded from the server. The mStartMeasure flag gates recording and blocks leaving the screen,
 * switching resident and opening a saved report. Device callbacks are posted to the UI thread
 * before any view or list is touched, so the reading list is changed on the UI thread.
 */
package com.brivevia.medibasehealth.Measure.SLEEP;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.xyy.BM2000A_Device_4;
import com.brivevia.devices.xyy.Pod_Device_4;
import com.brivevia.medibasehealth.BaseActivity;
import com.brivevia.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.SketchMapSleepDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.MeasureSleepReportActivity;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.bean.ResultFhrBean;
import com.brivevia.medibasehealth.bean.SearchSleepReportBean;
import com.brivevia.medibasehealth.bean.SleepMonitoringEventBean;
import com.brivevia.medibasehealth.bean.SleepMonitoringReportBean;
import com.brivevia.medibasehealth.bean.SleepMonitoringReportLocalDataBean;
import com.brivevia.medibasehealth.bean.SleepSpo2SimpleBean;
import com.brivevia.medibasehealth.utils.BlueToothToastUtils;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.FileUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;
import com.brivevia.medibasehealth.utils.SharedPreferenceUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.BackGround;
import com.brivevia.medibasehealth.view.BoView;
import com.brivevia.medibasehealth.view.CustomImageView;
import com.brivevia.medibasehealth.view.MyListView;
import com.brivevia.medibasehealth.view.MyScrollView;
import com.galdadex.library.BODevicePodType;
import com.leaf.library.StatusBarUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in fields shared by the click handlers, the device callbacks and the report
 * builder; one measurement session lies between the two branches of the night button's handler.
 */
public class MeasureSleepActivity extends BaseActivity {
    private static final String TAG = "MeasureSleepActivity";
    private LinearLayout mLlBluetoothStatus;
    private ImageView mIvBluetoothStatus;
    private TextView mTxtBluetoothStatus;
    private BoView mBoview;
    private LinearLayout mLlValueBluetooth;
    private TextView mTxtSpo2;
    private TextView mTxtPulse;
    private TextView mTxtPi;
    private Button mBtnNightMeasure;
    private TextView mTxtMeasureDuration;
    private TextView mTxtHistoryResult;
    private LinearLayout mLlSelectMeasureResident;
    private ImageView mIvResident;
    private TextView mTxtResidentName;
    UniversalBluetoothUtil4 mBluetoothUtil4;
    String mDocumentSerialNumber;
    private MyListView mListview;
    ShowDialog mShowDialog;
    MeasureSleepAdapter mMeasureSleepAdapter;
    ConstraintLayout ClHead;
    CustomImageView CivViewT;
    private RelativeLayout mRlBack;
    /**
     * mMeasureStartTime holds the time the current measurement began and is shown in the
     * start-time text; Emptydata blanks it with the others.
     */
    String mMeasureStartTime, mMeasureEndTime, mOxygenReductionStartTime, mOxygenReductionEndTime,averagePulse,averageSpo2;
    Pod_Device_4 mPod_device_4;
    BM2000A_Device_4 mBM2000A_device_4;
    /**
     * Working totals for SaveAndUploadSleepMonitoringReport, reset at its start: minSpo2 uses 0 as
     * not yet set, and baseValue first sums the first 120 positive SpO2 values, then holds their
     * rounded mean.
     */
    float minSpo2, sumSpo2, sumPulse, baseValue;
    String spo2 = "", pulse = "";

    private TextView mTxtNightMeasureStartTime;
    private MyScrollView mScrollView;
    private BackGround mRealplaySpo2DrawBg;
    private Button mBtnSketchMap;
    /**
     * True between the two presses of the night button; while true each reading is kept, and back,
     * resident switching and report opening are refused.
     */
    boolean mStartMeasure = false;//默认不开始
    /**
     * Last status passed to setBlueToothTxt.
     */
    int blueConnectStaus = 0;//默认未连接蓝牙
    WaittingDialog mWaittingDialog;
    SleepMonitoringReportBean mSleepMonitoringReportBean;
    /**
     * mSleepSpo2SimpleBeans is the recording of one session; mSleepMonitoringEventBeans holds the
     * current run of readings below the desaturation limit until checkout turns it into an event
     * or it is cleared.
     */
    List<SleepSpo2SimpleBean> mSleepSpo2SimpleBeans, mSleepMonitoringEventBeans;
    SleepSpo2SimpleBean mSleepSpo2SimpleBean;
    /**
     * measureDuration counts every kept reading, zero or not, and drives the duration text; number
     * counts positive readings while measuring and stops at minMeasureDration, so it only answers
     * whether the minimum was reached.
     */
    int measureDuration = 0;
    int number = 0;
    long readingSecond = -1;//BM2000A: the second whose reading was kept last
    /**
     * Counted in positive readings, not clock time; it is also how many readings are averaged into
     * the baseline.
     */
    int minMeasureDration=120;//定义最小测量时长2分钟
    /**
     * A run of low readings must be longer than this, so 11 or more readings, to become an event.
     */
    int minMonitoringEventDration=10;//定义最小监测时长10s
    /**
     * With the HALF_UP mode set in findViews this formats to a whole number, so 96.5 gives 97.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#");

    @Override
    protected int returnLayoutID() {
        return R.layout.activity_measure_sleep;
    }

    @Override
    protected boolean isCheck() {
        return true;
    }

    @Override
    protected void removeHelper() {
    }

    /**
     * Besides binding views, this wires every click handler and starts both the device connection
     * and the history query, so all of the screen's work begins from here.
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
        mBtnSketchMap = (Button) findViewById(R.id.btn_sketch_map);
        mRealplaySpo2DrawBg = (BackGround) findViewById(R.id.realplay_spo2_draw_bg);
        mBoview = (BoView) findViewById(R.id.boview);
        mLlValueBluetooth = (LinearLayout) findViewById(R.id.ll_value_bluetooth);
        mTxtSpo2 = (TextView) findViewById(R.id.txt_spo2);
        mTxtPulse = (TextView) findViewById(R.id.txt_pulse);
        mTxtPi = (TextView) findViewById(R.id.txt_pi);
        mBtnNightMeasure = (Button) findViewById(R.id.btn_night_measure);
        mTxtNightMeasureStartTime = (TextView) findViewById(R.id.txt_night_measure_start_time);
        mTxtMeasureDuration = (TextView) findViewById(R.id.txt_measure_duration);
        mTxtHistoryResult = (TextView) findViewById(R.id.txt_history_result);
        mListview = (MyListView) findViewById(R.id.listview);
        ClHead = (ConstraintLayout) findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);
        CivViewT = (CustomImageView) findViewById(R.id.civ_viewt);
        mWaittingDialog = new WaittingDialog(this);
        mShowDialog = new ShowDialog(this);
        mListview.setScrollview(mScrollView);
        mScrollView.setListView(mListview);
        // Must be set before any format call so whole-number results round half up instead of
        // DecimalFormat's default half-even.
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While measuring the screen stays open; onKeyDown keeps the same rule for the
                // hardware back key.
                if(mStartMeasure) {
                    mShowDialog.setText("您当前处于夜间测量模式中，若需返回，请先结束夜间测量");
                    mShowDialog.show();
                }else{
                    finish();
                }
            }
        });
        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SketchMapSleepDialog mSketchMapSleepDialog = new SketchMapSleepDialog(MeasureSleepActivity.this);
                mSketchMapSleepDialog.show();
            }
        });
        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching resident mid-recording is refused, since the serial number uses the
                // resident read at start while the report reads the resident again at save.
                if(mStartMeasure){
                    new ToastUtil(MeasureSleepActivity.this,0,"请先停止当前录制").show();
                }else{
                    // The selection dialog is only offered when the family group has residents.
                    if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() > 0) {
                        SelectFamilyGroupDialog mSelectFamilyGroupDialog = new SelectFamilyGroupDialog(MeasureSleepActivity.this);
                        mSelectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                            @Override
                            public void OnSelect(ResidentInfo mMeasureResidentInfo) {
                                // Picking the current resident does nothing; otherwise the old one
                                // is kept in mOldMeasureResidentInfo, the main screen is
                                // refreshed, and this screen's header, values and history are
                                // reloaded for the new resident.
                                if (GlobalObjects.mMeasureResidentInfo.residentId.equals(mMeasureResidentInfo.residentId)) {
                                    return;
                                }
                                GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                                GlobalObjects.mMeasureResidentInfo = mMeasureResidentInfo;
                                FactoryUtil.mMainActivity.setLoginResidentInfo();
                                FactoryUtil.mMainActivity.Syncdata(FactoryUtil.mMainActivity.index);
                                setHead();
                                // Emptydata also turns measuring off and disables the night
                                // button.
                                Emptydata();
                                searchSleepRecord();
                            }
                        });
                        mSelectFamilyGroupDialog.show();
                    } else {
                        ShowDialog mShowDialog = new ShowDialog(MeasureSleepActivity.this);
                        mShowDialog.setText("暂无家庭组");
                        mShowDialog.show();
                    }
                }
            }
        });

        // Connection and the history query start as soon as the views exist; neither waits for the
        // other.
        UniversalBluetoothUtil();
        setHead();
        searchSleepRecord();


        mBtnNightMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting resets the counters and the list and builds the serial number from the
                // measured resident's id and the current time; that one string later names the
                // cache file and the report.
                if (!mStartMeasure) {
                    mStartMeasure = true;
                    number = 0;
                    measureDuration = 0;
                    mBtnNightMeasure.setText("结束夜间测量");
                    mTxtMeasureDuration.setText(getHourMinS(measureDuration));
                    mDocumentSerialNumber = "S-M-R-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
                    mSleepSpo2SimpleBeans = new ArrayList<>();
                    mSleepSpo2SimpleBean = new SleepSpo2SimpleBean();
                    mMeasureStartTime = DateTimeUtil.getCurrentTime2();
                    mTxtNightMeasureStartTime.setText(mMeasureStartTime);

                } else {
                    mStartMeasure = false;
                    mBtnNightMeasure.setText("开启夜间测量");
                    // number reaches 120 only after 120 positive readings; below that the
                    // session's readings are dropped and nothing is written or uploaded.
                    if (number < minMeasureDration) {//如果有效测量数值少于2分钟，那么时长不足，不保存本次测量数据
                        mSleepSpo2SimpleBeans.clear();
                        new ToastUtil(MeasureSleepActivity.this, 0, "测量时间不足(稳定测量总时长需大于2分钟),本次测量数据不保存").show();
                    } else {
                        SaveAndUploadSleepMonitoringReport();
                    }
                }
            }
        });

    }



    /**
     * Creates the device object on first use and keeps it, so later calls only reconnect it to the
     * given address; callbacks that touch views are posted with runOnUiThread.
     */
    private void ConnectPOD_Spo2(String btAddress, BODevicePodType podType) {// 连接科瑞康血氧监测
        if (mPod_device_4 == null) {
            // 初始化
            mPod_device_4 = new Pod_Device_4(this, podType, new Pod_Device_4.Pod_Device_4_CallBack() {
                @Override
                public void onDeviceConnectionStatus(final int blueStatus) {// 蓝牙连接状态
                    // setBlueToothTxt posts to the UI thread itself.
                    setBlueToothTxt(blueStatus);
                }

                @Override
                public void onGetSpO2Param(final String OxyValue, final String BluateValue, final String PiValue,
                                           final boolean fingerOff, String RuleNo) {// 血氧参数回调
                    BleLog.e(TAG, "OnGetSpO2Param: 血氧--》" + OxyValue + " 脉率--》" + BluateValue
                            + " 血流--》" + PiValue
                            + "  是否脱落--》" + fingerOff);
                    // Readings go through keepSpo2Param on the UI thread, the same thread that
                    // starts, stops and saves a session, so the list cannot change during a save.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            keepSpo2Param(OxyValue, BluateValue, PiValue, fingerOff);
                        }
                    });
                }

                @Override
                public void onGetSpO2Wave(final int nWave, int nPR, int nSpO2) {// 血氧波形回调
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every wave point is drawn, measuring or not.
                            mBoview.collectingSlppeData(nWave);
                        }
                    });

                }

                @Override
                public void onGetDeviceVer(String HVer, String FwVer, String BtVer) {// 设备版本号

                }

                @Override
                public void onWorkingStatus(int DisplayEventID, int MsgState, int MsgType, int NewMsgIndex,
                                            int lowpType, String SuerialNo, String ProbeWorkhours) {// 设备运行状态

                }

                @Override
                public void onSP20TempValue(int TempCount, String tempValue) {// Sp20的体温

                }

                @Override
                public void onAP20Wave(int FLWaveValue, int SoundWaveValue) {// AP-20鼾声波形

                    BleLog.e(TAG, "onAP20Wave: 口鼻气流FL波形数据" + FLWaveValue);
                    BleLog.e(TAG, "onAP20Wave: 鼾声SN波形数据" + SoundWaveValue);
                }

                @Override
                public void onAP20Params(int apneaCnt, int arfCount) {
                }
            });
            // 打开自动连接功能
            mPod_device_4.setAutoConnect(true);
            // 关闭扫描模式
            mPod_device_4.setScan(false);
        }
        // Runs on every call, including when the object already existed, such as after returning
        // from a report.
        mPod_device_4.connectAddress(btAddress);
    }

    /** A reading, on the UI thread: kept while measuring, shown and counted when above 0. */
    private void keepSpo2Param(String OxyValue, String BluateValue, String PiValue, boolean fingerOff) {
        // Each reading gets its own bean so earlier entries are not overwritten; measureDuration
        // advances even for SpO2 0, so the shown duration is time recorded rather than time with a
        // signal.
        if(mStartMeasure){
            mSleepSpo2SimpleBean = new SleepSpo2SimpleBean();
            mSleepSpo2SimpleBean.createTime = DateTimeUtil.getCurrentTime2();
            mSleepSpo2SimpleBean.Spo2 = OxyValue;
            mSleepSpo2SimpleBean.Pulse = BluateValue;
            mSleepSpo2SimpleBean.Pi = PiValue;
            mSleepSpo2SimpleBean.fallOff = fingerOff;
            mSleepSpo2SimpleBeans.add(mSleepSpo2SimpleBean);
            measureDuration++;
            mTxtMeasureDuration.setText(getHourMinS(measureDuration));
        }
        // Only a positive SpO2 updates the displayed numbers, so a zero leaves the last good
        // values on screen; number counts only these, capped at minMeasureDration.
        if (Float.valueOf(OxyValue) > 0) {
            mTxtSpo2.setText(OxyValue);
            mTxtPulse.setText(BluateValue);
            mTxtPi.setText(PiValue);
            if (number < minMeasureDration && mStartMeasure) {//统计有效测量数值，最多计到最小测量时长
                number++;
            }
        }
    }

    /**
     * Divides through BigDecimals built from Double.toString, so a decimal such as 0.1 is divided
     * as written rather than as its binary approximation, and rounds half up to scale decimal
     * places: div(290, 3, 1) is 96.666… giving 96.7. A negative scale throws, and a zero divisor
     * makes BigDecimal throw ArithmeticException.
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Builds and uploads the report for a finished session in one pass over the kept readings.
     * Positive readings feed the sums, the minimum and, in order, the baseline and then event
     * detection; a zero reading only closes a pending run. checkout appends events to
     * mSleepMonitoringReportBean, so that bean must be created before the loop.
     */
    private void SaveAndUploadSleepMonitoringReport() {

        /**
         * 保存波形
         */
        SleepMonitoringReportLocalDataBean mSleepMonitoringReportLocalDataBean = new SleepMonitoringReportLocalDataBean();
        mSleepMonitoringReportLocalDataBean.mSleepSpo2SimpleBeans = mSleepSpo2SimpleBeans;
        mSleepMonitoringReportLocalDataBean.deviceId = deviceId;
        mSleepMonitoringReportLocalDataBean.deviceName = deviceName;
        // The reading list, with the device id and name found by the scan, is written first as the
        // serial number plus .txt in the cache directory; uploadSleepdata attaches that file when
        // it exists.
        FileUtil.saveFile(JsonSeriaUtil.beanToJson(mSleepMonitoringReportLocalDataBean), getCacheDir().toString(), mDocumentSerialNumber + ".txt");

        BleLog.e(TAG, "SaveAndUploadSleepMonitoringReport: " + FileUtil.getFile(getCacheDir().toString(), mDocumentSerialNumber + ".txt"));
        mSleepMonitoringEventBeans = new ArrayList<>();
        mSleepMonitoringReportBean = new SleepMonitoringReportBean();
        sumSpo2 = 0;
        sumPulse = 0;
        minSpo2 = 0;
        baseValue = 0;
        // Count of positive readings so far; it decides whether a reading builds the baseline or
        // is tested for an event, and divides both averages.
        int legalSpo2Number = 0;
        for (int i = 0; i < mSleepSpo2SimpleBeans.size(); i++) {
            BleLog.e(TAG, "当前循环到--》"+i+"  有效值总数是--》"+legalSpo2Number+" 血氧值是--》"+mSleepSpo2SimpleBeans.get(i).Spo2+"  总和--》"+sumSpo2);
            if (Float.valueOf(mSleepSpo2SimpleBeans.get(i).Spo2) > 0) {
                legalSpo2Number++;
                BleLog.e(TAG, "SaveAndUploadSleepMonitoringReport: 当前的i-->"+i+" 当前的legalSpo2Number--》"+legalSpo2Number);
                //统计平均值
                sumSpo2 += Float.valueOf(mSleepSpo2SimpleBeans.get(i).Spo2);
                sumPulse += Float.valueOf(mSleepSpo2SimpleBeans.get(i).Pulse);
                //统计最小值
                if (minSpo2 == 0) {
                    minSpo2 = Float.valueOf(mSleepSpo2SimpleBeans.get(i).Spo2);
                } else {
                    if (minSpo2 > Float.valueOf(mSleepSpo2SimpleBeans.get(i).Spo2)) {
                        minSpo2 = Float.valueOf(mSleepSpo2SimpleBeans.get(i).Spo2);
                    }
                }

                // Baseline: the first 119 positive readings are summed, the 120th is added, and
                // the sum is divided by 120 and rounded, so a sum of 11640 gives 97. Zero readings
                // in between are skipped, so the baseline is always made of 120 positive values.
                if(legalSpo2Number<minMeasureDration){//小于两分钟，计算基线
                    baseValue=baseValue+Float.valueOf(mSleepSpo2SimpleBeans.get(i).Spo2);
                }else if(legalSpo2Number==minMeasureDration){//等于两分钟，即第120个有效值的时候
                    baseValue=baseValue+Float.valueOf(mSleepSpo2SimpleBeans.get(i).Spo2);
                    baseValue=Float.valueOf(decimalFormat.format(baseValue/minMeasureDration));
                    BleLog.e(TAG, "SaveAndUploadSleepMonitoringReport: 血氧基准值baseValue-->"+baseValue);
                }else{//大于两分钟，并且大于120的值    计算氧减事件
                    BleLog.e(TAG, "SaveAndUploadSleepMonitoringReport: 计算氧减事件");
                    // A low reading is under 98% of the baseline: with 97 the limit is 95.06, so
                    // 95 counts and 96 does not. Consecutive low readings collect in
                    // mSleepMonitoringEventBeans.
                    if(Float.valueOf(mSleepSpo2SimpleBeans.get(i).Spo2)<(baseValue-(baseValue*0.02))){//比基线小百分之二
                        BleLog.e(TAG, "SaveAndUploadSleepMonitoringReport: 氧减事件发生"+i);
                        mSleepMonitoringEventBeans.add(mSleepSpo2SimpleBeans.get(i));//加入事件数据集合
                    }else{//如果不是事件，看看前面有数据没
                        BleLog.e(TAG, "SaveAndUploadSleepMonitoringReport: 此时的氧减数据大小"+mSleepMonitoringEventBeans.size());
                        // A positive reading at or above the limit ends the run: more than 10 low
                        // readings become an event through checkout, shorter runs are dropped.
                        // Eleven low readings then a 97 make one event; ten make none.
                        if(mSleepMonitoringEventBeans.size()>minMonitoringEventDration){//大于10s 放入list
                            BleLog.e(TAG, "SaveAndUploadSleepMonitoringReport: 开始整合数据");
                            checkout();
                        }else{
                            BleLog.e(TAG, "SaveAndUploadSleepMonitoringReport: 氧减次数不足，清空");
                            mSleepMonitoringEventBeans.clear();//清空
                        }
                    }
                }
            } else {
                // A zero reading ends a run by the same length rule; before the baseline exists
                // the run list is empty, so this only clears it.
                if(mSleepMonitoringEventBeans.size()>minMonitoringEventDration){//大于10s 放入list
                    BleLog.e(TAG, "SaveAndUploadSleepMonitoringReport: 这个是血氧为0开始整合数据");
                    checkout();
                }else{
                    BleLog.e(TAG, "SaveAndUploadSleepMonitoringReport: 氧减次数不足，清空");
                    mSleepMonitoringEventBeans.clear();//清空
                }
            }
        }
        // The fixed ids and names set here are the same ones the history search sends.
        mSleepMonitoringReportBean.documentSerialNumber = mDocumentSerialNumber;
        mSleepMonitoringReportBean.familyId = GlobalObjects.mMeasureResidentInfo.familyId;
        mSleepMonitoringReportBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        mSleepMonitoringReportBean.filePath = mDocumentSerialNumber + ".txt";
        mSleepMonitoringReportBean.tradeId = "100";
        mSleepMonitoringReportBean.tradeName = "企业";
        mSleepMonitoringReportBean.clientId = "110";
        mSleepMonitoringReportBean.clientName = "样例平台Android-APP";
        mSleepMonitoringReportBean.serviceCenterId = "101";
        mSleepMonitoringReportBean.serviceCenterName = "示例机构";
        mSleepMonitoringReportBean.projectId = "100";
        mSleepMonitoringReportBean.projectName = "示例机构";
        mSleepMonitoringReportBean.name = GlobalObjects.mMeasureResidentInfo.name;
        // The first and last reading times bound the report; the list cannot be empty here because
        // the stop branch requires 120 positive readings, each of which was added to it.
        mSleepMonitoringReportBean.startTime = mSleepSpo2SimpleBeans.get(0).createTime;
        mSleepMonitoringReportBean.endTime = mSleepSpo2SimpleBeans.get(mSleepSpo2SimpleBeans.size() - 1).createTime;
        // Duration is the number of kept readings as a string; the two averages are whole numbers
        // via decimalFormat.
        mSleepMonitoringReportBean.duration = String.valueOf(mSleepSpo2SimpleBeans.size());
        mSleepMonitoringReportBean.spoBaseline=String.valueOf(baseValue);
        mSleepMonitoringReportBean.spoAvg=decimalFormat.format(sumSpo2/legalSpo2Number);
        mSleepMonitoringReportBean.spoMin=String.valueOf(minSpo2);
        mSleepMonitoringReportBean.pulseAvg = decimalFormat.format(sumPulse/legalSpo2Number);
        // Read after the loop, so it counts every run checkout closed.
        mSleepMonitoringReportBean.hypoxiaEventTimes= "" +mSleepMonitoringReportBean.sleepMonitoringEventBeans.size();

        DecimalFormat df=new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.HALF_UP);
        // Frequency is 0 with no events; with up to 3600 readings, counted as one hour, it equals
        // the event count; beyond that it is events per hour to one decimal, so 9 events over 5400
        // readings is 9 / 1.5 = 6.0.
        if(mSleepMonitoringReportBean.sleepMonitoringEventBeans.size()<=0){
            mSleepMonitoringReportBean.hypoxiaEventFrequency = "0";
        }else if(mSleepSpo2SimpleBeans.size()<=60*60){
            mSleepMonitoringReportBean.hypoxiaEventFrequency = String.valueOf(mSleepMonitoringReportBean.sleepMonitoringEventBeans.size());
        }else{
            double hypoxiaEventFrequency=div(Double.valueOf(mSleepMonitoringReportBean.sleepMonitoringEventBeans.size()),Double.valueOf(mSleepSpo2SimpleBeans.size()/3600.00),1);
            mSleepMonitoringReportBean.hypoxiaEventFrequency = String.valueOf(hypoxiaEventFrequency);
        }
        // Owner fields come from the logged-in resident, userId from the measured resident.
        mSleepMonitoringReportBean.ownerId = GlobalObjects.mLoginResidentInfo.id;
        mSleepMonitoringReportBean.userId = GlobalObjects.mMeasureResidentInfo.id;
        mSleepMonitoringReportBean.ownerName = GlobalObjects.mLoginResidentInfo.name;
        mSleepMonitoringReportBean.createTime = mSleepSpo2SimpleBeans.get(0).createTime;

        BleLog.e(TAG, "最终的报告SaveAndUploadSleepMonitoringReport: "+mSleepMonitoringReportBean.toString() );

        // uploadSleepdata sends this bean together with the cache file written at the start.
        uploadSleepdata(mSleepMonitoringReportBean);


    }

    /**
     * Turns the current run of low readings into one event on the report and empties the run. The
     * level is the strictest limit that every reading in the run is under: with baseline 97 the
     * 4%, 3% and 2% limits are 93.12, 94.09 and 95.06, so a run of 93, 92, 94 is level 3 because
     * 94 is not under 93.12. Every run reading was already under the 2% limit, so level 2 applies
     * when neither stricter one does.
     */
    private void checkout() {
        SleepMonitoringEventBean mSleepMonitoringEventBean = new SleepMonitoringEventBean();
        List<String> fourPersent = new ArrayList<>();
        List<String> threePersent = new ArrayList<>();
        List<String> twoPersent = new ArrayList<>();
        float sumSpo = 0;
        String pulse = "";
        float tempminSpo2 = 0;
        for (int i = 0; i < mSleepMonitoringEventBeans.size(); i++) {
            sumSpo+=Float.valueOf(mSleepMonitoringEventBeans.get(i).Spo2);
            // The three tests are separate ifs, so one reading can count toward all three lists;
            // only the list sizes are used.
            if(Float.valueOf(mSleepMonitoringEventBeans.get(i).Spo2)<(baseValue-(baseValue*0.04))){
                fourPersent.add("4%");
            }if(Float.valueOf(mSleepMonitoringEventBeans.get(i).Spo2)<(baseValue-(baseValue*0.03))){
                threePersent.add("3%");
            }if(Float.valueOf(mSleepMonitoringEventBeans.get(i).Spo2)<(baseValue-(baseValue*0.02))){
                twoPersent.add("2%");
            }if (i==0){
                pulse=mSleepMonitoringEventBeans.get(i).Pulse;
                tempminSpo2=Float.valueOf(mSleepMonitoringEventBeans.get(i).Spo2);
            }
            if(tempminSpo2>Float.valueOf(mSleepMonitoringEventBeans.get(i).Spo2)){
                tempminSpo2=Float.valueOf(mSleepMonitoringEventBeans.get(i).Spo2);
            }
        }
        mSleepMonitoringEventBean.generationTime=mSleepMonitoringEventBeans.get(0).createTime;
        mSleepMonitoringEventBean.endTime=mSleepMonitoringEventBeans.get(mSleepMonitoringEventBeans.size()-1).createTime;
        // Duration is DateTimeUtil.getS applied to the last and first timestamps, formatted by
        // getHourMinS; the generation and end times are those same timestamps.
        mSleepMonitoringEventBean.duration=getHourMinS(DateTimeUtil.getS(mSleepMonitoringEventBeans.get(mSleepMonitoringEventBeans.size()-1).createTime,mSleepMonitoringEventBeans.get(0).createTime));
        mSleepMonitoringEventBean.pulseRate=pulse;
        mSleepMonitoringEventBean.spoMin=String.valueOf(tempminSpo2);
        // Mean SpO2 of the run to one decimal: 93, 92, 94 give 93.0.
        mSleepMonitoringEventBean.spoAvg=String.valueOf(div(sumSpo,mSleepMonitoringEventBeans.size(),1));
        if(fourPersent.size()==mSleepMonitoringEventBeans.size()){
            mSleepMonitoringEventBean.hypoxiaId="4";
            mSleepMonitoringEventBean.hypoxiaName="4%";
        }else if(threePersent.size()==mSleepMonitoringEventBeans.size()){
            mSleepMonitoringEventBean.hypoxiaId="3";
            mSleepMonitoringEventBean.hypoxiaName="3%";
        }else if(twoPersent.size()==mSleepMonitoringEventBeans.size()){
            mSleepMonitoringEventBean.hypoxiaId="2";
            mSleepMonitoringEventBean.hypoxiaName="2%";
        }

        mSleepMonitoringEventBean.documentSerialNumber=mDocumentSerialNumber;
        mSleepMonitoringEventBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        mSleepMonitoringEventBean.familyId = GlobalObjects.mMeasureResidentInfo.familyId;
        mSleepMonitoringEventBean.userId = GlobalObjects.mMeasureResidentInfo.id;
        mSleepMonitoringEventBean.ownerId = GlobalObjects.mLoginResidentInfo.id;
        mSleepMonitoringEventBean.ownerName = GlobalObjects.mLoginResidentInfo.name;
        mSleepMonitoringEventBean.createTime = mSleepMonitoringEventBeans.get(0).createTime;
        mSleepMonitoringEventBean.tradeId = "100";
        mSleepMonitoringEventBean.tradeName = "企业";
        mSleepMonitoringEventBean.clientId = "110";
        mSleepMonitoringEventBean.clientName = "样例平台Android-APP";
        mSleepMonitoringEventBean.projectId = "100";
        mSleepMonitoringEventBean.projectName = "示例机构";
        mSleepMonitoringEventBean.serviceCenterId = "101";
        mSleepMonitoringEventBean.serviceCenterName = "示例机构";

        BleLog.e(TAG, "checkout: 开始添加氧减事件"+mSleepMonitoringEventBean.toString() );
        // Appends to the report bean that SaveAndUploadSleepMonitoringReport created before its
        // loop.
        mSleepMonitoringReportBean.sleepMonitoringEventBeans.add(mSleepMonitoringEventBean);

        BleLog.e(TAG, "checkout: 开始清空氧减事件集合");
        // Clearing lets the next low reading start a new run.
        mSleepMonitoringEventBeans.clear();
    }

    /**
     * Called when the resident changes: resets the session totals and the visible values, turns
     * measuring off and disables the night button.
     */
    private void Emptydata() {
        minSpo2 =  0;
        averageSpo2 = "";
        sumSpo2 = 0;
        averagePulse = "";
        sumPulse = 0;
        measureDuration = 0;
        number = 0;
        spo2 = "";
        pulse = "";
        baseValue = 0;
        mStartMeasure = false;
        mMeasureStartTime = "";
        mMeasureEndTime = "";
        mOxygenReductionStartTime = "";
        mOxygenReductionEndTime = "";
        mTxtSpo2.setText("--");
        mTxtMeasureDuration.setText("00:00:00");
        mTxtNightMeasureStartTime.setText("00:00:00");
        mBtnNightMeasure.setEnabled(false);
        mBtnNightMeasure.setText("开启夜间测试");
    }


    /**
     * Posts the report as JSON in the jsonBean field, plus the cached reading file under file when
     * it exists. The reply is handled on the UI thread: an empty result means the request failed,
     * otherwise isSuccess decides. On success the report is stored in shared preferences under a
     * key built from the resident id, and both the main page history and this screen's list are
     * refreshed.
     */
    private void uploadSleepdata(final SleepMonitoringReportBean mSleepMonitoringReportBean) {
        mWaittingDialog.setText("正在保存数据");
        mWaittingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("jsonBean", JsonSeriaUtil.beanToJson(mSleepMonitoringReportBean));
        Map<String, File> fileMap = new HashMap<>();

        File file = new File(getCacheDir().toString(), mSleepMonitoringReportBean.filePath);
        if (file.exists()) {
            BleLog.e(TAG, "uploadSleepdata:文件存在 ");
            fileMap.put("file", file);
        }
        HttpsUtils.SetFile_returnBeanFromWeb_post(ConnectURL.CREATE_SLEEP_MONITORING_REPORT, map, fileMap, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(final String result) {
                super.onResult(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        if (TextUtils.isEmpty(result)) {
                            mShowDialog.setText("保存失败，访问网络失败");
                            mShowDialog.show();
                        } else {
                            BleLog.e(TAG, "run: " + result);
                            ResultFhrBean mResultFhrBean = JsonSeriaUtil.beanFromJson(result, ResultFhrBean.class);
                            if (mResultFhrBean.isSuccess) {
                                new ToastUtil(MeasureSleepActivity.this, 0, "保存成功").show();
                                mStartMeasure = false;
                                SharedPreferenceUtil.setObject(MeasureSleepActivity.this,
                                        GlobalObjects.mMeasureResidentInfo.residentId + "-SLEEP" + "_List_ResidentHealthExamData", mSleepMonitoringReportBean);
                                FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();
                                searchSleepRecord();
                            } else {
                                mShowDialog.setText("保存失败");
                                mShowDialog.show();
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Asks the server for the first page of up to 100 sleep reports of the measured resident. The
     * adapter is cleared first, and on reply the list and the placeholder are both hidden before
     * exactly one is shown: the list when reports came back, otherwise the placeholder with the
     * reason.
     */
    private void searchSleepRecord() {
        if (mMeasureSleepAdapter != null) {
            mMeasureSleepAdapter.clearData();
        }
        SearchSleepReportBean mSearchSleepReportBean = new SearchSleepReportBean();
        mSearchSleepReportBean.clientId = "110";
        mSearchSleepReportBean.projectId = "100";
        mSearchSleepReportBean.serviceCenterId = "101";
        mSearchSleepReportBean.tradeId = "100";
        mSearchSleepReportBean.page = 1;
        mSearchSleepReportBean.pageLimit = 100;
        mSearchSleepReportBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_SLEEP_MONITORING_REPORT, mSearchSleepReportBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListview.setVisibility(View.GONE);
                        CivViewT.setVisibility(View.GONE);
                        if (bean == null) {
                            CivViewT.setVisibility(View.VISIBLE);
                            CivViewT.setText("访问网络失败");
                        } else {
                            SearchSleepReportBean mSearchSleepReportBean = (SearchSleepReportBean) bean;
                            if (mSearchSleepReportBean.isSuccess) {
                                if (mSearchSleepReportBean.resultBean == null) {
                                    CivViewT.setVisibility(View.VISIBLE);
                                    CivViewT.setText("未查询到数据");
                                } else {
                                    if (mSearchSleepReportBean.resultBean.size() > 0) {
                                        // The adapter is created once and reused; later searches
                                        // only replace its beans.
                                        if (mMeasureSleepAdapter == null) {
                                            mMeasureSleepAdapter = new MeasureSleepAdapter(MeasureSleepActivity.this);
                                        }
                                        mMeasureSleepAdapter.setBeans(mSearchSleepReportBean.resultBean);
                                        mListview.setAdapter(mMeasureSleepAdapter);
                                        mListview.setVisibility(View.VISIBLE);
                                        CivViewT.setVisibility(View.GONE);
                                        mMeasureSleepAdapter.setOnSearchData(new MeasureSleepAdapter.OnSearchData() {
                                            @Override
                                            public void onSearchData(int position, SleepMonitoringReportBean mSleepMonitoringReportBean) {
                                                // Opening a report is refused while recording;
                                                // otherwise scanning stops and the scanner is
                                                // dropped, and the chosen report travels through
                                                // GlobalObjects rather than the intent.
                                                if (mStartMeasure) {
                                                    new ToastUtil(MeasureSleepActivity.this, 0,
                                                            getResources().getString(R.string.you_are_currently)).show();
                                                    return;
                                                }
                                                if (mBluetoothUtil4 != null) {
                                                    mBluetoothUtil4.stopScanLeDevice();
                                                    mBluetoothUtil4 = null;
                                                }

                                                Intent mIntent = new Intent(MeasureSleepActivity.this, MeasureSleepReportActivity.class);
                                                GlobalObjects.mSleepMonitoringReportBean=mSleepMonitoringReportBean;
                                                startActivityForResult(mIntent, MApplication.SEARCH_REPORT_ID);

                                            }
                                        });
                                    } else {
                                        CivViewT.setVisibility(View.VISIBLE);
                                        CivViewT.setText("未查询到数据");
                                    }
                                }
                            } else {
                                CivViewT.setVisibility(View.VISIBLE);
                                CivViewT.setText("查询失败");
                            }
                        }
                    }
                });
            }
        });
    }





    //自动连接蓝牙血氧
    private static volatile String btName = null;
    /**
     * btName and btAddress are static, so the last device found outlives this activity object
     * until onDestroy clears them; UniversalBluetoothUtil then reconnects to it directly instead
     * of scanning.
     */
    private static volatile String btAddress = null;
    /**
     * Set only in the scan path of UniversalBluetoothUtil and saved with the cached reading file.
     */
    public String deviceId;
    public String deviceName;

    /**
     * With a remembered name and address, the device is reconnected by a substring of its name;
     * otherwise a BLE scan runs. Each scan result overwrites the remembered name and address,
     * unnamed devices are skipped, and a name matching one of the three substrings stops the scan,
     * connects, and sets deviceId and deviceName.
     */
    public void UniversalBluetoothUtil() {
        BleLog.e(TAG, "UniversalBluetoothUtil: " + btName);
        BleLog.e(TAG, "UniversalBluetoothUtil: " + btAddress);
        if (btName != null && !TextUtils.isEmpty(btAddress)) {
            // This path leaves deviceId and deviceName as they were.
            if (btName.contains("BerryMed")) {
                ConnectBM2000A(btAddress);
            } else if (btName.contains("PC-68B") || btName.contains("AP-20")) {
                ConnectPOD_Spo2(btAddress, BODevicePodType.BODevicePodType_P0D_68B_60NW1_AP20);
            }
        } else {
            mBluetoothUtil4 = new UniversalBluetoothUtil4(this, new UniversalBluetoothUtil4.LeScanListenter() {
                @Override
                public void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Stored before matching, so a non-matching device also becomes the remembered
                    // one.
                    btName = device.getName();
                    Log.e(TAG, "leScanCallBack: " + btName);
                    btAddress = device.getAddress();
                    if (!TextUtils.isEmpty(device.getName())) {
                        if (btName.contains("BerryMed")) {
                            mBluetoothUtil4.stopScanLeDevice();
                            ConnectBM2000A(btAddress);
                            deviceId = "2303";
                            deviceName = "BM2000A";
                        }
                        if (btName.contains("PC-68B")) {
                            mBluetoothUtil4.stopScanLeDevice();
                            ConnectPOD_Spo2(btAddress, BODevicePodType.BODevicePodType_P0D_68B_60NW1_AP20);
                            deviceId = "2302";
                            deviceName = "科瑞康 100H(PC-68B)";
                        }
                        if (btName.contains("AP-20")) {
                            mBluetoothUtil4.stopScanLeDevice();
                            ConnectPOD_Spo2(btAddress, BODevicePodType.BODevicePodType_P0D_68B_60NW1_AP20);
                            deviceId = "2304";
                            deviceName = "科瑞康 100G(AP-20)";
                        }
                    }
                }
            });
            mBluetoothUtil4.scanLeDevice(true);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while measuring and the dialog explains why; otherwise it behaves as
        // usual.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if(mStartMeasure) {
                mShowDialog.setText("您当前处于夜间测量模式中，若需返回，请先结束夜间测量");
                mShowDialog.show();
            }else{
                return super.onKeyDown(keyCode, event);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BleLog.e(TAG, "onActivityResult: " );
        // Returning from a report with SEARCH_REPORT_ID as result reconnects to the remembered
        // device, or scans again, since the scanner was dropped when the report was opened.
        if (requestCode == MApplication.SEARCH_REPORT_ID && resultCode == MApplication.SEARCH_REPORT_ID) {
            UniversalBluetoothUtil();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the remembered device so the next opening of this screen scans again, then stops
        // the scanner and releases both device objects.
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
        btName = null;
        btAddress = null;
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
    }


    /**
     * Like ConnectPOD_Spo2, the object is made once and only reconnected afterwards.
     */
    private void ConnectBM2000A(String address) {//连接BM2000A
        if (mBM2000A_device_4 == null) {
            // 初始化
            mBM2000A_device_4 = new BM2000A_Device_4(this, new BM2000A_Device_4.BM2000A_Device_4_CallBack() {
                @Override
                public void onDeviceConnectionStatus(final int blueStatus) {// 蓝牙连接状态
                    setBlueToothTxt(blueStatus);
                }

                @Override
                public void onGetSpO2ParamAndWave(final String OxyValue, final String BluateValue, final String PiValue,
                                                  final boolean fingerOff, final int waveHeight, int barHeight) {// 血氧参数和波形回调
                    // It calls back once per wave point: every point is drawn, and the first
                    // reading of each second is handed on as the POD's onGetSpO2Param.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBoview.collectingSlppeData(waveHeight);
                            // readingSecond starts at -1, so the first callback always passes;
                            // callbacks at 5.2 s, 5.6 s and 6.1 s fall in seconds 5, 5 and 6, so
                            // the first and third readings are kept.
                            if (SystemClock.elapsedRealtime() / 1000 != readingSecond) {
                                readingSecond = SystemClock.elapsedRealtime() / 1000;
                                keepSpo2Param(OxyValue, BluateValue, PiValue, fingerOff);
                            }
                        }
                    });
                }
            });
        }
        mBM2000A_device_4.connect(address);
    }

    /**
     * Posts to the UI thread so device callbacks can call it directly; the three connected states
     * show the success icon, any other status the failure icon.
     */
    public void setBlueToothTxt(final int blueStatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(blueStatus));
                blueConnectStaus = blueStatus;
                if (blueStatus == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS
                        || blueStatus == HFBluetoothConstants.s_DEVICE_CONNECTED
                        || blueStatus == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED) {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                } else {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));

                }
            }
        });
    }

    /**
     * Formats seconds as hh:mm:ss with two-digit padding: 3725 gives h 1, remainder 125, m 2, ss
     * 5, so 01:02:05; parts that are 0 stay 00, and hours of 100 or more print in full.
     */
    public String getHourMinS(int s) {
        int h = s / 3600;
        int y = s % 3600;
        int m = y / 60;
        int ss = y % 60;
        String hour = "00";
        String min = "00";
        String second = "00";
        if (h > 0 && h < 10) {
            hour = "0" + h;
        } else if (h >= 10) {
            hour = "" + h;
        }
        if (m > 0 && m < 10) {
            min = "0" + m;
        } else if (m >= 10) {
            min = "" + m;
        }
        if (ss > 0 && ss < 10) {
            second = "0" + ss;
        } else if (ss >= 10) {
            second = "" + ss;
        }
        return hour + ":" + min + ":" + second;
    }

    /**
     * Shows the measured resident's name and picks the man image when sexId is 01, the woman image
     * for any other value, null included.
     */
    public void setHead() {
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId)?
                getResources().getDrawable(R.drawable.man):getResources().getDrawable(R.drawable.woman));
    }
}
