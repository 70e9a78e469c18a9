/*
 * Fetches the next page of salons for the current search and adds it to the local salon table.
 * onRun builds the query from the constructor's fields and sends it with the token. A 200 reply
 * has its data stored without clearing earlier rows, its new cursor saved under the "last_id"
 * preference, and onLoadMoreEvent posted. Any other reply posts FailedEvent. A NetworkException
 * with a 4xx status cancels the job, after which onCancel posts its own FailedEvent; other
 * throwables are retried.
 */
package com.org.app.lorvelor.job;

import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.FailedEvent;
import com.org.app.lorvelor.event.onLoadMoreEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.Salon;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FetchLoadMoreSalonJob extends Job {
    public static final String TAG = FetchSearchSalonJob.class.getCanonicalName();
    /**
     * Every value is copied into the job when it is built; mlastID is sent as last_id, and onRun
     * writes the following cursor under the "last_id" preference.
     */
    private String mToken, mLatitude, mLongitude, mSalonType,mCity,mState,mCountry,mlastID,app_version;
    String msalon_name;

    public FetchLoadMoreSalonJob(String token, String latitude, String longitude, String salonType,String city,String state,String country,String lastID,String salon_name,String app_version_) {
        // The single-instance id is TAG alone, so a second load-more added while one is still
        // queued is cancelled whatever its search fields; requireNetwork holds the job until a
        // connection exists.
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG)
                .addTags(TAG));
        this.mToken = token;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mSalonType = salonType;
        this.mCity=city;
        this.mState=state;
        this.mCountry=country;
        this.mlastID=lastID;
        this.msalon_name=salon_name;
        this.app_version=app_version_;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        Log.d("devtag","loadind more for last id "+mlastID);
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();
        Map map = new HashMap();
        map.put("latitude", mLatitude);
        map.put("longitude", mLongitude);
        map.put("salon_type", mSalonType);
        map.put("last_id", mlastID);
        map.put("city", mCity);
        map.put("state",mState);
        map.put("country", mCountry);
        // salon_name is left out of the map for null or "" instead of being sent empty.
        if(msalon_name!=null&&!msalon_name.equals(""))
        {
            map.put("salon_name",msalon_name);
        }
        map.put("android_version",app_version);
        Salon salon = AppRetrofitManager.performRequest(apiInterface.getSalonNew(mToken, map));
        if (salon != null && salon.getCode().equals("200")) {
            // Rows from this page go in next to earlier pages rather than replacing them.
            DBHelper.getInstance(getApplicationContext()).insertSalonDataWithoutClearData(salon.getData());
            // The last salon's id becomes the last_id cursor for the next page; an empty page keeps
            // the current cursor.
            if (!salon.getData().isEmpty()) {
                Preference.getInstance(getApplicationContext()).put("last_id",salon.getData().get(salon.getData().size()-1).getId());
            }
            EventBus.getDefault().post(new onLoadMoreEvent(salon.getCode()));
        } else {
            // A null reply posts the fixed text "Request Failed" in place of a code; the true flag
            // matches the one onCancel sends.
            EventBus.getDefault().post(new FailedEvent(salon != null ? salon.getCode() : "Request Failed", true));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // A job was cancelled
        EventBus.getDefault().post(new FailedEvent("Event Canceled", true));

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Only a NetworkException with a status from 400 to 499 cancels: 404 cancels, while 503 or
        // any other kind of throwable returns RETRY.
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
