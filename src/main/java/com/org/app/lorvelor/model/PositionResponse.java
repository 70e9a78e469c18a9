/*
 * Carries one position both ways through Gson, and can travel as a Serializable extra because each
 * field is an int or a String. The setters let code fill an instance field by field before it is
 * sent.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One position of an opportunity. positionId is 0 when the title matched no known position;
 * fullTime and partTime are 1 or 0.
 */
public class PositionResponse implements Serializable {

    @Expose
    @SerializedName("position_id")
    private int positionId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("other")
    private String other;
    /**
     * The flags are ints, not booleans, so Gson writes them as numbers, and a key missing from a
     * reply leaves 0, the same as an explicit no.
     */
    @Expose
    @SerializedName("full_time")
    private int fullTime;
    @Expose
    @SerializedName("part_time")
    private int partTime;

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getFullTime() {
        return fullTime;
    }

    public void setFullTime(int fullTime) {
        this.fullTime = fullTime;
    }

    public int getPartTime() {
        return partTime;
    }

    public void setPartTime(int partTime) {
        this.partTime = partTime;
    }
}
