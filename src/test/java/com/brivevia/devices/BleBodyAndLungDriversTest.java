/*
 * Checks the body scale, height and weight, and lung function drivers end to end. Each test builds
 * a driver with a recording callback from t and connects it to a simulated GATT, sometimes with
 * the library's UUID holder. It then feeds notification bytes with t.send and checks the recorded
 * callback arguments with t.expect or t.expectOnMain. Several drivers write a command once state 9
 * is reached, and the tests read it back with t.written before sending any data.
 */
package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGatt;

import com.brivevia.devices.fgn.Breath_Home_Device_4;
import com.brivevia.devices.fgn.PFM311_Device_4;
import com.brivevia.devices.fgn.SP80B_Device_4;
import com.brivevia.devices.tzc.SDIC_Devices_4;
import com.brivevia.devices.tzc.SDIC_Devices_Electronic_4;
import com.brivevia.devices.tzc.SH200G_Device_4;
import com.brivevia.devices.tzc.SY300_Device_4;
import com.brivevia.devices.tzc.XINGCHEN_Devices_4;
import com.galdadex.library.BODYFAT_SH200G;
import com.galdadex.library.HFBase;
import com.galdadex.library.PF_BreathHome;
import com.galdadex.library.PF_PFM311;
import com.galdadex.library.PF_SP80B;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

/**
 * The library's BLE scales, height/weight station and lung function meters: device bytes in
 * through Robolectric's GATT, callback values out.
 */
@RunWith(RobolectricTestRunner.class)
public class BleBodyAndLungDriversTest {
    /**
     * JUnit builds a fresh instance for each test method, so every test gets its own
     * DeviceTestSupport and never sees another test's recorded calls.
     */
    final DeviceTestSupport t = new DeviceTestSupport();

    /**
     * The expected strings use '.' as the decimal point, so number formatting must not follow the
     * host's locale; the default stays changed for the rest of the JVM.
     */
    @BeforeClass
    public static void numberFormat() {
        Locale.setDefault(Locale.US);
    }

    /** SDIC sends weight and BMI in a 20-byte packet, the composition in a 19-byte one; the second hands all on. */
    @Test
    public void sdicScaleTwoPackets() throws Exception {
        SDIC_Devices_4 driver = new SDIC_Devices_4(t.activity, t.callback(SDIC_Devices_4.SDIC_Devices_4_Callback.class));
        BluetoothGatt gatt = t.connect(driver);
        t.expect("allDeviceState", 9);
        byte[] first = new byte[20];
        first[13] = 0x1B; // 7000 hundredths
        first[14] = 0x58;
        first[16] = (byte) 229;
        // The 19-byte second packet is the one after which the values are expected; 0x0226 = 550
        // and 0x0192 = 402 match 55.0 and 40.2, and 0x05DC = 1500.
        t.send(gatt, first, bytes(0, 0, 215, 0, 0, 0, 8, 0x01, 0x92, 0x05, 0xDC, 0, 3, 0x02, 0x26, 0, 30, 0, 165));
        t.expect("value", "70.0", "21.5", "55.0", "40.2", "3", "1500", "8", "30");
        driver.release();
    }

    /** On notify the command FE 03 01 00 AA 19 01 B0 goes out; a 17-byte frame comes back. */
    @Test
    public void sdicElectronicScale() throws Exception {
        SDIC_Devices_Electronic_4 driver = new SDIC_Devices_Electronic_4(t.activity,
                t.callback(SDIC_Devices_Electronic_4.SDIC_Devices_Electronic_4_Callback.class));
        BluetoothGatt gatt = t.connect(driver);
        t.expect("allDeviceState", 9);
        // The command must already be on the GATT at state 9, before any data is sent.
        assertArrayEquals(bytes(0xFE, 0x03, 0x01, 0x00, 0xAA, 0x19, 0x01, 0xB0), t.written(gatt, 8));
        // 0x02BC = 700 matches 70.0 and 28 matches 2.8; this scale's expected values carry two
        // decimals for 55.00 and 40.20, where SDIC's carry one.
        t.send(gatt, bytes(0, 0, 0, 0, 0x02, 0xBC, 0, 215, 28, 0x01, 0x92, 8, 0x02, 0x26, 0x05, 0xDC, 0));
        t.expect("value", "70.0", "21.5", "55.00", "40.20", "2.8", "1500", "8", "0");
        driver.release();
    }

    /** On notify the user's parameters go out (A5, sex, age, height, waist, hip, XOR); a 20-byte frame comes back once. */
    @Test
    public void xingchenScale() throws Exception {
        XINGCHEN_Devices_4 driver = new XINGCHEN_Devices_4(t.activity, t.callback(XINGCHEN_Devices_4.IXINGCHEN_Devices_4_Callback.class));
        BluetoothGatt gatt = t.connect(driver);
        t.expect("allDeviceState", 9);
        // The last byte is the XOR of the six before it: 0xA5 ^ 0 ^ 25 ^ 175 ^ 80 ^ 90 = 0x19.
        assertArrayEquals(bytes(0xA5, 0, 25, 175, 80, 90, 0x19), t.written(gatt, 7));
        byte[] frame = bytes(0, 0, 0x1B, 0x58, 0, 215, 0, 0, 0x02, 0x26, 0x01, 0x92, 0, 28, 0x05, 0xDC, 80, 30, 0, 0);
        t.send(gatt, frame);
        t.expectOnMain("value", "70.0", "21.5", "55.0", "40.2", "2.8", "1500", "8.0", "30");
        driver.release();
    }

