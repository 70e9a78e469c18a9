package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One social profile of a job application, sent as JSON in the "social_tags" part.
 */
public class ApplyJobSocialTagModel {

    @Expose
    @SerializedName("social_network")
    private String socialNetwork;
    @Expose
    @SerializedName("social_network_tag")
    private String socialNetworkTag;

    public void setSocialNetwork(String socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    public void setSocialNetworkTag(String socialNetworkTag) {
        this.socialNetworkTag = socialNetworkTag;
    }
}
