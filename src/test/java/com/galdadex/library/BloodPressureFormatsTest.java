/*
 * Tests of the BA806 and RBP7000 blood-pressure readers through NamedCallbackTransport. Its await
 * blocks until a callback of the given name arrives and returns that callback's arguments, and its
 * nextSent returns the next bytes a reader wrote. Each test that feeds frames starts the reader
 * first and stops it at the end.
 */
package com.galdadex.library;

import static com.galdadex.library.NamedCallbackTransport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class BloodPressureFormatsTest {
    private final NamedCallbackTransport io = new NamedCallbackTransport();

    @Test
    public void ba806MeasureDateAndTimeFrames() throws Exception {
        BPM_BA806 monitor = new BPM_BA806(io.callback(BPM_BA806.BPM_BA806Callback.class), io);
        monitor.toStart();
        // A BA806 packet's first byte is its whole length, here 6, and the third byte is the
        // command; 0xBD carries year, month and day, reported unpadded as 24-5-3.
        monitor.toAdd(bytes(0x06, 0xB0, 0xBD, 24, 5, 3));
        monitor.toAdd(bytes(0x05, 0xB0, 0xBE, 10, 30));
        assertEquals("24-5-3", io.await("onMeasureDate")[0]);
        assertEquals("10:30", io.await("onMeasureTime")[0]);
        monitor.toStop();
    }

    @Test
    public void ba806DateSyncSendsTheYearInTwoDigits() throws Exception {
        BPM_BA806 monitor = new BPM_BA806(io.callback(BPM_BA806.BPM_BA806Callback.class), io);
        monitor.syncDeviceDate();
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        byte[] sent = io.nextSent();
        // The year goes out as two digits, so 2024 becomes 24; Calendar.MONTH counts from 0, hence
        // the + 1.
        assertEquals(today.get(Calendar.YEAR) % 100, sent[3]);
        assertEquals(today.get(Calendar.MONTH) + 1, sent[4]);
    }

    @Test
    public void ba806ErrorCodesPastTheTableGiveNoText() throws Exception {
        BPM_BA806 monitor = new BPM_BA806(io.callback(BPM_BA806.BPM_BA806Callback.class), io);
        monitor.toStart();
        monitor.toAdd(bytes(0x04, 0xB0, 0xB9, 1));
        // Code 1 has a text, but code 5 is past the table, so it arrives with an empty string.
        monitor.toAdd(bytes(0x04, 0xB0, 0xB9, 5));
        assertArrayEquals(new Object[]{1, "气袋没绑好"}, io.await("onError"));
        assertArrayEquals(new Object[]{5, ""}, io.await("onError"));
        monitor.toStop();
    }

    @Test
    public void ba806LowPowerIsNoTimeSync() throws Exception {
        // OrderedCallbackTransport keeps calls in arrival order, so 0xBB must give low power first
        // and 0xBA shutdown next.
        OrderedCallbackTransport calls = new OrderedCallbackTransport();
        BPM_BA806 monitor = new BPM_BA806(calls.callback(BPM_BA806.BPM_BA806Callback.class), calls);
        monitor.toStart();
        monitor.toAdd(bytes(0x04, 0xB0, 0xBB, 0));
        monitor.toAdd(bytes(0x04, 0xB0, 0xBA, 0));
        assertArrayEquals(new Object[]{"onBPMLowPower"}, calls.next());
        assertArrayEquals(new Object[]{"onBPMShutdown"}, calls.next());
        monitor.toStop();
    }

    @Test
    public void rbp7000ErrorFrameNamesTheFault() throws Exception {
        BPM_RBP7000 monitor = new BPM_RBP7000(io.callback(BPM_RBP7000.BPM_RBP7000Callback.class), io);
        monitor.toStart();
        // The AA 80 frame's type byte 0x07 marks an error, and the byte after it, 1, is the code
        // named in the assertion.
        monitor.toAdd(bytes(0xAA, 0x80, 0x00, 0x03, 0x00, 0x07, 0x01, 0x00));
        Object[] v = io.await("onError");
        monitor.toStop();
        assertArrayEquals(new Object[]{1, "臂筒内上游气囊压力超过安全压力"}, v);
    }
}
