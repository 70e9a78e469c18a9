package com.org.app.lorvelor.event;

/**
 * This event is used to get the update profile of professional
 */

public class UpdateProfileEvent {

    String mMessage;
    String mCode;

    /**
     * Arguments come as message then code; SalonDetailEvent takes code before message.
     */
    public UpdateProfileEvent(String message,String code) {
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
