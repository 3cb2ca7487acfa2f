/*
 * Scans a byte stream for frames that start with two 0xFF bytes, then reads a type byte and a body
 * whose length depends on that type. The complete frame goes to parseToken, which only logs it as
 * hex.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class TempTokenReader extends DeviceIoThread {

    public String tag = TempTokenReader.class.getSimpleName();
    public TEMP_AET_R.TEMP_TEMP_AET_RCallback callback;


    public TempTokenReader(TEMP_AET_R.TEMP_TEMP_AET_RCallback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    public final void parseToken(int[] bytes) {
        DLog.e(tag, "analyseToken: " + HexUtil2.toHexString(bytes, true));
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();

        int head = Integer.MAX_VALUE;

        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            if (head == Integer.MAX_VALUE) {
                head = takeValue();
            }
            int head2 = takeValue();

            // Because only the low eight bits are compared, any int whose low byte is 0xFF
            // matches. A mismatch slides the window forward by one byte.
            if ((byte)head != (byte)0xFF || (byte)head2 != (byte)0xFF) {
                head = head2;
                continue;
            }

            int temptype = takeValue();

            int dataLength = 3;

            // Type 0xCE has 3 body bytes and any other type has 5, so a frame is 6 or 8 ints long
            // including the three header bytes.
            if (temptype == 0xCE) {
                dataLength = 3;
            } else {
                dataLength = 5;
            }

            int[] bytes = new int[dataLength + 3];
            bytes[0] = head;
            bytes[1] = head2;
            bytes[2] = temptype;
            for (int i = 3, lim = bytes.length; i < lim; i++) {
                bytes[i] = takeValue();
            }

            parseToken(bytes);

        }

    }
}
