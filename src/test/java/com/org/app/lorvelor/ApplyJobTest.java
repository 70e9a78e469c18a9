/*
 * Walks a logged-in user through ApplyNowActivity's six steps, from a salon's job ad to the
 * submitted application, then reads the stored application back through the salon owner's API
 * calls; a second test shows that a repeated application is refused on the salon page, in the form
 * and by the server. Salons come from SalonPageTest.Fixture, and clicking, idling and view lookup
 * come from SalonPageTest's helpers. Every screen opened here goes through start(), which records
 * its controller so that closeScreens can shut them down in reverse order after each test. step()
 * idles first and then returns the view of the fragment now in flJobApplySteps. Documents provides
 * the résumé that the document picker hands back.
 */
package com.org.app.lorvelor;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;


import com.lorvelor.R;
import com.org.app.lorvelor.SalonPageTest.Fixture;
import com.org.app.lorvelor.map.MapActivity;
import com.org.app.lorvelor.model.JobApplicantDetailsResponse;
import com.org.app.lorvelor.model.JobApplicantsListResponse;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.SalonJobModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.org.app.lorvelor.SalonPageTest.app;
import static com.org.app.lorvelor.SalonPageTest.click;
import static com.org.app.lorvelor.SalonPageTest.idle;
import static com.org.app.lorvelor.SalonPageTest.map;
import static com.org.app.lorvelor.SalonPageTest.part;
import static com.org.app.lorvelor.SalonPageTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying to a salon's job in six steps, with a PDF résumé, once only. */
public class ApplyJobTest extends AppScreensBase {
    /**
     * The résumé's bytes: the content resolver streams them to the app, and the file the server
     * later serves must equal them byte for byte.
     */
    private static final byte[] PDF = "%PDF-1.4 résumé of Ann Lee".getBytes(java.nio.charset.StandardCharsets.UTF_8);

    /**
     * Controllers of the screens this test started, kept in the order they were opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Makes the salon names of each test unique on the server that all tests share.
     */
    private final String tag = "" + System.nanoTime();

