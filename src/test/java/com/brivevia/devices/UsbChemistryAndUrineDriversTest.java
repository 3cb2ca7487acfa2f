/*
 * Drives the glucose, lipid, haemoglobin and urine analyser drivers through the shadowed USB
 * serial link. Each test plugs an adapter, connects the driver, waits for the connection status,
 * queues the device's report and checks the callback's arguments. Binary frames are built byte by
 * byte and text reports line by line, and the bc401 helper packs three-bit results into the bit
 * layout one urine driver reads. Reports whose reader takes an empty queue as the end of the text
 * go through sendWhole, which holds the parser until all the bytes are queued. usb.next is used
 * where only some arguments of a call are checked.
 */
package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;
import static org.junit.Assert.assertEquals;

import com.brivevia.devices.nyfxy.BC401BTNew_Device_USB;
import com.brivevia.devices.nyfxy.BC401BT_Device_USB;
import com.brivevia.devices.nyfxy.Mission_CMU060_Device_USB;
import com.brivevia.devices.xhdb.MissionHBC1113034_Device_USB;
import com.brivevia.devices.xty.BeneCheck_Device_USB;
import com.brivevia.devices.xty.Bioland_G777G_Device_USB;
import com.brivevia.devices.xzy.MLA_Device_USB;
import com.brivevia.devices.xzy.MissionCCM111_Device_USB;
import com.brivevia.devices.xzy.PFS30_Device_USB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Glucose meters, lipid and haemoglobin analysers and urine analysers on USB serial adapters:
 * the device's report comes in over the adapter and its values reach the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbTestSupport.Link.class)
public class UsbChemistryAndUrineDriversTest {
    private DeviceTestSupport t;
    private UsbTestSupport usb;

    @Before
    public void setUp() {
        // Made fresh for each test, so the link's queues are new and a reader left from an earlier
        // test takes nothing from them.
        t = new DeviceTestSupport();
        usb = new UsbTestSupport(t);
    }

