/*
 * Reads frames headed AA 01 that carry no length byte: run sets the data length from the command
 * (3 for 0xCE, 4 for 0xC6, 5 for anything else) and then hands the frame to analyseToken. Only
 * command 0xC1 is decoded, into a temperature string and a mode name passed to the callback.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

/**
 * TEMP_AOJ20A输出帧解析器
 */
public class TempFrameParser extends DeviceIoThread {
    public String tag = TempFrameParser.class.getSimpleName();
    public TEMP_AOJ20A.TEMP_AOJ20ACallback callback;


    public TempFrameParser(TEMP_AOJ20A.TEMP_AOJ20ACallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }


    public final void analyseToken(int[] tokens) {
        DLog.e(this.tag, "analyseToken: " + HexUtil2.toHexString(tokens, true));


        if (paused) return;
        if ((null == callback)) return;  //没有注册回调接口，数据不回传
        switch (tokens[2]) {
            case 0xC1:
            {   //体温检测数据
                int val = tokens[4] & 0xFF;
                int nibpData = tokens[5] & 0xFF;
                // The temperature is big-endian in hundredths: 0E 74 gives 3700, which is
                // formatted from 37.0.
                int temp = (val << 8) | nibpData;
                String value = formatNumber(temp / 100.0f, true, 1);
                int mode = tokens[6];
                // mode is a 1-based index into tempModeNames, so 0 or a value past the table drops
                // the reading.
                if (mode >= 1 && mode <= tempModeNames.length) {
                    callback.onValue(tokens[3],tokens[6],tempModeNames[mode - 1], value);
                }
                break;
                }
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
                if (preByte == Integer.MAX_VALUE) preByte = takeValue();
                int curByte = takeValue();
                if ((byte) preByte == (byte) 0xAA && (byte) curByte == 0x01) {
                    int cmd = takeValue();
                    //数据长度由命令决定
                    int len = 5;
                    // This switch compares the full int, unlike the header test, so a command
                    // matches only when takeValue yields it in the range 0..255.
                    switch (cmd)
                    {
                        case 0xCE:
                            len = 3;
                            break;
                        case 0xC6:
                            len = 4;
                            break;
                    }



                    // For 0xC1 the frame is 8 tokens long (indices 3..7), which covers tokens[6]
                    // used for the mode.
                    int tokensLen = 2 + 1 + len; //帧头[AA 01] 命令[1] 数据[len]
                    int[] tokens = new int[tokensLen];
                    tokens[0] = preByte;
                    tokens[1] = curByte;
                    tokens[2] = cmd;             //命令
                    for (int idx = 3; idx < tokensLen; idx++)
                        tokens[idx] = takeValue();

                    analyseToken(tokens);
                } else {
                    preByte = curByte;
                }


            }
        }
    }

}
