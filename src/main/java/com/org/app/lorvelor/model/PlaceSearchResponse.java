/*
 * Maps a Places findplacefromtext reply to its status and candidate list, keeping only each
 * candidate's place_id; a reply without a candidates key leaves getCandidates() null rather than
 * an empty list.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Google Places findplacefromtext/json reply.
 */
public class PlaceSearchResponse {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("candidates")
    private List<Candidate> candidates;

    public String getStatus() {
        return status;
    }

    public List<Candidate> getCandidates() {
        return candidates;
    }

    public static class Candidate {

        @Expose
        @SerializedName("place_id")
        private String placeId;

        public String getPlaceId() {
            return placeId;
        }
    }
}
