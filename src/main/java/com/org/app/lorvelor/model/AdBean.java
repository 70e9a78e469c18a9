package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One ad of a salon, as listed under "ads": the opportunity title and its open positions.
 */
public class AdBean {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("positions")
    private List<PositionBean> positions;

    public String getTitle() {
        return title;
    }

    public List<PositionBean> getPositions() {
        return positions;
    }
}
