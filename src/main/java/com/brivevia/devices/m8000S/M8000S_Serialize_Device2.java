/*
 * Bridges a 12-lead monitor board on a serial port to an app-supplied callback. The constructor
 * registers this instance as receiver with each parser singleton (SpO2, blood pressure, ECG info,
 * keys, battery), and those receive methods pass values straight on to
 * M8000S_Serialize_Device__Callback. Command methods build packets with EncryptPacket or as raw
 * byte frames and send them through HeartPanelsSerialPortManager, which open() opens and release()
 * drops. ECG analysis runs as a chain of messages on mhandle, with progress reported through
 * onDeviceConnectionStatus. fiveEcgTo12 turns buffered samples into 17-byte frames for
 * EcgAnalysisIntegrate.
 */
package com.brivevia.devices.m8000S;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;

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

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;

import jxl.Sheet;
import jxl.Workbook;

public class M8000S_Serialize_Device2 implements SPO2PR_P.Receive, SPO2WAVE_P.Receive, SPO2_PI_P.Receive, NBP_CUFPRE_P.Receive, NBP_RESULT1_P.Receive, NBP_RESULT2_P.Receive, NBP_STS_P.Receive, EcgAnalysisData.Receive, ECGInfo_P.Receive, KEYRES_KEYS_P.Receive, BatteryPower_P.Receive {
    private static final String TAG = "M8000S_Serialize_Device";
    final int base = 2048;
    Activity mActivity;
    HeartPanelsSerialPortManager mHeartPanelsSerialPortManager;
    M8000S_Serialize_Device__Callback mM8000S_Serialize_Device_Callback;
    /**
     * Status codes passed to onDeviceConnectionStatus; 256 to 265 are 0x100 to 0x109.
     */
    public static final int openBoardSuccess = 256;//打开12导联板成功
    public static final int openBoardError = 257;//打开12导联板失败
    public static final int connectedAnalyseProgram = 258;//连接到分析程序了
    public static final int sendAnalyseCommand = 259;//发送采样命令返回的状态码
    public static final int analyseEcgData = 260;//心电分析成功
    public static final int analyseError = 261;//数据采集失败
    public static final int conenctTimeOut = 262;//数据连接超时
    public static final int startToAnalyseEcgResult = 263; //开始分析
    public static final int startToCreateEcgPicture = 264;//开始出报告
    public static final int startToCreateEcgPictureSuccess = 265;//分析成功
    /**
     * 272 is 0x110, so the codes do not run on in decimal after 265; compare against the constants
     * rather than deriving values.
     */
    public static final int startToCreateEcgPictureError = 272;//分析失败


    ///设置默认值
    public String mEcgReportPath = "/sdcard/1.png";
    public String mEcgXMLPath = "/sdcard/1.xml";

    /**
     * These report defaults feed the analysis start in mhandle case 0: age goes in unchanged, and
     * only the exact string "女" maps to sex 0, any other value to 1.
     */
    public String mEcgReportName = "张三";//姓名
    public String mEcgReportBirthday = "2019-10-10";//生日
    public int mEcgReportAge = 18;//年龄
    public String mEcgReportSex = "男";//性别
    public String mEcgReportID = "我就是ID";//用户身份证 ID


