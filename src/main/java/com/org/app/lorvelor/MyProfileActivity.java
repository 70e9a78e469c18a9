/*
 * Runs the profile screen: it loads the signed-in user's profile, lets the user edit it, checks
 * the input and sends the update. onCreate reads the cached user type from DBHelper, binds views
 * and listeners, then requests the country list and the profile over Retrofit. A successful
 * profile response is written to DBHelper and read back by getDataFromDB, which fills every field.
 * It then drives a chain of lookups: country, then the state list, then GetCityJob, whose results
 * come back through the EventBus subscribers registered between onResume and onPause. The shared
 * flag hasChanges records any user edit, and the picture passes from camera or gallery through
 * downsampling and a square crop before being stored in imagePath. Back navigation and the Done
 * action both validate before submitting through UpdateProfileJob.
 */
package com.org.app.lorvelor;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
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
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.AppUsersAuth;
import com.org.app.lorvelor.common.Constants;
import com.org.app.lorvelor.common.ImageUtil;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utility;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetCityEvent;
import com.org.app.lorvelor.event.GetCountryEvent;
import com.org.app.lorvelor.event.GetStateEvent;
import com.org.app.lorvelor.event.GetTimezoneEvent;
import com.org.app.lorvelor.event.UpdateProfileEvent;
import com.org.app.lorvelor.fragments.FilterDialogFragment;
import com.org.app.lorvelor.job.FetchMessageListJob;
import com.org.app.lorvelor.job.GetCityJob;
import com.org.app.lorvelor.job.UpdateProfileJob;
import com.org.app.lorvelor.managers.ApiRequestManager;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.map.MapActivity;
import com.org.app.lorvelor.model.CityResponse;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.TimeZonesResponse;
import com.org.app.lorvelor.model.UserTypeUpdateModel;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers called here but not declared in this class, such as showProgress, showSneckBar,
 * showToast, hideKeyBoard, logoutUser and redirectTo, are inherited from the superclass chain.
 */
public class MyProfileActivity extends BaseActivity {

    String checkSubType;
    int checkType;
    /**
     * Profile row read from DBHelper in getDataFromDB; the name and school text watchers compare
     * the edited text against it, and they check it for null because it stays null until the
     * profile load succeeds.
     */
    private LoginResponse.Data userInfo;
    private Toolbar toolbar;
    private CircleImageView cIm;
    private TextView tv_state, tv_country, emailText, tv_city;
    /**
     * Holds the remote picture URL from the stored profile, the camera's temporary file path while
     * a capture is pending, or the processed local file after cropping; only the last kind is
     * sent, because submitData uploads it only when PROFILE_PICTURE_CLICKED is set.
     */
    private String imagePath;
    /**
     * countryName starts as "" rather than null because setCountry, submitData and checkFields
     * call isEmpty and equals on it without a null check.
     */
    private String stateName, countryName = "", cityName, userChoosenTask, fromActivity, fromfirsttimepopup;
    private ChangePasswordDialouge changDialouge;
    /**
     * A countryId of 0 or null means no country chosen; the state and city pickers refuse to open
     * in that case.
     */
    private Integer countryId = 0;
    /**
     * Zero means nothing chosen: resetState and resetCity write 0, and the city picker checks
     * stateId against 0 before opening.
     */
    private int stateId, cityId;

    SelectUserCategory selectUserCategory;
    private EditText etFName;
    private EditText etLName;
    private RelativeLayout rl_country, rl_state, rl_city, rl_timezone;
    private ListView list;
    private RadioGroup rgProfSubTypes, rgUserType, rgEstOwnerSubTypes, rgSuiteOwnerTypes;
    private RadioButton rbClient, rbStudent, rbProfessional, rbEstOwner, rbEmployee, rbRenter, rbOwner, rbSuiteOwner;
    private RadioButton rbOnePerson, rbMultiPerson, rbFranchise;
    private ExpandableLayout expLayoutProfTypes, expLayoutEstOwnerTypes, expLayoutOwnerProfTypes;
    private RadioButton rbOwnerAndProfBoth;
    private RadioGroup rgOwnerProfSubTypes, rgSuiteOwnerTypes2;
    private RadioButton rbOwner2, rbSuiteOwner2;
    private RadioButton rbOnePerson2, rbMultiPerson2;

    private EditText etSchoolName, etSchoolAddress, etDate;
    private View layoutSchoolInfo;
    private ListView lvProfList;
    private List<ProfTypes> profTypesList;
    private ProfTypesAdapter profTypesAdapter;
    private TextView tvFieldOfStudy;
    Integer user_id;

    private int usrtype;
    private String user_sub_type;
    TextView selprofession_tv;
    /**
     * EXISTS gates validation, since a profile without a picture cannot be saved; CLICKED marks
     * that a new local image was cropped this session, so that only then is imagePath passed to
     * UpdateProfileJob instead of an empty path.
     */
    boolean PROFILE_PICTURE_EXISTS = false, PROFILE_PICTURE_CLICKED = false;
    Integer user_school_id = 0;

    Change_ownerDialouge chowner;
    private RelativeLayout ll1;
    /**
     * Holds the eight fixed profession rows shown as switches in the list; getDataFromDB builds it
     * and CustomAdapter binds it, toggling each row's isSelect.
     */
    private ArrayList<Values> professionTypes = new ArrayList<>();
    /**
     * Names of the switched-on fixed professions, in the order stored or tapped; CustomAdapter
     * adds to and removes from it, and the custom Other text is kept out of it, in the other field
     * and the othertext preference.
     */
    private ArrayList<String> professionTypesSelected = new ArrayList<>();
    private TextView tv_timezone;
    private String timezoneName = "";
    private int timezoneId = 0;
    /**
     * Timezone choices from GetTimezoneEvent; the event handler replaces this reference and a
     * failure empties it through resetTimezone.
     */
    private List<TimeZonesResponse.Data> lstTimezones = new ArrayList<>();
    private ImageView otherSelector;

