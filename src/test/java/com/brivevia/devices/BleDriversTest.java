/*
 * Runs the app-side BLE drivers against Robolectric's Bluetooth shadows. Most tests go through
 * start, which configures the driver, connects to the address the scan found for a name, accepts
 * the simulated link and waits for statuses 3, 2 and 9. They then push notification bytes with
 * t.send and check the recorded callback. The last three tests drive the link itself: they clear
 * t.calls, simulate failures or drops on the shadow device, and count its GATT objects to tell
 * whether the driver connected again.
 */
package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.MAC;
import static com.brivevia.devices.DeviceTestSupport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.brivevia.devices.bt4.HFBleDevice;
import com.brivevia.devices.bt4.LeScanListenter;
import com.brivevia.devices.twj.AOJ20A_Device_4;
import com.brivevia.devices.twj.YI100A_Device_4;
import com.brivevia.devices.xty.BeneCheck_Device_4;
import com.brivevia.devices.xty.GUC_1_Devices_4;
import com.brivevia.devices.xyj.AOJ30B_Device_4;
import com.brivevia.devices.xyj.B65T_Device_4;
import com.brivevia.devices.xyy.BM2000A_Device_4;
import com.brivevia.devices.xyy.CMS50D_Device_4;
import com.brivevia.devices.xyy.CMS50S_Device_4;
import com.brivevia.devices.xyy.FSG2_Device_4;
import com.brivevia.devices.xyy.Pod_Device_4;
import com.galdadex.library.BODevicePodType;
import com.galdadex.library.BO_BM2000A;
import com.galdadex.library.BO_CMS50D;
import com.galdadex.library.BO_CMS50S;
import com.galdadex.library.BO_FSG2;
import com.galdadex.library.BO_POD;
import com.galdadex.library.BPM_AOJ308;
import com.galdadex.library.BPM_B65T;
import com.galdadex.library.GLU_BeneCheck;
import com.galdadex.library.GLU_GUC1;
import com.galdadex.library.HFBase;
import com.galdadex.library.TEMP_AOJ20A;
import com.galdadex.library.TEMP_YI100A;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

