package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.CityResponse;

import java.util.List;

/**
 * getCityData returns the same list that was passed in, held in mTribeData. It comes with the code
 * and message.
 */
public class GetCityEvent {
    private List<CityResponse.Data> mTribeData;
    private String mCode, mMessage;

    public GetCityEvent(List<CityResponse.Data> argData, String argCode, String argMessage) {
        mTribeData = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public List<CityResponse.Data> getCityData() {
        return mTribeData;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
