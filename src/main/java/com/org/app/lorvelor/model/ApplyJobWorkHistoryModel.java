/*
 * Gson writes each of the five string fields under its snake_case key. The class offers setters
 * only, so values are filled in on the device and serialised rather than read back through it.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One previous job of a job application, sent as JSON in the "work_history" part. Dates are sent
 * as typed, MM/dd/yyyy.
 */
public class ApplyJobWorkHistoryModel {

    @Expose
    @SerializedName("company")
    private String company;
    @Expose
    @SerializedName("position")
    private String position;
    @Expose
    @SerializedName("start_date")
    private String startDate;
    /**
     * Nothing here checks that the end date follows the start date; both strings are sent exactly
     * as set.
     */
    @Expose
    @SerializedName("end_date")
    private String endDate;
    /**
     * A field left unset stays null, which Gson omits from the output by default.
     */
    @Expose
    @SerializedName("reason_for_leaving")
    private String reasonForLeaving;

    public void setCompany(String company) {
        this.company = company;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setReasonForLeaving(String reasonForLeaving) {
        this.reasonForLeaving = reasonForLeaving;
    }
}
