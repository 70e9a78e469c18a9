/*
 * Holds the reply of the professional-page gallery call: Gson fills code, message and an ArrayList
 * of Datum rows. This Datum reads the keys "id" and "page_id", while Gallery.Datum reads "img_id"
 * and "salon_id", so JSON for one does not fill the other. Rows have setters for building or
 * changing them in code.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of getGalleryProfPage: the photos of one professional page. Datum is also the element of
 * the page detail's "primary_gallery". Status 1 is a photo on the server, 0 a local file.
 */
public class GalleryProfPage {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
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
        @Expose
        @SerializedName("id")
        private long id;
        @Expose
        @SerializedName("page_id")
        private int page_id;
        @Expose
        @SerializedName("img_url")
        private String img_url;
        /**
         * A missing key leaves 0, so such a photo reads as not primary.
         */
        @Expose
        @SerializedName("is_primary")
        private int isPrimary;
        /**
         * An absent key leaves 0, the same value as a local file, so a server row missing "status"
         * would read as local.
         */
        @Expose
        @SerializedName("status")
        private int status;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setPage_id(int page_id) {
            this.page_id = page_id;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public int getIsPrimary() {
            return isPrimary;
        }

        public void setIsPrimary(int isPrimary) {
            this.isPrimary = isPrimary;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
