/*
 * Holds one ssy/szy reading with its result and createTime, plus an optional list of
 * ResidentHealthExamData rows, measurePart and enterType; no field has @Expose.
 */
package com.brivevia.medibasehealth.bean;

import java.util.List;

/**
 * 上次测量时间  crateTime
 * 收缩压：ssy
 * 舒张压：szy
 * 测量结果：result (正常、偏低、高)
 */

public class NibpBean extends IBean {
    public List<ResidentHealthExamData> mResidentHealthExamData;
    public String ssy;
    public String szy;
    public String result;
    public String createTime;
    public String measurePart; // 测量分部：1->左上臂，2->右上臂，3->左下肢，4右下肢
    public String enterType="0";// 0-手动，1-仪器

    public NibpBean() {
    }

    /**
     * Leaves measurePart null, enterType at "0" and the list null; toString likewise prints only
     * these four fields.
     */
    public NibpBean(String ssy, String szy, String result, String createTime) {
        this.ssy = ssy;
        this.szy = szy;
        this.result = result;
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "NibpBean{" +
                "ssy='" + ssy + '\'' +
                ", szy='" + szy + '\'' +
                ", result='" + result + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
