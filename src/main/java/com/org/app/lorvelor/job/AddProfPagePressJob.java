/*
 * Uploads a press entry for a professional page as a multipart request and reports the outcome as
 * a ProfPagePressEvent on the EventBus. The constructor stores the form values. onRun builds a
 * text-part map plus an optional image or video part and hands the call to Retrofit
 * asynchronously, and the callback posts either the server's message and code or a fallback with
 * code "0000". Because enqueue returns before the reply arrives, onRun ends once the call is
 * queued, so the retry and cancel hooks only see exceptions thrown while the request is built.
 */
package com.org.app.lorvelor.job;

import android.text.TextUtils;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.event.ProfPagePressEvent;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddProfPagePressJob extends Job {

    public static final String TAG = AddProfPagePressJob.class.getCanonicalName();
    private String mtoken, mName, mRole, mDesc, mPageID, mPressID;
    private String mFilePath;
    private int mFrom;
    private boolean mIsVideo;

    public AddProfPagePressJob(int from, String token, String name, String role, String desc, String pageID, String pressID, String filePath, boolean isVideo) {
        // The job runs only with network, and the queue keeps one pending job per single-instance
        // id; here the id is the bare TAG, so every press upload shares one slot whatever page it
        // targets.
        super(new Params(JobConstants.PRIORITY_NORMAL)
                .requireNetwork()
                .singleInstanceBy(TAG)
                .addTags(TAG));

        mtoken = token;
        mName = name;
        mRole = role;
        mDesc = desc;
        mPageID = pageID;
        mPressID = pressID;
        mFilePath = filePath;
        mFrom = from;
        mIsVideo = isVideo;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = AppRetrofitManager.getApiInterface();
        MultipartBody.Part imgFile = null;
        Map<String, RequestBody> map = new HashMap<>();
        map.put("page_id", createPartFromString(mPageID));
        map.put("title", createPartFromString(mName));
        map.put("description", createPartFromString(mDesc));
        // press_id is added only for a non-empty id, so a null or "" id leaves the field out of
        // the form.
        if (!TextUtils.isEmpty(mPressID)) {
            map.put("press_id", createPartFromString(mPressID));
        }
        if (!TextUtils.isEmpty(mFilePath)) {
            File file = new File(mFilePath);
            // mIsVideo picks both the field and the media type: true gives a "video" part typed
            // video/mp4, false an "image" part typed image/jpg, each named after the file.
            if (mIsVideo) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("video/mp4"), file);
                imgFile = MultipartBody.Part.createFormData("video", file.getName(), requestBody);
            } else {
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
                imgFile = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
            }
        }
        Call<LoginResponse> responseCall = apiInterface.addProfPagePress(mtoken, imgFile, map);
        responseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                try {
                    // A reply counts only if it has a body carrying a code; anything else, such as
                    // an error status with a null body, falls back to the try_again text with code
                    // "0000".
                    if (response.body() != null && response.body().getCode() != null) {
                        EventBus.getDefault().post(new ProfPagePressEvent(response.body().getMessage(), response.body().getCode()));
                    }else{
                        EventBus.getDefault().post(new ProfPagePressEvent(getApplicationContext().getResources().getString(R.string.try_again), "0000"));
                    }
                } catch (Exception e) {
                    // Any exception while reading the body is logged and turned into the same
                    // "0000" fallback, so subscribers still get one event.
                    Log.e("Exception : ", "in add prof page press job :" + e.getMessage());
                    EventBus.getDefault().post(new ProfPagePressEvent(getApplicationContext().getResources().getString(R.string.try_again), "0000"));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable throwable) {
                EventBus.getDefault().post(new ProfPagePressEvent("Failed", "0000"));
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Subscribers also get a "0000" event when the queue cancels the job.
     */
    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new ProfPagePressEvent("Event Canceled", "0000"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Status 400–499 cancels the job and so reaches onCancel; any other status, e.g. 503, or
        // any other throwable retries it.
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

    /**
     * Wraps a text value as a multipart/form-data body so it can travel beside the file part in
     * the same request.
     */
    private RequestBody createPartFromString(String string) {
        return RequestBody.create(MultipartBody.FORM, string);
    }

}
