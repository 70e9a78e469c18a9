/*
 * Maps a press reply: code and message strings plus a list of Data items, each with an id from
 * press_id, a title, a description, an image string, a video string and a type. Setters on Data
 * let code change an item after parsing; each is a plain field write.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Press items of a salon or professional page. type is "video" or "image".
 */
public class PressResponse {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * A reply without a data key leaves this null rather than an empty list, so iterating
     * getData() unchecked would throw NullPointerException.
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
         * pressID is an int, so it reads 0 when press_id is absent.
         */
        @Expose
        @SerializedName("press_id")
        private int pressID;
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("description")
        private String description;
        @Expose
        @SerializedName("image")
        private String image;
        @Expose
        @SerializedName("video")
        private String video;
        /**
         * The type string tells which of image or video a reader uses; nothing here clears or
         * checks the other one.
         */
        @Expose
        @SerializedName("type")
        private String type;

        public int getPressID() {
            return pressID;
        }

        public void setPressID(int pressID) {
            this.pressID = pressID;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