    @Test
    public void sh200gScale() throws Exception {
        SH200G_Device_4 driver = new SH200G_Device_4(t.activity, t.callback(SH200G_Device_4.SH200G_Device_4_CallBack.class));
        // The expected BMI follows from 72.5 / 1.75² = 23.67, rounded to 23.7.
        t.send(t.connect(driver, new BODYFAT_SH200G(null, null)), "W:072.5H:175.0\n".getBytes("US-ASCII"));
        t.expect("onValue", "175.0", "72.5", "23.7");
        driver.release();
    }

    /** SY300 parses its 17-character text itself: weight at 2-7, height at 10-14, BMI from both. */
    @Test
    public void sy300HeightAndWeight() throws Exception {
        SY300_Device_4 driver = new SY300_Device_4(t.activity, t.callback(SY300_Device_4.SY300_Device_4_CallBack.class));
        // Only the service, notify and write UUIDs are overridden, and the write UUID returns the
        // notify one (ffe1), so commands and data share one characteristic.
        HFBase uuids = new HFBase() {
            @Override
            public String getUUID_SERVICE() {
                return "0000ffe0-0000-1000-8000-00805f9b34fb";
            }

            @Override
            public String getUUID_NOTIFY_CHARACTERISTIC() {
                return "0000ffe1-0000-1000-8000-00805f9b34fb";
            }

            @Override
            public String getUUID_WRITE_CHARACTERISTIC() {
                return getUUID_NOTIFY_CHARACTERISTIC();
            }
        };
        // 70.5 / 1.75² = 23.02, expected as 23.0.
        t.send(t.connect(driver, uuids), "W:070.50 H175.0\r\n".getBytes("US-ASCII"));
        t.expect("onData", "175.0", "70.5", "23.0");
        driver.release();
    }

    /** The report line of the last page gives the twelve results. */
    @Test
    public void breathHomeReport() throws Exception {
        Breath_Home_Device_4 driver = new Breath_Home_Device_4(t.activity, t.callback(Breath_Home_Device_4.Breath_Home_Device_4_CallBack.class));
        byte[] line = ("#db_sk_report_info_b1,a,b,c,d,e,1,1,2024-05-03 10:30,OK,3.50,2.90,6.20,5.1,2.0,1.1,2.5,4.0,3.3,2.8,0\r\n")
                .getBytes("US-ASCII");
        // (length + 19) / 20 is the ceiling of length / 20, so the last piece holds the 1 to 20
        // bytes left; a 45-byte line would give pieces of 20, 20 and 5.
        byte[][] notifications = new byte[(line.length + 19) / 20][];
        for (int i = 0; i < notifications.length; i++) notifications[i] = Arrays.copyOfRange(line, i * 20, Math.min(line.length, i * 20 + 20));
        t.send(t.connect(driver, new PF_BreathHome(null, null)), notifications);
        // The fields a to e, the two 1s and the final 0 are not among the expected values.
        t.expect("onValue", "2024-05-03 10:30", "OK", "3.50", "2.90", "6.20", "5.1", "2.0", "1.1", "2.5", "4.0", "3.3", "2.8");
        driver.release();
    }

    /** On notify the meter is asked to start (77 77 77); a frame ending FB gives the eight results. */
    @Test
    public void pfm311PeakFlow() throws Exception {
        PFM311_Device_4 driver = new PFM311_Device_4(t.activity, t.callback(PFM311_Device_4.PFM311_Device_4_CallBack.class));
        BluetoothGatt gatt = t.connect(driver, new PF_PFM311(null, null));
        t.expect("onDeviceConnectionStatus", 9);
        assertArrayEquals(bytes(0x77, 0x77, 0x77), t.written(gatt, 3));
        int[] values = {450, 30000, 250, 320, 7800, 9000, 100, 12345};
        // 30 bytes: three 0xFA, the eight values as 3-byte big-endian numbers at 3 to 26, 0xFB at
        // 27, then two zero bytes.
        int[] frame = new int[30];
        frame[0] = frame[1] = frame[2] = 0xFA;
        for (int i = 0; i < values.length; i++) {
            // No mask on the top byte: every value here is non-negative and below 2^24. For
            // example, 12345 = 0x003039 gives 0x00, 0x30, 0x39.
            frame[3 + 3 * i] = values[i] >> 16;
            frame[4 + 3 * i] = values[i] >> 8 & 0xFF;
            frame[5 + 3 * i] = values[i] & 0xFF;
        }
        frame[27] = 0xFB;
        t.send(gatt, bytes(frame));
        // Each result is the raw value over 100: 450 gives 4.5, 30000 gives 300.0, 12345 gives
        // 123.45.
        t.expect("onValue", "4.5", "300.0", "2.5", "3.2", "78.0", "90.0", "1.0", "123.45");
        driver.release();
    }

    @Test
    public void sp80bVersion() throws Exception {
        SP80B_Device_4 driver = new SP80B_Device_4(t.activity, t.callback(SP80B_Device_4.SP80B_Device_4_CallBack.class));
        // After 0xF2 the six digits come back reversed in two groups of three: 1, 2, 3 become
        // 3.2.1 and 4, 5, 6 become 6.5.4.
        t.send(t.connect(driver, new PF_SP80B(null, null)), bytes(0xF2, 1, 2, 3, 4, 5, 6, 0));
        t.expect("onDeviceVersion", "3.2.1", "6.5.4");
        driver.release();
    }
}
