package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.brivevia.devices.twj.AET_R_Device_4;
import com.brivevia.devices.twj.Bioland_IT_Device_4;
import com.brivevia.devices.twj.FR880_Device_4;
import com.brivevia.devices.twj.IT121_Device_4;
import com.brivevia.devices.twj.UFR118_Device_4;
import com.brivevia.devices.twj.XCH01A_Device_4;
import com.clj.fastble.BleManager;
import com.galdadex.library.TEMP_AET_R;
import com.galdadex.library.TEMP_BiolandIT;
import com.galdadex.library.TEMP_UFR118;
import com.galdadex.library.TEMP_XCH01A;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The library's BLE thermometers: connected to Robolectric's GATT, device bytes in, callback values out. */
@RunWith(RobolectricTestRunner.class)
public class BleThermometerDriversTest {
    final DeviceTestSupport t = new DeviceTestSupport();

    @BeforeClass
    public static void numberFormat() {
        Locale.setDefault(Locale.US);
    }

    /** AET-R decodes its 13-byte frames itself: bytes 9 and 10 are the reading, or E0/F0 for low/high. */
    @Test
    public void aetRThermometerReadingLowAndHigh() throws Exception {
        AET_R_Device_4 driver = new AET_R_Device_4(t.activity, t.callback(AET_R_Device_4.AET_R_Device_4_CallBack.class));
        BluetoothGatt gatt = t.connect(driver, new TEMP_AET_R(null, null));
        t.expect("onDeviceConnectionStatus", 9);
        t.send(gatt, bytes(0xFF, 0xFF, 1, 0, 0, 0, 0, 0, 0, 36, 5, 0, 0),
                bytes(0xFF, 0xFF, 1, 0, 0, 0, 0, 0, 0, 0xE0, 0, 0, 0),
                bytes(0xFF, 0xFF, 1, 0, 0, 0, 0, 0, 0, 0xF0, 0, 0, 0));
        t.expect("onValue", 36.5f);
        t.expect("onValue_LO");
        t.expect("onValue_HI");
        driver.release();
    }

    /** On notify the driver sends the date; a dated reading comes back. */
    @Test
    public void biolandThermometerSyncsDateAndReports() throws Exception {
        Bioland_IT_Device_4 driver = new Bioland_IT_Device_4(t.activity, t.callback(Bioland_IT_Device_4.Bioland_IT_Device_CallBack.class));
        BluetoothGatt gatt = t.connect(driver, new TEMP_BiolandIT(null, null));
        t.expect("onDeviceConnectionStatus", 9);
        assertEquals(0x5A, t.written(gatt, 10)[0] & 0xFF);
        t.send(gatt, bytes(0x55, 0x0B, 0x03, 24, 5, 3, 10, 30, 15, 0x56, 0x0E));
        t.expect("onValue", "2024-5-3 10:30:15", "36.7");
        driver.release();
    }

    @Test
    public void xch01aThermometer() throws Exception {
        XCH01A_Device_4 driver = new XCH01A_Device_4(t.activity, t.callback(XCH01A_Device_4.XCH01A_Device_4_CallBack.class));
        t.send(t.connect(driver, new TEMP_XCH01A(null, null)), "36.5\r\n".getBytes("US-ASCII"));
        t.expect("onValue", "36.5");
        driver.release();
    }

    @Test
    public void ufr118Thermometer() throws Exception {
        UFR118_Device_4 driver = new UFR118_Device_4(t.activity, t.callback(UFR118_Device_4.UFR118_Device_4_CallBack.class));
        t.send(t.connect(driver, new TEMP_UFR118(null, null)), bytes(0xFE, 0xFD, 0x1A, 0x00, 0x01, 0x6D, 0x00, 0x00));
        t.expect("onValue", 1, "36.5");
        driver.release();
    }

    /** FR880 gathers hex text for 2 s; the hundredths 8 characters past the "af" mark are cut to tenths. */
    @Test
    public void fr880Thermometer() throws Exception {
        fr880(0x49, "36.5");
    }

    /** 3660 hundredths is 36.6, not cut down to 36.5 by the float quotient. */
    @Test
    public void fr880ThermometerKeepsAnExactTenth() throws Exception {
        fr880(0x4C, "36.6");
    }

    /** Sends 0x0E00 + low hundredths after the "af" mark and expects value. */
    private void fr880(int low, String value) throws Exception {
        FR880_Device_4 driver = new FR880_Device_4(t.activity, t.callback(FR880_Device_4.IFR880_Device_CallBack.class));
        BluetoothGatt gatt = t.connect(driver);
        t.expect("allDeviceState", 9);
        t.send(gatt, bytes(0xAF, 0x01, 0x02, 0x03), bytes(0x0E, low, 0x00, 0x00));
        t.expectOnMain("value", value);
        driver.release();
    }

    /** IT-121 reads bytes 5 and 6 as hundredths; a repeat of the last notification is skipped. */
    @Test
    public void it121ThermometerSkipsRepeats() throws Exception {
        IT121_Device_4 driver = new IT121_Device_4(t.activity, t.callback(IT121_Device_4.IIT121_Device_CallBack.class));
        BluetoothGatt gatt = t.connect(driver);
        t.expect("allDeviceState", 9);
        byte[] reading = bytes(0x01, 0, 0, 0, 0, 0x0E, 0x42, 0);
        t.send(gatt, reading, reading, bytes(0x01, 0, 0, 0, 0, 0x0E, 0x74, 0));
        assertEquals("36.5", t.nextOnMain("value")[1]);
        assertEquals("37.0", t.nextOnMain("value")[1]);
        driver.release();
    }

    /**
     * BLEDeviceNow: a failed link reports 4 and is tried again at once (auto-connect is on by
     * default); a link the device drops reports 17 and is not reconnected.
     */
    @Test
    public void bleDeviceNowRetriesAFailedLinkButNotADroppedOne() throws Exception {
        IT121_Device_4 driver = new IT121_Device_4(t.activity, t.callback(IT121_Device_4.IIT121_Device_CallBack.class));
        BleManager.getInstance().init(t.activity.getApplication());
        driver.connect(DeviceTestSupport.MAC);
        t.gatt();
        shadowOf(t.adapter().getRemoteDevice(DeviceTestSupport.MAC)).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        DeviceTestSupport.idle();
        t.expect("allDeviceState", 4);
        t.expect("allDeviceState", 3);
        BluetoothGatt gatt = t.accept(t.uuidsOf(driver));
        t.expect("allDeviceState", 9);
        int links = shadowOf(t.adapter().getRemoteDevice(DeviceTestSupport.MAC)).getBluetoothGatts().size();
        shadowOf(gatt).notifyDisconnection(DeviceTestSupport.MAC);
        DeviceTestSupport.idle();
        t.expect("allDeviceState", 17);
        assertEquals(links, shadowOf(t.adapter().getRemoteDevice(DeviceTestSupport.MAC)).getBluetoothGatts().size());
        driver.release();
    }
}
