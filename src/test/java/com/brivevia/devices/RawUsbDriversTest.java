package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;

import android.hardware.usb.UsbConstants;

import com.brivevia.devices.fgn.Breath_Home_Device_USB;
import com.brivevia.devices.xyj.AVE_2000_Device_USB;
import com.brivevia.devices.xyj.AVE_2000_Plus_Device_USB;
import com.brivevia.devices.xyj.HBP_1120U_Device_USB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The drivers that talk to their device with their own bulk transfers (no serial adapter): each
 * finds its device in Robolectric's UsbManager, opens it, answers what the device asks and reads
 * its results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbTestSupport.Link.class)
public class RawUsbDriversTest {
    private DeviceTestSupport t;
    private UsbTestSupport usb;

    @Before
    public void setUp() {
        t = new DeviceTestSupport();
        usb = new UsbTestSupport(t);
    }

    @Test
    public void hbp1120uReadsItsHidReport() throws Exception {
        usb.plug(1424, 179, null, UsbTestSupport.intf(0, UsbConstants.USB_CLASS_HID, UsbConstants.USB_ENDPOINT_XFER_INT));
        HBP_1120U_Device_USB driver = new HBP_1120U_Device_USB(t.activity, t.callback(HBP_1120U_Device_USB.HBP_1120U_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // 64 characters: [6..9] 120*128 and [10..13] 80*128 in hex, [14..15] pulse, [30..32] and [33..40] text
            StringBuilder report = new StringBuilder("000000" + "3C00" + "2800" + "48");
            while (report.length() < 30) report.append('0');
            report.append("5.9").append("20240115");
            while (report.length() < 64) report.append('0');
            usb.send(report.toString().getBytes());
            t.expect("onValue", 120, 80, 72, "5.9", "20240115");
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void ave2000AnswersTheDeviceAndReportsOximetry() throws Exception {
        usb.plug(0x2E8B, 0x2003, null, UsbTestSupport.serial(0));
        AVE_2000_Device_USB driver = new AVE_2000_Device_USB(t.activity, t.callback(AVE_2000_Device_USB.AVE_2000_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            usb.send(bytes(0x40, 0x53, 0x02, 0x00, 0xFF, 0x94));
            usb.expectSent(bytes(0x40, 0x52, 0x03, 0x00, 0xFF, 0x00, 0x94));
            byte[] result = new byte[33];
            result[5] = 1;
            usb.send(result);
            t.expect("onErrirMSG", "测量出错, 请重新测量.");
            // little-endian SpO2 98, rate 72, 15, 57 and 23 (the last two in tenths)
            result = new byte[33];
            System.arraycopy(bytes(98, 0, 72, 0, 15, 0, 57, 0, 23, 0), 0, result, 6, 10);
            usb.send(result);
            t.expect("onValue", 98, 72, 15, 5, 2);
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void ave2000PlusAsksToConnectStartsAndReports() throws Exception {
        usb.plug(0x2E8B, 0x2000, null, UsbTestSupport.serial(0));
        AVE_2000_Plus_Device_USB driver = new AVE_2000_Plus_Device_USB(t.activity, t.callback(AVE_2000_Plus_Device_USB.AVE_2000_Plus_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            usb.expectSent(bytes(0x40, 0x01, 0x02, 0x00, 0xFF, 0x42));
            driver.startMeasuring();
            // age 25, sex 1 and the sum of the bytes before it
            usb.expectSent(bytes(0x40, 0x52, 0x06, 0x00, 0xFF, 0x00, 25, 1, 0x00, 0xB1));
            byte[] result = new byte[33];
            System.arraycopy(bytes(120, 0, 80, 0, 72, 0, 0xD5, 0x03, 0x32, 0x00), 0, result, 6, 10);
            usb.send(result);
            t.expect("onValue", 120, 80, 72, 98, 5);
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void breathHomeAnswersTheResultWithTheUserAndReportsTheRatios() throws Exception {
        // 23 84: PEF 300, FEV1 3.0 and FVC 5.0 as little-endian floats, the serial number, CR LF;
        // 23 85: predicted PEF 400, FEV1 3.75, FVC 5.0, then the three grades
        breathHome(bytes(0x00, 0x00, 0x40, 0x40), bytes(0x31, 0x32, 0x30),
                "onValue", "BH12345678", "300", "3.00", "5.00", "75", "80", "60", "警告", "中度", "正常");
    }

    @Test
    public void breathHomeKeepsTheLastFractionBitOfItsFloats() throws Exception {
        // FEV1 2.345 is 0x4016147B, whose last fraction bit is set; without it the value rounds to 2.34
        breathHome(bytes(0x7B, 0x14, 0x16, 0x40), bytes(0x30, 0x30, 0x30),
                "onValue", "BH12345678", "300", "2.35", "5.00", "75", "63", "47", "正常", "正常", "正常");
    }

    /** Sends a result with the given FEV1 float bytes, answers it, sends the grades and expects the call. */
    private void breathHome(byte[] fev1, byte[] grades, Object... expected) throws Exception {
        usb.plug(0x483, 0xa105, null, UsbTestSupport.serial(0), UsbTestSupport.serial(1), UsbTestSupport.serial(2));
        Breath_Home_Device_USB driver = new Breath_Home_Device_USB(t.activity, t.callback(Breath_Home_Device_USB.Breath_Home_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            usb.send(bytes(0x23, 0x84, 0x00, 0x2C, 0x01, fev1[0], fev1[1], fev1[2], fev1[3], 0x00, 0x00, 0xA0, 0x40,
                    'B', 'H', '1', '2', '3', '4', '5', '6', '7', '8', 0x0D, 0x0A));
            usb.expectSent(bytes(0x23, 0x85, 7, 0, 23, 0, 175, 0, 80, 0, 0x0D, 0x0A));
            usb.send(bytes(0x23, 0x85, 0x00, 0x90, 0x01, 0x00, 0x00, 0x70, 0x40, 0x00, 0x00, 0xA0, 0x40, grades[0], grades[1], grades[2], 0x0D, 0x0A));
            t.expect(expected);
        } finally {
            driver.disConnected(true);
        }
    }
}
