/*
 * Carries a list of PressResponse.Data items with a code and a message; getPressData returns the
 * same list reference the constructor was given, with no copy or null check.
 */
package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.PressResponse;

import java.util.List;

public class GetPressEvent {
    private List<PressResponse.Data> mPressData;
    private String mCode, mMessage;

    public GetPressEvent(List<PressResponse.Data> argData, String argCode, String argMessage) {
        mPressData = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public List<PressResponse.Data> getPressData() {
        return mPressData;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
