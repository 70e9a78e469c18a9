/*
 * Gson fills code, message and a data list of Datum entries, each pairing a position id with its
 * display text. There are no setters, so entries stay as parsed.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Open positions of a salon the user can apply to. An empty list means already applied.
 */
public class SalonJobModel {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * An empty list and a null list differ: null means the data key was absent, so test for null
     * before testing isEmpty.
     */
    @Expose
    @SerializedName("data")
    private List<Datum> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {

        @Expose
        @SerializedName("id")
        private Integer id;
        @Expose
        @SerializedName("position_text")
        private String positionText;

        public Integer getId() {
            return id;
        }

        public String getPositionText() {
            return positionText;
        }
    }
}
