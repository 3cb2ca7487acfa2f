/*
 * Turns temperature advertisements from a nearby Bluetooth LE patch into a live page, and records
 * a session to upload as a report. The scan callback parses each matching advertisement into the
 * shared Xktemp string. It then updates the reading, progress bar, live chart and the high and low
 * alarm sounds on the UI thread. While recording it also appends timestamped samples and tracks
 * max and min in GlobalObjects.showAccuracyTemp. Ending a recording writes the samples as a JSON
 * file in the cache directory, posts it with a report bean, and then reloads the history list. A
 * Handler runnable checks the connection state every 30 seconds; attaching starts scanning and the
 * history query, and detaching resets state, stops scanning and releases both players.
 */
package com.brivevia.medibasehealth.Measure.BabySPO2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.testtempcal.MainActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.bt4.HexUtil;
import com.brivevia.medibasehealth.BasePage;
import com.brivevia.medibasehealth.Dialog.BobyHealthDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.MeasureXKTempReportActivity;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.ResultXKTempBean;
import com.brivevia.medibasehealth.bean.SearchXKTempReportBean;
import com.brivevia.medibasehealth.bean.TempXKReportLocalDataBean;
import com.brivevia.medibasehealth.bean.TempXKSimpleBean;
import com.brivevia.medibasehealth.bean.XKTempMonitoringReportBean;
import com.brivevia.medibasehealth.bean.XKiconBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.FileUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;
import com.brivevia.medibasehealth.utils.MPAndroidUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.MyListView;
import com.brivevia.medibasehealth.view.MyScrollView;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MeasureBabyTempPage extends BasePage {
    public static final String TAG = "MeasureBabyTempPage";
    /**
     * Last formatted reading, shared between the scan thread and the UI runnable; it stays empty
     * until the first matching advertisement, and keeps its old value if SHOW_ACCURACY is neither
     * 1 nor 2.
     */
    String Xktemp = "";
    TextView TvSetting;
    BabyHealthActivity mActivity;
    TextView TxtBabyTempCreateTime;
    Button BtnReferenceValues;
    private LineChart mLinechart;
    private MyListView mListview;
    private MyScrollView mAllScrollView;
    private LineChart mChart;
    private TextView mTxtHistoryResult;
    ProgressBar bar;
    /**
     * Instance kept only so its getTemper conversion can be called on each raw advertisement
     * value.
     */
    MainActivity mainActivity = new MainActivity();
    public String deviceId;
    public String deviceName;
    /**
     * 是否开始测量
     */
    boolean mStartMeasure = false;
    /**
     * Static, so every instance of the page shares these; the scan callback writes them and
     * Emptydata clears them.
     */
    private static volatile String name, address;
    /**
     * 测量开始时间
     */
    String mMeasureStartTime;
    /**
     * 流水编号
     */
    String mDocumentSerialNumber;
    TextView mTvTempValue;
    ImageView mIvTempWarning;
    TextView mIvHourHighestTempvalue;
    /**
     * 当前测量的数据
     */
    TempXKSimpleBean mTempXKSimpleBean;
    /**
     * 温度数据点集合
     */
    List<TempXKSimpleBean> tempXKSimpleBeans;
    /**
     * 上传到web的 数据bean
     */
    XKTempMonitoringReportBean xkTempMonitoringReportBean;
    /**
     * 显示dialog
     */
    ShowDialog mShowDialog;
    /**
     * 等待保存数据dialog
     */
    WaittingDialog mWaittingDialog;
    /**
     * 小柯蓝牙SDK
     */
    UniversalBluetoothUtil4 mBluetoothUtil4;
    MeasureXKTempAdapter measureXKTempAdapter;
    ImageView mIvBluetoothStatus;
    TextView mTxtBluetoothStatus;
    /**
     * 体温报警音乐
     */
    MediaPlayer mMediaPlayer, mMediaPlayer_tb;
    /**
     * isStartTemp is set when a valid reading arrives and cleared by the watchdog or an invalid
     * reading; the record button refuses to start without it. isPlayVoice only decides whether an
     * alarm sounds when a reading crosses a threshold.
     */
    boolean isStartTemp = false, isPlayVoice = false;

    public MeasureBabyTempPage(Context context) {
        super(context);
        initView(context);

    }

    Handler mHandler;
    /**
     * currentIndex counts watchdog runs since the last valid reading; a reading resets it to 0,
     * and once it passes numer the page is shown as disconnected.
     */
    int currentIndex = 0, numer = 5;
    Runnable r;
    List<XKiconBean> list;

    /**
     * Inflates the layout into this view, binds widgets and sets up both charts, the three click
     * handlers and the list touch handler. It posts the connection watchdog last, once
     * mTvTempValue and the status views it reads are bound.
     */
    private void initView(Context context) {
        mActivity = (BabyHealthActivity) context;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        inflater.inflate(R.layout.measure_baby_temp_page, this, true);
        TvSetting = findViewById(R.id.tv_setting);
        bar = (ProgressBar) findViewById(R.id.baby_temp_progress);
        mTxtBluetoothStatus = findViewById(R.id.txt_bluetooth_status);
        mIvBluetoothStatus = findViewById(R.id.iv_bluetooth_status);
        mTvTempValue = (TextView) findViewById(R.id.tv_tempvalue);
        mIvTempWarning = (ImageView) findViewById(R.id.iv_tempwarning);
        mIvHourHighestTempvalue = (TextView) findViewById(R.id.tv_hourhighest_tempvalue);
        mLinechart = (LineChart) findViewById(R.id.linechart);
        mListview = (MyListView) findViewById(R.id.listview);
        mTxtHistoryResult = (TextView) findViewById(R.id.txt_history_result);
        mAllScrollView = findViewById(R.id.all_scrollView);
        TxtBabyTempCreateTime = findViewById(R.id.txt_baby_temp_create_time);
        BtnReferenceValues = findViewById(R.id.btn_reference_values);
        // initChart returns the chart to use, so the field is reassigned with its result rather
        // than relying on the inflated instance alone.
        mLinechart = MPAndroidUtil.initChart(mActivity, mLinechart);
        mChart = (LineChart) findViewById(R.id.add_linechart);
        MPAndroidUtil.chart_init(mChart);
        /*设置滑动冲突效果*/
        mListview.setScrollview(mAllScrollView);
        // The link goes both ways, so each of the two views can resolve touch conflicts with the
        // other.
        mAllScrollView.setListView(mListview);

        mShowDialog = new ShowDialog(mActivity);
        mWaittingDialog = new WaittingDialog(mActivity);
        TvSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BobyHealthDialog bobyHealthDialog = new BobyHealthDialog(mActivity);
                bobyHealthDialog.show();
            }
        });
        mIvTempWarning.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only flips the flag and the icon; a running alarm keeps playing until the next
                // reading calls startMedia or stopMedia.
                if (!isPlayVoice) {
                    isPlayVoice = true;
                    mIvTempWarning.setImageResource(R.drawable.speakon);
                } else {
                    isPlayVoice = false;
                    mIvTempWarning.setImageResource(R.drawable.speakoff);
                }
            }
        });
        BtnReferenceValues.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording needs a live reading first; otherwise only the prompt toast is shown.
                if (isStartTemp) {
                    if (!mStartMeasure) {
                        mStartMeasure = true;
                        BtnReferenceValues.setText("结束记录");
                        mChart.clear();
                        MPAndroidUtil.chart_init(mChart);
                        // The serial number joins a prefix, the resident id and the current time;
                        // it names the cached JSON file and identifies the report on upload.
                        mDocumentSerialNumber = "X-K-T-" + GlobalObjects.mMeasureResidentInfo.residentId
                                + "-" + DateTimeUtil.getCurrentTime4();
                        tempXKSimpleBeans = new ArrayList<>();
                        mTempXKSimpleBean = new TempXKSimpleBean();
                        // Max starts at 0 and min at 50, so the first sample replaces both: a
                        // first reading of 36.5 sets max and min to 36.5.
                        GlobalObjects.showAccuracyTemp.MAX_VALUE = 00f;
                        GlobalObjects.showAccuracyTemp.MIX_VALUE = 50f;
                    } else {
                        // At least three samples are required to end a session; with fewer,
                        // recording goes on and a toast explains why. This also guarantees the
                        // save code can read the first and last samples.
                        if (tempXKSimpleBeans.size() > 2) {
                            // The flag is cleared before the upload. A network failure sets it
                            // back to true so the user can press the button again to retry with
                            // the same list and serial number.
                            mStartMeasure = false;
                            BtnReferenceValues.setText("开始记录");
                            /*保存并上传监测数据*/
                            SaveAndUploadTempMonitoringReport();

                        } else {
                            ToastUtil toastUtil = new ToastUtil(mActivity, Toast.LENGTH_SHORT, "体温数据过少.");
                            toastUtil.show();
                        }
                    }
                } else {
                    ToastUtil toastUtil = new ToastUtil(mActivity, Toast.LENGTH_SHORT, "请先连接体温贴.");
                    toastUtil.show();
                }
            }
        });
        // While a finger is down or moving over the list, the outer scroll view may not intercept,
        // so the list scrolls itself. ACTION_UP hands control back. Returning false lets the list
        // still handle the event normally.
        mListview.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    mAllScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mAllScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        mHandler = new Handler();
        r = new Runnable() {
            public void run() {
                // Each run adds two to currentIndex, once in this log call and once on the next
                // line. From 0 the runs give 2 at 100 ms, 4 at 30 s and 6 at 60 s. So without
                // readings the page shows disconnected on the third run.
                Log.e(TAG, "currentIndex++: " + currentIndex++);
                currentIndex++;
                if (currentIndex > numer) {
                    Log.e(TAG, "run: 未连接");
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));
                    mTxtBluetoothStatus.setText("未连接");
                    isStartTemp = false;

                } else {
                    // The connected state is only restored when a value has been shown since the
                    // last Emptydata; with "--" displayed nothing changes.
                    if (!"--".equals(mTvTempValue.getText().toString())) {
                        Log.e(TAG, "run: 已连接");
                        mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                        mTxtBluetoothStatus.setText("已连接");
                        isStartTemp = true;
                    }
                }
                // Reschedules itself every 30 s. Emptydata removes it, and it is posted again in
                // initView and on attach.
                mHandler.postDelayed(this, 30 * 1000);//简单设置了一下时间
            }
        };
        // The first check runs 100 ms after construction, then every 30 seconds from there.
        mHandler.postDelayed(r, 100);//第一次进入
    }

    /**
     * 根据体温设置进度条
     */
    private void setTempBar(double bpmValue) {
        // Maps 35 degrees to progress 0, with each 0.06 degree one step. For example 37.1 gives
        // 2.1 / 0.06, about 35, and the int cast truncates it. Readings below 35 give a negative
        // progress.
        double TempValue = (bpmValue - 35) / 0.06;
        bar.setProgress((int) TempValue);
    }

    /**
     * Builds a new scanner whose callback parses matching advertisements, then starts scanning.
     * Each call replaces mBluetoothUtil4, and onAttachedToWindow calls it on every attach.
     */
    public void UniversalBluetoothUtil() {
        mBluetoothUtil4 = new UniversalBluetoothUtil4(mActivity, new UniversalBluetoothUtil4.LeScanListenter() {
            @Override
            public void leScanCallBack(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
                name = bluetoothDevice.getName();
                address = bluetoothDevice.getAddress();
                if (!TextUtils.isEmpty(bluetoothDevice.getName())) {
                    if (name != null) {
                        // Only advertisers whose name contains this marker are parsed; every other
                        // device found in the scan is ignored.
                        if (name.contains("iCcur")) {
                            String data = HexUtil.formatHexString(scanRecord, false);
                            // The hex text uses two characters per byte, so characters 10–13 are
                            // two bytes, high byte first. For example "01" and "2C" give 1 * 256 +
                            // 44 = 300.
                            String temp1 = data.substring(10, 12);
                            String temp2 = data.substring(12, 14);
                            int temp_int = Integer.parseInt(temp1, 16) * 256 + Integer.parseInt(temp2, 16);
                            // The converted value is halved and offset by 18.5; a getTemper result
                            // of 36 gives 36 / 2 + 18.5 = 36.5. Locale.US forces a '.' decimal
                            // point, which the later parseDouble and parseFloat calls need.
                            if (GlobalObjects.showAccuracyTemp.SHOW_ACCURACY == 1) {
                                Xktemp = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(mainActivity.getTemper(temp_int) / 2f + 18.5f);
                            } else if (GlobalObjects.showAccuracyTemp.SHOW_ACCURACY == 2) {
                                Xktemp = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(mainActivity.getTemper(temp_int) / 2f + 18.5f);
                            }
                            // The scan callback is not guaranteed to run on the main thread, so
                            // all view and chart work is posted to it. The runnable reads Xktemp
                            // when it runs, which may be a newer value than the one parsed here.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Values of 50 or more count as invalid and switch the page to
                                    // the disconnected state with a reset chart.
                                    if (!TextUtils.isEmpty(Xktemp) && Double.parseDouble(Xktemp) < 50) {
                                        mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                                        mTxtBluetoothStatus.setText("已连接");
                                        // These identify the device in the local JSON saved at the
                                        // end of a session.
                                        deviceId = "3001";
                                        deviceName = "小柯WBT-8 体温贴(4.0)";
                                        isStartTemp = true;
                                        // Restarts the watchdog count, so the page stays connected
                                        // as long as readings keep arriving.
                                        currentIndex = 0;
                                        Log.e(TAG, "Xktemp:  " + Xktemp);
                                        // The high alarm compares against a threshold held as a
                                        // string in the shared settings. When sound is off,
                                        // stopMedia releases any playing clip instead of leaving
                                        // it running.
                                        if (Float.parseFloat(Xktemp) > Float.parseFloat(GlobalObjects.showAccuracyTemp.High_Temperature_Alarm_Temp)) {
                                            Log.e(TAG, "数值比较 --- 大于---->  报警了High_Temperature_Alarm_Temp=   " + GlobalObjects.showAccuracyTemp.High_Temperature_Alarm_Temp);
                                            if (isPlayVoice) {
                                                startMedia();
                                            } else {
                                                stopMedia();
                                            }
                                        } else {
                                            Log.e(TAG, "数值比较 --- 小于---->  不报警High_Temperature_Alarm_Temp=   " + GlobalObjects.showAccuracyTemp.High_Temperature_Alarm_Temp);
                                            stopMedia();
                                        }

                                        // The low alarm has its own player, so high and low alarms
                                        // start and stop independently of each other.
                                        if (Float.parseFloat(Xktemp) < Float.parseFloat(GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM)) {
                                            Log.e(TAG, "冬日防寒-数值比较 --- 大于---->  报警了GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM=   " + GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM);
                                            if (isPlayVoice) {
                                                startMedia_TB();
                                            } else {
                                                stopMedia_TB();
                                            }
                                        } else {
                                            Log.e(TAG, "冬日防寒-数值比较 --- 小于---->  不报警GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM=   " + GlobalObjects.showAccuracyTemp.SHOW_WINTER_ALARM);
                                            stopMedia_TB();
                                        }
                                        mTvTempValue.setText(Xktemp);
                                        setTempBar(Double.parseDouble(Xktemp));
                                        // While recording, each valid reading becomes a
                                        // timestamped sample and updates the running max and min.
                                        if (mStartMeasure) {

                                            mTempXKSimpleBean = new TempXKSimpleBean();
                                            Log.e("小珂体温时间", "小珂体温时间：  " + DateTimeUtil.getCurrentTime2() + "  小珂体温数据： " + Xktemp);
                                            list = new ArrayList<>();

                                            mTempXKSimpleBean.createTime = DateTimeUtil.getCurrentTime2();
                                            mTempXKSimpleBean.temp = Xktemp;
                                            tempXKSimpleBeans.add(mTempXKSimpleBean);
                                            if (GlobalObjects.showAccuracyTemp.MAX_VALUE < Float.parseFloat(Xktemp)) {
                                                GlobalObjects.showAccuracyTemp.MAX_VALUE = Float.parseFloat(Xktemp);
                                                Log.e("最大值为：", "---》" + GlobalObjects.showAccuracyTemp.MAX_VALUE);

                                            }
                                            if (GlobalObjects.showAccuracyTemp.MIX_VALUE > Float.parseFloat(Xktemp)) {
                                                GlobalObjects.showAccuracyTemp.MIX_VALUE = Float.parseFloat(Xktemp);
                                                Log.e("最小值为:", "---》" + GlobalObjects.showAccuracyTemp.MIX_VALUE);
                                            }
                                            // The icon list is rebuilt from every sample on each
                                            // reading; a sample whose temp does not parse is added
                                            // as 0 with its time.
                                            for (int i = 0; i < tempXKSimpleBeans.size(); i++) {
                                                Log.e(TAG, "tempXKSimpleBeans--->    " + tempXKSimpleBeans.toString() + "tempXKSimpleBeans.size() -->" + tempXKSimpleBeans.size());
                                                try {
                                                    list.add(new XKiconBean(Double.parseDouble(tempXKSimpleBeans.get(i).temp), tempXKSimpleBeans.get(i).createTime));
                                                } catch (Exception ex) {
                                                    list.add(new XKiconBean(0, tempXKSimpleBeans.get(i).createTime));
                                                }
                                            }
                                            // Both branches add the reading, so the live chart
                                            // keeps moving whether or not a session is being
                                            // recorded.
                                            MPAndroidUtil.addEntry(mChart, Float.parseFloat(Xktemp));
                                        } else {
                                            MPAndroidUtil.addEntry(mChart, Float.parseFloat(Xktemp));
                                        }

                                    } else {
                                        mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));
                                        mTxtBluetoothStatus.setText("未连接");
                                        MPAndroidUtil.chart_init(mChart);
                                        isStartTemp = false;
                                    }
                                }
                            });
                        }
                    }
                }

            }
        });
        // Scanning runs until DisUntil4 or a history item click stops it.
        mBluetoothUtil4.scanLeDevice(true);

    }

    /**
     * 保存并上传监测数据
     */
    private void SaveAndUploadTempMonitoringReport() {
        TempXKReportLocalDataBean mTempXKReportLocalDataBean = new TempXKReportLocalDataBean();
        mTempXKReportLocalDataBean.mTtempXKSimpleBeans = tempXKSimpleBeans;
        mTempXKReportLocalDataBean.deviceId = deviceId;
        mTempXKReportLocalDataBean.deviceName = deviceName;
        FileUtil.saveFile(JsonSeriaUtil.beanToJson(mTempXKReportLocalDataBean), mActivity.getCacheDir().toString(),
                mDocumentSerialNumber + ".txt");
        Log.e(TAG, "SaveAndUploadSleepMonitoringReport:-- " + FileUtil.getFile(mActivity.getCacheDir().toString(), mDocumentSerialNumber + ".txt"));
        xkTempMonitoringReportBean = new XKTempMonitoringReportBean();
        xkTempMonitoringReportBean.documentSerialNumber = mDocumentSerialNumber;
        xkTempMonitoringReportBean.familyId = GlobalObjects.mMeasureResidentInfo.familyId;
        xkTempMonitoringReportBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;

        xkTempMonitoringReportBean.filePath = mDocumentSerialNumber + ".txt";
        xkTempMonitoringReportBean.tradeId = "100";
        xkTempMonitoringReportBean.tradeName = "企业";
        xkTempMonitoringReportBean.clientId = "110";
        xkTempMonitoringReportBean.clientName = "远联健康Android-APP";
        xkTempMonitoringReportBean.serviceCenterId = "101";
        xkTempMonitoringReportBean.serviceCenterName = "力康";
        xkTempMonitoringReportBean.projectId = "100";
        xkTempMonitoringReportBean.projectName = "力康";
        xkTempMonitoringReportBean.name = GlobalObjects.mMeasureResidentInfo.name;
        xkTempMonitoringReportBean.startTime = tempXKSimpleBeans.get(0).createTime;
        xkTempMonitoringReportBean.endTime = tempXKSimpleBeans.get(tempXKSimpleBeans.size() - 1).createTime;
        // Elapsed milliseconds between the first and last sample. For example 10:00:00 to 10:05:30
        // gives 330000 ms, which becomes 330 seconds on the next line before formatting.
        long startTime = DateTimeUtil.getTime(tempXKSimpleBeans.get(tempXKSimpleBeans.size() - 1).createTime) - DateTimeUtil.getTime(tempXKSimpleBeans.get(0).createTime);
        int timeLengh = (int) startTime / 1000;
        Log.e(TAG, "持续时间:  --》 没转完之前：" + startTime + "转了之后  --》" + JsonSeriaUtil.getHourMinS(timeLengh));
        xkTempMonitoringReportBean.duration = JsonSeriaUtil.getHourMinS(timeLengh);
        // The session maximum is also shown on the page once the session ends.
        mIvHourHighestTempvalue.setText(String.valueOf(GlobalObjects.showAccuracyTemp.MAX_VALUE));
        xkTempMonitoringReportBean.maxTempValue = String.valueOf(GlobalObjects.showAccuracyTemp.MAX_VALUE);
        xkTempMonitoringReportBean.minTempValue = String.valueOf(GlobalObjects.showAccuracyTemp.MIX_VALUE);
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        xkTempMonitoringReportBean.ownerId = GlobalObjects.mLoginResidentInfo.id;
        xkTempMonitoringReportBean.userId = GlobalObjects.mMeasureResidentInfo.id;
        xkTempMonitoringReportBean.ownerName = GlobalObjects.mLoginResidentInfo.name;

        // The report's creation time is the first sample's time, not the time of saving.
        xkTempMonitoringReportBean.createTime = tempXKSimpleBeans.get(0).createTime;
        BleLog.e(TAG, "SaveAndUploadTempMonitoringReport: " + xkTempMonitoringReportBean.toString());

        uploadTemppdata(xkTempMonitoringReportBean);
    }

    /**
     * 上传监测数据
     *
     * @param xkTempMonitoringReportBean
     */
    private void uploadTemppdata(final XKTempMonitoringReportBean xkTempMonitoringReportBean) {


        mWaittingDialog.setText("正在保存数据");
        mWaittingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonBean", JsonSeriaUtil.beanToJson(xkTempMonitoringReportBean));
        Map<String, File> fileparams = new HashMap<String, File>();

        File file = new File(mActivity.getCacheDir().toString(), xkTempMonitoringReportBean.filePath);
        if (file.exists()) {
            BleLog.e(TAG, "uploadSleepdata:文件存在 ");
            fileparams.put("file", file);
        }
        HttpsUtils.SetFile_returnBeanFromWeb_post(ConnectURL.CREATE_XK_TEMP_MONITORING_REPORT, params, fileparams,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(final String responseJson) {
                        super.onResult(responseJson);
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                mWaittingDialog.dismiss();
                                // An empty response is treated as a network failure. The page goes
                                // back to the recording state, so pressing the button again saves
                                // and uploads once more.
                                if (TextUtils.isEmpty(responseJson)) {
                                    mShowDialog.setText("保存失败，访问网络失败");
                                    mStartMeasure = true;
                                    BtnReferenceValues.setText("结束记录");
                                    mShowDialog.show();
                                    return;
                                }
                                BleLog.e(TAG, "run: " + responseJson);
                                ResultXKTempBean resultXKTempBean = JsonSeriaUtil.beanFromJson(responseJson, ResultXKTempBean.class);
                                // On success the history list is reloaded so the new report
                                // appears. On a reported failure only a dialog is shown, and
                                // recording stays ended.
                                if (resultXKTempBean.isSuccess) {
                                    ToastUtil toastUtil = new ToastUtil(mActivity, Toast.LENGTH_SHORT, "保存成功");
                                    toastUtil.show();
                                    mStartMeasure = false;
                                    searchTempRecord();
                                } else {
                                    mShowDialog.setText("保存失败");
                                    mShowDialog.show();
                                }
                            }
                        });
                    }
                });

    }


    /**
     * 搜索体温历史测量记录
     */
    public void searchTempRecord() {
        if (measureXKTempAdapter != null) {
            measureXKTempAdapter.clearData();
        }
        SearchXKTempReportBean searchSleepMonitoringReportBean = new SearchXKTempReportBean();
        searchSleepMonitoringReportBean.clientId = "110";
        searchSleepMonitoringReportBean.projectId = "100";
        searchSleepMonitoringReportBean.serviceCenterId = "101";
        searchSleepMonitoringReportBean.tradeId = "100";
        searchSleepMonitoringReportBean.page = 1;
        searchSleepMonitoringReportBean.pageLimit = 100;
        searchSleepMonitoringReportBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_TEMP_MONITORING_REPORT, searchSleepMonitoringReportBean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String responseJson, IBean bean) {
                        super.onResult(responseJson, bean);
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Both views start hidden so that each branch below shows exactly
                                // one of them.
                                mTxtHistoryResult.setVisibility(View.GONE);
                                mListview.setVisibility(View.GONE);
                                if (bean == null) {
                                    mTxtHistoryResult.setText("访问网络失败");
                                    mTxtHistoryResult.setVisibility(View.VISIBLE);
                                    return;
                                }
                                final SearchXKTempReportBean searchResult = (SearchXKTempReportBean) bean;

                                if (!searchResult.isSuccess) {
                                    mTxtHistoryResult.setText("查询失败");
                                    mTxtHistoryResult.setVisibility(View.VISIBLE);
                                    return;
                                }
                                if (searchResult.resultBean == null) {
                                    mTxtHistoryResult.setText("未查询到数据");
                                    mTxtHistoryResult.setVisibility(View.VISIBLE);
                                    return;
                                }
                                if (searchResult.resultBean.size() <= 0) {
                                    mTxtHistoryResult.setText("未查询到数据");
                                    mTxtHistoryResult.setVisibility(View.VISIBLE);
                                    return;
                                }
                                if (measureXKTempAdapter == null) {
                                    measureXKTempAdapter = new MeasureXKTempAdapter(mActivity);
                                }
                                measureXKTempAdapter.setBeans(searchResult.resultBean);
                                mListview.setAdapter(measureXKTempAdapter);
                                mListview.setVisibility(View.VISIBLE);
                                measureXKTempAdapter.setOnSearchData(new MeasureXKTempAdapter.OnSearchData() {
                                    @Override
                                    public void onSearchData(int position, XKTempMonitoringReportBean xkTempMonitoringReportBean) {
                                        // Opening a report is blocked while a session is
                                        // recording.
                                        if (mStartMeasure) {
                                            ToastUtil toastUtil = new ToastUtil(mActivity, Toast.LENGTH_SHORT, getResources().getString(R.string.Please_end_measurement_before_exiting_temp));
                                            toastUtil.show();
                                            return;
                                        }
                                        // Scanning stops and the scanner is dropped before the
                                        // report screen opens; the next attach creates a new one.
                                        if (mBluetoothUtil4 != null) {
                                            mBluetoothUtil4.stopScanLeDevice();
                                            mBluetoothUtil4 = null;
                                        }
                                        Intent intent = new Intent(mActivity, MeasureXKTempReportActivity.class);
                                        // The chosen report is passed through GlobalObjects, not
                                        // through the intent.
                                        GlobalObjects.xkTempMonitoringReportBean = xkTempMonitoringReportBean;
                                        mActivity.startActivityForResult(intent, MApplication.SEARCH_REPORT_ID);
                                    }
                                });

                            }
                        });
                    }
                });
    }

    /**
     * Resets the displayed values, both flags and both charts, marks the shown page in the shared
     * settings, clears the shared device name and address, and stops the watchdog. It does not
     * stop scanning or the alarm players; onDetachedFromWindow does that right after.
     */
    public void Emptydata() {
        mTvTempValue.setText("--");
        mIvHourHighestTempvalue.setText("--");
        TxtBabyTempCreateTime.setText("--");
        mStartMeasure = false;
        isStartTemp = false;
        mLinechart.clear();
        mChart.clear();
        GlobalObjects.showAccuracyTemp.SHOW_PAGE = 1;
        name = null;
        address = null;
        mHandler.removeCallbacks(r);
    }

    /**
     * Creates the high alarm player on first use. If the clip is already playing, it restarts from
     * the beginning, so every reading above the threshold restarts it.
     */
    public void startMedia() {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(mActivity, R.raw.callthepolice);
        }
        if (mMediaPlayer.isPlaying()) {// 假如正在播放
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
        } else {
            mMediaPlayer.start();
        }
    }

    /**
     * Releases the player and clears the field, so the next startMedia builds a new one; calling
     * it with no player does nothing.
     */
    public void stopMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();// 不再需要时释放
            mMediaPlayer = null;
        }
    }


    /**
     * Same as startMedia, but for the low alarm with its own player, so both alarms can play at
     * once.
     */
    public void startMedia_TB() {
        if (mMediaPlayer_tb == null) {
            mMediaPlayer_tb = MediaPlayer.create(mActivity, R.raw.callthepolice);
        }
        if (mMediaPlayer_tb.isPlaying()) {// 假如正在播放
            mMediaPlayer_tb.pause();
            mMediaPlayer_tb.seekTo(0);
            mMediaPlayer_tb.start();
        } else {
            mMediaPlayer_tb.start();
        }
    }

    /**
     * Releases only the low alarm player, leaving the high alarm untouched.
     */
    public void stopMedia_TB() {
        if (mMediaPlayer_tb != null) {
            mMediaPlayer_tb.stop();
            mMediaPlayer_tb.release();// 不再需要时释放
            mMediaPlayer_tb = null;
        }
    }

    /**
     * Stops scanning and drops the scanner; readings resume only after UniversalBluetoothUtil runs
     * again.
     */
    public void DisUntil4() {
        Log.e(TAG, "DisUntil4: 小珂体温断开");
        if (mBluetoothUtil4 != null) {
            mBluetoothUtil4.stopScanLeDevice();
            mBluetoothUtil4 = null;
        }
    }

    /**
     * Removing the callback before posting keeps a single watchdog loop even if the page is
     * attached more than once. Scanning and the history query then start fresh.
     */
    @Override
    protected void onAttachedToWindow() {
        MPAndroidUtil.chart_init(mChart);
        mHandler.removeCallbacks(r);
        mHandler.postDelayed(r, 100);
        UniversalBluetoothUtil();
        searchTempRecord();
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        Emptydata();
        DisUntil4();
        stopMedia();
        stopMedia_TB();
        super.onDetachedFromWindow();
    }
}
