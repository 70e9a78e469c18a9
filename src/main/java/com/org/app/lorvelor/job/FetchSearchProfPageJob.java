/*
 * Runs one page of the professional-page search with the user's location, address, page type,
 * optional name and a paging cursor, and stores the results in the local database. It saves the id
 * of the last result in preferences under "last_id_page" and posts a SearchProfPagesEvent holding
 * only the code. A non-"200" or missing body and cancellation post a FailedEvent instead. Thrown
 * errors go to shouldReRunOnThrowable, which cancels on a 4xx status and retries otherwise.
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
import com.org.app.lorvelor.event.SearchProfPagesEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.ProfessionalPageList;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FetchSearchProfPageJob extends Job {
    public static final String TAG = FetchSearchProfPageJob.class.getCanonicalName();
    /**
     * Search filters and the paging cursor, kept as strings and sent unchanged as request
     * parameters.
     */
    private String mToken, mLatitude,mLongitude, mPageType, mCity, mState, mCountry, mLastID, mPage_name;


    public FetchSearchProfPageJob(String token, String latitude,String longitude,String pageType, String city, String state, String country, String lastId, String page_name) {
        // The single-instance key is the class name alone, so every search shares one key whatever
        // its filters.
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().singleInstanceBy(TAG).addTags(TAG));
        this.mToken = token;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mPageType = pageType;
        this.mCity = city;
        this.mState = state;
        this.mCountry = country;
        this.mLastID = lastId;
        this.mPage_name = page_name;


    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {


        ApiInterface apiInterface= AppRetrofitManager.getApiInterface();
        Map<String,String> map= new HashMap<>();
        map.put("latitude",mLatitude);
        map.put("longitude",mLongitude);
        // The name filter is sent only when it is non-null and non-empty; the other parameters are
        // always put into the map.
        if (mPage_name != null && !mPage_name.isEmpty()) map.put("page_name",mPage_name);
        map.put("city",mCity);
        map.put("state",mState);
        map.put("country",mCountry);
        map.put("page_type",mPageType);
        // The cursor that marks where this page of results starts.
        map.put("last_id",mLastID);

        ProfessionalPageList response = AppRetrofitManager.performRequest(apiInterface.getProfessionalPagesList(mToken,map));

        if (response != null && response.getCode().equals("200")) {

            // The stored results are not announced in the event, which carries only the code.
            DBHelper.getInstance(getApplicationContext()).insertProfessionalPagesData(response.getData());
            // Remember the last page id for paging; an empty page keeps the previous one
            if (!response.getData().isEmpty()) {
                // The id of the last item becomes the stored cursor as a string; for results with
                // ids 12, 15 and 20 the value saved is "20".
                Preference.getInstance(getApplicationContext()).put("last_id_page",response.getData().get(response.getData().size()-1).getId()+"");
            }
            // Logs the cursor now in preferences, which is the previous one when the page was
            // empty.
            Log.e("last id - prof page api",""+Preference.getInstance(getApplicationContext()).getString("last_id_page"));
            EventBus.getDefault().post(new SearchProfPagesEvent(response.getCode()));
        }else {
            // The failure event carries the body's code, or "Request Failed" when no body came
            // back.
            EventBus.getDefault().post(new FailedEvent(response != null ? response.getCode() : "Request Failed", false));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Reached when the queue gives up, such as after a CANCEL for a 4xx status.
        EventBus.getDefault().post(new FailedEvent("Event Canceled", false));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // For example, 422 gives CANCEL, while 500 or a lost connection gives RETRY.
        if (throwable instanceof NetworkException) {
            int code = ((NetworkException) throwable).getResponse().raw().code();
            if (code >= 400 && code < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }
}
