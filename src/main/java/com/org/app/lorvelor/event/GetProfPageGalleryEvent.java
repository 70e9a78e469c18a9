/*
 * Carries an ArrayList of GalleryProfPage.Datum items with a code and a message, in the same shape
 * as GetGalleryEvent; getGalleryData returns the list reference passed to the constructor, so null
 * or empty input reaches callers unchanged.
 */
package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.GalleryProfPage;

import java.util.ArrayList;

public class GetProfPageGalleryEvent {
    private ArrayList <GalleryProfPage.Datum> mGalleryData;
    private String mCode, mMessage;

    public GetProfPageGalleryEvent(ArrayList <GalleryProfPage.Datum> argData, String argCode, String argMessage) {
        mGalleryData = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public ArrayList <GalleryProfPage.Datum> getGalleryData() {
        return mGalleryData;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
