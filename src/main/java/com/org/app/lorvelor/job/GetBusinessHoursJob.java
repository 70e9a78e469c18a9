/*
 * Fetches the business hours of one salon, caches the hours JSON in the local database under that
 * salon id and posts it as a GetBusinessHourEvent. On a "200" reply the database write happens
 * before the post. Failed replies post null hours with the reply's own code and message; a missing
 * reply posts "500" and "Request Failed".
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetBusinessHourEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.BusinessHours;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GetBusinessHoursJob extends Job {

    public static final String TAG = GetBusinessHoursJob.class.getCanonicalName();
    String mtoken, mid;

    public GetBusinessHoursJob(String token, String s_id) {
        // Unlike the gallery job, the key is the bare TAG rather than TAG plus the salon id, so a
        // request for one salon and a pending request for another share one key.
        super(
                new Params(JobConstants.PRIORITY_NORMAL)
                        .requireNetwork()
                        .singleInstanceBy(TAG)
                        .addTags(TAG)
        );
        mtoken = token;
        mid = s_id;

    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();

        Map<String, String> option = new HashMap<>();
        option.put("salon_id", mid);

        BusinessHours BusinessHoursResponse = AppRetrofitManager.performRequest(apiInterface.getsalonHours(mtoken, option));
        if (BusinessHoursResponse != null && BusinessHoursResponse.getCode().equals("200")) {
            DBHelper.getInstance(getApplicationContext()).insertBusinessHours(mid, BusinessHoursResponse.getData().getHoursJson());
            EventBus.getDefault().post(new GetBusinessHourEvent(BusinessHoursResponse.getData().getHoursJson(), BusinessHoursResponse.getCode(), BusinessHoursResponse.getMessage()));
        } else {
            EventBus.getDefault().post(new GetBusinessHourEvent(null,
                    BusinessHoursResponse != null ? BusinessHoursResponse.getCode() : "500",
                    BusinessHoursResponse != null ? BusinessHoursResponse.getMessage() : "Request Failed"));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new GetBusinessHourEvent(null, "500", "Request Cancel"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // This is the same retry rule as the other jobs here: a 4xx status cancels, and onCancel
        // then posts null hours with "500" and "Request Cancel". Anything else reruns the job.
        if (throwable instanceof NetworkException) {
            int errorCode = ((NetworkException) throwable).getResponse().raw().code();

            if (errorCode >= 400 && errorCode < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }
}
