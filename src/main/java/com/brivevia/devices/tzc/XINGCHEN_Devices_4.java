/*
 * Talks to a BLE body-fat scale. Once notifications are enabled it writes a 7-byte packet holding
 * sex, age, height, waistline and hip. It then parses space-separated hex notifications into
 * weight, fat, moisture, muscle, skeleton, calorie, entrails and physical values. Repeated
 * identical notifications are ignored, and values reach the callback through runOnUiThread.
 * setParams must be called before the connected-and-notifying state for its values to go into the
 * packet.
 */
package com.brivevia.devices.tzc;

import android.app.Activity;

import com.brivevia.devices.HFBluetoothConstants;
import com.brivevia.devices.bt4.BLEDeviceNow;
import com.galdadex.library.DLog;

/** 体脂秤 */
public class XINGCHEN_Devices_4 extends BLEDeviceNow {

    /* 性别 */
    private int mSex = 0;
    /* 年龄 */
    private int mAge = 25;
    /* 身高 */
    private int mHeight = 175;
    /* 腰围 */
    private int mWaistline = 80;
    /* 臀围 */
    private int mHip = 90;

    /**
     * Last parsed notification text, used to skip duplicates. It is cleared on disconnect so the
     * first frame after reconnecting is parsed.
     */
    private String mPre_Rec_Data = null;
    private String mCur_Rec_Data = null;

    public interface IXINGCHEN_Devices_4_Callback {

        void allDeviceState(int deviceState);

        void value(String weight, String fat, String moisture, String muscle, String skeleton, String calorie, String entrails, String physical);
    }

    private IXINGCHEN_Devices_4_Callback mIXINGCHEN_Devices_4_Callback;

    public XINGCHEN_Devices_4(Activity mActivity, IXINGCHEN_Devices_4_Callback mIXINGCHEN_Devices_4_Callback) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mIXINGCHEN_Devices_4_Callback = mIXINGCHEN_Devices_4_Callback;
    }

    @Override
    public void connect(String address){
        super.connect(address);
    }

    /**
     * Only stores the values; nothing is sent until the next connected-and-notifying state.
     */
    public void setParams(int sex, int age, int height, int waistline, int hip) {
        this.mSex = sex;
        this.mAge = age;
        this.mHeight = height;
        this.mWaistline = waistline;
        this.mHip = hip;
    }

    @Override
    public void disConnected() {
        super.disConnected();
        mPre_Rec_Data = null;
        mCur_Rec_Data = null;
    }

    @Override
    public void connectDeviceState(int deviceState) {
        super.connectDeviceState(deviceState);
        mIXINGCHEN_Devices_4_Callback.allDeviceState(deviceState);
        // Connected, send the user parameters
        if (HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS == deviceState) {
            // Each field is cast to a byte, keeping its low 8 bits, so a height of 175 is sent as
            // 0xAF.
            byte[] str = new byte[7];
            str[0] = (byte) 0xa5;
            str[1] = (byte) mSex;
            str[2] = (byte) mAge;
            str[3] = (byte) mHeight;
            str[4] = (byte) mWaistline;
            str[5] = (byte) mHip;
            // The checksum is the XOR of the first six bytes; with the defaults, 0xa5 ^ 0 ^ 25 ^
            // 175 ^ 80 ^ 90 gives 0x19.
            str[6] = (byte) (str[0] ^ str[1] ^ str[2] ^ str[3] ^ str[4] ^ str[5]);
            toWrite(str);
        }
    }

    @Override
    public String returnUUID_SERVICE() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String returnUUID_WRITE_CHARACTERISTIC() {
        return "0000fff1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String returnUUID_NOTIFY_CCHARACTERISTIC() {
        return "0000fff4-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public void parserReceiverData(String mCur_Rec_Data) {
        DLog.e(TAG, "onCharacteristicChanged: " + mCur_Rec_Data);
        this.mCur_Rec_Data = mCur_Rec_Data;
        // A notification identical to the previous one returns without parsing or calling back.
        if (mCur_Rec_Data.equals(mPre_Rec_Data)) {
            return;
        }
        mPre_Rec_Data = this.mCur_Rec_Data;
        DLog.e(TAG, "start parser rec data : " + this.mCur_Rec_Data);
        startParserRecData(this.mCur_Rec_Data);
    }

    private void startParserRecData(String data) {
        // Exactly 20 tokens are required, and other lengths are ignored. Two-token fields join
        // their hex tokens high byte first, so "1B" and "58" make 0x1B58 = 7000, which divided by
        // 100 gives weight 70.0.
        String[] recDataParts = data.split(" ");
        if (recDataParts.length != 20) {
            return;
        }
        String weight0_weight1 = recDataParts[2] + recDataParts[3];
        final String weight = String.valueOf(Integer.parseInt(weight0_weight1, 16) / 100f);
        String fat0_fat1 = recDataParts[4] + recDataParts[5];
        final String fat = String.valueOf(Integer.parseInt(fat0_fat1, 16) / 10f);
        String moisture0_moisture1 = recDataParts[8] + recDataParts[9];
        final String moisture = String.valueOf(Integer.parseInt(moisture0_moisture1, 16) / 10f);
        String muscle0_muscle1 = recDataParts[10] + recDataParts[11];
        final String muscle = String.valueOf(Integer.parseInt(muscle0_muscle1, 16) / 10f);
        String skeleton0_skeleton1 = recDataParts[12] + recDataParts[13];
        final String skeleton = String.valueOf(Integer.parseInt(skeleton0_skeleton1, 16) / 10f);
        String calorie0_calorie1 = recDataParts[14] + recDataParts[15];
        // Calorie and physical are whole numbers; weight is scaled by 1/100 and the other values
        // by 1/10.
        final String calorie = String.valueOf(Integer.parseInt(calorie0_calorie1, 16));
        String entrails0 = recDataParts[16];
        final String entrails = String.valueOf(Integer.parseInt(entrails0, 16) / 10f);
        String physical0 = recDataParts[17];
        final String physical = String.valueOf(Integer.parseInt(physical0, 16));
        // The callback is invoked through runOnUiThread, so listeners can update views directly.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIXINGCHEN_Devices_4_Callback.value(weight, fat, moisture, muscle, skeleton, calorie, entrails, physical);
            }
        });
    }

    @Override
    public boolean returnIsParserDataWithASCII() {
        return false;
    }

    @Override
    public boolean returnParserDataIsAddSpace() {
        // Parsing splits on single spaces, so the 20-token check relies on the received text
        // arriving space-separated.
        return true;
    }

}
