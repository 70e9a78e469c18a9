/*
 * Bundles one AdDetailsResponse.Data item with a code and a message; the constructor stores each
 * argument as given and each getter returns it without checks, so null passes through.
 */
package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.AdDetailsResponse;

public class GetAdDetailsEvent {
    private AdDetailsResponse.Data mAdData;
    private String mCode, mMessage;

    public GetAdDetailsEvent(AdDetailsResponse.Data argData, String argCode, String argMessage) {
        mAdData = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public AdDetailsResponse.Data getAdData() {
        return mAdData;
    }
}
