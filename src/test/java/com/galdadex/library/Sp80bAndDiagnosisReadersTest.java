/*
 * Each test builds a spirometer or diagnosis reader on a fresh transport, feeds it bytes or calls
 * a setter, and checks one callback or sent frame. Readers are stopped right after the wait,
 * before the values are compared.
 */
package com.galdadex.library;

import static com.galdadex.library.NamedCallbackTransport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Sp80bAndDiagnosisReadersTest {
    private final NamedCallbackTransport io = new NamedCallbackTransport();

    @Test
    public void sp80bVersionFrameGivesBothVersions() throws Exception {
        PF_SP80B spirometer = new PF_SP80B(io.callback(PF_SP80B.PF_SP80BCallback.class), io);
        spirometer.toStart();
        // The expected versions read the first three and the next three data bytes back to front:
        // 1 2 3 gives 3.2.1.
        spirometer.toAdd(bytes(0xF2, 1, 2, 3, 4, 5, 6, 0));
        Object[] v = io.await("onDeviceVersion");
        spirometer.toStop();
        assertArrayEquals(new Object[]{"3.2.1", "6.5.4"}, v);
    }

    @Test
    public void sp80bSkipsAByteThatStartsNoReply() throws Exception {
        PF_SP80B spirometer = new PF_SP80B(io.callback(PF_SP80B.PF_SP80BCallback.class), io);
        spirometer.toStart();
        // The leading 0x00 begins no reply and is expected to be passed over; F6 with 50 then
        // gives power false and 50.
        spirometer.toAdd(bytes(0x00, 0xF6, 50, 0));
        Object[] v = io.await("onDevicePower");
        spirometer.toStop();
        assertArrayEquals(new Object[]{false, 50}, v);
    }

    @Test
    public void sp80bUserInfoWithUnitKeepsMeasureTimeInTheLastSlot() throws Exception {
        PF_SP80B spirometer = new PF_SP80B(io.callback(PF_SP80B.PF_SP80BCallback.class), io);
        // No toStart here: both frames are expected in the sent queue without the reader thread,
        // taken in call order.
        spirometer.setUserInfo(1, 30, 70, 65, 20);
        spirometer.setUserInfo(1, 30, 70, 65, 20, 2);
        byte[] plain = io.nextSent();
        byte[] withUnit = io.nextSent();
        // Index 6 holds 1 without a unit and the unit 2 with one, while index 7 keeps 20 in both.
        assertEquals(1, plain[6]);
        assertEquals(20, plain[7]);
        assertEquals(2, withUnit[6]);
        assertEquals(20, withUnit[7]);
    }

    @Test
    public void diagnosisTextIsPassedOnWhole() throws Exception {
        DIAGNOSIS_EWEEF8B device = new DIAGNOSIS_EWEEF8B(io.callback(DIAGNOSIS_EWEEF8B.DIAGNOSIS_EWEEF8BCallback.class), io);
        // The text is queued before the reader starts, so it is all present when reading begins
        // and comes back as one value.
        device.toAdd("PULSE:72".getBytes());
        device.toStart();
        Object[] v = io.await("onValue");
        device.toStop();
        assertEquals("PULSE:72", v[0]);
    }
}
