/*
 * Checks four urine-analyser readers through one recording transport. The CMU060 and URIT-31
 * readers get a whole text report queued before toStart, and the BC401 and EmpUI10A readers get
 * binary frames after it. Each reading test waits for a named callback method and compares its
 * recorded arguments, while the query test reads back the sent frames in call order.
 */
package com.galdadex.library;

import static com.galdadex.library.NamedCallbackTransport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrineReadersTest {
    private final NamedCallbackTransport io = new NamedCallbackTransport();

    /** A URIT-31 report: a number line, then the eleven parameters, each name and value apart by two spaces. */
    private static final String URIT31_REPORT = "No.0001\r\nLEU  -\r\nNIT  +\r\nURO  Norm\r\nPRO  +-\r\nPH  6.0\r\nBLD  1+\r\nSG  1.020\r\n"
            + "KET  -\r\nBIL  2+\r\nGLU  3+\r\nVC  0.6\r\n";

    @Test
    public void cmu060ReportLinesGiveElevenValues() throws Exception {
        URINE_MissionCMU060 urine = new URINE_MissionCMU060(io.callback(URINE_MissionCMU060.URINE_MissionCMU060Callback.class), io);
        StringBuilder report = new StringBuilder();
        for (int line = 0; line < 16; line++) {
            int column = line == 8 || line == 9 ? 8 : line == 10 || line == 14 ? 10 : 9;
            for (int i = 0; i < column; i++) {
                report.append("x ");
            }
            report.append("v").append(line).append("\r\n");
        }
        urine.toAdd(report.toString().getBytes());
        urine.toStart();
        Object[] v = io.await("onValue");
        urine.toStop();
        assertArrayEquals(new Object[]{"v5", "v6", "v8", "v11", "v7", "v13", "v9", "v10", "v4", "v12", "v14"}, v);
    }

    @Test
    public void urit31ReportLinesAreMatchedByName() throws Exception {
        URINE_URIT31 urine = new URINE_URIT31(io.callback(URINE_URIT31.URINE_URIT31Callback.class), io);
        urine.toAdd(URIT31_REPORT.getBytes());
        urine.toStart();
        Object[] v = io.await("onValue");
        urine.toStop();
        // The values are out of report order, so each one is placed by its name. LEU and KET both
        // read "-", so this report can't tell their two slots apart.
        assertArrayEquals(new Object[]{"Norm", "+-", "3+", "-", "2+", "1+", "0.6", "1.020", "-", "+", "6.0"}, v);
    }

    @Test
    public void urit31ReportWithALineWithoutItsValueIsDroppedAndTheNextIsRead() throws Exception {
        URINE_URIT31 urine = new URINE_URIT31(io.callback(URINE_URIT31.URINE_URIT31Callback.class), io);
        urine.toAdd(URIT31_REPORT.replace("GLU  3+", "GLU 3+").getBytes());
        urine.toStart();
        Thread.sleep(300);
        urine.toAdd(URIT31_REPORT.getBytes());
        Object[] v = io.await("onValue");
        urine.toStop();
        // v[2] is GLU's slot, as the previous test's expected order shows, so "3+" has to come
        // from the second, intact report.
        assertEquals("3+", v[2]);
    }

    @Test
    public void bc401ResultFrameGivesTimeAndLevels() throws Exception {
        URINE_BC401 urine = new URINE_BC401(io.callback(URINE_BC401.URINE_HFBC401Callback.class), io);
        urine.toStart();
        urine.toAdd(bytes(0xE1, 0, 24, 5, 3, 10, 30, 15, 0x01, 0, 0, 0, 0, 0, 0, 0));
        Object[] v = io.await("onValue14");
        urine.toStop();
        assertEquals("2024-05-03 10:30:15", v[0]);
        assertEquals("+-", v[1]);
    }

    @Test
    public void bc401QueriesGoToTheDevice() throws Exception {
        URINE_BC401 urine = new URINE_BC401(io.callback(URINE_BC401.URINE_HFBC401Callback.class), io);
        urine.searchDeviceSN();
        urine.searchDeviceDate();
        urine.syncDeviceDate();
        // Each query frame's second byte is its first byte & 0x7F, so 0x88 gives 0x08 and 0x89
        // gives 0x09.
        assertArrayEquals(bytes(0x88, 0x08), io.nextSent());
        assertArrayEquals(bytes(0x89, 0x09), io.nextSent());
        byte[] time = io.nextSent();
        int sum = 0;
        // time[i] is a signed byte, but & 0x7F keeps only the low seven bits. Signed and unsigned
        // sums differ only by multiples of 256, so they share those bits.
        for (int i = 0; i < 9; i++) {
            sum += time[i];
        }
        assertEquals((byte) 0x83, time[0]);
        assertEquals(sum & 0x7F, time[9]);
    }

    @Test
    public void empUi10aResultFrameGivesValuesAndTime() throws Exception {
        URINE_EmpUI10A urine = new URINE_EmpUI10A(io.callback(URINE_EmpUI10A.URINE_EmpUI10ACallback.class), io);
        urine.toStart();
        // time words: year 24 | month 5 << 7 | day 3 << 11, hour 10 | minute 30 << 5
        urine.toAdd(bytes(0x93, 0x8E, 15, 0, 0, 4, 0, 5, 0, 0x10, 0x1A, 0x98, 0x03, 0xCA, 0, 0, 0, 0));
        // The frame above gives 24 + 640 + 6144 = 6808 = 0x1A98 and 10 + 960 = 970 = 0x03CA, each
        // sent high byte first.
        Object[] v = io.await("onTestResult");
        urine.toStop();
        assertArrayEquals(new Object[]{"5", "16", "2024-5-3 10:30"}, java.util.Arrays.copyOf(v, 3));
    }
}
