// Stand-in for Google Analytics (its implementation is not served on Maven Central): keeps the screen name and the last hit in memory; sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    /** Hit fields under the Measurement Protocol keys ("&cd" screen name, "&cd1" dimension 1, ...). */
    private final Map<String, String> fields = new HashMap<>();

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    /** The hit's fields stay as the tracker's last values. */
    public void send(Map<String, String> hit) {
        fields.putAll(hit);
    }

    public String get(String key) {
        return fields.get(key);
    }
}
