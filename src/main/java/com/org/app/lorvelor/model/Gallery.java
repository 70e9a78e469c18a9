/*
 * Holds the reply of the salon gallery call: Gson fills code, message and an ArrayList of Datum
 * photo rows. The outer class only has getters. Datum rows have setters, so rows can be built or
 * changed in code as well as parsed.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of getGallery: the photos of one salon. Datum is also used for the salon detail's
 * "getGallery" and "primary_gallery" lists, and for photos not yet uploaded (status 0, imgUrl a
 * local file path, imgId a local id).
 */
public class Gallery {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Declared as ArrayList, so Gson builds an ArrayList here; the field is null when the key is
     * absent.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<Datum> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {
        /**
         * A long, so ids beyond the int range still fit; a missing key leaves 0.
         */
        @Expose
        @SerializedName("img_id")
        private long imgId;
        @Expose
        @SerializedName("img_url")
        private String imgUrl;
        /**
         * A missing key leaves 0, so such a photo reads as not primary.
         */
        @Expose
        @SerializedName("is_primary")
        private int isPrimary;
        /**
         * Text, so a numeric salon id in the JSON arrives as its digits.
         */
        @Expose
        @SerializedName("salon_id")
        private String salonID;
        /**
         * An absent key also leaves 0, the value used for a local photo, so a server row without
         * "status" would look local.
         */
        @Expose
        @SerializedName("status")
        private int status;

        public long getImgId() {
            return imgId;
        }

        public void setImgId(long imgId) {
            this.imgId = imgId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getIsPrimary() {
            return isPrimary;
        }

        public void setIsPrimary(int isPrimary) {
            this.isPrimary = isPrimary;
        }

        public String getSalonID() {
            return salonID;
        }

        public void setSalonID(String salonID) {
            this.salonID = salonID;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
