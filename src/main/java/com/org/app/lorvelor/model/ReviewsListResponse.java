/*
 * Gson maps a review response onto code, message and a data list, each Datum holding one review's
 * id, score, text, and reviewer name and image. There are getters only, so rows stay as parsed.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of reviews of a salon or page, paged by the last id.
 */
public class ReviewsListResponse {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null when data is absent; an empty array gives an empty list.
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

        /**
         * Boxed, so getId returns null rather than 0 when the row has no id.
         */
        @Expose
        @SerializedName("id")
        private Integer id;
        /**
         * A missing rating reads as 0.0f, the same as a real zero.
         */
        @Expose
        @SerializedName("rating")
        private float rating;
        @Expose
        @SerializedName("review")
        private String review;
        @Expose
        @SerializedName("user_name")
        private String user_name;
        @Expose
        @SerializedName("user_image")
        private String user_image;

        public Integer getId() {
            return id;
        }

        public float getRating() {
            return rating;
        }

        public String getReview() {
            return review;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_image() {
            return user_image;
        }
    }
}
