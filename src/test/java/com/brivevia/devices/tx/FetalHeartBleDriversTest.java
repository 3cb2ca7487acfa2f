/*
 * Runs two Bluetooth fetal heart drivers through one connect sequence in start: auto-connect on,
 * scanning off, then connect to the address DeviceTestSupport finds for the advertised name. It
 * then accepts the GATT connection for the given library object and waits for three status
 * callbacks in order. Each test then sends one notification frame through the returned GATT and
 * checks the callback it produces. Each driver is released at the end of its test.
 */
package com.brivevia.devices.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.bluetooth.BluetoothGatt;

import com.brivevia.devices.DeviceTestSupport;
import com.brivevia.devices.bt4.HFBleDevice;
import com.galdadex.library.FetalHeart_MD1000AF4;
import com.galdadex.library.FetalHeart_P600L;
import com.galdadex.library.HFBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The Bluetooth fetal heart drivers as MeasureFhtActivity runs them (scan, then
 * setAutoConnect(true), setScan(false), connectAddress), through Robolectric's GATT to their
 * callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class FetalHeartBleDriversTest {
    final DeviceTestSupport t = new DeviceTestSupport();

    /**
     * The status values must arrive as 3, then 2 after accept, then 9; an expectation failing
     * earlier stops the test before any data is sent.
     */
    private BluetoothGatt start(HFBleDevice driver, String name, HFBase uuids) throws Exception {
        driver.setAutoConnect(true);
        driver.setScan(false);
        driver.connectAddress(t.scan(name));
        t.expect("onDeviceConnectionStatus", 3);
        // The library object, built with null arguments, is passed as the uuids argument that
        // accept uses for the connection.
        BluetoothGatt gatt = t.accept(uuids);
        t.expect("onDeviceConnectionStatus", 2);
        t.expect("onDeviceConnectionStatus", 9);
        return gatt;
    }

    @Test
    public void md1000af4HandsOnTheHeartRateAndAudio() throws Exception {
        MD1000AF4_device_4 driver = new MD1000AF4_device_4(t.activity, t.callback(MD1000AF4_device_4.MD1000AF4_device_4_CallBack.class));
        // FF AA, FHR, 4 status bytes, 50 ADPCM bytes, end byte 55
        byte[] frame = new byte[58];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xAA;
        frame[2] = (byte) 142;
        // Bytes 3 to 6, the status bytes, stay zero; bytes 7 to 56 are the 50 audio bytes.
        Arrays.fill(frame, 7, 57, (byte) 0x77);
        frame[57] = 0x55;
        t.send(start(driver, "MD1000AF4", new FetalHeart_MD1000AF4(null, null)), frame);

        // The raw recorded call is read so the sample array's length can be checked, instead of
        // comparing the array itself.
        Object[] call = t.calls.poll(5, TimeUnit.SECONDS);
        assertNotNull(call);
        assertEquals("onFhrValueAndAudio", call[0]);
        assertEquals(142, call[1]);
        // 50 ADPCM bytes hold two 4-bit samples each, giving 100 decoded samples.
        assertEquals(100, ((short[]) call[2]).length);
        driver.release();
    }

    @Test
    public void p600lHandsOnDeviceInfo() throws Exception {
        P600L_device_4 driver = new P600L_device_4(t.activity, t.callback(P600L_device_4.P600L_device_4_CallBack.class));
        // A5 5A, length, type 04: id "P600", FHR, volume, battery, soc, charging
        t.send(start(driver, "FHR-666", new FetalHeart_P600L(null, null)),
                DeviceTestSupport.bytes(0xA5, 0x5A, 0x00, 0x0D, 0x04, 0x00, 'P', '6', '0', '0', 0, 0, 138, 5, 80, 3, 1));

        // The id and the values follow the type byte in frame order; the final 1 arrives as true.
        t.expect("onDeviceInfo", "P600", 138, 5, 80, 3, true);
        driver.release();
    }
}
