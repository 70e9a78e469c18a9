/*
 * Downloads the amenities list and, on a "200" reply, stores it through DBHelper without posting
 * any event, so success shows only in the stored data. Failures and cancellation post a
 * FailedEvent with the flag false. Client-error statuses cancel the job, and other thrown errors
 * retry it.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.FailedEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.AddAmenities;
import com.org.app.lorvelor.retrofit.ApiInterface;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import retrofit2.Call;

/**
 * Fetch amenities list from server.
 */
public class FetchAmenitiesJob extends Job {

    public static final String TAG = FetchAmenitiesJob.class.getCanonicalName();
    String mtoken;

    public FetchAmenitiesJob(String token){
        // One pending job at a time under the bare TAG, since the request depends only on the
        // token.
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG)
                .addTags(TAG));
        mtoken = token;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();
        Call<AddAmenities> amenListRespCall = apiInterface.getAmenities(mtoken);
        AddAmenities response = AppRetrofitManager.performRequest(amenListRespCall);
        if (response != null && response.getCode().equals("200")){
            // A JSONException while storing is printed and swallowed, so the job still ends as a
            // success and nothing reaches subscribers.
            try {
                DBHelper.getInstance(getApplicationContext()).insertAmenitiesData(response.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // A non-200 code posts the server's message as a FailedEvent with the flag false;
        // a missing body posts a fixed text instead.
        EventBus.getDefault().post(new FailedEvent(response != null ? response.getMessage() : "Request Failed", false));
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new FailedEvent("Event Canceled", false));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        if (throwable instanceof NetworkException) {
            NetworkException networkException = (NetworkException) throwable;
            retrofit2.Response jobResult = networkException.getResponse();
            int code = jobResult.raw().code();

            // Status 400–499, e.g. 401, cancels and so posts "Event Canceled"; 500 and up, or any
            // throwable that is not a NetworkException, retries.
            if (code >= 400 && code < 500)
                return RetryConstraint.CANCEL;
            else
                return RetryConstraint.RETRY;
        }
        return RetryConstraint.RETRY;
    }
}
