/*
 * Fetches one professional page's details for a page id using the user's token. It stores the
 * details, primary gallery and business hours in the local database, then reports on the default
 * EventBus. The job queue calls onRun, and any exception thrown there goes to
 * shouldReRunOnThrowable, which cancels on a 4xx HTTP status and retries otherwise. A cancelled
 * job ends in onCancel. Subscribers get a ProfPageDetailEvent on success and a FailedEvent for
 * every other outcome this job reports.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.FailedEvent;
import com.org.app.lorvelor.event.ProfPageDetailEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.BusinessHoursProfPage;
import com.org.app.lorvelor.model.ProfessionalPageDetails;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FetchProfPageDetailsJob extends Job {

    public static final String TAG = FetchProfPageDetailsJob.class.getCanonicalName();
    /**
     * Request token and page id; the id is also the key the stored rows are written under.
     */
    String mtoken,mid;
    public FetchProfPageDetailsJob(String token,String id) {
        // Priority 100, run only while the network is up. The single-instance key is the class
        // name plus the page id, so it covers repeated requests for the same page only.
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().singleInstanceBy(TAG + id).addTags(TAG));
        mtoken = token;
        mid = id;
    }

    @Override
    public void onAdded() { }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface= AppRetrofitManager.getApiInterface();
        Map<String,String> map= new HashMap<>();
        map.put("page_id",mid);
        // A null result falls to the failure branch, and anything thrown here is handed to
        // shouldReRunOnThrowable.
        ProfessionalPageDetails response = AppRetrofitManager.performRequest(apiInterface.getProfPageDetail(mtoken,map));

        // Success means the string code "200" in the response body, not the HTTP status; a body
        // with, say, "401" takes the else branch.
        if (response != null && response.getCode().equals("200")) {
            ProfessionalPageDetails.Data data=response.getData();
            DBHelper.getInstance(getApplicationContext()).insertProfPageDetails(data,mid);
            // The gallery insert is skipped when the list is missing or empty.
            if (response.getData().getPrimary_gallery() != null && response.getData().getPrimary_gallery().size()>0) {
                DBHelper.getInstance(getApplicationContext()).insertGalleryProfPage(response.getData().getPrimary_gallery(), mid);
            }

            // The hours arrive as a JSON string inside the details; the TypeToken keeps the
            // generic element type, so Gson builds HoursJson objects instead of plain maps.
            Type dateType = new TypeToken<List<BusinessHoursProfPage.HoursJson>>() {}.getType();
            List<BusinessHoursProfPage.HoursJson> list = (List<BusinessHoursProfPage.HoursJson>)new Gson().fromJson(data.getHours_json() , dateType);
            DBHelper.getInstance(getApplicationContext()).insertBusinessHoursProfPage(mid,list);
            // Posted only after every insert call has returned.
            EventBus.getDefault().post(new ProfPageDetailEvent(response.getData(),response.getCode(),response.getMessage()));
        }else{
            // The event carries the body's code, or "Request Failed" when no body came back.
            EventBus.getDefault().post(new FailedEvent(response != null ? response.getCode() : "Request Failed", false));
        }
    }



    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // The queue calls this when it gives up on the job, for example after a CANCEL for a 4xx
        // status, so the screen still gets a failure event.
        EventBus.getDefault().post(new FailedEvent("Event Canceled", false));

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Only a NetworkException carries an HTTP response: 404 gives CANCEL, while 503 or a
        // non-HTTP throwable gives RETRY, up to the queue's run limit.
        if (throwable instanceof NetworkException) {
            int code = ((NetworkException) throwable).getResponse().raw().code();
            if (code >= 400 && code < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }


}
