/*
 * Holds the parsed reply of a salon detail request. Gson maps the top-level code and message
 * strings and a nested data object onto these fields by the names given in @SerializedName, and
 * callers read the result through the getters. The nested Data type carries several groups of
 * values: the salon's profile text, its location, numeric counters, gallery lists, business hours,
 * ads, rating figures and per-user flags. Nothing here checks or computes values, so each getter
 * returns exactly what was parsed or last set.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SalonDetailResponse {

    @SerializedName("code")
    String code;
    @SerializedName("message")
    String message;

    /**
     * Stays null when the reply has no data key or sends it as JSON null, so callers must check
     * getData() before reading any salon value.
     */
    @Expose
    @SerializedName("data")
    private
    Data data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so Gson can create it through its implicit no-argument constructor without an
     * enclosing SalonDetailResponse. Boxed fields such as salonId, rating and isfav become null
     * when their key is missing, while primitive fields keep their default of 0.
     */
    public static class Data {
        @Expose
        @SerializedName("salon_id")
        private Integer salonId;
        @Expose
        @SerializedName("salon_name")
        private String salonName;
        @Expose
        @SerializedName("salon_address")
        private String salonAddress;
        @Expose
        @SerializedName("salon_contact")
        private String salonContact;
        @Expose
        @SerializedName("salon_type")
        private String salonType;
        /**
         * A missing or null latitude or longitude leaves 0.0 rather than null, so a salon sent
         * without coordinates reads as the point 0.0, 0.0.
         */
        @Expose
        @SerializedName("latitude")
        private double latitude;
        @Expose
        @SerializedName("longitude")
        private double longitude;
        @Expose
        @SerializedName("bio")
        private String bio;
        @Expose
        @SerializedName("culture")
        private String culture;
        @Expose
        @SerializedName("about")
        private String about;
        @Expose
        @SerializedName("amenities")
        private String amenities;
        @Expose
        @SerializedName("amenities_id")
        private String amenitiesID;
        @Expose
        @SerializedName("u_type")
        private int u_type;
        @Expose
        @SerializedName("type")
        private String type;
        @Expose
        @SerializedName("ad_details")
        private String ad_details;
        @Expose
        @SerializedName("description")
        private String description;
        /**
         * The capitalised keys from Product through ServicePrice must match the reply's spelling
         * exactly, because Gson compares serialized names case-sensitively. Each is read as an
         * int, so an absent key gives 0, and a value such as 3.5 makes parsing fail with
         * JsonSyntaxException.
         */
        @Expose
        @SerializedName("Product")
        private int product;
        @Expose
        @SerializedName("EmpCompensation")
        private int empCompensation;
        @Expose
        @SerializedName("RentelPrice")
        private int rentelPrice;
        @Expose
        @SerializedName("SalonGallery")
        private int salonGallery;
        @Expose
        @SerializedName("SalonTribe")
        private int salonTribe;
        @Expose
        @SerializedName("SalonHours")
        private int salonHours;
        @Expose
        @SerializedName("SalonPress")
        private int salonPress;
        @Expose
        @SerializedName("ServicePrice")
        private int servicePrice;
        /**
         * Filled from the reply key getGallery, not gallery, so the Java field can be renamed
         * freely but changing the annotation breaks the mapping. Entries keep the order of the
         * JSON array.
         */
        @Expose
        @SerializedName("getGallery")
        private ArrayList<Gallery.Datum> gallery = null;
        /**
         * Read from the hours key as a single BusinessHours.Data object; stays null when the reply
         * sends no hours.
         */
        @Expose
        @SerializedName("hours")
        private BusinessHours.Data bHours = null;

        /**
         * Gson fills this List with an ArrayList when the key is present; when the key is absent
         * it stays null rather than empty.
         */
        @Expose
        @SerializedName("ads")
        private List<AdBean> ads;

        @Expose
        @SerializedName("rating")
        private Float rating;

        /**
         * The count arrives under the SalonReviews key and is held as a Long. getReviews_counts()
         * returns null when the key is missing, so unboxing it into a long needs a null check
         * first.
         */
        @Expose
        @SerializedName("SalonReviews")
        private Long reviews_counts;

        /**
         * is_rated and isfav are boxed Integer flags, so comparing either with an int unboxes it
         * and throws NullPointerException when the reply omitted the key.
         */
        @Expose
        @SerializedName("is_rated")
        private Integer is_rated;

        @Expose
        @SerializedName("isfav")
        private Integer isfav;


        @Expose
        @SerializedName("user_id")
        private Integer user_id;

        @Expose
        @SerializedName("user_name")
        private String user_name;

        @Expose
        @SerializedName("user_image")
        private String user_image;


        /**
         * Parsed separately from gallery, under primary_gallery. Both lists hold Gallery.Datum
         * entries, and either may be null on its own.
         */
        @Expose
        @SerializedName("primary_gallery")
        private ArrayList<Gallery.Datum> primaryGallery = null;

        /**
         * Boxed like the other per-user flags, so null means the reply did not include it.
         */
        @Expose
        @SerializedName("is_job_applied")
        private Integer is_job_applied;

        @Expose
        @SerializedName("status")
        private String status;

        /**
         * Returns null rather than 0 when salon_id was absent from the reply.
         */
        public Integer getSalonId() {
            return salonId;
        }

        public void setSalonId(Integer salonId) {
            this.salonId = salonId;
        }

        public String getSalonName() {
            return salonName;
        }

        public void setSalonName(String salonName) {
            this.salonName = salonName;
        }

        public String getSalonAddress() {
            return salonAddress;
        }

        public void setSalonAddress(String salonAddress) {
            this.salonAddress = salonAddress;
        }

        public String getSalonContact() {
            return salonContact;
        }

        public void setSalonContact(String salonContact) {
            this.salonContact = salonContact;
        }

        public String getSalonType() {
            return salonType;
        }

        public void setSalonType(String salonType) {
            this.salonType = salonType;
        }

        /**
         * These setters overwrite parsed values directly. Nothing here keeps latitude and
         * longitude in a valid range or consistent with the address.
         */
        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getBio() {
            return bio;
        }

        public void setBio(String bio) {
            this.bio = bio;
        }

        public String getCulture() {
            return culture;
        }

        public void setCulture(String culture) {
            this.culture = culture;
        }

        public String getAbout() {
            return about;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        public String getAmenities() {
            return amenities;
        }

        public void setAmenities(String amenities) {
            this.amenities = amenities;
        }

        public void setProduct(int product) {
            this.product = product;
        }

        public void setEmpCompensation(int empCompensation) {
            this.empCompensation = empCompensation;
        }

        public void setRentelPrice(int rentelPrice) {
            this.rentelPrice = rentelPrice;
        }

        public void setSalonGallery(int salonGallery) {
            this.salonGallery = salonGallery;
        }

        public void setSalonTribe(int salonTribe) {
            this.salonTribe = salonTribe;
        }

        public void setSalonHours(int salonHours) {
            this.salonHours = salonHours;
        }

        public int getProduct() {
            return product;
        }

        public int getEmpCompensation() {
            return empCompensation;
        }

        public int getRentelPrice() {
            return rentelPrice;
        }

        public int getSalonGallery() {
            return salonGallery;
        }

        public int getSalonTribe() {
            return salonTribe;
        }

        public int getSalonHours() {
            return salonHours;
        }

        public void setSalonPress(int salonPress) {
            this.salonPress = salonPress;
        }

        public void setServicePrice(int servicePrice) {
            this.servicePrice = servicePrice;
        }

        public int getSalonPress() {
            return salonPress;
        }

        public int getServicePrice() {
            return servicePrice;
        }


        public void setGallery(ArrayList<Gallery.Datum> gallery) {
            this.gallery = gallery;
        }

        public void setbHours(BusinessHours.Data bHours) {
            this.bHours = bHours;
        }

        public ArrayList<Gallery.Datum> getGallery() {
            return gallery;
        }

        public BusinessHours.Data getbHours() {
            return bHours;
        }

        public String getAmenitiesID() {
            return amenitiesID;
        }

        public void setAmenitiesID(String amenitiesID) {
            this.amenitiesID = amenitiesID;
        }

        /**
         * Returns 0 when u_type was absent, because the field is a primitive int.
         */
        public int getU_type() {
            return u_type;
        }

        public void setU_type(int u_type) {
            this.u_type = u_type;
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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }


        public List<AdBean> getAds() {
            return ads;
        }

        public void setAds(List<AdBean> ads) {
            this.ads = ads;
        }

        public Float getRating() {
            return rating;
        }

        public void setRating(Float rating) {
            this.rating = rating;
        }

        public Long getReviews_counts() {
            return reviews_counts;
        }

        public void setReviews_counts(Long reviews_counts) {
            this.reviews_counts = reviews_counts;
        }

        public Integer getIs_rated() {
            return is_rated;
        }

        public void setIs_rated(Integer is_rated) {
            this.is_rated = is_rated;
        }

        public Integer getIsfav() {
            return isfav;
        }

        public void setIsfav(Integer isfav) {
            this.isfav = isfav;
        }


        public Integer getUser_id() {
            return user_id;
        }

        public void setUser_id(Integer user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_image() {
            return user_image;
        }

        public void setUser_image(String user_image) {
            this.user_image = user_image;
        }

        public ArrayList<Gallery.Datum> getPrimaryGallery() {
            return primaryGallery;
        }

        public void setPrimaryGallery(ArrayList<Gallery.Datum> primaryGallery) {
            this.primaryGallery = primaryGallery;
        }

        public Integer getIs_job_applied() {
            return is_job_applied;
        }

        public void setIs_job_applied(Integer is_job_applied) {
            this.is_job_applied = is_job_applied;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

}
