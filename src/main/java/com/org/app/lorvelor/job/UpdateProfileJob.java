/*
 * Sends one of three multipart requests: a personal profile, a salon member or a salon press item.
 * It reports the outcome as an UpdateProfileEvent on the default EventBus. Which constructor was
 * used decides which fields are set, and onRun picks the request from them: no salon id means
 * updateProfile, otherwise mFrom 0 means addSalonTribe and any other value means addSalonPress.
 * onRun only queues the Retrofit call, so the result is handled later in the callback. On a
 * personal-profile success that callback also writes preferences and the local user row before
 * posting.
 */
package com.org.app.lorvelor.job;

import android.text.TextUtils;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.org.app.lorvelor.common.NetworkException;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.UpdateProfileEvent;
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

public class UpdateProfileJob extends Job {

    public static final String TAG = UpdateProfileJob.class.getCanonicalName();
    /**
     * The name, state, city, type and country fields are read only in the personal-profile branch;
     * any left null produce no part and are not sent.
     */
    private String mfName, mlName;
    private String mStateId;
    private String mCityId;
    private String mPType;
    private String mFilePath;
    /**
     * These start as "" so they are sent as empty fields when a constructor leaves them unset; the
     * 4-argument constructor sets them to null so they are left out.
     */
    private String schoolName = "";
    private String schoolAdd = "";
    private String studyField = "";
    private String gradDate = "";
    private String mUserType,mUserSubType, mCountryId, mTimezoneId;
    private String mtoken, mName, mRole, mDesc, mSalonID, mTribeID;
    /**
     * prof_page_id is read only in the salon-member branch, where any value other than "0" adds
     * page_id and image_url; it must be non-null there because equals is called on it.
     */
    String prof_page_id, prof_person_pic;
    /**
     * Read only when a salon id is present: 0 selects addSalonTribe, any other value
     * addSalonPress.
     */
    private int mFrom;
    /**
     * Read only in the press branch, where true sends the file as a video/mp4 part named "video"
     * instead of an image/jpg part named "image".
     */
    private boolean mIsVideo;

