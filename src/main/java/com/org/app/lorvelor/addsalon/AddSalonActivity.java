/*
 * Runs a form screen that creates or edits a salon: name, an address picked on a map screen,
 * phone, salon types, amenities, about text, business hours and three square photos. onCreate
 * reads the intent extras, builds the views and loads the type and amenity lists from DBHelper. In
 * edit mode it also starts a FetchSalonDetailJob, whose SalonDetailEvent fills the remaining
 * fields and the images. Each photo goes from camera or gallery to the cropper, then to showImage,
 * and addUpdateImage uploads it at once and keeps the returned id. submitForm validates everything
 * and AddAndUpdateSalonApi posts it with those ids. The shared state is the hasChanges flag, the
 * salonTypeData and amenitiesData id lists, and activeImageView, which carries the target photo
 * slot across activity results.
 */
package com.org.app.lorvelor.addsalon;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.org.app.lorvelor.ActivityBusinessHours;
import com.org.app.lorvelor.BaseActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Constants;
import com.org.app.lorvelor.common.ImageUtil;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.UsPhoneNumberFormatter;
import com.org.app.lorvelor.common.Utility;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.SalonDetailEvent;
import com.org.app.lorvelor.job.FetchSalonDetailJob;
import com.org.app.lorvelor.job.MySalonJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.map.MapActivity;
import com.org.app.lorvelor.model.AddAmenities;
import com.org.app.lorvelor.model.AddSalonType;
import com.org.app.lorvelor.model.BusinessHours;
import com.org.app.lorvelor.model.Gallery;
import com.org.app.lorvelor.model.ImageUploadResponse;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.SalonDetailResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * showProgress, showSneckBar, hideKeyBoard, redirectTo, showToast and logoutUser are inherited
 * rather than declared here; getLayoutResourceId supplies the layout that the base class is given.
 */
public class AddSalonActivity extends BaseActivity {
    private EditText etSalonName;
    private EditText etAddress;
    private EditText etContactNo;
    private RelativeLayout ll1;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private RelativeLayout addressLayout;
    private TextInputLayout tilName;
    private TextInputLayout tilAddress;
    private TextInputLayout tilContact;

    /**
     * Empty or null means add mode and non-empty means edit mode; the title, button label,
     * business-hours extras, the detail fetch and the API's salon_id part all branch on this
     * value.
     */
    private String salonID;
    private String salonName;
    private String salonAddress;
    private String salonContact;
    /**
     * Holds the comma-joined type ids from the extras at first; submitForm later rebuilds it from
     * salonTypeData, so after start-up the list, not this string, is what counts.
     */
    private String salonTypeSelected;
    private ImageView iv_primary;
    /**
     * Start from the extras, are replaced by the map screen's result, and are sent as decimal
     * strings built by concatenation.
     */
    private double latitude, longitude;
    private Button btn_save;
    /**
     * Selected salon type ids as strings, for example "2" and "5". The dialog adapter adds and
     * removes entries and derives every row's on/off state from this list, so it is the source of
     * truth, not the isSelect flags on the items.
     */
    private ArrayList<String> salonTypeData = new ArrayList<>();
    /**
     * Replaced in onCreate by the rows from DBHelper; these are the items the type dialog lists.
     */
    private ArrayList<AddSalonType.Data> salonType = new ArrayList<>();
    private TextView ownerBioSubText;
    private TextView tribeSubText;
    private TextView aboutSubText;
    private RelativeLayout input_layout_type;
    private RelativeLayout input_layout_amenities;
    private RelativeLayout input_layout_owner;
    private RelativeLayout input_layout_about;
    private RelativeLayout input_layout_tribe;
    private RelativeLayout rlBioTitleLayout;

    /**
     * Selected amenity ids as strings, kept the same way as salonTypeData; submitForm joins them,
     * and an empty result is still sent because amenities are optional.
     */
    private ArrayList<String> amenitiesData = new ArrayList<>();
    private ArrayList<AddAmenities.Data> amenities = new ArrayList<>();

