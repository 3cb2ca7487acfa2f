/*
 * Bridges a serial-connected monitor board to one app-side callback. The constructor registers
 * this object as the receiver on each packet-parser singleton and on the ECG analysis source, and
 * every parsed reading is forwarded to the callback. Outgoing commands go through
 * HeartPanelsSerialPortManager, mostly as packets built by EncryptPacket: blood-pressure start,
 * stop, mode and status query, notch filter, ECG gain and warning lights. ECG analysis is
 * message-driven: startToAnalyseEcg and the analysis library post codes to mhandle, which launches
 * the analysis program, starts collection, feeds buffered ECG frames as 17-byte packets and
 * reports each stage as a status code. When a result arrives, its diagnosis codes are looked up in
 * a spreadsheet copied from app resources, and a background thread renders a PNG report from the
 * collected wave samples.
 */
package com.brivevia.devices.m8000S;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;

import com.brivevia.devices.BaseSerialPortManager;
import com.brivevia.devices.R;
import com.brivevia.devices.m8000S.ldm.ecganalysislibs.EcgAnalysisData;
import com.brivevia.devices.m8000S.ldm.ecganalysislibs.EcgAnalysisIntegrate;
import com.brivevia.devices.m8000S.parsedata.BatteryPower_P;
import com.brivevia.devices.m8000S.parsedata.ECGInfo_P;
import com.brivevia.devices.m8000S.parsedata.KEYRES_KEYS_P;
import com.brivevia.devices.m8000S.parsedata.NBP_CUFPRE_P;
import com.brivevia.devices.m8000S.parsedata.NBP_RESULT1_P;
import com.brivevia.devices.m8000S.parsedata.NBP_RESULT2_P;
import com.brivevia.devices.m8000S.parsedata.NBP_STS_P;
import com.brivevia.devices.m8000S.parsedata.SPO2PR_P;
import com.brivevia.devices.m8000S.parsedata.SPO2WAVE_P;
import com.brivevia.devices.m8000S.parsedata.SPO2_PI_P;
import com.galdadex.library.DLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public class M8000S_Serialize_Device extends BaseSerialPortManager implements
        SPO2PR_P.Receive,
        SPO2WAVE_P.Receive,
        SPO2_PI_P.Receive,
        NBP_CUFPRE_P.Receive,
        NBP_RESULT1_P.Receive,
        NBP_RESULT2_P.Receive,
        NBP_STS_P.Receive,
        EcgAnalysisData.Receive,
        ECGInfo_P.Receive,
        KEYRES_KEYS_P.Receive,
        BatteryPower_P.Receive {

    private static final String TAG = "M8000S_Serialize_Device";

    /**
     * Status codes passed to onDeviceConnectionStatus, covering board opening and each stage of
     * ECG analysis and report rendering.
     */
    public static final int openBoardSuccess = 0x100;
    public static final int openBoardError = 0x101;
    public static final int connectedAnalyseProgram = 0x102;
    public static final int sendAnalyseCommand = 0x103;
    public static final int analyseEcgData = 0x104;
    public static final int analyseError = 0x105;
    public static final int conenctTimeOut = 0x106;
    public static final int startToAnalyseEcgResult = 0x107;
    public static final int startToCreateEcgPicture = 0x108;
    public static final int startToCreateEcgPictureSuccess = 0x109;
    public static final int startToCreateEcgPictureError = 0x110;

    /**
     * These report fields are public so the caller can set them before analysis. They are copied
     * into the PNG report bean, and mEcgReportAge and mEcgReportSex also go into the analysis
     * start command, where sex maps to 0 for "女" and 1 for anything else.
     */
    public String mEcgReportPath = "/sdcard/1.png";
    public String mEcgXMLPath = "/sdcard/1.xml";
    public String mEcgReportName = "测试用户";
    public String mEcgReportBirthday = "2019-10-10";
    public int mEcgReportAge = 18;
    public String mEcgReportSex = "男";
    public String mEcgReportID = "我就是ID";


    /**
     * Single sink for every reading this class forwards. The two receiveBatteryPowerData overloads
     * differ only by argument count, one taking two ints and one taking three.
     */
    public interface M8000S_Serialize_Device_Callback {
        void receiveSPO2PRData(int HR, int PR, int R, int TEMP, int HRTREND);
        void receiveSPO2WAVEData(int tem1, int tem2, int tem3, int tem4,  int count, int PWFLAG);
        void receiveSPO2_PIData(int _Pi);
        void receiveNBP_CUFPREData(int STATUS, int VSP, int ERRCODE);
        void receiveNBP_RESULT1Data(int SBP, int ASBP, int DBP);
        void receiveNBP_STSData(int STATUS, int MEAS_MODE, int COMP, int TUBE1, int TUBE1LEVEL);
        void receiveNBP_RESULT2Data(int MAP);
        void receiveECGInfoData(HashMap<String, Integer> info);
        void receiveECG_ANALYSIS_RESULTData(String hr, String daignose);
        void receiveBatteryPowerData(int ACSTATUS, int Charging_Status);
        void receiveBatteryPowerData(int ElectricQuantity, int Minute, int Percentage);
        void onReceiveKeyResponse(int code);
        void onDeviceConnectionStatus(int code);
    }

    Activity mActivity;
    M8000S_Serialize_Device_Callback mM8000S_Serialize_Device_Callback;
    /**
     * Created in the constructor and set to null only by release; the null-guarded senders do
     * nothing after that.
     */
    HeartPanelsSerialPortManager mHeartPanelsSerialPortManager;/*启动串口服务*/


    /**
     * Each parser singleton gets this object as its receiver, so parsed packets arrive in the
     * receive methods below. The diagnosis spreadsheet is copied off the calling thread because
     * readExcel reads it from external files later.
     */
    public M8000S_Serialize_Device(Activity activity, M8000S_Serialize_Device_Callback m8000S_Serialize_Device_Callback) {
        super(activity);
        base = 2048;
        this.mActivity = activity;
        this.mM8000S_Serialize_Device_Callback = m8000S_Serialize_Device_Callback;
        mHeartPanelsSerialPortManager = new HeartPanelsSerialPortManager();
        SPO2PR_P.getInstance().setReceive(this);
        SPO2WAVE_P.getInstance().setReceive(this);
        SPO2_PI_P.getInstance().setReceive(this);
        NBP_CUFPRE_P.getInstance().setReceive(this);
        NBP_RESULT1_P.getInstance().setReceive(this);
        NBP_RESULT2_P.getInstance().setReceive(this);
        NBP_STS_P.getInstance().setReceive(this);
        EcgAnalysisData.getInstance().setReceive(this);
        ECGInfo_P.getInstance().setReceive(this);
        KEYRES_KEYS_P.getInstance().setReceive(this);
        BatteryPower_P.getInstance().setReceive(this);


        // copyFile leaves an existing spreadsheet in place, so the copy only happens when the file
        // is missing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                copyFile(mActivity);
            }
        }).start();
    }


    /**
     * Reports openBoardSuccess only when open returns without throwing, and openBoardError
     * otherwise; after release the manager is null and no status is reported at all.
     */
    public void open() {
        if (mHeartPanelsSerialPortManager != null) {
            try {
                mHeartPanelsSerialPortManager.open();
                mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(openBoardSuccess);
            } catch (Exception e) {
                e.printStackTrace();
                mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(openBoardError);
            }
        }
    }

    /**
     * Stops the analysis library and clears its over-collect flag before closing the port; the
     * port close is skipped after release.
     */
    public void close() {
        EcgAnalysisIntegrate.exitAnalysis();
        EcgAnalysisIntegrate.setOverCollect(false);
        if (mHeartPanelsSerialPortManager != null) {
            mHeartPanelsSerialPortManager.close();
        }
    }

    /**
     * After this, open and every null-guarded sender become no-ops, while close still runs its
     * library calls.
     */
    public void release() {
        close();
        mHeartPanelsSerialPortManager = null;
    }


    /**
     * Sets over-collect, hands mhandle to the library with a 6 * 1000 argument, then after 3
     * seconds posts 0x1010, which launches the analysis program only if the library reports it has
     * not started.
     */
    public void startToAnalyseEcg() {
        EcgAnalysisIntegrate.setOverCollect(true);
        EcgAnalysisIntegrate.startAnalysisEcg(mhandle, 6 * 1000);
        mhandle.sendEmptyMessageDelayed(0x1010, 3 * 1000);
    }


    /**
     * @param type true开始测量，false停止测量
     */
    public void setNBPAction(boolean type) {
        // Opcode 0x55 starts a measurement and 0x56 stops it; both carry one zero byte and are
        // wrapped by EncryptPacket before sending.
        byte[] data;
        if (type) {
            data = EncryptPacket.encryptPacket(new int[]{0x55, 0x00});
        } else {
            data = EncryptPacket.encryptPacket(new int[]{0x56, 0x00});
        }
        mHeartPanelsSerialPortManager.sendCmd(data);
    }

    /**
     * 血压计测量模式等
     *
     * @param nBPType 0：成人；1：儿童；2：新生儿；？
     */
    public void setNBPType(int nBPType) {
        // Any value other than 1 or 2, including 0 and negatives, leaves the mode byte at 0x00;
        // the 0x42 command carries the mode followed by two zero bytes.
        int type = 0x00;
        switch (nBPType) {
            case 1:
                type = 0x01;
                break;
            case 2:
                type = 0x02;
                break;
        }
        byte[] FACTORY_SETTING_data = EncryptPacket.encryptPacket(new int[]{0x42, type, 0x00, 0x00});
        if (mHeartPanelsSerialPortManager != null) {
            mHeartPanelsSerialPortManager.sendCmd(FACTORY_SETTING_data);
        }
    }


    /**
     * 查询当前状态
     */
    public void searchNBPStatus() {
        // Sends opcode 0x5B with one zero byte; nothing is returned to the caller here.
        byte[] searchNBPStatus_data = EncryptPacket.encryptPacket(new int[]{0x5B, 0x00});
        if (mHeartPanelsSerialPortManager != null) {
            mHeartPanelsSerialPortManager.sendCmd(searchNBPStatus_data);
        }
    }


    public void openRedWarningLight() {

        // Warning-light frames are fixed 4-byte arrays sent through sendCmd2 as they stand,
        // without EncryptPacket; red, yellow and off differ only in their last two bytes.
        byte[] FACTORY_SETTING_data = new byte[]{0x01, (byte) 0x80, (byte) 0x81, (byte) 0x82};
        if (mHeartPanelsSerialPortManager != null) {
            mHeartPanelsSerialPortManager.sendCmd2(FACTORY_SETTING_data);
        }

    }

    public void openYellowWarningLight() {
        byte[] FACTORY_SETTING_data = new byte[]{0x01, (byte) 0x80, (byte) 0x82, (byte) 0x83};
        if (mHeartPanelsSerialPortManager != null) {
            mHeartPanelsSerialPortManager.sendCmd2(FACTORY_SETTING_data);
        }
    }


    public void closeWarningLight() {
        byte[] FACTORY_SETTING_data = new byte[]{0x01, (byte) 0x80, (byte) 0x80, (byte) 0x81};
        if (mHeartPanelsSerialPortManager != null) {
            mHeartPanelsSerialPortManager.sendCmd2(FACTORY_SETTING_data);
        }
    }


    /**
     * 设置信号陷波模式
     *
     * @param TrapMode 50：50Hz；60：60Hz；
     */
    public void setTrapMode(int TrapMode) {

        // No range check happens here, so any frequency value goes to EncryptPacket.setTrapMode
        // unchanged.
        byte[] bytes = EncryptPacket.setTrapMode(TrapMode);

        if (mHeartPanelsSerialPortManager != null) {
            mHeartPanelsSerialPortManager.sendCmd(bytes);
        }

    }


    /**
     * 设置ECG增益
     *
     * @param type 参数代表要调整的通代表要调道,该值为0 时，表示调当前正在发的波组的波;
     *             1:RA;2:LA;3:LL;4:CHEST1
     * @param gain 参数代表要调的码值
     */

    public void setEcgGain(int type, int gain) {
        // type and gain go to EncryptPacket.setEcgGain unchecked; the doc comment above gives the
        // channel numbering.
        byte[] bytes = EncryptPacket.setEcgGain(type, gain);
        if (mHeartPanelsSerialPortManager != null) {
            mHeartPanelsSerialPortManager.sendCmd(bytes);
        }
    }


    /**
     * The receive methods from here on pass parser output to the callback with the same arguments;
     * only the ECG analysis result is transformed first.
     */
    @Override
    public void receiveBatteryPowerData(int ACSTATUS, int Charging_Status) {
        mM8000S_Serialize_Device_Callback.receiveBatteryPowerData(ACSTATUS, Charging_Status);
    }


    @Override
    public void receiveBatteryPowerData(int ElectricQuantity, int Minute, int Percentage) {
        mM8000S_Serialize_Device_Callback.receiveBatteryPowerData(ElectricQuantity, Minute, Percentage);
    }


    /**
     * Key codes from the keyboard parser are delivered under a different callback name,
     * onReceiveKeyResponse.
     */
    @Override
    public void receiveKEYBOARD_KEYSData(int code) {
        mM8000S_Serialize_Device_Callback.onReceiveKeyResponse(code);
    }


    @Override
    public void receiveSPO2PRData(int HR, int PR, int R, int TEMP, int HRTREND) {
        mM8000S_Serialize_Device_Callback.receiveSPO2PRData(HR, PR, R, TEMP, HRTREND);
    }

    @Override
    public void receiveSPO2WAVEData(int tem1, int tem2, int tem3, int tem4, int count, int PWFLAG) {
        mM8000S_Serialize_Device_Callback.receiveSPO2WAVEData(tem1, tem2, tem3, tem4, count, PWFLAG);
    }


    @Override
    public void receiveSPO2_PIData(int _Pi) {
        mM8000S_Serialize_Device_Callback.receiveSPO2_PIData(_Pi);
    }


    @Override
    public void receiveNBP_CUFPREData(int STATUS, int VSP, int ERRCODE) {
        mM8000S_Serialize_Device_Callback.receiveNBP_CUFPREData(STATUS, VSP, ERRCODE);
    }


    @Override
    public void receiveNBP_RESULT1Data(int SBP, int ASBP, int DBP) {
        mM8000S_Serialize_Device_Callback.receiveNBP_RESULT1Data(SBP, ASBP, DBP);
    }


    @Override
    public void receiveNBP_STSData(int STATUS, int MEAS_MODE, int COMP, int TUBE1, int TUBE1LEVEL) {
        mM8000S_Serialize_Device_Callback.receiveNBP_STSData(STATUS, MEAS_MODE, COMP, TUBE1, TUBE1LEVEL);
    }


    @Override
    public void receiveNBP_RESULT2Data(int MAP) {
        mM8000S_Serialize_Device_Callback.receiveNBP_RESULT2Data(MAP);
    }

    @Override
    public void receiveECGInfoData(HashMap<String, Integer> info) {
        mM8000S_Serialize_Device_Callback.receiveECGInfoData(info);
    }


    /**
     * Turns the analysis map into a heart rate and diagnosis text for the callback, then renders
     * the report on a new thread; startToAnalyseEcgResult is signalled before any lookup.
     */
    @Override
    public void receiveECG_ANALYSIS_RESULTData(ArrayMap<String, Integer> mArrayMap) {

        DLog.e(TAG, "打印===>receiveECG_ANALYSIS_RESULTData: " + mArrayMap);
        mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(startToAnalyseEcgResult);

        String HR = String.valueOf(mArrayMap.get("HR"));// 平均心率
        // Diagnosis codes are stored as Code0 to Code(n-1), where n is AnalysisCodeNum; for
        // example, AnalysisCodeNum 2 reads Code0 and Code1.
        int length = mArrayMap.get("AnalysisCodeNum");

        int[] Codes = new int[length];

        for (int i = 0; i < length; i++) {
            Codes[i] = mArrayMap.get("Code" + i);
        }
        StringBuilder DiagnosticCodes = new StringBuilder();
        for (int code : Codes) {
            DiagnosticCodes.append(code).append(" ; ");
        }

        // Holds the text for every matching code in spreadsheet row order, and is empty when the
        // file is missing or unreadable.
        String esultString = readExcel(Codes); //获取心电结论

        String diagnose = "";
        // An HR of zero or below, or no text from the table (missing or unreadable), yields a fixed
        // "cannot analyse" text instead of a diagnosis from the table.
        if (Integer.parseInt(HR) <= 0 || esultString.isEmpty()) {
            diagnose = "无法分析, 请重新测量";
            mM8000S_Serialize_Device_Callback.receiveECG_ANALYSIS_RESULTData("" + HR, "" + diagnose);
        } else {
            // Only one phrase is kept for the callback; the full looked-up text still goes into
            // the report below.
            diagnose = process_8000s_result(esultString);
            String process_hr = HR;
            mM8000S_Serialize_Device_Callback.receiveECG_ANALYSIS_RESULTData("" + process_hr, "" + diagnose);
        }
        //诊断结果拿到了，接下来去生成图片在UI上显示
        new Thread(new Runnable() {
            @Override
            public void run() {
                mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(startToCreateEcgPicture);
                // Spins, logging the count, until All12leadWaveSuface.mData holds more than 5000
                // samples; the report is built only after that.
                while (All12leadWaveSuface.mData.size() <= 5000) {
                    DLog.e(TAG, "进行加点：" + All12leadWaveSuface.mData.size());
                }
                PNGReport mPNGReport = new PNGReport(mActivity);
                PNGReport.PNGReportBean mPNGReportBean = new PNGReport.PNGReportBean();
                mPNGReportBean.mFilePath = mEcgReportPath;
                mPNGReportBean.mXMLPath = mEcgXMLPath;
                mPNGReportBean.nameValue = mEcgReportName;
                mPNGReportBean.sexValue = mEcgReportSex;
                mPNGReportBean.IDValue = mEcgReportID;
                mPNGReportBean.ageValue = mEcgReportBirthday;

                mPNGReportBean.hrValue = "" + HR;
                mPNGReportBean.prValue = "" + mArrayMap.get("PR");
                mPNGReportBean.qrsValue = "" + mArrayMap.get("QRS");
                mPNGReportBean.qtcValue = "" + mArrayMap.get("QTC");

                mPNGReportBean.pzValue = "" + mArrayMap.get("P_Axis");
                mPNGReportBean.qrszValue = "" + mArrayMap.get("QRS_Axis");
                mPNGReportBean.tzValue = "" + mArrayMap.get("T_Axis");

                // RV5 and SV1 are each divided by 100 and printed with three decimals; for
                // example, RV5 125 and SV1 80 give "1.250/0.800".
                mPNGReportBean.rv5Value =  String.format("%.3f/%.3f",mArrayMap.get("RV5")/100f, mArrayMap.get("SV1")/100f );

                mPNGReportBean.ecgResult = esultString;
                // A copy is taken so the shared buffer can be cleared below while the report keeps
                // its samples.
                mPNGReportBean.waveDatas = new ArrayList<>(All12leadWaveSuface.mData);
                mPNGReport.initParams(mPNGReportBean);
                boolean drawn = false;
                try {
                    mPNGReport.drawEcg12x1();
                    drawn = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(startToCreateEcgPictureError);
                }
                // Collection stops and the buffer is emptied whether drawing succeeded or not;
                // success is reported only when drawEcg12x1 returned normally.
                All12leadWaveSuface.mCollectData = false;
                All12leadWaveSuface.mData.clear();
                if (drawn) {
                    mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(startToCreateEcgPictureSuccess);
                }
            }
        }).start();
    }


    /**
     * @param result 算法返回结论
     */
    public String process_8000s_result(String result) {
        // Returns the first phrase found in the listed order, or the default sinus-rhythm text if
        // none is found. Order matters because "频发室性早搏" contains "室性早搏", so the longer phrase must
        // be tested first or it would never be reported.
        String ret = "窦性心律";
        if (result.contains("窦性心律不齐")) {
            ret = "窦性心律不齐";
        } else if (result.contains("窦性心动过速")) {
            ret = "窦性心动过速";
        } else if (result.contains("窦性心动过缓")) {
            ret = "窦性心动过缓";
        } else if (result.contains("房性心动过速")) {
            ret = "房性心动过速";
        } else if (result.contains("心房扑动")) {
            ret = "心房扑动";
        } else if (result.contains("室性节律")) {
            ret = "室性节律";
        } else if (result.contains("室性心动过速")) {
            ret = "室性心动过速";
        } else if (result.contains("频发室性早搏")) {
            ret = "频发室性早搏";
        } else if (result.contains("室性早搏")) {
            ret = "室性早搏";
        } else if (result.contains("室性二联律")) {
            ret = "室性二联律";
        } else if (result.contains("人工起搏器")) {
            ret = "人工起搏器";
        } else if (result.contains("ST段升高,可疑急性心肌梗塞")) {
            ret = "ST段升高,可疑急性心肌梗塞";
        } else if (result.contains("异常节律心电图")) {
            ret = "异常节律心电图";
        } else if (result.contains("无法分析")) {
            ret = "导联脱落,无法分析";
        }

        return ret;
    }

    /**
     * Column 0 of the first sheet holds numeric codes and column 1 their text. Every row is tested
     * against every requested code, and each match appends the text padded with spaces, so a code
     * listed twice appends its text twice. A column-0 cell that does not parse as an integer
     * throws, and the catch then returns only the text gathered before that row.
     */
    private String readExcel(int[] mDatas) {
        File mFile = new File(mActivity.getExternalFilesDir(null).getAbsolutePath() + "/excel" + File.separator + "diagnoseCode.xls");
        String esultString = "";
        Workbook workbook = null;
        try {
            workbook = Workbook.getWorkbook(mFile);
            int sheetNum = workbook.getNumberOfSheets();

            Sheet sheet = workbook.getSheet(0); // 读第一个sheet

            int rows = sheet.getRows();// 读此sheet的行数
            int colums = sheet.getColumns();// 读此sheet的列数

            for (int j = 0; j < rows; j++) {
                for (int k = 0; k < mDatas.length; k++) {
                    Cell note = sheet.getCell(0, j);
                    String str = note.getContents();
                    if (Integer.parseInt(str) == mDatas[k]) {
                        note = sheet.getCell(1, j);
                        esultString += " " + note.getContents() + " ";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                workbook.close();
            }
        }
        return esultString;
    }


    /**
     * len keeps the last packet length read by fiveEcgTo12; base is set to 2048 in the
     * constructor.
     */
    int len = 0;
    final int base;
    /**
     * This class itself posts only 0x1010; the handler is also passed to
     * EcgAnalysisIntegrate.startAnalysisEcg and sendStartCMD.
     */
    private Handler mhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x01:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Writes 5500 frames as a ring, oldest first: from the current index
                            // up to 5499, then from 0 up to the index. For example, index 1000
                            // sends frames 1000 to 5499, then 0 to 999, each converted by
                            // fiveEcgTo12.
                            int tem = EcgAnalysisIntegrate.getIndex();
                            for (int i = 0; i < 5500 - EcgAnalysisIntegrate.getIndex(); i++) {
                                EcgAnalysisIntegrate.writeEcgBytes(fiveEcgTo12(EcgAnalysisIntegrate.getEsgs()[tem++]));
                            }
                            for (int i = 0; i < EcgAnalysisIntegrate.getIndex(); i++) {
                                EcgAnalysisIntegrate.writeEcgBytes(fiveEcgTo12(EcgAnalysisIntegrate.getEsgs()[i]));
                            }
                        }
                    }).start();
                    // Reported at once; the writing thread is not awaited.
                    mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(sendAnalyseCommand);
                    break;
                case 0x02:
                    EcgAnalysisIntegrate.setOverCollect(false);
                    mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(analyseEcgData);
                    break;
                case 0x03:
                    EcgAnalysisIntegrate.setOverCollect(false);
                    mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(analyseError);
                    // The error and timeout paths both stop wave collection and drop the samples
                    // collected so far.
                    All12leadWaveSuface.mCollectData = false;
                    All12leadWaveSuface.mData.clear();
                    break;
                case 0x04:
                    mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(conenctTimeOut);
                    All12leadWaveSuface.mCollectData = false;
                    All12leadWaveSuface.mData.clear();
                    break;
                case 0x1010:
                    // execCommand runs on its own thread, keeping the handler's thread free; its
                    // failures are only printed.
                    if (!EcgAnalysisIntegrate.isStartEcgLibary()) {
                        try {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        EcgAnalysisIntegrate.execCommand(mActivity);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 0x00:
                    // The buffer is cleared before collection is switched on, so samples from a
                    // previous run are not mixed in.
                    All12leadWaveSuface.mData.clear();
                    All12leadWaveSuface.mCollectData = true;
                    //发送启动指令
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The start command runs off the handler thread, and
                            // connectedAnalyseProgram is reported without waiting for it.
                            EcgAnalysisIntegrate.sendStartCMD(mEcgReportAge, mEcgReportSex.equals("女") ? 0 : 1, mhandle);
                        }
                    }).start();
                    mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(connectedAnalyseProgram);
                    break;
            }
        }
    };


    /*将5组数据转成一组数据，并加校验位，并返回临时数组*/
    public byte[] fiveEcgTo12(int[] mEcgBuff) {
        // When the library's packet length is 17 or more, the input is copied byte by byte into a
        // 17-byte array. A shorter packet is checksum-checked, unpacked and rebuilt into 17 bytes
        // by encryptPacket, and one that fails the check yields 17 zero bytes.
        int l = len = EcgAnalysisIntegrate.getLen();

        int len = 17;
        byte[] temp = new byte[len];
        if (l >= 17) {
            for (int i = 0; i < mEcgBuff.length; i++) {
                temp[i] = (byte) mEcgBuff[i];
            }
        } else {//如果打包文件小则需要补位否则算法库不通过
            // checkSumValidzz rewrites mEcgBuff in place, so the reads below see the unpacked
            // bytes; the call must come before them.
            int i = checkSumValidzz(mEcgBuff);
            if (i == 0) {
                int[] Buffw17 = new int[len];
                int index = 0;
                // The rebuild input is a header of 5, two 16-bit values from byte pairs 1–2 and
                // 3–4, and byte 7; encryptPacket lays these out and fills the remaining slots.
                Buffw17[index++] = 5;
                Buffw17[index++] = (mEcgBuff[1] << 8) + mEcgBuff[2];

                Buffw17[index++] = (mEcgBuff[3] << 8) + mEcgBuff[4];

                Buffw17[index++] = mEcgBuff[7];
                return encryptPacket(Buffw17);
            } else {//校验不通过则不发，丢弃
                return temp;
            }
        }
        return temp;
    }


    /**
     * Data[1] carries the top bits of the next seven bytes: for i from 1 to 7, Data[i] becomes the
     * low 7 bits of Data[i+1] with bit i-1 of Data[1] as bit 7. For example, Data[1] = 0x03 sets
     * bit 7 in Data[1] and Data[2] but not Data[3]. Returns 0 when the low 7 bits of the sum of
     * Data[0] to Data[8] match Data[9], -2 when they differ and -3 for null; at least 10 elements
     * are needed.
     */
    private int checkSumValidzz(int[] Data) {
        int sum = 0;
        if (null != Data) {
            sum += Data[0];
            int k = Data[1];
            sum += k;
            for (int i = 1; i < 8; ++i) {
                sum += Data[i + 1];
                Data[i] = ((Data[i + 1] & 0x7F) | ((k & 0x01) << 7));
                k >>= 1;
            }

            if ((sum & 0x7f) != ((Data[9]) & 0x7f)) {
                return -2;
            }
            return 0;
        }
        return -3;
    }


    /**
     * Slot 0 is kept and slot 3's byte moves to slot 15. Bit 7 of slots 3–9 is gathered into slot
     * 1 (slot 3 as bit 0) and of slots 10–15 into slot 2 (slot 10 as bit 0), both with bit 7 set,
     * and slot 16 is the sum of slots 0–15. For example, the 0x88 fill bytes at slots 6 and 9 add
     * 0x48 to slot 1, and the one at slot 12 adds 0x04 to slot 2.
     */
    private byte[] encryptPacket(int[] temp) {

        int check_sum;
        check_sum = temp[0];
        int i;
        temp[15] = temp[3];//给要补位的数据赋值
        // Slot 3 packs the upper nibbles of the two values, first value low; for example, 0x0123
        // and 0x0045 give slots 3, 4 and 5 of 0x01, 0x23 and 0x45.
        temp[3] = ((temp[1] >> 8) & 0x0f) + ((temp[2] >> 8) & 0x0f) * 16;
        temp[4] = temp[1] & 0x0ff;
        temp[5] = temp[2] & 0x0ff;
        for (int ij = 0; ij < 3; ij++) {//按字节补充数据
            temp[6 + ij * 3] = 0x88;
            temp[6 + ij * 3 + 1] = 0x00;
            temp[6 + ij * 3 + 2] = 0x00;
        }
        int k = 0x0;
        for (i = 9; i >= 3; i--) {//ch0数据
            check_sum += temp[i];
            k |= (0x80 & temp[i]) >> (10 - i);
        }
        int n = 0x00;
        for (i = 15; i >= 10; i--) {
            check_sum += temp[i];
            n |= (0x80 & temp[i]) >> (17 - i);

        }
        temp[1] = 0x80 | k;
        temp[2] = n | 0x80;
        temp[16] = check_sum + temp[1] + temp[2];
        temp[16] = temp[16] | 0x80;

        byte[] tempx = new byte[17];

        // Every byte except the first gets bit 7 set after truncation to 8 bits, so the checksum
        // keeps only its low 7 bits plus that marker.
        for (i = 0; i < 17; i++) {
            temp[i] = (int) (temp[i] & 0x000000ff);
            tempx[i] = (byte) temp[i];
            if (i != 0)
                tempx[i] = (byte) (tempx[i] | 0x80);
        }
        String tempxString = "";
        for (i = 0; i < 17; i++) {
            int tem = 5;
            if (tempx[i] < 0) {
                tem = tempx[i] + 256;
            }
            tempxString += tem + " ,";
        }
        DLog.e(TAG, "fiveEcgTo12  hdsuichweiu: " + tempxString);

        return tempx;
    }


    /**
     * Copies the raw diagnosecode resource to excel/diagnoseCode.xls under the app's external
     * files directory in 1024-byte chunks, only when that file does not exist yet.
     */
    public void copyFile(Context context) {
        File releaseFolder = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/excel");
        File releaseFile = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/excel" + File.separator + "diagnoseCode.xls");
        if (!releaseFile.exists()){
            if (!releaseFolder.exists()) {
                releaseFolder.mkdirs();

            }

            InputStream fos = null;
            FileOutputStream fis = null;
            try {
                fos = context.getResources().openRawResource(R.raw.diagnosecode);
                fis = new FileOutputStream(releaseFile);
                byte[] buf = new byte[1024];
                int len1 = fos.read(buf);
                while (len1 > 0) {
                    fis.write(buf, 0, len1);
                    len1 = fos.read(buf);
                }
                fos.close();
                fis.flush();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (fos != null) fos.close();
                } catch (Exception ignored) {
                }
                try {
                    if (fis != null) fis.close();
                } catch (Exception ignored) {
                }
                // A failed copy deletes the partial file, so the existence check lets a later call
                // copy it again.
                releaseFile.delete();
            }



        }
    }

}
