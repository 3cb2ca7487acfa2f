/*
 * Runs the DTI23Y driver's card read against a USB reader built in Robolectric, an HID interface
 * with interrupt endpoints 0x81 in and 0x02 out and ids 0683:0100, whose UsbDeviceConnection is
 * replaced by a shadow. The shadow collects the driver's outgoing chunks until a whole request
 * frame is in, then queues the matching reply frame in 64-byte chunks that later IN transfers hand
 * back one per call. Replies are chosen by the reader command byte or by the instruction byte of
 * the carried APDU. The card records are built with tlv and concat, and the test asserts the ten
 * strings given to onReceiverData, in order.
 */
package com.brivevia.devices.dkq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DTI23Y reads a social security card through SScardDriver on a 62-byte HID reader (0683:0100).
 * The shadow below plays the reader and the card: it answers each request frame the driver writes
 * with the reply frame the driver reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DTI23YCardReadTest.CardReaderConnection.class)
public class DTI23YCardReadTest {

    /**
     * Returned, with no card status word, for reader commands 3 and 7.
     */
    static final byte[] ATR = {0x3B, 0x08, 1, 2, 3, 4, 5, 6, 7, 8};
    /**
     * Returned with 90 00 for any APDU whose instruction byte is A4, the ISO 7816 SELECT.
     */
    static final byte[] FCI = {0x6F, 0x08, (byte) 0xA5, 0x06, (byte) 0x9F, 0x0C, 0x03, (byte) 0x86, 0x01, 0x02};
    /**
     * Served for READ RECORD (B2) when P2 is 0x2D; tag 1's first three bytes become the region
     * code and its full 16 bytes the card id string in the assertion.
     */
    static final byte[] SFI5 = concat(
            tlv(1, 0x31, 0x00, 0x00, 0xD1, 0x56, 0x00, 0x00, 0x05, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x88),
            tlv(3, '2', '.', '0'),
            tlv(5, 0x20, 0x20, 0x01, 0x01),
            tlv(6, 0x20, 0x30, 0x01, 0x01),
            tlv(7, 'A', '1', '2', '3', '4', '5', '6', '7', '8'));
    /**
     * Served for every READ RECORD whose P2 is not 0x2D; tag 9 holds the name as GBK bytes.
     */
    static final byte[] SFI6 = concat(
            tlv(8, '1', '1', '0', '1', '0', '5', 'X'),
            tlv(9, 0xD5, 0xC5, 0xC8, 0xFD)); // GBK for 张三
    /**
     * Returned for reader command 6; the last expected field is these six bytes written as hex.
     */
    static final byte[] PSAM_TERMINAL = {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB};

    @Implements(UsbDeviceConnection.class)
    public static class CardReaderConnection {
        /**
         * Static so the shadow instance Robolectric makes for the connection and the static reply
         * helper share one queue; it outlives the test, so each test in this class would see
         * leftovers from the last.
         */
        static final ArrayDeque<byte[]> replies = new ArrayDeque<>();
        /**
         * Holds the request bytes written so far, since one request frame can span several 64-byte
         * OUT transfers.
         */
        static final ByteArrayOutputStream request = new ByteArrayOutputStream();

