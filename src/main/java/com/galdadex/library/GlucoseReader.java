/*
 * Scans for the four-byte signature 0x24 0x50 0x43 0x4C with a sliding window and reads a fixed
 * 20-value frame. analyseToken picks the measurement kind from byte 4 and scales the 16-bit
 * reading at bytes 17 and 18 for the matching callback. Each kind uses its own divisor or
 * multiplier and precision.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class GlucoseReader extends DeviceIoThread {
    public String tag = GlucoseReader.class.getSimpleName();
    public GLU_BeneCheck.GLU_BeneCheckCallback callback;

    public GlucoseReader(GLU_BeneCheck.GLU_BeneCheckCallback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    public final void analyseToken(int[] token) {
        DLog.e(tag, HexUtil2.toHexString(token, true));

        if (paused) return;

        int cmd = token[4];

        // The reading is little-endian and is taken for every frame before the kind is known; for
        // example 0x2C,0x01 gives 300.
        int result = (token[18] & 0xff) << 8 | token[17] & 0xff;

        if (cmd == 0x41) {
            //血糖
            String v = formatNumber((result) / 18d, true, 1);
            if(callback != null) callback.onGLU(v);
        } else if (cmd == 0x61) {
            //胆固醇
            String v = formatNumber((result) / 38.66d, true, 2);
            if(callback != null) callback.onCHOL(v);
        } else if (cmd == 0x51) {
            //尿酸
            double value = result / 16.81f;
            DLog.e(tag, value + "");
            String v = String.valueOf(Float.parseFloat(formatNumber(value, true, 2)) * 100);
            if(callback != null) callback.onUA(v);
        } else if (cmd == 0xe1) {
            //hb
            double val = result * 0.1d;
            if(callback != null) callback.onHB(formatNumber(val, true, 1));
        }

    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();

        int a = 0x7fffffff;
        int b = 0x7fffffff;
        int c = 0x7fffffff;
        int d;

        while (!terminated) {

            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            if (a == 0x7fffffff) a = takeValue();
            if (b == 0x7fffffff) b = takeValue();
            if (c == 0x7fffffff) c = takeValue();
            d = takeValue();

            if (a == 0x24 && b == 0x50 && c == 0x43 && d == 0x4c) {
                // Sixteen more values follow the signature, making 20, so indices 17 and 18 read
                // by analyseToken always exist.
                int[] token = {
                        a, b, c, d,
                        takeValue(), takeValue(), takeValue(), takeValue(),
                        takeValue(), takeValue(), takeValue(), takeValue(),
                        takeValue(), takeValue(), takeValue(), takeValue(),
                        takeValue(), takeValue(), takeValue(), takeValue()
                };

                analyseToken(token);

                continue;
            }

            // On a mismatch the window slides forward by one byte.
            a = b;
            b = c;
            c = d;
        }
    }
}
