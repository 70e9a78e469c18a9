/*
 * Collects the last part of a multi-step job application: an optional bio and an optional resume.
 * The resume is either a PDF copied into the app cache or a picked image that is downsampled and
 * square-cropped. onClick sends the browse button through a runtime permission check to a picker,
 * and onActivityResult stores the chosen file's path in resume_file_path and sets
 * RESUME_UPLOADED_STATUS. The apply button calls applyJob, which writes the bio and resume path
 * into the static ApplyNowActivity.jobModel and then sends every field of that model as multipart
 * form parts, with references, social tags and work history serialized to JSON arrays by Gson. The
 * server's code string decides whether the host activity finishes with RESULT_OK, the user is
 * logged out, or a message is shown.
 */
package com.org.app.lorvelor.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.org.app.lorvelor.ApplyNowActivity;
import com.org.app.lorvelor.ShowPDFActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Constants;
import com.org.app.lorvelor.common.ImageUtil;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.model.ApplyJobReferencesModel;
import com.org.app.lorvelor.model.ApplyJobSocialTagModel;
import com.org.app.lorvelor.model.ApplyJobWorkHistoryModel;
import com.org.app.lorvelor.model.ApplyNowResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps only the picked file's state and the bio field; every other value it submits is read from
 * ApplyNowActivity.jobModel, so that model must be filled before applyJob runs.
 */
public class ApplyJobStep6 extends BaseFragment implements View.OnClickListener{

