package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Business hours of a professional page. The page detail carries them as the hours_json text.
 */
public class BusinessHoursProfPage {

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
