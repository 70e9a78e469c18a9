/*
 * Carries only a message string, set in the constructor and read through getMessage.
 */
package com.org.app.lorvelor.event;

public class MyFavouriteSalonEvent{
    String mMessage;

    public MyFavouriteSalonEvent(String argMessage) {
        mMessage = argMessage;
    }

    public String getMessage() {
        return mMessage;
    }

}
