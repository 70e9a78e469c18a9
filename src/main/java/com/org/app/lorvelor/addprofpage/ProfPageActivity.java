/*
 * Lets a user create or edit a professional page with three square photos, professional types, a
 * title, a phone number, business hours, an optional salon, a bio and an active/inactive switch.
 * When the stored user already has a page id, onCreate fetches the page, getProfPageDetails saves
 * it to the local database, and setDataToUiEditPage fills the form from that saved copy. Each
 * photo is taken with the camera or picked from the gallery, downscaled, cropped to a square and
 * uploaded at once through addUpdateImage, and the server keeps its image id. Shared fields hold
 * the upload flags, server image ids, salon and hours values and hasChanges. They carry state from
 * the pickers, dialogs and child activities to saveBeautyProfessionalData, which validates the
 * form and posts it to the server.
 */
package com.org.app.lorvelor.addprofpage;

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
import android.text.Editable;
import android.text.Spannable;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.org.app.lorvelor.job.FetchMyProfPageDetailJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.BusinessHoursProfPage;
import com.org.app.lorvelor.model.GalleryProfPage;
import com.org.app.lorvelor.model.ImageUploadResponse;
import com.org.app.lorvelor.model.ProfPageDeleteResponse;
import com.org.app.lorvelor.model.ProfessionalPageAddEdit;
import com.org.app.lorvelor.model.ProfessionalPageDetails;
import com.org.app.lorvelor.model.ProfessionalTypeResponse;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfPageActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private String userChoosenTask;
    private String strBioData = "";
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult. They must stay
     * distinct from 13 (salon detail), 14 (business hours) and the crop library's own request
     * code, because onActivityResult tells the results apart only by this number.
     */
    private int REQUEST_CAMERA = 5, SELECT_FILE = 6;
    private TextView tvBioData, tvSalonWorkData, tvPageStatus;
    private RelativeLayout mainLayout, layout_prof_type, layout_bio, layout_salon_work, layout_business_hrs, rlSwitchActivation;
    private Button btn_save;
    private RadioGroup rgAskSalonAdd;
    private RadioButton rbYes, rbNo;
    private EditText etProfNumber, etProfTitle;
    private ImageView ivPic1, ivPic2, ivPic3, ivActivation;
    private FrameLayout imageFrame1, imageFrame2, imageFrame3;
    /**
     * The photo slot (1 to 3) the user tapped. It is set before the picker opens and read by
     * showImage when the crop result comes back, so it must not change in between. While it is 0,
     * showImage matches no slot and uploads nothing.
     */
    private int activeImageView = 0;
    /**
     * imagePath is scratch space, rewritten at each step: the camera target file, then each
     * downscaled copy. imagePath1 to imagePath3 hold, per slot, either the local file of the last
     * cropped image or, after an edit load, the server URL. An empty value means the slot has
     * never been filled, and showImage then uploads it as "Add".
     */
    private String imagePath, imagePath1 = "", imagePath2 = "", imagePath3 = "";
    /**
     * A slot's flag is true only after the server accepted its upload, or after an edit load found
     * an image for it. showImage sets it back to false while a new upload is in flight.
     * saveBeautyProfessionalData refuses to save unless all three flags are true.
     */
    private boolean image1_upload_status = false, image2_upload_status = false, image3_upload_status = false;
    /**
     * Selected professional type ids, kept as strings. The type dialog adapter adds and removes
     * ids, setDataToUiEditPage fills the list from the stored comma list, and
     * getProfTypeCommaSeperatedString joins it for the request.
     */
    private ArrayList<String> profTypeData = new ArrayList<>();
    ArrayList<ProfessionalTypeResponse.Data> professionalTypeList;

    /**
     * The salon values come back from ProfSalonDetailActivity (request 13) or from the edit load.
     * business_hours is the hours JSON string passed to ProfBusinessHoursActivity, replaced by its
     * result (request 14) and sent as hours_json. While business_hours is empty, saving is
     * refused.
     */
    String salon_work_name = "", salon_work_address = "", business_hours = "";
    Integer salon_work_id = 0;
    Double salon_work_lat = 0.0, salon_work_long = 0.0;
    /**
     * When user_prof_page_id is null or 0, the user has no page yet: onCreate skips the load and a
     * save posts "Add". After a successful Add it holds the new id, so later saves post "Edit" and
     * image uploads carry page_id.
     */
    Integer user_id, user_prof_page_id;
    /**
     * Read from the "page_mode" extra. "add" (in any case) gives the "My Page" title, the Save
     * label, a hidden activation switch and a save prompt on back. Any other value, including "",
     * gives the edit layout.
     */
    private String PAGE_MODE = "";
    /**
     * IS_ACTIVATED_PROF_PAGE mirrors the server's page status and gates saving in edit mode.
     * hasChanges is set by form edits and dialog actions and tells onBackPressed whether to offer
     * a save.
     */
    private Boolean IS_ACTIVATED_PROF_PAGE = false, hasChanges = false;

    /**
     * Server-side ids and URLs of the three slot images. The ids are joined into the "images"
     * field when the page is saved, and the URLs are what Picasso loads in edit mode.
     */
    private Integer image1_id_server, image2_id_server, image3_id_server;
    private String image1_path_server, image2_path_server, image3_path_server;
    private RelativeLayout rlSalonAddLayout,rlBioTitleLayout;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_prof_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prof_page);
        // initView branches on PAGE_MODE, so the intent has to be read first.
        getDataFromIntent();
        initView();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                onBackPressed();
            }
        });
        // If any of these database reads throws, both ids become 0. The screen then behaves as if
        // no page exists, so nothing is loaded and a save posts "Add".
        try {
            user_id = DBHelper.getInstance(this).getUserInfo().getId();
            user_prof_page_id = DBHelper.getInstance(this).getUserInfo().getProf_page_id();
            professionalTypeList = DBHelper.getInstance(this).getProfessionalTypeList();
        } catch (Exception e) {
            user_id = 0;
            user_prof_page_id = 0;
        }

        // Only an existing page is fetched. Example: a page id of 0 skips the fetch and leaves the
        // form empty for a new page. When offline, a message is shown and onCreate returns before
        // the analytics event is logged.
        if (user_prof_page_id != null && user_prof_page_id != 0) {
            if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
                showSneckBar(mainLayout, getString(R.string.no_internet));
                return;
            }
            getProfPageDetails();
        }
        Utils.logMyEvents(ProfPageActivity.this, "Add_Professional_Page", null);
    }

    private void getDataFromIntent() {
        try {
            Bundle bundle = getIntent().getExtras();
            // Without extras, getExtras returns null and getString throws. The catch then sets
            // PAGE_MODE to "", which initView treats as edit mode.
            PAGE_MODE = bundle.getString("page_mode");
        } catch (Exception e) {
            PAGE_MODE = "";
        }
    }

    private void initView() {
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        SpannableString s;
        if (PAGE_MODE.equalsIgnoreCase("add")) {
            s = new SpannableString("My Page");
        } else {
            s = new SpannableString("Edit Page");
        }
        // The bold font span covers the whole title, from 0 to its length.
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        layout_prof_type = (RelativeLayout) findViewById(R.id.layout_prof_type);
        layout_bio = (RelativeLayout) findViewById(R.id.layout_bio);
        tvBioData = (TextView) findViewById(R.id.tvBioData);
        tvSalonWorkData = (TextView) findViewById(R.id.tvSalonWorkData);
        layout_salon_work = (RelativeLayout) findViewById(R.id.layout_salon_work);
        layout_business_hrs = (RelativeLayout) findViewById(R.id.layout_business_hrs);
        btn_save = (Button) findViewById(R.id.btn_save);
        ivPic1 = (ImageView) findViewById(R.id.ivPic1);
        ivPic2 = (ImageView) findViewById(R.id.ivPic2);
        ivPic3 = (ImageView) findViewById(R.id.ivPic3);
        etProfTitle = (EditText) findViewById(R.id.etProfTitle);
        rlBioTitleLayout = (RelativeLayout) findViewById(R.id.rlBioTitleLayout);
        rlSalonAddLayout = (RelativeLayout) findViewById(R.id.rlSalonAddLayout);
        etProfNumber = (EditText) findViewById(R.id.etProfNumber);
        rgAskSalonAdd = (RadioGroup) findViewById(R.id.rgAskSalonAdd);
        rbYes = (RadioButton) findViewById(R.id.rbYes);
        rbNo = (RadioButton) findViewById(R.id.rbNo);
        rlSwitchActivation = (RelativeLayout) findViewById(R.id.rlSwitchActivation);
        ivActivation = (ImageView) findViewById(R.id.ivActivation);
        tvPageStatus = (TextView) findViewById(R.id.tvPageStatus);
        imageFrame1 = (FrameLayout) findViewById(R.id.imageFrame1);
        imageFrame2 = (FrameLayout) findViewById(R.id.imageFrame2);
        imageFrame3 = (FrameLayout) findViewById(R.id.imageFrame3);

        // A new page has no activation switch; edit mode shows the switch and labels the button
        // Update.
        if (PAGE_MODE.equalsIgnoreCase("add")) {
            btn_save.setText("Save");
            rlSwitchActivation.setVisibility(View.GONE);
        } else {
            btn_save.setText("Update");
            rlSwitchActivation.setVisibility(View.VISIBLE);
        }

        setImagesSquareSize();
        setAllListeners();
    }

    private void setImagesSquareSize() {
        // The outer post and each view.post run after the layout pass, when getWidth returns the
        // measured width instead of 0. Setting the height equal to the width makes each frame
        // square; for example, a frame 300 px wide becomes 300 px tall. The cast requires each
        // frame's parent to be a LinearLayout, or it throws ClassCastException.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                imageFrame1.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = imageFrame1.getWidth();
                        Log.e("imageFrame1 width : ", "" + width);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageFrame1.getLayoutParams();
                        layoutParams.height = width;
                        imageFrame1.setLayoutParams(layoutParams);
                    }
                });

                imageFrame2.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = imageFrame2.getWidth();
                        Log.e("imageFrame2 width : ", "" + width);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageFrame2.getLayoutParams();
                        layoutParams.height = width;
                        imageFrame2.setLayoutParams(layoutParams);
                    }
                });

                imageFrame3.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = imageFrame3.getWidth();
                        Log.e("imageFrame3 width : ", "" + width);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageFrame3.getLayoutParams();
                        layoutParams.height = width;
                        imageFrame3.setLayoutParams(layoutParams);
                    }
                });
            }
        });
    }

    private void setAllListeners() {

        // Shows the salon row only for Yes. The listener also fires when setDataToUiEditPage
        // checks a button in code, which is why that method clears hasChanges at its end.
        rgAskSalonAdd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                hasChanges = true;
                if (i == rbYes.getId()) {
                    layout_salon_work.setVisibility(View.VISIBLE);
                } else {
                    layout_salon_work.setVisibility(View.GONE);
                }
            }
        });

        etProfTitle.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every text change marks the form as changed, including the setText in
            // setDataToUiEditPage.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasChanges = true;
            }
        });

        // The formatter reformats the number while the user types. Before sending,
        // AddUpdateProfessionalPage turns it back into a plain string with
        // convertPhoneToNormalString.
        etProfNumber.addTextChangedListener(new UsPhoneNumberFormatter(etProfNumber));

        etProfNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Merely focusing the phone field counts as a change, even if nothing is typed.
                if (hasFocus) {
                    hasChanges = true;
                }
            }
        });
        // All of these views share the single onClick below, which dispatches on the view id.
        ivActivation.setOnClickListener(this);
        layout_prof_type.setOnClickListener(this);
        layout_bio.setOnClickListener(this);
        layout_salon_work.setOnClickListener(this);
        layout_business_hrs.setOnClickListener(this);
        ivPic1.setOnClickListener(this);
        ivPic2.setOnClickListener(this);
        ivPic3.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // With no changes the screen just closes. With changes, add mode always asks whether to
        // save. Edit mode asks only for an active page and closes an inactive page without asking,
        // which matches the options menu refusing to save an inactive page.
        if (!hasChanges) {
            finish();
        } else {
            if (PAGE_MODE.equalsIgnoreCase("add")) {
                AlertDialogFactory.alertBox(ProfPageActivity.this, getString(R.string.save_changes), getString(R.string.save_changes_msg), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing true makes a successful save close this screen instead of
                        // opening the next one. If validation fails, the screen stays open and
                        // shows the first failing field's message.
                        saveBeautyProfessionalData(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, false);
            } else {
                if (IS_ACTIVATED_PROF_PAGE) {
                    AlertDialogFactory.alertBox(ProfPageActivity.this, getString(R.string.save_changes), getString(R.string.save_changes_msg), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveBeautyProfessionalData(true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, false);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_salon_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar save checks activation itself in edit mode. The on-screen button does
            // not check here, but enableOrDisableElements disables it while the page is inactive.
            case R.id.action_save:
                hideKeyBoard();
                if (PAGE_MODE.equalsIgnoreCase("add")) {
                    saveBeautyProfessionalData(false);
                } else {
                    if (IS_ACTIVATED_PROF_PAGE) {
                        saveBeautyProfessionalData(false);
                    } else {
                        showSneckBar(mainLayout, getString(R.string.activate_page_first));
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                saveBeautyProfessionalData(false);
                break;
            case R.id.ivActivation:
                // The switch always asks for the opposite of the current state: 0 deactivates an
                // active page, and 1 activates an inactive one.
                if (IS_ACTIVATED_PROF_PAGE) {
                    showAlertPageActivation(0);
                } else {
                    showAlertPageActivation(1);
                }
                break;
            case R.id.ivPic1:
                // The slot is recorded before the picker opens, because the crop result that
                // showImage handles carries no slot number.
                activeImageView = 1;
                selectImage();
                break;
            case R.id.ivPic2:
                activeImageView = 2;
                selectImage();
                break;
            case R.id.ivPic3:
                activeImageView = 3;
                selectImage();
                break;
            case R.id.layout_prof_type:
                // The dialog's adapter writes selections straight into profTypeData, so nothing
                // has to be read back when it closes.
                new SelectProfTypeDialog(ProfPageActivity.this, R.style.dlg_priority, professionalTypeList).show();
                break;
            case R.id.layout_bio:
                // User code 1 makes the dialog's submit write to the bio. The dialog opens with
                // the keyboard shown and cannot be cancelled from outside, so only its two buttons
                // close it.
                ValueDialog exitDialog = new ValueDialog(this, "Bio", 1, strBioData);
                exitDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                exitDialog.setCancelable(false);
                exitDialog.show();
                break;
            case R.id.layout_salon_work:
                Intent profSalonDetailIntent = new Intent(this, ProfSalonDetailActivity.class);
                // Extras are sent only once a salon has been chosen, so the detail screen starts
                // blank the first time.
                if (!salon_work_name.isEmpty()) {
                    profSalonDetailIntent.putExtra("name", salon_work_name);
                    profSalonDetailIntent.putExtra("address", salon_work_address);
                    profSalonDetailIntent.putExtra("id", salon_work_id);
                    profSalonDetailIntent.putExtra("latitude", salon_work_lat);
                    profSalonDetailIntent.putExtra("longitude", salon_work_long);
                }
                startActivityForResult(profSalonDetailIntent, 13);
                break;
            case R.id.layout_business_hrs:
                Intent intent = new Intent(this, ProfBusinessHoursActivity.class);
                // An existing page passes its id and isedit true so the hours screen can edit that
                // page's hours. A new page passes an empty id and false. The current hours JSON is
                // sent in both cases.
                if (user_prof_page_id != null && user_prof_page_id != 0) {
                    intent.putExtra("prof_page_id", String.valueOf(user_prof_page_id));
                    intent.putExtra("isedit", true);
                } else {
                    intent.putExtra("prof_page_id", "");
                    intent.putExtra("isedit", false);
                }
                intent.putExtra("business_hour", business_hours);
                startActivityForResult(intent, 14);
                break;

        }
    }

    private void showAlertPageActivation(final int val) {
        String title = "";
        String message = "";
        // val selects the wording and is passed unchanged to callSwitchPageActivationApi when the
        // user confirms. Cancel only closes the dialog.
        if (val == 0) {
            title = "Deactivate Page";
            message = "Are You Sure You Want To Deactivate Page?";
        } else {
            title = "Activate Page";
            message = "Are You Sure You Want To Activate Page?";
        }
        AlertDialogFactory.alertBox(this, title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (val == 0) {
                    callSwitchPageActivationApi(0);
                } else {
                    callSwitchPageActivationApi(1);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Order of cases: if all permissions were granted, the action the user picked runs.
        // Otherwise, if the camera rationale should be shown, its message appears and permissions
        // are checked again. Otherwise, if neither storage permission should show a rationale
        // (which Android reports after "don't ask again"), the user is sent to this app's Settings
        // page. Anything else shows the storage message and checks again.
        if (requestCode == Constants.MY_PERMISSIONS_REQUEST_MANAGE_DOCUMENT) {
            boolean allpermissions_granted = true;
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++)
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allpermissions_granted = false;
                        break;
                    }
            }
            if (allpermissions_granted) {
                // userChoosenTask was set in selectImage before permissions were checked, so the
                // interrupted pick resumes here.
                if (userChoosenTask.equals("Take Photo")) {
                    cameraIntent();
                } else if (userChoosenTask.equals("Choose from Library")) {
                    galleryIntent();
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(ProfPageActivity.this, Manifest.permission.CAMERA)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(ProfPageActivity.this);
                alert.setCancelable(false);
                alert.setMessage("Camera permission is mandatory for functioning of app.");
                alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Utility.checkPermission(ProfPageActivity.this);
                    }
                });
                alert.show();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfPageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(ProfPageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(ProfPageActivity.this);
                alert.setCancelable(false);
                alert.setMessage("You have denied some permissions. Allow them from Settings.");
                alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The Settings page opens for this package; permissions refused
                        // permanently can only be granted there.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(ProfPageActivity.this);
                alert.setCancelable(false);
                alert.setMessage("Storage permission is mandatory for functioning of app.");
                alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Utility.checkPermission(ProfPageActivity.this);
                    }
                });
                alert.show();
            }
        }
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(ProfPageActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // When the permission check returns false, the picker is not opened here;
                // onRequestPermissionsResult opens it later from userChoosenTask.
                boolean result = Utility.checkPermission(ProfPageActivity.this);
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
        // Any image type may be picked through the chooser. The result returns under SELECT_FILE
        // with the content URI in getData.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_FILE);
    }

    /**
     * The photo is handed to the camera through a FileProvider URI whose authority is the package
     * name plus ".provider", and that authority must match the manifest. If no camera app exists,
     * nothing happens; if file creation fails, a message is shown.
     */
    private void cameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                if (photoFile != null) {
                    takePictureIntent
                            .putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile));
                    // With EXTRA_OUTPUT set, the camera writes the photo into photoFile instead of
                    // returning it in the intent. That is why onCaptureImageResult reads imagePath
                    // and ignores its argument.
                    startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                }
            } catch (Exception e) {
                showToast(getString(R.string.try_again));
            }
        }
    }

    private File createImageFile() throws IOException {
        // Example name prefix: JPEG_20240101_120000_. createTempFile appends generated digits
        // before ".jpg", so two photos taken in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!storageDir.exists()) {
            // mkdir creates only the last directory, Camera, inside the public DCIM directory.
            storageDir.mkdir();
        }

        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Kept in a field because the camera's result intent does not report where the photo was
        // written.
        imagePath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker, crop or child screen leaves every
        // field unchanged. Every accepted result, including hours and salon, marks the form as
        // changed.
        if (resultCode == RESULT_OK) {
            hasChanges = true;
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                try {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri vUri = result.getUri();
                    showImage(vUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 13) {
                // An empty name means no salon was chosen. The detail line is then hidden, and the
                // row's bottom padding goes back to 16 dp instead of 2 dp, so the title row keeps
                // its full height.
                salon_work_name = data.getStringExtra("name");
                salon_work_address = data.getStringExtra("address");

                if (salon_work_name.isEmpty()) {
                    tvSalonWorkData.setVisibility(View.GONE);
                    rlSalonAddLayout.setPadding(0,dpToPx(16),0,dpToPx(16));
                    tvSalonWorkData.setText("");
                } else {
                    tvSalonWorkData.setVisibility(View.VISIBLE);
                    rlSalonAddLayout.setPadding(0,dpToPx(16),0,dpToPx(2));
                    tvSalonWorkData.setText(salon_work_name + " : " + salon_work_address);
                }

                // A missing id defaults to 0 and missing coordinates to 0.0.
                salon_work_id = data.getIntExtra("id", 0);
                salon_work_lat = data.getDoubleExtra("latitude", 0.0);
                salon_work_long = data.getDoubleExtra("longitude", 0.0);
            } else if (requestCode == 14) {
                // The hours screen returns the whole hours JSON, which replaces the previous
                // string.
                business_hours = data.getStringExtra("business_hour");
            }
        }
    }

    private void onCaptureImageResult(Intent data) {
        // The photo is decoded, downsampled to fit 320 by 480, and written to a new file. That
        // copy, not the full-size photo, goes to the square cropper. Flipping is off, and the
        // FileProvider authority is the same as in cameraIntent.
        Bitmap bm = ImageUtil.decodeSampledBitmapFromFile(imagePath, 320, 480);
        imagePath = ImageUtil.getFileFromBitmap(this, bm).getPath();

        CropImage.activity(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(imagePath)))
                .setAllowFlipping(false)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(ProfPageActivity.this);
    }

    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                // A gallery pick is loaded at full size first, because only a content URI is
                // returned and the decoder below reads from a file path.
                bm = ((MediaStore.Images.Media.getBitmap(getApplicationContext()
                        .getContentResolver(), data.getData())));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File f = new File(ImageUtil.getFileFromBitmap(this, bm).getPath());
        imagePath = f.getPath();
        // The saved copy is decoded again downsampled, here with the bounds 480 by 320 (the
        // reverse of the camera path), and written once more before cropping.
        Bitmap b = ImageUtil.decodeSampledBitmapFromFile(imagePath, 480, 320);
        imagePath = ImageUtil.getFileFromBitmap(this, b).getPath();

        CropImage.activity(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(imagePath)))
                .setAllowFlipping(false)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(ProfPageActivity.this);

    }

    /**
     * Loads the cropped bitmap, saves it to a new file and uploads it for the active slot. The
     * slot's flag stays false until the server confirms, so saving is blocked while the upload
     * runs and after a failed upload. An empty slot path always uploads as "Add" with image id 0.
     * An already filled slot chooses between "Add" and "Edit" from user_prof_page_id.
     */
    private void showImage(Uri uri) {
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            if (activeImageView == 1) {
                image1_upload_status = false;
                if (imagePath1.isEmpty()) {
                    imagePath1 = ImageUtil.getFileFromBitmap(this, bitmap).getAbsolutePath();
                    addUpdateImage("Add", imagePath1, 0, 1, bitmap);
                } else {
                    imagePath1 = ImageUtil.getFileFromBitmap(this, bitmap).getAbsolutePath();
                    if (user_prof_page_id != null && user_prof_page_id != 0) {
                        addUpdateImage("Add", imagePath1, 0, 1, bitmap);
                    } else {
                        addUpdateImage("Edit", imagePath1, image1_id_server, 1, bitmap);
                    }
                }
            } else if (activeImageView == 2) {
                image2_upload_status = false;
                if (imagePath2.isEmpty()) {
                    imagePath2 = ImageUtil.getFileFromBitmap(this, bitmap).getAbsolutePath();
                    addUpdateImage("Add", imagePath2, 0, 2, bitmap);
                } else {
                    imagePath2 = ImageUtil.getFileFromBitmap(this, bitmap).getAbsolutePath();
                    if (user_prof_page_id != null && user_prof_page_id != 0) {
                        addUpdateImage("Add", imagePath2, 0, 2, bitmap);
                    } else {
                        addUpdateImage("Edit", imagePath2, image2_id_server, 2, bitmap);
                    }
                }
            } else if (activeImageView == 3) {
                image3_upload_status = false;
                if (imagePath3.isEmpty()) {
                    imagePath3 = ImageUtil.getFileFromBitmap(this, bitmap).getAbsolutePath();
                    addUpdateImage("Add", imagePath3, 0, 3, bitmap);
                } else {
                    imagePath3 = ImageUtil.getFileFromBitmap(this, bitmap).getAbsolutePath();
                    if (user_prof_page_id != null && user_prof_page_id != 0) {
                        addUpdateImage("Add", imagePath3, 0, 3, bitmap);
                    } else {
                        addUpdateImage("Edit", imagePath3, image3_id_server, 3, bitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order: connectivity, the three uploads, at least one type, title,
     * phone present, phone valid, hours, a salon name and address when Yes is checked, and bio.
     * Only the first failure is shown, and nothing is sent until every check passes. The bio is
     * checked through tvBioData, which ValueDialog and the edit load keep equal to strBioData.
     */
    private void saveBeautyProfessionalData(boolean isFromBackPressed) {

        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(mainLayout, getString(R.string.no_internet));
        } else {
            if (!image1_upload_status) {
                showSneckBar(mainLayout, getResources().getString(R.string.upload_three_images));
            } else if (!image2_upload_status) {
                showSneckBar(mainLayout, getResources().getString(R.string.upload_three_images));
            } else if (!image3_upload_status) {
                showSneckBar(mainLayout, getResources().getString(R.string.upload_three_images));
            } else if (profTypeData.size() == 0) {
                showSneckBar(mainLayout, "Select Professional Type(s)");
            } else if (TextUtils.isEmpty(etProfTitle.getText().toString().trim())) {
                showSneckBar(mainLayout, "Enter Title");
            } else if (TextUtils.isEmpty(etProfNumber.getText().toString().trim())) {
                showSneckBar(mainLayout, "Enter Contact Number");
            } else if (!Utils.isValidPhone(etProfNumber.getText().toString().trim())) {
                showSnackbarLonText(mainLayout, "Professional Contact Number Should Be Ten Digits Long");
            } else if (business_hours.isEmpty()) {
                showSneckBar(mainLayout, "Enter Professional Business Hours");
            } else if (rgAskSalonAdd.getCheckedRadioButtonId() == rbYes.getId() &&
                    (salon_work_name.isEmpty() || salon_work_address.isEmpty())) {
                showSneckBar(mainLayout, "Add Salon Where You Work");
            } else if (TextUtils.isEmpty(tvBioData.getText().toString().trim())) {
                showSneckBar(mainLayout, "Enter Your Bio");
            } else {
                // The existence of a page id, not PAGE_MODE, decides between Add and Edit.
                if (user_prof_page_id != null && user_prof_page_id != 0) {
                    AddUpdateProfessionalPage("Edit", isFromBackPressed);
                } else {
                    AddUpdateProfessionalPage("Add", isFromBackPressed);
                }
            }
        }
    }

    /**
     * Joins the selected type ids with commas and no trailing comma. Example: ["3", "7", "12"]
     * becomes "3,7,12", one id gives just that id, and an empty list gives "".
     */
    String getProfTypeCommaSeperatedString() {
        String typeComma = "";
        for (int i = 0; i < profTypeData.size(); i++) {
            if (i != profTypeData.size() - 1) {
                typeComma = typeComma + profTypeData.get(i) + ",";
            } else {
                typeComma = typeComma + profTypeData.get(i);
            }
        }
        return typeComma;
    }

    private RequestBody createPartFromString(String descriptionString) {
        // Each text value travels as a form-data part, which the multipart request map requires.
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    private void AddUpdateProfessionalPage(final String requestType, final boolean isFromBackPressed) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Map<String, RequestBody> map = new HashMap<>();
        // page_id is sent only on Edit; an Add request carries no page id.
        if (requestType.equalsIgnoreCase("Edit")) {
            map.put("page_id", createPartFromString(String.valueOf(user_prof_page_id)));
        }
        map.put("type", createPartFromString(getProfTypeCommaSeperatedString()));
        map.put("title", createPartFromString(etProfTitle.getText().toString().trim()));
        map.put("bio", createPartFromString(strBioData));
        // Sends the three server ids in slot order, for example "11,12,13". Validation has already
        // required all three upload flags to be true.
        map.put("images", createPartFromString(image1_id_server + "," + image2_id_server + "," + image3_id_server));
        map.put("hours_json", createPartFromString(business_hours));
        // The formatted display number is turned back into a plain string before sending.
        map.put("phone", createPartFromString(Utils.convertPhoneToNormalString(etProfNumber.getText().toString().trim())));
        // The salon name, address, coordinates and id are sent only when Yes is checked. No sends
        // the flag "0" and no salon fields.
        if (rgAskSalonAdd.getCheckedRadioButtonId() == rbYes.getId()) {
            map.put("is_working_in_salon", createPartFromString("1"));
            map.put("salon_name", createPartFromString(salon_work_name));
            map.put("salon_address", createPartFromString(salon_work_address));
            map.put("latitude", createPartFromString(String.valueOf(salon_work_lat)));
            map.put("longitude", createPartFromString(String.valueOf(salon_work_long)));
            map.put("salon_id", createPartFromString(String.valueOf(salon_work_id)));
        } else {
            map.put("is_working_in_salon", createPartFromString("0"));
        }

        Log.e("all params", map.toString());

        Call<ProfessionalPageAddEdit> call = apiInterface.addUpdateProfPage(Preference.getInstance(this).getString("token"), map);
        call.enqueue(new Callback<ProfessionalPageAddEdit>() {
            @Override
            public void onResponse(Call<ProfessionalPageAddEdit> call, Response<ProfessionalPageAddEdit> response) {
                showProgress(false, "");
                Log.e("response : ", response.toString());
                try {
                    if (response.body() != null
                            && !TextUtils.isEmpty(response.body().getCode())
                            && response.body().getCode().equals("200")) {

                        // Success needs code "200" and a non-null page id. A "200" without a page
                        // id does nothing further, and the screen stays open.
                        if (response.body().getData().getProf_page_id() != null) {

                            if (requestType.equalsIgnoreCase("Add")) {
                                // The new id is kept in memory and in the local user record, so
                                // later saves and uploads, and later visits to this screen, treat
                                // the page as existing.
                                user_prof_page_id = response.body().getData().getProf_page_id();
                                DBHelper.getInstance(ProfPageActivity.this).updateUserProfPageId(user_id, response.body().getData().getProf_page_id());
                            }

                            if (requestType.equalsIgnoreCase("Add")) {
                                showToast("Professional Page Added Successfully");
                            } else if (requestType.equalsIgnoreCase("Edit")) {
                                // An Edit success toast appears only if something was changed on
                                // this screen.
                                if (hasChanges) {
                                    showToast("Professional Page Updated Successfully");
                                }
                            }

                            // Queues a background job that fetches the saved page again with the
                            // same token and id.
                            AppJobManager.getJobManager().addJobInBackground(new FetchMyProfPageDetailJob(Preference.getInstance(ProfPageActivity.this).getString("token"), String.valueOf(user_prof_page_id)));

                            // A save started from the back dialog just closes. Any other save
                            // opens ProfAddMoreDetailsActivity with the page id and closes this
                            // screen.
                            if (isFromBackPressed) {
                                finish();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("prof_page_id", String.valueOf(user_prof_page_id));
                                redirectTo(ProfAddMoreDetailsActivity.class, bundle);
                                finish();
                            }
                        }
                    } else if (response.body() != null && response.body().getCode().equals("207")) {
                        // Code "207" logs the user out; any other code shows the server's message
                        // if one was sent.
                        logoutUser();
                    } else if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                        showSneckBar(mainLayout, response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ProfessionalPageAddEdit> call, Throwable t) {
                // On a network failure only the progress indicator is hidden, so the form stays
                // filled and can be saved again.
                showProgress(false, "");
            }
        });
    }

    /**
     * Uploads one slot image right away. The imagePath parameter hides the field of the same name.
     * is_primary is always "1", image_id is sent only for "Edit", and page_id only once a page
     * exists. The returned image id is what the page save later sends in "images".
     */
    void addUpdateImage(final String requestType, final String imagePath, final Integer image_id, final int imageNumber, final Bitmap currBitmap) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Map<String, RequestBody> map = new HashMap<>();
        map.put("is_primary", createPartFromString("1"));
        if (requestType.equalsIgnoreCase("Edit")) {
            map.put("image_id", createPartFromString(String.valueOf(image_id)));
        }

        if (user_prof_page_id != null && user_prof_page_id != 0) {
            map.put("page_id", createPartFromString(String.valueOf(user_prof_page_id)));
        }

        MultipartBody.Part filePart = null;
        // An empty path sends a null file part, so only the text fields go out.
        if (!imagePath.isEmpty()) {
            File file = new File(imagePath);
            RequestBody fbody = RequestBody.create(MediaType.parse("image/jpg"), file);
            filePart = MultipartBody.Part.createFormData("image", file.getName(), fbody);
        }
        Call<ImageUploadResponse> call = apiInterface.addProfPageImage(Preference.getInstance(this).getString("token"),
                filePart, map);

        call.enqueue(new Callback<ImageUploadResponse>() {
            @Override
            public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                showProgress(false, "");
                try {
                    if (response.body() != null
                            && !TextUtils.isEmpty(response.body().getCode())
                            && response.body().getCode().equals("200")) {

                        // The slot's flag, id and URL are updated, and the new bitmap is shown,
                        // only after the server accepts it. Until then the ImageView keeps the
                        // last accepted image.
                        ImageUploadResponse.Data data = response.body().getData();

                        if (imageNumber == 1) {
                            image1_upload_status = true;
                            image1_id_server = data.getImage_id();
                            image1_path_server = data.getImage_url();
                            ivPic1.setImageBitmap(currBitmap);
                        } else if (imageNumber == 2) {
                            image2_upload_status = true;
                            image2_id_server = data.getImage_id();
                            image2_path_server = data.getImage_url();
                            ivPic2.setImageBitmap(currBitmap);
                        } else if (imageNumber == 3) {
                            image3_upload_status = true;
                            image3_id_server = data.getImage_id();
                            image3_path_server = data.getImage_url();
                            ivPic3.setImageBitmap(currBitmap);
                        }
                    } else if (response.body() != null && response.body().getCode().equals("207")) {
                        logoutUser();
                    } else if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                        showSneckBar(mainLayout, response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                showProgress(false, "");
            }
        });
    }

    /**
     * A one-field text dialog with a title and an initial value. Its user code says where submit
     * writes the text; only 1, the bio, is handled.
     */
    class ValueDialog extends Dialog {
        private TextView no, yes, error;
        private EditText editText;
        private TextView title;
        private String mTitleValue;
        private String editTextValue = "";
        int user;
        private Context context;

        public ValueDialog(Context context, String mTitleValue, int user, String editTextValue) {
            super(context);
            this.context = context;
            this.mTitleValue = mTitleValue;
            this.user = user;
            this.editTextValue = editTextValue;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_add_prof_detail);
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
                public void onClick(View view) {
                    hideKeyBoard(view);
                    // Cancel works in two steps. If the text changed, the first press shows a
                    // prompt and relabels the buttons Discard and Save, and the next press on
                    // Discard closes without saving.
                    if (no.getText().toString().equals(getString(R.string.discard))) {
                        dismiss();
                    } else {
                        // Unchanged text closes immediately, without the save prompt.
                        if (editTextValue.equals(editText.getText().toString())) {
                            dismiss();
                        } else {
                            error.setText(getString(R.string.want_to_save));
                            no.setText(getString(R.string.discard));
                            yes.setText(getString(R.string.save));
                        }
                    }
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submit marks the form as changed even when the text is the same. The text is
                    // trimmed, and an empty bio hides the bio line and restores the 16 dp bottom
                    // padding.
                    hasChanges = true;
                    hideKeyBoard(view);
                    if (user == 1) {
                        tvBioData.setText(editText.getText().toString().trim());
                        strBioData = editText.getText().toString().trim();
                        if (strBioData.isEmpty()) {
                            tvBioData.setVisibility(View.GONE);
                            rlBioTitleLayout.setPadding(0,dpToPx(16),0,dpToPx(16));
                        } else {
                            tvBioData.setVisibility(View.VISIBLE);
                            rlBioTitleLayout.setPadding(0,dpToPx(16),0,dpToPx(2));
                        }
                    }
                    dismiss();
                }
            });
        }
    }

    private void getProfPageDetails() {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> map = new HashMap<>();
        // The page is requested by id alone, with the user's token in the call.
        map.put("page_id", String.valueOf(user_prof_page_id));

        Call<ProfessionalPageDetails> call = apiInterface.getProfPageDetail(Preference.getInstance(this).getString("token"), map);
        call.enqueue(new Callback<ProfessionalPageDetails>() {
            @Override
            public void onResponse(Call<ProfessionalPageDetails> call, Response<ProfessionalPageDetails> response) {
                showProgress(false, "");
                try {
                    ProfessionalPageDetails.Data data;
                    // On "200", the first three primary images are put into the model's image
                    // slots, then the model and its hours are stored locally and the form is
                    // filled from that stored copy.
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                        data = response.body().getData();

                        //only the first 3 primary images are used
                        List<Integer> numberList = new ArrayList<>();
                        // Collects the gallery positions of primary images. Example: primary flags
                        // 0,1,1,1,1 give positions [1,2,3,4], so slots 1 to 3 take the entries at
                        // positions 1, 2 and 3, and position 4 is not shown.
                        for (int i=0;i<data.getPrimary_gallery().size();i++) {
                            int is_primary = ((GalleryProfPage.Datum) data.getPrimary_gallery().get(i)).getIsPrimary();
                            if (is_primary == 1) {
                                numberList.add(i);
                            }
                        }
                        // The first three primary entries fill slots 1 to 3 in gallery order. A
                        // slot with no primary entry left for it stays empty.
                        if (numberList.size() > 0) {
                            data.setImage1_id(((GalleryProfPage.Datum) data.getPrimary_gallery().get(numberList.get(0))).getId());
                            data.setImage1_path(((GalleryProfPage.Datum) data.getPrimary_gallery().get(numberList.get(0))).getImg_url());
                        }
                        if (numberList.size() > 1) {
                            data.setImage2_id(((GalleryProfPage.Datum) data.getPrimary_gallery().get(numberList.get(1))).getId());
                            data.setImage2_path(((GalleryProfPage.Datum) data.getPrimary_gallery().get(numberList.get(1))).getImg_url());
                        }
                        if (numberList.size() > 2) {
                            data.setImage3_id(((GalleryProfPage.Datum) data.getPrimary_gallery().get(numberList.get(2))).getId());
                            data.setImage3_path(((GalleryProfPage.Datum) data.getPrimary_gallery().get(numberList.get(2))).getImg_url());
                        }

                        //save full model
                        DBHelper.getInstance(getApplicationContext()).insertMyProfPageData(data);

                        //save business hours
                        Type listType = new TypeToken<List<BusinessHoursProfPage.HoursJson>>() {
                        }.getType();
                        // hours_json arrives as a JSON string. Gson parses it into a list, which
                        // is stored under the page id. setDataToUiEditPage turns it back into a
                        // string.
                        List<BusinessHoursProfPage.HoursJson> itemsList = new Gson().fromJson(data.getHours_json(), listType);
                        DBHelper.getInstance(getApplicationContext()).insertBusinessHoursProfPage(String.valueOf(user_prof_page_id), itemsList);

                        // Only status 1 counts as active; any other value is treated as inactive.
                        if (data.getStatus() == 1) {
                            IS_ACTIVATED_PROF_PAGE = true;
                        } else {
                            IS_ACTIVATED_PROF_PAGE = false;
                        }
                        setDataToUiEditPage();
                    } else if (response.body().getCode().equals("207")) {
                        logoutUser();
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        showSneckBar(mainLayout, response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ProfessionalPageDetails> call, Throwable t) {
                showProgress(false, "");
                // A network failure leaves the form empty and only shows a time-out message.
                showSneckBar(mainLayout, "Connection Time Out");
            }
        });
    }

    /**
     * This fills the edit form from the locally stored page. It sets the upload flag of each slot
     * that has an image true, because those images already exist on the server. It also sets each imagePathN to the server
     * URL, so a later replacement in showImage takes the non-empty branch.
     */
    private void setDataToUiEditPage() {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ProfessionalPageAddEdit.Data prof_page_data = DBHelper.getInstance(this).getMyProfPage(user_prof_page_id);
        ArrayList<BusinessHoursProfPage.HoursJson> businessHoursList = DBHelper.getInstance(this).getBusinessHoursProfPage(String.valueOf(user_prof_page_id));
        Type listType = new TypeToken<List<BusinessHoursProfPage.HoursJson>>() {
        }.getType();

        profTypeData.clear();
        // The stored comma list of type ids is split back into the selection list. Example: "2,5"
        // gives ["2", "5"], which the type dialog shows as selected.
        String[] separated = prof_page_data.getProf_type_ids().split(",");
        profTypeData.addAll(Arrays.asList(separated));
        etProfTitle.setText(prof_page_data.getTitle());
        String phoneNorm = Utils.convertPhoneToNormalString(prof_page_data.getPhone());
        etProfNumber.setText(Utils.setFormatPhone(phoneNorm));
        // The stored hours list is turned back into the JSON string that is exchanged with the
        // hours screen and sent as hours_json.
        business_hours = new Gson().toJson(businessHoursList, listType);
        salon_work_name = prof_page_data.getSalon_name();
        salon_work_address = prof_page_data.getSalon_address();

        salon_work_id = prof_page_data.getSalon_id();

        // Coordinates are stored as strings. null or empty becomes 0.0, and anything else is
        // parsed with Double.valueOf.
        if (prof_page_data.getSalon_lat() != null && !prof_page_data.getSalon_lat().isEmpty()) {
            salon_work_lat = Double.valueOf(prof_page_data.getSalon_lat());
        } else {
            salon_work_lat = 0.0;
        }

        if (prof_page_data.getSalon_long() != null && !prof_page_data.getSalon_long().isEmpty()) {
            salon_work_long = Double.valueOf(prof_page_data.getSalon_long());
        } else {
            salon_work_long = 0.0;
        }
        if (salon_work_name.isEmpty()) {
            tvSalonWorkData.setVisibility(View.GONE);
            rlSalonAddLayout.setPadding(0,dpToPx(16),0,dpToPx(16));
            tvSalonWorkData.setText("");
        } else {
            tvSalonWorkData.setVisibility(View.VISIBLE);
            rlSalonAddLayout.setPadding(0,dpToPx(16),0,dpToPx(2));
            tvSalonWorkData.setText(salon_work_name + " : " + salon_work_address);
        }

        // The Yes/No choice follows whether a salon name is stored. check() also runs the radio
        // listener, which sets the salon row's visibility.
        if (prof_page_data.getSalon_name() != null && !prof_page_data.getSalon_name().isEmpty()) {
            rgAskSalonAdd.check(rbYes.getId());
        } else {
            rgAskSalonAdd.check(rbNo.getId());
        }

        strBioData = prof_page_data.getProf_bio();
        tvBioData.setText(strBioData);
        if (strBioData.isEmpty()) {
            tvBioData.setVisibility(View.GONE);
            rlBioTitleLayout.setPadding(0,dpToPx(16),0,dpToPx(16));
        } else {
            tvBioData.setVisibility(View.VISIBLE);
            rlBioTitleLayout.setPadding(0,dpToPx(16),0,dpToPx(2));
        }

        image1_upload_status = !TextUtils.isEmpty(prof_page_data.getImage1_path());
        image1_id_server = prof_page_data.getImage1_id();
        image1_path_server = prof_page_data.getImage1_path();
        imagePath1 = prof_page_data.getImage1_path();

        image2_upload_status = !TextUtils.isEmpty(prof_page_data.getImage2_path());
        image2_id_server = prof_page_data.getImage2_id();
        image2_path_server = prof_page_data.getImage2_path();
        imagePath2 = prof_page_data.getImage2_path();

        image3_upload_status = !TextUtils.isEmpty(prof_page_data.getImage3_path());
        image3_id_server = prof_page_data.getImage3_id();
        image3_path_server = prof_page_data.getImage3_path();
        imagePath3 = prof_page_data.getImage3_path();

        // Each slot with a server URL is loaded by Picasso, with the s1 drawable as placeholder
        // and as the error image.
        ivPic1.invalidate();
        ivPic2.invalidate();
        ivPic3.invalidate();

        if (!image1_path_server.isEmpty()) {
            Picasso.with(this).load(image1_path_server).noFade().error(getResources().getDrawable(R.drawable.s1))
                    .placeholder(getDrawable(R.drawable.s1))
                    .into(ivPic1);
        }

        if (!image2_path_server.isEmpty()) {
            Picasso.with(this).load(image2_path_server).noFade().error(getResources().getDrawable(R.drawable.s1))
                    .placeholder(getDrawable(R.drawable.s1))
                    .into(ivPic2);
        }

        if (!image3_path_server.isEmpty()) {
            Picasso.with(this).load(image3_path_server).noFade().error(getResources().getDrawable(R.drawable.s1))
                    .placeholder(getDrawable(R.drawable.s1))
                    .into(ivPic3);
        }

        // The progress indicator is hidden after a fixed 1000 ms, whether or not the images have
        // finished loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgress(false, "");
            }
        }, 1000);

        // The label shows the action a tap will take: Deactivate for an active page, Activate for
        // an inactive one. The editable fields follow the same state.
        if (IS_ACTIVATED_PROF_PAGE) {
            ivActivation.setImageDrawable(getDrawable(R.drawable.ic_swtich_on));
            tvPageStatus.setText(getString(R.string.deactivate));
            enableOrDisableElements(1);
        } else {
            ivActivation.setImageDrawable(getDrawable(R.drawable.ic_swtich_off));
            tvPageStatus.setText(getString(R.string.activate));
            enableOrDisableElements(0);
        }
        // The setText and check calls above fire listeners that set hasChanges. Clearing it here
        // means a freshly loaded page is not treated as edited.
        hasChanges = false;
    }

    private void callSwitchPageActivationApi(final int status) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> map = new HashMap<>();
        map.put("page_id", String.valueOf(user_prof_page_id));
        // The requested state is sent as status "0" or "1" through the deleteProfPage endpoint.
        map.put("status", String.valueOf(status));

        Call<ProfPageDeleteResponse> call = apiInterface.deleteProfPage(Preference.getInstance(this).getString("token"), map);
        call.enqueue(new Callback<ProfPageDeleteResponse>() {
            @Override
            public void onResponse(Call<ProfPageDeleteResponse> call, Response<ProfPageDeleteResponse> response) {
                showProgress(false, "");
                try {
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                        // The screen follows the status the server returns, not the one requested.
                        // Any status other than "1" or "0" leaves the switch as it was.
                        if (response.body().getStatus().equalsIgnoreCase("1")) {
                            IS_ACTIVATED_PROF_PAGE = true;
                            ivActivation.setImageDrawable(getDrawable(R.drawable.ic_swtich_on));
                            tvPageStatus.setText(getString(R.string.deactivate));
                            enableOrDisableElements(1);
                        } else if (response.body().getStatus().equalsIgnoreCase("0")) {
                            IS_ACTIVATED_PROF_PAGE = false;
                            ivActivation.setImageDrawable(getDrawable(R.drawable.ic_swtich_off));
                            tvPageStatus.setText(getString(R.string.activate));
                            enableOrDisableElements(0);
                        }
                    } else if (response.body().getCode().equals("207")) {
                        logoutUser();
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        showSneckBar(mainLayout, response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ProfPageDeleteResponse> call, Throwable t) {
                showProgress(false, "");
            }
        });
    }

    /**
     * 1 enables every editable field and the save button, and any other value disables them.
     * ivActivation is not in either list, so the activation switch stays usable on an inactive
     * page.
     */
    private void enableOrDisableElements(int val) {
        if (val == 1) {
            ivPic1.setClickable(true);
            ivPic2.setClickable(true);
            ivPic3.setClickable(true);
            layout_prof_type.setClickable(true);
            etProfTitle.setEnabled(true);
            etProfNumber.setEnabled(true);
            layout_business_hrs.setClickable(true);
            rgAskSalonAdd.setEnabled(true);
            rbYes.setEnabled(true);
            rbNo.setEnabled(true);
            layout_salon_work.setClickable(true);
            layout_bio.setClickable(true);
            btn_save.setEnabled(true);
        } else {
            ivPic1.setClickable(false);
            ivPic2.setClickable(false);
            ivPic3.setClickable(false);
            layout_prof_type.setClickable(false);
            etProfTitle.setEnabled(false);
            etProfNumber.setEnabled(false);
            layout_business_hrs.setClickable(false);
            rgAskSalonAdd.setEnabled(false);
            rbYes.setEnabled(false);
            rbNo.setEnabled(false);
            layout_salon_work.setClickable(false);
            layout_bio.setClickable(false);
            btn_save.setEnabled(false);
        }
    }

    /**
     * Lists the professional types with on/off toggles. Toggles change profTypeData immediately
     * through the adapter, and closing the dialog marks the form as changed even if nothing was
     * toggled.
     */
    class SelectProfTypeDialog extends Dialog {
        private ImageView close;
        private ListView type_list = null;
        private TextView titleText;

        Context context;
        ArrayList<ProfessionalTypeResponse.Data> dataArrayList;

        public SelectProfTypeDialog(Context context) {
            super(context);
            this.context = context;
        }

        public SelectProfTypeDialog(Context context, int theme, ArrayList<ProfessionalTypeResponse.Data> dataArrayList) {

            super(context, theme);
            this.context = context;
            this.dataArrayList = dataArrayList;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_prof_type_selection);
            type_list = (ListView) findViewById(R.id.dlg_priority_lvw);
            close = (ImageView) findViewById(R.id.close);
            titleText = (TextView) findViewById(R.id.titleText);
            // The adapter gets the list passed to the dialog, the professional type list read from
            // the database in onCreate.
            SelectProfTypeDialogAdapter adapter = new SelectProfTypeDialogAdapter(dataArrayList, context);
            type_list.setAdapter(adapter);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hasChanges = true;
                    dismiss();
                }
            });
        }

    }

    class SelectProfTypeDialogAdapter extends ArrayAdapter<ProfessionalTypeResponse.Data> implements View.OnClickListener {
        Context context;
        ArrayList<ProfessionalTypeResponse.Data> dataArrayList = null;

        public SelectProfTypeDialogAdapter(ArrayList<ProfessionalTypeResponse.Data> list, Context context) {
            super(context, R.layout.item_prof_type, list);
            this.context = context;
            this.dataArrayList = list;
        }

        private class ViewHolder {
            TextView txtName;
            ImageView box;

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row's selection is worked out from profTypeData every time the row is bound. A
            // reopened dialog therefore shows the earlier choices, and the models' isSelect flags
            // never drift from that list.
            final ProfessionalTypeResponse.Data dataModel = getItem(position);
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_prof_type, parent, false);
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.title);
                viewHolder.box = (ImageView) convertView.findViewById(R.id.selectType);
                convertView.setTag(viewHolder);

                // The listener is attached only when a row is inflated. It reads its model from
                // the tag set at each bind, so a recycled row toggles the item it currently shows.
                viewHolder.box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hasChanges = true;
                        ProfessionalTypeResponse.Data model = (ProfessionalTypeResponse.Data) ((ImageView) v).getTag();

                        // Toggling switches between adding and removing the id string. Example:
                        // tapping type 5 adds "5", and tapping it again removes "5". Redrawing the
                        // list then updates every toggle icon.
                        if (model.getIsSelect() == 0) {
                            model.setIsSelect(1);
                            profTypeData.add(model.getId() + "");
                        } else {
                            model.setIsSelect(0);
                            profTypeData.remove(model.getId() + "");
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                viewHolder = (ProfPageActivity.SelectProfTypeDialogAdapter.ViewHolder) convertView.getTag();
            }
            viewHolder.txtName.setText(dataModel.getTitle());

            if (profTypeData.contains(dataModel.getId() + "")) {
                dataModel.setIsSelect(1);
            } else {
                dataModel.setIsSelect(0);
            }

            if (dataModel.getIsSelect() == 0) {
                viewHolder.box.setImageDrawable(getDrawable(R.drawable.ic_swtich_off));
            } else {
                viewHolder.box.setImageDrawable(getDrawable(R.drawable.ic_swtich_on));
            }

            viewHolder.box.setTag(dataModel);

            return convertView;
        }
    }

    public int dpToPx(int dp) {
        // The scale is the screen's horizontal physical dpi divided by
        // DisplayMetrics.DENSITY_DEFAULT (160). Example: xdpi 320 gives scale 2.0, so 16 dp
        // becomes 32 px and 2 dp becomes 4 px, rounded to the nearest pixel.
        float scale = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * scale);
    }

}
