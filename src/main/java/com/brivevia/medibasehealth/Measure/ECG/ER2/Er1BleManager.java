package com.brivevia.medibasehealth.Measure.ECG.ER2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.UUID;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.data.Data;

/**
 * The ER2's GATT link over the Nordic BLE library: commands go to the write characteristic,
 * notifications are handed to the listener. UUIDs as in com.galdadex.library.ECG_ER2.
 */
public class Er1BleManager extends BleManager {

    static final UUID SERVICE_UUID = UUID.fromString("14839ac4-7d7e-415c-9a42-167340cf2339");
    static final UUID WRITE_UUID = UUID.fromString("8B00ACE7-EB0B-49B0-BBE9-9AEE0A26E1A3");
    static final UUID NOTIFY_UUID = UUID.fromString("0734594A-A8E7-4B1A-A6B1-CD5243059A57");

    private BluetoothGattCharacteristic writeChar, notifyChar;
    private onNotifyListener listener;

    public interface onNotifyListener {
        void onNotify(@NonNull BluetoothDevice device, @NonNull Data data);
    }

    public Er1BleManager(@NonNull Context context) {
        super(context);
    }

    public void setNotifyListener(onNotifyListener listener) {
        this.listener = listener;
    }

    public void sendCmd(byte[] bytes) {
        writeCharacteristic(writeChar, bytes, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE).enqueue();
    }

    @Override
    protected boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service != null) {
            writeChar = service.getCharacteristic(WRITE_UUID);
            notifyChar = service.getCharacteristic(NOTIFY_UUID);
        }
        return writeChar != null && notifyChar != null;
    }

    @Override
    protected void initialize() {
        setNotificationCallback(notifyChar).with(new DataReceivedCallback() {
            @Override
            public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
                if (listener != null) listener.onNotify(device, data);
            }
        });
        enableNotifications(notifyChar).enqueue();
    }

    @Override
    protected void onServicesInvalidated() {
        writeChar = null;
        notifyChar = null;
    }
}
