/*
 * Sends a message id, new content and receiver id through the send-message endpoint. Once the
 * server answers "200", it writes the returned message and thread ids with the caller's timestamp
 * into the local message store before posting a SendMessageEvent. The request is performed inside
 * onRun and its result is used directly, so a network error thrown there reaches
 * shouldReRunOnThrowable, where client errors cancel the job and the rest retry it.
 */
package com.org.app.lorvelor.job;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.SendMessageEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Job to send a change to an existing chat message and update the stored message.
 */
public class DeleteChatJob extends Job {

    public static final String TAG = DeleteChatJob.class.getCanonicalName();
    String mtoken, mMessageID,mContent,mReceiverID;
    int mTimeStamp;

    public DeleteChatJob(String token, String messageID, String content, String receiverID, int timeStamp) {
        // Keying the single instance on TAG plus the message id keeps one pending job per message,
        // while jobs for different messages queue side by side.
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG + messageID)
                .addTags(TAG));
        mtoken = token;
        mMessageID = messageID;
        mContent = content;
        mReceiverID = receiverID;
        mTimeStamp = timeStamp;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface service = AppRetrofitManager.getApiInterface();
        Map<String, String> map = new HashMap<>();
        map.put("msg_id", mMessageID);
        map.put("content", mContent);
        map.put("receiver_id", mReceiverID);
        Call<LoginResponse> call = service.sendMessage(mtoken,map);
        LoginResponse mResponse = AppRetrofitManager.performRequest(call);
        if (mResponse!= null && mResponse.getCode().equals("200")){
            // The ids are joined to "" so any value type is stored as text, e.g. 42 becomes "42";
            // the timestamp is the caller's mTimeStamp, not a value from the reply.
            DBHelper.getInstance(getApplicationContext()).updateMessage(""+mResponse.getData().getMsgID(),""+mResponse.getData().getThreadID(),mTimeStamp);
            // The event is posted only when the job was given a non-empty message id; with an
            // empty id the store is still updated but no subscriber hears of it.
            if (!TextUtils.isEmpty(mMessageID))
                EventBus.getDefault().post(new SendMessageEvent(mResponse.getData(),mResponse.getCode(),mResponse.getMessage()));
            return;
        }

        // Any non-200 code is forwarded with the server's data and message; a missing body is posted as "500", "Request Failed".
        if (mResponse == null) {
            EventBus.getDefault().post(new SendMessageEvent(null,"500","Request Failed"));
            return;
        }
        EventBus.getDefault().post(new SendMessageEvent(mResponse.getData(),mResponse.getCode(),mResponse.getMessage()));
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // A cancelled job reports code "500" with "Request Cancel", the same code used when no
        // response came back.
        EventBus.getDefault().post(new SendMessageEvent(null,"500","Request Cancel"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        if (throwable instanceof NetworkException) {
            NetworkException networkException = (NetworkException) throwable;
            retrofit2.Response jobResult = networkException.getResponse();
            int code = jobResult.raw().code();

            if (code >= 400 && code < 500)
                return RetryConstraint.CANCEL;
            else
                return RetryConstraint.RETRY;
        }
        return RetryConstraint.RETRY;
    }
}
