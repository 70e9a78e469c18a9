/*
 * Carries a list of TimeZonesResponse.Data items with a code and a message; getData returns the
 * very list object passed to the constructor, so null or empty input passes straight through.
 */
package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.TimeZonesResponse;

import java.util.List;

public class GetTimezoneEvent {
    private List<TimeZonesResponse.Data> data;
    private String mCode, mMessage;

    public GetTimezoneEvent(List<TimeZonesResponse.Data> argData, String argCode, String argMessage) {
        data = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public List<TimeZonesResponse.Data> getData() {
        return data;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
