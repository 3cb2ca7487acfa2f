/*
 * Talks to a board using frames that start with 0x55 0xAA, then a length, a command and a payload.
 * run slides a two-value window over takeValue to find the header, reads the length plus four
 * values, and passes the frame with its command to analyseToken. analyseToken turns a command-0x02
 * status frame into input, output and PWM callbacks. requestStatus, setOutput and setPwm build
 * outgoing frames, and each one's last byte is computeChecksum over all the bytes before it.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class SelfDeveloperBoardReader extends DeviceIoThread {

    public String logTag = SelfDeveloperBoardReader.class.getSimpleName();
    public CloudStation_SelfDeveloperBoard.CloudStation_SelfDeveloperBoardCallback selfDeveloperCallback = null;

    public SelfDeveloperBoardReader(CloudStation_SelfDeveloperBoard.CloudStation_SelfDeveloperBoardCallback callback, IOReaderSender sender) {
        selfDeveloperCallback = callback;
        super.sender = sender;
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    public void requestStatus() {
        // The frame has length 1 and command 0x02. Its last byte is overwritten with the checksum
        // of the first four bytes.
        byte[] endByte = {0x55, (byte)0xAA, 0x01, 0x02, 0x00};
        endByte[4] = computeChecksum(endByte, 4);
        transmit(endByte);
    }

    @Override
    public void run() {
        super.run();

        int b1, b2, b3, b4, bTemp;

        // 0x7FFFFFFF marks that no earlier value is held, so the first pass through the loop reads
        // two values before comparing.
        b1 = 0x7FFFFFFF;

        while (!terminated) {

            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            if (b1 == 0x7FFFFFFF) {
                b1 = takeValue();
            }

            b2 = takeValue();

            // The casts compare only the low 8 bits, so 0xAA matches whether it arrives as 170 or
            // as -86.
            if ((byte)b1 == 0x55 && (byte)b2 == (byte)0xAA) {
                b3 = takeValue();
                b4 = takeValue();

                // The frame size is the length value plus four. For example, a length of 28 gives
                // 32 values, which is enough for a 0x02 status frame.
                bTemp = b3 + 4;

                // Only a negative length makes this true. The header is then dropped and scanning
                // resumes.
                if (bTemp < 4) {
                    continue;
                }

                int[] tokenBuffer = new int[bTemp];
                tokenBuffer[0] = b1;
                tokenBuffer[1] = b2;
                tokenBuffer[2] = b3;
                tokenBuffer[3] = b4;

                for (int i=4; i<bTemp; ++i) {
                    tokenBuffer[i] = takeValue();
                }

                analyseToken(tokenBuffer, b4);

                continue;
            }

            // With no header, the second value becomes the first, so a header that straddles two
            // reads is still found.
            b1 = b2;
        }

    }

    /**
     * 解析数据，将解析结果回调给外界
     * @param tokenBuffer 解析到的数据字节
     */
    public final void analyseToken(int[] tokenBuffer, int b4) {

        // The frame is logged before the pause check, so it is logged even while paused.
        DLog.e(logTag, "analyseToken: " + HexUtil2.intsToHexAll(tokenBuffer, true));

        if (paused) {
            return;
        }

        switch (b4) {
            case 0x00: {
                DLog.e(logTag, "");
                break;
            }
            // 获取输入输出和pwm状态
            case 0x02: {

                // Indices up to 31 are read: twelve inputs at 4 to 15, ten outputs at 16 to 25 and
                // six PWM values at 26 to 31. A shorter frame triggers no callbacks.
                if (tokenBuffer.length < 32) {
                    break;
                }

                if (selfDeveloperCallback != null) {
                    // Each state is true only for exactly 0x01. The channel numbers are the
                    // 1-based constants passed alongside each state.
                    selfDeveloperCallback.onInputStatus(1, tokenBuffer[4] == 0x01 ? true : false, 2, tokenBuffer[5] == 0x01 ? true : false,
                            3, tokenBuffer[6] == 0x01 ? true : false, 4, tokenBuffer[7] == 0x01 ? true : false, 5, tokenBuffer[8] == 0x01 ? true : false, 6, tokenBuffer[9] == 0x01 ? true : false,
                            7, tokenBuffer[10] == 0x01 ? true : false, 8, tokenBuffer[11] == 0x01 ? true : false, 9, tokenBuffer[12] == 0x01 ? true : false, 10, tokenBuffer[13] == 0x01 ? true : false,
                            11, tokenBuffer[14] == 0x01 ? true : false, 12, tokenBuffer[15] == 0x01 ? true : false);
                    selfDeveloperCallback.onOutputStatus(1, tokenBuffer[16] == 0x01 ? true : false, 2, tokenBuffer[17] == 0x01 ? true : false,
                            3, tokenBuffer[18] == 0x01 ? true : false, 4, tokenBuffer[19] == 0x01 ? true : false, 5, tokenBuffer[20] == 0x01 ? true : false, 6, tokenBuffer[21] == 0x01 ? true : false,
                            7, tokenBuffer[22] == 0x01 ? true : false, 8, tokenBuffer[23] == 0x01 ? true : false, 9, tokenBuffer[24] == 0x01 ? true : false, 10, tokenBuffer[25] == 0x01 ? true : false);
                    // PWM values are passed on as received, with no scaling.
                    selfDeveloperCallback.onPWMStatus(1, tokenBuffer[26], 2, tokenBuffer[27], 3, tokenBuffer[28],
                            4, tokenBuffer[29], 5, tokenBuffer[30], 6, tokenBuffer[31]);
                }

                break;
            }
        }

    }

    /**
     * 设置开关状态
     */
    public void setOutput(byte index, boolean bFlag) {

        // Layout: header, length 3, command 0x01, then channel index, state and checksum.
        byte[] endByte = {0x55, (byte)0xAA, 0x03, 0x01, 0x00, 0x00, 0x00};

        endByte[4] = index;
        endByte[5] = (byte)(bFlag ? 0x01 : 0x00);

        endByte[6] = computeChecksum(endByte, 6);

        transmit(endByte);

    }

    /**
     * 设置PWM
     */
    public void setPwm(byte index, byte alive) {
        byte[] endByte = new byte[7];

        // Indexes 1 to 6 become 0xF1 to 0xF6; any other index leaves byte 4 at 0.
        if (index == 0x01) {
            endByte[4] = (byte)0xF1;
        }
        else if (index == 0x02) {
            endByte[4] = (byte)0xF2;
        }
        else if (index == 0x03) {
            endByte[4] = (byte)0xF3;
        }
        else if (index == 0x04) {
            endByte[4] = (byte)0xF4;
        }
        else if (index == 0x05) {
            endByte[4] = (byte)0xF5;
        }
        else if (index == 0x06) {
            endByte[4] = (byte)0xF6;
        }

        // A byte ranges from -128 to 127, so negatives clamp to 0 and 101 to 127 clamp to 100. For
        // example, 120 is sent as 100.
        if (alive <= 0) {
            alive = 0;
        }
        else if (alive >= 100) {
            alive = 100;
        }

        endByte[5] = alive;

        endByte[6] = computeChecksum(endByte, 6);

        transmit(endByte);
    }

    /**
     * Processes data[0] to data[len-1]. Each byte is XORed into acc and then shifted out bit by
     * bit, and when the top bit was set, the XOR's byte cast leaves only 0x07 of 0x107. Example:
     * starting from 0 with the single byte 0x01, seven shifts give 0x80 and the eighth shifts it
     * out and XORs 0x07, so the result is 0x07. len must not exceed data.length.
     */
    public static byte computeChecksum(byte[] data, int len) {
        byte acc = 0;
        for (int i = 0; i < len; i++) {
            acc ^= data[i];
            for (int j = 0; j < 8; j++) {
                int topBit = acc & 0x80;
                acc <<= 1;
                if (topBit != 0) {
                    acc ^= 0x107;
                }
            }
        }
        return acc;
    }
    
}
