package com.brivevia.devices;

import static com.brivevia.devices.DeviceTestSupport.bytes;
import static org.junit.Assert.assertArrayEquals;

import android.bluetooth.BluetoothGatt;

import com.brivevia.devices.jj.MrBlack_Device_4;
import com.brivevia.devices.mzy.EWEEF8B_Device_4;
import com.brivevia.devices.sofa.MotorRT_Device_4;
import com.brivevia.devices.sofa.MotorRT_L19_1_Device_4;
import com.brivevia.devices.sofa.Z200_Device_4;
import com.brivevia.devices.tx.G210_device_4;
import com.brivevia.devices.ywc.GemRed_Device_4;
import com.brivevia.devices.ywc.HX_TNS_Device_4;
import com.galdadex.library.ALCOHOL_MrBlack;
import com.galdadex.library.DIAGNOSIS_EWEEF8B;
import com.galdadex.library.FetalHeart_G210;
import com.galdadex.library.Waist_GR94103;
import com.galdadex.library.Waist_HX801A;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

/**
 * The library's fetal heart, waist tape, alcohol, diagnosis and massage chair drivers: device bytes
 * in through Robolectric's GATT, callback values out.
 */
@RunWith(RobolectricTestRunner.class)
public class BleOtherDriversTest {
    final DeviceTestSupport t = new DeviceTestSupport();

    @BeforeClass
    public static void numberFormat() {
        Locale.setDefault(Locale.US);
    }

    /** G210 filters the 16-bit samples after its "##" header: 0x4000 (0.5) gives 1 after the first filter step. */
    @Test
    public void g210FiltersTheWave() throws Exception {
        G210_device_4 driver = new G210_device_4(t.activity, t.callback(G210_device_4.G210_device_4_CallBack.class));
        t.send(t.connect(driver, new FetalHeart_G210(null, null)), bytes('#', '#', 0, 0, 0x00, 0x40));
        t.expect("onDeviceData", (Object) bytes(1, 0));
        driver.release();
    }

    @Test
    public void gemRedWaistTape() throws Exception {
        GemRed_Device_4 driver = new GemRed_Device_4(t.activity, t.callback(GemRed_Device_4.GemRed_Device_4_CallBack.class));
        t.send(t.connect(driver, new Waist_GR94103(null, null)), "32.50SI\r\n".getBytes("US-ASCII"));
        t.expect("onValue", 1, true, "32.5");
        driver.release();
    }

    @Test
    public void hxTnsWaistTape() throws Exception {
        HX_TNS_Device_4 driver = new HX_TNS_Device_4(t.activity, t.callback(HX_TNS_Device_4.HX_TNS_Device_4_CallBack.class));
        t.send(t.connect(driver, new Waist_HX801A(null, null)), bytes(0xAA, 0xAA, 0xB0, 0x04, 0xFF, 0xFF, 0xD8, 0xEF, 0x00));
        t.expect("onWaistlineValue", "100.0");
        driver.release();
    }

    /** The result line, split over two notifications, is reported and the tester reset (CHRRES). */
    @Test
    public void mrBlackAlcoholTester() throws Exception {
        MrBlack_Device_4 driver = new MrBlack_Device_4(t.activity, t.callback(MrBlack_Device_4.MrBlack_Device_4_CallBack.class));
        BluetoothGatt gatt = t.connect(driver, new ALCOHOL_MrBlack(null, null));
        byte[] line = "CHURES(240115,103045,25.3,0.12,1)\r\n".getBytes("US-ASCII");
        t.send(gatt, Arrays.copyOf(line, 20), Arrays.copyOfRange(line, 20, line.length));
        t.expect("onResutValue", "2024-01-15", "10:30:45", "25.3", "0.12", "1", "饮酒", "Drinking");
        assertArrayEquals("CHRRES()00\r\n".getBytes("US-ASCII"), t.written(gatt, 12));
        driver.release();
    }

    /**
     * The diagnosis text is passed on as it is read: the reader hands on what it holds whenever its
     * queue runs empty (its end check is a blank contains("")), so the text may come in pieces.
     */
    @Test
    public void eweef8bDiagnosisText() throws Exception {
        EWEEF8B_Device_4 driver = new EWEEF8B_Device_4(t.activity, t.callback(EWEEF8B_Device_4.EWEEF8B_Device_4_CallBack.class));
        t.send(t.connect(driver, new DIAGNOSIS_EWEEF8B(null, null)), "PULSE:72".getBytes("US-ASCII"));
        StringBuilder text = new StringBuilder();
        while (!text.toString().equals("PULSE:72")) text.append(t.nextOnMain("onValue")[1]);
        driver.release();
    }

