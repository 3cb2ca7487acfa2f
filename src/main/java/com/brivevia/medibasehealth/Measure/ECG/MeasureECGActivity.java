/*
 * Runs one ECG measurement for the selected resident with an ER2 recorder. A BLE scan looks for a
 * device whose name contains "ER2" and hands it to er2BleInterface, while a handler loop draws the
 * live samples about every 40 ms. The start button opens a timed measurement only when the
 * interface reports a connection, and ending it after at least MIN_SECONDS asks the device for its
 * file list. The downloaded record comes back on the EventEr2FileDown bus and is passed along a
 * chain of callbacks: analyse, then uploadFile, then uploaddata, each starting from the previous
 * step's result on the UI thread. GlobalObjects.ecgData carries the results and file names between
 * the steps, and the waiting dialog is dismissed when a step fails or the save answers.
 */
package com.brivevia.medibasehealth.Measure.ECG;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.BaseActivity;
import com.brivevia.medibasehealth.Dialog.IsContinueDialog;
import com.brivevia.medibasehealth.Dialog.LessthanThirtyS;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.SketchMapECGDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.Measure.ECG.ER2.Er1DataController;
import com.brivevia.medibasehealth.Measure.ECG.ER2.Er2BleInterface;
import com.brivevia.medibasehealth.Measure.ECG.ER2.Er2Record;
import com.brivevia.medibasehealth.Measure.ECG.ER2.GetAIEcgResult;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.EcgInfo;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.ResultFhrBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.Constants;
import com.brivevia.medibasehealth.utils.DataResultUtil;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;
import com.brivevia.medibasehealth.utils.SharedPreferenceUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.EcgView;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.leaf.library.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ECG measurement with an ER2 recorder: scans for it, shows its live wave, and when the
 * measurement is ended reads the device's newest recording (Er2BleInterface saves it in the files
 * directory), has it analysed, uploads the file and the results as exam rows (deviceValue 10092,
 * which the ECG report plays back) and keeps them under "-ECG_List_ResidentHealthExamData".
 */
public class MeasureECGActivity extends BaseActivity {
    private static final String TAG = "MeasureECGActivity";
    /** Shorter measurements are not analysed. */
    private static final int MIN_SECONDS = 30;

    private ConstraintLayout ClHead;
    private RelativeLayout mRlBack;
    private TextView mTxtResidentName, mTxtBluetoothStatus, mTxtMeasureDuration, mTxtHeartRate, mTxtEcgResult;
    private Button mBtnSketchMap, mBtnStartMeasure;
    private EcgView mEcg;
    private WaittingDialog mWaittingDialog;
    private ShowDialog mShowDialog;

    /**
     * The connection to the recorder; its state field decides whether a measurement may start, and
     * removeHelper disconnects it.
     */
    final Er2BleInterface er2BleInterface = new Er2BleInterface();
    private UniversalBluetoothUtil4 mUniversalBluetoothUtil4;
    /**
     * Created with the activity on the main thread, so mWaveTask runs there and may touch views.
     */
    private final Handler mHandler = new Handler();
    /**
     * True from the start click until endMeasure. It decides whether the button starts or stops,
     * whether the duration label updates, and whether back asks for confirmation.
     */
    boolean mMeasuring = false;
    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not alter the measured duration.
     */
    private long mStartTime;
    private float mPxPerMv;
    /**
     * Rebuilt by uploaddata for each save and filled through row; after a successful save this
     * same list is written to shared preferences.
     */
    List<ResidentHealthExamData> mResidentHealthExamDatas;

    @Override
    protected int returnLayoutID() {
        return R.layout.activity_measure_ecg;
    }

    @Override
    protected boolean isCheck() {
        return true;
    }

