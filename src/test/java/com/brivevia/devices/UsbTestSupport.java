package com.brivevia.devices;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.galdadex.library.HFBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import device.nibp.DeviceIoThread;

/**
 * A USB device for the drivers: Robolectric's UsbManager holds it (permission granted), and the
 * connection shadow {@link Link} serves IN transfers from what the test sends and keeps OUT
 * transfers for {@link #expectSent}.
 */
public class UsbTestSupport {

    @Implements(UsbDeviceConnection.class)
    public static class Link extends ShadowUsbDeviceConnection {
        // New for each test, so that a reader thread left from an earlier test takes nothing.
        static volatile BlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();
        static volatile BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) {
                sent.add(Arrays.copyOfRange(buffer, offset, offset + length));
                return length;
            }
            try {
                byte[] data = incoming.poll(timeout, TimeUnit.MILLISECONDS);
                if (data == null) return -1;
                System.arraycopy(data, 0, buffer, offset, data.length);
                return data.length;
            } catch (InterruptedException e) {
                return -1;
            }
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }
    }

    public final DeviceTestSupport t;

    public UsbTestSupport(DeviceTestSupport t) {
        this.t = t;
        Link.incoming = new LinkedBlockingQueue<>();
        Link.sent = new LinkedBlockingQueue<>();
    }

    /** A serial adapter's interface: interrupt, bulk OUT and bulk IN endpoints. */
    public static UsbInterface serial(int id) {
        return intf(id, 0xFF, UsbConstants.USB_ENDPOINT_XFER_BULK);
    }

    /** An interface of class cls whose IN and OUT endpoints use transfer type type. */
    public static UsbInterface intf(int id, int cls, int type) {
        UsbInterface intf = new UsbInterface(id, 0, "i" + id, cls, 0, 0);
        intf.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 10, 1),
                new UsbEndpoint(0x02, type, 64, 0),
                new UsbEndpoint(0x81, type, 64, 0)});
        return intf;
    }

    /** Plugs in a device with the given ids, serial number (null for none) and interfaces. */
    public UsbDevice plug(int vendorId, int productId, String serialNumber, UsbInterface... interfaces) {
        UsbConfiguration config = new UsbConfiguration(1, "c", 0, 50);
        config.setInterfaces(interfaces);
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/0" + (10 + vendorId % 80), vendorId, productId, 0, 0, 0, "maker", "device", "1.0",
                new UsbConfiguration[]{config}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return serialNumber;
            }
        });
        shadowOf((UsbManager) t.activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** Plugs in a one-port serial adapter without a serial number. */
    public UsbDevice plug(int vendorId, int productId) {
        return plug(vendorId, productId, null, serial(0));
    }

    /** The device sends data in one transfer. */
    public void send(byte[] data) {
        Link.incoming.add(data);
    }

    /** As an FTDI chip sends data: 64-byte packets, each led by two modem status bytes. */
    public void sendFtdi(byte[] data) {
        byte[] out = new byte[data.length + 2 * ((data.length + 61) / 62)];
        for (int i = 0, o = 0; i < data.length; i += 62) {
            out[o++] = 0x01;
            out[o++] = 0x60;
            int n = Math.min(62, data.length - i);
            System.arraycopy(data, i, out, o, n);
            o += n;
        }
        send(out);
    }

    /**
     * Sends data to the driver's running parser with the parser held, so that a reader which
     * takes an empty queue as the end of the text gets all of it at once, as in one USB read.
     */
    public void sendWhole(Object driver, String parserField, byte[] data) throws InterruptedException {
        HFBase parser = ReflectionHelpers.getField(driver, parserField);
        assertNotNull(parserField, parser);
        DeviceIoThread reader = ReflectionHelpers.getField(parser, "mMyThread");
        parser.toPause();
        send(data);
        long end = System.currentTimeMillis() + 5000;
        while (reader.pendingCount() < data.length - 1 && System.currentTimeMillis() < end) Thread.sleep(5);
        parser.toContinue();
    }

    /** Waits for the driver to write expected, passing over other writes; fails after 5 s. */
    public void expectSent(byte[] expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (byte[] out; (out = Link.sent.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
            if (Arrays.equals(out, expected)) return;
        }
        fail("not sent: " + Arrays.toString(expected));
    }

    /** As DeviceTestSupport.expect, running the main looper meanwhile (for results posted to it). */
    public void expectOnMain(Object... expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            DeviceTestSupport.idle();
            for (Object[] call; (call = t.calls.poll(10, TimeUnit.MILLISECONDS)) != null; ) {
                if (Arrays.deepEquals(call, expected)) return;
            }
        }
        fail("no call " + Arrays.deepToString(expected) + " within 5 s");
    }

    /** The next call named name (others passed over), waited for up to 5 s. */
    public Object[] next(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (Object[] call; (call = t.calls.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
            if (name.equals(call[0])) return call;
        }
        fail("no call " + name + " within 5 s");
        return null;
    }
}
