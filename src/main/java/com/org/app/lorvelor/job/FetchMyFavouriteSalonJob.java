/*
 * Fetches the user's favourite salons after a last_id cursor, stores them through
 * insertSalonDataInFavourite, and records the last one's id under "last_id_fav". Success posts
 * MyFavouriteSalonEvent. A non-200 reply, a null reply and a cancel each post MyFavFailedEvent
 * with false, the flag that the favourite professional-pages load-more sets to true. A 4xx
 * NetworkException cancels the job; other throwables retry it.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.MyFavFailedEvent;
import com.org.app.lorvelor.event.MyFavouriteSalonEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.FavSalon;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FetchMyFavouriteSalonJob extends Job {

    public static final String TAG = FetchMyFavouriteSalonJob.class.getCanonicalName();
    private String mToken,mlastID;

    public FetchMyFavouriteSalonJob(String token,String lastID) {
        // With the bare TAG as single-instance id, a second fetch added while one is queued is
        // cancelled.
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG)
                .addTags(TAG));
        this.mToken = token;
        this.mlastID = lastID;

    }

    @Override
    public void onAdded() {
    }


    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();
        Map map = new HashMap();
        // The cursor is sent as given, null included; this class only writes "last_id_fav" and
        // never reads it.
        map.put("last_id", mlastID);
        FavSalon favSalon = AppRetrofitManager.performRequest(apiInterface.getMyFavourites(mToken, map));
        if (favSalon != null && favSalon.getCode().equals("200")) {
            DBHelper.getInstance(getApplicationContext()).insertSalonDataInFavourite(favSalon.getData());
            // The last favourite's id becomes the "last_id_fav" cursor when the data list holds
            // at least one salon.
            if (favSalon.getData().size() > 0) {
                Preference.getInstance(getApplicationContext()).put("last_id_fav",favSalon.getData().get(favSalon.getData().size()-1).getId());
            }
            // The event carries only the code, so the salons themselves are available only through
            // the database, which is written above.
            EventBus.getDefault().post(new MyFavouriteSalonEvent(favSalon.getCode()));
        } else {
            EventBus.getDefault().post(new MyFavFailedEvent(favSalon != null ? favSalon.getCode() : "Request Failed", false));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // A job was cancelled
        EventBus.getDefault().post(new MyFavFailedEvent("Event Canceled", false));

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A status from 400 to 499 returns CANCEL, for example 401; everything else returns RETRY.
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
