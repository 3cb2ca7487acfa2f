/*
 * Wraps a raw APDU in a reader command built by Command.getCmdBytes with code 0x17, sends it
 * through the device manager's serial manager and returns only the data field of the parsed reply.
 * transceive does the framing and sending, then hands the raw reply to verify_apdu_cmd_return.
 * That method leaves all parsing and checking to Command.getRspMsg.
 */
package com.dk.uartnfc.Card;

import com.dk.uartnfc.DeviceManager.Command;
import com.dk.uartnfc.DeviceManager.DeviceManagerX;
import com.dk.uartnfc.Exception.CardNoResponseException;
import com.dk.uartnfc.Exception.DeviceNoResponseException;

/**
 * @类名描述：Desfire卡类
 */
public class DESFireX extends CardX {
    public DESFireX(DeviceManagerX deviceManager) {
        super(deviceManager);
    }

    public DESFireX(DeviceManagerX deviceManager, byte[] id, byte[] atr) {
        super(deviceManager, id, atr);
    }

    /**
     * 封装命令发送APDU数据，并返回应答中的数据内容
     * @param apdus 待发送的APDU数据
     * @param timeout 超时时间
     * @return 返回应答
     * @throws CardNoResponseException 数据不符合或卡片无响应抛出异常
     */
    public byte[] transceive(byte[] apdus, int timeout) throws CardNoResponseException {
        // Locking on the card instance serializes transceive calls made on the same card object.
        synchronized (this) {
            // Null or empty input is rejected before any serial traffic takes place.
            if (apdus == null || apdus.length == 0) {
                throw new CardNoResponseException("数据不能为null");
            }
            byte[] rspMsg = null;
            try {
                byte[] wdata = Command.getCmdBytes((byte) 0x17, apdus);
                rspMsg = deviceManager.serialManager.sendWithReturn(wdata, timeout);
            } catch (DeviceNoResponseException e) {
                throw new CardNoResponseException("读取数据失败，请不要移动卡片");
            }
            return verify_apdu_cmd_return(rspMsg);
        }
    }

    /**
     * 解析APDU指令返回的数据，将data返回
     * @param response 对APDU指令返回的数据
     * @return 返回APDU指令返回的数据内容
     * @throws CardNoResponseException 数据不符合要求抛出异常
     */
    public static byte[] verify_apdu_cmd_return(byte[] response) throws CardNoResponseException {
        return Command.getRspMsg(response).data;
    }
}
