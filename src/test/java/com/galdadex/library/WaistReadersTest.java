/*
 * Feeds text blocks and binary frames to two waist-tape readers and compares the arguments
 * recorded for their named callback methods.
 */
package com.galdadex.library;

import static com.galdadex.library.NamedCallbackTransport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class WaistReadersTest {
    private final NamedCallbackTransport io = new NamedCallbackTransport();

    @Test
    public void gr94103InchReadingIsParsedFromItsDigits() throws Exception {
        Waist_GR94103 tape = new Waist_GR94103(io.callback(Waist_GR94103.Waist_GR94103Callback.class), io);
        tape.toStart();
        // A block whose digits are not a number is passed over.
        tape.toAdd("--.--SI\r\n32.50SI\r\n".getBytes());
        // The expected "32.5" has lost the trailing zero of "32.50".
        Object[] v = io.await("onValue");
        tape.toStop();
        assertArrayEquals(new Object[]{1, true, "32.5"}, v);
    }

    @Test
    public void hx801aWaistValueIsTheInvertedWord() throws Exception {
        // Set here so that the expected "100.0" keeps its dot whatever the machine's locale.
        Locale.setDefault(Locale.US);
        Waist_HX801A tape = new Waist_HX801A(io.callback(Waist_HX801A.Waist_HX801ACallback.class), io);
        tape.toStart();
        // all-zero data inverts past the int range and is dropped
        tape.toAdd(bytes(0xAA, 0xAA, 0xB0, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00));
        // Inverted bit by bit, FF FF D8 EF is 00 00 27 10, or 10000, which the expected "100.0"
        // reads as hundredths.
        tape.toAdd(bytes(0xAA, 0xAA, 0xB0, 0x04, 0xFF, 0xFF, 0xD8, 0xEF, 0x00));
        Object[] v = io.await("onWaistlineValue");
        tape.toStop();
        assertEquals("100.0", v[0]);
    }
}
