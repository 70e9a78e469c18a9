package com.org.app.lorvelor;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorvelor.BuildConfig;
import com.org.app.lorvelor.managers.AppJobManager;

import net.gotev.uploadservice.UploadService;

/**
 * The manifest's application. Sets up Firebase, the job queue and the upload service at start,
 * and hands out the shared analytics tracker.
 */
public class App extends Application {

    // Local placeholder project values: FirebaseInstanceId only needs a configured default app.
    private static final String FIREBASE_APP_ID = "1:1:android:1";
    private static final String FIREBASE_API_KEY = "local-api-key";
    private static final String FIREBASE_PROJECT_ID = "lorvelor-local";
    private static final String ANALYTICS_TRACKING_ID = "UA-0-1";

    private Tracker mTracker;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // The default app survives in FirebaseApp's static registry, so it is made only once per
        // process.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(FIREBASE_APP_ID)
                    .setApiKey(FIREBASE_API_KEY)
                    .setProjectId(FIREBASE_PROJECT_ID)
                    .build());
        }
        AppJobManager.init(this);
        // Upload broadcasts carry the app id, so they cannot mix with another app's uploads.
        UploadService.NAMESPACE = BuildConfig.APPLICATION_ID;
    }

    /**
     * The tracker is created on first use and shared afterwards.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(ANALYTICS_TRACKING_ID);
        }
        return mTracker;
    }

    synchronized public FirebaseAnalytics getFirebaseAnalyticsInstance() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return mFirebaseAnalytics;
    }
}
