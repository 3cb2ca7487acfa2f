/*
 * Reads frames headed AA 55 with a command byte, a length byte and that many data bytes, and
 * passes each to analyseToken. Only frames with at least 8 tokens whose first data byte is 0x02
 * are decoded, into a temperature string that is given to the callback and logged.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

/**
 * TEMP_AOJ20A_USB输出帧解析器
 */
public class TempUsbFrameParser extends DeviceIoThread {
    public String tag = TempUsbFrameParser.class.getSimpleName();
    public TEMP_AOJ20A_USB.TEMP_AOJ20A_USBCallback callback;


    public TempUsbFrameParser(TEMP_AOJ20A_USB.TEMP_AOJ20A_USBCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }


    public final void analyseToken(int[] tokens) {
        DLog.e(this.tag, "analyseToken: " + HexUtil2.toHexString(tokens, true));


        if (paused) return;
        // tokens[4] is the first data byte, not the command at tokens[2], so the command value
        // plays no part in selecting the reading.
        if ( tokens.length >= 8 && tokens[4] == 0x0002 ) {
            //体温检测数据
            int val = tokens[6] << 8;
            int nibpData = tokens[7];
            // The temperature is big-endian in hundredths from offsets 6..7: 0E 6A gives 3690,
            // which is formatted from 36.9.
            int temp = val | nibpData;
            String value = formatNumber(temp / 100.0, false, 1);
            if (null != callback) {
                callback.onValue(value);
            }
            DLog.e(this.tag, "value: "+value);
        }
    }




    @Override
    public void terminate() {

        super.terminate();
    }

    @Override
    public void run() {
        super.run();
        int preByte = Integer.MAX_VALUE;
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
            } else {
                if (preByte == Integer.MAX_VALUE){
                    preByte = takeValue();
                }
                int curByte = takeValue();

                if ((byte) preByte == (byte) 0xAA && (byte) curByte == 0x55) {
                    //帧头匹配
                    int cmd = takeValue();
                    int len = takeValue();
                    // A negative length abandons this frame start and keeps preByte, so the next
                    // byte read is tested against it.
                    if (len < 0) continue;

                    int tokensLen = 2 + 1 + 1 + len; //帧头[AA 55] 命令[1] 长度[1] 数据[len]
                    int[] tokens = new int[tokensLen];
                    tokens[0] = preByte;
                    tokens[1] = curByte;
                    tokens[2] = cmd;             //命令
                    tokens[3] = len;             //长度

                    for (int idx = 4; idx < tokensLen; idx++){
                        tokens[idx] = takeValue();
                    }


                    analyseToken(tokens);
                } else {
                    // On a mismatch the window slides by one byte, so an AA followed by AA 55 is
                    // still found.
                    preByte = curByte;
                }
            }
        }
    }

}
