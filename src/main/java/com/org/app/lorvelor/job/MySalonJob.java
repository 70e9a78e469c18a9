/*
 * Fetches the signed-in user's salon data through AppRetrofitManager. On a "200" reply it writes
 * the data to the local database through DBHelper and then posts a MySalonEvent. In every other
 * case it posts a FailedEvent with the server's code, or with "Request Failed" when no response
 * came back. Cancellation also ends in a FailedEvent. Throwables are retried unless they carry a
 * 4xx status.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.FailedEvent;
import com.org.app.lorvelor.event.MySalonEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.Salon;
import com.org.app.lorvelor.retrofit.ApiInterface;

import org.greenrobot.eventbus.EventBus;

public class MySalonJob extends Job {
    public static final String TAG = MySalonJob.class.getCanonicalName();
    private String mToken  ;
    private String mlastID ;


    public MySalonJob(String Token, String lastID) {
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().singleInstanceBy(TAG).addTags(TAG));
        this.mToken = Token;
        this.mlastID = lastID;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();
        // performRequest can return null, which the check below handles.
        Salon salon = AppRetrofitManager.performRequest(apiInterface.getMySalon(mToken));
        if (salon != null && salon.getCode().equals("200")) {
            // The data is stored before the event is posted, so subscribers that reload from
            // DBHelper see the new rows.
            DBHelper.getInstance(getApplicationContext()).insertMySalonData(salon.getData());
            EventBus.getDefault().post(new MySalonEvent(salon.getCode()));
        } else {
            EventBus.getDefault().post(new FailedEvent(salon != null ? salon.getCode() : "Request Failed", false));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new FailedEvent("Event Canceled", false));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A 4xx HTTP status cancels the job; any other error leads to a retry.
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
