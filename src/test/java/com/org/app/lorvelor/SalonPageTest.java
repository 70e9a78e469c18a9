/*
 * Exercises the salon screens under Robolectric against the server that api() talks to. Each test
 * first builds a salon through the API as a fresh owner account with Fixture.make, then logs the
 * app in. It opens SalonDetailActivity from a real search row or from an intent built out of the
 * server's search result, taps views, and checks both what the screens show and what the server
 * then stores. Screens started through start are kept in screens so closeScreens can tear them
 * down newest first after every test. Helpers that read the token from Preference act as whoever
 * logIn or ownerLogsIn set last, so that call must come first.
 */
package com.org.app.lorvelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvelor.R;
import com.org.app.lorvelor.addprofpage.ProfPageDetailActivity;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.fragments.SearchFragment;
import com.org.app.lorvelor.model.AdDetailsResponse;
import com.org.app.lorvelor.model.FavSalon;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.OpportunitiesResponse;
import com.org.app.lorvelor.model.PositionResponse;
import com.org.app.lorvelor.model.ReviewsListResponse;
import com.org.app.lorvelor.model.Salon;
import com.org.app.lorvelor.model.SalonDetailResponse;
import com.org.app.lorvelor.model.UserMessageResponse;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

/**
 * Another user views a salon its owner made on the server (photos, hours, map,
 * about, detail rows, favourite, call, message), opens what the rows list, and reads and writes
 * reviews. ApplyJobTest covers applying to the salon's job.
 */
public class SalonPageTest extends AppScreensBase {
    /**
     * Street address sent in the salon's address field. Fixture appends a '#'-joined country,
     * state and zip suffix, and the page is expected to show exactly this part before the '#', as
     * the assertion against txAdd checks.
     */
    static final String ADDRESS = "500 Congress Ave, Austin, Texas 78701, United States";

    /**
     * Controllers in the order they were started, filled by start and once by hand for a screen
     * the test drives itself; controllerOf looks screens up here by identity.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Nanosecond stamp appended to every salon and page title, so that a name search in a test
     * finds this run's salon and no leftover one with the same words.
     */
    private final String tag = "" + System.nanoTime();

