/*
 * Looks for the two-byte header 0xFE 0xFD and reads the six following values into an 8-slot frame.
 * analyseToken reports a temperature from bytes 4 and 5 through the callback, as channel 1 for
 * command 0x1A or channel 2 for 0x15.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class TempUfr118Reader extends DeviceIoThread {
    public String tag = TempUfr118Reader.class.getSimpleName();
    public TEMP_UFR118.TEMP_UFR118Callback callback;

    public TempUfr118Reader(TEMP_UFR118.TEMP_UFR118Callback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    public final void analyseToken(int[] token) {
        if (paused) return;
        DLog.e(tag, "analyseToken: " + HexUtil2.toHexString(token, true));

        // The value is big-endian in tenths: 0x01,0x6D gives 365, which becomes 36.5.
        int temp = token[4 + 0] * 256 + token[4 + 1];
        float value = temp / 10f;

        int cmd = token[2];
        if (cmd == 0x1a) callback.onValue(1, String.valueOf(value));
        else if (cmd == 0x15) callback.onValue(2, String.valueOf(value));
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();

        int a = 0x7fffffff;
        int b;
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            if (a == 0x7fffffff) a = takeValue();
            b = takeValue();

            if (a == 0xfe && b == 0xfd) {
                // Only slots 2 to 7 are filled; the header bytes are not copied into slots 0 and
                // 1.
                int[] token = new int[8];
                for (int i = 2; i < 8; i++)
                    token[i] = takeValue();
                analyseToken(token);

                continue;
            }

            // On a mismatch the window slides forward by one byte.
            a = b;
        }
    }
}
