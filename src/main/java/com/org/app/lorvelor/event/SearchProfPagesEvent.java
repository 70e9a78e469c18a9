/*
 * Carries one message string, given at construction and returned by getMessage.
 */
package com.org.app.lorvelor.event;

public class SearchProfPagesEvent {

    String mMessage;
    public SearchProfPagesEvent(String message) {
        mMessage = message;
    }
    public String getMessage() {
        return mMessage;
    }
}
