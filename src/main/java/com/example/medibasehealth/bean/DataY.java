/*
 * Holds one float value tagged with a type string, which stays "NORMAL" when the no-arg
 * constructor is used.
 */
package com.example.medibasehealth.bean;

public class DataY implements IBean {

    public float values;
    public String valuesType = "NORMAL";
    public DataY(float values, String valuesType) {
        this.values = values;
        this.valuesType = valuesType;
    }

    public DataY() {
    }
}
