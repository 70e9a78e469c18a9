/*
 * Carries one message string, given at construction and returned by getMessage.
 */
package com.org.app.lorvelor.event;

public class SearchSalonEvent {

    String mMessage;
    public SearchSalonEvent(String message) {
        mMessage = message;
    }
    public String getMessage() {
        return mMessage;
    }
}
