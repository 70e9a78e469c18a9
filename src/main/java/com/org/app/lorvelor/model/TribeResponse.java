/*
 * Gson maps a tribe response onto code, message and a data list with one Data per member: name,
 * role, description and profile image, plus ids for a linked page. The member fields have setters,
 * while page_id and page_status have only getters and stay as parsed.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tribe members of a salon. page_id and page_status describe a linked professional page.
 */
public class TribeResponse {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null when the data key is absent; an empty array gives an empty list.
     */
    @Expose
    @SerializedName("data")
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        /**
         * tribe_id maps to tribeId; a missing key reads as 0.
         */
        @Expose
        @SerializedName("tribe_id")
        private int tribeId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("role")
        private String role;
        @Expose
        @SerializedName("description")
        private String description;
        @Expose
        @SerializedName("profile_img")
        private String profileImg;
        /**
         * Boxed, so a missing or null page_id stays null; unbox it only after a null check.
         */
        @Expose
        @SerializedName("page_id")
        private Integer page_id;
        /**
         * Also boxed and null when absent; either of the two can be null on its own, so check each
         * separately.
         */
        @Expose
        @SerializedName("page_status")
        private Integer page_status;

        public int getTribeId() {
            return tribeId;
        }

        public void setTribeId(int tribeId) {
            this.tribeId = tribeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getProfileImg() {
            return profileImg;
        }

        public void setProfileImg(String profileImg) {
            this.profileImg = profileImg;
        }

        public Integer getPage_id() {
            return page_id;
        }

        public Integer getPage_status() {
            return page_status;
        }
    }
}
