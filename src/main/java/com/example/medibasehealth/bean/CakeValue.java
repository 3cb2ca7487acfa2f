/*
 * Holds one labelled numeric entry: a type label, a double value and a color string, plus an int
 * sw that can only be changed through setSw after construction.
 */
package com.example.medibasehealth.bean;

public class CakeValue {

    public CakeValue(String itemType, double value, String colors) {
        this.itemType = itemType;
        this.value = value;
        this.colors = colors;
    }

    private double value;
    private String itemType;
    private String colors ;
    /**
     * The constructor does not set this field, so it stays 0 until setSw is called.
     */
    private int sw ;

    public int getSw() {
        return sw;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public double getItemValue() {
        return value;
    }

    public void setItemValue(double itemValue) {
        this.value = itemValue;
    }

    public String getColors() {
        return colors;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }
}
