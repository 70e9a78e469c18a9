/*
 * Carries a message and a private load-more flag set in the constructor; the flag is read through
 * isLoadMore rather than getIsLoadMore.
 */
package com.org.app.lorvelor.event;

public class MyFavouriteProfPagesEvent{
    String mMessage;
    private boolean loadMore;

    public MyFavouriteProfPagesEvent(String argMessage,boolean isLoadMore) {
        mMessage = argMessage;
        loadMore = isLoadMore;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isLoadMore() {
        return loadMore;
    }
}
