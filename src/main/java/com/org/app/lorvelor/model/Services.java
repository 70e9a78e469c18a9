/*
 * Gson fills code, message and one Datum holding an id and two free-text fields, general and
 * other. Datum also holds a status that has a setter and no getter.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Service prices, rental prices or employee compensation: one object under "data". status is only
 * set from the local table.
 */
public class Services {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * One object, not a list; null when the data key is absent.
     */
    @Expose
    @SerializedName("data")
    private Datum data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Datum getData() {
        return data;
    }

    public static class Datum {

        @Expose
        @SerializedName("id")
        private int id;
        /**
         * general and other stay as plain strings; nothing here splits them into separate prices.
         */
        @Expose
        @SerializedName("general")
        private String general;
        @Expose
        @SerializedName("other")
        private String other;
        /**
         * Unannotated; it is 0 on a freshly parsed Datum until setStatus changes it.
         */
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGeneral() {
            return general;
        }

        public void setGeneral(String general) {
            this.general = general;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
