package com.org.app.lorvelor.managers;

import android.content.Context;
import android.os.Build;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.org.app.lorvelor.service.AppGcmJobService;
import com.org.app.lorvelor.service.AppJobService;

/**
 * Holds the app's single JobManager. App.onCreate builds it with init(), before any screen or job
 * service asks for it.
 */
public class AppJobManager {

    private static JobManager jobManager;

    /**
     * Up to three jobs run at once. Jobs waiting for the network are handed to the system
     * scheduler (JobScheduler from Lollipop on, GCM below it when Play services are there), so
     * they run once connectivity returns even if the app is gone.
     */
    public static synchronized void init(Context context) {
        if (jobManager != null) {
            jobManager.stop();
        }
        Configuration.Builder builder = new Configuration.Builder(context.getApplicationContext())
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(3)
                .consumerKeepAlive(120);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.scheduler(FrameworkJobSchedulerService.createSchedulerFor(context, AppJobService.class), true);
        } else if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            builder.scheduler(GcmJobSchedulerService.createSchedulerFor(context, AppGcmJobService.class), true);
        }
        jobManager = new JobManager(builder.build());
    }

    public static JobManager getJobManager() {
        return jobManager;
    }
}
