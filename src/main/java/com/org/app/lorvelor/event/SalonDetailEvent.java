/*
 * Bundles one salon's detail data with a code and a message; each getter returns what the
 * constructor received.
 */
package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.SalonDetailResponse;

public class SalonDetailEvent {
    private SalonDetailResponse.Data mSalonData;
    private String mCode;
    private String mMessage;

    public SalonDetailEvent(SalonDetailResponse.Data data,String code,String message) {
        mSalonData = data;
        mCode = code;
        mMessage = message;
    }

    /**
     * Returns the stored reference itself, so changes made through it reach this event.
     */
    public SalonDetailResponse.Data getSalonDatum() {
        return mSalonData;
    }
    public String getCode() {
        return mCode;
    }
    public String getMessage() {
        return mMessage;
    }
}
