/*
 * Saves a salon's business hours by sending the salon id and hours JSON to savesalonHours and
 * waiting for the parsed reply inside onRun. On code "200" the returned hours are stored locally
 * under the salon id and posted in a SaveBusinessHoursEvent. Every other outcome posts the event
 * with null hours.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.SaveBusinessHoursEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.BusinessHours;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class saveBusinessHoursJob extends Job {

    public static final String TAG = saveBusinessHoursJob.class.getCanonicalName();
    /**
     * mid is the salon id, sent as salon_id and used as the database key; mjson is sent unchanged
     * as hours_json.
     */
    String mjson,mid,mtoken;

    public saveBusinessHoursJob(String token, String salon_id, String mjson) {
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().singleInstanceBy(TAG).addTags(TAG));
        this.mtoken = token;
        this.mid = salon_id;
        this.mjson = mjson;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface service = AppRetrofitManager.getApiInterface();
        Map<String, String> map = new HashMap<>();
        map.put("salon_id", mid);
        map.put("hours_json", mjson);
        // performRequest returns the parsed body directly, so the whole outcome is handled before
        // onRun returns.
        BusinessHours mResponse = AppRetrofitManager.performRequest(service.savesalonHours(mtoken, map));
        if (mResponse != null && mResponse.getCode().equals("200")){
            // The hours are stored before the event is posted, so a subscriber reading the
            // database finds the saved value; the stored JSON is the server's copy, not mjson.
            DBHelper.getInstance(getApplicationContext()).insertBusinessHours(mid, mResponse.getData().getHoursJson());
            EventBus.getDefault().post(new SaveBusinessHoursEvent(mResponse.getData().getHoursJson(), mResponse.getCode(), mResponse.getMessage()));
        } else if (mResponse == null) {
            // A null result is reported with a synthetic code "500".
            EventBus.getDefault().post(new SaveBusinessHoursEvent(null, "500", "Request Failed"));
        } else {
            // Non-200 replies pass the server's code and message through with no hours.
            EventBus.getDefault().post(new SaveBusinessHoursEvent(null, mResponse.getCode(), mResponse.getMessage()));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Cancellation, including a CANCEL from shouldReRunOnThrowable, reports "500" so
        // subscribers are not left waiting.
        EventBus.getDefault().post(new SaveBusinessHoursEvent(null,"500", "Request Cancel"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        if (throwable instanceof NetworkException) {
            // For example 422 cancels the job, while 502 or any non-NetworkException throwable is
            // retried.
            int httpCode = ((NetworkException) throwable).getResponse().raw().code();
            // If http code is 4xx, do not retry.
            if (httpCode >= 400 && httpCode < 500) {
                return RetryConstraint.CANCEL;
            } else {
                return RetryConstraint.RETRY;
            }
        }
        return RetryConstraint.RETRY;
    }
}
