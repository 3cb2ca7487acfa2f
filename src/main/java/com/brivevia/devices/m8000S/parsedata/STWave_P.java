/*
 * Reassembles ST waveform frames for three channels whose channel and point index share one byte.
 * getDatas keeps a per-channel cursor of the last index stored in order and writes the five
 * samples into 50-slot arrays when the index follows it. A full frame is delivered only when the
 * next packet for that channel arrives with an index from 0 to 50. That packet is then replayed
 * through getDatas so it can start the next frame.
 */
package com.brivevia.devices.m8000S.parsedata;

public class STWave_P {

    private int[] wave1_1 = new int[50];
    private int[] wave1_2 = new int[50];
    private int[] wave1_3 = new int[50];
    private int[] wave1_4 = new int[50];
    private int[] wave1_5 = new int[50];
    private int[] wave2_1 = new int[50];
    private int[] wave2_2 = new int[50];
    private int[] wave2_3 = new int[50];
    private int[] wave2_4 = new int[50];
    private int[] wave2_5 = new int[50];
    private int[] wave3_1 = new int[50];
    private int[] wave3_2 = new int[50];
    private int[] wave3_3 = new int[50];
    private int[] wave3_4 = new int[50];
    private int[] wave3_5 = new int[50];

    public int channelNumber;

    private Receive receive;
    private static STWave_P single;

    public static STWave_P getInstance() {
        if (single == null) {
            single = new STWave_P();
        }
        return single;
    }

    /**
     * Cursors for channels 0 to 2: the last index stored in sequence, or -1 before point 0.
     */
    int temp1 = -1;
    int temp2 = -1;
    int temp3 = -1;


    /**
     * The two channel bits also allow the value 3, which has no case and is ignored.
     */
    public void getDatas(int[] mdatas) {
        //mdatas[1]: bits 7-6 channel, bits 5-0 point index; mdatas[2..6]: five wave samples
        //a completed frame is reported when the following packet is out of sequence

        channelNumber = (mdatas[1] >> 6) & 0b11;
        // Six bits allow indices up to 63, so the length check below keeps 50 to 63 out of the
        // arrays.
        int startPoint = mdatas[1] & 0b111111;
        switch (channelNumber) {
            case 0:
                if (startPoint < wave1_1.length && startPoint - temp1 == 1) {
                    temp1 = startPoint;
                    wave1_1[startPoint] = mdatas[2];
                    wave1_2[startPoint] = mdatas[3];
                    wave1_3[startPoint] = mdatas[4];
                    wave1_4[startPoint] = mdatas[5];
                    wave1_5[startPoint] = mdatas[6];
                } else if (startPoint - temp1 > 1) {
                    // A gap resets the cursor and drops the packet; an index that repeats or falls
                    // back while the cursor is below 49 matches no branch and is ignored.
                    temp1 = -1;
                } else if (temp1 == 49) {
                    // Example with the cursor at 49 and index 0: 0 - 49 = -49, so the frame is
                    // sent and the cursor reset. The recursive call then finds 0 - (-1) = 1 and
                    // stores point 0. Any other index fails the checks on replay and leaves the
                    // cursor at -1.
                    temp1 = -1;
                    if (receive != null) {
                        receive.receiveSTWaveData(channelNumber, wave1_1, wave1_2, wave1_3, wave1_4, wave1_5);
                    }
                    getDatas(mdatas);
                }
                break;
            case 1:
                // Channels 1 and 2 repeat these steps with their own cursor and arrays.
                if (startPoint < wave2_1.length && startPoint - temp2 == 1) {
                    temp2 = startPoint;
                    wave2_1[startPoint] = mdatas[2];
                    wave2_2[startPoint] = mdatas[3];
                    wave2_3[startPoint] = mdatas[4];
                    wave2_4[startPoint] = mdatas[5];
                    wave2_5[startPoint] = mdatas[6];
                } else if (startPoint - temp2 > 1) {
                    temp2 = -1;
                } else if (temp2 == 49) {
                    temp2 = -1;
                    if (receive != null) {
                        receive.receiveSTWaveData(channelNumber, wave2_1, wave2_2, wave2_3, wave2_4, wave2_5);
                    }
                    getDatas(mdatas);
                }
                break;
            case 2:
                if (startPoint < wave3_1.length && startPoint - temp3 == 1) {
                    temp3 = startPoint;
                    wave3_1[startPoint] = mdatas[2];
                    wave3_2[startPoint] = mdatas[3];
                    wave3_3[startPoint] = mdatas[4];
                    wave3_4[startPoint] = mdatas[5];
                    wave3_5[startPoint] = mdatas[6];
                } else if (startPoint - temp3 > 1) {
                    temp3 = -1;
                } else if (temp3 == 49) {
                    temp3 = -1;
                    if (receive != null) {
                        receive.receiveSTWaveData(channelNumber, wave3_1, wave3_2, wave3_3, wave3_4, wave3_5);
                    }
                    getDatas(mdatas);
                }
                break;
        }
    }


    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    public interface Receive {
        void receiveSTWaveData(int channelNumber, int[] Wave1, int[] Wave2, int[] Wave3, int[] Wave4, int[] Wave5);
    }
}
