/*
 * Sends every message of one thread that the local database still holds as unsent, in list order,
 * one request per message. After each success it rewrites the local rows with the server's thread
 * and message ids, inserts or updates the conversation entry, and posts a SendMessageEvent.
 * Sending stops at the first failure, which is reported once, and the remaining messages stay
 * unsent in the database. The job is persisted and grouped by TAG, so send jobs run one at a time
 * and are kept across restarts by the queue.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.SendMessageEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.UserMessageThread;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class SendMessageJob extends Job {

    public static final String TAG = SendMessageJob.class.getCanonicalName();
    /**
     * These fields hold the job's whole state. The job is persisted, so they are Strings and
     * Integers that the queue can store along with it.
     */
    String mtoken, mMessageID, mReceiverID, mUserName;
    /**
     * type decides which form field carries salon_page_id; salon_page_id is either a salon id or a
     * page id.
     */
    Integer type, salon_page_id;

    public SendMessageJob(String token, String messaID, String messagereceiverID, String name, Integer mtype, Integer mPageOrSalonID ) {
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().groupBy(TAG).addTags(TAG).persist());
        this.mtoken = token;
        this.mMessageID = messaID;
        this.mReceiverID = messagereceiverID;
        this.mUserName = name;
        this.type = mtype;
        this.salon_page_id = mPageOrSalonID;

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();

        // sends every unsent message of this thread, one request each
        {
            // The list is read once per run, so messages that become unsent after this point wait
            // for the next job.
            ArrayList<UserMessageThread.Data> unsentMessageThread = DBHelper.getInstance(getApplicationContext()).getUnsentMessageThread(mMessageID);

            if (unsentMessageThread.size() > 0) {
                int x = 0;
                // x is increased only after a successful send, so each pass either moves to the
                // next message or leaves the loop. For example, with 3 unsent messages and a
                // failure on the second, message 1 is sent, message 2 posts a failure event, and
                // message 3 is not tried.
                while (x < unsentMessageThread.size()) {

                    Map<String, String> map = new HashMap<>();
                    map.put("msg_id", mMessageID);
                    map.put("content", unsentMessageThread.get(x).getMessage());
                    map.put("receiver_id", mReceiverID);
                    map.put("type", String.valueOf(type));

                    // Type 1 sends the id as salon_id and page_id "0"; type 2 does the reverse.
                    // For example, type 2 with id 15 gives salon_id "0" and page_id "15". Any
                    // other type sends neither field.
                    if (type == 1){
                        map.put("salon_id", String.valueOf(salon_page_id));
                        map.put("page_id", "0");
                    } else if (type == 2){
                        map.put("salon_id", "0");
                        map.put("page_id", String.valueOf(salon_page_id));
                    }

                    // performRequest returns null when no usable response came back, which the
                    // else branch reports as "500".
                    LoginResponse response = AppRetrofitManager.performRequest(apiInterface.sendMessage(mtoken, map));
                    if (response != null && response.getCode().equals("200")) {

                        switch (response.getCode()) {
                            case "200":

                                // Keyed by the local thread id, this replaces the local ids with
                                // the server's thread id and message id.
                                DBHelper.getInstance(getApplicationContext()).updateMessage(response.getData().getThreadID() + "", response.getData().getMsgID() + "",
                                        unsentMessageThread.get(x).getThreadId()); // MsgID Updated

                                // If no conversation entry exists for the server message id, a new
                                // one is created with the receiver and this message. Otherwise the
                                // entry's last message and time are updated.
                                boolean available = DBHelper.getInstance(getApplicationContext()).hasConversation(response.getData().getMsgID() + "");
                                if (!available) {
                                    // mReceiverID must be numeric: a NumberFormatException escapes
                                    // onRun and, being neither NetworkException nor JSONException,
                                    // leads to a retry.
                                    DBHelper.getInstance(getApplicationContext()).insertMessage(response.getData().getMsgID(), Integer.parseInt(mReceiverID), mUserName, "",
                                            unsentMessageThread.get(x).getMessage(), unsentMessageThread.get(x).getMessageTime());
                                } else {
                                    DBHelper.getInstance(getApplicationContext()).updateLastMsgMessage(response.getData().getMsgID() + "", unsentMessageThread.get(x).getMessage(), unsentMessageThread.get(x).getMessageTime());
                                }

                                // The event is posted after the local rows are rewritten, so
                                // subscribers reading DBHelper see the server ids.
                                EventBus.getDefault().post(new SendMessageEvent(response.getData(), response.getCode(), response.getMessage()));

                                // Updating threaded message from chat thread table
                                DBHelper.getInstance(getApplicationContext()).updateMessage(response.getData().getThreadID() + "", response.getData().getMsgID() + "", unsentMessageThread.get(x).getThreadId());

                                // Updating lastmessage its message and its time from list
                                DBHelper.getInstance(getApplicationContext()).updateLastMsgMessage(response.getData().getMsgID() + "", unsentMessageThread.get(x).getMessage(), unsentMessageThread.get(x).getMessageTime());

                                // Moving on only here keeps the message order: a later message is
                                // never sent before an earlier one succeeds.
                                x++;
                                break;
                            default:
                                EventBus.getDefault().post(new SendMessageEvent(response.getData(), response.getCode(), response.getMessage()));
                                return;
                        }


                    } else {
                        // A failure is reported once and breaks out of the loop. The unsent rows
                        // stay in the database and are picked up by the next run.
                        EventBus.getDefault().post(response != null
                                ? new SendMessageEvent(response.getData(), response.getCode(), response.getMessage())
                                : new SendMessageEvent(null, "500", "Request Failed"));
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // A cancelled job reports "500" with a cancel message, so chat screens can leave the
        // sending state.
        EventBus.getDefault().post(new SendMessageEvent(null,"500","Request Cancel"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A 4xx status or a JSONException cancels the job, since sending the same content again
        // gives the same result. Other throwables are retried.
        if (throwable instanceof NetworkException) {
            NetworkException e = ((NetworkException) throwable);
            int code = e.getResponse().raw().code();
            if (code >= 400 && code < 500) {
                return RetryConstraint.CANCEL;
            }
        } else if (throwable instanceof JSONException) {
            return RetryConstraint.CANCEL;
        }
        return RetryConstraint.RETRY;
    }
}
