/*
 * Pairs a message string with a code string, both stored by the constructor and returned unchanged
 * by the getters.
 */
package com.org.app.lorvelor.event;

public class DeleteEvent {
    String mMessage, mCode;

    public DeleteEvent(String argMessage, String argCode) {
        mMessage = argMessage;
        mCode = argCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getCode() {
        return mCode;
    }
}
