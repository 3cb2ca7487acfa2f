/*
 * Feeds raw replies into three station readers through the ReaderTestSupport rule and compares
 * each recorded callback, a list of its name and then its arguments, with the expected one.
 * io.start returns the started reader, toAdd queues bytes, io.next takes the next callback and
 * io.nextSent the next frame the reader wrote. Short or unwanted frames are fed first, so each
 * test also shows they give no callback: the first recorded call must already be the wanted one.
 */
package com.galdadex.library;

import static com.galdadex.library.ReaderTestSupport.bytes;
import static com.galdadex.library.ReaderTestSupport.call;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class CloudStationReadersTest {
    @Rule
    public final ReaderTestSupport io = new ReaderTestSupport();

    @Test
    public void smokeAlarmReadsConcentrationAndThresholdFromLongReplies() throws Exception {
        CloudStation_Smokealarms device = io.start(new CloudStation_Smokealarms(
                io.callback(CloudStation_Smokealarms.CloudStation_SmokealarmsCallback.class), io));

        // A reply with a byte count of 2 comes first; because io.next must return the long reply's
        // values, this short one may give no callback.
        device.toAdd(bytes(0x01, 0x03, 0x02, 0x01, 0xF4, 0x00, 0x00));
        // 01 03, 28 data bytes, 2 check bytes: [7..8] = 500 ppm, [31..32] = threshold 1000
        int[] reply = new int[3 + 28 + 2];
        reply[0] = 0x01;
        reply[1] = 0x03;
        reply[2] = 28;
        // Values are big-endian pairs: 0x01F4 = 1 * 256 + 244 = 500 and 0x03E8 = 3 * 256 + 232 =
        // 1000.
        reply[7] = 0x01;
        reply[8] = 0xF4;
        reply[31] = 0x03;
        reply[32] = 0xE8;
        device.toAdd(bytes(reply));

        // The text must match the reader's message character for character, the raw bytes in
        // lowercase hex and the double spaces included.
        assertEquals(call("onData", 500, 1000, "烟雾数据:01 f4  阈值上限:03 e8  ppm:500  hreshold:1000"), io.next());
    }

    @Test
    public void controlPanelReportsInputChannelStatesOnly() throws Exception {
        CloudStation_ControlPanel device = io.start(new CloudStation_ControlPanel(
                io.callback(CloudStation_ControlPanel.BODYFAT_NucleicCallback.class), io));

        device.toAdd(bytes(0x55, 0xAA, 0x01, 0x02, 0x03));       // too short
        device.toAdd(bytes(0x55, 0xAA, 0x02, 0x01, 0x04, 0x01)); // output state: not reported
        // Only byte 3 tells this frame from the skipped one (02 rather than 01); channel 3 with
        // state 1 is reported as true.
        device.toAdd(bytes(0x55, 0xAA, 0x02, 0x02, 0x03, 0x01));

        assertEquals(call("onChannelStatus", 3, true), io.next());
    }

    @Test
    public void selfDeveloperBoardReportsInputsOutputsAndPwmOfAFullStatusReply() throws Exception {
        CloudStation_SelfDeveloperBoard device = io.start(new CloudStation_SelfDeveloperBoard(
                io.callback(CloudStation_SelfDeveloperBoard.CloudStation_SelfDeveloperBoardCallback.class), io));

        device.toAdd(bytes(0x55, 0xAA, 0x01, 0x02, 0x01)); // too short for a status reply
        // 55 AA, length 28, command 2: 12 inputs, 10 outputs, 6 PWM levels
        int[] reply = new int[4 + 28];
        reply[0] = 0x55;
        reply[1] = 0xAA;
        reply[2] = 28;
        reply[3] = 0x02;
        // Each input, output and PWM channel has one byte: inputs at 4 to 15, outputs at 16 to 25
        // and PWM levels at 26 to 31, so output 3 sits at 18.
        reply[4] = 1;       // input 1 on
        reply[15] = 1;      // input 12 on
        reply[18] = 1;      // output 3 on
        for (int i = 0; i < 6; i++) {
            reply[26 + i] = 10 * (i + 1);
        }
        device.toAdd(bytes(reply));

        // One status reply gives three callbacks, taken in the order inputs, outputs, PWM.
        assertEquals(channels("onInputStatus", 12, 1, 12), io.next());
        assertEquals(channels("onOutputStatus", 10, 3), io.next());
        List<Object> pwm = new ArrayList<>();
        pwm.add("onPWMStatus");
        for (int i = 1; i <= 6; i++) {
            pwm.add(i);
            pwm.add(10 * i);
        }
        assertEquals(pwm, io.next());
    }

    @Test
    public void selfDeveloperBoardSendsAPwmLevelForItsChannel() throws Exception {
        CloudStation_SelfDeveloperBoard device = io.start(new CloudStation_SelfDeveloperBoard(
                io.callback(CloudStation_SelfDeveloperBoard.CloudStation_SelfDeveloperBoardCallback.class), io));

        device.changePWMStatus((byte) 2, (byte) 120);

        byte[] frame = io.nextSent();
        // A 7-byte frame: 0xF2 at index 4 for channel 2, the level at 5 (120 asked for, 100 sent),
        // and last the value computeChecksum gives for the frame and 6.
        assertEquals(7, frame.length);
        assertEquals((byte) 0xF2, frame[4]);
        assertEquals(100, frame[5]); // at most 100
        assertEquals(SelfDeveloperBoardReader.computeChecksum(frame, 6), frame[6]);
    }

    /** [name, 1, state 1, 2, state 2, ...] with the listed channels on. */
    private static List<Object> channels(String name, int count, int... on) {
        // A channel is on when any number in on equals it, and numbers outside 1..count are
        // ignored, so channels("onOutputStatus", 10, 3) gives onOutputStatus, 1, false, 2, false,
        // 3, true, then false up to 10.
        List<Object> call = new ArrayList<>();
        call.add(name);
        for (int ch = 1; ch <= count; ch++) {
            boolean state = false;
            for (int o : on) {
                state |= o == ch;
            }
            call.add(ch);
            call.add(state);
        }
        return call;
    }
}
