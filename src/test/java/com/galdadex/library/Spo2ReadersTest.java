/*
 * Feeds each SpO2 reader whole frames through a fresh ordered transport and compares each
 * callback, as {name, arguments...}, with next in arrival order. Every test starts the reader and
 * stops it in finally, so the thread ends even when an assertion fails. The default locale is set
 * to US once for the class, since the expected decimals are written with a point.
 */
package com.galdadex.library;

import static com.galdadex.library.OrderedCallbackTransport.bytes;
import static org.junit.Assert.assertArrayEquals;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

public class Spo2ReadersTest {

    @BeforeClass
    public static void numberFormat() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void podParamFrame() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        // This constructor takes a device type; the next test builds the reader without one.
        BO_POD device = new BO_POD(BODevicePodType.BODevicePodType_66B_60NW_SP20, io.callback(BO_POD.BO_PODCallback.class), io);
        device.toStart();
        try {
            // AA 55 0F len, sub 01: SpO2 98, PR 72 (LE), PI 15, status bit 1, byte 10 bits 6-7
            device.toAdd(bytes(0xAA, 0x55, 0x0F, 0x08, 0x01, 0x62, 0x48, 0x00, 0x0F, 0x02, 0x40, 0x00));
            // 0x62 is 98, 0x48 0x00 read little-endian is 72, and PI 0x0F (15) is expected as 1.5.
            assertArrayEquals(new Object[]{"onGetSpO2Param", "98", "72", "1.5", true, "2"}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void podWorkingStatusMapsCode255ToLastRowAndLeavesOthersOutOfTable() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        BO_POD device = new BO_POD(io.callback(BO_POD.BO_PODCallback.class), io);
        device.toStart();
        try {
            // Status 0xFF is expected as 11 with the last row's texts and 0x0C as 12 with both
            // texts null; 0x10 and 0x20 come back as 16 and 32.
            device.toAdd(bytes(0xAA, 0x55, 0x0F, 0x07, 0x21, 0x01, 0x04, 0xFF, 0x10, 0x20, 0x00));
            device.toAdd(bytes(0xAA, 0x55, 0x0F, 0x07, 0x21, 0x01, 0x04, 0x0C, 0x10, 0x20, 0x00));
            assertArrayEquals(new Object[]{"onWorkingStatus", 1, 4, 11, 16, 32, "信号质量差请重新测量", "Poor signal. Measure again"}, io.next());
            assertArrayEquals(new Object[]{"onWorkingStatus", 1, 4, 12, 16, 32, null, null}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void bm2000aFiveBytePacket() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        BO_BM2000A device = new BO_BM2000A(io.callback(BO_BM2000A.BO_BM2000ACallback.class), io);
        device.toStart();
        try {
            // sync|signal 5, pleth 48, bar 5 with PR bit 7, PR low 16, SpO2 98
            device.toAdd(bytes(0x85, 0x30, 0x45, 0x10, 0x62));
            // PR 144 is bit 6 of 0x45 taken as 128 plus the low byte 0x10 (16); SpO2 is 0x62 (98)
            // and pleth 0x30 (48).
            assertArrayEquals(new Object[]{"onGetSpO2ParamAndWave", "98", "144", "5.0", false, 48, 5}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void cms50dParamAndWaveFrames() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        BO_CMS50D device = new BO_CMS50D(io.callback(BO_CMS50D.BO_CMS50DCallback.class), io);
        device.toStart();
        try {
            device.toAdd(bytes(0x93, 0x8E, 0x07, 0x00, 0x00, 0x15, 0x62, 0x48, 0x30, 0x05));
            device.toAdd(bytes(0x93, 0x8E, 0x06, 0x00, 0x00, 0x17, 0x00, 0x40, 0x13));
            // The two frames differ in their third byte, 0x07 and 0x06, and give a parameter
            // callback and then a wave callback; 0x62 is 98 and 0x48 is 72.
            assertArrayEquals(new Object[]{"onGetSpO2Param", "98", "72", "53"}, io.next());
            assertArrayEquals(new Object[]{"onGetWaveAndPulseBeat", 64, true, 3}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void cms50sRealtimeParams() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        BO_CMS50S device = new BO_CMS50S(false, io.callback(BO_CMS50S.BO_CMS50SCallback.class), io);
        device.toStart();
        try {
            // EB 01: PR bit 7 in bit 1 of byte 2, PR low 44, SpO2 98
            device.toAdd(bytes(0xEB, 0x01, 0x02, 0x2C, 0x62, 0x00, 0x00, 0x00));
            // Bit 1 of 0x02 adds 128 to 0x2C (44), giving 172; 0x62 is 98.
            assertArrayEquals(new Object[]{"onGetSpO2Param", "98", "172"}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void fsg2ParamFrame() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        BO_FSG2 device = new BO_FSG2(io.callback(BO_FSG2.BO_FSG2Callback.class), io);
        device.toStart();
        try {
            // A0 B0 module len(whole frame) C1: SpO2, PR (LE), PI x10, PR alarm, SpO2 alarm, gain; crc AF BF
            device.toAdd(bytes(0xA0, 0xB0, 0x03, 0x0F, 0xC1, 0x62, 0x48, 0x00, 0x0F, 0x00, 0x01, 0x00, 0x00, 0xAF, 0xBF));
            device.toAdd(bytes(0xA0, 0xB0, 0x03, 0x10, 0x02, 1, 2, 3, 4, 5, 6, 7, 8, 0x00, 0xAF, 0xBF));
            assertArrayEquals(new Object[]{"onGetSpO2Param", "98", "72", "1.5", false, true, 0, ""}, io.next());
            assertArrayEquals(new Object[]{"onDeviceVersion", "1.2.3.4", "5.6.7.8"}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void fsg2DropsFrameShorterThanItsHeader() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        BO_FSG2 device = new BO_FSG2(io.callback(BO_FSG2.BO_FSG2Callback.class), io);
        device.toStart();
        try {
            // Declares a length of 2, below the header bytes already present; no callback is
            // expected from it, and the next frame, whose 7 counts all its bytes, must still give
            // battery 0x55.
            device.toAdd(bytes(0xA0, 0xB0, 0x03, 0x02, 0xC1));
            device.toAdd(bytes(0xA0, 0xB0, 0x03, 0x07, 0x04, 0x55, 0x00));
            assertArrayEquals(new Object[]{"onDeviceBattery", 0x55}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void fsg2RepeatedBeatTimeIsNoNewBeat() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        BO_FSG2 device = new BO_FSG2(io.callback(BO_FSG2.BO_FSG2Callback.class), io);
        device.toStart();
        try {
            // C3 beat times (ms, little-endian): 1000, 1000 again, then 2000
            device.toAdd(bytes(0xA0, 0xB0, 0x03, 0x09, 0xC3, 0xE8, 0x03, 0x00, 0x00));
            // The same time again must not count as a beat: one callback is expected, pairing 1000
            // and 2000 with the gap 1000 and 60, which equals 60000 / 1000.
            device.toAdd(bytes(0xA0, 0xB0, 0x03, 0x09, 0xC3, 0xE8, 0x03, 0x00, 0x00));
            device.toAdd(bytes(0xA0, 0xB0, 0x03, 0x09, 0xC3, 0xD0, 0x07, 0x00, 0x00));
            assertArrayEquals(new Object[]{"onGetBeatTime", 1000L, 2000L, 1000L, 60L}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void kscm01ParamFrame() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        BO_KSCM01 device = new BO_KSCM01(io.callback(BO_KSCM01.BO_KSCM01Callback.class), io);
        device.toStart();
        try {
            // Expects 0x62 as 98, 0x48 0x00 as 72, PI 0x0F as 1.5 and 0x02 as true.
            device.toAdd(bytes(0xAA, 0x55, 0x53, 0x07, 0x01, 0x62, 0x48, 0x00, 0x0F, 0x02, 0x00));
            assertArrayEquals(new Object[]{"onGetSpO2Param", "98", "72", "1.5", true}, io.next());
        } finally {
            device.toStop();
        }
    }
}
