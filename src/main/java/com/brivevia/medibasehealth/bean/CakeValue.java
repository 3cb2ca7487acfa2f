/*
 * Describes one chart slice as a label, a numeric value and a colour string. It also has an int
 * sw, which the constructor does not set, so sw starts at 0.
 */
package com.brivevia.medibasehealth.bean;

/**
 * 饼状图参数类
 */

public class CakeValue{

    private String itemType;
    private double value;
    private String colors;

    private int sw;

    public CakeValue(String itemType, double itemValue, String colors) {
        this.itemType = itemType;
        this.value = itemValue;
        this.colors = colors;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /**
     * The accessor pair is named itemValue while the backing field is named value, so anything
     * that maps by field name sees value.
     */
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

    public int getSw() {
        return sw;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }


}
