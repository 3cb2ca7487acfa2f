/*
 * Frames ID-card APDUs for the reader, sends them and checks the replies. transceive builds the
 * frame: 0xBB, a two-byte big-endian length, 0x33, the payload and a check byte. It sends the
 * frame with a 2000 ms timeout and passes the reply to verify, which checks the length and an XOR
 * of the bytes. Only the bytes between the header and the check byte are returned. setInitData
 * stores the SAM initialization data, and getSamVInitData throws until it has been set.
 */
package com.dk.uartnfc.Card;

import com.dk.log.DKLog;
import com.dk.uartnfc.DeviceManager.DeviceManagerX;
import com.dk.uartnfc.Exception.CardNoResponseException;
import com.dk.uartnfc.Exception.DeviceNoResponseException;
import com.dk.uartnfc.Tool.UtilTool;

import java.util.Arrays;

/**
 * @类名描述：身份证卡类
 */
public class Iso14443BIdCardX extends Iso14443bCardX {
    private static final String TAG = "Iso14443BIdCard";

    public Iso14443BIdCardX(DeviceManagerX deviceManager) {
        super(deviceManager);
    }

    public Iso14443BIdCardX(DeviceManagerX deviceManager, byte[] id, byte[] atr) {
        super(deviceManager, id, atr);
    }

    /**
     * 提供读身份证SAM卡初始化指令数据
     */
    private byte[] initData = null;

    /**
     * 设置SAM卡初始化数据
     * @param initData SAM卡初始化数据
     */
    public void setInitData(byte[] initData) {
        this.initData = initData;
    }

    /**
     * 获取SAM卡初始化数据
     * @return 返回SAM卡初始化数据
     * @throws CardNoResponseException 初始化数据为空，抛出异常
     */
    public byte[] getSamVInitData() throws CardNoResponseException {
        if (initData == null) throw new CardNoResponseException("初始化数据为空");
        else return initData;
    }

    /**
     * 封装命令发送数据，校验应答后返回去掉帧头和校验字节的数据
     * @param apdus APDU数据
     * @return 返回应答
     * @throws CardNoResponseException 数据不符合或卡片无响应抛出异常
     */
    public byte[] transceive(byte[] apdus) throws CardNoResponseException {
        synchronized (this) {
            if (apdus == null || apdus.length == 0) {
                throw new CardNoResponseException("数据不能为null");
            }
            // The frame is 4 header bytes, then the payload, then one trailing check byte; for
            // example, a 3-byte APDU gives an 8-byte frame.
            byte[] wdata = new byte[4 + apdus.length + 1];
            // The length field counts the payload plus the check byte, so a 3-byte APDU gives 4,
            // written as 0x00 0x04.
            int len = apdus.length + 1;
            wdata[0] = (byte) 0xBB;
            wdata[1] = (byte) ((len & 0xFF00) >> 8);
            wdata[2] = (byte) (len & 0x00FF);
            wdata[3] = 0x33;
            System.arraycopy(apdus, 0, wdata, 4, apdus.length);
            // The check byte is computed while the last slot is still zero and is then stored in
            // that slot.
            byte bcc = UtilTool.bcc_check(wdata);
            wdata[wdata.length - 1] = bcc;
            try {
                byte[] rspMsg = deviceManager.serialManager.sendWithReturn(wdata, 2000);
                verify(rspMsg);
                // Strips the 4-byte header and the trailing check byte; the 6-byte minimum
                // enforced by verify leaves at least one data byte.
                return Arrays.copyOfRange(rspMsg, 4, rspMsg.length - 1);
            } catch (DeviceNoResponseException e) {
                throw new CardNoResponseException("读取身份证数据失败，请不要移动身份证");
            }
        }
    }

    /**
     * 校验返回值，检验规则为 1）长度是否小于6；2）校验是否和校验错误！
     * @param rspMsg 应答数据
     * @return 校验通过返回true
     * @throws CardNoResponseException 数据不符合要求抛出异常
     */
    public static boolean verify(byte[] rspMsg) throws CardNoResponseException {
        //数据长度不能小于6，数据至少包含一个字节
        if (rspMsg.length < 6) {
            throw new CardNoResponseException("数据长度错误");
        }

        //校验数据
        byte check_rspMsg = 0;
        // The XOR of every byte except the last must equal the last byte; for example, 0xBB, 0x00,
        // 0x02, 0x33, 0x90 XOR to 0x17.
        for (int i = 0; i < (rspMsg.length - 1); i++) {
            check_rspMsg ^= (byte) rspMsg[i];
        }
        if (check_rspMsg != (byte) (rspMsg[rspMsg.length - 1])) {
            DKLog.d(TAG, "和校验失败");// 返回数据校验失败
            throw new CardNoResponseException("和校验失败");
        }
        return true;
    }
}
