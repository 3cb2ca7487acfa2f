/*
 * Connects to a BLE device and, once notifications are enabled, requests a larger MTU, sends a
 * three-byte timing command and starts a background thread that drains a packet queue.
 * receiverData keeps only packets that start with two 0x23 bytes, strips their four-byte header
 * and queues the rest. The thread decodes each payload as 16-bit little-endian samples and runs
 * them through one of two seven-coefficient recursive filters, chosen by mDeviceType. It then
 * applies the integer gain, clamps to 16 bits and hands the bytes to onDeviceData. Filter history
 * persists across packets, and any connection state other than connected-with-notify stops the
 * thread.
 */
package com.brivevia.devices.tx;

import android.app.Activity;
import android.os.SystemClock;

import com.brivevia.devices.HFBluetoothConstants;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.exception.BleException;
import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.HexUtil;
import com.galdadex.library.DLog;
import com.galdadex.library.FetalHeart_G210;
import com.galdadex.library.HFBase;

import java.util.concurrent.ConcurrentLinkedQueue;

public class G210_device_4 extends HFBleDevice {

    /**
     * 0 selects the high coefficient set in parseWaveDatas; any other value selects the low set.
     */
    private int mDeviceType = 0;
    /**
     * Integer multiplier applied to each filtered sample before clamping; 1 leaves the level
     * unchanged.
     */
    private int mGainValue = 1;

    /**
     * Each is added to 0x30 to form a command byte that is sent only after the MTU change, so a
     * new value takes effect on the next connection; the default 9 becomes 0x39.
     */
    int mHeartTime=9;
    int mLungtTime=9;

    /**
     * Carries payloads from receiverData to the parse thread in arrival order; it is unbounded and
     * is emptied by release.
     */
    ConcurrentLinkedQueue<byte[]> mConcurrentLinkedQueue=new ConcurrentLinkedQueue<>();
    /**
     * Volatile so the parse thread sees a stop written by connectDeviceState or release; the flag
     * also stops a second thread from starting while one is running.
     */
    volatile boolean mParseRun=false;

    public void setVoiceType(int type) {
        mDeviceType = type;
    }

    public void setGainValue(int gainValue) {
        mGainValue = gainValue;
    }
    public void setHeartTime(int mHeartTime) {
        this.mHeartTime = mHeartTime;
    }

    public void setLungtTime(int mLungtTime) {
        this.mLungtTime = mLungtTime;
    }



    /**
     * Receives connection states and filtered audio; connectDeviceState calls it without a null
     * check, so the constructor needs a non-null callback.
     */
    G210_device_4_CallBack mP600L_device_4_CallBack ;

    /**
     * Unchecked cast of the base's mHFBase, valid when that object came from createHFBase.
     */
    FetalHeart_G210 getFetalHeart_G210() {
        return (FetalHeart_G210) mHFBase;
    }

    public G210_device_4(Activity mActivity, G210_device_4_CallBack mP600L_device_4_CallBack) {
        super(mActivity);
        this.mP600L_device_4_CallBack = mP600L_device_4_CallBack;
    }

    @Override
    public HFBase createHFBase() {
        return new FetalHeart_G210(mP600L_device_4_CallBack, this);
    }