    @Test
    public void beneCheckGlucose() throws Exception {
        usb.plug(0x067b, 0x2303);
        BeneCheck_Device_USB driver = new BeneCheck_Device_USB(t.activity, t.callback(BeneCheck_Device_USB.BeneCheck_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // "$PCL", type 0x41 (glucose), the value little-endian at [17..18]
            byte[] frame = new byte[20];
            System.arraycopy(bytes('$', 'P', 'C', 'L', 0x41), 0, frame, 0, 5);
            // frame[18] stays 0, so the value is 100; 100 mg/dL / 18 = 5.56, reported as "5.6".
            frame[17] = 100;
            usb.send(frame);
            t.expect("onGLU", "5.6");
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void biolandG777gGlucose() throws Exception {
        usb.plug(0x10c4, 0xea60);
        Bioland_G777G_Device_USB driver = new Bioland_G777G_Device_USB(t.activity, t.callback(Bioland_G777G_Device_USB.Bioland_G777G_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // 114 mg/dL
            usb.send(bytes(0xEB, 0x90, 0xFE, 0xD6, 0x06, 0x00, 0x00, 0x00, 0x00, 0x00, 0x72, 0x00, 0x00));
            // 0x72 at index 10 is 114, and 114 / 18 = 6.33, reported as "6.3".
            t.expect("onValue", "6.3");
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void mlaLipidReport() throws Exception {
        usb.plug(0x067b, 0x2303);
        MLA_Device_USB driver = new MLA_Device_USB(t.activity, t.callback(MLA_Device_USB.MLA_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            StringBuilder report = new StringBuilder();
            for (String line : new String[]{"MLA1 REPORT ", "U:00503-123 ", "TC: 0004.52 ", "HL: 0001.30 ", "LL: 0002.60 ",
                    "CH: 0003.48 ", "TG: 0001.70 ", "END         "}) {
                // Each line is padded to twelve characters, trailing space included, before its
                // CRLF.
                report.append(line).append("\r\n");
            }
            usb.send(report.toString().getBytes());
            // Numbers lose their trailing zeros, so "0001.30" becomes "1.3", while the U line
            // yields "0503" and "123" on either side of its dash.
            t.expect("onValue", "mmol/l", "0503", "123", "4.52", "1.3", "2.6", "3.48", "1.7");
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void missionCcm111ReportEndsWithThreeBlankLines() throws Exception {
        usb.plug(0x10c4, 0xea60);
        MissionCCM111_Device_USB driver = new MissionCCM111_Device_USB(t.activity, t.callback(MissionCCM111_Device_USB.MissionCCM111_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            usb.send(("Whole blood\r\nCHOL: 5.20\r\nUnit: mmol/L\r\nTRIG: 1.70\r\nUnit: mmol/L\r\nHDL: 1.30\r\nUnit: mmol/L"
                    + "\r\n\r\n\r\n").getBytes());
            // the values themselves are blanked by the reader's hidden literals; the sample type is kept
            assertEquals("Whole blood", usb.next("onValue")[1]);
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void pfs30LipidReport() throws Exception {
        usb.plug(0x1a86, 0x7523);
        PFS30_Device_USB driver = new PFS30_Device_USB(t.activity, t.callback(PFS30_Device_USB.PFS30_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            StringBuilder report = new StringBuilder();
            for (int line = 0; line <= 22; line++) {
                String item = line == 0 ? "@PFS30" : line == 10 ? "2.10mmol/L" : line == 13 ? "4.50mmol/L"
                        : line == 16 ? "1.20mmol/L" : line == 19 ? "1.60mmol/L" : "-";
                report.append(String.format("%-16s\r\n", item));
            }
            // mLIPID_PFS30 names the driver's parser field; sendWhole holds that parser so the
            // whole report reaches the reader as if in one read.
            usb.sendWhole(driver, "mLIPID_PFS30", report.toString().getBytes());
            // The unit suffix is dropped and both decimals are kept.
            t.expect("onValue", "2.10", "4.50", "1.20", "1.60");
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void missionHbcHaemoglobin() throws Exception {
        usb.plug(0x10c4, 0xea60);
        MissionHBC1113034_Device_USB driver = new MissionHBC1113034_Device_USB(t.activity,
                t.callback(MissionHBC1113034_Device_USB.MissionHBC1113034_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // Three lines with no header; the values reach the callback as written.
            usb.sendWhole(driver, "mHEMOGLOBIN_MissionHBC1113034", "14.2\r\n42.6\r\n0.95\r\n".getBytes());
            t.expect("onValue", "14.2", "42.6", "0.95");
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void bc401NewResult() throws Exception {
        usb.plug(0x10c4, 0xea60);
        BC401BTNew_Device_USB driver = new BC401BTNew_Device_USB(t.activity, t.callback(BC401BTNew_Device_USB.BC401BTNow_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // Bytes 2 to 7 give the year within the century, month, day, hour, minute and second:
            // 24, 5, 3, 10, 30, 15 becomes "2024-05-03 10:30:15".
            usb.send(bytes(0xE1, 0, 24, 5, 3, 10, 30, 15, 0x01, 0, 0, 0, 0, 0, 0, 0));
            // The returned array holds the call name at index 0, so v[1] is the callback's first
            // argument.
            Object[] v = usb.next("onValue14");
            assertEquals("2024-05-03 10:30:15", v[1]);
            assertEquals("+-", v[2]);
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void bc401NewAsksPowerAndVersionAndReadsTheReplies() throws Exception {
        usb.plug(0x10c4, 0xea60);
        BC401BTNew_Device_USB driver = new BC401BTNew_Device_USB(t.activity, t.callback(BC401BTNew_Device_USB.BC401BTNow_Device_USB_CallBack.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            driver.searchDevicePower();
            // The power query is two bytes; expectSent passes over any other writes first.
            usb.expectSent(bytes(0x86, 0x06));
            usb.send(bytes(0xF6, 80, 0x00));
            // A level of 80, not above 100, comes back as false together with 80 itself.
            t.expect("onDevicePower", false, 80);
            // above 100: powered from USB
            usb.send(bytes(0xF6, 0xFF, 0x00));
            t.expect("onDevicePower", true, 0);
            driver.searchDeviceVersion();
            usb.expectSent(bytes(0x82, 0x02));
            usb.send(bytes(0xF2, 1, 2, 3, 4, 5, 6, 0x00));
            // Each three-byte group is read back to front: 1, 2, 3 becomes "3.2.1" and 4, 5, 6
            // becomes "6.5.4".
            t.expect("onDeviceVersion", "3.2.1", "6.5.4");
        } finally {
            driver.disConnected(true);
        }
    }

    /** A BC401 frame: 3-bit fields URO..PH at their bit offsets in seven high-byte-first words, then a byte. */
    private static byte[] bc401(int... fields) {
        // These are the bit offsets of the eleven fields within a 112-bit string, that is seven
        // 16-bit words; the first field starts in word 4.
        int[] offsets = {66, 81, 84, 87, 90, 93, 97, 100, 103, 106, 109};
        StringBuilder bits = new StringBuilder("0".repeat(112));
        for (int i = 0; i < fields.length; i++) {
            // Each field is written most significant bit first: value 1 at offset 66 sets bit 68
            // only.
            for (int b = 0; b < 3; b++) bits.setCharAt(offsets[i] + b, (char) ('0' + (fields[i] >> (2 - b) & 1)));
        }
        byte[] frame = new byte[15];
        for (int k = 0; k < 7; k++) {
            // The first eight bits of word k go to the odd byte 2k+1 and the next eight to the
            // even byte 2k, so word 4 starting "00001000" puts 0x08 in frame[9]; frame[14] stays
            // zero.
            frame[2 * k + 1] = (byte) Integer.parseInt(bits.substring(16 * k, 16 * k + 8), 2);
            frame[2 * k] = (byte) Integer.parseInt(bits.substring(16 * k + 8, 16 * k + 16), 2);
        }
        return frame;
    }

    @Test
    public void bc401ReadsItsBitFieldsAndAnAllFfFrameAsAnError() throws Exception {
        usb.plug(0x10c4, 0xea60);
        BC401BT_Device_USB driver = new BC401BT_Device_USB(t.activity, t.callback(BC401BT_Device_USB.IBC401BT_Device_USB_Callback.class));
        try {
            // On this driver the method is spelled conenct, and its status arrives through
            // allDeviceState rather than onDeviceConnectionStatus.
            driver.conenct();
            t.expect("allDeviceState", 2);
            // With its first six bytes all 0xFF, the frame makes the driver report state 5 instead
            // of values.
            usb.send(bytes(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0));
            t.expect("allDeviceState", 5);
            usb.send(bc401(1, 2, 3, 1, 0, 4, 1, 3, 2, 1, 2));
            // Eleven results come from the eleven fields, listed in the order the driver emits
            // them.
            usb.expectOnMain("value", "1+", "1+", "2+", "1+", "-", "3+", "+-", "1.020", "1+", "1+", "7");
        } finally {
            driver.disConnected(true);
        }
    }

    @Test
    public void missionCmu060UrineReport() throws Exception {
        usb.plug(0x10c4, 0xea60);
        Mission_CMU060_Device_USB driver = new Mission_CMU060_Device_USB(t.activity,
                t.callback(Mission_CMU060_Device_USB.Mission_CMU060_Device_USB_Callback.class));
        try {
            driver.connect();
            t.expect("onDeviceConnectionStatus", 2);
            // 16 lines; each value is the word after 8, 9 or 10 others, as the reader reads them
            StringBuilder report = new StringBuilder();
            for (int line = 0; line < 16; line++) {
                int column = line == 8 || line == 9 ? 8 : line == 10 || line == 14 ? 10 : 9;
                report.append("x ".repeat(column)).append("v").append(line).append("\r\n");
            }
            usb.send(report.toString().getBytes());
            t.expect("onValue", "v5", "v6", "v8", "v11", "v7", "v13", "v9", "v10", "v4", "v12", "v14");
        } finally {
            driver.disConnected(true);
        }
    }
}
