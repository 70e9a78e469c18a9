/*
 * Holds a message and a second string, kept in isFav and returned by getISFav, both as passed to
 * the constructor.
 */
package com.org.app.lorvelor.event;

public class FavouriteStatusEvent {
    String mMessage, isFav;
    public FavouriteStatusEvent(String argMessage, String argData ) {
        mMessage = argMessage;
        isFav = argData;
    }
    public String getMessage() {
        return mMessage;
    }
    public String getISFav() {
        return isFav;
    }
}
