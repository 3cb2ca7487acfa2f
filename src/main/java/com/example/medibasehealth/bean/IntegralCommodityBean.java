/*
 * Describes an item by name and integer price, with a flag saying whether it is a commodity entry.
 * toString prints all three.
 */
package com.example.medibasehealth.bean;

public class IntegralCommodityBean implements IBean {
    public IntegralCommodityBean(String name, int price, boolean isCommodityBean) {
        this.name = name;
        this.price = price;
        this.isCommodityBean = isCommodityBean;
    }

    public String name;
    public int price ;
    public boolean isCommodityBean;

    @Override
    public String toString() {
        return "IntegralCommodityBean{" +
                "name='" + name + '\'' +
                ", price=" + price +
                ", isCommodityBean=" + isCommodityBean +
                '}';
    }
}
