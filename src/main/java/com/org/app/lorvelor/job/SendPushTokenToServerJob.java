/*
 * Sends the device's push token to the server under the user's auth token. A "200" reply is only
 * logged. A missing or non-200 reply is dropped without any event or database change, and
 * cancellation does nothing. Only one pending instance is kept, because the single-instance key is
 * the constant TAG.
 */
package com.org.app.lorvelor.job;

import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

public class SendPushTokenToServerJob  extends Job {
    public static final String TAG = SendPushTokenToServerJob.class.getCanonicalName();
    private String mToken, mPushToken;


    public SendPushTokenToServerJob(String Token, String push){
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().singleInstanceBy(TAG).addTags(TAG));
        this.mToken = Token;
        this.mPushToken = push;
    }


    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();

        Map<String, String> map = new HashMap<>();
        map.put("push_token", mPushToken);
        // With no response or a code other than "200", the method returns normally, so the queue
        // treats the job as finished and does not retry.
        LoginResponse response = AppRetrofitManager.performRequest(apiInterface.setPushToken(mToken, map));
        if (response != null && response.getCode().equals("200") ){
            Log.d(TAG, "Push token updated!!");
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A 4xx status cancels the job; other throwables make the queue run it again.
        if (throwable instanceof NetworkException) {
            NetworkException e = ((NetworkException) throwable);
            int code = e.getResponse().raw().code();
            if (code >= 400 && code < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }
}
