/*
 * Serializable value holder for an int fhr, a quickening flag and a date string, all mutable
 * through setters.
 */
package com.brivevia.devices.tx.fetalheart;

import java.io.Serializable;

public class FHRData implements Serializable {

    private int fhr;
    private boolean quickening;
    private String date;

    /**
     * Delegates to the full constructor with an empty date.
     */
    public FHRData(int fhr, boolean quickening) {
        this(fhr, quickening, "");
    }

    public FHRData(int fhr, boolean quickening, String date) {
        this.fhr = fhr;
        this.quickening = quickening;
        this.date = date;
    }

    public int getFhr() {
        return fhr;
    }

    public void setFhr(int fhr) {
        this.fhr = fhr;
    }

    public boolean isQuickening() {
        return quickening;
    }

    public void setQuickening(boolean quickening) {
        this.quickening = quickening;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // The date is printed in single quotes; a null date prints as null.
        return "FHRData{" +
                "fhr=" + fhr +
                ", quickening=" + quickening +
                ", date='" + date + '\'' +
                '}';
    }
}
