package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One position of an AdBean. hour is "PT", "FT" or "PT/FT"; othetText (sic) holds the text of an
 * "Other" position.
 */
public class PositionBean {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("othet_text")
    private String othetText;
    @Expose
    @SerializedName("hour")
    private String hour;

    public String getTitle() {
        return title;
    }

    public String getOthetText() {
        return othetText;
    }

    public String getHour() {
        return hour;
    }
}
