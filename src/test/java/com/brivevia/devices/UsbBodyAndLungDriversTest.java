/*
 * Drives the body composition, height/weight and spirometer drivers through a shadowed USB serial
 * link. Each test plugs an adapter with chosen vendor and product ids, connects the driver and
 * waits for status 2. It then queues the device's bytes for the driver's reader and waits for the
 * callback call with the expected arguments. DeviceTestSupport records the callback calls, while
 * UsbTestSupport feeds the link and watches what the driver writes. Drivers that post their
 * results to the main looper are checked with expectOnMain, and every test closes its driver in
 * finally.
 */
package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;

import com.brivevia.devices.fgn.PFM311_Device_USB;
import com.brivevia.devices.tzc.SH200G_Device_USB;
import com.brivevia.devices.tzc.SH500_Device_USB;
import com.brivevia.devices.tzc.SY300_Device_USB;
import com.brivevia.devices.tzhc.BYH03_2_Device_USB;
import com.brivevia.devices.tzhc.BYH03_Device_USB;
import com.brivevia.devices.tzhc.BYH05_Device_USB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

/**
 * Body composition scales, height/weight stations and the PFM311 spirometer on USB serial
 * adapters: the device's record comes in over the adapter and its values reach the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbTestSupport.Link.class)
public class UsbBodyAndLungDriversTest {
    private DeviceTestSupport t;
    private UsbTestSupport usb;

    @Before
    public void setUp() {
        // A fresh support pair for each test; the UsbTestSupport constructor replaces the link's
        // queues, so a reader thread left from an earlier test cannot take this test's bytes.
        t = new DeviceTestSupport();
        usb = new UsbTestSupport(t);
    }

    @Test
    public void sh200gWeightAndHeight() throws Exception {
        // 0x067b:0x2303 are the PL2303 ids; plug grants permission, so connect can open the port
        // at once.
        usb.plug(0x067b, 0x2303);
        SH200G_Device_USB driver = new SH200G_Device_USB(t.activity, t.callback(SH200G_Device_USB.SH200G_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // Weight is sent before height, but the callback gets height first; BMI is derived as
            // 72.5 / 1.75² = 23.67, shown as "23.7".
            usb.send("W:072.5H:175.0\n".getBytes());
            t.expect("onValue", "175.0", "72.5", "23.7");
        } finally {
            // In finally so the port and its reader are released even when an expectation fails.
            driver.disConnected(true);
        }
    }

    @Test
    public void sh500AnswersWithTheGenderAndAgeItWasGiven() throws Exception {
        usb.plug(0x067b, 0x2303);
        SH500_Device_USB driver = new SH500_Device_USB(t.activity, t.callback(SH500_Device_USB.SH500_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // Gender 2 lies outside the values the error message names, so the driver reports it;
            // the next call with 0 sets the values used later.
            driver.setGenderAndAge(2, 40);
            t.expect("onErrMsg", "1:male 0:female");
            driver.setGenderAndAge(0, 40);
            usb.send("{\"height\":\"170\",\"weight\":\"65\",\"bmi\":\"22.5\"}".getBytes());
            t.expect("onValue_One", "170", "65", "22.5");
            // The driver writes the gender only after a measurement arrives, and the age only
            // after the device echoes the gender back, so sends and expectations follow that
            // exchange; expectSent skips any other writes on the way.
            usb.expectSent("{\"gender\":\"0\"}".getBytes());
            usb.send("{\"gender\":\"0\"}".getBytes());
            t.expect("onValue_Two", "0");
            usb.expectSent("{\"age\":\"40\"}".getBytes());
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void sy300HeightWeightAndBmi() throws Exception {
        usb.plug(0x1a86, 0x7523);
        SY300_Device_USB driver = new SY300_Device_USB(t.activity, t.callback(SY300_Device_USB.SY300_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // Here the weight has two decimals and the line ends in CRLF; 65.00 is reported as
            // "65.0", and BMI is 65 / 1.7² = 22.49, shown as "22.5".
            usb.send("W:065.00H:170.0\r\n".getBytes());
            t.expect("onData", "170.0", "65.0", "22.5");
        } finally {
            driver.disConnected(true);
        }
    }

    /** 02 40 and eight four-digit ASCII fields: weight, height, fat, water, muscle, bone, kcal, BMI; then padding. */
    private static byte[] byh03Record() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x02);
        out.write(0x40);
        // Each field carries an implied decimal point: "6543" becomes 65.43, "1705" becomes 170.5
        // and "1500" becomes 1500.0, as the expectations below show.
        out.writeBytes(("6543" + "1705" + "0215" + "0550" + "0402" + "0028" + "1500" + "0225").getBytes());
        // The record is 41 bytes, so sendFtdi wraps it in a single 43-byte packet.
        out.writeBytes(bytes(0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x03));
        return out.toByteArray();
    }

    @Test
    public void byh03SendsTheUserAndReadsTheRecord() throws Exception {
        usb.plug(0x0403, 0x6001);
        BYH03_Device_USB driver = new BYH03_Device_USB(t.activity, t.callback(BYH03_Device_USB.BYH03_Device_USB_Callback.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // setParams alone only stores the user; the command frame goes out on toWrite, with
            // age 35 in the digits where the BYH05 frame below has 42.
            driver.setParams(1, 35);
            driver.toWrite();
            usb.expectSent(bytes(0x02, 0x53, 0x31, 0x30, 0x30, 0x30, 0x33, 0x35, 0x56, 0x03));
            usb.sendFtdi(byh03Record());
            usb.expectOnMain("value", "65.43", "170.5", "21.5", "55.0", "40.2", "2.8", "1500.0", "22.5");
        } finally {
            // This driver's disConnected takes no argument.
            driver.disConnected();
        }
    }

    @Test
    public void byh03SecondDriverReadsTheRecord() throws Exception {
        usb.plug(0x0403, 0x6001);
        BYH03_2_Device_USB driver = new BYH03_2_Device_USB(t.activity, t.callback(BYH03_2_Device_USB.BYH03_2_Device_USB_Callback.class));
        try {
            driver.connect();
            // Unlike the first driver, no user is sent before the record is read.
            t.expect("onDeviceConnectionStatus", 2);
            usb.sendFtdi(byh03Record());
            usb.expectOnMain("value", "65.43", "170.5", "21.5", "55.0", "40.2", "2.8", "1500.0", "22.5");
        } finally {
            driver.disConnected();
        }
    }

    @Test
    public void byh05SendsTheUserAndReadsBodyComposition() throws Exception {
        usb.plug(0x0403, 0x6001);
        BYH05_Device_USB driver = new BYH05_Device_USB(t.activity, t.callback(BYH05_Device_USB.BYH05New_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // man, 42: ASCII digits and the XOR of the bytes between 0x02 and it
            driver.setParams(1, 42);
            usb.expectSent(bytes(0x02, 0x53, 0x31, 0x30, 0x30, 0x30, 0x34, 0x32, 0x56, 0x03));
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x02);
            frame.write(0x40);
            // weight, height, fat, water, muscle, bone, calorie, BMI, visceral
            frame.writeBytes(("07250" + "01750" + "00215" + "00550" + "00402" + "00280" + "01500" + "00237" + "00080").getBytes());
            frame.writeBytes(bytes(0x42, 0x00, 0x03));
            // The frame is 50 bytes, which fits in one FTDI packet.
            usb.sendFtdi(frame.toByteArray());
            // Each five-digit field is scaled by the driver: "07250" gives 72.5, "00280" gives
            // "2.80", "01500" gives "1.50" and "00080" gives "8.0"; the last two arguments are one
            // label given in two languages.
            t.expect("onValue", "72.5", "175.0", "21.5", "55.0", "40.2", "2.80", "1.50", "23.7", "8.0", "偏肥", "Partial fat");
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void pfm311Results() throws Exception {
        usb.plug(0x1a86, 0x7523);
        PFM311_Device_USB driver = new PFM311_Device_USB(t.activity, t.callback(PFM311_Device_USB.PFM311_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // 0x55, command 0x23, length 32, eight 32-bit little-endian values, two bytes
            int[] values = {650, 45000, 310, 380, 420, 9500, 8800, 10250};
            byte[] frame = new byte[4 + 32 + 2];
            frame[0] = 0x55;
            frame[1] = 0x23;
            // The length sits in byte 3, with byte 2 left zero; the two trailing bytes are left
            // zero as well.
            frame[3] = 32;
            for (int i = 0; i < values.length; i++) {
                // The low byte comes first: 45000 is 0xAFC8, so its field holds C8 AF 00 00.
                for (int b = 0; b < 4; b++) frame[4 + 4 * i + b] = (byte) (values[i] >> 8 * b);
            }
            usb.send(frame);
            // Each value is divided by 100: 650 gives 6.5, 45000 gives 450.0 and 10250 gives
            // 102.5.
            t.expect("onValue", "6.5", "450.0", "3.1", "3.8", "4.2", "95.0", "88.0", "102.5");
        } finally {
            driver.disConnected(true);
        }
    }
}
