/*
 * Reassembles ST waveform frames for eight channels from packets that each carry one point index
 * and five samples. getDatas routes each packet by its channel byte to that channel's five 50-slot
 * arrays and to a cursor holding the last index stored in order. A packet is stored only when its
 * index is exactly one past the cursor, and index 0 always restarts the frame. When index 49
 * lands, the cursor resets and the five arrays go to the single registered Receive listener. All
 * state lives in one lazily created shared instance, so every caller feeds the same buffers.
 */
package com.brivevia.devices.m8000S.parsedata;

import android.util.Log;

public class STWave_12_P {

    /**
     * Channel 0 buffers, one array per sample column of the packet (mdatas[3] to mdatas[7]) and
     * indexed by point index 0 to 49; each is overwritten in place, frame after frame.
     */
    private int[] wave1_1 = new int[50];
    private int[] wave1_2 = new int[50];
    private int[] wave1_3 = new int[50];
    private int[] wave1_4 = new int[50];
    private int[] wave1_5 = new int[50];
    /**
     * Channel 1 buffers, laid out as for channel 0.
     */
    private int[] wave2_1 = new int[50];
    private int[] wave2_2 = new int[50];
    private int[] wave2_3 = new int[50];
    private int[] wave2_4 = new int[50];
    private int[] wave2_5 = new int[50];

    /**
     * Buffers for channels 2 to 7: wave_vN_k holds sample column k of channel N+1, again with 50
     * points per array.
     */
    private int[] wave_v1_1 = new int[50];
    private int[] wave_v1_2 = new int[50];
    private int[] wave_v1_3 = new int[50];
    private int[] wave_v1_4 = new int[50];
    private int[] wave_v1_5 = new int[50];
    private int[] wave_v2_1 = new int[50];
    private int[] wave_v2_2 = new int[50];
    private int[] wave_v2_3 = new int[50];
    private int[] wave_v2_4 = new int[50];
    private int[] wave_v2_5 = new int[50];
    private int[] wave_v3_1 = new int[50];
    private int[] wave_v3_2 = new int[50];
    private int[] wave_v3_3 = new int[50];
    private int[] wave_v3_4 = new int[50];
    private int[] wave_v3_5 = new int[50];
    private int[] wave_v4_1 = new int[50];
    private int[] wave_v4_2 = new int[50];
    private int[] wave_v4_3 = new int[50];
    private int[] wave_v4_4 = new int[50];
    private int[] wave_v4_5 = new int[50];
    private int[] wave_v5_1 = new int[50];
    private int[] wave_v5_2 = new int[50];
    private int[] wave_v5_3 = new int[50];
    private int[] wave_v5_4 = new int[50];
    private int[] wave_v5_5 = new int[50];
    private int[] wave_v6_1 = new int[50];
    private int[] wave_v6_2 = new int[50];
    private int[] wave_v6_3 = new int[50];
    private int[] wave_v6_4 = new int[50];
    private int[] wave_v6_5 = new int[50];

    /**
     * Channel byte of the most recent packet, set on every call, including channels the switch
     * does not handle.
     */
    public int channelNumber;

    /**
     * Single listener for completed frames; while it is null, frames are still assembled but not
     * delivered.
     */
    private Receive receive;
    private static STWave_12_P single;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so
     * all packet sources and listeners meet in one object.
     */
    public static STWave_12_P getInstance() {
        if (single == null) {
            single = new STWave_12_P();
        }
        return single;
    }

    /**
     * Cursors for channels 0 and 1: the highest index stored in sequence in the current frame, or
     * -1 while waiting for point 0.
     */
    int temp1 = -1;
    int temp2 = -1;

    /**
     * Cursors for channels 2 to 7, with the same meaning and the same -1 start value.
     */
    int temp_v1 = -1;
    int temp_v2 = -1;
    int temp_v3 = -1;
    int temp_v4 = -1;
    int temp_v5 = -1;
    int temp_v6 = -1;


