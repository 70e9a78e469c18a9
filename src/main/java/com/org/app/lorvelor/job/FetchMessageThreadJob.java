/*
 * Fetches one page of a message thread, selected by msg_id and a last_id cursor, and writes it
 * into the local thread table. An empty cursor marks the first page and sends the rows to
 * insertMessageThreadList; a non-empty cursor uses insertMessageThreadListWithoutClear. After a
 * 200 reply, the last message's threadId is stored as the next cursor and GetMessageThreadEvent is
 * posted. Failures and cancels post the same event type, with "500" or the server's own code.
 */
package com.org.app.lorvelor.job;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetMessageThreadEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.UserMessageThread;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FetchMessageThreadJob extends Job {
    public static final String TAG = FetchMessageThreadJob.class.getCanonicalName();
    String mtoken,mMessageID,mLastID;
    public FetchMessageThreadJob(String token,String messageId,String lastID) {
        // Adding messageId to the single-instance id lets fetches for different threads queue
        // together, while a repeat for the same thread is cancelled.
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG + messageId)
                .addTags(TAG));
        this.mtoken=token;
        this.mMessageID=messageId;
        this.mLastID=lastID;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface=AppRetrofitManager.getApiInterface();
        Map map=new HashMap();
        map.put("msg_id",mMessageID);
        map.put("last_id",mLastID);
        UserMessageThread userMessageThread=AppRetrofitManager.performRequest(apiInterface.getMessageThread(mtoken,map));
        if(userMessageThread!=null&&userMessageThread.getCode().equals("200"))
        {
            // TextUtils.isEmpty treats null and "" alike, so both choose insertMessageThreadList;
            // lastID "" takes that branch, and lastID "57" takes the WithoutClear one.
            if(TextUtils.isEmpty(mLastID)){
                DBHelper.getInstance(getApplicationContext()).insertMessageThreadList(userMessageThread.getData(), mMessageID,0);
            }else{
                DBHelper.getInstance(getApplicationContext()).insertMessageThreadListWithoutClear(userMessageThread.getData(), mMessageID,0);
            }
            // The last message's threadId, as text, becomes the cursor for the next page; an empty
            // page leaves it as it was. "last_id_thread" is one key for every msg_id, so fetching
            // another thread overwrites it.
            if (userMessageThread.getData().size() > 0)
                Preference.getInstance(getApplicationContext()).put("last_id_thread",String.valueOf(userMessageThread.getData().get(userMessageThread.getData().size()-1).getThreadId()));
            EventBus.getDefault().post(new GetMessageThreadEvent(userMessageThread.getData(),userMessageThread.getCode(),userMessageThread.getMessage()));
        }
        else
        {
            // A null reply posts null data with "500"; a non-200 reply forwards its own data, code
            // and message.
            EventBus.getDefault().post(userMessageThread == null ? new GetMessageThreadEvent(null,"500","Request Failed") : new GetMessageThreadEvent(userMessageThread.getData(),userMessageThread.getCode(),userMessageThread.getMessage()));
        }

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new GetMessageThreadEvent(null,"500","Request Cancel"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A 4xx status returns CANCEL and ends the fetch; any other failure returns RETRY.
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
