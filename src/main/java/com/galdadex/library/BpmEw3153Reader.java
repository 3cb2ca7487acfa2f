/*
 * Pulls a stream of values from the inherited device I/O thread and rebuilds 8-value frames that
 * start with the header 44, 82 and a value whose low byte is 0xA9. run() finds each frame and
 * passes it to analyseValue(). That method decodes a status code and a value from indexes 6 and 7
 * and reports start, stop, pressure and readings to the callback. In mode 0 each reading is
 * reported as its frame arrives, and repeats are suppressed. In any other mode the three result
 * frames that follow a 112 marker are buffered and then reported together.
 */
package com.galdadex.library;

import android.os.SystemClock;

import device.nibp.DeviceIoThread;
import device.nibp.HexUtil2;

import java.util.ArrayList;
import java.util.List;

public class BpmEw3153Reader extends DeviceIoThread {

    public String tag = BpmEw3153Reader.class.getSimpleName();

    /**
     * Every callback use is null-checked, so the reader also runs with no listener; events are
     * then only decoded and logged.
     */
    public BPM_EW3153.BPM_HFEW3153Callback callback;
    /**
     * Holds the last systolic, diastolic and pulse values reported in mode 0; a new frame fires a
     * callback only when its decoded value differs from the stored one.
     */
    public int systolic = 0;
    public int diastolic = 0;
    public int pulse = 0;
    /**
     * Makes sure repeated end frames give only one onStop; it stays set until the next start frame
     * clears it.
     */
    public boolean measureStopped = false;
    /**
     * Holds frames for the batched mode: the first 112 marker frame sits at index 0 and the frames
     * after it follow.
     */
    public List pendingFrames = new ArrayList<int[]>();
    /**
     * 0 means idle, 1 means collecting after the first 112 marker, and 2 means the second marker
     * arrived, which triggers decoding and moves the stage to 3; at 3 nothing is collected until a
     * start frame resets it to 0.
     */
    public int frameStage = 0;
    /**
     * 0 selects per-frame reporting, and any other value selects the batched path.
     */
    public int mode = 0;

    public BpmEw3153Reader(BPM_EW3153.BPM_HFEW3153Callback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
        systolic = 0;
        diastolic = 0;
        pulse = 0;
        measureStopped = false;
    }

