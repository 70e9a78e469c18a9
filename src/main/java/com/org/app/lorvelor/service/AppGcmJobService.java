/*
 * Gives the job queue's Google Cloud Messaging based scheduler the single JobManager kept by
 * AppJobManager, so scheduled jobs run there.
 */
package com.org.app.lorvelor.service;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.org.app.lorvelor.managers.AppJobManager;

public class AppGcmJobService extends GcmJobSchedulerService {

    @Override
    protected JobManager getJobManager() {
        return AppJobManager.getJobManager();
    }
}
