package com.galdadex.library.beans;

/**
 * One stored SP80B lung function record: the patient, the blow and its results in litres,
 * litres per second or seconds.
 */
public class PF_SP80BData {
    public int total, curSn, curProject, sex, age, height, way, drug;
    public String curdate;
    public float FVC, FEV05, FEV1, FEV1_FVC, FEV3, FEV6, PEF, FEF25, FEF50, FEF75, FEF2575, PEFT, EVOL;
}
