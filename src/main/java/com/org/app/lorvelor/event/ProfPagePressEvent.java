package com.org.app.lorvelor.event;

/**
 * Gets a entry event for single professional page
 */

public class ProfPagePressEvent {

    String mMessage;
    String mCode;

    /**
     * Both values are stored as passed; a null is kept and returned as null.
     */
    public ProfPagePressEvent(String message,String code) {
        mMessage = message;
        mCode = code;
    }
    public String getMessage() {
        return mMessage;
    }
    public String getCode() {
        return mCode;
    }
}