    @After
    public void closeScreens() {
        // Walks backwards so a screen is paused, stopped and destroyed before the screen that
        // opened it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> c = screens.get(i);
            // Each lifecycle step runs on its own, because a screen may already be finishing or
            // stopped (the gallery closes itself) and Robolectric throws on an invalid move; one
            // failed step must not keep the rest from closing.
            for (Runnable step : new Runnable[]{c::pause, c::stop, c::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException ignored) {
                    // already past that state
                }
            }
        }
    }

    // ------------------------------------------------------------------ the salon's page

    @Test
    public void salonRowOpensItsPageWithPhotosHoursMapAboutAndRows() throws Exception {
        Fixture salon = Fixture.make("Sunset Salon " + tag);
        // The viewer is logged in as a fresh account, not the fixture's owner.
        logIn("6");
        // The installed app's version code, which the salon search sends (the manifest has none).
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).setLongVersionCode(86);
        // start holds queued jobs until the screen is set up, so the search fragment sees the
        // server's reply.
        SalonActivity main = start(SalonActivity.class, new Intent(app(), SalonActivity.class));
        SearchFragment search = null;
        // The search screen is taken from the activity's fragments; the last SearchFragment found
        // wins, and if there is none the next line fails with a null pointer.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SearchFragment) search = (SearchFragment) f;
        View page = search.getView();
        ((EditText) page.findViewById(R.id.nameSearch_edt)).setText(salon.title);
        // click also drains the main looper, so the search job is queued before waiting starts.
        click(page.findViewById(R.id.applynamesearch_btn));
        RecyclerView rows = page.findViewById(R.id.recyclerView);
        // Waits for the adapter to exist and hold exactly one row whose title matches; the unique
        // tag makes one match the expected count.
        waitUntil(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1
                && salon.title.equals(text(row(rows, 0), R.id.txTitle)));
        // row() binds a holder itself when the row is not laid out, so the click reaches the row's
        // own listener.
        click(row(rows, 0));

        // open consumes the intent the row started, checks that it targets the detail screen and
        // starts it with that same intent and its extras.
        SalonDetailActivity detail = open(main, SalonDetailActivity.class);
        waitForDetail(detail);
        assertEquals(salon.title, text(detail, R.id.txTitle));
        assertEquals(ADDRESS, text(detail, R.id.txAdd));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imageSlider).getVisibility());
        assertEquals("+ 1", text(detail, R.id.count));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llMapLayout).getVisibility());
        assertEquals("Cuts and colour since 1999.", aboutText(detail, R.id.about_container));
        assertEquals("Join our team", aboutText(detail, R.id.ad_container));
        assertEquals("Apply Now", text(detail.findViewById(R.id.ad_container), R.id.txtJobApply));
        List<String> hours = new ArrayList<>();
        ViewGroup hoursBox = detail.findViewById(R.id.hours_container);
        // Starts at index 1, skipping the container's first child, so only day rows are read. The
        // fixture's hours_json traces to the expected list: id 0 with is_open 0 gives "Sun Close",
        // and id 1 with 09:00 am to 07:00 pm gives "Mon 09:00 am - 07:00 pm".
        for (int i = 1; i < hoursBox.getChildCount(); i++)
            hours.add(text(hoursBox.getChildAt(i), R.id.day) + " " + text(hoursBox.getChildAt(i), R.id.time));
        assertEquals(List.of("Sun Close", "Mon 09:00 am - 07:00 pm"), hours);
        // The labels are read in child order from other_container, so this also fixes the order of
        // the rows.
        assertEquals(List.of("Meet The Tribe", "Press/Video", "Products", "Services", "Reviews",
                "Rental Opportunities", "Employee Opportunities"), rowLabels(detail));

        // The heart adds the salon to the favourites on the server, and a second tap removes it.
        click(detail.findViewById(R.id.fab));
        // favouriteIds asks the server with the token in Preference, which is the viewer's, so
        // this checks the viewer's own favourites; unchecked lets the IOException escape the
        // lambda.
        waitUntil(() -> unchecked(this::favouriteIds).contains(salon.id));
        click(detail.findViewById(R.id.fab));
        waitUntil(() -> !unchecked(this::favouriteIds).contains(salon.id));

        // The message button opens the chat with the owner about this salon.
        click(detail.findViewById(R.id.fab1));
        // peek leaves the intent queued, so open below can still consume it and start the chat.
        Intent chatIntent = shadowOf(detail).peekNextStartedActivity();
        assertEquals(String.valueOf(salon.owner.getId()), chatIntent.getStringExtra("userID"));
        assertEquals("SALON", chatIntent.getStringExtra("type"));
        assertEquals(salon.id, chatIntent.getStringExtra("salon_page_id"));
        ChatActivity chat = open(detail, ChatActivity.class);
        assertEquals(salon.title, text(chat, R.id.tvTitle));
        ((EditText) chat.findViewById(R.id.msg)).setText("Is a chair free?");
        click(chat.findViewById(R.id.send));
        // The owner's conversation list is read with the owner's token, so the message must have
        // reached the server under the salon's owner and not only the local screen.
        waitUntil(() -> unchecked(() -> ownerConversations(salon)).size() == 1);
        // The server is queried again outside the wait; the wait already proved that exactly one
        // conversation exists.
        UserMessageResponse.Data conversation = ownerConversations(salon).get(0);
        assertEquals("Is a chair free?", conversation.getLastMessage());
        assertEquals(salon.title, conversation.getLastSalonTitle());
    }

    @Test
    public void secondButtonDialsForClientsAndTellsTheOwnerItIsTheirs() throws Exception {
        Fixture salon = Fixture.make("Dial Salon " + tag);
        // A client has no chat: the button dials the salon's number.
        logIn("5");
        SalonDetailActivity detail = openDetail(salon);
        click(detail.findViewById(R.id.fab1));
        // get rather than peek removes the dial intent, so the queue is empty for the owner's page
        // below.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is the fixture's contactno "(512) 555-0123" with brackets, spaces and the
        // dash removed: 512 555 0123 gives tel:5125550123.
        assertEquals("tel:5125550123", dial.getDataString());

        // The owner, opening their own salon here, is told so and opens nothing.
        ownerLogsIn(salon);
        SalonDetailActivity own = openDetail(salon);
        click(own.findViewById(R.id.fab1));
        assertTrue(shown(own, "You Are The Owner Of This Salon"));
        // Null proves the notice replaced any chat or dial intent.
        assertNull(shadowOf(own).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ what the rows open

    @Test
    public void rowsShowProductsServicePricesRentalAndCompensation() throws Exception {
        Fixture salon = Fixture.make("Rows Salon " + tag);
        logIn("6");
        SalonDetailActivity detail = openDetail(salon);

        // Each openRow taps the labelled row and starts the screen it asked for; the contents
        // arrive later, hence the waits.
        ViewProductActivity products = openRow(detail, "Products", ViewProductActivity.class);
        // retail_brand from the fixture fills retail_container and other fills other_container;
        // color_brand and back_bar_brand were sent empty.
        waitUntil(() -> "Redken, Olaplex".equals(aboutText(products, R.id.retail_container)));
        assertEquals("Kevin Murphy", aboutText(products, R.id.other_container));

        ViewServicePriceActivity services = openRow(detail, "Services", ViewServicePriceActivity.class);
        // Service, rental and compensation screens share one layout: the fixture's general text
        // goes in general_container and other in other_container.
        waitUntil(() -> "Cut $40".equals(aboutText(services, R.id.general_container)));
        assertEquals("Blow-dry $25", aboutText(services, R.id.other_container));

        ViewRentelPriceActivity rental = openRow(detail, "Rental Opportunities", ViewRentelPriceActivity.class);
        waitUntil(() -> "Chair $200/week".equals(aboutText(rental, R.id.general_container)));
        assertEquals("Suite $350/week", aboutText(rental, R.id.other_container));

        ViewEmpCompensationActivity pay = openRow(detail, "Employee Opportunities", ViewEmpCompensationActivity.class);
        waitUntil(() -> "Commission 40%".equals(aboutText(pay, R.id.general_container)));
        assertEquals("Paid training", aboutText(pay, R.id.other_container));
    }

    @Test
    public void galleryOpensFullScreenAtTheTappedPhotoAndStepsWithTheArrows() throws Exception {
        Fixture salon = Fixture.make("Gallery Salon " + tag);
        logIn("6");
        SalonDetailActivity detail = openDetail(salon);
        SliderView slider = detail.findViewById(R.id.imageSlider);
        // The slider's first child is cast to its ViewPager to reach the adapter without depending
        // on layout.
        ViewPager pages = (ViewPager) slider.getChildAt(0);
        SliderViewAdapter<?> adapter = (SliderViewAdapter<?>) pages.getAdapter();
        assertEquals(2, adapter.getCount());
        // instantiateItem builds the page at index 1 directly, so its image can be clicked even if
        // the slider never laid it out.
        SliderViewAdapter.ViewHolder second = (SliderViewAdapter.ViewHolder) adapter.instantiateItem(pages, 1);
        click(second.itemView.findViewById(R.id.iv_auto_image_slider));

        ViewGalleryActivity gallery = open(detail, ViewGalleryActivity.class);
        ViewPager pager = gallery.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The full-screen viewer opens at the tapped index 1; as that is the last of two photos,
        // the right arrow is gone.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, gallery.findViewById(R.id.right).getVisibility());
        // Stepping left lands on index 0, which hides the left arrow and shows the right one
        // again.
        click(gallery.findViewById(R.id.left));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, gallery.findViewById(R.id.left).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.right).getVisibility());
        click(gallery.findViewById(R.id.ivClose));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void pageGalleryHidesTheRightArrowOnItsLastPhoto() throws Exception {
        // The same viewer in page mode, over a page's photos as its detail screen stores them.
        String stylist = account("6").getToken();
        // Two images uploaded by the stylist; their ids, joined with commas, become the page's
        // images field.
        List<String> ids = new ArrayList<>();
        for (int k = 0; k < 2; k++)
            ids.add("" + api().addProfPageImage(stylist, file("image", "p" + k + ".jpg"), Map.of("is_primary", part("1")))
                    .execute().body().getData().getImage_id());
        String pageId = "" + api().addUpdateProfPage(stylist, Map.of("type", part("1"), "title", part("Page " + tag),
                "images", part(String.join(",", ids)), "is_working_in_salon", part("0"))).execute().body().getData().getProf_page_id();
        logIn("6");
        // The page's primary gallery is stored in the local database under the page id, which is
        // where the viewer reads it in page mode when salon_id is empty.
        DBHelper.getInstance(app()).insertGalleryProfPage(api().getProfPageDetail(stylist, map("page_id", pageId))
                .execute().body().getData().getPrimary_gallery(), pageId);

        // last_id 1 selects the second of the two photos as the starting page, as the next
        // assertion shows.
        ViewGalleryActivity gallery = start(ViewGalleryActivity.class, new Intent(app(), ViewGalleryActivity.class)
                .putExtra("salon_id", "").putExtra("prof_page_id", pageId).putExtra("last_id", 1));
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.GONE, gallery.findViewById(R.id.right).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.left).getVisibility());
    }

    @Test
    public void tribeIsReadOnlyAndAMemberOpensTheirLinkedPage() throws Exception {
        Fixture salon = Fixture.make("Tribe Salon " + tag);
        logIn("6");
        SalonDetailActivity detail = openDetail(salon);
        MeetTheTribeActivity tribe = openRow(detail, "Meet The Tribe", MeetTheTribeActivity.class);
        // For this viewer the add button is hidden, so the list is read-only.
        assertEquals(View.GONE, tribe.findViewById(R.id.addTribe).getVisibility());
        ListView list = tribe.findViewById(R.id.list);
        // One member, the one the fixture added.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView with a null convertView builds a fresh row bound to position 0, with its click
        // listeners set.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mia Stone", text(row, R.id.title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivLinked).getVisibility());
        click(row.findViewById(R.id.rl1));

        TribeDetailActivity member = open(tribe, TribeDetailActivity.class);
        assertEquals("Colourist", text(member, R.id.subtitle));
        assertEquals("Balayage expert", text(member, R.id.description));
        assertEquals(View.VISIBLE, member.findViewById(R.id.ivLink).getVisibility());
        click(member.findViewById(R.id.rlTitleLayout));
        Intent linked = shadowOf(member).getNextStartedActivity();
        assertEquals(ProfPageDetailActivity.class.getName(), linked.getComponent().getClassName());
        // The linked page id equals the stylist page the fixture created and passed as the tribe
        // member's page_id.
        assertEquals(salon.pageId, linked.getIntExtra("prof_page_id", -1));
        assertTrue(linked.getBooleanExtra("reload", false));
    }

    @Test
    public void pressOpensImagesFullScreenAndPlaysVideos() throws Exception {
        Fixture salon = Fixture.make("Press Salon " + tag);
        logIn("6");
        SalonDetailActivity detail = openDetail(salon);
        PressActivity press = openRow(detail, "Press/Video", PressActivity.class);
        assertEquals(View.GONE, press.findViewById(R.id.addPress).getVisibility());
        ListView list = press.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // pressRow builds each row fresh and matches on the title text, so the order the server
        // returns does not matter.
        View image = pressRow(list, "In Vogue");
        assertEquals(View.GONE, image.findViewById(R.id.iv_play).getVisibility());
        click(image.findViewById(R.id.rl1));
        PressDetailActivity item = open(press, PressDetailActivity.class);
        assertEquals("Featured in Vogue", text(item, R.id.description));
        click(item.findViewById(R.id.profile_image));
        Intent full = shadowOf(item).getNextStartedActivity();
        assertEquals(ViewPhotoDetailActivity.class.getName(), full.getComponent().getClassName());
        // The image extra carries the upload's .jpg name from the vogue.jpg part.
        assertTrue(full.getStringExtra("salon_image").endsWith(".jpg"));
        // Built directly from the peeked intent rather than through start, so this screen is not
        // in screens.
        ViewPhotoDetailActivity photo = Robolectric.buildActivity(ViewPhotoDetailActivity.class, full).setup().get();
        click(photo.findViewById(R.id.ivClose));
        assertTrue(photo.isFinishing());

        // The item uploaded under the "video" part name shows the play badge in its row and on its
        // detail screen.
        View video = pressRow(list, "On TV");
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_play).getVisibility());
        click(video.findViewById(R.id.rl1));
        PressDetailActivity clip = open(press, PressDetailActivity.class);
        assertEquals(View.VISIBLE, clip.findViewById(R.id.iv_play).getVisibility());
        click(clip.findViewById(R.id.profile_image));
        Intent play = shadowOf(clip).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The player intent asks any app for video/mp4 with the .mp4 address from the tv.mp4
        // upload.
        assertEquals("video/mp4", play.getType());
        assertTrue(play.getDataString().endsWith(".mp4"));
    }

    // ------------------------------------------------------------------ reviews

    @Test
    public void reviewsArePagedAndANewReviewIsStoredAndUpdatesTheRating() throws Exception {
        Fixture salon = Fixture.make("Review Salon " + tag);
        // Eleven five-star reviews: one more than a page.
        for (int i = 0; i < 11; i++)
            review(account("5").getToken(), salon.id, "5", "Great " + i);
        logIn("6");
        // Opened as a chat title opens it: the rest comes from the server.
        ActivityController<SalonDetailActivity> detailScreen = Robolectric.buildActivity(SalonDetailActivity.class,
                new Intent(app(), SalonDetailActivity.class).putExtra("salon_id", salon.id).putExtra("title", salon.title)
                        .putExtra("address", "").putExtra("FromProfPageDetail", true)).setup();
        // Recorded by hand because it bypasses start, so closeScreens still tears it down.
        screens.add(detailScreen);
        SalonDetailActivity detail = detailScreen.get();
        waitForDetail(detail);
        RatingBar stars = detail.findViewById(R.id.rbSalonRating);
        // All eleven reviews are five stars, so the average is exactly 5.
        assertEquals(5f, stars.getRating(), 0);

        ReviewsListActivity reviews = openRow(detail, "Reviews", ReviewsListActivity.class);
        // Paused as Android would when the reviews list covers it, so the later resume replays the
        // page's return.
        detailScreen.pause();
        RecyclerView list = reviews.findViewById(R.id.rvReviewsList);
        // The first page holds ten reviews.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Scrolling to the last loaded position makes the list fetch the next page, which holds
        // the eleventh review.
        list.scrollToPosition(9);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertNotNull(toolbarItem(reviews, R.id.write_review));

        shadowOf(reviews).clickMenuItem(R.id.write_review);
        WriteReviewActivity write = open(reviews, WriteReviewActivity.class);
        ((RatingBar) write.findViewById(R.id.rbStarRating)).setRating(1);
        ((EditText) write.findViewById(R.id.etReview)).setText("Late for my booking");
        shadowOf(write).clickMenuItem(R.id.action_save);
        // The screen finishes only after the save succeeds, so waiting for it orders the server
        // reads below after the write.
        waitUntil(write::isFinishing);

        // The test expects the newest review first in the server's list.
        ReviewsListResponse.Datum mine = serverReviews(salon.id).get(0);
        assertEquals("Late for my booking", mine.getReview());
        assertEquals(1f, mine.getRating(), 0);
        float average = serverSalon(salon).getRating();
        // Twelve reviews now: (11 × 5 + 1) / 12 = 56 / 12 ≈ 4.667, which the server reports as
        // 4.7.
        assertEquals(4.7f, average, 0.001);
        // Back on the list no second review is offered; back on the page the rating is the new average.
        controllerOf(reviews).pause().resume();
        idle();
        // The viewer has already reviewed this salon, so the write item is no longer in the
        // toolbar menu.
        assertNull(toolbarItem(reviews, R.id.write_review));
        detailScreen.resume();
        // Resuming the page stores the new average in the local database.
        assertEquals(average, DBHelper.getInstance(app()).getSalonDetail(salon.id).getRating(), 0.001);
        // The bar holds 4.5 rather than 4.7, which fits half-star steps: 4.7 × 2 = 9.4, rounded to
        // 9 halves.
        assertEquals(4.5f, stars.getRating(), 0);
    }

    @Test
    public void aReviewNeedsStarsAndText() throws Exception {
        Fixture salon = Fixture.make("Check Salon " + tag);
        logIn("6");
        // Opened with rating 0f, so the bar starts empty.
        WriteReviewActivity write = start(WriteReviewActivity.class, new Intent(app(), WriteReviewActivity.class)
                .putExtra("type", 1).putExtra("salon_page_id", salon.id).putExtra("rating", 0f));
        ((EditText) write.findViewById(R.id.etReview)).setText("No stars");
        shadowOf(write).clickMenuItem(R.id.action_save);
        assertTrue(shown(write, "Please Give The Rating."));
        ((RatingBar) write.findViewById(R.id.rbStarRating)).setRating(4);
        ((EditText) write.findViewById(R.id.etReview)).setText("  ");
        shadowOf(write).clickMenuItem(R.id.action_save);
        assertTrue(shown(write, "Please Write A Review."));
        // Drains anything queued by the two saves before checking that neither finished the screen
        // nor reached the server.
        idle();
        assertFalse(write.isFinishing());
        assertTrue(serverReviews(salon.id).isEmpty());
    }

    // ------------------------------------------------------------------ the salon on the server

    /** A salon made by its owner through the app's API, with all its details, ad and a linked tribe page. */
    static final class Fixture {
        /**
         * The salon's server id is kept as text, as the screens and extras use it; pageId is the
         * stylist page the tribe member links to.
         */
        String id, title;
        LoginResponse.Data owner;
        int pageId;

        static Fixture make(String title) throws Exception {
            Fixture f = new Fixture();
            f.title = title;
            // A new owner account per fixture, so favourites, messages and reviews of one test
            // never meet another's.
            f.owner = account("4");
            String t = f.owner.getToken();
            Map<String, RequestBody> salon = new HashMap<>();
            salon.put("title", part(title));
            // The address field is the street address plus a '#' and a comma-separated country,
            // state and zip.
            salon.put("address", part(ADDRESS + "#United States,Texas,78701"));
            salon.put("contactno", part("(512) 555-0123"));
            salon.put("salonTypes", part("1"));
            salon.put("aboutus", part("Cuts and colour since 1999."));
            salon.put("latitude", part("30.2669"));
            salon.put("longitude", part("-97.7428"));
            // Hours as JSON: day id 0 closed with empty times, day id 1 open from 09:00 am to
            // 07:00 pm.
            salon.put("hours_json", part("[{\"id\":0,\"is_open\":0,\"open\":\"\",\"close\":\"\"},"
                    + "{\"id\":1,\"is_open\":1,\"open\":\"09:00 am\",\"close\":\"07:00 pm\"}]"));
            // Three cover images are uploaded with is_primary 1 before the salon exists; their
            // ids, joined with commas, go in the salon's images field.
            List<String> covers = new ArrayList<>();
            for (int k = 0; k < 3; k++)
                covers.add("" + api().addSalonGallery2(t, file("image", "cover.jpg"), Map.of("is_primary", part("1")))
                        .execute().body().getData().getImage_id());
            salon.put("images", part(String.join(",", covers)));
            // The new salon's id is read from the addSalon reply and turned into text.
            f.id = "" + api().addSalon(t, salon).execute().body().getData().getSalonId();
            // Two more photos, attached to the existing salon by salon_id with is_primary 0.
            for (int k = 0; k < 2; k++)
                api().addSalonGallery2(t, file("image", "photo" + k + ".jpg"),
                        Map.of("salon_id", part(f.id), "is_primary", part("0"))).execute();
            api().addSalonProduct(t, map("salon_id", f.id, "product_id", "", "retail_brand", "Redken, Olaplex",
                    "color_brand", "", "back_bar_brand", "", "other", "Kevin Murphy")).execute();
            api().addServicePrices(t, map("salon_id", f.id, "id", "", "general", "Cut $40", "other", "Blow-dry $25")).execute();
            api().addRentalPrices(t, map("salon_id", f.id, "id", "", "general", "Chair $200/week", "other", "Suite $350/week")).execute();
            api().addEmpCompensation(t, map("salon_id", f.id, "id", "", "general", "Commission 40%", "other", "Paid training")).execute();

            // A second account owns the page that the tribe member links to.
            String stylist = account("6").getToken();
            f.pageId = api().addUpdateProfPage(stylist, Map.of("type", part("1"), "title", part("Mia Styles"),
                    "bio", part("Colour"), "phone", part("(512) 555-0999"), "is_working_in_salon", part("0")))
                    .execute().body().getData().getProf_page_id();
            // The member is sent without a file and with an empty image_url; page_id links it to
            // the stylist's page.
            api().addSalonTribe(t, null, Map.of("salon_id", part(f.id), "name", part("Mia Stone"), "role", part("Colourist"),
                    "description", part("Balayage expert"), "page_id", part("" + f.pageId), "image_url", part(""))).execute();
            // Two press items: an image sent under the "image" part name and a video under
            // "video", one of each kind for the press test.
            api().addSalonPress(t, file("image", "vogue.jpg"), Map.of("salon_id", part(f.id), "title", part("In Vogue"),
                    "description", part("Featured in Vogue"))).execute();
            api().addSalonPress(t, file("video", "tv.mp4"), Map.of("salon_id", part(f.id), "title", part("On TV"),
                    "description", part("Morning show"))).execute();

            // Reads the ad the server holds for the new salon, sets its text and appends one
            // opportunity with one full- and part-time position, then writes the whole ad back.
            AdDetailsResponse.Data ad = api().getAdDetails(t, Map.of("salon_id", f.id)).execute().body().getData();
            ad.setDetails("Join our team");
            PositionResponse position = new PositionResponse();
            position.setTitle("Hair Stylist");
            position.setOther("");
            position.setFullTime(1);
            position.setPartTime(1);
            OpportunitiesResponse opportunity = new OpportunitiesResponse();
            opportunity.setTitle("Stylist");
            opportunity.setPositions(new ArrayList<>(List.of(position)));
            ad.getOpportunities().add(opportunity);
            api().updateAdDetails(t, ad).execute();
            return f;
        }
    }

    /** An account made on the server, without logging the app in. */
    static LoginResponse.Data account(String type) throws Exception {
        // nanoTime makes each email unique, so every call makes a new account with the same
        // password and names.
        Map<String, String> params = map("email", "acct" + System.nanoTime() + "@example.com", "password", "Secret#123",
                "first_name", "Ann", "last_name", "Lee", "type", type);
        // The sign-up reply is not checked; logging in with the same map then fails with a null
        // body if sign-up did not take.
        api().signUp(params).execute();
        return api().login(params).execute().body().getData();
    }

    /** Logs the app in as the salon's owner, as LoginActivity would. */
    static void ownerLogsIn(Fixture salon) throws Exception {
        // Writes the owner into the local database and Preference, which is where the screens and
        // favouriteIds take the id and token from.
        DBHelper.getInstance(app()).insertUserInfo(salon.owner);
        com.org.app.lorvelor.common.Preference.getInstance(app()).put("id", salon.owner.getId().intValue());
        com.org.app.lorvelor.common.Preference.getInstance(app()).put("token", salon.owner.getToken());
    }

    static void review(String token, String salonId, String rating, String text) throws Exception {
        // type "1" marks the review as a salon review, matching the type the reviews list and
        // write screen use.
        api().addReview(token, map("salon_page_id", salonId, "type", "1", "rating", rating, "review", text)).execute();
    }

    static Map<String, String> map(String... kv) {
        // Keys and values alternate; an odd count throws ArrayIndexOutOfBounds, and a repeated key
        // keeps its last value.
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static RequestBody part(String s) {
        // A plain form field for multipart calls.
        return RequestBody.create(MultipartBody.FORM, s);
    }

    static MultipartBody.Part file(String name, String filename) {
        // Every upload carries the same three bytes; only the part name and filename differ, and
        // the filename supplies the .jpg or .mp4 ending the screens show.
        return MultipartBody.Part.createFormData(name, filename, RequestBody.create(MediaType.parse("application/octet-stream"), new byte[]{1, 2, 3}));
    }

    private List<String> favouriteIds() throws java.io.IOException {
        // Uses the token in Preference, so it lists the favourites of whoever is logged in now.
        FavSalon favs = api().getMyFavourites(com.org.app.lorvelor.common.Preference.getInstance(app()).getString("token"), map("last_id", "")).execute().body();
        List<String> ids = new ArrayList<>();
        // A null data list counts as no favourites.
        if (favs.getData() != null) for (FavSalon.Datum d : favs.getData()) ids.add(d.getId());
        return ids;
    }

    private static List<UserMessageResponse.Data> ownerConversations(Fixture salon) throws java.io.IOException {
        UserMessageResponse list = api().getMessageUserList(salon.owner.getToken()).execute().body();
        // A null data list counts as no conversations, so the wait in the first test sees zero
        // rather than failing.
        return list.getData() == null ? new ArrayList<>() : list.getData();
    }

    static List<ReviewsListResponse.Datum> serverReviews(String salonId) throws Exception {
        // No token is sent; an empty last_id asks for the first page.
        List<ReviewsListResponse.Datum> data = api().getReviewsList(map("salon_page_id", salonId, "type", "1", "last_id", "")).execute().body().getData();
        return data == null ? new ArrayList<>() : data;
    }

    static SalonDetailResponse.Data serverSalon(Fixture salon) throws Exception {
        // Read with the owner's token, to see the rating the server now holds.
        return api().getSalonDetail(salon.owner.getToken(), map("salon_id", salon.id)).execute().body().getData();
    }

    // ------------------------------------------------------------------ screens

    interface Query<T> {
        /**
         * Like a supplier, but allowed to throw the IOException that retrofit's execute declares.
         */
        T get() throws java.io.IOException;
    }

    /** A server query inside a waiting condition. */
    static <T> T unchecked(Query<T> query) {
        // Rethrown as UncheckedIOException, so a failed server call ends the wait with its cause
        // instead of being hidden.
        try {
            return query.get();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs every task queued on the paused main looper, which is how posted callbacks and job
        // results reach the views here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        // performClick runs the listener at once; idle then runs what it posted.
        view.performClick();
        idle();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // Jobs queued while the screen starts are held until it is shown: it hears their results
        // only from onResume on, and on a device a server reply takes longer than a screen's start.
        AppJobManager.getJobManager().stop();
        ActivityController<T> c;
        try {
            // setup takes the screen through create, start and resume while the job manager is
            // stopped.
            c = Robolectric.buildActivity(type, intent).setup();
        } finally {
            // In finally, so a screen that fails to start does not leave jobs stopped for later
            // tests.
            AppJobManager.getJobManager().start();
        }
        // Recorded only after a successful setup.
        screens.add(c);
        idle();
        return c.get();
    }

    /** Starts the activity the given one started last, as Android would. */
    <T extends Activity> T open(Activity from, Class<T> expected) {
        // Consumes the intent, so a second open on the same screen needs a new start; if nothing
        // was started the intent is null and the next line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    ActivityController<?> controllerOf(Activity activity) {
        // Matches by identity, so only screens started through this test class are found.
        for (ActivityController<?> c : screens) if (c.get() == activity) return c;
        throw new AssertionError("not started here");
    }

    /** The salon page as a search row opens it, with the row's values from the server. */
    SalonDetailActivity openDetail(Fixture salon) throws Exception {
        // Waits until the rows are built and the progress bar is gone, so callers can read the
        // page at once.
        SalonDetailActivity detail = start(SalonDetailActivity.class, detailIntent(salon));
        waitForDetail(detail);
        return detail;
    }

    /** The intent a search row gives, with the row's values from the server, for the user logged in. */
    static Intent detailIntent(Fixture salon) throws Exception {
        // Searches by title with the logged-in token and takes the first row; the unique tag makes
        // that row this fixture's salon.
        Salon.Datum row = api().getSalonNew(com.org.app.lorvelor.common.Preference.getInstance(app()).getString("token"),
                map("salon_name", salon.title, "last_id", "")).execute().body().getData().get(0);
        return new Intent(app(), SalonDetailActivity.class)
                .putExtra("salon_id", row.getId()).putExtra("title", row.getTitle()).putExtra("address", ADDRESS)
                .putExtra("distance", row.getDistance()).putExtra("isfav", row.getFavId()).putExtra("salon_image", row.getSalonPic())
                .putExtra("owner_id", row.getOwnerID()).putExtra("owner_name", row.getOwnerName()).putExtra("type", row.getType())
                .putExtra("rating", row.getRating()).putExtra("FromProfPageDetail", false);
    }

    static void waitForDetail(SalonDetailActivity detail) throws InterruptedException {
        ViewGroup rows = detail.findViewById(R.id.other_container);
        // Loaded means rows exist in other_container and the progress bar is no longer visible;
        // either alone can hold before the reply is applied.
        waitUntil(() -> rows.getChildCount() > 0 && detail.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }

    static List<String> rowLabels(SalonDetailActivity detail) {
        List<String> out = new ArrayList<>();
        ViewGroup rows = detail.findViewById(R.id.other_container);
        // Reads txTitle of every child; a child without one gives an empty label.
        for (int i = 0; i < rows.getChildCount(); i++) out.add(text(rows.getChildAt(i), R.id.txTitle));
        return out;
    }

    /** Taps the detail row with that label and opens the screen it starts. */
    <T extends Activity> T openRow(SalonDetailActivity detail, String label, Class<T> expected) {
        // The first row with that label is tapped; if none matches, the AssertionError names the
        // label.
        ViewGroup rows = detail.findViewById(R.id.other_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.txTitle).equals(label)) {
                click(rows.getChildAt(i).findViewById(R.id.rlItem));
                return open(detail, expected);
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** The list row at a position: the one on screen, else bound as the list binds it when scrolled to. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView list, int position) {
        // Null when the row is not laid out, as in a RecyclerView that has not yet been measured.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            RecyclerView.Adapter adapter = list.getAdapter();
            // The adapter's own create and bind run, so the view has the same text and click
            // listener the list would give it.
            holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    static android.view.MenuItem toolbarItem(Activity activity, int id) {
        // Idles first so a pending menu rebuild has run; returns null when the item is not in the
        // menu.
        idle();
        return ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    static View pressRow(ListView list, String title) {
        // Each row is built fresh with getView; the first whose title matches is returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.title).equals(title)) return row;
        }
        throw new AssertionError("no press " + title);
    }

    /** The text of the expandable block inside a container, as the detail and price screens show it. */
    static String aboutText(Activity activity, int containerId) {
        LinearLayout box = activity.findViewById(containerId);
        // Null when the container holds no expandable text; a missing container fails on the line
        // above.
        TextView text = box.findViewById(R.id.expandableTextView);
        return text == null ? null : text.getText().toString();
    }

    static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // A missing view reads as empty text rather than null.
        return view == null ? "" : view.getText().toString();
    }

    /** Whether a view of the screen (a snackbar too) shows exactly this text. */
    static boolean shown(Activity activity, String text) {
        // Idles first so a posted snackbar is attached; searching the decor view also reaches
        // views added outside the content layout.
        idle();
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        // Depth-first, stopping at the first TextView whose whole text equals the string.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
