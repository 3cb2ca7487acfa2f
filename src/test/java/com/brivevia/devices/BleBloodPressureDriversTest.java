/*
 * Each test builds a driver with a recording callback from DeviceTestSupport and connects it over
 * a simulated GATT with the matching library parser. It then pushes raw notification bytes and
 * expects named callback calls with their arguments. Each test ends by releasing the driver.
 */
package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGatt;

import com.brivevia.devices.xyj.BA806_Device_4;
import com.brivevia.devices.xyj.BP_88B_Device_4;
import com.brivevia.devices.xyj.FTC26_Device_4;
import com.brivevia.devices.xyj.RBP7000_Device_4;
import com.brivevia.devices.xyj.U36J_Device_4;
import com.galdadex.library.BPM_BA806;
import com.galdadex.library.BPM_BP88B;
import com.galdadex.library.BPM_FTC26;
import com.galdadex.library.BPM_RBP7000;
import com.galdadex.library.BPM_U36J;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The library's BLE blood pressure monitors: device bytes in through Robolectric's GATT, callback values out. */
@RunWith(RobolectricTestRunner.class)
public class BleBloodPressureDriversTest {
    /**
     * JUnit creates a new instance for each test, so recorded calls never carry over between
     * tests.
     */
    final DeviceTestSupport t = new DeviceTestSupport();

    /** AA 80, a byte, the valid length, a byte, the type, then the data and one more byte. */
    static byte[] aa80(int type, int... data) {
        // The frame is six header bytes plus the data. For example, aa80(0x02) with no data is six
        // bytes with 1 at index 3.
        int[] frame = new int[6 + data.length];
        frame[0] = 0xAA;
        frame[1] = 0x80;
        frame[3] = frame.length - 5;
        frame[5] = type;
        System.arraycopy(data, 0, frame, 6, data.length);
        return bytes(frame);
    }

    /**
     * The data ends 120, 0, 80, 0, 72, which both AA 80 tests expect back as 120/80 with pulse 72.
     * The length byte is 19 minus 5, which is 14.
     */
    static final byte[] AA80_RESULT = aa80(0x06, 0, 0, 0, 0, 0, 0, 0, 0, 120, 0, 80, 0, 72);

    /** The result packet comes in; the date sync command goes out with its 7-bit sum. */
    @Test
    public void ba806ResultAndDateSync() throws Exception {
        BA806_Device_4 driver = new BA806_Device_4(t.activity, t.callback(BA806_Device_4.BA806_Device_4_CallBack.class));
        BluetoothGatt gatt = t.connect(driver, new BPM_BA806(null, null));
        t.expect("onDeviceConnectionStatus", 9);
        // Bytes 4 to 6 carry 120, 80 and 130, which come back as strings followed by true.
        t.send(gatt, bytes(0x07, 0x00, 0xB8, 0x00, 120, 80, 130));
        t.expect("onSuccessValue", "120", "80", "130", true);
        driver.syncDeviceDate();
        // Takes the 7-byte write that the sync produced.
        byte[] date = t.written(gatt, 7);
        assertArrayEquals(bytes(0x07, 0xB0, 0xA8), Arrays.copyOf(date, 3));
        int sum = 0;
        for (int i = 0; i < 6; i++) sum += date[i] & 0xFF;
        // The checksum is the sum of bytes 0 to 5 kept to 7 bits; for example, a sum of 0x1A3
        // gives 0x23.
        assertEquals(sum & 0x7F, date[6]);
        driver.release();
    }

    /** U-36J indicates the standard blood pressure measurement (0x2A35). */
    @Test
    public void u36jIndicatedMeasurement() throws Exception {
        U36J_Device_4 driver = new U36J_Device_4(t.activity, t.callback(U36J_Device_4.U36J_Device_4_CallBack.class));
        // One indication of the standard measurement, from which the test expects systolic,
        // diastolic and pulse back as strings; the mean field is not expected.
        t.send(t.connect(driver, new BPM_U36J(null, null)), bytes(0x1E, 120, 0xF0, 80, 0xF0, 93, 0xF0,
                0xE8, 0x07, 1, 15, 10, 31, 0, 72, 0xF0, 0x01, 0x00, 0x00));
        t.expect("onSuccessValue", "120", "80", "72");
        driver.release();
    }

    @Test
    public void bp88bStartAndResult() throws Exception {
        BP_88B_Device_4 driver = new BP_88B_Device_4(t.activity, t.callback(BP_88B_Device_4.BP_88B_Device_4_Callback.class));
        // Two packets go in one send: the type 0x02 frame with no data, then the result frame.
        t.send(t.connect(driver, new BPM_BP88B(null, null)), aa80(0x02), AA80_RESULT);
        // The start is expected before the result.
        t.expect("onStartMeasuring");
        t.expect("onSuccessValue", "120", "80", "72");
        driver.release();
    }

    @Test
    public void ftc26PressureAndResult() throws Exception {
        FTC26_Device_4 driver = new FTC26_Device_4(t.activity, t.callback(FTC26_Device_4.FTC26_Device_4_CallBack.class));
        // Both frames start FF FE followed by a length byte; the first carries 0x96, which is
        // expected as pressure 150.
        t.send(t.connect(driver, new BPM_FTC26(null, null)), bytes(0xFF, 0xFE, 0x07, 0, 0, 0x54, 0x00, 0x96, 0x11),
                bytes(0xFF, 0xFE, 0x0A, 0, 0, 0x55, 0x00, 120, 0x00, 80, 72, 0x01));
        t.expect("onPressureValue", 150, true);
        // The second frame's 120, 80 and 72 come back as ints with a false flag.
        t.expect("onResult", 120, 80, 72, false);
        driver.release();
    }

    @Test
    public void rbp7000PressureAndResult() throws Exception {
        RBP7000_Device_4 driver = new RBP7000_Device_4(t.activity, t.callback(RBP7000_Device_4.RBP7000_Device_4_CallBack.class));
        // The data bytes 0x00 0xB4 must read high byte first, as 180, to give the expected cuff
        // pressure.
        t.send(t.connect(driver, new BPM_RBP7000(null, null)), aa80(0x05, 0x00, 0xB4), AA80_RESULT);
        t.expect("onPressureValue", 180);
        t.expect("onValue", 120, 80, 72);
        driver.release();
    }
}
