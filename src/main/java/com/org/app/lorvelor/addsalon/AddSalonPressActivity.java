/*
 * Lets the user add or edit one press item for a salon, either a photo or a video with a name and
 * description, and submit it through a background job. The launching Intent's extras fill the
 * fields and the preview, and photo and video counts from DBHelper decide which media options
 * selectImage offers. A photo is downsampled and sent to a square crop, and the crop result
 * becomes imagePath. A video goes through TrimmerActivity, whose returned path becomes imagePath
 * with isVideo set. submitForm validates the form and calls AddPressApi, which queues
 * UpdateProfileJob; the UpdateProfileEvent that follows, received only while the activity is
 * resumed, closes the screen or shows the error. hasChanges, set by text edits and by accepted
 * activity results, decides whether back asks to save first.
 */
package com.org.app.lorvelor.addsalon;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.org.app.lorvelor.BaseActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Constants;
import com.org.app.lorvelor.common.FileSystemUtil;
import com.org.app.lorvelor.common.ImageUtil;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utility;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.UpdateProfileEvent;
import com.org.app.lorvelor.job.UpdateProfileJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.videoTrimmer.TrimmerActivity;
import com.org.app.lorvelor.videoTrimmer.utils.FileUtils;
import com.lorvelor.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddSalonPressActivity extends BaseActivity {

    private EditText etName, etDescreption;
    private TextInputLayout tilDesription, tilName;
    private ImageView imageView, camera;
    /**
     * Replaced by the Intent's name extra. TextUtils.isEmpty, which is true for null or empty,
     * picks the Add title over the Edit title.
     */
    private String name = "";
    /**
     * Remote preview of the existing item, empty when the type is neither video nor image.
     * submitForm accepts it as the media when no new local file has been picked.
     */
    private String imageUrl;
    private String description = "";
    private Toolbar toolbar;
    /**
     * The label of the option the user last picked. onRequestPermissionsResult compares it against
     * the exact same strings used in selectImage to resume that action after a grant.
     */
    private String userChoosenTask;
    /**
     * Local file of newly picked media. It stays empty until a crop or trim result arrives and is
     * sent as filePath to the job.
     */
    private String imagePath = "";
    /**
     * The file the camera app writes into. It is saved in instance state because the activity may
     * be recreated while the camera is in front.
     */
    private String cameraPath = "";
    private ProgressBar pB;
    private RelativeLayout ll1;
    private AppBarLayout appBarLayout;
    private RelativeLayout rlMain;
    private String pressID, salonID;
    /**
     * Existing press items of each type for this salon, minus one for the item being edited.
     * Example: the salon has 3 images and an image is being edited, so photoCount is 2 and the
     * photo options are still offered for replacing it.
     */
    private int photoCount, videoCount;
    /**
     * Tells the job which kind of media imagePath holds, and decides whether that file is deleted
     * after a successful upload.
     */
    private boolean isVideo = false;

    private String TAG = AddSalonPressActivity.class.getSimpleName();
    private Boolean hasChanges = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_salon_press;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so that onCaptureImageResult can still find the camera
        // file after the activity is recreated.
        if (savedInstanceState != null)
            cameraPath = savedInstanceState.getString("camera_path", "");
        // Must run before inItUI, because the title choice and setData read name, description and
        // imageUrl.
        getDataFromIntent();
        inItUI();
        // Set after inItUI, since toolbar is assigned there.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                onBackPressed();
            }
        });

        Utils.logMyEvents(this, "Add_Press", null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate. Without it the path to the photo being taken would
        // be lost on recreation.
        outState.putString("camera_path", cameraPath);
    }

    @Override
    public void onBackPressed() {
        // With no edits the screen closes at once. Otherwise the positive button calls submitForm,
        // which leaves the screen only when a success event arrives, and the negative button
        // discards the edits and closes.
        if (!hasChanges) {
            supportFinishAfterTransition();
            finish();
        } else {
            AlertDialogFactory.alertBox(this, getString(R.string.save_changes),
                    getString(R.string.save_changes_msg),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitForm();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            supportFinishAfterTransition();
                            finish();
                        }
                    }, false);
        }
    }

    private void getDataFromIntent() {
        // All values come from the same extras Bundle. The type extra chooses which key holds the
        // preview and which count is reduced.
        pressID = getIntent().getExtras().getString("id");
        salonID = getIntent().getExtras().getString("salon_id");
        description = getIntent().getExtras().getString("description");
        name = getIntent().getExtras().getString("name");
        String type = getIntent().getExtras().getString("type");
        // Counts are per salon and per type, read from the local database when the screen opens.
        photoCount = DBHelper.getInstance(this).getPressCountByType("image", salonID);
        videoCount = DBHelper.getInstance(this).getPressCountByType("video", salonID);
        if (type.equals("video")) {
            // The video's thumbnail is taken to be the same URL with ".mp4" replaced by ".png".
            // For example, ".../clip.mp4" becomes ".../clip.png"; String.replace changes every
            // occurrence.
            imageUrl = getIntent().getExtras().getString("video").replace(".mp4", ".png");
            // The edited item will be replaced, so it is not counted against the limit of three.
            videoCount--;
        } else if (type.equals("image")) {
            imageUrl = getIntent().getExtras().getString("user_img");
            photoCount--;
        } else {
            imageUrl = "";
        }
    }

    private void inItUI() {
        pB = (ProgressBar) findViewById(R.id.progressBar);
        ll1 = (RelativeLayout) findViewById(R.id.ll1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        etName = (EditText) findViewById(R.id.etName);
        etDescreption = (EditText) findViewById(R.id.etDescription);
        tilDesription = (TextInputLayout) findViewById(R.id.input_layout_desc);
        tilName = (TextInputLayout) findViewById(R.id.input_layout_name);
        imageView = (ImageView) findViewById(R.id.image);
        camera = (ImageView) findViewById(R.id.camera);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout = findViewById(R.id.app_bar);
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        // Must come before getSupportActionBar, which otherwise has no toolbar to return.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString mNewTitle;
        if (TextUtils.isEmpty(name)) {
            mNewTitle = new SpannableString("Add Press/Video");
        } else {
            mNewTitle = new SpannableString("Edit Press/Video");
        }
        // The span covers the whole title, from 0 to its length, so every character gets the bold
        // typeface.
        mNewTitle.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(mNewTitle);
        // Runs on every layout pass because the listener is never removed; setting the height to
        // the current width keeps the media area square. It is set only when it differs, since
        // setting it lays the view out again and calls back here.
        rlMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keep the media area square
                int height = rlMain.getWidth();
                // The cast holds only while rlMain's parent is a LinearLayout; any other parent's
                // params would throw here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlMain.getLayoutParams();
                if (params.height != height) {
                    params.height = height;
                    rlMain.setLayoutParams(params);
                }
            }
        });
        // Fields are filled before the watchers are attached, so the initial setText does not set
        // hasChanges.
        setData();
        setListeners();
    }

    private void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview is the only way to open the media chooser.
                selectImage();
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change counts, even typing back the original text, so the save prompt may
                // appear with no real difference.
                hasChanges = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etDescreption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasChanges = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setData() {
        etName.setText(name);
        etDescreption.setText(description);
        // With no URL the placeholder drawable is shown directly. Otherwise Picasso shows the same
        // drawable while loading and if the load fails.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageDrawable(getDrawable(R.drawable.s1));
        } else {
            Picasso.with(this).load(imageUrl).noFade().error(
                    getDrawable(R.drawable.s1)).placeholder(
                    getDrawable(R.drawable.s1)).into(imageView);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration spans only the resumed period, so events posted while the activity is
        // paused do not reach it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_salon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The only handled menu item; the back arrow is handled by the toolbar listener set in
        // onCreate.
        if (id == R.id.action_save) {
            hideKeyBoard();
            submitForm();
            return true;
        }

        return false;
    }

    private void submitForm() {
        // Checks run in order: connectivity, then media, name and description. The first one that
        // fails shows its message and stops, so an empty name is not flagged while offline.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        }
        // Media counts as present if either a new local file was picked or the item already had a
        // remote preview.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
            showToast(getString(R.string.msg_select_press_photo_video));
            return;
        }
        if (!validateName()) {
            return;
        }
        if (!validateDescription()) {
            return;
        }
        AddPressApi(salonID, pressID, imagePath);
    }

    private boolean validateName() {
        // Trimmed, so a name of only spaces counts as blank.
        if (etName.getText().toString().trim().isEmpty()) {
            etName.requestFocus();
            etName.setError(getString(R.string.alert_title_cant_be_blank));
            return false;
        }
        return true;
    }

    private boolean validateDescription() {
        if (etDescreption.getText().toString().trim().isEmpty()) {
            etDescreption.requestFocus();
            etDescreption.setError(getString(R.string.alert_desc_cant_be_blank));
            return false;
        }
        return true;
    }

    /**
     * Delivered on the main thread. The progress indicator shown by AddPressApi is hidden first,
     * whatever the outcome.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateProfileEvent(UpdateProfileEvent updateProfileEvent) {
        showProgress(false, getString(R.string.msg_please_wait));
        if (updateProfileEvent.getCode().equals("200")) {
            // Only video files are deleted after success; a cropped photo's file is kept.
            if (!TextUtils.isEmpty(imagePath) && isVideo)
                FileSystemUtil.deleteFile(new File(imagePath));
            finish();
        } else if (updateProfileEvent.getCode().equals("207")) {
            showToast(updateProfileEvent.getMessage());
            logoutUser();
        } else {
            showSneckBar(ll1, updateProfileEvent.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST_MANAGE_DOCUMENT:
                // Starts true, so an empty grantResults array still counts as granted and the
                // chosen task runs.
                boolean allPermissionGranted = true;
                if (grantResults.length > 0) {
                    // Stops at the first denied permission; one denial is enough to skip the task.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            allPermissionGranted = true;
                        } else {
                            allPermissionGranted = false;
                            break;
                        }
                    }
                }
                if (allPermissionGranted) {
                    // Resumes whichever action selectImage recorded before the permission request.
                    if (userChoosenTask.equals("Take Photo")) {
                        cameraIntent();
                    } else if (userChoosenTask.equals("Choose Photo from Library")) {
                        galleryIntent();
                    } else if (userChoosenTask.equals("Take Video")) {
                        openVideoCapture();
                    } else if (userChoosenTask.equals("Choose Video from Library")) {
                        pickVideoFromGallery();
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(AddSalonPressActivity.this, android.Manifest.permission.CAMERA)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddSalonPressActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage("Camera permission is mandatory for functioning of app.");
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Utility.checkPermission(AddSalonPressActivity.this);
                        }
                    });
                    builder.show();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(AddSalonPressActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(AddSalonPressActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddSalonPressActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage("Storage permission is mandatory for functioning of app.");
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Utility.checkPermission(AddSalonPressActivity.this);
                        }
                    });
                    builder.show();
                } else {
                    // Reached when no rationale is due for camera or storage.
                    // shouldShowRequestPermissionRationale returns false after the user picks
                    // "don't ask again", so the only remaining route is the app's settings screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddSalonPressActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage("You have denied some permissions. Allow them from Settings.");
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens this app's own details page, identified by its package name.
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                break;
            default:
                break;
        }
    }

    private void selectImage() {

        final CharSequence[] items;
        // At most 3 photos and 3 videos per salon. Each type's options are offered only while its
        // count is below 3, so with both at 3 only Cancel remains.
        if (photoCount < 3 && videoCount < 3) {
            items = new CharSequence[]{"Take Photo",
                    "Choose Photo from Library", "Take Video", "Choose Video from Library", "Cancel"};
        } else if (photoCount < 3) {
            items = new CharSequence[]{"Take Photo",
                    "Choose Photo from Library", "Cancel"};
        } else if (videoCount < 3) {
            items = new CharSequence[]{"Take Video",
                    "Choose Video from Library", "Cancel"};
        } else {
            items = new CharSequence[]{"Cancel"};
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(
                AddSalonPressActivity.this);
        builder.setTitle("Add Photo/Video!");
        // Labels are matched by text rather than by index, so one handler serves all four possible
        // item arrays.
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Checked on every pick, including Cancel. When it returns false the option is
                // only recorded, and onRequestPermissionsResult starts it after a grant.
                boolean result = Utility
                        .checkPermission(AddSalonPressActivity.this);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();

                } else if (items[item].equals("Choose Photo from Library")) {
                    userChoosenTask = "Choose Photo from Library";
                    if (result)
                        galleryIntent();

                } else if (items[item].equals("Take Video")) {
                    userChoosenTask = "Take Video";
                    if (result)
                        openVideoCapture();

                } else if (items[item].equals("Choose Video from Library")) {
                    userChoosenTask = "Choose Video from Library";
                    if (result)
                        pickVideoFromGallery();

                } else if (items[item].equals("Cancel")) {
                    userChoosenTask = "Cancel";
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        // The picked content Uri comes back in data.getData and is read as a bitmap by
        // onSelectFromGalleryResult.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                Constants.SELECT_FILE);
    }

    private void cameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app can handle the Intent, nothing happens and the user gets no message.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // createImageFile also sets cameraPath, which onCaptureImageResult reads once the
                // camera returns.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                showToast(getString(R.string.try_again));
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                try {
                    // The authority is the package name plus ".provider". If no FileProvider
                    // matches it, getUriForFile throws, and the catch below shows a retry toast
                    // instead of starting the camera.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile));
                    startActivityForResult(cameraIntent,
                            Constants.REQUEST_CAMERA);
                } catch (Exception e) {
                    showToast(getString(R.string.try_again));
                }
            }
        }
    }

    private void openVideoCapture() {
        Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Request code 60 is shared with pickVideoFromGallery, so captured and picked videos both
        // go through trimVideo in onActivityResult.
        startActivityForResult(videoCaptureIntent, 60);
    }

    private void pickVideoFromGallery() {
        Intent intent = new Intent();
        // setTypeAndNormalize lowercases the MIME type. CATEGORY_OPENABLE limits the picker to
        // content that can be opened as a stream.
        intent.setTypeAndNormalize("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select Video"), 60);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely and leave hasChanges as it was.
        if (resultCode == RESULT_OK) {
            // Every accepted result marks the form changed. A cropped photo clears isVideo and
            // only showVideo sets it back, so picking a photo after a video sends it as an image.
            hasChanges = true;

            if (requestCode == Constants.SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == Constants.REQUEST_CAMERA) {
                onCaptureImageResult(data);
            } else if (requestCode == 60) {
                // Both video sources return the chosen video's Uri here; a null Uri gets a toast
                // instead of the trimmer.
                Uri uri = data.getData();
                if (uri != null)
                    trimVideo(uri);
                else
                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
            } else if (requestCode == 61) {
                // Request code 61 is the trimmer's result. Its output path, under the same key
                // used to send the input, becomes the video to upload.
                String result = data.getStringExtra("EXTRA_VIDEO_PATH");
                showVideo(result);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                try {
                    // If reading the crop result throws, the error is only logged and the previous
                    // selection stays.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    showImage(resultUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onCaptureImageResult(Intent data) {
        // The returned Intent is ignored because the photo was written to cameraPath through
        // EXTRA_OUTPUT. It is downsampled to at most 320x480, saved to a new file, then sent to a
        // 1:1 crop. imagePath changes only when the crop comes back.
        Bitmap thumbNail = ImageUtil.decodeSampledBitmapFromFile(cameraPath, 320, 480);
        String thumbPath = ImageUtil.getFileFromBitmap(this, thumbNail).getPath();
        // A content Uri is built through the FileProvider so the crop activity can read the file.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(thumbPath));
        // The fixed 1:1 ratio matches the square preview area kept by the layout listener in
        // inItUI.
        CropImage.activity(uri)
                .setAllowFlipping(false)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(this);
    }


    private void showImage(Uri uri) {
        try {
            // The cropped image is decoded and written out again through ImageUtil. That file's
            // absolute path becomes imagePath, so this is the file sent with the job.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            imagePath = ImageUtil.getFileFromBitmap(this, bitmap).getAbsolutePath();
            // Clearing the flag makes a photo replace any earlier video choice for the upload.
            isVideo = false;
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // The only place cameraPath is set; onCaptureImageResult reads it once the camera returns.
        cameraPath = image.getAbsolutePath();
        return image;
    }

    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;
        if (data != null) {
            try {
                // The picked image is read through the content resolver; an IOException ends the
                // flow with a retry toast.
                bm = MediaStore.Images.Media.getBitmap(
                        getApplicationContext().getContentResolver(),
                        data.getData());
            } catch (IOException e) {
                e.printStackTrace();
                showToast(getString(R.string.try_again));
                return;
            }
        }
        // The full bitmap is written to a file first, because decodeSampledBitmapFromFile works
        // from a path.
        String pickedPath = ImageUtil.getFileFromBitmap(this, bm).getPath();
        // Downsampled with the bounds 480 and 320, in the reverse order of the 320 and 480 used
        // for camera photos.
        Bitmap thumbNail = ImageUtil.decodeSampledBitmapFromFile(pickedPath, 480, 320);
        // The smaller bitmap is written to another file, and that file, not the first, is cropped.
        pickedPath = ImageUtil.getFileFromBitmap(this, thumbNail).getPath();
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(pickedPath));
        CropImage.activity(uri)
                .setAllowFlipping(false)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(this);
    }

    private void trimVideo(Uri selectedUri) {
        if (selectedUri != null) {
            Intent intent = new Intent(this, TrimmerActivity.class);
            // 100 MB limit
            if (FileUtils.isMaxUploadSizeReached(this, selectedUri, 104857600)) {
                intent.putExtra("is_greater_than_100mb", true);
            } else {
                intent.putExtra("is_greater_than_100mb", false);
            }
            // Both extras carry the same resolved file path.
            intent.putExtra("EXTRA_VIDEO_PATH", FileUtils.getPath(this, selectedUri));
            intent.putExtra("EXTRA_VIDEO_PATH_UNCOMPRESSED", FileUtils.getPath(this, selectedUri));
            // Returns through request code 61 in onActivityResult.
            startActivityForResult(intent, 61);
        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
        }
    }

    private void showVideo(String data) {
        try {
            // A micro-size thumbnail is taken from the trimmed file for the preview.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(data, MediaStore.Images.Thumbnails.MICRO_KIND);
            isVideo = true;
            // This trimmed file is the one UpdateProfileEvent deletes after a successful upload.
            imagePath = data;
            imageView.setImageBitmap(thumb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name and description are sent trimmed; the role slot is unused for press and sent as "".
     * From 1 selects the press branch of UpdateProfileJob (addSalonPress), where pressId, the
     * launching Intent's id, fills press_id when editing. The progress indicator stays up until
     * an UpdateProfileEvent arrives.
     */
    public void AddPressApi(String salonId, String pressId, String filePath) {
        // Stays visible until UpdateProfileEvent hides it, whatever the result.
        showProgress(true, getString(R.string.msg_please_wait));
        // The job runs in the background; its outcome comes back only as an UpdateProfileEvent on
        // the EventBus.
        AppJobManager.getJobManager().addJobInBackground(
                new UpdateProfileJob(
                        1,
                        (Preference.getInstance(this)).getString("token"),
                        etName.getText().toString().trim(),
                        "",
                        etDescreption.getText().toString().trim(),
                        salonId, pressId, filePath, isVideo));
    }
}
