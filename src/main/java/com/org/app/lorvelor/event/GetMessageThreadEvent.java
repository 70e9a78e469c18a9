package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.UserMessageThread;

import java.util.List;

/**
 * getMessages returns the thread list passed in, by reference. The code and message are stored as
 * given.
 */
public class GetMessageThreadEvent {
    private List<UserMessageThread.Data> mMessages;
    private String mCode, mMessage;

    public GetMessageThreadEvent(List<UserMessageThread.Data> argData, String argCode, String argMessage) {
        mMessages = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public List<UserMessageThread.Data> getMessages() {
        return mMessages;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
