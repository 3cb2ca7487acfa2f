/*
 * Runs one BLE oximeter and three glucose meter drivers end to end. Each test builds a driver
 * whose callback is a DeviceTestSupport proxy that queues every call, connects it straight to
 * Robolectric's GATT with the UUIDs of the matching HFBase, pushes notification frames, waits for
 * the decoded callback, and then releases the driver. The default locale is set to US once, so
 * decimal values format with a point.
 */
package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGatt;

import com.brivevia.devices.xty.BioLand_BGM_Device_4;
import com.brivevia.devices.xty.Mission_OGM112_Devices_4;
import com.brivevia.devices.xty.Sinocare_Ug_11_Air_Devices_4;
import com.brivevia.devices.xyy.BM1000_Device_4;
import com.galdadex.library.BO_BM1000;
import com.galdadex.library.GLU_BioLandBGM;
import com.galdadex.library.GLU_MissionOGM112;
import com.galdadex.library.GLU_SinocareUG11Air;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The library's BLE pulse oximeter and glucose meters: device bytes in through Robolectric's GATT, callback values out. */
@RunWith(RobolectricTestRunner.class)
public class BleOximeterAndGlucoseDriversTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own Activity and an empty
     * call queue.
     */
    final DeviceTestSupport t = new DeviceTestSupport();

    @BeforeClass
    public static void numberFormat() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void bm1000Oximeter() throws Exception {
        BM1000_Device_4 driver = new BM1000_Device_4(t.activity, t.callback(BM1000_Device_4.BM1000_Device_4_CallBack.class));
        t.send(t.connect(driver, new BO_BM1000(null, null)), bytes(0x80, 98, 0x45, 0x02, 0x30));
        t.expect("onGetSpO2ParamAndWave", 0x30, 130, 98, 5);
        driver.release();
    }

    /** On notify the meter gets the date (5A 0A ...); blood, then the dated result in mmol/L. */
    @Test
    public void bioLandMeterSyncsDateAndReports() throws Exception {
        BioLand_BGM_Device_4 driver = new BioLand_BGM_Device_4(t.activity, t.callback(BioLand_BGM_Device_4.BioLand_BGM_Devices_4_Callback.class));
        BluetoothGatt gatt = t.connect(driver, new GLU_BioLandBGM(null, null));
        t.expect("onDeviceConnectionStatus", 9);
        // The 10-byte write beginning 0x5A is the date the driver sends once notifications are on;
        // written waits up to 5 s for a write of that length.
        assertEquals(0x5A, t.written(gatt, 10)[0] & 0xFF);
        t.send(gatt, bytes(0x55, 0x05, 0x02, 0x00, 0x05), bytes(0x55, 0x0B, 0x03, 24, 5, 3, 10, 30, 15, 90, 0));
        // expect drops the calls it passes over, so the countdown must be queued before the
        // result, or the next expect fails.
        t.expect("onCountDown", 5);
        // Bytes 24, 5, 3, 10, 30, 15 of the second frame come back as 2024-5-3 10:30:15, with no
        // zero padding.
        t.expect("onGLUValue", "2024-5-3 10:30:15", "5.0");
        driver.release();
    }

    /** Text lines: value,time,flag; HI and LO for readings out of range. */
    @Test
    public void missionOgm112LinesAndOutOfRange() throws Exception {
        Mission_OGM112_Devices_4 driver = new Mission_OGM112_Devices_4(t.activity, t.callback(Mission_OGM112_Devices_4.Mission_OGM112_Devices_4_Callback.class));
        // The second notification carries two lines, so both HI and LO have to be taken from one
        // frame.
        t.send(t.connect(driver, new GLU_MissionOGM112(null, null)), "5.6, 2024-05-03 10:30, 0\r\n".getBytes("US-ASCII"),
                "HI\r\nLO\r\n".getBytes("US-ASCII"));
        t.expect("onGLUValue", "5.6", "2024-05-03 10:30", "0");
        t.expect("onGluHi");
        t.expect("onGluLow");
        driver.release();
    }

    @Test
    public void sinocareUg11AirGlucose() throws Exception {
        Sinocare_Ug_11_Air_Devices_4 driver = new Sinocare_Ug_11_Air_Devices_4(t.activity, t.callback(Sinocare_Ug_11_Air_Devices_4.Sinocare_Ug_11_Air_Devices_4_Callback.class));
        int[] frame = new int[24];
        frame[0] = 'S';
        frame[1] = 'N';
        // Byte 2 holds the frame length less three, which is 21 here.
        frame[2] = frame.length - 3;
        frame[5] = 4; // result
        frame[16] = 55; // kind 0 (glucose), value 55 with one decimal, unit 0
        frame[17] = 0x10;
        t.send(t.connect(driver, new GLU_SinocareUG11Air(null, 1, null)), bytes(frame));
        t.expect("onGLUValue", "5.5", "0", "mmol/L");
        driver.release();
    }
}
