package com.brivevia.devices;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;

import com.brivevia.devices.bt4.BLEDeviceNow;
import com.brivevia.devices.bt4.HFBleDevice;
import com.clj.fastble.BleManager;
import com.galdadex.library.HFBase;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app's side of a driver test: an Activity, a callback that queues each call as
 * {method name, arguments...}, and Robolectric's Bluetooth standing in for the device (scan
 * result, GATT link with the driver's service, characteristic changes).
 */
public class DeviceTestSupport {
    public static final String MAC = "00:11:22:33:44:55";
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final Activity activity;
    public final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    private HFBase uuids;

    public DeviceTestSupport() {
        // HFBleDevice sets up the BLE manager once per process; each test has a new application.
        ReflectionHelpers.setStaticField(HFBleDevice.class, "sInit", false);
        // Its static list of devices found also outlives a test; emptied, drivers find each test's
        // device by their own scan.
        ReflectionHelpers.<List<?>>getStaticField(HFBleDevice.class, "sBleDeviceList").clear();
        activity = Robolectric.setupActivity(Activity.class);
        shadowOf(adapter()).setEnabled(true);
    }

    public BluetoothAdapter adapter() {
        return ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public <T> T callback(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object[] call = new Object[1 + (args == null ? 0 : args.length)];
            call[0] = method.getName();
            if (args != null) System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
            return null;
        }));
    }

    /** Waits for the call equal to expected, passing over others; fails after 5 s. */
    public void expect(Object... expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (Object[] call; (call = calls.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
            if (Arrays.deepEquals(call, expected)) return;
        }
        fail("no call " + Arrays.deepToString(expected) + " within 5 s");
    }

    /** Waits for a call of method, passing over others, and returns it; fails after 5 s. */
    public Object[] await(String method) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (Object[] call; (call = calls.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
            if (call[0].equals(method)) return call;
        }
        fail("no call " + method + " within 5 s");
        return null;
    }

    /**
     * Scans as the app does, with UniversalBluetoothUtil4; the device named name is seen and the
     * listener stops the scan and hands back its address.
     */
    public String scan(String name) throws InterruptedException {
        BlockingQueue<String> found = new LinkedBlockingQueue<>();
        UniversalBluetoothUtil4[] util = new UniversalBluetoothUtil4[1];
        util[0] = new UniversalBluetoothUtil4(activity, (device, rssi, record) -> {
            if (device.getName() != null && device.getName().contains(name)) {
                util[0].stopScanLeDevice();
                found.add(device.getAddress());
            }
        });
        util[0].scanLeDevice(true);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(adapter()).getLeScanCallbacks().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10);
        BluetoothDevice device = adapter().getRemoteDevice(MAC);
        shadowOf(device).setName(name + "-1");
        shadowOf(adapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        String address = found.poll(5, TimeUnit.SECONDS);
        assertNotNull("scan listener saw no device", address);
        return address;
    }

    /** A device named name, advertising record, is seen by every LE scan the app has running. */
    public void offer(String name, byte[] record) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(adapter()).getLeScanCallbacks().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10);
        BluetoothDevice device = adapter().getRemoteDevice(MAC);
        shadowOf(device).setName(name);
        for (BluetoothAdapter.LeScanCallback callback : new java.util.ArrayList<>(shadowOf(adapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, record);
        }
        idle();
    }

    public void offer(String name) throws InterruptedException {
        offer(name, new byte[0]);
    }

    /** The GATT link the driver opened to MAC. */
    public BluetoothGatt gatt() {
        idle();
        List<BluetoothGatt> gatts = shadowOf(adapter().getRemoteDevice(MAC)).getBluetoothGatts();
        assertNotNull(gatts);
        return gatts.get(gatts.size() - 1);
    }

    /** The device accepts the link and offers the service and characteristics of uuids. */
    public BluetoothGatt accept(HFBase uuids) {
        this.uuids = uuids;
        BluetoothGatt gatt = gatt();
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuids.getUUID_SERVICE()), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(uuids.getUUID_NOTIFY_CHARACTERISTIC()),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        if (!uuids.getUUID_WRITE_CHARACTERISTIC().equalsIgnoreCase(uuids.getUUID_NOTIFY_CHARACTERISTIC())) {
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(uuids.getUUID_WRITE_CHARACTERISTIC()),
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).notifyConnection(MAC);
        idle();
        uuids.toStop();
        return gatt;
    }

    /** The device sends frames on its notify characteristic. */
    public void send(BluetoothGatt gatt, byte[]... frames) {
        BluetoothGattCharacteristic chr = gatt.getService(UUID.fromString(uuids.getUUID_SERVICE()))
                .getCharacteristic(UUID.fromString(uuids.getUUID_NOTIFY_CHARACTERISTIC()));
        for (byte[] frame : frames) {
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, chr, frame);
            idle();
        }
    }

    /** As expect, running the main looper meanwhile, for calls a driver posts to the UI thread. */
    public void expectOnMain(Object... expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            for (Object[] call; (call = calls.poll(10, TimeUnit.MILLISECONDS)) != null; ) {
                if (Arrays.deepEquals(call, expected)) return;
            }
        }
        fail("no call " + Arrays.deepToString(expected) + " within 5 s");
    }

    /** The next call of the named method, running the main looper meanwhile; fails after 5 s. */
    public Object[] nextOnMain(String method) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            for (Object[] call; (call = calls.poll(10, TimeUnit.MILLISECONDS)) != null; ) {
                if (call[0].equals(method)) return call;
            }
        }
        throw new AssertionError("no call of " + method + " within 5 s");
    }

    /** Connects straight to MAC, as after setScan(false), and the device accepts with the UUIDs of uuids. */
    public BluetoothGatt connect(HFBleDevice driver, HFBase uuids) {
        driver.setScan(false);
        driver.connectAddress(MAC);
        return accept(uuids);
    }

    /** Connects a BLEDeviceNow driver to MAC; the device offers the driver's own service. */
    public BluetoothGatt connect(BLEDeviceNow driver) {
        // BLEDeviceNow sets up the BLE manager once per process; each test has a new application.
        BleManager.getInstance().init(activity.getApplication());
        driver.connect(MAC);
        return accept(uuidsOf(driver));
    }

    /** The UUIDs a BLEDeviceNow driver names, for accept. */
    public HFBase uuidsOf(BLEDeviceNow driver) {
        return new HFBase() {
            @Override
            public String getUUID_SERVICE() {
                return driver.returnUUID_SERVICE();
            }

            @Override
            public String getUUID_NOTIFY_CHARACTERISTIC() {
                return driver.returnUUID_NOTIFY_CCHARACTERISTIC();
            }

            @Override
            public String getUUID_WRITE_CHARACTERISTIC() {
                String write = driver.returnUUID_WRITE_CHARACTERISTIC();
                return write == null ? getUUID_NOTIFY_CHARACTERISTIC() : write;
            }
        };
    }

    /** The bytes last written to the GATT link, waiting up to 5 s for a write of length n. */
    public byte[] written(BluetoothGatt gatt, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        byte[] last;
        while ((last = shadowOf(gatt).getLatestWrittenBytes()) == null || last.length != n) {
            if (System.currentTimeMillis() > end) fail("no " + n + "-byte write within 5 s");
            idle();
            Thread.sleep(10);
        }
        return last;
    }

    /** Robolectric's RFCOMM socket, the one a classic Bluetooth driver gets for MAC. */
    public BluetoothSocket socket() throws IOException {
        return adapter().getRemoteDevice(MAC).createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** The device sends bytes on the RFCOMM socket. */
    public void feed(byte[] data) throws IOException {
        shadowOf(socket()).getInputStreamFeeder().write(data);
        shadowOf(socket()).getInputStreamFeeder().flush();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    /**
     * Plugs a USB serial adapter (one interface: interrupt, bulk OUT, bulk IN) with the given
     * serial number (null: none) into Robolectric's UsbManager, permission granted; the link's
     * queues start empty.
     */
    public UsbDevice plugUsb(int vendorId, int productId, String serial) {
        UsbInterface intf = new UsbInterface(0, 0, "serial", 0xFF, 0, 0);
        intf.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 10, 1),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "c", 0, 50);
        config.setInterfaces(new Parcelable[]{intf});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/" + (100 + ++usbDevices), vendorId, productId, 0, 0, 0, "maker", "adapter", "1.0",
                new UsbConfiguration[]{config}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return serial;
            }
        });
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        ShadowUsbLink.incoming = new LinkedBlockingQueue<>();
        ShadowUsbLink.outgoing = new LinkedBlockingQueue<>();
        return device;
    }

    private int usbDevices;

    /** Waits for the driver to write frame to the USB link, passing over other writes; fails after 5 s. */
    public static void expectUsbWrite(byte[] frame) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (byte[] out; (out = ShadowUsbLink.outgoing.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
            if (Arrays.equals(out, frame)) return;
        }
        fail("no write " + Arrays.toString(frame) + " within 5 s");
    }

    /**
     * Robolectric's UsbDeviceConnection with a queue each way: IN transfers are served from
     * incoming, OUT transfers are kept in outgoing. Each connection keeps the queues of the last
     * plugUsb, so a reader of an earlier test's link never takes this test's data.
     */
    @Implements(UsbDeviceConnection.class)
    public static class ShadowUsbLink extends ShadowUsbDeviceConnection {
        public static BlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();
        public static BlockingQueue<byte[]> outgoing = new LinkedBlockingQueue<>();
        private final BlockingQueue<byte[]> in = incoming;
        private final BlockingQueue<byte[]> out = outgoing;

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) {
                out.add(Arrays.copyOfRange(buffer, offset, offset + length));
                return length;
            }
            try {
                byte[] data = in.poll(timeout, TimeUnit.MILLISECONDS);
                if (data == null) return -1;
                System.arraycopy(data, 0, buffer, offset, data.length);
                return data.length;
            } catch (InterruptedException e) {
                return -1;
            }
        }
    }

    /**
     * Robolectric's clock, whose SystemClock.sleep only moves the clock on, made to wait as well:
     * the drivers' heartbeat loops then keep their pace instead of spinning. robolectric.properties
     * sets it for every test, because a loop that one test leaves running goes on into the next
     * classes, where the plain shadow's sleeps moved their clock on by seconds at a time.
     */
    @Implements(SystemClock.class)
    public static class ShadowWaitingClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
