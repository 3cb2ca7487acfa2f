/*
 * Accumulates incoming bytes as text. When pendingCount reports nothing waiting, it hands the
 * buffer to analyseString once the buffer holds at least five characters and a dot. analyseString
 * trims surrounding whitespace and passes the result to the callback.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class TempYi100aReader extends DeviceIoThread {
    public String tag = TempYi100aReader.class.getSimpleName();
    public TEMP_YI100A.TEMP_YI100ACallback callback;

    public TempYi100aReader(TEMP_YI100A.TEMP_YI100ACallback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    public final void analyseString(String str) {
        DLog.e(tag, "analyseToken: " + str);

        if (paused) return;
        // trim strips leading and trailing whitespace, so " 36.5\r\n" becomes "36.5".
        str = str.replace("", "").trim();
        if(callback != null) callback.onValue(str);
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();

        StringBuilder builder = new StringBuilder("");
        String regEx = ".";
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            if (pendingCount() == 0) {
                String str = builder.toString();
                // Shorter or dot-less text is kept and extended until the next idle moment.
                if (str.length() >= 5 && str.contains(regEx)) {
                    analyseString(str);
                    builder.setLength(0);
                }
            } else {
                // Each byte is decoded on its own, adding one character per value taken.
                builder.append(new String(new byte[]{(byte) takeValue()}));
            }
        }
    }
}
