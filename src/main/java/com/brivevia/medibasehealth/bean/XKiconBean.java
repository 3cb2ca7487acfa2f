package com.brivevia.medibasehealth.bean;

/**
 * One point of the temperature-patch chart: the reading and its time.
 */
public class XKiconBean extends IBean {
    public String tradeDate;
    public double value;

    public XKiconBean(double value, String tradeDate) {
        this.tradeDate = tradeDate;
        this.value = value;
    }
}
