/*
 * Adapts a BLE body scale to the QN scale SDK: the HFBleDevice link carries raw bytes, and the SDK
 * decodes them into weight and body-composition values. The first instance starts a one-time SDK
 * initialisation, guarded by two static flags under the class lock. At connection state 2 it
 * builds an SDK device, a user from the setParams values and a protocol handler, and at state 9 it
 * prepares that handler. From then on, incoming notification bytes go to the handler, bytes the
 * SDK wants sent go out through toWrite, and decoded results reach CP30B_Device_4_CallBack through
 * the scale data listener.
 */
package com.brivevia.devices.tzc;

import android.app.Activity;

import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.DLog;
import com.galdadex.library.HFBase;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.utils.NumberUtils;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleProtocolHandler;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;
import com.qn.device.out.QNUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CP30B_Device_4 extends HFBleDevice {

    /**
     * The callback is stored before initialisation starts because the SDK result is reported
     * through it. The flags make initialisation run once per process. An instance built while it
     * is pending, or after it succeeded, skips it and gets no initSDK call. A failure clears the
     * pending flag, so the next instance retries.
     */
    public CP30B_Device_4(Activity mContext, CP30B_Device_4_CallBack mCP30B_Device_4_CallBack) {
        super(mContext);
        this.mCP30B_Device_4_CallBack = mCP30B_Device_4_CallBack;
        synchronized (CP30B_Device_4.class) {
            if (!sInitQNscalesdkX && !sInitQNscalesdkXPending) {
                sInitQNscalesdkXPending = true;
                initQNscalesdkX();
            }
        }
    }

    /**
     * Supplies the UUID set for this scale; receiverData and prepare repeat the same abf0 service
     * and abf1 characteristic strings.
     */
    @Override
    protected HFBase createHFBase() {
        return new HFCp30BDevice();
    }

    /**
     * Both flags are read and written only inside blocks synchronized on CP30B_Device_4.class. The
     * set flag turns true after a success code; the pending flag is true from the start of initSdk
     * until its result.
     */
    static boolean sInitQNscalesdkX = false;
    static boolean sInitQNscalesdkXPending = false;
    CP30B_Device_4_CallBack mCP30B_Device_4_CallBack;

    QNUser mQNUser;

    String mUserId = "123456789";

    int mHeight = 180;
    String mGender = "male";
    /**
     * The default birthday is 1 January 1990; the month is 1-based because getDate formats it for
     * the MM pattern.
     */
    Date mBirthday = getDate(1990, 1, 1);
    int mAthleteType = 0; //非运动员

    /**
     * A gender of 0 maps to "male" and any other value to "female". Call this before the
     * connection reaches state 2, because the QNUser is built from these fields at that point.
     */
    public void setParams( String mUserId, int mHeight, int mGender, int year, int month, int day,int mAthleteType) {
        this.mUserId = mUserId;
        this.mHeight = mHeight;
        if (mGender == 0) {
            this.mGender = "male";
        } else {
            this.mGender = "female";
        }
        this.mBirthday = getDate(year, month, day);
        this.mAthleteType = mAthleteType;
    }

    @Override
    protected void receiverData(byte[] bytes) {
        // Bytes that arrive before state 2 has built a handler, or after building failed, are
        // dropped.
        if (mQNBleProtocolHandler != null) {
            mQNBleProtocolHandler.onGetBleData("0000abf0-0000-1000-8000-00805f9b34fb", "0000abf1-0000-1000-8000-00805f9b34fb", bytes);
        }
    }

    @Override
    protected void connectDeviceState(int state) {
        super.connectDeviceState(state);
        if (mCP30B_Device_4_CallBack != null) {
            mCP30B_Device_4_CallBack.onDeviceConnectionStatus(state);
        }

        // prepare at state 9 uses the handler built at state 2, so without a successful state 2
        // nothing is prepared.
        if (state == 2) {
            byte[] values = new byte[]{
                    2, 1, 6,
                    27,
                    (byte) -1, (byte) -1, (byte) -1, 0, 4, 51, 48, 48, 48, 48,
                    52, 50, 49, 55, 48, 57, 48, 48, 48, 57, 102, (byte) -103, (byte) -77,
                    (byte) -66, 91, (byte) -60, 80,
                    2, 1, 6, 6, 9, 81, 78, 45, 72, 83, 3, 3, (byte) -15, (byte) -85, 0, 0,
                    0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0,
            };
            // The SDK device is built from the connected BluetoothDevice with a fixed RSSI of -51
            // and the fixed record bytes above, not from scan data.
            mQNBleDevice = QNBleApi.getInstance(mContext).buildDevice(mBleDevice.getDevice(), -51, values, new QNResultCallback() {
                @Override
                public void onResult(int code, String message) {
                    // Build errors are logged; no handler is built if the device or user is missing.
                    DLog.e(TAG, "buildDevice QNResultCallback errorCode: " + code + " errorMsg: " + message);
                }
            });
            mQNUser = QNBleApi.getInstance(mContext).buildUser(mUserId, mHeight, mGender, mBirthday, mAthleteType, new QNResultCallback() {
                @Override
                public void onResult(int code, String message) {
                    DLog.e(TAG, "buildUser QNResultCallback errorCode: " + code + " errorMsg: " + message);
                }
            });
            // A failed build returns null here. Clearing the handler makes receiverData drop bytes
            // and makes state 9 skip prepare, instead of using a handler from an earlier
            // connection.
            if (mQNBleDevice == null || mQNUser == null) {
                mQNBleProtocolHandler = null;
                return;
            }
            QNBleApi.getInstance(mContext).setDataListener(mQNScaleDataListener);
            mQNBleProtocolHandler = QNBleApi.getInstance(mContext).buildProtocolHandler(mQNBleDevice, mQNUser, mQNBleProtocolDelegate, new QNResultCallback() {
                @Override
                public void onResult(int code, String message) {
                    DLog.e(TAG, "buildProtocolHandler QNResultCallback errorCode: " + code + " errorMsg: " + message);
                }
            });
        } else if (state == 9) {
            if (mQNBleProtocolHandler != null) {
                mQNBleProtocolHandler.prepare("0000abf0-0000-1000-8000-00805f9b34fb");
            }
        }
    }

    QNBleDevice mQNBleDevice;
    QNBleProtocolHandler mQNBleProtocolHandler;

    /**
     * Connects the SDK's outgoing traffic to the base link: every write it requests goes to
     * toWrite whatever UUIDs are passed, and read requests do nothing.
     */
    QNBleProtocolDelegate mQNBleProtocolDelegate = new QNBleProtocolDelegate() {
        @Override
        public void writeCharacteristicValue(String serviceUuid, String characteristicUuid, byte[] value, QNBleDevice device) {
            toWrite(value);
        }


        @Override
        public void readCharacteristic(String serviceUuid, String characteristicUuid, QNBleDevice device) {

        }
    };

    /**
     * Receives decoded SDK results. Only scale state changes, event codes and full scale data
     * reach the callback; unsteady weight, stored records and the electric value are only logged.
     */
    QNScaleDataListener mQNScaleDataListener = new QNScaleDataListener() {
        @Override
        public void onGetUnsteadyWeight(QNBleDevice bleDevice, double weight) {
            DLog.e(TAG, "onGetUnsteadyWeight: " + weight);
        }

        @Override
        public void onGetScaleData(QNBleDevice bleDevice, QNScaleData data) {
            // String concatenation turns each value into text, with a fixed item number per field;
            // for example, an item 1 value of 72.5 becomes "72.5".
            String height = data.getHeight() + "";
            String weight = data.getItemValue(1) + "";
            String aBMI = data.getItemValue(2) + "";
            String bodyFatRate = data.getItemValue(3) + "";
            String subcutaneousFat = data.getItemValue(4) + "";
            String visceralFat = data.getItemValue(5) + "";
            String waterRate = data.getItemValue(6) + "";
            String muscleRate = data.getItemValue(7) + "";
            String boneMass = data.getItemValue(8) + "";
            String basalMetabolism = data.getItemValue(9) + "";
            String bodyTypeValue = data.getItemValue(10) + "";
            String proteinRate = data.getItemValue(11) + "";
            String leanWeight = data.getItemValue(12) + "";
            String metabolicAge = data.getItemValue(14) + "";
            String healthScore = data.getItemValue(15) + "";
            String heartRate = data.getItemValue(16) + "";
            String obesityDegree = data.getItemValue(22) + "";
            String optimalVisualWeight = data.getItemValue(26) + "";
            String standingWeight = data.getItemValue(27) + "";
            String muscleQualityRate = data.getItemValue(31) + "";
            String muscleQuality = data.getItemValue(13) + "";
            String aBodyType = "无体型值";
            // Exact comparisons map the whole numbers 1 to 9 in item 10 to a body type label; any
            // other value, such as 0 or 4.5, keeps the default label. A value of 4.0 matches only
            // the fourth test.
            if (1.0 == data.getItemValue(10).doubleValue()) {
                aBodyType = "隐形肥胖型";
            }
            if (2.0 == data.getItemValue(10).doubleValue()) {
                aBodyType = "运动不足型";
            }
            if (3.0 == data.getItemValue(10).doubleValue()) {
                aBodyType = "偏瘦型";
            }
            if (4.0 == data.getItemValue(10).doubleValue()) {
                aBodyType = "标准型";
            }
            if (5.0 == data.getItemValue(10).doubleValue()) {
                aBodyType = "偏瘦肌肉型";
            }
            if (6.0 == data.getItemValue(10).doubleValue()) {
                aBodyType = "肥胖型";
            }
            if (7.0 == data.getItemValue(10).doubleValue()) {
                aBodyType = "偏胖型";
            }
            if (8.0 == data.getItemValue(10).doubleValue()) {
                aBodyType = "标准肌肉型";
            }
            if (9.0 == data.getItemValue(10).doubleValue()) {
                aBodyType = "非常肌肉型";
            }

            // Arguments follow the interface's parameter order, so muscleQuality from item 13 goes
            // last even though it is read after item 31.
            mCP30B_Device_4_CallBack.onGetScaleData(height, weight, aBMI, bodyFatRate, subcutaneousFat, visceralFat, waterRate, muscleRate, boneMass
                    , basalMetabolism, bodyTypeValue, aBodyType, proteinRate, leanWeight, metabolicAge, healthScore, heartRate, obesityDegree, optimalVisualWeight
                    , standingWeight, muscleQualityRate, muscleQuality);
            DLog.e(TAG, "onGetScaleData: 身高: " + height);
            DLog.e(TAG, "onGetScaleData: 体重: " + weight);
            DLog.e(TAG, "onGetScaleData: BMI: " + aBMI);
            DLog.e(TAG, "onGetScaleData: 身体脂肪率: " + bodyFatRate);
            DLog.e(TAG, "onGetScaleData: 皮下脂肪: " + subcutaneousFat);
            DLog.e(TAG, "onGetScaleData: 内脏脂肪: " + visceralFat);
            DLog.e(TAG, "onGetScaleData: 体水率: " + waterRate);
            DLog.e(TAG, "onGetScaleData: 肌肉率: " + muscleRate);
            DLog.e(TAG, "onGetScaleData: 骨质量: " + boneMass);
            DLog.e(TAG, "onGetScaleData: 基础代谢率: " + basalMetabolism);

            DLog.e(TAG, "onGetScaleData: 体型: " + bodyTypeValue);
            DLog.e(TAG, "onGetScaleData: 体型: " + aBodyType);
            DLog.e(TAG, "onGetScaleData: 蛋白质: " + proteinRate);
            DLog.e(TAG, "onGetScaleData: 瘦体重: " + leanWeight);
            DLog.e(TAG, "onGetScaleData: 代谢年龄: " + metabolicAge);
            DLog.e(TAG, "onGetScaleData: 健康评分: " + healthScore);
            DLog.e(TAG, "onGetScaleData: 心率: " + heartRate);
            DLog.e(TAG, "onGetScaleData: 肥胖程度: " + obesityDegree);
            DLog.e(TAG, "onGetScaleData: 最佳视觉重量: " + optimalVisualWeight);
            DLog.e(TAG, "onGetScaleData: 站立重量: " + standingWeight);
            DLog.e(TAG, "onGetScaleData: 肌肉质量率: " + muscleQualityRate);
            DLog.e(TAG, "onGetScaleData: 肌肉质量: " + muscleQuality);
        }

        @Override
        public void onGetStoredScale(QNBleDevice bleDevice, List<QNScaleStoreData> storedDataList) {
            DLog.e(TAG, "onGetStoredScale: " + storedDataList.size());
        }

        @Override
        public void onGetElectric(QNBleDevice bleDevice, int electric) {
            DLog.e(TAG, "onGetElectric: " + electric);
        }

        @Override
        public void onScaleStateChange(QNBleDevice bleDevice, int state) {
            DLog.e(TAG, "onScaleStateChange: " + state);
            mCP30B_Device_4_CallBack.onScaleStateChange(state);
        }

        @Override
        public void onScaleEventChange(QNBleDevice bleDevice, int eventCode) {
            mCP30B_Device_4_CallBack.onScaleEventChange(eventCode);
        }
    };

    /**
     * Turns SDK logging off, then calls initSdk with the application context rather than the
     * Activity. A result code of 0 means success. The flags are updated under the constructor's
     * lock before the callback is told.
     */
    public void initQNscalesdkX() {
        QNLogUtils.setLogEnable(false);
        QNBleApi.getInstance(mContext.getApplicationContext()).initSdk("YOUR_QN_APP_ID",
                "file:///android_asset/YOUR_QN_APP_ID.qn", new QNResultCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        synchronized (CP30B_Device_4.class) {
                            sInitQNscalesdkXPending = false;
                            if (0 == code) {
                                sInitQNscalesdkX = true;
                            }
                        }
                        if (0 == code) {
                            mCP30B_Device_4_CallBack.initSDK(true);
                        } else {
                            mCP30B_Device_4_CallBack.initSDK(false);
                        }
                    }
                });
    }

    /**
     * Implemented by the caller; every measurement in onGetScaleData arrives as a string.
     */
    public interface CP30B_Device_4_CallBack {
        void onDeviceConnectionStatus(int state);

        void initSDK(boolean status);

        void onGetUnsteadyWeight(double weight);

        void onScaleStateChange(int state);

        void onScaleEventChange(int eventCode);

        void onGetScaleData(String height, String weight, String aBMI, String bodyFatRate, String subcutaneousFat, String visceralFat, String waterRate,
                            String muscleRate, String boneMass, String basalMetabolism, String bodyTypeValue, String aBodyType, String proteinRate, String leanWeight,
                            String metabolicAge, String healthScore, String heartRate, String obesityDegree, String optimalVisualWeight, String standingWeight,
                            String muscleQualityRate, String muscleQuality);
    }

    /**
     * Parses in the default time zone, giving midnight of that day. SimpleDateFormat is lenient by
     * default, so a month of 13 rolls into the next year. On a parse error it prints the stack
     * trace and returns null.
     */
    private Date stringToDate(String strTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Month and day pass through NumberUtils.formatIntegerTo2 before joining; for example, 1990,
     * 1, 1 becomes a yyyy-MM-dd string for 1 January 1990.
     */
    private Date getDate(int year, int month, int day) {
        return stringToDate(year + "-" + NumberUtils.formatIntegerTo2(month) + "-" + NumberUtils.formatIntegerTo2(day));
    }
}
