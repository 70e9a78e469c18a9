/*
 * Fetches the photo gallery of one salon, saves it in the local database together with that salon
 * id and posts the result as a GetGalleryEvent. Only a "200" reply touches the database. Other
 * replies are posted with their own data, code and message, and no reply at all yields null data
 * with "500".
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetGalleryEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.Gallery;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GetGalleryJob extends Job {

    public static final String TAG = GetGalleryJob.class.getCanonicalName();
    String mtoken, mid;

    public GetGalleryJob(String token, String s_id) {
        // The key is TAG plus the salon id, so galleries of different salons queue independently.
        // A second request for salon "5" shares the key TAG + "5" with the first.
        super(
                new Params(JobConstants.PRIORITY_NORMAL)
                        .requireNetwork()
                        .singleInstanceBy(TAG + s_id)
                        .addTags(TAG)
        );
        mtoken = token;
        mid = s_id;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();

        Map<String, String> option = new HashMap<>();
        option.put("salon_id", mid);

        Gallery galleryResponse = AppRetrofitManager.performRequest(apiInterface.getGallery(mtoken, option));
        if (galleryResponse != null && galleryResponse.getCode().equals("200")) {
            // The database is written before the event is posted. A failing insert therefore
            // throws before any success event and goes to shouldReRunOnThrowable.
            DBHelper.getInstance(getApplicationContext()).insertGallery(galleryResponse.getData(), mid);
            EventBus.getDefault().post(new GetGalleryEvent(galleryResponse.getData(), galleryResponse.getCode(), galleryResponse.getMessage()));
        } else {
            if (galleryResponse == null) {
                EventBus.getDefault().post(new GetGalleryEvent(null, "500", "Request Failed"));
            } else {
                EventBus.getDefault().post(new GetGalleryEvent(galleryResponse.getData(), galleryResponse.getCode(), galleryResponse.getMessage()));
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new GetGalleryEvent(null, "500", "Request Cancel"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        if (throwable instanceof NetworkException) {
            int errorCode = ((NetworkException) throwable).getResponse().raw().code();

            if (errorCode >= 400 && errorCode < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }
}
