/*
 * Loads the next page of professional pages for a location and page type, continuing from a
 * last_id cursor. onRun sends the search fields with the token and adds a 200 reply's pages to the
 * local table. It then stores the last page's id under "last_id_page" and posts onLoadMoreEvent,
 * the same event the salon load-more job posts. A missing reply, any other reply and a cancel each
 * post FailedEvent with true. A 4xx NetworkException cancels the job; other throwables lead to a
 * retry.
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
import com.org.app.lorvelor.model.ProfessionalPageList;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FetchMoreProfPagesJob extends Job {
    public static final String TAG = FetchMoreProfPagesJob.class.getCanonicalName();
    /**
     * Every field is fixed at construction, so each further page needs a new job built with the
     * newer cursor.
     */
    private String mToken, mLatitude, mLongitude, mPageType,mCity,mState,mCountry,mLastID,mPage_name;

    public FetchMoreProfPagesJob(String token, String latitude, String longitude, String page_type,String city,String state,String country,String LastID,String pageName) {
        // The single-instance id is only TAG, so a page request added while one is queued is
        // cancelled even when its search differs.
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG)
                .addTags(TAG));
        this.mToken = token;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mPageType = page_type;
        this.mCity=city;
        this.mState=state;
        this.mCountry=country;
        this.mLastID=LastID;
        this.mPage_name=pageName;

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();
        Map map = new HashMap();
        map.put("latitude", mLatitude);
        map.put("longitude", mLongitude);
        // For null or "", page_name is left out of the map, and the request goes without that key.
        if(mPage_name!=null&&!mPage_name.isEmpty()){
            map.put("page_name", mPage_name);
        }
        map.put("city", mCity);
        map.put("state",mState);
        map.put("country", mCountry);
        map.put("page_type",mPageType);
        // last_id is put even when it is null, which HashMap accepts.
        map.put("last_id",mLastID);
        ProfessionalPageList professionalPageList = AppRetrofitManager.performRequest(apiInterface.getProfessionalPagesList(mToken, map));
        if (professionalPageList != null && professionalPageList.getCode().equals("200")) {
            DBHelper.getInstance(getApplicationContext()).insertProfPagesDataWithoutClearData(professionalPageList.getData());
            // The last page's id, as text, is the next cursor. An empty data list keeps the
            // current cursor.
            if (!professionalPageList.getData().isEmpty()) {
                Preference.getInstance(getApplicationContext()).put("last_id_page",""+professionalPageList.getData().get(professionalPageList.getData().size()-1).getId());
            }
            // This reads the preference back, so after an empty page it logs the earlier cursor.
            Log.e("last id - load more api",""+Preference.getInstance(getApplicationContext()).getString("last_id_page"));
            EventBus.getDefault().post(new onLoadMoreEvent(professionalPageList.getCode()));
        } else {
            // The failure branch passes true, as onCancel does, which is the same pair of values
            // the salon load-more job sends.
            EventBus.getDefault().post(new FailedEvent(professionalPageList != null ? professionalPageList.getCode() : "Request Failed", true));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // A job was cancelled
        EventBus.getDefault().post(new FailedEvent("Event Canceled", true));

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A 4xx status returns CANCEL, for example 404; other statuses and throwables return
        // RETRY.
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
