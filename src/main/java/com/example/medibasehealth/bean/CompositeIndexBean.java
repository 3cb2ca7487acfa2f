/*
 * Pairs a rate and a trade date, both kept as strings, with a toString that prints both quoted.
 */
package com.example.medibasehealth.bean;

public class CompositeIndexBean implements IBean{
    /**
     * Kept as a String, so any arithmetic on it needs parsing by the caller first.
     */
    public String rate ;
    public String tradeDate;


    public CompositeIndexBean(String rate, String tradeDate) {
        this.rate = rate;
        this.tradeDate = tradeDate;
    }

    @Override
    public String toString() {
        return "CompositeIndexBean{" +
                "rate='" + rate + '\'' +
                ", tradeDate='" + tradeDate + '\'' +
                '}';
    }
}
