/*
 * One group member, reduced to an id and actualname, both exposed both ways.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

public class ScanUserInfoBean extends IBean {
    @Expose
    public String id;
    @Expose
    public String actualname;
}
