/*
 * Picks one of four delete endpoints from the from string, "Salon", "Tribe", "Press" or "Gallery".
 * It sends the salon id plus, for the last three, the item id under tribe_id, press_id or img_id,
 * and waits for the reply inside onRun. A "200" reply clears the matching local rows and then
 * posts a DeleteEvent with the server's message and code; any other outcome goes through
 * postFailure and touches no local data. Thrown network errors reach shouldReRunOnThrowable, which
 * cancels on client errors and otherwise retries.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.DeleteEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Job to delete a salon, a tribe, a press item or a gallery image.
 */
public class DeleteSalonJob extends Job {

    public static final String TAG = DeleteSalonJob.class.getCanonicalName();
    String mtoken, mSalonID,mfrom;
    String mArticleID;

    public DeleteSalonJob(String from, String token, String salonId,String articleID){
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG + from + salonId + articleID)
                .addTags(TAG));
        mtoken = token;
        mSalonID = salonId;
        mArticleID = articleID;
        mfrom = from;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();
        LoginResponse response = null;
        if (mfrom.equals("Salon")){
            Map<String, String> map = new HashMap<>();
            // A salon delete sends only salon_id, though the article id still takes part in the
            // single-instance key.
            map.put("salon_id", mSalonID);

            Call<LoginResponse> responseCall = apiInterface.deleteSalon(mtoken,map);
            response = AppRetrofitManager.performRequest(responseCall);
            if (response != null && response.getCode().equals("200")){
            }else{
                postFailure(response);
                return;
            }
            // Removing a salon clears its id from three local stores, one call each, all after the
            // server's confirmation.
            DBHelper.getInstance(getApplicationContext()).clearMySalonData(mSalonID);
            DBHelper.getInstance(getApplicationContext()).clearSalonInfo(mSalonID);
            DBHelper.getInstance(getApplicationContext()).clearFavouriteSalonData(mSalonID);
        }else if (mfrom.equals("Tribe")){
            Map<String, String> map = new HashMap<>();
            map.put("salon_id", mSalonID);
            map.put("tribe_id",mArticleID);

            Call<LoginResponse> responseCall = apiInterface.deleteTribe(mtoken,map);
            response = AppRetrofitManager.performRequest(responseCall);
            if (response != null && response.getCode().equals("200")){
            }else{
                postFailure(response);
                return;
            }
            DBHelper.getInstance(getApplicationContext()).clearTribeDataWithTribeID(mArticleID);
        }else if (mfrom.equals("Press")){
            Map<String, String> map = new HashMap<>();
            map.put("salon_id", mSalonID);
            map.put("press_id",mArticleID);

            Call<LoginResponse> responseCall = apiInterface.deletePress(mtoken,map);
            response = AppRetrofitManager.performRequest(responseCall);
            if (response != null && response.getCode().equals("200")){

            }else{
                postFailure(response);
                return;
            }
            DBHelper.getInstance(getApplicationContext()).clearPressDataWithPressID(mArticleID);
        }else if (mfrom.equals("Gallery")){
            Map<String, String> map = new HashMap<>();
            map.put("salon_id", mSalonID);
            map.put("img_id",mArticleID);

            Call<LoginResponse> responseCall = apiInterface.deleteGalleryImg(mtoken,map);
            response = AppRetrofitManager.performRequest(responseCall);
            if (response != null && response.getCode().equals("200")){

            }else{
                postFailure(response);
                return;
            }
            DBHelper.getInstance(getApplicationContext()).clearGallery(mArticleID);
        }
        EventBus.getDefault().post(new DeleteEvent(response.getMessage(),response.getCode()));
    }

    /**
     * A null response means nothing came back and is reported as "Delete failed" with "500";
     * otherwise the server's message and code pass through, e.g. a "403" reply gives a DeleteEvent
     * with code "403".
     */
    private void postFailure(LoginResponse response) {
        EventBus.getDefault().post(new DeleteEvent(response != null ? response.getMessage() : "Delete failed",
                response != null ? response.getCode() : "500"));
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Cancellation also reports "500", so subscribers can tell it from a missing response only
        // by the message text.
        EventBus.getDefault().post(new DeleteEvent("Event Cancel","500"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        if (throwable instanceof NetworkException) {
            NetworkException networkException = (NetworkException) throwable;
            retrofit2.Response jobResult = networkException.getResponse();
            int code = jobResult.raw().code();

            if (code >= 400 && code < 500)
                return RetryConstraint.CANCEL;
            else
                return RetryConstraint.RETRY;
        }
        return RetryConstraint.RETRY;
    }
}
