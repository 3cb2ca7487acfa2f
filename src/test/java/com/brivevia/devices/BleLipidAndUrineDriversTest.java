/*
 * Tests the lipid and urine analyser drivers by feeding device bytes to a simulated GATT and
 * checking the recorded callback. Text protocols go through notifications, which cuts ASCII text
 * into BLE-sized pieces, while binary ones are sent as a single frame. Some results are taken with
 * nextOnMain and checked argument by argument instead of with expect.
 */
package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGatt;

import com.brivevia.devices.nyfxy.BC401BT_Device_4;
import com.brivevia.devices.nyfxy.EMP_UI_10A_Device_4;
import com.brivevia.devices.xzy.LPM311_Device_4;
import com.brivevia.devices.xzy.MLA_Device_4;
import com.brivevia.devices.xzy.MissionCCM112_Device_4;
import com.brivevia.devices.xzy.PFS30_Device_4;
import com.galdadex.library.LIPID_LPM311;
import com.galdadex.library.LIPID_MLA1;
import com.galdadex.library.LIPID_MissionCCM112;
import com.galdadex.library.LIPID_PFS30_2;
import com.galdadex.library.URINE_BC401;
import com.galdadex.library.URINE_EmpUI10A;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

/** The library's BLE lipid and urine analysers: device bytes in through Robolectric's GATT, callback values out. */
@RunWith(RobolectricTestRunner.class)
public class BleLipidAndUrineDriversTest {
    /**
     * JUnit makes a new instance per test method, so each test has its own DeviceTestSupport.
     */
    final DeviceTestSupport t = new DeviceTestSupport();

    /**
     * Expected strings use '.' as the decimal point, independent of the host locale.
     */
    @BeforeClass
    public static void numberFormat() {
        Locale.setDefault(Locale.US);
    }

    /** Text as the device sends it over BLE, in notifications of at most 20 bytes. */
    private static byte[][] notifications(String text) throws Exception {
        byte[] all = text.getBytes("US-ASCII");
        // (length + 19) / 20 rounds up, so 45 bytes give three arrays of 20, 20 and 5; empty text
        // gives no arrays at all.
        byte[][] out = new byte[(all.length + 19) / 20][];
        for (int i = 0; i < out.length; i++) out[i] = Arrays.copyOfRange(all, i * 20, Math.min(all.length, i * 20 + 20));
        return out;
    }

    /** On notify the driver writes "connect"; the record comes back, is acknowledged and the link ended. */
    @Test
    public void lpm311Record() throws Exception {
        LPM311_Device_4 driver = new LPM311_Device_4(t.activity, t.callback(LPM311_Device_4.LPM311_Device_4_CallBack.class));
        BluetoothGatt gatt = t.connect(driver, new LIPID_LPM311(null, null));
        t.expect("onDeviceConnectionStatus", 9);
        // "connect" must already be written at state 9, before any record is sent.
        assertArrayEquals("connect".getBytes(), t.written(gatt, 7));
        // Hex fields 000001F4 = 500, 00000078 = 120 and 00000096 = 150 are the expected 5.00, 1.20
        // and 1.50; 3.12 and 4.17 match 5.00 − 1.20 − 1.50 / 2.2 and 5.00 / 1.20.
        t.send(gatt, notifications("20240115103045" + "x" + "000001F4" + "00000078" + "00000096" + "x" + "0" + "ABC"));
        t.expect("onValue", "2024-01-15 10:30:45", "5.00", "1.20", "3.12", "1.50", "4.17", "mmol/L");
        // The 10-byte "disconnect" is checked only after the callback values.
        assertArrayEquals("disconnect".getBytes(), t.written(gatt, 10));
        driver.release();
    }

