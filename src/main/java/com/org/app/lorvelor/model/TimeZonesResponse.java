/*
 * Gson maps a time zone response onto code, message and a data list of id and timezone-name pairs,
 * read through getters only.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TimeZonesResponse {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Serializable lets one entry travel through Java serialization on its own; the outer response
     * does not implement it, so pass entries rather than the whole response.
     */
    public static class Data implements Serializable {

        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("timezone")
        private String timezone;

        public int getId() {
            return id;
        }

        public String getTimezone() {
            return timezone;
        }
    }
}
