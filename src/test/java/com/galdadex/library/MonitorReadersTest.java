/*
 * Feeds raw frames for the PM6750 and H600 into each reader's queue with toAdd and checks the
 * callbacks that come back in arrival order through the rule's recording proxy. The rule starts
 * each reader thread with start and stops it after the test.
 */
package com.galdadex.library;

import static com.galdadex.library.ReaderTestSupport.bytes;
import static com.galdadex.library.ReaderTestSupport.call;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;

/** PM6750 monitor and H600 ECG. */
public class MonitorReadersTest {
    @Rule
    public final ReaderTestSupport io = new ReaderTestSupport();

    @Test
    public void pm6750ReportsTemperatureAndEcgWaveAndSkipsShortFrames() throws Exception {
        MACHINE_PM6750 device = io.start(new MACHINE_PM6750(io.callback(MACHINE_PM6750.MACHINE_PM6750Callback.class), io));

        // Declares length 4 and carries one data byte fewer than the next frame; no callback is
        // expected from it, since the first one seen is the temperature.
        device.toAdd(bytes(0x55, 0xAA, 0x04, 0x05, 0x00, 0x24));
        // 0x24 is 36 and 0x05 is 5, expected together as the text 36.5.
        device.toAdd(bytes(0x55, 0xAA, 0x05, 0x05, 0x00, 0x24, 0x05));
        device.toAdd(bytes(0x55, 0xAA, 0x09, 0x01, 10, 20, 30, 40, 50, 60, 70));

        assertEquals(call("onTempResult", true, "36.5"), io.next());
        assertEquals(call("onEcgWave", 10, 20, 30, 40, 50, 60, 70), io.next());
    }

    @Test
    public void h600ReportsMeasureStatusAndNamesTheEcgResult() throws Exception {
        ECG_H600 device = io.start(new ECG_H600(io.callback(ECG_H600.ECG_H600Callback.class), io));

        device.toAdd(bytes(0xAA, 0x55, 0x30, 0x01, 0x01));
        device.toAdd(bytes(0xAA, 0x55, 0x33, 0x05, 0x00, 0x02, 0x00, 75, 0x00));
        // Result code 0xFF comes back as 255 with the poor signal texts and a rate of 0, where the
        // frame before gives code 2 and 75.
        device.toAdd(bytes(0xAA, 0x55, 0x33, 0x05, 0x00, 0xFF, 0x00, 0, 0x00));

        assertEquals(call("onMeasureStatus", 1), io.next());
        assertEquals(call("onEcgResult", 2, "疑似心跳过快 请注意休息", "Suspected fast beat", 75), io.next());
        assertEquals(call("onEcgResult", 255, "信号较差，请重新测量", "Poor Signal, please try again", 0), io.next());
    }
}
