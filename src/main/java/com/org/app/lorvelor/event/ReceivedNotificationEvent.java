/*
 * Holds a message ID and a user ID passed to the constructor; each getter returns its stored value
 * unchanged, including null.
 */
package com.org.app.lorvelor.event;

public class ReceivedNotificationEvent {

    String mMessageID;
    String mUserID;

    public ReceivedNotificationEvent(String messageID, String userID) {
        mMessageID = messageID;
        mUserID = userID;
    }

    public String getMessageID() {
        return mMessageID;
    }

    /**
     * Returns the user ID given to the constructor.
     */
    public String getUserId() {
        return mUserID;
    }
}