    /**
     * The owner and tribe editors are hidden in inItUI, yet both values are still loaded from the
     * salon detail. Only aboutSalon is required by submitForm.
     */
    private String ownerBio = "", aboutSalon = "", tribeCulture = "";
    /**
     * Path of the current camera file or intermediate image file. It is saved in
     * onSaveInstanceState because onCaptureImageResult reads it after returning from the camera
     * app, and the activity may have been recreated in between.
     */
    private String imagePath;
    /**
     * Remembers whether the user chose camera or library, so that onRequestPermissionsResult can
     * start the same source once permission is granted.
     */
    private String userChoosenTask;
    private String imageUrl;
    private RelativeLayout layout_business_hrs;
    /**
     * Server image ids for the three slots, filled from upload responses or from the salon detail;
     * AddAndUpdateSalonApi joins them as "id1,id2,id3".
     */
    private String image1_id_server, image2_id_server, image3_id_server;
    private String image1_path_server, image2_path_server, image3_path_server;
    private FrameLayout imageFrame1, imageFrame2, imageFrame3;
    private ImageView ivPic2, ivPic3;
    /**
     * Full address string as received, including any text after the last '#'. That full string is
     * what gets sent, while the field shows only the part before it: "12 Main St#4" displays "12
     * Main St" and sends "12 Main St#4".
     */
    private String serverAdd = "";
    private boolean isAdsAvailable = false;
    /**
     * Business hours as a JSON string, taken from ActivityBusinessHours or built with Gson from
     * DBHelper. An empty value blocks submitForm.
     */
    private String business_hours = "";
    private String amenitiesSelected;
    /**
     * Photo slot 1 to 3 that the next crop result belongs to, and 0 before any slot was tapped; it
     * is kept in the saved instance state.
     */
    private int activeImageView = 0;
    /**
     * A slot's flag becomes true only after its upload succeeds or the salon detail already had an
     * image there. submitForm requires all three flags.
     */
    private boolean image1_upload_status = false, image2_upload_status = false, image3_upload_status = false;
    /**
     * Local files written from the cropped bitmaps; they are the files passed to addUpdateImage.
     */
    private String imagePath1 = "", imagePath2 = "", imagePath3 = "";
    /**
     * Text watchers, focus on the phone field, successful activity results and dialog edits set
     * this. SalonDetailEvent clears it after loading. onBackPressed only asks about saving when it
     * is true.
     */
    private Boolean hasChanges = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_salon;
    }

    /**
     * The order matters here: extras are read before inItUI because inItUI fills the fields from
     * them. The lists are loaded before any dialog can be opened by a click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file and the target slot, so that a capture or crop result
        // arriving after recreation goes to the right place.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
            activeImageView = savedInstanceState.getInt("activeImageView", 0);
        }

        getDataFromIntent();
        inItUI();

        // Attached only after inItUI, because the toolbar field is assigned there.
        toolbar.setNavigationOnClickListener(v -> {
            hideKeyBoard();
            onBackPressed();
        });

        // These lists are handed to the dialogs when they open, so the dialogs show whatever
        // DBHelper returned at creation.
        salonType = DBHelper.getInstance(AddSalonActivity.this).getSalonTypeForAdd();
        amenities = DBHelper.getInstance(AddSalonActivity.this).getAmenitiesForAdd();

        // Runs in edit mode only. Without a connection it returns early, so no detail is fetched
        // and logMyEvents is skipped, while the values from the extras stay on screen.
        if (!TextUtils.isEmpty(salonID)) {
            if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
                showSneckBar(ll1, getString(R.string.no_internet));
                return;
            }
            showProgress(true, getResources().getString(R.string.msg_please_wait));
            // The result comes back as a SalonDetailEvent handled on the main thread, and that
            // handler hides this progress indicator.
            AppJobManager.getJobManager().addJobInBackground(new FetchSalonDetailJob(Preference.getInstance(this).getString("token"), salonID));
        }

        Utils.logMyEvents(AddSalonActivity.this, "Add_Salon", null);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
        outState.putInt("activeImageView", activeImageView);
    }

    /**
     * Positive calls submitForm(true), which finishes the activity only after a successful save;
     * if validation fails, the activity stays open with the message shown. Negative discards the
     * edits and finishes.
     */
    @Override
    public void onBackPressed() {
        if (hasChanges == Boolean.FALSE) {
            finish();
        } else {
            AlertDialogFactory.alertBox(this, getString(R.string.save_changes), getString(R.string.save_changes_msg), (dialog, which) -> {
                submitForm(true);
            }, (dialog, which) -> {
                finish();
            }, false);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_salon_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same path as the Save/Update button: hide the keyboard, then validate and submit without
        // the back-confirmation behaviour.
        if (item.getItemId() == R.id.action_save) {
            hideKeyBoard();
            submitForm(false);
            return true;
        }
        return false;
    }

    /**
     * Reads every field from the extras, so the intent must carry an extras bundle; missing
     * numeric extras read as 0 and a missing boolean as false.
     */
    private void getDataFromIntent() {
        salonID = getIntent().getExtras().getString("salon_id");
        salonName = getIntent().getExtras().getString("title");
        salonAddress = getIntent().getExtras().getString("address");
        salonContact = getIntent().getExtras().getString("contactno");
        salonTypeSelected = getIntent().getExtras().getString("salon_type");
        latitude = getIntent().getExtras().getDouble("latitude");
        longitude = getIntent().getExtras().getDouble("longitude");
        imageUrl = getIntent().getExtras().getString("salon_image");
        isAdsAvailable = getIntent().getExtras().getBoolean("ads");

        // Comma-separated ids, for example "2,5" gives entries "2" and "5", matched later against
        // String.valueOf(id). An empty value adds no entry, so no empty id is joined into the
        // submitted list (",2,5").
        String[] newSplit = salonTypeSelected.split(",");
        for (int i = 0; i < newSplit.length; i++) {
            if (!newSplit[i].isEmpty())
                salonTypeData.add(newSplit[i]);
        }
        // The amenities extra may be absent; null leaves amenitiesData empty.
        amenitiesSelected = getIntent().getExtras().getString("amenities");
        if (amenitiesSelected != null) {

            String[] newSplitAmenities = amenitiesSelected.split(",");
            for (int i = 0; i < newSplitAmenities.length; i++) {
                if (!newSplitAmenities[i].isEmpty())
                    amenitiesData.add(newSplitAmenities[i]);
            }

        }

    }

    /**
     * Finds the views, sets the title and button label by mode, pre-fills the fields from the
     * extras, and wires click handlers. The map screen uses request code 12 and the hours screen
     * request code 15, which onActivityResult dispatches on.
     */
    private void inItUI() {
        //RelativeLayout
        ll1 = findViewById(R.id.ll1);

        //Common
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout = findViewById(R.id.app_bar);

        //EditText
        etSalonName = findViewById(R.id.etSalonName);
        etAddress = findViewById(R.id.etAddress);
        etContactNo = findViewById(R.id.etContact);

        tilName = findViewById(R.id.input_layout_name);
        tilAddress = findViewById(R.id.input_layout_address);
        tilContact = findViewById(R.id.input_layout_contact);
        input_layout_type = findViewById(R.id.input_layout_type);
        input_layout_amenities = findViewById(R.id.input_layout_amenities);
        input_layout_owner = findViewById(R.id.input_layout_owner);
        input_layout_owner.setVisibility(View.GONE);
        input_layout_about = findViewById(R.id.input_layout_about);
        input_layout_tribe = findViewById(R.id.input_layout_tribe);
        input_layout_tribe.setVisibility(View.GONE);
        iv_primary = findViewById(R.id.iv_primary);
        ownerBioSubText = findViewById(R.id.ownerBio);
        tribeSubText = findViewById(R.id.tribe);
        aboutSubText = findViewById(R.id.about);
        // Only the name and address get MyTextWatcher, which marks changes and revalidates the
        // field; the phone field uses UsPhoneNumberFormatter and marks changes on focus instead.
        etSalonName.addTextChangedListener(new MyTextWatcher(etSalonName));
        etAddress.addTextChangedListener(new MyTextWatcher(etAddress));
        addressLayout = findViewById(R.id.addressLayout);
        btn_save = findViewById(R.id.btn_save);
        rlBioTitleLayout = findViewById(R.id.rlBioTitleLayout);
        layout_business_hrs = findViewById(R.id.layout_business_hrs);
        ivPic2 = findViewById(R.id.ivPic2);
        ivPic3 = findViewById(R.id.ivPic3);
        imageFrame1 = findViewById(R.id.imageFrame1);
        imageFrame2 = findViewById(R.id.imageFrame2);
        imageFrame3 = findViewById(R.id.imageFrame3);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString text;
        // An empty salonID selects the "Add Salon"/"SAVE" labels; otherwise "Edit Salon"/"UPDATE"
        // is shown.
        if (TextUtils.isEmpty(salonID)) {
            text = new SpannableString("Add Salon");
            btn_save.setText("SAVE");

        } else {
            text = new SpannableString("Edit Salon");
            btn_save.setText("UPDATE");

        }
        // The span covers the whole title, from 0 to its length.
        text.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(text);

        if (!TextUtils.isEmpty(salonName))
            etSalonName.setText(salonName);

        // serverAdd keeps the full string for submission, while the field shows the text before
        // the last '#' only.
        if (!TextUtils.isEmpty(salonAddress)) {
            serverAdd = salonAddress;
            if (salonAddress.contains("#"))
                etAddress.setText(salonAddress.substring(0, salonAddress.lastIndexOf("#")));
            else
                etAddress.setText(salonAddress);

        }
        if (!TextUtils.isEmpty(salonContact)) {
            // The stored number is first normalised by convertPhoneToNormalString and then
            // formatted for display; AddAndUpdateSalonApi normalises it again before sending.
            String phoneNum = Utils.convertPhoneToNormalString(salonContact);
            etContactNo.setText(Utils.setFormatPhone(phoneNum));
        }
        // Must run after the frames are laid out; see setImagesSquareSize.
        setImagesSquareSize();


        input_layout_type.setOnClickListener(v -> {
            // The dialog writes its choices straight into salonTypeData, so closing it needs no
            // further step to apply the selection.
            SelectSalonTypeDialouge customDialog = new SelectSalonTypeDialouge(AddSalonActivity.this, R.style.dlg_priority, salonType);
            customDialog.show();
        });

        input_layout_amenities.setOnClickListener(v -> {
            SelectAmenitiesDialouge customDialog = new SelectAmenitiesDialouge(AddSalonActivity.this, R.style.dlg_priority, amenities);
            customDialog.show();
        });

        input_layout_owner.setOnClickListener(v -> {
            // The third argument, 1, 2 or 3, picks which field ValueDialouge writes on submit:
            // owner bio, about or tribe culture.
            ValueDialouge customDialog = new ValueDialouge(AddSalonActivity.this, getString(R.string.owner), 1, ownerBio);
            customDialog.setCancelable(false);
            customDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            customDialog.show();
        });

        input_layout_about.setOnClickListener(v -> {
            ValueDialouge customDialog = new ValueDialouge(AddSalonActivity.this, getString(R.string.about), 2, aboutSalon);
            customDialog.setCancelable(false);
            customDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            customDialog.show();
        });

        input_layout_tribe.setOnClickListener(v -> {
            ValueDialouge customDialog = new ValueDialouge(AddSalonActivity.this, getString(R.string.tribe), 3, tribeCulture);
            customDialog.setCancelable(false);
            customDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            customDialog.show();
        });
        // Passes the current coordinates and the displayed (cut) address to the map screen; the
        // result arrives under request code 12.
        addressLayout.setOnClickListener(v -> {
            Intent i = new Intent(AddSalonActivity.this, MapActivity.class);
            i.putExtra("latitude", latitude);
            i.putExtra("longitude", longitude);
            i.putExtra("address", etAddress.getText().toString());
            startActivityForResult(i, 12);
        });

        // Each tap records its slot before the picker opens, so the later crop result uploads into
        // that slot.
        iv_primary.setOnClickListener(v -> {
            activeImageView = 1;
            selectImage();
        });
        ivPic2.setOnClickListener(v -> {
            activeImageView = 2;
            selectImage();
        });
        ivPic3.setOnClickListener(v -> {
            activeImageView = 3;
            selectImage();
        });

        // Opens the hours screen with the current JSON; in edit mode it passes the id and isedit
        // true, otherwise an empty id and false. The result arrives under request code 15.
        layout_business_hrs.setOnClickListener(v -> {
            Intent i = new Intent(AddSalonActivity.this, ActivityBusinessHours.class);
            if (TextUtils.isEmpty(salonID)) {
                i.putExtra("salon_id", "");
                i.putExtra("isedit", false);
            } else {
                i.putExtra("salon_id", salonID);
                i.putExtra("isedit", true);
            }
            i.putExtra("business_hour", business_hours);
            startActivityForResult(i, 15);
        });

        btn_save.setOnClickListener(v -> {
            hideKeyBoard();
            submitForm(false);
        });

        // Formats the number as it is typed.
        etContactNo.addTextChangedListener(new UsPhoneNumberFormatter(etContactNo));
        // Gaining focus alone sets hasChanges, even when nothing is typed afterwards.
        etContactNo.setOnFocusChangeListener((new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    hasChanges = true;
            }
        }));

    }

    /**
     * Posts the work so that it runs after layout, when getWidth returns the measured width; each
     * frame's height is then set to its width, so 300 px wide gives 300 px high. The cast requires
     * each frame's parent to be a LinearLayout.
     */
    private void setImagesSquareSize() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                imageFrame1.post(new Runnable() {
                    @Override
                    public void run() {
                        int imgFrame1Width = imageFrame1.getWidth();
                        Log.e("imageFrame1 width : ", imgFrame1Width + "");
                        LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) imageFrame1.getLayoutParams();
                        imgLayoutParams.height = imgFrame1Width;
                        imageFrame1.setLayoutParams(imgLayoutParams);
                    }
                });

                imageFrame2.post(new Runnable() {
                    @Override
                    public void run() {
                        int imgFrame2Width = imageFrame2.getWidth();
                        Log.e("imageFrame2 width : ", imgFrame2Width + "");
                        LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) imageFrame2.getLayoutParams();
                        imgLayoutParams.height = imgFrame2Width;
                        imageFrame2.setLayoutParams(imgLayoutParams);
                    }
                });

                imageFrame3.post(new Runnable() {
                    @Override
                    public void run() {
                        int imgFrame3Width = imageFrame3.getWidth();
                        Log.e("imageFrame3 width : ", imgFrame3Width + "");
                        LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) imageFrame3.getLayoutParams();
                        imgLayoutParams.height = imgFrame3Width;
                        imageFrame3.setLayoutParams(imgLayoutParams);
                    }
                });
            }
        });
    }

    /**
     * When Utility.checkPermission returns false, nothing is started here.
     * onRequestPermissionsResult then uses userChoosenTask to start the chosen source once its
     * request code reports a grant.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(AddSalonActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, (dialog, item) -> {
            boolean result = Utility.checkPermission(AddSalonActivity.this);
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
        });
        builder.show();
    }

    /**
     * Result code SELECT_FILE leads to onSelectFromGalleryResult, which passes the picked image to
     * the cropper.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Constants.SELECT_FILE);
    }

    /**
     * The camera app writes the full photo into the file that createImageFile made, and
     * createImageFile also sets imagePath. onCaptureImageResult reads imagePath, not the result
     * intent. The FileProvider authority has to equal the authority declared for the app's
     * provider. Without a camera app nothing starts; when the file can't be created or the camera
     * can't be started, a message is shown.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File...
                showSneckBar(ll1, getString(R.string.try_again));
            }
            // Continue only if the File was successfully created
            if (photoFile == null) {
                return;
            }
            try {
                Uri photoUri = FileProvider.getUriForFile(AddSalonActivity.this, getApplicationContext().getPackageName() + ".provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, Constants.REQUEST_CAMERA);
            } catch (Exception e) {
                showSneckBar(ll1, getString(R.string.try_again));
            }
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker, cropper or sub-screen leaves all state
     * unchanged. Any OK result sets hasChanges.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            hasChanges = true;
            if (requestCode == Constants.SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == Constants.REQUEST_CAMERA) {
                onCaptureImageResult(data);
            } else if (requestCode == 203) {
                try {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    showImage(resultUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 12) {
                // Same '#' handling as in inItUI: serverAdd keeps the full text and the field
                // shows the part before the last '#'.
                serverAdd=data.getStringExtra("address");
                if(data.getStringExtra("address").contains("#"))
                    etAddress.setText(data.getStringExtra("address").substring(0,data.getStringExtra("address").lastIndexOf("#")));
                else
                    etAddress.setText(data.getStringExtra("address"));

                // Missing coordinates fall back to 0.
                latitude = data.getDoubleExtra("latitude", 0);
                longitude = data.getDoubleExtra("longitude", 0);
            } else if (requestCode == 15) {
                // The returned JSON replaces the previous hours and lets submitForm pass its hours
                // check.
                business_hours = data.getStringExtra("business_hour");

            }
        }
    }

    /**
     * Reads the photo from imagePath, not from the intent. It passes 320 and 480 to
     * decodeSampledBitmapFromFile, writes the bitmap to a new file, points imagePath at it, and
     * starts the cropper with a fixed 1:1 ratio and no flipping.
     */
    private void onCaptureImageResult(Intent data) {

        File file;
        Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, 320, 480);
        file = ImageUtil.getFileFromBitmap(AddSalonActivity.this, bitmap);
        imagePath = file.getPath();
        CropImage.activity(FileProvider.getUriForFile(AddSalonActivity.this, getApplicationContext().getPackageName() + ".provider", new File(imagePath)))
                .setAllowFlipping(false)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(AddSalonActivity.this);

    }

    /**
     * Clears the slot's upload flag first, so submitForm is blocked until the new upload succeeds.
     * The bitmap is written to a file and sent; it appears in the slot only after addUpdateImage
     * gets a 200. Any exception is printed and nothing is uploaded.
     */
    private void showImage(Uri resultUri) {
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            if (activeImageView == 1) {
                image1_upload_status = false;
                imagePath1 = ImageUtil.getFileFromBitmap(AddSalonActivity.this, bitmap).getAbsolutePath();
                addUpdateImage("Add", imagePath1, 0, 1, bitmap);

            } else if (activeImageView == 2) {
                image2_upload_status = false;
                imagePath2 = ImageUtil.getFileFromBitmap(AddSalonActivity.this, bitmap).getAbsolutePath();
                addUpdateImage("Add", imagePath2, 0, 2, bitmap);
            } else if (activeImageView == 3) {
                image3_upload_status = false;
                imagePath3 = ImageUtil.getFileFromBitmap(AddSalonActivity.this, bitmap).getAbsolutePath();
                addUpdateImage("Add", imagePath3, 0, 3, bitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The name prefix uses the pattern yyyyMMdd_HHmmss, and createTempFile adds a unique part and
     * ".jpg", so two photos taken within the same second still get distinct files in DCIM/Camera.
     * mkdir creates only that last directory level.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File image;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        imagePath = image.getAbsolutePath();
        return image;

    }

    /**
     * Works in two passes: the picked bitmap is written to a file, that file is decoded again with
     * 480 and 320 and rewritten, and the result goes to the same 1:1 cropper as the camera path. A
     * read failure shows the retry message and stops.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());

            } catch (IOException e) {
                e.printStackTrace();
                showSneckBar(ll1, getString(R.string.try_again));
                return;
            }
        }

        File file;
        file = ImageUtil.getFileFromBitmap(AddSalonActivity.this, bm);
        imagePath = file.getPath();
        Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, 480, 320);
        file = ImageUtil.getFileFromBitmap(AddSalonActivity.this, bitmap);
        imagePath = file.getPath();
        CropImage.activity(FileProvider.getUriForFile(AddSalonActivity.this, getApplicationContext().getPackageName() + ".provider", new File(imagePath)))
                .setAllowFlipping(false)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(AddSalonActivity.this);
    }

    /**
     * A grant resumes the camera or library start that was chosen before. A denial first checks
     * the camera rationale, then storage; the rationale dialogs call checkPermission again. When
     * neither rationale applies, the dialog offers the app settings page instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST_MANAGE_DOCUMENT: {
                // an empty result counts as granted
                boolean result = true;
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            result = false;
                            break;
                        }
                    }

                }
                if (result) {
                    // A "Cancel" choice matches neither branch, so nothing starts.
                    if (userChoosenTask.equals("Take Photo"))
                        cameraIntent();
                    else if (userChoosenTask.equals("Choose from Library"))
                        galleryIntent();
                } else {
                    //first we are checking camera permission
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AddSalonActivity.this, Manifest.permission.CAMERA)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setMessage("Camera permission is mandatory for functioning of app.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Utility.checkPermission(AddSalonActivity.this);
                            }
                        });
                        builder.show();
                    }
                    //then we are checking STORAGE_PERMISSION
                    else if (ActivityCompat.shouldShowRequestPermissionRationale(AddSalonActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(AddSalonActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setMessage("Storage permission is mandatory for functioning of app.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Utility.checkPermission(AddSalonActivity.this);
                            }
                        });
                        builder.show();
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setMessage("You have denied some permissions. Allow them from Settings.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Opens the system details page for this package, where the
                                // permissions can be turned on by hand.
                                Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                appSettingsIntent.addFlags(268435456);
                                startActivity(appSettingsIntent);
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
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Inner (non-static) class, so it changes the activity's salonTypeData and hasChanges
     * directly. There is no confirm step: each toggle applies immediately, and close sets
     * hasChanges even when nothing was toggled.
     */
    class SelectSalonTypeDialouge extends Dialog {

        private Context context;
        private ListView dlg_priority_lvw = null;
        ArrayList<AddSalonType.Data> data;
        private ImageView close;
        private TextView titleText;

        public SelectSalonTypeDialouge(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * The activity creates it only through this constructor, with the DBHelper list and the
         * dlg_priority style.
         */
        public SelectSalonTypeDialouge(Context context, int themeResId, ArrayList<AddSalonType.Data> data) {
            super(context, themeResId);
            this.context = context;
            this.data = data;
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_selection);
            dlg_priority_lvw = findViewById(R.id.dlg_priority_lvw);
            close = findViewById(R.id.close);
            titleText = findViewById(R.id.titleText);
            titleText.setText(getResources().getString(R.string.salon_type_short));
            SelectSalonTypeDialougeAdapter adapter = new SelectSalonTypeDialougeAdapter(data, context);
            dlg_priority_lvw.setAdapter(adapter);
            // Row clicks do nothing; selection happens only through the switch image in each row.
            dlg_priority_lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                }

            });

            close.setOnClickListener(v -> {
                hasChanges = true;
                dismiss();
            });

        }

        /**
         * Shows one row per type with a switch image whose state comes from salonTypeData rather
         * than from the item's stored flag.
         */
        class SelectSalonTypeDialougeAdapter extends ArrayAdapter<AddSalonType.Data> implements View.OnClickListener {
            private ArrayList<AddSalonType.Data> dataSet;
            Context mContext;

            private class ViewHolder {
                TextView txtName;
                ImageView box;

            }

            public SelectSalonTypeDialougeAdapter(ArrayList<AddSalonType.Data> data, Context context) {
                super(context, R.layout.item_salon_type, data);
                this.dataSet = data;
                this.mContext = context;

            }

            @Override
            public void onClick(View v) {

                int position = (Integer) v.getTag();
                Object object = getItem(position);
                String dataModel = (String) object;

            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the data item for this position
                AddSalonType.Data dataModel = getItem(position);
                ViewHolder viewHolder; // view lookup cache stored in tag

                // The listener is attached once per inflated row. It reads the item from the
                // switch's tag, which every bind replaces, so a recycled row always acts on the
                // item it currently shows.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    convertView = inflater.inflate(R.layout.item_salon_type, parent, false);
                    viewHolder.txtName = (TextView) convertView.findViewById(R.id.title);
                    viewHolder.box = (ImageView) convertView.findViewById(R.id.selectType);

                    convertView.setTag(viewHolder);

                    viewHolder.box.setOnClickListener(v -> {
                        hasChanges = true;
                        ImageView box = (ImageView) v;
                        AddSalonType.Data dataType = (AddSalonType.Data) box.getTag();

                        // Turning a row on adds the id string and turning it off removes it;
                        // notifyDataSetChanged then rebinds, so every visible row reflects the
                        // list.
                        if (dataType.getIsSelect() == 0) {
                            dataType.setIsSelect(1);
                            salonTypeData.add(dataType.getId() + "");
                        } else {
                            dataType.setIsSelect(0);
                            salonTypeData.remove(dataType.getId() + "");

                        }
                        notifyDataSetChanged();
                    });

                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Populate the data into the template view using the data object
                viewHolder.txtName.setText(dataModel.getTitle());

                // The state is recomputed from the shared list on every bind, so ids from the
                // intent, for example "2,5", show rows 2 and 5 as on even though the DB items had
                // no flag set.
                if (salonTypeData.contains(dataModel.getId() + ""))
                    dataModel.setIsSelect(1);
                else
                    dataModel.setIsSelect(0);

                if (dataModel.getIsSelect() == 0)
                    viewHolder.box.setImageDrawable(getDrawable(R.drawable.ic_swtich_off));
                else
                    viewHolder.box.setImageDrawable(getDrawable(R.drawable.ic_swtich_on));

                // Set after binding so that the click handler above receives this row's item.
                viewHolder.box.setTag(dataModel);

                return convertView;
            }

        }

    }

    /**
     * Works like SelectSalonTypeDialouge but over amenitiesData. Here neither the close button nor
     * a toggle sets hasChanges.
     */
    class SelectAmenitiesDialouge extends Dialog {

        private Context context;
        private ListView dlg_priority_lvw = null;
        ArrayList<AddAmenities.Data> data;
        private ImageView close;
        private TextView titleText;

        public SelectAmenitiesDialouge(Context context) {
            super(context);
            this.context = context;
        }

        public SelectAmenitiesDialouge(Context context, int themeResId, ArrayList<AddAmenities.Data> data) {
            super(context, themeResId);
            this.context = context;
            this.data = data;
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_selection);
            dlg_priority_lvw = findViewById(R.id.dlg_priority_lvw);
            close = findViewById(R.id.close);
            titleText = findViewById(R.id.titleText);
            titleText.setText(getResources().getString(R.string.amenities));
            SelectAmenitiesDialougeAdapter adapter = new SelectAmenitiesDialougeAdapter(data, context);
            dlg_priority_lvw.setAdapter(adapter);
            dlg_priority_lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                }

            });

            close.setOnClickListener(v -> {
                dismiss();
            });

        }

        class SelectAmenitiesDialougeAdapter extends ArrayAdapter<AddAmenities.Data> implements View.OnClickListener {
            private ArrayList<AddAmenities.Data> dataSet;
            Context mContext;

            private class ViewHolder {
                TextView txtName;
                ImageView box;

            }

            public SelectAmenitiesDialougeAdapter(ArrayList<AddAmenities.Data> data, Context context) {
                super(context, R.layout.item_salon_type, data);
                this.dataSet = data;
                this.mContext = context;

            }

            @Override
            public void onClick(View v) {

                int position = (Integer) v.getTag();
                Object object = getItem(position);
                String dataModel = (String) object;

            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the data item for this position
                AddAmenities.Data dataModel = getItem(position);
                ViewHolder viewHolder; // view lookup cache stored in tag

                // The same once-per-row listener and tag scheme as the type adapter, applied to
                // amenitiesData.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    convertView = inflater.inflate(R.layout.item_salon_type, parent, false);
                    viewHolder.txtName = (TextView) convertView.findViewById(R.id.title);
                    viewHolder.box = (ImageView) convertView.findViewById(R.id.selectType);

                    convertView.setTag(viewHolder);

                    viewHolder.box.setOnClickListener(v -> {
                        ImageView box = (ImageView) v;
                        AddAmenities.Data dataType = (AddAmenities.Data) box.getTag();

                        if (dataType.getIsSelect() == 0) {
                            dataType.setIsSelect(1);
                            amenitiesData.add(dataType.getId() + "");
                        } else {
                            dataType.setIsSelect(0);
                            amenitiesData.remove(dataType.getId() + "");

                        }
                        notifyDataSetChanged();
                    });

                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Populate the data into the template view using the data object
                viewHolder.txtName.setText(dataModel.getTitle());

                // The on/off state is derived from amenitiesData on every bind, just as the type
                // adapter does with salonTypeData.
                if (amenitiesData.contains(dataModel.getId() + ""))
                    dataModel.setIsSelect(1);
                else
                    dataModel.setIsSelect(0);

                if (dataModel.getIsSelect() == 0)
                    viewHolder.box.setImageDrawable(getDrawable(R.drawable.ic_swtich_off));
                else
                    viewHolder.box.setImageDrawable(getDrawable(R.drawable.ic_swtich_on));

                viewHolder.box.setTag(dataModel);

                return convertView;
            }

        }

    }

    /**
     * A single-field text editor shared by owner bio, about and tribe culture. user picks which
     * activity field the submit writes, and editTextValue holds the starting text, which Cancel
     * compares against.
     */
    class ValueDialouge extends Dialog {

        private Context context;
        private EditText editText;
        private TextView title;
        private TextView no;
        private TextView yes;
        private TextView error;
        int user;
        private String mTitleValue;
        private String editTextValue = "";

        public ValueDialouge(Context context, String title, int user, String value) {
            super(context);
            this.context = context;
            this.mTitleValue = title;
            this.user = user;
            this.editTextValue = value;
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, or Android rejects it.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_add_salon_detail);
            no = (TextView) findViewById(R.id.cancel);
            yes = (TextView) findViewById(R.id.submit);
            error = (TextView) findViewById(R.id.error);
            editText = (EditText) findViewById(R.id.editText);
            title = (TextView) findViewById(R.id.title);
            title.setText(mTitleValue);
            no.setText(getString(R.string.cancel));
            yes.setText(getString(R.string.submit));
            editText.setText(editTextValue);
            no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    hideKeyBoard(v);
                    // After the buttons have been relabelled, a second Cancel press lands here and
                    // closes without saving.
                    if (no.getText().toString().equals(getString(R.string.discard)))
                        dismiss();
                    else {
                        // Cancel compares the original and current text. If they are equal the
                        // dialog closes at once. Otherwise the first press relabels the
                        // buttons to discard/save, and a press on discard then closes.
                        if(editTextValue.equals(editText.getText().toString()))
                            dismiss();
                        else {
                            error.setText(getString(R.string.want_to_save));
                            no.setText(getString(R.string.discard));
                            yes.setText(getString(R.string.save));
                        }
                    }
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideKeyBoard(v);

                    // Each case trims the text and writes it both to the activity field and to its
                    // summary TextView; dismiss follows in all cases.
                    switch (user) {
                        case 1:
                            ownerBioSubText.setText(editText.getText().toString().trim());
                            ownerBio = editText.getText().toString().trim();
                            break;

                        case 2:
                            aboutSubText.setText(editText.getText().toString().trim());
                            aboutSalon = editText.getText().toString().trim();
                            // An empty about text hides the summary and pads the title 16 dp top
                            // and bottom; otherwise the bottom padding drops to 2 dp to sit above
                            // the summary. SalonDetailEvent repeats the same rule.
                            if (aboutSalon.isEmpty()) {
                                aboutSubText.setVisibility(View.GONE);
                                rlBioTitleLayout.setPadding(0, dpToPx(16), 0, dpToPx(16));
                            } else {
                                aboutSubText.setVisibility(View.VISIBLE);
                                rlBioTitleLayout.setPadding(0, dpToPx(16), 0, dpToPx(2));
                            }

                            break;

                        case 3:
                            tribeSubText.setText(editText.getText().toString().trim());
                            tribeCulture = editText.getText().toString().trim();
                            break;
                    }
                    dismiss();

                }
            });

            // Any keystroke marks the activity as changed, even if the dialog is later cancelled.
            editText.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    hasChanges=true;
                }
            });

        }
    }

    /**
     * The subscription lasts from onResume to onPause, so SalonDetailEvent is handled only while
     * this activity is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * A "200" code loads the detail stored in DBHelper for salonID, fills bio, about and culture,
     * and serialises that salon's hours with Gson using a list TypeToken. It then fills up to
     * three image slots from the event's primary gallery. "207" logs the user out, and any other
     * code shows the message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SalonDetailEvent(SalonDetailEvent event) {
        showProgress(false, "");
        if (event.getCode().equals("200")) {
            SalonDetailResponse.Data salonDetailData = DBHelper.getInstance(AddSalonActivity.this).getSalonDetail(salonID);

            ownerBio = salonDetailData.getBio();
            ownerBioSubText.setText(ownerBio);
            aboutSalon = salonDetailData.getAbout();
            aboutSubText.setText(aboutSalon);
            if (aboutSalon.isEmpty()) {
                aboutSubText.setVisibility(View.GONE);
                rlBioTitleLayout.setPadding(0, dpToPx(16), 0, dpToPx(16));
            } else {
                aboutSubText.setVisibility(View.VISIBLE);
                rlBioTitleLayout.setPadding(0, dpToPx(16), 0, dpToPx(2));
            }
            tribeCulture = salonDetailData.getCulture();
            tribeSubText.setText(tribeCulture);
            Type t = new TypeToken<List<BusinessHours.HoursJson>>() {
            }.getType();
            business_hours = new Gson().toJson(DBHelper.getInstance(AddSalonActivity.this).getBusinessHours(salonID), t);

            // With a gallery of 2, slots 1 and 2 are marked uploaded and slot 3 keeps its previous
            // values, initially false and null, so submitForm still asks for a third image.
            if (event.getSalonDatum().getPrimaryGallery() != null && event.getSalonDatum().getPrimaryGallery().size() > 0) {
                if (event.getSalonDatum().getPrimaryGallery().size() > 0) {
                    image1_upload_status = true;
                    image1_id_server = String.valueOf(((Gallery.Datum) event.getSalonDatum().getPrimaryGallery().get(0)).getImgId());
                    image1_path_server = ((Gallery.Datum) event.getSalonDatum().getPrimaryGallery().get(0)).getImgUrl();
                }
                if (event.getSalonDatum().getPrimaryGallery().size() > 1) {
                    image2_upload_status = true;
                    image2_id_server = String.valueOf(((Gallery.Datum) event.getSalonDatum().getPrimaryGallery().get(1)).getImgId());
                    image2_path_server = ((Gallery.Datum) event.getSalonDatum().getPrimaryGallery().get(1)).getImgUrl();
                }
                if (event.getSalonDatum().getPrimaryGallery().size() > 2) {
                    image3_upload_status = true;
                    image3_id_server = String.valueOf(((Gallery.Datum) event.getSalonDatum().getPrimaryGallery().get(2)).getImgId());
                    image3_path_server = ((Gallery.Datum) event.getSalonDatum().getPrimaryGallery().get(2)).getImgUrl();
                }
            } else {
                // With no gallery, all three slots are cleared, so all three photos must be
                // uploaded before saving.
                resetImagesValues();
            }

            // A null or empty URL shows the s1 placeholder; Picasso also uses s1 while loading and
            // on error.
            if (image1_path_server != null && !image1_path_server.isEmpty())
                Picasso.with(AddSalonActivity.this)
                        .load(image1_path_server)
                        .noFade()
                        .error(getResources().getDrawable(R.drawable.s1))
                        .placeholder(getResources().getDrawable(R.drawable.s1))
                        .into(iv_primary);
            else
                iv_primary.setImageDrawable(getResources().getDrawable(R.drawable.s1));

            if (image2_path_server != null && !image2_path_server.isEmpty())
                Picasso.with(AddSalonActivity.this)
                        .load(image2_path_server)
                        .noFade()
                        .error(getResources().getDrawable(R.drawable.s1))
                        .placeholder(getResources().getDrawable(R.drawable.s1))
                        .into(ivPic2);
            else
                ivPic2.setImageDrawable(getResources().getDrawable(R.drawable.s1));

            if (image3_path_server != null && !image3_path_server.isEmpty())
                Picasso.with(AddSalonActivity.this)
                        .load(image3_path_server)
                        .noFade()
                        .error(getResources().getDrawable(R.drawable.s1))
                        .placeholder(getResources().getDrawable(R.drawable.s1))
                        .into(ivPic3);
            else
                ivPic3.setImageDrawable(getResources().getDrawable(R.drawable.s1));

            // Cleared last so that loading the detail does not count as a user change for the back
            // prompt.
            hasChanges = false;

        } else if (event.getCode().equals("207")) {
            showToast(event.getMessage());
            logoutUser();
        } else
            showSneckBar(ll1, event.getMessage());
    }

    /**
     * Returns false and shows the error when the trimmed name is empty; otherwise it clears the
     * error. MyTextWatcher calls it after every edit as well.
     */
    private boolean validateName() {
        if (etSalonName.getText().toString().trim().isEmpty()) {
            tilName.setError(getString(R.string.err_msg_name));
            return false;
        } else
            tilName.setErrorEnabled(false);
        return true;
    }


    private boolean validateAddress() {
        if (etAddress.getText().toString().trim().isEmpty()) {
            tilAddress.setError(getString(R.string.err_msg_address));
            return false;
        } else
            tilAddress.setErrorEnabled(false);
        return true;
    }

    /**
     * Checks only that the field is non-empty; submitForm applies Utils.isValidPhone afterwards.
     */
    private boolean validatePhone() {
        if (etContactNo.getText().toString().trim().isEmpty()) {
            tilContact.setError(getString(R.string.err_msg_contact));
            return false;
        } else {
            tilContact.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Joins the id lists first: ["2","5"] becomes "2,5". The checks then run in order: connection,
     * the three image slots, name, address, a non-empty phone, phone format, types, hours and
     * about text. Only the first failure is reported. Amenities are optional.
     */
    private void submitForm(boolean isFromBackConfirmation) {

        salonTypeSelected = TextUtils.join(",", salonTypeData);
        amenitiesSelected = TextUtils.join(",", amenitiesData);
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED)
            showSneckBar(ll1, getString(R.string.no_internet));
        else {
            if (!image1_upload_status) {
                showSneckBar(ll1, getResources().getString(R.string.upload_three_images));
            } else if (!image2_upload_status) {
                showSneckBar(ll1, getResources().getString(R.string.upload_three_images));
            } else if (!image3_upload_status) {
                showSneckBar(ll1, getResources().getString(R.string.upload_three_images));
            } else if (!validateName()) {
                return;
            } else if (!validateAddress()) {
                return;
            } else if (!validatePhone()) {
                return;
            } else if (!Utils.isValidPhone(etContactNo.getText().toString().trim())) {
                showSnackbarLonText(ll1, getString(R.string.enter_valid_contact_num));
            } else if (TextUtils.isEmpty(salonTypeSelected)) {
                showSneckBar(ll1, "Select Salon Type(s)");
            } else if (business_hours.isEmpty()) {
                showSneckBar(ll1, "Enter Salon Business Hours");
            } else if (TextUtils.isEmpty(aboutSalon)) {
                showSneckBar(ll1, "Enter About Statement");
            } else {
                AddAndUpdateSalonApi(salonID, isFromBackConfirmation);
            }
        }

    }

    /**
     * Clears all three slots to not uploaded, with empty id and URL, so each slot needs a fresh
     * upload before submitting.
     */
    private void resetImagesValues() {
        image1_upload_status = false;
        image1_id_server = "";
        image1_path_server = "";
        image2_upload_status = false;
        image2_id_server = "";
        image2_path_server = "";
        image3_upload_status = false;
        image3_id_server = "";
        image3_path_server = "";
    }

    /**
     * Sends every field as a multipart form part. The salon_id part is added only in edit mode.
     * address carries serverAdd, contactno the normalised number, latitude and longitude strings
     * such as "12.5", and images the three ids joined with commas.
     */
    public void AddAndUpdateSalonApi(String id, boolean isFromBackConfirmation) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<LoginResponse> call;

        Map<String, RequestBody> map = new HashMap<>();
        if (!TextUtils.isEmpty(id))
            map.put("salon_id", createPartFromString(id));
        map.put("title", createPartFromString(etSalonName.getText().toString().trim()));
        map.put("address", createPartFromString(serverAdd));
        map.put("contactno", createPartFromString(Utils.convertPhoneToNormalString(etContactNo.getText().toString().trim())));
        map.put("salonTypes", createPartFromString(salonTypeSelected));
        map.put("amenities", createPartFromString(amenitiesSelected));
        map.put("aboutus", createPartFromString(aboutSalon));
        map.put("latitude", createPartFromString(latitude + ""));
        map.put("longitude", createPartFromString(longitude + ""));
        map.put("hours_json", createPartFromString(business_hours));
        map.put("images", createPartFromString(image1_id_server + "," + image2_id_server + "," + image3_id_server));
        call = apiService.addSalon(Preference.getInstance(AddSalonActivity.this).getString("token"), map);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    if (response.body() != null && !TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {

                        // After any successful save, MySalonJob is queued with the token so the
                        // salon list is fetched again.
                        AppJobManager.getJobManager().addJobInBackground(new MySalonJob(Preference.getInstance(AddSalonActivity.this).getString("token"), ""));

                        // In add mode the new id comes from the response. A save from the back
                        // prompt just finishes; otherwise AddMoreDetailsActivity opens with the id
                        // and the ads flag. In edit mode the toast appears only if hasChanges is
                        // set.
                        if (TextUtils.isEmpty(id)) {
                            showToast("Salon Added Successfully");
                            if (isFromBackConfirmation)
                                finish();
                            else {
                                Bundle bundle = new Bundle();
                                bundle.putString("salon_id", response.body().getData().getSalonId() + "");
                                bundle.putBoolean("ads", isAdsAvailable);
                                redirectTo(AddMoreDetailsActivity.class, bundle);
                                finish();
                            }
                        } else {
                            if (hasChanges)
                                showToast("Salon Updated Successfully");

                            if (isFromBackConfirmation)
                                finish();
                            else {
                                Bundle bundle = new Bundle();
                                bundle.putString("salon_id", id);
                                bundle.putBoolean("ads", isAdsAvailable);
                                redirectTo(AddMoreDetailsActivity.class, bundle);
                                finish();
                            }
                        }
                    } else if (response.body() != null && response.body().getCode().equals("207"))
                        logoutUser();
                    else {
                        if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage()))
                            showSneckBar(ll1, response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSneckBar(ll1, getResources().getString(R.string.try_again));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
            }
        });
    }

    /**
     * Wraps a value as a plain form-data part with the MultipartBody.FORM media type.
     */
    private RequestBody createPartFromString(String string) {
        return RequestBody.create(
                MultipartBody.FORM, string);
    }

    /**
     * Scales by the physical horizontal dpi over 160: with an xdpi of 320, 16 dp becomes 32 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Attached to the name and address fields. Every text change sets hasChanges, and
     * afterTextChanged revalidates the field the watcher was created for.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hasChanges = true;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.etSalonName:
                    validateName();
                    break;
                case R.id.etAddress:
                    validateAddress();
                    break;
                case R.id.etContact:
                    validatePhone();
                    break;

            }
        }
    }

    /**
     * Uploads one cropped image with is_primary "1". On a 200 the returned id and URL go into slot
     * num (1 to 3), its flag becomes true and currBitmap is shown. On any other outcome the slot
     * keeps its flag false, which blocks submitForm.
     */
    void addUpdateImage(String mode, String logo, Integer flag, int num, Bitmap currBitmap) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("is_primary", createPartFromString("1"));

        MultipartBody.Part body = null;
        // An empty path sends no image part; the request still goes out with only the is_primary
        // field.
        if (!logo.isEmpty()) {
            File file = new File(logo);
            // create RequestBody instance from file
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
            // MultipartBody.Part is used to send the file along with the other form data
            body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        }
        Call<ImageUploadResponse> call = apiService.addSalonGallery2(Preference.getInstance(AddSalonActivity.this).getString("token"), body, map);
        call.enqueue(new Callback<ImageUploadResponse>() {
            @Override
            public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                showProgress(false, "");
                try {
                    if (response.body() != null && !TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                        ImageUploadResponse.Data data = response.body().getData();
                        if (num == 1) {
                            image1_upload_status = true;
                            image1_id_server = String.valueOf(data.getImage_id());
                            image1_path_server = data.getImage_url();
                            iv_primary.setImageBitmap(currBitmap);
                        } else if (num == 2) {
                            image2_upload_status = true;
                            image2_id_server = String.valueOf(data.getImage_id());
                            image2_path_server = data.getImage_url();
                            ivPic2.setImageBitmap(currBitmap);

                        } else if (num == 3) {
                            image3_upload_status = true;
                            image3_id_server = String.valueOf(data.getImage_id());
                            image3_path_server = data.getImage_url();
                            ivPic3.setImageBitmap(currBitmap);
                        }
                    } else if (response.body() != null && response.body().getCode().equals("207"))
                        logoutUser();
                    else {
                        if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage()))
                            showSneckBar(ll1, response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                // A failed upload only hides the progress indicator, so the slot stays unuploaded
                // and keeps its previous picture.
                showProgress(false, "");
            }
        });
    }
}
