package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of getAdDetails. Its "data" object is also the body of updateAdDetails, sent back as
 * received with the details text and opportunities edited.
 */
public class AdDetailsResponse {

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
        /**
         * Not read by the app; kept so the update body tells the server which salon it is for.
         */
        @Expose
        @SerializedName("salon_id")
        private String salonId;
        @Expose
        @SerializedName("details")
        private String details;
        @Expose
        @SerializedName("opportunities")
        private List<OpportunitiesResponse> opportunities;

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public List<OpportunitiesResponse> getOpportunities() {
            return opportunities;
        }
    }
}
