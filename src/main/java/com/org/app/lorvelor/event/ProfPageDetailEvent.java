/*
 * Carries one ProfessionalPageDetails.Data object with a code and a message; the getter is named
 * getProfPageDatum and returns the mPageData field exactly as the constructor stored it, null
 * included.
 */
package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.ProfessionalPageDetails;

public class ProfPageDetailEvent {
    private ProfessionalPageDetails.Data mPageData;
    private String mCode, mMessage;

    public ProfPageDetailEvent(ProfessionalPageDetails.Data argData, String argCode, String argMessage) {
        mPageData = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public ProfessionalPageDetails.Data getProfPageDatum() {
        return mPageData;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

}
