/*
 * Carries one message string, given at construction and returned by getMessage.
 */
package com.org.app.lorvelor.event;

public class onLoadMoreEvent {

    String mMessage;
    public onLoadMoreEvent(String message) {
        mMessage = message;
    }
    public String getMessage() {
        return mMessage;
    }
}