    private RelativeLayout mainLayout;
    private EditText etBio;
    private Button btnBrowse,btnApply;
    private TextView tvFilename,tvNote;
    /**
     * resume_file_name is the display name shown in tvFilename, while resume_file_path is the
     * local file that applyJob uploads; both start empty.
     */
    String resume_file_name="",resume_file_path="";
    /**
     * Holds the picker choice so onRequestPermissionsResult can reopen it; onClick only ever sets
     * "Browse document".
     */
    private String userChoosenTask;
    /**
     * Becomes true after a document copy or a crop succeeds; nothing in this class sets it back to
     * false, so a later failed pick keeps the earlier file.
     */
    boolean RESUME_UPLOADED_STATUS =false;
    int RESUME_FILE_TYPE = 0; // 1 - image,2 - document
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_apply_job_step6, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {

        // Casts the host to ApplyNowActivity, so this fragment assumes it is attached to that
        // activity; the null check covers a detached fragment.
        if(getActivity() != null){
            ((ApplyNowActivity)getActivity()).updateStepsLayout(5);
        }
        mainLayout = rootView.findViewById(R.id.mainLayout);
        etBio = rootView.findViewById(R.id.etBio);
        btnBrowse = rootView.findViewById(R.id.btnBrowse);
        btnApply = rootView.findViewById(R.id.btnApply);
        tvFilename = rootView.findViewById(R.id.tvFilename);
        tvNote = rootView.findViewById(R.id.tvNote);


        // The spans run from the first "Disclaimer" to the end of the string, so the resource text
        // must contain that word; otherwise indexOf gives -1 and setSpan throws.
        String cur_string = getString(R.string.apply_now_tnc);
        SpannableString ss = new SpannableString(cur_string);
        int textColor = getResources().getColor(R.color.iconColor);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);
        ss.setSpan(foregroundColorSpan, cur_string.indexOf("Disclaimer"), cur_string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), cur_string.indexOf("Disclaimer"), cur_string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the span opens ShowPDFActivity with a title and the terms address passed as its
        // content extra.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                Bundle bundle = new Bundle();
                bundle.putString("title","Terms and Conditions");
                bundle.putString("content","https://api.exampleapp.example/term-condition");
                redirectTo(ShowPDFActivity.class,bundle);
            }
        }, cur_string.indexOf("Disclaimer"), cur_string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNote.setText(ss);
        tvNote.setClickable(true);
        // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan; without it
        // the span is only drawn.
        tvNote.setMovementMethod(LinkMovementMethod.getInstance());
        btnBrowse.setOnClickListener(this);
        btnApply.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btnBrowse:
                // When permissions are missing this returns false after requesting them, and the
                // picker is opened later from onRequestPermissionsResult instead.
                boolean result = checkPermissionInFragment(getContext());
                // Set before the permission result arrives, so the callback knows which picker to
                // open.
                userChoosenTask ="Browse document";
                if (result)
                    documentIntent();
                break;

            case R.id.btnApply:
                hideKeyBoard();
                applyJob();
                break;
        }
    }

    /**
     * Below Android 6.0 permissions are granted at install time, so the method returns true at
     * once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermissionInFragment(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {

            int cameraPermissionCheck = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA);
            int readPermissionCheck = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermissionCheck = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Only denied permissions are requested; for example, if storage read is granted but
            // write and camera are not, the request holds just those two.
            List<String> listPermissionsNeeded = new ArrayList<>();

            if (writePermissionCheck != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readPermissionCheck != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(Manifest.permission.CAMERA);

            if (!listPermissionsNeeded.isEmpty()) {

                this.requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), Constants.MY_PERMISSIONS_REQUEST_MANAGE_DOCUMENT);
                // false tells the caller not to open the picker now, because the system permission
                // dialog is showing.
                return false;
            }
            return true;
        } else
            return true;
    }

    /**
     * Flags the resume as an image and opens the image chooser with Constants.SELECT_FILE, which
     * onActivityResult routes to onSelectFromGalleryResult.
     */
    private void galleryIntent()
    {
        RESUME_FILE_TYPE = 1;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),Constants.SELECT_FILE);
    }

    /**
     * Flags the resume as a document and opens a PDF chooser with request code 16, the value
     * onActivityResult matches to call onSelectDocumentResult.
     */
    private void documentIntent()
    {
        RESUME_FILE_TYPE = 2;
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Document"),16);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.MY_PERMISSIONS_REQUEST_MANAGE_DOCUMENT) {
            // only the missing permissions were requested, so check every returned result
            boolean allGranted = grantResults.length > 0;
            // An empty grantResults, as an interrupted request returns, keeps allGranted false.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED)
                    allGranted = false;
            }
            // The document picker is reopened even when a permission was denied, because the check
            // accepts either all grants or the "Browse document" task; the image picker needs
            // every grant.
            if (allGranted || "Browse document".equals(userChoosenTask)) {
                if (userChoosenTask.equals("Browse image"))
                    galleryIntent();
                else if (userChoosenTask.equals("Browse document"))
                    documentIntent();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Cancelled pickers return without touching the stored file state.
        if (result == Activity.RESULT_OK) {

            // Three request codes are told apart here: the image chooser, the PDF chooser (16),
            // and 203, which this branch reads as a CropImage result.
            if (requestCode == Constants.SELECT_FILE)
                onSelectFromGalleryResult(data);

            else if (requestCode == 16)
                onSelectDocumentResult(data);

            else if(requestCode == 203) {
                // Decodes the cropped image, writes it to a new file via ImageUtil and records
                // that path; any failure, including a null crop result, is printed and leaves the
                // previous resume state unchanged.
                try {
                    Uri resultUri = CropImage.getActivityResult(data).getUri();
                    Bitmap bitmap_image = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
                    resume_file_path = ImageUtil.getFileFromBitmap(getContext(), bitmap_image).getAbsolutePath();
                    // Shows the name found when the image was picked, since
                    // getUserSelectedFileInfo already ran in onSelectFromGalleryResult.
                    tvFilename.setText(resume_file_name);
                    RESUME_UPLOADED_STATUS=true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The picked image passes through three files: the full bitmap is saved, read back downsampled
     * to fit 480 by 320, saved again, and that copy is handed to the crop screen, whose result
     * comes back with request code 203.
     */
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm=null;
        if (data != null) {
            // Reads the display name first so it is ready when the crop result sets tvFilename.
            getUserSelectedFileInfo(data);
            try {
                // On an IOException, or when data is null, bm stays null and the steps below still
                // run with it.
                bm = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        resume_file_path =   ImageUtil.getFileFromBitmap(getContext(), bm).getPath();
        Bitmap decoded_bitmap = ImageUtil.decodeSampledBitmapFromFile(resume_file_path, 480, 320);
        resume_file_path =   ImageUtil.getFileFromBitmap(getContext(), decoded_bitmap).getPath();

        // getUriForFile throws IllegalArgumentException unless a FileProvider with the authority
        // package name plus ".provider" covers the file's directory.
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", new File(resume_file_path));

        // The crop is locked to a square with flipping disabled; it is started from the activity,
        // so its result is delivered to the activity's onActivityResult.
        CropImage.activity(uri)
                .setFixAspectRatio(true)
                .setAspectRatio(1,1)
                .setAllowFlipping(false)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(getActivity());
    }

    /**
     * Copies the chosen PDF into the cache as doc_<current millis>.pdf, so each pick gets its own
     * file and the uploaded file name is that copy's name rather than the original one.
     */
    private void onSelectDocumentResult(Intent data) {
        try {
            Uri uri = data.getData();
            // Uses the application context from FacebookSdk only to reach a ContentResolver and
            // the cache directory; a null data or unreadable URI throws into the catch, leaving
            // the state unchanged.
            InputStream is = FacebookSdk.getApplicationContext().getContentResolver().openInputStream(uri);
            File dir = new File(FacebookSdk.getApplicationContext().getCacheDir().getAbsolutePath() + "/doc_" + Calendar.getInstance().getTimeInMillis() + ".pdf");
            writeFile(is, dir);
            // writeFile deletes the file when the copy fails, so this check stops a failed copy
            // from being recorded.
            if (!dir.exists())
                return;

            resume_file_path = dir.getAbsolutePath();
            // The name is queried after the copy, so tvFilename shows the original display name
            // while the upload uses the cache file's name.
            getUserSelectedFileInfo(data);

            tvFilename.setText(resume_file_name);
            RESUME_UPLOADED_STATUS = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream in 1 KB chunks until read() returns -1. Both streams are closed in every
     * case, and errors are logged rather than thrown; a failed copy deletes the partial file.
     */
    void writeFile(InputStream in, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // Using > 0 still ends the loop at -1; read returns 0 only for a zero-length buffer,
            // which the 1024-byte buffer rules out.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries the content provider for the URI's OpenableColumns and takes DISPLAY_NAME from the
     * first row; any error, such as a null cursor or a missing column, is swallowed and the
     * previous name is kept.
     */
    private void getUserSelectedFileInfo(Intent data){

        Cursor returnCursor = null;
        try {
            Uri file_uri = data.getData();
            returnCursor = getActivity().getContentResolver().query(file_uri, null, null, null, null);
            /*
             * Get the column indexes of the display name and size
             */
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

            returnCursor.moveToFirst();
            resume_file_name = returnCursor.getString(nameIndex);
        }catch (Exception e){
        } finally {
            if (returnCursor != null)
                returnCursor.close();
        }
    }

    /**
     * Wraps a text value as a multipart/form-data body; Retrofit sends each map entry as a part
     * named by its key.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM,descriptionString);
    }

    /**
     * Runs in this order: connectivity check, bio check, copying bio and resume path into
     * jobModel, building the parts, then an asynchronous call whose callbacks hide the progress
     * indicator and act on the reply.
     */
    private void applyJob(){
        if (Utils.getConnectivityStatus(getContext()) == Utils.TYPE_NOT_CONNECTED)
        {
            showSneckBar(mainLayout, getString(R.string.no_internet));
            return;
        }

        // A non-empty bio that Utils.isValidWebUrl accepts is rejected before anything is saved or
        // sent; an empty bio passes.
        if(!etBio.getText().toString().isEmpty() && Utils.isValidWebUrl(etBio.getText().toString())){
            showSneckBar(mainLayout, ""+getResources().getString(R.string.add_no_url));
            return;
        }
        // Without a completed pick the model gets an empty path, so any stale path in the model is
        // cleared.
        if(RESUME_UPLOADED_STATUS)
            ApplyNowActivity.jobModel.setResumeFilePath(resume_file_path);
        else
            ApplyNowActivity.jobModel.setResumeFilePath("");
        // The bio is trimmed here, and this trimmed value is what the bio part sends.
        ApplyNowActivity.jobModel.setBio(etBio.getText().toString().trim());

        showProgress(true, getResources().getString(R.string.msg_please_wait));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Map<String, RequestBody> mapOfParams = new HashMap<>();


        mapOfParams.put("salon_id", createPartFromString(ApplyNowActivity.jobModel.getSalon_id()));
        mapOfParams.put("ads_id", createPartFromString(String.valueOf(ApplyNowActivity.jobModel.getAds_id())));
        // Maps the stored availability to the form value: 1 sends "1", 2 sends "2", 3 sends both
        // as "1,2", and any other number sends an empty string.
        int availability = ApplyNowActivity.jobModel.getAvailablity();
        String avail_str="";
        if(availability == 1)
            avail_str="1";
        else if(availability == 2)
            avail_str="2";
        else if(availability == 3)
            avail_str="1,2";
        mapOfParams.put("availablity", createPartFromString(avail_str));
        mapOfParams.put("hours", createPartFromString(ApplyNowActivity.jobModel.getHours()));
        mapOfParams.put("licensed_professional", createPartFromString(String.valueOf(ApplyNowActivity.jobModel.getLicensed_professional())));
        mapOfParams.put("profession", createPartFromString(ApplyNowActivity.jobModel.getProfession()));
        mapOfParams.put("first_name", createPartFromString(ApplyNowActivity.jobModel.getFname()));
        mapOfParams.put("last_name", createPartFromString(ApplyNowActivity.jobModel.getLname()));
        mapOfParams.put("street", createPartFromString(ApplyNowActivity.jobModel.getStreet()));
        mapOfParams.put("city", createPartFromString(ApplyNowActivity.jobModel.getCity()));
        mapOfParams.put("state", createPartFromString(ApplyNowActivity.jobModel.getState()));
        mapOfParams.put("zipcode", createPartFromString(ApplyNowActivity.jobModel.getZipcode()));
        mapOfParams.put("country", createPartFromString(ApplyNowActivity.jobModel.getCountry()));
        mapOfParams.put("cell_phone", createPartFromString(ApplyNowActivity.jobModel.getPhone()));
        mapOfParams.put("other_phone", createPartFromString(ApplyNowActivity.jobModel.getOtherPhone()));
        mapOfParams.put("email", createPartFromString(ApplyNowActivity.jobModel.getEmail()));
        mapOfParams.put("other_email", createPartFromString(ApplyNowActivity.jobModel.getOtherEmail()));
        mapOfParams.put("references", createPartFromString(getReferencesJsonData()));
        mapOfParams.put("education", createPartFromString(ApplyNowActivity.jobModel.getHigh_edu_done()));
        mapOfParams.put("training", createPartFromString(ApplyNowActivity.jobModel.getTraining()));
        mapOfParams.put("certification", createPartFromString(ApplyNowActivity.jobModel.getCertifications()));
        mapOfParams.put("social_tags", createPartFromString(getSocialTagsJsonData()));
        mapOfParams.put("work_history", createPartFromString(getWorkHistoryJsonData()));
        mapOfParams.put("bio", createPartFromString(ApplyNowActivity.jobModel.getBio()));

        // The resume part stays null when nothing was picked or the file part could not be built,
        // and that null is what applyJob receives as the resume argument.
        MultipartBody.Part resume_body=null;
        if(RESUME_UPLOADED_STATUS){
            try {
                File file = new File(resume_file_path);
                RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // The form field is named "resume" and its file name is the local file's name,
                // which for documents is the cache copy's doc_ name.
                resume_body = MultipartBody.Part.createFormData("resume", file.getName(), reqFile);
            }
            catch (Exception e) {
                Log.e("Exception :"," "+e.getMessage());
            }
        }


        // The saved "token" preference is passed as the first argument of applyJob, next to the
        // resume part and the text map.
        Call<ApplyNowResponse> user_profile_req = apiInterface.applyJob(Preference.getInstance(getContext()).getString("token"), resume_body, mapOfParams);
        user_profile_req.enqueue(new Callback<ApplyNowResponse>() {
            @Override
            public void onResponse(Call<ApplyNowResponse> call, final Response<ApplyNowResponse> response) {
                showProgress(false,"");
                Log.e("response : ",response.toString());
                try {
                    // Only the code string "200" counts as success; the body check comes first
                    // because Retrofit gives a null body for an error response.
                    if (response.body()!=null && !TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200"))
                    {
                        // The dialog's button handler is the only path in this class that finishes
                        // the activity with RESULT_OK.
                        AlertDialogFactory.alertBox(getActivity(),"ExampleApp", "Your Application Has Been Submitted", "Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(getActivity() != null){
                                    // The salon's job status is set to 1 in the local database
                                    // only when CURR_JOB_POS_LIST_SIZE is 1; with more positions
                                    // the status is left as it is.
                                    if(ApplyNowActivity.CURR_JOB_POS_LIST_SIZE==1)
                                        DBHelper.getInstance(getContext()).updateJobStatusInSalonDetailTable(ApplyNowActivity.jobModel.getSalon_id(),1);
                                    Intent intent = new Intent();
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    getActivity().finish();
                                }
                            }
                        },false);

                    }

                    else if(response.body()!=null && "207".equals(response.body().getCode())){
                        logoutUser();
                    }

                    else if(response.body()!=null && !TextUtils.isEmpty(response.body().getMessage()))
                    {
                        showSneckBar(mainLayout, response.body().getMessage());
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                    showSneckBar(mainLayout, getResources().getString(R.string.try_again));
                }
            }
            @Override
            public void onFailure(Call<ApplyNowResponse> call, Throwable t) {
                showProgress(false,"");
                showSneckBar(mainLayout, "Connection Time Out");
            }
        });
    }

    /**
     * Always builds exactly two reference entries from the ref1 and ref2 fields, even when they
     * are blank, and serializes them as a JSON array; the TypeToken gives Gson the list's element
     * type.
     */
    private String getReferencesJsonData(){
        List<ApplyJobReferencesModel> referencesModelList = new ArrayList<>();

        ApplyJobReferencesModel ref1 = new ApplyJobReferencesModel();
        ref1.setName(ApplyNowActivity.jobModel.getRef1_name());
        ref1.setPhone(ApplyNowActivity.jobModel.getRef1_phone());
        ref1.setRelation(ApplyNowActivity.jobModel.getRef1_relation());
        referencesModelList.add(ref1);

        ApplyJobReferencesModel ref2 = new ApplyJobReferencesModel();
        ref2.setName(ApplyNowActivity.jobModel.getRef2_name());
        ref2.setPhone(ApplyNowActivity.jobModel.getRef2_phone());
        ref2.setRelation(ApplyNowActivity.jobModel.getRef2_relation());
        referencesModelList.add(ref2);


        Type authorsListType = new TypeToken<List<ApplyJobReferencesModel>>() {}.getType();
        return new Gson().toJson(referencesModelList, authorsListType);

    }

    /**
     * Adds one entry per non-null, non-empty social field, in the fixed order of the three named
     * networks and then "other", so the array holds zero to four entries; with none filled the
     * result is "[]".
     */
    private String getSocialTagsJsonData(){
        List<ApplyJobSocialTagModel> socialTagsModelList = new ArrayList<>();

        if(ApplyNowActivity.jobModel.getFacebook() != null && !ApplyNowActivity.jobModel.getFacebook().isEmpty()){
            ApplyJobSocialTagModel fb_tag = new ApplyJobSocialTagModel();
            fb_tag.setSocialNetwork("facebook");
            fb_tag.setSocialNetworkTag(ApplyNowActivity.jobModel.getFacebook());
            socialTagsModelList.add(fb_tag);
        }

        if(ApplyNowActivity.jobModel.getLinkedin() != null && !ApplyNowActivity.jobModel.getLinkedin().isEmpty()){
            ApplyJobSocialTagModel linkedin_tag = new ApplyJobSocialTagModel();
            linkedin_tag.setSocialNetwork("linkedin");
            linkedin_tag.setSocialNetworkTag(ApplyNowActivity.jobModel.getLinkedin());
            socialTagsModelList.add(linkedin_tag);
        }

        if(ApplyNowActivity.jobModel.getInstagram() != null && !ApplyNowActivity.jobModel.getInstagram().isEmpty()){
            ApplyJobSocialTagModel insta_tag = new ApplyJobSocialTagModel();
            insta_tag.setSocialNetwork("instagram");
            insta_tag.setSocialNetworkTag(ApplyNowActivity.jobModel.getInstagram());
            socialTagsModelList.add(insta_tag);
        }

        if(ApplyNowActivity.jobModel.getOtherUrl() != null && !ApplyNowActivity.jobModel.getOtherUrl().isEmpty()){
            ApplyJobSocialTagModel other_tag = new ApplyJobSocialTagModel();
            other_tag.setSocialNetwork("other");
            other_tag.setSocialNetworkTag(ApplyNowActivity.jobModel.getOtherUrl());
            socialTagsModelList.add(other_tag);
        }

        Type authorsListType = new TypeToken<List<ApplyJobSocialTagModel>>() {}.getType();
        return new Gson().toJson(socialTagsModelList, authorsListType);

    }

    /**
     * Adds a job only when all five of its fields are non-empty, so a partly filled job is dropped
     * rather than sent; the getters are called without null checks, so they must return strings
     * here.
     */
    private String getWorkHistoryJsonData(){
        List<ApplyJobWorkHistoryModel> workHistoryModelList = new ArrayList<>();

        if(!ApplyNowActivity.jobModel.getCompany().isEmpty() &&
           !ApplyNowActivity.jobModel.getStartDate1().isEmpty() &&
           !ApplyNowActivity.jobModel.getEndDate1().isEmpty()   &&
           !ApplyNowActivity.jobModel.getPosition().isEmpty()     &&
           !ApplyNowActivity.jobModel.getReason().isEmpty()) {

            ApplyJobWorkHistoryModel work1 = new ApplyJobWorkHistoryModel();
            work1.setCompany(ApplyNowActivity.jobModel.getCompany());
            work1.setStartDate(ApplyNowActivity.jobModel.getStartDate1());
            work1.setEndDate(ApplyNowActivity.jobModel.getEndDate1());
            work1.setPosition(ApplyNowActivity.jobModel.getPosition());
            work1.setReasonForLeaving(ApplyNowActivity.jobModel.getReason());

            workHistoryModelList.add(work1);
        }

        // Same rule for the second job, independent of the first: a complete second job is sent
        // even if the first was dropped, giving a one-entry array.
        if(!ApplyNowActivity.jobModel.getCompany2().isEmpty() &&
                !ApplyNowActivity.jobModel.getStartDate2().isEmpty() &&
                !ApplyNowActivity.jobModel.getEndDate2().isEmpty()   &&
                !ApplyNowActivity.jobModel.getPosition2().isEmpty()     &&
                !ApplyNowActivity.jobModel.getReason2().isEmpty()) {

            ApplyJobWorkHistoryModel work2 = new ApplyJobWorkHistoryModel();
            work2.setCompany(ApplyNowActivity.jobModel.getCompany2());
            work2.setStartDate(ApplyNowActivity.jobModel.getStartDate2());
            work2.setEndDate(ApplyNowActivity.jobModel.getEndDate2());
            work2.setPosition(ApplyNowActivity.jobModel.getPosition2());
            work2.setReasonForLeaving(ApplyNowActivity.jobModel.getReason2());

            workHistoryModelList.add(work2);
        }

        Type authorsListType = new TypeToken<List<ApplyJobWorkHistoryModel>>() {}.getType();
        return new Gson().toJson(workHistoryModelList, authorsListType);

    }
}
