/*
 * Marks one image of a salon as its primary image on the server. On a "200" reply it updates the
 * local database and then posts a FavouriteStatusEvent carrying the image id. Without a response,
 * a non-200 reply or a cancel, the same event type is posted with the code or "500". The events
 * carry the image id, not the salon id.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.FavouriteStatusEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SetPrimaryImageJob extends Job {
    public static final String TAG = SetPrimaryImageJob.class.getCanonicalName();
    private String mToken ;
    private String msalonId ;
    private String mimageID ;

    public SetPrimaryImageJob(String Token, String SalonId, String imgID){
        // The single-instance key is TAG alone, so the rule applies to all images and salons
        // together, not to each image.
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().singleInstanceBy(TAG).addTags(TAG));
        this.mToken = Token;
        this.msalonId = SalonId;
        this.mimageID = imgID;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();

        Map<String, String> map = new HashMap<>();
        map.put("salon_id", msalonId);
        map.put("img_id", mimageID);

        LoginResponse response = AppRetrofitManager.performRequest(apiInterface.setPrimaryImage(mToken, map));
        if (response != null && response.getCode().equals("200") ){
            // Only the image id is passed to DBHelper; the salon id is used only in the request.
            DBHelper.getInstance(getApplicationContext()).updateImageIsPrimery(mimageID);
            EventBus.getDefault().post(new FavouriteStatusEvent(response.getCode(), mimageID));
        } else {
            // A missing response is reported as "500", so listeners can tell it apart from a
            // server code.
            EventBus.getDefault().post(new FavouriteStatusEvent(response != null ? response.getCode() : "500", mimageID));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // A cancel posts the same "500" event as a failed request.
        EventBus.getDefault().post(new FavouriteStatusEvent("500", mimageID));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A 4xx status cancels the job; any other throwable is retried by the queue.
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
