/*
 * Loads the list of cities for one state id from the server and posts it as a GetCityEvent,
 * writing nothing to the database. The job needs the network. It is keyed by the bare TAG, so city
 * requests for different states share one key. It reruns after thrown errors, except a 4xx status,
 * which cancels it.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.event.GetCityEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.CityResponse;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GetCityJob extends Job {

    public static final String TAG = GetCityJob.class.getCanonicalName();
    private String mtoken;
    private String stateId;

    public GetCityJob(String token, String stateId) {
        super(
                new Params(JobConstants.PRIORITY_NORMAL)
                        .requireNetwork()
                        .singleInstanceBy(TAG)
                        .addTags(TAG)
        );

        mtoken = token;
        this.stateId = stateId;

    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();

        Map<String, String> option = new HashMap<>();
        // The state id is sent as "state_id", the only entry in the map; the token is passed to
        // getCities as a separate argument.
        option.put("state_id", stateId);
        CityResponse cityResponse = AppRetrofitManager.performRequest(apiInterface.getCities(mtoken, option));

        // Both branches post the same event with the response's data, code and message. Receivers
        // tell success from failure by the code. A missing response is posted with null data and code "500".
        if (cityResponse != null && cityResponse.getCode().equals("200")) {
            EventBus.getDefault().post(new GetCityEvent(cityResponse.getData(), cityResponse.getCode(), cityResponse.getMessage()));
        } else {
            EventBus.getDefault().post(cityResponse != null ? new GetCityEvent(cityResponse.getData(), cityResponse.getCode(), cityResponse.getMessage())
                    : new GetCityEvent(null, "500", "Request Failed"));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Cancellation reuses the missing-reply shape of null data and code "500", but with the
        // message "Request Cancel". Receivers can tell the two apart only by the message.
        EventBus.getDefault().post(new GetCityEvent(null, "500", "Request Cancel"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        if (throwable instanceof NetworkException) {
            // raw().code() is the status code of the raw response. For example, 401 returns CANCEL
            // and 500 returns RETRY.
            int errorCode = ((NetworkException) throwable).getResponse().raw().code();

            if (errorCode >= 400 && errorCode < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }
}
