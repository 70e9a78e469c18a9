package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of getsalonHours / savesalonHours. Data is also the "hours" object of the salon detail.
 */
public class BusinessHours {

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
        @Expose
        @SerializedName("hours_json")
        private ArrayList<HoursJson> hoursJson;

        public ArrayList<HoursJson> getHoursJson() {
            return hoursJson;
        }
    }

    /**
     * One day of the week: id 0 (Sunday) to 6 (Saturday), isOpen 1 or 0, open and close as shown
     * ("09:00 AM"). Lists of these go to and from the server as the hours_json text.
     */
    public static class HoursJson {
        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("is_open")
        private int isOpen;
        @Expose
        @SerializedName("open")
        private String open;
        @Expose
        @SerializedName("close")
        private String close;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public String getOpen() {
            return open;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        public String getClose() {
            return close;
        }

        public void setClose(String close) {
            this.close = close;
        }
    }
}
