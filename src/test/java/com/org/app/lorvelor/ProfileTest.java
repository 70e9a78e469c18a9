/*
 * Robolectric tests that log in to a test backend, drive the profile, password, e-mail, user-type
 * and school-info screens by tapping their views, and then check what the backend returns through
 * api(), what Preference and DBHelper hold locally, and what the screens show when reopened. Each
 * test logs in first, then works through helpers that stand in for the outside screens these flows
 * use: the gallery and crop screen, the map screen, the date picker and the country, state and
 * city pickers. The static Constants.APP_LIST_COUNTRY is cleared before each test and the default
 * event bus is dropped after it, so no test sees state from an earlier one.
 */
package com.org.app.lorvelor;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lorvelor.R;
import com.org.app.lorvelor.common.Constants;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.SchoolInfoResponse;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import static com.org.app.lorvelor.AccountsTest.credentials;
import static com.org.app.lorvelor.AccountsTest.shows;
import static com.org.app.lorvelor.AccountsTest.signUpOnServer;
import static com.org.app.lorvelor.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile, passwords and e-mail, user type, school info and the older profile screen. */
public class ProfileTest extends AppScreensBase {

    /**
     * The change-password test submits this as the old password, so it has to match the password
     * of the account that logIn signs in with.
     */
    private static final String PASSWORD = "Secret#123";

