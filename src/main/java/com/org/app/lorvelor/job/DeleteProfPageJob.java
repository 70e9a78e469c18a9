/*
 * Deletes either a press item or a gallery image from a professional page on the server. Only
 * after the server confirms with code "200" does it remove the same item from the local database
 * and post a DeleteEvent with the server's message and code. The from string picks the endpoint
 * and the id field: "Press" sends press_id and "Gallery" sends img_id, each alongside page_id.
 * Requests are performed inside onRun, so thrown network errors reach shouldReRunOnThrowable.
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

public class DeleteProfPageJob extends Job {

    public static final String TAG = DeleteProfPageJob.class.getCanonicalName();
    private String mtoken, mfrom;
    private String mPageId,mArticleID;

    public DeleteProfPageJob(String from, String token, String salonId,String articleID){
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG + from + articleID)
                .addTags(TAG));
        mtoken = token;
        // The constructor's salonId argument is the page id that is sent as page_id.
        mPageId = salonId;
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
        if (mfrom.equals("Press")){
            Map<String, String> map = new HashMap<>();
            map.put("page_id", mPageId);
            map.put("press_id",mArticleID);

            Call<LoginResponse> responseCall = apiInterface.deleteProfPagePress(mtoken,map);
            response = AppRetrofitManager.performRequest(responseCall);
            if (response != null && response.getCode().equals("200")){

            }else{
                // A failed delete leaves the local row in place and reports "Delete failed" with
                // "500" when no response came back, or else the server's own message and code.
                EventBus.getDefault().post(response == null ? new DeleteEvent("Delete failed","500") : new DeleteEvent(response.getMessage(),response.getCode()));
                return;
            }
            // The local row is cleared only after the server confirms, so a failed call never
            // drops data the server still holds.
            DBHelper.getInstance(getApplicationContext()).clearPressDataWithPressIDProfPage(mArticleID);
        }else if (mfrom.equals("Gallery")){
            Map<String, String> map = new HashMap<>();
            map.put("page_id", mPageId);
            map.put("img_id",mArticleID);

            Call<LoginResponse> responseCall = apiInterface.deleteGalleryImgProfPage(mtoken,map);
            response = AppRetrofitManager.performRequest(responseCall);
            if (response != null && response.getCode().equals("200")){

            }else{
                EventBus.getDefault().post(response == null ? new DeleteEvent("Delete failed","500") : new DeleteEvent(response.getMessage(),response.getCode()));
                return;
            }
            DBHelper.getInstance(getApplicationContext()).clearGalleryProfPage(mArticleID);
        }
        // After a confirmed delete the event repeats the server's "200" code and its message.
        EventBus.getDefault().post(new DeleteEvent(response.getMessage(),response.getCode()));
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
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
