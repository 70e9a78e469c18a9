/*
 * Declares one no-argument callback, onLoadMore, for a listener to implement.
 */
package com.org.app.lorvelor.fragments;

public interface OnLoadMoreListener {
    void onLoadMore();
}
