/*
 * Fetches service prices for one page id. On a "200" reply it stores them with
 * insertProfPageServicePriceData before posting a GetServiceEvent. The from argument picks the
 * request, and the switch handles only "service", so any other value completes the run without a
 * request or an event. Failures and cancellation post the same GetServiceEvent type that
 * GetServicePriceJob uses.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetServiceEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.Services;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GetProfPageServiceJob extends Job {

    public static final String TAG = GetProfPageServiceJob.class.getCanonicalName();
    String mtoken, mid, mfrom;

    public GetProfPageServiceJob(String from, String token, String salonId) {
        // The key is TAG, from and the id joined by underscores. For example, from "service" and
        // id "9" give TAG + "_service_9".
        super(
                new Params(JobConstants.PRIORITY_NORMAL)
                        .requireNetwork()
                        .singleInstanceBy(TAG + "_" + from + "_" + salonId)
                        .addTags(TAG)
        );

        mtoken = token;
        mid = salonId;
        mfrom = from;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();

        Map<String, String> option = new HashMap<>();
        // The constructor's salonId is sent as "page_id", not as "salon_id" the way
        // GetServicePriceJob sends it.
        option.put("page_id", mid);

        // A switch on a String compares with equals, so from must match the case text exactly,
        // including letter case.
        switch (mfrom) {
            case "service":
                Services servicesResponse = AppRetrofitManager.performRequest(apiInterface.getProfPageServicePrices(mtoken, option));
                if (servicesResponse != null && servicesResponse.getCode().equals("200")) {
                    DBHelper.getInstance(getApplicationContext()).insertProfPageServicePriceData(servicesResponse.getData(), mid);
                    EventBus.getDefault().post(new GetServiceEvent(servicesResponse.getData(), servicesResponse.getCode(), servicesResponse.getMessage()));
                } else if (servicesResponse == null) {
                    EventBus.getDefault().post(new GetServiceEvent(null, "500", "Request Failed"));
                } else {
                    EventBus.getDefault().post(new GetServiceEvent(servicesResponse.getData(), servicesResponse.getCode(), servicesResponse.getMessage()));
                }
                break;
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Because the event type is shared with GetServicePriceJob, a receiver listening for
        // GetServiceEvent gets cancellations from both jobs alike.
        EventBus.getDefault().post(new GetServiceEvent(null, "500", "Request Cancel"));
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
