/*
 * Reads a BLE device that notifies on characteristic fff2 of service fff0 and turns its hex stream
 * into a one-decimal reading. parserReceiverData appends each hex chunk to a shared buffer and, if
 * no window is open, schedules a 2-second Timer. When the timer fires, the task looks for an "af"
 * marker, decodes the value and posts it to the callback on the UI thread. The buffer, the timer
 * and the parse all share the object's monitor. disConnected and release empty the buffer, and
 * release also cancels any open window.
 */
package com.brivevia.devices.twj;

import android.app.Activity;

import com.brivevia.devices.bt4.BLEDeviceNow;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Timer;
import java.util.TimerTask;

public class FR880_Device_4 extends BLEDeviceNow {


    private IFR880_Device_CallBack mIFR880_Device_CallBack;

    public FR880_Device_4(Activity mActivity, IFR880_Device_CallBack mIFR880_Device_CallBack) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mIFR880_Device_CallBack = mIFR880_Device_CallBack;
    }

    private Timer mTimer;
    private StringBuilder mSb = new StringBuilder("");

    @Override
    public synchronized void disConnected() {
        super.disConnected();
        mSb.setLength(0);
    }

    @Override
    public synchronized void release() {
        super.release();
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        mSb.setLength(0);
    }

    @Override
    public void connectDeviceState(int i) {
        super.connectDeviceState(i);
        mIFR880_Device_CallBack.allDeviceState(i);
    }

    @Override
    public synchronized void parserReceiverData(String hexSender) {
        mSb.append(hexSender);
        // collect data for 2 seconds, then parse the buffered frame
        if (mTimer == null) {
            // The task keeps its own timer reference so it can tell whether it is still the
            // current window after release has cancelled and nulled mTimer.
            final Timer timer = new Timer();
            mTimer = timer;
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (FR880_Device_4.this) {
                        // A window cancelled by release parses nothing.
                        if (mTimer != timer) {
                            return;
                        }
                        // If the buffer holds fewer than 16 hex characters, it is kept for the
                        // next window. The timer is still cancelled below, so the next chunk opens
                        // a new window.
                        if (mSb.length() >= 16) {
                            int indexOfT = mSb.indexOf("af");
                            // With no marker in the buffer, the whole buffer is discarded.
                            if (indexOfT == -1) {
                                mSb.setLength(0);
                                mTimer.cancel();
                                mTimer = null;
                                return;
                            }
                            // If the marker is found but fewer than 12 characters start there, the
                            // buffer is kept so later chunks can complete the frame.
                            if (indexOfT + 12 > mSb.length()) {
                                mTimer.cancel();
                                mTimer = null;
                                return;
                            }
                            // Characters 8 to 11 after the marker are four hex digits read as
                            // hundredths. For example, "0e2e" is 3630, which becomes BigDecimal
                            // 36.30 and is truncated to 36.3.
                            String value = mSb.substring(indexOfT + 8, indexOfT + 12);
                            int vT = Integer.valueOf(value, 16);
                            BigDecimal b = BigDecimal.valueOf(vT, 2);
                            final float resultFloat2 = b.setScale(1, RoundingMode.DOWN).floatValue();
                            mSb.setLength(0);
                            // The callback is posted to the UI thread, so it runs outside this
                            // lock.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mIFR880_Device_CallBack.value(String.valueOf(resultFloat2));
                                }
                            });
                        }

                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            }, 2000);
        }
    }


    @Override
    public String returnUUID_SERVICE() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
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
        return false;
    }

    public interface IFR880_Device_CallBack {
        void allDeviceState(int state);

        void value(String value);
    }
}
