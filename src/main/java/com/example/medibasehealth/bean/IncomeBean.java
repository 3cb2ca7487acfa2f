/*
 * Holds one double value with its trade date string; the constructor takes the value first and the
 * date second.
 */
package com.example.medibasehealth.bean;

public class IncomeBean implements IBean {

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
