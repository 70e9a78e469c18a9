/*
 * Pairs a login data object with a code and a message, each kept as passed to the constructor and
 * read back through its own getter.
 */
package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.LoginResponse;

public class SendMessageEvent {

    private LoginResponse.Data mData;
    private String mCode;
    private String mMessage;

    public SendMessageEvent(LoginResponse.Data data,String code,String message) {
        mData = data;
        mCode = code;
        mMessage = message;
    }

    public LoginResponse.Data getData() {
        return mData;
    }
    public String getCode() {
        return mCode;
    }
    public String getMessage() {
        return mMessage;
    }

}
