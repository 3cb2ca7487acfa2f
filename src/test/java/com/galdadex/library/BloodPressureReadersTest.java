/*
 * Tests of several blood-pressure readers through the ReaderTestSupport rule. io.start runs a
 * reader, toAdd feeds it a frame, and io.next returns the next callback as a call record, so the
 * assertions fix both the values and the order of the callbacks. Helper methods build the AA 80,
 * EW3153 and FTC26 frame layouts so each test gives only the fields it needs. Frames that are too
 * short, not hex or out of order are fed next to good ones to show they yield nothing.
 */
package com.galdadex.library;

import static com.galdadex.library.ReaderTestSupport.ascii;
import static com.galdadex.library.ReaderTestSupport.bytes;
import static com.galdadex.library.ReaderTestSupport.call;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;

public class BloodPressureReadersTest {
    @Rule
    public final ReaderTestSupport io = new ReaderTestSupport();

    /** AA 80, a byte, the valid length, then that many bytes and one more: [5] is the type. */
    private static byte[] aa80(int type, int... data) {
        // Bytes [2] and [4] stay 0; [3] counts the bytes from the type at [5] to the end, so the
        // 19-byte result frame gets 14.
        int[] frame = new int[6 + data.length];
        frame[0] = 0xAA;
        frame[1] = 0x80;
        frame[3] = frame.length - 5;
        frame[5] = type;
        System.arraycopy(data, 0, frame, 6, data.length);
        return bytes(frame);
    }

    /** An AA 80 type 6 result frame: systolic, diastolic and pulse as 16-bit values at [13..18]. */
    private static byte[] aa80Result(int sys, int dia, int pulse) {
        // Seven zero bytes after the type place systolic at [13..14]; 120 becomes 0x00, 0x78.
        return aa80(0x06, 0, 0, 0, 0, 0, 0, 0, sys >> 8, sys & 0xFF, dia >> 8, dia & 0xFF, pulse >> 8, pulse & 0xFF);
    }

    @Test
    public void bp88bReportsStartResultAndError() throws Exception {
        BPM_BP88B device = io.start(new BPM_BP88B(io.callback(BPM_BP88B.BPM_BPM_BP88BCallback.class), io));

        // Type 2 alone starts a measurement, and type 7 followed by 0x02 is error 2.
        device.toAdd(aa80(0x02));
        device.toAdd(aa80Result(120, 80, 72));
        device.toAdd(aa80(0x07, 0x02));

        assertEquals(call("onStartMeasuring"), io.next());
        assertEquals(call("onSuccessValue", "120", "80", "72"), io.next());
        assertEquals(call("onError", 2, "测量中手臂放置不正确或臂筒内上游气囊漏气"), io.next());
    }

    @Test
    public void rbp7000ReportsPressureAndResultAndSkipsShortResults() throws Exception {
        BPM_RBP7000 device = io.start(new BPM_RBP7000(io.callback(BPM_RBP7000.BPM_RBP7000Callback.class), io));

        // Type 5 carries the cuff pressure: 0x00B4 = 180.
        device.toAdd(aa80(0x05, 0x00, 0xB4));
        // A type 6 frame with one data byte is too short for a result and gives no callback, so
        // the result callbacks come from the full frame after it.
        device.toAdd(aa80(0x06, 0x00));
        device.toAdd(aa80Result(120, 80, 72));

        assertEquals(call("onPressureValue", 180), io.next());
        assertEquals(call("onSsyValue", 120), io.next());
        assertEquals(call("onDiaValue", 80), io.next());
        assertEquals(call("onPulseValue", 72), io.next());
        assertEquals(call("onValue", 120, 80, 72), io.next());
    }

    @Test
    public void hbp1120uReadsHexFieldsOfTheTextFrame() throws Exception {
        BPM_HBP1120U device = io.start(new BPM_HBP1120U(io.callback(BPM_HBP1120U.BPM_HFHBP1120UCallback.class), io));

        // 64 chars: [6..9] 120*128 and [10..13] 80*128 in hex, [14..15] pulse in hex,
        // [30..32] and [33..40] passed on as text
        StringBuilder frame = new StringBuilder("000000" + "3C00" + "2800" + "48");
        // Padding with '0' up to index 30 places "5.9" at [30..32] and the date at [33..40]; the
        // second loop fills the frame to 64 characters.
        while (frame.length() < 30) {
            frame.append('0');
        }
        frame.append("5.9").append("20240115");
        while (frame.length() < 64) {
            frame.append('0');
        }
        // a block that is not hex is passed over, and the reader goes on
        device.toAdd(ascii(frame.toString().replace('0', 'Z')));
        device.toAdd(ascii(frame.toString()));

        // 0x3C00 = 15360, and 15360 / 128 = 120; 0x2800 = 10240 gives 80; 0x48 = 72.
        assertEquals(call("onValue", 120, 80, 72, "5.9", "20240115"), io.next());
    }

    @Test
    public void u36jReadsTheGattMeasurementAfterItsFlags() throws Exception {
        BPM_U36J device = io.start(new BPM_U36J(io.callback(BPM_U36J.BPM_U36JCallback.class), io));

        // Laid out as the Bluetooth blood pressure measurement: flags 0x1E, then systolic,
        // diastolic and mean pressure as two-byte little-endian values, a seven-byte time stamp,
        // pulse 72, a user byte and two status bytes. The mean value 93 and the time stamp do not
        // reach the callback.
        device.toAdd(bytes(0x1E, 120, 0xF0, 80, 0xF0, 93, 0xF0,
                0xE8, 0x07, 1, 15, 10, 31, 0, 72, 0xF0, 0x01, 0x00, 0x00));

        assertEquals(call("onSuccessValue", "120", "80", "72"), io.next());
    }