    @Test
    public void mla1Report() throws Exception {
        MLA_Device_4 driver = new MLA_Device_4(t.activity, t.callback(MLA_Device_4.MLA_Device_CallBack.class));
        StringBuilder report = new StringBuilder();
        // Each line is padded to 12 characters and ended with CRLF; "U:00503-123" gives the
        // expected "0503" and "123".
        for (String line : new String[]{"MLA1 REPORT ", "U:00503-123 ", "TC: 0004.52 ", "HL: 0001.30 ", "LL: 0002.60 ",
                "CH: 0003.48 ", "TG: 0001.70 ", "END         "}) {
            report.append(line).append("\r\n");
        }
        t.send(t.connect(driver, new LIPID_MLA1(null, null)), notifications(report.toString()));
        t.expect("onValue", "mmol/l", "0503", "123", "4.52", "1.3", "2.6", "3.48", "1.7");
        driver.release();
    }

    /** The report reaches the callback with its sample type; the reader blanks every value (blank contains("") check). */
    @Test
    public void missionCcm112Report() throws Exception {
        MissionCCM112_Device_4 driver = new MissionCCM112_Device_4(t.activity,
                t.callback(MissionCCM112_Device_4.Mission_Cholesterol_CCM112_Device_4_CallBack.class));
        t.send(t.connect(driver, new LIPID_MissionCCM112(null, null)), notifications("BLOOD\r\nCHOL: 5.20\r\nUnit: mmol/L\r\n"
                + "TRIG: 1.50\r\nUnit: mmol/L\r\nHDL: 1.20\r\nUnit: mmol/L\r\n\r\n\r\n"));
        assertEquals("BLOOD", t.nextOnMain("onValue")[1]);
        driver.release();
    }

    @Test
    public void pfs30Values() throws Exception {
        PFS30_Device_4 driver = new PFS30_Device_4(t.activity, t.callback(PFS30_Device_4.PFS30_Device_4_CallBack.class));
        // 0x55, length 11, TC 5.00, TG 1.50, HDL 1.20, LDL 2.50, HGB 15.000 % with their valid bits, XOR
        t.send(t.connect(driver, new LIPID_PFS30_2(null, null)),
                bytes(0x55, 11, 0x01, 0x01, 0xF4, 0x00, 0x96, 0x00, 0x78, 0x80, 0xFA, 0xBA, 0x98, 0x49));
        t.expect("onValue", "5.0", "1.5", "1.2", "2.5", "15.0%");
        driver.release();
    }

    @Test
    public void bc401Result() throws Exception {
        BC401BT_Device_4 driver = new BC401BT_Device_4(t.activity, t.callback(BC401BT_Device_4.BC401BT_Device_4_CallBack.class));
        // After 0xE1 and 0, the bytes 24, 5, 3, 10, 30, 15 build 2024-05-03 10:30:15.
        t.send(t.connect(driver, new URINE_BC401(null, null)), bytes(0xE1, 0, 24, 5, 3, 10, 30, 15, 0x01, 0, 0, 0, 0, 0, 0, 0));
        Object[] call = t.nextOnMain("onValue14");
        assertEquals("2024-05-03 10:30:15", call[1]);
        assertEquals("+-", call[2]);
        driver.release();
    }

    @Test
    public void empUi10aResult() throws Exception {
        EMP_UI_10A_Device_4 driver = new EMP_UI_10A_Device_4(t.activity, t.callback(EMP_UI_10A_Device_4.EMP_UI_100A_Device_4_CallBack.class));
        t.send(t.connect(driver, new URINE_EmpUI10A(null, null)),
                bytes(0x93, 0x8E, 15, 0, 0, 4, 0, 5, 0, 0x10, 0x1A, 0x98, 0x03, 0xCA, 0, 0, 0, 0));
        Object[] call = t.nextOnMain("onTestResult");
        // Only the arguments at indexes 1 to 3 are compared.
        assertArrayEquals(new Object[]{"5", "16", "2024-5-3 10:30"}, Arrays.copyOfRange(call, 1, 4));
        driver.release();
    }
}
