/*
 * Gson maps a salon list response onto three parts: the code string, a data list of Datum rows,
 * and a Country object under the country key. Each Datum carries a salon's title, address,
 * coordinates, owner, favourite flag, rating and a nested ads list, whose elements Gson parses
 * into AdBean objects in the same pass. Callers read the rows and the country's sort_name
 * separately, and the row setters allow edits after parsing.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Salon list (getSalonListNew, mySalonList). country carries the ISO code of the searched
 * country.
 */
public class Salon {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("data")
    private List<Datum> data;
    /**
     * Null when the response omits country, so getCountry needs a null check before getSortName is
     * called.
     */
    @Expose
    @SerializedName("country")
    private Country country;

    public String getCode() {
        return code;
    }

    public List<Datum> getData() {
        return data;
    }

    public Country getCountry() {
        return country;
    }

    /**
     * The id is text: it is passed on where a String is expected. favId is 1 for a favourite.
     */
    public static class Datum {

        /**
         * Gson reads a numeric JSON id into this String as its digits, so an id of 12 becomes
         * "12"; compare ids with equals, not ==.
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
         * A missing distance reads as 0.0.
         */
        @Expose
        @SerializedName("distance")
        private double distance;
        @Expose
        @SerializedName("salon_pic")
        private String salonPic;
        /**
         * A row without fav_id reads as 0, so it counts as not a favourite.
         */
        @Expose
        @SerializedName("fav_id")
        private int favId;
        /**
         * owner_id maps to ownerID; a missing key gives 0.
         */
        @Expose
        @SerializedName("owner_id")
        private int ownerID;
        @Expose
        @SerializedName("owner_name")
        private String ownerName;
        /**
         * type and salon_type are separate keys with separate fields; each is filled only from its
         * own key, never one from the other.
         */
        @Expose
        @SerializedName("type")
        private String type;
        @Expose
        @SerializedName("rating")
        private float rating;
        /**
         * ad_details and amenities stay plain strings; if the server sent a JSON object or array
         * here, Gson would throw a JsonSyntaxException instead of converting it.
         */
        @Expose
        @SerializedName("ad_details")
        private String ad_details;
        @Expose
        @SerializedName("amenities")
        private String amenities;
        @Expose
        @SerializedName("contact_no")
        private String contactNo;
        /**
         * latitude and longitude default to 0.0 when missing, which is itself a valid coordinate
         * pair, so absence cannot be detected from these fields.
         */
        @Expose
        @SerializedName("latitude")
        private double latitude;
        @Expose
        @SerializedName("longitude")
        private double longitude;
        @Expose
        @SerializedName("salon_type")
        private String salonType;
        /**
         * A missing status reads as 0.
         */
        @Expose
        @SerializedName("status")
        private int status;
        /**
         * Null when ads is absent; each array element becomes one AdBean.
         */
        @Expose
        @SerializedName("ads")
        private List<AdBean> ads;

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

        public float getRating() {
            return rating;
        }

        public void setRating(float rating) {
            this.rating = rating;
        }

        public String getAd_details() {
            return ad_details;
        }

        public void setAd_details(String ad_details) {
            this.ad_details = ad_details;
        }

        public String getAmenities() {
            return amenities;
        }

        public void setAmenities(String amenities) {
            this.amenities = amenities;
        }

        public String getContactNo() {
            return contactNo;
        }

        public void setContactNo(String contactNo) {
            this.contactNo = contactNo;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getSalonType() {
            return salonType;
        }

        public void setSalonType(String salonType) {
            this.salonType = salonType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<AdBean> getAds() {
            return ads;
        }

        /**
         * Stores the given list reference as is, so later changes to that list show through
         * getAds.
         */
        public void setAds(List<AdBean> ads) {
            this.ads = ads;
        }
    }

    /**
     * Only sort_name is mapped; Gson skips the other keys of the country object.
     */
    public static class Country {

        @Expose
        @SerializedName("sort_name")
        private String sortName;

        public String getSortName() {
            return sortName;
        }
    }
}
