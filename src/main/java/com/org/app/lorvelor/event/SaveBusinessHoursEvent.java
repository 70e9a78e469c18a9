/*
 * Pairs a list of business hours with a code and a message, each returned by its getter as given.
 */
package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.BusinessHours;

import java.util.ArrayList;

public class SaveBusinessHoursEvent {
    private ArrayList<BusinessHours.HoursJson> mHoursData;
    private String mCode;
    private String mMessage;

    public SaveBusinessHoursEvent(ArrayList<BusinessHours.HoursJson> hoursData,String code,String message) {
        mHoursData = hoursData;
        mCode = code;
        mMessage = message;
    }

    /**
     * Returns the caller's own list instance, so adding to or clearing it changes what this event
     * holds.
     */
    public ArrayList<BusinessHours.HoursJson> getHoursData() {
        return mHoursData;
    }
    public String getCode() {
        return mCode;
    }
    public String getMessage() {
        return mMessage;
    }
}
