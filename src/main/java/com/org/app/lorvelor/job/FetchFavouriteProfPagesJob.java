/*
 * Requests the user's favourite professional pages after a given last id, stores them through
 * DBHelper and posts a MyFavouriteProfPagesEvent with the code and the flag false. The id of the
 * last item in a non-empty page is saved in Preference under "last_id_fav_prof_pages". Any failure
 * posts a MyFavFailedEvent with false; the favourite-salon load-more job posts the same event type
 * with true.
 */
package com.org.app.lorvelor.job;

import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.MyFavFailedEvent;
import com.org.app.lorvelor.event.MyFavouriteProfPagesEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.FavProfPages;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Job to fetch user's favourite professional pages.
 */
public class FetchFavouriteProfPagesJob extends Job {

    public static final String TAG = FetchFavouriteProfPagesJob.class.getCanonicalName();
    private String mToken,mLastID;

    public FetchFavouriteProfPagesJob(String token, String last_id) {
        // The single-instance key ignores the last id, so requests for different pages share one
        // queue slot.
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG)
                .addTags(TAG));
        mToken = token;
        mLastID = last_id;
    }
    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();
        Map<String, String> map = new HashMap<>();
        map.put("last_id",mLastID);
        Call<FavProfPages> responseCall = apiInterface.getMyFavouriteProfPage(mToken,map);
        FavProfPages response = AppRetrofitManager.performRequest(responseCall);
        if (response != null && response.getCode().equals("200")){
            // Remember the id of the last page received for the next paged request
            if (!response.getData().isEmpty()) {
                // An empty page leaves the stored id unchanged, e.g. after ids 10, 11, 12 it stays
                // "12" when the next page returns nothing.
                Preference.getInstance(getApplicationContext()).put("last_id_fav_prof_pages", "" + response.getData().get(response.getData().size() - 1).getId());
            }
            Log.e("last id - fav pages api",""+Preference.getInstance(getApplicationContext()).getString("last_id_fav_prof_pages"));
            DBHelper.getInstance(getApplicationContext()).insertFavProfPages(response.getData());
            EventBus.getDefault().post(new MyFavouriteProfPagesEvent(response.getCode(),false));
            return;

        }
        // On failure the event carries the code, not the message, or "Request Failed" when no body
        // came back.
        EventBus.getDefault().post(new MyFavFailedEvent(response != null ? response.getCode() : "Request Failed",false));
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new MyFavFailedEvent("Event Canceled",false));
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
