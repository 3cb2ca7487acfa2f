/*
 * Gathers one ECG analysis result from five decoded frames, told apart by data[1] from 0 to 4,
 * into one shared instance. Frames 0 to 2 and the first value of frame 3 carry two-byte
 * measurements. The rest of frames 3 and 4 carry the diagnosis count and eight single-byte codes.
 * Decoding frame 4 fires the Receive callback with every field, so a Receive has to be set before
 * that frame arrives.
 */
package com.brivevia.devices.m8000S.ldm.ecganalysislibs;

import android.util.ArrayMap;

public class EcgAnalysisData {

    /**
     * Called on the thread that decodes frame 4, which is the one running
     * EcgAnalysis.sendStartCMD; the map holds 19 entries keyed by field name.
     */
    public interface Receive {
        void receiveECG_ANALYSIS_RESULTData(ArrayMap<String, Integer> map);
    }

    private Receive receive;

    /**
     * 心率
     */
    private int HR;
    /**
     * PR间期
     */
    private int PR;
    /**
     * QRS时限
     */
    private int QRS;
    /**
     * QT间期
     */
    private int QT;
    /**
     * 校正QT间期，QCT=QT/SQR(RR)
     */
    private int QTC;
    /**
     * P电轴
     */
    private int P_Axis;
    /**
     * QRS电轴
     */
    private int QRS_Axis;
    /**
     * T电轴
     */
    private int T_Axis;
    /**
     * RV5
     */
    private int RV5;

    /**
     * SV1
     */
    private int SV1;

    /**
     * 心电分析代码诊断个数
     */
    private int AnalysisCodeNum;

    /**
     * 诊断代码1
     */
    private int Code0;
    /**
     * 诊断代码2
     */
    private int Code1;
    /**
     * 诊断代码3
     */
    private int Code2;
    /**
     * 诊断代码4
     */
    private int Code3;
    /**
     * 诊断代码5
     */
    private int Code4;
    /**
     * 诊断代码6
     */
    private int Code5;
    /**
     * 诊断代码7
     */
    private int Code6;
    /**
     * 诊断代码8
     */
    private int Code7;
    /**
     * Frame number of the last decoded frame; only 4 leads to the callback.
     */
    private int indexVule; // 哪个数据包

    private static EcgAnalysisData single;

    /**
     * 获取实例 静态工厂方法
     */
    public static EcgAnalysisData getInstance() {
        if (single == null) {
            single = new EcgAnalysisData();
        }
        return single;
    }

    /**
     * 解析一帧分析结果，收到第4包时回调完整结果
     *
     * @param data 已解码的10字节帧
     */
    public void getDatas(int[] data) {
        // Values from earlier frames stay in the fields, so a lost or rejected frame leaves the
        // previous reading in the next callback; indexes outside 0 to 4 change nothing.
        indexVule = data[1];
        switch (indexVule) {
            case 0:
                HR = getMergeVal(data[2], data[3]);
                PR = getMergeVal(data[4], data[5]);
                QRS = getMergeVal(data[6], data[7]);
                break;
            case 1:
                QT = getMergeVal(data[2], data[3]);
                QTC = getMergeVal(data[4], data[5]);
                P_Axis = getMergeVal(data[6], data[7]);
                break;
            case 2:
                QRS_Axis = getMergeVal(data[2], data[3]);
                T_Axis = getMergeVal(data[4], data[5]);
                RV5 = getMergeVal(data[6], data[7]);
                break;
            case 3:
                SV1 = getMergeVal(data[2], data[3]);
                AnalysisCodeNum = data[4];
                Code0 = data[5];
                Code1 = data[6];
                Code2 = data[7];
                break;
            case 4:
                Code3 = data[2];
                Code4 = data[3];
                Code5 = data[4];
                Code6 = data[5];
                Code7 = data[6];
                break;
        }
        // Each callback gets a fresh map; with no Receive set, the result is not delivered, though
        // the fields keep it.
        if (indexVule == 4) {
            ArrayMap<String, Integer> map = new ArrayMap<>();
            map.put("HR", HR);
            map.put("PR", PR);
            map.put("QRS", QRS);
            map.put("QT", QT);
            map.put("QTC", QTC);
            map.put("P_Axis", P_Axis);
            map.put("QRS_Axis", QRS_Axis);
            map.put("T_Axis", T_Axis);
            map.put("RV5", RV5);
            map.put("SV1", SV1);
            map.put("AnalysisCodeNum", AnalysisCodeNum);
            map.put("Code0", Code0);
            map.put("Code1", Code1);
            map.put("Code2", Code2);
            map.put("Code3", Code3);
            map.put("Code4", Code4);
            map.put("Code5", Code5);
            map.put("Code6", Code6);
            map.put("Code7", Code7);
            if (receive != null) {
                receive.receiveECG_ANALYSIS_RESULTData(map);
            }
        }
    }

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    /**
     * High byte first: h = 0x01 and l = 0x2C give 256 + 44 = 300. Decoded bytes run from 0 to 255,
     * so results range from 0 to 65535.
     */
    private int getMergeVal(int h, int l) {
        return (h << 8) + l;
    }

}
