/*
 * Requests the ad details for one salon and posts them as a GetAdDetailsEvent on the default
 * EventBus, without storing anything locally. Success, a failed reply, a missing reply and
 * cancellation all end in the same event type; the last two carry null data and code "500".
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.event.GetAdDetailsEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.AdDetailsResponse;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GetAdDetailsJob extends Job {

    public static final String TAG = GetAdDetailsJob.class.getCanonicalName();
    private String mToken;
    private String salonId;

    public GetAdDetailsJob(String token, String salonId) {
        // The key joins TAG and the salon id, so requests for different salons are queued
        // independently, while repeats for the same salon share a key. For example, salon "12"
        // gives TAG + "12".
        super(
                new Params(JobConstants.PRIORITY_NORMAL)
                        .requireNetwork()
                        .singleInstanceBy(TAG + salonId)
                        .addTags(TAG)
        );

        mToken = token;
        this.salonId = salonId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();

        Map<String, String> option = new HashMap<>();
        option.put("salon_id", salonId);
        AdDetailsResponse servicesResponse = AppRetrofitManager.performRequest(apiInterface.getAdDetails(mToken, option));

        // The event is posted whatever code the response carries, so receivers must check the code
        // themselves. Without a body it carries "500".
        EventBus.getDefault().post(servicesResponse == null ? new GetAdDetailsEvent(null, "500", "Request Failed") : new GetAdDetailsEvent(servicesResponse.getData(), servicesResponse.getCode(), servicesResponse.getMessage()));
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Cancellation, including the CANCEL returned below for a 4xx status, posts the same event
        // type, so receivers waiting on ad details still get an answer.
        EventBus.getDefault().post(new GetAdDetailsEvent(null, "500", "Request Cancel"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        if (throwable instanceof NetworkException) {
            int errorCode = ((NetworkException) throwable).getResponse().raw().code();

            if (errorCode >= 400 && errorCode < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }
}
