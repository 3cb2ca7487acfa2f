/*
 * Reads fixed 7-byte frames that start with 0xA5 0x55 from a temperature device and reports one
 * formatted reading per frame. Entries 2 and 3 form the value in hundredths, which handlePacket
 * converts and formats through formatNumber before calling the callback.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class Rb484Reader extends DeviceIoThread {
		public TEMP_RB484.TEMP_RB484Callback callback;
		public String tag = Rb484Reader.class.getSimpleName();

		public Rb484Reader(TEMP_RB484.TEMP_RB484Callback callback, IOReaderSender sender) {
			this.callback = callback;
			this.sender = sender;
		}

		public final void handlePacket(int[] protocol) {
			DLog.e(tag, "analyseToken: " + HexUtil2.toHexString(protocol, true));
			if(paused)
				return;
			try {

				float dValue = 0.0f;
				int intValue = 0;
				// Nothing is decoded when no callback is set.
				if (callback != null) {
					// Little-endian: entry 2 is the low byte and entry 3 the high byte, so 0x6C
					// and 0x0E give 0x0E6C = 3692, read as 36.92.
					intValue = ((protocol[3] & 0xff) << 8 |(protocol[2] & 0xff));
					dValue = intValue / 100.0f;
					String temperature = formatNumber(dValue, true, 1);
					callback.onValue(temperature);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void terminate() {
			super.terminate();
		}

		@Override
		public void run() {
			super.run();
			int a = Integer.MAX_VALUE;
			int b = 0;

			// One array is reused for every frame; entries 4 to 6 are read but handlePacket does
			// not use them.
			int array[] = new int[7];
			while (!terminated) {
				// data package
				if (paused) {
					SystemClock.sleep(1000);
					continue;
				}
				if (a == Integer.MAX_VALUE) {
					a = takeValue();
				}
				b = takeValue();

				if (((byte) a) == (byte) 0xA5 && ((byte) b) == (byte) 0x55) {
					array[0] = a;
					array[1] = b;
					array[2] = takeValue();
					array[3] = takeValue();
					array[4] = takeValue();
					array[5] = takeValue();
					array[6] = takeValue();

					handlePacket(array);
				} else {
					// Without a header the window slides by one; after a frame, a still holds the
					// 0xA5 value.
					a = b;
				}

			}
		}
	}
