/*
 * Exchanges frames with an infrared thermometer. run collects device frames that start with 0x55,
 * and sendTimeCommand writes a frame starting with 0x5A that carries the current time. A device
 * frame's second byte is its total length, including both leading bytes. handlePacket routes the
 * frame by its third byte to device info, a timestamped temperature or a log line.
 */
package com.galdadex.library;

import android.os.SystemClock;
import android.text.format.Time;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

public class ThermometerDataReader extends DeviceIoThread {
	public TEMP_BiolandIT.TEMP_BiolandITCallback callback;
	public String tag = ThermometerDataReader.class.getSimpleName();

	public ThermometerDataReader(TEMP_BiolandIT.TEMP_BiolandITCallback callback, IOReaderSender sender) {
		this.callback = callback;
		this.sender = sender;
	}

	public final void handlePacket(int[] protocol) {
		if(paused)
			return;
		if (protocol.length < 3)
			return;
		// Type 0x00: version is entry 3 as decimal text and battery is entry 5.
		if (protocol[2] == 0x0) {
			DLog.e(tag, "" + HexUtil2.toHexString(protocol, true));
			if (protocol.length < 6)
				return;
			String version = String.format("%d", protocol[3]);
			int battery = protocol[5];
			if (callback != null)
				callback.onDeviceInfo(version, battery);

		} else if (protocol[2] == 0x05) {
			DLog.e(tag, "?: " + HexUtil2.toHexString(protocol, true));
		} else if (protocol[2] == 0x03) {
			DLog.e(tag, "" + HexUtil2.toHexString(protocol, true));
			if (protocol.length < 11)
				return;
			// Little-endian hundredths in entries 9 and 10: 0x6C and 0x0E give 3692, so 36.92
			// before formatting.
			int result = (protocol[9] & 0xff) | ((protocol[10] & 0xff) << 8);
			String temperature = formatNumber(result / 100.0d, false, 1);
			// Entry 3 counts years after 2000, and the other fields are printed without zero
			// padding, so a month of 3 shows as "3".
			String time = String.format("%d-%d-%d %d:%d:%d", 2000 + protocol[3], protocol[4], protocol[5], protocol[6], protocol[7], protocol[8]);
			if (callback != null)
				callback.onValue(time, temperature);
		} else {
			DLog.e(tag, "" + HexUtil2.toHexString(protocol, true));
		}
	}

	public void sendTimeCommand(byte code) {
		Time t = new Time();
		t.setToNow();
		byte buffer[] = new byte[10];
		buffer[0] = 0x5A;
		// The length byte counts the whole 10-byte frame, checksum included.
		buffer[1] = (byte) buffer.length;
		buffer[2] = code;
		buffer[3] = (byte) (t.year - 2000);
		// Time.month counts from 0, hence the + 1.
		buffer[4] = (byte) (t.month + 1);
		buffer[5] = (byte) t.monthDay;
		buffer[6] = (byte) t.hour;
		buffer[7] = (byte) t.minute;
		buffer[8] = (byte) t.second;
		// checksum: sum of all bytes plus 2
		byte crc = 0;
		// buffer[9] is still 0 here, so the sum covers entries 0 to 8 and wraps modulo 256 in the
		// byte.
		for (int i = 0; i < buffer.length; i++)
			crc += buffer[i];
		crc = (byte) (crc + 2);
		buffer[9] = crc;

		// The frame goes straight through sender.toSend, and nothing is sent when sender is null.
		if (sender != null)
			sender.toSend(buffer);
	}

	@Override
	public void terminate() {
		super.terminate();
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
			// Only a 0x55 value starts a frame; any other value is dropped, because a is reset at
			// the end of each pass.
			if (a == 0x55) {
				int length = takeValue();
				// The length includes the 0x55 and length bytes, so length - 2 values follow; 11,
				// for example, gives an 11-entry array, enough for a temperature frame. Lengths
				// below 3 are discarded without reading more.
				if (length >= 3) {
					int array[] = new int[length];
					array[0] = 0x55;
					array[1] = length;
					for (int i = 2; i < length; i++) {
						array[i] = takeValue();
					}
					handlePacket(array);
				}
			}
			// start over with the next byte
			a = Integer.MAX_VALUE;
		}
	}
}
