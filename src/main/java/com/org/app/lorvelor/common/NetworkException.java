package com.org.app.lorvelor.common;

import retrofit2.Response;

/**
 * Thrown by AppRetrofitManager.performRequest when the server answers with a non-2xx HTTP code.
 * Jobs read the code from getResponse() to cancel on 4xx and retry otherwise.
 */
public class NetworkException extends Exception {

    private final Response<?> response;

    public NetworkException(Response<?> response) {
        super("HTTP " + response.code() + " " + response.message());
        this.response = response;
    }

    public Response<?> getResponse() {
        return response;
    }
}
