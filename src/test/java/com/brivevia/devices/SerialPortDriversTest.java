/*
 * Tests the KS-CM01 serial-port manager against an ordinary file. Each test points
 * android_serialport_api.root at a temporary folder before constructing the manager. One test
 * writes wave and parameter frames to dev/ttyS1 under that root and expects them at the callback.
 * The other leaves the file absent and expects open to fail.
 */
package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivevia.devices.xyy.KSCM01_SerialPortManager;
import com.galdadex.library.BO_KSCM01;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The KS-CM01 oximeter on the board's serial port /dev/ttyS1: the port is a file the test writes
 * (the serial-port stand-in takes the port's path under android_serialport_api.root).
 */
@RunWith(RobolectricTestRunner.class)
public class SerialPortDriversTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The property is global to the JVM, so it is cleared after each test to keep it out of
        // later tests.
        System.clearProperty("android_serialport_api.root");
    }

    @Test
    public void kscm01ReadsParametersAndWaveFromThePort() throws Exception {
        DeviceTestSupport t = new DeviceTestSupport();
        // The manager's /dev/ttyS1 resolves under the root property, so the file must sit at
        // dev/ttyS1 below it.
        File port = new File(folder.getRoot(), "dev/ttyS1");
        assertTrue(port.getParentFile().mkdirs());
        // Wave byte 0x85 has its top bit set and low bits 5, expected as 5 and true; 0x10 is
        // expected as 16 and false. The parameter frame carries 0x62 (98), 0x48 (72) and 0x0F,
        // expected as "1.5".
        Files.write(port.toPath(), bytes(0xAA, 0x55, 0x52, 0x04, 0x00, 0x85, 0x10, 0x00,
                0xAA, 0x55, 0x53, 0x07, 0x01, 0x62, 0x48, 0x00, 0x0F, 0x02, 0x00));
        // Set after the file is written and before the manager is built.
        System.setProperty("android_serialport_api.root", folder.getRoot().getPath());
        KSCM01_SerialPortManager manager = new KSCM01_SerialPortManager(t.callback(BO_KSCM01.BO_KSCM01Callback.class));
        try {
            assertTrue(manager.open());
            t.expect("onGetSpO2Wave", 5, true);
            t.expect("onGetSpO2Wave", 16, false);
            t.expect("onGetSpO2Param", "98", "72", "1.5", true);
        } finally {
            manager.close();
        }
    }

    @Test
    public void kscm01OpenFailsWithoutThePort() {
        DeviceTestSupport t = new DeviceTestSupport();
        // The root exists but holds no dev/ttyS1.
        System.setProperty("android_serialport_api.root", folder.getRoot().getPath());
        assertFalse(new KSCM01_SerialPortManager(t.callback(BO_KSCM01.BO_KSCM01Callback.class)).open());
    }
}
