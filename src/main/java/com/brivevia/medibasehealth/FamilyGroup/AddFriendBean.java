/*
 * Holds both sides of an add-friend exchange for Gson. Fields marked deserialize = false are only
 * written into the request, and fields marked serialize = false are only read back from the
 * response, provided the Gson instance honours @Expose. The request-only fields are From_Account,
 * AddFriendItem and AddType; the response-only ones are ActionStatus, Fail_Account, the error
 * fields and ResultItem. The nested Friend type splits its own fields the same way for each entry.
 */
package com.brivevia.medibasehealth.FamilyGroup;

import com.google.gson.annotations.Expose;
import com.brivevia.medibasehealth.bean.IBean;

import java.util.List;

public class AddFriendBean extends IBean {
    @Expose(serialize = false)
    public String ActionStatus;
    @Expose(deserialize = false)
    public String From_Account;
    @Expose(deserialize = false)
    public List<Friend> AddFriendItem;
    @Expose(deserialize = false)
    public String AddType;

    @Override
    public String toString() {
        return "AddFriendBean{" +
                "From_Account='" + From_Account + '\'' +
                ", AddFriendItem=" + AddFriendItem +
                ", AddType='" + AddType + '\'' +
                ", ActionStatus='" + ActionStatus + '\'' +
                ", Fail_Account='" + Fail_Account + '\'' +
                ", ErrorCode='" + ErrorCode + '\'' +
                ", ErrorInfo='" + ErrorInfo + '\'' +
                ", ErrorDisplay='" + ErrorDisplay + '\'' +
                ", ResultItem=" + ResultItem +
                '}';
    }

    /**
     * These are response-only fields. ErrorCode is a primitive int, so it stays 0 when the
     * response omits it.
     */
    @Expose(serialize = false)
    public List<String> Fail_Account;

    @Expose(serialize = false)
    public int ErrorCode;
    @Expose(serialize = false)
    public String ErrorInfo;
    @Expose(serialize = false)
    public String ErrorDisplay;
    @Expose(serialize = false)
    public List<Friend> ResultItem;


    /**
     * One type serves both lists: entries in AddFriendItem carry the outgoing fields, and entries
     * in ResultItem carry the returned ResultCode and ResultInfo.
     */
    public static class Friend {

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

        /**
         * Only To_Account, AddSource and Remark go out in the request for each entry.
         */
        @Expose(deserialize = false)
        public String To_Account;
        @Expose(deserialize = false)
        public String AddSource;
        @Expose(deserialize = false)
        public String Remark;

        /**
         * ResultCode is a primitive int, so it reads 0 when the reply leaves it out.
         */
        @Expose(serialize = false)
        public int ResultCode;
        @Expose(serialize = false)
        public String ResultInfo;
    }
}
