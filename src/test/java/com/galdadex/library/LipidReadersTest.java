/*
 * Checks three text lipid readers: MLA1 reports of eight 14-character lines, PFS30 reports of 23
 * lines padded to 16 characters with a marker line first, and LPM311 records of
 * underscore-separated fields. Each test waits for onValue by name; some queue the text before
 * toStart and others after it.
 */
package com.galdadex.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LipidReadersTest {
    private static final String MLA1_REPORT = "MLA1 REPORT \r\nU:00503-123 \r\nTC: 0004.52 \r\nHL: 0001.30 \r\n"
            + "LL: 0002.60 \r\nCH: 0003.48 \r\nTG: 0001.70 \r\nEND         \r\n";
    private final NamedCallbackTransport io = new NamedCallbackTransport();

    @Test
    public void mla1ReportOfEightLinesGivesValues() throws Exception {
        LIPID_MLA1 lipid = new LIPID_MLA1(io.callback(LIPID_MLA1.LIPID_MLA1Callback.class), io);
        // Each line is 12 characters plus CRLF, so 8 * 14 = 112.
        assertEquals(112, MLA1_REPORT.length());
        lipid.toAdd(MLA1_REPORT.getBytes());
        lipid.toStart();
        Object[] v = io.await("onValue");
        lipid.toStop();
        // U:00503-123 splits into 0503 and 123, and values lose their leading zeros: 0001.30 gives
        // 1.3.
        assertArrayEquals(new Object[]{"mmol/l", "0503", "123", "4.52", "1.3", "2.6", "3.48", "1.7"}, v);
    }

    @Test
    public void mla1ReportWithANonNumericValueIsDroppedAndTheNextIsRead() throws Exception {
        LIPID_MLA1 lipid = new LIPID_MLA1(io.callback(LIPID_MLA1.LIPID_MLA1Callback.class), io);
        lipid.toStart();
        lipid.toAdd(MLA1_REPORT.replace("0004.52", "----.--").getBytes());
        // The pause lets the report with the non-numeric value be read and dropped before the good
        // one is queued.
        Thread.sleep(300);
        lipid.toAdd(MLA1_REPORT.getBytes());
        Object[] v = io.await("onValue");
        lipid.toStop();
        assertEquals("4.52", v[3]);
    }

    @Test
    public void pfs30ReportGivesValuesAfterTheMarkerLine() throws Exception {
        LIPID_PFS30 lipid = new LIPID_PFS30(io.callback(LIPID_PFS30.LIPID_PFS30Callback.class), io);
        StringBuilder text = new StringBuilder();
        for (int line = 0; line <= 22; line++) {
            String item = line == 0 ? "@PFS30" : line == 10 ? "2.10mmol/L" : line == 13 ? "4.50mmol/L"
                    : line == 16 ? "1.20mmol/L" : line == 19 ? "1.60mmol/L" : "-";
            text.append(String.format("%-16s\r\n", item));
        }
        lipid.toAdd(text.toString().getBytes());
        lipid.toStart();
        Object[] v = io.await("onValue");
        lipid.toStop();
        assertArrayEquals(new Object[]{"2.10", "4.50", "1.20", "1.60"}, v);
    }

    @Test
    public void lpm311RecordInMilligramsNamesItsUnit() throws Exception {
        LIPID_LPM311 lipid = new LIPID_LPM311(io.callback(LIPID_LPM311.LIPID_LPM311Callback.class), io);
        lipid.toStart();
        // The unit is expected as the seventh callback argument.
        lipid.toAdd("20240503103015_000000B40000003200000064_1ABC".getBytes());
        Object[] v = io.await("onValue");
        lipid.toStop();
        assertEquals("mg/dL", v[6]);
    }
}
