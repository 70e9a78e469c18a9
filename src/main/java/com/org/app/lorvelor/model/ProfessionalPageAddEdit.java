/*
 * Maps the reply to adding or updating a page: code, message and a Data in which only prof_page_id
 * carries JSON annotations. The rest of Data is a plain holder of a page's details, including type
 * ids, title, the salon's id, name, address and coordinates, a bio, three image id and path pairs
 * and a phone, filled and read through its getters and setters.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of addUpdateProfPage. The other Data fields are only filled from the local table of the
 * user's own page.
 */
public class ProfessionalPageAddEdit {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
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
         * Boxed, so a reply with no prof_page_id key leaves null here instead of 0.
         */
        @Expose
        @SerializedName("prof_page_id")
        private Integer prof_page_id;
        private String prof_type_ids;
        private String title;
        /**
         * salon_id is boxed like prof_page_id, so null marks a page with no salon id set.
         */
        private Integer salon_id;
        private String salon_name;
        private String salon_address;
        /**
         * Coordinates are strings; using them as numbers needs a parse such as Double.parseDouble,
         * which throws NumberFormatException on non-numeric text and NullPointerException on null.
         */
        private String salon_lat;
        private String salon_long;
        private String prof_bio;
        /**
         * Image ids are Integer here but long in ProfessionalPageDetails.Data, so copying one
         * across unboxes it and throws NullPointerException if the slot's id is null.
         */
        private Integer image1_id;
        private String image1_path;
        private Integer image2_id;
        private String image2_path;
        private Integer image3_id;
        private String image3_path;
        /**
         * phone is kept as text, so leading zeros or a plus sign survive as given.
         */
        private String phone;

        public Integer getProf_page_id() {
            return prof_page_id;
        }

        public void setProf_page_id(Integer prof_page_id) {
            this.prof_page_id = prof_page_id;
        }

        public String getProf_type_ids() {
            return prof_type_ids;
        }

        public void setProf_type_ids(String prof_type_ids) {
            this.prof_type_ids = prof_type_ids;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Integer getSalon_id() {
            return salon_id;
        }

        public void setSalon_id(Integer salon_id) {
            this.salon_id = salon_id;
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

        public String getSalon_lat() {
            return salon_lat;
        }

        public void setSalon_lat(String salon_lat) {
            this.salon_lat = salon_lat;
        }

        public String getSalon_long() {
            return salon_long;
        }

        public void setSalon_long(String salon_long) {
            this.salon_long = salon_long;
        }

        public String getProf_bio() {
            return prof_bio;
        }

        public void setProf_bio(String prof_bio) {
            this.prof_bio = prof_bio;
        }

        public Integer getImage1_id() {
            return image1_id;
        }

        public void setImage1_id(Integer image1_id) {
            this.image1_id = image1_id;
        }

        public String getImage1_path() {
            return image1_path;
        }

        public void setImage1_path(String image1_path) {
            this.image1_path = image1_path;
        }

        public Integer getImage2_id() {
            return image2_id;
        }

        public void setImage2_id(Integer image2_id) {
            this.image2_id = image2_id;
        }

        public String getImage2_path() {
            return image2_path;
        }

        public void setImage2_path(String image2_path) {
            this.image2_path = image2_path;
        }

        public Integer getImage3_id() {
            return image3_id;
        }

        public void setImage3_id(Integer image3_id) {
            this.image3_id = image3_id;
        }

        public String getImage3_path() {
            return image3_path;
        }

        public void setImage3_path(String image3_path) {
            this.image3_path = image3_path;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
