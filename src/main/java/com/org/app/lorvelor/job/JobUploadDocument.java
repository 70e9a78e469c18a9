/*
 * Uploads a list of locally stored gallery images to the server, one multipart request per image,
 * each carrying its salon id and primary flag. On a "200" reply, DBHelper marks the local image
 * record as uploaded and stores the server's image id next to the local one. Every image, whether
 * it succeeds or fails, produces one onLoadMoreEvent with the reply code, or "500" on an
 * exception. A failure on one image is caught inside the loop, so the job keeps going through the
 * list instead of failing and being retried.
 */
package com.org.app.lorvelor.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.FailedEvent;
import com.org.app.lorvelor.event.onLoadMoreEvent;
import com.org.app.lorvelor.model.Gallery;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class JobUploadDocument extends Job {
    public static final String TAG = JobUploadDocument.class.getCanonicalName();
    private final static String GROUP = "upload_document";
    private String  token;
    private List<Gallery.Datum> document;

    public JobUploadDocument(String token, List<Gallery.Datum> document) {
        // The group makes upload jobs run one after another. The single-instance key is the
        // constant TAG, so it applies to every upload job, not to each image list.
        super(new Params(JobConstants.PRIORITY_NORMAL).groupBy(GROUP).requireNetwork().singleInstanceBy(TAG).addTags(TAG));
        this.document = document;
        this.token = token;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

         // Each pass builds its own field map and file part. The try covers only the request and
         // its handling, so a failed image posts "500" and the loop moves on.
         for (int i =0; i< document.size(); i++){
             Map<String, RequestBody> map = new HashMap<>();
             map.put("salon_id", createFormData(document.get(i).getSalonID()));
             // The primary flag is turned into text by string concatenation, so the server
             // receives its printed form.
             map.put("is_primary", createFormData(document.get(i).getIsPrimary()+""));
             // The image URL is read as a path on the device; the file is only wrapped here and is
             // read when the request is sent.
             File file = new File(document.get(i).getImgUrl());
             RequestBody requestFile =
                     RequestBody.create(MediaType.parse("image/jpg"), file);
             MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
             try {
                // execute() runs the call on the job's thread. Retrofit's body() is null for an
                // unsuccessful HTTP status, so getCode() then throws and the catch below reports
                // "500".
                LoginResponse response =  apiInterface.addSalonGallery(token, image, map).execute().body();
                switch (response.getCode()) {
                    case "200":
                        // The status is updated first and then the local image id is linked to the
                        // image id returned by the server. Both updates are keyed by the local
                        // image id.
                        DBHelper.getInstance(getApplicationContext()).updateDocumentStatus("" + document.get(i).getImgId());
                        DBHelper.getInstance(getApplicationContext()).updateDocumentID("" + document.get(i).getImgId(), "" + response.getData().getImgID());
                        EventBus.getDefault().post(new onLoadMoreEvent(response.getCode()));
                        break;
                    default:
                        EventBus.getDefault().post(new onLoadMoreEvent(response.getCode()));
                    }

                 } catch (Exception e) {
                     // Because the exception is swallowed here, shouldReRunOnThrowable never sees
                     // per-image failures, and those images are not retried.
                     e.printStackTrace();
                     EventBus.getDefault().post(new onLoadMoreEvent("500"));
                 }
         }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        EventBus.getDefault().post(new FailedEvent("Event Canceled", false));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A 4xx status means the request itself was refused, so the job is cancelled. Any other
        // throwable, including 5xx, is retried by the queue.
        if (throwable instanceof NetworkException) {
            NetworkException e = ((NetworkException) throwable);
            int code = e.getResponse().raw().code();
            if (code >= 400 && code < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        return RetryConstraint.RETRY;
    }

    /**
     * Wraps a plain string as a multipart/form-data part body so it can go into the part map next
     * to the image.
     */
    private RequestBody createFormData(String string){
        return RequestBody.create(MultipartBody.FORM, string);
    }
}
