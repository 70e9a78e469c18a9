// Stand-in for Google Cloud Messaging task scheduling (play-services-gcm is not served on Maven Central): a task to hand to GcmNetworkManager.
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {

    private final String tag;
    private final Bundle extras;
    private final Class<? extends GcmTaskService> service;
    private final int requiredNetwork;
    private final boolean persisted;

    Task(String tag, Bundle extras, Class<? extends GcmTaskService> service, int requiredNetwork, boolean persisted) {
        this.tag = tag;
        this.extras = extras;
        this.service = service;
        this.requiredNetwork = requiredNetwork;
        this.persisted = persisted;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getServiceName() {
        return service == null ? null : service.getName();
    }

    public int getRequiredNetwork() {
        return requiredNetwork;
    }

    public boolean isPersisted() {
        return persisted;
    }
}
