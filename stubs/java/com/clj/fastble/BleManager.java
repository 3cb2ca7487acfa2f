// Stand-in for FastBle's BleManager (com.clj.fastble, not served), with the members the drivers
// call, working over android.bluetooth: connectGatt + service discovery, notify/indicate by writing
// the CCC descriptor, writes split into packets of (MTU - 3) bytes, requestMtu, disconnect. Every
// callback is delivered on the main thread; connect and each operation fail after their timeouts.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private Context context;
    private BluetoothAdapter adapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public BleManager setConnectOverTime(long ms) {
        connectOverTime = ms;
        return this;
    }

    public BleManager setOperateTimeout(int ms) {
        operateTimeout = ms;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return adapter;
    }

    public void connect(String mac, BleGattCallback callback) {
        connect(new BleDevice(adapter.getRemoteDevice(mac), 0, null, 0), callback);
    }

    /**
     * In this stub, a disabled or missing adapter is reported by posting onConnectFail to the main
     * thread, whereas FastBle calls it at once on the caller's thread.
     */
    public synchronized void connect(final BleDevice bleDevice, final BleGattCallback callback) {
        if (adapter == null || !adapter.isEnabled()) {
            post(() -> callback.onConnectFail(bleDevice, new BleException("Bluetooth not enabled")));
            return;
        }
        final Link old = links.remove(bleDevice.getMac());
        if (old != null) old.gatt.close();
        final Link link = new Link(bleDevice, callback);
        callback.onStartConnect();
        link.gatt = bleDevice.getDevice().connectGatt(context, scanRule.isAutoConnect(), link, BluetoothDevice.TRANSPORT_LE);
        if (link.gatt == null) {
            post(() -> callback.onConnectFail(bleDevice, new BleException("connectGatt returned null")));
            return;
        }
        links.put(bleDevice.getMac(), link);
        link.timeout = () -> {
            link.gatt.disconnect();
            link.fail("Timeout: not connected after " + connectOverTime + " ms");
        };
        mainHandler.postDelayed(link.timeout, connectOverTime);
    }

    public synchronized void disconnect(BleDevice bleDevice) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        if (link == null) return;
        link.active = true;
        link.gatt.disconnect();
    }

    /** disconnect for a device that may be null or was never connected (then it does nothing). */
    public void mx_Disconnect(BleDevice bleDevice) {
        disconnect(bleDevice);
    }

    public void notify(BleDevice bleDevice, String service, String characteristic, BleNotifyCallback callback) {
        subscribe(bleDevice, service, characteristic, callback, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    public void indicate(BleDevice bleDevice, String service, String characteristic, BleIndicateCallback callback) {
        subscribe(bleDevice, service, characteristic, callback, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    public boolean stopNotify(BleDevice bleDevice, String service, String characteristic) {
        return unsubscribe(bleDevice, service, characteristic);
    }

    public boolean stopIndicate(BleDevice bleDevice, String service, String characteristic) {
        return unsubscribe(bleDevice, service, characteristic);
    }

    /**
     * In this stub, once the characteristic is found, null data ends in a NullPointerException
     * inside writeNext, and an empty array is sent as one empty packet. FastBle calls
     * onWriteFailure for both before writing anything.
     */
    public void write(BleDevice bleDevice, String service, String characteristic, byte[] data, BleWriteCallback callback) {
        Link link = link(bleDevice);
        BluetoothGattCharacteristic chr = link == null ? null : link.characteristic(service, characteristic);
        if (chr == null) {
            post(() -> callback.onWriteFailure(new BleException("characteristic not found or not connected")));
            return;
        }
        synchronized (link) {
            link.writeChr = chr;
            link.writeCallback = callback;
            link.writeData = data;
            link.writeOffset = 0;
            link.writeIndex = 0;
            link.writeNext();
        }
    }

    /**
     * In this stub, any mtu goes straight to requestMtu. FastBle first rejects values above 512 or
     * below 23 through onSetMTUFailure.
     */
    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        Link link = link(bleDevice);
        if (link == null) {
            post(() -> callback.onSetMTUFailure(new BleException("not connected")));
            return;
        }
        link.mtuCallback = callback;
        link.startOperation(() -> link.failMtu("Timeout: no MTU reply"));
        if (!link.gatt.requestMtu(mtu)) link.failMtu("requestMtu refused");
    }

    private synchronized Link link(BleDevice bleDevice) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        return link != null && link.connected ? link : null;
    }

    private void subscribe(BleDevice bleDevice, String service, String characteristic, Object callback, byte[] enable) {
        Link link = link(bleDevice);
        BluetoothGattCharacteristic chr = link == null ? null : link.characteristic(service, characteristic);
        BluetoothGattDescriptor ccc = chr == null ? null : chr.getDescriptor(CCC);
        if (ccc == null || !link.gatt.setCharacteristicNotification(chr, true)) {
            post(() -> subscribeResult(callback, "characteristic cannot notify/indicate or not connected"));
            return;
        }
        link.listeners.put(chr.getUuid(), callback);
        link.subscribing = callback;
        link.startOperation(() -> link.subscribed(callback, "Timeout: no descriptor write reply"));
        if (!link.writeDescriptor(ccc, enable)) link.subscribed(callback, "descriptor write refused");
    }

    private boolean unsubscribe(BleDevice bleDevice, String service, String characteristic) {
        Link link = link(bleDevice);
        BluetoothGattCharacteristic chr = link == null ? null : link.characteristic(service, characteristic);
        if (chr == null || link.listeners.remove(chr.getUuid()) == null) return false;
        BluetoothGattDescriptor ccc = chr.getDescriptor(CCC);
        return link.gatt.setCharacteristicNotification(chr, false)
                && ccc != null && link.writeDescriptor(ccc, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    /** error == null: success. */
    private static void subscribeResult(Object callback, String error) {
        if (callback instanceof BleNotifyCallback) {
            if (error == null) ((BleNotifyCallback) callback).onNotifySuccess();
            else ((BleNotifyCallback) callback).onNotifyFailure(new BleException(error));
        } else {
            if (error == null) ((BleIndicateCallback) callback).onIndicateSuccess();
            else ((BleIndicateCallback) callback).onIndicateFailure(new BleException(error));
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    /** One GATT link: its callback from the platform, the driver's callbacks, and the operation in flight. */
    private class Link extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, Object> listeners = new HashMap<>();
        BluetoothGatt gatt;
        volatile boolean connected;
        volatile boolean active;
        boolean failed;
        Runnable timeout;
        Object subscribing;
        BleMtuChangedCallback mtuCallback;
        BluetoothGattCharacteristic writeChr;
        BleWriteCallback writeCallback;
        byte[] writeData;
        int writeOffset;
        int writeIndex;
        byte[] lastPacket;
        int mtu = 23;

        Link(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        BluetoothGattCharacteristic characteristic(String service, String characteristic) {
            BluetoothGattService s = gatt.getService(UUID.fromString(service));
            return s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
        }

        boolean writeDescriptor(BluetoothGattDescriptor d, byte[] value) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                return gatt.writeDescriptor(d, value) == 0;
            d.setValue(value);
            return gatt.writeDescriptor(d);
        }

        void startOperation(Runnable onTimeout) {
            stopTimer();
            timeout = onTimeout;
            mainHandler.postDelayed(timeout, operateTimeout);
        }

        void stopTimer() {
            if (timeout != null) mainHandler.removeCallbacks(timeout);
            timeout = null;
        }

        void fail(String error) {
            synchronized (this) {
                if (failed) return;
                failed = true;
            }
            synchronized (BleManager.this) {
                if (links.get(device.getMac()) == this) links.remove(device.getMac());
            }
            stopTimer();
            gatt.close();
            post(() -> callback.onConnectFail(device, new BleException(error)));
        }

        void subscribed(Object cb, String error) {
            if (subscribing != cb) return;
            subscribing = null;
            stopTimer();
            if (error != null) listeners.remove(findKey(cb));
            post(() -> subscribeResult(cb, error));
        }

        UUID findKey(Object cb) {
            for (Map.Entry<UUID, Object> e : listeners.entrySet()) if (e.getValue() == cb) return e.getKey();
            return null;
        }

        void failMtu(String error) {
            BleMtuChangedCallback cb = mtuCallback;
            mtuCallback = null;
            stopTimer();
            if (cb != null) post(() -> cb.onSetMTUFailure(new BleException(error)));
        }

        /** Sends the next packet of the current write; called under the link's lock. */
        void writeNext() {
            final BleWriteCallback cb = writeCallback;
            // In this stub, packets are mtu - 3 bytes: 20 at the default 23, but 182 after an MTU
            // of 185. FastBle splits at its split-write size, 20 unless changed, whatever the MTU.
            int size = Math.min(mtu - 3, writeData.length - writeOffset);
            final byte[] packet = Arrays.copyOfRange(writeData, writeOffset, writeOffset + size);
            writeOffset += size;
            writeIndex++;
            lastPacket = packet;
            boolean noResponse = (writeChr.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0;
            int type = noResponse ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
            boolean sent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                sent = gatt.writeCharacteristic(writeChr, packet, type) == 0;
            } else {
                writeChr.setWriteType(type);
                writeChr.setValue(packet);
                sent = gatt.writeCharacteristic(writeChr);
            }
            if (!sent) {
                writeCallback = null;
                post(() -> cb.onWriteFailure(new BleException("writeCharacteristic refused")));
            } else if (noResponse) {
                written();
            } else {
                startOperation(() -> {
                    synchronized (Link.this) {
                        if (writeCallback != cb) return;
                        writeCallback = null;
                    }
                    cb.onWriteFailure(new BleException("Timeout: no write reply"));
                });
            }
        }

        void written() {
            final BleWriteCallback cb = writeCallback;
            final int current = writeIndex;
            final int total = (writeData.length + mtu - 4) / (mtu - 3);
            final byte[] packet = lastPacket;
            if (cb == null) return;
            post(() -> cb.onWriteSuccess(current, total, packet));
            if (writeOffset < writeData.length) writeNext();
            else writeCallback = null;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (!connected) {
                    fail("Gatt error, status " + status);
                    return;
                }
                connected = false;
                synchronized (BleManager.this) {
                    if (links.get(device.getMac()) == this) links.remove(device.getMac());
                }
                stopTimer();
                g.close();
                final boolean isActive = active;
                post(() -> callback.onDisConnected(isActive, device, g, status));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                g.disconnect();
                fail("Service discovery failed, status " + status);
                return;
            }
            stopTimer();
            connected = true;
            post(() -> callback.onConnectSuccess(device, g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            Object cb = listeners.get(d.getCharacteristic().getUuid());
            if (cb != null) subscribed(cb, status == BluetoothGatt.GATT_SUCCESS ? null : "descriptor write status " + status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            onCharacteristicChanged(g, c, c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            final Object cb = listeners.get(c.getUuid());
            final byte[] data = value == null ? new byte[0] : value.clone();
            if (cb instanceof BleNotifyCallback) post(() -> ((BleNotifyCallback) cb).onCharacteristicChanged(data));
            else if (cb instanceof BleIndicateCallback) post(() -> ((BleIndicateCallback) cb).onCharacteristicChanged(data));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            synchronized (this) {
                if (writeCallback == null || c != writeChr) return;
                stopTimer();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    written();
                } else {
                    final BleWriteCallback cb = writeCallback;
                    writeCallback = null;
                    post(() -> cb.onWriteFailure(new BleException("write status " + status)));
                }
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            BleMtuChangedCallback cb = mtuCallback;
            if (cb == null) return;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                failMtu("MTU status " + status);
                return;
            }
            mtu = newMtu;
            mtuCallback = null;
            stopTimer();
            post(() -> cb.onMtuChanged(newMtu));
        }
    }
}
