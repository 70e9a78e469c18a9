package com.org.app.lorvelor.event;

/**
 * used to get the event when we press professional type
 */

public class ProfessionalTypeEvent {

    String mMessage;
    /**
     * The message is stored as passed; a null is returned unchanged.
     */
    public ProfessionalTypeEvent(String message) {
        mMessage = message;
    }
    public String getMessage() {
        return mMessage;
    }
}
