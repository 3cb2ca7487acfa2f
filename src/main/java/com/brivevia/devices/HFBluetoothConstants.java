/*
 * Defines integer codes for connection and card-read states and for device models, plus helpers
 * that turn a state code into a logged message and sort states into success and error groups.
 * printLogs, isConnectSucceed and isConnectErr compare only against the state codes. The
 * device-type codes are plain identifiers with no logic here.
 */
package com.brivevia.devices;

import com.brivevia.devices.bt4.BleLog;

public class HFBluetoothConstants {

    //--------------------------------------------------------------------------------
    public static final int s_DEVICE_UNCONNECTED = 1;                       //  未连接
    public static final int s_DEVICE_CONNECTED = 2;
    public static final int s_DEVICE_CONNECTING = 3;                       //  正在连接
    public static final int s_DEVICE_CONNECTION_FAILED = 4;                       //  连接失败
    public static final int s_DEVICE_DISCONNECTED = 17;                      //  连接断开
    public static final int s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS = 9;  //  已连接&通知成功
    public static final int s_DEVICE_CONNECTED_AND_NOTIFY_FAILED = 16;   //  已连接&通知失败
    public static final int s_DEVICE_PARSE_DATA_ERROR = 5;  //  解析出错
    public static final int sDEVICE_READ_SUCCESS = 6;  //  读卡成功
    public static final int sDEVICE_READ_FAILED = 7;  //  读卡失败

    //-----------------------------------------------------------------


    /**
     * PC-204
     */
    public static final int sDEVICE_TYPE_CODE_PC_204 = 10000;
    /**
     * Device-type codes start at 9999 and run into the 20000s, far above the state codes, so a
     * type code never equals a state code.
     */
    public static final int sDEVICE_TYPE_CODE_BP310A = 10001;
    /**
     * B65T
     */
    public static final int sDEVICE_TYPE_CODE_B65T = 10002;
    public static final int sDEVICE_TYPE_CODE_KS_CM01_USB = 10003;


    public static final int sDEVICE_TYPE_CODE_PRINCE_100H = 10004;
    public static final int sDEVICE_TYPE_CODE_PRINCE_100NW = 10005;
    public static final int sDEVICE_TYPE_CODE_PC_60B5 = 10006;
    public static final int sDEVICE_TYPE_CODE_PC_60NW = 10007;
    /**
     * BM2000A, CM550D and C208 share 10008, so comparing a type code cannot tell these three
     * models apart; CCM112 and MLA likewise share 10009.
     */
    public static final int sDEVICE_TYPE_CODE_BM2000A = 10008;
    public static final int sDEVICE_TYPE_CODE_CM550D = 10008;
    public static final int sDEVICE_TYPE_CODE_C208 = 10008;
    public static final int sDEVICE_TYPE_CODE_CCM112 = 10009;
    public static final int sDEVICE_TYPE_CODE_MLA = 10009;
    public static final int sDEVICE_TYPE_CODE_FR880 = 10010;
    public static final int sDEVICE_TYPE_CODE_IT_121 = 10011;
    public static final int sDEVICE_TYPE_CODE_DT8836_USB = 10012;
    public static final int sDEVICE_TYPE_CODE_BENECHECK = 10013;

    public static final int sDEVICE_TYPE_CODE_GUC_1 = 10014;
    /**
     * 血糖
     */
    public static final int sDEVICE_TYPE_CODE_HD_900_USB = 10015;
    /**
     * 放射介质
     */
    public static final int sDEVICE_TYPE_CODE_MODEL_USB = 10017;
    public static final int sDEVICE_TYPE_CODE_SAM_READCARD_USB = 10016;
    public static final int sDEVICE_TYPE_CODE_BC401BT_USB = 10018;
    /**
     * BC401BT and CMU060 share 10019, while BC401BT_USB has its own 10018.
     */
    public static final int sDEVICE_TYPE_CODE_BC401BT = 10019;
    public static final int sDEVICE_TYPE_CODE_CMU060 = 10019;
    public static final int sDEVICE_TYPE_CODE_HC_301 = 10020;
    public static final int sDEVICE_TYPE_CODE_LEFUTESTER = 10021;
    public static final int sDEVICE_TYPE_CODE_XINGCHEN = 10022;
    public static final int sDEVICE_TYPE_CODE_BYH03_USB = 10023;
    /**
     * H600 sits in the 20000 range with PANAS (20006) and the 20008 codes, outside the 10000
     * series.
     */
    public static final int sDEVICE_TYPE_CODE_H600 = 20007;
    public static final int sDEVICE_TYPE_CODE_WIRELESS_USG = 10024;
    public static final int sDEVICE_TYPE_CODE_FHR = 10025;

