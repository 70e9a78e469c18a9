package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.Services;

/**
 * Holds a single service item, exposed through getServiceData, with the code and message.
 */
public class GetServiceEvent {
    private Services.Datum mServiceData;
    private String mCode, mMessage;

    public GetServiceEvent(Services.Datum argData, String argCode, String argMessage) {
        mServiceData = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public Services.Datum getServiceData() {
        return mServiceData;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
