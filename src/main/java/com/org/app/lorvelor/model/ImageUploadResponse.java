/*
 * Holds the reply to an image upload: code and message at the top level, and a Data object with
 * the id and URL of the stored image. No class here has setters, so every value comes from Gson's
 * parse.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of addSalonGallery2 and addProfPageImage: the id and URL of the stored image.
 */
public class ImageUploadResponse {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no "data" key.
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
         * Integer, so a reply without "image_id" gives null, and unboxing it into an int throws
         * NullPointerException.
         */
        @Expose
        @SerializedName("image_id")
        private Integer image_id;
        @Expose
        @SerializedName("image_url")
        private String image_url;

        public Integer getImage_id() {
            return image_id;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
