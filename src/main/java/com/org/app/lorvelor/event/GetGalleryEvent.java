/*
 * Carries an ArrayList of Gallery.Datum items with a code and a message. getGalleryData returns
 * the list object the constructor received, so an empty or null list reaches the caller unchanged.
 */
package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.Gallery;

import java.util.ArrayList;

public class GetGalleryEvent {
    private ArrayList <Gallery.Datum> mGalleryData;
    private String mCode, mMessage;

    public GetGalleryEvent(ArrayList <Gallery.Datum> argData, String argCode, String argMessage) {
        mGalleryData = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public ArrayList <Gallery.Datum> getGalleryData() {
        return mGalleryData;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
