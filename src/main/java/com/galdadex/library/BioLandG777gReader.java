/*
 * Scans a byte stream for the three-byte header 0xEB 0x90 0xFE, then reads a command and a payload
 * length and collects 5 + L + 2 values into one frame. analyseToken forwards a glucose reading
 * from command 0xD6 frames to the callback. The run loop keeps a sliding window of three bytes, so
 * a header is found at any offset in the stream.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class BioLandG777gReader extends DeviceIoThread {
    public String tag = BioLandG777gReader.class.getSimpleName();
    public GLU_BioLandG777G.GLU_BioLandG777GCallback callback;

    public BioLandG777gReader(GLU_BioLandG777G.GLU_BioLandG777GCallback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    public final void analyseToken(int[] token) {
        if (paused) return;

        int cmd = token[3];
        if (cmd == 0xd6) {
            if (token.length < 11) return;
            // The reading is big-endian here, high byte at 9 and low byte at 10; for example
            // 0x00,0x5A gives 90, and 90 / 18 gives 5.0 before formatting.
            int result = (token[9] & 0xff) << 8 | token[10] & 0xff;
            String v = formatNumber((result) / 18d, true, 1);
            callback.onValue(v);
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
        int c;
        int L;

        while (!terminated) {

            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            if (a == 0x7fffffff) a = takeValue();
            if (b == 0x7fffffff) b = takeValue();
            c = takeValue();

            if (a == 0xEB && b == 0x90 && c == 0xfe) {
                int cmd = takeValue();
                L = takeValue();
                // Room for the five header values, L payload bytes and two trailing bytes.
                int[] token = new int[5 + L + 2];
                token[0] = a;
                token[1] = b;
                token[2] = c;
                token[3] = cmd;
                token[4] = L;

                for (int i = 5; i < token.length; i++)
                    token[i] = takeValue();

                analyseToken(token);

                continue;
            }

            // On a mismatch the window slides forward by one byte, and only c is read fresh on the
            // next pass.
            a = b;
            b = c;
        }
    }
}
