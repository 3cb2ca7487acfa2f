/*
 * Plain holder for a sex id and its display name, with no Gson annotations.
 */
package com.example.medibasehealth.bean;

public class SexBean implements IBean{
    public String sexId;
    public String sexName;
}
