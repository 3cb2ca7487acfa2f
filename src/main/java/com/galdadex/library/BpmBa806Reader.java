/*
 * Reads length-prefixed frames from a blood-pressure device, turns each one into a callback, and
 * builds the command frames sent back to it. run() reads one length byte and then the rest of the
 * frame. It passes the frame to dispatchPacket, which switches on the command byte at index 2 and
 * decodes its payload for the matching callback method. Outgoing frames are laid out with their
 * own length first and closed with the 7-bit sum from checksum. Frames go out through transmit,
 * which logs them as hex first. configCode and configParam are written by the reading thread
 * whenever a configuration reply arrives.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class BpmBa806Reader extends DeviceIoThread {

    public String tag = BpmBa806Reader.class.getSimpleName();

    /**
     * 配置命令
     */
    public byte configCode = (byte) 0x0B, configParam = (byte) 0xB0;

    public BPM_BA806.BPM_BA806Callback callback;

    public BpmBa806Reader(BPM_BA806.BPM_BA806Callback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void transmit(byte[] data) {
        DLog.e(tag, HexUtil2.bytesToHex(data, true));
        super.transmit(data);
    }

    /**
     * Expects packet[0] to hold the frame length, the command at index 2 and the payload from
     * index 3. Frames that arrive while paused are dropped, and every other frame is logged as hex
     * before its case runs.
     */
    public final void dispatchPacket(byte[] packet) {
        if (this.paused) return;
        switch (packet[2]) {
            case 0x0B:
                DLog.e(tag, HexUtil2.bytesToHex(packet, true));
                configCode = packet[2];
                configParam = packet[3];
                callback.onBPMConfigurationcode(configCode, configParam);
                break;
            case (byte) 0xB1:
                DLog.e(tag, HexUtil2.bytesToHex(packet, true));
                callback.onStartMeasure();
                break;
            case (byte) 0xB2:
                DLog.e(tag, HexUtil2.bytesToHex(packet, true));
                callback.onEndMeasure();
                break;
            case (byte) 0xB3:
                DLog.e(tag, HexUtil2.bytesToHex(packet, true));
                callback.onBPMStartInit();
                break;
            case (byte) 0xB4:
                DLog.e(tag, HexUtil2.bytesToHex(packet, true));
                callback.onBPMEndInit();
                break;
            case (byte) 0xB5:
                DLog.e(tag, HexUtil2.bytesToHex(packet, true));
                callback.onBPMPower(packet[3]);
                break;
            case (byte) 0xB7:
                DLog.e(tag, HexUtil2.bytesToHex(packet, true));
                break;
            case (byte) 0xB8:
                DLog.e(tag, HexUtil2.bytesToHex(packet, true));
                // Systolic is the big-endian pair at indexes 3 and 4, so 0x00 0x78 gives 120.
                // Diastolic and heart rate are single unsigned bytes.
                int sbp = ((packet[3] & 0xFF) << 8) | (packet[4] & 0xFF);
                int dbp = packet[5] & 0xFF;
                int heart = packet[6] & 0xFF;
                // True when bit 7 of packet[3] is clear. That same bit is also the top bit of the
                // high byte used for sbp.
                boolean irValue = (packet[3] >> 7 & 0x01) == 0;
                callback.onSuccessValue(String.valueOf(sbp), String.valueOf(dbp), String.valueOf(heart), irValue);
                break;
            case (byte) 0xB9:
                DLog.e(tag, HexUtil2.bytesToHex(packet, true));
                byte err = packet[3];
                // err is a signed byte, so codes 0x80 to 0xFF come out negative and get an empty
                // message, as do codes past the end of pulseErrorMessages.
                String errMessage = (err >= 0 && err < pulseErrorMessages.length) ? pulseErrorMessages[err] : "";
                callback.onError(err, errMessage);
                break;
            case (byte) 0xBA:
                DLog.e(tag, HexUtil2.bytesToHex(packet, true));
                callback.onBPMShutdown();
                break;
            case (byte) 0xBB:
                DLog.e(tag, HexUtil2.bytesToHex(packet, true));
                callback.onBPMLowPower();
                break;
            case (byte) 0xBC:
                DLog.e(tag, HexUtil2.bytesToHex(packet, true));
                callback.onBPMSyncDateSuccess();
                break;
            case (byte) 0xBD:
                DLog.e(tag, HexUtil2.bytesToHex(packet, true));
                // Each byte is printed as a signed decimal with no padding, so 24, 5 and 3 give
                // "24-5-3".
                callback.onMeasureDate(String.format("%d-%d-%d", packet[3], packet[4], packet[5]));
                break;
            case (byte) 0xBE:
                DLog.e(tag, HexUtil2.bytesToHex(packet, true));
                callback.onMeasureTime(String.format("%d:%d", packet[3], packet[4]));
                break;
            default:
                DLog.e(tag, String.format("", HexUtil2.bytesToHex(packet, true)));
                break;
        }
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    public void sendEmptyFrame() {
        transmit(new byte[]{});
    }

    public void sendEmptyFrame2() {
        transmit(new byte[]{});
    }

    public void sendEmptyFrame3() {
        transmit(new byte[]{});
    }

    /**
     * Builds a 7-byte frame: length, two fixed bytes, two-digit year, month, day and a checksum
     * over the first six bytes. Only the year, month and date read below go into the frame.
     */
    public void sendDateSync() {
        byte[] bytes = new byte[7];
        bytes[0] = 0x07;
        bytes[1] = (byte) 0xB0;
        bytes[2] = (byte) 0xA8;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(""));
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so January is sent as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        int minDate = calendar.getActualMinimum(Calendar.DATE);
        int maxDate = calendar.getActualMaximum(Calendar.DATE);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millsecond = calendar.get(Calendar.MILLISECOND);
        SimpleDateFormat sdf1 = new SimpleDateFormat("");
        String str = sdf1.format(calendar.getTime());
        DLog.e(tag, str);
        // The year goes in two digits, as the device's own dates come (24 for 2024).
        bytes[3] = (byte) (year % 100);
        bytes[4] = (byte) month;
        bytes[5] = (byte) date;
        bytes[6] = checksum(bytes);
        transmit(bytes);
    }

    @Override
    public void run() {
        super.run();

        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000L);
                continue;
            }
            // The first byte is taken as the frame length. Only 4 to 8 start a frame. Any other
            // byte is discarded and the next one is tried as a length, which lets the loop fall
            // back into step after noise.
            byte validLength = (byte) takeValue();
            if (validLength == 0x04
                    || validLength == 0x05
                    || validLength == 0x06
                    || validLength == 0x07
                    || validLength == 0x08) {
                // The length counts the length byte itself, so validLength - 1 more bytes are read
                // after it.
                byte[] packet = new byte[validLength];
                packet[0] = validLength;
                for (int i = 1; i < validLength; i++) {
                    packet[i] = (byte) takeValue();
                }
                dispatchPacket(packet);
            }
        }

    }

    /**
     * Sums the unsigned values of every byte except the last, which is the slot the result will
     * fill, and keeps the low 7 bits. For sendCommandA: 0x04 + 0x55 + 0xAA = 0x103, which gives
     * 0x03.
     */
    public final byte checksum(byte[] bytes) {
        short paramTotal = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            paramTotal += bytes[i] & 0xFF;
        }
        return (byte) (paramTotal & 0x7F);
    }

    /**
     * Fixed 4-byte command whose checksum works out to 0x03.
     */
    public void sendCommandA() {
        byte[] bytes = new byte[4];
        bytes[0] = 0x04;
        bytes[1] = (byte) 0x55;
        bytes[2] = (byte) 0xAA;
        bytes[3] = checksum(bytes);
        transmit(bytes);
    }

    /**
     * 0x04 + 0xB0 + 0xA5 = 0x159, so the checksum byte is 0x59.
     */
    public void sendCommandB() {
        byte[] bytes = new byte[4];
        bytes[0] = 0x04;
        bytes[1] = (byte) 0xB0;
        bytes[2] = (byte) 0xA5;
        bytes[3] = checksum(bytes);
        transmit(bytes);
    }

}
