package com.dk.uartnfc.DeviceManager;

import com.dk.uartnfc.DKCloudID.DKCloudID;
import com.dk.uartnfc.Exception.CardNoResponseException;
import com.dk.uartnfc.Exception.DeviceNoResponseException;
import com.dk.uartnfc.Tool.StringTool;
import com.dk.uartnfc.UartManager.DKMessageDef;

/**
 * UartNfcDevice 用于和UartNfc设备进行通讯
 */
public class UartNfcDevice extends DeviceManager
{
    /**
     * 打开串口设备，波特率115200
     *
     * @param Path 传入串口路径
     * @return 是否成功
     */
    public boolean openDevice(String Path)
    {
        // This is the same as openDevice(Path, "115200").
        return serialManager.open(Path, "115200");
    }

    /**
     * 打开串口设备
     *
     * @param Path 传入串口路径
     * @param Baud 传入串口波特率
     * @return 是否成功
     */
    public boolean openDevice(String Path, String Baud)
    {
        return serialManager.open(Path, Baud);
    }

    /**
     * 关闭设备UartNfc
     *
     * @return 是否成功
     */
    public boolean closeDevice()
    {
        // This always reports success. Failures during close are not surfaced.
        destroy(); // 释放所有资源
        return true;
    }

    /**
     * 释放所有资源
     */
    public void destroy()
    {
        // The serial port is closed first, then the cloud session, then release() is called. After
        // this the object needs openDevice again before any cmd.
        if (null != serialManager)
            serialManager.close();
        DKCloudID.Close();// 释放模块资源
        release();
    }

    // -------------------------------------------------------------- 设备操作 ---------------------------------------------------------------------

    /**
     * 模块打开蜂鸣器
     *
     * @param t_ms 单位：毫秒
     * @param t_n  响次
     * @return 是否成功
     */
    public boolean openBeep(int t_ms, int t_n) throws DeviceNoResponseException
    {
        try
        {
            // The duration is sent in 10 ms units in one byte. For example, 500 ms becomes 50.
            // Values above 2550 ms wrap: 3000 ms becomes 300, which is sent as 44. t_n is also cut
            // to one byte. The reply must arrive within 500 ms.
            return Command.verify_ack(cmd(Command.getCmdBytes((byte) -78, (byte) (t_ms / 10), new byte[]{(byte) t_n}), 500));
        }
        catch (DeviceNoResponseException e)
        {
            // The original message is dropped. Callers only ever see "无响应".
            throw new DeviceNoResponseException("无响应");
        }
    }

    /**
     * 获取模块当前固件版本信息
     *
     * @return 返回固件版本信息字符
     */
    public String getFirmwareVersion() throws DeviceNoResponseException
    {
        try
        {
            DKMessageDef msg = Command.getRspMsg(cmd(Command.getCmdBytes((byte) -80), 500));
            // A reply with no payload counts as no response. CardNoResponseException from parsing
            // is also turned into DeviceNoResponseException.
            if (null == msg.data || msg.data.length < 1)
                throw new DeviceNoResponseException("无响应");
            return StringTool.byteHexToSting(msg.data);

        }
        catch (DeviceNoResponseException | CardNoResponseException e)
        {
            throw new DeviceNoResponseException("无响应");
        }
    }


    // -------------------------------------------------------------- 命令操作  ---------------------------------------------------------------------

    /**
     * 发送命令
     *
     * @param sendData 要发送的十六进制字符串
     * @return 返回字符串命令
     */
    public String cmd(String sendData) throws DeviceNoResponseException
    {
        // The input must be a hex string. The reply bytes are returned as hex text.
        return StringTool.byteHexToSting(cmd(StringTool.hexStringToBytes(sendData)));
    }

    /**
     * 发送命令，带超时时间
     *
     * @param sendData 要发送的十六进制字符串
     * @param timeout  超时时间
     * @return 返回字符串命令
     */
    public String cmd(String sendData, int timeout) throws DeviceNoResponseException
    {
        return StringTool.byteHexToSting(cmd(StringTool.hexStringToBytes(sendData), timeout));
    }

    /**
     * 发送命令
     *
     * @param writeBytes 要发送的字节
     * @return 返回字节命令
     */
    public byte[] cmd(byte[] writeBytes) throws DeviceNoResponseException
    {
        // This uses the serial manager's default timeout.
        return serialManager.sendWithReturn(writeBytes);
    }


    /**
     * 发送命令，带超时时间
     *
     * @param writeBytes 要发送的字节
     * @param timeout    超时时间
     * @return 返回字节命令
     */
    public byte[] cmd(final byte[] writeBytes, int timeout) throws DeviceNoResponseException
    {
        return serialManager.sendWithReturn(writeBytes, timeout);
    }
}
