/*
 * Runs one salon search request in the background, saves the returned salons to the local database
 * and reports the outcome on the default EventBus. The constructor only captures the filters and
 * the paging id, and onRun builds the query from them. A "200" reply is stored and posted as a
 * SearchSalonEvent, while any other reply, or none, becomes a FailedEvent. A throw during the run
 * goes to shouldReRunOnThrowable, where a 4xx status cancels the job and onCancel posts a
 * FailedEvent of its own.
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
import com.org.app.lorvelor.event.SearchSalonEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.Salon;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FetchSearchSalonJob extends Job {

    public static final String TAG = FetchSearchSalonJob.class.getCanonicalName();
    private String mToken;
    private String mLatitude;
    private String mLongitude;
    private String mSalonType;
    private String mCity;
    private String mState;
    private String mlastID, msalon_name, app_version;
    private String mCountry;

    /**
     * The single-instance key is the bare TAG, so every search shares one key with every other,
     * whatever its filters or last_id.
     */
    public FetchSearchSalonJob(String token, String latitude, String longitude, String salonType, String city, String state, String country, String last_id, String salon_name, String version) {
        super(
                new Params(JobConstants.PRIORITY_NORMAL)
                        .requireNetwork()
                        .singleInstanceBy(TAG)
                        .addTags(TAG)
        );

        mToken = token;
        mLatitude = latitude;
        mLongitude = longitude;
        mSalonType = salonType;
        mCity = city;
        mState = state;
        mCountry = country;
        mlastID = last_id;
        msalon_name = salon_name;
        app_version = version;

    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        Log.d("salon_debug","loaddata for id "+mlastID);
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();

        Map<String, String> option = new HashMap<>();
        option.put("latitude", mLatitude);
        option.put("longitude", mLongitude);
        option.put("salon_type", mSalonType);
        option.put("last_id", mlastID);
        option.put("city", mCity);
        option.put("state", mState);
        option.put("country", mCountry);
        // salon_name is sent only when it is non-null and non-empty, while every other filter is
        // put in the map even when null.
        if (msalon_name != null && !msalon_name.equals(""))
            option.put("salon_name", msalon_name);
        option.put("android_version", app_version);

        Salon salonResponse = AppRetrofitManager.performRequest(apiInterface.getSalonNew(mToken, option));

        if (salonResponse != null && salonResponse.getCode().equals("200")) {
            if (salonResponse.getData().size() > 0)
                Log.d("salon_debug","last id get "+salonResponse.getData().get(salonResponse.getData().size()-1).getId());
            // The whole page is inserted, even an empty one; the two size checks around this line
            // only guard reading the last element.
            DBHelper.getInstance(getApplicationContext()).insertSalonData(salonResponse.getData());
            // The id of the page's last salon is saved under "last_id", the same name the request
            // uses for its paging parameter. An empty page leaves the saved value as it was.
            if (salonResponse.getData().size() > 0)
                Preference.getInstance(getApplicationContext()).put("last_id",salonResponse.getData().get(salonResponse.getData().size()-1).getId());
            Preference.getInstance(getApplicationContext()).put("user_country_code",salonResponse.getCountry().getSortName());
            EventBus.getDefault().post(new SearchSalonEvent(salonResponse.getCode()));
        } else {
            EventBus.getDefault().post(new FailedEvent(salonResponse != null ? salonResponse.getCode() : "Request Failed", false));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new FailedEvent("Event Canceled", false));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A 4xx status, such as 404, cancels the job at once and leads to onCancel. A 5xx such as
        // 503, or any throwable that is not a NetworkException, asks the queue to run the job
        // again.
        if (throwable instanceof NetworkException) {
            int errorCode = ((NetworkException) throwable).getResponse().raw().code();

            if (errorCode >= 400 && errorCode < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }
}
