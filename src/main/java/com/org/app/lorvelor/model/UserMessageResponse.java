/*
 * Gson maps the conversation response onto code, message and a data list with one Data per
 * conversation. Each entry holds the other user's name and image, the last message text and time,
 * and a message count. It also holds the salon or page the conversation last used, with its id and
 * title. Setters allow any field of an entry to be changed in place after parsing.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Conversation list of the user.
 */
public class UserMessageResponse {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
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
        // Null when the data key is absent.
        return data;
    }

    /**
     * userID is the other party; lastUsedResource is 1 for a salon, 2 for a page.
     */
    public static class Data {

        /**
         * msg_id maps to msgId; a missing key reads as 0.
         */
        @Expose
        @SerializedName("msg_id")
        private int msgId;
        @Expose
        @SerializedName("user_id")
        private int userID;
        @Expose
        @SerializedName("user_name")
        private String userName;
        @Expose
        @SerializedName("user_image")
        private String userImage;
        @Expose
        @SerializedName("last_message")
        private String lastMessage;
        /**
         * Kept as the server's string; nothing here parses it, so sorting by time needs the caller
         * to parse it first.
         */
        @Expose
        @SerializedName("last_message_time")
        private String lastMessageTime;
        /**
         * A missing msg_count reads as 0, the same as a real zero count.
         */
        @Expose
        @SerializedName("msg_count")
        private int msgCount;
        /**
         * lastSalonId and lastPageId are boxed so an absent link stays null; with lastUsedResource
         * 1 the salon id and title are the pair to read, and with 2 the page id and title.
         */
        @Expose
        @SerializedName("last_salon_id")
        private Integer lastSalonId;
        @Expose
        @SerializedName("last_page_id")
        private Integer lastPageId;
        /**
         * Titles stay null when absent, independently of their ids.
         */
        @Expose
        @SerializedName("last_salon_title")
        private String lastSalonTitle;
        @Expose
        @SerializedName("last_page_title")
        private String lastPageTitle;
        /**
         * Boxed: null when absent. A test written as lastUsedResource == 1 unboxes it and throws
         * NullPointerException on null, so use Integer.valueOf(1).equals(value) or check for null
         * first.
         */
        @Expose
        @SerializedName("last_used_resource")
        private Integer lastUsedResource;

        public int getMsgId() {
            return msgId;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public int getUserID() {
            return userID;
        }

        public void setUserID(int userID) {
            this.userID = userID;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public String getLastMessage() {
            return lastMessage;
        }

        public void setLastMessage(String lastMessage) {
            this.lastMessage = lastMessage;
        }

        public String getLastMessageTime() {
            return lastMessageTime;
        }

        public void setLastMessageTime(String lastMessageTime) {
            this.lastMessageTime = lastMessageTime;
        }

        public int getMsgCount() {
            return msgCount;
        }

        public void setMsgCount(int msgCount) {
            this.msgCount = msgCount;
        }

        public Integer getLastSalonId() {
            return lastSalonId;
        }

        public void setLastSalonId(Integer lastSalonId) {
            this.lastSalonId = lastSalonId;
        }

        public Integer getLastPageId() {
            return lastPageId;
        }

        public void setLastPageId(Integer lastPageId) {
            this.lastPageId = lastPageId;
        }

        public String getLastSalonTitle() {
            return lastSalonTitle;
        }

        public void setLastSalonTitle(String lastSalonTitle) {
            this.lastSalonTitle = lastSalonTitle;
        }

        public String getLastPageTitle() {
            return lastPageTitle;
        }

        public void setLastPageTitle(String lastPageTitle) {
            this.lastPageTitle = lastPageTitle;
        }

        public Integer getLastUsedResource() {
            return lastUsedResource;
        }

        public void setLastUsedResource(Integer lastUsedResource) {
            this.lastUsedResource = lastUsedResource;
        }
    }
}
