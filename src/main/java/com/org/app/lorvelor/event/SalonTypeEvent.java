/*
 * Carries one message string, given at construction and returned by getMessage.
 */
package com.org.app.lorvelor.event;

public class SalonTypeEvent {

    String mMessage;
    public SalonTypeEvent(String message) {
        mMessage = message;
    }
    public String getMessage() {
        return mMessage;
    }
}
