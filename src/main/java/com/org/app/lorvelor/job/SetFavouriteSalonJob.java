/*
 * Sends one favourite or unfavourite change to the server, either for a salon (type "1") or for a
 * profile page (type "2"). Which constructor was used decides the type. Every outcome ends in a
 * FavouriteStatusEvent keyed by the salon id: the server code on a reply, "500" when there is no
 * response, and "500" on cancel. The event is the only result; no local database is touched.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.event.FavouriteStatusEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SetFavouriteSalonJob extends Job {
    /**
     * TAG is built from FetchSearchSalonJob's name, not this class's, and only tags the job. It is
     * no single-instance key: every favourite change must reach the server, even while another one
     * is still queued.
     */
    public static final String TAG = FetchSearchSalonJob.class.getCanonicalName();
    private String mToken ;
    private String msalonId ;
    private String misFav ;
    /**
     * true sends type "2" (profile page), false sends type "1" (salon).
     */
    private boolean setProfPageAsFav;

    /**
     * The three-argument form always targets a salon, which sends type "1".
     */
    public SetFavouriteSalonJob(String mToken, String mSalonId, String Fav) {
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().addTags(TAG));
        this.mToken = mToken;
        this.msalonId = mSalonId;
        this.misFav = Fav;
        this.setProfPageAsFav = false;
    }
    /**
     * The boolean argument is not read. Picking this constructor is what sets setProfPageAsFav to
     * true, so the request always sends type "2".
     */
    public SetFavouriteSalonJob(String mToken, String mSalonId, String Fav, boolean setSalonOrProfpage) {
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().addTags(TAG));
        this.mToken = mToken;
        this.msalonId = mSalonId;
        this.misFav = Fav;
        this.setProfPageAsFav = true;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();

        Map<String, String> map = new HashMap<>();
        // The id goes in salon_id for both types. Only the type field tells the server whether it
        // is a salon or a profile page.
        map.put("salon_id", msalonId);
        map.put("favourite_status", misFav);
        if(setProfPageAsFav){
            map.put("type", "2");
        } else {
            map.put("type", "1");
        }
        LoginResponse response = AppRetrofitManager.performRequest(apiInterface.setFavourite(mToken, map));
        if (response != null && response.getCode().equals("200") ){
            EventBus.getDefault().post(new FavouriteStatusEvent(response.getCode(), msalonId));
        } else {
            // Subscribers match the result to an item by msalonId, so the id is sent on failure
            // too; "500" stands in for a missing response.
            EventBus.getDefault().post(new FavouriteStatusEvent(response != null ? response.getCode() : "500", msalonId));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new FavouriteStatusEvent("500", msalonId));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A 4xx status cancels the job; other throwables lead to a retry.
        if (throwable instanceof NetworkException) {
            NetworkException e = ((NetworkException) throwable);
            int code = e.getResponse().raw().code();
            if (code >= 400 && code < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }
}