    @Override
    protected void findViews() {
        ClHead = findViewById(R.id.cl_head);
        mRlBack = findViewById(R.id.rl_back);
        mTxtResidentName = findViewById(R.id.txt_resident_name);
        mTxtBluetoothStatus = findViewById(R.id.txt_bluetooth_status);
        mBtnSketchMap = findViewById(R.id.btn_sketch_map);
        mEcg = findViewById(R.id.ecg);
        mTxtMeasureDuration = findViewById(R.id.txt_measure_duration);
        mTxtHeartRate = findViewById(R.id.txt_heart_rate);
        mTxtEcgResult = findViewById(R.id.txt_ecg_result);
        mBtnStartMeasure = findViewById(R.id.btn_start_measure);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setGradientColor(this, ClHead);
        mWaittingDialog = new WaittingDialog(this);
        mShowDialog = new ShowDialog(this);
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        mTxtBluetoothStatus.setText("正在搜索心电设备");

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 25.4 mm per inch divided by the screen's dots per inch gives millimetres per pixel, e.g.
        // 0.1 at 254 dpi, which makes mPxPerMv 100.
        Er1DataController.mm2px = 25.4f / displayMetrics.xdpi;
        Er1DataController.clear();
        // 10 mm per mV, as the ECG report draws it.
        mPxPerMv = 10 / Er1DataController.mm2px;

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SketchMapECGDialog(MeasureECGActivity.this).show();
            }
        });
        mBtnStartMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button both starts and ends the measurement. While measuring it goes to
                // stopMeasure, which keeps the measurement running if it is too short.
                if (mMeasuring) {
                    stopMeasure();
                } else if (er2BleInterface.state) {
                    mMeasuring = true;
                    // The duration counts from this click, not from the connection, so time spent
                    // connected before it does not count toward MIN_SECONDS.
                    mStartTime = SystemClock.elapsedRealtime();
                    mBtnStartMeasure.setText("结束测量");
                } else {
                    new ToastUtil(MeasureECGActivity.this, 0, "心电设备未连接").show();
                }
            }
        });

        // Observed with this activity as the lifecycle owner, so both observers go away with it.
        LiveEventBus.get(Constants.EventDeviceState, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean connected) {
                mTxtBluetoothStatus.setText(connected ? "心电设备已连接" : "心电设备未连接");
            }
        });
        // Each downloaded record starts analyse, the first link of the analyse, uploadFile,
        // uploaddata chain.
        LiveEventBus.get(Constants.EventEr2FileDown, Er2Record.class).observe(this, new Observer<Er2Record>() {
            @Override
            public void onChanged(Er2Record record) {
                analyse(record);
            }
        });

        mUniversalBluetoothUtil4 = new UniversalBluetoothUtil4(this, new UniversalBluetoothUtil4.LeScanListenter() {
            @Override
            public void leScanCallBack(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Devices without a name are skipped. The scan is stopped as soon as a matching
                // name appears, before connecting.
                if (device.getName() != null && device.getName().contains("ER2")) {
                    mUniversalBluetoothUtil4.stopScanLeDevice();
                    // The scan callback is not tied to the UI thread, so connect is posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            er2BleInterface.connect(MeasureECGActivity.this, device);
                        }
                    });
                }
            }
        });
        // The scan and the wave loop started here run for the activity's whole life, until
        // removeHelper stops the scan and clears the handler.
        mUniversalBluetoothUtil4.openBbletooth();
        mUniversalBluetoothUtil4.scanLeDevice(true);
        er2BleInterface.runRtTask();
        mHandler.post(mWaveTask);
    }

    /** Moves the live wave from Er1DataController to the view, and shows the measured time. */
    private final Runnable mWaveTask = new Runnable() {
        @Override
        public void run() {
            // The task reschedules itself before doing its work, giving a tick about every 40 ms
            // (25 per second) until removeHelper removes all callbacks.
            mHandler.postDelayed(this, 40);
            float[] data = Er1DataController.draw(5);
            // A null result means there are no samples for this tick.
            if (data != null) {
                for (float mv : data) {
                    // Each millivolt value is scaled to pixels and shifted onto 2048 as the zero
                    // level, e.g. 1 mV at 100 px/mV gives 2148 and -0.5 mV gives 1998.
                    mEcg.collectingData(2048 + Math.round(mv * mPxPerMv), 2);
                }
            }
            if (mMeasuring) {
                // Integer division shows whole seconds, e.g. 45900 ms shows "45s".
                mTxtMeasureDuration.setText((SystemClock.elapsedRealtime() - mStartTime) / 1000 + "s");
            }
        }
    };

    private void stopMeasure() {
        // The division truncates, so 29.9 s counts as 29 and opens the short-measurement dialog.
        if ((SystemClock.elapsedRealtime() - mStartTime) / 1000 < MIN_SECONDS) {
            final LessthanThirtyS dialog = new LessthanThirtyS(this);
            // The left button only closes the dialog. mMeasuring stays true, so the timer keeps
            // running and the measurement can continue.
            dialog.setOnLeftLisnter(new LessthanThirtyS.OnLeftLisnter() {
                @Override
                public void OnLeft(boolean isCheck) {
                    dialog.dismiss();
                }
            });
            dialog.setOnRightLisnter(new LessthanThirtyS.OnRightLisnter() {
                @Override
                public void OnRight(boolean isCheck) {
                    // The right button ends the measurement without requesting the file, so
                    // nothing is analysed or saved.
                    dialog.dismiss();
                    endMeasure();
                }
            });
            dialog.setDetail("测量时间不足" + MIN_SECONDS + "秒，无法分析", true, "继续测量", true, "放弃测量");
            return;
        }
        // Only measurements of MIN_SECONDS or more reach the file request, and they show the
        // waiting dialog that the later steps dismiss.
        endMeasure();
        mWaittingDialog.setText("正在读取心电记录");
        mWaittingDialog.show();
        // The device answers with its file list; Er2BleInterface reads the newest file and posts
        // it on EventEr2FileDown.
        er2BleInterface.getFileList();
    }

    private void endMeasure() {
        mMeasuring = false;
        mBtnStartMeasure.setText("开始测量");
    }

    /** Sends the recording to the ECG analysis service. */
    void analyse(final Er2Record record) {
        EcgInfo.Ecg ecg = new EcgInfo.Ecg();
        // The duration comes from the record, while sample_rate and lead keep the values
        // EcgInfo.Ecg starts with.
        ecg.duration = String.valueOf(record.recordingTime);
        ecg.measure_time = DateTimeUtil.getCurrentTime2();
        Map<String, String> map = new HashMap<>();
        map.put("sample_rate", ecg.sample_rate);
        map.put("duration", ecg.duration);
        map.put("measure_time", ecg.measure_time);
        map.put("lead", ecg.lead);
        // The record's bytes become a String using the platform default charset.
        map.put("ecg_data", new String(record.toAIFile()));
        mWaittingDialog.setText("正在分析心电数据");
        mWaittingDialog.show();
        HttpsUtils.returnBeansFromLepuaiecg_post(ConnectURL.AI_ECG_ANALYSIS, map, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(final String result) {
                // The answer is handled on the UI thread because it updates labels and dialogs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GetAIEcgResult aiResult = null;
                        // A response that cannot be parsed is logged and then handled like a
                        // missing result.
                        try {
                            aiResult = new Gson().fromJson(result, GetAIEcgResult.class);
                        } catch (RuntimeException e) {
                            BleLog.e(TAG, "AI result: " + e);
                        }
                        // A result without data ends the chain here, so there is no upload and no
                        // save.
                        if (aiResult == null || aiResult.data == null) {
                            mWaittingDialog.dismiss();
                            mShowDialog.setText("心电分析失败");
                            mShowDialog.show();
                            return;
                        }
                        mTxtHeartRate.setText(aiResult.data.heartRate + "bpm");
                        mTxtEcgResult.setText(aiResult.data.result);
                        // These values are kept in GlobalObjects.ecgData next to the file names
                        // that the upload steps use.
                        GlobalObjects.ecgData.rateValue = aiResult.data.heartRate;
                        GlobalObjects.ecgData.ecgResultDescValue = aiResult.data.result;
                        uploadFile(aiResult);
                    }
                });
            }
        });
    }

    /** Uploads the device file, whose server address the report downloads when it is not local. */
    private void uploadFile(final GetAIEcgResult aiResult) {
        Map<String, File> files = new HashMap<>();
        // The file is read from the app's files directory under ecgBackFileName.
        files.put("file", new File(getFilesDir(), GlobalObjects.ecgData.ecgBackFileName));
        HttpsUtils.SetFile_returnBeanFromWeb_post(ConnectURL.COMMON_LOCAL + ConnectURL.UPLOAD_RESIDENT_HEALTH_EXAM_DATA,
                new HashMap<String, String>(), files, new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(final String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty answer counts as a failure without being parsed.
                                ResultFhrBean upload = TextUtils.isEmpty(result) ? null : JsonSeriaUtil.beanFromJson(result, ResultFhrBean.class);
                                if (upload == null || !upload.isSuccess) {
                                    mWaittingDialog.dismiss();
                                    mShowDialog.setText("心电文件上传失败");
                                    mShowDialog.show();
                                    return;
                                }
                                // resultBean is stored as a string and becomes the descValue of
                                // the ECG_TEXT_FILE row built in uploaddata.
                                GlobalObjects.ecgData.ecgCloudBackFileName = String.valueOf(upload.resultBean);
                                uploaddata(aiResult);
                            }
                        });
                    }
                });
    }

    /**
     * Besides returning the row, it appends it to mResidentHealthExamDatas, so uploaddata must
     * create that list first; the return value is not used there.
     */
    private ResidentHealthExamData row(String itemCode, String itemName, String value, String descValue, String unit) {
        ResidentHealthExamData data = new ResidentHealthExamData();
        data.itemCode = itemCode;
        data.itemName = itemName;
        data.value = value;
        data.descValue = descValue;
        data.unit = unit;
        mResidentHealthExamDatas.add(data);
        return data;
    }

    /** Saves the results as exam rows of one document, as the other measurements do. */
    void uploaddata(GetAIEcgResult aiResult) {
        String time = DateTimeUtil.getCurrentTime2();
        // One serial is shared by all rows of this save, so the server sees them as one document;
        // it is made of the resident id and the current second.
        String documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
        // A new list for each call, so rows from an earlier save are not carried over.
        mResidentHealthExamDatas = new ArrayList<>();
        // Only the heart rate is graded, through DataResultUtil.getHeart's result_code. The
        // beat-count and rate rows below leave descValue empty.
        row("HEART_RATE", "心率", aiResult.data.heartRate, DataResultUtil.getHeart(aiResult.data.heartRate).result_code, "次/分");
        row("ECG_RESULT", "心电图 - 结论", aiResult.data.result, aiResult.data.result, "");
        // The value holds the local file name and descValue holds the server name from uploadFile,
        // so the report can use either one.
        row("ECG_TEXT_FILE", "心电文件", GlobalObjects.ecgData.ecgLocalBackFileName, GlobalObjects.ecgData.ecgCloudBackFileName, "");
        row("CARDIAC_COUNT", "总心搏数", aiResult.data.beatCount, "", "个");
        row("AVERAGEHEART_RATE", "平均心率", aiResult.data.averageHeartRate, "", "次/分");
        row("MAX_HEART_RATE", "最大心率", aiResult.data.maxHeartRat, "", "次/分");
        row("MIN_HEART_RATE", "最小心率", aiResult.data.minHeartRate, "", "次/分");
        // Every row gets the same resident, user, device and serial fields. time was read once, so
        // all rows share one createTime.
        for (ResidentHealthExamData data : mResidentHealthExamDatas) {
            data.areaId = "46223";
            data.areaName = "上海";
            data.clientId = "110";
            data.clientName = "AcmeAndroid-APP";
            data.documentSerialNumber = documentSerialNumber;
            data.projectId = "100";
            data.projectName = "Contoso";
            data.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            data.serviceCenterId = "101";
            data.serviceCenterName = "Contoso";
            data.tradeId = "100";
            data.tradeName = "企业";
            data.enable = "1";
            data.enterType = "1";
            data.deviceValue = MApplication.deviceValue;
            data.createTime = time;
            data.userId = GlobalObjects.mLoginResidentInfo.userId;
        }
        ResidentHealthExamBeans residentHealthExamBeans = new ResidentHealthExamBeans();
        residentHealthExamBeans.jsonBeans = mResidentHealthExamDatas;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS, residentHealthExamBeans,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String result, final IBean bean) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed on both outcomes, which ends the wait
                                // begun in stopMeasure.
                                mWaittingDialog.dismiss();
                                if (bean == null || !((ResidentHealthExamBeans) bean).isSuccess) {
                                    new ToastUtil(MeasureECGActivity.this, 0, getResources().getString(R.string.Failed_to_save_data)).show();
                                    return;
                                }
                                new ToastUtil(MeasureECGActivity.this, 0, getResources().getString(R.string.Data_saved_successfully)).show();
                                // The list is stored only on success, under residentId +
                                // "-ECG_List_ResidentHealthExamData", replacing any earlier list
                                // for that resident.
                                SharedPreferenceUtil.setObject(MeasureECGActivity.this, GlobalObjects.mMeasureResidentInfo.residentId + "-" + "ECG_" +
                                        "List_ResidentHealthExamData", mResidentHealthExamDatas);
                                // The main page's history is refreshed only when that page and its
                                // measure page exist.
                                if (FactoryUtil.mMainActivity != null && FactoryUtil.mMainActivity.mMeasurePage != null) {
                                    FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // When no measurement is running, back leaves at once without a dialog.
        if (!mMeasuring) {
            super.onBackPressed();
            return;
        }
        IsContinueDialog dialog = new IsContinueDialog(this);
        // Confirming ends the measurement and closes the screen without requesting the file, so
        // nothing is saved.
        dialog.setOnRightLisnter(new IsContinueDialog.OnRightLisnter() {
            @Override
            public void OnRight(boolean isCheck) {
                endMeasure();
                finish();
            }
        });
        dialog.setText("正在测量，是否退出？");
        dialog.show();
    }

    @Override
    protected void removeHelper() {
        // A null token removes every pending post, which stops mWaveTask.
        mHandler.removeCallbacksAndMessages(null);
        if (mUniversalBluetoothUtil4 != null) {
            mUniversalBluetoothUtil4.stopScanLeDevice();
        }
        // The disconnect call runs whether or not a device was ever found.
        er2BleInterface.disconnect();
        mEcg.stopThread();
    }
}