    @After
    public void closeScreens() {
        // Screens are closed last-opened first, so a screen opened from another is torn down
        // before the screen that opened it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> c = screens.get(i);
            // Each lifecycle step is tried separately, so an exception from one step does not stop
            // the ones after it.
            for (Runnable step : new Runnable[]{c::pause, c::stop, c::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException ignored) {
                    // already past that state
                }
            }
        }
    }

    @Test
    public void applyingInSixStepsStoresTheApplicationWithItsResume() throws Exception {
        Fixture salon = Fixture.make("Hiring Salon " + tag);
        logIn("6");
        SalonDetailActivity detail = start(SalonDetailActivity.class, SalonPageTest.detailIntent(salon));
        SalonPageTest.waitForDetail(detail);
        click(detail.findViewById(R.id.ad_container).findViewById(R.id.txtJobApply));
        ApplyNowActivity apply = open(detail, ApplyNowActivity.class);

        // Step 1: the position, full time only, and Monday's hours.
        ListView positions = step(apply).findViewById(R.id.lvJobPosts);
        // The positions adapter is filled by an asynchronous load; the salon's one open position
        // must be listed.
        waitUntil(() -> positions.getAdapter() != null && positions.getAdapter().getCount() == 1);
        // A null convertView makes the adapter build a new row, which is then clicked like a row
        // on screen.
        View position = positions.getAdapter().getView(0, null, positions);
        assertEquals("Stylist - Hair Stylist PT/FT", SalonPageTest.text(position, R.id.tvJobPosition));
        click(position.findViewById(R.id.relPosition));
        // The availability chosen by this tap is checked on the server below as "2".
        click(step(apply).findViewById(R.id.ivPT));
        // Row 1 of rvHours is Monday; the stored hours are read back at the same index as "Mon".
        View monday = SalonPageTest.row(step(apply).findViewById(R.id.rvHours), 1);
        ((CheckBox) monday.findViewById(R.id.chkSelected)).setChecked(true);
        ((EditText) monday.findViewById(R.id.hours)).setText("9 am - 5 pm");
        next(apply);

        // Step 2: licensed, Barber plus another profession, and the address picked through the map screen.
        click(step(apply).findViewById(R.id.rbYes));
        ListView professions = step(apply).findViewById(R.id.lvProfList);
        ((CheckBox) professions.getAdapter().getView(0, null, professions).findViewById(R.id.chkSelected)).setChecked(true);
        // Row 5 is the Other row, whose text field stands for that profession's name.
        View other = professions.getAdapter().getView(5, null, professions);
        ((CheckBox) other.findViewById(R.id.chkSelected)).setChecked(true);
        ((EditText) other.findViewById(R.id.etOtherText)).setText("Braider");
        // A row view the list hands over to another profession shows that one's box, and an Other
        // text cleared again counts as missing.
        assertFalse(((CheckBox) professions.getAdapter().getView(1, other, professions).findViewById(R.id.chkSelected)).isChecked());
        // Handed back to row 5, the same view shows that row's box ticked again.
        other = professions.getAdapter().getView(5, other, professions);
        assertTrue(((CheckBox) other.findViewById(R.id.chkSelected)).isChecked());
        ((EditText) other.findViewById(R.id.etOtherText)).setText("");
        // With the Other text empty, Next stays on this step and shows describe_other.
        click(step(apply).findViewById(R.id.btnNext));
        assertTrue(shown(apply, app().getString(R.string.describe_other)));
        ((EditText) other.findViewById(R.id.etOtherText)).setText("Braider");
        // The form is filled in from the logged-in user's profile, created by logIn with first
        // name "Ann".
        assertEquals("Ann", SalonPageTest.text(step(apply), R.id.etFName));
        click(step(apply).findViewById(R.id.etStreet));
        // Robolectric passes no results between activities, so each one below is read from the
        // screen that finished and handed to the screen that asked with receiveResult.
        ShadowActivity.IntentForResult mapRequest = shadowOf(apply).getNextStartedActivityForResult();
        MapActivity map = start(MapActivity.class, mapRequest.intent);
        click(map.findViewById(R.id.etAddress));
        ShadowActivity.IntentForResult searchRequest = shadowOf(map).getNextStartedActivityForResult();
        SearchPlaces places = start(SearchPlaces.class, searchRequest.intent);
        ((EditText) places.findViewById(R.id.etSearch)).setText("Congress");
        // The place found for "Congress" becomes the address checked below: "500 Congress Ave,
        // Austin, Texas, United States".
        click(places.findViewById(R.id.tvSearchMore));
        waitUntil(places::isFinishing);
        shadowOf(map).receiveResult(searchRequest.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        // Saving on the map finishes it with the chosen address as its result.
        shadowOf(map).clickMenuItem(R.id.action_save);
        assertTrue(map.isFinishing());
        shadowOf(apply).receiveResult(mapRequest.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // Idling lets the step's view show the address that was received.
        idle();
        assertEquals("500 Congress Ave, Austin, Texas, United States", SalonPageTest.text(step(apply), R.id.etStreet));
        type(apply, R.id.etCity, "Austin");
        type(apply, R.id.etState, "Texas");
        type(apply, R.id.etZip, "78701");
        type(apply, R.id.etCountry, "United States");
        next(apply);

        // Step 3: phone (formatted as typed), e-mail (given) and two references.
        type(apply, R.id.etCellPhone, "5125550100");
        // The number is formatted as typed: "5125550100" appears as "(512) 555-0100".
        assertEquals("(512) 555-0100", SalonPageTest.text(step(apply), R.id.etCellPhone));
        type(apply, R.id.etName, "Joe Ray");
        type(apply, R.id.etRelation1, "Manager");
        type(apply, R.id.etRelation1Phone, "5125550111");
        type(apply, R.id.etName2, "Kim Lo");
        type(apply, R.id.etRelation2, "Teacher");
        type(apply, R.id.etRelation2Phone, "5125550112");
        next(apply);

        // Step 4: education and a social link.
        type(apply, R.id.etHighEdu, "Austin Beauty School");
        type(apply, R.id.etInstagram, "@annlee");
        next(apply);

        // Step 5: one previous job; its end date cannot be picked before its start date.
        type(apply, R.id.etCompany, "Cuts Co");
        type(apply, R.id.etPos, "Junior Stylist");
        type(apply, R.id.etReason, "Moved");
        click(step(apply).findViewById(R.id.etStartDate1));
        pickDate(2020, Calendar.MARCH, 10);
        click(step(apply).findViewById(R.id.etEndDate1));
        DatePickerDialog end = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar start = Calendar.getInstance();
        // The end-date picker's minimum date must equal the start date picked above, 10 March
        // 2020.
        start.setTimeInMillis(end.getDatePicker().getMinDate());
        assertEquals(List.of(2020, Calendar.MARCH, 10), List.of(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)));
        pickDate(2022, Calendar.JUNE, 30);
        // The picked date is written as MM/dd/yyyy, so 30 June 2022 shows "06/30/2022".
        assertEquals("06/30/2022", SalonPageTest.text(step(apply), R.id.etEndDate1));
        next(apply);

        // Step 6: a bio with a web address is refused; then a plain bio and the PDF résumé.
        type(apply, R.id.etBio, "See www.annlee.com");
        click(step(apply).findViewById(R.id.btnApply));
        // A bio containing a web address is refused with add_no_url, and the form is not sent.
        assertTrue(shown(apply, app().getString(R.string.add_no_url)));
        type(apply, R.id.etBio, "Ten years of colour work.");
        pickResume(apply);
        assertEquals("resume.pdf", SalonPageTest.text(step(apply), R.id.tvFilename));
        click(step(apply).findViewById(R.id.btnApply));
        // The success dialog appears only after the multipart upload, résumé included, has
        // returned.
        waitUntil(() -> "Your Application Has Been Submitted".equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(apply.isFinishing());
        // The screen finishes with RESULT_OK for the salon page that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());

        // The owner's server holds the application and its file.
        List<JobApplicantsListResponse.Datum> applicants = api().getJobApplicantsList(salon.owner.getToken(),
                map("salon_id", salon.id)).execute().body().getData();
        assertEquals(1, applicants.size());
        JobApplicantDetailsResponse stored = api().getJobApplicantDetails(salon.owner.getToken(),
                map("id", "" + applicants.get(0).getId())).execute().body();
        JobApplicantDetailsResponse.Datum a = stored.getData();
        assertEquals("Stylist - Hair Stylist PT/FT", a.getJobTitle());
        assertEquals("2", a.getAvailablity());
        assertEquals("Mon", a.getHours().get(1).getDay());
        assertEquals("9 am - 5 pm", a.getHours().get(1).getHours());
        assertEquals(1, a.getLicensedProfessional());
        // Row 0 gives "Barber" and the Other row gives its text "Braider", joined with ", ".
        assertEquals("Barber, Braider", a.getProfession());
        assertEquals("500 Congress Ave, Austin, Texas, United States", a.getStreet());
        assertEquals("78701", a.getZipcode());
        assertEquals("(512) 555-0100", a.getPhone());
        assertEquals("Kim Lo", a.getReferences().get(1).getFirstName());
        assertEquals("Austin Beauty School", a.getEducation());
        assertEquals("@annlee", a.getSocialTags().get(0).getSocialNetworkTag());
        assertEquals("Cuts Co", a.getWorkHistory().get(0).getCompany());
        assertEquals("Ten years of colour work.", a.getBio());
        // The file's URL is the response's resume path followed by the stored file name; it is
        // fetched with a plain OkHttp call.
        byte[] file = new OkHttpClient().newCall(new Request.Builder().url(stored.getResumeFilePath() + a.getResumeFile()).build())
                .execute().body().bytes();
        assertArrayEquals(PDF, file);
    }

    @Test
    public void aSecondApplicationIsRefusedAsAlreadyApplied() throws Exception {
        Fixture salon = Fixture.make("Applied Salon " + tag);
        LoginResponse.Data me = logIn("6");
        SalonJobModel.Datum job = api().getSalonJobDetails(me.getToken(), map("salon_id", salon.id)).execute().body().getData().get(0);
        Map<String, RequestBody> form = new HashMap<>();
        // A minimal application sent straight through the API with no file part, so the salon page
        // loads already knowing about it.
        for (String[] kv : new String[][]{{"salon_id", salon.id}, {"ads_id", "" + job.getId()}, {"first_name", "Ann"}, {"last_name", "Lee"}})
            form.put(kv[0], part(kv[1]));
        assertEquals("200", api().applyJob(me.getToken(), null, form).execute().body().getCode());

        // The salon's page knows it: Apply Now says so and opens nothing.
        SalonDetailActivity detail = start(SalonDetailActivity.class, SalonPageTest.detailIntent(salon));
        SalonPageTest.waitForDetail(detail);
        click(detail.findViewById(R.id.ad_container).findViewById(R.id.txtJobApply));
        assertTrue(shown(detail, "You Have Already Applied To This Job."));
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Opened anyway (a page loaded before applying), the first step finds no open position left.
        ApplyNowActivity apply = start(ApplyNowActivity.class, new Intent(app(), ApplyNowActivity.class)
                .putExtra("salon_id", salon.id).putExtra("job_posts", "[]"));
        waitUntil(apply::isFinishing);
        // The form then closes itself and says why in a toast.
        assertEquals("You Have Already Applied To This Job.", ShadowToast.getTextOfLatestToast());

        // And the server refuses a second application.
        assertEquals("You have already applied for this job", api().applyJob(me.getToken(), null, form).execute().body().getMessage());
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the screen through resume; idle() then lets the work it queued while
        // starting run before the test reads it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        idle();
        return c.get();
    }

    private <T extends Activity> T open(Activity from, Class<T> expected) {
        // Consumes the intent last started by from, checks which screen it opens, and starts that
        // screen through start() so it is closed after the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** The view of the step on screen. */
    private static View step(ApplyNowActivity apply) {
        // Idles first, so a step change requested by a click has been committed before the
        // fragment is looked up.
        idle();
        return apply.getSupportFragmentManager().findFragmentById(R.id.flJobApplySteps).getView();
    }

    private static void type(ApplyNowActivity apply, int id, String text) {
        ((EditText) step(apply).findViewById(id)).setText(text);
    }

    /** Taps the step's Next and checks that the next step is shown. */
    private static void next(ApplyNowActivity apply) {
        // The fragment is compared by identity, so the assert holds only when Next put a new step
        // fragment in place.
        Object before = apply.getSupportFragmentManager().findFragmentById(R.id.flJobApplySteps);
        click(step(apply).findViewById(R.id.btnNext));
        assertTrue(before != apply.getSupportFragmentManager().findFragmentById(R.id.flJobApplySteps));
    }

    private static String dialogMessage() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert has shown yet or the latest alert has no message, so waitUntil can
        // poll it safely.
        CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
        return message == null ? null : message.toString();
    }

    /** Sets the date picker shown last and confirms it. */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set on the dialog's picker, so the positive button confirms it just as a
        // user's choice would be confirmed.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Browse: the document picker hands back a PDF from a documents provider. */
    private static void pickResume(ApplyNowActivity apply) throws Exception {
        // Granting these permissions up front lets the browse button go straight to the picker.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The Facebook SDK, which the step copies the file through, starts from its manifest provider on a device.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.lorvelor.FacebookInitProvider");
        // The authority registered here matches the URI that the picker's result hands back below.
        Robolectric.setupContentProvider(Documents.class, "com.example.documents");
        click(step(apply).findViewById(R.id.btnBrowse));
        ShadowActivity.IntentForResult picker = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser must wrap a picker limited to PDF files.
        assertEquals("application/pdf", pick.getType());
        Uri resume = Uri.parse("content://com.example.documents/document/resume");
        // The file's bytes as the documents app streams them (Robolectric's file descriptors don't close on Java 17).
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(resume, () -> new java.io.ByteArrayInputStream(PDF));
        // The picker's answer is delivered by hand as RESULT_OK with the résumé's URI.
        shadowOf(apply).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(resume));
        idle();
    }

    /** A documents app holding one PDF, "resume.pdf", which it names when asked. */
    public static class Documents extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with the same single row, so the step reads the name
            // "resume.pdf" and the PDF's size for any URI.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{"resume.pdf", PDF.length});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI in this provider reports the PDF type.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
