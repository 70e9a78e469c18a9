/*
 * Loads the tribe list for one salon, stores it under that salon's id and reports every outcome as
 * a GetTribeEvent. A 200 reply is posted after the database insert, and any other reply is posted
 * with its own code and message. A null reply and a cancel both use code "500" with null data. A
 * 4xx NetworkException cancels the job, so subscribers then get the "Request Cancel" event; other
 * throwables are retried.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetTribeEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.TribeResponse;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FetchMeetTheTribeJob extends Job {
    public static final String TAG = FetchMeetTheTribeJob.class.getCanonicalName();
    String mtoken,mid;

    public FetchMeetTheTribeJob(String token,String id) {
        // The single-instance id includes the salon id, so only a second request for the same
        // salon is cancelled while one is still queued.
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG + id)
                .addTags(TAG));
        // mid serves both as the request's salon_id and as the key the rows are stored under.
        this.mtoken=token;
        this.mid=id;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface=AppRetrofitManager.getApiInterface();
        Map map=new HashMap();
        map.put("salon_id",mid);
        TribeResponse tribeResponse=AppRetrofitManager.performRequest(apiInterface.getSalonTribe(mtoken,map));
        if(tribeResponse!=null&&tribeResponse.getCode().equals("200"))
        {
            // The insert runs before the post, so the new rows are already written when the event
            // goes out.
            DBHelper.getInstance(getApplicationContext()).insertTribeData(tribeResponse.getData(),mid);
            EventBus.getDefault().post(new GetTribeEvent(tribeResponse.getData(),tribeResponse.getCode(),tribeResponse.getMessage()));
        }
        else
        {
            // Both branches post the same event type, so subscribers can tell success from failure
            // only by the code.
            EventBus.getDefault().post(tribeResponse != null
                    ? new GetTribeEvent(tribeResponse.getData(),tribeResponse.getCode(),tribeResponse.getMessage())
                    : new GetTribeEvent(null,"500","Request Failed"));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new GetTribeEvent(null,"500","Request Cancel"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A status from 400 to 499 is not retried: 401 returns CANCEL, 500 returns RETRY.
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