/**
 * The app's BLE drivers, started as the app starts them (scan with UniversalBluetoothUtil4, then
 * setAutoConnect / setScan(false) / connectAddress), through Robolectric's GATT to their callbacks.
 * SystemClock.sleep waits here, so a paused reader's sleep loop cannot run the clock past the
 * drivers' connect timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class BleDriversTest {
    /**
     * JUnit builds a fresh instance per test method, so each test has its own DeviceTestSupport
     * and its own recorded calls.
     */
    final DeviceTestSupport t = new DeviceTestSupport();

    /**
     * The expected strings use '.' as the decimal point, so formatting must not depend on the
     * host's locale.
     */
    @BeforeClass
    public static void numberFormat() {
        Locale.setDefault(Locale.US);
    }

    /** Scan for name, connect as the app does, and let the device accept; returns at state 9. */
    private BluetoothGatt start(HFBleDevice driver, String name, boolean autoConnect, HFBase uuids) throws Exception {
        // Auto-connect and scan mode are set before connectAddress, in the app's order, so the
        // connect already runs with them.
        driver.setAutoConnect(autoConnect);
        driver.setScan(false);
        driver.connectAddress(t.scan(name));
        // The order is fixed: 3 right after connectAddress, then the device is accepted with the
        // given UUIDs, then 2 and 9; a driver reporting them otherwise fails here.
        t.expect("onDeviceConnectionStatus", 3);
        BluetoothGatt gatt = t.accept(uuids);
        t.expect("onDeviceConnectionStatus", 2);
        t.expect("onDeviceConnectionStatus", 9);
        return gatt;
    }

    @Test
    public void yi100aThermometer() throws Exception {
        YI100A_Device_4 driver = new YI100A_Device_4(t.activity, t.callback(YI100A_Device_4.YI100A_Device_4_CallBack.class));
        t.send(start(driver, "My", true, new TEMP_YI100A(null, null)), "36.5\r\n".getBytes("US-ASCII"));
        t.expect("onValue", "36.5");
        driver.release();
    }

    @Test
    public void aoj20aThermometer() throws Exception {
        AOJ20A_Device_4 driver = new AOJ20A_Device_4(t.activity, t.callback(AOJ20A_Device_4.AOJ20A_Device_4_CallBack.class));
        // 0x0E42 = 3650 hundredths, the expected 36.5.
        t.send(start(driver, "AOJ-20A", true, new TEMP_AOJ20A(null, null)), bytes(0xAA, 0x01, 0xC1, 0x05, 0x0E, 0x42, 0x01, 0x00));
        t.expect("onValue", 5L, 1, "成人额温模式", "36.5");
        driver.release();
    }

    @Test
    public void b65tBloodPressure() throws Exception {
        B65T_Device_4 driver = new B65T_Device_4(t.activity, t.callback(B65T_Device_4.B65T_Device_CallBack.class));
        // The first frame's 0x0096 = 150 goes to onPressureValue; in the second, 0x78 = 120, 0x50
        // = 80 and 0x48 = 72 are the expected final values.
        t.send(start(driver, "BPM-188", true, new BPM_B65T(null, null)),
                bytes(0x02, 0x40, 0x00, 0x02, 0x00, 0x96, 0x00),
                bytes(0x02, 0x40, 0x00, 0x0C, 0x00, 0x00, 0x78, 0x00, 0x50, 0x00, 0x00, 0x00, 0x48, 0x00, 0x00, 0x00, 0x00));
        t.expect("onPressureValue", 150);
        t.expect("onSuccessValue", "120", "80", "72");
        driver.release();
    }

    /** Also a command written to the device: the date sync frame reaches the GATT characteristic. */
    @Test
    public void aoj30bBloodPressureAndDateSync() throws Exception {
        AOJ30B_Device_4 driver = new AOJ30B_Device_4(t.activity, t.callback(AOJ30B_Device_4.AOJ30B_Device_4_CallBack.class));
        BluetoothGatt gatt = start(driver, "AOJ-30B", true, new BPM_AOJ308(null, null));
        // 0x0096 = 150 in the first frame is the pressure value; in the second, 0x07E8 = 2024
        // followed by 5, 6, 7, 8, 9 builds 2024-05-06 07:08:09.
        t.send(gatt, bytes(0xD0, 0xC2, 0x04, 0xCB, 0x00, 0x96, 0x01, 0x00),
                bytes(0xD0, 0xC2, 0x0C, 0xCC, 120, 80, 70, 0x01, 0x07, 0xE8, 5, 6, 7, 8, 9, 0x00));
        t.expect("onPressureValue", 150, true);
        t.expect("onSuccessValue", "120", "80", "70", true, "2024-05-06 07:08:09");
        driver.syncDate();
        // The date frame is not there at once, so the loop polls the shadow GATT's last write
        // every 10 ms of wall-clock time until a 12-byte write appears, failing after 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(gatt).getLatestWrittenBytes() == null || shadowOf(gatt).getLatestWrittenBytes().length != 12) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no date frame written");
            Thread.sleep(10);
        }
        // Only the first four bytes of the date frame are compared.
        assertArrayEquals(bytes(0xBE, 0xB0, 0x08, 0xB1), Arrays.copyOf(shadowOf(gatt).getLatestWrittenBytes(), 4));
        driver.release();
    }

    @Test
    public void podOximeter() throws Exception {
        Pod_Device_4 driver = new Pod_Device_4(t.activity, BODevicePodType.BODevicePodType_66B_60NW_SP20, t.callback(Pod_Device_4.Pod_Device_4_CallBack.class));
        // 0x62 = 98, 0x48 = 72 and 0x0F = 15 match the expected 98, 72 and 1.5.
        t.send(start(driver, "PC-66B", true, new BO_POD(BODevicePodType.BODevicePodType_66B_60NW_SP20, null, null)), bytes(0xAA, 0x55, 0x0F, 0x08, 0x01, 0x62, 0x48, 0x00, 0x0F, 0x02, 0x40, 0x00));
        t.expect("onGetSpO2Param", "98", "72", "1.5", true, "2");
        driver.release();
    }

    @Test
    public void bm2000aOximeter() throws Exception {
        BM2000A_Device_4 driver = new BM2000A_Device_4(t.activity, t.callback(BM2000A_Device_4.BM2000A_Device_4_CallBack.class));
        t.send(start(driver, "BerryMed", true, new BO_BM2000A(null, null)), bytes(0x85, 0x30, 0x45, 0x10, 0x62));
        t.expect("onGetSpO2ParamAndWave", "98", "144", "5.0", false, 48, 5);
        driver.release();
    }

    @Test
    public void cms50dOximeter() throws Exception {
        CMS50D_Device_4 driver = new CMS50D_Device_4(t.activity, t.callback(CMS50D_Device_4.CMS50D_Device_4_CallBack.class));
        t.send(start(driver, "spo2", true, new BO_CMS50D(null, null)), bytes(0x93, 0x8E, 0x07, 0x00, 0x00, 0x15, 0x62, 0x48, 0x30, 0x05));
        t.expect("onGetSpO2Param", "98", "72", "53");
        driver.release();
    }

    @Test
    public void cms50sOximeter() throws Exception {
        CMS50S_Device_4 driver = new CMS50S_Device_4(t.activity, t.callback(CMS50S_Device_4.CMS50S_Device_4_CallBack.class));
        // CMS50S and FSG2 are started without auto-connect, unlike the other drivers here.
        t.send(start(driver, "CMS50S", false, new BO_CMS50S(true, null, null)), bytes(0xEB, 0x01, 0x02, 0x2C, 0x62, 0x00, 0x00, 0x00));
        t.expect("onGetSpO2Param", "98", "172");
        driver.release();
    }

    @Test
    public void fsg2Oximeter() throws Exception {
        FSG2_Device_4 driver = new FSG2_Device_4(t.activity, t.callback(FSG2_Device_4.FSG2_Device_4_CallBack.class));
        t.send(start(driver, "FS-", false, new BO_FSG2(null, null)), bytes(0xA0, 0xB0, 0x03, 0x0F, 0xC1, 0x62, 0x48, 0x00, 0x0F, 0x00, 0x01, 0x00, 0x00, 0xAF, 0xBF));
        t.expect("onGetSpO2Param", "98", "72", "1.5", false, true, 0, "");
        driver.release();
    }

    @Test
    public void guc1Meter() throws Exception {
        GUC_1_Devices_4 driver = new GUC_1_Devices_4(t.activity, t.callback(GUC_1_Devices_4.GUC_1_Devices_4_Callback.class));
        byte[] glu = new byte[13];
        glu[0] = 0x01;
        glu[1] = 0x40;
        // 0xC8 = 200 matches the expected 20.0; the frame of 0x55 bytes is sent after this one.
        glu[2] = (byte) 0xC8;
        t.send(start(driver, "BLE Device-", true, new GLU_GUC1(null, null)), glu,
                bytes(0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x00));
        t.expect("onGLUValue", "20.0");
        driver.release();
    }

    @Test
    public void beneCheckMeter() throws Exception {
        BeneCheck_Device_4 driver = new BeneCheck_Device_4(t.activity, t.callback(BeneCheck_Device_4.BeneCheck_Device_4_Callback.class));
        byte[] frame = new byte[20];
        // A 20-byte frame: "$PCL", 0x41, then zeros except byte 17, the 100 from which 5.6 is
        // expected.
        System.arraycopy(bytes('$', 'P', 'C', 'L', 0x41), 0, frame, 0, 5);
        frame[17] = 100;
        t.send(start(driver, "BENE Device-", true, new GLU_BeneCheck(null, null)), frame);
        t.expect("onGLU", "5.6");
        driver.release();
    }

    /** Scanning for an address finds the device even though it advertises no name. */
    @Test
    public void yi100aFoundByAddressWithoutAName() throws Exception {
        YI100A_Device_4 driver = new YI100A_Device_4(t.activity, t.callback(YI100A_Device_4.YI100A_Device_4_CallBack.class));
        driver.connectAddress(MAC);
        // The scan's 4 s timeout passes at once on Robolectric's clock, racing any device offered
        // to the adapter, so the nameless device is handed to the driver's scan listener itself.
        // Without auto-connect that timeout starts no second scan and connection.
        BluetoothDevice device = t.adapter().getRemoteDevice(MAC);
        // With the name cleared, only the address can match the device.
        shadowOf(device).setName(null);
        // The private listener is read by its field name, mLeScanListenter; renaming that field
        // breaks this test at run time, not at compile time.
        ReflectionHelpers.<LeScanListenter>getField(driver, "mLeScanListenter").onLeScanCallBack(device, -60, new byte[0]);
        t.send(t.accept(new TEMP_YI100A(null, null)), "36.5\r\n".getBytes("US-ASCII"));
        t.expect("onValue", "36.5");
        driver.release();
    }

    /**
     * A failed link reports 4; with auto-connect the driver connects again (3, a second GATT),
     * without it the driver stops. Bluetooth off and a connect timeout also report 4.
     */
    @Test
    public void connectFailureBranches() throws Exception {
        YI100A_Device_4 driver = new YI100A_Device_4(t.activity, t.callback(YI100A_Device_4.YI100A_Device_4_CallBack.class));
        driver.setAutoConnect(true);
        driver.setScan(false);
        driver.connectAddress(MAC);
        t.gatt();
        // Drops what the connect recorded, so the following expect calls see only the failure and
        // what comes after it.
        t.calls.clear();
        // Status 133 with STATE_DISCONNECTED makes the shadow report a failed connection to the
        // driver's GATT callback.
        shadowOf(t.adapter().getRemoteDevice(MAC)).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        DeviceTestSupport.idle();
        t.expect("onDeviceConnectionStatus", 4);
        t.expect("onDeviceConnectionStatus", 3);
        // Two GATTs on the device: the first one and the one the auto-connect opened.
        assertEquals(2, shadowOf(t.adapter().getRemoteDevice(MAC)).getBluetoothGatts().size());

        driver.setAutoConnect(false);
        // With auto-connect now off, 21 s of main-looper time pass the connect timeout; the 4
        // reported then brings no new GATT, so the count stays 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        t.expect("onDeviceConnectionStatus", 4);
        assertEquals(2, shadowOf(t.adapter().getRemoteDevice(MAC)).getBluetoothGatts().size());

        // With the adapter disabled, connectAddress reports 4.
        shadowOf(t.adapter()).setEnabled(false);
        driver.connectAddress(MAC);
        DeviceTestSupport.idle();
        t.expect("onDeviceConnectionStatus", 4);
        driver.release();
    }

    /**
     * disConnected ends the link (17) and no reconnect follows; a link the device drops reports 17
     * and, with auto-connect, connects again.
     */
    @Test
    public void disconnectBranches() throws Exception {
        B65T_Device_4 driver = new B65T_Device_4(t.activity, t.callback(B65T_Device_4.B65T_Device_CallBack.class));
        BluetoothGatt gatt = start(driver, "BPM-188", true, new BPM_B65T(null, null));
        // A drop from the device side: 17, then 3 as auto-connect connects again.
        shadowOf(gatt).notifyDisconnection(MAC);
        DeviceTestSupport.idle();
        t.expect("onDeviceConnectionStatus", 17);
        t.expect("onDeviceConnectionStatus", 3);
        // The reconnect opened a second GATT, which has to be accepted before state 9 arrives.
        BluetoothGatt again = t.accept(new BPM_B65T(null, null));
        t.expect("onDeviceConnectionStatus", 9);

        // Cleared so that the 17 expected next comes from disConnected, not from the earlier drop.
        t.calls.clear();
        driver.disConnected();
        DeviceTestSupport.idle();
        t.expect("onDeviceConnectionStatus", 17);
        assertEquals(false, shadowOf(again).isConnected());
        // Still two GATTs: after disConnected no third connection was opened.
        assertEquals(2, shadowOf(t.adapter().getRemoteDevice(MAC)).getBluetoothGatts().size());
        driver.release();
    }
}
