// Stand-in for Google Cloud Messaging task scheduling (play-services-gcm is not served on Maven Central): the base of android-priority-jobqueue's GcmJobSchedulerService; with no Google Play services here nothing binds to it or hands it tasks.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public GcmTaskService() {
    }

    /** Runs one scheduled task; returns 0 (success), 1 (reschedule) or 2 (failure). */
    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
