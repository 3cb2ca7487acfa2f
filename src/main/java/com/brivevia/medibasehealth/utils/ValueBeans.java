/*
 * Holds lookup tables read from JSON. result is a list of named groups, and each group lists
 * entries made of an id, a display value and a withText flag. ValuesJsonUtil searches these by
 * group name and then by id or value.
 */
package com.brivevia.medibasehealth.utils;

import com.google.gson.annotations.Expose;
import com.brivevia.medibasehealth.bean.IBean;

import java.util.List;

public class ValueBeans extends IBean {
    @Expose(serialize = false)
    public List<ResultBean> result;

    public static class ResultBean {
        @Expose(serialize = false)
        public String name;
        @Expose(serialize = false)
        public List<ValueBean> values;

        @Override
        public String toString() {
            return "ResultBean{" +
                    "name='" + name + '\'' +
                    ", values=" + values +
                    '}';
        }
    }

    public static class ValueBean {
        @Expose(serialize = false)
        public String id;
        @Expose(serialize = false)
        public String value;
        @Expose(serialize = false)
        public boolean withText = false;

        /**
         * Gson can use this no-argument constructor, so withText stays false when an entry omits
         * it.
         */
        public ValueBean(){

        }

        public ValueBean(String id, String value, boolean withText) {
            this.id = id;
            this.value = value;
            this.withText = withText;
        }

        @Override
        public String toString() {
            return "ValueBean{" +
                    "id='" + id + '\'' +
                    ", value='" + value + '\'' +
                    ", withText=" + withText +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ValueBeans{" +
                "result_code=" + result +
                '}';
    }
}
