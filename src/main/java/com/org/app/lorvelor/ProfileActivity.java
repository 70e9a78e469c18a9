/*
 * Shows and edits the signed-in user's profile: name, a read-only email, a photo, six profession
 * switches and a free-text Other entry. onCreate finds the views first, then fills them from the
 * stored user record; the saved profession string is split into professionTypesSelected, which the
 * adapter switches change and submitData joins back for upload. A new photo comes from the camera
 * or the gallery, is downsampled and cropped square, and leaves its local file in imagePath for
 * the update job. submitData queues an UpdateProfileJob whose UpdateProfileEvent reaches onEvent,
 * because EventBus registration follows onResume and onPause. Password and email changes are sent
 * straight to the API through Retrofit from two dialogs.
 */
package com.org.app.lorvelor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Constants;
import com.org.app.lorvelor.common.ImageUtil;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utility;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.UpdateProfileEvent;
import com.org.app.lorvelor.job.UpdateProfileJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends BaseActivity {

    private CircleImageView profileImage;
    private EditText nameText, other;
    private TextView emailText;
    /**
     * The six fixed profession rows shown by the adapter; each row's select flag mirrors whether
     * its name is in professionTypesSelected.
     */
    private ArrayList<Values> professionTypes = new ArrayList<>();
    /**
     * Profession names the user has switched on, without the Other text. Filled by splitting the
     * stored comma list, changed by the row switches, and joined back with ", " in submitData.
     */
    private ArrayList<String> professionTypesSelected = new ArrayList<>();
    private CustomAdapter adapter;
    private ListView list;
    private Toolbar toolbar;
    private ImageView camera, otherSelector;
    private RelativeLayout otherLayout;
    private FrameLayout ll1;
    private View view1;
    /**
     * True while the Other footer switch is on; submitData then requires non-empty Other text and
     * appends it to the profession string.
     */
    private boolean isOtherSelected;
    /**
     * imagePath is the latest local photo file to upload and stays null until a photo is taken or
     * picked. userChoosenTask keeps the picker choice so a permission result can resume it.
     * fromActivity holds the "from" extra; "login" sends the user to SalonActivity on leaving.
     */
    private String imagePath, userChoosenTask, userImage, name, email, fromActivity;
    private AppBarLayout appBarLayout;
    private ChangePasswordDialouge changDialouge;
    /**
     * The filter tests whether the inserted text as a whole appears in this string, so a typed "#"
     * is dropped, as is a pasted "$%" because it is a run inside the set, while "a#" is kept.
     */
    private String blockCharacterSet = "~#^|$%&*!,.;%#-_+:";
    /**
     * Set by taps on the name, the switches and a new photo; makes back ask to save first, and is
     * cleared after a successful update.
     */
    private boolean isEdited = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_profile;
    }

    /**
     * inItUI must run before getDataFromDB, which writes into the views it finds and adds a footer
     * to its ListView. The adapter is only created inside getDataFromDB, so notifyDataSetChanged
     * has to come after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inItUI();

        getDataFromDB();

        invalidateOptionsMenu();
        adapter.notifyDataSetChanged();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Utility.resetSearchPreference(ProfileActivity.this);
    }

    /**
     * With unsaved edits a dialog asks to save. The positive choice runs submitData and leaves
     * only once the success event arrives; the negative choice leaves without saving. Coming from
     * login, every leave path opens SalonActivity instead of going back.
     */
    @Override
    public void onBackPressed() {
        hideKeyBoard();
        if (isEdited) {
            AlertDialogFactory.alertBox(ProfileActivity.this, getString(R.string.save_changes), getString(R.string.save_changes_msg), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitData();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (fromActivity.equals("login")) {
                                redirectTo(SalonActivity.class);
                                finish();
                            } else
                                finish();
                        }
                    },
                    false);
        } else {
            if (fromActivity.equals("login")) {
                redirectTo(SalonActivity.class);
                finish();
            } else
                super.onBackPressed();
        }
    }

    /**
     * Reads the "from" extra first, because onBackPressed and onEvent compare it later.
     */
    private void getDataFromDB() {

        fromActivity = getIntent().getExtras().getString("from");

        LoginResponse.Data user = DBHelper.getInstance(ProfileActivity.this).getUserInfo();
        nameText.setText(user.getUserName());
        emailText.setText(user.getEmail());

        // The Picasso policies skip the memory and network caches, so a photo re-uploaded to the
        // same URL is fetched again; the default icon shows while loading and on error.
        if (!TextUtils.isEmpty(user.getUserImg()))
            Picasso.with(ProfileActivity.this)
                    .load(user.getUserImg())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(getDrawable(R.drawable.ic_default_user))
                    .placeholder(getDrawable(R.drawable.ic_default_user))
                    .into(profileImage);
        else
            profileImage.setImageDrawable(getDrawable(R.drawable.ic_default_user));

        // Splits on commas with any surrounding whitespace, e.g. "Barber , Nail Tech,Yoga" gives
        // [Barber, Nail Tech, Yoga]. An empty string gives one empty entry, which the check below
        // then moves into "othertext" as "".
        professionTypesSelected =
                new ArrayList<>(Arrays.asList(user.getProfessionType().split("\\s*,\\s*")));

        //category list
        Values values = new Values();
        values.setText("Salon Owner");
        if (professionTypesSelected.contains("Salon Owner"))
            values.setSelect(true);
        else
            values.setSelect(false);
        professionTypes.add(values);

        values = new Values();
        values.setText("Barber");
        if (professionTypesSelected.contains("Barber"))
            values.setSelect(true);
        else
            values.setSelect(false);
        professionTypes.add(values);

        values = new Values();
        values.setText("Aesthetician");
        if (professionTypesSelected.contains("Aesthetician"))
            values.setSelect(true);
        else
            values.setSelect(false);
        professionTypes.add(values);

        values = new Values();
        values.setText("Cosmetologist");
        if (professionTypesSelected.contains("Cosmetologist"))
            values.setSelect(true);
        else
            values.setSelect(false);
        professionTypes.add(values);

        values = new Values();
        values.setText("Nail Tech");
        if (professionTypesSelected.contains("Nail Tech"))
            values.setSelect(true);
        else
            values.setSelect(false);
        professionTypes.add(values);

        values = new Values();
        values.setText("Massage Therapist");
        if (professionTypesSelected.contains("Massage Therapist"))
            values.setSelect(true);
        else
            values.setSelect(false);
        professionTypes.add(values);

        // Only the last saved entry is taken as the Other text. Example: "Barber, Yoga" leaves
        // [Barber] selected and stores "Yoga" under "othertext"; "Barber, Nail Tech" stores "" and
        // keeps both names. A custom name earlier in the list stays in professionTypesSelected
        // without a row.
        if (professionTypesSelected.get(professionTypesSelected.size() - 1).equals("Salon Owner") ||
                professionTypesSelected.get(professionTypesSelected.size() - 1).equals("Barber") ||
                professionTypesSelected.get(professionTypesSelected.size() - 1).equals("Aesthetician") ||
                professionTypesSelected.get(professionTypesSelected.size() - 1).equals("Cosmetologist") ||
                professionTypesSelected.get(professionTypesSelected.size() - 1).equals("Nail Tech") ||
                professionTypesSelected.get(professionTypesSelected.size() - 1).equals("Massage Therapist")) {
            Preference.getInstance(this).put("othertext", "");
        } else {
            Preference.getInstance(this).put("othertext", professionTypesSelected.get(professionTypesSelected.size() - 1));
            professionTypesSelected.remove(professionTypesSelected.size() - 1);
        }

        // The Other row reuses the item layout but is a ListView footer, outside the adapter, so
        // it always sits after the six rows and gets its own listener here.
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View otherView = layoutInflater.inflate(R.layout.item_profissional_types, null, false);
        TextView title = (TextView) otherView.findViewById(R.id.title);
        otherSelector = (ImageView) otherView.findViewById(R.id.selectType);
        otherLayout = (RelativeLayout) otherView.findViewById(R.id.etOtherContainer);
        otherLayout.setVisibility(View.VISIBLE);
        other = (EditText) otherView.findViewById(R.id.etOther);
        title.setText("Other");

        // Other starts switched on only when the check above stored a non-empty custom name.
        if (!TextUtils.isEmpty(Preference.getInstance(this).getString("othertext"))) {
            otherSelector.setImageDrawable(getDrawable(R.drawable.ic_swtich_on));
            other.setText(Preference.getInstance(this).getString("othertext"));
            otherLayout.setVisibility(View.VISIBLE);
            isOtherSelected = true;
        } else {
            otherSelector.setImageDrawable(getDrawable(R.drawable.ic_swtich_off));
            other.setText("");
            otherLayout.setVisibility(View.GONE);
            isOtherSelected = false;
        }

        // Switching off clears the field but leaves the "othertext" preference, so switching on
        // again restores the last text. setSelection on the last adapter index scrolls that row
        // into view, with the footer just below it.
        otherSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOtherSelected) {
                    otherSelector.setImageDrawable(getDrawable(R.drawable.ic_swtich_off));
                    otherLayout.setVisibility(View.GONE);
                    other.setText("");
                    isOtherSelected = false;
                    hideKeyBoard();
                } else {
                    otherSelector.setImageDrawable(getDrawable(R.drawable.ic_swtich_on));
                    otherLayout.setVisibility(View.VISIBLE);
                    list.setSelection(professionTypes.size() - 1);
                    other.setText(Preference.getInstance(ProfileActivity.this).getString("othertext"));
                    isOtherSelected = true;
                }
                isEdited = true;
            }
        });

        // The footer is added before setAdapter, which older platform versions require for
        // footers.
        list.addFooterView(otherView);
        adapter = new CustomAdapter(professionTypes, ProfileActivity.this);
        list.setAdapter(adapter);
    }

    /**
     * Finds the views, makes the toolbar the action bar with a bold-font "Profile" title, and
     * wires the photo, name and email taps.
     */
    private void inItUI() {

        ll1 = (FrameLayout) findViewById(R.id.ll1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        view1 = (View) findViewById(R.id.view1);
        camera = (ImageView) findViewById(R.id.camera);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        nameText = (EditText) findViewById(R.id.title);
        emailText = (TextView) findViewById(R.id.email);
        profileImage = (CircleImageView) findViewById(R.id.profile_image);
        list = (ListView) findViewById(R.id.listView);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Profile");
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);


        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });

        // Only a tap on the name field marks the screen edited; there is no text watcher, so
        // isEdited follows taps rather than actual changes to the text.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEdited = true;
            }
        });

        // The email is not edited in place; a dialog collects the new address and sends it to the
        // API.
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeEmailDialog changeDialouge = new ChangeEmailDialog(ProfileActivity.this);
                changeDialouge.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                changeDialouge.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    /**
     * Re-run by invalidateOptionsMenu from onCreate and onEvent; hides the change-password item
     * when the "from_fb" preference is set.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (Preference.getInstance(this).getBoolean("from_fb"))
            menu.findItem(R.id.action_change).setVisible(false);
        else
            menu.findItem(R.id.action_change).setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The done item submits the form; unhandled items return false so the framework can treat
     * them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_change:
                changDialouge = new ChangePasswordDialouge(ProfileActivity.this);
                changDialouge.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                changDialouge.show();
                return true;
            case R.id.action_done:
                hideKeyBoard();
                submitData();
                return true;

            default:
                return false;
        }
    }

    /**
     * Checks run in order and only the first failure shows a snackbar: offline, blank name,
     * nothing selected with Other off, Other on but blank, then Other text equal to a row name
     * (case-sensitive, e.g. "Barber"). Blank Other text never matches a row, so it passes the last
     * check.
     */
    private void submitData() {
        if (Utils.getConnectivityStatus(ProfileActivity.this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else if (TextUtils.isEmpty(nameText.getText().toString())) {
            showSneckBar(ll1, getString(R.string.name_cant_be_blank));
        } else if (professionTypesSelected.isEmpty() && (!isOtherSelected))
            showSneckBar(ll1, getString(R.string.enter_profession));
        else if (isOtherSelected && TextUtils.isEmpty(other.getText().toString().trim()))
            showSneckBar(ll1, getString(R.string.describe_other));
        else if (contains(professionTypes, other.getText().toString().trim())) {
            showSneckBar(ll1, getString(R.string.enter_already_available_profession));
        } else {

            // Saves the Other text so switching Other back on refills it.
            Preference.getInstance(this).put("othertext", other.getText().toString());

            // Builds the same ", "-joined form that getDataFromDB splits, with Other last.
            // Example: [Barber, Nail Tech] plus "Yoga" gives "Barber, Nail Tech, Yoga"; no rows
            // plus "Yoga" gives "Yoga".
            String strType = "";
            if (professionTypesSelected.isEmpty()) {
                strType = other.getText().toString().trim();
            } else if (TextUtils.isEmpty(other.getText().toString().trim())) {
                strType = TextUtils.join(", ", professionTypesSelected);
            } else {
                strType = TextUtils.join(", ", professionTypesSelected) + ", " + other.getText()
                        .toString()
                        .trim();
            }
            //updating api
            showProgress(true, getString(R.string.msg_please_wait));
            // The progress indicator stays up until onEvent hides it. imagePath is null here when
            // no new photo was chosen.
            AppJobManager.getJobManager().addJobInBackground(new UpdateProfileJob(Preference.getInstance(this).getString("token"), nameText.getText().toString(), strType, imagePath));

        }
    }

    /**
     * Dialog for a new email address; it uses the activity's strings and snackbar, and on valid
     * input closes itself before calling onChangeEmailApi.
     */
    class ChangeEmailDialog extends Dialog {

        private TextView no, yes, title, subtitle;
        private EditText email;

        public ChangeEmailDialog(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.itemedittext);

            no = (TextView) findViewById(R.id.cancel);
            yes = (TextView) findViewById(R.id.submit);
            title = (TextView) findViewById(R.id.title);
            subtitle = (TextView) findViewById(R.id.subtitle);
            email = (EditText) findViewById(R.id.etEmail);

            title.setText(getString(R.string.title_change_email));
            subtitle.setText(getString(R.string.sub_title_change_email));
            no.setText(getString(R.string.cancel));
            yes.setText(getString(R.string.change));

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyBoard(view);
                    dismiss();
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offline, the dialog stays open and the snackbar shows on the activity's
                    // layout; blank or invalid input puts the error on the field.
                    if (Utils.getConnectivityStatus(ProfileActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                        showSneckBar(ll1, getString(R.string.no_internet));
                    } else if (TextUtils.isEmpty(email.getText().toString().trim())) {
                        email.requestFocus();
                        email.setError(getString(R.string.alert_email_cant_be_blank));
                    } else if (!Utils.isValidEmail(email.getText().toString().trim())) {
                        email.requestFocus();
                        email.setError(getString(R.string.alert_valid_email));
                    } else {
                        hideKeyBoard(view);
                        dismiss();
                        onChangeEmailApi(email.getText().toString().trim());
                    }
                }
            });


        }
    }

    /**
     * Linear, exact and case-sensitive match against the row texts; used to reject Other text that
     * duplicates a fixed profession.
     */
    boolean contains(ArrayList<Values> list, String name) {
        for (Values item : list) {
            if (item.getText().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When this request code comes back with its first three results granted, resumes the picker
     * action saved in userChoosenTask; a "Cancel" choice or any refusal does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST_MANAGE_DOCUMENT: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask.equals("Take Photo"))
                        cameraIntent();
                    else if (userChoosenTask.equals("Choose from Library"))
                        galleryIntent();
                }
            }
        }
    }

    /**
     * When the permission check returns false nothing starts here; the stored userChoosenTask is
     * what onRequestPermissionsResult acts on afterwards.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Utility.checkPermission(ProfileActivity.this);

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

    /**
     * Lets the user pick any image type through a chooser; the result returns under SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Constants.SELECT_FILE);
    }

    /**
     * Runs only if some app handles image capture. createImageFile sets imagePath before launch,
     * because with EXTRA_OUTPUT the camera writes the photo to that file and onCaptureImageResult
     * reads it from there rather than from the result intent.
     */
    private void cameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                return;
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                try {
                    // The file is shared through the FileProvider authority "<package>.provider"
                    // so the camera app may write to it; any failure here ends the method without
                    // launching.
                    Uri photoUri = FileProvider.getUriForFile(this, getApplicationContext()
                            .getPackageName() + ".provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(takePictureIntent, Constants.REQUEST_CAMERA);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Non-OK results are ignored. Gallery and camera results go on to the cropper, and the
     * cropper's result comes back here under its own request code for showImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == Constants.SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == Constants.REQUEST_CAMERA)
                onCaptureImageResult(data);
            else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_REQUEST_CODE) {
                try {
                    CropImage.ActivityResult res = CropImage.getActivityResult(data);
                    Uri uri = res.getUri();
                    showImage(uri);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The returned intent is not read. The full photo at imagePath is decoded sampled with 480 and
     * 320 as the requested size, written to a new file that imagePath then points to, and sent to
     * a 1:1 cropper with flipping off.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, 480, 320);
        File file = ImageUtil.getFileFromBitmap(ProfileActivity.this, bitmap);
        imagePath = file.getPath();
        Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext()
                .getPackageName() + ".provider", new File(imagePath));
        CropImage.activity(contentUri)
                .setAllowFlipping(false)
                .setAspectRatio(1, 1)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(this);
    }

    /**
     * Turns the cropped image into a local file whose absolute path becomes imagePath, the file
     * the update job uploads, then previews it and marks the screen edited. On any failure the
     * error is only logged and imagePath keeps its earlier value.
     */
    private void showImage(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            imagePath = ImageUtil.getFileFromBitmap(ProfileActivity.this, bitmap).getAbsolutePath();
            profileImage.setImageBitmap(bitmap);
            isEdited = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes an empty .jpg in the public DCIM/Camera folder named "JPEG_" plus the formatted
     * current time, with createTempFile adding unique digits before the suffix.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")    /* directory */
        );

        // Kept in the field because the camera result does not carry this path back.
        imagePath = image.getAbsolutePath();

        return image;
    }

    /**
     * A missing intent or an image that fails to decode ends here. Otherwise the picked image is
     * written out, reloaded sampled with 480 and 320 as the requested size, written out again, and
     * that smaller file is opened in the square cropper.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bitmap = null;
        if (data != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null)
            return;

        File file = ImageUtil.getFileFromBitmap(ProfileActivity.this, bitmap);
        imagePath = file.getPath();
        bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, 480, 320);
        file = ImageUtil.getFileFromBitmap(ProfileActivity.this, bitmap);
        imagePath = file.getPath();
        Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext()
                .getPackageName() + ".provider", new File(imagePath));
        CropImage.activity(contentUri)
                .setAllowFlipping(false)
                .setAspectRatio(1, 1)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(this);
    }

    /**
     * Result of the UpdateProfileJob, delivered on the main thread. Code "200" leaves the screen
     * as on back, "207" means the session expired and logs out, and any other code shows the
     * server message and stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateProfileEvent event) {
        showProgress(false, "");
        if (event.getCode().equals("200")) {
            showToast(getString(R.string.update_successfully));
            invalidateOptionsMenu();
            adapter.notifyDataSetChanged();
            isEdited = false;
            if (fromActivity.equals("login")) {
                redirectTo(SalonActivity.class);
                finish();
            } else
                finish();
        } else if (event.getCode().equals("207")) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else
            showSneckBar(ll1, event.getMessage());
    }

    /**
     * Unregistering here and registering in onResume means update events are received only while
     * this screen is in the foreground.
     */
    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();
    }

    /**
     * Draws one switch row per Values. Each row's ViewHolder is kept in its view tag so recycled
     * views skip the lookups, and each switch tap changes both the row model and
     * professionTypesSelected.
     */
    public class CustomAdapter extends ArrayAdapter<Values> implements View.OnClickListener {

        private List<Values> dataSet;
        Context mContext;

        // View lookup cache
        private class ViewHolder {
            TextView title;
            ImageView isSelect;
            EditText et;
            RelativeLayout rl;
        }

        public CustomAdapter(List<Values> data, Context context) {
            super(context, R.layout.item_profissional_types, data);
            this.dataSet = data;
            this.mContext = context;

        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            Values object = getItem(position);
        }

        private int lastPosition = -1;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final Values dataModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            final ViewHolder viewHolder; // view lookup cache stored in tag

            final View result;

            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_profissional_types, parent, false);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.isSelect = (ImageView) convertView.findViewById(R.id.selectType);
                viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.etOtherContainer);
                viewHolder.et = (EditText) convertView.findViewById(R.id.etOther);
                // The character filter is attached once, when the row view is first inflated.
                viewHolder.et.setFilters(new InputFilter[]{filter});
                result = convertView;
                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
                result = convertView;
            }

            lastPosition = position;

            // The listener is set again on every bind and captures this position's dataModel, so a
            // recycled view always toggles the row it now shows.
            viewHolder.isSelect.setTag(position);
            viewHolder.title.setText(dataModel.getText());

            if (dataModel.isSelect)
                viewHolder.isSelect.setImageDrawable(getDrawable(R.drawable.ic_swtich_on));
            else
                viewHolder.isSelect.setImageDrawable(getDrawable(R.drawable.ic_swtich_off));

            viewHolder.isSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps professionTypesSelected in step with the switches: remove drops the
                    // first equal name, add appends. Example: starting with [Barber], switching on
                    // Nail Tech then off Barber leaves [Nail Tech], so the submitted order follows
                    // the toggling order.
                    if (dataModel.isSelect) {
                        dataModel.setSelect(false);
                        professionTypesSelected.remove(dataModel.getText());
                    } else {
                        dataModel.setSelect(true);
                        professionTypesSelected.add(dataModel.getText());
                    }
                    notifyDataSetChanged();
                    isEdited = true;
                }
            });

            return result;
        }
    }

    /**
     * Returning "" discards the inserted text and returning null keeps it as typed.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };

    /**
     * Mutable row model holding a profession name and its switch state; the adapter reads the
     * isSelect field directly.
     */
    public class Values {
        String text;
        boolean isSelect;

        public void setText(String text) {
            this.text = text;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getText() {
            return text;
        }

        public boolean isSelect() {
            return isSelect;
        }
    }

    /**
     * Password dialog that stays open while the request runs; onChangePasswordApi closes it
     * through the changDialouge field on a "200" or "207" reply.
     */
    private class ChangePasswordDialouge extends Dialog {

        private EditText oldPassword, newPassword, confNewPassword;
        private TextView no, yes;

        public ChangePasswordDialouge(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.view_change_password);

            no = (TextView) findViewById(R.id.cancel);
            yes = (TextView) findViewById(R.id.submit);
            oldPassword = (EditText) findViewById(R.id.etOldPass);
            newPassword = (EditText) findViewById(R.id.etNewPass);
            confNewPassword = (EditText) findViewById(R.id.etConfNewPass);

            no.setText(getString(R.string.cancel));
            yes.setText(getString(R.string.submit));

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyBoard(view);
                    dismiss();
                }
            });

            // Checks in order and stops at the first failure: offline, blank old, blank new, new
            // shorter than 6 characters after trimming, blank confirmation, confirmation differing
            // from new, and new equal to old.
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.getConnectivityStatus(ProfileActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                        hideKeyBoard(view);
                        showSneckBar(ll1, getString(R.string.no_internet));
                    } else if (TextUtils.isEmpty(oldPassword.getText().toString().trim())) {
                        oldPassword.requestFocus();
                        oldPassword.setError(getString(R.string.alert_old_pass_cant_be_blank));
                    } else if (TextUtils.isEmpty(newPassword.getText().toString().trim())) {
                        newPassword.requestFocus();
                        newPassword.setError(getString(R.string.alert_new_pass_cant_be_blank));
                    } else if (newPassword.getText().toString().trim().length() < 6) {
                        newPassword.requestFocus();
                        newPassword.setError(getString(R.string.alert_password_length));
                    } else if (TextUtils.isEmpty(confNewPassword.getText().toString().trim())) {
                        confNewPassword.requestFocus();
                        confNewPassword.setError(getString(R.string.alert_confire_pass_cant_be_blank));
                    } else if (!newPassword.getText().toString().trim().equals(confNewPassword.getText().toString().trim())) {
                        confNewPassword.requestFocus();
                        confNewPassword.setError(getString(R.string.alert_pass_must_be_same));
                    } else if (oldPassword.getText().toString().trim().equals(newPassword.getText().toString().trim())) {
                        newPassword.requestFocus();
                        newPassword.setError(getString(R.string.alert_pass_must_not_be_same));
                    } else {
                        hideKeyBoard(view);
                        onChangePasswordApi(oldPassword.getText()
                                .toString()
                                .trim(), newPassword.getText()
                                .toString()
                                .trim());
                    }
                }
            });
        }
    }

    /**
     * Sends "oldpassword" and "newpassword" with the stored token. A "200" reply closes the dialog
     * and logs out, so the user signs in again with the new password; "207" also logs out; any
     * other code shows the server message if one is present; a transport failure shows a fixed
     * snackbar.
     */
    public void onChangePasswordApi(String oldPass, String newPass) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService = ApiClient.getClient()
                .create(ApiInterface.class);
        Map<String, String> parmas = new HashMap<>();
        parmas.put("oldpassword", oldPass);
        parmas.put("newpassword", newPass);

        Call<LoginResponse> call = apiService.changePassword(Preference.getInstance(this).getString("token"), parmas);

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    // A null body throws here and the catch shows a try-again
                    // message instead.
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body()
                            .getCode()
                            .equals("200")) {
                        changDialouge.dismiss();
                        showToast(getString(R.string.success_msj_change_pass));
                        logoutUser();
                    } else if (!TextUtils.isEmpty(response.body().getCode()) && response.body()
                            .getCode()
                            .equals("207")) {
                        changDialouge.dismiss();
                        showToast(getString(R.string.session_expire));
                        logoutUser();
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        showToast(response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.try_again));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(ll1, "Connection Time Out");
            }
        });
    }

    /**
     * Sends "new_email" with the stored token and reports the outcome in a snackbar; the email
     * shown on screen is not changed here.
     */
    public void onChangeEmailApi(String email) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService = ApiClient.getClient()
                .create(ApiInterface.class);
        Map<String, String> parmas = new HashMap<>();
        parmas.put("new_email", email);

        Call<LoginResponse> call = apiService.changeEmail(Preference.getInstance(this).getString("token"), parmas);

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body()
                            .getCode()
                            .equals("200")) {
                        showSneckBar(ll1, getString(R.string.success_msj));
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        showSneckBar(ll1, response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSneckBar(ll1, getString(R.string.try_again));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(ll1, "Connection Time Out");
            }
        });
    }

    /**
     * Opens an image in a viewer app. A string containing "http:" is passed as its URI directly;
     * anything else is treated as a local path, shared through the FileProvider with read
     * permission granted to the viewer.
     */
    private void showImage(String imagePath) {
        if (imagePath.contains("http:")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(imagePath), "image/*");
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            File file = new File(imagePath);
            Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext()
                    .getPackageName() + ".provider", file);
            intent.setDataAndType(fileUri, "image/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }
}
