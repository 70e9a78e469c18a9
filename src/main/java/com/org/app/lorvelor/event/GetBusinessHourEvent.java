/*
 * Carries a list of BusinessHours.HoursJson entries with a code and a message. getHoursData
 * returns the same ArrayList the constructor received, so changes made through either reference
 * are seen by both.
 */
package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.BusinessHours;

import java.util.ArrayList;

public class GetBusinessHourEvent {
    private ArrayList <BusinessHours.HoursJson> mHoursData;
    private String mCode, mMessage;

    public GetBusinessHourEvent(ArrayList <BusinessHours.HoursJson> argData, String argCode, String argMessage) {
        mHoursData = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public ArrayList <BusinessHours.HoursJson> getHoursData() {
        return mHoursData;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
