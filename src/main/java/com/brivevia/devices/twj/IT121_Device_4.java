/*
 * Reads a BLE device on service 1910 with notifications on fff2 and reports each new reading as
 * text with one decimal. parserReceiverData drops any packet identical to the previous one, and
 * startParserRecData decodes the rest on the UI thread. disConnected forgets the remembered
 * packet, so the first packet after a reconnect is decoded.
 */
package com.brivevia.devices.twj;

import android.app.Activity;
import android.text.TextUtils;

import com.brivevia.devices.bt4.BLEDeviceNow;
import com.galdadex.library.DLog;

import java.text.DecimalFormat;
import java.util.Locale;

public class IT121_Device_4 extends BLEDeviceNow {


    private IIT121_Device_CallBack mIIT121_Device_CallBack;

    public IT121_Device_4(Activity mActivity, IIT121_Device_CallBack mIIT121_Device_CallBack) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mIIT121_Device_CallBack = mIIT121_Device_CallBack;
    }

    @Override
    public void disConnected() {
        super.disConnected();
        // Forgetting the last packet lets an identical reading after a reconnect be reported
        // again.
        mPre_Rec_Data = null;
        mCur_Rec_Data = null;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void connectDeviceState(int i) {
        super.connectDeviceState(i);
        mIIT121_Device_CallBack.allDeviceState(i);
    }


    private String mPre_Rec_Data = null, mCur_Rec_Data = null;

    @Override
    public void parserReceiverData(String hexSender) {

        mCur_Rec_Data = hexSender;
        // Only a change in the hex text triggers a parse, so a steady reading is reported once.
        if (mCur_Rec_Data.equals(mPre_Rec_Data)) {
            return;
        }
        mPre_Rec_Data = mCur_Rec_Data;
        DLog.e(TAG, "start parser rec data : " + mCur_Rec_Data);
        startParserRecData(mCur_Rec_Data);
    }


    private void startParserRecData(final String cur_rec_data) {
        if (!TextUtils.isEmpty(cur_rec_data)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The hex text is split on spaces. Tokens 5 and 6 form a big-endian value in
                    // hundredths; for example, "0e" and "2e" give 3630, which 3630 / 100f turns
                    // into 36.3 and which is formatted as "36.3".
                    String[] splitSpace = cur_rec_data.split(" ");
                    Locale temp = Locale.getDefault();
                    // The default locale is switched to CHINA while the DecimalFormat is built, so
                    // the pattern uses a dot separator. The old default is restored after the
                    // callback returns.
                    Locale.setDefault(Locale.CHINA);
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");//定义格式

                    String hex = splitSpace[5] + splitSpace[6];
                    int dexTemp = Integer.parseInt(hex, 16);
                    String currentTemp = decimalFormat.format(dexTemp / 100f);
                    mIIT121_Device_CallBack.value(currentTemp);
                    Locale.setDefault(temp);
                }
            });
        }
    }

    @Override
    public String returnUUID_SERVICE() {
        return "00001910-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String returnUUID_WRITE_CHARACTERISTIC() {
        return null;
    }

    @Override
    public String returnUUID_NOTIFY_CCHARACTERISTIC() {
        return "0000fff2-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public boolean returnIsParserDataWithASCII() {
        return false;
    }

    @Override
    public boolean returnParserDataIsAddSpace() {
        return true;
    }

    public interface IIT121_Device_CallBack {
        void allDeviceState(int state);

        void value(String value);
    }
}
