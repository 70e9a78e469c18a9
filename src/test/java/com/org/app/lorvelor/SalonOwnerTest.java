/*
 * Robolectric tests of a salon owner's screens: the list of their salons, adding and editing a
 * salon, and the detail screens reached from the "Add Details" hub, each checked against what the
 * server returns afterwards. Fixtures are built over the API first: owner or user sets the account
 * type and stores the profile locally, and createSalon posts a complete salon with three gallery
 * images, while token keeps the owner's credentials for later reads. Screens are driven in the
 * order Android would start them. open and backTo pause, stop and restart controllers around each
 * started activity, while openForResult, giveResultBack and crop hand activity results back by
 * hand. Photo picks go through a source dialog, a temporary JPEG and the crop screen, and
 * runUploads runs the upload service for each photo the app queued.
 */
package com.org.app.lorvelor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.lorvelor.R;
import com.org.app.lorvelor.addsalon.AddEmpCompentationActivity;
import com.org.app.lorvelor.addsalon.AddMoreDetailsActivity;
import com.org.app.lorvelor.addsalon.AddPhotoActivity;
import com.org.app.lorvelor.addsalon.AddProductsActivity;
import com.org.app.lorvelor.addsalon.AddRentalPriceActivity;
import com.org.app.lorvelor.addsalon.AddSalonActivity;
import com.org.app.lorvelor.addsalon.MySalonActivity;
import com.org.app.lorvelor.addsalon.MySalonDetailActivity;
import com.org.app.lorvelor.addsalon.AddSalonPressActivity;
import com.org.app.lorvelor.addsalon.AddSalonTribeActivity;
import com.org.app.lorvelor.addsalon.AddServicePricesActivity;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.fragments.SearchFragment;
import com.org.app.lorvelor.map.MapActivity;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.PressResponse;
import com.org.app.lorvelor.model.Product;
import com.org.app.lorvelor.model.Salon;
import com.org.app.lorvelor.model.SalonDetailResponse;
import com.org.app.lorvelor.model.Services;
import com.org.app.lorvelor.model.TribeResponse;
import com.org.app.lorvelor.videoTrimmer.TrimmerActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A salon owner lists, adds, edits and fills in their salons. */
public class SalonOwnerTest extends AppScreensBase {

    /**
     * Set by user (and so by owner). Every API read and write below uses this owner's token.
     */
    private String token;

    /** A salon owner: type 4 with sub-type 1, which may add salons. */
    private void owner() throws Exception {
        // Sub-type "1" is the one passed for an owner; the test that must not see salon options
        // passes "2" to user instead.
        user("1");
    }