        @Implementation
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            return true;
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                // [3, n, n bytes of the frame after its length byte]
                request.write(buffer, 2, buffer[1]);
                byte[] r = request.toByteArray();
                // A frame is whole once the header (command and 16-bit big-endian length) plus
                // that many bytes plus one trailing check byte are in: length 0x0007 needs 3 + 7 +
                // 1 = 11 bytes. The first test keeps r[1] and r[2] from being read too early.
                if (r.length >= 3 && r.length >= 3 + ((r[1] & 0xFF) << 8 | (r[2] & 0xFF)) + 1) {
                    // Cleared before replying, so the next write starts a new request frame.
                    request.reset();
                    // The APDU is the bytes between the 3-byte header and the trailing check byte.
                    reply(r[0] & 0xFF, Arrays.copyOfRange(r, 3, r.length - 1));
                }
                return length;
            }
            // IN transfers drain the queued reply chunks in the order reply() added them.
            byte[] chunk = replies.poll();
            if (chunk == null) {
                // With nothing queued the read reports -1, as a transfer that returned no data.
                return -1;
            }
            // The copy takes length bytes from a 64-byte chunk, so reads must ask for at most 64
            // bytes.
            System.arraycopy(chunk, 0, buffer, 0, length);
            return length;
        }

        /** Reader frame: [0, len, 0, 0, body, 90 00 (reader status), xor], sent in 62-byte chunks. */
        private static void reply(int command, byte[] apdu) {
            byte[] body;
            if (command == 3 || command == 7) {
                body = ATR;
            } else if (command == 6) {
                body = concat(PSAM_TERMINAL, new byte[]{(byte) 0x90, 0});
            } else if (apdu[1] == (byte) 0xA4) {
                body = concat(FCI, new byte[]{(byte) 0x90, 0});
            } else if (apdu[1] == (byte) 0xB2) {
                body = concat(apdu[3] == 0x2D ? SFI5 : SFI6, new byte[]{(byte) 0x90, 0});
            } else {
                body = new byte[]{(byte) 0x90, 0};
            }
            // Two zero bytes, then the body (ending in the card's 90 00 except for the ATR), then
            // the reader's own 90 00 status.
            byte[] data = concat(new byte[2], body, new byte[]{(byte) 0x90, 0});
            // The check byte is the XOR of the data only; the 3-byte header is left out.
            byte xor = 0;
            for (byte b : data) {
                xor ^= b;
            }
            // Header is a zero byte then the data length as two big-endian bytes, matching what
            // the request parser above reads from requests.
            byte[] frame = concat(new byte[]{0, (byte) (data.length >> 8), (byte) data.length}, data, new byte[]{xor});
            // The frame is cut into 62-byte slices, each placed at offset 2 of a 64-byte chunk
            // whose byte 1 holds the slice size; a 75-byte frame gives chunks carrying 62 and 13
            // bytes.
            for (int off = 0; off < frame.length; off += 62) {
                int n = Math.min(62, frame.length - off);
                byte[] chunk = new byte[64];
                chunk[1] = (byte) n;
                System.arraycopy(frame, off, chunk, 2, n);
                replies.add(chunk);
            }
        }
    }

    @Test
    public void readsTheCardFieldsIntoTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Interface class 3 is HID, with one interrupt IN endpoint (0x81) and one interrupt OUT
        // endpoint (0x02) of 64 bytes each.
        UsbInterface intf = new UsbInterface(0, 0, "hid", 3, 0, 0);
        intf.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1)});
        UsbConfiguration config = new UsbConfiguration(1, "c", 0, 50);
        config.setInterfaces(new Parcelable[]{intf});
        UsbDevice reader = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x683, 0x100, 0, 0, 0,
                "m", "p", "1", new UsbConfiguration[]{config}, "s", false, false, false, false, false)
                .build(new android.hardware.usb.IUsbSerialReader.Default());
        UsbManager manager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        // The second argument of addOrUpdateUsbDevice grants permission, so the driver can open
        // the reader without a permission request.
        shadowOf(manager).addOrUpdateUsbDevice(reader, true);

        final List<String> fields = new ArrayList<>();
        DTI23Y_Device_USB device = new DTI23Y_Device_USB(activity, new DTI23Y_Device_USB.DTI23Y_Device_USB_CallBack() {
            @Override
            public void onDeviceConnectionStatus(int status) {
            }

            @Override
            public void onReceiverErrorMsg(int ret, String msg) {
                // Errors go into the same list as text, so a failed read shows up in the array
                // assertion's mismatch.
                fields.add("error " + ret + " " + msg);
            }

            @Override
            public void onReceiverData(String name, String sex, String nation, String birthDay, String address,
                                       String idCode, String depart, String validTime, String pictureFlag, String mString) {
                fields.addAll(Arrays.asList(name, sex, nation, birthDay, address, idCode, depart, validTime, pictureFlag, mString));
            }
        });
        // The assertion follows at once, so this test relies on the whole card read finishing
        // before startConnect returns.
        device.startConnect();

        // region code | social security number | card number | card id | name | ATR history |
        // version | issue date | expiry | PSAM terminal number
        assertArrayEquals(new String[]{"310000", "110105X", "A12345678", "310000D1560000051122334455667788",
                        "张三", "01020304", "2.0", "20200101", "20300101", "0123456789AB"},
                fields.toArray(new String[0]));
    }

    /**
     * Builds tag, length, value with a one-byte length equal to the number of values; each int is
     * cut to its low byte.
     */
    static byte[] tlv(int tag, int... value) {
        byte[] b = new byte[value.length + 2];
        b[0] = (byte) tag;
        b[1] = (byte) value.length;
        for (int i = 0; i < value.length; i++) {
            b[i + 2] = (byte) value[i];
        }
        return b;
    }

    /**
     * Joins the arrays in argument order into one new array.
     */
    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
