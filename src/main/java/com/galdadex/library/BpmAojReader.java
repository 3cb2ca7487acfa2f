/*
 * Reads framed blood-pressure data from a device value stream and reports it through a BPM_AOJ308
 * callback. run() scans the values from takeValue() for the sync pair 208, 194, reads the length
 * value and the rest of the frame, and hands the frame to handleFrame(). handleFrame() branches on
 * frame[3]: 203 reports a live cuff pressure, and 204 reports a finished reading or an error code.
 * sendTimeSync() builds a clock packet that ends with a checksum from crc8(). The paused and
 * terminated flags inherited from DeviceIoThread control both the read loop and the dispatch.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class BpmAojReader extends DeviceIoThread {
    public BPM_AOJ308.BPM_HFAOJ308Callback callback;
    public String tag = BpmAojReader.class.getSimpleName();

    public BpmAojReader(BPM_AOJ308.BPM_HFAOJ308Callback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    /**
     * Frames too short for the fields a command reads are dropped without a callback: 203 needs 7
     * values and 204 needs 15.
     */
    public final void handleFrame(int[] frame) {
        if (this.paused || frame.length < 4) {
            return;
        }
        int command = frame[3];
        if (command == 203) {
            if (frame.length < 7) {
                return;
            }
            // Pressure is a big-endian 16-bit value from frame[4] and frame[5], each masked to a
            // byte, so 1 and 44 give 256 + 44 = 300.
            this.callback.onPressureValue(((frame[4] & 255) << 8) | (frame[5] & 255), frame[6] == 1);
            return;
        }
        if (command != 204 || frame.length < 15) {
            return;
        }
        int systolic = frame[4];
        int diastolic = frame[5];
        int pulse = frame[6];
        boolean statusFlag = frame[7] == 1;
        // The year spans two values with the high part first, and every other time field is one
        // value; the format pads the year to four digits and the rest to two.
        int year = ((frame[8] & 255) << 8) | (frame[9] & 255);
        int month = frame[10];
        int day = frame[11];
        int hour = frame[12];
        int minute = frame[13];
        int second = frame[14];
        String format = "%04d-%02d-%02d %02d:%02d:%02d";
        String time = String.format(format, Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second));
        // Zero diastolic, zero pulse and a zero flag mark an error report whose code sits in the
        // systolic slot. Code 3 picks message index 2, while code 0 or a code past the table sends
        // the code with empty text.
        if (diastolic == 0 && pulse == 0 && frame[7] == 0) {
            int errorIndex = systolic - 1;
            if (errorIndex < 0 || errorIndex >= this.measureErrorShortMessages.length) {
                this.callback.onError(systolic, "");
            } else {
                this.callback.onError(systolic, this.measureErrorShortMessages[errorIndex]);
            }
        } else {
            this.callback.onSuccessValue(String.valueOf(systolic), String.valueOf(diastolic), String.valueOf(pulse), statusFlag, time);
        }
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    public void startMeasure() {
        transmit(new byte[]{});
    }

    public void stopMeasure() {
        transmit(new byte[]{});
    }

    public void requestData() {
        transmit(new byte[]{});
    }

    public void sendTimeSync() {
        // Time fields are read in a fixed UTC+8 zone, and Calendar months are zero-based, hence
        // the +1.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int year = calendar.get(1);
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);
        calendar.getActualMinimum(5);
        calendar.getActualMaximum(5);
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        int second = calendar.get(13);
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
        byte[] payload = new byte[11];
        payload[0] = -66;
        payload[1] = -80;
        payload[2] = 8;
        payload[3] = -79;
        // The year is sent big-endian in two bytes and the other fields one byte each, the same
        // layout handleFrame reads.
        payload[4] = (byte) ((year >> 8) & 255);
        payload[5] = (byte) (year & 255);
        payload[6] = (byte) month;
        payload[7] = (byte) day;
        payload[8] = (byte) hour;
        payload[9] = (byte) minute;
        payload[10] = (byte) second;
        // The checksum covers all 11 payload bytes and becomes the 12th byte of the packet.
        int crc = crc8(payload);
        byte[] packet = new byte[12];
        packet[0] = payload[0];
        packet[1] = payload[1];
        packet[2] = payload[2];
        packet[3] = payload[3];
        packet[4] = payload[4];
        packet[5] = payload[5];
        packet[6] = payload[6];
        packet[7] = payload[7];
        packet[8] = payload[8];
        packet[9] = payload[9];
        packet[10] = payload[10];
        packet[11] = (byte) crc;
        transmit(new byte[]{packet[0], packet[1], packet[2], packet[3], packet[4], packet[5], packet[6], packet[7], packet[8], packet[9], packet[10], packet[11]});
    }

    @Override
    public void run() {
        super.run();
        // Integer.MAX_VALUE marks that no value has been read yet, so the first pass reads two
        // values before comparing them.
        int previous = Integer.MAX_VALUE;
        while (!this.terminated) {
            if (this.paused) {
                SystemClock.sleep(1000);
            } else {
                if (previous == Integer.MAX_VALUE) {
                    previous = takeValue();
                }
                int current = takeValue();
                if (previous != 208 || current != 194) {
                    previous = current;
                } else {
                    int length = takeValue();
                    // Length 11 gives size 15, so indices 3 to 14 are read, which is exactly what
                    // a 204 frame needs.
                    int size = length + 3 + 1;
                    int[] frame = new int[size];
                    frame[0] = previous;
                    frame[1] = current;
                    frame[2] = length;
                    for (int i = 3; i < size; i++) {
                        frame[i] = takeValue();
                    }
                    handleFrame(frame);
                }
            }
        }
    }

    public int crc8(byte[] data) {
        return crc8OfLength(data, data.length);
    }

    // CRC-8 with the reflected polynomial 0x8C over the first length bytes
    public int crc8OfLength(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            // Java bytes are signed, so masking with 255 after the XOR keeps only the low eight
            // bits; a byte of -1 contributes 255.
            crc = (crc ^ data[i]) & 255;
            for (int bit = 0; bit < 8; bit++) {
                int lowBit = crc & 1;
                crc >>= 1;
                if (lowBit != 0) {
                    crc = (crc ^ 0x8c) & 255;
                }
            }
        }
        return crc & 255;
    }

}
