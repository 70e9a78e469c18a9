package com.org.app.lorvelor.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.managers.AppJobManager;

/**
 * The app's key-value settings, kept in one private SharedPreferences file. Missing keys read as
 * null, 0 or false.
 */
public class Preference {
    private static final String PREF_NAME = "lorvelor_pref";
    private static Preference instance;
    private final Context context;
    private final SharedPreferences preferences;

    /**
     * Keeps the application context so the singleton does not hold on to an activity.
     */
    private Preference(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static Preference getInstance(Context context) {
        if (instance == null) {
            instance = new Preference(context);
        }
        return instance;
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * Drops every queued job, persisted ones included. JobManager refuses to clear from the main
     * thread, so this runs on its own thread; a job already running finishes.
     */
    public void cancelAllBackgroundJobs() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppJobManager.getJobManager().clear();
            }
        }).start();
    }

    /**
     * Removes the signed-out user's settings and stored data. The remembered login email and the
     * device push token are kept, so the login form is prefilled and the next login sends the
     * token.
     */
    public void clearDataAfterLogout() {
        String rememberLogin = getString("remember_login");
        String pushToken = getString("push_token");
        preferences.edit().clear()
                .putString("remember_login", rememberLogin)
                .putString("push_token", pushToken)
                .commit();

        DBHelper db = DBHelper.getInstance(context);
        db.clearUserInfo();
        db.clearMySalonData();
        db.clearMyProfPageData();
        db.clearFavouriteSalonData();
        db.clearFavProfPages();
        db.clearuserMessage();
        db.clearuserMessageThread();
    }
}
