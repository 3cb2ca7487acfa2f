/*
 * Runs a classic Bluetooth client that assembles a lung-function device's replies into records and
 * reports the newest one. toConnectDevice makes sure a DevicePackManager exists before connecting.
 * Each received chunk goes to arrangeMessage, and when it reports a complete packet the last
 * record is parsed into strings. Those strings are posted to the callback on the UI thread.
 * stopAndRelease clears the manager, sends a delete command and then closes the link, and the
 * no-argument sendDataMessage sends the request-data command.
 */
package com.brivevia.devices.fgn;

import android.app.Activity;

import cn.com.contec.jar.cases.ParamInfo;

import com.example.sp10value.DeviceCommand;
import com.example.sp10value.DeviceDataJar;
import com.example.sp10value.DevicePackManager;
import com.brivevia.devices.bt2.BlueToothClient;
import com.galdadex.library.DLog;

import java.math.BigDecimal;
import java.util.UUID;

public class SP10BT_Device_2 extends BlueToothClient {

    private static final String TAG = "肺功能：" + SP10BT_Device_2.class.getSimpleName();
    Activity mContext;

    /**
     * Null until toConnectDevice and again after stopAndRelease, so its lifetime marks when
     * replies are handled.
     */
    private DevicePackManager mDevicePackManager;
    private SP10BT_Device_2_CallBack mSP10BT_Device_2_CallBack;

    public SP10BT_Device_2(Activity context, SP10BT_Device_2_CallBack SP10BT_Device_2_CallBack) {
        this.mContext = context;
        this.mSP10BT_Device_2_CallBack = SP10BT_Device_2_CallBack;
    }

    @Override
    public void stopAndRelease() {
        mDevicePackManager = null;
        // Sent after the manager is cleared but before super.stopAndRelease, so the delete command
        // goes out while the link is still open.
        sendDataMessage(DeviceCommand.command_delData());

        super.stopAndRelease();
    }

    @Override
    public void toConnectDevice(String deviceAddress, boolean isSecureConnect) {
        // An existing manager is kept, so reconnecting without stopAndRelease reuses the same one.
        if (mDevicePackManager == null) {
            mDevicePackManager = new DevicePackManager();
        }

        super.toConnectDevice(deviceAddress, isSecureConnect);
    }

    @Override
    protected void receiverData(byte[] tempBuffer, int mReceiverDataLength) {
        // A reply read before stopAndRelease closed the link is handled after it cleared the
        // manager; it is dropped.
        if (mDevicePackManager == null) {
            return;
        }
        //不同设备 通过 mDevicePackManager进行数据拼装 因对方一般通过通道一次发送数据有限，可能需要多个包组装完结果
        int errorCode = mDevicePackManager.arrangeMessage(tempBuffer, mReceiverDataLength);

        // 成功接受一包完整数据
        if (errorCode == 1) {
            DLog.e(TAG, "成功接收数据");

            if (mDevicePackManager.mDeviceDataJarsList != null && mDevicePackManager.mDeviceDataJarsList.size() > 0) {
                // Only the newest record, the last entry in the list, is parsed; earlier entries
                // are skipped here.
                DeviceDataJar deviceDataJar = mDevicePackManager.mDeviceDataJarsList.get(mDevicePackManager.mDeviceDataJarsList.size() - 1);
                startParserData(deviceDataJar);
            }
            return;
        }

        if (errorCode == 2) {
            DLog.e(TAG, "无新数据");
            return;
        }

        if (errorCode == 5) {
            DLog.e(TAG, "删除成功");
            return;
        }

        if (errorCode == 6) {
            DLog.e(TAG, "删除失败");
            return;
        }
    }

    private void startParserData(DeviceDataJar deviceDataJar) {
        final ParamInfo predictedValue = deviceDataJar.mParamInfo;
        final String fvc = String.valueOf(predictedValue.mFVC);
        final String fev1 = String.valueOf(predictedValue.mFEV1);
        final String pef = String.valueOf(predictedValue.mPEF);
        // Rounded toward negative infinity at two decimals, so 83.456 becomes 83.45 and -1.234
        // becomes -1.24, then printed through float.
        final String pev1per = String.valueOf(new BigDecimal(predictedValue.mFEV1Per).setScale(2, BigDecimal.ROUND_FLOOR).floatValue());
        final String fef25 = String.valueOf(predictedValue.mFEF25);

        // A record whose four main values all print as 0.0 is treated as empty, and no callback is
        // made for it.
        if ("0.0".equals(fvc) && "0.0".equals(fev1) && "0.0".equals(pef) && "0.0".equals(fef25)) {
            return;
        }

        // The callback runs on the activity's UI thread, and DPS and RPS are read inside the
        // Runnable when it runs.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String DPS = String.valueOf(predictedValue.mFEF2575);
                String RPS = String.valueOf(predictedValue.mFEF75);
                mSP10BT_Device_2_CallBack.value(fvc, fev1, pef, pev1per, fef25, DPS, RPS);
            }
        });
    }

    @Override
    protected UUID getUuId() {
        // The well-known Serial Port Profile UUID.
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");// 必须是该值
    }

    @Override
    protected void sendDataMessage() {
        sendDataMessage(DeviceCommand.command_requestData());
    }

    //=========================================================================================================
    @Override
    public void allDeviceState(int DeviceState) {
        // Forwarded without a null check, so the callback given to the constructor must not be
        // null; value relies on it too.
        mSP10BT_Device_2_CallBack.allDeviceState(DeviceState);
    }

    //========================================================================================================
    public interface SP10BT_Device_2_CallBack {
        void value(final String fvc, final String fev1, final String pef, final String pev1per, final String fef25, final String DPS, final String RPS);

        //    255    连接失败
        //    1    连接成功
        //    2    没搜索到需要的蓝牙设备
        //    3    未发现蓝牙设备
        //    4    蓝牙设备未打开或不支持
        //    5    未获取到输入、输出流
        //    6    相应串口丢失系统
        //    7    URI格式不正确
        //    8    传入地址不正确
        void allDeviceState(int DeviceState);
    }
}
