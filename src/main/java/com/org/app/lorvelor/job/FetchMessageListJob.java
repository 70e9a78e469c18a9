/*
 * Downloads the user's message list using only the token, saves it, and posts GetMessageListEvent
 * with the reply's data, code and message. A null reply and a cancel each post the event with null
 * data and code "500", differing only in the message text. A 4xx NetworkException cancels the job;
 * anything else thrown is retried.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetMessageListEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.UserMessageResponse;
import com.org.app.lorvelor.retrofit.ApiInterface;

import org.greenrobot.eventbus.EventBus;

public class FetchMessageListJob extends Job {
    public static final String TAG = FetchMessageListJob.class.getCanonicalName();
    String mtoken;

    public FetchMessageListJob(String token) {
        // With the fixed single-instance id, only one list fetch can wait in the queue; a
        // duplicate added meanwhile is cancelled.
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG)
                .addTags(TAG));
        this.mtoken=token;

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface=AppRetrofitManager.getApiInterface();
        UserMessageResponse userMessageResponse=AppRetrofitManager.performRequest(apiInterface.getMessageUserList(mtoken));
        if(userMessageResponse!=null&&userMessageResponse.getCode().equals("200"))
        {
            // Only a "200" reply reaches insertMessageList; on any other outcome this job writes
            // nothing to the database.
            DBHelper.getInstance(getApplicationContext()).insertMessageList(userMessageResponse.getData());
            EventBus.getDefault().post(new GetMessageListEvent(userMessageResponse.getData(),userMessageResponse.getCode(),userMessageResponse.getMessage()));
        }
        else if(userMessageResponse==null)
        {
            EventBus.getDefault().post(new GetMessageListEvent(null,"500","Request Failed"));
        }
        else
        {
            // A non-200 reply still forwards its own data, code and message, so the subscriber
            // sees the server's text instead of "Request Failed".
            EventBus.getDefault().post(new GetMessageListEvent(userMessageResponse.getData(),userMessageResponse.getCode(),userMessageResponse.getMessage()));
        }

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new GetMessageListEvent(null,"500","Request Cancel"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // 4xx failures return CANCEL, which leads to onCancel's "Request Cancel" event; 5xx and
        // non-network throwables return RETRY.
        if (throwable instanceof NetworkException) {
            final NetworkException networkException = (NetworkException) throwable;
            final int httpCode = networkException.getResponse().raw().code();
            if (httpCode >= 400 && httpCode < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }
}
