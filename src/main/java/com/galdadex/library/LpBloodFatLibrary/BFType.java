package com.galdadex.library.LpBloodFatLibrary;

/**
 * The values of an LPM311 lipid record: total cholesterol, HDL, triglycerides, LDL and the
 * cholesterol/HDL ratio.
 */
public enum BFType {
    CHOL, HDL, TRIG, LDL, CHOL_HDL
}
