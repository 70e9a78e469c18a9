/*
 * Holds the reply of the sign-in and account calls: code and message at the top level and one Data
 * object for the user. Data gathers fields from several calls, so a given reply fills only some of
 * them and Gson leaves the rest null or 0. Data has setters for its profile and location fields
 * but none for token, status, firsttimelogin, passwordResetFlag, countryCode or the per-call ids,
 * so those come only from Gson. The outer class has getters only.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the login, signup, social login and profile calls, and the plain code/message reply of
 * many other calls. Some calls put extra keys in "data" (salon_id, img_id, msg_id, thread_id).
 */
public class LoginResponse {

    /**
     * Kept as text, so Gson reads a numeric code into it as its digits; compare it with equals.
     */
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no "data" key, as in a plain code and message reply.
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

    /**
     * The signed-in user. DBHelper also rebuilds one from the user table.
     */
    public static class Data {

        /**
         * Integer, so an absent "id" reads as null, and unboxing it into an int throws
         * NullPointerException.
         */
        @Expose
        @SerializedName("id")
        private Integer id;
        /**
         * There is no setter, so the token held is always the one from the parsed reply.
         */
        @Expose
        @SerializedName("token")
        private String token;
        /**
         * Integer, so null when the key is absent.
         */
        @Expose
        @SerializedName("status")
        private Integer status;
        @Expose
        @SerializedName("email")
        private String email;
        /**
         * 4, 6, 7 or 8; the subtype is text ("1" to "9").
         */
        @Expose
        @SerializedName("type")
        private Integer type;
        /**
         * Text, so a numeric JSON value such as 3 arrives as "3"; compare it with "3", not 3.
         */
        @Expose
        @SerializedName("sub_type")
        private String subType;
        @Expose
        @SerializedName("first_name")
        private String firstName;
        @Expose
        @SerializedName("last_name")
        private String lastName;
        @Expose
        @SerializedName("user_name")
        private String userName;
        @Expose
        @SerializedName("user_img")
        private String userImg;
        /**
         * "0" or "1".
         */
        @Expose
        @SerializedName("firsttimelogin")
        private String firsttimelogin;
        /**
         * 0 makes the app force a password change.
         */
        @Expose
        @SerializedName("password_reset_flag")
        private Integer passwordResetFlag;
        @Expose
        @SerializedName("country_code")
        private String countryCode;
        @Expose
        @SerializedName("country_name")
        private String countryName;
        /**
         * Integer, so a reply without "country_id" gives null here, while a missing "state_id"
         * below gives 0; test getCountryId() for null but getStateId() for 0.
         */
        @Expose
        @SerializedName("country_id")
        private Integer countryId;
        @Expose
        @SerializedName("state_id")
        private int stateId;
        @Expose
        @SerializedName("state_name")
        private String stateName;
        /**
         * A primitive like stateId, so a missing "city_id" leaves 0.
         */
        @Expose
        @SerializedName("city_id")
        private int cityId;
        @Expose
        @SerializedName("city_name")
        private String cityName;
        /**
         * Integer, so null when the key is absent.
         */
        @Expose
        @SerializedName("timezone_id")
        private Integer timezoneId;
        @Expose
        @SerializedName("timezone_name")
        private String timezoneName;
        /**
         * Comma-separated profession names.
         */
        @Expose
        @SerializedName("profession_type")
        private String professionType;
        /**
         * Integer, so null when the reply carries no "prof_page_id".
         */
        @Expose
        @SerializedName("prof_page_id")
        private Integer prof_page_id;
        @Expose
        @SerializedName("user_school_id")
        private Integer user_school_id;
        /**
         * Gson parses this nested object as a SchoolInfoResponse.Data; null when the key is
         * absent.
         */
        @Expose
        @SerializedName("school_info")
        private SchoolInfoResponse.Data school_info;
        /**
         * Sent back by the salonDetail POST for a new salon.
         */
        @Expose
        @SerializedName("salon_id")
        private Integer salonId;
        /**
         * Sent back by addSalonGallery.
         */
        @Expose
        @SerializedName("img_id")
        private Integer imgID;
        /**
         * Sent back by sendMessage: the conversation id and the message id.
         */
        @Expose
        @SerializedName("msg_id")
        private Integer msgID;
        /**
         * Integer, so null in any reply that does not carry "thread_id".
         */
        @Expose
        @SerializedName("thread_id")
        private Integer threadID;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getToken() {
            return token;
        }

        public Integer getStatus() {
            return status;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        /**
         * Returns the text as sent, so compare it with "1" or "0" as strings.
         */
        public String getFirsttimelogin() {
            return firsttimelogin;
        }

        /**
         * Returns the Integer as stored; comparing it with == 0 unboxes it and throws
         * NullPointerException when the key was absent.
         */
        public Integer getPasswordResetFlag() {
            return passwordResetFlag;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public Integer getCountryId() {
            return countryId;
        }

        public void setCountryId(Integer countryId) {
            this.countryId = countryId;
        }

        /**
         * Returns 0 both when the reply sent 0 and when it had no "state_id".
         */
        public int getStateId() {
            return stateId;
        }

        public void setStateId(int stateId) {
            this.stateId = stateId;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public Integer getTimezoneId() {
            return timezoneId;
        }

        public void setTimezoneId(Integer timezoneId) {
            this.timezoneId = timezoneId;
        }

        public String getTimezoneName() {
            return timezoneName;
        }

        public void setTimezoneName(String timezoneName) {
            this.timezoneName = timezoneName;
        }

        public String getProfessionType() {
            return professionType;
        }

        public void setProfessionType(String professionType) {
            this.professionType = professionType;
        }

        public Integer getProf_page_id() {
            return prof_page_id;
        }

        public void setProf_page_id(Integer prof_page_id) {
            this.prof_page_id = prof_page_id;
        }

        public Integer getUser_school_id() {
            return user_school_id;
        }

        public void setUser_school_id(Integer user_school_id) {
            this.user_school_id = user_school_id;
        }

        public SchoolInfoResponse.Data getSchool_info() {
            return school_info;
        }

        public void setSchool_info(SchoolInfoResponse.Data school_info) {
            this.school_info = school_info;
        }

        public Integer getSalonId() {
            return salonId;
        }

        public Integer getImgID() {
            return imgID;
        }

        public Integer getMsgID() {
            return msgID;
        }

        public Integer getThreadID() {
            return threadID;
        }
    }
}
