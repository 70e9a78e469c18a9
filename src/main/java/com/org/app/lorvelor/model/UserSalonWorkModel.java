/*
 * Holds a JSON reply that Gson fills through the serialized names: a status code, a message and a
 * list of Data entries, each with an id, title, address, latitude and longitude. The outer fields
 * have only getters, so deserialization is what sets them, and a key missing from the JSON leaves
 * its field null.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Salons a professional can say they work at.
 */
public class UserSalonWorkModel {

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

    /**
     * Serializable, so an entry can go through Java serialization on its own; the outer reply does
     * not implement it.
     */
    public static class Data implements Serializable {

        @Expose
        @SerializedName("id")
        private Integer id;
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("address")
        private String address;
        /**
         * Coordinates stay text exactly as received, so a caller that needs numbers must parse
         * them.
         */
        @Expose
        @SerializedName("latitude")
        private String latitude;
        @Expose
        @SerializedName("longitude")
        private String longitude;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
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

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
