/*
 * Assembles one analysis result from five packets whose data[1] index runs from 0 to 4, each
 * filling a few fields of the shared instance. Only the index-4 packet triggers delivery, as a map
 * of all nineteen fields. Packets 0 to 3 must therefore arrive first, or the map carries values
 * left from an earlier result, or zeros. An index outside 0 to 4 changes nothing except indexVule.
 */
package com.brivevia.devices.m8000S.parsedata;

import java.util.HashMap;

/**
 * 心電分析結果包
 */
public class ECG_ANALYSIS_RESULT_P {
    private static ECG_ANALYSIS_RESULT_P single;

    public static ECG_ANALYSIS_RESULT_P getInstance() {
        if (single == null) {
            single = new ECG_ANALYSIS_RESULT_P();
        }
        return single;
    }

    /**
     * Holds the last index seen, which decides below whether to deliver.
     */
    private int indexVule;
    private int HR,PR,QRS,QT,QTC,P_Axis,QRS_Axis,T_Axis,RV5,SV1,AnalysisCodeNum,Code0,Code1,Code2,Code3,Code4,Code5,Code6,Code7;
    /**
     * 心电分析结果包
     */
    public void getDatas(int[] data) {
        indexVule = data[1];
        switch (indexVule) {
            case 0: //分析结果包1
                // Packets 0 to 3 carry 16-bit values, high byte first. For example, data[2]=0x00
                // and data[3]=0x48 give HR 72.
                HR = (data[2] << 8) + data[3];
                PR = (data[4] << 8) + data[5];
                QRS = (data[6] << 8) + data[7];
                break;
            case 1://分析结果包2
                QT = (data[2] << 8) + data[3];
                QTC = (data[4] << 8) + data[5];
                P_Axis = (data[6] << 8) + data[7];
                break;
            case 2://分析结果包3
                QRS_Axis = (data[2] << 8) + data[3];
                T_Axis = (data[4] << 8) + data[5];
                RV5 = (data[6] << 8) + data[7];
                break;
            case 3://分析结果包4
                SV1 = (data[2] << 8) + data[3];
                // AnalysisCodeNum and the Code fields are single bytes, with three codes taken
                // here and five in packet 4.
                AnalysisCodeNum = data[4];
                Code0 = data[5];
                Code1 = data[6];
                Code2 = data[7];
                break;
            case 4://分析结果包5
                Code3 = data[2];
                Code4 = data[3];
                Code5 = data[4];
                Code6 = data[5];
                Code7 = data[6];
                break;
        }
        if (indexVule == 4) {
            // A fresh map is built for each result, so a map the listener holds is not altered
            // when the next result overwrites the fields.
            HashMap<String, Integer> map = new HashMap<>();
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

    private Receive receive;

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    private int getMergeVal(int dataH, int dataL) {
        return (dataH << 8) + dataL;
    }

    public interface Receive {
        void receiveECG_ANALYSIS_RESULTData(HashMap<String, Integer> map);
    }
}
