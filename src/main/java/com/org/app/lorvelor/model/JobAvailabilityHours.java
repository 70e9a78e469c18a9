package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Hours a job applicant is available, one Datum per day Sun to Sat, sent as JSON in the "hours"
 * part of applyJob. is_available is 1 when the day is checked.
 */
public class JobAvailabilityHours {

    public static class Datum {
        @Expose
        @SerializedName("day")
        private String day;
        @Expose
        @SerializedName("hours")
        private String hours;
        @Expose
        @SerializedName("is_available")
        private int is_available;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getHours() {
            return hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public int getIs_available() {
            return is_available;
        }

        public void setIs_available(int is_available) {
            this.is_available = is_available;
        }
    }
}
