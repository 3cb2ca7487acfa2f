/*
 * Scans the input for two consecutive '#' bytes in a sliding two-byte window; the loop reads and
 * discards bytes and calls nothing on the callback or sender.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class FetalHeartDataReader extends DeviceIoThread {

        public FetalHeart_G210.FetalHeart_G210Callback callback;
        public String tag = FetalHeartDataReader.class.getSimpleName();

        public FetalHeartDataReader(FetalHeart_G210.FetalHeart_G210Callback callback, IOReaderSender sender) {
            this.callback = callback;
            this.sender = sender;
        }

        @Override
        public void terminate() {
            super.terminate();
        }

        @Override
        public void run() {
        super.run();
        // Integer.MAX_VALUE marks that no first byte is held; values are compared only after a
        // cast to byte.
        int a = Integer.MAX_VALUE;
        while (!terminated) {
            if(paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (a == Integer.MAX_VALUE) {
                a = takeValue();
            }
            int b = takeValue();
            if (((byte) a) == '#' && ((byte) b) == '#') {
                // keep the first '#' while the next bytes are read
            } else {
                // Without a '##' pair the window moves on by one byte.
                a = b;
            }
        }
    }
    }