    /** ",R" 0xA9, three bytes, then the code byte and the byte holding the value's high nibble. */
    private static byte[] ew3153(int code, int high) {
        return bytes(',', 'R', 0xA9, 0x00, 0x00, 0x00, code, high);
    }

    @Test
    public void ew3153LiveModeReportsEachValueAsItComes() throws Exception {
        BPM_EW3153 device = io.start(new BPM_EW3153(io.callback(BPM_EW3153.BPM_HFEW3153Callback.class), io));

        // In these frames the value is the low nibble of the last byte times 16 plus the code's
        // high nibble. The code's low nibble picks the kind: 6 pump, 1 systolic, 5 diastolic, 3
        // pulse. Code 128 gives onStart and code 80 gives onStop.
        device.toAdd(ew3153(128, 0));
        device.toAdd(ew3153(0x76, 0x09)); // pump 0x97 = 151
        device.toAdd(ew3153(0x81, 0x07)); // systolic 0x78 = 120
        device.toAdd(ew3153(0x05, 0x05)); // diastolic 0x50 = 80
        device.toAdd(ew3153(0x83, 0x04)); // pulse 0x48 = 72
        device.toAdd(ew3153(80, 0));

        assertEquals(call("onStart"), io.next());
        assertEquals(call("onPressureValue", 151), io.next());
        assertEquals(call("onSsyValue", 120), io.next());
        assertEquals(call("onDiaValue", 80), io.next());
        assertEquals(call("onPulseValue", 72), io.next());
        assertEquals(call("onStop"), io.next());
    }

    @Test
    public void ew3153SecondModeReportsTheResultBetweenTwoEndMarksInOrderOnly() throws Exception {
        BPM_EW3153 device = new BPM_EW3153(io.callback(BPM_EW3153.BPM_HFEW3153Callback.class), io);
        // The parser mode is set before io.start so the second mode applies from the first frame.
        device.setDataParser(1);
        io.start(device);

        // In this mode code 112 marks an end; values between two marks give onValue only when they
        // come as systolic, diastolic, pulse.
        device.toAdd(ew3153(112, 0));
        device.toAdd(ew3153(0x81, 0x07));
        device.toAdd(ew3153(0x05, 0x05));
        device.toAdd(ew3153(0x83, 0x04));
        device.toAdd(ew3153(112, 0));
        // a new measurement whose values come in another order ends without a result
        device.toAdd(ew3153(128, 0));
        // Here 128 gives onStart, and the swapped diastolic and systolic give no value callback,
        // so the run ends in onStop without onValue.
        device.toAdd(ew3153(112, 0));
        device.toAdd(ew3153(0x05, 0x05));
        device.toAdd(ew3153(0x81, 0x07));
        device.toAdd(ew3153(0x83, 0x04));
        device.toAdd(ew3153(112, 0));

        assertEquals(call("onSsyValue", 120), io.next());
        assertEquals(call("onDiaValue", 80), io.next());
        assertEquals(call("onPulseValue", 72), io.next());
        assertEquals(call("onValue", 120, 80, 72), io.next());
        assertEquals(call("onStart"), io.next());
        assertEquals(call("onStop"), io.next());
    }

    /** FF FE, the length, then length - 1 bytes: [5] is the command. */
    private static byte[] ftc26(int cmd, int... data) {
        int[] frame = new int[6 + data.length];
        frame[0] = 0xFF;
        frame[1] = 0xFE;
        // [2] is the frame length minus 2, for example 7 for the nine-byte pressure frame; [3] and
        // [4] stay 0.
        frame[2] = frame.length - 2;
        frame[5] = cmd;
        System.arraycopy(data, 0, frame, 6, data.length);
        return bytes(frame);
    }

    @Test
    public void ftc26ReportsStartPressureAndResult() throws Exception {
        BPM_FTC26 device = io.start(new BPM_FTC26(io.callback(BPM_FTC26.BPM_FTC26Callback.class), io));

        device.toAdd(ftc26(0x50));
        // 0x0096 = 150 is the pressure, and the trailing 0x11 comes out as true.
        device.toAdd(ftc26(0x54, 0x00, 0x96, 0x11));
        // Command 0x55 gives 120, 80 and 72, and its last byte 0x01 comes out as false.
        device.toAdd(ftc26(0x55, 0x00, 120, 0x00, 80, 72, 0x01));

        assertEquals(call("onStartMeasure"), io.next());
        assertEquals(call("onPressureValue", 150, true), io.next());
        assertEquals(call("onResult", 120, 80, 72, false), io.next());
    }

    @Test
    public void ba806ReadsLengthPrefixedPackets() throws Exception {
        BPM_BA806 device = io.start(new BPM_BA806(io.callback(BPM_BA806.BPM_BA806Callback.class), io));

        // a byte that is no packet length is skipped
        device.toAdd(bytes(0x00, 0x04, 0x00, 0xB1, 0x00));
        // The first byte, 7, is this packet's length; command 0xB8 carries 120, 80 and 130.
        device.toAdd(bytes(0x07, 0x00, 0xB8, 0x00, 120, 80, 130));
        device.toAdd(bytes(0x04, 0x00, 0xB9, 0x01));

        assertEquals(call("onStartMeasure"), io.next());
        assertEquals(call("onSuccessValue", "120", "80", "130", true), io.next());
        assertEquals(call("onError", 1, "气袋没绑好"), io.next());
    }
}
