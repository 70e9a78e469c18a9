/*
 * Carries a list of CityResponse.Data, the same element type GetCountryEvent holds, with a code
 * and a message; getData returns the list exactly as the constructor received it.
 */
package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.CityResponse;

import java.util.List;

public class GetStateEvent {
    private List<CityResponse.Data> data;
    private String mCode, mMessage;

    public GetStateEvent(List<CityResponse.Data> argData, String argCode, String argMessage) {
        data = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public List<CityResponse.Data> getData() {
        return data;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
