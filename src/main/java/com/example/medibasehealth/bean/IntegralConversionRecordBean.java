/*
 * Records one exchange: item name, unit price as an int, quantity and a time string, all set in
 * the constructor.
 */
package com.example.medibasehealth.bean;

public class IntegralConversionRecordBean implements IBean {

    public String name;
    /**
     * Price and number are kept apart, so a total such as 50 × 3 = 150 is left to the caller.
     */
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
        return "IntegralConversionRecordBean{" +
                "name='" + name + '\'' +
                ", price=" + price +
                ", number=" + number +
                ", conversionTime=" + conversionTime +
                '}';
    }
}
