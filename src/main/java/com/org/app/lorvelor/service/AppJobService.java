/*
 * Gives the job queue's Android framework scheduler service the shared JobManager from
 * AppJobManager, so woken jobs run on the app's queue.
 */
package com.org.app.lorvelor.service;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.org.app.lorvelor.managers.AppJobManager;

public class AppJobService extends FrameworkJobSchedulerService {

    @Override
    protected JobManager getJobManager() {
        return AppJobManager.getJobManager();
    }
}
