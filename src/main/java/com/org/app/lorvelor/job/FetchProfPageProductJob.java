/*
 * Loads the products listed on one professional page, stores them under the page id and posts a
 * GetProductEvent for every outcome. onRun performs the request and the write. Thrown errors reach
 * shouldReRunOnThrowable, which cancels on a 4xx HTTP status and otherwise lets the queue run the
 * job again. onCancel posts a "500" event with null data, so the listener always hears back once
 * the job stops.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetProductEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.Product;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FetchProfPageProductJob extends Job {

    public static final String TAG = FetchProfPageProductJob.class.getCanonicalName();
    /**
     * Request token and page id; the id is both the request parameter and the storage key.
     */
    String mtoken,mid;

    public FetchProfPageProductJob(String token,String id) {
        // Priority 100, run only while the network is up. The single-instance key is the class
        // name plus the page id.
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
        Product response = AppRetrofitManager.performRequest(apiInterface.getProfPageProduct(mtoken,map));

        // The success check is on the body's string code, not the HTTP status.
        if (response != null && response.getCode().equals("200")) {

            DBHelper.getInstance(getApplicationContext()).insertProfPageProductData(response.getData(), mid);
            EventBus.getDefault().post(new GetProductEvent(response.getData(),response.getCode(),response.getMessage()));
        }else {
            // A missing body gets a substituted "500" code with "Request Failed"; a body with a
            // non-"200" code is forwarded with its own data and message, and nothing is written to
            // the database.
            if (response == null) {
                EventBus.getDefault().post(new GetProductEvent(null,"500","Request Failed"));
            } else {
                EventBus.getDefault().post(new GetProductEvent(response.getData(),response.getCode(),response.getMessage()));
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Reached when the queue gives up, for example after a CANCEL for a 4xx status.
        EventBus.getDefault().post(new GetProductEvent(null,"500","Request Cancel"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // For example, 401 gives CANCEL, while 500 or an I/O failure gives RETRY.
        if (throwable instanceof NetworkException) {
            int code = ((NetworkException) throwable).getResponse().raw().code();
            if (code >= 400 && code < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }


}
