package com.org.app.lorvelor.managers;

import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Synchronous server access for the background jobs, which already run off the main thread.
 */
public class AppRetrofitManager {

    public static ApiInterface getApiInterface() {
        return ApiClient.getClient().create(ApiInterface.class);
    }

    /**
     * Runs the call on the calling thread and returns the parsed body (null if the body is empty).
     * A non-2xx reply throws NetworkException carrying the response, and a transport failure
     * throws IOException; the jobs cancel on a 4xx and retry on anything else.
     * The call is taken raw and the body type comes from the assignment, because several jobs
     * build their calls from raw Maps, which makes those calls raw.
     */
    @SuppressWarnings("unchecked")
    public static <T> T performRequest(Call call) throws IOException, NetworkException {
        Response<T> response = call.execute();
        if (!response.isSuccessful()) {
            throw new NetworkException(response);
        }
        return response.body();
    }
}