    /**
     * Runs before every test so that picking a photo does not stop at a permission request.
     */
    @Before
    public void grantPhotoPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the shared country list makes waitForProfile wait for a fresh load; a list left
        // by an earlier test would let that wait pass at once.
        Constants.APP_LIST_COUNTRY = null;
    }

    @Test
    public void profileCompletedAfterLogInIsSavedAndShownAgain() throws Exception {
        // The "5" is handed to logIn unchanged; completeOnServer gets the same kind of value as
        // its type.
        LoginResponse.Data me = logIn("5");
        // Coming from login with show_selpopup "1" is the path a newly registered user takes.
        MyProfileActivity profile = openProfile("login", "1");
        choosePhoto(profile, R.id.profile_image, CropImageActivity.class);
        type(profile, R.id.etFName, "Mia");
        type(profile, R.id.etLName, "Stone");
        pick(profile, R.id.rl_country, "United States");
        pick(profile, R.id.rl_state, "Texas");
        pick(profile, R.id.rl_city, "Austin");
        // Choosing Professional with Renter is what the server later stores as type 6 and sub-type
        // "6".
        profile.findViewById(R.id.rbProfessional).performClick();
        profile.findViewById(R.id.rbRenter).performClick();
        ListView professions = profile.findViewById(R.id.listView);
        // Rows 0 and 3 are the professions the server returns as "Barber, Nail Tech", and they
        // must be the ones still ticked when the screen is reopened.
        row(professions, 0).findViewById(R.id.selectType).performClick();
        row(professions, 3).findViewById(R.id.selectType).performClick();
        // Saving from the menu uploads the form; the screen then starts the next activity, which
        // is what the wait below looks for.
        shadowOf(profile).clickMenuItem(R.id.action_done);

        waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(profile.getString(R.string.update_successfully), ShadowToast.getTextOfLatestToast());
        SalonActivity main = next(profile, SalonActivity.class);
        LoginResponse.Data saved = api().getProfile(me.getToken()).execute().body().getData();
        assertEquals("Mia", saved.getFirstName());
        assertEquals("Stone", saved.getLastName());
        assertEquals("Austin", saved.getCityName());
        assertEquals(6, saved.getType().intValue());
        assertEquals("6", saved.getSubType());
        assertEquals("Barber, Nail Tech", saved.getProfessionType());
        // A stored upload has a URL containing "/files/", so this shows the cropped photo reached
        // the server.
        assertTrue(saved.getUserImg().contains("/files/"));

        // Reopening from the main menu checks that the screen fills itself from the saved profile
        // rather than from the values just typed.
        shadowOf(main).clickMenuItem(R.id.action_my_profile);
        MyProfileActivity again = next(main, MyProfileActivity.class);
        waitForProfile(again);
        assertEquals("Mia", text(again, R.id.etFName));
        assertEquals("United States", text(again, R.id.tv_country));
        assertEquals("Texas", text(again, R.id.tv_state));
        assertEquals("Austin", text(again, R.id.tv_city));
        assertTrue(((RadioButton) again.findViewById(R.id.rbRenter)).isChecked());
        Adapter shown = ((ListView) again.findViewById(R.id.listView)).getAdapter();
        assertTrue(((MyProfileActivity.Values) shown.getItem(0)).isSelect());
        // Row 1 was never tapped, so it must stay unselected.
        assertFalse(((MyProfileActivity.Values) shown.getItem(1)).isSelect());
        assertTrue(((MyProfileActivity.Values) shown.getItem(3)).isSelect());
    }

    @Test
    public void studentProfileKeepsSchoolAddressAndGraduationDate() throws Exception {
        LoginResponse.Data me = logIn("7");
        // With type "7", completeOnServer sends an empty sub_type.
        completeOnServer(me.getToken(), "7");
        // From "manage" without show_selpopup, the screen opens on a profile that is already
        // complete.
        MyProfileActivity profile = openProfile("manage", null);
        type(profile, R.id.etName, "Lone Star Beauty School");
        chooseSchoolAddress(profile);
        ListView fields = profile.findViewById(R.id.lvProfList);
        ((CheckBox) row(fields, 2).findViewById(R.id.chkSelected)).setChecked(true);
        // The date comes back in the form the field shows, e.g. "03/15/" followed by next year,
        // and the server must store exactly that string.
        String date = chooseGraduationDate(profile);
        shadowOf(profile).clickMenuItem(R.id.action_done);

        // Unlike the login path, saving from manage finishes the screen and hands a result back.
        waitUntil(profile::isFinishing);
        assertTrue(shadowOf(profile).getResultIntent().getBooleanExtra("go_to_manage_screen", false));
        SchoolInfoResponse.Data school = api().getSchoolInfo(me.getToken()).execute().body().getData();
        assertEquals("Lone Star Beauty School", school.getSchool_name());
        assertEquals("12 College Ave, Austin, TX 78701, USA", school.getSchool_address());
        // Ticking only row 2 is stored with a trailing comma, "Cosmetology,".
        assertEquals("Cosmetology,", school.getStudy_field());
        assertEquals(date, school.getGraduation_date());

        // Reopening must show the saved school fields and the Student choice.
        MyProfileActivity again = openProfile("manage", null);
        assertEquals("Lone Star Beauty School", text(again, R.id.etName));
        assertEquals(date, text(again, R.id.etDate));
        assertTrue(((RadioButton) again.findViewById(R.id.rbStudent)).isChecked());
    }

    @Test
    public void aProfessionalWhoLookedAtTheOwnerChoicesIsSavedWithTheirOwnSubType() throws Exception {
        LoginResponse.Data me = logIn("5");
        completeOnServer(me.getToken(), "5");
        MyProfileActivity profile = openProfile("manage", null);
        // Clicking through the employee and owner choices and back to Professional must not leave
        // an owner sub-type behind.
        for (int choice : new int[]{R.id.rbProfessional, R.id.rbEmployee, R.id.rbEstOwner, R.id.rbOwner, R.id.rbProfessional}) {
            profile.findViewById(choice).performClick();
        }
        row(profile.findViewById(R.id.listView), 0).findViewById(R.id.selectType).performClick();
        shadowOf(profile).clickMenuItem(R.id.action_done);

        waitUntil(profile::isFinishing);
        LoginResponse.Data saved = api().getProfile(me.getToken()).execute().body().getData();
        assertEquals(6, saved.getType().intValue());
        // After that round trip, the test expects sub-type "5" to be saved.
        assertEquals("5", saved.getSubType());
    }

    @Test
    public void theCountryPickerOutlivesTheScreenBeingRecreated() throws Exception {
        logIn("5");
        // The controller is kept, unlike openProfile, because recreate() is needed later.
        ActivityController<MyProfileActivity> screen = Robolectric.buildActivity(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class).putExtra("from", "login")).setup();
        waitForProfile(screen.get());
        screen.get().findViewById(R.id.rl_country).performClick();
        // Idling lets the picker dialog fragment attach before the activity is rebuilt.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys and rebuilds the activity; the fragment manager restores the picker
        // under the same "dialog" tag.
        screen.recreate();
        MyProfileActivity profile = screen.get();
        waitForProfile(profile);
        DialogFragment picker = (DialogFragment) profile.getFragmentManager().findFragmentByTag("dialog");
        // The restored picker must still carry the country heading, which shows it kept its kind
        // across the rebuild.
        assertEquals(profile.getString(R.string.select_country), ((TextView) picker.getView().findViewById(R.id.tv_heading)).getText().toString());
        ListView list = picker.getView().findViewById(R.id.listview);
        // Unlike pick, this loop does not stop at the match; it taps the matching row and goes on
        // scanning.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if ("United States".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) row.performClick();
        }
        // Selecting a country starts background work, so the test waits before reading the field.
        waitUntil(() -> !busy());
        assertEquals("United States", text(profile, R.id.tv_country));
    }

    @Test
    public void profileCannotBeLeftWithoutItsRequiredFields() throws Exception {
        logIn("5");
        MyProfileActivity profile = openProfile("login", "1");
        // Back press on an incomplete profile must warn and stay open; the checks are ordered, and
        // the photo comes first.
        profile.onBackPressed();
        // Idling runs the posted work so that the warning is on screen before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(profile, "Please Add Your Profile Picture."));
        assertFalse(profile.isFinishing());

        // With a photo and names but no country, the country is asked for.
        choosePhoto(profile, R.id.profile_image, CropImageActivity.class);
        type(profile, R.id.etFName, "Mia");
        type(profile, R.id.etLName, "Stone");
        profile.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Once a photo and names are given, the next missing field reported is the country.
        assertTrue(shows(profile, profile.getString(R.string.msg_select_country)));
        assertFalse(profile.isFinishing());
        // Nothing may have been started, so the user cannot leave the profile through another
        // screen.
        assertNull(shadowOf(profile).peekNextStartedActivity());
    }

    @Test
    public void passwordResetByTheServerMustBeChangedOnTheProfile() throws Exception {
        // signUpOnServer returns the new account's e-mail.
        String email = signUpOnServer("5");
        String temporary = forgotPassword(email);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, temporary);
        login.findViewById(R.id.btnLogin).performClick();
        // A login with a temporary password is expected to go on to MyProfileActivity, which
        // next() checks.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MyProfileActivity profile = next(login, MyProfileActivity.class);

        // The change-password dialog opens by itself once the profile loads.
        waitUntil(() -> dialogWith(R.id.etOldPass) != null);
        Dialog dialog = dialogWith(R.id.etOldPass);
        // With Cancel hidden, the dialog cannot be closed without changing the password.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        fillPasswords(dialog, temporary, "Fresh#Pass1");
        waitUntil(() -> !dialog.isShowing());
        assertEquals(profile.getString(R.string.success_msj_change_pass), ShadowToast.getTextOfLatestToast());
        // After a forced change the user stays on the profile instead of being logged out, unlike
        // a change made from the menu.
        assertFalse(profile.isFinishing());
        // The reset flag in Preference must be cleared so the dialog does not come back.
        assertFalse(Preference.getInstance(profile).getBoolean("require_pwd_reset"));
        LoginResponse response = api().login(credentials(email, "Fresh#Pass1")).execute().body();
        assertEquals("200", response.getCode());
        // The test expects a password-reset flag of 1 once the new password has been set.
        assertEquals(1, response.getData().getPasswordResetFlag().intValue());
    }

    @Test
    public void passwordChangedFromTheMenuLogsOut() throws Exception {
        LoginResponse.Data me = logIn("5");
        MyProfileActivity profile = openProfile("manage", null);
        // The menu path opens the same dialog the forced reset uses, with the etOldPass field.
        shadowOf(profile).clickMenuItem(R.id.action_change);
        Dialog dialog = dialogWith(R.id.etOldPass);
        // A new password without a symbol is refused by the screen.
        fillPasswords(dialog, PASSWORD, "Better1234");
        // The refusal is shown as an error on the new-password field, and nothing is sent.
        assertEquals(profile.getString(R.string.error_valid_password),
                ((EditText) dialog.findViewById(R.id.etNewPass)).getError().toString());
        fillPasswords(dialog, PASSWORD, "Better#1234");

        // A valid change logs the user out, which shows up as LoginActivity being started.
        waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertNotNull(next(profile, LoginActivity.class));
        // Logging out removes the saved token.
        assertNull(Preference.getInstance(profile).getString("token"));
        // The new password must work against the server.
        assertEquals("200", api().login(credentials(me.getEmail(), "Better#1234")).execute().body().getCode());
    }

    @Test
    public void emailIsChangedFromTheProfile() throws Exception {
        LoginResponse.Data me = logIn("5");
        MyProfileActivity profile = openProfile("manage", null);
        profile.findViewById(R.id.email).performClick();
        Dialog dialog = dialogWith(R.id.etEmail);
        // Putting "new." in front of the current address gives an address that differs from the
        // current one and stays unique per account.
        String email = "new." + me.getEmail();
        ((EditText) dialog.findViewById(R.id.etEmail)).setText(email);
        dialog.findViewById(R.id.submit).performClick();

        // The success message appears only after the server has answered.
        waitUntil(() -> shows(profile, profile.getString(R.string.success_msj)));
        assertEquals(email, api().getProfile(me.getToken()).execute().body().getData().getEmail());
    }

    @Test
    public void userTypeAndSubTypeAreSwitched() throws Exception {
        LoginResponse.Data me = logIn("5");
        // from_manage opens the screen as it is reached from the manage menu.
        SwitchUserType screen = Robolectric.buildActivity(SwitchUserType.class,
                new Intent(RuntimeEnvironment.getApplication(), SwitchUserType.class).putExtra("from_manage", true)).setup().get();
        // The screen starts on Client, so the test starts from that state.
        assertTrue(((RadioButton) screen.findViewById(R.id.rbClient)).isChecked());
        screen.findViewById(R.id.rbEstOwner).performClick();
        screen.findViewById(R.id.btn_save).performClick();
        // Saving an owner type opens a second dialog that asks for the category.
        Dialog category = dialogWith(R.id.rbCat2Sub2);
        category.findViewById(R.id.rbCat2Sub2).performClick();
        category.findViewById(R.id.btn_save).performClick();

        waitUntil(screen::isFinishing);
        assertEquals("User Type Updated Successfully", ShadowToast.getTextOfLatestToast());
        LoginResponse.Data saved = api().getProfile(me.getToken()).execute().body().getData();
        // Establishment owner with rbCat2Sub2 is expected to be stored as type 4 and sub-type "3".
        assertEquals(4, saved.getType().intValue());
        assertEquals("3", saved.getSubType());
        // The switch is written to the local DBHelper copy as well as to the server.
        assertEquals("3", DBHelper.getInstance(screen).getUserInfo().getSubType());
        // The "fromprofileupdate" preference is set to "1" after the switch.
        assertEquals("1", Preference.getInstance(screen).getString("fromprofileupdate"));
    }

    @Test
    public void quickSwitchTurnsAClientIntoAnOwner() throws Exception {
        LoginResponse.Data me = logIn("5");
        // A Facebook account: it has no password to change before or after the switch.
        Preference.getInstance(RuntimeEnvironment.getApplication()).put("from_fb", true);
        // title and content are passed as extras; an empty content string is accepted.
        ShowChangeUserActivity screen = Robolectric.buildActivity(ShowChangeUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowChangeUserActivity.class)
                        .putExtra("title", "Switch").putExtra("content", "")).setup().get();
        // The screen asks for confirmation in an AlertDialog; pressing the positive button
        // performs the switch.
        android.app.AlertDialog ask = AccountsTest.waitForAlert();
        AccountsTest.press(ask, DialogInterface.BUTTON_POSITIVE);

        waitUntil(screen::isFinishing);
        assertEquals(4, api().getProfile(me.getToken()).execute().body().getData().getType().intValue());
        // The new type, 4, must be in the local DBHelper copy too.
        assertEquals(4, DBHelper.getInstance(screen).getUserInfo().getType().intValue());
        // The from_fb flag must survive the switch.
        assertTrue(Preference.getInstance(screen).getBoolean("from_fb"));
    }

    @Test
    public void schoolInfoIsSavedAndReadBack() throws Exception {
        LoginResponse.Data me = logIn("7");
        // isedit is set on every open; the button text tells whether any school info exists yet.
        StudentSchoolInfo screen = openSchoolInfo();
        // With nothing saved yet, the button reads "Save"; after saving it reads "Update".
        assertEquals("Save", text(screen, R.id.btnSave));
        type(screen, R.id.etName, "Lone Star Beauty School");
        chooseSchoolAddress(screen);
        ListView fields = screen.findViewById(R.id.lvProfList);
        ((CheckBox) row(fields, 0).findViewById(R.id.chkSelected)).setChecked(true);
        // Row 5 is the "other" choice, whose own text field supplies the study field name.
        View other = row(fields, 5);
        ((CheckBox) other.findViewById(R.id.chkSelected)).setChecked(true);
        ((EditText) row(fields, 5).findViewById(R.id.etOtherText)).setText("Hair Styling");
        String date = chooseGraduationDate(screen);
        screen.findViewById(R.id.btnSave).performClick();

        waitUntil(screen::isFinishing);
        assertEquals("School information saved.", ShadowToast.getTextOfLatestToast());
        SchoolInfoResponse.Data school = api().getSchoolInfo(me.getToken()).execute().body().getData();
        // Row 0 and the other text are joined as "Barbering, Hair Styling".
        assertEquals("Barbering, Hair Styling", school.getStudy_field());
        assertEquals(date, school.getGraduation_date());

        StudentSchoolInfo again = openSchoolInfo();
        // The stored school info arrives in the background, so the test waits for the name field
        // to fill.
        waitUntil(() -> !text(again, R.id.etName).isEmpty());
        assertEquals("Update", text(again, R.id.btnSave));
        // The map result carried "…USA#30.27,-97.74", but the field shows only the part before the
        // '#'.
        assertEquals("12 College Ave, Austin, TX 78701, USA", text(again, R.id.etAddress));
        assertEquals(date, text(again, R.id.etDate));
        ListView shown = again.findViewById(R.id.lvProfList);
        assertTrue(((CheckBox) row(shown, 0).findViewById(R.id.chkSelected)).isChecked());
        assertEquals("Hair Styling", ((EditText) row(shown, 5).findViewById(R.id.etOtherText)).getText().toString());
    }

    @Test
    public void olderProfileScreenSavesNameProfessionsAndPhoto() throws Exception {
        // The "6" given to logIn and completeOnServer is also what sets the sub-type checked at
        // the end.
        LoginResponse.Data me = logIn("6");
        completeOnServer(me.getToken(), "6");
        // The older screen reads the user from the local DBHelper, so the server profile is copied
        // there first; it then shows "Ann Lee" from completeOnServer.
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).insertUserInfo(api().getProfile(me.getToken()).execute().body().getData());
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("from", "manage")).setup().get();
        assertEquals("Ann Lee", text(screen, R.id.title));
        // One name typed into the title is saved as first name "Zoe" and last name "Quinn", split
        // at the space.
        type(screen, R.id.title, "Zoe Quinn");
        ListView professions = screen.findViewById(R.id.listView);
        // On this screen row 1 is saved as "Barber".
        row(professions, 1).findViewById(R.id.selectType).performClick();
        choosePhoto(screen, R.id.profile_image, CropImageActivity.class);
        shadowOf(screen).clickMenuItem(R.id.action_done);

        waitUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.update_successfully), ShadowToast.getTextOfLatestToast());
        LoginResponse.Data saved = api().getProfile(me.getToken()).execute().body().getData();
        assertEquals("Zoe", saved.getFirstName());
        assertEquals("Quinn", saved.getLastName());
        assertEquals("Barber", saved.getProfessionType());
        assertTrue(saved.getUserImg().contains("/files/"));
        // What the screen does not edit stays as it was.
        assertEquals("Austin", saved.getCityName());
        assertEquals("6", saved.getSubType());
    }

    /**
     * Dropping the default event bus after each test keeps subscribers from one test out of the
     * next.
     */
    @After
    public void dropEventBus() throws Exception {
        AccountsTest.dropDefaultEventBus();
    }

    // ------------------------------------------------------------------ helpers

    private MyProfileActivity openProfile(String from, String showPopup) throws InterruptedException {
        // from decides which path the screen takes, login or manage.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class).putExtra("from", from);
        // A null showPopup leaves the extra out instead of storing a null.
        if (showPopup != null) {
            intent.putExtra("show_selpopup", showPopup);
        }
        // setup() takes the activity through create, start and resume, and the profile then loads
        // in the background.
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
        waitForProfile(profile);
        return profile;
    }

    /** Waits until the profile, the country list and any state or city list have arrived. */
    private static void waitForProfile(MyProfileActivity profile) throws InterruptedException {
        // A non-empty email field shows the profile has arrived; busy() must also report false
        // before the screen is read.
        waitUntil(() -> !text(profile, R.id.email).isEmpty() && Constants.APP_LIST_COUNTRY != null && !busy());
    }

    private StudentSchoolInfo openSchoolInfo() {
        // isedit is passed as true on every open, both before and after anything is saved.
        return Robolectric.buildActivity(StudentSchoolInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), StudentSchoolInfo.class).putExtra("isedit", true)).setup().get();
    }

    /** The showing dialog that holds a view with this id. */
    private static Dialog dialogWith(int id) {
        // Idling first lets pending show calls run before the dialogs are scanned.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that were later dismissed, so only a showing one
            // is returned.
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        // Returning null, not throwing, lets waitUntil keep polling until the dialog appears.
        return null;
    }

    /** The row the list shows at this position. */
    private static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a new view on each call, so anything
        // set through one returned view lasts only if the adapter keeps it in its data.
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens a country, state or city picker and taps the row with this name. */
    private static void pick(MyProfileActivity profile, int opener, String name) throws InterruptedException {
        // Country, state and city all open the same kind of picker fragment with the tag "dialog".
        profile.findViewById(opener).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) profile.getFragmentManager().findFragmentByTag("dialog");
        ListView list = picker.getView().findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.performClick();
                // A choice starts loading the next list, such as states after a country, so the
                // wait keeps the next pick from finding a stale list.
                waitUntil(() -> !busy());
                return;
            }
        }
        // Fails the test when the name is not listed, instead of leaving the field unset without
        // notice.
        throw new AssertionError(name + " is not offered");
    }

    /** Picks a photo from the gallery, which then goes through the crop screen as on a device. */
    private static void choosePhoto(Activity screen, int avatar, Class<? extends Activity> cropScreen) throws Exception {
        // Tapping the avatar opens an androidx AlertDialog that lists the photo sources.
        screen.findViewById(avatar).performClick();
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the gallery entry.
        choice.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the queue, so the next call returns the
        // crop intent.
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        File picked = new File(screen.getCacheDir(), "picked.png");
        // A 60×60 magenta bitmap is written as a PNG into the cache directory, so the crop screen
        // has a real image file to open.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (OutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Handing back the file URI as if the gallery returned it makes the screen start the crop
        // screen.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop screen is really run, and its own result code and intent are passed back, as on
        // a device.
        Activity cropper = Robolectric.buildActivity(cropScreen, crop).setup().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Idling lets the screen finish handling the cropped image before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the school address, and the map screen hands back the place the user chose. */
    private static void chooseSchoolAddress(Activity screen) {
        // Tapping the address must start the map screen, which the assertion below checks by class
        // name.
        screen.findViewById(R.id.etAddress).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.org.app.lorvelor.map.MapActivity.class.getName(), map.getComponent().getClassName());
        // The address extra carries "#lat,lng" after the text, and latitude and longitude are also
        // passed as separate extras.
        shadowOf(screen).receiveResult(map, Activity.RESULT_OK, new Intent()
                .putExtra("address", "12 College Ave, Austin, TX 78701, USA#30.27,-97.74")
                .putExtra("latitude", 30.27).putExtra("longitude", -97.74));
    }

    /** Picks the 15th of next March in the date picker and returns the date as the field shows it. */
    private static String chooseGraduationDate(Activity screen) {
        screen.findViewById(R.id.etDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Next year keeps the graduation date in the future.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // If the current year is Y, the field must read "03/15/" followed by Y+1, in
        // month/day/year order.
        picker.updateDate(year, Calendar.MARCH, 15);
        // The positive button is what writes the date into the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String date = "03/15/" + year;
        assertEquals(date, text(screen, R.id.etDate));
        return date;
    }

    private static void fillPasswords(Dialog dialog, String old, String fresh) {
        ((EditText) dialog.findViewById(R.id.etOldPass)).setText(old);
        ((EditText) dialog.findViewById(R.id.etNewPass)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.etConfNewPass)).setText(fresh);
        // Submitting runs the screen's checks and, when they pass, the request to the server.
        dialog.findViewById(R.id.submit).performClick();
    }

    /** Gives the user a photo, names, a place and a sub-type on the server, as a saved profile would. */
    private static void completeOnServer(String token, String type) throws Exception {
        java.util.Map<String, okhttp3.RequestBody> parts = new java.util.HashMap<>();
        String[][] values = {{"first_name", "Ann"}, {"last_name", "Lee"}, {"country_id", "1"}, {"state_id", "1"},
                {"city_id", "1"}, {"type", type}, {"sub_type", type.equals("6") ? "6" : ""}};
        for (String[] value : values) {
            // Each field goes as a plain form part under its own name.
            parts.put(value[0], okhttp3.RequestBody.create(okhttp3.MultipartBody.FORM, value[1]));
        }
        // The image part carries three bytes named me.jpg as image/jpg, and the server must answer
        // code "200".
        okhttp3.MultipartBody.Part image = okhttp3.MultipartBody.Part.createFormData("image", "me.jpg",
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpg"), new byte[]{1, 2, 3}));
        assertEquals("200", api().updateProfile(token, image, parts).execute().body().getCode());
    }

    /** Asks the server for a password reset and returns the temporary password it mails. */
    private static String forgotPassword(String email) throws Exception {
        // The request goes straight to the test server's forgot-password path instead of through
        // api().
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "mobileapi/forgotpassword").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            // The JSON body is built by concatenation, with the e-mail inserted unchanged.
            out.write(("{\"email\":\"" + email + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            // The temporary password is read from data.temp_password in the JSON reply.
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data").get("temp_password").getAsString();
        }
    }
}