    /**
     * The base handles the state first, and then the callback is told of every state, after the
     * thread has been started or stopped.
     */
    @Override
    public void connectDeviceState(int state) {
        super.connectDeviceState(state);
        // The MTU request is asynchronous: the timing command goes out only from onMtuChanged, so
        // a failed request sends nothing, while the parse thread starts either way.
        if(state==HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS){
            BleManager.getInstance().setMtu(mBleDevice, 0x107, new BleMtuChangedCallback() {
                @Override
                public void onSetMTUFailure(BleException exception) {
                    DLog.e(TAG,"onSetMTUFailure: "+exception.toString());

                }

                @Override
                public void onMtuChanged(int mtu) {
                    DLog.e(TAG,"onMtuChanged: "+mtu);
                    // The command is 0x31 followed by the two times offset from 0x30; with heart 9
                    // and lung 9 it is 31 39 39.
                    toWrite(new byte[]{0x31,(byte)(0x30+(byte) mHeartTime),(byte) (0x30 + mLungtTime)});
                }
            });

            if(!mParseRun){
                mParseRun=true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Takes one payload at a time and sleeps 10 ms when the queue is empty, so
                        // a stop can lag by one sleep or by one payload being decoded.
                        while (mParseRun){
                            byte[] bytes=mConcurrentLinkedQueue.poll();
                            if(bytes!=null){
                                parseWaveDatas(bytes);
                            }else{
                                SystemClock.sleep(10);
                            }
                        }
                    }
                }).start();
            }

        }else{
            // Any other state, such as a disconnect, ends the loop at its next check; queued
            // payloads stay until release clears them.
            mParseRun=false;
        }
        mP600L_device_4_CallBack.onDeviceConnectionStatus(state);
    }

    /**
     * Does not call super, so the base class never parses these packets. Packets of four bytes or
     * fewer, or without the 0x23 0x23 prefix, are dropped; a 10-byte packet yields a 6-byte
     * payload, which is three samples.
     */
    @Override
    protected void receiverData(byte[] datas) {
        DLog.e(TAG, "receiverData: " + HexUtil.formatHexString(datas,true));
        if(datas.length>4){

            if(datas[0]==0x23&&datas[1]==0x23){
                byte[] bytes=new byte[datas.length-4];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i]=datas[i+4];
                }
                mConcurrentLinkedQueue.add(bytes);
            }

        }
    }

    @Override
    public void release() {
        // Stops the parse loop and drops pending payloads before the base releases the connection.
        mParseRun=false;
        mConcurrentLinkedQueue.clear();
        super.release();
    }

    /**
     * Most recent output of whichever filter ran, scaled into the current output sample.
     */
    double lastdd;

    /**
     * Coefficients used when mDeviceType is 0; denominator[0] is 1, so the difference equation
     * never reads it.
     */
    double[] highNumerator = {7.4068986821906e-05, 0.0, -0.000222206960465719, 0.0, 0.000222206960465719, 0.0, -7.4068986821906e-05};
    double[] highDenominator = {1.0, -5.816478759797879, 14.109042366221395, -18.269433765222434, 13.318928739933627, -5.183329536833532, 0.841271002243478};


    /**
     * Input and output histories, with index 0 the newest; they are shared across calls, so
     * filtering carries on from one packet to the next, and only the parse thread touches them.
     */
    double[] x = new double[7]; // 输入信号
    double[] highOutputs = new double[7]; // 输出信号

    /**
     * Coefficients for any nonzero mDeviceType, applied in the same form as the high set.
     */
    double[] lowNumerator = {0.001706723119875, 0.0, -0.005120169359625, 0.0, 0.005120169359625, 0.0, -0.001706723119875};
    double[] lowDenominator = {1.0, -5.391439783193984, 12.207190008693054, -14.860764788149357, 10.260840957938246, -3.810413892483608, 0.594616240753234};
    double[] lowOutputs = new double[7]; // 输出信号

    /**
     * 对16位小端音频采样做高通或低通滤波（由 mDeviceType 决定），再乘以增益并限幅。
     *
     * @param datas 音频采样数据
     */
    private void parseWaveDatas(byte[] datas) {

        // The output has the input's length; with an odd length the last byte is not read and its
        // slot stays zero.
        byte[] newByte = new byte[datas.length];
        for (int i = 0; i < datas.length / 2; i++) {
            // 更新输入信号
            for (int j = 6; j > 0; j--) {
                // Every history shifts one step older before the new sample is computed; both
                // output arrays shift even though only one gets a new value at index 0.
                x[j] = x[j - 1];
                highOutputs[j] = highOutputs[j - 1];
                lowOutputs[j] = lowOutputs[j - 1];
            }
            // Little-endian decode: bytes 0x00 0x80 give -32768, which the next line scales to
            // -1.0.
            short newHost = (short) ((datas[i * 2 + 0] & 0xff) | ((datas[i * 2 + 1] & 0xff) << 8));
            x[0] = (float) newHost / 32768;
            if (mDeviceType == 0) {
                // Difference equation: y0 is the sum of b[k]x[k] for k 0 to 6, minus the sum of
                // a[k]y[k] for k 1 to 6.
                highOutputs[0] = highNumerator[0] * x[0]
                        + highNumerator[1] * x[1]
                        + highNumerator[2] * x[2]
                        + highNumerator[3] * x[3]
                        + highNumerator[4] * x[4]
                        + highNumerator[5] * x[5]
                        + highNumerator[6] * x[6]
                        - highDenominator[1] * highOutputs[1]
                        - highDenominator[2] * highOutputs[2]
                        - highDenominator[3] * highOutputs[3]
                        - highDenominator[4] * highOutputs[4]
                        - highDenominator[5] * highOutputs[5]
                        - highDenominator[6] * highOutputs[6];

                lastdd = highOutputs[0];
            } else {
                lowOutputs[0] = lowNumerator[0] * x[0]
                        + lowNumerator[1] * x[1]
                        + lowNumerator[2] * x[2]
                        + lowNumerator[3] * x[3]
                        + lowNumerator[4] * x[4]
                        + lowNumerator[5] * x[5]
                        + lowNumerator[6] * x[6]
                        - lowDenominator[1] * lowOutputs[1]
                        - lowDenominator[2] * lowOutputs[2]
                        - lowDenominator[3] * lowOutputs[3]
                        - lowDenominator[4] * lowOutputs[4]
                        - lowDenominator[5] * lowOutputs[5]
                        - lowDenominator[6] * lowOutputs[6];

                lastdd = lowOutputs[0];
            }

            // The +0.5 and the truncating cast round the scaled value. For example, lastdd 0.5
            // with gain 1 gives 16384.5, stored as 16384; with gain 3 it gives 49152.5, which
            // clamps to 32767.
            int newValue = (int) (lastdd * mGainValue * 32768.0 + 0.5);
            if (newValue > 32767) {
                newValue = 32767;
            } else if (newValue < -32768) {
                newValue = -32768;
            }
            // Written back little-endian, matching the input layout.
            byte[] newHostByte = new byte[]{(byte) (newValue & 0xFF),
                    (byte) ((newValue >> 8) & 0xFF)};
            newByte[i * 2 + 0] = newHostByte[0];
            newByte[i * 2 + 1] = newHostByte[1];
        }
        // The whole packet is delivered at once, from the parse thread rather than from the caller
        // of receiverData.
        if (mP600L_device_4_CallBack != null) {
            mP600L_device_4_CallBack.onDeviceData(newByte);
        }
        DLog.e(TAG,"wave datas cnt:"+datas.length);
    }

    /**
     * Adds connection status to the library callback that receives onDeviceData.
     */
    public interface G210_device_4_CallBack extends FetalHeart_G210.FetalHeart_G210Callback {
        void onDeviceConnectionStatus(int status);
    }

    /**
     * No-op implementation, so callers can override only the events they need.
     */
    public static class G210_device_4_CallBack_Imp implements G210_device_4_CallBack {
        @Override
        public void onDeviceConnectionStatus(int status) {

        }

        @Override
        public void onDeviceData(byte[] wave) {

        }
    }
}
