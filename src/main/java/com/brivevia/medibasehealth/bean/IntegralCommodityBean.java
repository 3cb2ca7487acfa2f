/*
 * Describes one row of the points exchange list: a name, an int price and a boolean kind flag, all
 * set through the single constructor; no field has @Expose.
 */
package com.brivevia.medibasehealth.bean;

/**
 * 简要描述:积分兑换列表实体类
 */

public class IntegralCommodityBean extends IBean {
    public String name;
    public int price;
    public boolean isCommodityBean;//true为普通的，false为回收的
    public IntegralCommodityBean(String name, int price, boolean isCommodityBean) {
        this.name = name;
        this.price = price;
        this.isCommodityBean = isCommodityBean;
    }

    @Override
    public String toString() {
        return "IntegralCommodityBean{" +
                "name='" + name + '\'' +
                ", price=" + price +
                ", isCommodityBean=" + isCommodityBean +
                '}';
    }
}
