/*
 * Checks two temperature readers with the ordered transport: a text line queued before the reader
 * starts, and binary frames fed to a running reader. The US default locale keeps the point in
 * expected values such as 36.5.
 */
package com.galdadex.library;

import static com.galdadex.library.OrderedCallbackTransport.bytes;
import static org.junit.Assert.assertArrayEquals;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

public class TempReadersTest {

    @BeforeClass
    public static void numberFormat() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void yi100aTextGivesTemperature() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        TEMP_YI100A device = new TEMP_YI100A(io.callback(TEMP_YI100A.TEMP_YI100ACallback.class), io);
        // The whole line is queued before the reader starts, so it is complete when reading
        // begins.
        device.toAdd("36.5\r\n".getBytes("US-ASCII"));
        device.toStart();
        try {
            assertArrayEquals(new Object[]{"onValue", "36.5"}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void aoj20aTemperatureFrame() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        TEMP_AOJ20A device = new TEMP_AOJ20A(io.callback(TEMP_AOJ20A.TEMP_AOJ20ACallback.class), io);
        device.toStart();
        try {
            // AA 01, C1, byte 3, temperature 0x0E42 = 36.50, mode 1, spare
            device.toAdd(bytes(0xAA, 0x01, 0xC1, 0x05, 0x0E, 0x42, 0x01, 0x00));
            // 0x0E42 is 3650 hundredths, expected as 36.5; 0x05 comes back as the long 5, and mode
            // 1 with its name.
            assertArrayEquals(new Object[]{"onValue", 5L, 1, "成人额温模式", "36.5"}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void aoj20aShortCeFrameKeepsNextFrameInSync() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        TEMP_AOJ20A device = new TEMP_AOJ20A(io.callback(TEMP_AOJ20A.TEMP_AOJ20ACallback.class), io);
        device.toStart();
        try {
            // CE carries 3 data bytes, C6 four; read as 5 they would swallow the next header
            device.toAdd(bytes(0xAA, 0x01, 0xCE, 0x01, 0x02, 0x03));
            // 0x0E74 is 3700, expected as 37.0 with serial 7 and mode 3; the CE frame before it
            // must yield nothing.
            device.toAdd(bytes(0xAA, 0x01, 0xC1, 0x07, 0x0E, 0x74, 0x03, 0x00));
            device.toAdd(bytes(0xAA, 0x01, 0xC6, 0x01, 0x02, 0x03, 0x04));
            // 0x0E10 is 3600, expected as 36.0; only two callbacks are expected, so neither CE nor
            // C6 reports.
            device.toAdd(bytes(0xAA, 0x01, 0xC1, 0x08, 0x0E, 0x10, 0x02, 0x00));
            assertArrayEquals(new Object[]{"onValue", 7L, 3, "耳温模式", "37.0"}, io.next());
            assertArrayEquals(new Object[]{"onValue", 8L, 2, "儿童额温模式", "36.0"}, io.next());
        } finally {
            device.toStop();
        }
    }
}
