/*
 * Carries only a message string, set in the constructor and read through getMessage.
 */
package com.org.app.lorvelor.event;

public class MyProfPageEvent {
    String mMessage;

    public MyProfPageEvent(String argMessage) {
        mMessage = argMessage;
    }

    public String getMessage() {
        return mMessage;
    }

}
