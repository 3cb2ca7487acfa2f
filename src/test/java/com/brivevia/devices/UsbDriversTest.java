/*
 * Runs the KS-CM01 driver over a PL2303 with Robolectric's own UsbManager, where only IN bulk
 * transfers are replaced by ShadowBulkIn, and checks which adapter ids UsbSerialProber accepts.
 * Each test builds its adapters with adapter(), which gives one vendor-class interface with
 * interrupt, bulk OUT and bulk IN endpoints. The oximeter tests connect, queue frames into
 * ShadowBulkIn.incoming for the driver's reader, and watch callback calls through
 * DeviceTestSupport. The static queue is shared by all tests, so a test must let its reader end
 * before the next test feeds it.
 */
package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.brivevia.devices.usbserial.driver.UsbSerialDriver;
import com.brivevia.devices.usbserial.driver.UsbSerialProber;
import com.brivevia.devices.xyy.KSCM01_Device_USB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The USB serial driver the app uses (KS-CM01 on a PL2303), started as the app starts it, with
 * Robolectric's UsbManager and UsbDeviceConnection as the adapter; and the prober's matching.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbDriversTest.ShadowBulkIn.class)
public class UsbDriversTest {

    /** Robolectric's connection sends every bulk transfer out; this one serves IN transfers from incoming. */
    @Implements(UsbDeviceConnection.class)
    public static class ShadowBulkIn extends ShadowUsbDeviceConnection {
        /**
         * Static and never replaced, unlike UsbTestSupport's queues, so it outlives each test.
         */
        static final BlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            // The endpoint's direction comes from bit 7 of its address, so 0x81 is served here and
            // 0x02 goes to Robolectric's own handling.
            if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
            try {
                // Waits up to the driver's timeout, and returns -1 when nothing arrives, as a
                // failed transfer would.
                byte[] data = incoming.poll(timeout, TimeUnit.MILLISECONDS);
                if (data == null) return -1;
                // Each queued array must fit in the buffer from offset, since it is copied whole
                // and its full length is returned.
                System.arraycopy(data, 0, buffer, offset, data.length);
                return data.length;
            } catch (InterruptedException e) {
                return -1;
            }
        }
    }

    static UsbDevice adapter(String name, int vendorId, int productId) {
        // Interface class 0xFF marks the interface as vendor-specific.
        UsbInterface intf = new UsbInterface(0, 0, "serial", 0xFF, 0, 0);
        intf.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 10, 1),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "c", 0, 50);
        config.setInterfaces(new Parcelable[]{intf});
        return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, "maker", "adapter", "1.0",
                new UsbConfiguration[]{config}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return null;
            }
        });
    }

    @Test
    public void kscm01OximeterOverPl2303() throws Exception {
        DeviceTestSupport t = new DeviceTestSupport();
        UsbManager usb = (UsbManager) t.activity.getSystemService(Context.USB_SERVICE);
        // true grants permission for the adapter, so connect can open it without asking.
        shadowOf(usb).addOrUpdateUsbDevice(adapter("/dev/bus/usb/001/002", 0x067b, 0x2303), true);
        KSCM01_Device_USB driver = new KSCM01_Device_USB(t.activity, t.callback(KSCM01_Device_USB.KSCM01_Device_USB_CallBack.class));
        driver.connect();
        t.expect("onDeviceConnectionStatus", 2);
        // 0x62 and 0x48 are 98 and 72, the first two arguments, and 0x0F, which is 15, becomes
        // "1.5".
        ShadowBulkIn.incoming.add(bytes(0xAA, 0x55, 0x53, 0x07, 0x01, 0x62, 0x48, 0x00, 0x0F, 0x02, 0x00));
        t.expect("onGetSpO2Param", "98", "72", "1.5", true);

        // Unplugging reports 17 and closes the port; disConnected(true) reports 17 again.
        t.activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).setPackage(t.activity.getPackageName()));
        // Runs the main looper so the detach receiver handles the broadcast before the status is
        // checked.
        DeviceTestSupport.idle();
        t.expect("onDeviceConnectionStatus", 17);
        driver.disConnected(true);
        t.expect("onDeviceConnectionStatus", 17);
    }

    /** An adapter of another make whose use is not permitted does not keep the driver from its own. */
    @Test
    public void kscm01ConnectsBesideAnUnpermittedAdapter() throws Exception {
        DeviceTestSupport t = new DeviceTestSupport();
        UsbManager usb = (UsbManager) t.activity.getSystemService(Context.USB_SERVICE);
        // The FTDI adapter is added first and without permission; the driver still opens the
        // PL2303 beside it.
        shadowOf(usb).addOrUpdateUsbDevice(adapter("/dev/bus/usb/001/003", 0x0403, 0x6001), false);
        shadowOf(usb).addOrUpdateUsbDevice(adapter("/dev/bus/usb/001/002", 0x067b, 0x2303), true);
        KSCM01_Device_USB driver = new KSCM01_Device_USB(t.activity, t.callback(KSCM01_Device_USB.KSCM01_Device_USB_CallBack.class));
        driver.connect();
        t.expect("onDeviceConnectionStatus", 2);
        driver.disConnected(true);
        // The reader ends before the next test feeds the shared queue.
        ((HFUsbDevice) driver).mExecutor.awaitTermination(5, TimeUnit.SECONDS);
    }

    @Test
    public void proberMatchesTheAdaptersTheDriversName() {
        DeviceTestSupport t = new DeviceTestSupport();
        UsbManager usb = (UsbManager) t.activity.getSystemService(Context.USB_SERVICE);
        int[][] ids = {{0x067b, 0x2303}, {0x1a86, 0x7523}, {0x1a86, 0x5523}, {0x0403, 0x6001}, {0x10c4, 0xea60}, {0x0483, 0x5740}, {0x1234, 0x5678}, {0x067b, 0x2304}};
        // The names 010 to 017 keep each of the eight devices distinct in the manager.
        for (int i = 0; i < ids.length; i++) shadowOf(usb).addOrUpdateUsbDevice(adapter("/dev/bus/usb/001/0" + (10 + i), ids[i][0], ids[i][1]), true);
        List<String> found = new ArrayList<>();
        for (UsbSerialDriver driver : UsbSerialProber.getDefaultProber().findAllDrivers(usb)) {
            assertEquals(1, driver.getPorts().size());
            found.add(String.format("%04x:%04x", driver.getDevice().getVendorId(), driver.getDevice().getProductId()));
        }
        // Sorted so the check does not depend on the order in which the manager lists devices.
        Collections.sort(found);
        // Six of the eight adapters match; 1234:5678 and 067b:2304 are not taken by any driver.
        assertArrayEquals(new String[]{"0403:6001", "0483:5740", "067b:2303", "10c4:ea60", "1a86:5523", "1a86:7523"}, found.toArray());
    }
}
