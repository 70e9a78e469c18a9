/*
 * Fetches the details of one professional page and stores them locally along with its business
 * hours. After a 200 reply, onRun copies up to three primary gallery images into the data's image
 * slots and saves the data. It then parses the hours JSON string with Gson, saves those hours
 * under the page id, and posts MyProfPageEvent. Other replies and cancels post FailedEvent with
 * false. A 4xx NetworkException cancels the job; other throwables are retried.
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
import com.org.app.lorvelor.event.MyProfPageEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.BusinessHoursProfPage;
import com.org.app.lorvelor.model.GalleryProfPage;
import com.org.app.lorvelor.model.ProfessionalPageDetails;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FetchMyProfPageDetailJob extends Job {
    public static final String TAG = FetchMyProfPageDetailJob.class.getCanonicalName();
    String mtoken,mid;

    public FetchMyProfPageDetailJob(String token,String id) {
        // The single-instance id leaves out the page id, so a request for a different page added
        // while one is queued is also cancelled.
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG)
                .addTags(TAG));
        this.mtoken=token;
        this.mid=id;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface=AppRetrofitManager.getApiInterface();
        Map map=new HashMap();
        map.put("page_id",mid);
        ProfessionalPageDetails professionalPageDetail=AppRetrofitManager.performRequest(apiInterface.getProfPageDetail(mtoken,map));
        if(professionalPageDetail!=null&&professionalPageDetail.getCode().equals("200"))
        {
            ProfessionalPageDetails.Data data=professionalPageDetail.getData();

            // property holds gallery indexes, not ids, in list order, for entries whose isPrimary
            // is exactly 1; flags 1,0,2 give only index 0.
            List<Integer> property=new ArrayList<>();
            for(int i=0;i<data.getPrimary_gallery().size();i++)
            {
                if(data.getPrimary_gallery().get(i).getIsPrimary()==1)
                {
                    property.add(i);
                }
            }

            // The first three primary positions fill slots 1 to 3. For example, flags 0,1,1,0,1
            // give positions 1, 2 and 4. A slot with no primary left for it stays empty, and any
            // after the third are ignored.
            if (property.size() > 0) {
                data.setImage1_id(data.getPrimary_gallery().get(property.get(0)).getId());
                data.setImage1_path(data.getPrimary_gallery().get(property.get(0)).getImg_url());
            }
            if (property.size() > 1) {
                data.setImage2_id(data.getPrimary_gallery().get(property.get(1)).getId());
                data.setImage2_path(data.getPrimary_gallery().get(property.get(1)).getImg_url());
            }
            if (property.size() > 2) {
                data.setImage3_id(data.getPrimary_gallery().get(property.get(2)).getId());
                data.setImage3_path(data.getPrimary_gallery().get(property.get(2)).getImg_url());
            }
            // The image slots are set on data before this insert, so the stored row includes them.
            DBHelper.getInstance(getApplicationContext()).insertMyProfPageData(data);
            // The anonymous TypeToken subclass keeps the generic List<HoursJson> type at runtime,
            // so Gson builds HoursJson objects instead of maps.
            Type type = new TypeToken<List<BusinessHoursProfPage.HoursJson>>(){}.getType();
            // Gson.fromJson returns null for a null or empty string, so hours_json can be null
            // when it reaches the insert.
            List<BusinessHoursProfPage.HoursJson> hours_json = new Gson().fromJson(data.getHours_json(), type);
            // The hours are keyed by mid, the id the request was made with, not by an id taken
            // from the reply.
            DBHelper.getInstance(getApplicationContext()).insertBusinessHoursProfPage(mid,hours_json);
            EventBus.getDefault().post(new MyProfPageEvent(professionalPageDetail.getCode()));
        }
        else
        {
            // Non-200 replies post FailedEvent with the server code (a fixed text when there is no
            // reply) and false, as the cancel does.
            EventBus.getDefault().post(new FailedEvent(professionalPageDetail != null ? professionalPageDetail.getCode() : "Request Failed", false));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new FailedEvent("Event Canceled", false));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A 4xx status returns CANCEL, after which onCancel posts "Event Canceled"; other failures
        // return RETRY.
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
