/*
 * Reads fixed 30-value measurement frames and turns each into eight decimal strings. run slides a
 * three-value window over takeValue until it sees three 0xFA values in a row. It then reads the
 * remaining 27 values into a buffer reused for every frame, and calls analyseToken before the next
 * frame can overwrite that buffer. A frame with an 0xFB marker near its end is decoded into eight
 * scaled numbers, passed to the callback, and answered with requestStatusA. requestStatusA sends
 * three 0x77 bytes and requestStatusB sends three 0x78 bytes.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class Pfm311Reader extends DeviceIoThread {

    public String logTag = Pfm311Reader.class.getSimpleName();
    public PF_PFM311.PF_PFM311Callback pfm311Callback = null;

    public Pfm311Reader(PF_PFM311.PF_PFM311Callback callback, IOReaderSender sender) {
        pfm311Callback = callback;
        super.sender = sender;
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    public void requestStatusA() {
        // Besides explicit calls, analyseToken sends this after every frame it accepts.
        transmit(new byte[]{0x77, 0x77, 0x77});
    }

    public void requestStatusB() {
        transmit(new byte[]{0x78, 0x78, 0x78});
    }

    @Override
    public void run() {
        super.run();

        // b2 and b3 start at -1, which never equals 0xFA, so the first two reads cannot complete a
        // header.
        int b1, b2 = -1, b3 = -1;

        // Sized for a whole frame: indices 0 to 2 hold the header and indices 3 to 29 the values
        // read below.
        int[] tokenBuffer = new int[30];

        while (!terminated) {

            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            // The header is looked for byte by byte, so a stream that starts mid-frame finds it.
            b1 = b2;
            b2 = b3;
            b3 = takeValue();

            if (b1 == 0xFA && b2 == 0xFA && b3 == 0xFA) {
                tokenBuffer[0] = b1;
                tokenBuffer[1] = b2;
                tokenBuffer[2] = b3;
                tokenBuffer[3] = takeValue();
                tokenBuffer[4] = takeValue();
                tokenBuffer[5] = takeValue();
                tokenBuffer[6] = takeValue();
                tokenBuffer[7] = takeValue();
                tokenBuffer[8] = takeValue();
                tokenBuffer[9] = takeValue();
                tokenBuffer[10] = takeValue();
                tokenBuffer[11] = takeValue();
                tokenBuffer[12] = takeValue();
                tokenBuffer[13] = takeValue();
                tokenBuffer[14] = takeValue();
                tokenBuffer[15] = takeValue();
                tokenBuffer[16] = takeValue();
                tokenBuffer[17] = takeValue();
                tokenBuffer[18] = takeValue();
                tokenBuffer[19] = takeValue();
                tokenBuffer[20] = takeValue();
                tokenBuffer[21] = takeValue();
                tokenBuffer[22] = takeValue();
                tokenBuffer[23] = takeValue();
                tokenBuffer[24] = takeValue();
                tokenBuffer[25] = takeValue();
                tokenBuffer[26] = takeValue();
                tokenBuffer[27] = takeValue();
                tokenBuffer[28] = takeValue();
                tokenBuffer[29] = takeValue();

                analyseToken(tokenBuffer);
                // Resetting b3 stops the header's last two 0xFA values from pairing with one new
                // 0xFA right after the frame and forming a false header.
                b3 = -1;
            }
        }
    }

    /**
     * 解析数据，将解析结果回调给外界
     * @param tokenBuffer 解析到的数据字节
     */
    public final void analyseToken(int[] tokenBuffer) {

        // Any exception from decoding, the callback or transmit is printed and the frame is
        // dropped, so run keeps reading.
        try {

            String ss = "xxxx";
            // The hex dump is built only when printing is on.
            if (DLog.isPrint) {
                ss = HexUtil2.intsToHexAll(tokenBuffer, true);
            }
            DLog.e(logTag, "analyseToken: " + ss);

            if (paused) {
                return;
            }

            // The end marker is accepted at any of the last three positions. A frame with 0xFB at
            // none of them is ignored and gets no request back.
            if (tokenBuffer[27] == 0xfb || tokenBuffer[28] == 0xfb || tokenBuffer[29] == 0xfb) {
                String token1 = "";
                String token2 = "";
                String token3 = "";
                String token4 = "";
                String token5 = "";
                String token6 = "";
                String token7 = "";
                String token8 = "";

                // Each value is three big-endian bytes scaled by 1/100. For example, bytes 00 04
                // D2 give 1234, then 12.34f, then "12.34". Masking with 0xff keeps only the low 8
                // bits of each value.
                int temp1 = (tokenBuffer[3]&0xff)<<16 | (tokenBuffer[4]&0xff)<<8 | (tokenBuffer[5]&0xff);
                float t1 = temp1/100.0f;

                int temp2 = (tokenBuffer[6]&0xff)<<16 | (tokenBuffer[7]&0xff)<<8 | (tokenBuffer[8]&0xff);
                float t2 = temp2/100.0f;

                int temp3 = (tokenBuffer[9]&0xff)<<16 | (tokenBuffer[10]&0xff)<<8 | (tokenBuffer[11]&0xff);
                float t3 = temp3/100.0f;

                int temp4 = (tokenBuffer[12]&0xff)<<16 | (tokenBuffer[13]&0xff)<<8 | (tokenBuffer[14]&0xff);
                float t4 = temp4/100.0f;

                int temp5 = (tokenBuffer[15]&0xff)<<16 | (tokenBuffer[16]&0xff)<<8 | (tokenBuffer[17]&0xff);
                float t5 = temp5/100.0f;

                int temp6 = (tokenBuffer[18]&0xff)<<16 | (tokenBuffer[19]&0xff)<<8 | (tokenBuffer[20]&0xff);
                float t6 = temp6/100.0f;

                int temp7 = (tokenBuffer[21]&0xff)<<16 | (tokenBuffer[22]&0xff)<<8 | (tokenBuffer[23]&0xff);
                float t7 = temp7/100.0f;

                int temp8 = (tokenBuffer[24]&0xff)<<16 | (tokenBuffer[25]&0xff)<<8 | (tokenBuffer[26]&0xff);
                float t8 = temp8/100.0f;

                // Float.toString prints these in plain decimal notation. The largest value,
                // 0xFFFFFF/100, stays below 10^7, and the smallest nonzero one, 0.01, stays above
                // 10^-3. Whole numbers keep a trailing ".0".
                token1 = t1+"";
                token2 = t2+"";
                token3 = t3+"";
                token4 = t4+"";
                token5 = t5+"";
                token6 = t6+"";
                token7 = t7+"";
                token8 = t8+"";

                if (pfm311Callback != null) {
                    pfm311Callback.onValue(
                            token1,
                            token2, token3, token4,
                            token5, token6, token7,
                            token8
                    );
                }
                // Sent even when no callback is set.
                requestStatusA();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
