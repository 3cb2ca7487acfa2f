/*
 * Feeds hand-built byte frames to the BioLand glucose-meter and thermometer readers, using a
 * callback made by the shared NamedCallbackTransport, and checks the date string and reading each
 * passes to its named callback method.
 */
package com.galdadex.library;

import static com.galdadex.library.NamedCallbackTransport.bytes;
import static org.junit.Assert.assertArrayEquals;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class ThermoGlucoseReadersTest {
    private final NamedCallbackTransport io = new NamedCallbackTransport();

    @Before
    public void setUp() {
        // Pins the default locale before each test so that expected decimals such as "5.0" can't
        // turn into "5,0" on another machine.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void bioLandBgmResultAfterBloodIsDatedAndConverted() throws Exception {
        GLU_BioLandBGM meter = new GLU_BioLandBGM(io.callback(GLU_BioLandBGM.GLU_BioLandBGMCallback.class), io);
        meter.toStart();
        // In both frames here the second byte equals the frame's length: 0x05 for five bytes, 0x0B
        // for eleven.
        meter.toAdd(bytes(0x55, 0x05, 0x02, 0x00, 0x05));
        meter.toAdd(bytes(0x55, 0x0B, 0x03, 24, 5, 3, 10, 30, 15, 90, 0));
        Object[] v = io.await("onGLUValue");
        meter.toStop();
        assertArrayEquals(new Object[]{"2024-5-3 10:30:15", "5.0"}, v);
    }

    @Test
    public void biolandThermometerResultIsDated() throws Exception {
        TEMP_BiolandIT thermometer = new TEMP_BiolandIT(io.callback(TEMP_BiolandIT.TEMP_BiolandITCallback.class), io);
        thermometer.toStart();
        thermometer.toAdd(bytes(0x55, 0x0B, 0x03, 24, 5, 3, 10, 30, 15, 0x56, 0x0E));
        Object[] v = io.await("onValue");
        thermometer.toStop();
        assertArrayEquals(new Object[]{"2024-5-3 10:30:15", "36.7"}, v);
    }
}
