/*
 * Exercises the PC-204 drivers over classic Bluetooth, BLE and CP210x USB, and the PM6750 driver
 * over FTDI USB, under Robolectric. Each test builds a driver with a recording callback, connects
 * it the way its callers do, and pushes raw AA 55 or 55 AA frames through the link. It then checks
 * the callback calls in order and, for the USB drivers, disconnects and expects status 17.
 */
package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.MAC;
import static com.brivevia.devices.DeviceTestSupport.bytes;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothSocket;

import com.brivevia.devices.DeviceTestSupport.ShadowUsbLink;
import com.brivevia.devices.pc204.PC204_Device_Callback;
import com.brivevia.devices.pc204.PC_204_Device_2;
import com.brivevia.devices.pc204.PC_204_Device_4;
import com.brivevia.devices.pc204.PC_204_Device_USB;
import com.brivevia.devices.pm6750.PM6750_Device_USB;
import com.galdadex.library.MACHINE_PC204;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * The PC-204 station over classic Bluetooth, BLE and USB (CP210x), and the PM6750 monitor over
 * USB (FTDI), started as their callers start them, module frames through to the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUsbLink.class)
public class Pc204DriversTest {
    /**
     * Created anew for each test method by JUnit.
     */
    final DeviceTestSupport t = new DeviceTestSupport();

    @BeforeClass
    public static void numberFormat() {
        // Keeps decimal text such as "1.5" and "5.17" independent of the host's locale.
        Locale.setDefault(Locale.US);
    }

    /** Blood pressure and ECG over an RFCOMM socket. */
    @Test
    public void bloodPressureAndEcgOverClassicBluetooth() throws Exception {
        PC_204_Device_2 driver = new PC_204_Device_2(t.activity, t.callback(PC204_Device_Callback.class));
        driver.startConnect(MAC, true);
        t.expect("onDeviceConnectionStatus", 2);
        BluetoothSocket socket = t.adapter().getRemoteDevice(MAC).createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Bytes written to this feeder are what the shadow socket's input stream yields.
        OutputStream device = shadowOf(socket).getInputStreamFeeder();
        // Here the length byte counts the bytes after it: three, with 0x0096, 150, expected as the
        // realtime pressure.
        device.write(bytes(0xAA, 0x55, 0x43, 0x03, 0x00, 0x00, 0x96));
        // The values arrive as 120, 93, 80, 72, but the callback is expected to take them as 120,
        // 80, 93, 72.
        device.write(bytes(0xAA, 0x55, 0x42, 0x06, 0x01, 0x00, 0x78, 0x5D, 0x50, 0x48));
        // 0x012C and 0x0190 are 300 and 400, the two expected ECG samples.
        device.write(bytes(0xAA, 0x55, 0x32, 0x09, 0x00, 0x00, 0x01, 0x2C, 0x01, 0x90, 0x00, 0x01, 0x00));
        device.flush();
        t.expect("onGetNIBPRealTime", false, 150);
        t.expect("onGetNIBPResult", 120, 80, 93, 72);
        t.expect("onGetECGRealTime", Arrays.asList(300, 400), true);

        driver.stopConnect();
        device.close();
    }

    /** SpO2 and temperature over BLE. */
    @Test
    public void spo2AndTemperatureOverBle() throws Exception {
        PC_204_Device_4 driver = new PC_204_Device_4(t.activity, t.callback(PC204_Device_Callback.class));
        driver.setAutoConnect(true);
        driver.setScan(false);
        driver.connectAddress(MAC);
        BluetoothGatt gatt = t.accept(new MACHINE_PC204(null, null));
        t.expect("onDeviceConnectionStatus", 9);
        // The SpO2 frame carries 98, 75 and 15, which is expected back as "1.5".
        t.send(gatt, bytes(0xAA, 0x55, 0x53, 0x06, 0x00, 98, 75, 0x00, 15, 0x02),
                bytes(0xAA, 0x55, 0x72, 0x04, 0x00, 0x00, 0x02, 0x8A));
        t.expect("onGetSpO2Param", "98", "75", "1.5", true);
        t.expect("onGetTmp", "36.5");
        driver.release();
    }

    /** Glucose and cholesterol results over a CP210x adapter. */
    @Test
    public void glucoseAndCholesterolOverUsb() throws Exception {
        t.plugUsb(0x10C4, 0xEA60, null);
        PC_204_Device_USB driver = new PC_204_Device_USB(t.activity, t.callback(PC204_Device_Callback.class));
        driver.connect();
        t.expect("onDeviceConnectionStatus", 2);
        // Two frames in one chunk; the byte after the length, 0x01 or 0x03, selects glucose or
        // cholesterol for the values 0x005A (90) and 0x00C8 (200).
        ShadowUsbLink.incoming.add(bytes(0xAA, 0x55, 0xE2, 0x04, 0x01, 0x01, 0x00, 0x5A,
                0xAA, 0x55, 0xE2, 0x04, 0x03, 0x01, 0x00, 0xC8));
        t.expect("onGetGlu", "5.0");
        t.expect("onGetCHOL", "5.17");
        driver.disConnected(true);
        t.expect("onDeviceConnectionStatus", 17);
    }

    /** PM6750: blood pressure and SpO2 over an FTDI adapter, whose packets begin with two status bytes. */
    @Test
    public void pm6750BloodPressureAndSpo2OverUsb() throws Exception {
        t.plugUsb(0x0403, 0x6001, null);
        PM6750_Device_USB driver = new PM6750_Device_USB(t.activity, t.callback(PM6750_Device_USB.PM6750_Device_USB_CallBack.class));
        driver.connect();
        t.expect("onDeviceConnectionStatus", 2);
        // The two leading bytes are skipped. Unlike the PC-204 frames, the length byte counts
        // itself: 07 covers 07 03 00 and four values, and 05 covers 05 04 00 and two values.
        ShadowUsbLink.incoming.add(bytes(0x01, 0x60, 0x55, 0xAA, 0x07, 0x03, 0x00, 120, 80, 93, 72,
                0x55, 0xAA, 0x05, 0x04, 0x00, 98, 72));
        t.expect("onBPMStatus", "", "", 120, 80, 93, 72);
        t.expect("onBoData", "", 98, 72);
        driver.disConnected(true);
        t.expect("onDeviceConnectionStatus", 17);
    }
}
