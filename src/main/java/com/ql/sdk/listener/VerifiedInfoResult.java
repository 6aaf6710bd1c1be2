/*
 * Mirrors a response envelope of code, message, time and a nested data object, filled through
 * setters by whoever parses the answer.
 */
package com.ql.sdk.listener;

/**
 * The real-name answer handed to OnVerifiedInfoCallback.
 */
public class VerifiedInfoResult {
    private int code;
    private String msg;
    /**
     * Kept as a long, as parsed from the answer.
     */
    private long time;
    private DataBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field is a String, including age and is_verified, so callers parse any numbers
     * themselves.
     */
    public static class DataBean {
        private String age;
        private String birthday;
        private String idcard;
        private String sex;
        private String is_verified;
        private String realname;

        /**
         * Returned as text exactly as it was set; an empty or non-numeric value passes through
         * unchanged.
         */
        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setIs_verified(String is_verified) {
            this.is_verified = is_verified;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }
    }
}