    public static final int sDEVICE_TYPE_CODE_FHR_BT = 10026;
    public static final int sDEVICE_TYPE_CODE_SP10BT = 10027;
    public static final int sDEVICE_TYPE_CODE_PC80A_B = 10028;
    public static final int sDEVICE_TYPE_CODE_12_OEM = 10029;
    public static final int sDEVICE_TYPE_CODE_YI_100A = 10032;
    /**
     * 打鼾
     */
    public static final int sDEVICE_TYPE_CODE_AIWEI = 10030;
    /**
     * BENECHECK_HB_USB and Mission_USB both equal 20008; the non-USB BENECHECK_HB is 10031.
     */
    public static final int sDEVICE_TYPE_CODE_BENECHECK_HB_USB = 20008;
    public static final int sDEVICE_TYPE_CODE_BENECHECK_HB = 10031;
    public static final int sDEVICE_TYPE_CODE_BREATH_HOME = 10033;
    public static final int sDEVICE_TYPE_CODE_PC_204_USB = 10035;
    public static final int sDEVICE_TYPE_CODE_Mission_USB = 20008;
    public static final int sDEVICE_TYPE_CODE_SAM_V = 10036;
    public static final int sDEVICE_TYPE_CODE_BENECHECK_USB = 10034;



    public static final int sDEVICE_TYPE_CODE_PANAS = 20006;

    /**
     * Lies just below the 10000 series and equals no model code.
     */
    public static final int sDEVICE_TYPE_CODE_NULL = 9999;
    public static final int sDEVICE_TYPE_CODE_BYH05_COM = 10073;
    public static final int sDEVICE_TYPE_CODE_BIOLAND_IT = 10041;
    /**
     * M311 M312
     */
    public static final int sDEVICE_TYPE_CODE_BIOLAND_OGM112 = 10042;
    /**
     * OGM112, BGM_USB and BGM all equal 10042.
     */
    public static final int sDEVICE_TYPE_CODE_BIOLAND_BGM_USB = 10042;
    public static final int sDEVICE_TYPE_CODE_BIOLAND_BGM = 10042;

    public static final int sDEVICE_TYPE_CODE_BENECHECK_HX_TNS = 10043;


    /**
     * Maps a state code to its Chinese message, logs it at error level under the given tag, even
     * for success states, and returns it. A code outside the ten state constants logs nothing and
     * returns the empty string. For example, code 5 returns the parse-error text that asks for a
     * new measurement.
     */
    public static String printLogs(String tag, int code) {

        String errorMsg = "";

        if (code == s_DEVICE_UNCONNECTED) {
            errorMsg = "未连接";
            BleLog.e(tag, errorMsg);
        } else if (code == s_DEVICE_CONNECTED) {
            errorMsg = "已连接";
            BleLog.e(tag, errorMsg);
        } else if (code == s_DEVICE_CONNECTING) {
            errorMsg = "正在连接";
            BleLog.e(tag, errorMsg);
        } else if (code == s_DEVICE_CONNECTION_FAILED) {
            errorMsg = "连接失败";
            BleLog.e(tag, errorMsg);
        } else if (code == s_DEVICE_DISCONNECTED) {
            errorMsg = "连接断开";
            BleLog.e(tag, errorMsg);
        } else if (code == s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS) {
            errorMsg = "已连接&通知成功";
            BleLog.e(tag, errorMsg);
        } else if (code == s_DEVICE_CONNECTED_AND_NOTIFY_FAILED) {
            errorMsg = "已连接&通知失败";
            BleLog.e(tag, errorMsg);
        } else if (code == s_DEVICE_PARSE_DATA_ERROR) {
            errorMsg = "解析出错, 请重新测量";
            BleLog.e(tag, errorMsg);
        } else if (code == sDEVICE_READ_SUCCESS) {
            errorMsg = "读卡成功";
            BleLog.e(tag, errorMsg);
        } else if (code == sDEVICE_READ_FAILED) {
            errorMsg = "读卡失败";
            BleLog.e(tag, errorMsg);
        }
        return errorMsg;
    }


    /**
     * True for connected (2), connected with notification (9) and read success (6); for example,
     * connecting (3) gives false.
     */
    public static boolean isConnectSucceed(int connectionState) {
        return connectionState == s_DEVICE_CONNECTED
                || connectionState == s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS
                || connectionState == sDEVICE_READ_SUCCESS;
    }

    /**
     * True for connection failed (4), disconnected (17), notify failed (16) and read failed (7).
     * Unconnected (1), connecting (3) and parse error (5) fall into neither this group nor
     * isConnectSucceed's.
     */
    public static boolean isConnectErr(int connectionState) {
        return connectionState == s_DEVICE_CONNECTION_FAILED
                || connectionState == s_DEVICE_DISCONNECTED
                || connectionState == s_DEVICE_CONNECTED_AND_NOTIFY_FAILED
                || connectionState == sDEVICE_READ_FAILED;
    }
}
