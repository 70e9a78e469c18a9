/*
 * Fetches the next page of the user's favourite professional pages after the given cursor and adds
 * it to the stored favourites. On a 200 reply it saves the new cursor under
 * "last_id_fav_prof_pages", logs it, inserts the rows and posts MyMoreFavouriteProfPagesEvent. A
 * non-200 reply, a null reply and a cancel each post MyFavFailedEvent with true. A 4xx
 * NetworkException cancels the job and other throwables retry it.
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
import com.org.app.lorvelor.event.MyMoreFavouriteProfPagesEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.FavProfPages;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FetchMoreFavouriteProfPagesJob extends Job {


    public static final String TAG = FetchMoreFavouriteProfPagesJob.class.getCanonicalName();
    /**
     * Apart from the token, mLastID is the only value sent.
     */
    private String mToken, mLastID;

    public FetchMoreFavouriteProfPagesJob(String token, String last_id) {
        // Because the single-instance id is the bare TAG, a second load-more added while one waits
        // is cancelled.
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG)
                .addTags(TAG));
        this.mToken = token;
        this.mLastID = last_id;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();
        Map map = new HashMap();
        map.put("last_id", mLastID);
        FavProfPages favProfPages = AppRetrofitManager.performRequest(apiInterface.getMyFavouriteProfPage(mToken, map));
        if (favProfPages != null && favProfPages.getCode().equals("200")) {

            // Here the cursor is saved before the insert, which is the reverse of the other
            // load-more jobs. The "" + turns the id into text. An empty data list keeps the
            // stored cursor.
            if (!favProfPages.getData().isEmpty()) {
                Preference.getInstance(getApplicationContext()).put("last_id_fav_prof_pages",""+favProfPages.getData().get(favProfPages.getData().size() - 1).getId());
            }

            // The log reads the value back from preferences, so after an empty page it shows the
            // earlier cursor.
            Log.e("last id - ","more fav pages api - "+Preference.getInstance(getApplicationContext()).getString("last_id_fav_prof_pages"));
            DBHelper.getInstance(getApplicationContext()).insertFavProfPagesWithoutClearData(favProfPages.getData());
            // Success and failure here both pass true, whereas FetchMyFavouriteSalonJob passes
            // false to MyFavFailedEvent.
            EventBus.getDefault().post(new MyMoreFavouriteProfPagesEvent(favProfPages.getCode(), true));
        } else {
            EventBus.getDefault().post(new MyFavFailedEvent(favProfPages != null ? favProfPages.getCode() : "Request Failed", true));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // A job was cancelled
        EventBus.getDefault().post(new MyFavFailedEvent("Event Canceled", true));

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A status from 400 to 499 gives CANCEL, for example 403; 500 or a non-network throwable
        // gives RETRY.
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