    private RelativeLayout otherLayout;
    private EditText other;
    private CustomAdapter adapter;
    /**
     * Tracks the state of the Other footer switch, which is not an adapter item, so submitData and
     * checkFields read this flag rather than a Values entry.
     */
    private boolean isOtherSelected;
    DatePickerDialog.OnDateSetListener estGradDate;
    Calendar myCalendar1;
    private DatePickerDialog datePickerDialog;
    /**
     * The filter below compares the whole inserted chunk with this string as a substring: typing
     * "#" alone is dropped, pasting "~#" is dropped because it appears in the set, but pasting
     * "a#" is kept because "a#" is not a substring.
     */
    private String blockCharacterSet = "~#^|$%&*!,.;%#-_+:";
    /**
     * Set by every edit listener and cleared only after a successful save or when the saved user
     * type is restored; onBackPressed uses it to decide whether to offer the save dialog.
     */
    private boolean hasChanges = false;
    /**
     * Reference to the newest MyTextWatcher made by ProfTypesAdapter; getView removes the watcher
     * held here before it rewrites or hides the Other row's text, then attaches a fresh one bound
     * to the row's position.
     */
    TextWatcher myTextWatcher;
    /**
     * City and state choices passed to FilterDialogFragment; the matching event handlers replace
     * these references, and resetCity or resetState empties them when a parent choice changes.
     */
    private List<CityResponse.Data> lstCity = new ArrayList<>();
    private List<CityResponse.Data> lstState = new ArrayList<>();
    private int isclientselected = 0;
    /**
     * Returning "" throws away the inserted text and returning null keeps it unchanged, per the
     * InputFilter contract.
     */
    private InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The "" + source concatenation turns the spanned input into a plain String so
            // contains can test it against the blocked set.
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };
    /**
     * Country choices for the picker, replaced wholesale by onEvent(GetCountryEvent).
     */
    private List<CityResponse.Data> lstCountry = new ArrayList<>();

    /**
     * Supplies this screen's layout resource to the superclass.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_profile;
    }

    /**
     * The order matters: the cached user type must be read before inItUI, which uses usrtype to
     * hide the profession list or show the school block, and views must be bound before callBacks
     * attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() returns null when the activity was started without extras; the exception is
        // caught and the popup flag falls back to "0".
        try {
            fromfirsttimepopup = getIntent().getExtras().getString("show_selpopup");
        } catch (Exception e) {
            e.printStackTrace();
            fromfirsttimepopup = "0";
        }

        // If no user row is cached, the catch falls back to type 0 and an empty sub type, which
        // inItUI treats as neither client nor student; user_id is then left null.
        try {
            usrtype = DBHelper.getInstance(MyProfileActivity.this).getUserInfo().getType();
            user_sub_type = DBHelper.getInstance(MyProfileActivity.this).getUserInfo().getSubType();
            user_id = DBHelper.getInstance(MyProfileActivity.this).getUserInfo().getId();
        } catch (Exception e) {
            e.printStackTrace();
            usrtype = 0;
            user_sub_type = "";
        }

        inItUI();

        callBacks();


        // Forces onPrepareOptionsMenu to run again so the change-password item's visibility
        // follows the current preference.
        invalidateOptionsMenu();
        Utility.resetSearchPreference(MyProfileActivity.this);
        Utility.resetSearchPreferenceProfPage(MyProfileActivity.this);

        //call country api
        showProgress(true, getString(R.string.msg_loading_country));
        // The country request is fired before the profile request; onEvent(GetCountryEvent) is the
        // handler that fills lstCountry and the shared APP_LIST_COUNTRY list.
        ApiRequestManager.getInstance(MyProfileActivity.this).getCountryList(Preference.getInstance(MyProfileActivity.this).getString("token"));
        //call profile api
        getProfileApi();
    }

    /**
     * Back press runs checkFields first, so an incomplete profile cannot be left this way.
     * Arriving from login always submits. Otherwise, unsaved edits bring up a save-or-discard
     * dialog, and only with no edits does the screen close or, after login, refresh the profile.
     */
    @Override
    public void onBackPressed() {
        hideKeyBoard();
        if (!checkFields()) return;

        // For the login path the user is sent through submitData, whose success handler opens
        // SalonActivity, instead of just popping the screen.
        if (fromActivity.equals("login")) {
            submitData();
        } else {
            if (hasChanges) {
                AlertDialogFactory.alertBox(MyProfileActivity.this,
                        getString(R.string.save_changes),
                        getString(R.string.save_changes_msg),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Saving goes through submitData, whose UpdateProfileEvent handler
                                // finishes the activity on success, so the positive button itself
                                // does not call finish.
                                submitData();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (!TextUtils.isEmpty(fromActivity) && fromActivity.equals("login")) {
                                    getProfileApi2();
                                } else {
                                    finish();
                                }
                            }
                        }, false);
                // The dialog buttons decide how the screen closes, so falling through would close
                // it before the user has chosen.
                return;
            }
        }

        // getProfileApi2 refreshes the cached profile and then opens SalonActivity, which replaces
        // the plain back navigation used for other callers.
        if (!TextUtils.isEmpty(fromActivity) && fromActivity.equals("login")) {
            getProfileApi2();
        } else {
            super.onBackPressed();
        }
    }

    private void getDataFromDB() {
        // The "from" extra is read here rather than in onCreate; the UpdateProfileEvent handler
        // and getProfileApi use it to choose between opening SalonActivity and returning a result
        // to the caller.
        fromActivity = getIntent().getExtras().getString("from");

        try {
            fromfirsttimepopup = getIntent().getExtras().getString("show_selpopup");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // userInfo is assigned before the name fields are filled, so the name watchers fired by
        // setText see text equal to the stored names and leave hasChanges alone.
        userInfo = DBHelper.getInstance(MyProfileActivity.this).getUserInfo();
        etFName.setText(userInfo.getFirstName());
        etLName.setText(userInfo.getLastName());

        // The DB gives null for a user with no country yet; countryName must stay a string.
        countryName = userInfo.getCountryName() == null ? "" : userInfo.getCountryName();
        // State and city names and ids come from the same row; setCountry, setState and setCity
        // later turn them into labels and dependent list requests.
        countryId = userInfo.getCountryId();
        stateId = userInfo.getStateId();
        stateName = userInfo.getStateName();
        cityId = userInfo.getCityId();
        cityName = userInfo.getCityName();

        // A stored picture counts as present but not newly chosen, so submitData sends an empty
        // path rather than re-uploading the remote URL kept in imagePath.
        if (userInfo.getUserImg() != null && !userInfo.getUserImg().isEmpty()) {
            imagePath = userInfo.getUserImg();
            PROFILE_PICTURE_EXISTS = true;
            PROFILE_PICTURE_CLICKED = false;
        }
        emailText.setText(userInfo.getEmail());

        // Glide loads the remote picture centre-cropped, using the default avatar both as the
        // placeholder while loading and as the fallback on error.
        if (!TextUtils.isEmpty(userInfo.getUserImg())) {
            Glide.with(this).load(userInfo.getUserImg()).centerCrop()
                    .placeholder(getResources().getDrawable(R.drawable.ic_default_user))
                    .error(getResources().getDrawable(R.drawable.ic_default_user)).into(cIm);
        } else {
            cIm.setImageDrawable(getDrawable(R.drawable.ic_default_user));
        }

        // Splits on commas together with any surrounding spaces: "Barber , Nail Tech,Yoga" becomes
        // ["Barber", "Nail Tech", "Yoga"]. An empty stored string gives a single "" entry, which
        // the last-entry check below moves into othertext and removes, leaving an empty list.
        professionTypesSelected = new ArrayList<>(Arrays.asList(userInfo.getProfessionType().split("\\s*,\\s*")));

        Preference.getInstance(MyProfileActivity.this).getInt("pref_type");
        // Each fixed profession row starts switched on only if its exact, case-sensitive name
        // appears in the stored selection.
        Values prof2 = new Values();
        prof2.setText("Barber");
        if (professionTypesSelected.contains("Barber")) {
            prof2.setSelect(true);
        } else {
            prof2.setSelect(false);
        }
        professionTypes.add(prof2);

        Values prof3 = new Values();
        prof3.setText("Aesthetician");
        if (professionTypesSelected.contains("Aesthetician")) {
            prof3.setSelect(true);
        } else {
            prof3.setSelect(false);
        }
        professionTypes.add(prof3);

        Values prof4 = new Values();
        prof4.setText("Cosmetologist");
        if (professionTypesSelected.contains("Cosmetologist")) {
            prof4.setSelect(true);
        } else {
            prof4.setSelect(false);
        }
        professionTypes.add(prof4);

        Values prof5 = new Values();
        prof5.setText("Nail Tech");
        if (professionTypesSelected.contains("Nail Tech")) {
            prof5.setSelect(true);
        } else {
            prof5.setSelect(false);
        }
        professionTypes.add(prof5);

        Values prof6 = new Values();
        prof6.setText("Massage Therapist");
        if (professionTypesSelected.contains("Massage Therapist")) {
            prof6.setSelect(true);
        } else {
            prof6.setSelect(false);
        }
        professionTypes.add(prof6);

        Values prof7 = new Values();
        prof7.setText("Beauty Student");
        if (professionTypesSelected.contains("Beauty Student")) {
            prof7.setSelect(true);
        } else {
            prof7.setSelect(false);
        }
        professionTypes.add(prof7);

        Values prof8 = new Values();
        prof8.setText("Salon Admin");
        if (professionTypesSelected.contains("Salon Admin")) {
            prof8.setSelect(true);
        } else {
            prof8.setSelect(false);
        }
        professionTypes.add(prof8);

        Values prof9 = new Values();
        prof9.setText("Beauty Rep");
        if (professionTypesSelected.contains("Beauty Rep")) {
            prof9.setSelect(true);
        } else {
            prof9.setSelect(false);
        }
        professionTypes.add(prof9);

        // A last entry that matches none of the fixed professions is the custom "Other" text
        if ((professionTypesSelected.get(professionTypesSelected.size() - 1).equals("Barber")) ||
                (professionTypesSelected.get(professionTypesSelected.size() - 1).equals("Aesthetician")) ||
                (professionTypesSelected.get(professionTypesSelected.size() - 1).equals("Cosmetologist")) ||
                (professionTypesSelected.get(professionTypesSelected.size() - 1).equals("Nail Tech")) ||
                (professionTypesSelected.get(professionTypesSelected.size() - 1).equals("Massage Therapist")) ||
                (professionTypesSelected.get(professionTypesSelected.size() - 1).equals("Beauty Student")) ||
                (professionTypesSelected.get(professionTypesSelected.size() - 1).equals("Salon Admin")) ||
                (professionTypesSelected.get(professionTypesSelected.size() - 1).equals("Beauty Rep"))) {

            // Only the last entry is examined: for "Barber, Yoga", "Yoga" becomes othertext and is
            // removed, leaving ["Barber"]; for "Yoga, Barber" the last entry matches, othertext is
            // cleared and "Yoga" stays in the selection list.
            Preference.getInstance(MyProfileActivity.this).put("othertext", "");
        } else {
            Preference.getInstance(MyProfileActivity.this).put("othertext", professionTypesSelected.get(professionTypesSelected.size() - 1));
            professionTypesSelected.remove(professionTypesSelected.size() - 1);
        }

        // The inflater builds the Other footer row from the same row layout the adapter uses.
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // The Other row is a footer view inflated from the same row layout, not an adapter item.
        // Its switch state lives in isOtherSelected, and its text is read directly by submitData and
        // checkFields.
        View view = inflater.inflate(R.layout.item_profissional_types, null, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        otherSelector = (ImageView) view.findViewById(R.id.selectType);
        otherLayout = (RelativeLayout) view.findViewById(R.id.etOtherContainer);
        otherLayout.setVisibility(View.VISIBLE);
        other = (EditText) view.findViewById(R.id.etOther);
        // The Other text box gets the same blocked-character filter as the adapter rows.
        other.setFilters(new InputFilter[]{filter});
        title.setText("Other");

        // The footer switch is restored from the othertext preference written just above, so a
        // non-empty custom profession shows as switched on with its text filled in.
        if (!TextUtils.isEmpty(Preference.getInstance(MyProfileActivity.this).getString("othertext"))) {
            otherSelector.setImageDrawable(getDrawable(R.drawable.ic_swtich_on));
            other.setText(Preference.getInstance(MyProfileActivity.this).getString("othertext"));
            otherLayout.setVisibility(View.VISIBLE);
            isOtherSelected = true;
        } else {
            otherSelector.setImageDrawable(getDrawable(R.drawable.ic_swtich_off));
            other.setText("");
            otherLayout.setVisibility(View.GONE);
            isOtherSelected = false;
        }


        // Turning Other off clears its text, so the duplicate check in submitData compares against
        // "" and the profession string ends up with no custom part; turning it on brings back the
        // last saved othertext.
        otherSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOtherSelected) {
                    otherSelector.setImageDrawable(getDrawable(R.drawable.ic_swtich_off));
                    otherLayout.setVisibility(View.GONE);
                    other.setText("");
                    isOtherSelected = false;
                    ((ScrollView) findViewById(R.id.lytScroll)).fullScroll(ScrollView.FOCUS_DOWN);
                    hideKeyBoard();
                } else {
                    otherSelector.setImageDrawable(getDrawable(R.drawable.ic_swtich_on));
                    otherLayout.setVisibility(View.VISIBLE);
                    // Moves the list to its last fixed row, and the full scroll moves the outer
                    // scroll view to the bottom, so the newly shown text box ends up in view.
                    list.setSelection(professionTypes.size() - 1);
                    ((ScrollView) findViewById(R.id.lytScroll)).fullScroll(ScrollView.FOCUS_DOWN);
                    other.setText(Preference.getInstance(MyProfileActivity.this).getString("othertext"));
                    isOtherSelected = true;
                }
                hasChanges = true;
            }
        });

        // The footer is added before setAdapter, as older platform versions require for ListView
        // footers.
        list.addFooterView(view);
        adapter = new CustomAdapter(professionTypes, MyProfileActivity.this);
        list.setAdapter(adapter);

        // School details are filled only when the stored school id is non-zero and the school info
        // object is present.
        if (userInfo.getUser_school_id() != null && userInfo.getUser_school_id() != 0 && userInfo.getSchool_info() != null) {
            etSchoolName.setText(userInfo.getSchool_info().getSchool_name());
            etSchoolAddress.setText(userInfo.getSchool_info().getSchool_address());
            etDate.setText(userInfo.getSchool_info().getGraduation_date());

            // A graduation date that fails to parse as MM/dd/yyyy leaves myCalendar1 at the
            // current time, which is where the date picker then opens.
            Date printDate = null;
            SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy");
            try {
                printDate = dateformat.parse(userInfo.getSchool_info().getGraduation_date());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (printDate != null) {
                myCalendar1.setTime(printDate);
            }
            // Study fields were saved by submitData as titles each followed by ", ", with any
            // Other text appended last. So "Barbering, Cosmetology, " splits into ["Barbering", "
            // Cosmetology", " "], and the blank last piece leaves Other off; "Barbering, Hair Art"
            // marks Barbering and gives Other the text "Hair Art".
            String[] studyFields = userInfo.getSchool_info().getStudy_field().split(",");

            // For each row, the inner loop stops at the first matching field. A non-matching fixed
            // row is reset to unselected, while the Other row decides at once from the last field
            // without checking the others.
            for (int i = 0; i < profTypesList.size(); i++) {
                for (int j = 0; j < (studyFields.length); j++) {
                    if (profTypesList.get(i).getTitle().equalsIgnoreCase(studyFields[j].trim())) {
                        profTypesList.get(i).setSelected(true);
                        break;
                    } else {
                        if (profTypesList.get(i).getTitle().equalsIgnoreCase("Other")) {
                            if (studyFields[studyFields.length - 1].trim().isEmpty()) {
                                profTypesList.get(i).setSelected(false);
                                profTypesList.get(i).setOtherText("");
                            } else {
                                profTypesList.get(i).setSelected(true);
                                profTypesList.get(i).setOtherText(studyFields[studyFields.length - 1].trim());
                            }
                            break;
                        } else {
                            profTypesList.get(i).setSelected(false);
                        }
                    }
                }
            }
            // Redraws the study list after the selections above have been changed in place.
            profTypesAdapter.notifyDataSetChanged();
        }


        // Each check() call fires the rgUserType change listener, which sets hasChanges, so
        // hasChanges is put back to false after restoring the saved type.
        if (usrtype == Integer.parseInt(Constants.CLIENT_ROLL)) {
            rgUserType.check(rbClient.getId());

            hasChanges = false;
        } else if (usrtype == Integer.parseInt(Constants.STUDENT_ROLL)) {
            rgUserType.check(rbStudent.getId());

            hasChanges = false;
        } else if (usrtype == Integer.parseInt(Constants.PROFESSIONAL_ROLL)) {
            // The professional sub type is checked before rgUserType, because the user-type
            // listener reads rgProfSubTypes' checked button to derive user_sub_type; checking the
            // sub-type group also fires its own listener.
            if (user_sub_type == null || user_sub_type.isEmpty() || user_sub_type.equals("0")) {
                // no sub type stored
            } else if (user_sub_type.equals(Constants.EMPLOYEE_ROLL)) {
                rgProfSubTypes.check(rbEmployee.getId());
            } else if (user_sub_type.equals(Constants.RENTER_ROLL)) {
                rgProfSubTypes.check(rbRenter.getId());
            }
            rgUserType.check(rbProfessional.getId());
            hasChanges = false;
        } else if (usrtype == Integer.parseInt(Constants.EST_OWNER_ROLL)) {
            // The owner sub-type buttons use click listeners, which check() does not fire, so
            // user_sub_type keeps the stored value instead of being overwritten while the saved
            // choice is restored.
            rgUserType.check(rbEstOwner.getId());
            if (user_sub_type == null || user_sub_type.isEmpty() || user_sub_type.equals("0")) {
                // no sub type stored
            } else if (user_sub_type.equals(Constants.OWNER_ROLL)) {
                rgEstOwnerSubTypes.check(rbOwner.getId());
            } else if (user_sub_type.equals(Constants.SUITE_OWNER_ROLL)) {
                // Suite owner is a two-level choice: the parent button in rgEstOwnerSubTypes and
                // the one-person or multi-person button in the separate rgSuiteOwnerTypes group
                // must both be checked.
                rgEstOwnerSubTypes.check(rbSuiteOwner.getId());
                rgSuiteOwnerTypes.check(rbOnePerson.getId());
            } else if (user_sub_type.equals(Constants.SUITE_OWNER_MULTI_PER_ROLL)) {
                rgEstOwnerSubTypes.check(rbSuiteOwner.getId());
                rgSuiteOwnerTypes.check(rbMultiPerson.getId());
            } else if (user_sub_type.equals(Constants.FRANCHISE_OWNER_ROLL)) {
                rgEstOwnerSubTypes.check(rbFranchise.getId());
            }
            hasChanges = false;
        } else if (usrtype == Integer.parseInt(Constants.BOTH_ROLL)) {
            rgUserType.check(rbOwnerAndProfBoth.getId());
            if (user_sub_type == null || user_sub_type.isEmpty() || user_sub_type.equals("0")) {
                // no sub type stored
            } else if (user_sub_type.equals(Constants.OWNER_BOTH_ROLL)) {
                rgOwnerProfSubTypes.check(rbOwner2.getId());
            } else if (user_sub_type.equals(Constants.SUITE_OWNER_BOTH_ROLL)) {
                rgOwnerProfSubTypes.check(rbSuiteOwner2.getId());
                rgSuiteOwnerTypes2.check(rbOnePerson2.getId());
            } else if (user_sub_type.equals(Constants.SUITE_OWNER_MULTI_PER_BOTH_ROLL)) {
                rgOwnerProfSubTypes.check(rbSuiteOwner2.getId());
                rgSuiteOwnerTypes2.check(rbMultiPerson2.getId());
            }
            hasChanges = false;
        } else {
            // An unknown stored type leaves no user type selected, so validation will ask for a
            // category.
            rgUserType.check(-1);
            hasChanges = false;
        }


    }

    /**
     * Binds views and sets up the toolbar before any data arrives. The profession list and school
     * block start out shown or hidden according to the type cached in onCreate, and
     * insertDataProfList must fill profTypesList before ProfTypesAdapter is attached because the
     * adapter reads that list directly.
     */
    private void inItUI() {
        selprofession_tv = findViewById(R.id.selprofession_tv);
        ll1 = findViewById(R.id.ll1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));


        etFName = findViewById(R.id.etFName);
        etLName = findViewById(R.id.etLName);
        emailText = findViewById(R.id.email);
        rl_state = findViewById(R.id.rl_state);
        tv_state = findViewById(R.id.tv_state);
        rl_city = findViewById(R.id.rl_city);
        tv_city = findViewById(R.id.tv_city);
        cIm = findViewById(R.id.profile_image);
        list = findViewById(R.id.listView);
        layoutSchoolInfo = findViewById(R.id.layoutSchoolInfo);
        etSchoolName = findViewById(R.id.etName);
        etSchoolAddress = findViewById(R.id.etAddress);
        etDate = findViewById(R.id.etDate);
        lvProfList = findViewById(R.id.lvProfList);
        tvFieldOfStudy = findViewById(R.id.tvFieldOfStudy);

        rgUserType = findViewById(R.id.rgUserType);
        rgProfSubTypes = findViewById(R.id.rgProfSubTypes);
        rgEstOwnerSubTypes = findViewById(R.id.rgEstOwnerSubTypes);
        rgSuiteOwnerTypes = findViewById(R.id.rgSuiteOwnerTypes);

        rbClient = findViewById(R.id.rbClient);
        rbStudent = findViewById(R.id.rbStudent);
        rbProfessional = findViewById(R.id.rbProfessional);
        rbEstOwner = findViewById(R.id.rbEstOwner);
        rbEmployee = findViewById(R.id.rbEmployee);
        rbRenter = findViewById(R.id.rbRenter);
        rbOwner = findViewById(R.id.rbOwner);
        rbSuiteOwner = findViewById(R.id.rbSuiteOwner);
        rbOnePerson = findViewById(R.id.rbOnePerson);
        rbMultiPerson = findViewById(R.id.rbMultiPerson);
        rbFranchise = findViewById(R.id.rbFranchise);
        expLayoutProfTypes = findViewById(R.id.expLayoutProfTypes);
        expLayoutEstOwnerTypes = findViewById(R.id.expLayoutEstOwnerTypes);

        rbOwnerAndProfBoth = findViewById(R.id.rbOwnerAndProfBoth);
        expLayoutOwnerProfTypes = findViewById(R.id.expLayoutOwnerProfTypes);
        rgOwnerProfSubTypes = findViewById(R.id.rgOwnerProfSubTypes);
        rgSuiteOwnerTypes2 = findViewById(R.id.rgSuiteOwnerTypes2);
        rbOwner2 = findViewById(R.id.rbOwner2);
        rbSuiteOwner2 = findViewById(R.id.rbSuiteOwner2);
        rbOnePerson2 = findViewById(R.id.rbOnePerson2);
        rbMultiPerson2 = findViewById(R.id.rbMultiPerson2);
        rl_country = findViewById(R.id.rl_country);
        tv_country = findViewById(R.id.tv_country);
        rl_timezone = findViewById(R.id.rl_timezone);
        tv_timezone = findViewById(R.id.tv_timezone);

        // Defaults to today; the graduation date picker opens at this calendar's date, and
        // getDataFromDB or the picker moves it.
        myCalendar1 = Calendar.getInstance();

        setSupportActionBar(toolbar);
        final ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        // The title is wrapped in a span so it uses the named font asset through the app's
        // TypefaceSpan.
        SpannableString s = new SpannableString("Profile");
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionbar.setTitle(s);

        // The toolbar back arrow goes through onBackPressed, so it gets the same validation and
        // save prompt as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Tapping the e-mail text opens a dialog that asks the server for an e-mail change instead
        // of editing the field here.
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeEmailDialog changeEmailDialog = new ChangeEmailDialog(MyProfileActivity.this);
                changeEmailDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                changeEmailDialog.setCancelable(false);
                changeEmailDialog.show();
            }
        });

        // Clients and students have no profession list.
        if (usrtype == Integer.parseInt(Constants.CLIENT_ROLL) || usrtype == Integer.parseInt(Constants.STUDENT_ROLL)) {
            list.setVisibility(View.GONE);
            selprofession_tv.setVisibility(View.GONE);
        }

        if (usrtype == Integer.parseInt(Constants.STUDENT_ROLL)) {
            layoutSchoolInfo.setVisibility(View.VISIBLE);
        } else {
            layoutSchoolInfo.setVisibility(View.GONE);
        }

        // The study-field list is always built and attached; only its container's visibility
        // depends on the user type.
        insertDataProfList();
        profTypesAdapter = new ProfTypesAdapter(MyProfileActivity.this);
        lvProfList.setAdapter(profTypesAdapter);
    }

    /**
     * Attaches every edit listener that raises hasChanges and opens the location pickers. The
     * pickers are chained: state needs a country, city needs a country and a state.
     */
    private void callBacks() {

        etFName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The flag is raised as soon as the text differs from the stored name and is never
                // lowered here, so typing the original name back still counts as a change.
                if (userInfo != null && !userInfo.getFirstName().equals(etFName.getText().toString())) {
                    hasChanges = true;
                    return;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etLName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (userInfo != null && !userInfo.getLastName().equals(etLName.getText().toString())) {
                    hasChanges = true;
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // FilterDialogFragment receives the current list and the selected name; saveCountry,
        // saveState and saveCity are the public entry points that apply a choice to this activity.
        rl_country.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                DialogFragment editNameDialogFragment = FilterDialogFragment.newInstance(getString(R.string.select_country), lstCountry, countryName);
                editNameDialogFragment.show(ft, "dialog");
                editNameDialogFragment.setCancelable(false);
            }
        });

        rl_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a country there is no state list to pick from, so a message is shown
                // instead of the picker.
                if (countryId != null && countryId != 0) {

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    DialogFragment editNameDialogFragment = FilterDialogFragment.newInstance(getString(R.string.select_state), lstState, stateName);
                    editNameDialogFragment.show(ft, "dialog");
                    editNameDialogFragment.setCancelable(false);
                } else {
                    showSneckBar(ll1, getString(R.string.msg_select_country));
                }
            }
        });

        rl_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countryId != null && countryId != 0) {

                    // stateId 0 is the reset value, meaning no state is chosen yet.
                    if (stateId == 0) {
                        showSneckBar(ll1, getString(R.string.msg_select_state));
                    } else {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        DialogFragment editNameDialogFragment = FilterDialogFragment.newInstance(getString(R.string.select_city), lstCity, cityName);
                        editNameDialogFragment.show(ft, "dialog");
                        editNameDialogFragment.setCancelable(false);
                    }
                } else {
                    showSneckBar(ll1, getString(R.string.msg_select_country));
                }
            }
        });

        // Opens MapActivity with request code 12, starting from zero coordinates and an empty
        // address; onActivityResult reads the chosen address back.
        etSchoolAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyProfileActivity.this, MapActivity.class);
                intent.putExtra("latitude", 0.0);
                intent.putExtra("longitude", 0.0);
                intent.putExtra("address", "");
                intent.putExtra("allow_location_restriction", false);
                startActivityForResult(intent, 12);
            }
        });

        // monthOfYear is zero-based as DatePicker reports it, and Calendar uses the same base, so
        // picker month 0 is stored as January and formatted as "01".
        estGradDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "MM/dd/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
                etDate.setText(sdf.format(myCalendar1.getTime()));
                hasChanges = true;
            }
        };

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();

                datePickerDialog = new DatePickerDialog(MyProfileActivity.this, estGradDate, myCalendar1.get(Calendar.YEAR),
                        myCalendar1.get(Calendar.MONTH),myCalendar1.get(Calendar.DAY_OF_MONTH));

                // The minimum date is now, so a graduation date cannot be set in the past.
                datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                datePickerDialog.show();
            }
        });

        etSchoolName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change is flagged only when a stored school name exists to compare against;
                // for a user with no school info, typing a name does not set hasChanges here.
                if (userInfo != null && userInfo.getSchool_info() != null && userInfo.getSchool_info().getSchool_name() != null && !userInfo.getSchool_info().getSchool_name().equals(etSchoolName.getText().toString())) {
                    hasChanges = true;
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Switching the main type sets usrtype, shows or hides the profession list and school
        // block, and expands only the matching sub-type panel. Professional derives user_sub_type
        // from its sub group; owner and combined types keep the current user_sub_type until a
        // sub-type button is tapped.
        rgUserType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                hasChanges = true;
                if (checkedId == rbClient.getId()) {
                    usrtype = Integer.parseInt(Constants.CLIENT_ROLL);
                    user_sub_type = "";
                    list.setVisibility(View.GONE);
                    selprofession_tv.setVisibility(View.GONE);
                    layoutSchoolInfo.setVisibility(View.GONE);
                    expLayoutProfTypes.setExpanded(false);
                    expLayoutEstOwnerTypes.setExpanded(false);
                    expLayoutOwnerProfTypes.setExpanded(false);
                } else if (checkedId == rbStudent.getId()) {
                    usrtype = Integer.parseInt(Constants.STUDENT_ROLL);
                    user_sub_type = "";
                    list.setVisibility(View.GONE);
                    selprofession_tv.setVisibility(View.GONE);
                    layoutSchoolInfo.setVisibility(View.VISIBLE);
                    expLayoutProfTypes.setExpanded(false);
                    expLayoutEstOwnerTypes.setExpanded(false);
                    expLayoutOwnerProfTypes.setExpanded(false);
                } else if (checkedId == rbProfessional.getId()) {
                    usrtype = Integer.parseInt(Constants.PROFESSIONAL_ROLL);
                    int profSubId = rgProfSubTypes.getCheckedRadioButtonId();
                    // Ternary chain: employee checked gives EMPLOYEE_ROLL, renter checked gives
                    // RENTER_ROLL, and no check gives "".
                    user_sub_type = profSubId == rbEmployee.getId() ? Constants.EMPLOYEE_ROLL : profSubId == rbRenter.getId() ? Constants.RENTER_ROLL : "";
                    list.setVisibility(View.VISIBLE);
                    selprofession_tv.setVisibility(View.VISIBLE);
                    layoutSchoolInfo.setVisibility(View.GONE);
                    expLayoutProfTypes.setExpanded(true);
                    expLayoutEstOwnerTypes.setExpanded(false);
                    expLayoutOwnerProfTypes.setExpanded(false);

                } else if (checkedId == rbEstOwner.getId()) {
                    usrtype = Integer.parseInt(Constants.EST_OWNER_ROLL);
                    list.setVisibility(View.VISIBLE);
                    selprofession_tv.setVisibility(View.VISIBLE);
                    layoutSchoolInfo.setVisibility(View.GONE);
                    expLayoutProfTypes.setExpanded(false);
                    expLayoutEstOwnerTypes.setExpanded(true);
                    expLayoutOwnerProfTypes.setExpanded(false);
                } else if (checkedId == rbOwnerAndProfBoth.getId()) {
                    usrtype = Integer.parseInt(Constants.BOTH_ROLL);
                    list.setVisibility(View.VISIBLE);
                    selprofession_tv.setVisibility(View.VISIBLE);
                    layoutSchoolInfo.setVisibility(View.GONE);
                    expLayoutProfTypes.setExpanded(false);
                    expLayoutEstOwnerTypes.setExpanded(false);
                    expLayoutOwnerProfTypes.setExpanded(true);
                } else {
                    // Reached when the group is cleared (checked id -1).
                    usrtype = 0;
                    user_sub_type = "";
                    list.setVisibility(View.GONE);
                    selprofession_tv.setVisibility(View.GONE);
                    layoutSchoolInfo.setVisibility(View.GONE);
                    expLayoutProfTypes.setExpanded(false);
                    expLayoutEstOwnerTypes.setExpanded(false);
                }
            }
        });

        // Fires both on user taps and on getDataFromDB's check(), keeping user_sub_type in step
        // with the professional sub group.
        rgProfSubTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                hasChanges = true;
                if (checkedId == rbEmployee.getId()) {
                    user_sub_type = Constants.EMPLOYEE_ROLL;
                } else if (checkedId == rbRenter.getId()) {
                    user_sub_type = Constants.RENTER_ROLL;
                } else {
                    user_sub_type = "";
                }
            }
        });


        setRadioBtnListener1();
        setRadioBtnListener2();

    }


    /**
     * Click listeners rather than check listeners, so they run only on user taps. The suite-owner
     * choice is spread over two separate RadioGroups, and these handlers keep them consistent by
     * hand: choosing a top-level owner kind clears the nested group, and choosing a nested option
     * checks the suite-owner parent.
     */
    private void setRadioBtnListener1() {

        rbOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasChanges = true;
                rgSuiteOwnerTypes.clearCheck();
                user_sub_type = Constants.OWNER_ROLL;
            }
        });

        // Suite owner alone is incomplete, so user_sub_type becomes "" until one-person or
        // multi-person is picked, and validation blocks saving until then.
        rbSuiteOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasChanges = true;
                rgSuiteOwnerTypes.clearCheck();
                user_sub_type = "";
            }
        });

        rbFranchise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasChanges = true;
                rgSuiteOwnerTypes.clearCheck();
                user_sub_type = Constants.FRANCHISE_OWNER_ROLL;
                // Franchise can be selected but submitData and checkFields refuse to save it,
                // repeating the same notice.
                showSneckBar(ll1, "This Platform Is For Salon Owners Only.");
            }
        });

        rbOnePerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasChanges = true;
                // Checking the parent by code keeps the two-level suite-owner choice consistent
                // when the nested option is tapped first.
                rgEstOwnerSubTypes.check(rbSuiteOwner.getId());
                user_sub_type = Constants.SUITE_OWNER_ROLL;
            }
        });

        rbMultiPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasChanges = true;
                rgEstOwnerSubTypes.check(rbSuiteOwner.getId());
                user_sub_type = Constants.SUITE_OWNER_MULTI_PER_ROLL;
            }
        });

    }

    /**
     * Same two-level scheme as setRadioBtnListener1, applied to the combined
     * owner-and-professional groups and their own sub-type constants.
     */
    private void setRadioBtnListener2() {

        rbOwner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasChanges = true;
                rgSuiteOwnerTypes2.clearCheck();
                user_sub_type = Constants.OWNER_BOTH_ROLL;
            }
        });

        rbSuiteOwner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasChanges = true;
                rgSuiteOwnerTypes2.clearCheck();
                user_sub_type = "";
            }
        });

        rbOnePerson2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasChanges = true;
                rgOwnerProfSubTypes.check(rbSuiteOwner2.getId());
                user_sub_type = Constants.SUITE_OWNER_BOTH_ROLL;
            }
        });

        rbMultiPerson2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasChanges = true;
                rgOwnerProfSubTypes.check(rbSuiteOwner2.getId());
                user_sub_type = Constants.SUITE_OWNER_MULTI_PER_BOTH_ROLL;
            }
        });
    }

    /**
     * "", "0" and " " all count as no country. A real name both sets the label and starts the
     * state-list request for countryId, which is the first link in the country, state, city
     * loading chain.
     */
    private void setCountry() {
        if (!countryName.isEmpty() && !countryName.equals("0") && !countryName.equals(" ")) {
            tv_country.setText(countryName);
            showProgress(true, getString(R.string.msg_loading_state));
            ApiRequestManager.getInstance(MyProfileActivity.this).getStateList(Preference.getInstance(MyProfileActivity.this).getString("token"), String.valueOf(this.countryId));
        } else {
            tv_country.setText(R.string.select_country);
        }
    }

    /**
     * A stored state name starts the city lookup in the background with the id sent as a string;
     * the result comes back as GetCityEvent.
     */
    private void setState() {
        if (!TextUtils.isEmpty(stateName)) {
            tv_state.setText(stateName);

            showProgress(true, getString(R.string.msg_loading_city));
            AppJobManager.getJobManager().addJobInBackground(new GetCityJob(Preference.getInstance(MyProfileActivity.this).getString("token"), "" + stateId));
        } else {
            tv_state.setText(R.string.select_state);
        }
    }

    private void setCity() {
        if (!TextUtils.isEmpty(cityName)) {
            tv_city.setText(cityName);
        } else {
            tv_city.setText(R.string.select_city);
        }
    }

    /**
     * Choosing a country resets state and city, so stale ids from the previous country cannot pass
     * validation, then loads that country's states.
     */
    public void saveCountry(int countryId, String countryName) {
        this.countryId = countryId;
        this.countryName = countryName;
        tv_country.setText(countryName);
        hasChanges = true;
        resetState();
        resetCity();

        //call state api
        showProgress(true, getString(R.string.msg_loading_state));
        ApiRequestManager.getInstance(MyProfileActivity.this).getStateList(Preference.getInstance(MyProfileActivity.this).getString("token"), String.valueOf(this.countryId));
    }

    /**
     * Choosing a state resets the city and queues the city lookup for the new state id.
     */
    public void saveState(int stateId, String stateName) {
        this.stateId = stateId;
        this.stateName = stateName;
        tv_state.setText(stateName);
        hasChanges = true;
        resetCity();
        showProgress(true, getString(R.string.msg_loading_city));
        AppJobManager.getJobManager().addJobInBackground(new GetCityJob(Preference.getInstance(MyProfileActivity.this).getString("token"), "" + this.stateId));
    }

    public void saveCity(int cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
        tv_city.setText(cityName);
        hasChanges = true;
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver this on the main thread, so views can be touched
     * directly. The old list is emptied and then replaced by the event's list; on failure the city
     * choice is reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetCityEvent event) {
        showProgress(false, "");
        switch (event.getCode()) {
            case Constants.SUCCESS_CODE:
                lstCity.clear();
                lstCity = event.getCityData();
                // setCity only refreshes the label from cityName; it does not match the name
                // against the new list.
                setCity();
                break;

            default:
                resetCity();
                break;
        }

    }

    /**
     * The reset methods restore the "nothing chosen" values that validation and the pickers test:
     * id 0, empty name, empty list and the prompt label.
     */
    private void resetCountry() {
        countryId = 0;
        countryName = "";
        lstCountry.clear();
        tv_country.setText(R.string.select_country);
    }

    private void resetState() {
        stateId = 0;
        stateName = "";
        lstState.clear();
        tv_state.setText(R.string.select_state);
    }

    private void resetCity() {
        cityId = 0;
        cityName = "";
        lstCity.clear();
        tv_city.setText(R.string.select_city);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    /**
     * The change-password item is hidden whenever the "from_fb" preference is true.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (Preference.getInstance(this).getBoolean("from_fb")) {
            (menu.findItem(R.id.action_change)).setVisible(false);
        } else {
            (menu.findItem(R.id.action_change)).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_done:
                hideKeyBoard();
                submitData();
                return true;

            case R.id.action_change:
                // Opened with the one-argument constructor, so the cancel button is shown and a
                // successful change logs the user out.
                changDialouge = new ChangePasswordDialouge(MyProfileActivity.this);
                changDialouge.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                changDialouge.setCancelable(false);
                changDialouge.show();
                return true;
        }
        return false;
    }

    /**
     * Validates in a fixed order and shows only the first failing message. The same checks appear
     * in checkFields, plus a connectivity check first. When everything passes, it builds the
     * profession and study-field strings and queues UpdateProfileJob, whose result arrives as
     * UpdateProfileEvent.
     */
    private void submitData() {

        if (Utils.getConnectivityStatus(MyProfileActivity.this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {
            if (!PROFILE_PICTURE_EXISTS) {
                showSneckBar(ll1, "Please Add Your Profile Picture.");
            } else if (TextUtils.isEmpty(etFName.getText().toString())) {
                showSneckBar(ll1, getString(R.string.fname_cant_be_blank));
            } else if (etFName.getText().toString().equals(".")) {
                showSneckBar(ll1, getString(R.string.enter_valid_first_name));
            } else if (TextUtils.isEmpty(etLName.getText().toString())) {
                showSneckBar(ll1, getString(R.string.lname_cant_be_blank));
            } else if (etLName.getText().toString().equals(".")) {
                showSneckBar(ll1, getString(R.string.enter_valid_last_name));
            } else if (countryName.isEmpty() || countryName.equals("0") || countryName.equals(" ") || countryName.equals(getString(R.string.select_country))) {
                showSneckBar(ll1, getString(R.string.msg_select_country));
            } else if (TextUtils.isEmpty(stateName) || stateName.equals(getString(R.string.select_state))) {
                showSneckBar(ll1, getString(R.string.msg_select_state));
            } else if (TextUtils.isEmpty(cityName) || cityName.equals(getString(R.string.select_city))) {
                showSneckBar(ll1, getString(R.string.msg_select_city));
            } else if (rgUserType.getCheckedRadioButtonId() == -1) {
                showSneckBar(ll1, getString(R.string.select_category));
            } else if (rgUserType.getCheckedRadioButtonId() == rbProfessional.getId() && rgProfSubTypes.getCheckedRadioButtonId() == -1) {
                showSneckBar(ll1, getString(R.string.select_one_sub_type));
            } else if (rgUserType.getCheckedRadioButtonId() == rbEstOwner.getId() && rgEstOwnerSubTypes.getCheckedRadioButtonId() == -1) {
                showSneckBar(ll1, getString(R.string.select_one_sub_type));
            } else if (rgUserType.getCheckedRadioButtonId() == rbEstOwner.getId() && rgEstOwnerSubTypes.getCheckedRadioButtonId() == rbSuiteOwner.getId() &&
                    rgSuiteOwnerTypes.getCheckedRadioButtonId() == -1) {
                showSneckBar(ll1, getString(R.string.select_one_sub_type));
            } else if (rgUserType.getCheckedRadioButtonId() == rbEstOwner.getId() && rgEstOwnerSubTypes.getCheckedRadioButtonId() == rbFranchise.getId()) {
                showSneckBar(ll1, "This Platform Is For Salon Owners Only.");
            } else if (rgUserType.getCheckedRadioButtonId() == rbOwnerAndProfBoth.getId() && rgOwnerProfSubTypes.getCheckedRadioButtonId() == -1) {
                showSneckBar(ll1, getString(R.string.select_one_sub_type));
            } else if (rgUserType.getCheckedRadioButtonId() == rbOwnerAndProfBoth.getId() && rgOwnerProfSubTypes.getCheckedRadioButtonId() == rbSuiteOwner2.getId() &&
                    rgSuiteOwnerTypes2.getCheckedRadioButtonId() == -1) {
                showSneckBar(ll1, getString(R.string.select_one_sub_type));
            } else if (professionTypesSelected.isEmpty() && !isOtherSelected && usrtype!=Integer.parseInt(Constants.CLIENT_ROLL) && usrtype!=Integer.parseInt(Constants.STUDENT_ROLL)) {
                showSneckBar(ll1, getString(R.string.enter_profession));
            } else if (isOtherSelected && TextUtils.isEmpty(other.getText().toString().trim())) {
                showSneckBar(ll1, getString(R.string.describe_other));
            } else if (contains(professionTypes, other.getText().toString().trim())) {
                showSneckBar(ll1, getString(R.string.enter_already_available_profession));
            } else {
            // Student-only checks run in the order name, address, at least one study field, text
            // for a selected Other field, then graduation date, returning after the first failure.
            if (usrtype == Integer.parseInt(Constants.STUDENT_ROLL)) {
                if(etSchoolName.getText().toString().trim().isEmpty()){
                    showSneckBar(ll1, "Enter School Name");
                    return;
                }
                if(etSchoolAddress.getText().toString().trim().isEmpty()){
                    showSneckBar(ll1, "Enter School Address");
                    return;
                }
                boolean isStudyFieldSelected = false;

                for(int i=0; i<profTypesList.size(); i++){
                        if(profTypesList.get(i).isSelected()){
                            isStudyFieldSelected = true;
                            break;
                        }
                }

                if(!isStudyFieldSelected){
                    showSneckBar(ll1, "Select Study Field");
                    return;
                }

                boolean isOtherItemHasValues = true;

                for(int i=0; i<profTypesList.size(); i++){
                    if(profTypesList.get(i).getTitle().equalsIgnoreCase("Other") && profTypesList.get(i).isSelected()){
                        if(profTypesList.get(i).getOtherText().isEmpty()){
                            isOtherItemHasValues = false;
                            break;
                        }
                    }
                }

                if(!isOtherItemHasValues){
                    showSneckBar(ll1, "Enter Other Study Field.");
                    return;
                }

                if(etDate.getText().toString().trim().isEmpty()){
                    showSneckBar(ll1, "Enter Graduation Date");
                    return;
                }
            }

            // Saved so that turning the Other switch back on restores this text.
            Preference.getInstance(MyProfileActivity.this).put("othertext", other.getText().toString());
            String prof1;

            // With no fixed professions, the custom text alone is sent, or "" for clients and
            // students; otherwise, for example, ["Barber", "Nail Tech"] plus "Yoga" gives "Barber,
            // Nail Tech, Yoga".
            if (professionTypesSelected.isEmpty()) {
                prof1 = other.getText().toString().trim();
            } else if (TextUtils.isEmpty(other.getText().toString().trim())) {
                prof1 = TextUtils.join(", ", professionTypesSelected);
            } else {
                prof1 = TextUtils.join(", ", professionTypesSelected) + ", " + other.getText().toString().trim();
            }


            // Each selected fixed title is followed by ", ", and the Other text is added with no
            // separator. Other is the last row in profTypesList, so its text always ends the
            // string; getDataFromDB's parsing depends on that layout.
            String studyFields = "";
            for (int i = 0; i < profTypesList.size(); i++) {
                if (profTypesList.get(i).isSelected()) {
                    if (profTypesList.get(i).getTitle().equalsIgnoreCase("Other")) {
                        studyFields += profTypesList.get(i).getOtherText();
                    } else studyFields += profTypesList.get(i).getTitle() + ", ";
                }
            }

            // The progress indicator stays up until the UpdateProfileEvent handler hides it.
            showProgress(true, getString(R.string.msg_please_wait));
            // Both branches send the same fields; the picture path is sent only when a new local
            // image was cropped, and "" is sent otherwise.
            if(PROFILE_PICTURE_EXISTS && PROFILE_PICTURE_CLICKED){
                AppJobManager.getJobManager().addJobInBackground(new UpdateProfileJob(Preference.getInstance(MyProfileActivity.this).getString("token"),
                        etFName.getText().toString(), etLName.getText().toString(), "" + stateId, "" + cityId, prof1, imagePath, String.valueOf(usrtype), user_sub_type,
                        etSchoolName.getText().toString().trim(), etSchoolAddress.getText().toString().trim(), studyFields, etDate.getText().toString().trim(), ""+countryId,
                        ""+timezoneId));
            }else{AppJobManager.getJobManager().addJobInBackground(new UpdateProfileJob(Preference.getInstance(MyProfileActivity.this).getString("token"),
                    etFName.getText().toString(), etLName.getText().toString(), "" + stateId, "" + cityId, prof1, "", String.valueOf(usrtype), user_sub_type,
                    etSchoolName.getText().toString().trim(), etSchoolAddress.getText().toString().trim(), studyFields, etDate.getText().toString().trim(), ""+countryId,
                    ""+timezoneId));
            }
        }
        }
    }

    /**
     * Exact, case-sensitive match against the text of each profession row.
     */
    boolean contains(ArrayList<Values> names, String value) {
        for (Values name : names) {
            if (name.getText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every result must be granted for the pending photo action to go ahead, and with an empty
     * result array the flag stays true. On refusal the camera rationale is checked first, then
     * storage, and otherwise the user is sent to the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST_MANAGE_DOCUMENT: {
                boolean cameraPermission = true;
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            cameraPermission = false;
                            break;
                        }
                    }
                }

                // userChoosenTask was recorded in selectImage before the permission request, so
                // the action the user picked is resumed once access is granted.
                if (cameraPermission) {
                    if (userChoosenTask.equals("Take Photo"))
                        cameraIntent();
                    else if (userChoosenTask.equals("Choose from Library"))
                        galleryIntent();
                } else {
                    // A rationale dialog checks permission again through Utility.checkPermission
                    // when dismissed.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MyProfileActivity.this, Manifest.permission.CAMERA)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(MyProfileActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage("Camera permission is mandatory for functioning of app.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Utility.checkPermission(MyProfileActivity.this);
                            }
                        });
                        builder.show();

                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(MyProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(MyProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        final AlertDialog.Builder builder = new AlertDialog.Builder(MyProfileActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage("Storage permission is mandatory for functioning of app.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Utility.checkPermission(MyProfileActivity.this);
                            }
                        });
                        builder.show();


                    } else {

                        final AlertDialog.Builder builder = new AlertDialog.Builder(MyProfileActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage("You have denied some permissions. Allow them from Settings.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Opens this app's details page in system settings, because
                                // permissions the user has refused permanently cannot be requested
                                // again in code.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
                break;
            }
        }
    }

    /**
     * The permission check runs on any item tap; when it returns false, the chosen task is still
     * recorded so onRequestPermissionsResult can start it later.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean permissionCheck = Utility.checkPermission(MyProfileActivity.this);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (permissionCheck)
                        cameraIntent();

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (permissionCheck)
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
     * ACTION_GET_CONTENT restricted to images and shown through a chooser; the result comes back
     * under SELECT_FILE.
     */
    private void galleryIntent() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Constants.SELECT_FILE);
    }

    /**
     * The camera writes the full-size photo to the file from createImageFile, whose path is stored
     * in imagePath, and onCaptureImageResult reads from that path rather than from the result
     * intent. The FileProvider authority is the package name plus ".provider". Any failure in
     * creating the file or starting the camera leaves the screen unchanged.
     */
    private void cameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                if (photoFile == null) return;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MyProfileActivity.this, getApplicationContext().getPackageName() + ".provider", photoFile));
                startActivityForResult(takePictureIntent, Constants.REQUEST_CAMERA);
            } catch (Exception ex) {
                // Creating the file or starting the camera failed
            }


        }

    }

    /**
     * Only RESULT_OK results are handled. Gallery and camera images each go on to the cropper, the
     * crop result is finally shown, and request code 12 carries the school address back from
     * MapActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == Constants.REQUEST_CAMERA) {
                onCaptureImageResult(data);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

                // The crop result is read inside a try, so a missing or unreadable result leaves
                // the current picture unchanged.
                try {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    showImage(resultUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 12) {
                if (data != null && data.getExtras() != null) {
                    hasChanges = true;
                    // The address is cut at the last "#": "a#b#c" becomes "a#b", and an address
                    // without "#" is used as is.
                    if (data.getExtras().getString("address").contains("#")) {
                        String actualAddress = data.getStringExtra("address").substring(0, data.getStringExtra("address").lastIndexOf("#"));
                        etSchoolAddress.setText(actualAddress);
                    } else {
                        etSchoolAddress.setText(data.getStringExtra("address"));
                    }
                }
            }
        }
    }

    /**
     * Decodes the captured photo with a requested size of 480 by 320, writes that copy to a new
     * file, and sends it to the cropper at a fixed 1:1 ratio without flipping; the cropped result
     * returns with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void onCaptureImageResult(Intent data) {

        Bitmap bmp = ImageUtil.decodeSampledBitmapFromFile(imagePath, 480, 320);
        imagePath = ImageUtil.getFileFromBitmap(MyProfileActivity.this, bmp).getPath();

        CropImage.activity(FileProvider.getUriForFile(MyProfileActivity.this, getApplicationContext().getPackageName() + ".provider", new File(imagePath)))
                .setAllowFlipping(false)
                .setAspectRatio(1, 1)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(MyProfileActivity.this);
    }


    /**
     * The cropped image is loaded, written to a local file whose path becomes imagePath, and
     * displayed. Only then are both picture flags set, so a failure here leaves the previous
     * picture and flags as they were.
     */
    private void showImage(Uri uri) {

        try {
            Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            imagePath = ImageUtil.getFileFromBitmap(MyProfileActivity.this, bmp).getAbsolutePath();

            cIm.setImageBitmap(bmp);

            hasChanges = true;

            PROFILE_PICTURE_EXISTS = true;
            PROFILE_PICTURE_CLICKED = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is a timestamp prefix, and createTempFile adds its own unique part, so repeated
     * captures within the same second still get separate files. mkdir creates only the final
     * "Camera" folder under DCIM.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!storageDir.exists())
            storageDir.mkdir();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path for the capture result
        imagePath = image.getAbsolutePath();
        // The path is stored before the camera starts because the capture result is read from this
        // file.
        return image;
    }


    /**
     * The selected image is written to a file, re-decoded from that file at the requested 480 by
     * 320 size, written again, and that reduced copy goes to the square cropper, the same path the
     * camera capture takes.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        imagePath = ImageUtil.getFileFromBitmap(MyProfileActivity.this, bm).getPath();

        Bitmap bmp = ImageUtil.decodeSampledBitmapFromFile(imagePath, 480, 320);
        imagePath = ImageUtil.getFileFromBitmap(MyProfileActivity.this, bmp).getPath();

        CropImage.activity(FileProvider.getUriForFile(MyProfileActivity.this, getApplicationContext().getPackageName() + ".provider", new File(imagePath)))
                .setAllowFlipping(false)
                .setAspectRatio(1, 1)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(MyProfileActivity.this);

    }

    /**
     * On success the "fromprofileupdate" preference is set and hasChanges cleared. A caller from
     * login is sent on to SalonActivity; other callers get RESULT_OK with "go_to_manage_screen"
     * set to true. An expired session logs the user out, and any other code shows the server's
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateProfileEvent event) {
        showProgress(false, "");
        if (event.getCode().equals(Constants.SUCCESS_CODE)) {
            Preference.getInstance(MyProfileActivity.this).put("fromprofileupdate","1");

            showToast(getString(R.string.update_successfully));
            invalidateOptionsMenu();
            adapter.notifyDataSetChanged();
            hasChanges = false;
            if (fromActivity.equals("login")) {
                redirectTo(SalonActivity.class);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("go_to_manage_screen", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (event.getCode().equals(Constants.SESSION_EXPIRED)) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else {
            showSnackbarLonText(ll1, event.getMessage());
        }
    }

    /**
     * Registration lasts only while the activity is in the foreground; events posted while it is
     * paused are not delivered to it.
     */
    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(MyProfileActivity.this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        EventBus.getDefault().register(MyProfileActivity.this);
        super.onResume();
    }

    /**
     * A simple dialog for entering a new e-mail: it checks connectivity, blank input and format in
     * that order, then dismisses itself and calls onChangeEmailApi. The e-mail shown on the screen
     * is not changed here.
     */
    class ChangeEmailDialog extends Dialog {
        private TextView no, yes;
        private TextView title, subtitle;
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
                    if (Utils.getConnectivityStatus(MyProfileActivity.this) == Utils.TYPE_NOT_CONNECTED) {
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
     * A dialog whose four options and nested pair are relabelled by currUserType. For the
     * professional type, options 1 and 2 map to employee and renter, and option 3 sends an empty
     * sub type. For the owner type, option 1 is owner, option 2 needs a one-person or multi-person
     * choice, and option 3 only shows a notice. Client and student types just hide the profession
     * list.
     */
    private class SelectUserCategory extends Dialog implements android.view.View.OnClickListener {

        private Context context;

        private TextView tvTitle, tvUserMainType;
        private RadioGroup rgUserCategory, groupRbCat2Sub1;
        private RadioButton rbCat1;
        private RadioButton rbCat2;
        private RadioButton rbCat3;
        private RadioButton rbCat4;
        private RadioButton rbCat2Sub1;
        private RadioButton rbCat2Sub2;
        private Button btn_save;
        private ExpandableLayout exp_layout_SubCat2;
        private String currUserType;

        public SelectUserCategory(Context context, String currUserType) {
            super(context);
            this.context = context;
            this.currUserType = currUserType;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_user_categories);

            tvTitle = findViewById(R.id.tvTitle);
            tvUserMainType = findViewById(R.id.tvUserMainType);
            rbCat1 = findViewById(R.id.rbCat1);
            rbCat2 = findViewById(R.id.rbCat2);
            rbCat3 = findViewById(R.id.rbCat3);
            rbCat4 = findViewById(R.id.rbCat4);
            rbCat2Sub1 = findViewById(R.id.rbCat2Sub1);
            rbCat2Sub2 = findViewById(R.id.rbCat2Sub2);
            exp_layout_SubCat2 = findViewById(R.id.exp_layout_SubCat2);
            rgUserCategory = findViewById(R.id.rgUserCategory);
            groupRbCat2Sub1 = findViewById(R.id.groupRbCat2Sub1);
            btn_save = findViewById(R.id.btn_save);

            // The second option's nested pair is hidden and collapsed for the professional type,
            // and shown and expanded for the owner type.
            if (currUserType.equalsIgnoreCase(Constants.PROFESSIONAL_ROLL)) {
                tvTitle.setText(getResources().getString(R.string.select_professional_type));
                tvUserMainType.setText(getResources().getString(R.string.beauty_professional));
                rbCat1.setText(getResources().getString(R.string.employee));
                rbCat2.setText(getResources().getString(R.string.renter));
                rbCat3.setText(getResources().getString(R.string.est_owner_and_prof));
                rbCat4.setText("");
                rbCat1.setVisibility(View.VISIBLE);
                rbCat2.setVisibility(View.VISIBLE);
                rbCat3.setVisibility(View.VISIBLE);
                rbCat4.setVisibility(View.GONE);
                rbCat2Sub1.setText("");
                rbCat2Sub2.setText("");
                rbCat2Sub1.setVisibility(View.GONE);
                rbCat2Sub2.setVisibility(View.GONE);
                exp_layout_SubCat2.collapse();
            } else if (currUserType.equalsIgnoreCase(Constants.EST_OWNER_ROLL)) {
                tvTitle.setText(getResources().getString(R.string.select_owner_type));
                tvUserMainType.setText(getResources().getString(R.string.beauty_est_owner));
                rbCat1.setText(getResources().getString(R.string.est_owner));
                rbCat2.setText(getResources().getString(R.string.salon_suite_owner));
                rbCat3.setText(getResources().getString(R.string.suite_cop_franchise));
                rbCat4.setText("");
                rbCat1.setVisibility(View.VISIBLE);
                rbCat2.setVisibility(View.VISIBLE);
                rbCat3.setVisibility(View.VISIBLE);
                rbCat4.setVisibility(View.GONE);
                rbCat2Sub1.setText(getResources().getString(R.string.one_person_ot));
                rbCat2Sub2.setText(getResources().getString(R.string.multiple_person_ot));
                rbCat2Sub1.setVisibility(View.VISIBLE);
                rbCat2Sub2.setVisibility(View.VISIBLE);
                exp_layout_SubCat2.expand();
            }

            // These two listeners keep the groups consistent: picking any main option other than
            // the second clears the nested pair, and picking a nested option checks the second
            // main option.
            rgUserCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    if (radioGroup.getCheckedRadioButtonId() != rbCat2.getId()) {
                        groupRbCat2Sub1.clearCheck();
                    }
                }
            });

            groupRbCat2Sub1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    if (radioGroup.getCheckedRadioButtonId() == rbCat2Sub1.getId() ||
                            radioGroup.getCheckedRadioButtonId() == rbCat2Sub2.getId()) {
                        rgUserCategory.check(rbCat2.getId());
                    }
                }
            });

            btn_save.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_save:
                    if (currUserType.equalsIgnoreCase(Constants.PROFESSIONAL_ROLL)) {
                        if (rgUserCategory.getCheckedRadioButtonId() == -1) {
                            showToast(getResources().getString(R.string.select_one_type));
                        } else {
                            if (Utils.getConnectivityStatus(MyProfileActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                                hideKeyBoard(v);
                                showSneckBar(ll1, getString(R.string.no_internet));
                            } else {
                                hideKeyBoard(v);
                                // The main type sent is the screen's current usrtype; only the sub
                                // type comes from this dialog.
                                String userType = String.valueOf(usrtype);
                                String userSubType = "";

                                if (rgUserCategory.getCheckedRadioButtonId() == rbCat1.getId()) {
                                    userSubType = Constants.EMPLOYEE_ROLL;
                                } else if (rgUserCategory.getCheckedRadioButtonId() == rbCat2.getId()) {
                                    userSubType = Constants.RENTER_ROLL;
                                }

                                updateUserTypeAndSubtype(userType, userSubType);
                                Preference.getInstance(MyProfileActivity.this).put("firsttimekey", "0");
                            }
                        }
                    } else if (currUserType.equalsIgnoreCase(Constants.EST_OWNER_ROLL)) {
                        if (rgUserCategory.getCheckedRadioButtonId() == -1) {
                            showToast(getResources().getString(R.string.select_one_type));
                        } else {
                            if (Utils.getConnectivityStatus(MyProfileActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                                hideKeyBoard(v);
                                showSneckBar(ll1, getString(R.string.no_internet));
                            } else {
                                hideKeyBoard(v);
                                String userType = "";
                                String userSubType = "";
                                userType = String.valueOf(usrtype);

                                // When the second option has no nested choice, a toast is shown
                                // and nothing is sent.
                                if (rgUserCategory.getCheckedRadioButtonId() == rbCat2.getId()) {
                                    if (groupRbCat2Sub1.getCheckedRadioButtonId() == -1) {
                                        showToast(getResources().getString(R.string.select_one_sub_type));
                                    } else if (groupRbCat2Sub1.getCheckedRadioButtonId() == rbCat2Sub1.getId()) {
                                        userSubType = Constants.SUITE_OWNER_ROLL;

                                        updateUserTypeAndSubtype(userType, userSubType);
                                        Preference.getInstance(MyProfileActivity.this).put("firsttimekey", "0");
                                    } else if (groupRbCat2Sub1.getCheckedRadioButtonId() == rbCat2Sub2.getId()) {
                                        userSubType = Constants.SUITE_OWNER_MULTI_PER_ROLL;

                                        updateUserTypeAndSubtype(userType, userSubType);
                                        Preference.getInstance(MyProfileActivity.this).put("firsttimekey", "0");
                                    } else {
                                        showToast(getResources().getString(R.string.select_one_sub_type));
                                    }
                                } else if (rgUserCategory.getCheckedRadioButtonId() == rbCat1.getId()) {
                                    userSubType = Constants.OWNER_ROLL;

                                    updateUserTypeAndSubtype(userType, userSubType);
                                    Preference.getInstance(MyProfileActivity.this).put("firsttimekey", "0");
                                } else if (rgUserCategory.getCheckedRadioButtonId() == rbCat3.getId()) {
                                    showToast("This Platform Is For Salon Owners Only");
                                }


                            }
                        }
                    } else if (currUserType.equalsIgnoreCase(Constants.CLIENT_ROLL)) {
                        // No server call for clients or students; the first-time preference is
                        // cleared and the profession list hidden.
                        hideKeyBoard(v);
                        isclientselected = 1;
                        Preference.getInstance(MyProfileActivity.this).put("firsttimekey", "0");
                        list.setVisibility(View.GONE);
                        selprofession_tv.setVisibility(View.GONE);
                    } else if (currUserType.equalsIgnoreCase(Constants.STUDENT_ROLL)) {
                        hideKeyBoard(v);
                        isclientselected = 1;
                        Preference.getInstance(MyProfileActivity.this).put("firsttimekey", "0");
                        list.setVisibility(View.GONE);
                        selprofession_tv.setVisibility(View.GONE);

                    }
                    break;
            }

        }

    }


    //region ChangePasswordDialog
    private class ChangePasswordDialouge extends Dialog {
        /**
         * Each eye icon toggles its own password field between masked and plain text, recording
         * the current state in the icon's tag.
         */
        private EditText oldPassword, newPassword, confNewPassword;
        private ImageView iv_old_password_eye, iv_new_password_eye, iv_confirm_new_password_eye;
        private TextView no, yes;
        /**
         * Field initializers run in order, so needUserLogout copies showCancelBtn's initial true.
         * The one-argument constructor therefore shows the cancel button and logs out after a
         * successful change, while getProfileApi's forced reset passes false for both.
         */
        private Boolean showCancelBtn = true;
        private Boolean needUserLogout = showCancelBtn;

        public ChangePasswordDialouge(@NonNull Context context) {
            super(context);
        }

        public ChangePasswordDialouge(@NonNull Context context, Boolean showCancelBtn, Boolean needUserLogout) {
            super(context);
            this.showCancelBtn = showCancelBtn;
            this.needUserLogout = needUserLogout;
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

            iv_old_password_eye = (ImageView) findViewById(R.id.iv_old_password_eye);
            iv_new_password_eye = (ImageView) findViewById(R.id.iv_new_password_eye);
            iv_confirm_new_password_eye = (ImageView) findViewById(R.id.iv_confirm_new_password_eye);

            no.setText(getString(R.string.cancel));
            yes.setText(getString(R.string.submit));

            iv_old_password_eye.setTag("hidden");
            iv_new_password_eye.setTag("hidden");
            iv_confirm_new_password_eye.setTag("hidden");

            // With the cancel button hidden and the dialog not cancelable, the user has to
            // complete the password change.
            if (showCancelBtn)
                no.setVisibility(View.VISIBLE);
            else
                no.setVisibility(View.GONE);

            iv_old_password_eye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag().toString().equals("hidden")) {
                        iv_old_password_eye.setTag("shown");
                        iv_old_password_eye.setImageResource(R.drawable.ic_password_eye);
                        // Swapping the transformation method resets the cursor, so it is moved
                        // back to the end of the text.
                        oldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        oldPassword.setSelection(oldPassword.getText().length());
                    } else {
                        iv_old_password_eye.setTag("hidden");
                        iv_old_password_eye.setImageResource(R.drawable.ic_password_eye_hidden);
                        oldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        oldPassword.setSelection(oldPassword.getText().length());
                    }
                }
            });

            iv_new_password_eye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag().toString().equals("hidden")) {
                        iv_new_password_eye.setTag("shown");
                        iv_new_password_eye.setImageResource(R.drawable.ic_password_eye);
                        newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        newPassword.setSelection(newPassword.getText().length());
                    } else {
                        iv_new_password_eye.setTag("hidden");
                        iv_new_password_eye.setImageResource(R.drawable.ic_password_eye_hidden);
                        newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        newPassword.setSelection(newPassword.getText().length());
                    }
                }
            });

            iv_confirm_new_password_eye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag().toString().equals("hidden")) {
                        iv_confirm_new_password_eye.setTag("shown");
                        iv_confirm_new_password_eye.setImageResource(R.drawable.ic_password_eye);
                        confNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        confNewPassword.setSelection(confNewPassword.getText().length());
                    } else {
                        iv_confirm_new_password_eye.setTag("hidden");
                        iv_confirm_new_password_eye.setImageResource(R.drawable.ic_password_eye_hidden);
                        confNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        confNewPassword.setSelection(confNewPassword.getText().length());
                    }
                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyBoard(view);
                    dismiss();
                }
            });

            // Checks run in order: connectivity, old password present, new password present, at
            // least 6 characters after trimming, Utils.isValidPassword on the untrimmed text,
            // confirmation present, confirmation equal, and new different from old. Untrimmed
            // values are passed to the API.
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.getConnectivityStatus(MyProfileActivity.this) == Utils.TYPE_NOT_CONNECTED) {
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
                    } else if (!Utils.isValidPassword(newPassword.getText().toString())) {
                        newPassword.requestFocus();
                        newPassword.setError(getString(R.string.error_valid_password));
                    } else if (TextUtils.isEmpty(confNewPassword.getText().toString().trim())) {
                        confNewPassword.requestFocus();
                        confNewPassword.setError("Confirm New Password");
                    } else if (!newPassword.getText().toString().trim().equals(confNewPassword.getText().toString().trim())) {
                        confNewPassword.requestFocus();
                        confNewPassword.setError("New Password And Confirm Password Need To Be The Same");
                    } else if (oldPassword.getText().toString().trim().equals(newPassword.getText().toString().trim())) {
                        newPassword.requestFocus();
                        newPassword.setError(getString(R.string.alert_pass_must_not_be_same));
                    } else {
                        hideKeyBoard(view);
                        onChangePasswordApi(oldPassword.getText().toString(), newPassword.getText().toString(), needUserLogout);
                    }
                }
            });

        }
    }
    //endregion

    //region change owner
    private class Change_ownerDialouge extends Dialog {
        /**
         * Two-option popup that sends a fixed type value to changeusertypeApi for each text view
         * and clears the "firsttimekey" preference.
         */
        private TextView ownertxtview, clienttextview;

        public Change_ownerDialouge(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.owner_client_selection_popup);
            ownertxtview = (TextView) findViewById(R.id.ownertxt);
            clienttextview = findViewById(R.id.clienttxt);
            ownertxtview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.getConnectivityStatus(MyProfileActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                        hideKeyBoard(view);
                        showSneckBar(ll1, getString(R.string.no_internet));
                    } else {
                        hideKeyBoard(view);
                        changeusertypeApi("4");
                        Preference.getInstance(MyProfileActivity.this).put("firsttimekey", "0");
                    }
                }
            });

            clienttextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.getConnectivityStatus(MyProfileActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                        hideKeyBoard(view);

                        showSneckBar(ll1, getString(R.string.no_internet));
                    } else {
                        hideKeyBoard(view);
                        changeusertypeApi("5");
                        // The client option also hides the profession list at once, without
                        // waiting for the response.
                        isclientselected = 1;
                        Preference.getInstance(MyProfileActivity.this).put("firsttimekey", "0");
                        list.setVisibility(View.GONE);
                        selprofession_tv.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Posts the new type with the stored token. A success code dismisses the popup held in
     * chowner, an expired session dismisses it and shows a toast, and any other code shows the
     * server's message. Retrofit on Android runs these callbacks on the main thread. A missing
     * body throws inside the try and is only logged.
     */
    public void changeusertypeApi(String user_type) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("type", user_type);
        Call<LoginResponse> call = apiInterface.changeusertype(Preference.getInstance(MyProfileActivity.this).
                getString("token"), map);

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    if (!TextUtils.isEmpty(response.body().getCode()) &&
                            response.body().getCode().equals(Constants.SUCCESS_CODE)) {
                        chowner.dismiss();
                    } else if (!TextUtils.isEmpty(response.body().getCode()) &&
                            response.body().getCode().equals(Constants.SESSION_EXPIRED)) {
                        chowner.dismiss();
                        showToast(getString(R.string.session_expire));
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        showToast(response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(ll1, "Connection Time Out");
            }
        });
    }
    //endregion

    //region ChangePasswordApi
    public void onChangePasswordApi(String oldPass, String newPass, Boolean needUserLogout) {
        // Sends the old and new passwords with the stored token. Success dismisses the dialog,
        // logs a "Change_Password" event, clears the "require_pwd_reset" preference and logs out
        // if needUserLogout is set; an expired session always logs out.
        showProgress(true, getResources().getString(R.string.msg_please_wait));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("oldpassword", oldPass);
        map.put("newpassword", newPass);
        Call<LoginResponse> call = apiInterface.changePassword(Preference.getInstance(MyProfileActivity.this).
                getString("token"), map);

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    if (!TextUtils.isEmpty(response.body().getCode()) &&
                            response.body().getCode().equals(Constants.SUCCESS_CODE)) {
                        changDialouge.dismiss();
                        showToast(getString(R.string.success_msj_change_pass));


                        Utils.logMyEvents(MyProfileActivity.this, "Change_Password", null);

                        Preference.getInstance(MyProfileActivity.this).put("require_pwd_reset", false);

                        if (needUserLogout) {
                            logoutUser();
                        }
                    } else if (!TextUtils.isEmpty(response.body().getCode()) &&
                            response.body().getCode().equals(Constants.SESSION_EXPIRED)) {
                        changDialouge.dismiss();
                        showToast(getString(R.string.session_expire));
                        logoutUser();
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        showToast(response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(ll1, "Connection Time Out");
            }
        });
    }
    //endregion

    private void showImage(String id) {
        // Only strings containing "http:" are opened as a URL; anything else is treated as a local
        // file path shared through the FileProvider.
        if (id.contains("http:")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(id), "image/*");
            startActivity(intent);

        } else {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(id);
            Uri uriimg = FileProvider.getUriForFile(MyProfileActivity.this, getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(uriimg, "image/*");
            // The viewer app needs the read grant to open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }

    //region ChangeEmailApi
    public void onChangeEmailApi(String email) {
        // Sends the new address with the stored token and shows the server's success text or
        // message; the local profile and the e-mail field are left as they are.
        showProgress(true, getResources().getString(R.string.msg_please_wait));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("new_email", email);
        Call<LoginResponse> call = apiInterface.changeEmail(Preference.getInstance(MyProfileActivity.this).getString("token"), map);

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");

                try {
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals(Constants.SUCCESS_CODE)) {
                        showSneckBar(ll1, getString(R.string.success_msj));
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        showSneckBar(ll1, response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(ll1, "Connection Time Out");
            }
        });
    }
    //endregion

    //region EditProfileApi
    public void getProfileApi() {
        // Loads the profile that feeds the whole screen. On success it stores id, the returned
        // token, status, e-mail, type and country in preferences, writes the row to DBHelper, and
        // then refills the form from that row. It then starts the location chain, fetches messages
        // for login callers when chat is available, and forces a password change when the server
        // asks for one.
        showProgress(true, getResources().getString(R.string.msg_please_wait));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<LoginResponse> call = apiInterface.getProfile(Preference.getInstance(MyProfileActivity.this).
                getString("token"));

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                // A response without a body throws at getCode and is only logged, so the form
                // stays empty.
                try {
                    LoginResponse loginResponse = response.body();
                    String code = loginResponse.getCode();
                    String message = loginResponse.getMessage();
                    switch (code) {

                        case Constants.SUCCESS_CODE:
                            LoginResponse.Data userData = loginResponse.getData();

                            Preference.getInstance(MyProfileActivity.this).put("id", userData.getId());
                            // The token returned by the server replaces the stored one, and later
                            // requests read it back from the preference.
                            Preference.getInstance(MyProfileActivity.this).put("token", userData.getToken());
                            Preference.getInstance(MyProfileActivity.this).put("status", userData.getStatus());
                            Preference.getInstance(MyProfileActivity.this).put("remember_login", userData.getEmail());

                            Preference.getInstance(MyProfileActivity.this).put("pref_type", userData.getType());
                            Preference.getInstance(MyProfileActivity.this).put("user_country_code", userData.getCountryCode());
                            Preference.getInstance(MyProfileActivity.this).put("user_country_name", userData.getCountryName());

                            // The DB write must come before getDataFromDB, which reads the user
                            // back from DBHelper rather than from this response.
                            DBHelper.getInstance(MyProfileActivity.this).insertUserInfo(userData);
                            getDataFromDB();
                            // The profession rows were added to the adapter's list in
                            // getDataFromDB, so the list is redrawn afterwards.
                            adapter.notifyDataSetChanged();


                            Bundle bundle = new Bundle();
                            bundle.putString("name", etFName.getText().toString().trim() + " " + etLName.getText().toString().trim());
                            Utils.logMyEvents(MyProfileActivity.this, getString(R.string.title_profile), bundle);

                            // Runs after getDataFromDB so the location names and ids read from the
                            // row are in place; setCountry and setState then send the state and
                            // city requests.
                            setCountry();
                            setState();
                            setCity();

                            // fromActivity was just set inside getDataFromDB, so this check has to
                            // follow it.
                            if (fromActivity.equals("login")) {
                                if (AppUsersAuth.getInstance(MyProfileActivity.this).isChatFeatureAvailable()) {
                                    AppJobManager.getJobManager().addJobInBackground(new FetchMessageListJob(Preference.getInstance(MyProfileActivity.this).getString("token")));
                                }
                            }

                            // Flag 0 turns the forced reset on and 1 turns it off; any other value
                            // leaves the earlier preference, which the check below still honours.
                            if (userData.getPasswordResetFlag() == 0) {
                                Preference.getInstance(MyProfileActivity.this).put("require_pwd_reset", true);
                            } else if (userData.getPasswordResetFlag() == 1) {
                                Preference.getInstance(MyProfileActivity.this).put("require_pwd_reset", false);
                            }

                            if (Preference.getInstance(MyProfileActivity.this).getBoolean("require_pwd_reset")) {
                                // The forced variant has no cancel button and does not log out
                                // after success.
                                changDialouge = new ChangePasswordDialouge(MyProfileActivity.this, false, false);
                                changDialouge.setCancelable(false);
                                changDialouge.show();
                            }

                            break;

                        case Constants.SESSION_EXPIRED:
                            showToast(getString(R.string.session_expire));
                            logoutUser();
                            break;

                        // A disabled account gets a dialog whose contact button logs out and
                        // starts an e-mail to the support address in Constants.
                        case Constants.DISABLED_ACCOUNT:
                            AlertDialogFactory.alertBox(MyProfileActivity.this, "Login disabled", "Please Contact Administrator.", getString(R.string.lbl_contact)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            logoutUser();
                                            sendEmail(Constants.ADMINSUPPORTMAIL);
                                        }


                                    }, true);
                            break;

                        default:
                            if (!TextUtils.isEmpty(message))
                                showSneckBar(ll1, message);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On a network failure only the progress indicator is hidden; the form stays empty.
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
            }
        });
    }

    /**
     * Refreshes the cached profile the same way as getProfileApi and then opens SalonActivity and
     * finishes. Only an expired session logs out instead; success, a disabled account and any
     * other code all end at SalonActivity.
     */
    public void getProfileApi2() {
        try {
            showProgress(true, getResources().getString(R.string.msg_please_wait));

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<LoginResponse> call = apiInterface.getProfile(Preference.getInstance(getApplicationContext()).
                    getString("token"));

            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                    try {
                        LoginResponse loginResponse = response.body();
                        String code = loginResponse.getCode();
                        loginResponse.getMessage();
                        // On success the progress indicator is hidden only after the DB write,
                        // just before leaving the screen.
                        switch (code) {
                            case Constants.SUCCESS_CODE:
                                LoginResponse.Data userData = loginResponse.getData();
                                Preference.getInstance(MyProfileActivity.this).put("id", userData.getId());
                                Preference.getInstance(MyProfileActivity.this).put("token", userData.getToken());
                                Preference.getInstance(MyProfileActivity.this).put("status", userData.getStatus());
                                Preference.getInstance(MyProfileActivity.this).put("remember_login", userData.getEmail());
                                Preference.getInstance(MyProfileActivity.this).put("pref_type", userData.getType());
                                Preference.getInstance(MyProfileActivity.this).put("user_country_code", userData.getCountryCode());
                                Preference.getInstance(MyProfileActivity.this).put("user_country_name", userData.getCountryName());

                                DBHelper.getInstance(MyProfileActivity.this).insertUserInfo(userData);
                                showProgress(false, "");
                                redirectTo(SalonActivity.class);
                                finish();
                                break;

                            case Constants.SESSION_EXPIRED:
                                showToast(getString(R.string.session_expire));
                                logoutUser();
                                break;

                            case Constants.DISABLED_ACCOUNT:
                                showProgress(false, "");
                                redirectTo(SalonActivity.class);
                                finish();
                                break;

                            default:
                                showProgress(false, "");
                                redirectTo(SalonActivity.class);
                                finish();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    showProgress(false, "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //endregion

    private void updateUserTypeAndSubtype(String user_type, String user_sub_type) {
        // The user_sub_type parameter hides the field of the same name, so the value sent and
        // saved here is the dialog's choice. On success the DB row for user_id is updated and the
        // category dialog dismissed; on an expired session the logout runs only when that dialog
        // exists.
        showProgress(true, getResources().getString(R.string.msg_please_wait));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("type", user_type);
        map.put("sub_type", user_sub_type);
        Call<UserTypeUpdateModel> call = apiInterface.updateUserType(Preference.getInstance(MyProfileActivity.this).
                getString("token"), map);

        call.enqueue(new Callback<UserTypeUpdateModel>() {
            @Override
            public void onResponse(Call<UserTypeUpdateModel> call, Response<UserTypeUpdateModel> response) {
                showProgress(false, "");
                try {
                    if (!TextUtils.isEmpty(response.body().getCode()) &&
                            response.body().getCode().equals(Constants.SUCCESS_CODE)) {
                        DBHelper.getInstance(MyProfileActivity.this).updateUserTypeAndSubtype(user_id, user_type, user_sub_type);
                        if (selectUserCategory != null) {
                            selectUserCategory.dismiss();
                        }
                    } else if (!TextUtils.isEmpty(response.body().getCode()) &&
                            response.body().getCode().equals(Constants.SESSION_EXPIRED)) {
                        if (selectUserCategory != null) {
                            selectUserCategory.dismiss();
                            showToast(getString(R.string.session_expire));
                            logoutUser();
                        }
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        showToast(response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserTypeUpdateModel> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(ll1, "Connection Time Out");
            }
        });
    }


    /**
     * Only the list is stored; the state label was already set by setState or saveState. A failure
     * clears the state choice as well as the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetStateEvent event) {
        showProgress(false, "");
        switch (event.getCode()) {
            case Constants.SUCCESS_CODE:
                lstState.clear();
                lstState = event.getData();
                break;

            default:
                resetState();
                break;
        }

    }

    /**
     * Besides the local list, the countries are copied into the static Constants.APP_LIST_COUNTRY,
     * created on first use, so it holds the latest list for other code that reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetCountryEvent event) {
        showProgress(false, "");
        switch (event.getCode()) {
            case Constants.SUCCESS_CODE:
                lstCountry.clear();
                lstCountry = event.getData();
                if (Constants.APP_LIST_COUNTRY == null) {
                    Constants.APP_LIST_COUNTRY = new ArrayList<>();
                }

                Constants.APP_LIST_COUNTRY.clear();
                Constants.APP_LIST_COUNTRY.addAll(event.getData());
                break;

            default:
                resetCountry();
                break;
        }

    }

    /**
     * Applies a timezone choice; timezoneId is sent with every profile update as a string.
     */
    public void saveTimezone(int timezoneId, String timezoneName) {
        this.timezoneId = timezoneId;
        this.timezoneName = timezoneName;
        tv_timezone.setText(timezoneName);
        hasChanges = true;
    }

    /**
     * Unlike the other subscribers, this one does not hide the progress indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetTimezoneEvent event) {
        switch (event.getCode()) {
            case Constants.SUCCESS_CODE:
                lstTimezones.clear();
                lstTimezones = event.getData();
                break;

            default:
                resetTimezone();
                break;
        }
    }

    private void resetTimezone() {
        timezoneId = 0;
        timezoneName = "";
        lstTimezones.clear();
        tv_timezone.setText(R.string.select_timezone);
    }

    /**
     * Shows the stored timezone name, or the prompt text when none is chosen.
     */
    private void setTimezone() {
        if (!TextUtils.isEmpty(timezoneName)) {
            tv_timezone.setText(timezoneName);
        } else {
            tv_timezone.setText(R.string.select_timezone);
        }
    }

    /**
     * Adapter for the student study-field checklist backed by profTypesList. The Other row's text
     * box is shown only while that row is selected, and toggling any row redraws the list so the
     * box appears or disappears.
     */
    private class ProfTypesAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        /**
         * The holder is a field rather than a local variable, so it always refers to the row bound
         * last.
         */
        MyViewHolder holder = null;

        public ProfTypesAdapter(Context c) {
            this.context = c;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return profTypesList.size();
        }

        @Override
        public Object getItem(int i) {
            return profTypesList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = inflater.inflate(R.layout.item_select_job_prof, viewGroup, false);
                holder = new MyViewHolder();
                holder.prof = (TextView) view.findViewById(R.id.prof);
                holder.etOtherText = (EditText) view.findViewById(R.id.etOtherText);
                holder.chkSelected = (CheckBox) view.findViewById(R.id.chkSelected);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }

            final int position = i;

            holder.prof.setText(profTypesList.get(position).getTitle());

            // Each bind first removes the check listener before setting the checkbox state;
            // otherwise setChecked on a recycled row would run the previous row's listener and
            // flip that row's selection.
            holder.chkSelected.setTag(position);
            if (profTypesList.get(position).isSelected()) {

                // The watcher is removed before setText so that restoring the stored Other text
                // does not write it back or set hasChanges.
                if (profTypesList.get(position).getTitle().equalsIgnoreCase("Other")) {
                    holder.etOtherText.removeTextChangedListener(myTextWatcher);
                    holder.etOtherText.setText(profTypesList.get(position).getOtherText());
                    holder.etOtherText.setVisibility(View.VISIBLE);
                } else {
                    holder.etOtherText.removeTextChangedListener(myTextWatcher);
                    holder.etOtherText.setVisibility(View.GONE);
                }
                holder.chkSelected.setOnCheckedChangeListener(null);
                holder.chkSelected.setChecked(true);
            } else {
                holder.etOtherText.removeTextChangedListener(myTextWatcher);
                holder.etOtherText.setVisibility(View.GONE);
                holder.chkSelected.setOnCheckedChangeListener(null);
                holder.chkSelected.setChecked(false);
            }

            // A new watcher is attached only to the Other row, tied to its position, and kept in
            // myTextWatcher for the next bind to remove.
            if (profTypesList.get(position).getTitle().equalsIgnoreCase("Other")) {
                myTextWatcher = new MyTextWatcher(holder.etOtherText, position);
                holder.etOtherText.addTextChangedListener(myTextWatcher);
            }


            // Recreated on each bind so the captured position matches the row now shown in this
            // recycled view.
            holder.chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    hasChanges = true;
                    profTypesList.get(position).setSelected(isChecked);
                    // Redraws so that checking Other reveals its text box, then scrolls the outer
                    // scroll view to the bottom.
                    notifyDataSetChanged();
                    ((ScrollView) findViewById(R.id.lytScroll)).fullScroll(ScrollView.FOCUS_DOWN);

                }
            });
            return view;
        }

        public class MyViewHolder {
            TextView prof;
            CheckBox chkSelected;
            EditText etOtherText;
        }
    }

    /**
     * Copies the trimmed text into the Other row's otherText, but only while that row is selected;
     * any text change, including a blank one, sets hasChanges.
     */
    public class MyTextWatcher implements TextWatcher {
        private EditText myView;
        private int pos;

        public MyTextWatcher(EditText myView, int pos) {
            this.myView = myView;
            this.pos = pos;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hasChanges = true;
            if (profTypesList.get(pos).getTitle().equalsIgnoreCase("Other")) {
                if (profTypesList.get(pos).isSelected()) {
                    profTypesList.get(pos).setOtherText(myView.getText().toString().trim());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * One study-field row: its title, whether it is checked, and the free text used only by the
     * Other row.
     */
    private class ProfTypes {
        private String title;
        private boolean isSelected;
        private String otherText = "";

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getOtherText() {
            return otherText;
        }

        public void setOtherText(String otherText) {
            this.otherText = otherText;
        }
    }

    /**
     * Six rows in fixed order with Other last; submitData appends the Other text at the end of the
     * study-field string because of this order, and getDataFromDB reads it back from the last
     * piece.
     */
    private void insertDataProfList() {
        profTypesList = new ArrayList<>();

        ProfTypes p1 = new ProfTypes();
        p1.setTitle("Barbering");
        p1.setSelected(false);
        p1.setOtherText("");
        profTypesList.add(p1);

        ProfTypes p2 = new ProfTypes();
        p2.setTitle("Esthetician");
        p2.setSelected(false);
        p2.setOtherText("");
        profTypesList.add(p2);

        ProfTypes p3 = new ProfTypes();
        p3.setTitle("Cosmetology");
        p3.setSelected(false);
        p3.setOtherText("");
        profTypesList.add(p3);

        ProfTypes p4 = new ProfTypes();
        p4.setTitle("Nail Technician");
        p4.setSelected(false);
        p4.setOtherText("");
        profTypesList.add(p4);

        ProfTypes p5 = new ProfTypes();
        p5.setTitle("Massage Therapy");
        p5.setSelected(false);
        p5.setOtherText("");
        profTypesList.add(p5);

        ProfTypes p6 = new ProfTypes();
        p6.setTitle("Other");
        p6.setSelected(false);
        p6.setOtherText("");
        profTypesList.add(p6);


    }

    /**
     * Same checks, order and messages as submitData, but without the connectivity test and
     * returning a result instead of sending; onBackPressed stops when it returns false.
     */
    private boolean checkFields() {

        if (!PROFILE_PICTURE_EXISTS) {
            showSneckBar(ll1, "Please Add Your Profile Picture.");
            return false;
        } else if (TextUtils.isEmpty(etFName.getText().toString())) {
            showSneckBar(ll1, getString(R.string.fname_cant_be_blank));
            return false;
        } else if (etFName.getText().toString().equals(".")) {
            showSneckBar(ll1, getString(R.string.enter_valid_first_name));
            return false;
        } else if (TextUtils.isEmpty(etLName.getText().toString())) {
            showSneckBar(ll1, getString(R.string.lname_cant_be_blank));
            return false;
        } else if (etLName.getText().toString().equals(".")) {
            showSneckBar(ll1, getString(R.string.enter_valid_last_name));
            return false;
        } else if (countryName.isEmpty() || countryName.equals("0") || countryName.equals(" ") || countryName.equals(getString(R.string.select_country))) {
            showSneckBar(ll1, getString(R.string.msg_select_country));
            return false;
        } else if (TextUtils.isEmpty(stateName) || stateName.equals(getString(R.string.select_state))) {
            showSneckBar(ll1, getString(R.string.msg_select_state));
            return false;
        } else if (TextUtils.isEmpty(cityName) || cityName.equals(getString(R.string.select_city))) {
            showSneckBar(ll1, getString(R.string.msg_select_city));
            return false;
        } else if (rgUserType.getCheckedRadioButtonId() == -1) {
            showSneckBar(ll1, getString(R.string.select_category));
            return false;
        } else if (rgUserType.getCheckedRadioButtonId() == rbProfessional.getId() && rgProfSubTypes.getCheckedRadioButtonId() == -1) {
            showSneckBar(ll1, getString(R.string.select_one_sub_type));
            return false;
        } else if (rgUserType.getCheckedRadioButtonId() == rbEstOwner.getId() && rgEstOwnerSubTypes.getCheckedRadioButtonId() == -1) {
            showSneckBar(ll1, getString(R.string.select_one_sub_type));
            return false;
        } else if (rgUserType.getCheckedRadioButtonId() == rbEstOwner.getId() && rgEstOwnerSubTypes.getCheckedRadioButtonId() == rbSuiteOwner.getId() &&
                rgSuiteOwnerTypes.getCheckedRadioButtonId() == -1) {
            showSneckBar(ll1, getString(R.string.select_one_sub_type));
            return false;
        } else if (rgUserType.getCheckedRadioButtonId() == rbEstOwner.getId() && rgEstOwnerSubTypes.getCheckedRadioButtonId() == rbFranchise.getId()) {
            showSneckBar(ll1, "This Platform Is For Salon Owners Only.");
            return false;
        } else if (rgUserType.getCheckedRadioButtonId() == rbOwnerAndProfBoth.getId() && rgOwnerProfSubTypes.getCheckedRadioButtonId() == -1) {
            showSneckBar(ll1, getString(R.string.select_one_sub_type));
            return false;
        } else if (rgUserType.getCheckedRadioButtonId() == rbOwnerAndProfBoth.getId() && rgOwnerProfSubTypes.getCheckedRadioButtonId() == rbSuiteOwner2.getId() &&
                rgSuiteOwnerTypes2.getCheckedRadioButtonId() == -1) {
            showSneckBar(ll1, getString(R.string.select_one_sub_type));
            return false;

        } else if (professionTypesSelected.isEmpty() && !isOtherSelected && usrtype!=Integer.parseInt(Constants.CLIENT_ROLL) && usrtype!=Integer.parseInt(Constants.STUDENT_ROLL)) {
            showSneckBar(ll1, getString(R.string.enter_profession));
            return false;
        } else if (isOtherSelected && TextUtils.isEmpty(other.getText().toString().trim())) {
            showSneckBar(ll1, getString(R.string.describe_other));
            return false;
        } else if (contains(professionTypes, other.getText().toString().trim())) {
            showSneckBar(ll1, getString(R.string.enter_already_available_profession));
            return false;
        }

        if(usrtype == Integer.parseInt(Constants.STUDENT_ROLL)){
            if(etSchoolName.getText().toString().trim().isEmpty()){
                showSneckBar(ll1, "Enter School Name");
                return false;
            }
            if(etSchoolAddress.getText().toString().trim().isEmpty()){
                showSneckBar(ll1, "Enter School Address");
                return false;
            }
            boolean isStudyFieldSelected = false;

            for(int i=0; i<profTypesList.size(); i++){
                if(profTypesList.get(i).isSelected()){
                    isStudyFieldSelected = true;
                    break;
                }
            }

            if(!isStudyFieldSelected){
                showSneckBar(ll1, "Select Study Field");
                return false;
            }

            boolean isOtherItemHasValues = true;

            for(int i=0; i<profTypesList.size(); i++){
                if(profTypesList.get(i).getTitle().equalsIgnoreCase("Other") && profTypesList.get(i).isSelected()){
                    if(profTypesList.get(i).getOtherText().isEmpty()){
                        isOtherItemHasValues = false;
                        break;
                    }
                }
            }

            if(!isOtherItemHasValues){
                showSneckBar(ll1, "Enter Other Study Field.");
                return false;
            }

            if(etDate.getText().toString().trim().isEmpty()){
                showSneckBar(ll1, "Enter Graduation Date");
                return false;
            }
        }

        // All checks passed, so back navigation may continue.
        return true;
    }



    /**
     * Adapter for the fixed profession switches backed by the Values list. Tapping a switch flips
     * the row's flag and its icon and keeps professionTypesSelected in step.
     */
    public class CustomAdapter extends ArrayAdapter<Values> implements View.OnClickListener {

        private List<Values> dataSet;
        Context mContext;
        /**
         * Set on each bind and not read by the shown code.
         */
        private int lastPosition = -1;


        public CustomAdapter(List<Values> data, Context context) {
            super(context, R.layout.item_profissional_types, data);
            this.dataSet = data;
            this.mContext = context;

        }

        @Override
        public void onClick(View v) {

            int position = (Integer) v.getTag();
            Object object = getItem(position);
            Values dataModel = (Values) object;
        }

        private class ViewHolder {

            TextView title;
            ImageView isSelect;
            RelativeLayout rl;
            EditText et;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Values dataModel = getItem(position);
            final ViewHolder viewHolder;

            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_profissional_types, parent, false);

                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.isSelect = (ImageView) convertView.findViewById(R.id.selectType);
                viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.etOtherContainer);
                viewHolder.et = (EditText) convertView.findViewById(R.id.etOther);
                // Each row's hidden text box gets the same blocked-character filter as the Other
                // footer.
                viewHolder.et.setFilters(new InputFilter[]{filter});
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            lastPosition = position;

            viewHolder.isSelect.setTag(position);


            viewHolder.title.setText(dataModel.getText());

            // The icon is set from the model on every bind, so recycled rows show their own state.
            if (dataModel.isSelect()) {
                viewHolder.isSelect.setImageDrawable(getDrawable(R.drawable.ic_swtich_on));
            } else {
                viewHolder.isSelect.setImageDrawable(getDrawable(R.drawable.ic_swtich_off));
            }

            // The listener captures this bind's dataModel and holder, so a recycled row toggles
            // the item now shown in it.
            viewHolder.isSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataModel.isSelect()) {
                        dataModel.setSelect(false);
                        viewHolder.isSelect.setImageDrawable(getDrawable(R.drawable.ic_swtich_off));
                        // Removes by name, which drops the first occurrence.
                        professionTypesSelected.remove(dataModel.getText());
                    } else {
                        dataModel.setSelect(true);
                        viewHolder.isSelect.setImageDrawable(getDrawable(R.drawable.ic_swtich_on));
                        // Appends to the end, so the saved profession string lists choices in the
                        // order they were switched on after any stored ones.
                        professionTypesSelected.add(dataModel.getText());
                    }
                    hasChanges = true;
                }

            });


            return convertView;
        }
    }

    /**
     * One profession switch row: its display name, which is also the value saved, and whether it
     * is on.
     */
    public class Values {
        String text;
        boolean isSelect;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }

}
