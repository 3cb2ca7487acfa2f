/*
 * Pairs a tradeDate string with a double value; the constructor takes the value first, so new
 * IncomeBean(12.5, day) sets value to 12.5.
 */
package com.brivevia.medibasehealth.bean;

public class IncomeBean extends IBean {
    public String tradeDate;
    public double value;

    public IncomeBean(double value, String tradeDate) {
        this.tradeDate = tradeDate;
        this.value = value;
    }

    @Override
    public String toString() {
        return "IncomeBean{" +
                "tradeDate='" + tradeDate + '\'' +
                ", value=" + value +
                '}';
    }
}
