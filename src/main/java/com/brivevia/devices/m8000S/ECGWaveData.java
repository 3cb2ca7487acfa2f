package com.brivevia.devices.m8000S;

import java.io.Serializable;

/**
 * 12-lead wave data struct
 */
public class ECGWaveData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Dividing by -1 flips the sign of each baseline-removed value, and the getters multiply by it
     * to flip it back.
     */
    private final int yDiff = -1;
    /**
     * the 13 wave data index 0 -- I index 1 -- II index 2 -- III index 3 --
     * aVR index 4 -- aVL index 5 -- aVF index 6 -- V1 index 7 -- V2 index 8 --
     * V3 index 9 -- V4 index 10 -- V5 index 11 -- V6 index 12 -- pleth
     * <p>
     * the array init value is Integer.MAX_VALUE
     */
    private int[] ecgWave = new int[13];
    private final int yBase = 2048;

    public ECGWaveData() {
        clearEcgWave();
    }

    /**
     * Stores the values exactly as given, with no baseline or sign change, so it suits copying
     * values that are already converted; index 12 stays 0.
     */
    public ECGWaveData(int waveI, int waveII, int waveIII, int waveAVR, int waveAVL, int waveAVF,
                       int waveV1, int waveV2, int waveV3, int waveV4, int waveV5, int waveV6) {
        // I II III aVR aVL aVF V1 V2 V3 V4 V5 V6
        ecgWave[0] = waveI;
        ecgWave[1] = waveII;
        ecgWave[2] = waveIII;
        ecgWave[3] = waveAVR;
        ecgWave[4] = waveAVL;
        ecgWave[5] = waveAVF;
        ecgWave[6] = waveV1;
        ecgWave[7] = waveV2;
        ecgWave[8] = waveV3;
        ecgWave[9] = waveV4;
        ecgWave[10] = waveV5;
        ecgWave[11] = waveV6;
    }

    /**
     * Same conversion as setWaveI_II plus the chest-lead setters. V1 to V6 are first stored raw
     * and then overwritten by their converted values below, while the pleth value is stored as
     * given.
     */
    public ECGWaveData(int waveI, int waveII, int waveIII, int waveAVR, int waveAVL, int waveAVF,
                       int waveV1, int waveV2, int waveV3, int waveV4, int waveV5, int waveV6,
                       int wavePleth) {
        ecgWave[0]=waveI-yBase;

        ecgWave[1]=waveII-yBase;
        ecgWave[2]=ecgWave[1]-ecgWave[0];

        ecgWave[3]=(ecgWave[0]+ecgWave[1])/-2;

        ecgWave[4] = (ecgWave[0] - ecgWave[2])/2;

        ecgWave[5] = (ecgWave[1] + ecgWave[2])/2;


        ecgWave[6] = waveV1;
        ecgWave[7] = waveV2;
        ecgWave[8] = waveV3;
        ecgWave[9] = waveV4;
        ecgWave[10] = waveV5;
        ecgWave[11] = waveV6;

        ecgWave[12] = wavePleth;

        ecgWave[0]=ecgWave[0]/yDiff;
        ecgWave[1]=ecgWave[1]/yDiff;

        ecgWave[2]=ecgWave[2]/yDiff;
        ecgWave[3]=ecgWave[3]/yDiff;
        ecgWave[4]=ecgWave[4]/yDiff;
        ecgWave[5]=ecgWave[5]/yDiff;

        ecgWave[6] = (waveV1-yBase)/yDiff;

        ecgWave[7] = (waveV2-yBase)/yDiff;

        ecgWave[8] = (waveV3-yBase)/yDiff;
        ecgWave[9] = (waveV4-yBase)/yDiff;
        ecgWave[10] = (waveV5-yBase)/yDiff;
        ecgWave[11] = (waveV6-yBase)/yDiff;
    }

    /**
     * Raw I 2148 and II 2248 give I 100 and II 200, then III = 100, aVR = 300 / -2 = -150, aVL =
     * (100 - 100) / 2 = 0 and aVF = (200 + 100) / 2 = 150. After the flip the stored values are
     * -100, -200, -100, 150, 0, -150.
     */
    public void setWaveI_II(int waveI, int waveII){
        ecgWave[0]=waveI-yBase;
        ecgWave[1]=waveII-yBase;

        // aVL and aVF read III at index 2, so III must be set first. Integer division truncates
        // toward zero, so (1 + 2) / -2 gives -1.
        ecgWave[2]=ecgWave[1]-ecgWave[0];

        ecgWave[3]=(ecgWave[0]+ecgWave[1])/-2;

        ecgWave[4] = (ecgWave[0] - ecgWave[2])/2;

        ecgWave[5] = (ecgWave[1] + ecgWave[2])/2;

        ecgWave[0]=ecgWave[0]/yDiff;
        ecgWave[1]=ecgWave[1]/yDiff;
        ecgWave[2]=ecgWave[2]/yDiff;
        ecgWave[3]=ecgWave[3]/yDiff;
        ecgWave[4]=ecgWave[4]/yDiff;
        ecgWave[5]=ecgWave[5]/yDiff;
    }

    public void setWaveV1_V3(int waveV1,int waveV2, int waveV3){

        ecgWave[6] = (waveV1-yBase)/yDiff;

        ecgWave[7] = (waveV2-yBase)/yDiff;

        ecgWave[8] = (waveV3-yBase)/yDiff;
    }

    public void setWaveV4_V6(int waveV4,int waveV5, int waveV6){

        ecgWave[9] = (waveV4-yBase)/yDiff;

        ecgWave[10] = (waveV5-yBase)/yDiff;
        ecgWave[11] = (waveV6-yBase)/yDiff;

    }

    public void setWavePLETH(int wavePLTH){
        // Multiplies by 16 before the same conversion: 100 gives (1600 - 2048) / -1 = 448.
        ecgWave[12] = (wavePLTH*16-yBase)/yDiff;
    }

    /**
     * ecgWave.length - 7 is 6, so only the limb leads at indexes 0 to 5 are checked; any one still
     * at Integer.MAX_VALUE makes the sample invalid.
     */
    public boolean isValidEcgWave() {
        for (int i = 0; i < ecgWave.length - 7; i++) {
            if (ecgWave[i] == Integer.MAX_VALUE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at length - 1, so index 12 keeps its value; after the no-argument constructor it is 0.
     */
    public void clearEcgWave() {
        for (int i = 0; i < ecgWave.length - 1; i++) {
            ecgWave[i] = Integer.MAX_VALUE;
        }
    }

    /**
     * Returns the live array, not a copy, so writes through it or by later setters are seen by
     * every holder; synchronized guards only this read.
     */
    public synchronized int[] getEcgWave() {
        return ecgWave;
    }
    public synchronized int getEcgWaveII() {
        return ecgWave[1]*yDiff + yBase;
    }
    /**
     * Reverses the stored conversion: stored -100 gives -100 * -1 + 2048 = 2148. On an
     * Integer.MAX_VALUE marker it returns -2147483647 + 2048 = -2147481599.
     */
    public synchronized int getWaveAll(int index){
        return ecgWave[index]*yDiff + yBase;
    }

    @Override
    public String toString() {
        String str = ecgWave[0] + "  " + ";" + "  " + ecgWave[1] + "  "
                + ";" + "  " + ecgWave[2] + "  " + ";" + "  " + ecgWave[3]
                + "  " + ";" + "  " + ecgWave[4] + "  " + ";" + "  "
                + ecgWave[5] + "  " + ";" + "  " + ecgWave[6] + "  " + ";"
                + "  " + ecgWave[7] + "  " + ";" + "  " + ecgWave[8] + "  "
                + ";" + "  " + ecgWave[9] + "  " + ";" + "  " + ecgWave[10]
                + "  " + ";" + "  " + ecgWave[11] + "  " + ";" + "  "
                + ecgWave[12] + "  " + ";" + "  ";
        return str;
    }

    /**
     * The third value goes to index 6 after the same baseline and sign change, not to index 2,
     * which is still derived as II minus I.
     */
    public void setWaveI_II_III(int valueI, int valueII, int valueIII) {
        ecgWave[0]=valueI-yBase;
        ecgWave[1]=valueII-yBase;

        ecgWave[2]=ecgWave[1]-ecgWave[0];

        ecgWave[3]=(ecgWave[0]+ecgWave[1])/-2;

        ecgWave[4] = (ecgWave[0] - ecgWave[2])/2;

        ecgWave[5] = (ecgWave[1] + ecgWave[2])/2;

        ecgWave[6]= valueIII-yBase;

        ecgWave[0]=ecgWave[0]/yDiff;
        ecgWave[1]=ecgWave[1]/yDiff;

        ecgWave[2]=ecgWave[2]/yDiff;
        ecgWave[3]=ecgWave[3]/yDiff;
        ecgWave[4]=ecgWave[4]/yDiff;
        ecgWave[5]=ecgWave[5]/yDiff;
        ecgWave[6]=ecgWave[6]/yDiff;
    }



}
