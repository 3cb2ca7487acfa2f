/*
 * Reads 7-byte frames from a thermometer and reports each reading with a type number of 1 or 2.
 * Any 0xA5 or 0x5A value starts a frame, which is read into one reused buffer; other values are
 * skipped. handlePacket maps the start value to the type, decodes entries 3 and 4 as a
 * little-endian count of hundredths and formats it.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class TempDt8836Reader extends DeviceIoThread {

        public TEMP_DT8836.TEMP_DT8836Callback callback;
        public String tag = TempDt8836Reader.class.getSimpleName();

        public TempDt8836Reader(TEMP_DT8836.TEMP_DT8836Callback callback, IOReaderSender sender) {
            this.callback = callback;
            this.sender = sender;
        }

        public final void handlePacket(int[] protocol) {
            if(paused)
                return;
            DLog.e(tag, "analyseToken: " + HexUtil2.toHexString(protocol, true));
            int type = 0;
            type = protocol[0];
            // 0xA5 becomes 1 and 0x5A becomes 2. run only passes frames that start with one of
            // these, so it never produces type 0.
            if (type == 0xa5) {
                type = 1;
            } else if (type == 0x5a) {
                type = 2;
            } else {
                type = 0;
            }
            // Entry 3 is the low byte and entry 4 the high byte: 0x6C and 0x0E give 3692, which is
            // 36.92 before formatting.
            int value = (protocol[3] & 0xff) + (256 * (protocol[4] & 0xff));
            double measureValue = value / 100.0;

            String strMeasetureValue = formatNumber(measureValue, false, 1);

            // Both types go to the same callback and are told apart only by the type argument;
            // type 0 sends nothing.
            if (type == 1) {
                if (callback != null)
                    callback.onValue(type, strMeasetureValue);
            } else if (type == 2) {
                if (callback != null)
                    callback.onValue(type, strMeasetureValue);
            }

        }

        @Override
        public void terminate() {
            super.terminate();
        }

        @Override
        public void run() {
			super.run();
        int[] buffer = new int[7];
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            int b = takeValue();
            // Start values are compared as ints, so a frame starts only when takeValue returns
            // exactly 0xA5 or 0x5A.
            if (b != 0xA5 && b != 0x5A)
                continue;

            buffer[0] = b;
            buffer[1] = takeValue();
            buffer[2] = takeValue();
            buffer[3] = takeValue();
            buffer[4] = takeValue();
            buffer[5] = takeValue();
            buffer[6] = takeValue();

            handlePacket(buffer);

        }
    }
    }
