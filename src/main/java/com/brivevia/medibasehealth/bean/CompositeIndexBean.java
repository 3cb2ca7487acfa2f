/*
 * Pairs a rate with a trade date, both held as strings.
 */
package com.brivevia.medibasehealth.bean;

public class CompositeIndexBean extends IBean{

    public String tradeDate;
    public String rate;


    /**
     * Takes rate first and tradeDate second, the reverse of the field order, so the two arguments
     * are easy to swap by mistake.
     */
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
