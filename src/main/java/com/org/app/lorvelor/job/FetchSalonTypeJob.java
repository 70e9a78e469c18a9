/*
 * Downloads the list of salon types with the user's token, writes it to the local database and
 * posts a SalonTypeEvent carrying only the response code. A non-"200" body, a missing body and
 * cancellation post a FailedEvent instead. Exceptions from the request reach
 * shouldReRunOnThrowable, which cancels on a 4xx status and retries otherwise.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.FailedEvent;
import com.org.app.lorvelor.event.SalonTypeEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.SalonTypeResponse;
import com.org.app.lorvelor.retrofit.ApiInterface;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class FetchSalonTypeJob extends Job {
    public static final String TAG = FetchSalonTypeJob.class.getCanonicalName();
    String mtoken;

    public FetchSalonTypeJob(String token) {
        // The single-instance key has no id, so every request for salon types shares it.
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().singleInstanceBy(TAG).addTags(TAG));
        this.mtoken = token;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();
        SalonTypeResponse response = AppRetrofitManager.performRequest(apiInterface.getSalonType(mtoken));

        if (response != null && response.getCode().equals("200")) {
            // A JSONException from the insert is only printed, and the success event is still
            // posted.
            try {
                DBHelper.getInstance(getApplicationContext()).insertSalonTypeData(response.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the code is sent, not the list.
            EventBus.getDefault().post(new SalonTypeEvent(response.getCode()));
        } else {
            // The failure event carries the server message, or "Request Failed" with no body.
            EventBus.getDefault().post(new FailedEvent(response != null ? response.getMessage() : "Request Failed", false));
        }
    }
    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Reached when the queue gives up, such as after a CANCEL for a 4xx status.
        EventBus.getDefault().post(new FailedEvent("Event Canceled", false));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // For example, 401 gives CANCEL; 500 or a non-HTTP throwable gives RETRY.
        if (throwable instanceof NetworkException) {
            int code = ((NetworkException) throwable).getResponse().raw().code();
            if (code >= 400 && code < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }
}
