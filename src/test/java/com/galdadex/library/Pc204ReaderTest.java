/*
 * Drives a started PC204 reader with whole frames and waits by callback name for each result, with
 * a fresh reader per test that is stopped afterwards.
 */
package com.galdadex.library;

import static com.galdadex.library.NamedCallbackTransport.bytes;
import static org.junit.Assert.assertArrayEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class Pc204ReaderTest {
    private final NamedCallbackTransport io = new NamedCallbackTransport();
    private MACHINE_PC204 station;

    @Before
    public void setUp() {
        station = new MACHINE_PC204(io.callback(MACHINE_PC204.MACHINE_PC204Callback.class), io);
        station.toStart();
    }

    @After
    public void tearDown() {
        station.toStop();
    }

    @Test
    public void spo2FrameKeepsThePerfusionTenth() throws Exception {
        // The perfusion byte 25 is expected as the text 2.5, one digit after the point.
        station.toAdd(bytes(0xAA, 0x55, 0x53, 6, 0, 98, 75, 0, 25, 0x02));
        assertArrayEquals(new Object[]{"98", "75", "2.5", true}, io.await("onGetSpO2Param"));
    }

    @Test
    public void bgmWordResultIsPassedAsDecimal() throws Exception {
        station.toAdd(bytes(0xAA, 0x55, 0xE2, 4, 0, 3, 0, 123));
        assertArrayEquals(new Object[]{1, "123"}, io.await("onGetGlu_BGM"));
    }

    @Test
    public void nibpErrorCodesMapIntoTheSecondTable() throws Exception {
        station.toAdd(bytes(0xAA, 0x55, 0x42, 2, 0, 0x8F));
        // 0x8F and 0x83 are expected as codes 15 and 3, their low seven bits; the two awaits rely
        // on the callbacks arriving in frame order.
        station.toAdd(bytes(0xAA, 0x55, 0x42, 2, 0, 0x83));
        assertArrayEquals(new Object[]{1, 15, "表示电量过低，血压测量停止"}, io.await("onGetNIBPResultError"));
        assertArrayEquals(new Object[]{1, 3, "表示测量不到有效脉搏"}, io.await("onGetNIBPResultError"));
    }
}
