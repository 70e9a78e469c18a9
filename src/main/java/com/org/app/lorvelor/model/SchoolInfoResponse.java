/*
 * Gson maps a school response onto code, message and one Data object, not a list, holding the
 * school name, address, field of study and graduation date. The text fields have setters so values
 * can be changed after parsing, while the id has only a getter.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * School info of a student user.
 */
public class SchoolInfoResponse {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * A single object: a JSON array under data makes Gson throw, and a missing key leaves null.
     */
    @Expose
    @SerializedName("data")
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Boxed, so it stays null when the server omits it.
         */
        @Expose
        @SerializedName("id")
        private Integer id;
        @Expose
        @SerializedName("school_name")
        private String school_name;
        @Expose
        @SerializedName("school_address")
        private String school_address;
        @Expose
        @SerializedName("study_field")
        private String study_field;
        /**
         * Kept as the raw string; no date parsing happens here, so any format check falls to the
         * caller.
         */
        @Expose
        @SerializedName("graduation_date")
        private String graduation_date;

        public Integer getId() {
            return id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public String getSchool_address() {
            return school_address;
        }

        public void setSchool_address(String school_address) {
            this.school_address = school_address;
        }

        public String getStudy_field() {
            return study_field;
        }

        public void setStudy_field(String study_field) {
            this.study_field = study_field;
        }

        public String getGraduation_date() {
            return graduation_date;
        }

        public void setGraduation_date(String graduation_date) {
            this.graduation_date = graduation_date;
        }
    }
}
