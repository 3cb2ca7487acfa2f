package com.brivevia.devices.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.clj.fastble.BleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The Bluetooth fetal heart drivers as MeasureFhtActivity runs them: setAutoConnect(true),
 * setScan(false), connectAddress; the device is Robolectric's BluetoothGatt.
 */
@RunWith(RobolectricTestRunner.class)
public class FetalHeartBleDriversTest {

    private static final String MAC = "00:11:22:33:44:55";

    private final List<Integer> states = new ArrayList<>();
    private final BlockingQueue<Object[]> values = new LinkedBlockingQueue<>();

    /**
     * Connects the driver's GATT to a device serving the notify characteristic and sends it
     * frame as one notification.
     */
    private void connectAndNotify(String service, String notify, byte[] frame) {
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothAdapter adapter = BleManager.getInstance().getBluetoothAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        BluetoothGattService svc = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic chr = new BluetoothGattCharacteristic(UUID.fromString(notify),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        chr.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        svc.addCharacteristic(chr);
        shadowGatt.addDiscoverableService(svc);
        shadowGatt.allowCharacteristicNotification(chr);

        shadowGatt.notifyConnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();
        shadowGatt.getGattCallback().onCharacteristicChanged(gatt, chr, frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enableBluetooth() {
        shadowOf(BleManager.getInstance().getBluetoothAdapter()).setEnabled(true);
    }

    @Test
    public void md1000af4ConnectsAndHandsOnTheHeartRate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MD1000AF4_device_4 driver = new MD1000AF4_device_4(activity, new MD1000AF4_device_4.MD1000AF4_device_4_CallBack() {
            @Override
            public void onDeviceConnectionStatus(int connectionStatus) {
                states.add(connectionStatus);
            }

            @Override
            public void onFhrValueAndAudio(int fhr, short[] data, short[] audioOut) {
                values.add(new Object[]{fhr, data});
            }
        });
        enableBluetooth();
        driver.setAutoConnect(true);
        driver.setScan(false);
        driver.connectAddress(MAC);
        // FF AA, FHR, 4 status bytes, 50 ADPCM bytes, end byte 55
        byte[] frame = new byte[58];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xAA;
        frame[2] = (byte) 142;
        Arrays.fill(frame, 7, 57, (byte) 0x77);
        frame[57] = 0x55;
        try {
            connectAndNotify("00005500-D102-11E1-9B23-00025B00A5A5", "00005501-D102-11E1-9B23-00025B00A5A5", frame);

            Object[] value = values.poll(5, TimeUnit.SECONDS);
            assertNotNull(value);
            assertEquals(142, value[0]);
            assertEquals(100, ((short[]) value[1]).length);
            assertEquals(Arrays.asList(3, 3, 2, 9), states);
        } finally {
            driver.release();
        }
    }

    @Test
    public void p600lConnectsAndHandsOnDeviceInfo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        P600L_device_4 driver = new P600L_device_4(activity, new P600L_device_4.P600L_device_4_CallBack() {
            @Override
            public void onDeviceConnectionStatus(int connectionStatus) {
                states.add(connectionStatus);
            }

            @Override
            public void onDevicesAudio(short[] origin, short[] filter) {
                values.add(new Object[]{origin});
            }

            @Override
            public void onDeviceInfo(String model, int fhr, int volume, int battery, int soc, boolean charging) {
                values.add(new Object[]{model, fhr, battery, charging});
            }
        });
        enableBluetooth();
        driver.setAutoConnect(true);
        driver.setScan(false);
        driver.connectAddress(MAC);
        // A5 5A, length, type 04: id "P600", FHR, volume, battery, soc, charging
        byte[] frame = {(byte) 0xA5, 0x5A, 0x00, 0x0D, 0x04, 0x00, 'P', '6', '0', '0', 0, 0, (byte) 138, 5, 80, 3, 1};
        try {
            connectAndNotify("0000AE30-0000-1000-8000-00805F9B34FB", "0000AE02-0000-1000-8000-00805F9B34FB", frame);

            Object[] value = values.poll(5, TimeUnit.SECONDS);
            assertNotNull(value);
            assertEquals(Arrays.asList("P600", 138, 80, true), Arrays.asList(value));
            assertEquals(Arrays.asList(3, 3, 2, 9), states);
        } finally {
            driver.release();
        }
    }
}
