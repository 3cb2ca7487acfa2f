/*
 * Describes a delete-friend exchange for Gson with the same split. From_Account, the To_Account
 * list and DeleteType are only sent, while ActionStatus, the error fields and ResultItem are only
 * read back, when Gson honours @Expose.
 */
package com.brivevia.medibasehealth.FamilyGroup;

import com.google.gson.annotations.Expose;
import com.brivevia.medibasehealth.bean.IBean;

import java.util.List;

public class DeleteFriendBean extends IBean{
    @Expose(serialize = false)
    public int ErrorCode;
    @Expose(serialize = false)
    public String ErrorInfo;
    @Expose(serialize = false)
    public String ErrorDisplay;
    @Expose(deserialize = false)
    public String From_Account;
    @Expose(deserialize = false)
    public List<String> To_Account;
    /**
     * Preset so that every new instance sends this delete type unless a caller overwrites it
     * before serializing.
     */
    @Expose(deserialize = false)
    public String DeleteType = "Delete_Type_Both";
    /**
     * Package-private result entry whose fields are all serialize = false, so it is only filled
     * from responses and never written out.
     */
    static class Friend {

        @Override
        public String toString() {
            return "Friend{" +
                    "To_Account='" + To_Account + '\'' +
                    ", AddSource='" + AddSource + '\'' +
                    ", Remark='" + Remark + '\'' +
                    ", ResultCode='" + ResultCode + '\'' +
                    ", ResultInfo='" + ResultInfo + '\'' +
                    '}';
        }

        @Expose(serialize = false)
        public String To_Account;
        @Expose(serialize = false)
        public String AddSource;
        @Expose(serialize = false)
        public String Remark;

        @Expose(serialize = false)
        public int ResultCode;
        @Expose(serialize = false)
        public String ResultInfo;
    }
    @Expose(serialize = false)
    public String ActionStatus;
    @Expose(serialize = false)
    public List<Friend> ResultItem;
}
