package com.org.app.lorvelor.interfaces;

/**
 * An interface to retry
 */
public interface OnRetryListener {
    /**
     * Invoked to start a retry; the implementer decides what gets repeated.
     */
    void onRetry();
}
