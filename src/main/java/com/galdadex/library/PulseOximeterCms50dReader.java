/*
 * Parses framed packets from a pulse oximeter and reports parameter or waveform packets to the
 * callback. run waits for 0x93 followed by 0x8E, reads a size value, then reads size more values,
 * so each array holds 3 + size entries with the header and size at the front. handlePacket selects
 * by entry 5: 0x01 is logged, 0x15 carries parameters and 0x17 carries the wave and a flag. Any
 * other type is ignored.
 */
package com.galdadex.library;

import android.os.SystemClock;

import java.util.Arrays;

import device.nibp.DeviceIoThread;

public class PulseOximeterCms50dReader extends DeviceIoThread {
		public BO_CMS50D.BO_CMS50DCallback callback;
		public String tag = PulseOximeterCms50dReader.class.getSimpleName();

		public PulseOximeterCms50dReader(BO_CMS50D.BO_CMS50DCallback callback, IOReaderSender sender) {
			this.callback = callback;
			this.sender = sender;
		}

		public final void handlePacket(int[] protocol) {
			// Entry 5 holds the type, so frames with a size below 3 are dropped, as are all frames
			// while paused.
			if(paused || protocol.length < 6)
				return;
			int type = protocol[5];

			switch (type) {
			case 0x01:
				DLog.e(tag, String.format("type %02x: %s", type, Arrays.toString(protocol)));
				break;
			case 0x15:
				if (protocol.length < 10)
					break;
				int spo2 = protocol[6];
				int pr = protocol[7];
				// The high nibble comes from entry 8 and the low nibble from entry 9: 0xA3 and
				// 0x4C give 0xAC, which is 172.
				int bp = ((protocol[8] & 0xf0) | (protocol[9] & 0x0f));
				callback.onGetSpO2Param(String.valueOf(spo2), String.valueOf(pr), String.valueOf(bp));
				break;
			case 0x17:
				if (protocol.length < 9)
					break;
				int wave = protocol[7];
				int is_NB = protocol[8];
				// Entry 8 carries two values: its low nibble here and its bit 4 as the flag below.
				int feedBackPower = protocol[8] & 0x0f;
				is_NB = (is_NB & 0x10) >> 4;
				callback.onGetWaveAndPulseBeat(wave, (is_NB == 1), feedBackPower);

				break;
			}

		}

		@Override
		public void terminate() {
			super.terminate();
		}

		public void requestVersion() {
			byte[] data = new byte[] {};
			transmit(data);
		}

		public void requestStart() {
			byte[] data = new byte[] {};
			transmit(data);
		}

		public void requestStop() {

			byte[] data = new byte[] {};
			transmit(data);
		}

		public void requestReset() {
			byte[] data = new byte[] {};
			transmit(data);
		}

		@Override
		public void run() {
			super.run();
			int a = Integer.MAX_VALUE;
			while (!terminated) {
				// data package
				if (paused) {
					SystemClock.sleep(1000);
					continue;
				}
				if (a == Integer.MAX_VALUE) {
					a = takeValue();
				}
				int b = takeValue();
				// The ints are compared without a byte cast, so the header matches only when
				// takeValue returns 0x93 and 0x8E as values from 0 to 255.
				if (a == 0x93 && b == 0x8E) {
					int size = takeValue();

					// A size of 7 gives a 10-entry array, the smallest a 0x15 packet accepts.
					int[] array = new int[size + 3];
					array[0] = a;
					array[1] = b;
					array[2] = size;
					for (int i = 3; i < array.length; i++) {
						array[i] = takeValue();
					}
					handlePacket(array);
				} else {
					a = b;
				}
			}

		}
	}
