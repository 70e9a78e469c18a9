/*
 * Maps a reply whose data_list holds the candidate pages, each with an id, a user name, a bio and
 * a profile picture path; code and message sit beside the list. The list is null, not empty, when
 * data_list is absent.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Professional pages offered when linking a tribe member.
 */
public class ProfSearchModel {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data_list")
    private List<Data> dataList;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getDataList() {
        return dataList;
    }

    public static class Data {

        /**
         * id is a boxed Integer, so an entry without an id key reads null, and unboxing it into an
         * int throws NullPointerException.
         */
        @Expose
        @SerializedName("id")
        private Integer id;
        @Expose
        @SerializedName("user_name")
        private String userName;
        @Expose
        @SerializedName("bio")
        private String bio;
        @Expose
        @SerializedName("user_profile_pic")
        private String userProfilePic;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getBio() {
            return bio;
        }

        public String getUserProfilePic() {
            return userProfilePic;
        }
    }
}