    /** A user of type 4 with the given sub-type, logged in on the device. */
    private void user(String subType) throws Exception {
        // The base class's logIn supplies the token. The type is then updated with the given
        // sub-type.
        token = logIn("4").getToken();
        Map<String, String> type = new HashMap<>();
        type.put("type", "4");
        type.put("sub_type", subType);
        api().updateUserType(token, type).execute();
        // The profile is fetched after the type change and stored locally, so the device's user
        // record carries the new sub-type that the screens read.
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).insertUserInfo(api().getProfile(token).execute().body().getData());
    }

    /** The main screen after a salon search that finds nothing, where "add salon" may be offered. */
    private static ActivityController<SalonActivity> mainScreenAfterAnEmptySearch() throws Exception {
        // The installed app's version code, which the salon search sends (the manifest has none).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).setLongVersionCode(86);
        // The main screen is set up only after the package info has a version code.
        ActivityController<SalonActivity> main = Robolectric.buildActivity(SalonActivity.class).setup();
        View page = searchPage(main);
        ((EditText) page.findViewById(R.id.nameSearch_edt)).setText("No such salon anywhere");
        // A name that matches no salon, so the search ends in its error state.
        page.findViewById(R.id.applynamesearch_btn).performClick();
        waitUntil(() -> page.findViewById(R.id.txerror).getVisibility() == View.VISIBLE);
        // The search may still have calls under way when the error shows; settle lets them end
        // before the caller asserts.
        settle();
        return main;
    }

    /**
     * Returns the view of the first SearchFragment attached to the main screen, or fails the test
     * if none is attached.
     */
    private static View searchPage(ActivityController<SalonActivity> main) {
        for (androidx.fragment.app.Fragment f : main.get().getSupportFragmentManager().getFragments())
            if (f instanceof SearchFragment) return f.getView();
        throw new AssertionError("no search page");
    }

    /** My salons, opened from the main screen's menu; the main screen goes to the background. */
    private static MySalonActivity openMySalonsFromTheMainScreen() throws Exception {
        // The menu item is tapped on a fully set-up main screen, which is then paused and stopped
        // before the started screen is shown.
        ActivityController<SalonActivity> main = Robolectric.buildActivity(SalonActivity.class).setup();
        tapMenu(main.get(), R.id.action_my_salons);
        main.pause().stop();
        return next(main.get(), MySalonActivity.class);
    }

    /** Lets the searches and jobs still under way finish. */
    private static void settle() throws InterruptedException {
        // Waits a fixed 2.5 s of wall-clock time by polling a deadline, with no condition of its
        // own.
        long end = System.currentTimeMillis() + 2500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private String createSalon(String title) throws Exception {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("title", part(title));
        // Everything before '#' is the display address; the country, state and zip follow it. The
        // list screen shows only the part before '#'.
        map.put("address", part("12 Oak St, Austin, Texas 78701, United States#United States,Texas,78701"));
        map.put("contactno", part("5125550123"));
        map.put("salonTypes", part("1"));
        map.put("amenities", part("1,2"));
        map.put("aboutus", part("About " + title));
        map.put("latitude", part("30.26"));
        map.put("longitude", part("-97.74"));
        // One day entry, with id 0, open from 09:00 am to 09:00 pm; the edit test reads this day
        // back unchanged.
        map.put("hours_json", part("[{\"id\":0,\"is_open\":1,\"open\":\"09:00 am\",\"close\":\"09:00 pm\"}]"));
        List<String> images = new ArrayList<>();
        // Uploads three small images first, each flagged primary, and joins their ids with commas
        // into the images field; the server later reports three primary gallery entries.
        for (int k = 0; k < 3; k++) {
            Map<String, RequestBody> img = new HashMap<>();
            img.put("is_primary", part("1"));
            images.add("" + api().addSalonGallery2(token, MultipartBody.Part.createFormData("image", "c.jpg",
                    RequestBody.create(MediaType.parse("image/jpg"), new byte[]{1, 2, 3})), img).execute().body().getData().getImage_id());
        }
        map.put("images", part(String.join(",", images)));
        // Returns the new salon's id as a string, ready for the salon query maps.
        return "" + api().addSalon(token, map).execute().body().getData().getSalonId();
    }

    private static RequestBody part(String s) {
        return RequestBody.create(MultipartBody.FORM, s);
    }

    /**
     * An owner with no salons gets null data, which is turned into an empty list so callers can
     * test isEmpty or size.
     */
    private List<Salon.Datum> mySalonsOnServer() throws Exception {
        Salon salons = api().getMySalon(token).execute().body();
        return salons.getData() == null ? new ArrayList<>() : salons.getData();
    }

    /**
     * Reads one salon's full detail as stored, for checks after a save.
     */
    private SalonDetailResponse.Data salonOnServer(String id) throws Exception {
        return api().getSalonDetail(token, salon(id)).execute().body().getData();
    }

    /** A user of the given type made on the server, with its own token (not logged in on the device). */
    private static LoginResponse.Data serverUser(String type, String first, String last) throws Exception {
        // Creates an account of the given type with a unique email, then logs in. The profile is
        // not stored locally, so the device stays logged in as the owner.
        Map<String, String> p = new HashMap<>();
        p.put("email", first.toLowerCase() + "." + System.nanoTime() + "@example.com");
        p.put("password", "Secret#123");
        p.put("first_name", first);
        p.put("last_name", last);
        p.put("type", type);
        api().signUp(p).execute();
        return api().login(p).execute().body().getData();
    }

    /**
     * A new mutable map each time, so a caller may add fields to it, as the products test does.
     */
    private static Map<String, String> salon(String id) {
        Map<String, String> q = new HashMap<>();
        q.put("salon_id", id);
        return q;
    }

    // ------------------------------------------------------------------ screens

    /** The "Add Details" hub as AddSalonActivity opens it after a save. */
    private static ActivityController<AddMoreDetailsActivity> hub(String salonId, boolean ads) {
        // With ads false the hub lists its rows without relying on the ad being present, as the
        // tests here need no ad.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMoreDetailsActivity.class)
                .putExtra("salon_id", salonId).putExtra("ads", ads);
        return Robolectric.buildActivity(AddMoreDetailsActivity.class, intent).setup();
    }

    /** The salon's own view, its editor and a save: the "Add Details" hub that the editor then opens. */
    private static ActivityController<AddMoreDetailsActivity> hubAfterSavingFromTheSalonsOwnView() throws Exception {
        // Waits for the amenities to show, meaning the salon has loaded, before tapping the edit
        // button.
        MySalonDetailActivity detail = mySalonFromTheMainScreen();
        waitUntil(() -> ((ViewGroup) detail.findViewById(R.id.facility_container)).getChildCount() > 0);
        detail.findViewById(R.id.fab).performClick();
        AddSalonActivity edit = next(detail, AddSalonActivity.class);
        // Saving before the about text has arrived would send a form that is not yet filled in.
        waitUntil(() -> !text(edit, R.id.about).isEmpty());
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil(edit::isFinishing);
        // Saving from this editor starts the hub, which is returned with the intent the editor
        // started.
        return show(AddMoreDetailsActivity.class, shadowOf(edit).getNextStartedActivity());
    }

    /** Taps the hub row with the given title and opens the screen it starts. */
    private static <T extends Activity> ActivityController<T> openRow(ActivityController<AddMoreDetailsActivity> hub, String title, Class<T> cls) {
        // Matches a row by its exact title text and taps it. The test fails, naming the title,
        // when no row has it.
        ViewGroup rows = hub.get().findViewById(R.id.container);
        for (int k = 0; k < rows.getChildCount(); k++) {
            View row = rows.getChildAt(k);
            if (title.equals(((TextView) row.findViewById(R.id.txTitle)).getText().toString())) {
                row.findViewById(R.id.rlItem).performClick();
                return open(hub, cls);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Starts the activity the given one started last; the caller goes to the background, as on Android. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> cls) {
        // Checks the started intent's target class. The caller is paused before the next screen is
        // shown and stopped after, the order Android uses when one activity covers another.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        from.pause();
        ActivityController<T> next = show(cls, intent);
        from.stop();
        return next;
    }

    /** The screen finished: the one below comes back to the foreground. */
    private static void backTo(ActivityController<?> below, Activity finished) {
        // The finished screen must already be finishing; the screen below is then restarted and
        // resumed so it can reload.
        assertTrue(finished.isFinishing());
        below.restart().resume();
    }

    // ------------------------------------------------------------------ photo and result helpers

    private static void allowPhotos() {
        // Granting camera and storage up front keeps the photo flows from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A picture file on the device, as the gallery app would hand it over. */
    private static Uri pictureOnDevice() throws Exception {
        // Writes a 64 by 64 ARGB bitmap as a JPEG at quality 90 into a temporary file in the cache
        // directory, and returns it as a file Uri.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("pick", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps the photo slot, chooses the library, picks a picture and lets the crop screen hand it back. */
    private static void pickPhoto(Activity activity, View slot) throws Exception {
        // Item 1 of the photo source dialog is the library choice. The picked file comes back as
        // the data of an OK result, after which the app starts the crop screen.
        slot.performClick();
        chooseItem(1);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(pictureOnDevice()));
        crop(activity);
    }

    /** The same on a screen that goes to the background while the gallery and crop screens are up. */
    private static void pickPhoto(ActivityController<?> screen, View slot) throws Exception {
        // The screen is stopped while the pick and crop run and is restarted afterwards, as
        // happens on a device.
        screen.pause().stop();
        pickPhoto(screen.get(), slot);
        screen.restart().resume();
    }

    /** Runs the crop screen the activity started and gives its result back. */
    private static void crop(Activity activity) {
        ShadowActivity.IntentForResult cropping = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropping.intent.getComponent().getClassName());
        // The crop activity is only created, not resumed. Whatever result it has set by then is
        // passed back to the caller as the crop outcome.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).create().get();
        shadowOf(activity).receiveResult(cropping.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Picks an item of the list dialog shown last (photo source and the like). */
    private static void chooseItem(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Takes the list from either an AndroidX or a platform alert dialog; any other latest
        // dialog fails with a ClassCastException.
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        // Clicks the row with a null view, using the position as the row id.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the given one started for a result, as Android would. */
    private static <T extends Activity> T openForResult(Activity from, Class<T> expected, Intent[] started) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        // Stores the started intent for the caller, which must pass it back to giveResultBack
        // later.
        started[0] = next.intent;
        return Robolectric.buildActivity(expected, next.intent).setup().get();
    }

    /**
     * Delivers the finished child's result code and intent to the parent as the answer to the
     * intent that started the child.
     */
    private static void giveResultBack(Activity from, Intent started, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void clickPositive() {
        // Confirms the latest platform alert, then idles so the click's effects run before the
        // next assertion.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the snackbar the activity shows, or null. */
    private static String snackbar(Activity activity) {
        // Idles first, so a snackbar the activity has just posted is attached before the window is
        // searched. Returns null when none shows.
        shadowOf(Looper.getMainLooper()).idle();
        return findSnackbarText(activity.getWindow().getDecorView());
    }

    private static String findSnackbarText(View view) {
        if (view instanceof Snackbar.SnackbarLayout) {
            return ((TextView) view.findViewById(R.id.snackbar_text)).getText().toString();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first, so the newest view on top wins.
            for (int k = group.getChildCount() - 1; k >= 0; k--) {
                String text = findSnackbarText(group.getChildAt(k));
                if (text != null) return text;
            }
        }
        return null;
    }

    /** The row view of a list view, laid out. */
    private static View listRow(ListView list, int position) {
        // ListView keeps children only for visible rows, so the index is offset by the first
        // visible position. For example, with first visible 3, position 5 is child 2.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The row views of a recycler view after layout. */
    private static View row(RecyclerView list, int position) {
        // Unlike listRow this does not idle the looper; callers reach it after a wait or an idle.
        // Without the layout pass no view holders would exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // ------------------------------------------------------------------ list and delete

    @Test
    public void myListFromTheMainScreenShowsMySalonsAndASwipeDeletesOne() throws Exception {
        owner();
        createSalon("First Fade");
        createSalon("Second Shine");

        MySalonActivity mySalons = openMySalonsFromTheMainScreen();
        RecyclerView list = mySalons.findViewById(R.id.recyclerView);
        // Both salons created over the API appear, and in the order they were created.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View secondRow = row(list, 1);
        assertEquals("Second Shine", ((TextView) secondRow.findViewById(R.id.txTitle)).getText().toString());
        // The row shows only the part of the stored address before '#'.
        assertEquals("12 Oak St, Austin, Texas 78701, United States", ((TextView) secondRow.findViewById(R.id.txAdd)).getText().toString());

        com.daimajia.swipe.SwipeLayout swipe = secondRow.findViewById(R.id.swipeLayout);
        // The delete button sits under the swipe layout and is tapped only after the layout is
        // opened.
        assertTrue(swipe.isSwipeEnabled());
        swipe.open(false);
        secondRow.findViewById(R.id.delete).performClick();
        // The delete is confirmed in the alert before it is sent.
        clickPositive();
        waitUntil(() -> "Salon Deleted Successfully".equals(snackbar(mySalons)));
        assertEquals(1, list.getAdapter().getItemCount());
        // The server keeps only the salon that was not swiped away.
        assertEquals(1, mySalonsOnServer().size());
        assertEquals("First Fade", mySalonsOnServer().get(0).getTitle());
    }

    @Test
    public void twoSalonsDeletedOneRightAfterTheOtherAreBothGone() throws Exception {
        owner();
        createSalon("First Fade");
        createSalon("Second Shine");
        createSalon("Third Trim");
        MySalonActivity mySalons = openMySalonsFromTheMainScreen();
        RecyclerView list = mySalons.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Both deletes are asked for before the first one has run.
        AppJobManager.getJobManager().stop();
        // Rows are deleted from the bottom up, positions 2 then 1, so removing the third row
        // cannot shift the second one's position.
        for (int position : new int[]{2, 1}) {
            View salon = row(list, position);
            ((com.daimajia.swipe.SwipeLayout) salon.findViewById(R.id.swipeLayout)).open(false);
            salon.findViewById(R.id.delete).performClick();
            clickPositive();
        }
        // Restarting the job manager runs both queued deletes, and each must take effect.
        AppJobManager.getJobManager().start();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, mySalonsOnServer().size());
        assertEquals("First Fade", mySalonsOnServer().get(0).getTitle());
    }

    @Test
    public void aUserWhoseTypeHasNoSalonsIsOfferedNeitherToAddNorToListThemAndIsToldTheSearchFoundNone() throws Exception {
        // Sub-type "2" instead of the owner's "1".
        user("2");
        ActivityController<SalonActivity> main = mainScreenAfterAnEmptySearch();
        View page = searchPage(main);
        // With this sub-type the search page hides its add-salon button and shows the plain
        // no-result message.
        assertEquals(View.GONE, page.findViewById(R.id.addsalonbtn).getVisibility());
        assertEquals("No salons found.", ((TextView) page.findViewById(R.id.txtviewerrormsg)).getText().toString());
        // The my-salons menu item is hidden as well.
        assertFalse(menu(main.get()).findItem(R.id.action_my_salons).isVisible());
    }

    // ------------------------------------------------------------------ add a salon

    @Test
    public void aNewSalonWithPhotosTypesAmenitiesAboutAndHoursIsSavedAndOpensTheDetailsHub() throws Exception {
        owner();
        allowPhotos();
        MySalonActivity mySalons = openMySalonsFromTheMainScreen();
        // The add action of the list screen opens an empty salon form.
        shadowOf(mySalons).clickMenuItem(R.id.action_add);
        AddSalonActivity add = next(mySalons, AddSalonActivity.class);

        // Each of the three photo slots is filled through the library, then the crop screen. Each
        // pick starts an upload with a dialog.
        pickPhoto(add, add.findViewById(R.id.iv_primary));
        pickPhoto(add, add.findViewById(R.id.ivPic2));
        pickPhoto(add, add.findViewById(R.id.ivPic3));
        // The three uploads finish.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // One out-array is reused for every for-result screen of the form; each openForResult
        // overwrites it before its giveResultBack uses it.
        Intent[] started = new Intent[1];
        // The address: the map screen's search finds the place, and Done hands it back.
        add.findViewById(R.id.addressLayout).performClick();
        // Tapping the address opens the map screen for a result.
        MapActivity map = openForResult(add, MapActivity.class, started);
        map.findViewById(R.id.etAddress).performClick();
        Intent[] searching = new Intent[1];
        SearchPlaces places = openForResult(map, SearchPlaces.class, searching);
        ((EditText) places.findViewById(R.id.etSearch)).setText("500 Congress");
        // The places search runs asynchronously, so the test waits for results and taps the first
        // row's view as the adapter builds it.
        ListView found = places.findViewById(R.id.lvPlaces);
        waitUntil(() -> found.getAdapter().getCount() > 0);
        found.getAdapter().getView(0, null, found).performClick();
        waitUntil(places::isFinishing);
        // The chosen place comes back in the "address" extra, and this value is what every later
        // check compares against.
        String address = shadowOf(places).getResultIntent().getStringExtra("address");
        giveResultBack(map, searching[0], places);
        assertEquals(address, text(map, R.id.etAddress));
        // Saving the map screen hands the same address back to the form.
        shadowOf(map).clickMenuItem(R.id.action_save);
        giveResultBack(add, started[0], map);
        assertEquals(address, text(add, R.id.etAddress));
        ((EditText) add.findViewById(R.id.etContact)).setText("5125550199");

        // Rows 0 and 2 are switched on in both dialogs; the server later reports them as "1,3".
        add.findViewById(R.id.input_layout_type).performClick();
        toggleInSelectionDialog(0, 2);
        add.findViewById(R.id.input_layout_amenities).performClick();
        toggleInSelectionDialog(0, 2);

        // The about text is typed in a dialog and sent to the form with its submit button.
        add.findViewById(R.id.input_layout_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        ((EditText) about.findViewById(R.id.editText)).setText("Colour and cuts on Congress.");
        about.findViewById(R.id.submit).performClick();

        add.findViewById(R.id.layout_business_hrs).performClick();
        ActivityBusinessHours hours = openForResult(add, ActivityBusinessHours.class, started);
        ViewGroup days = hours.findViewById(R.id.container);
        // One row per weekday, seven in all.
        assertEquals(7, days.getChildCount());
        days.getChildAt(0).findViewById(R.id.select).performClick();
        // Tapping the select control of day 0 marks it closed, so its time text reads the close
        // string and the saved day has is_open 0.
        assertEquals(hours.getString(R.string.close), ((TextView) days.getChildAt(0).findViewById(R.id.time)).getText().toString());
        // Tapping day 6 opens two time pickers in turn, first for the opening time and then for
        // the closing time.
        days.getChildAt(6).performClick();
        setTime(10, 0);
        setTime(18, 30);
        // The 24-hour inputs 10:00 and 18:30 are shown in 12-hour form as "10:00 am - 06:30 pm".
        assertEquals("10:00 am - 06:30 pm", ((TextView) days.getChildAt(6).findViewById(R.id.time)).getText().toString());
        shadowOf(hours).clickMenuItem(R.id.action_save);
        giveResultBack(add, started[0], hours);

        // The name was forgotten: the form says so and nothing is sent.
        add.findViewById(R.id.btn_save).performClick();
        // The missing name is reported on the name field.
        assertEquals(add.getString(R.string.err_msg_name),
                ((com.google.android.material.textfield.TextInputLayout) add.findViewById(R.id.input_layout_name)).getError().toString());
        // settle gives any request time to land before the server is checked for salons.
        settle();
        assertTrue(mySalonsOnServer().isEmpty());

        ((EditText) add.findViewById(R.id.etSalonName)).setText("Glow Studio");
        add.findViewById(R.id.btn_save).performClick();
        waitUntil(add::isFinishing);
        // The form finishes with a toast once the salon is saved.
        assertEquals("Salon Added Successfully", ShadowToast.getTextOfLatestToast());
        // After a save the form opens the hub for the new salon.
        AddMoreDetailsActivity hub = next(add, AddMoreDetailsActivity.class);
        ViewGroup rows = hub.findViewById(R.id.container);
        List<String> titles = new ArrayList<>();
        for (int k = 0; k < rows.getChildCount(); k++)
            titles.add(((TextView) rows.getChildAt(k).findViewById(R.id.txTitle)).getText().toString());
        // The hub lists eight rows in this order, with the ad row last.
        assertEquals(List.of("Meet The Tribe", "Press/Video", "Products", "Services", "Rental Opportunities", "Employee Opportunities", "Photos",
                "Employment / Rental Ad"), titles);

        Salon.Datum saved = mySalonsOnServer().get(0);
        assertEquals("Glow Studio", saved.getTitle());
        // The hub's salon_id extra is the new salon's id on the server.
        assertEquals(hub.getIntent().getStringExtra("salon_id"), saved.getId());
        SalonDetailResponse.Data detail = salonOnServer(saved.getId());
        assertEquals(address, detail.getSalonAddress());
        assertTrue(address.startsWith("500 Congress Ave"));
        // The coordinates come from the place picked in the search, checked to within 1e-6
        // degrees.
        assertEquals(30.2669, detail.getLatitude(), 1e-6);
        assertEquals("5125550199", detail.getSalonContact());
        assertEquals("1,3", detail.getSalonType());
        assertEquals("1,3", detail.getAmenitiesID());
        assertEquals("Colour and cuts on Congress.", detail.getAbout());
        // All three photos picked in the form are attached to the salon.
        assertEquals(3, detail.getPrimaryGallery().size());
        List<com.org.app.lorvelor.model.BusinessHours.HoursJson> week = detail.getbHours().getHoursJson();
        // Day 0 was marked closed and day 6 keeps the times picked.
        assertEquals(0, week.get(0).getIsOpen());
        assertEquals("10:00 am", week.get(6).getOpen());
        assertEquals("06:30 pm", week.get(6).getClose());
    }

    /** Switches the given rows on in the salon type or amenity dialog, then closes it. */
    private static void toggleInSelectionDialog(int... positions) {
        // Idles before reading rows so the dialog's list has laid out its children.
        // getChildAt(position) equals the row at that position only while the list starts at row
        // 0.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dlg_priority_lvw);
        shadowOf(Looper.getMainLooper()).idle();
        for (int position : positions) {
            // Each toggle is followed by an idle so its click handler runs before the next row is
            // tapped.
            list.getChildAt(position).findViewById(R.id.selectType).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The dialog's close control writes the selection back to the form.
        dialog.findViewById(R.id.close).performClick();
    }

    /** Sets the time picker shown last and confirms it. */
    private static void setTime(int hour, int minute) {
        // Casts the latest dialog to a TimePickerDialog; the flow must have just opened one.
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the hour on a 24-hour scale; the dialog's positive button then passes it to the
        // form.
        picker.updateTime(hour, minute);
        picker.getButton(android.app.TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ edit a salon

    @Test
    public void editingFromTheSalonsOwnViewAsksToSaveTheChangesOnBack() throws Exception {
        owner();
        String id = createSalon("Oak Street Cuts");
        MySalonDetailActivity detail = mySalonFromTheMainScreen();
        ViewGroup amenities = detail.findViewById(R.id.facility_container);
        // The salon was created with amenities "1,2", and these are shown as two named facilities.
        waitUntil(() -> amenities.getChildCount() == 2);
        assertEquals("Free Wi-Fi", ((TextView) amenities.getChildAt(0).findViewById(R.id.facility)).getText().toString());
        assertEquals("Parking", ((TextView) amenities.getChildAt(1).findViewById(R.id.facility)).getText().toString());

        detail.findViewById(R.id.fab).performClick();
        AddSalonActivity edit = next(detail, AddSalonActivity.class);
        // Waits for the editor to load the salon, since its about text arrives after the screen
        // opens.
        waitUntil(() -> "About Oak Street Cuts".equals(text(edit, R.id.about)));
        assertEquals("Oak Street Cuts", text(edit, R.id.etSalonName));
        ((EditText) edit.findViewById(R.id.etSalonName)).setText("Oak Street Colour");
        edit.onBackPressed();
        // A changed name makes back ask before leaving.
        assertFalse(edit.isFinishing());
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(edit.getString(R.string.save_changes_msg), shadowOf(ask).getMessage().toString());
        // Confirming the prompt saves the salon, and the editor then finishes.
        clickPositive();
        waitUntil(edit::isFinishing);
        assertEquals("Salon Updated Successfully", ShadowToast.getTextOfLatestToast());
        // Unlike saving with the form's button, saving from the back prompt does not open the hub.
        assertNull(shadowOf(edit).getNextStartedActivity());

        SalonDetailResponse.Data saved = salonOnServer(id);
        assertEquals("Oak Street Colour", saved.getSalonName());
        // Only the name changed: type, amenities, photos and hours are the same as those
        // createSalon sent.
        assertEquals("1", saved.getSalonType());
        assertEquals("1,2", saved.getAmenitiesID());
        assertEquals(3, saved.getPrimaryGallery().size());
        assertEquals("09:00 am", saved.getbHours().getHoursJson().get(0).getOpen());
    }

    // ------------------------------------------------------------------ from the hub

    @Test
    public void theTribeIsManagedFromTheHubWithAPhotoAndAProfessionalPageLinkedByName() throws Exception {
        owner();
        String id = createSalon("Tribe House");
        // A second account, of type 6, that owns the professional page the tribe member will link
        // to.
        LoginResponse.Data pro = serverUser("6", "Pat", "Rivera");
        Map<String, RequestBody> page = new HashMap<>();
        page.put("type", part("1"));
        page.put("title", part("Pat Styles"));
        page.put("bio", part("Colour specialist"));
        // The page says it is not working in a salon.
        page.put("is_working_in_salon", part("0"));
        // Keeps the page id, which the saved tribe member must point to.
        int pageId = api().addUpdateProfPage(pro.getToken(), page).execute().body().getData().getProf_page_id();
        allowPhotos();

        ActivityController<MeetTheTribeActivity> tribe = openRow(hub(id, false), "Meet The Tribe", MeetTheTribeActivity.class);
        // A salon with no tribe shows the empty-state text.
        waitUntil(() -> tribe.get().findViewById(R.id.txerror).getVisibility() == View.VISIBLE);
        assertEquals("Introduce your tribe", text(tribe.get(), R.id.txerror));
        tribe.get().findViewById(R.id.addTribe).performClick();
        ActivityController<AddSalonTribeActivity> add = open(tribe, AddSalonTribeActivity.class);
        AutoCompleteTextView name = add.get().findViewById(R.id.etName);
        // The name field's adapter is set only after its suggestions load; typing before then
        // would show nothing.
        waitUntil(() -> name.getAdapter() != null);
        name.setText("riv");
        // Typing three letters of the surname yields two suggestions, and the second is the page's
        // owner.
        waitUntil(() -> name.getAdapter().getCount() == 2);
        View suggestion = name.getAdapter().getView(1, null, (ViewGroup) name.getParent());
        assertEquals("Pat Rivera", ((TextView) suggestion.findViewById(R.id.tv_name)).getText().toString());
        // Picking a suggestion links the member to that page: the name is locked, and the
        // description is filled from the page's bio.
        suggestion.performClick();
        assertEquals("Pat Rivera", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals("Colour specialist", text(add.get(), R.id.etDescription));
        ((EditText) add.get().findViewById(R.id.etRole)).setText("Colourist");
        // The member's photo goes through the same library and crop flow as salon photos.
        pickPhoto(add, add.get().findViewById(R.id.image));
        shadowOf(add.get()).clickMenuItem(R.id.action_save);
        waitUntil(add.get()::isFinishing);
        // The tribe screen is brought back to reload its list.
        backTo(tribe, add.get());

        ListView list = tribe.get().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View member = listRow(list, 0);
        assertEquals("Pat Rivera", ((TextView) member.findViewById(R.id.title)).getText().toString());
        assertEquals("Colourist", ((TextView) member.findViewById(R.id.subtitle)).getText().toString());
        // The link marker shows because the member is tied to a professional page.
        assertEquals(View.VISIBLE, member.findViewById(R.id.ivLinked).getVisibility());
        TribeResponse.Data saved = api().getSalonTribe(token, salon(id)).execute().body().getData().get(0);
        // The saved member points to the page that was picked.
        assertEquals(pageId, saved.getPage_id().intValue());
        // The uploaded photo is stored under the server's /files/ path.
        assertTrue(saved.getProfileImg().contains("/files/"));

        // Edit the member's role.
        member.findViewById(R.id.rl1).performClick();
        // Tapping the row opens the same add screen in edit mode.
        ActivityController<AddSalonTribeActivity> edit = open(tribe, AddSalonTribeActivity.class);
        waitUntil(() -> ((AutoCompleteTextView) edit.get().findViewById(R.id.etName)).getAdapter() != null);
        assertEquals("Pat Rivera", text(edit.get(), R.id.etName));
        ((EditText) edit.get().findViewById(R.id.etRole)).setText("Lead Colourist");
        shadowOf(edit.get()).clickMenuItem(R.id.action_save);
        waitUntil(edit.get()::isFinishing);
        backTo(tribe, edit.get());
        // The list reloads on return and shows the new role.
        waitUntil(() -> "Lead Colourist".equals(((TextView) listRow(list, 0).findViewById(R.id.subtitle)).getText().toString()));
        assertEquals("Lead Colourist", api().getSalonTribe(token, salon(id)).execute().body().getData().get(0).getRole());

        // Swipe it away.
        View row = listRow(list, 0);
        ((com.daimajia.swipe.SwipeLayout) row.findViewById(R.id.swipeLayout)).open(false);
        // In this row the swipe action with id edit is the one that asks to remove the member, and
        // the alert confirms it.
        row.findViewById(R.id.edit).performClick();
        clickPositive();
        // The list is back to its empty state.
        waitUntil(() -> tribe.get().findViewById(R.id.txerror).getVisibility() == View.VISIBLE);
        // The server answers "204" when a salon has no tribe members.
        assertEquals("204", api().getSalonTribe(token, salon(id)).execute().body().getCode());
    }

    @Test
    public void pressPhotosAndVideosAreAddedFromTheHub() throws Exception {
        owner();
        String id = createSalon("Press Room");
        allowPhotos();
        ActivityController<PressActivity> press = openRow(hub(id, false), "Press/Video", PressActivity.class);
        // A salon with no press shows the empty-state view first.
        waitUntil(() -> press.get().findViewById(R.id.txerror).getVisibility() == View.VISIBLE);

        press.get().findViewById(R.id.addPress).performClick();
        ActivityController<AddSalonPressActivity> photo = open(press, AddSalonPressActivity.class);
        // A press photo is picked, cropped and saved with a title and a description.
        pickPhoto(photo, photo.get().findViewById(R.id.image));
        ((EditText) photo.get().findViewById(R.id.etName)).setText("Opening night");
        ((EditText) photo.get().findViewById(R.id.etDescription)).setText("Our launch party");
        shadowOf(photo.get()).clickMenuItem(R.id.action_save);
        waitUntil(photo.get()::isFinishing);
        backTo(press, photo.get());
        ListView list = press.get().findViewById(R.id.list);
        // One press item is listed after the first save.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        press.get().findViewById(R.id.addPress).performClick();
        ActivityController<AddSalonPressActivity> video = open(press, AddSalonPressActivity.class);
        video.get().findViewById(R.id.image).performClick();
        // Item 3 of the source dialog leads to a video pick from the library, as the trimming step
        // below shows.
        chooseItem(3);
        ShadowActivity.IntentForResult library = shadowOf(video.get()).getNextStartedActivityForResult();
        // A small file in the cache directory plays the role of the library clip.
        File clip = File.createTempFile("clip", ".mp4", RuntimeEnvironment.getApplication().getCacheDir());
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(video.get()).receiveResult(library.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The trimming screen hands back the trimmed clip.
        ShadowActivity.IntentForResult trimming = shadowOf(video.get()).getNextStartedActivityForResult();
        assertEquals(TrimmerActivity.class.getName(), trimming.intent.getComponent().getClassName());
        // The picked clip's path reaches the trimming screen in EXTRA_VIDEO_PATH.
        assertEquals(clip.getPath(), trimming.intent.getStringExtra("EXTRA_VIDEO_PATH"));
        // The trimming screen's result returns a path in the same extra, here the untrimmed clip
        // itself.
        shadowOf(video.get()).receiveResult(trimming.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_VIDEO_PATH", clip.getPath()));
        ((EditText) video.get().findViewById(R.id.etName)).setText("Balayage how-to");
        ((EditText) video.get().findViewById(R.id.etDescription)).setText("Two minutes with Sam");
        shadowOf(video.get()).clickMenuItem(R.id.action_save);
        waitUntil(video.get()::isFinishing);
        backTo(press, video.get());
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Video items show a play icon on their row.
        assertEquals(View.VISIBLE, listRow(list, 1).findViewById(R.id.iv_play).getVisibility());

        List<PressResponse.Data> saved = api().getSalonPress(token, salon(id)).execute().body().getData();
        assertEquals("Opening night", saved.get(0).getTitle());
        // The server keeps the items in the order added and records each item's type.
        assertEquals("image", saved.get(0).getType());
        assertEquals("Balayage how-to", saved.get(1).getTitle());
        assertEquals("video", saved.get(1).getType());
        // The video item has a non-empty video reference.
        assertFalse(saved.get(1).getVideo().isEmpty());
    }

    @Test
    public void pressTakesAtMostThreePhotosAndThreeVideos() throws Exception {
        owner();
        String id = createSalon("Full Press");
        // Three photo press items are made over the API, with no screen involved.
        for (int k = 0; k < 3; k++) addPress(id, "image", "Photo " + k);
        allowPhotos();
        ActivityController<PressActivity> press = openRow(hub(id, false), "Press/Video", PressActivity.class);
        ListView list = press.get().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        press.get().findViewById(R.id.addPress).performClick();
        ActivityController<AddSalonPressActivity> add = open(press, AddSalonPressActivity.class);
        add.get().findViewById(R.id.image).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> offered = new ArrayList<>();
        for (int k = 0; k < choices.getAdapter().getCount(); k++) offered.add(choices.getAdapter().getItem(k).toString());
        // With three photos already saved, the source dialog offers only the video choices and
        // Cancel.
        assertEquals(List.of("Take Video", "Choose Video from Library", "Cancel"), offered);
        // The screen is closed without saving, and the press list is brought back.
        add.get().finish();
        backTo(press, add.get());

        for (int k = 0; k < 3; k++) addPress(id, "video", "Video " + k);
        // Pausing and resuming reloads the list, which now counts three photos and three videos.
        press.pause().resume();
        waitUntil(() -> list.getAdapter().getCount() == 6);
        press.get().findViewById(R.id.addPress).performClick();
        // At three of each, the add button only shows a toast and starts no screen.
        assertEquals(press.get().getString(R.string.msg_add_max_photo_video_in_press), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(press.get()).getNextStartedActivity());
    }

    private void addPress(String salonId, String type, String title) throws Exception {
        Map<String, RequestBody> m = new HashMap<>();
        m.put("salon_id", part(salonId));
        m.put("title", part(title));
        m.put("description", part("About " + title));
        // The file part is named after the type ("image" or "video"), with a matching extension
        // and two bytes of generic content.
        api().addSalonPress(token, MultipartBody.Part.createFormData(type, "f." + (type.equals("video") ? "mp4" : "jpg"),
                RequestBody.create(MediaType.parse("application/octet-stream"), new byte[]{1, 2})), m).execute();
    }

    @Test
    public void productsAndServicePricesAreSavedFromTheHubOnceRequiredTextIsGiven() throws Exception {
        owner();
        String id = createSalon("Brand Bar");
        ActivityController<AddMoreDetailsActivity> hub = hub(id, false);
        ActivityController<AddProductsActivity> products = openRow(hub, "Products", AddProductsActivity.class);
        // The editing fields are added to their containers after the screen opens, so the test
        // waits for the retail one.
        waitUntil(() -> products.get().findViewById(R.id.retail_container).findViewById(R.id.editText) != null);
        EditText retail = products.get().findViewById(R.id.retail_container).findViewById(R.id.editText);
        ((EditText) products.get().findViewById(R.id.other_container).findViewById(R.id.editText)).setText("Kevin Murphy");
        shadowOf(products.get()).clickMenuItem(R.id.action_save);
        // The retail brands are required; without them save puts an error on that field.
        assertEquals(products.get().getString(R.string.err_msg_retail_brands), retail.getError().toString());
        settle();
        // "204" from the server shows that nothing was stored for the salon.
        assertEquals("204", api().getSalonProduct(token, salon(id)).execute().body().getCode());
        retail.setText("Redken, Olaplex");
        shadowOf(products.get()).clickMenuItem(R.id.action_save);
        waitUntil(products.get()::isFinishing);
        assertEquals("Products Added Successfully", ShadowToast.getTextOfLatestToast());
        // The products screen closes with a toast, and the hub comes back.
        backTo(hub, products.get());

        ActivityController<AddServicePricesActivity> services = openRow(hub, "Services", AddServicePricesActivity.class);
        // The services screen builds its fields in the same two containers.
        waitUntil(() -> services.get().findViewById(R.id.retail_container).findViewById(R.id.editText) != null);
        ((EditText) services.get().findViewById(R.id.retail_container).findViewById(R.id.editText)).setText("Cut $40");
        ((EditText) services.get().findViewById(R.id.other_container).findViewById(R.id.editText)).setText("Colour from $90");
        shadowOf(services.get()).clickMenuItem(R.id.action_save);
        waitUntil(services.get()::isFinishing);
        assertEquals("Services Added Successfully", ShadowToast.getTextOfLatestToast());

        Product.Datum product = api().getSalonProduct(token, salon(id)).execute().body().getData();
        assertEquals("Redken, Olaplex", product.getRetailBrand());
        // The second field is stored as other.
        assertEquals("Kevin Murphy", product.getOther());
        Services.Datum prices = api().getServicePrices(token, salon(id)).execute().body().getData();
        assertEquals("Cut $40", prices.getGeneral());
        assertEquals("Colour from $90", prices.getOther());

        // Brands this screen has no field for stay as stored when the retail ones are edited.
        backTo(hub, services.get());
        // The stored map reuses the salon query map; product_id makes this call update the
        // existing record instead of adding one.
        Map<String, String> stored = salon(id);
        stored.put("product_id", "" + product.getProductId());
        stored.put("retail_brand", "Redken, Olaplex");
        stored.put("color_brand", "Wella");
        stored.put("back_bar_brand", "Kenra");
        stored.put("other", "Kevin Murphy");
        api().addSalonProduct(token, stored).execute();
        ActivityController<AddProductsActivity> again = openRow(hub, "Products", AddProductsActivity.class);
        waitUntil(() -> again.get().findViewById(R.id.retail_container).findViewById(R.id.editText) != null);
        ((EditText) again.get().findViewById(R.id.retail_container).findViewById(R.id.editText)).setText("Redken");
        // Only the retail field is changed before saving again.
        shadowOf(again.get()).clickMenuItem(R.id.action_save);
        waitUntil(again.get()::isFinishing);
        product = api().getSalonProduct(token, salon(id)).execute().body().getData();
        assertEquals("Redken", product.getRetailBrand());
        // The brands this screen shows no field for keep the values stored above.
        assertEquals("Wella", product.getColorBrand());
        assertEquals("Kenra", product.getBackBarBrand());
    }

    @Test
    public void galleryPhotosAreAddedUploadedThroughTheUploadServiceAndDeleted() throws Exception {
        owner();
        String id = createSalon("Gallery Salon");
        allowPhotos();
        ActivityController<AddPhotoActivity> photos = openRow(hub(id, false), "Photos", AddPhotoActivity.class);
        RecyclerView list = photos.get().findViewById(R.id.recyclerView);
        pickPhoto(photos, photos.get().findViewById(R.id.addPhoto));
        pickPhoto(photos, photos.get().findViewById(R.id.addPhoto));
        // Both picks are listed before any upload.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // A status indicator marks photos that have not been uploaded.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.status).getVisibility());

        // Save asks the upload service to start one upload per pending photo, and runUploads runs
        // them.
        shadowOf(photos.get()).clickMenuItem(R.id.action_save);
        runUploads(2);
        waitUntil(() -> photos.get().getString(R.string.photos_uploaded).equals(ShadowToast.getTextOfLatestToast()));
        // The upload is complete only when the local database has no pending images and the
        // pull-to-refresh indicator has stopped.
        waitUntil(() -> DBHelper.getInstance(photos.get()).getUnUploadedImages().isEmpty() && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout)
                photos.get().findViewById(R.id.activity_main_swipe_refresh_layout)).isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());
        // Once uploaded, the status indicator is hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.status).getVisibility());
        assertEquals(2, api().getGallery(token, salon(id)).execute().body().getData().size());

        View first = row(list, 0);
        ((com.daimajia.swipe.SwipeLayout) first.findViewById(R.id.swipeLayout)).open(false);
        // Deleting is confirmed in the alert, and the result is reported in a snackbar.
        first.findViewById(R.id.delete).performClick();
        clickPositive();
        waitUntil(() -> "Photo Deleted Successfully.".equals(snackbar(photos.get())));
        assertEquals(1, list.getAdapter().getItemCount());
        // The deletion reaches the server as well.
        assertEquals(1, api().getGallery(token, salon(id)).execute().body().getData().size());
        photos.get().onBackPressed();
        // With nothing pending, back finishes at once.
        assertTrue(photos.get().isFinishing());
    }

    @Test
    public void aPhotoTheServerRefusesStaysPendingAndBackStillOffersToUploadIt() throws Exception {
        owner();
        String id = createSalon("Closing Down");
        allowPhotos();
        ActivityController<AddPhotoActivity> photos = openRow(hub(id, false), "Photos", AddPhotoActivity.class);
        RecyclerView list = photos.get().findViewById(R.id.recyclerView);
        pickPhoto(photos, photos.get().findViewById(R.id.addPhoto));
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The salon is deleted meanwhile (from another device): the server refuses the photo.
        api().deleteSalon(token, salon(id)).execute();

        // Save still tries the upload.
        shadowOf(photos.get()).clickMenuItem(R.id.action_save);
        runUploads(1);
        // The uploaded toast appears even though the server refuses the photo.
        waitUntil(() -> photos.get().getString(R.string.photos_uploaded).equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // The refused photo stays in the local pending list.
        assertEquals(1, DBHelper.getInstance(photos.get()).getUnUploadedImages().size());
        // Its row still carries the pending status.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.status).getVisibility());
        photos.get().onBackPressed();
        // Because a photo is still pending, back asks to upload instead of finishing.
        assertFalse(photos.get().isFinishing());
        assertEquals(photos.get().getString(R.string.save_images_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Runs the upload service for each upload the app asked it to start, as Android would. Memory
     * is reclaimed first, as it may be at any time while a photo uploads.
     */
    private static void runUploads(int count) throws Exception {
        System.gc();
        for (int k = 0; k < count; k++) {
            // Takes the start intents the app sent, in order, and fails naming the upload number
            // when one is missing.
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("upload " + k + " not started", start);
            // Each service gets start id k + 1, and the loop waits for its task list to empty
            // before starting the next one.
            Robolectric.buildService(UploadService.class, start).create().startCommand(0, k + 1);
            // One at a time: the uploads post their notifications from their own threads.
            waitUntil(() -> UploadService.getTaskList().isEmpty());
        }
    }

    // ------------------------------------------------------------------ rental and employee editors

    @Test
    public void rentalAndEmployeeOpportunitiesAreSavedFromTheHubAndReadBack() throws Exception {
        owner();
        String id = createSalon("Chair Rentals");
        // The hub is reached through saving in the salon's editor.
        ActivityController<AddMoreDetailsActivity> hub = hubAfterSavingFromTheSalonsOwnView();

        ActivityController<AddRentalPriceActivity> rental = openRow(hub, "Rental Opportunities", AddRentalPriceActivity.class);
        // The rental editor saves both texts and closes with its toast.
        fillEditor(rental.get(), "Chairs from $200 a week", "Two chairs free in May");
        assertEquals("Rental Opportunities Added Successfully", ShadowToast.getTextOfLatestToast());
        backTo(hub, rental.get());
        ActivityController<AddEmpCompentationActivity> emp = openRow(hub, "Employee Opportunities", AddEmpCompentationActivity.class);
        // The employee editor works the same way with its own texts.
        fillEditor(emp.get(), "Commission 45%", "Hiring a colourist");
        assertEquals("Employee Opportunities Added Successfully", ShadowToast.getTextOfLatestToast());
        backTo(hub, emp.get());

        AddRentalPriceActivity rentalAgain = openRow(hub, "Rental Opportunities", AddRentalPriceActivity.class).get();
        // Reopening the rental editor shows the saved texts once they have loaded.
        waitUntil(() -> "Chairs from $200 a week".equals(editorText(rentalAgain, R.id.retail_container)));
        assertEquals("Two chairs free in May", editorText(rentalAgain, R.id.other_container));
        // Closed without saving, so nothing is sent again.
        rentalAgain.finish();
        backTo(hub, rentalAgain);
        AddEmpCompentationActivity empAgain = openRow(hub, "Employee Opportunities", AddEmpCompentationActivity.class).get();
        waitUntil(() -> "Commission 45%".equals(editorText(empAgain, R.id.retail_container)));
        assertEquals("Hiring a colourist", editorText(empAgain, R.id.other_container));
        // The server holds both editors' texts.
        assertEquals("Chairs from $200 a week", api().getRentalPrices(token, salon(id)).execute().body().getData().getGeneral());
        assertEquals("Hiring a colourist", api().getEmpCompensation(token, salon(id)).execute().body().getData().getOther());
    }

    /**
     * Waits for the fields to be added, fills the general and other texts, saves, and waits for
     * the screen to finish.
     */
    private static void fillEditor(Activity editor, String general, String other) throws Exception {
        waitUntil(() -> editor.findViewById(R.id.retail_container).findViewById(R.id.editText) != null);
        ((EditText) editor.findViewById(R.id.retail_container).findViewById(R.id.editText)).setText(general);
        ((EditText) editor.findViewById(R.id.other_container).findViewById(R.id.editText)).setText(other);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        waitUntil(editor::isFinishing);
    }

    /**
     * Returns null while the field has not yet been added, so the polling comparisons that call
     * equals on a literal do not throw.
     */
    private static String editorText(Activity editor, int container) {
        View field = editor.findViewById(container).findViewById(R.id.editText);
        return field == null ? null : ((EditText) field).getText().toString();
    }
}
