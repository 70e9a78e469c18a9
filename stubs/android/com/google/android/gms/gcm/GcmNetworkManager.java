// Stand-in for Google Cloud Messaging task scheduling (play-services-gcm is not served on Maven Central): keeps the scheduled tasks; with no Google Play services here nothing runs them, so jobs wait for the app's own JobManager.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GcmNetworkManager {

    private static GcmNetworkManager instance;

    private final List<Task> scheduled = new ArrayList<>();

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    /** A task with the tag of one already scheduled replaces it. */
    public synchronized void schedule(Task task) {
        cancel(task.getTag(), task.getServiceName());
        scheduled.add(task);
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        cancel(null, service.getName());
    }

    public synchronized List<Task> getScheduledTasks() {
        return new ArrayList<>(scheduled);
    }

    private void cancel(String tag, String serviceName) {
        for (Iterator<Task> it = scheduled.iterator(); it.hasNext(); ) {
            Task task = it.next();
            if ((tag == null || tag.equals(task.getTag())) && serviceName != null && serviceName.equals(task.getServiceName())) {
                it.remove();
            }
        }
    }
}
