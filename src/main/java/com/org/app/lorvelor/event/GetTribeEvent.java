/*
 * Carries a list of TribeResponse.Data with a code and a message; getTribeData returns the very
 * list object passed to the constructor, so a null or empty list reaches callers unchanged.
 */
package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.TribeResponse;

import java.util.List;

public class GetTribeEvent {
    private List<TribeResponse.Data> mTribeData;
    private String mCode, mMessage;

    public GetTribeEvent(List<TribeResponse.Data> argData, String argCode, String argMessage) {
        mTribeData = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public List<TribeResponse.Data> getTribeData() {
        return mTribeData;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