    /** A 43-byte 55 AA status frame of the 5820 chair; once data flows the chair is polled every 250 ms. */
    @Test
    public void motorRtChairStatus() throws Exception {
        MotorRT_Device_4 driver = new MotorRT_Device_4(t.activity, MotorRT_Device_4.SofaType.SofaType_5820,
                t.callback(MotorRT_Device_4.MotorRT_Device_4_Callback.class));
        BluetoothGatt gatt = t.connect(driver);
        t.expect("allDeviceState", 9);
        int[] frame = new int[43];
        frame[0] = 0x55;
        frame[1] = 0xAA;
        frame[9] = 0x58;   // power on, program 3
        frame[12] = 0x21;  // 300 s left
        frame[13] = 0x2C;  // part 1
        frame[16] = 7;
        frame[20] = 2;
        frame[21] = 0xFE;  // no automatic program
        frame[22] = 0x2B;  // calf roller on, pattern 1, level 3
        t.send(gatt, bytes(frame));
        t.expect("onPowerOn", true);
        t.expect("onRubdownPloy", 3);
        t.expect("onTimeRemaining", 300);
        t.expect("onRubdownPart", 1);
        t.expect("onMovementPosition", 7);
        t.expect("onPresetTime", 2);
        t.expect("onAutomaticMode", false, -1);
        t.expect("onCalfRoller", true, 1, 3);
        assertArrayEquals(bytes(0x55, 0xAA, 0x01, 0x03, 0x00, 0x24, 0x02, 0x02, 0x00, 0x00, 0x00, 0x05, 0xBC), t.written(gatt, 13));
        driver.release();
    }

    /** The 6900W takes the massage part from byte 12 and reports its gas bag (byte 11) instead of the calf roller. */
    @Test
    public void motorRt6900wPartAndGasBag() throws Exception {
        MotorRT_Device_4 driver = new MotorRT_Device_4(t.activity, MotorRT_Device_4.SofaType.SofaType_6900W,
                t.callback(MotorRT_Device_4.MotorRT_Device_4_Callback.class));
        BluetoothGatt gatt = t.connect(driver);
        t.expect("allDeviceState", 9);
        int[] frame = new int[43];
        frame[0] = 0x55;
        frame[1] = 0xAA;
        frame[11] = 0x43; // gas bag on, level 3
        frame[12] = 0x40; // part 2
        frame[21] = 1;    // automatic program 1
        t.send(gatt, bytes(frame));
        t.expect("onRubdownPart", 2);
        t.expect("onAutomaticMode", true, 1);
        t.expect("onGasbagStatus", true, 3);
        driver.release();
    }

    /**
     * The L19-1 chair's service UUIDs are blank in the code, so it cannot subscribe; its 26-byte
     * status frame is fed where the notification goes once input is enabled (state 9).
     */
    @Test
    public void motorRtL191ChairStatus() throws Exception {
        MotorRT_L19_1_Device_4 driver = new MotorRT_L19_1_Device_4(t.activity, t.callback(MotorRT_L19_1_Device_4.MotorRT_L19_1_Device_4_Callback.class));
        driver.connectDeviceState(9);
        int[] frame = new int[26];
        frame[0] = 0x55;
        frame[1] = 0xAA;
        frame[2] = 1;
        frame[7] = 20;
        frame[22] = 4;
        driver.parserReceiverData(bytes(frame));
        t.expect("onPowerOn", true);
        t.expect("onTimeRemaining", 20);
        t.expect("onBackPoint", 4);
        driver.release();
    }

    /** Z200 (UUIDs blank as for L19-1): AA 55, length, then an F1 status block. */
    @Test
    public void z200ChairStatus() throws Exception {
        Z200_Device_4 driver = new Z200_Device_4(t.activity, t.callback(Z200_Device_4.Z200_Device_4_Callback.class));
        driver.connectDeviceState(9);
        // a frame too short for any status is passed over
        driver.parserReceiverData(bytes(0xAA, 0x55, 0x00));
        driver.parserReceiverData(bytes(0xAA, 0x55, 0x0A, 0xF1, 0x01, 30, 0, 0, 2, 0, 3, 0, 0));
        t.expect("onPowerOn", true);
        t.expect("onTimeRemaining", 30);
        t.expect("onAutomaticMode", true, 2);
        t.expect("onRubdownPloy", 3);
        driver.release();
    }
}
