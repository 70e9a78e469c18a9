/*
 * Gson maps one JSON response onto this holder: a code string and a data array whose elements each
 * become a Datum describing one professional, their salon and its place. @SerializedName ties
 * every field to its snake_case key, so a Java name can differ from its key, as the user_*_name
 * fields do. Callers read getCode and getData and then walk the Datum getters. The setters let a
 * row be changed after parsing.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the professional page list, paged by the last id.
 */
public class ProfessionalPageList {

    /**
     * Kept as text: Gson reads a numeric JSON code as its digits, so compare it with equals
     * against a String.
     */
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * Null when the response has no data key or sends null, so check it before iterating; an empty
     * JSON array gives an empty list.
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
     * Keys absent from a row leave Java defaults: null for String and Integer fields, 0 for int,
     * and 0.0 for double and float.
     */
    public static class Datum {

        /**
         * Boxed, so a missing or null id stays null instead of 0; unboxing that null into an int
         * throws NullPointerException.
         */
        @Expose
        @SerializedName("id")
        private Integer id;
        /**
         * Primitive, so a row without user_id reads as 0 and cannot be told apart from a real 0.
         */
        @Expose
        @SerializedName("user_id")
        private int user_id;
        @Expose
        @SerializedName("user_name")
        private String user_name;
        @Expose
        @SerializedName("user_image")
        private String user_image;
        @Expose
        @SerializedName("professional_title")
        private String professional_title;
        @Expose
        @SerializedName("salon_name")
        private String salon_name;
        @Expose
        @SerializedName("salon_address")
        private String salon_address;
        @Expose
        @SerializedName("salon_city")
        private String salon_city;
        @Expose
        @SerializedName("salon_state")
        private String salon_state;
        @Expose
        @SerializedName("salon_country")
        private String salon_country;
        /**
         * A missing distance reads as 0.0; no unit conversion happens here.
         */
        @Expose
        @SerializedName("salon_distance")
        private double salon_distance;
        @Expose
        @SerializedName("page_image")
        private String page_image;
        /**
         * Kept as an int; a missing isfav reads as 0.
         */
        @Expose
        @SerializedName("isfav")
        private int isfav;
        /**
         * A JSON value such as 4.5 parses straight into the float; a missing rating gives 0.0f,
         * the same as a real zero.
         */
        @Expose
        @SerializedName("rating")
        private float rating;
        /**
         * The field is camelCase while the key stays snake_case; only the annotation string links
         * them, so renaming the field keeps parsing intact but editing the string breaks it.
         */
        @Expose
        @SerializedName("user_country_name")
        private String userCountryName;
        @Expose
        @SerializedName("user_state_name")
        private String userStateName;
        @Expose
        @SerializedName("user_city_name")
        private String userCityName;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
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

        public String getProfessional_title() {
            return professional_title;
        }

        public void setProfessional_title(String professional_title) {
            this.professional_title = professional_title;
        }

        public String getSalon_name() {
            return salon_name;
        }

        public void setSalon_name(String salon_name) {
            this.salon_name = salon_name;
        }

        public String getSalon_address() {
            return salon_address;
        }

        public void setSalon_address(String salon_address) {
            this.salon_address = salon_address;
        }

        public String getSalon_city() {
            return salon_city;
        }

        public void setSalon_city(String salon_city) {
            this.salon_city = salon_city;
        }

        public String getSalon_state() {
            return salon_state;
        }

        public void setSalon_state(String salon_state) {
            this.salon_state = salon_state;
        }

        public String getSalon_country() {
            return salon_country;
        }

        public void setSalon_country(String salon_country) {
            this.salon_country = salon_country;
        }

        public double getSalon_distance() {
            return salon_distance;
        }

        public void setSalon_distance(double salon_distance) {
            this.salon_distance = salon_distance;
        }

        public String getPage_image() {
            return page_image;
        }

        public void setPage_image(String page_image) {
            this.page_image = page_image;
        }

        public int getIsfav() {
            return isfav;
        }

        public void setIsfav(int isfav) {
            this.isfav = isfav;
        }

        public float getRating() {
            return rating;
        }

        public void setRating(float rating) {
            this.rating = rating;
        }

        public String getUserCountryName() {
            return userCountryName;
        }

        public void setUserCountryName(String userCountryName) {
            this.userCountryName = userCountryName;
        }

        public String getUserStateName() {
            return userStateName;
        }

        public void setUserStateName(String userStateName) {
            this.userStateName = userStateName;
        }

        public String getUserCityName() {
            return userCityName;
        }

        public void setUserCityName(String userCityName) {
            this.userCityName = userCityName;
        }
    }
}