    public final void analyseValue(int[] array) {
        DLog.e(tag, "analyseValue: " + HexUtil2.toHexString(array, true));
        // Frames that arrive while paused are discarded, not queued.
        if (paused){
            return;
        }
        if (mode == 0){
            if (array[6] == 128) { //开始测量
                systolic = 0;
                diastolic = 0;
                pulse = 0;
                measureStopped = false;
                if (callback != null) {
                    callback.onStart();
                }
            } else if (array[6] == 80 || array[6] == 48) { //测量结束
                if (!measureStopped) {
                    measureStopped = true;
                    if (callback != null) {
                        callback.onStop();
                    }
                }
            } else {
                // The low nibble of index 6 is the kind of frame, and the value is built from two
                // nibbles; for example, array[6]=0x71 and array[7]=0x07 give b=1, v=7 and b1=7, so
                // systolic is 7*16+7=119. The codes 128, 80 and 48 all have a low nibble of 0, so
                // they can't reach these branches.
                int b = array[6] & 0xf;
                if (b == 1) { //收缩压
                    int v = (array[6] & 0xf0) >> 4;
                    int b1 = array[7] & 0xf;
                    int v1 =  b1 * 16 + v;
                    if (systolic != v1) {
                        systolic = v1;
                        if (callback != null) {
                            callback.onSsyValue(v1);
                        }
                    }
                } else if (b ==  5) { // 舒张压
                    int v = (array[6] & 0xf0) >> 4;
                    int b1 = array[7] & 0xf;
                    int v1 =  b1 * 16 + v;
                    if (diastolic != v1) {
                        diastolic = v1;
                        if (callback != null) {
                            callback.onDiaValue(v1);
                        }
                    }
                } else if (b ==  3 || b ==  11) { //pr 脉率
                    int v = (array[6] & 0xf0) >> 4;
                    int b1 = array[7] & 0xf;
                    int v1 =  b1 * 16 + v;
                    if (pulse != v1) {
                        pulse = v1;
                        if (callback != null) {
                            callback.onPulseValue(v1);
                        }
                    }
                } else if (b ==  6 || b ==  14) { //气泵压值
                    // Unlike the readings above, pressure is reported on every frame, even when it
                    // is unchanged.
                    int v = (array[6] & 0xf0) >> 4;
                    int b1 = array[7] & 0xf;
                    int v1 =  b1 * 16 + v;
                    if (callback != null) {
                        callback.onPressureValue(v1);
                    }
                }
            }
        } else { //另一种模式
            // Pressure is tested first; 128, 48, 80 and 112 all have a low nibble of 0, so they
            // skip this branch and reach the status checks.
            int b = array[6] & 0xf;
            if (b == 6 || b == 14) { //气泵压值
                int v = (array[6] & 0xf0) >> 4;
                int b1 = array[7] & 0xf;
                int v1 =  b1 * 16 + v;
                if (callback != null) {
                    callback.onPressureValue(v1);
                }
            } else if (array[6] == 128) { //开始测量
                // A start frame throws away any half-built batch.
                frameStage = 0;
                pendingFrames.clear();
                measureStopped = false;
                if (callback != null) {
                    callback.onStart();
                }
            } else if (array[6] == 48 || array[6] == 80) { //测量结束
                if (!measureStopped) {
                    measureStopped = true;
                    if (callback != null) {
                        callback.onStop();
                    }
                }
            } else if (array[6] == 112) { //带第三种的测量结束，接下来是血压值
                // Each 112 frame moves the stage on by one: the first starts collecting and the
                // second ends it.
                frameStage++;
            }
            // The stage was raised before this check, so the first 112 frame itself is stored at
            // index 0; every later frame in stage 1, pressure frames included, is appended as
            // well.
            if (frameStage == 1) {
                pendingFrames.add(array);
            }
            if (frameStage == 2) {
                frameStage++;
                // Four frames means the marker plus three result frames. Any other count, for
                // example when a pressure frame came in between, or status nibbles other than 1, 5
                // and 3/11, gives onStop instead of values.
                if (pendingFrames.size() == 4) {
                    int[] a1 = (int[]) pendingFrames.get(1);
                    int[] a2 = (int[]) pendingFrames.get(2);
                    int[] a3 = (int[]) pendingFrames.get(3);
                    if ((a1[6] & 0xf) == 1 && (a2[6] & 0xf) == 5 && (((a3[6] & 0xf) == 3) || (a3[6] & 0xf) == 11)) {
                        int v = (a1[6] & 0xf0) >> 4;
                        int v1 = (a2[6] & 0xf0) >> 4;
                        int v2 = (a3[6] & 0xf0) >> 4;
                        int b1_4 = a1[7] & 0xf;
                        // Uses the same nibble arithmetic as mode 0; these locals shadow the
                        // fields, which stay unchanged in this mode.
                        int systolic =  b1_4 * 16 + v;
                        int b2_4 = a2[7] & 0xf;
                        int diastolic =  b2_4 * 16 + v1;
                        int b3_4 = a3[7] & 0xf;
                        int pulse =  b3_4 * 16 + v2;
                        if (callback != null) {
                            callback.onSsyValue(systolic);
                        }
                        if (callback != null) {
                            callback.onDiaValue(diastolic);
                        }
                        if (callback != null) {
                            callback.onPulseValue(pulse);
                        }
                        if (callback != null) {
                            callback.onValue(systolic, diastolic, pulse);
                        }
                    } else {
                        if (callback != null) {
                            callback.onStop();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onStop();
                    }
                }
                // The stage is now 3, so nothing more is collected until the next 128 start frame.
                pendingFrames.clear();
            }
        }
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();
        // A three-value sliding window; Integer.MAX_VALUE marks a slot not yet filled, so the
        // first pass reads two values before the third.
        int v1 = Integer.MAX_VALUE, v2 = Integer.MAX_VALUE, v3;
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (v1 == Integer.MAX_VALUE) {
                v1 = takeValue();
            }
            if (v2 == Integer.MAX_VALUE) {
                v2 = takeValue();
            }
            v3 = takeValue();
            // The byte cast compares only the low 8 bits of v3. After a match, five more values
            // are read right away to complete the 8-value frame.
            if (v1 == 44 && v2 == 82 && (byte)v3 == -87) { //收到合法的帧头 ",R"
                int [] array = new int [] {v1, v2, v3, takeValue(), takeValue(), takeValue(), takeValue(), takeValue()};
                analyseValue(array);
            } else {
                // On a mismatch the window moves forward one value, so a header is found wherever
                // it starts.
                v1 = v2;
                v2 = v3;
            }
        }
    }

    /**
     * The change takes effect on the next frame; frameStage and pendingFrames are left as they
     * are.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
