/*
 * Carries a message string and a load-more flag, both set in the constructor and read through
 * getMessage and getIsLoadMore.
 */
package com.org.app.lorvelor.event;

public class FailedEvent {
    String mMessage;
    boolean loadMore;

    public FailedEvent(String argMessage,boolean isLoadMore) {
        mMessage = argMessage;
        loadMore = isLoadMore;
    }

    public String getMessage() {
        return mMessage;
    }
    public boolean getIsLoadMore() {
        return loadMore;
    }
}
