/*
 * Tests several temperature readers through the rule, which records callbacks, starts each reader
 * with start and stops them all after the test. Most frames are fed to a running reader; the line
 * reader gets its bytes before start. The expected values show each reading cut to one decimal
 * and, where a device reports one, the channel it came on.
 */
package com.galdadex.library;

import static com.galdadex.library.ReaderTestSupport.ascii;
import static com.galdadex.library.ReaderTestSupport.bytes;
import static com.galdadex.library.ReaderTestSupport.call;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;

public class TemperatureReadersTest {
    @Rule
    public final ReaderTestSupport io = new ReaderTestSupport();

    @Test
    public void xch01aReportsTheTextReadingOnceTheLineIsIn() throws Exception {
        TEMP_XCH01A device = new TEMP_XCH01A(io.callback(TEMP_XCH01A.TEMP_XCH01ACallback.class), io);
        // The reader ends a reading when its queue runs empty, so the whole line is queued first.
        device.toAdd(ascii("36.5\r\n"));
        io.start(device);

        assertEquals(call("onValue", "36.5"), io.next());
    }

    @Test
    public void dt8836ReportsLittleEndianHundredthsPerChannelMarker() throws Exception {
        TEMP_DT8836 device = io.start(new TEMP_DT8836(io.callback(TEMP_DT8836.TEMP_DT8836Callback.class), io));

        // 0x0E49 = 3657 -> 36.57, cut to one digit; 0x09F6 = 2550 -> 25.5
        device.toAdd(bytes(0x11, 0xA5, 0x00, 0x00, 0x49, 0x0E, 0x00, 0x00));
        // 0x5A marks channel 2 where 0xA5 marked channel 1; the 0x11 ahead of the first frame is
        // expected to be passed over.
        device.toAdd(bytes(0x5A, 0x00, 0x00, 0xF6, 0x09, 0x00, 0x00));

        assertEquals(call("onValue", 1, "36.5"), io.next());
        assertEquals(call("onValue", 2, "25.5"), io.next());
    }

    @Test
    public void dt8836Reads3630HundredthsAs36_3() throws Exception {
        TEMP_DT8836 device = io.start(new TEMP_DT8836(io.callback(TEMP_DT8836.TEMP_DT8836Callback.class), io));
        // 0x0E2E is 3630 hundredths, expected exactly as 36.3.
        device.toAdd(bytes(0xA5, 0x00, 0x00, 0x2E, 0x0E, 0x00, 0x00));
        assertEquals(call("onValue", 1, "36.3"), io.next());
    }

    @Test
    public void rb484ReportsTheValueAfterTheA555Header() throws Exception {
        TEMP_RB484 device = io.start(new TEMP_RB484(io.callback(TEMP_RB484.TEMP_RB484Callback.class), io));

        // 0x0E4E = 3662 -> 36.62 -> 36.6
        device.toAdd(bytes(0xA5, 0x00, 0xA5, 0x55, 0x4E, 0x0E, 0x00, 0x00, 0x00));

        // Only one value is expected, so the A5 00 ahead of the A5 55 header yields nothing.
        assertEquals(call("onValue", "36.6"), io.next());
    }

    @Test
    public void ufr118ReportsTenthsPerCommand() throws Exception {
        TEMP_UFR118 device = io.start(new TEMP_UFR118(io.callback(TEMP_UFR118.TEMP_UFR118Callback.class), io));

        // 0x016D is 365 tenths, expected as 36.5 on channel 1 for command 0x1A; 0x00FA is 250,
        // expected as 25.0 on channel 2 for 0x15.
        device.toAdd(bytes(0xFE, 0xFD, 0x1A, 0x00, 0x01, 0x6D, 0x00, 0x00));
        device.toAdd(bytes(0xFE, 0xFD, 0x15, 0x00, 0x00, 0xFA, 0x00, 0x00));

        assertEquals(call("onValue", 1, "36.5"), io.next());
        assertEquals(call("onValue", 2, "25.0"), io.next());
    }

    @Test
    public void aoj20aUsbReportsOnlyTemperatureFrames() throws Exception {
        TEMP_AOJ20A_USB device = io.start(new TEMP_AOJ20A_USB(
                io.callback(TEMP_AOJ20A_USB.TEMP_AOJ20A_USBCallback.class), io));

        // data type 1 is not a temperature and is passed over
        device.toAdd(bytes(0xAA, 0x55, 0x01, 0x04, 0x01, 0x00, 0x0F, 0xA0));
        // 0x0E49 is 3657, cut to 36.5 as in the DT8836 case.
        device.toAdd(bytes(0xAA, 0x55, 0x01, 0x04, 0x02, 0x00, 0x0E, 0x49));

        assertEquals(call("onValue", "36.5"), io.next());
    }

    @Test
    public void dicReportsFiveChannelsAndSkipsShortFrames() throws Exception {
        TEMP_DIC device = io.start(new TEMP_DIC(io.callback(TEMP_DIC.TEMP_DICCallback.class), io));

        // Declares 0x0002 and stops short, so no callback is expected from it.
        device.toAdd(bytes(0x5A, 0x5A, 0x00, 0x02, 0x00, 0x01, 0x00));
        // Readings are hundredths sent high byte first: 0x0E42 is 36.5, 0x0E74 37.0, 0x09F6 25.5
        // and 0x2710 100.0; 0x0001 and 0x0003 come back as 1 and 3.
        device.toAdd(bytes(0x5A, 0x5A, 0x00, 0x0D,
                0x00, 0x01, 0x00, 0x03,
                0x0E, 0x42, 0x0E, 0x74, 0x09, 0xF6, 0x00, 0x00, 0x27, 0x10));

        assertEquals(call("onValue", 1, 3, 36.5f, 37.0f, 25.5f, 0.0f, 100.0f), io.next());
    }
}
