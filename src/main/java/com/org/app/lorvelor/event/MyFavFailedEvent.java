/*
 * Carries a message and a load-more flag, both set in the constructor; its shape matches
 * FailedEvent, with getIsLoadMore reading the flag.
 */
package com.org.app.lorvelor.event;

public class MyFavFailedEvent {
    String mMessage;
    boolean loadMore;

    public MyFavFailedEvent(String argMessage, boolean isLoadMore) {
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
