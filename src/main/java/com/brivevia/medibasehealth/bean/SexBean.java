/*
 * Pairs a sex id with its display name; no field carries @Expose.
 */
package com.brivevia.medibasehealth.bean;

public class SexBean extends IBean {
    public String sexId;
    public String sexName;
}
