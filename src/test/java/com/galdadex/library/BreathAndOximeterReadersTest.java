package com.galdadex.library;

import static com.galdadex.library.ReaderTestSupport.ascii;
import static com.galdadex.library.ReaderTestSupport.bytes;
import static com.galdadex.library.ReaderTestSupport.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;

/** Alcohol tester, peak flow meters and the BM1000 pulse oximeter. */
public class BreathAndOximeterReadersTest {
    @Rule
    public final ReaderTestSupport io = new ReaderTestSupport();

    @Test
    public void mrBlackParsesTheResultLineAndResetsTheDevice() throws Exception {
        ALCOHOL_MrBlack device = new ALCOHOL_MrBlack(io.callback(ALCOHOL_MrBlack.ALCOHOL_MrBlackCallback.class), io);
        // The reader looks at its text when its queue runs empty, so the line is queued first.
        device.toAdd(ascii("CHURES(240115,103045,25.3,0.12,1)\r\n"));
        io.start(device);

        assertEquals(call("onResutValue", "2024-01-15", "10:30:45", "25.3", "0.12", "1", "饮酒", "Drinking"), io.next());
        assertArrayEquals(ascii("CHRRES()00\r\n"), io.nextSent());
    }

    @Test
    public void breathHomeReportRequestGivesTheHourOfTheDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone in which it is now 14 o'clock.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - utcHour)));
        try {
            PF_BreathHome device = io.start(new PF_BreathHome(io.callback(PF_BreathHome.PF_BreathHomeCallback.class), io));
            device.toAdd(ascii(",name,1,30,170\r\n"));
            String sent = new String(io.nextSent());
            assertTrue(sent, sent.contains(new SimpleDateFormat(" HH:").format(new Date())));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** FA FA FA, eight 24-bit big-endian values, then the end mark in the last three bytes. */
    private static byte[] pfm311(int end, int... values) {
        int[] frame = new int[30];
        frame[0] = frame[1] = frame[2] = 0xFA;
        for (int i = 0; i < values.length; i++) {
            frame[3 + 3 * i] = values[i] >> 16;
            frame[4 + 3 * i] = values[i] >> 8 & 0xFF;
            frame[5 + 3 * i] = values[i] & 0xFF;
        }
        frame[27] = end;
        return bytes(frame);
    }

    @Test
    public void pfm311BleReportsEightValuesOfEndMarkedFramesAndAsksForStatus() throws Exception {
        PF_PFM311 device = io.start(new PF_PFM311(io.callback(PF_PFM311.PF_PFM311Callback.class), io));

        int[] values = {450, 30000, 250, 320, 7800, 9000, 100, 12345};
        // The stream starts mid-frame.
        device.toAdd(bytes(0x01));
        device.toAdd(pfm311(0x00));
        device.toAdd(pfm311(0xFB, values));

        assertEquals(call("onValue", "4.5", "300.0", "2.5", "3.2", "78.0", "90.0", "1.0", "123.45"), io.next());
        assertArrayEquals(bytes(0x77, 0x77, 0x77), io.nextSent());
    }

    @Test
    public void pfm311UsbReportsTheEightLittleEndianResults() throws Exception {
        PF_PFM311_USB device = io.start(new PF_PFM311_USB(io.callback(PF_PFM311_USB.PF_PFM311_USBCallback.class), io));

        // 0x55, command 0x23, length 32 (high, low), eight 32-bit little-endian values, two bytes
        int[] values = {650, 45000, 310, 380, 420, 9500, 8800, 10250};
        int[] frame = new int[4 + 32 + 2];
        frame[0] = 0x55;
        frame[1] = 0x23;
        frame[3] = 32;
        for (int i = 0; i < values.length; i++) {
            frame[4 + 4 * i] = values[i] & 0xFF;
            frame[5 + 4 * i] = values[i] >> 8 & 0xFF;
            frame[6 + 4 * i] = values[i] >> 16 & 0xFF;
            frame[7 + 4 * i] = values[i] >> 24;
        }
        device.toAdd(bytes(frame));

        assertEquals(call("onValue", "6.5", "450.0", "3.1", "3.8", "4.2", "95.0", "88.0", "102.5"), io.next());
    }

    @Test
    public void bm1000ReadsFiveByteFramesFromTheirSyncBit() throws Exception {
        BO_BM1000 device = io.start(new BO_BM1000(io.callback(BO_BM1000.BO_BM1000Callback.class), io));

        // a byte without the sync bit is skipped; pulse 130 takes its top bit from bit 6 of byte 2
        device.toAdd(bytes(0x12, 0x80, 98, 0x45, 0x02, 0x30));

        // waveform, pulse rate, SpO2, bar graph
        assertEquals(call("onGetSpO2ParamAndWave", 0x30, 130, 98, 5), io.next());
    }
}
