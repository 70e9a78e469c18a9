package com.org.app.lorvelor.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit instances for the app's server and for the Places web service. Both hosts come from
 * one setting, the Java system property "lorvelor.server" (default "http://127.0.0.1:8080/"):
 * the app's API lives under "mobileapi/" and Places under "maps/api/place/".
 */
public class ApiClient {

    private static final String SERVER_PROPERTY = "lorvelor.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    private static Retrofit retrofit;
    private static Retrofit retrofitPlaces;

    /**
     * The app server's API base, ending in "/", e.g. "http://127.0.0.1:8080/mobileapi/".
     */
    public static String getBaseUrl() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + "mobileapi/";
    }

    /**
     * Built again only when the setting has changed since the last call.
     */
    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(getBaseUrl())) {
            retrofit = build(getBaseUrl());
        }
        return retrofit;
    }

    public static Retrofit getClientPlaces() {
        String base = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + "maps/api/place/";
        if (retrofitPlaces == null || !retrofitPlaces.baseUrl().toString().equals(base)) {
            retrofitPlaces = build(base);
        }
        return retrofitPlaces;
    }

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks come on the main thread, where the screens touch their views.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
