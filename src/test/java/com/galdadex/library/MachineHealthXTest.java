/*
 * Tests MACHINE_HealthX's framing both ways. Inbound frames built by frame() carry a CRC-8 from
 * ChecksumUtil and are parsed into per-module callbacks, awaited by name through feed; a frame
 * whose CRC does not match is skipped. Outbound, every command wrapper must send its own module
 * and command with a length byte equal to the frame size, and stored warm-box parameters must
 * answer a device request. setUp sets the US locale, since several expected values are decimal
 * strings, and makes a new reader for each test; tearDown stops it.
 */
package com.galdadex.library;

import static com.galdadex.library.NamedCallbackTransport.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import device.nibp.ChecksumUtil;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MachineHealthXTest {
    private final NamedCallbackTransport io = new NamedCallbackTransport();
    private MACHINE_HealthX healthX;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        healthX = new MACHINE_HealthX(io.callback(MACHINE_HealthX.MACHINE_HealthXCallback.class), io);
    }

    @After
    public void tearDown() {
        healthX.toStop();
    }

    /** A0 B0 module length cmd payload crc8 AF BF. */
    static byte[] frame(int module, int cmd, int... payload) {
        // Eight fixed bytes surround the payload: A0 B0, module, length, command, crc, AF BF; the
        // length byte holds the whole frame size, 13 for a 5-byte payload, and the CRC covers
        // every byte before it.
        byte[] f = new byte[8 + payload.length];
        f[0] = (byte) 0xA0;
        f[1] = (byte) 0xB0;
        f[2] = (byte) module;
        f[3] = (byte) f.length;
        f[4] = (byte) cmd;
        for (int i = 0; i < payload.length; i++) {
            f[5 + i] = (byte) payload[i];
        }
        f[f.length - 3] = ChecksumUtil.crc8(f, 0, f.length - 3);
        f[f.length - 2] = (byte) 0xAF;
        f[f.length - 1] = (byte) 0xBF;
        return f;
    }

    /**
     * Starts the reader, queues one frame and blocks until the named callback's arguments arrive.
     */
    private Object[] feed(byte[] frame, String callback) throws InterruptedException {
        healthX.toStart();
        healthX.toAdd(frame);
        return io.await(callback);
    }

    @Test
    public void temperatureFrameGivesBothReadings() throws Exception {
        // Temperatures are big-endian tenths: 0x016F = 367 gives 36.7 and 0x0172 = 370 gives 37.0.
        Object[] v = feed(frame(1, 0xC0, 0x01, 0x01, 0x6F, 0x01, 0x72), "onTempValue");
        assertArrayEquals(new Object[]{true, 36.7f, false, 37.0f}, v);
    }

    @Test
    public void ecgHeartRateFrame() throws Exception {
        // 0x0048 = 72.
        assertArrayEquals(new Object[]{72}, feed(frame(2, 34, 0x00, 0x48), "onEcgHr"));
    }

    @Test
    public void stValuesKeepLowBytesAbove127() throws Exception {
        // Signed big-endian hundredths: 0x0190 = 400 gives 4.00, 0xFF38 = -200 gives -2.00 and
        // 0x00C8 = 200 gives 2.00, so the low bytes 0x90 and 0xC8 must be taken unsigned.
        Object[] v = feed(frame(2, 36, 0x01, 0x90, 0xFF, 0x38, 0x00, 0xC8), "onEcgWaveSTValue");
        assertArrayEquals(new Object[]{"4.00", "-2.00", "2.00", "-6.00", "-1.00", "5.00", "-4.00"}, v);
    }

    @Test
    public void spo2ParamsFrame() throws Exception {
        // 98 and 75 each arrive as a low byte followed by 0; 0x96 = 150 hundredths gives 1.50, and
        // the last byte 0x02 is expected as true.
        Object[] v = feed(frame(3, 0xC1, 98, 0x00, 75, 0x00, 0x96, 0x02), "onSpo2Params");
        assertArrayEquals(new Object[]{98, 75, "1.50", true}, v);
    }

    @Test
    public void spo2PerfusionOf210HundredthsIs2_10() throws Exception {
        Object[] v = feed(frame(3, 0xC1, 98, 0x00, 75, 0x00, 0xD2, 0x02), "onSpo2Params");
        assertArrayEquals(new Object[]{98, 75, "2.10", true}, v);
    }

    @Test
    public void bloodPressureResultFrame() throws Exception {
        // Error code 0, then four big-endian pairs 120, 80, 93 and 70.
        Object[] v = feed(frame(4, 30, 0x00, 0, 120, 0, 80, 0, 93, 0, 70), "onNBPResult");
        assertArrayEquals(new Object[]{0, "无错误", 120, 80, 93, 70}, v);
    }

    @Test
    public void glucoseFrame() throws Exception {
        // 0x005A = 90 is expected as 5.0.
        assertArrayEquals(new Object[]{"5.0"}, feed(frame(6, 65, 0x00, 0x5A), "onGLUValue"));
    }

    @Test
    public void urineFrameWithFourteenItems() throws Exception {
        // byte 5 low level 1 -> item 1 "+-", byte 5 high level 2 -> item 6 "+1"
        Object[] v = feed(frame(8, 0xE1, 0x11, 0, 0, 0, 0, 0, 0), "onURINEValue14");
        assertEquals("+-", v[0]);
        assertEquals("+1", v[5]);
        assertEquals(14, v.length);
    }

    @Test
    public void lipidFrame() throws Exception {
        // Five big-endian pairs, reported as floats.
        Object[] v = feed(frame(12, 1, 0, 180, 0, 120, 0, 50, 0, 100, 0, 130), "onLIPIDValue");
        assertArrayEquals(new Object[]{180f, 120f, 50f, 100f, 130f}, v);
    }

    @Test
    public void frameWithWrongCrcIsDropped() throws Exception {
        byte[] bad = frame(1, 0xC0, 0x01, 0x01, 0x00, 0x00, 0x00);
        // Flipping the CRC byte makes the first frame fail its check; had it been read,
        // onTempValue would carry 0x0100 = 256, that is 25.6, not 36.7.
        bad[bad.length - 3] ^= 0x55;
        healthX.toStart();
        healthX.toAdd(bad);
        healthX.toAdd(frame(1, 0xC0, 0x01, 0x01, 0x6F, 0x00, 0x00));
        assertEquals(36.7f, io.await("onTempValue")[1]);
    }

    @Test
    public void eachWrapperCommandSendsItsModuleFrame() throws Exception {
        // One {module, command} pair per wrapper call below, in call order, 42 in all.
        Object[][] expected = {
                {0, 3}, {0, 2}, {0, 6}, {0, 9}, {0, 10}, {0, 32},
                {2, 17}, {2, 20}, {2, 23}, {9, 8}, {10, 1},
                {15, 1}, {15, 2}, {15, 3}, {15, 6}, {15, 7}, {15, 9}, {15, 11},
                {18, 1}, {18, 3}, {18, 4}, {18, 6}, {18, 49}, {18, 50},
                {19, 0}, {19, 1}, {19, 2}, {19, 4}, {19, 5}, {19, 0xE0}, {19, 0xE1}, {19, 0xE3}, {19, 0xF0},
                {20, 1}, {20, 5}, {20, 32}, {20, 33}, {20, 35}, {20, 36}, {20, 39}, {20, 40},
                {63, 1}};
        healthX.getPeripheralVersion();
        healthX.setPatientType(1);
        healthX.sendSysEnSleep();
        healthX.selectCorrectRTC();
        healthX.setModulePower(1, true);
        healthX.setDKIdCardEnable_HealthX(true);
        healthX.setWaveFilteringMode(1, 2);
        healthX.setPacemakerSwitch(1);
        healthX.setEcgWaveSwitch(1);
        healthX.setCO2WaveDataSwitch(1);
        healthX.setRespGain(1);
        healthX.setWarmBoxLiftingColumnsState(1);
        healthX.setWarmBoxCoverState(1);
        healthX.setWarmBoxBedTilt(1);
        healthX.selectWarmBoxBlueLightPower();
        healthX.setWarmBoxRadiatorPosition(1);
        healthX.setWarmBoxWorkStartAndEnd(1);
        healthX.setWarmBoxCloseBuzzer();
        healthX.setBodyFatWorkMode(1);
        healthX.setBodyFatHeightProbeType(1);
        healthX.setBodyFatElectrodeType(1);
        healthX.setBodyFatImpedanceCorrect(true);
        healthX.selectBodyFatConfigInfo();
        healthX.selectBodyFatVersion();
        healthX.selectParamsBoardVersion();
        healthX.setParamsBoardPWM(1, 2);
        healthX.setParamsBoardRelay(1, 1);
        healthX.setParamsBoardER2_5V(1);
        healthX.setParamsBoardTTL(1);
        healthX.setParamsBoardConfigChannelMode(1, 2, 3);
        healthX.selectParamsBoardChannelConfigInfo();
        healthX.setParamsBoardChConfigDevice(1, 2);
        healthX.setParamsBoardRequestAppUpgrade();
        healthX.setRecoveryDeviceInfo(1);
        healthX.setRecoveryStartEmg(1, 2);
        healthX.setRecoveryPower(1);
        healthX.setRecoveryOperatingCurrent(1);
        healthX.setRecoveryStopAirPumpPumping(1, 2);
        healthX.setRecoveryAirPumpDeflated(1, 2);
        healthX.setRecoveryPressureSensorZeroing(1);
        healthX.setRecoveryPressureSensorTilting(1, (short) 2);
        healthX.setUniversalRequestAppUpgrade(1);
        for (Object[] moduleCmd : expected) {
            byte[] f = io.nextSent();
            // & 0xFF because commands such as 0xE0 are negative as Java bytes.
            assertEquals("module", moduleCmd[0], f[2] & 0xFF);
            assertEquals("command of module " + moduleCmd[0], moduleCmd[1], f[4] & 0xFF);
            // The length byte must equal the frame size, as frame() builds it.
            assertEquals(f.length, f[3]);
        }
    }

    @Test
    public void storedWarmBoxParamsAnswerTheDeviceRequest() throws Exception {
        // The device's request is module 15, command 97 with no payload; the reply is expected as
        // module 15, length 13, byte 4 = 12, then 97, 36, 37, the two flags combined as 3, and 98.
        healthX.setWarmBoxParamsConfig(36, 37, 1, 1, 98);
        healthX.toStart();
        healthX.toAdd(frame(15, 97));
        byte[] reply = io.nextSent();
        assertArrayEquals(bytes(0xA0, 0xB0, 15, 13, 12, 97, 36, 37, 3, 98), java.util.Arrays.copyOf(reply, 10));
        // The CRC follows the first 10 bytes, as in frame().
        assertEquals(ChecksumUtil.crc8(reply, 0, 10), reply[10]);
    }
}
