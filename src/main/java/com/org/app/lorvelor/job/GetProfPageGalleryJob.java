/*
 * Fetches the gallery for one page id, sent as "page_id", stores it through insertGalleryProfPage
 * and posts a GetProfPageGalleryEvent. It follows the salon gallery job step by step but uses its
 * own endpoint, insert method and event type, so receivers of one never see the other's results.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetProfPageGalleryEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.GalleryProfPage;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GetProfPageGalleryJob extends Job {

    public static final String TAG = GetProfPageGalleryJob.class.getCanonicalName();
    String mtoken, mid;

    public GetProfPageGalleryJob(String token, String s_id) {
        // The key is TAG plus the page id, so two pages can be queued at once while repeats of one
        // page share a key.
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
        option.put("page_id", mid);

        GalleryProfPage galleryResponse = AppRetrofitManager.performRequest(apiInterface.getGalleryProfPage(mtoken, option));
        // Success needs a non-null reply whose code is exactly the string "200". The reply's data
        // is stored first and then posted.
        if (galleryResponse != null && galleryResponse.getCode().equals("200")) {
            DBHelper.getInstance(getApplicationContext()).insertGalleryProfPage(galleryResponse.getData(), mid);
            EventBus.getDefault().post(new GetProfPageGalleryEvent(galleryResponse.getData(), galleryResponse.getCode(), galleryResponse.getMessage()));
        } else if (galleryResponse != null) {
            EventBus.getDefault().post(new GetProfPageGalleryEvent(galleryResponse.getData(), galleryResponse.getCode(), galleryResponse.getMessage()));
        } else {
            // Without a response, null data with code "500" is sent, as on cancellation.
            EventBus.getDefault().post(new GetProfPageGalleryEvent(null, "500", "Request Failed"));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new GetProfPageGalleryEvent(null, "500", "Request Cancel"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A thrown 4xx failure cancels the job, which reaches onCancel and posts null data with
        // "Request Cancel". All other throwables retry.
        if (throwable instanceof NetworkException) {
            int errorCode = ((NetworkException) throwable).getResponse().raw().code();

            if (errorCode >= 400 && errorCode < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }
}
