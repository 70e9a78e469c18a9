/*
 * Drives SalonActivity and the screens it opens through Robolectric activity controllers, and
 * compares what the search, favourites and messages tabs show with what the server answers for the
 * same query. Each test logs in through AppScreensBase, creates its own salons or professional
 * pages with direct api() calls, opens the main screen, acts on views, then compares the text of
 * list rows with lists fetched straight from the server. A screen opened by a tap is started by
 * hand with startedBy and returned to with deliver, which replays the result captured by
 * ShadowResultAtFinish. Play services calls go to the shadow classes at the end, which connect at
 * once and report the static location as the device location. After each test, closeScreens tears
 * down every started screen and stops the job manager.
 */
package com.org.app.lorvelor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.gson.JsonObject;
import com.lorvelor.R;
import com.org.app.lorvelor.addprofpage.ProfPageActivity;
import com.org.app.lorvelor.addprofpage.ProfPageDetailActivity;
import com.org.app.lorvelor.addsalon.MySalonActivity;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetMessageListEvent;
import com.org.app.lorvelor.fragments.FavoriteFragment;
import com.org.app.lorvelor.fragments.MessageFragment;
import com.org.app.lorvelor.fragments.SearchFragment;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.map.MapActivity;
import com.org.app.lorvelor.model.FavProfPages;
import com.org.app.lorvelor.model.FavSalon;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.ProfessionalPageList;
import com.org.app.lorvelor.model.Salon;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import co.lanrinia.googleplaceautocomplete.lib.CustomAutoCompleteTextView;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: searching salons and professional pages (by place, near me, by name,
 * with the type filters, paging), picking places, favourites, claiming, opening details, adding a
 * salon or page, and feedback. Play services are not on the Robolectric device, so the device
 * location comes from the stand-ins at the end of this class, which hand the app a set fix.
 */
@Config(shadows = {MainScreenTest.ShadowApiClientBuilder.class, MainScreenTest.ShadowFusedLocation.class,
        MainScreenTest.ShadowLocationSettings.class, MainScreenTest.ShadowResultAtFinish.class})
public class MainScreenTest extends AppScreensBase {
    /** The Places stand-in's Austin: what picking "Austin" in the search box gives. */
    private static final Map<String, String> AUSTIN = Map.of("latitude", "30.2672", "longitude", "-97.7431",
            "city", "Austin", "state", "Texas", "country", "United States");
    // The address the detail intent is expected to carry for the Congress Cuts salon; also given
    // to pages placed in Austin.
    private static final String AUSTIN_ADDRESS = "500 Congress Ave, Austin, Texas 78701, United States";
    /** London, where only this class puts professional pages: its page searches see its own pages. */
    private static final Map<String, String> LONDON = Map.of("latitude", "51.5074", "longitude", "-0.1278",
            "city", "London", "state", "England", "country", "United Kingdom");
    // Given with a #GB suffix in rowsOpenTheSalonAndPageDetailScreens, where the detail intent
    // must carry it without the suffix.
    private static final String LONDON_ADDRESS = "10 Greek St, London, England W1D 4DH, United Kingdom";

    /** The device location the Play services stand-ins give. */
    static Location fix;

    // Every controller made by start, in start order; closeScreens walks it backwards, so a screen
    // is torn down before the screen that opened it.
    private final List<ActivityController<?>> screens = new ArrayList<>();
    // Set by openMain; search(), filter() and the tab lookups all read it, so they must not run
    // before openMain.
    private SalonActivity main;
    // Token of the app user, set by user(); the direct server calls send it so they see the same
    // favourites and filters as the app.
    private String token;
    // Unique per test instance and appended to titles, so a name search by one test does not match
    // rows made by another on the same server.
    private final String tag = "T" + System.nanoTime();

    // Runs before each test: without it, a filter type or open-filter flag left by an earlier test
    // would change what the first search sends, and an earlier location would leak into a test
    // that sets none.
    @Before
    public void freshStatics() {
        // Left over from earlier tests in this JVM; a new process starts with these.
        SalonActivity.CURRENT_FILTER_TYPE = 1;
        SalonActivity.IS_FILTER_ACTIVITY_OPEN = false;
        // While null, getLastLocation reports no location until a test assigns one.
        fix = null;
    }

