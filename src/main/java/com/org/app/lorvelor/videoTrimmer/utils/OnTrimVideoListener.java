package com.org.app.lorvelor.videoTrimmer.utils;

import android.net.Uri;

/**
 * What the trimmer view reports to its host screen.
 */
public interface OnTrimVideoListener {

    /** The trim (save) button was tapped. */
    void onCropClicked();

    /** The trimmed video is ready at uri. */
    void getResult(final Uri uri);

    /** The user left the trimmer without a result. */
    void cancelAction();

    void onError(final String message);
}
