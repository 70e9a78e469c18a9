/*
 * Holds one parsed reply: Gson fills code and a list of Datum rows, one per favourite salon, and
 * each row carries its own nested list of AdBean. The outer class only has getters, while each row
 * has setters so it can be changed after parsing. Keys absent from the JSON leave object fields
 * null and numeric primitives at 0.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of getMyFavourites: one page of the caller's favourite salons, paged by the last id.
 */
public class FavSalon {

    /**
     * Kept as text, so Gson reads a numeric code into it as its digits.
     */
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * Null when there is no "data" key, and an empty list for an empty JSON array.
     */
    @Expose
    @SerializedName("data")
    private List<Datum> data;

    public String getCode() {
        return code;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * The id is text: it is passed on where a String is expected. favId is 1 for a favourite.
     */
    public static class Datum {
        /**
         * Gson fills this String from either a JSON number or a quoted value, so 42 and "42" both
         * give "42"; compare ids with equals.
         */
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("address")
        private String address;
        /**
         * An absent key leaves 0.0, which looks the same as a real distance of zero.
         */
        @Expose
        @SerializedName("distance")
        private double distance;
        @Expose
        @SerializedName("salon_pic")
        private String salonPic;
        /**
         * An absent key leaves 0 here, the same as a salon that is not a favourite.
         */
        @Expose
        @SerializedName("fav_id")
        private int favId;
        /**
         * A primitive, so a missing "owner_id" leaves 0 rather than null.
         */
        @Expose
        @SerializedName("owner_id")
        private int ownerID;
        @Expose
        @SerializedName("owner_name")
        private String ownerName;
        @Expose
        @SerializedName("type")
        private String type;
        /**
         * Typed as String, so the JSON must hold text or a number under this key; a nested object
         * here makes Gson's parse fail.
         */
        @Expose
        @SerializedName("ad_details")
        private String ad_details;
        /**
         * Gson builds each element as an AdBean; the field is null when the key is absent and
         * empty for an empty array.
         */
        @Expose
        @SerializedName("ads")
        private List<AdBean> ads;
        @Expose
        @SerializedName("rating")
        private float rating;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public String getSalonPic() {
            return salonPic;
        }

        public void setSalonPic(String salonPic) {
            this.salonPic = salonPic;
        }

        public int getFavId() {
            return favId;
        }

        public void setFavId(int favId) {
            this.favId = favId;
        }

        public int getOwnerID() {
            return ownerID;
        }

        public void setOwnerID(int ownerID) {
            this.ownerID = ownerID;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAd_details() {
            return ad_details;
        }

        public void setAd_details(String ad_details) {
            this.ad_details = ad_details;
        }

        public List<AdBean> getAds() {
            return ads;
        }

        /**
         * Replaces the list reference; the list previously held is left untouched.
         */
        public void setAds(List<AdBean> ads) {
            this.ads = ads;
        }

        public float getRating() {
            return rating;
        }

        public void setRating(float rating) {
            this.rating = rating;
        }
    }
}
