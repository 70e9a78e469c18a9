package com.org.app.lorvelor.event;

import com.org.app.lorvelor.model.UserMessageResponse;

import java.util.List;

/**
 * getMessageList returns the message list passed in, by reference. The code and message are stored
 * as given.
 */
public class GetMessageListEvent {
    private List<UserMessageResponse.Data> mMessageList;
    private String mCode, mMessage;

    public GetMessageListEvent(List<UserMessageResponse.Data> argData, String argCode, String argMessage) {
        mMessageList = argData;
        mCode = argCode;
        mMessage = argMessage;
    }

    public List<UserMessageResponse.Data> getMessageList() {
        return mMessageList;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
