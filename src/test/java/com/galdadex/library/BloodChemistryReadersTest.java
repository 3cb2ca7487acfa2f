package com.galdadex.library;

import static com.galdadex.library.ReaderTestSupport.ascii;
import static com.galdadex.library.ReaderTestSupport.bytes;
import static com.galdadex.library.ReaderTestSupport.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;

/** Glucose, uric acid, haemoglobin and lipid readers. */
public class BloodChemistryReadersTest {
    @Rule
    public final ReaderTestSupport io = new ReaderTestSupport();

    @Test
    public void g777gConvertsMgPerDlToMmolAndSkipsShortResults() throws Exception {
        GLU_BioLandG777G device = io.start(new GLU_BioLandG777G(io.callback(GLU_BioLandG777G.GLU_BioLandG777GCallback.class), io));

        device.toAdd(bytes(0xEB, 0x90, 0xFE, 0xD6, 0x02, 0x00, 0x50, 0x00, 0x00));
        // 0x0072 = 114 mg/dL -> 6.3 mmol/L
        device.toAdd(bytes(0xEB, 0x90, 0xFE, 0xD6, 0x06, 0x00, 0x00, 0x00, 0x00, 0x00, 0x72, 0x00, 0x00));

        assertEquals(call("onValue", "6.3"), io.next());
    }

    /** "SN", the length, then length bytes: [5] = 4 result, [14] kind, [15..16] value,
     *  [17] high nibble = decimals, [18] unit. */
    private static byte[] ug11Result(int kind, int value, int decimals, int unit) {
        int[] frame = new int[24];
        frame[0] = 'S';
        frame[1] = 'N';
        frame[2] = frame.length - 3;
        frame[5] = 4;
        frame[14] = kind;
        frame[15] = value >> 8;
        frame[16] = value & 0xFF;
        frame[17] = decimals << 4;
        frame[18] = unit;
        return bytes(frame);
    }

    @Test
    public void ug11AirReportsGlucoseAndUricAcidWithTheirUnits() throws Exception {
        GLU_SinocareUG11Air device = io.start(new GLU_SinocareUG11Air(
                io.callback(GLU_SinocareUG11Air.GLU_SinocareUG11AirCallback.class), 1, io));

        device.toAdd(bytes('S', 'N', 0x01, 0, 0, 0)); // length below 3: no result
        device.toAdd(ug11Result(0, 55, 1, 0));
        device.toAdd(ug11Result(1, 400, 0, 2));

        assertEquals(call("onGLUValue", "5.5", "0", "mmol/L"), io.next());
        assertEquals(call("onUAValue", "400", "2", "umol/L"), io.next());
    }

    @Test
    public void missionHbcReportsTheFirstThreeLines() throws Exception {
        HEMOGLOBIN_MissionHBC1113034 device = new HEMOGLOBIN_MissionHBC1113034(
                io.callback(HEMOGLOBIN_MissionHBC1113034.LIPID_MissionCCM112Callback.class), io);
        // The reader takes the text as complete when its queue runs empty, so it is queued first.
        device.toAdd(ascii("14.2\r\n42.6\r\n0.95\r\n"));
        io.start(device);

        assertEquals(call("onValue", "14.2", "42.6", "0.95"), io.next());
    }

    @Test
    public void lpm311ParsesTheRecordAcknowledgesAndDisconnects() throws Exception {
        LIPID_LPM311 device = io.start(new LIPID_LPM311(io.callback(LIPID_LPM311.LIPID_LPM311Callback.class), io));

        // date and time, a byte, CHOL, HDL and TRIG as 8 hex digits (hundredths), a byte,
        // unit 0 = mmol/L, user
        device.toAdd(ascii("20240115103045" + "x" + "000001F4" + "00000078" + "00000096" + "x" + "0" + "ABC"));

        // LDL = 5.00 - 1.20 - 1.50 / 2.2, then CHOL / HDL
        assertEquals(call("onValue", "2024-01-15 10:30:45", "5.00", "1.20", "3.12", "1.50", "4.17", "mmol/L"), io.next());
        assertArrayEquals(ascii("true"), io.nextSent());
        assertArrayEquals(ascii("disconnect"), io.nextSent());
    }

    /** 0x55, the length, the payload, then the XOR of length and payload. */
    private static byte[] pfs30(int... payload) {
        int[] frame = new int[payload.length + 3];
        frame[0] = 0x55;
        frame[1] = payload.length;
        int xor = payload.length;
        for (int i = 0; i < payload.length; i++) {
            frame[2 + i] = payload[i];
            xor ^= payload[i];
        }
        frame[frame.length - 1] = xor;
        return bytes(frame);
    }

    @Test
    public void pfs30BleReportsTheFiveValuesOfFramesWithAGoodChecksum() throws Exception {
        LIPID_PFS30_2 device = io.start(new LIPID_PFS30_2(io.callback(LIPID_PFS30_2.LIPID_PFS30_2Callback.class), io));

        // TC 5.00, TG 1.50, HDL 1.20, LDL 2.50 and HGB 15.000 % with their valid bits set
        byte[] frame = pfs30(0x01, 0x01, 0xF4, 0x00, 0x96, 0x00, 0x78, 0x80, 0xFA, 0xBA, 0x98);
        byte[] corrupt = frame.clone();
        corrupt[4] ^= 0x02; // TC 5.02, checksum left as it was
        device.toAdd(corrupt);
        device.toAdd(frame);

        assertEquals(call("onValue", "5.0", "1.5", "1.2", "2.5", "15.0%"), io.next());
    }
}
