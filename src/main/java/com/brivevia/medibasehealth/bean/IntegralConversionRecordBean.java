/*
 * Records one points exchange: name, int price, int number and a conversionTime string, set by the
 * constructor in that order; no total is computed from price and number.
 */
package com.brivevia.medibasehealth.bean;

/**
 * 简要描述:积分兑换记录
 */

public class IntegralConversionRecordBean extends IBean {
    public String name;
    public int price;
    public int number;
    public String conversionTime;

    public IntegralConversionRecordBean(String name, int price, int number, String conversionTime) {
        this.name = name;
        this.price = price;
        this.number = number;
        this.conversionTime = conversionTime;
    }

    @Override
    public String toString() {
        // conversionTime prints without quotes, unlike name.
        return "IntegralConversionRecordBean{" +
                "name='" + name + '\'' +
                ", price=" + price +
                ", number=" + number +
                ", conversionTime=" + conversionTime +
                '}';
    }
}
