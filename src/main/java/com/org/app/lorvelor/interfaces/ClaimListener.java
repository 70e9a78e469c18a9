package com.org.app.lorvelor.interfaces;

/**
 * Callback for a successful claim.
 */
public interface ClaimListener {
    /**
     * Called when a claim succeeds; no result data is passed along.
     */
    void onClaimSuccess();
}
