/*
 * Checks the GUC1 and BeneCheck glucose readers: a GUC1 result is a 13-byte frame followed by a
 * 13-byte end frame, a BeneCheck result one 20-byte $PCL frame with a type byte and a
 * little-endian result. The expected values are decimal strings, so the default locale is set to
 * US once for the class, keeping the decimal point a dot.
 */
package com.galdadex.library;

import static com.galdadex.library.OrderedCallbackTransport.bytes;
import static org.junit.Assert.assertArrayEquals;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

public class GlucoseReadersTest {

    /**
     * Twelve 0x55 bytes then 0x00, fed after each GUC1 result frame.
     */
    private static final byte[] GUC1_END = bytes(0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x00);

    @BeforeClass
    public static void numberFormat() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Byte 0 selects the item (1, 2 and 3 give GLU, UA and CHOL; 0x5A and 0xA5 give LO and HI),
     * bytes 1 and 2 carry unit and value, and the other ten stay 0.
     */
    private static byte[] guc1Frame(int first, int second, int third) {
        byte[] frame = new byte[13];
        frame[0] = (byte) first;
        frame[1] = (byte) second;
        frame[2] = (byte) third;
        return frame;
    }

    @Test
    public void guc1GluUaAndCholValues() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        GLU_GUC1 device = new GLU_GUC1(io.callback(GLU_GUC1.GLU_HFGUC1Callback.class), io);
        device.toStart();
        try {
            // unit in bits 6-7 of byte 1, value = low 6 bits << 8 | byte 2 (0xC8 = 200)
            device.toAdd(guc1Frame(0x01, 0x40, 0xC8));
            device.toAdd(GUC1_END);
            // 0x81 is unit 2 with value 1 << 8 | 0x2C = 300, shown as 300.0; 0xC1 is unit 3 with
            // 0x1F4 = 500, shown as 5.0, while the 200 above is shown as 20.0.
            device.toAdd(guc1Frame(0x02, 0x81, 0x2C));
            device.toAdd(GUC1_END);
            device.toAdd(guc1Frame(0x03, 0xC1, 0xF4));
            device.toAdd(GUC1_END);
            assertArrayEquals(new Object[]{"onGLUValue", "20.0"}, io.next());
            assertArrayEquals(new Object[]{"onUAValue", "300.0"}, io.next());
            assertArrayEquals(new Object[]{"onCHOLValue", "5.0"}, io.next());
        } finally {
            device.toStop();
        }
    }

    @Test
    public void guc1LoAndHiReportedOnceEach() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        GLU_GUC1 device = new GLU_GUC1(io.callback(GLU_GUC1.GLU_HFGUC1Callback.class), io);
        device.toStart();
        try {
            device.toAdd(guc1Frame(0x5A, 0, 0));
            device.toAdd(GUC1_END);
            // A second end frame in a row must not report LO again.
            device.toAdd(GUC1_END);
            device.toAdd(guc1Frame(0xA5, 0, 0));
            device.toAdd(GUC1_END);
            assertArrayEquals(new Object[]{"onLowValue", "LO"}, io.next());
            assertArrayEquals(new Object[]{"onHighValue", "HI"}, io.next());
        } finally {
            device.toStop();
        }
    }

    /**
     * $PCL at 0 to 3, type at 4, result little-endian at 17 and 18, the other bytes 0.
     */
    private static byte[] beneCheckFrame(int type, int result) {
        byte[] frame = new byte[20];
        System.arraycopy(bytes('$', 'P', 'C', 'L'), 0, frame, 0, 4);
        frame[4] = (byte) type;
        frame[17] = (byte) result;
        frame[18] = (byte) (result >> 8);
        return frame;
    }

    @Test
    public void beneCheckGluCholAndHb() throws Exception {
        OrderedCallbackTransport io = new OrderedCallbackTransport();
        GLU_BeneCheck device = new GLU_BeneCheck(io.callback(GLU_BeneCheck.GLU_BeneCheckCallback.class), io);
        device.toStart();
        try {
            // Raw results 100, 193 and 135 for types 0x41, 0x61 and 0xE1 are expected as 5.6, 4.99
            // and 13.5.
            device.toAdd(beneCheckFrame(0x41, 100));
            device.toAdd(beneCheckFrame(0x61, 193));
            device.toAdd(beneCheckFrame(0xE1, 135));
            assertArrayEquals(new Object[]{"onGLU", "5.6"}, io.next());
            assertArrayEquals(new Object[]{"onCHOL", "4.99"}, io.next());
            assertArrayEquals(new Object[]{"onHB", "13.5"}, io.next());
        } finally {
            device.toStop();
        }
    }
}
