/*
 * Robolectric tests that drive a salon owner's ad editor, its opportunity screen and the applicant
 * screens, then read the server back through api() to check what was saved. Each test first builds
 * its fixture over the API with ownerWithAnAd: it logs in, sets the account type, stores the
 * profile in the local database, creates a salon and posts an ad, leaving token and salonId for
 * later calls. Screens are opened in the order Android would start them. The caller is paused and
 * stopped before the started activity is shown, and results of for-result screens are handed back
 * by hand with receiveResult before the caller is restarted. The static helpers lay out recycler
 * views and walk view trees so that assertions can read row and snackbar text.
 */
package com.org.app.lorvelor;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.lorvelor.R;
import com.org.app.lorvelor.addsalon.AddMoreDetailsActivity;
import com.org.app.lorvelor.addsalon.MySalonDetailActivity;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.model.AdDetailsResponse;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.OpportunitiesResponse;
import com.org.app.lorvelor.model.PositionResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The salon's employment/rental ad and the people who applied to it. */
public class SalonAdsTest extends AppScreensBase {

    /**
     * The ad as JSON without a salon id, which ownerWithAnAd splices in. It holds one opportunity
     * with one full-time position, which the editor renders as "Employment Hair Stylist/FT".
     */
    private static final String AD = "{\"details\":\"We are hiring\",\"opportunities\":[{\"id\":1,\"title\":\"Employment\","
            + "\"positions\":[{\"position_id\":1,\"title\":\"Hair Stylist\",\"other\":\"\",\"full_time\":1,\"part_time\":0}]}]}";

    /**
     * Set by ownerWithAnAd. Every later API call in a test, including adOnServer, uses this
     * owner's token.
     */
    private String token;
    /**
     * The created salon's id as a string. It goes into both the screen intents and the API query
     * maps.
     */
    private String salonId;

    /**
     * JUnit runs this before every test, so each test starts with the flag false whatever order
     * the tests run in.
     */
    @Before
    public void noEditsPending() {
        // A static flag of the ad screens, left over from an earlier test in this JVM.
        AddOpportunityActivity.isOpportunitiesUpdated = false;
    }