    // Runs after each test even when it failed, so the screens and jobs of a failed test are gone
    // too.
    @After
    public void closeScreens() throws InterruptedException {
        // Backwards, so the newest screen goes first.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> c = screens.get(i);
            // Each step is tried alone, so one refused transition, such as pausing a screen
            // already stopped, skips neither the remaining steps nor the remaining screens.
            for (Runnable step : new Runnable[]{c::pause, c::stop, c::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException ignored) {
                    // already past that state
                }
            }
        }
        // Background jobs of this test must not outlive it (they would reach the next test's
        // singletons); the job manager refuses that wait on the main thread.
        Thread stop = new Thread(AppJobManager.getJobManager()::stopAndWaitUntilConsumersAreFinished);
        stop.start();
        // Waits at most five seconds; if consumers are still busy after that, the test ends anyway
        // rather than hanging.
        stop.join(5000);
    }

    // ------------------------------------------------------------------ search: salons

    @Test
    public void searchSalonsByPlaceAndByName() throws Exception {
        // Type 5 user: the Austin salons Congress Cuts and Lamar Nail Studio must be found by
        // place and Broadway Barbers must not, then a name search must narrow the list.
        user("5");
        openMain();

        pickPlace("Austin");
        // The expected rows are the server's answer for Austin's coordinates and place names, so
        // the check follows the server's order and fields rather than a fixed list.
        List<Salon.Datum> austin = serverSalons(AUSTIN);
        assertTrue(titles(austin).containsAll(List.of("Congress Cuts", "Lamar Nail Studio")));
        assertFalse(titles(austin).contains("Broadway Barbers"));
        // The title column must equal the server list in order, not merely contain it.
        waitUntil(() -> column(search(), R.id.txTitle).equals(titles(austin)));
        assertSalonRows(austin);

        EditText name = in(search(), R.id.nameSearch_edt);
        name.setText("Lamar Nail");
        click(in(search(), R.id.applynamesearch_btn));
        // A name search replaces the place results with the single matching salon.
        waitUntil(() -> column(search(), R.id.txTitle).equals(List.of("Lamar Nail Studio")));

        // No salon of that name: the error view replaces the list.
        name.setText("Nothing " + tag);
        click(in(search(), R.id.applynamesearch_btn));
        waitUntil(() -> in(search(), R.id.txerror).getVisibility() == View.VISIBLE);
        // With no match, the list is hidden and the message is error_salon_search2; an owner gets
        // error_salon_search with the add button instead, as addSalonButtonIsOfferedToOwnersOnly
        // checks.
        assertEquals(View.GONE, list(search()).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_salon_search2), text(search().getView(), R.id.txtviewerrormsg));
    }

    // Near me needs granted permissions and a device location; the page is placed close to that
    // location so the near-me page search has a row made by this test.
    @Test
    public void searchSalonsAndPagesNearMe() throws Exception {
        user("5");
        page("2", "Near " + tag, AUSTIN_ADDRESS, 30.2669, -97.7428);
        grantLocation();
        // Set before openMain, so the first location callback already carries it.
        fix = location(30.2849, -97.7341);
        openMain();

        click(in(search(), R.id.searchNearBy));
        // The server is asked with the device coordinates as strings, the values the screen is
        // expected to send.
        List<Salon.Datum> salons = serverSalons(Map.of("latitude", "30.2849", "longitude", "-97.7341"));
        waitUntil(() -> column(search(), R.id.txTitle).equals(titles(salons)));
        assertSalonRows(salons);
        // A positive distance shows the server measured from the device location, and it makes the
        // miles column visible in assertSalonRows.
        assertTrue(salons.get(0).getDistance() > 0);

        showPages(search());
        // After switching to pages, Near me must be tapped again; the page list is then fetched
        // with the same coordinates.
        click(in(search(), R.id.searchNearBy));
        List<ProfessionalPageList.Datum> pages = serverPages(Map.of("latitude", "30.2849", "longitude", "-97.7341"));
        waitUntil(() -> column(search(), R.id.tvProfTitle).equals(pageTitles(pages)));
        View first = row(search(), 0);
        // Page rows show salon_distance followed by " mi".
        assertEquals(pages.get(0).getSalon_distance() + " mi", text(first, R.id.txmiles));
    }

    @Test
    public void salonSearchLoadsTheNextPageOnScroll() throws Exception {
        user("5");
        // A second account owns the salons, so the app user only searches them.
        String owner = serverUser("4").getToken();
        for (int i = 0; i < 12; i++) {
            salon(owner, "Pager " + tag + " " + i);
        }
        openMain();
        EditText name = in(search(), R.id.nameSearch_edt);
        name.setText("Pager " + tag);
        click(in(search(), R.id.applynamesearch_btn));
        List<Salon.Datum> first = serverSalons(Map.of("salon_name", "Pager " + tag));
        // The server gives 10 of the 12 salons for the first request, so the rest must come from
        // scrolling.
        assertEquals(10, first.size());
        waitUntil(() -> column(search(), R.id.txTitle).equals(titles(first)));

        // Reaching the tenth row must make the screen ask for the next page, with last_id set to
        // that row's id.
        list(search()).scrollToPosition(9);
        List<Salon.Datum> all = new ArrayList<>(first);
        // The full expected list is the first page followed by the page after the last id seen: 10
        // + 2 = 12.
        all.addAll(serverSalons(Map.of("salon_name", "Pager " + tag, "last_id", first.get(9).getId())));
        assertEquals(12, all.size());
        waitUntil(() -> column(search(), R.id.txTitle).equals(titles(all)));
    }

    // ------------------------------------------------------------------ search: pages and filters

    @Test
    public void searchPagesByPlaceThenFilterByProfessionType() throws Exception {
        // Two London pages of types 2 and 1; filtering on Barber must keep only the type 2 page.
        String barber = "Barber " + tag, stylist = "Stylist " + tag;
        user("5");
        page("2", barber, LONDON_ADDRESS, 51.5136, -0.1319);
        page("1", stylist, LONDON_ADDRESS, 51.5136, -0.1319);
        openMain();
        // The profession types come from the local database, so all 8 must be stored before the
        // filter screen is opened.
        waitUntil(() -> DBHelper.getInstance(app()).getProfessionalTypeList().size() == 8);

        showPages(search());
        pickPlace("London");
        List<ProfessionalPageList.Datum> london = serverPages(LONDON);
        assertTrue(pageTitles(london).containsAll(List.of(barber, stylist)));
        waitUntil(() -> column(search(), R.id.tvProfTitle).equals(pageTitles(london)));

        // The filter screen lists profession types for the pages tab; "Barber" is applied.
        Intent request = filter();
        // startedBy takes the intent off main's queue and stops main before the filter screen
        // starts.
        SalonTypeActivity types = startedBy(main, SalonTypeActivity.class, request);
        // The heading names profession types, so the pages tab gets its own type list rather than
        // salon types.
        assertEquals("Profession Type", text(types, R.id.t1));
        toggleType(types, "Barber");
        click(types.findViewById(R.id.applyFilter));
        // Main receives the filter screen's result and must search again with the chosen type.
        deliver(main, request, types);
        Map<String, String> barbers = new HashMap<>(LONDON);
        // Barber was created with type 2 above, so the server is asked with page_type 2.
        barbers.put("page_type", "2");
        List<ProfessionalPageList.Datum> expected = serverPages(barbers);
        assertTrue(pageTitles(expected).contains(barber));
        assertFalse(pageTitles(expected).contains(stylist));
        waitUntil(() -> column(search(), R.id.tvProfTitle).equals(pageTitles(expected)));
    }

    @Test
    public void filterSalonsBySalonType() throws Exception {
        // The local list holds 5 salon types once fetched; Nail Salon must map to type 3.
        user("5");
        openMain();
        waitUntil(() -> DBHelper.getInstance(app()).getSalonType().size() == 5);

        Intent request = filter();
        SalonTypeActivity types = startedBy(main, SalonTypeActivity.class, request);
        toggleType(types, "Nail Salon");
        click(types.findViewById(R.id.applyFilter));
        deliver(main, request, types);

        // The choice is stored in Preference as well as applied to the list.
        assertEquals("3", Preference.getInstance(app()).getString("salon_type"));
        List<Salon.Datum> nails = serverSalons(Map.of("salon_type", "3"));
        assertTrue(titles(nails).contains("Lamar Nail Studio"));
        assertFalse(titles(nails).contains("Congress Cuts"));
        waitUntil(() -> column(search(), R.id.txTitle).equals(titles(nails)));
    }

    @Test
    public void nearbyChosenOnTheFilterScreenIsUsedByTheNextSearch() throws Exception {
        // Near by on the filter screen finishes that screen itself, so no apply tap follows.
        user("5");
        grantLocation();
        fix = location(30.2849, -97.7341);
        openMain();
        waitUntil(() -> DBHelper.getInstance(app()).getSalonType().size() == 5);

        Intent request = filter();
        SalonTypeActivity types = startedBy(main, SalonTypeActivity.class, request);
        click(types.findViewById(R.id.btnearBy));
        waitUntil(types::isFinishing);
        deliver(main, request, types);

        // The list is searched around the device location, not wiped of it.
        List<Salon.Datum> near = serverSalons(Map.of("latitude", "30.2849", "longitude", "-97.7341"));
        waitUntil(() -> column(search(), R.id.txTitle).equals(titles(near)));
        // The device latitude is stored in Preference as a string.
        assertEquals("30.2849", Preference.getInstance(app()).getString("latitude"));
        // A distance on the first row shows the search used the device location rather than
        // clearing it.
        assertEquals(near.get(0).getDistance() + " mi", text(row(search(), 0), R.id.txmiles));
    }

    // ------------------------------------------------------------------ picking a place

    @Test
    public void searchPlacesReturnsThePickedPrediction() throws Exception {
        // SearchPlaces is started alone; typing Congress must give exactly one prediction, and
        // picking it must finish the screen with its address and coordinates.
        user("5");
        Intent intent = new Intent(app(), SearchPlaces.class);
        SearchPlaces places = start(SearchPlaces.class, intent);
        EditText box = places.findViewById(R.id.etSearch);
        box.setText("Congress");
        ListView predictions = places.findViewById(R.id.lvPlaces);
        waitUntil(() -> predictions.getVisibility() == View.VISIBLE && predictions.getAdapter().getCount() == 1);
        // getView with a null convertView builds the row as the list would.
        View first = predictions.getAdapter().getView(0, null, predictions);
        assertEquals("500 Congress Ave", text(first, R.id.tvTitle));
        click(first);
        waitUntil(places::isFinishing);

        // The result code and data were captured when SearchPlaces called finish.
        ShadowResultAtFinish result = Shadow.extract(places);
        assertEquals(Activity.RESULT_OK, result.finishedCode);
        // The address extra joins street, city, state and country, without the postcode found in
        // AUSTIN_ADDRESS.
        assertEquals("500 Congress Ave, Austin, Texas, United States", result.finishedData.getStringExtra("address"));
        assertEquals(30.2669, result.finishedData.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(-97.7428, result.finishedData.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void mapScreenReturnsThePlaceFoundByText() throws Exception {
        user("5");
        // The map screen starts with zero coordinates and an empty address, so every value checked
        // below comes from the text search.
        MapActivity map = start(MapActivity.class, new Intent(app(), MapActivity.class)
                .putExtra("latitude", 0.0).putExtra("longitude", 0.0).putExtra("address", ""));
        // Tapping the address field opens SearchPlaces for a result.
        click(map.findViewById(R.id.etAddress));
        Intent request = shadowOf(map).peekNextStartedActivity();
        SearchPlaces places = startedBy(map, SearchPlaces.class, request);
        ((EditText) places.findViewById(R.id.etSearch)).setText("Broadway");
        // tvSearchMore searches by the typed text rather than by a listed prediction.
        click(places.findViewById(R.id.tvSearchMore));
        waitUntil(places::isFinishing);
        deliver(map, request, places);

        assertEquals("1 Broadway, New York, New York, United States", text(map, R.id.etAddress));
        // Saving finishes the map screen with the address and coordinates it found.
        shadowOf(map).clickMenuItem(R.id.action_save);
        assertTrue(map.isFinishing());
        ShadowResultAtFinish result = Shadow.extract(map);
        assertEquals(Activity.RESULT_OK, result.finishedCode);
        assertEquals("1 Broadway, New York, New York, United States", result.finishedData.getStringExtra("address"));
        assertEquals(40.7054, result.finishedData.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(-74.0137, result.finishedData.getDoubleExtra("longitude", 0), 1e-9);
    }

    // ------------------------------------------------------------------ favourites

    @Test
    public void favouritesMarkedFromSearchRowsAreListedAndRemovedInTheFavouritesTab() throws Exception {
        // A page made by this test in London, so the London page search finds it among the other
        // pages there.
        String pageTitle = "Fav " + tag;
        user("5");
        int pageId = page("3", pageTitle, LONDON_ADDRESS, 51.5136, -0.1319);
        openMain();

        pickPlace("Austin");
        waitUntil(() -> column(search(), R.id.txTitle).contains("Congress Cuts"));
        View congress = row(search(), column(search(), R.id.txTitle).indexOf("Congress Cuts"));
        click(congress.findViewById(R.id.imfav));
        // The heart changes on the tap itself; whether the server stored the favourite is checked
        // separately on the next line.
        assertEquals(R.drawable.ic_favorite, icon(congress, R.id.imfav));
        waitUntil(() -> favSalonTitles().equals(List.of("Congress Cuts")));

        showPages(search());
        pickPlace("London");
        waitUntil(() -> column(search(), R.id.tvProfTitle).contains(pageTitle));
        View page = row(search(), column(search(), R.id.tvProfTitle).indexOf(pageTitle));
        click(page.findViewById(R.id.imfav));
        assertEquals(R.drawable.ic_favorite, icon(page, R.id.imfav));
        waitUntil(() -> favPageIds().equals(List.of(pageId)));

        // The favourites tab lists the salon, then the page; tapping the heart removes each.
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 of the pager is the favourites tab; the fragment is looked up after the switch so
        // it exists.
        FavoriteFragment favs = fragment(FavoriteFragment.class);
        waitUntil(() -> column(favs, R.id.txTitle).equals(List.of("Congress Cuts")));
        click(row(favs, 0).findViewById(R.id.imfav));
        // Removing the only favourite salon must leave the empty error view.
        waitUntil(() -> favSalonTitles().isEmpty() && in(favs, R.id.txerror).getVisibility() == View.VISIBLE);

        showPages(favs);
        waitUntil(() -> column(favs, R.id.tvProfTitle).equals(List.of(pageTitle)));
        click(row(favs, 0).findViewById(R.id.imfav));
        waitUntil(() -> favPageIds().isEmpty() && in(favs, R.id.txerror).getVisibility() == View.VISIBLE);
    }

    @Test
    public void twoQuickFavouriteTapsBothReachTheServer() throws Exception {
        user("5");
        openMain();
        pickPlace("Austin");
        waitUntil(() -> column(search(), R.id.txTitle).containsAll(List.of("Congress Cuts", "Lamar Nail Studio")));
        List<String> shown = column(search(), R.id.txTitle);
        View congress = row(search(), shown.indexOf("Congress Cuts"));
        View lamar = row(search(), shown.indexOf("Lamar Nail Studio"));
        // Both taps queue their favourite job before either has run.
        congress.findViewById(R.id.imfav).performClick();
        // performClick rather than click, because click would idle the main looper between the two
        // taps.
        lamar.findViewById(R.id.imfav).performClick();
        waitUntil(() -> favSalonTitles().size() == 2);
        assertTrue(favSalonTitles().containsAll(List.of("Congress Cuts", "Lamar Nail Studio")));
    }

    @Test
    public void favouritesTabPagesThroughBothLists() throws Exception {
        user("5");
        // A second account owns the salons, so the favourites belong to the app user only.
        String owner = serverUser("4").getToken();
        List<String> salonIds = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            salonIds.add(String.valueOf(salon(owner, "Liked " + tag + " " + i)));
        }
        List<Integer> pageIds = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            // An empty address gives pages not tied to a salon; see page().
            pageIds.add(page("4", "Liked page " + tag + " " + i, "", 0, 0));
        }
        for (String id : salonIds) {
            // Type 1 marks a salon favourite and type 2 a page favourite.
            favourite(id, "1");
        }
        for (Integer id : pageIds) {
            favourite(String.valueOf(id), "2");
        }
        openMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        FavoriteFragment favs = fragment(FavoriteFragment.class);

        // The first fetch must give at least 10 rows before any scrolling.
        waitUntil(() -> count(favs) >= 10);
        scrollUntil(favs, 12);
        List<String> newestFirst = new ArrayList<>();
        // Favourites are listed newest first, so the expected titles run from 11 down to 0.
        for (int i = 11; i >= 0; i--) {
            newestFirst.add("Liked " + tag + " " + i);
        }
        assertEquals(newestFirst, column(favs, R.id.txTitle));

        showPages(favs);
        // The first row must be the newest page, 20, which shows the page list has replaced the
        // salon rows.
        waitUntil(() -> count(favs) >= 10 && text(row(favs, 0), R.id.tvProfTitle).equals("Liked page " + tag + " 20"));
        scrollUntil(favs, 21);
        // The oldest page, 0, must close the list at index 20.
        assertEquals("Liked page " + tag + " 0", column(favs, R.id.tvProfTitle).get(20));
    }

    // ------------------------------------------------------------------ claim

    @Test
    public void ownerClaimsAnAdminListedSalon() throws Exception {
        // An owner claiming an admin-listed salon: its row offers Claim and shows no rating.
        LoginResponse.Data me = owner();
        openMain();
        searchName("Soho Shears");
        View soho = row(search(), 0);
        TextView claim = soho.findViewById(R.id.txtClaim);
        assertEquals(View.VISIBLE, claim.getVisibility());
        // Admin-listed salons hide the rating bar, the same rule assertSalonRows checks.
        assertEquals(View.GONE, soho.findViewById(R.id.rbSalonRating).getVisibility());

        // Three dialogs follow in order: confirm the business, confirm the claim, then the success
        // message once the server has answered.
        click(claim);
        assertTrue(dialogMessage().startsWith("Is this your business?"));
        yes();
        assertTrue(dialogMessage().startsWith("Do you want to claim this salon?"));
        yes();
        waitUntil(() -> dialogMessage().equals(app().getString(R.string.claim_success_msg)));
        yes();
        // The Claim link is hidden after success without reloading the list.
        assertEquals(View.GONE, claim.getVisibility());

        Salon.Datum claimed = serverSalons(Map.of("salon_name", "Soho Shears")).get(0);
        assertEquals(me.getId().intValue(), claimed.getOwnerID());
        // Once claimed, the salon's type is empty rather than admin.
        assertEquals("", claimed.getType());
    }

    @Test
    public void clientSwitchesToOwnerBeforeClaiming() throws Exception {
        LoginResponse.Data me = user("5");
        openMain();
        searchName("Camden Clippers");
        click(row(search(), 0).findViewById(R.id.txtClaim));
        // A type 5 user is not asked about the business but shown the message that leads to
        // switching user type.
        assertEquals(app().getString(R.string.claim_salon_msg_student), dialogMessage());
        yes();

        // Yes on that dialog starts SwitchUserType with the salon to claim.
        Intent request = shadowOf(main).peekNextStartedActivity();
        // from_manage false and switch_to_claim true mark the switch as part of a claim rather
        // than a profile change.
        assertFalse(request.getBooleanExtra("from_manage", true));
        assertTrue(request.getBooleanExtra("switch_to_claim", false));
        assertEquals("Camden Clippers", request.getStringExtra("salon_name"));
        String salonId = serverSalons(Map.of("salon_name", "Camden Clippers")).get(0).getId();
        assertEquals(salonId, request.getStringExtra("salon_id"));
        SwitchUserType switcher = startedBy(main, SwitchUserType.class, request);
        // Owner, then category 1 in the dialog that follows, make the user type 4 with sub type 1.
        click(switcher.findViewById(R.id.rbEstOwner));
        click(switcher.findViewById(R.id.btn_save));
        Dialog categories = ShadowDialog.getLatestDialog();
        click(categories.findViewById(R.id.rbCat1));
        click(categories.findViewById(R.id.btn_save));
        // SwitchUserType asks the same two claim questions an owner gets on the main screen.
        waitUntil(() -> dialogMessage().startsWith("Is this your business?"));
        yes();
        yes();
        waitUntil(switcher::isFinishing);
        // The success message appears on main only after main receives the switcher's result.
        deliver(main, request, switcher);
        assertEquals(app().getString(R.string.claim_success_msg), dialogMessage());
        yes();

        Salon.Datum claimed = serverSalons(Map.of("salon_name", "Camden Clippers")).get(0);
        assertEquals(me.getId().intValue(), claimed.getOwnerID());
        LoginResponse.Data profile = api().getProfile(token).execute().body().getData();
        // The server profile now holds type 4, sub type 1, the values owner() sets directly.
        assertEquals(Integer.valueOf(4), profile.getType());
        assertEquals("1", profile.getSubType());
    }

    // ------------------------------------------------------------------ details, add, feedback

    @Test
    public void rowsOpenTheSalonAndPageDetailScreens() throws Exception {
        String pageTitle = "Detail " + tag;
        user("5");
        // The #GB suffix is stored with the address; the detail intent must carry LONDON_ADDRESS
        // without it.
        int pageId = page("5", pageTitle, LONDON_ADDRESS + "#GB", 51.5136, -0.1319);
        openMain();
        searchName("Congress Cuts");
        Salon.Datum congress = serverSalons(Map.of("salon_name", "Congress Cuts")).get(0);
        click(row(search(), 0));
        // getNextStartedActivity takes the intent off the queue, so the later page check reads the
        // page's intent, not this one.
        Intent salon = shadowOf(main).getNextStartedActivity();
        assertEquals(SalonDetailActivity.class.getName(), salon.getComponent().getClassName());
        assertEquals(congress.getId(), salon.getStringExtra("salon_id"));
        assertEquals("Congress Cuts", salon.getStringExtra("title"));
        assertEquals(AUSTIN_ADDRESS, salon.getStringExtra("address"));
        assertEquals(congress.getOwnerID(), salon.getIntExtra("owner_id", -1));
        assertEquals("admin", salon.getStringExtra("type"));
        // isfav 0, since this user has no favourites.
        assertEquals(0, salon.getIntExtra("isfav", -1));
        assertFalse(salon.getBooleanExtra("FromProfPageDetail", true));

        showPages(search());
        pickPlace("London");
        waitUntil(() -> column(search(), R.id.tvProfTitle).contains(pageTitle));
        click(row(search(), column(search(), R.id.tvProfTitle).indexOf(pageTitle)));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfPageDetailActivity.class.getName(), page.getComponent().getClassName());
        // The page id is passed as an int extra.
        assertEquals(pageId, page.getIntExtra("prof_page_id", -1));
        assertEquals(pageTitle, page.getStringExtra("professional_title"));
        assertEquals("Ann Lee", page.getStringExtra("user_name"));
        assertEquals(LONDON_ADDRESS, page.getStringExtra("salon_address"));
    }

    @Test
    public void addSalonButtonIsOfferedToOwnersOnly() throws Exception {
        // Owners see Add Salon on an empty salon search.
        owner();
        openMain();
        searchName("Nothing " + tag);
        TextView add = in(search(), R.id.addsalonbtn);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals("Add Salon", add.getText().toString());
        // error_salon_search here, where a non-owner gets error_salon_search2.
        assertEquals(app().getString(R.string.error_salon_search), text(search().getView(), R.id.txtviewerrormsg));
        click(add);
        assertEquals(MySalonActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // An owner has no professional page to create.
        showPages(search());
        // Mumbai must give no pages, so the empty pages view shows.
        pickPlace("Mumbai");
        waitUntil(() -> in(search(), R.id.txerror).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, add.getVisibility());
    }

    @Test
    public void professionalWithoutAPageIsOfferedToCreateIt() throws Exception {
        // Type 6 user with no page: the add button stays hidden for salons and appears only on the
        // empty pages view, labelled Add Page.
        user("6");
        openMain();
        searchName("Nothing " + tag);
        assertEquals(View.GONE, in(search(), R.id.addsalonbtn).getVisibility());

        showPages(search());
        pickPlace("Mumbai");
        waitUntil(() -> in(search(), R.id.txerror).getVisibility() == View.VISIBLE);
        TextView add = in(search(), R.id.addsalonbtn);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals("Add Page", add.getText().toString());
        click(add);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfPageActivity.class.getName(), started.getComponent().getClassName());
        // page_mode add opens the page screen for creating rather than editing.
        assertEquals("add", started.getStringExtra("page_mode"));
    }

    @Test
    public void sendFeedbackFromTheMainScreen() throws Exception {
        LoginResponse.Data me = user("5");
        openMain();
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        FeedbackActivity feedback = startedBy(main, FeedbackActivity.class, shadowOf(main).peekNextStartedActivity());
        // The suggestion choice must be stored as type 2.
        click(feedback.findViewById(R.id.rbSuggestion));
        ((EditText) feedback.findViewById(R.id.edit)).setText("More salons in Dallas " + tag);
        shadowOf(feedback).clickMenuItem(R.id.action_send);
        waitUntil(feedback::isFinishing);
        assertEquals(app().getString(R.string.thanks), ShadowToast.getTextOfLatestToast());

        JsonObject sent = null;
        // Matched by the text that carries the tag, so feedback from other tests is ignored; if
        // none matches, sent stays null and the next line fails.
        for (JsonObject row : serverRows("feedback")) {
            if (row.get("content").getAsString().equals("More salons in Dallas " + tag)) sent = row;
        }
        assertEquals("2", sent.get("type").getAsString());
        assertEquals(me.getId().intValue(), sent.get("user_id").getAsInt());
    }

    @Test
    public void emptyInboxIsFetchedOnceNotOverAndOver() throws Exception {
        // Type 7 user with an empty inbox: the messages tab must stop fetching once it shows the
        // no-message view.
        user("7");
        openMain();
        Replies replies = new Replies();
        // Registered before switching to the messages tab, so the first reply is counted.
        EventBus.getDefault().register(replies);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        MessageFragment messages = fragment(MessageFragment.class);
        waitUntil(() -> replies.count > 0 && in(messages, R.id.txerror).getVisibility() == View.VISIBLE);
        assertEquals(app().getString(R.string.err_no_message_available), text(messages.getView(), R.id.txerror));

        // Once the tab has its answer, no more fetches go out while it stays open.
        waitFor(2000);
        // Count taken after two seconds; two more seconds must add nothing.
        int settled = replies.count;
        waitFor(2000);
        assertEquals(settled, replies.count);
        // At most 3 fetches are allowed before the count settles.
        assertTrue(settled <= 3);
    }

    /** Counts the replies of the message-list fetches (FetchMessageListJob posts one per run). */
    public static class Replies {
        /**
         * volatile because EventBus calls onReply on the posting job's thread while the test
         * thread reads the count.
         */
        volatile int count;

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onReply(GetMessageListEvent event) {
            count++;
        }
    }

    // ------------------------------------------------------------------ helpers: screens

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets about that much real time pass while the main looper runs, for background jobs. */
    private static void waitFor(long millis) throws InterruptedException {
        // Each pass moves the looper clock 100 ms and sleeps 20 ms of real time, so the looper
        // clock runs ahead; 2000 ms of real time is at most 100 passes, up to 10 s of looper time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void click(View view) {
        view.performClick();
        // Idles after the click, so handlers posted by the click have run before the next check.
        idle();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        // Lets 100 ms of looper time pass so delayed posts from creation and resume run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return c.get();
    }

    private ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> c : screens) {
            // Compared by identity; a screen known only from a recorded intent has no controller
            // and fails below.
            if (c.get() == activity) return c;
        }
        throw new AssertionError("not started here: " + activity);
    }

    /**
     * Starts the screen the caller asked for with the given intent (peeked or taken from the
     * caller); the caller goes to the background, as on a device.
     */
    private <T extends Activity> T startedBy(Activity caller, Class<T> type, Intent request) {
        // Fails at once if the caller asked for a different screen.
        assertEquals(type.getName(), request.getComponent().getClassName());
        // Removes the intent from the caller's queue, so later getNextStartedActivity calls see
        // only newer intents.
        shadowOf(caller).getNextStartedActivity();
        // The caller is paused and stopped first, as when a new screen covers it.
        controllerOf(caller).pause().stop();
        return start(type, request);
    }

    /** The caller comes back with the result the finished screen had when it finished, as on a device. */
    private void deliver(Activity caller, Intent request, Activity finished) {
        // Only a result captured at finish can be replayed, so the child must have finished.
        assertTrue(finished.isFinishing());
        ShadowResultAtFinish result = Shadow.extract(finished);
        ActivityController<?> c = controllerOf(caller);
        // The result lands between restart and resume, the order a returning screen gets on a
        // device.
        c.restart();
        shadowOf(caller).receiveResult(request, result.finishedCode, result.finishedData);
        c.resume();
        idle();
    }

    private void openMain() throws Exception {
        main = start(SalonActivity.class, new Intent(app(), SalonActivity.class));
        // The search that runs on opening must have filled the list before any test step.
        waitUntil(() -> count(search()) > 0);
    }

    /** The filter menu item: SalonActivity starts SalonTypeActivity from the search tab. */
    private Intent filter() {
        shadowOf(main).clickMenuItem(R.id.action_filter);
        // peek leaves the intent queued; startedBy takes it off.
        return shadowOf(main).peekNextStartedActivity();
    }

    private <F extends Fragment> F fragment(Class<F> type) {
        // The first attached fragment of that class; fails if the tab has not been created yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private SearchFragment search() {
        return fragment(SearchFragment.class);
    }

    private static <V extends View> V in(Fragment f, int id) {
        // Looks only inside this fragment's view, so ids shared by tabs, such as recyclerView and
        // txerror, resolve to this tab.
        return f.getView().findViewById(id);
    }

    private static RecyclerView list(Fragment f) {
        return in(f, R.id.recyclerView);
    }

    private static int count(Fragment f) {
        RecyclerView list = list(f);
        // A hidden list counts as empty even if its adapter still holds rows, so after a failed
        // name search the count is 0.
        return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at a position: the one on screen, else bound as the list binds it when scrolled to. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(Fragment f, int position) {
        RecyclerView list = list(f);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            RecyclerView.Adapter adapter = list.getAdapter();
            // Built with the position's view type, so each kind of row gets its own layout.
            holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    private static List<String> column(Fragment f, int id) {
        List<String> out = new ArrayList<>();
        // count(f) is read again on each pass, so a list that grows during the walk is read to its
        // new end.
        for (int i = 0; i < count(f); i++) {
            out.add(text(row(f, i), id));
        }
        return out;
    }

    /** The text of a view in a row or screen; "" when there is no such view (another kind of row). */
    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Scrolls the list to its last row until it holds n rows: each scroll near the end asks for a page. */
    private static void scrollUntil(Fragment f, int n) throws InterruptedException {
        waitUntil(() -> {
            // Scrolls only to the current last row; each new page raises the count, which the next
            // pass scrolls to.
            if (count(f) > 0) list(f).scrollToPosition(count(f) - 1);
            return count(f) == n;
        });
    }

    private static int icon(View parent, int id) {
        // Compares the resource the drawable was made from, because each drawable is a separate
        // object.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Switches a list tab (search or favourites) to professional pages. */
    private static void showPages(Fragment f) {
        click(in(f, R.id.rbProf));
    }

    /** Types in the place box and picks the first suggestion of the Places stand-in. */
    private void pickPlace(String typed) throws Exception {
        CustomAutoCompleteTextView box = in(search(), R.id.etSearch);
        // Adapter before typing; a different adapter shows that predictions for the typed text
        // have arrived.
        ListAdapter before = box.getAdapter();
        box.requestFocus();
        box.setText(typed);
        waitUntil(() -> box.getAdapter() != before && box.getAdapter().getCount() > 0);
        // The dropdown is shown so the commit below has a shown list to pick from.
        box.showDropDown();
        idle();
        // A completion at position 0 picks the first suggestion, as an input method would.
        box.onCommitCompletion(new CompletionInfo(0, 0, null));
        idle();
    }

    private void searchName(String name) throws Exception {
        ((EditText) in(search(), R.id.nameSearch_edt)).setText(name);
        click(in(search(), R.id.applynamesearch_btn));
        // Stops on either the single exact row or the error view, so callers can search for names
        // with no match.
        waitUntil(() -> column(search(), R.id.txTitle).equals(List.of(name)) || in(search(), R.id.txerror).getVisibility() == View.VISIBLE);
    }

    /** Switches on the row of that title in the filter screen's list. */
    private static void toggleType(SalonTypeActivity types, String title) {
        ListView list = types.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.title).equals(title)) {
                // Clicks the row's selectType control rather than the row; throws if no row has
                // that title.
                click(row.findViewById(R.id.selectType));
                return;
            }
        }
        throw new AssertionError("no type " + title);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Empty string when no dialog is showing, so waits on a message never meet null.
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void yes() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The latest dialog must be showing; its positive button is pressed and the looper idled.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void assertSalonRows(List<Salon.Datum> expected) {
        for (int i = 0; i < expected.size(); i++) {
            Salon.Datum d = expected.get(i);
            View r = row(search(), i);
            assertEquals(d.getTitle(), text(r, R.id.txTitle));
            // The address is cut at the last '#': LONDON_ADDRESS + "#GB" must show as
            // LONDON_ADDRESS.
            assertEquals(d.getAddress().contains("#") ? d.getAddress().substring(0, d.getAddress().lastIndexOf('#')) : d.getAddress(), text(r, R.id.txAdd));
            // Miles are hidden unless the server gave a positive distance.
            assertEquals(d.getDistance() > 0 ? View.VISIBLE : View.GONE, r.findViewById(R.id.txmiles).getVisibility());
            if (d.getDistance() > 0) assertEquals(d.getDistance() + " mi", text(r, R.id.txmiles));
            // A favId of 0 means the salon is not a favourite.
            assertEquals(d.getFavId() == 0 ? R.drawable.ic_unfavorite : R.drawable.ic_favorite, icon(r, R.id.imfav));
            RatingBar rating = r.findViewById(R.id.rbSalonRating);
            // The rating is hidden for admin-type salons, otherwise compared within 0.01.
            assertEquals("admin".equals(d.getType()) ? View.GONE : View.VISIBLE, rating.getVisibility());
            if (!"admin".equals(d.getType())) assertEquals(d.getRating(), rating.getRating(), 0.01);
        }
    }

    private static void grantLocation() {
        // Granted on the shadow application, so permission checks in the screens pass without a
        // dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Location location(double lat, double lng) {
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    // ------------------------------------------------------------------ helpers: server

    /** Logs in as the app user (AppScreensBase.logIn). */
    private LoginResponse.Data user(String type) throws Exception {
        LoginResponse.Data me = logIn(type);
        // Keeps the token for the direct server calls below.
        token = me.getToken();
        return me;
    }

    /** An establishment owner (type 4, sub-type 1: owner), who may claim without switching. */
    private LoginResponse.Data owner() throws Exception {
        LoginResponse.Data me = user("4");
        // Server and local database are both updated, so the app's stored user agrees with the
        // server without logging in again.
        api().updateUserType(token, Map.of("type", "4", "sub_type", "1")).execute();
        DBHelper.getInstance(app()).updateUserTypeAndSubtype(me.getId(), "4", "1");
        return me;
    }

    /** Another user on the server only (the app stays logged in as it is). */
    private static LoginResponse.Data serverUser(String type) throws Exception {
        Map<String, String> p = new HashMap<>();
        // nanoTime keeps each sign-up address unique across calls.
        p.put("email", "other" + System.nanoTime() + "@example.com");
        p.put("password", "Secret#123");
        p.put("first_name", "Ann");
        p.put("last_name", "Lee");
        p.put("type", type);
        api().signUp(p).execute();
        // The sign-up reply is ignored; the login that follows supplies the token and id.
        return api().login(p).execute().body().getData();
    }

    private static RequestBody part(String value) {
        // Plain-text multipart parts, the form addSalon and addUpdateProfPage take.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /** A salon added by an owner, as MySalonActivity sends it; returns its id. */
    private static int salon(String ownerToken, String title) throws Exception {
        Map<String, RequestBody> m = new HashMap<>();
        m.put("title", part(title));
        m.put("address", part("1 Main St, Dallas, Texas 75201, United States"));
        m.put("salonTypes", part("1"));
        api().addSalon(ownerToken, m).execute();
        Map<String, String> p = new HashMap<>();
        p.put("salon_name", title);
        // The same android_version serverSalons sends.
        p.put("android_version", "86");
        // The id is read back by searching the exact title, which the tag makes unique; the first
        // row is taken.
        return Integer.parseInt(api().getSalonNew(ownerToken, p).execute().body().getData().get(0).getId());
    }

    /** A professional page of a new professional, as ProfPageActivity sends it; returns its id. */
    private static int page(String type, String title, String salonAddress, double lat, double lng) throws Exception {
        // Each page gets a new professional account.
        LoginResponse.Data pro = serverUser("6");
        Map<String, RequestBody> m = new HashMap<>();
        m.put("type", part(type));
        m.put("title", part(title));
        // An empty address makes a page not tied to a salon, sent without coordinates.
        if (salonAddress.isEmpty()) {
            m.put("is_working_in_salon", part("0"));
        } else {
            m.put("is_working_in_salon", part("1"));
            m.put("salon_name", part("Home Studio"));
            m.put("salon_address", part(salonAddress));
            m.put("latitude", part(String.valueOf(lat)));
            m.put("longitude", part(String.valueOf(lng)));
        }
        return api().addUpdateProfPage(pro.getToken(), m).execute().body().getData().getProf_page_id();
    }

    private void favourite(String id, String type) throws Exception {
        // favourite_status 1 sets the favourite; type is 1 for a salon, 2 for a page, as the
        // callers pass it.
        api().setFavourite(token, Map.of("salon_id", id, "favourite_status", "1", "type", type)).execute();
    }

    private List<Salon.Datum> serverSalons(Map<String, String> filter) throws Exception {
        Map<String, String> p = new HashMap<>();
        // Every key is present as empty and then overridden by filter, so only the given keys
        // narrow the search.
        for (String k : new String[]{"latitude", "longitude", "salon_type", "last_id", "city", "state", "country"}) p.put(k, "");
        p.put("android_version", "86");
        p.putAll(filter);
        Salon reply = api().getSalonNew(token, p).execute().body();
        // A reply without data gives an empty list rather than null.
        return reply.getData() == null ? Collections.emptyList() : reply.getData();
    }

    private List<ProfessionalPageList.Datum> serverPages(Map<String, String> filter) throws Exception {
        Map<String, String> p = new HashMap<>();
        // Same shape as serverSalons, with page_type in place of salon_type.
        for (String k : new String[]{"latitude", "longitude", "page_type", "last_id", "city", "state", "country"}) p.put(k, "");
        p.putAll(filter);
        ProfessionalPageList reply = api().getProfessionalPagesList(token, p).execute().body();
        return reply.getData() == null ? Collections.emptyList() : reply.getData();
    }

    private List<String> favSalonTitles() {
        try {
            List<String> out = new ArrayList<>();
            FavSalon reply = api().getMyFavourites(token, Map.of("last_id", "")).execute().body();
            if (reply.getData() != null) for (FavSalon.Datum d : reply.getData()) out.add(d.getTitle());
            return out;
        } catch (Exception e) {
            // Wrapped as an AssertionError so the method needs no throws clause and fits inside
            // the wait conditions.
            throw new AssertionError(e);
        }
    }

    private List<Integer> favPageIds() {
        try {
            List<Integer> out = new ArrayList<>();
            FavProfPages reply = api().getMyFavouriteProfPage(token, Map.of("last_id", "")).execute().body();
            if (reply.getData() != null) for (FavProfPages.Datum d : reply.getData()) out.add(d.getId());
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> titles(List<Salon.Datum> salons) {
        List<String> out = new ArrayList<>();
        for (Salon.Datum d : salons) out.add(d.getTitle());
        return out;
    }

    private static List<String> pageTitles(List<ProfessionalPageList.Datum> pages) {
        List<String> out = new ArrayList<>();
        for (ProfessionalPageList.Datum d : pages) out.add(d.getProfessional_title());
        return out;
    }

    /** Rows the stand-in server keeps in a table that no app call reads back (e.g. feedback). */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> serverRows(String table) throws Exception {
        // Reaches the server's private store by reflection.
        Object store = ReflectionHelpers.getField(server, "store");
        // The copy is made while holding the store's lock, so it does not clash with server writes
        // that take the same lock.
        synchronized (store) {
            return new ArrayList<>((List<JsonObject>) ReflectionHelpers.callInstanceMethod(store, "all",
                    ReflectionHelpers.ClassParameter.from(String.class, table)));
        }
    }

    // ------------------------------------------------------------------ stand-ins for Play services

    /** Stand-in for Play services' client (they are not on the Robolectric device): it connects at once. */
    @Implements(GoogleApiClient.Builder.class)
    public static class ShadowApiClientBuilder {
        @RealObject
        private GoogleApiClient.Builder real;

        @Implementation
        protected GoogleApiClient build() {
            List<GoogleApiClient.ConnectionCallbacks> callbacks = ReflectionHelpers.getField(real, "zacg");
            // The callback list is copied, so registrations on the client do not change the
            // builder's list.
            return new StandInClient(new ArrayList<>(callbacks));
        }
    }

    /** Stand-in for the fused location provider: the last location and every update are the set fix. */
    @Implements(className = "com.google.android.gms.internal.location.zzq")
    public static class ShadowFusedLocation {
        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            // Null until a test sets a location.
            return fix;
        }

        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            // The update is delivered on a later main-looper pass, not inside the call, so the
            // request returns first and the update arrives on the next idle.
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(fix));
            return null;
        }

        @Implementation
        protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            return null;
        }
    }

    /** Stand-in for the location settings check: location is on. */
    @Implements(className = "com.google.android.gms.internal.location.zzbk")
    public static class ShadowLocationSettings {
        @Implementation
        protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            // Reports success at once for every settings request.
            return PendingResults.immediatePendingResult(new LocationSettingsResult(Status.RESULT_SUCCESS));
        }
    }

    static class StandInClient extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks;
        /**
         * Set only on the main looper by connect's posted task and cleared by disconnect.
         */
        private boolean connected;

        StandInClient(List<ConnectionCallbacks> callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public void connect() {
            // Connection is reported on the next main-looper idle, not inside connect().
            new Handler(Looper.getMainLooper()).post(() -> {
                connected = true;
                // Walks a copy, so a callback may unregister itself during the loop.
                for (ConnectionCallbacks c : new ArrayList<>(callbacks)) c.onConnected(null);
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            return connected;
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public ConnectionResult blockingConnect() {
            // Blocking connects are not supported by this client.
            throw new UnsupportedOperationException();
        }

        @Override
        public ConnectionResult blockingConnect(long time, TimeUnit unit) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void reconnect() {
            // Reconnecting posts a new connection report, so the callbacks run again.
            connect();
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks c) {
            // Later registrations join the list walked on the next connect.
            callbacks.add(c);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks c) {
            return callbacks.contains(c);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.remove(c);
        }

        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener l) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener l) {
            return false;
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener l) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }

    /** Keeps the result an activity had when it finished: what Android hands back to its caller. */
    @Implements(Activity.class)
    public static class ShadowResultAtFinish extends ShadowActivity {
        /**
         * Starts as cancelled, the code a caller gets when nothing else was set.
         */
        int finishedCode = Activity.RESULT_CANCELED;
        Intent finishedData;

        @Implementation
        @Override
        protected void finish() {
            // Captured before super.finish, so the result set at that moment is what deliver
            // replays.
            finishedCode = getResultCode();
            finishedData = getResultIntent();
            super.finish();
        }
    }
}
