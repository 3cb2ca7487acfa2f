package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;

import com.brivevia.devices.xyj.EW3153_Device_USB;
import com.brivevia.devices.xyj.FTC26_Device_USB;
import com.brivevia.devices.xyj.HBP_9030_Device_USB;
import com.brivevia.devices.xyj.PG800B68_Device_USB;
import com.brivevia.devices.xyj.RBP7000_Device_USB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The blood pressure monitors on USB serial adapters: the adapter is plugged in (with the serial
 * number a driver asks for), the driver connects and the monitor's bytes give the readings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbTestSupport.Link.class)
public class UsbBloodPressureDriversTest {
    private DeviceTestSupport t;
    private UsbTestSupport usb;

    @Before
    public void setUp() {
        t = new DeviceTestSupport();
        usb = new UsbTestSupport(t);
    }

    /** ",R" 0xA9, three bytes, the code byte and the byte holding the value's high nibble. */
    private static byte[] ew3153(int code, int high) {
        return bytes(',', 'R', 0xA9, 0x00, 0x00, 0x00, code, high);
    }

    @Test
    public void ew3153ReportsEachValue() throws Exception {
        usb.plug(0x067b, 0x2303);
        EW3153_Device_USB driver = new EW3153_Device_USB(t.activity, t.callback(EW3153_Device_USB.EW3153_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            usb.send(ew3153(0x81, 0x07));
            usb.send(ew3153(0x05, 0x05));
            usb.send(ew3153(0x83, 0x04));
            t.expect("onSsyValue", 120);
            t.expect("onDiaValue", 80);
            t.expect("onPulseValue", 72);
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void ftc26OverCh341() throws Exception {
        usb.plug(0x1a86, 0x5523);
        FTC26_Device_USB driver = new FTC26_Device_USB(t.activity, t.callback(FTC26_Device_USB.FTC26_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // FF FE, the length, two bytes, command 0x55, then the result
            usb.send(bytes(0xFF, 0xFE, 0x0A, 0x00, 0x00, 0x55, 0x00, 120, 0x00, 80, 72, 0x01));
            t.expect("onResult", 120, 80, 72, false);
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void rbp7000OnAnFtdiAdapterWithItsSerialNumber() throws Exception {
        usb.plug(0x0403, 0x6001, "FTCARKBD0042", UsbTestSupport.serial(0));
        RBP7000_Device_USB driver = new RBP7000_Device_USB(t.activity, t.callback(RBP7000_Device_USB.RBP7000_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // AA 80, a byte, the valid length, a byte, type 6; systolic, diastolic and pulse high byte first at [13..18]
            usb.sendFtdi(bytes(0xAA, 0x80, 0x00, 0x0E, 0x00, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 120, 0, 80, 0, 72));
            t.expect("onValue", 120, 80, 72);
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void hbp9030ReadsItsCommaSeparatedLine() throws Exception {
        usb.plug(0x0483, 0x5740, "00000000001A", UsbTestSupport.serial(0));
        HBP_9030_Device_USB driver = new HBP_9030_Device_USB(t.activity, t.callback(HBP_9030_Device_USB.HBP9030_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            StringBuilder line = new StringBuilder("ID,0001,2024,01,15,10,30,00,120,80,72");
            while (line.length() < 55) line.append(' ');
            usb.send(line.toString().getBytes());
            t.expect("onValue", 0, 120, 80);
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void pg800b68GathersTwentyOneBytes() throws Exception {
        usb.plug(0x067b, 0x2303);
        PG800B68_Device_USB driver = new PG800B68_Device_USB(t.activity, t.callback(PG800B68_Device_USB.PG800B68_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // the record comes in two reads: code (high byte's top bit dropped), then high and low
            usb.send(bytes(0x02, 0x10, 0x00, 0x81, 0x02, 120, 80, 72, 0, 0));
            usb.send(bytes(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x03));
            t.expect("onValue", 0x102, 120, 80);
        } finally {
            driver.disConnected(true);
        }
    }
}
