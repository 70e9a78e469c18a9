/*
 * Maps a Places autocomplete reply: a status and a list of predictions, each with the full
 * description, a place_id and a structured_formatting split into main_text and secondary_text.
 * place_id is the value a Places details request takes to look the place up.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Google Places autocomplete/json reply.
 */
public class PlaceListResponse {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("predictions")
    private List<Prediction> predictions;

    public String getStatus() {
        return status;
    }

    public List<Prediction> getPredictions() {
        return predictions;
    }

    public static class Prediction {

        @Expose
        @SerializedName("description")
        private String description;
        @Expose
        @SerializedName("place_id")
        private String placeId;
        @Expose
        @SerializedName("structured_formatting")
        private StructuredFormatting structuredFormatting;

        public String getDescription() {
            return description;
        }

        public String getPlaceId() {
            return placeId;
        }

        public StructuredFormatting getStructuredFormatting() {
            return structuredFormatting;
        }
    }

    /**
     * Holds the two parts of a prediction's text, such as a street in mainText and the town and
     * country in secondaryText; either is null when its key is missing.
     */
    public static class StructuredFormatting {

        @Expose
        @SerializedName("main_text")
        private String mainText;
        @Expose
        @SerializedName("secondary_text")
        private String secondaryText;

        public String getMainText() {
            return mainText;
        }

        public String getSecondaryText() {
            return secondaryText;
        }
    }
}
