// Stand-in for Google Cloud Messaging task scheduling (play-services-gcm is not served on Maven Central): a task run once within a window of seconds from now.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {

    private final long windowStart;
    private final long windowEnd;

    private OneoffTask(Builder builder) {
        super(builder.tag, builder.extras, builder.service, builder.requiredNetwork, builder.persisted);
        windowStart = builder.windowStart;
        windowEnd = builder.windowEnd;
    }

    public long getWindowStart() {
        return windowStart;
    }

    public long getWindowEnd() {
        return windowEnd;
    }

    public static class Builder {
        private String tag;
        private Bundle extras;
        private Class<? extends GcmTaskService> service;
        private int requiredNetwork;
        private boolean persisted;
        private long windowStart;
        private long windowEnd;

        public Builder() {
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /** Seconds from now. */
        public Builder setExecutionWindow(long windowStart, long windowEnd) {
            this.windowStart = windowStart;
            this.windowEnd = windowEnd;
            return this;
        }

        /** 0 any network, 1 connected, 2 unmetered. */
        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        /**
         * Unlike the library's builder, which throws IllegalArgumentException when no service or
         * execution window is set, this stub builds from whatever was set, leaving null, zero or
         * false.
         */
        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
