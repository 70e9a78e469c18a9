/*
 * Gson maps a message page onto code, message and a data list, each Data being one message with
 * its id, user id, text and time. The app can also build Data objects itself, and its status field
 * has no annotation, so it carries state outside the annotated JSON keys.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the messages of a conversation.
 */
public class UserMessageThread {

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
        return data;
    }

    /**
     * threadId is the message id (a local timestamp until sent). status 1 = not sent yet, kept only
     * locally.
     */
    public static class Data {

        /**
         * long rather than int: a millisecond count above 2,147,483,647, the int maximum, would
         * overflow an int.
         */
        @Expose
        @SerializedName("thread_id")
        private long threadId;
        @Expose
        @SerializedName("user_id")
        private int userID;
        @Expose
        @SerializedName("message")
        private String message;
        /**
         * Kept as text; no date parsing happens here.
         */
        @Expose
        @SerializedName("message_time")
        private String messageTime;
        /**
         * Each parsed message starts at 0 unless default Gson finds a status key; setStatus(1)
         * marks a message not yet sent.
         */
        private int status;

        public long getThreadId() {
            return threadId;
        }

        public void setThreadId(long threadId) {
            this.threadId = threadId;
        }

        public int getUserID() {
            return userID;
        }

        public void setUserID(int userID) {
            this.userID = userID;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessageTime() {
            return messageTime;
        }

        public void setMessageTime(String messageTime) {
            this.messageTime = messageTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