    public UpdateProfileJob(int from, String token, String name, String role, String desc, String mSalonId, String mTribeID, String mFilePath, String prof_page_id, String prof_person_pic) {
        // Every constructor uses the same Params: the job needs network and uses TAG as both its
        // tag and its single-instance id.
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().singleInstanceBy(TAG).addTags(TAG));
        this.mtoken = token;
        this.mName = name;
        this.mRole = role;
        this.mDesc = desc;
        this.mSalonID = mSalonId;
        this.mTribeID = mTribeID;
        this.mFilePath = mFilePath;
        this.mFrom = from;
        this.prof_page_id = prof_page_id;
        this.prof_person_pic = prof_person_pic;
    }

    /**
     * Press-item constructor; prof_page_id stays null here, which is fine because only the mFrom 0
     * branch reads it.
     */
    public UpdateProfileJob(int from, String token, String name, String role, String desc, String mSalonId, String mTribeID, String mFilePath, boolean mIsVideo) {
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().singleInstanceBy(TAG).addTags(TAG));
        this.mtoken = token;
        this.mName = name;
        this.mRole = role;
        this.mDesc = desc;
        this.mSalonID = mSalonId;
        this.mTribeID = mTribeID;
        this.mFilePath = mFilePath;
        this.mFrom = from;
        this.mIsVideo = mIsVideo;
    }

    public UpdateProfileJob(String mAuthToken, String name, String mPType, String mFilePath) {
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().singleInstanceBy(TAG).addTags(TAG));
        this.mtoken = mAuthToken;
        this.mName = name;
        this.mPType = mPType;
        this.mFilePath = mFilePath;
        // The older profile screen has one name field: its first word is sent as the first name,
        // the rest as the last name. The fields it does not edit stay null and are not sent.
        String[] names = name.trim().split("\\s+", 2);
        // For example "  Ana Maria Lopez " trims and splits into "Ana" and "Maria Lopez", while
        // "Ana" alone gives "Ana" and "". The name must be non-null, or trim throws.
        this.mfName = names[0];
        this.mlName = names.length > 1 ? names[1] : "";
        this.schoolName = this.schoolAdd = this.studyField = this.gradDate = null;
    }

    /**
     * Only this constructor fills all the personal-profile fields (the 4-argument one fills the
     * names and professions). The school fields default to "" so they can still be sent when the
     * caller leaves them out.
     */
    public UpdateProfileJob(String mAuthToken, String fName, String lName, String mStateId, String mCityId, String mPType,
                            String mFilePath, String mUserType,String mUserSubType, String schoolName, String schoolAdd, String studyField, String gradDate,String mCountryId, String mTimezoneId) {
        super(new Params(JobConstants.PRIORITY_NORMAL).requireNetwork().singleInstanceBy(TAG).addTags(TAG));
        this.mtoken = mAuthToken;
        this.mfName = fName;
        this.mlName = lName;
        this.mStateId = mStateId;
        this.mCityId = mCityId;
        this.mPType = mPType;
        this.mFilePath = mFilePath;
        this.mUserType = mUserType;
        this.mUserSubType = mUserSubType;
        this.schoolName = schoolName;
        this.schoolAdd = schoolAdd;
        this.studyField = studyField;
        this.gradDate = gradDate;
        this.mCountryId = mCountryId;
        this.mTimezoneId = mTimezoneId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiInterface service = AppRetrofitManager.getApiInterface();
        MultipartBody.Part mProfilePic =null;
        Call<LoginResponse> response;
        Map<String, RequestBody> map = new HashMap<>();
        // An empty or null salon id marks a personal-profile update, whatever mFrom holds.
        if (TextUtils.isEmpty(mSalonID)){
            map.put("first_name", createPartFromString(mfName));
            map.put("last_name", createPartFromString(mlName));
            map.put("state_id", createPartFromString(mStateId));
            map.put("city_id", createPartFromString(mCityId));
            map.put("profession_type", createPartFromString(mPType));
            map.put("type", createPartFromString(mUserType));
            map.put("sub_type", createPartFromString(mUserSubType));
            map.put("school_name", createPartFromString(schoolName));
            map.put("school_address", createPartFromString(schoolAdd));
            map.put("study_field", createPartFromString(studyField));
            map.put("graduation_date", createPartFromString(gradDate));
            map.put("country_id", createPartFromString(mCountryId));
            // The image part is built only for a non-empty path; OkHttp reads the file when the
            // body is written, so it must still exist when the request goes out.
            if (!TextUtils.isEmpty(mFilePath)) {
                File file = new File(mFilePath);
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
                mProfilePic = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            }
            // Removing entries whose part is null drops every field the constructor left null,
            // while "" values still go out as empty fields.
            map.values().removeIf(part -> part == null);
            response = service.updateProfile(mtoken, mProfilePic, map);
        }else  if(mFrom == 0){
            if(!TextUtils.isEmpty(mSalonID)) {
                map.put("salon_id", createPartFromString(mSalonID));
            }
            if(!TextUtils.isEmpty(mTribeID)) {
                map.put("tribe_id", createPartFromString(mTribeID));
            }
            map.put("name", createPartFromString(mName));
            map.put("role", createPartFromString(mRole));
            map.put("description", createPartFromString(mDesc));
            if (!TextUtils.isEmpty(mFilePath)) {
                File file = new File(mFilePath);
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
                mProfilePic = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            }
            // For example page id "12" with a new file sends page_id "12" and an empty image_url,
            // since the upload replaces the picture; without a file, image_url carries
            // prof_person_pic.
            if (!prof_page_id.equals("0")){
                map.put("page_id", createPartFromString(prof_page_id));
                if (!TextUtils.isEmpty(mFilePath)) {
                    map.put("image_url", createPartFromString(""));
                }else {
                    map.put("image_url", createPartFromString(prof_person_pic));
                }
            }
            response = service.addSalonTribe(mtoken, mProfilePic, map);
        }else {
            if(!TextUtils.isEmpty(mSalonID)) {
                map.put("salon_id", createPartFromString(mSalonID));
            }if(!TextUtils.isEmpty(mTribeID)) {
                map.put("press_id", createPartFromString(mTribeID));
            }
            map.put("title", createPartFromString(mName));
            map.put("description", createPartFromString(mDesc));
            if (!TextUtils.isEmpty(mFilePath)) {
                RequestBody requestFile;
                File file = new File(mFilePath);
                if (mIsVideo){
                    requestFile = RequestBody.create(MediaType.parse("video/mp4"), file);
                    mProfilePic = MultipartBody.Part.createFormData("video", file.getName(), requestFile);

                }else {
                    requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
                    mProfilePic = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
                }
            }
            response = service.addSalonPress(mtoken, mProfilePic, map);
        }
        response.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                try {
                    // Success needs a body whose code is the string "200"; other codes reach the
                    // else branch and are passed through in the event.
                    if (response.body() != null && response.body().getCode().equals("200")) {
                        // Only a personal-profile success changes local state. It clears the
                        // first-time flag to "0", stores the returned country code and name, and
                        // rewrites the user row keyed by the id as a string.
                        if (TextUtils.isEmpty(mSalonID)) {
                            Preference.getInstance(getApplicationContext()).put("firsttimekey", "0");
                            Preference.getInstance(getApplicationContext()).put("user_country_code", response.body().getData().getCountryCode());
                            Preference.getInstance(getApplicationContext()).put("user_country_name", response.body().getData().getCountryName());
                            DBHelper.getInstance(getApplicationContext()).updateUserInfo(""+response.body().getData().getId(), response.body().getData());
                        }
                        // Subscribers get the server's own message and code for success and for
                        // non-200 replies alike.
                        EventBus.getDefault().post(new UpdateProfileEvent(response.body().getMessage(), response.body().getCode()));

                    } else {
                        EventBus.getDefault().post(new UpdateProfileEvent(response.body().getMessage(), response.body().getCode()));
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply is logged and reported as the
                    // try_again string with code "0000".
                    Log.e("Exception :", "in update profile job : "+e.getMessage());
                    EventBus.getDefault().post(new UpdateProfileEvent(getApplicationContext().getResources().getString(R.string.try_again), "0000"));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // "0000" is the client-side failure code shared with the catch block and onCancel;
                // this path covers calls that got no HTTP response.
                EventBus.getDefault().post(new UpdateProfileEvent("Failed","0000"));
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Cancellation is reported too, so subscribers still receive an UpdateProfileEvent.
        EventBus.getDefault().post(new UpdateProfileEvent("Event Canceled", "0000"));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // For example, a NetworkException carrying 404 cancels the job, which leads to onCancel,
        // while 503 is retried; any other throwable is always retried.
        if (throwable instanceof NetworkException) {
            int httpCode = ((NetworkException) throwable).getResponse().raw().code();
            // If http code is 4xx, do not retry.
            if (httpCode >= 400 && httpCode < 500) {
                return RetryConstraint.CANCEL;
            } else {
                return RetryConstraint.RETRY;
            }
        }
        return RetryConstraint.RETRY;
    }

    /**
     * A null value gives no part (null for a field the caller does not edit).
     */
    private RequestBody createPartFromString(String partString) {
        // MultipartBody.FORM is used as the part's content type; an empty string still yields a
        // part, so only null is omitted.
        return partString == null ? null : RequestBody.create(MultipartBody.FORM, partString);
    }
}
