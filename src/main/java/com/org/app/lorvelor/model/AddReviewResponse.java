package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of addReview. The caller only tests "datum" for null, so it is kept as parsed.
 */
public class AddReviewResponse {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("datum")
    private Object datum;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getDatum() {
        return datum;
    }
}