    /** A salon owner (type 4, sub-type 1) with one salon whose ad has one opportunity. */
    private void ownerWithAnAd(String title) throws Exception {
        // The base class's logIn supplies the account. The type is then set again with a sub-type,
        // since a type alone does not make an owner.
        token = logIn("4").getToken();
        Map<String, String> type = new HashMap<>();
        type.put("type", "4");
        type.put("sub_type", "1");
        api().updateUserType(token, type).execute();
        // The profile is fetched after updateUserType and written to the local database, so the
        // record the screens read carries the new type and sub-type. Storing it first would keep
        // the old values.
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).insertUserInfo(api().getProfile(token).execute().body().getData());
        Map<String, RequestBody> salon = new HashMap<>();
        salon.put("title", part(title));
        salon.put("address", part("9 Elm St, Austin, Texas 78702, United States"));
        salon.put("salonTypes", part("1"));
        // Prefixing "" turns the numeric salon id from the addSalon reply into the String form
        // used in intents and queries.
        salonId = "" + api().addSalon(token, salon).execute().body().getData().getSalonId();
        // The ad itself is made by the site's staff; the app only edits it.
        AdDetailsResponse.Data ad = new Gson().fromJson(AD.replace("{\"details\"", "{\"salon_id\":\"" + salonId + "\",\"details\""),
                AdDetailsResponse.Data.class);
        // The replace turns the JSON's opening {"details" into {"salon_id":"<id>","details", so
        // Gson builds an ad bound to this salon before it is stored with updateAdDetails.
        api().updateAdDetails(token, ad).execute();
    }

    /**
     * Wraps a plain string as one multipart form field, the shape addSalon expects for each entry
     * of its map.
     */
    private static RequestBody part(String s) {
        return RequestBody.create(MultipartBody.FORM, s);
    }

    /**
     * Reads the ad as the server now holds it. Tests call this after the UI saves, or to prove
     * that nothing was saved.
     */
    private AdDetailsResponse.Data adOnServer() throws Exception {
        Map<String, String> q = new HashMap<>();
        q.put("salon_id", salonId);
        return api().getAdDetails(token, q).execute().body().getData();
    }

    /** The ad editor, reached from the "Add Details" hub of a salon that has ads. */
    private ActivityController<EditAdvertisementActivity> openAdEditor() throws Exception {
        // The ads flag set to true is what makes the hub list the ad row. openAdEditor taps the
        // last row, so it depends on the ad row coming last.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMoreDetailsActivity.class)
                .putExtra("salon_id", salonId).putExtra("ads", true);
        ActivityController<AddMoreDetailsActivity> hub = Robolectric.buildActivity(AddMoreDetailsActivity.class, intent).setup();
        ViewGroup rows = hub.get().findViewById(R.id.container);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.rlItem).performClick();
        // The hub only records the intent it started. The test checks the intent's target, then
        // builds the editor itself from that intent.
        Intent started = shadowOf(hub.get()).getNextStartedActivity();
        assertEquals(EditAdvertisementActivity.class.getName(), started.getComponent().getClassName());
        // The hub is paused and stopped before the editor is shown, matching the lifecycle Android
        // runs when one activity covers another.
        hub.pause().stop();
        ActivityController<EditAdvertisementActivity> editor = show(EditAdvertisementActivity.class, started);
        // The editor is returned only once its data layout is visible, so callers can read the
        // loaded description and opportunities straight away.
        waitUntil(() -> editor.get().findViewById(R.id.dataLayout).getVisibility() == View.VISIBLE);
        return editor;
    }

    /** Opens the opportunity screen the editor started for a result. */
    private static ActivityController<AddOpportunityActivity> openOpportunity(ActivityController<EditAdvertisementActivity> editor,
                                                                             ShadowActivity.IntentForResult[] request) throws Exception {
        // request is a one-element array used as an out-parameter. It hands the for-result intent
        // back to the caller, which needs it to deliver the opportunity screen's result to the
        // editor.
        request[0] = shadowOf(editor.get()).getNextStartedActivityForResult();
        assertEquals(AddOpportunityActivity.class.getName(), request[0].intent.getComponent().getClassName());
        editor.pause().stop();
        ActivityController<AddOpportunityActivity> screen = show(AddOpportunityActivity.class, request[0].intent);
        // Waits for both the data layout and a spinner adapter, so the callers' setSelection calls
        // act on a filled spinner.
        waitUntil(() -> screen.get().findViewById(R.id.dataLayout).getVisibility() == View.VISIBLE
                && ((Spinner) screen.get().findViewById(R.id.opportunitiesSpinner)).getAdapter() != null);
        return screen;
    }

    /**
     * Idles the main looper so pending adapter updates apply, then measures the list at 1080 px
     * wide (exactly) and up to 5000 px tall, and lays it out. Without a layout pass the recycler
     * view creates no view holders, and findViewHolderForAdapterPosition would return null.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of a laid-out opportunity row, for example "Employment Hair Stylist/FT" for
     * the ad's first opportunity.
     */
    private static String title(RecyclerView opportunities, int position) {
        return ((TextView) row(opportunities, position).findViewById(R.id.opportunities_title)).getText().toString();
    }

    /**
     * Idles first, so a snackbar the activity posted is attached to the window before the decor
     * view is searched. Returns null when no snackbar is showing.
     */
    private static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return findSnackbarText(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search that stops at the first Snackbar layout it meets and returns that
     * layout's text.
     */
    private static String findSnackbarText(View view) {
        if (view instanceof Snackbar.SnackbarLayout) {
            return ((TextView) view.findViewById(R.id.snackbar_text)).getText().toString();
        }
        if (view instanceof ViewGroup) {
            // Children are walked from last to first, so the view added most recently is found
            // before older siblings.
            for (int k = ((ViewGroup) view).getChildCount() - 1; k >= 0; k--) {
                String text = findSnackbarText(((ViewGroup) view).getChildAt(k));
                if (text != null) return text;
            }
        }
        // A leaf view that is not a snackbar contributes nothing.
        return null;
    }

    // ------------------------------------------------------------------ the ad

    @Test
    public void theAdGetsANewTextAndOpportunityAndIsSavedWithUpdateAdDetails() throws Exception {
        ownerWithAnAd("Hiring Hall");
        ActivityController<EditAdvertisementActivity> editor = openAdEditor();
        assertEquals("We are hiring", text(editor.get(), R.id.ad_description));
        RecyclerView opportunities = editor.get().findViewById(R.id.opportunitiesRecyclerView);
        // An opportunity row joins the opportunity title and the position title with an FT or PT
        // suffix; here full_time is 1, which gives "/FT".
        assertEquals("Employment Hair Stylist/FT", title(opportunities, 0));
        ((EditText) editor.get().findViewById(R.id.ad_description)).setText("Stylists wanted, chair for rent");

        // This button starts the opportunity screen for a result, which openOpportunity picks up.
        editor.get().findViewById(R.id.add_more_opportunities).performClick();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ActivityController<AddOpportunityActivity> add = openOpportunity(editor, request);
        ((Spinner) add.get().findViewById(R.id.opportunitiesSpinner)).setSelection(1);
        // Selection 1 in the opportunity spinner is the type later read back from the server as
        // "Booth Rental".
        RecyclerView positions = add.get().findViewById(R.id.positionsRecyclerView);
        View position = row(positions, 0);
        ((Spinner) position.findViewById(R.id.positionsSpinner)).setSelection(5);
        // Idling lets the position spinner's listener react to selection 5. That choice shows the
        // free-text field, and the server later stores the position's title as "Other".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, position.findViewById(R.id.otherText).getVisibility());
        ((EditText) position.findViewById(R.id.otherText)).setText("Lash Artist");
        ((CheckBox) position.findViewById(R.id.chkbox_pt)).setChecked(true);
        // Done checks the entries and, when they pass, finishes the screen with the opportunity as
        // its result.
        shadowOf(add.get()).clickMenuItem(R.id.action_done);
        assertTrue(add.get().isFinishing());
        // The result code and intent of the finished screen are delivered to the editor by hand,
        // because the two controllers are built separately. The editor is then restarted and
        // resumed to bring it back to the foreground.
        shadowOf(editor.get()).receiveResult(request[0].intent, shadowOf(add.get()).getResultCode(), shadowOf(add.get()).getResultIntent());
        editor.restart().resume();
        assertEquals(2, opportunities.getAdapter().getItemCount());
        // The typed text replaces "Other" in the row title, and the part-time box gives the "/PT"
        // suffix.
        assertEquals("Booth Rental Lash Artist/PT", title(opportunities, 1));

        // Save posts the edited ad. Success shows an alert whose message is update_ad_success, and
        // the test polls for it because the reply arrives asynchronously.
        shadowOf(editor.get()).clickMenuItem(R.id.action_save);
        String success = editor.get().getString(R.string.update_ad_success);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && success.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        android.app.AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button of that dialog finishes the editor.
        done.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.get().isFinishing());

        AdDetailsResponse.Data saved = adOnServer();
        assertEquals("Stylists wanted, chair for rent", saved.getDetails());
        assertEquals(2, saved.getOpportunities().size());
        OpportunitiesResponse rental = saved.getOpportunities().get(1);
        assertEquals("Booth Rental", rental.getTitle());
        // On the server the position keeps "Other" as its title, with the typed text in other and
        // part_time 1, full_time 0.
        PositionResponse lash = rental.getPositions().get(0);
        assertEquals("Other", lash.getTitle());
        assertEquals("Lash Artist", lash.getOther());
        assertEquals(1, lash.getPartTime());
        assertEquals(0, lash.getFullTime());
    }

    @Test
    public void anOpportunityNeedsItsOtherTextAndHoursAndTheLastOneStays() throws Exception {
        ownerWithAnAd("Strict Studio");
        ActivityController<EditAdvertisementActivity> editor = openAdEditor();
        RecyclerView opportunities = editor.get().findViewById(R.id.opportunitiesRecyclerView);
        // Deleting the only opportunity is refused with a toast, and the list keeps its one row.
        row(opportunities, 0).findViewById(R.id.deleteItem).performClick();
        assertEquals(editor.get().getString(R.string.remove_opportunity_denial), ShadowToast.getTextOfLatestToast());
        assertEquals(1, opportunities.getAdapter().getItemCount());

        editor.get().findViewById(R.id.add_more_opportunities).performClick();
        // The result request is not needed here, because this opportunity is never completed; a
        // throwaway array is passed.
        ActivityController<AddOpportunityActivity> add = openOpportunity(editor, new ShadowActivity.IntentForResult[1]);
        ((Spinner) add.get().findViewById(R.id.opportunitiesSpinner)).setSelection(0);
        // A new opportunity starts with one position row.
        View position = row(add.get().findViewById(R.id.positionsRecyclerView), 0);
        // Deleting that only position row is refused too.
        position.findViewById(R.id.deleteItem).performClick();
        assertEquals(add.get().getString(R.string.remove_position_denial), ShadowToast.getTextOfLatestToast());
        ((Spinner) position.findViewById(R.id.positionsSpinner)).setSelection(5);
        // Idling lets selection 5 reveal the empty free-text field before Done is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(add.get()).clickMenuItem(R.id.action_done);
        // The free-text check comes first: with the field empty, Done shows type_other_text and
        // stays.
        assertEquals(add.get().getString(R.string.type_other_text), snackbar(add.get()));
        ((EditText) position.findViewById(R.id.otherText)).setText("Barber");
        shadowOf(add.get()).clickMenuItem(R.id.action_done);
        // With the text filled in but neither FT nor PT checked, the next check shows
        // check_position_type, and the screen still does not finish.
        assertEquals(add.get().getString(R.string.check_position_type), snackbar(add.get()));
        assertFalse(add.get().isFinishing());

        // Leaving with these edits asks first.
        add.get().onBackPressed();
        // With unsaved edits, back shows a save prompt instead of finishing.
        assertFalse(add.get().isFinishing());
        assertEquals(add.get().getString(R.string.save_changes_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // None of the refused attempts reached the server, which still holds one opportunity.
        assertEquals(1, adOnServer().getOpportunities().size());
    }

    @Test
    public void anOpportunitySwitchedToSuiteRentalKeepsOnlyItsBlankPosition() throws Exception {
        ownerWithAnAd("Suite Spot");
        ActivityController<EditAdvertisementActivity> editor = openAdEditor();
        // Tapping an existing opportunity's title opens it for editing through the same for-result
        // screen used for a new one.
        row(editor.get().findViewById(R.id.opportunitiesRecyclerView), 0).findViewById(R.id.opportunities_title).performClick();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ActivityController<AddOpportunityActivity> edit = openOpportunity(editor, request);
        ((Spinner) edit.get().findViewById(R.id.opportunitiesSpinner)).setSelection(2);
        // Spinner index 2 is the type returned below as "Suite Rental". Idling lets the spinner's
        // listener reset the positions before Done.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(edit.get()).clickMenuItem(R.id.action_done);
        assertTrue(edit.get().isFinishing());
        // The result carries the opportunity as a Serializable extra named "opportunitiesBean".
        OpportunitiesResponse result = (OpportunitiesResponse) shadowOf(edit.get()).getResultIntent().getSerializableExtra("opportunitiesBean");
        assertEquals("Suite Rental", result.getTitle());
        assertEquals(1, result.getPositions().size());
        // The former full-time position is gone: one position with a null title is left.
        assertEquals(null, result.getPositions().get(0).getTitle());
    }

    @Test
    public void anAdNotYetLoadedIsNotSavedAndAnEditOfTheSameLengthAsksBeforeLeaving() throws Exception {
        ownerWithAnAd("Quiet Corner");
        // With no active network info, the app's connectivity check sees no network.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Opened directly with only a salon id, not through the hub, so the ad is never loaded
        // before Save is tapped.
        ActivityController<EditAdvertisementActivity> offline = show(EditAdvertisementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditAdvertisementActivity.class).putExtra("salon_id", salonId));
        shadowOf(offline.get()).clickMenuItem(R.id.action_save);
        assertFalse(offline.get().isFinishing());
        // Save without a network is refused with the no_internet snackbar, and the screen stays
        // open.
        assertEquals(offline.get().getString(R.string.no_internet), snackbar(offline.get()));
        // The offline editor is destroyed, and a connected Wi-Fi network is restored so that the
        // hub and the editor can load the ad.
        offline.pause().stop().destroy();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        ActivityController<EditAdvertisementActivity> editor = openAdEditor();
        ((EditText) editor.get().findViewById(R.id.ad_description)).setText("We are Hiring");
        // An opportunity edit discarded on the way back keeps the ad's own edit.
        editor.get().findViewById(R.id.add_more_opportunities).performClick();
        ActivityController<AddOpportunityActivity> add = openOpportunity(editor, new ShadowActivity.IntentForResult[1]);
        ((Spinner) add.get().findViewById(R.id.opportunitiesSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The changed spinner makes back ask first. The negative button then discards the
        // opportunity and finishes that screen.
        add.get().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.get().isFinishing());
        // The editor comes back with no result delivered, so only its own description edit is
        // pending.
        editor.restart().resume();
        // The new description differs from the loaded one only in the case of one letter, so both
        // texts have the same length. Back must still show the save prompt.
        editor.get().onBackPressed();
        assertFalse(editor.get().isFinishing());
        assertEquals(editor.get().getString(R.string.save_changes_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // ------------------------------------------------------------------ applicants

    @Test
    public void applicantsArePagedAndOneApplicationOpensWithItsResume() throws Exception {
        // Eleven seekers apply to the same ad. Only the last name in the array is sent with a
        // résumé, whose bytes are kept to compare with the download.
        ownerWithAnAd("Busy Salon");
        byte[] pdf = "%PDF-1.4 resume of Ada".getBytes();
        String[] firstNames = {"Bo", "Cy", "Di", "Ed", "Flo", "Gus", "Hal", "Ivy", "Jo", "Kim", "Ada"};
        for (String first : firstNames) apply(first, first.equals("Ada") ? pdf : null);

        MySalonDetailActivity salon = mySalonFromTheMainScreen();
        ViewGroup rows = salon.findViewById(R.id.other_container);
        // Waits until the salon's own view has built its rows and the last of them is titled
        // "Applicant List".
        waitUntil(() -> rows.getChildCount() > 0 && "Applicant List".equals(
                ((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.txTitle)).getText().toString()));
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.rlItem).performClick();
        // The applicants screen is built from the intent the salon view started when that row was
        // tapped.
        ActivityController<JobApplicantsActivity> applicants = show(JobApplicantsActivity.class, shadowOf(salon).getNextStartedActivity());
        RecyclerView list = applicants.get().findViewById(R.id.rvApplicantsList);
        // The first page holds 10 of the 11 applications.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Scrolling to the tenth row and laying it out is what makes the list fetch its next page,
        // which raises the count to 11.
        list.scrollToPosition(9);
        row(list, 9);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        // Newest first: the first seeker to apply ends up at position 10, and the last one, with
        // the résumé, at position 0.
        assertEquals("Bo Appleseed", ((TextView) row(list, 10).findViewById(R.id.tvName)).getText().toString());
        list.scrollToPosition(0);
        View ada = row(list, 0);
        assertEquals("Ada Appleseed", ((TextView) ada.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Busy Salon", ((TextView) ada.findViewById(R.id.tvSalonName)).getText().toString());
        // The position line joins the opportunity title, the position title and its hours, for
        // example "Employment - Hair Stylist FT".
        assertEquals("Employment - Hair Stylist FT", ((TextView) ada.findViewById(R.id.tvPos)).getText().toString());

        ada.findViewById(R.id.rlMain).performClick();
        Intent started = shadowOf(applicants.get()).getNextStartedActivity();
        applicants.pause().stop();
        // The applicants screen was stopped before the detail screen is shown from the intent it
        // started.
        ActivityController<ApplicantDetailActivity> detail = show(ApplicantDetailActivity.class, started);
        ViewGroup content = detail.get().findViewById(R.id.main_content);
        waitUntil(() -> content.getChildCount() > 0);
        // Builds a map from each row's label, upper-cased so the keys do not depend on how the
        // label is capitalised, to the row's value. Rows without a label are skipped.
        Map<String, String> shown = new HashMap<>();
        for (int k = 0; k < content.getChildCount(); k++) {
            View item = content.getChildAt(k);
            if (item.findViewById(R.id.tvTitle) != null)
                shown.put(((TextView) item.findViewById(R.id.tvTitle)).getText().toString().toUpperCase(),
                        ((TextView) item.findViewById(R.id.tvData)).getText().toString());
        }
        assertEquals("Busy Salon", shown.get("SALON"));
        assertEquals("Employment - Hair Stylist FT", shown.get("AD DETAIL"));
        // The detail shows the email typed into the application form, not the unique address used
        // for the seeker's account.
        assertEquals("ada@example.com", shown.get("EMAIL"));
        // The résumé section is visible because this application was sent with a file.
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.llResumeLayout).getVisibility());

        detail.get().findViewById(R.id.ivViewResume).performClick();
        Intent pdfIntent = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(ShowPDFActivity.class.getName(), pdfIntent.getComponent().getClassName());
        // The viewer gets the résumé URL in the "content" extra.
        String resumeUrl = pdfIntent.getStringExtra("content");
        ShowPDFActivity viewer = Robolectric.buildActivity(ShowPDFActivity.class, pdfIntent).setup().get();
        WebView web = viewer.findViewById(R.id.webView);
        // The web view loads the document viewer with the résumé URL encoded as its url parameter.
        assertEquals("https://docs.google.com/viewer?url=" + Uri.encode(resumeUrl), shadowOf(web).getLastLoadedUrl());
        // Downloads the file directly and checks that it is byte for byte the PDF that was
        // uploaded.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(resumeUrl).build()).execute().body().bytes();
        assertArrayEquals(pdf, served);
    }

    /** A job seeker applies, as the apply screens send it, with a PDF résumé when given. */
    private void apply(String first, byte[] resume) throws Exception {
        Map<String, String> p = new HashMap<>();
        // nanoTime makes each account email unique, so repeated runs and the eleven sign-ups do
        // not clash.
        p.put("email", first.toLowerCase() + "." + System.nanoTime() + "@example.com");
        p.put("password", "Secret#123");
        p.put("first_name", first);
        p.put("last_name", "Appleseed");
        p.put("type", "5");
        api().signUp(p).execute();
        // Logs in with the same map used to sign up, giving the seeker's own token.
        LoginResponse.Data seeker = api().login(p).execute().body().getData();
        Map<String, String> q = new HashMap<>();
        q.put("salon_id", salonId);
        // The id of the first entry the salon's job details return; ownerWithAnAd posted exactly
        // one opportunity.
        int job = api().getSalonJobDetails(seeker.getToken(), q).execute().body().getData().get(0).getId();
        Map<String, RequestBody> form = new HashMap<>();
        form.put("salon_id", part(salonId));
        form.put("ads_id", part("" + job));
        form.put("first_name", part(first));
        form.put("last_name", part("Appleseed"));
        form.put("email", part(first.toLowerCase() + "@example.com"));
        form.put("cell_phone", part("5125550111"));
        form.put("availablity", part("2"));
        // Without a résumé the file part is null, and the form is sent alone.
        MultipartBody.Part file = resume == null ? null
                : MultipartBody.Part.createFormData("resume", "resume.pdf", RequestBody.create(MediaType.parse("application/pdf"), resume));
        // Each application must be accepted with code "200", or the paging counts later would be
        // wrong.
        assertEquals("200", api().applyJob(seeker.getToken(), file, form).execute().body().getCode());
    }
}
