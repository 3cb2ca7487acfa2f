/*
 * Wraps a batch of infant oxygen records for one upload. Only the list is written to JSON, and the
 * reply fields are read back into the same object.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class UploadBabySpo2Bean extends IBean{

    /**
     * Starts empty, so an upload with no records still sends the key as an empty array.
     */
    @Expose
    public List<BabySpo2Bean> jsonBeans = new ArrayList<>();

    @Expose(serialize = false)//返回数据时，不会再进行生成json
    public String code;
    @Expose(serialize = false)
    public boolean isSuccess;
    @Expose(serialize = false)
    public String msg;
    /**
     * Typed as Object, so Gson fills it with generic maps, lists, strings or doubles, which the
     * caller must convert.
     */
    @Expose(serialize = false)
    public Object resultBean;

    @Expose(serialize = false)
    public Object resultPageBean;

    @Override
    public String toString() {
        return "ResidentHealthDataExam_New{" +
                "jsonBeans=" + jsonBeans +
                ", code='" + code + '\'' +
                ", isSuccess=" + isSuccess +
                ", msg='" + msg + '\'' +
                ", resultBean=" + resultBean +
                ", resultPageBean=" + resultPageBean +
                '}';
    }
}
