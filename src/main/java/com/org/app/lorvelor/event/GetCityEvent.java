package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.CityResponse;

import java.util.List;

/**
 * getCityData returns the same list that was passed in, held in mCityData. It comes with the code
 * and message.
 */
public class GetCityEvent {
    private List<CityResponse.Data> mCityData;
    private String mCode, mMessage;

    public GetCityEvent(List<CityResponse.Data> argData, String argCode, String argMessage) {
        mCityData = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public List<CityResponse.Data> getCityData() {
        return mCityData;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