    /**
     * Reads mdatas[1] to mdatas[7]; channels outside 0 to 7 fall through the switch and are
     * dropped without touching any cursor.
     */
    public void getDatas(int[] mdatas) {
        //mdatas[1]: channel, mdatas[2]: point index (0-49), mdatas[3..7]: five wave samples
        //a channel's waves are reported once points 0..49 arrived in order

        channelNumber = mdatas[1] & 0xFF;
        // Masking keeps the index in 0 to 255; only indices that pass the sequence check below
        // reach the arrays, which caps writes at 49.
        int startPoint = mdatas[2] & 0xFF;
        switch (channelNumber) {
            case 0:
                // Point 0 always starts a new frame, even mid-frame, so any partly filled frame is
                // abandoned and its old values stay until they are overwritten.
                if (startPoint == 0) {
                    temp1 = -1;
                }
                // Accepts only the next expected index. Example: with the cursor at 4, index 5
                // gives 5 - 4 = 1, so slot 5 is written and the cursor becomes 5; a repeated index
                // 4 gives 0 and is ignored. Because the cursor is reset on reaching 49, it never
                // exceeds 48 here, so the written index is at most 49.
                if (startPoint - temp1 == 1) {
                    temp1 = startPoint;
                    wave1_1[startPoint] = mdatas[3];
                    wave1_2[startPoint] = mdatas[4];
                    wave1_3[startPoint] = mdatas[5];
                    wave1_4[startPoint] = mdatas[6];
                    wave1_5[startPoint] = mdatas[7];

                } else if (startPoint - temp1 > 1) {
                    // Only channel 0 logs a gap, together with the cursor value before the reset.
                    Log.e("st", "getDatas: st 出现断包：" + temp1);
                    // A jump such as cursor 4 followed by index 7 (difference 3) drops the frame;
                    // with the cursor back at -1, nothing more is stored until a fresh point 0
                    // arrives.
                    temp1 = -1;
                }

                // Index 49 completes the frame. The cursor is reset first so the next point 0
                // starts cleanly, then the listener gets the buffers themselves rather than
                // copies, so a listener that keeps them sees them overwritten by the next frame.
                if (temp1 == 49) {
                    temp1 = -1;
                    if (receive != null) {
                        receive.receiveSTWaveData(channelNumber, wave1_1, wave1_2, wave1_3, wave1_4, wave1_5);
                    }
                }
                break;
            // Channel 1 follows the same steps with temp2 and the wave2 arrays, but does not log
            // gaps.
            case 1:
                if (startPoint == 0) {
                    temp2 = -1;
                }
                if (startPoint - temp2 == 1) {
                    temp2 = startPoint;
                    wave2_1[startPoint] = mdatas[3];
                    wave2_2[startPoint] = mdatas[4];
                    wave2_3[startPoint] = mdatas[5];
                    wave2_4[startPoint] = mdatas[6];
                    wave2_5[startPoint] = mdatas[7];

                } else if (startPoint - temp2 > 1) {
                    temp2 = -1;
                }

                if (temp2 == 49) {
                    temp2 = -1;

                    if (receive != null) {
                        receive.receiveSTWaveData(channelNumber, wave2_1, wave2_2, wave2_3, wave2_4, wave2_5);
                    }
                }
                break;
            // Channels 2 to 7 repeat this pattern, each with its own cursor and wave_v arrays:
            // channel 2 maps to v1 and so on up to channel 7, which maps to v6.
            case 2:
                if (startPoint == 0) {
                    temp_v1 = -1;
                }
                if (startPoint - temp_v1 == 1) {
                    temp_v1 = startPoint;
                    wave_v1_1[startPoint] = mdatas[3];
                    wave_v1_2[startPoint] = mdatas[4];
                    wave_v1_3[startPoint] = mdatas[5];
                    wave_v1_4[startPoint] = mdatas[6];
                    wave_v1_5[startPoint] = mdatas[7];

                } else if (startPoint - temp_v1 > 1) {
                    temp_v1 = -1;
                }

                if (temp_v1 == 49) {
                    temp_v1 = -1;
                    if (receive != null) {
                        receive.receiveSTWaveData(channelNumber, wave_v1_1, wave_v1_2, wave_v1_3, wave_v1_4, wave_v1_5);
                    }
                }
                break;
            case 3:
                if (startPoint == 0) {
                    temp_v2 = -1;
                }
                if (startPoint - temp_v2 == 1) {
                    temp_v2 = startPoint;
                    wave_v2_1[startPoint] = mdatas[3];
                    wave_v2_2[startPoint] = mdatas[4];
                    wave_v2_3[startPoint] = mdatas[5];
                    wave_v2_4[startPoint] = mdatas[6];
                    wave_v2_5[startPoint] = mdatas[7];

                } else if (startPoint - temp_v2 > 1) {
                    temp_v2 = -1;
                }

                if (temp_v2 == 49) {
                    temp_v2 = -1;
                    if (receive != null) {
                        receive.receiveSTWaveData(channelNumber, wave_v2_1, wave_v2_2, wave_v2_3, wave_v2_4, wave_v2_5);
                    }
                }
                break;
            case 4:
                if (startPoint == 0) {
                    temp_v3 = -1;
                }
                if (startPoint - temp_v3 == 1) {
                    temp_v3 = startPoint;
                    wave_v3_1[startPoint] = mdatas[3];
                    wave_v3_2[startPoint] = mdatas[4];
                    wave_v3_3[startPoint] = mdatas[5];
                    wave_v3_4[startPoint] = mdatas[6];
                    wave_v3_5[startPoint] = mdatas[7];

                } else if (startPoint - temp_v3 > 1) {
                    temp_v3 = -1;
                }

                if (temp_v3 == 49) {
                    temp_v3 = -1;
                    if (receive != null) {
                        receive.receiveSTWaveData(channelNumber, wave_v3_1, wave_v3_2, wave_v3_3, wave_v3_4, wave_v3_5);
                    }
                }
                break;
            case 5:
                if (startPoint == 0) {
                    temp_v4 = -1;
                }
                if (startPoint - temp_v4 == 1) {
                    temp_v4 = startPoint;
                    wave_v4_1[startPoint] = mdatas[3];
                    wave_v4_2[startPoint] = mdatas[4];
                    wave_v4_3[startPoint] = mdatas[5];
                    wave_v4_4[startPoint] = mdatas[6];
                    wave_v4_5[startPoint] = mdatas[7];

                } else if (startPoint - temp_v4 > 1) {
                    temp_v4 = -1;
                }

                if (temp_v4 == 49) {
                    temp_v4 = -1;
                    if (receive != null) {
                        receive.receiveSTWaveData(channelNumber, wave_v4_1, wave_v4_2, wave_v4_3, wave_v4_4, wave_v4_5);
                    }
                }
                break;
            case 6:
                if (startPoint == 0) {
                    temp_v5 = -1;
                }
                if (startPoint - temp_v5 == 1) {
                    temp_v5 = startPoint;
                    wave_v5_1[startPoint] = mdatas[3];
                    wave_v5_2[startPoint] = mdatas[4];
                    wave_v5_3[startPoint] = mdatas[5];
                    wave_v5_4[startPoint] = mdatas[6];
                    wave_v5_5[startPoint] = mdatas[7];

                } else if (startPoint - temp_v5 > 1) {
                    temp_v5 = -1;
                }

                if (temp_v5 == 49) {
                    temp_v5 = -1;
                    if (receive != null) {
                        receive.receiveSTWaveData(channelNumber, wave_v5_1, wave_v5_2, wave_v5_3, wave_v5_4, wave_v5_5);
                    }
                }
                break;
            case 7:
                if (startPoint == 0) {
                    temp_v6 = -1;
                }
                if (startPoint - temp_v6 == 1) {
                    temp_v6 = startPoint;
                    wave_v6_1[startPoint] = mdatas[3];
                    wave_v6_2[startPoint] = mdatas[4];
                    wave_v6_3[startPoint] = mdatas[5];
                    wave_v6_4[startPoint] = mdatas[6];
                    wave_v6_5[startPoint] = mdatas[7];

                } else if (startPoint - temp_v6 > 1) {
                    temp_v6 = -1;
                }

                if (temp_v6 == 49) {
                    temp_v6 = -1;
                    if (receive != null) {
                        receive.receiveSTWaveData(channelNumber, wave_v6_1, wave_v6_2, wave_v6_3, wave_v6_4, wave_v6_5);
                    }
                }
                break;
        }
    }


    /**
     * Replaces any earlier listener; passing null stops delivery while assembly goes on.
     */
    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    /**
     * Callback for one completed frame, giving the channel byte and its five 50-point sample
     * arrays.
     */
    public interface Receive {
        void receiveSTWaveData(int channelNumber, int[] Wave1, int[] Wave2,int[] Wave3,int[] Wave4,int[] Wave5);
    }
}