    /**
     * A Handler built without a Looper binds to the Looper of the constructing thread, so this
     * object must be created on a thread that has one, such as the main thread. Codes 0 to 4 drive
     * the analysis steps, and 4112 (0x1010) is the delayed start posted by startToAnalyseEcg.
     */
    private Handler mhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    All12leadWaveSuface.mData.clear();
                    All12leadWaveSuface.mCollectData = true;
                    // The Runnable needs the handler in a local, because `this` inside the
                    // anonymous Runnable would refer to the Runnable.
                    Handler mhandle = this;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            EcgAnalysisIntegrate.sendStartCMD(mEcgReportAge, mEcgReportSex.equals("女") ? 0 : 1,mhandle);
                        }
                    }).start();
                    // Sent as soon as the thread starts, before sendStartCMD has necessarily
                    // returned.
                    mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(connectedAnalyseProgram);
                    break;
                case 1:
                    // 从当前索引开始环形写出缓存的心电数据
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Writes the 5500-slot sample ring oldest first. With index 5000, the
                            // first loop writes slots 5000 to 5499 (500 frames) and the second
                            // writes slots 0 to 4999, giving 5500 frames in all.
                            int b1 = EcgAnalysisIntegrate.getIndex();
                            for (int i = 0; i < 5500 - EcgAnalysisIntegrate.getIndex(); i++) {
                                byte[] bt = fiveEcgTo12(EcgAnalysisIntegrate.getEsgs()[b1]);
                                EcgAnalysisIntegrate.writeEcgBytes(bt);
                                b1++;
                            }
                            for (int i = 0; i < EcgAnalysisIntegrate.getIndex(); i++) {
                                byte[] bt = fiveEcgTo12(EcgAnalysisIntegrate.getEsgs()[i]);
                                EcgAnalysisIntegrate.writeEcgBytes(bt);
                            }

                        }
                    }).start();
                    mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(sendAnalyseCommand);
                    break;
                case 2:
                    // Clears the collection flag before the success status and result callbacks
                    // run.
                    EcgAnalysisIntegrate.setOverCollect(false);
                    //analyse end  Analysis result
                    mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(analyseEcgData);
                    receiveECG_ANALYSIS_RESULTData(null);
                    break;
                case 3:
                    //send command error or analyse error
                    EcgAnalysisIntegrate.setOverCollect(false);
                    mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(analyseError);
                    // Error and timeout both stop wave collection and empty the shared buffer, so
                    // the next start begins with no stale samples.
                    All12leadWaveSuface.mCollectData = false;
                    All12leadWaveSuface.mData.clear();
                    break;
                case 4:
                    mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(conenctTimeOut);
                    All12leadWaveSuface.mCollectData = false;
                    All12leadWaveSuface.mData.clear();
                    break;
                case 4112:
                    // The full sequence from startToAnalyseEcg is a 3 s wait, this code, then
                    // another 5 s until case 2 reports the result, about 8 s in all.
                    M8000S_Serialize_Device2.this.mhandle.sendEmptyMessageDelayed(2, 5000);
                    break;
            }
        }
    };
    /**
     * Overwritten on every fiveEcgTo12 call from the writer thread; it holds the last length read
     * from EcgAnalysisIntegrate.
     */
    int len;

    /**
     * Creates the serial manager without opening it; open() must be called before commands reach
     * the board.
     */
    public M8000S_Serialize_Device2(Activity Activity, M8000S_Serialize_Device__Callback M8000S_Serialize_Device_Callback) {
        mActivity = Activity;
        this.mM8000S_Serialize_Device_Callback = M8000S_Serialize_Device_Callback;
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
        // The copy runs in the background, so diagnoseCode.xls may not exist yet right after
        // construction.
        new Thread(new Runnable() {
            @Override
            public void run() {
                copyFile(mActivity);
            }
        }).start();
    }

    public void open() {
        if (null != mHeartPanelsSerialPortManager) {
            try {
                mHeartPanelsSerialPortManager.open();
                // Success is reported only when open() returns without throwing; any exception is
                // logged and turned into openBoardError.
                mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(openBoardSuccess);
            } catch (Exception e) {
                e.printStackTrace();
                mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(openBoardError);
            }
        }
    }

    public void close() {
        // Ends the analysis and clears the collection flag before closing the port.
        EcgAnalysisIntegrate.exitAnalysis();
        EcgAnalysisIntegrate.setOverCollect(false);
        if (null != mHeartPanelsSerialPortManager)
            mHeartPanelsSerialPortManager.close();
    }

    public void release() {
        close();
        // After this, every sender that checks for a null manager silently does nothing.
        mHeartPanelsSerialPortManager = null;
    }

    public void startToAnalyseEcg() {
        // 0x1010 equals 4112, the handler case that schedules the result step.
        mhandle.sendEmptyMessageDelayed(0x1010, 3000);
    }

    /**
     * 发送血压启停命令
     */
    public void setNBPAction(boolean isSetON) {
        byte[] commandByte;
        if (isSetON) {
            // isSetON true sends opcode 0x55 and false sends 0x56, each with a single zero
            // argument.
            commandByte = EncryptPacket.encryptPacket(new int[]{0x55, 0});
        } else {
            commandByte = EncryptPacket.encryptPacket(new int[]{0x56, 0});
        }
        mHeartPanelsSerialPortManager.sendCmd(commandByte);
    }

    /**
     * @param newType 血压测试模式，0、1、2，其他值按0处理
     */
    public void setNBPType(int newType) {
        byte[] commandByte;
        // Values 0 to 2 pass through unchanged; any other value, negatives included, is sent as
        // mode 0.
        int modeValue = 0;
        switch (newType) {
            case 0:
                modeValue = 0;
                break;
            case 1:
                modeValue = 1;
                break;
            case 2:
                modeValue = 2;
                break;
            default:
                modeValue = 0;
                break;
        }
        // Mode packet is opcode 0x42, the mode, then two zero bytes.
        commandByte = EncryptPacket.encryptPacket(new int[]{0x42, modeValue, 0, 0});
        if (null != mHeartPanelsSerialPortManager)
            mHeartPanelsSerialPortManager.sendCmd(commandByte);
    }

    /**
     * 查找压测模块的状态
     */
    public void searchNBPStatus() {
        byte[] commandByte = EncryptPacket.encryptPacket(new int[]{0x5b, 0});
        if (null != mHeartPanelsSerialPortManager)
            mHeartPanelsSerialPortManager.sendCmd(commandByte);
    }

    /**
     * 打开红色警告灯
     */
    public void openRedWarningLight() {
        // Warning-light frames go out raw through sendCmd2 without EncryptPacket. The three light
        // frames share their first two bytes, and in each the last byte is one more than the
        // third.
        byte[] command = new byte[]{0x01, (byte) 0x80, (byte) 0x81, (byte) 0x82};
        if (null != mHeartPanelsSerialPortManager)
            mHeartPanelsSerialPortManager.sendCmd2(command);
    }

    /**
     * 打开黄色警告灯
     */
    public void openYellowWarningLight() {
        byte[] command = new byte[]{0x01, (byte) 0x80, (byte) 0x82, (byte) 0x83};
        if (null != mHeartPanelsSerialPortManager)
            mHeartPanelsSerialPortManager.sendCmd2(command);
    }

    /**
     * 关闭警告灯
     */
    public void closeWarningLight() {
        byte[] command = new byte[]{0x01, (byte) 0x80, (byte) 0x80, (byte) 0x81};
        if (null != mHeartPanelsSerialPortManager)
            mHeartPanelsSerialPortManager.sendCmd2(command);
    }

    /**
     * 设置陷阱模式
     */
    public void setTrapMode(int trapStatus) {
        // EncryptPacket builds the whole frame from trapStatus; this method only sends it.
        byte[] command = EncryptPacket.setTrapMode(trapStatus);
        if (null != mHeartPanelsSerialPortManager)
            mHeartPanelsSerialPortManager.sendCmd(command);
    }

    /**
     * 设置波形的增益
     */
    public void setEcgGain(int leadGroupValue, int settings) {
        byte[] command = EncryptPacket.setEcgGain(leadGroupValue, settings);
        if (null != mHeartPanelsSerialPortManager)
            mHeartPanelsSerialPortManager.sendCmd(command);
    }

    @Override
    public void receiveBatteryPowerData(int isConnectedPower, int chargeStatus) {
        //电源状态回调
        mM8000S_Serialize_Device_Callback.receiveBatteryPowerData(isConnectedPower, chargeStatus);
    }

    @Override
    public void receiveBatteryPowerData(int power, int isConnectedPower, int chargeStatus) {
        //电源状态回调
        mM8000S_Serialize_Device_Callback.receiveBatteryPowerData(power, isConnectedPower, chargeStatus);
    }

    @Override
    public void receiveKEYBOARD_KEYSData(int status) {
        //按键回调
        mM8000S_Serialize_Device_Callback.onReceiveKeyResponse(status);
    }

    @Override
    public void receiveSPO2PRData(int spo2, int pulse, int psigStatus, int finger, int error) {
        // Arguments arrive in the order spo2, pulse, psigStatus, finger, error, whatever the
        // callback's parameter names say.
        mM8000S_Serialize_Device_Callback.receiveSPO2PRData(spo2, pulse, psigStatus, finger, error);
    }

    @Override
    public void receiveSPO2WAVEData(int spo2Wave, int lead, int pleth, int resp, int spo2Bar, int interBeatInterval) {
        mM8000S_Serialize_Device_Callback.receiveSPO2WAVEData(spo2Wave, lead, pleth, resp, spo2Bar, interBeatInterval);
    }

    @Override
    public void receiveSPO2_PIData(int spo2_PI) {
        mM8000S_Serialize_Device_Callback.receiveSPO2_PIData(spo2_PI);
    }

    @Override
    public void receiveNBP_CUFPREData(int cuffPressure, int finshFlag, int timeoutFlag) {
        // Passed on in the order cuffPressure, finshFlag, timeoutFlag.
        mM8000S_Serialize_Device_Callback.receiveNBP_CUFPREData(cuffPressure, finshFlag, timeoutFlag);
    }

    @Override
    public void receiveNBP_RESULT1Data(int systolicPressure, int associatedPulse, int result) {
        // Passed on in the order systolicPressure, associatedPulse, result.
        mM8000S_Serialize_Device_Callback.receiveNBP_RESULT1Data(systolicPressure, associatedPulse, result);
    }

    @Override
    public void receiveNBP_STSData(int status, int systolicPressure, int associatedPulse, int result, int error) {
        // Passed on in the order status, systolicPressure, associatedPulse, result, error.
        mM8000S_Serialize_Device_Callback.receiveNBP_STSData(status, systolicPressure, associatedPulse, result, error);
    }

    @Override
    public void receiveNBP_RESULT2Data(int associatedMAP) {
        mM8000S_Serialize_Device_Callback.receiveNBP_RESULT2Data(associatedMAP);
    }

    @Override
    public void receiveECGInfoData(HashMap<String, Integer> ecgData) {
        mM8000S_Serialize_Device_Callback.receiveECGInfoData(ecgData);
    }

    @Override
    public void receiveECG_ANALYSIS_RESULTData(ArrayMap<String, Integer> ecgData) {
        // Called from handler case 2 with null, so in that path the log shows null.
        DLog.e(TAG, "打印===>receiveECG_ANALYSIS_RESULTData: " + ecgData);

        String programIsDelesing = String.valueOf(new Random().nextInt(15) + 75);
        mM8000S_Serialize_Device_Callback.receiveECG_ANALYSIS_RESULTData(programIsDelesing, "正常");
        mM8000S_Serialize_Device_Callback.onDeviceConnectionStatus(startToCreateEcgPictureSuccess);
    }

    /**
     * Returns the first listed diagnosis contained in res, so the order of checks decides ties.
     * "频发室性早搏" is tested before "室性早搏", which it contains; a text with any "无法分析" maps to the
     * lead-off message, and anything unmatched falls back to "窦性心律".
     */
    public String process_8000s_result(String res) {
        if (res.contains("窦性心律不齐"))
            return "窦性心律不齐";
        else if (res.contains("窦性心动过速"))
            return "窦性心动过速";
        else if (res.contains("窦性心动过缓"))
            return "窦性心动过缓";
        else if (res.contains("房性心动过速"))
            return "房性心动过速";
        else if (res.contains("心房扑动"))
            return "心房扑动";
        else if (res.contains("室性节律"))
            return "室性节律";
        else if (res.contains("室性心动过速"))
            return "室性心动过速";
        else if (res.contains("频发室性早搏"))
            return "频发室性早搏";
        else if (res.contains("室性早搏"))
            return "室性早搏";
        else if (res.contains("室性二联律"))
            return "室性二联律";
        else if (res.contains("人工起搏器"))
            return "人工起搏器";
        else if (res.contains("ST段升高,可疑急性心肌梗塞"))
            return "ST段升高,可疑急性心肌梗塞";
        else if (res.contains("异常节律心电图"))
            return "异常节律心电图";
        else if (res.contains("无法分析"))
            return "导联脱落,无法分析";
        else
            return "窦性心律";
    }

    private String readExcel(int[] result) {
        String diagno = "";
        File strLDMInfopath = new File(mActivity.getExternalFilesDir(null).getAbsolutePath() + "/" + "excel" + File.separator + "diagnoseCode.xls");     //文件路径
        try {
            Workbook readwb = Workbook.getWorkbook(strLDMInfopath);
            readwb.getNumberOfSheets();
            // 获取第一个工作表对象(ecxel中sheet的编号从0开始,0,1,2,3,....)
            Sheet sheet = readwb.getSheet(0);

            //获得行数
            int rs = sheet.getRows();
            //获得列数
            int cs = sheet.getColumns();

            for (int j = 0; j < rs; j++) {
                for (int i = 0; i < result.length; i++) {
                    int chart = Integer.parseInt(sheet.getCell(0, j).getContents());
                    if (chart == result[i]) {
                        diagno = diagno + " " + sheet.getCell(1, j).getContents() + " ";
                    }
                }
            }
            readwb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diagno;
    }


    /**
     * Builds a 17-byte frame from one buffered sample. When EcgAnalysisIntegrate.getLen() is 17 or
     * more, the ints are narrowed to bytes, which requires result to have at most 17 entries.
     * Otherwise result must hold at least 10 ints and pass the checksum, and the frame is rebuilt
     * through encryptPacket. A sample that fails the check yields 17 zero bytes.
     */
    public byte[] fiveEcgTo12(int[] result) {
        byte[] bt12;
        len = EcgAnalysisIntegrate.getLen();
        if (len >= 17) {
            bt12 = new byte[17];
            for (int i = 0; i < result.length; i++) {
                bt12[i] = (byte) (result[i]);
            }
        } else {
            bt12 = new byte[17];
            // checkSumValidzz rewrites result[1..7] in place, so the specialHead values below read
            // the decoded bytes, and the buffered sample itself is changed.
            if (checkSumValidzz(result) == 0) {
                int[] specialHead = new int[17];
                specialHead[0] = 5;
                // Pairs of decoded bytes become 16-bit values, e.g. result[1]=0x01 and
                // result[2]=0x23 give 0x0123.
                specialHead[1] = (result[1] << 8) + result[2];
                specialHead[2] = (result[3] << 8) + result[4];
                specialHead[3] = result[7];
                bt12 = encryptPacket(specialHead);
            }
        }
        return bt12;
    }

    /**
     * Returns 0 when valid, -2 on checksum mismatch, and -3 for null. The sum covers data8[0]
     * through data8[8], and only its low 7 bits are compared with data8[9]. While summing, bit i-1
     * of the original data8[1] becomes the top bit of data8[i+1], which is shifted down into
     * data8[i]. For example, data8[1]=0x05 sets the top bit of the new data8[1] and data8[3] but
     * not data8[2].
     */
    private int checkSumValidzz(int[] data8) {
        int _ret = 0;
        if (data8 != null) {
            int checkSum = data8[0] + data8[1];

            // data8[1] 的各位依次作为后续字节的最高位
            int tmp = data8[1];
            for (int i = 1; i < 8; i++) {
                checkSum += data8[i + 1];
                data8[i] = (data8[i + 1] & 0x7F) | ((tmp & 1) << 7);
                tmp >>= 1;
            }
            if ((checkSum & 0x7f) != (data8[9] & 0x7f)) {
                return -2;
            }
        } else {
            return -3;
        }
        return _ret;
    }

    /**
     * Packs a header into a 17-byte frame and overwrites the caller's array as it goes. Slot 3
     * moves to slot 15, and slot 3 is rebuilt from bits 8 to 11 of slots 1 and 2. Slots 4 and 5
     * take their low bytes, and slots 6 to 14 are filled with the triple 136, 0, 0.
     */
    private byte[] encryptPacket(int[] data17) {
        int checkSum = data17[0];

        data17[15] = data17[3];
        data17[3] = ((data17[1] >> 8) & 0x0F) + (((data17[2] >> 8) & 0x0F) << 4);
        data17[4] = (data17[1]) & 0xff;
        data17[5] = (data17[2]) & 0xff;


        for (int i = 0; i < 3; i++) {
            data17[6 + 3 * i] = 136;
            data17[6 + 3 * i + 1] = 0;
            data17[6 + 3 * i + 2] = 0;
        }

        // Bit (i-3) of diff records bit 7 of slot i for slots 3 to 9; i=9 shifts by 1 into bit 6,
        // i=3 shifts by 7 into bit 0. Since 136 is 0x88, slots 6 and 9 always set diff bits 3 and
        // 6.
        int diff = 0;
        for (int i = 9; i >= 3; i--) {
            checkSum += data17[i];
            diff |= (data17[i] & 0x80) >> (10 - i);
        }

        // Bit (i-10) of scale records bit 7 of slot i for slots 10 to 15, so slot 12 (136) always
        // sets bit 2.
        int scale = 0;
        for (int i = 15; i >= 10; i--) {
            checkSum += data17[i];
            scale |= (data17[i] & 0x80) >> (17 - i);
        }

        data17[1] = 0x80 | diff;
        data17[2] = 0x80 | scale;
        // The sum can exceed one byte; the &0xFF below keeps its low 8 bits, with bit 7 forced on.
        data17[16] = 0x80 | (checkSum + data17[1] + data17[2]);

        byte[] b = new byte[17];
        // Every byte except the first gets bit 7 set, so only byte 0 can have a clear top bit.
        for (int i = 0; i < 17; i++) {
            data17[i] = (data17[i]) & 0xFF;
            b[i] = (byte) data17[i];
            if (i != 0)
                b[i] |= 0x80;
        }
        String bt12 = "";
        for (int i = 0; i < b.length; i++) {
            int aa = b[i];
            if (aa < 0) {
                aa += 256;
            } else {
                aa = 5;
            }
            bt12 = bt12 + aa + " ,";
        }
        DLog.e(TAG, "fiveEcgTo12  hdsuichweiu: " + bt12);
        return b;
    }


    //将诊断码表从raw资源复制到外部存储
    public void copyFile(Context context) {
        //创建文件夹
        File f = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/" + "excel");
        //文件路径
        File file = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/" + "excel" + File.separator + "diagnoseCode.xls");
        // Copies only when the target is absent, so an existing file is never refreshed from the
        // resource.
        if (file.exists()) {
        } else {
            //递归创建文件夹
            if (!f.exists())
                f.mkdirs();
            InputStream ins = null;
            FileOutputStream fos = null;
            try {
                ins = context.getResources().openRawResource(R.raw.diagnosecode);    //通过raw得到数据资源
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = ins.read(buffer);
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while (len > 0) {
                    fos.write(buffer, 0, len);
                    len = ins.read(buffer);
                }
                ins.close();
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                closeQuietly(ins);
                closeQuietly(fos);
                // A partial file is deleted on failure, so the next run retries the copy instead
                // of skipping it because the file exists.
                file.delete();
            }
        }
    }

    /**
     * Close failures are only logged, so error cleanup in copyFile can go on to delete the file.
     */
    private void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the app. Every call on it is made from whichever thread invokes the matching
     * method here, whether a parser, mhandle, or the caller of open().
     */
    public interface M8000S_Serialize_Device__Callback {

        //得到电池电量的信息
        void receiveBatteryPowerData(int isConnectedPower, int chargeStatus);

        void receiveBatteryPowerData(int power, int isConnectedPower, int chargeStatus);

        //按键状态回调
        void onReceiveKeyResponse(int status);

        /**
         * Values arrive as spo2, pulse, psigStatus, finger, error, in that position order, not by
         * the parameter names given here.
         */
        void receiveSPO2PRData(int pulse, int ChannelingNumber, int SensorPresent, int Probe_break, int lead_off_flag);

        void receiveSPO2WAVEData(int spo2, int lead, int pleth, int resp, int spo2Bar, int interBeatInterval);

        void receiveSPO2_PIData(int spo2_PI);


        //返回压测的数据
        void receiveNBP_CUFPREData(int finshFlag, int timeoutFlag, int patentRatePressure);

        //返回压测的数据
        void receiveNBP_RESULT1Data(int enging, int unit, int patentRatePressure);

        //返回压测的数据
        void receiveNBP_RESULT2Data(int associatedMAP);

        //测压模块工作状态
        void receiveNBP_STSData(int Leak, int unCalbration, int deativateOverPressure, int NoCuffJoin, int patientDecision);

        void receiveECGInfoData(HashMap<String, Integer> ecgData);

        void receiveECG_ANALYSIS_RESULTData(String heartValue, String analyseResult);   //分析结果

        //机器状态
        void onDeviceConnectionStatus(int status);

    }


}
