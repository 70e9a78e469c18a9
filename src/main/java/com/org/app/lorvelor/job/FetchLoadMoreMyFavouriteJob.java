/*
 * Fetches the user's favourite salons after a given last id and hands them to
 * insertMyFavouriteSalonDataWithoutClearData. It then saves the last item's id under "last_id_fav"
 * and posts a MyFavSalonLoadMoreEvent with the code and true. Failures and cancellation post
 * MyFavFailedEvent with true, the flag that sets them apart from the professional-page favourites
 * job, which posts false. Client-error statuses cancel the job, and other thrown errors retry it.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.MyFavFailedEvent;
import com.org.app.lorvelor.event.MyFavSalonLoadMoreEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.FavSalon;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Job to fetch more user's favourite salons.
 */
public class FetchLoadMoreMyFavouriteJob extends Job {

    public static final String TAG = FetchLoadMoreMyFavouriteJob.class.getCanonicalName();
    private String mToken,mlastID;

    public FetchLoadMoreMyFavouriteJob(String token, String lastID){
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG)
                .addTags(TAG));
        mToken = token;
        mlastID = lastID;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();
        Map<String, String> map = new HashMap<>();
        map.put("last_id",mlastID);
        Call<FavSalon> responseCall = apiInterface.getMyFavourites(mToken,map);
        FavSalon response = AppRetrofitManager.performRequest(responseCall);
        if (response != null && response.getCode().equals("200")){
            DBHelper.getInstance(getApplicationContext()).insertMyFavouriteSalonDataWithoutClearData(response.getData());
            // The preference is written after the rows are stored and before the event is posted,
            // so a subscriber reading "last_id_fav" on the event sees the new value; an empty
            // batch keeps the old one.
            if (response.getData().size() > 0)
                Preference.getInstance(getApplicationContext()).put("last_id_fav", response.getData().get(response.getData().size() - 1).getId());
            EventBus.getDefault().post(new MyFavSalonLoadMoreEvent(response.getCode(),true));
            return;

        }
        // As in the other favourites job, the failure event carries the server's code, or "Request
        // Failed" when no body came back.
        EventBus.getDefault().post(new MyFavFailedEvent(response != null ? response.getCode() : "Request Failed",true));
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new MyFavFailedEvent("Event Canceled",true));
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
