/*
 * Runs a fetal heart rate measuring screen. The rate comes either from a Bluetooth LE Doppler or
 * from a wired headset Doppler driven by FetalHeartDisplayManager. The Bluetooth device is found
 * by scan or reused by its saved address, and two device families are handled. Each rate goes to
 * FHRMonitorView, and the audio can play through an AudioTrack. A Timer thread and the chart
 * listener post to the main-thread handler to refresh the rate and elapsed-time labels. The device
 * callbacks, the timer and the UI share fhrValue, mBlueToothStatus, isRecord and allFhrList.
 * StartRecordFHR toggles a session: starting requires CheckData, and stopping converts the audio
 * to MP3, builds a FhrMonitoringReportBean and saves it in the background. initWithDeviceType
 * resets all of this whenever the measuring mode is set.
 */
package com.brivevia.medibasehealth.Measure.FHT;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.tx.FetalHeartDisplayManager;
import com.brivevia.devices.tx.MD1000AF4_device_4;
import com.brivevia.devices.tx.P600L_device_4;
import com.brivevia.devices.tx.fetalheart.FHRData;
import com.brivevia.devices.tx.fetalheart.FHRMonitorView;
import com.brivevia.devices.tx.fetalheart.OnFhrListener;
import com.brivevia.medibasehealth.BaseActivity;
import com.brivevia.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.SketchMapFhtDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.FhrMonitoringReportBean;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.utils.BlueToothToastUtils;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.SPUtils;
import com.brivevia.medibasehealth.utils.SharedPreferenceUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.CustomImageView;
import com.brivevia.medibasehealth.view.MyListView;
import com.brivevia.medibasehealth.view.MyScrollView;
import com.leaf.library.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MeasureFhtActivity extends BaseActivity {

    private static final String TAG = "MeasureFhtActivity";
    CustomImageView CivViewT;
    ConstraintLayout ClHead;
    /**
     * File name built in getMp3_path for the current session; it is copied into the report's
     * fhrMp3File when recording stops.
     */
    String FileFHTMp3Name;
    /**
     * Chart index captured when recording starts; setTime and getSaveFHR measure the session from
     * this point.
     */
    int mStartRecordPointIndex;
    private ImageView mIv_Speak;
    private MyListView mListview;
    /**
     * SPUtils key for whether live Doppler audio plays through the speaker; it defaults to false
     * when never stored.
     */
    private String mSpeakStatus_key = "SpeakStatusKey";
    /**
     * Written by the scan callback and read by later searches; once set, searchMD1000_BlueTooth
     * reconnects to this address directly instead of scanning again.
     */
    private volatile String btAddress;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * True means Bluetooth mode and false means wired headset mode; it is persisted under
     * "fht_measure_way".
     */
    boolean deviceType=true;
    boolean isRecord=false;
    /**
     * Latest heart rate from whichever source is active, written by the device callbacks and read
     * by the timer thread; 0 means no reading yet.
     */
    int fhrValue=0;
    /**
     * Fetal movement count for the current session, reset by initWithDeviceType and Emptydata.
     */
    int FetalMovementNumber=0;
    Timer showTimer=null;
    /**
     * Audio chunks collected while recording in Bluetooth mode; every access synchronizes on the
     * list itself, because device callbacks append while the UI clears or copies it.
     */
    private List<short[]> allFhrList = new ArrayList<>();
    /**
     * Playback track, created by startPlayVoice and nulled by stopPlayVoice; it is only touched
     * while holding mAudioLock.
     */
    AudioTrack m_AudioTrack;
    private final Object mAudioLock = new Object();
    /**
     * HFBluetoothConstants status of the current source. In headset mode setHeadsetTxt writes the
     * connected-and-notified or failed value here, so CheckData and the timer treat both modes
     * alike.
     */
    int mBlueToothStatus=0;
    private volatile String btName;
    /**
     * Names of the mp3 files found by the last listData call.
     */
    private List<String> filenames;
    /**
     * Target MP3 file of the current session; it is null when no recording is in progress, so
     * deleteFile then does nothing.
     */
    File mp3_path;
    String startTime;
    String startDate;
    /**
     * Report serial number set by getMp3_path, and cleared to an empty string by
     * initWithDeviceType.
     */
    String documentSerialNumber;
    private MyScrollView mScrollView;
    /**
     * Saved reports loaded from SharedPreferenceUtil and shown in mListview.
     */
    List<FhrMonitoringReportBean> mFhrMonitoringReportBeans;
    private RadioGroup mRgMeasureType;
    private FHRMonitorView mFHRMonitorView;
    private EditText mEdPregnancyWeek;
    private EditText mEdPregnancyDay;
    private Button mBtnSketchMap;
    private TextView mTxtFHR;
    private TextView mTxtFetalMovement;
    private TextView mTxtTime;
    private Button mBtnRecordFetalMovement;
    private Button mBtnStartRecord;
    private TextView mTxtHistoryResult;
    MeasureFhrAdapter mMeasureFhrAdapter;
    MD1000AF4_device_4 mMD1000AF4_device_4;
    UniversalBluetoothUtil4 mUniversalBluetoothUtil4;
    FetalHeartDisplayManager mFetalHeartDisplayManager;
    P600L_device_4 mP600L_device_4;
    WaittingDialog mWaittingDialog;
    ShowDialog mShowDialog;
    ImageView mIvXin;
    private RelativeLayout mRlBack;
    private TextView mTxtResidentName;
    private ImageView mIvResident;
    private LinearLayout mLlSelectMeasureResident;
    private LinearLayout mLlBluetoothStatus;
    private TextView mTxtBluetoothStatus;
    private ImageView mIvBluetoothStatus;
    private RadioButton mRbMeasureBluetooth;
    private RadioButton mRbMeasureHeadset;

    @Override
    protected int returnLayoutID() {
        return R.layout.activity_measure_fht;
    }
    @Override
    protected void findViews() {
        // Binds every view and wires all listeners. It restores the saved measuring mode and
        // starts the connection through initWithDeviceType, then starts the display timer.
        mIv_Speak = (ImageView) findViewById(R.id.iv_speak);
        mRlBack = findViewById(R.id.rl_back);
        mLlSelectMeasureResident = findViewById(R.id.ll_select_measure_resident);
        mIvResident = findViewById(R.id.iv_resident);
        mTxtResidentName = findViewById(R.id.txt_resident_name);
        mScrollView = (MyScrollView) findViewById(R.id.scrollView);
        mLlBluetoothStatus = findViewById(R.id.ll_bluetooth_status);
        mIvBluetoothStatus = findViewById(R.id.iv_bluetooth_status);
        mTxtBluetoothStatus = findViewById(R.id.txt_bluetooth_status);
        mRgMeasureType = findViewById(R.id.rg_measure_type);
        mRbMeasureBluetooth = findViewById(R.id.rb_measure_bluetooth);
        mRbMeasureHeadset = findViewById(R.id.rb_measure_headset);
        mEdPregnancyWeek = findViewById(R.id.ed_pregnancy_week);
        mEdPregnancyDay = findViewById(R.id.ed_pregnancy_day);
        mBtnSketchMap = findViewById(R.id.btn_sketch_map);
        mTxtFHR = findViewById(R.id.txt_FHR);
        mTxtFetalMovement = findViewById(R.id.txt_fetal_movement);
        mIvXin = findViewById(R.id.iv_xin);
        mFHRMonitorView = findViewById(R.id.FHRMonitorView);
        mTxtTime = findViewById(R.id.txt_time);
        mBtnRecordFetalMovement = findViewById(R.id.btn_record_fetal_movement);
        mBtnStartRecord = findViewById(R.id.btn_start_record);
        mTxtHistoryResult = findViewById(R.id.txt_history_result);
        mListview = (MyListView) findViewById(R.id.listview);
        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this,ClHead);
        CivViewT = findViewById(R.id.civ_viewt);
        // This preferences file holds the measuring mode and the per-resident pregnancy week and
        // day.
        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The list and the scroll view each receive a reference to the other.
        mListview.setScrollview(mScrollView);
        mScrollView.setListView(mListview);
        mShowDialog = new ShowDialog(this);
        mWaittingDialog = new WaittingDialog(this);
        // Fills the header and the pregnancy fields for the current measured resident, then shows
        // any saved reports.
        setHead();
        listData();
        //被测人
        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no residents in the family group there is nothing to choose from, so only a
                // dialog is shown.
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size()<=0){
                    ShowDialog mShowDialog = new ShowDialog(MeasureFhtActivity.this);
                    mShowDialog.setText("暂无家庭组");
                    mShowDialog.show();
                }else {
                    // Switching the resident is blocked while recording, because the report takes
                    // its residentId from GlobalObjects only at stop time and would go to the new
                    // resident.
                    if (isRecord){
                        new ToastUtil(MeasureFhtActivity.this,0,"请先停止当前录制").show();
                    }else {
                        SelectFamilyGroupDialog mSelectFamilyGroupDialog = new SelectFamilyGroupDialog(MeasureFhtActivity.this);
                        mSelectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                            @Override
                            public void OnSelect(ResidentInfo mMeasureResidentInfo) {
                                // Picking the current resident again does nothing. Otherwise the
                                // previous one is kept in mOldMeasureResidentInfo, the main
                                // activity refreshes, and this screen's header, readings and list
                                // are reloaded.
                                if (GlobalObjects.mMeasureResidentInfo.residentId.equals(mMeasureResidentInfo.residentId)) return;
                                GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                                GlobalObjects.mMeasureResidentInfo = mMeasureResidentInfo;
                                FactoryUtil.mMainActivity.setLoginResidentInfo();
                                FactoryUtil.mMainActivity.Syncdata(FactoryUtil.mMainActivity.index);
                                setHead();
                                Emptydata();
                                listData();
                            }
                        });
                        mSelectFamilyGroupDialog.show();
                    }

                }
            }
        });
        //示意图
        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SketchMapFhtDialog(MeasureFhtActivity.this).show();
            }
        });
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving while recording would abandon the session, so back is refused here, the
                // same way onKeyDown does it.
                if (isRecord){
                    mShowDialog.setText("您当前正在录制胎心，若需返回，请先停止录制");
                    mShowDialog.show();
                }else {
                    MeasureFhtActivity.this.finish();
                }
            }
        });
        // The mode is checked before the change listener is attached, so restoring it does not
        // trigger the listener; initWithDeviceType is called explicitly instead.
        deviceType = sharedPreferences.getBoolean("fht_measure_way",true);
        if (deviceType){
            mRgMeasureType.check(R.id.rb_measure_bluetooth);
        }else {
            mRgMeasureType.check(R.id.rb_measure_headset);
        }
        initWithDeviceType(deviceType);
        mRgMeasureType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // During a recording the new check is neither persisted nor applied, so the active
                // source keeps running.
                if (isRecord){
                    mRgMeasureType.setEnabled(false);
                    new ToastUtil(MeasureFhtActivity.this,0,"正在录制过程中，不可切换模式").show();
                }else {
                    if(checkedId == mRbMeasureBluetooth.getId()){
                        editor.putBoolean("fht_measure_way", true);
                        initWithDeviceType(true);
                    }else{
                        editor.putBoolean("fht_measure_way", false);
                        initWithDeviceType(false);
                    }
                    // commit writes the mode synchronously, before the next launch can read it.
                    editor.commit();
                }
            }
        });
        // 记录胎动
        mBtnRecordFetalMovement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fetal movement is counted only when CheckData passes and recording is active;
                // it marks quickening on the chart and bumps the counter shown beside it.
                if (CheckData()){
                    if (!isRecord){
                        mShowDialog.setText("请先开始录制");
                        mShowDialog.show();
                    }else {
                        mFHRMonitorView.setQuickening(true);
                        FetalMovementNumber++;
                        mTxtFetalMovement.setText(String.valueOf(FetalMovementNumber));
                    }
                }
            }
        });
        // 开始录制
        mBtnStartRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartRecordFHR();
            }
        });
        // The chart listener fires as the chart updates; while recording it posts what 1, so
        // setTime refreshes the elapsed-time label on the main thread.
        mFHRMonitorView.setFhrListener(new OnFhrListener() {
            @Override
            public void getFHR(int fhr, int fetalMovements, String recordTime) {
                if (isRecord){
                    handler.sendEmptyMessage(1);
                }
            }
        });
        // Restores the speaker icon from the stored preference and writes the same value back.
        Boolean speakStatus = (Boolean)SPUtils.get(this,mSpeakStatus_key,false);
        if(speakStatus){
            mIv_Speak.setImageResource(R.drawable.speakon);
            SPUtils.put(this,mSpeakStatus_key,true);
        }else{
            mIv_Speak.setImageResource(R.drawable.speakoff);
            SPUtils.put(this,mSpeakStatus_key,false);
        }
        mIv_Speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored speaker flag, tells each existing Bluetooth device its new
                // audio2KHzTo8kHz setting, and starts or stops the AudioTrack to match.
                Boolean speakStatus = (Boolean)SPUtils.get(MeasureFhtActivity.this,mSpeakStatus_key,false);
                if(speakStatus){
                    mIv_Speak.setImageResource(R.drawable.speakoff);
                    SPUtils.put(MeasureFhtActivity.this,mSpeakStatus_key,false);
                    if(mMD1000AF4_device_4!=null)
                        mMD1000AF4_device_4.audio2KHzTo8kHz(false);
                    if(mP600L_device_4!=null)
                        mP600L_device_4.audio2KHzTo8kHz(false);
                    stopPlayVoice();
                }else {
                    mIv_Speak.setImageResource(R.drawable.speakon);
                    SPUtils.put(MeasureFhtActivity.this,mSpeakStatus_key,true);
                    if(mMD1000AF4_device_4!=null)
                        mMD1000AF4_device_4.audio2KHzTo8kHz(true);
                    if(mP600L_device_4!=null)
                        mP600L_device_4.audio2KHzTo8kHz(true);
                    startPlayVoice();
                }
            }
        });


        // Timer thread that first runs after 1 s and then every 400 ms. It posts what 2 whenever a
        // rate exists, and it posts what 0 with fhrValue as arg1 while the status is connected or
        // connected-and-notified. The rate label is updated through the handler because this
        // thread cannot touch views.
        showTimer = new Timer();
        showTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(fhrValue>0){
                    handler.sendEmptyMessage(2);
                }
                if(mFHRMonitorView!=null && (mBlueToothStatus == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS
                        || mBlueToothStatus == HFBluetoothConstants.s_DEVICE_CONNECTED)){
                    handler.obtainMessage(0, fhrValue, fhrValue).sendToTarget();
                }
            }
        },1000,400);
    }

    /**
     * Reloads the saved reports. The list is shown only when MeasureFhrAdapter.path holds at least
     * one file accepted by FileNameSelector for "mp3" and reports were loaded; with no such files
     * the placeholder image is shown instead.
     */
    private void listData() {
        mFhrMonitoringReportBeans = new SharedPreferenceUtil(this).getFhrDataList();
        File file = new File(MeasureFhrAdapter.path);
        // listFiles returns null when the directory is missing, and the check below treats that
        // like an empty folder.
        File[] files = file.listFiles(new FileNameSelector("mp3"));
        if (files!=null&&files.length>0){
            filenames = new ArrayList<String>();
            Log.e(TAG, "findViews: "+file.getPath());
            for (File f1 : files) {
                filenames.add(f1.getName());
            }
            // If mp3 files exist but no reports were loaded, neither view's visibility is changed
            // here.
            if (mFhrMonitoringReportBeans != null) {
                mMeasureFhrAdapter = new MeasureFhrAdapter(this, mFhrMonitoringReportBeans);
                Log.e(TAG, "listData---------------------------: "+mFhrMonitoringReportBeans.toString() );
                mMeasureFhrAdapter.setBeans(mFhrMonitoringReportBeans);
                mListview.setVisibility(View.VISIBLE);
                mListview.setAdapter(mMeasureFhrAdapter);
                CivViewT.setVisibility(View.GONE);
            }
        }else{
            CivViewT.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
        }
    }
    /**
     * Main-thread handler. what 0 sets the rate label from arg1 and 1 refreshes the elapsed time;
     * 4 and 5 show save toasts, while 6 and 7 show and dismiss the waiting dialog.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    mTxtFHR.setText(String.valueOf(msg.arg1));
                    break;
                case 1:
                    setTime();
                    break;
                case 4:
                    new ToastUtil(MeasureFhtActivity.this,0,"保存失败").show();
                    break;
                case 5:
                    new ToastUtil(MeasureFhtActivity.this,0,"保存成功").show();
                    break;
                case 6:
                    mWaittingDialog.setText("开始上传胎心数据");
                    mWaittingDialog.show();
                    break;
                case 7:
                    mWaittingDialog.dismiss();
                    break;
            }
        }
    };
    private void setTime() {
        // Elapsed time is the chart's recording time measured from mStartRecordPointIndex,
        // formatted as HH:mm:ss.
        String mTime = DateTimeUtil.formatDateTime(mFHRMonitorView.getRecordingTime(mStartRecordPointIndex), "HH:mm:ss");
        mTxtTime.setText(mTime);
    }

    /**
     * Fully resets the screen for a mode. It clears the chart, labels and counters, deletes any
     * unfinished MP3, and clears the session fields. It then stops headset collection, stops
     * scanning and releases both Bluetooth device objects before starting the chosen source.
     */
    private void initWithDeviceType(boolean deviceType) {
        this.deviceType = deviceType;
        mFHRMonitorView.clear();
        mFHRMonitorView.setConnect(false);
        mFHRMonitorView.setPause(true);
        isRecord = false;
        setBtnStartRecord(true, "开始录制");
        mTxtTime.setText("00:00:00");
        mTxtFHR.setText("--");
        mTxtFetalMovement.setText("--");
        fhrValue = 0;
        FetalMovementNumber = 0;
        // Bluetooth mode starts with status 1 passed to setBlueToothTxt, and the speaker toggle is
        // visible only in this mode.
        if(deviceType) {
            setBlueToothTxt(1);
            mIv_Speak.setVisibility(View.VISIBLE);
        }else{
            setHeadsetTxt(false);
            mIv_Speak.setVisibility(View.INVISIBLE);
        }
        // Runs before mp3_path is nulled, so a partly recorded file from the previous mode is
        // removed.
        deleteFile();
        mp3_path = null;
        startTime = null;
        startDate = null;
        documentSerialNumber = "";
        if(mFetalHeartDisplayManager!=null){
            mFetalHeartDisplayManager.stopCollection();
        }
        if (mUniversalBluetoothUtil4 != null){
            mUniversalBluetoothUtil4.stopScanLeDevice();
            mUniversalBluetoothUtil4 = null;
        }
        // The device objects are released but kept, so a later connect call reuses the same
        // instance through connectAddress rather than building a new one.
        if(mMD1000AF4_device_4!=null){
            mMD1000AF4_device_4.release();
        }
        if(mP600L_device_4!=null){
            mP600L_device_4.release();
        }
        // Only Bluetooth mode searches for a device. Headset mode starts (or resumes) the wired
        // Doppler and waits for its headset callbacks.
        if(this.deviceType){
            searchMD1000_BlueTooth();
        }else{
            ConnectHeadset_MD1000();
        }
    }

    private void setBtnStartRecord(boolean enable, String text) {
        mBtnStartRecord.setEnabled(enable);
        mBtnStartRecord.setText(text);
    }

    private void setBtnRecordFetalMovement(boolean enable, String text) {
        mBtnRecordFetalMovement.setEnabled(enable);
        mBtnRecordFetalMovement.setText(text);
    }
    /**
     * Locks the pregnancy fields and the mode choice during a recording, and unlocks them after
     * it.
     */
    private void setEnable(boolean enable){
        mEdPregnancyDay.setEnabled(enable);
        mEdPregnancyWeek.setEnabled(enable);
        mRgMeasureType.setEnabled(enable);
        mRbMeasureBluetooth.setEnabled(enable);
        mRbMeasureHeadset.setEnabled(enable);
    }
    //开始录制
    private void StartRecordFHR() {
        // Makes sure the brivevia folder exists in external storage, since getMp3_path places the
        // MP3 there; the mkdir result is only logged.
        File file = new File(Environment.getExternalStorageDirectory() + "/brivevia");
        if (!file.exists() && !file.isDirectory()) {
            BleLog.e("MeasureFhtActivity","StartRecordFHR: 没有这个文件夹");
            BleLog.e("MeasureFhtActivity", "StartRecordFHR: " + file.mkdir());
        }
        if(!isRecord) {
            // CheckData also saves the pregnancy week and day and disables their fields when it
            // passes.
            if(! CheckData()) return;
            // Cleared under the list's lock because a Bluetooth callback may be appending at the
            // same moment.
            synchronized (allFhrList) {
                allFhrList.clear();
            }
            isRecord = true;
            setBtnStartRecord(true, "停止录制");
            setEnable(false);
            // The serial number, start times and file path must exist before recording begins,
            // since the stop branch reads them.
            getMp3_path();
            if(mFetalHeartDisplayManager!=null)
                mFetalHeartDisplayManager.startRec();
            // Captured after startRec, so the saved slice and the elapsed time begin at this point
            // of the chart.
            mStartRecordPointIndex = mFHRMonitorView.getFHRIndex();
            mFHRMonitorView.setBreakType(1);
        }else{
            // Captured before any other stop work, so the saved slice ends where the stop button
            // was pressed.
            int mStopRecordPointIndex = mFHRMonitorView.getFHRIndex();
            isRecord = false;
            setBtnStartRecord(true,"开始录制");
            setEnable(true);
            if(mFetalHeartDisplayManager!=null)
                mFetalHeartDisplayManager.stopRec();
            long recordingTime = mFHRMonitorView.getRecordingTime(mStartRecordPointIndex);
            // Recording time is in milliseconds: for example 9500 is under 10*1000, so the file is
            // deleted and nothing is saved.
            if(recordingTime<10*1000){
                deleteFile();
                new ToastUtil(MeasureFhtActivity.this,0,"录制时间少于10S，数据不上传").show();
            }else {
                // Headset mode converts the manager's collected data at 8000. Bluetooth mode
                // converts a copy of allFhrList at 2000, and the copy is taken under the lock so
                // callbacks cannot change it while conversion starts.
                if (! deviceType) {
                    FetalHeartDisplayManager.startConvertMP3File(mp3_path, mFetalHeartDisplayManager.allDataList(), 8000);
                } else {
                    synchronized (allFhrList) {
                        FetalHeartDisplayManager.startConvertMP3File(mp3_path, new ArrayList<>(allFhrList), 2000);
                    }
                }
                // Chart data between the start and stop indices becomes the report's dataList.
                ArrayList<FHRData> mFhrMessageArrayList = mFHRMonitorView.getSaveFHR(mStartRecordPointIndex,mStopRecordPointIndex);
                FhrMonitoringReportBean mFhrMonitoringReportBean = new FhrMonitoringReportBean();
                mFhrMonitoringReportBean.dataList = mFhrMessageArrayList;
                mFhrMonitoringReportBean.createTime = startTime;
                // Duration is taken from the label text, so it matches the last value setTime
                // displayed.
                mFhrMonitoringReportBean.duration = mTxtTime.getText().toString();
                mFhrMonitoringReportBean.totalFetalMovement = String.valueOf(FetalMovementNumber);
                mFhrMonitoringReportBean.weeks = mEdPregnancyWeek.getText().toString();
                mFhrMonitoringReportBean.days = mEdPregnancyDay.getText().toString();
                mFhrMonitoringReportBean.startTime = startTime;
                mFhrMonitoringReportBean.fhrMp3File = FileFHTMp3Name;
                mFhrMonitoringReportBean.file = mp3_path;
                mFhrMonitoringReportBean.documentSerialNumber = documentSerialNumber;
                mFhrMonitoringReportBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
                mFhrMonitoringReportBean.name = GlobalObjects.mMeasureResidentInfo.name;
                // Fixed trade, client, project and service-center identifiers and names are
                // attached to every report.
                mFhrMonitoringReportBean.tradeId = "100";
                mFhrMonitoringReportBean.tradeName =  "企业";
                mFhrMonitoringReportBean.clientId = "110";
                mFhrMonitoringReportBean.clientName =  "示例应用Android-APP";
                mFhrMonitoringReportBean.projectId = "100";
                mFhrMonitoringReportBean.projectName =  "示例公司";
                mFhrMonitoringReportBean.serviceCenterId = "101";
                mFhrMonitoringReportBean.serviceCenterName =  "示例公司";
                mFhrMonitoringReportBean.ownerId = GlobalObjects.mLoginResidentInfo.userId;
                mFhrMonitoringReportBean.ownerName = GlobalObjects.mLoginResidentInfo.name;
                mFhrMonitoringReportBean.userId = GlobalObjects.mLoginResidentInfo.userId;
                // The report is stored on a worker thread; the list reload and the main activity's
                // history refresh are posted back to the UI thread because they touch views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferenceUtil mSharedPreferenceUtil = new SharedPreferenceUtil(MeasureFhtActivity.this);
                        mSharedPreferenceUtil.addFhrData(mFhrMonitoringReportBean);
                        Log.e(TAG, "run: +add/data"+mFhrMonitoringReportBean.toString() );
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listData();
                                FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();
                            }
                        });
                    }
                }).start();

                // This toast appears at once, before the background save has finished.
                new ToastUtil(MeasureFhtActivity.this,0,getResources().getString(R.string.save_success)).show();
            }
            mTxtTime.setText("00:00:00");
            mTxtFHR.setText("--");
            mTxtFetalMovement.setText("--");
            // Clearing mp3_path keeps a later initWithDeviceType from deleting the file that was
            // just saved.
            mp3_path = null;
            startDate = null;
        }

    }

    private void getMp3_path() {
        // The serial number has the form "F-M-R-<residentId>-<time>". The file name joins
        // residentId, FHRMonitorView.DATA_TIME and a yyyyMMddHHmmss stamp; for example, resident
        // "123" with DATA_TIME 500 gives "123-500-<stamp>.mp3".
        documentSerialNumber = "F-M-R-"+GlobalObjects.mMeasureResidentInfo.residentId + "-" +DateTimeUtil.getCurrentTime4();
        startDate = DateTimeUtil.getCurrentTime("yyyy-MM-dd");
        startTime = DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        FileFHTMp3Name = GlobalObjects.mMeasureResidentInfo.residentId + "-" + FHRMonitorView.DATA_TIME + "-" + DateTimeUtil.getCurrentTime("yyyyMMddHHmmss") + ".mp3";
        mp3_path = new File(Environment.getExternalStorageDirectory() +"/brivevia/"+FileFHTMp3Name);
        BleLog.e("MeasureFhtActivity", "mp3_path: " + mp3_path);
        BleLog.e("MeasureFhtActivity", "startDate: " + startDate);
    }
    private boolean deleteFile(){
        // Deletes only an existing regular file and returns the delete result; with no path or no
        // file it returns false.
        if(mp3_path != null && mp3_path.isFile() && mp3_path.exists()){
            BleLog.e("MeasureFhtActivity","删除============>: "+mp3_path);
            return mp3_path.delete();
        }
        return false;
    }
    /**
     * 检查孕周、孕天、连接状态和胎心值是否满足录制条件
     * @return
     */
    public boolean CheckData(){
        // Checks run in order and the first failure shows a message and returns false. The week
        // and day must be filled in, the status must be exactly connected-and-notified (plain
        // connected is not enough), and the headset manager must not report charging. Finally, the
        // displayed rate must parse to a positive integer.
        if(TextUtils.isEmpty(mEdPregnancyWeek.getText().toString())){
            mShowDialog.setText("请先输入孕周");
            mShowDialog.show();
            return false;
        }
        if(TextUtils.isEmpty(mEdPregnancyDay.getText().toString())){
            mShowDialog.setText("请先输入孕周");
            mShowDialog.show();
            return false;
        }
        if(mBlueToothStatus != HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS ){
            mShowDialog.setText("请先等待设备连接成功");
            mShowDialog.show();
            return false;
        }
        if (mFetalHeartDisplayManager!=null && mFetalHeartDisplayManager.IsCharging()){
            mShowDialog.setText("手机正在充电时, 无法开始录制或记录胎动.");
            mShowDialog.show();
            return false;
        }
        int i;
        try{
            // The label text is used rather than fhrValue, so a rate must already have been shown
            // by the timer; "--" fails to parse.
            i = Integer.parseInt(mTxtFHR.getText().toString());
        }catch (Exception e){

            e.printStackTrace();
            new ToastUtil(this,0,"待胎心平稳时, 开始录制或记录胎动.").show();
            return false;
        }
        if (i<=0){
            new ToastUtil(this,0,"待胎心平稳时, 开始录制或记录胎动.").show();
            return false;
        }
        // Each passing check stores the week and day as ints under keys prefixed with the resident
        // id, which setHead reads back.
        editor.putInt(GlobalObjects.mMeasureResidentInfo.residentId+"-"+"PregnancyWeek",Integer.parseInt(mEdPregnancyWeek.getText().toString()));
        editor.putInt(GlobalObjects.mMeasureResidentInfo.residentId+"-"+"PregnancyDay",Integer.parseInt(mEdPregnancyDay.getText().toString()));
        editor.commit();
        mEdPregnancyWeek.setEnabled(false);
        mEdPregnancyDay.setEnabled(false);
        mRgMeasureType.setEnabled(false);
        return true;
    }

    /**
     * With an address from an earlier scan, it reconnects by the saved name: MD1000AF4 sets
     * DATA_TIME to 500 and FHR-666 sets it to 1000 with the P600L path. Otherwise it starts a new
     * LE scan.
     */
    private void searchMD1000_BlueTooth(){
        BleLog.e("MeasureFhtActivity", "searchMD1000_BlueTooth==>");
        if(!TextUtils.isEmpty(btAddress)){
            if (btName.contains("MD1000AF4")){
                FHRMonitorView.DATA_TIME = 500;
                ConnectBlueTooth_MD1000(btAddress);
            } else if (btName.contains("FHR-666")){
                FHRMonitorView.DATA_TIME = 1000;
                ConnectHeadset_P600L(btAddress);
            }
            return;
        }
        mUniversalBluetoothUtil4 = new UniversalBluetoothUtil4(this, new UniversalBluetoothUtil4.LeScanListenter() {
            @Override
            public void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
                BleLog.e("MeasureFhtActivity", "bluetoothDeviceName: " + device.getName());
                // Results are acted on only while no address has been chosen, so the first match
                // wins and later results are ignored; non-matching named devices still overwrite
                // btName.
                if(TextUtils.isEmpty(btAddress) && !TextUtils.isEmpty(device.getName())){
                    btName = device.getName();
                    // During a scan MD1000AF4 must match exactly, while the reconnect branch above
                    // accepts any name containing it.
                    if("MD1000AF4".equals(btName)){
                        FHRMonitorView.DATA_TIME = 500;
                        BleLog.e("MeasureFhtActivity", "leScanCallBack: 开始连接蓝牙版的胎心_FD_100AN");
                        btAddress = device.getAddress();
                        if (mUniversalBluetoothUtil4 != null){
                            mUniversalBluetoothUtil4.stopScanLeDevice();
                        }
                        ConnectBlueTooth_MD1000(btAddress);
                    }
                    if (btName.contains("FHR-666")){
                        FHRMonitorView.DATA_TIME = 1000;
                        BleLog.e("MeasureFhtActivity", "leScanCallBack: 开始连接蓝牙版的胎心_P600L");
                        btAddress = device.getAddress();
                        if (mUniversalBluetoothUtil4 != null){
                            mUniversalBluetoothUtil4.stopScanLeDevice();
                        }
                        ConnectHeadset_P600L(btAddress);
                    }
                }
            }
        });
        mUniversalBluetoothUtil4.scanLeDevice(true);

    }
    private void ConnectBlueTooth_MD1000(String address) {
        // The device object and its callbacks are built once, with auto-connect on and its own
        // scanning off; every call then connects to the given address.
        if(mMD1000AF4_device_4==null) {
            mMD1000AF4_device_4 = new MD1000AF4_device_4(this, new MD1000AF4_device_4.MD1000AF4_device_4_CallBack() {
                @Override
                public void onFhrValueAndAudio(int fhr, short[] fhrAudioArray, short[] playAudioArray) {
                    // Each callback stores the rate, adds it to the chart, keeps fhrAudioArray
                    // while recording, and writes playAudioArray to the track while playback is
                    // on.
                    fhrValue = fhr;
                    if(mFHRMonitorView!=null)
                        mFHRMonitorView.addFHR(fhrValue);
                    if(isRecord){
                        synchronized (allFhrList) {
                            allFhrList.add(fhrAudioArray);
                        }
                    }
                    synchronized (mAudioLock) {
                        if(m_AudioTrack != null && playAudioArray != null){
                            m_AudioTrack.write(playAudioArray, 0, playAudioArray.length);
                        }
                    }
                }

                @Override
                public void onDeviceConnectionStatus(int status) {
                    // Status changes are handled on the UI thread. The chart is connected and
                    // unpaused only for connected-and-notified, and audio then follows the stored
                    // speaker flag; any other status stops playback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setBlueToothTxt(status);
                            if(mFHRMonitorView!=null){
                                mFHRMonitorView.setConnect(status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS);
                                mFHRMonitorView.setPause(status != HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS);
                            }
                            if(status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS){
                                boolean speakStatus = (Boolean)SPUtils.get(MeasureFhtActivity.this,mSpeakStatus_key,false);
                                if(speakStatus){
                                    startPlayVoice();
                                }
                                if(mMD1000AF4_device_4!=null)
                                    mMD1000AF4_device_4.audio2KHzTo8kHz(speakStatus);
                            } else {
                                stopPlayVoice();
                                if(mMD1000AF4_device_4!=null)
                                    mMD1000AF4_device_4.audio2KHzTo8kHz(false);
                            }
                        }
                    });
                }
            });
            mMD1000AF4_device_4.setAutoConnect(true);
            mMD1000AF4_device_4.setScan(false);
        }
        mMD1000AF4_device_4.connectAddress(address);
    }

    private void ConnectHeadset_P600L(String address) {
        // Same pattern as the MD1000AF4 device, built once and then reconnected by address.
        if(mP600L_device_4==null){
            mP600L_device_4 = new P600L_device_4(this, new P600L_device_4.P600L_device_4_CallBack() {
                @Override
                public void onDeviceConnectionStatus(int status) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setBlueToothTxt(status);
                            if(mFHRMonitorView!=null){
                                mFHRMonitorView.setConnect(status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS);
                                mFHRMonitorView.setPause(status != HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS);
                            }
                            if(status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS){
                                boolean speakStatus = (Boolean)SPUtils.get(MeasureFhtActivity.this,mSpeakStatus_key,false);
                                if(speakStatus){
                                    startPlayVoice();
                                }
                                if(mP600L_device_4!=null)
                                    mP600L_device_4.audio2KHzTo8kHz(speakStatus);
                            } else {
                                stopPlayVoice();
                                if(mP600L_device_4!=null)
                                    mP600L_device_4.audio2KHzTo8kHz(false);
                            }
                        }
                    });
                }

                @Override
                public void onDeviceInfo(String deviceId, int mFhr, int btVolume, int electricity, int soc, boolean isCharging) {
                    // For this device the rate arrives with the device info, separately from the
                    // audio.
                    fhrValue = mFhr;
                    if(mFHRMonitorView!=null)
                        mFHRMonitorView.addFHR(fhrValue);
                     BleLog.e("MeasureFhtActivity","胎心值："+mFhr);
                }

                @Override
                public void onDevicesAudio(short[] playAudioArray, short[] leftAudioArray) {
                    // The recorded chunk is playAudioArray, while leftAudioArray is what gets
                    // played.
                    if(isRecord){
                        synchronized (allFhrList) {
                            allFhrList.add(playAudioArray);
                        }
                    }
                    synchronized (mAudioLock) {
                        if(m_AudioTrack != null && leftAudioArray != null){
                            m_AudioTrack.write(leftAudioArray, 0, leftAudioArray.length);
                        }
                    }
                }
            });
            mP600L_device_4.setAutoConnect(true);
            mP600L_device_4.setScan(false);
        }
        mP600L_device_4.connectAddress(address);
    }
    private void ConnectHeadset_MD1000() {
        // The wired manager is created once; later calls only unpause it.
        if (this.mFetalHeartDisplayManager == null) {
            this.mFetalHeartDisplayManager = new FetalHeartDisplayManager(this, new FetalHeartDisplayManager.OnFetalHeartDisplayManagerCallback() {
                @Override
                public void onResult(int fhr) {
                    BleLog.e(TAG,"onResult: "+fhr);
                    fhrValue = fhr;
                    if (mFHRMonitorView != null) {
                        mFHRMonitorView.addFHR(fhr);
                    }
                }
                @Override
                public void onWiredHeadOn(boolean connected) {
                   // Headset plug events are ignored in Bluetooth mode. fhrValue resets to 0 so an
                   // old rate is not shown after the headset is plugged in again.
                   if(!deviceType){
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               setHeadsetTxt(connected);
                               if(mFetalHeartDisplayManager!=null)
                                   mFetalHeartDisplayManager.setPause(!connected);
                               if(mFHRMonitorView!=null){
                                   mFHRMonitorView.setConnect(connected);
                                   mFHRMonitorView.setPause(!connected);
                               }
                               fhrValue = 0;
                           }
                       });
                   }
                }

                @Override
                public void onIsCharging(boolean charing) {
                    if (charing) {
                        //正在充电
                        BleLog.e("MeasureFhtActivity", "正在充电");
                    } else {
                        //不在充电
                        BleLog.e("MeasureFhtActivity", "不在充电");
                    }
                }
            });
        } else {
            this.mFetalHeartDisplayManager.setPause(false);
        }
    }

    /**
     * Maps the headset plug state onto mBlueToothStatus and the status views, so CheckData and the
     * timer work in headset mode.
     */
    private void setHeadsetTxt(boolean connected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtBluetoothStatus.setText(connected ? getResources().getString(R.string.connected) :getResources().getString(R.string.not_connect));
                if (connected) {
                    //连接成功
                    mBlueToothStatus = HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS;
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.headset_success));
                } else {
                    //连接失败
                    mBlueToothStatus = HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED;
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.headset_defeated));
                }
            }
        });

    }

    /**
     * Stores the status and shows its text; any of the three connected states gets the success
     * icon, and every other status gets the failure icon.
     */
    private void setBlueToothTxt(int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBlueToothStatus = status;
                mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(status));
                switch (status) {
                    case HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS:
                    case HFBluetoothConstants.s_DEVICE_CONNECTED:
                    case HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED:
                        mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                        break;
                    default:
                        mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));
                        break;
                }
            }
        });
    }



    /**
     * Clears readings and pauses the chart when the resident changes, without touching the
     * connection.
     */
    private void Emptydata(){
        mTxtFHR.setText("--");
        fhrValue = 0;
        mTxtFetalMovement.setText(String.valueOf("--"));
        FetalMovementNumber = 0;
        mTxtTime.setText("00:00:00");
        mFHRMonitorView.setConnect(false);
        mFHRMonitorView.setPause(true);
    }

    public void setHead(){
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        // A sexId of "01" shows the man icon and any other value shows the woman icon; a missing
        // week or day shows as "0".
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId)?getResources().getDrawable(R.drawable.man):getResources().getDrawable(R.drawable.woman));
        mEdPregnancyWeek.setText(String.valueOf(sharedPreferences.getInt(GlobalObjects.mMeasureResidentInfo.residentId+"-"+"PregnancyWeek",0)));
        mEdPregnancyDay.setText(String.valueOf(sharedPreferences.getInt(GlobalObjects.mMeasureResidentInfo.residentId+"-"+"PregnancyDay",0)));
    }

    @Override
    protected void removeHelper() {

    }

    /**
     * The timer is cancelled first so it stops posting, and then every source and the audio are
     * released.
     */
    @Override
    protected void onDestroy() {
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
        DisConnect();
        super.onDestroy();
    }

    /**
     * Releases and nulls each device, stops headset collection, halts the chart, stops scanning,
     * and ends playback.
     */
    private void DisConnect() {
        if (mMD1000AF4_device_4!=null){
            mMD1000AF4_device_4.release();
            mMD1000AF4_device_4 = null;
        }
        if (mP600L_device_4!=null){
            mP600L_device_4.release();
            mP600L_device_4 = null;
        }
        if(mFetalHeartDisplayManager!=null){
            mFetalHeartDisplayManager.stopCollection();
            mFetalHeartDisplayManager.release();
            mFetalHeartDisplayManager = null;
        }
        if(mFHRMonitorView!=null){
            mFHRMonitorView.closeRunningMode();
            mFHRMonitorView.stopDraw();
        }
        if (mUniversalBluetoothUtil4 != null){
            mUniversalBluetoothUtil4.stopScanLeDevice();
            mUniversalBluetoothUtil4 = null;
        }
        stopPlayVoice();
    }

    /**
     * Routes audio to the speaker, then creates and starts a track only if none exists, so
     * repeated calls are harmless. The 4000-byte buffer holds 2000 16-bit samples, which is 0.25 s
     * at 8000 Hz mono.
     */
    private void startPlayVoice(){
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMicrophoneMute(false);

        synchronized (mAudioLock) {
            if (m_AudioTrack != null) return;
            m_AudioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    4000,
                    AudioTrack.MODE_STREAM);
            m_AudioTrack.setStereoVolume(1.0f, 1.0f);
            m_AudioTrack.play();
        }
    }

    /**
     * Stops and releases the track under mAudioLock, so a device callback never writes to a
     * released track; it does nothing when playback is already off.
     */
    private void stopPlayVoice(){
        synchronized (mAudioLock) {
            if(m_AudioTrack != null){
                m_AudioTrack.stop();
                m_AudioTrack.release();
                m_AudioTrack = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning without calling super keeps the activity open while recording.
                if (isRecord){
                    mShowDialog.setText("您当前正在录制胎心，若需返回，请先停止录制");
                    mShowDialog.show();
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected boolean isCheck() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When both codes equal SEARCH_REPORT_ID, the current mode is re-initialized, which resets
        // the session and reconnects.
        if (requestCode == MApplication.SEARCH_REPORT_ID && resultCode == MApplication.SEARCH_REPORT_ID){
            initWithDeviceType(deviceType);
        }
    }
}
