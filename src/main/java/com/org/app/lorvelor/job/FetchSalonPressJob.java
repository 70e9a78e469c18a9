/*
 * Loads the press entries of one salon, saves them under the salon id and posts a GetPressEvent,
 * the same event type the professional-page press job posts. Success, a non-"200" body, a missing
 * body and cancellation all arrive as GetPressEvent and differ only in data, code and message.
 * Thrown errors go to shouldReRunOnThrowable, which cancels on a 4xx status and retries otherwise;
 * cancellation ends in onCancel.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetPressEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.PressResponse;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FetchSalonPressJob extends Job {

    public static final String TAG = FetchSalonPressJob.class.getCanonicalName();
    /**
     * Request token and salon id; the id is both the request parameter and the storage key.
     */
    String mtoken,mid;
    public FetchSalonPressJob(String token, String id) {
        // Priority 100, run only while the network is up. The single-instance key is the class
        // name plus the salon id, so each salon has its own key.
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().singleInstanceBy(TAG + id).addTags(TAG));
        mtoken = token;
        mid = id;
    }

    @Override
    public void onAdded() { }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface= AppRetrofitManager.getApiInterface();
        Map<String,String> map= new HashMap<>();
        map.put("salon_id",mid);
        PressResponse pressResponse = AppRetrofitManager.performRequest(apiInterface.getSalonPress(mtoken,map));

        // Only the body code "200" triggers the database write.
        if (pressResponse != null && pressResponse.getCode().equals("200")) {
            DBHelper.getInstance(getApplicationContext()).insertPressData(pressResponse.getData(), mid);
            EventBus.getDefault().post(new GetPressEvent(pressResponse.getData(),pressResponse.getCode(),pressResponse.getMessage()));
        }else {
            // A non-"200" body is forwarded with its own data, code and message; no body becomes
            // "500" with "Request Failed".
            EventBus.getDefault().post(pressResponse != null
                    ? new GetPressEvent(pressResponse.getData(),pressResponse.getCode(),pressResponse.getMessage())
                    : new GetPressEvent(null,"500","Request Failed"));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Cancellation also uses "500", with a different message from a failed request.
        EventBus.getDefault().post(new GetPressEvent(null,"500","Request Cancel"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A 4xx status such as 404 cancels; 5xx and non-HTTP throwables retry.
        if (throwable instanceof NetworkException) {
            int code = ((NetworkException) throwable).getResponse().raw().code();
            if (code >= 400 && code < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }


}
