/*
 * Reply to a sign-in, read from JSON only. It holds three nested beans and two result texts, and
 * toString joins them all for logging.
 */
package com.brivevia.medibasehealth.bean;

import com.google.gson.annotations.Expose;

/**
 * @Description: 签到成功后返回的数据
 */
public class ResultSignBean extends IBean {
    /**
     * The nested beans start as empty instances, so an absent key leaves a non-null object. An
     * explicit JSON null still replaces it with null.
     */
    @Expose(serialize = false)
    public MemberPointsInfoBean memberPointsInfoBean = new MemberPointsInfoBean();

    @Expose(serialize = false)
    public String createSignedRecordResult;

    /**
     * Gson matches this field name letter for letter against the JSON key, so renaming the field
     * stops the value being read.
     */
    @Expose(serialize = false)
    public String createMemberPointsRecordsReuslt;

    @Expose(serialize = false)
    public SignedRecordBean signedRecordBean = new SignedRecordBean();

    @Expose(serialize = false)
    public PointsRuleGradeDeployBean pointsRuleGradeDeployBean = new PointsRuleGradeDeployBean();

    @Override
    public String toString() {
        return "ResultSignBean{" +
                "memberPointsInfoBean=" + memberPointsInfoBean +
                ", createSignedRecordResult='" + createSignedRecordResult + '\'' +
                ", createMemberPointsRecordsReuslt='" + createMemberPointsRecordsReuslt + '\'' +
                ", signedRecordBean=" + signedRecordBean +
                ", pointsRuleGradeDeployBean=" + pointsRuleGradeDeployBean +
                '}';
    }
}
