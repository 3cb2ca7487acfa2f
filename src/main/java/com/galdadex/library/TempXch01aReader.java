/*
 * Collects incoming bytes as text. Whenever no input is pending, it reports the buffered string
 * once that string is at least four characters long and contains a dot. analyseString passes only
 * the first four characters to the callback.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class TempXch01aReader extends DeviceIoThread {
    public String tag = TempXch01aReader.class.getSimpleName();
    public TEMP_XCH01A.TEMP_XCH01ACallback callback;

    public TempXch01aReader(TEMP_XCH01A.TEMP_XCH01ACallback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    public final void analyseString(String token) {
        DLog.e(tag, "analyseToken: " + token);

        if (paused) return;
        if(callback != null) callback.onValue(token.substring(0, 4));
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();

        StringBuilder builder = new StringBuilder("");
        // contains matches this text literally, not as a regular expression, so it looks for a
        // plain dot.
        String regEx = ".";
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            // An empty input queue marks the end of a message; text that is too short or has no
            // dot keeps accumulating.
            if (pendingCount() == 0) {
                String str = builder.toString();
                if (str.length() >= 4 && str.contains(regEx)) {
                    analyseString(str);
                    builder.setLength(0);
                }
            } else {
                // Each byte is decoded on its own with the default charset; for example the bytes
                // of "36.5\r\n" are reported as "36.5".
                builder.append(new String(new byte[]{(byte) takeValue()}));
            }
        }
    }
}
