/*
 * Fetches one salon's details by salon id and copies its type and contact into static fields of
 * SalonDetailActivity. It stores the details, gallery and business hours in the local database and
 * posts a SalonDetailEvent. Success posts the event with the data. A failed body, a missing body
 * and cancellation post it with null data and a code, "500" when no body came back. Exceptions
 * from the request go to shouldReRunOnThrowable, which cancels on a 4xx status and retries
 * otherwise.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.SalonDetailActivity;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.SalonDetailEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.SalonDetailResponse;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FetchSalonDetailJob extends Job {
    public static final String TAG = FetchSalonDetailJob.class.getCanonicalName();
    /**
     * Request token and salon id; the id is also the key the stored rows use.
     */
    String mtoken,mid;
    public FetchSalonDetailJob(String token,String id) {
        // Priority 100, run only while the network is up. The single-instance key is the class
        // name plus the salon id.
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
        // This endpoint takes "salon_id", where the page jobs send "page_id".
        map.put("salon_id",mid);
        SalonDetailResponse response = AppRetrofitManager.performRequest(apiInterface.getSalonDetail(mtoken,map));

        if (response != null && response.getCode().equals("200")) {

            // These static fields are set before any insert or the event, and keep the value from
            // the latest run that set them.
            SalonDetailActivity.type = response.getData().getType();
            SalonDetailActivity.salonContact = response.getData().getSalonContact();

            DBHelper.getInstance(getApplicationContext()).insertSalonDetail(response.getData(), mid);

            // The gallery insert is skipped when the list is missing or empty.
            if (response.getData().getGallery() != null && response.getData().getGallery().size()>0) {
                DBHelper.getInstance(getApplicationContext()).insertGallery(response.getData().getGallery(), mid);
            }

            // Hours are stored only when the hours object exists and its list is non-empty; here
            // they come already parsed, not as a JSON string.
            if (response.getData().getbHours() != null && response.getData().getbHours().getHoursJson().size()>0) {
                DBHelper.getInstance(getApplicationContext()).insertBusinessHours(mid,response.getData().getbHours().getHoursJson());
            }
            EventBus.getDefault().post(new SalonDetailEvent(response.getData(),response.getCode(),response.getMessage()));
        }else {
            // On failure the type and contact are still copied when a body with a type came back,
            // for example a non-"200" code with data attached.
            if(response != null && response.getData() != null && response.getData().getType() != null) {
                SalonDetailActivity.type = response.getData().getType();
                SalonDetailActivity.salonContact = response.getData().getSalonContact();
            }
            // The failure event always has null data and carries the server's code and message;
            // without a body it carries "500".
            EventBus.getDefault().post(new SalonDetailEvent(null,response != null ? response.getCode() : "500",response != null ? response.getMessage() : "Request Failed"));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Reached when the queue stops the job, for example after a CANCEL for a 4xx status.
        EventBus.getDefault().post(new SalonDetailEvent(null,"500","Request Cancel"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // For example, 400 gives CANCEL, while 500 or a dropped connection gives RETRY.
        if (throwable instanceof NetworkException) {
            int code = ((NetworkException) throwable).getResponse().raw().code();
            if (code >= 400 && code < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }


}
