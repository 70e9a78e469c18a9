/*
 * Runs the screen for adding or editing a salon tribe member, with a name, role, description and a
 * square-cropped photo. onCreate reads the intent extras, fills the form, and asks the server for
 * the professional pages that feed the name field's suggestions. Picking a suggestion links that
 * page's id and picture, while the "Enter Manually" row or the clear button unlinks them. Photos
 * go from the camera or gallery through a downscaled copy and a 1:1 cropper, and the cropped file
 * becomes imagePath. Saving queues a background job whose UpdateProfileEvent reaches this screen
 * only while it is resumed. The hasChanges flag decides whether leaving asks to save first.
 */
package com.org.app.lorvelor.addsalon;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.org.app.lorvelor.BaseActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Constants;
import com.org.app.lorvelor.common.ImageUtil;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utility;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.event.UpdateProfileEvent;
import com.org.app.lorvelor.job.UpdateProfileJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.ProfSearchModel;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The form state is held in fields shared by the lifecycle callbacks, the photo flow, and the
 * inner adapter's click handler. The adapter writes prof_page_id, prof_page_user_img and the image
 * preview straight into this activity.
 */
public class AddSalonTribeActivity extends BaseActivity {

    /**
     * Root layout that every snackbar message in this screen is anchored to.
     */
    private RelativeLayout ll1;
    private ProgressBar pB;
    private AutoCompleteTextView etName;
    private EditText etRole, etDescreption;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TextInputLayout tilDesription, tilName, tilRole;
    private CircleImageView imageView;
    /**
     * tribeID and salonID come from the extras and are passed unchanged to the save job. imagePath
     * stays empty until a crop result arrives, so a save without a new photo sends an empty path.
     * cameraPath is set when the camera is launched and survives recreation through the saved
     * state.
     */
    private String tribeID, salonID, description, name, role, userChoosenTask,
            imagePath = "", cameraPath = "", imageUrl;
    private ImageView ivClearAdd;
    /**
     * Picture URL of the linked professional page. It is empty when no page is linked and is sent
     * with the save job.
     */
    private String prof_page_user_img;
    /**
     * Id of the linked professional page, where 0 means none. It is sent to the save job as a
     * string, so an unlinked tribe sends "0".
     */
    private Integer prof_page_id;
    private Integer prof_page_status;
    /**
     * Becomes true on role, description or name edits once their watchers are attached, and on any
     * RESULT_OK activity result. onBackPressed reads it to decide between closing and asking to
     * save.
     */
    private Boolean hasChanges;
    private TextWatcher myTextWatcher;
    /**
     * True only after a suggestion with a non-empty picture URL is picked. The clear button, the
     * manual row and a suggestion without a picture set it back to false.
     */
    private boolean has_profile_picture;
    /**
     * Stays null until the professional list request returns code "200". ItemFilter.publishResults
     * notifies through this field.
     */
    private MyAutoCompleteCustomAdapter myAutoCompleteCustomAdapter;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_salon_tribe;
    }

    /**
     * Defaults for a new tribe. getDataFromIntent overwrites the page id and status, and a
     * Bundle's getInt gives 0 when the key is absent, so "no linked page" is kept.
     */
    public AddSalonTribeActivity() {
        has_profile_picture = false;
        prof_page_id = 0;
        prof_page_user_img = "";
        prof_page_status = 0;
        hasChanges = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path so that a camera result delivered after the activity was
        // recreated can still find the photo.
        if (savedInstanceState != null)
            cameraPath = savedInstanceState.getString("camera_path", "");
        // Extras must be read before the UI is built, because the title and setData both depend on
        // name, role, description and imageUrl.
        getDataFromIntent();
        inItUI();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddSalonTribeActivity.this.hideKeyBoard();
                onBackPressed();
            }
        });
        // Records that this screen was opened, under the event name "Add_Tribe".
        Utils.logMyEvents(AddSalonTribeActivity.this, "Add_Tribe", null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps cameraPath across recreation; onCreate reads it back under the same key.
        outState.putString("camera_path", cameraPath);
    }

    @Override
    public void onBackPressed() {
        // Without edits the screen just closes. With edits a dialog offers to save, which goes
        // through validation and finishes only when the save event reports "200", or to discard
        // and close.
        if (!hasChanges) {
            supportFinishAfterTransition();
            finish();
        } else {
            AlertDialogFactory.alertBox(AddSalonTribeActivity.this,
                    getString(R.string.save_changes), getString(R.string.save_changes_msg),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            submitForm();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            supportFinishAfterTransition();
                            finish();
                        }
                    }, false);
        }
    }

    /**
     * Bundle.getString returns null for a missing key, so a new tribe with no "name" extra gets
     * the "Add Tribe" title.
     */
    private void getDataFromIntent() {
        tribeID = getIntent().getExtras().getString("id");
        salonID = getIntent().getExtras().getString("salon_id");
        description = getIntent().getExtras().getString("description");
        name = getIntent().getExtras().getString("name");
        role = getIntent().getExtras().getString("role");
        imageUrl = getIntent().getExtras().getString("user_img");
        prof_page_id = getIntent().getExtras().getInt("page_id");
        prof_page_status = getIntent().getExtras().getInt("page_status");
    }

    private void inItUI() {
        pB = findViewById(R.id.progressBar);
        ll1 = findViewById(R.id.ll1);
        toolbar = findViewById(R.id.toolbar);
        etName = findViewById(R.id.etName);
        etRole = findViewById(R.id.etRole);
        etDescreption = findViewById(R.id.etDescription);
        tilDesription = findViewById(R.id.input_layout_desc);
        tilName = findViewById(R.id.input_layout_name);
        tilRole = findViewById(R.id.input_layout_role);
        imageView = findViewById(R.id.image);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout = findViewById(R.id.app_bar);
        ivClearAdd = findViewById(R.id.ivClearAdd);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        // An empty or null name means a new tribe and gives the title "Add Tribe". Any other name
        // gives "Edit Tribe". The whole title is drawn in the bundled bold font.
        SpannableString s = TextUtils.isEmpty(name) ? new SpannableString("Add Tribe")
                :new SpannableString("Edit Tribe");
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        // setData runs before setListeners, so filling the fields from the extras does not trip
        // the watchers. The form therefore opens in the unchanged state.
        setData();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
        // This request is asynchronous, so the name field has no suggestions and no change watcher
        // until the response comes back with code "200".
        getProfessionals();
        setListeners();
    }

    /**
     * A string that contains "http:" is opened as is in an image viewer. Any other string is
     * treated as a local file path, shared through the app's FileProvider authority (package name
     * plus ".provider"), with read permission granted to the viewer.
     */
    private void showImage(String uri) {
        if (uri.contains("http:")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(uri), "image/*");
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(uri);
            intent.setDataAndType(FileProvider.getUriForFile(AddSalonTribeActivity.this,
                    getApplicationContext().getPackageName() + ".provider", file),
                    "image/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }

    private void setData() {
        etName.setText(name);
        etRole.setText(role);
        etDescreption.setText(description);
        // With no image URL the default avatar is shown. Otherwise Glide loads the URL
        // center-cropped and shows the default avatar both while loading and on error.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageDrawable(getDrawable(R.drawable.ic_default_user));
        } else {
            Glide.with(AddSalonTribeActivity.this).load(imageUrl).
                    centerCrop().placeholder(getResources().getDrawable(R.drawable.ic_default_user))
                    .error(getResources().getDrawable(R.drawable.ic_default_user)).into(imageView);

        }
        // Whatever the field updates above did, the freshly loaded form counts as unchanged.
        hasChanges = false;
    }

    private void setListeners() {
        // Clears the name and description and drops the page link, turning the tribe back into an
        // unlinked entry. A threshold of 1 and re-enabling the field undo what picking a
        // suggestion or the manual row did, so suggestions appear again after one character. Role
        // and imagePath are not touched.
        ivClearAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setText("");
                etName.setThreshold(1);
                etName.setEnabled(true);
                etDescreption.setText("");
                imageView.setImageDrawable(getDrawable(R.drawable.ic_default_user));
                prof_page_id = 0;
                prof_page_user_img = "";
                has_profile_picture = false;
            }
        });

        // Role and description only mark the form as changed. The name field is watched separately
        // by MyTextWatcher, which also drives the suggestion filter.
        etRole.addTextChangedListener(
                new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        hasChanges = true;
                    }
                });

        etDescreption.addTextChangedListener(
                new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        hasChanges = true;
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume. A save result posted while the screen is
        // paused is not delivered to this subscriber.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration starts here, so UpdateProfileEvent is received only between onResume and
        // onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_salon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Save hides the keyboard, then runs the same validation and submission that the
            // back-press dialog uses. Any other menu item returns false and falls through to
            // default handling.
            case R.id.action_save:
                hideKeyBoard();
                submitForm();
                return true;

        }
        return false;
    }

    private void submitForm() {
        // Checks are made in a fixed order: connectivity, then name, role and description. The
        // first failure stops the submit, so only one field at a time gets focus and an error.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        }
        if (!validateName()) {
            return;
        }
        if (!validateRole()) {
            return;
        }
        if (!validateDescription()) {
            return;
        }
        // Sends the current imagePath, which is empty unless a crop finished, together with the
        // ids taken from the extras.
        AddTribeApi(salonID, tribeID, imagePath);
    }

    private boolean validateName() {
        // Input is trimmed before the check, so a name of only spaces is rejected the same as an
        // empty one.
        if (etName.getText().toString().trim().isEmpty()) {
            etName.requestFocus();
            etName.setError(getString(R.string.alert_name_cant_be_blank));
            return false;
        }
        return true;
    }

    private boolean validateRole() {
        if (etRole.getText().toString().trim().isEmpty()) {
            etRole.requestFocus();
            etRole.setError(getString(R.string.alert_role_cant_be_blank));
            return false;
        }
        return true;
    }

    private boolean validateDescription() {
        if (etDescreption.getText().toString().trim().isEmpty()) {
            etDescreption.requestFocus();
            etDescreption.setError(getString(R.string.enter_tribe_desc));
            return false;
        }
        return true;
    }

    /**
     * Delivered on the main thread and hides the progress shown by AddTribeApi. Code "200" closes
     * the screen, "207" shows the message and logs the user out, and any other code shows the
     * message in a snackbar while keeping the form open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateProfileEvent(UpdateProfileEvent event) {
        showProgress(false, getString(R.string.msg_please_wait));
        if (event.getCode().equals("200")) {
            finish();
        } else if (event.getCode().equals("207")) {
            showToast(event.getMessage());
            logoutUser();
        } else {
            showSneckBar(ll1, event.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only the MANAGE_DOCUMENT request code is handled; results for other codes are ignored.
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST_MANAGE_DOCUMENT: {
                // Granted unless some result says otherwise
                boolean permissionGranted = true;
                if (grantResults.length > 0) {
                    // The loop stops at the first denied entry, so one denial among several
                    // results marks the whole request as denied.
                    for (int counter = 0; counter < grantResults.length; counter++) {
                        if (grantResults[counter] != PackageManager.PERMISSION_GRANTED) {
                            permissionGranted = false;
                            break;
                        } else {
                            permissionGranted = true;
                        }
                    }
                }
                if (permissionGranted) {
                    // userChoosenTask was set in selectImage before permission was checked. This
                    // resumes the action the user picked, and "Cancel" starts nothing.
                    if (userChoosenTask.equals("Take Photo")) {
                        cameraIntent();
                    } else if (userChoosenTask.equals("Choose from Library")) {
                        galleryIntent();
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(AddSalonTribeActivity.this, Manifest.permission.CAMERA)) {
                    //Show Information about why you need the permission
                    final AlertDialog.Builder builder = new AlertDialog.Builder(AddSalonTribeActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage("Camera permission is mandatory for functioning of app.");
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Utility.checkPermission(AddSalonTribeActivity.this);
                        }
                    });
                    builder.show();

                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(AddSalonTribeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(AddSalonTribeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(AddSalonTribeActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage("You have denied some permissions. Allow them from Settings.");
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", AddSalonTribeActivity.this.getPackageName(), null));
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
                } else {
                    //code for deny
                    final AlertDialog.Builder builder = new AlertDialog.Builder(AddSalonTribeActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage("Storage permission is mandatory for functioning of app.");
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Utility.checkPermission(AddSalonTribeActivity.this);
                        }
                    });
                    builder.show();

                }
                return;
            }
        }
    }

    /**
     * Offers camera, gallery or cancel. The permission check runs on each choice, and when it
     * returns false nothing is launched here; onRequestPermissionsResult later reads
     * userChoosenTask to start the same action.
     */
    private void selectImage() {

        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(AddSalonTribeActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Utility.checkPermission(AddSalonTribeActivity.this);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        galleryIntent();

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
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The picked image comes back to onActivityResult under SELECT_FILE wrapped in a chooser,
        // and is handled by onSelectFromGalleryResult.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Constants.SELECT_FILE);
    }

    private void cameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        File photoFile;
        // If no app handles the capture intent, nothing happens. If the file cannot be created or
        // the camera cannot be started, a message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                photoFile = createImageFile();
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    try {
                        // The camera app writes into the file made by createImageFile through a
                        // FileProvider URI, because it cannot write to this app's file path
                        // directly.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(AddSalonTribeActivity.this, getApplicationContext().getPackageName() + ".provider", photoFile));
                        startActivityForResult(takePictureIntent, Constants.REQUEST_CAMERA);
                    } catch (Exception ex) {
                        //error occurred
                        ex.printStackTrace();
                        showToast(getString(R.string.try_again));
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                showToast(getString(R.string.try_again));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results count. Any of them marks the form as changed, even a camera or
        // gallery result whose crop is later abandoned.
        if (resultCode == RESULT_OK) {
            hasChanges = true;
            if (requestCode == Constants.SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == Constants.REQUEST_CAMERA) {
                onCaptureImageResult(data);

            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                try {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    showImage(resultUri);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

    }

    private void onCaptureImageResult(Intent data) {
        // The returned Intent is not read here; the photo comes from cameraPath. A re-encoded copy
        // decoded with a 480 by 320 request is handed to the cropper; imagePath changes only when
        // the crop comes back.
        String shotPath = ImageUtil.getFileFromBitmap(AddSalonTribeActivity.this, ImageUtil.
                decodeSampledBitmapFromFile(cameraPath, 480, 320)).getPath();
        Uri uri = FileProvider.getUriForFile
                (AddSalonTribeActivity.this, getApplicationContext().getPackageName() + ".provider",
                        new File(shotPath));
        // Square crop with flipping turned off; the result returns to onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(uri)
                .setAllowFlipping(false)
                .setAspectRatio(1, 1)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(this);
    }

    /**
     * Unlike the String overload, this opens no viewer. It only updates the preview and the path
     * that will be uploaded.
     */
    private void showImage(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            // imagePath ends up pointing at the cropped copy, which is what submitForm uploads. If
            // decoding throws, imagePath keeps its earlier value and the preview stays as it was.
            imagePath = ImageUtil.getFileFromBitmap(AddSalonTribeActivity.this, bitmap).getAbsolutePath();
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File createImageFile() throws IOException{
        // The pattern yyyyMMdd_HHmmss gives a prefix like JPEG_<date>_<time>_. createTempFile then
        // adds a unique part before ".jpg", so two shots in the same second still get different
        // files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Photos go to a Camera folder under the shared DCIM directory. mkdir creates only that
        // last folder when it is missing.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File image = File.createTempFile(imageFileName,".jpg", storageDir);
        // The camera writes its photo to this path through EXTRA_OUTPUT. onCaptureImageResult
        // reads cameraPath rather than the returned Intent, so this field must not change between
        // launching the camera and getting the result.
        cameraPath = image.getAbsolutePath();
        return image;

    }

    /**
     * The gallery content is decoded into a bitmap first. If decoding throws, the user gets a
     * retry toast and no crop starts.
     */
    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bitmap = null;
        if (data != null) {
            try {

                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
                showToast(getString(R.string.try_again));
                return;
            }
        }
        // The full-size bitmap is written out first, then read back with a 480 by 320 request and
        // written again. The cropper therefore receives a reduced copy, just as the camera path
        // does.
        String pickedPath = ImageUtil.getFileFromBitmap(AddSalonTribeActivity.this, bitmap).getPath();
        pickedPath = ImageUtil.getFileFromBitmap(AddSalonTribeActivity.this, ImageUtil.
                decodeSampledBitmapFromFile(pickedPath, 480, 320)).getPath();
        Uri uri = FileProvider.getUriForFile
                (AddSalonTribeActivity.this, getApplicationContext().getPackageName() + ".provider",
                        new File(pickedPath));
        CropImage.activity(uri)
                .setAllowFlipping(false)
                .setAspectRatio(1, 1)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(this);

    }

    /*
    /   Submit form API.
     */

    public void AddTribeApi(String SalonId, String ID, String imagePath) {
        // Returns right away. The progress indicator stays up until UpdateProfileEvent hides it.
        // The job gets the saved token, the trimmed field values, both ids, the image path, the
        // page id as a string and the linked page's picture URL.
        showProgress(true, getString(R.string.msg_please_wait));
        AppJobManager.getJobManager().addJobInBackground(
                new UpdateProfileJob(0, Preference.getInstance(AddSalonTribeActivity.this).getString("token"), etName.getText().toString().trim()
                        , etRole.getText().toString().trim(), etDescreption.getText().toString().trim(), SalonId, ID, imagePath, String.valueOf(prof_page_id), prof_page_user_img));
    }


    /**
     * Backs the name field's suggestions. dataList holds every professional page from the server,
     * and filteredItems is the list actually shown. Filtering rebuilds filteredItems, and clicking
     * a row writes the pick back into the activity's fields and views.
     */
    class MyAutoCompleteCustomAdapter extends BaseAdapter implements Filterable {

        private LayoutInflater inflater;
        private Context context;
        private List<ProfSearchModel.Data> dataList;
        /**
         * Starts as a full copy of dataList; getCount, getItem and getView all read this list,
         * never dataList.
         */
        private List<ProfSearchModel.Data> filteredItems = new ArrayList<>();
        private ItemFilter listFilter = new ItemFilter();


        public MyAutoCompleteCustomAdapter(Context context, List<ProfSearchModel.Data> dataList) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.dataList = dataList;
            filteredItems.addAll(dataList);
        }

        @Override
        public int getCount() {
            return filteredItems.size();
        }

        @Override
        public ProfSearchModel.Data getItem(int position) {
            return filteredItems.get(position);
        }

        /**
         * The row position is returned as the id.
         */
        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {

            ViewHolder viewHolder;

            // Row views are recycled, and the holder saved in the view's tag avoids looking up the
            // name view again on rebind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_auto_complete_text, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final String name = filteredItems.get(position).getUserName();

            if (!name.isEmpty() || viewHolder != null) {
                viewHolder.tv_name.setText(name);
            }

            final Integer id = filteredItems.get(position).getId();
            final String bio = filteredItems.get(position).getBio();
            final String user_pic_url = filteredItems.get(position).getUserProfilePic();


            // The listener is set again on every bind, so a recycled view always acts on the row
            // it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard();
                    // The manual row unlinks any page and resets the description and avatar. A
                    // threshold of 1000 keeps suggestions from popping up while a free-form name
                    // is typed, and the field stays editable.
                    if (id == 0 && name.equalsIgnoreCase("Enter Manually")) {
                        prof_page_id = 0;
                        prof_page_user_img = "";
                        etDescreption.setText("");
                        imageView.setImageDrawable(getDrawable(R.drawable.ic_default_user));
                        has_profile_picture = false;
                        etName.dismissDropDown();
                        etName.setThreshold(1000);
                        etName.setEnabled(true);
                    } else {
                        // Picking a real page links its id and copies its name and bio. Setting
                        // the name also fires MyTextWatcher, which marks a change and refilters.
                        prof_page_id = id;
                        etName.setText(name);
                        etDescreption.setText(bio);
                        if(user_pic_url == null || user_pic_url.isEmpty()){
                            imageView.setImageDrawable(getDrawable(R.drawable.ic_default_user));
                            prof_page_user_img = "";
                            has_profile_picture = false;
                        }else{
                            Glide.with(AddSalonTribeActivity.this).load(user_pic_url).
                                    centerCrop().placeholder(getResources().getDrawable(R.drawable.ic_default_user))
                                    .error(getResources().getDrawable(R.drawable.ic_default_user)).into(imageView);
                            prof_page_user_img = user_pic_url;
                            has_profile_picture = true;
                        }
                        etName.dismissDropDown();
                        // A linked name is locked; only the clear button re-enables the field and
                        // unlinks the page.
                        etName.setEnabled(false);

                    }
                }
            });

            return convertView;
        }

        @Override
        public Filter getFilter() {
            return listFilter;
        }

        //Holder layout
        public class ViewHolder {
            TextView tv_name;
        }

        /**
         * Matching is a case-insensitive substring test on the user name. For example, the
         * constraint "an" keeps both "Anna" and "Dylan". A null or empty constraint keeps every
         * entry. Filtering runs on the Filter's worker thread and only reads dataList.
         */
        public class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                synchronized (filterResults) {
                    List<ProfSearchModel.Data> tempList = new ArrayList<>();
                    if (constraint != null && !constraint.toString().isEmpty()) {
                        String filterPattern = constraint.toString().toLowerCase();
                        int count = dataList.size();
                        for (int i = 0; i < count; i++) {
                            if (dataList.get(i).getUserName().toLowerCase().contains(filterPattern)) {
                                tempList.add(dataList.get(i));
                            }
                        }
                    } else {
                        tempList.addAll(dataList);
                    }
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                    return filterResults;
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    filteredItems.clear();
                    // Every filter result, even one with no matches, starts with an "Enter
                    // Manually" row with id 0. The list built in the constructor has no such row
                    // until the first filter runs.
                    ProfSearchModel.Data data = new ProfSearchModel.Data();
                    data.setId(0);
                    data.setUserName("Enter Manually");
                    filteredItems.add(data);
                    filteredItems.addAll((List<ProfSearchModel.Data>) results.values);
                    // The count is reset to the size of the shown list, which includes the added
                    // manual row.
                    results.count = filteredItems.size();
                    myAutoCompleteCustomAdapter.notifyDataSetChanged();
                } else {
                    myAutoCompleteCustomAdapter.notifyDataSetInvalidated();
                }
            }
        }



    }

    /**
     * Runs the filter on every edit to the name field, separately from the view's own
     * threshold-based filtering, and marks the form as changed. The text is lowercased here, and
     * ItemFilter lowercases it again before matching.
     */
    public class MyTextWatcher implements TextWatcher {
        private MyAutoCompleteCustomAdapter adapter;

        public MyTextWatcher(MyAutoCompleteCustomAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            hasChanges = true;
            adapter.getFilter().filter(s.toString().toLowerCase());
        }
    }


    /**
     * Fetches every professional page with the saved token. The progress indicator is hidden in
     * both callbacks. Only code "200" installs the adapter and the name watcher. "207" ends the
     * session, any other code shows the server message when there is one, and a null body just
     * hides progress.
     */
    private void getProfessionals() {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ProfSearchModel> call = apiInterface.getAllProfPagesList(
                Preference.getInstance(AddSalonTribeActivity.this).getString("token"));

        call.enqueue(new Callback<ProfSearchModel>() {
            @Override
            public void onResponse(Call<ProfSearchModel> call, Response<ProfSearchModel> response) {
                showProgress(false, "");
                try {
                    if (response.body() != null) {
                        if (!TextUtils.isEmpty(response.body().getCode()) &&
                                response.body().getCode().equals("200")) {
                            hideKeyBoard();
                            // The adapter and watcher are created only here. Until this response
                            // arrives, edits to the name field neither filter nor set hasChanges.
                            myAutoCompleteCustomAdapter = new MyAutoCompleteCustomAdapter(AddSalonTribeActivity.this, response.body().getDataList());
                            etName.setAdapter(myAutoCompleteCustomAdapter);

                            myTextWatcher = new MyTextWatcher(myAutoCompleteCustomAdapter);
                            etName.addTextChangedListener(myTextWatcher);

                        } else if (!TextUtils.isEmpty(response.body().getCode()) &&
                                response.body().getCode().equals("207")) {
                            showToast(getString(R.string.session_expire));
                            logoutUser();
                        } else {
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                showToast(response.body().getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ProfSearchModel> call, Throwable t) {
                showProgress(false, "");
                // A network failure leaves the name field without suggestions. The form can still
                // be submitted with a manually typed name.
                showSneckBar(ll1, "Connection Time Out");
            }
        });
    }


}
