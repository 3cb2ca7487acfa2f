/*
 * Shows one ECG report taken from GlobalObjects.mEcgBean, in one of two layouts chosen by
 * comparing its deviceValue with MApplication.deviceValue. For the matching device, the summary
 * fields come straight from the bean and the resident info, and a background thread reads or
 * downloads a recording file into Er1DataControllerPlayBack. WavePlayBackTask then draws that
 * recording in steps on waveHandler. For other devices, an XML text is read from the cache
 * directory or fetched through FileUtil.downloadXML, and setData queues messages to mHandler that
 * cut single tag values out of it into the text views and split the digits tag into mWavedata. The
 * play button later sends start_wave, which feeds those values to mEcg; onDestroy clears
 * runWaveBack and the pending messages.
 */
package com.brivevia.medibasehealth.Report.Report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.Measure.ECG.ER2.EcgBkg;
import com.brivevia.medibasehealth.Measure.ECG.ER2.Er1DataController;
import com.brivevia.medibasehealth.Measure.ECG.ER2.Er1DataControllerPlayBack;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.FileUtil;
import com.brivevia.medibasehealth.view.EcgView;
import com.brivevia.medibasehealth.view.EcgViewPlayBack;
import com.leaf.library.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeasureECGReportActivity extends AppCompatActivity {
    private static final String TAG = "ECGReportActivity";
    /**
     * Copied from the bean only when it is non-null; otherwise it stays null and mTxtCreateTime is
     * given null text.
     */
    private String createTime;
    /**
     * Remote path of the report; in the matching-device branch it is also used as the local file
     * name under the files directory after download.
     */
    private String xmlPath;
    /**
     * Relative file name of an already saved copy: looked up under getFilesDir for the matching
     * device and under getCacheDir for other devices.
     */
    private String localxmlPath;
    /**
     * Last XML text loaded, set by getDataFromLocal, setData and the cloud callback, and sent as
     * the object of the start_wave message.
     */
    private String ecgData;

    private RelativeLayout mRlBack;
    private TextView mTxtProject, mTxtCreateTime, mTxtResidentName, mTxtResidentAge, mTxtStartTime, mTxtEndTime, mTxtHeartRate, mTxtEcgResult;
    private ImageView mIvStartPlay;
    private EcgView mEcg;
    /**
     * Shown by setData and getDataFromCloud, and dismissed when the start_load_1 message is
     * handled.
     */
    WaittingDialog mWaittingDialog;
    ShowDialog mShowDialog;
    /**
     * Filled by the start_load_7 case and read by start_wave; it stays null until start_load_7 has
     * run.
     */
    List<String> mWavedata;

    /**
     * ER2 布局的控件
     */
    ConstraintLayout ClHead,ClER2;
    /**
     * These three views are shown only for devices other than the matching one, and hidden for it.
     */
    RelativeLayout RlOtherecg;
    LinearLayout LlJxsj;
    View ViewEnd;
    private TextView mTxtCardiacCountResult, mTxtArrestCountResult, mTxtAverageheartRateResult, mTxtMaxHeartRateResult, mTxtMinHeartRateResult,
            mTxtLongRrPeriodCountResult, mTxtLongRrPeriodAtResult, mTxtVentricularCardiacCountResult, mTxtVentricularPermatureBeatCountResult,
            mTxtVentricularCoupleAtrialPermatureCountResult, mTxtVentricularBigeminyRhythmCountResult, mTxtVentricularTrigeminyRhythmCountResult,
            mTxtVentricularTachycardiaCountResult, mTxtLongestVentricularTachycardiaDurationResult, mTxtLongestVentricularTachycardiaOccurTimeResult,
            mTxtSupraventricularCardiacCountResult, mTxtSupraventricularPermatureBeatCountResult, mTxtSupraventricularCoupleAtrialPermatureCountResult,
            mTxtSupraventricularBigeminyRhythmCountResult, mTxtSupraventricularTrigeminyRhythmCountResult, mTxtSupraventricularTachycardiaCountResult,
            mTxtLongestAtrialTachycardiaDurationResult, mTxtLongestAtrialTachycardiaOccurTimeResult, mTxtAtrialFibrillationPercentResult;
    /**
     * Views of the matching-device layout; the two RelativeLayouts are containers that initEcgView
     * fills with an EcgBkg and an EcgViewPlayBack.
     */
    private LinearLayout mLlEr2;
    private RelativeLayout viewEcgBkgBack;
    private RelativeLayout viewEcgViewBack;
    private EcgViewPlayBack ecgViewBack;
    private EcgBkg ecgBkg;

    /**
     * Message codes for mHandler: start_wave plays mWavedata, start_load runs setData, and 11 to
     * 17 each fill one field in the order setData sends them.
     */
    public static final int start_wave = 1;
    public static final int start_load = 2;
    public static final int start_load_1 = 11;
    public static final int start_load_2 = 12;
    public static final int start_load_3 = 13;
    public static final int start_load_4 = 14;
    public static final int start_load_5 = 15;
    public static final int start_load_6 = 16;
    public static final int start_load_7 = 17;



    float[] waveData = new float[0];
    /**
     * Reset to null each time a new recording is read, and replaced by the result of
     * Er1DataControllerPlayBack.feed on every playback tick.
     */
    float[] waveDataBack = new float[0];

    /**
     * A Handler built without a Looper binds to the thread that creates it, here the main thread
     * that constructs the activity, so every case below may touch views and runs messages in the
     * order they were sent.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case start_wave:
                    try {
                        // Each string is parsed with Integer.valueOf, so a non-number such as an
                        // empty piece throws and lands in the catch below, as does a null
                        // mWavedata when play is pressed before start_load_7 has run. Example:
                        // "12,15,-3" calls collectingData with 12, 15 and -3 in turn, each with 2
                        // as the second argument.
                        for (int i = 0; i < mWavedata.size(); i++) {
                            BleLog.e(TAG, "handleMessage: " + i);
                            if (i == mWavedata.size()) {
                                if (mWaittingDialog.isShowing()) {
                                    mWaittingDialog.dismiss();
                                }
                            }
                            mEcg.collectingData(Integer.valueOf(mWavedata.get(i)), 2);
                        }
                    } catch (Exception e) {
                        mShowDialog.setText("心电波形解析出错，请重新测量");
                        mShowDialog.show();
                    }
                    break;
                case start_load:
                    // Sent by the cloud callback, so that setData and its dialog run on this
                    // handler's thread.
                    setData(msg.obj.toString());
                    break;
                case start_load_1:
                    // setData shows the waiting dialog right before queueing this message, and
                    // this is the first field message handled, so the dialog closes as the fields
                    // start to fill.
                    if (mWaittingDialog.isShowing()) {
                        mWaittingDialog.dismiss();
                    }
                    // A missing tag gives "" from getInsideString, so the view ends up empty
                    // rather than showing a placeholder.
                    mTxtResidentName.setText(getInsideString(msg.obj.toString(), "<patient_name>", "</patient_name>").trim());
                    break;
                case start_load_2:
                    mTxtResidentAge.setText(getInsideString(msg.obj.toString(), "<patient_age>", "</patient_age>").trim());
                    break;
                case start_load_3:
                    mTxtStartTime.setText(getInsideString(msg.obj.toString(), "<check_date>", "</check_date>").trim());
                    break;
                case start_load_4:
                    mTxtEndTime.setText(getInsideString(msg.obj.toString(), "<audit_date>", "</audit_date>").trim());
                    break;
                case start_load_5:
                    mTxtHeartRate.setText(getInsideString(msg.obj.toString(), "<heart_rate>", "</heart_rate>").trim());
                    break;
                case start_load_6:
                    mTxtEcgResult.setText(getInsideString(msg.obj.toString(), "<conclusion>", "</conclusion>").trim());
                    break;
                case start_load_7:
                    mWavedata = new ArrayList<>();
                    // Spaces are removed before splitting on commas. Example: "<digits> 1, 2 ,3
                    // </digits>" becomes ["1","2","3"]; the list from Arrays.asList is fixed-size
                    // and backed by the split array.
                    mWavedata = Arrays.asList(getInsideString(msg.obj.toString(), "<digits>", "</digits>").replace(" ", "").trim().split(","));
                    break;
            }
        }

    };
    /**
     * True while a playback chain is posted on waveHandler; startWaveBack refuses to start a
     * second one, and WavePlayBackTask clears it when the data runs out.
     */
    private boolean runWaveBack = false;

    /**
     * Also bound to the main thread; WavePlayBackTask reposts itself on it every 30 ms.
     */
    private Handler waveHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_ecg_report);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mTxtCreateTime = findViewById(R.id.txt_createTime);
        mTxtResidentName = findViewById(R.id.txt_resident_name);
        mTxtResidentAge = findViewById(R.id.txt_resident_age);
        mTxtStartTime = findViewById(R.id.txt_start_time);
        mTxtEndTime = findViewById(R.id.txt_end_time);
        mTxtHeartRate = findViewById(R.id.txt_heart_rate);
        mTxtEcgResult = findViewById(R.id.txt_ecg_result);
        mEcg = findViewById(R.id.ecg);
        mIvStartPlay = findViewById(R.id.iv_start_play);
        ViewEnd = findViewById(R.id.view_end);
        ClER2 = findViewById(R.id.cl_er2);
        RlOtherecg = findViewById(R.id.rl_otherecg);
        viewEcgBkgBack = findViewById(R.id.ecg_bkg_back);
        viewEcgViewBack = findViewById(R.id.ecg_view_back);
        LlJxsj = findViewById(R.id.ll_jxsj);
        mLlEr2 = findViewById(R.id.ll_er2);

        mTxtCardiacCountResult = findViewById(R.id.txt_cardiac_count_result);
        mTxtArrestCountResult = findViewById(R.id.txt_arrest_count_result);
        mTxtAverageheartRateResult = findViewById(R.id.txt_averageheart_rate_result);
        mTxtMaxHeartRateResult = findViewById(R.id.txt_max_heart_rate_result);
        mTxtMinHeartRateResult = findViewById(R.id.txt_min_heart_rate_result);
        mTxtLongRrPeriodCountResult = findViewById(R.id.txt_long_rr_period_count_result);
        mTxtLongRrPeriodAtResult = findViewById(R.id.txt_long_rr_period_at_result);
        mTxtVentricularCardiacCountResult = findViewById(R.id.txt_ventricular_cardiac_count_result);
        mTxtVentricularPermatureBeatCountResult = findViewById(R.id.txt_ventricular_permature_beat_count_result);
        mTxtVentricularCoupleAtrialPermatureCountResult = findViewById(R.id.txt_ventricular_couple_atrial_permature_count_result);
        mTxtVentricularBigeminyRhythmCountResult = findViewById(R.id.txt_ventricular_bigeminy_rhythm_count_result);
        mTxtVentricularTrigeminyRhythmCountResult = findViewById(R.id.txt_ventricular_trigeminy_rhythm_count_result);
        mTxtVentricularTachycardiaCountResult = findViewById(R.id.txt_ventricular_tachycardia_count_result);
        mTxtLongestVentricularTachycardiaDurationResult = findViewById(R.id.txt_longest_ventricular_tachycardia_duration_result);
        mTxtLongestVentricularTachycardiaOccurTimeResult = findViewById(R.id.txt_longest_ventricular_tachycardia_occur_time_result);
        mTxtSupraventricularCardiacCountResult = findViewById(R.id.txt_supraventricular_cardiac_count_result);
        mTxtSupraventricularPermatureBeatCountResult = findViewById(R.id.txt_supraventricular_permature_beat_count_result);
        mTxtSupraventricularCoupleAtrialPermatureCountResult = findViewById(R.id.txt_supraventricular_couple_atrial_permature_count_result);
        mTxtSupraventricularBigeminyRhythmCountResult = findViewById(R.id.txt_supraventricular_bigeminy_rhythm_count_result);
        mTxtSupraventricularTrigeminyRhythmCountResult = findViewById(R.id.txt_supraventricular_trigeminy_rhythm_count_result);
        mTxtSupraventricularTachycardiaCountResult = findViewById(R.id.txt_supraventricular_tachycardia_count_result);
        mTxtLongestAtrialTachycardiaDurationResult = findViewById(R.id.txt_longest_atrial_tachycardia_duration_result);
        mTxtLongestAtrialTachycardiaOccurTimeResult = findViewById(R.id.txt_longest_atrial_tachycardia_occur_time_result);
        mTxtAtrialFibrillationPercentResult = findViewById(R.id.txt_atrial_fibrillation);

        ClHead=findViewById(R.id.cl_head);
        // Applies the gradient status-bar colour with the header layout as its view.
        StatusBarUtil.setGradientColor(this, ClHead);

        mShowDialog = new ShowDialog(this);
        mWaittingDialog = new WaittingDialog(this);
        Log.e(TAG, "onCreate---: " + GlobalObjects.mEcgBean.createTime);
        // createTime stays null when the bean holds none, and the line below then shows null text.
        if (GlobalObjects.mEcgBean.createTime != null) {
            createTime = GlobalObjects.mEcgBean.createTime;
            Log.e(TAG, "onCreate----: " + createTime);
        }
        xmlPath = GlobalObjects.mEcgBean.xmlPath;
        localxmlPath = GlobalObjects.mEcgBean.localxmlPath;
        mTxtCreateTime.setText(createTime);

        //ER2 设备的数据：10092
        if (MApplication.deviceValue.equals(GlobalObjects.mEcgBean.deviceValue)) {

            Log.e(TAG, "判断是否是ER2的数据 -->" + GlobalObjects.mEcgBean.deviceValue);
            // Switches to the matching-device layout and hides the views that only the other
            // layout uses.
            mLlEr2.setVisibility(View.VISIBLE);
            ClER2.setVisibility(View.VISIBLE);
            RlOtherecg.setVisibility(View.GONE);
            LlJxsj.setVisibility(View.GONE);
            ViewEnd.setVisibility(View.GONE);
            // Must run before any playback starts, because WavePlayBackTask draws into ecgViewBack
            // and the controllers rely on the maxIndex set there.
            initEcgView();
            // The text fields of this layout are filled at once from the globals, without waiting
            // for the file below.
            SetEr2Data();
            // Clears old playback data so that a recording left from an earlier report is not
            // drawn before the new file is read.
            Er1DataControllerPlayBack.clear();
            waveDataBack = null;
            // The file is read, and downloaded when it is not here, off the main thread. The
            // toasts go back to it through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // With a saved name, the file under getFilesDir is read first; without one,
                    // the recording is downloaded using xmlPath as both the remote name and the
                    // local file name.
                    if (!TextUtils.isEmpty(localxmlPath)) {
                        Er1DataControllerPlayBack.clear();
                        waveDataBack = null;
                        File file = new File(getFilesDir() + "/" + localxmlPath);
                        if (file.exists()) {
                            Er1DataControllerPlayBack.readFile(file);

                            // An empty dataRec after readFile counts as a failed read, and no
                            // playback is started.
                            if (Er1DataControllerPlayBack.dataRec.length == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MeasureECGReportActivity.this, "读取失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {

                                // startWaveBack only posts to waveHandler, so the drawing itself
                                // happens on the main thread even though this call is made from
                                // the worker thread.
                                startWaveBack();

                            }
                        } else {
                            // A return value of 0 is the only one treated as success; any other
                            // value, or a file still missing after the download, ends this branch
                            // with no message to the user.
                            if (FileUtil.downlaodFile(xmlPath, getFilesDir().getPath(), xmlPath) == 0) {

                                File file2 = new File(getFilesDir() + "/" + xmlPath);
                                if (file2.exists()) {
                                    Er1DataControllerPlayBack.readFile(file2);

                                    if (Er1DataControllerPlayBack.dataRec.length == 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MeasureECGReportActivity.this, "读取失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {

                                        startWaveBack();

                                    }
                                }
                            }
                        }
                    } else {
                        //下载下来
                        Er1DataControllerPlayBack.clear();
                        waveDataBack = null;
                        // Same download-and-read path as above, used when no local name is stored.
                        if (FileUtil.downlaodFile(xmlPath, getFilesDir().getPath(), xmlPath) == 0) {
                            File file = new File(getFilesDir() + "/" + xmlPath);
                            if (file.exists()) {
                                Er1DataControllerPlayBack.readFile(file);

                                if (Er1DataControllerPlayBack.dataRec.length == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MeasureECGReportActivity.this, "读取失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {

                                    startWaveBack();

                                }
                            }

                        }
                    }
                }
            }).start();


        } else {
            // Switches to the layout for other devices, with the waveform shown by mEcg instead of
            // the playback view.
            mLlEr2.setVisibility(View.GONE);
            ClER2.setVisibility(View.GONE);
            RlOtherecg.setVisibility(View.VISIBLE);
            LlJxsj.setVisibility(View.VISIBLE);
            ViewEnd.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(localxmlPath)) { // 本地文件存在时优先读取本地
                // Looks in the cache directory, unlike the matching-device branch, which looks in
                // getFilesDir.
                File file = new File(getCacheDir().toString(), localxmlPath);

                if (file.exists()) {
                    getDataFromLocal(localxmlPath);
                } else {
                    getDataFromCloud(xmlPath);
                }


            } else {
                getDataFromCloud(xmlPath);
            }
        }

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns MApplication.SEARCH_REPORT_ID as the result code, with an empty Intent,
                // before closing.
                Intent mIntent = new Intent();
                //设置结果
                setResult(MApplication.SEARCH_REPORT_ID, mIntent);
                finish();
            }
        });
        mIvStartPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button means it cannot be tapped again, so the waveform is sent to
                // mEcg once per visit.
                mIvStartPlay.setVisibility(View.GONE);

                mHandler.obtainMessage(start_wave, ecgData).sendToTarget();
            }
        });


    }

    /**
     * 本地读取
     */
    private void getDataFromLocal(String localxmlPath) {
        BleLog.e(TAG, "getDataFromLocal: 本地读取");
        // Reads the whole file as one string, from the same cache path that onCreate checked for
        // existence.
        String data = FileUtil.getFile(getCacheDir().toString(), localxmlPath);
        BleLog.e(TAG, "getDataFromLocal: " + data);
        ecgData = data;
        setData(data);
    }

    /**
     * 数据解析
     */
    private void setData(String data) {
        // Both callers run on the main thread (onCreate through getDataFromLocal, and the
        // start_load case), so the dialog is shown there.
        mWaittingDialog.setText("正在准备加载数据");
        mWaittingDialog.show();
        BleLog.e(TAG, "setData: 加载数据");
        ecgData = data;
        try {
            // Each of the seven messages carries the whole text, and each handler case cuts out
            // its own tag. Those cases run later, so exceptions thrown while parsing there are not
            // caught by this try block.
            mHandler.obtainMessage(start_load_1, data).sendToTarget();
            mHandler.obtainMessage(start_load_2, data).sendToTarget();
            mHandler.obtainMessage(start_load_3, data).sendToTarget();
            mHandler.obtainMessage(start_load_4, data).sendToTarget();
            mHandler.obtainMessage(start_load_5, data).sendToTarget();
            mHandler.obtainMessage(start_load_6, data).sendToTarget();
            mHandler.obtainMessage(start_load_7, data).sendToTarget();
        } catch (Exception e) {
            BleLog.e(TAG, "setData: " + e.toString());
            mShowDialog.setText("数据加载出错");
            mShowDialog.show();
        }
    }

    /**
     * 本地化原始数据
     */
    private void SetEr2Data() {

        // Missing text values show "--"; the counts and durations further down fall back to zero
        // instead.
        if (!TextUtils.isEmpty(GlobalObjects.mMeasureResidentInfo.name)) {
            mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        } else {
            mTxtResidentName.setText("--");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mMeasureResidentInfo.birthday)) {
            // Age is the current year minus the first four characters of the birthday, plus one: a
            // difference of 40 years shows 41. Characters that are not digits make parseInt throw.
            mTxtResidentAge.setText(Integer.parseInt(DateTimeUtil.getYear()) - Integer.parseInt(GlobalObjects.mMeasureResidentInfo.birthday.substring(0, 4)) + 1 + "");
        } else {
            mTxtResidentAge.setText("--");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.createTime)) {
            // The start and end time views both show the bean's createTime.
            mTxtStartTime.setText(GlobalObjects.mEcgBean.createTime);
        } else {
            mTxtStartTime.setText("--");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.createTime)) {
            mTxtEndTime.setText(GlobalObjects.mEcgBean.createTime);
        } else {
            mTxtEndTime.setText("--");
        }

        // The same averageHeartRate value fills both this view and mTxtAverageheartRateResult,
        // each with a "bpm" suffix, and shows "0bpm" when empty.
        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.averageHeartRate)) {
            mTxtHeartRate.setText(GlobalObjects.mEcgBean.averageHeartRate + "bpm");
        } else {
            mTxtHeartRate.setText("0" + "bpm");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.result)) {
            mTxtEcgResult.setText(GlobalObjects.mEcgBean.result);
        } else {
            mTxtEcgResult.setText("--");
        }


        // Counts get the suffix 个 or 次 and durations 秒; an empty field shows zero with the same
        // suffix.
        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.beatCount)) {
            mTxtCardiacCountResult.setText(GlobalObjects.mEcgBean.beatCount + "个");
        } else {
            mTxtCardiacCountResult.setText("0个");
        }


        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.asystoleRRPeriodCount)) {
            mTxtArrestCountResult.setText(GlobalObjects.mEcgBean.asystoleRRPeriodCount + "个");
        } else {
            mTxtArrestCountResult.setText("0个");
        }


        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.averageHeartRate)) {
            mTxtAverageheartRateResult.setText(GlobalObjects.mEcgBean.averageHeartRate + "bpm");
        } else {
            mTxtAverageheartRateResult.setText("0" + "bpm");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.maxHeartRat)) {
            mTxtMaxHeartRateResult.setText(GlobalObjects.mEcgBean.maxHeartRat + "bpm");
        } else {
            mTxtMaxHeartRateResult.setText("0" + "bpm");
        }
        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.minHeartRate)) {
            mTxtMinHeartRateResult.setText(GlobalObjects.mEcgBean.minHeartRate + "bpm");
        } else {
            mTxtMinHeartRateResult.setText("0" + "bpm");
        }


        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.longRRPeriodCount)) {
            mTxtLongRrPeriodCountResult.setText(GlobalObjects.mEcgBean.longRRPeriodCount + "个");
        } else {
            mTxtLongRrPeriodCountResult.setText("0个");
        }


        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.longRRPeriodAt)) {
            mTxtLongRrPeriodAtResult.setText(GlobalObjects.mEcgBean.longRRPeriodAt + "秒");
        } else {
            mTxtLongRrPeriodAtResult.setText("0秒");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.ventricularBeatCount)) {
            mTxtVentricularCardiacCountResult.setText(GlobalObjects.mEcgBean.ventricularBeatCount + "个");
        } else {
            mTxtVentricularCardiacCountResult.setText("0个");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.ventricularPermatureBeatCount)) {
            mTxtVentricularPermatureBeatCountResult.setText(GlobalObjects.mEcgBean.ventricularPermatureBeatCount + "个");
        } else {
            mTxtVentricularPermatureBeatCountResult.setText("0个");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.coupleVentricularPermatureCount)) {
            mTxtVentricularCoupleAtrialPermatureCountResult.setText(GlobalObjects.mEcgBean.coupleVentricularPermatureCount + "个");
        } else {
            mTxtVentricularCoupleAtrialPermatureCountResult.setText("0个");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.ventricularBigeminyCount)) {
            mTxtVentricularBigeminyRhythmCountResult.setText(GlobalObjects.mEcgBean.ventricularBigeminyCount + "次");
        } else {
            mTxtVentricularBigeminyRhythmCountResult.setText("0次");
        }


        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.ventricularTrigeminyCount)) {
            mTxtVentricularTrigeminyRhythmCountResult.setText(GlobalObjects.mEcgBean.ventricularTrigeminyCount + "次");
        } else {
            mTxtVentricularTrigeminyRhythmCountResult.setText("0次");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.ventricularInfoventricularTachycardiaCount)) {
            mTxtVentricularTachycardiaCountResult.setText(GlobalObjects.mEcgBean.ventricularInfoventricularTachycardiaCount + "次");
        } else {
            mTxtVentricularTachycardiaCountResult.setText("0次");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.longestVentricularTachycardiaDuration)) {
            mTxtLongestVentricularTachycardiaDurationResult.setText(GlobalObjects.mEcgBean.longestVentricularTachycardiaDuration + "秒");
        } else {
            mTxtLongestVentricularTachycardiaDurationResult.setText("0秒");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.longestVentricularTachycardiaOccurTime)) {
            mTxtLongestVentricularTachycardiaOccurTimeResult.setText(GlobalObjects.mEcgBean.longestVentricularTachycardiaOccurTime + "秒");
        } else {
            mTxtLongestVentricularTachycardiaOccurTimeResult.setText("0秒");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.atrialBeatCount)) {
            mTxtSupraventricularCardiacCountResult.setText(GlobalObjects.mEcgBean.atrialBeatCount + "个");
        } else {
            mTxtSupraventricularCardiacCountResult.setText("0个");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.atrialPermatureBeatCount)) {
            mTxtSupraventricularPermatureBeatCountResult.setText(GlobalObjects.mEcgBean.atrialPermatureBeatCount + "个");
        } else {
            mTxtSupraventricularPermatureBeatCountResult.setText("0个");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.coupleAtrialPermatureCount)) {
            mTxtSupraventricularCoupleAtrialPermatureCountResult.setText(GlobalObjects.mEcgBean.coupleAtrialPermatureCount + "个");
        } else {
            mTxtSupraventricularCoupleAtrialPermatureCountResult.setText("0个");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.atrialBigeminyCount)) {
            mTxtSupraventricularBigeminyRhythmCountResult.setText(GlobalObjects.mEcgBean.atrialBigeminyCount + "个");
        } else {
            mTxtSupraventricularBigeminyRhythmCountResult.setText("0个");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.atrialTrigeminyCount)) {
            mTxtSupraventricularTrigeminyRhythmCountResult.setText(GlobalObjects.mEcgBean.atrialTrigeminyCount + "个");
        } else {
            mTxtSupraventricularTrigeminyRhythmCountResult.setText("0个");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.atrialTachycardiaCount)) {
            mTxtSupraventricularTachycardiaCountResult.setText(GlobalObjects.mEcgBean.atrialTachycardiaCount + "次");
        } else {
            mTxtSupraventricularTachycardiaCountResult.setText("0次");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.longestAtrialTachycardiaDuration)) {
            mTxtLongestAtrialTachycardiaDurationResult.setText(GlobalObjects.mEcgBean.longestAtrialTachycardiaDuration + "秒");
        } else {
            mTxtLongestAtrialTachycardiaDurationResult.setText("0秒");
        }

        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.longestAtrialTachycardiaOccurTime)) {
            mTxtLongestAtrialTachycardiaOccurTimeResult.setText(GlobalObjects.mEcgBean.longestAtrialTachycardiaOccurTime + "秒");
        } else {
            mTxtLongestAtrialTachycardiaOccurTimeResult.setText("0秒");
        }

        // The atrial fibrillation percentage is the only metric that shows "--%" rather than a
        // zero when its value is empty.
        if (!TextUtils.isEmpty(GlobalObjects.mEcgBean.afBeatPercent)) {
            mTxtAtrialFibrillationPercentResult.setText(GlobalObjects.mEcgBean.afBeatPercent + "%");
        } else {
            mTxtAtrialFibrillationPercentResult.setText("--%");
        }


    }


    /**
     * Returns the text between the first occurrence of pre and the first occurrence of after, or
     * "" when either is absent. Example: "<a>x</a>" with "<a>" and "</a>" gives indexes 0 and 4,
     * so substring(3, 4) returns "x". If after occurs before pre ends, substring throws
     * StringIndexOutOfBoundsException.
     */
    public String getInsideString(String allString, String pre, String after) {
        String sRet = "";
        int iIndexPre = allString.indexOf(pre);
        int iLengthPre = pre.length();
        if (iIndexPre < 0) {
            return "";
        }
        int iIndexAfter = allString.indexOf(after);
        if (iIndexAfter < 0) {
            return "";
        }
        sRet = allString.substring(iIndexPre + iLengthPre, iIndexAfter);

        return sRet;
    }

    /**
     * 云端获取
     */
    private void getDataFromCloud(String xmlPath) {
        BleLog.e(TAG, "getDataFromCloud: 云端获取");
        // The dialog stays open until start_load_1 is handled after a successful download.
        mWaittingDialog.setText("正在获取检测数据");
        mWaittingDialog.show();
        FileUtil.downloadXML(xmlPath, new FileUtil.OnResult() {
            @Override
            public void OnResult(String response) {
                // For the matching device the response text is not used; local() loads the
                // recording file instead.
                if (MApplication.deviceValue.equals(GlobalObjects.mEcgBean.deviceValue)) {
                    local();
                } else {
                    // 云端数据直接交给 Handler 显示
                    ecgData = response;
                    BleLog.e(TAG, "OnResult: 云端获取成功");
                    // The text goes through mHandler, so setData and the view updates run on the
                    // main thread.
                    mHandler.obtainMessage(start_load, response).sendToTarget();
                }
            }
        });
    }

    /**
     * Loads the recording named in GlobalObjects.ecgData rather than the bean's paths: it reads
     * ecgLocalBackFileName under getFilesDir when present, and otherwise downloads
     * ecgCloudBackFileName under that local name. Toasts go through runOnUiThread, so they work
     * from any calling thread.
     */
    private void local() {

        Er1DataControllerPlayBack.clear();
        waveDataBack = null;
        File file = new File(getFilesDir() + "/" + GlobalObjects.ecgData.ecgLocalBackFileName);
        if (file.exists()) {
            Er1DataControllerPlayBack.readFile(file);

            if (Er1DataControllerPlayBack.dataRec.length == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MeasureECGReportActivity.this, "读取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {

                startWaveBack();

            }
        } else {
            // Unlike the branches in onCreate, a failed download here tells the user the file
            // could not be saved locally.
            if (FileUtil.downlaodFile(GlobalObjects.ecgData.ecgCloudBackFileName, getFilesDir().getPath(), GlobalObjects.ecgData.ecgLocalBackFileName) == 0) {

                File file2 = new File(getFilesDir() + "/" + GlobalObjects.ecgData.ecgLocalBackFileName);
                if (file2.exists()) {
                    Er1DataControllerPlayBack.readFile(file2);

                    if (Er1DataControllerPlayBack.dataRec.length == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MeasureECGReportActivity.this, "读取失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {

                        startWaveBack();

                    }
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MeasureECGReportActivity.this, "保存到本地失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

    }


    private void startWaveBack() {
        // The guard keeps only one chain of WavePlayBackTask on waveHandler, and isDestroyed stops
        // a chain from starting after the activity has gone.
        if (runWaveBack || isDestroyed()) return;
        runWaveBack = true;
        waveHandler.post(new WavePlayBackTask());
    }

    private void initEcgView() {
        //可根据手机屏幕密度设置布局大小
        //获得一个DisplayMetrics对象
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // The screen width in pixels is divided by xdpi to get inches, multiplied by 25.4 to get
        // millimetres, then divided by 25 and multiplied by 125. Example: 1080 px at 400 dpi gives
        // 2.7 in, 68.58 mm, 2.7432, then 342.9, floored to 342.
        Er1DataController.maxIndex = (int) Math.floor(getWindowManager().getDefaultDisplay().getWidth() / displayMetrics.xdpi * 25.4 / 25 * 125);
        // Holds 25.4 divided by xdpi, for example 0.0635 at 400 dpi.
        Er1DataController.mm2px = 25.4f / displayMetrics.xdpi;

        // The playback controller gets the same maxIndex, so recorded data is laid out on the same
        // width as live data.
        Er1DataControllerPlayBack.maxIndex = Er1DataController.maxIndex;


        // Each container is measured with unspecified size before its drawing view is added.
        viewEcgBkgBack.measure(0, 0);
        ecgBkg = new EcgBkg(this);
        viewEcgBkgBack.addView(ecgBkg);
        viewEcgViewBack.measure(0, 0);
        ecgViewBack = new EcgViewPlayBack(this);
        viewEcgViewBack.addView(ecgViewBack);

    }

    @Override
    protected void onDestroy() {
        // The playback chain on waveHandler checks runWaveBack and ends at its next tick.
        runWaveBack = false;
        // Stops the drawing thread of mEcg, the view that start_wave feeds.
        if (mEcg != null) {
            mEcg.stopThread();
        }
        if (mHandler != null) {
            // Passing null removes every pending message, so queued start_load messages cannot
            // reach the views after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    /**
     * Each tick takes a batch from Er1DataControllerPlayBack.draw(5). A null batch ends the chain
     * and clears runWaveBack, so startWaveBack can start again. Otherwise the task reposts itself
     * 30 ms later, giving at most about 33 ticks a second, then merges the batch into waveDataBack
     * through feed and redraws ecgViewBack.
     */
    public final class WavePlayBackTask implements Runnable {
        @Override
        public void run() {
            // The flag is checked first, so a tick already posted when onDestroy clears
            // runWaveBack does nothing and the chain ends.
            if (!runWaveBack) return;
            float[] newData = Er1DataControllerPlayBack.draw(5);
            if (newData == null) {
                runWaveBack = false;
            } else {
                waveHandler.postDelayed(this, 30);
                waveDataBack = Er1DataControllerPlayBack.feed(waveDataBack, newData);
                ecgViewBack.setDataSrc(waveDataBack);
                ecgViewBack.invalidate();
            }
        }
    }


}
