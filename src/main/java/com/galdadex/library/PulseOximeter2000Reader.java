/*
 * Reads 5-byte frames from a pulse oximeter and passes their fields to the callback, mostly as
 * strings. Framing matches the 1000 reader: a value with its high bit set starts the frame, and
 * later values with that bit set leave their slot at 0.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

public class PulseOximeter2000Reader extends DeviceIoThread {
        public BO_BM2000A.BO_BM2000ACallback callback;
        public String tag = PulseOximeter2000Reader.class.getSimpleName();

        public PulseOximeter2000Reader(BO_BM2000A.BO_BM2000ACallback callback, IOReaderSender sender) {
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
				int temp = 0;
				while (!terminated) {

					if (paused) {
						SystemClock.sleep(1000);
						continue;
					}
					temp = takeValue();
					if ((temp & 0x80) == 0x80) {
						int[] buffer = new int[5];
						buffer[0] = temp;
						// the next four bytes; those with the high bit set are skipped
						for (int i = 1; i < 5; i++) {
							temp = takeValue();
							if ((temp & 0x80) == 0x0) {
								buffer[i] = temp;
							}
						}
						// A pause during the read drops the frame.
						if (paused)
							continue;

						int PI = buffer[4];
						int b3 = buffer[3];
						int b2 = buffer[2];
						// This is the low nibble of the first byte. As a float, String.valueOf
						// turns it into text such as "5.0" rather than "5".
						float bpm = buffer[0] & 0xf;
						// Taken from bit 4 of the third byte.
						boolean is_NB = (b2 >> 4 & 1) == 1 ? true : false;
						// The second string joins bit 6 of b2, moved up to bit 7, with b3, so b2
						// 0x40 and b3 0x10 give "144". The last argument is the low nibble of b2.
						callback.onGetSpO2ParamAndWave(String.valueOf(PI), String.valueOf(((b2 & 0x40) << 1) | b3), String.valueOf(bpm), is_NB, buffer[1], b2 & 0xf);
					}
				}
			}
	}
