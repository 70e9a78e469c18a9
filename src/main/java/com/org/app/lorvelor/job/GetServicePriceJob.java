/*
 * Fetches one of three price lists for a salon, chosen by the from argument, stores it locally and
 * posts it as a GetServiceEvent. "service", "emp" and "rental" each call their own endpoint and
 * DBHelper insert. They share the query map, the failure handling and the event type. A from value
 * matching none of them makes the run finish without a request or an event. Thrown errors with a
 * 4xx status cancel the job, and others rerun it.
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

public class GetServicePriceJob extends Job {

    public static final String TAG = GetServicePriceJob.class.getCanonicalName();
    String mtoken, mid;
    String mfrom;

    public GetServicePriceJob(String from, String token, String s_id) {
        // The key includes from, so, for example, the "service" and "rental" lists for salon "3"
        // (TAG + "_service_3" and TAG + "_rental_3") can be pending together, while a repeat of
        // either shares its key.
        super(
                new Params(JobConstants.PRIORITY_NORMAL)
                        .requireNetwork()
                        .singleInstanceBy(TAG + "_" + from + "_" + s_id)
                        .addTags(TAG)
        );
        mtoken = token;
        mid = s_id;
        mfrom = from;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();

        Map<String, String> option = new HashMap<>();
        // Every case sends the same single "salon_id" parameter; only the endpoint and the insert
        // differ.
        option.put("salon_id", mid);
        switch (mfrom) {
            case "service":
                Services servicesResponse = AppRetrofitManager.performRequest(apiInterface.getServicePrices(mtoken, option));
                // Each case follows one order: check for a "200" code, write to the database, then
                // post. A failing insert throws before the post and goes to
                // shouldReRunOnThrowable.
                if (servicesResponse != null && servicesResponse.getCode().equals("200")) {
                    DBHelper.getInstance(getApplicationContext()).insertServicePriceData(servicesResponse.getData(), mid);
                    EventBus.getDefault().post(new GetServiceEvent(servicesResponse.getData(), servicesResponse.getCode(), servicesResponse.getMessage()));
                } else if (servicesResponse == null) {
                    EventBus.getDefault().post(new GetServiceEvent(null, "500", "Request Failed"));
                } else {
                    EventBus.getDefault().post(new GetServiceEvent(servicesResponse.getData(), servicesResponse.getCode(), servicesResponse.getMessage()));
                }
                break;
            // The "emp" reply is read into the same Services model and written with
            // insertEmpCompensation.
            case "emp":
                Services empResponse = AppRetrofitManager.performRequest(apiInterface.getEmpCompensation(mtoken, option));
                if (empResponse != null && empResponse.getCode().equals("200")) {
                    DBHelper.getInstance(getApplicationContext()).insertEmpCompensation(empResponse.getData(), mid);
                    EventBus.getDefault().post(new GetServiceEvent(empResponse.getData(), empResponse.getCode(), empResponse.getMessage()));
                } else if (empResponse == null) {
                    EventBus.getDefault().post(new GetServiceEvent(null, "500", "Request Failed"));
                } else {
                    EventBus.getDefault().post(new GetServiceEvent(empResponse.getData(), empResponse.getCode(), empResponse.getMessage()));
                }
                break;
            // The "rental" case stores through insertRentalPriceData. Its event has the same type
            // as the other two cases, so a receiver must know which from value it asked for.
            case "rental":
                Services rentalServicesResponse = AppRetrofitManager.performRequest(apiInterface.getRentalPrices(mtoken, option));
                if (rentalServicesResponse != null && rentalServicesResponse.getCode().equals("200")) {
                    DBHelper.getInstance(getApplicationContext()).insertRentalPriceData(rentalServicesResponse.getData(), mid);
                    EventBus.getDefault().post(new GetServiceEvent(rentalServicesResponse.getData(), rentalServicesResponse.getCode(), rentalServicesResponse.getMessage()));
                } else if (rentalServicesResponse == null) {
                    EventBus.getDefault().post(new GetServiceEvent(null, "500", "Request Failed"));
                } else {
                    EventBus.getDefault().post(new GetServiceEvent(rentalServicesResponse.getData(), rentalServicesResponse.getCode(), rentalServicesResponse.getMessage()));
                }
                break;
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // The cancellation event carries no from value, so it cannot say which of the three lists
        // failed.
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
