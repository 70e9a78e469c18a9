/*
 * Carries a message and a load-more flag set in the constructor, read back through getMessage and
 * getIsLoadMore, in the same shape as FailedEvent.
 */
package com.org.app.lorvelor.event;

public class MyFavSalonLoadMoreEvent {
    String mMessage;
    boolean loadMore;

    public MyFavSalonLoadMoreEvent(String argMessage,boolean isLoadMore) {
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
