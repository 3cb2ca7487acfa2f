/*
 * Drives five USB thermometer drivers end to end under Robolectric. Each test plugs a fake adapter
 * into the UsbManager by vendor and product id through UsbTestSupport, builds the driver with a
 * recording callback from DeviceTestSupport and connects. It then waits for the connection status,
 * feeds one reading frame as inbound bulk data and checks the value callback. Every test calls
 * disConnected(true) in a finally block, so the driver is torn down even when an expectation
 * fails.
 */
package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;

import com.brivevia.devices.twj.AOJ20A_Device_USB;
import com.brivevia.devices.twj.AOJ20A_Device_USB_2;
import com.brivevia.devices.twj.DT8836_Device_USB;
import com.brivevia.devices.twj.RB484_Device_USB;
import com.brivevia.devices.twj.UFR118_Device_USB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The USB thermometers, each started as the app starts a USB driver, its adapter plugged into
 * Robolectric's UsbManager; the device's bytes come in bulk transfers and the readings reach the
 * callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbTestSupport.Link.class)
public class UsbThermometerDriversTest {
    private DeviceTestSupport t;
    private UsbTestSupport usb;

    @Before
    public void setUp() {
        // Both helpers are rebuilt before every test, so no test sees another test's recorded
        // calls or plugged device; UsbTestSupport is built on t and uses its activity.
        t = new DeviceTestSupport();
        usb = new UsbTestSupport(t);
    }

    @Test
    public void aoj20aAt38400() throws Exception {
        // The vendor and product id must match what the driver looks for, or connect() finds no
        // device and the status expectation below fails.
        usb.plug(0x067b, 0x2303);
        AOJ20A_Device_USB driver = new AOJ20A_Device_USB(t.activity, t.callback(AOJ20A_Device_USB.AOJ20A_Device_USB_CallBack.class));
        try {
            driver.connect();
            // The frame is sent only after status 2 has been seen, so the driver is already
            // reading when the bytes arrive.
            t.expect("onDeviceConnectionStatus", 2);
            usb.send(bytes(0xAA, 0x01, 0xC1, 0x05, 0x0E, 0x42, 0x01, 0x00));
            t.expect("onValue", 5L, 1, "成人额温模式", "36.5");
        } finally {
            // The true argument is passed on every test's teardown path, whether or not the
            // expectations passed.
            driver.disConnected(true);
        }
    }

    @Test
    public void aoj20aAt9600() throws Exception {
        usb.plug(0x067b, 0x2303);
        AOJ20A_Device_USB_2 driver = new AOJ20A_Device_USB_2(t.activity, t.callback(AOJ20A_Device_USB_2.AOJ20A_Device_USB_2_CallBack.class));
        try {
            driver.connect();
            // This driver takes a differently framed reply from the one in the test above, yet
            // reports the same reading through a one-argument onValue.
            t.expect("onDeviceConnectionStatus", 2);
            usb.send(bytes(0xAA, 0x55, 0x01, 0x04, 0x02, 0x00, 0x0E, 0x49));
            t.expect("onValue", "36.5");
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void dt8836OverCp210x() throws Exception {
        // This driver is plugged under a different vendor and product id pair from the other four
        // tests.
        usb.plug(0x10c4, 0xea60);
        DT8836_Device_USB driver = new DT8836_Device_USB(t.activity, t.callback(DT8836_Device_USB.DT8836_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            usb.send(bytes(0x11, 0xA5, 0x00, 0x00, 0x49, 0x0E, 0x00, 0x00));
            t.expect("onValue", 1, "36.5");
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void rb484IsPolledAndAnswers() throws Exception {
        usb.plug(0x067b, 0x2303);
        RB484_Device_USB driver = new RB484_Device_USB(t.activity, t.callback(RB484_Device_USB.RB484_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // This driver speaks first: the test checks that connecting makes it write this poll
            // request, and only then sends the reply, so the reading answers that poll.
            usb.expectSent(bytes(0xA5, 0x55, 0x01, 0xFB));
            usb.send(bytes(0xA5, 0x00, 0xA5, 0x55, 0x4E, 0x0E, 0x00, 0x00, 0x00));
            t.expect("onValue", "36.6");
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void ufr118() throws Exception {
        usb.plug(0x067b, 0x2303);
        UFR118_Device_USB driver = new UFR118_Device_USB(t.activity, t.callback(UFR118_Device_USB.UFR118_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // The callback here gets an int before the reading, like DT8836 and unlike the AOJ20A
            // at 9600 and RB484.
            usb.send(bytes(0xFE, 0xFD, 0x1A, 0x00, 0x01, 0x6D, 0x00, 0x00));
            t.expect("onValue", 1, "36.5");
        } finally {
            driver.disConnected(true);
        }
    }
}
