/*
 * Tests of the B65T and AOJ308 blood-pressure readers, each using its own
 * OrderedCallbackTransport. Its next returns callbacks in arrival order, and its nextSent returns
 * the bytes written. Readers fed with frames are stopped in a finally block, so a failed assertion
 * still stops them. The last test checks the date-sync frame's layout and its CRC.
 */
package com.galdadex.library;

import static com.galdadex.library.OrderedCallbackTransport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class BpmReadersTest {

    @Test
    public void b65tPressureAndResultFrames() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        BPM_B65T device = new BPM_B65T(io.callback(BPM_B65T.BPM_HFB65TCallback.class), io);
        device.toStart();
        try {
            // The length 0x0002 at [2..3] covers the pressure 0x0096 = 150.
            device.toAdd(bytes(0x02, 0x40, 0x00, 0x02, 0x00, 0x96, 0x00));
            // length 12: status, sys 120, dia 80, 2 spare, pulse 72, 4 trailing
            device.toAdd(bytes(0x02, 0x40, 0x00, 0x0C, 0x00, 0x00, 0x78, 0x00, 0x50, 0x00, 0x00,
                    0x00, 0x48, 0x00, 0x00, 0x00, 0x00));
            assertArrayEquals(new Object[]{"onPressureValue", 150}, io.next());
            assertArrayEquals(new Object[]{"onSuccessValue", "120", "80", "72"}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void b65tErrorCodesInsideAndOutsideTheTable() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        BPM_B65T device = new BPM_B65T(io.callback(BPM_B65T.BPM_HFB65TCallback.class), io);
        device.toStart();
        try {
            // status bit 5 marks an error; byte 12 is the code, 1-based
            device.toAdd(bytes(0x02, 0x40, 0x00, 0x0C, 0x20, 0, 0, 0, 0, 0, 0, 0, 0x03, 0, 0, 0, 0));
            // The reported code is the byte minus 1: 3 gives 2 with its text, while 9 gives 8,
            // which is past the table and comes with an empty text.
            device.toAdd(bytes(0x02, 0x40, 0x00, 0x0C, 0x20, 0, 0, 0, 0, 0, 0, 0, 0x09, 0, 0, 0, 0));
            assertArrayEquals(new Object[]{"onError", 2, "测量结果异常"}, io.next());
            assertArrayEquals(new Object[]{"onError", 8, ""}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void aoj308ResultWithDateAndPressure() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        BPM_AOJ308 device = new BPM_AOJ308(io.callback(BPM_AOJ308.BPM_HFAOJ308Callback.class), io);
        device.toStart();
        try {
            // 0xCB is the pressure frame: 0x0096 = 150, and 0x01 comes out as true.
            device.toAdd(bytes(0xD0, 0xC2, 0x04, 0xCB, 0x00, 0x96, 0x01, 0x00));
            // 0xCC is the result: 120, 80 and 70, flag 0x01, then year 0x07E8 = 2024 and the bytes
            // 5 to 9, formatted zero-padded as 2024-05-06 07:08:09.
            device.toAdd(bytes(0xD0, 0xC2, 0x0C, 0xCC, 120, 80, 70, 0x01, 0x07, 0xE8, 5, 6, 7, 8, 9, 0x00));
            assertArrayEquals(new Object[]{"onPressureValue", 150, true}, io.next());
            assertArrayEquals(new Object[]{"onSuccessValue", "120", "80", "70", true, "2024-05-06 07:08:09"}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void aoj308ErrorCodesInsideAndOutsideTheShortTable() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        BPM_AOJ308 device = new BPM_AOJ308(io.callback(BPM_AOJ308.BPM_HFAOJ308Callback.class), io);
        device.toStart();
        try {
            // dia, pulse and flag all 0: the sys byte is the error code
            device.toAdd(bytes(0xD0, 0xC2, 0x0C, 0xCC, 2, 0, 0, 0, 0x07, 0xE8, 5, 6, 7, 8, 9, 0x00));
            // Code 8 is past the shorter table, so its text is empty.
            device.toAdd(bytes(0xD0, 0xC2, 0x0C, 0xCC, 8, 0, 0, 0, 0x07, 0xE8, 5, 6, 7, 8, 9, 0x00));
            assertArrayEquals(new Object[]{"onError", 2, "检测不到足够的心跳或算不出血压"}, io.next());
            assertArrayEquals(new Object[]{"onError", 8, ""}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void aoj308SyncDeviceDateSendsCheckedTimeFrame() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        BPM_AOJ308 device = new BPM_AOJ308(io.callback(BPM_AOJ308.BPM_HFAOJ308Callback.class), io);
        device.syncDeviceDate();
        byte[] frame = io.nextSent();
        // Twelve bytes: a fixed four-byte head, the year big-endian in [4..5], and the CRC in the
        // last byte.
        assertEquals(12, frame.length);
        assertArrayEquals(bytes(0xBE, 0xB0, 0x08, 0xB1), java.util.Arrays.copyOf(frame, 4));
        int year = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")).get(Calendar.YEAR);
        assertEquals(year, (frame[4] & 0xFF) << 8 | (frame[5] & 0xFF));
        // a reflected CRC-8 over the data followed by its own CRC leaves 0
        int crc = 0;
        for (byte b : frame) {
            crc ^= b & 0xFF;
            // 0x8C is the bit-reversed form of polynomial 0x31, so the low bit is shifted out
            // first.
            for (int bit = 0; bit < 8; bit++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8C : crc >> 1;
        }
        // A result of zero means byte 11 equals the CRC of bytes 0 to 10.
        assertEquals(0, crc);
    }
}
