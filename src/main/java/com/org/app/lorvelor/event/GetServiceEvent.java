package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.Services;

/**
 * Holds a single service item, exposed through getProductData, with the code and message.
 */
public class GetServiceEvent {
    private Services.Datum mProductData;
    private String mCode, mMessage;

    public GetServiceEvent(Services.Datum argData, String argCode, String argMessage) {
        mProductData = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public Services.Datum getProductData() {
        return mProductData;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
