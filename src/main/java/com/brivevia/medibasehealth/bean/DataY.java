/*
 * Holds one float value and a type label that defaults to NORMAL when the no-argument constructor
 * is used.
 */
package com.brivevia.medibasehealth.bean;

public class DataY extends IBean {

    public float values;
    public String valuesType = "NORMAL";

    public DataY() {
    }

    public DataY(float values, String valuesType) {
        this.values = values;
        this.valuesType = valuesType;
    }
}
