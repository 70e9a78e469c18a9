/*
 * Drives the app's professional-page screens under Robolectric against the server reached through
 * api(). It covers a professional's login, the page form, the hub of extra sections, the press,
 * products, service-price, photo and hours editors, and the page as visitors see it. Most tests
 * log a user in and often seed a page straight through the API with makePage and extras. Screens
 * are opened with open, started or forResult, and a finished screen's result goes back through
 * deliver only once that screen is finishing. Checks read both the views and the server's copy of
 * the page.
 */
package com.org.app.lorvelor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.lorvelor.R;
import com.org.app.lorvelor.addprofpage.AddProfPressActivity;
import com.org.app.lorvelor.addprofpage.ProfAddMoreDetailsActivity;
import com.org.app.lorvelor.addprofpage.ProfAddPhotoActivity;
import com.org.app.lorvelor.addprofpage.ProfAddProductsActivity;
import com.org.app.lorvelor.addprofpage.ProfAddServicePricesActivity;
import com.org.app.lorvelor.addprofpage.ProfBusinessHoursActivity;
import com.org.app.lorvelor.addprofpage.ProfPageActivity;
import com.org.app.lorvelor.addprofpage.ProfPageDetailActivity;
import com.org.app.lorvelor.addprofpage.ProfPressActivity;
import com.org.app.lorvelor.addprofpage.ProfSalonDetailActivity;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.model.FavProfPages;
import com.org.app.lorvelor.model.ImageUploadResponse;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.PressResponse;
import com.org.app.lorvelor.model.Product;
import com.org.app.lorvelor.model.ProfessionalPageDetails;
import com.org.app.lorvelor.model.Services;
import com.org.app.lorvelor.model.UserSalonWorkModel;
import com.org.app.lorvelor.videoTrimmer.TrimmerActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Professional pages, from the main screen's professional tab. */
public class ProfPageTest extends AppScreensBase {

    /**
     * Some screens lay themselves out again on every frame (the page screen's header asks for a
     * new menu on each layout; the press editor resizes its media box on each one): frames are
     * run only as the test's clock moves, not all at once.
     */
    @Before
    public void framesFollowTheClock() {
        // The pause is static Robolectric state, so it is set before every test and does not
        // depend on what an earlier test left behind.
        ShadowChoreographer.setPaused(true);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void createMyPageFromTheMainScreenThenEditIt() throws Exception {
        // Besides logging in, this stores the profile locally and grants the camera and storage
        // permissions that the form's photo slots use.
        LoginResponse.Data me = logInProfessional();
        // No page exists yet, so the main screen's menu opens the form in add mode.
        ProfPageActivity form = openMyPage();
        assertEquals("add", form.getIntent().getStringExtra("page_mode"));

        // Fills all three photo slots; pickPhoto waits for each upload, so every photo is on the
        // server before the page is saved.
        for (int slot : new int[]{R.id.ivPic1, R.id.ivPic2, R.id.ivPic3}) pickPhoto(form, slot);
        chooseFirstType(form);
        ((EditText) form.findViewById(R.id.etProfTitle)).setText("Color Specialist");
        ((EditText) form.findViewById(R.id.etProfNumber)).setText("5125550123");
        // Accepts the hours screen's default week unchanged and returns it to the form as the
        // page's hours.
        setHours(form);
        writeBio(form, "Balayage and color corrections.");

        // The form refuses "works in a salon" without a salon.
        form.findViewById(R.id.rbYes).performClick();
        // Saving with "yes" but no salon chosen shows a message and sends nothing, which the
        // server confirms below: the profile still has page id 0.
        form.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> shows(form, "Add Salon Where You Work"));
        assertEquals(0, (int) api().getProfile(me.getToken()).execute().body().getData().getProf_page_id());

        // Typing "Congress" makes the listed salon the second suggestion; choosing it supplies the
        // salon's name, address, coordinates and id.
        chooseSalon(form, "Congress");
        form.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> "Professional Page Added Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A successful add finishes the form and starts the hub; the hub's container holds four
        // rows, as checked below.
        ProfAddMoreDetailsActivity hub = next(form, ProfAddMoreDetailsActivity.class);
        assertTrue(form.isFinishing());

        // The new page's id is read from the owner's profile, not from the screen.
        int pageId = api().getProfile(me.getToken()).execute().body().getData().getProf_page_id();
        ProfessionalPageDetails.Data page = page(me, pageId);
        assertEquals("Color Specialist", page.getTitle());
        assertEquals("5125550123", page.getPhone());
        assertEquals("Balayage and color corrections.", page.getProf_bio());
        assertEquals("Congress Cuts", page.getSalon_name());
        assertTrue(page.getSalon_id() > 0);
        // The three photos uploaded from the slots become the page's primary pictures.
        assertEquals(3, page.getPrimary_pics_only().size());
        // The default week has at least one open day, stored as is_open 1 in hours_json.
        assertTrue(page.getHours_json().contains("\"is_open\":1"));
        assertEquals(4, ((ViewGroup) hub.findViewById(R.id.container)).getChildCount());

        // Edit: the form comes back filled from the server; a new title and a salon entered by
        // hand, its address found with the place search, are saved.
        ProfPageActivity edit = openMyPage();
        // Now that the profile has a page, the same menu item opens the form in edit mode, and the
        // fields fill once the page is fetched.
        assertEquals("edit", edit.getIntent().getStringExtra("page_mode"));
        waitUntil(() -> "Color Specialist".equals(text(edit, R.id.etProfTitle)));
        // The stored digits come back formatted, so 5125550123 shows as (512) 555-0123.
        assertEquals("(512) 555-0123", text(edit, R.id.etProfNumber));
        // The salon line joins the salon's name and its stored address with " : ".
        assertEquals("Congress Cuts : " + page.getSalon_address(), text(edit, R.id.tvSalonWorkData));
        ((EditText) edit.findViewById(R.id.etProfTitle)).setText("Senior Colorist");
        // Replaces the linked salon with one typed by hand and placed with the place search.
        enterSalonByHand(edit, "Home Studio", "Broadway");
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> "Professional Page Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        page = page(me, pageId);
        assertEquals("Senior Colorist", page.getTitle());
        assertEquals("Home Studio", page.getSalon_name());
        assertEquals("1 Broadway, New York, New York, United States", page.getSalon_address());
        // A salon entered by hand has no listing, so the saved salon id is 0 and the coordinates
        // come from the place that was found.
        assertEquals(0, (int) page.getSalon_id());
        assertEquals("40.7054", page.getSalon_lat());
    }

    /**
     * A seeded page loses one of its three photos through the gallery API. The form still opens it
     * filled in, but saving is refused with the three-photos message.
     */
    @Test
    public void aPageThatLostAPhotoFromItsGalleryOpensFilledAndAsksForAThirdPhoto() throws Exception {
        LoginResponse.Data me = logInProfessional();
        int pageId = makePage(me, "Two Photos");
        Map<String, String> q = query(pageId);
        // Adds the first gallery image's id to a copy of the page query for the delete call.
        q.put("img_id", "" + api().getGalleryProfPage(me.getToken(), query(pageId)).execute().body().getData().get(0).getId());
        api().deleteGalleryImgProfPage(me.getToken(), q).execute();
        ProfPageActivity form = openMyPage();
        waitUntil(() -> "Two Photos".equals(text(form, R.id.etProfTitle)));
        form.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> shows(form, form.getString(R.string.upload_three_images)));
    }

    /**
     * Deactivating and activating each need a confirmation and move the server's status between 1
     * and 0. While the page is inactive, the form's fields and save button are disabled and the
     * detail screen will not show the page.
     */
    @Test
    public void deactivateAndActivateMyPage() throws Exception {
        LoginResponse.Data me = logInProfessional();
        int pageId = makePage(me, "Switch");
        ProfPageActivity form = openMyPage();
        waitUntil(() -> "Switch".equals(text(form, R.id.etProfTitle)));
        // An active page offers "Deactivate": the label names the action to take, not the current
        // state.
        assertEquals("Deactivate", text(form, R.id.tvPageStatus));

        form.findViewById(R.id.ivActivation).performClick();
        // Confirms the dialog that the activation icon shows.
        yes();
        waitUntil(() -> "Activate".equals(text(form, R.id.tvPageStatus)));
        assertFalse(form.findViewById(R.id.etProfTitle).isEnabled());
        assertFalse(form.findViewById(R.id.btn_save).isEnabled());
        assertEquals(0, page(me, pageId).getStatus());
        // An inactive page does not open for viewing.
        ProfPageDetailActivity shown = openDetail(pageLink(pageId));
        // The detail screen loads the page, finds it inactive, shows the toast and finishes
        // itself.
        waitUntil(shown::isFinishing);
        assertEquals("This professional page is not active", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.ivActivation).performClick();
        yes();
        waitUntil(() -> "Deactivate".equals(text(form, R.id.tvPageStatus)));
        assertTrue(form.findViewById(R.id.btn_save).isEnabled());
        assertEquals(1, page(me, pageId).getStatus());
    }

    /**
     * Adds press items from the hub's first row. A library photo goes through the cropper. A
     * library video goes through the trimmer, which cuts and compresses it into a new file that is
     * gone from the device after the upload.
     */
    @Test
    public void pressPhotoAndTrimmedVideoFromTheHub() throws Exception {
        LoginResponse.Data me = logInProfessional();
        int pageId = makePage(me, "Press");
        // Row 0 of the hub opens the press list.
        ProfAddMoreDetailsActivity hub = hub(pageId);
        tapRow(hub, 0);
        // The press list is kept as a controller so it can be paused and resumed below, after
        // which it shows the newly saved items.
        ActivityController<ProfPressActivity> list = Robolectric.buildActivity(ProfPressActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup();
        ProfPressActivity press = list.get();
        // With no items yet, the list screen shows its error text.
        waitUntil(() -> press.findViewById(R.id.txerror).getVisibility() == View.VISIBLE);

        // A photo item.
        press.findViewById(R.id.addPress).performClick();
        AddProfPressActivity add = next(press, AddProfPressActivity.class);
        add.findViewById(R.id.image).performClick();
        chooseItem("Choose Photo from Library");
        // The library pick is answered with a fresh JPEG file Uri; the screen then starts the
        // cropper for a result.
        ShadowActivity.IntentForResult library = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).receiveResult(library.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        // forResult stores the cropper's request in crop[0] so that deliver can answer it once the
        // cropper finishes.
        CropImageActivity cropper = forResult(add, CropImageActivity.class, crop);
        deliver(add, crop[0], cropper);
        ((EditText) add.findViewById(R.id.etName)).setText("In Vogue");
        ((EditText) add.findViewById(R.id.etDescription)).setText("Spring color feature");
        // Saving from the menu uploads the item, and the screen finishes once that is done.
        shadowOf(add).clickMenuItem(R.id.action_save);
        waitUntil(add::isFinishing);

        // A video, trimmed and compressed before it is sent.
        list.pause().resume();
        // After the pause and resume, the list holds the one photo item.
        waitUntil(() -> ((ListView) press.findViewById(R.id.list)).getAdapter() != null
                && ((ListView) press.findViewById(R.id.list)).getAdapter().getCount() == 1);
        press.findViewById(R.id.addPress).performClick();
        AddProfPressActivity addVideo = next(press, AddProfPressActivity.class);
        addVideo.findViewById(R.id.image).performClick();
        chooseItem("Choose Video from Library");
        library = shadowOf(addVideo).getNextStartedActivityForResult();
        File video = video();
        shadowOf(addVideo).receiveResult(library.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        ShadowActivity.IntentForResult[] trim = new ShadowActivity.IntentForResult[1];
        TrimmerActivity trimmer = forResult(addVideo, TrimmerActivity.class, trim);
        // The trimmer receives the original path and, for this small clip, an
        // is_greater_than_100mb flag of false.
        assertEquals(video.getPath(), trim[0].intent.getStringExtra("EXTRA_VIDEO_PATH"));
        assertFalse(trim[0].intent.getBooleanExtra("is_greater_than_100mb", true));
        // Robolectric plays no real video, so the trimmer's player is handed a prepared player
        // carrying the 12 s length registered in video().
        videoPrepared(trimmer, video);
        // A start of 2000 ms and an end of 9000 ms select 00:02 to 00:09.
        drag(trimmer, R.id.seekStart, 2000);
        drag(trimmer, R.id.seekEnd, 9000);
        trimmer.findViewById(R.id.btSave).performClick();
        waitUntil(trimmer::isFinishing);
        // The trimmer's result carries the path of a new .mp4 file, not the original clip.
        String compressed = shadowOf(trimmer).getResultIntent().getStringExtra("EXTRA_VIDEO_PATH");
        assertTrue(compressed.endsWith(".mp4") && !compressed.equals(video.getPath()));
        deliver(addVideo, trim[0], trimmer);
        ((EditText) addVideo.findViewById(R.id.etName)).setText("Backstage");
        ((EditText) addVideo.findViewById(R.id.etDescription)).setText("Fashion week prep");
        shadowOf(addVideo).clickMenuItem(R.id.action_save);
        waitUntil(addVideo::isFinishing);
        // Once uploaded, the compressed copy no longer exists on the device.
        assertFalse(new File(compressed).exists());

        // Items come back in the order they were added, so the photo is first.
        List<PressResponse.Data> items = press(me, pageId);
        assertEquals(2, items.size());
        assertEquals("In Vogue", items.get(0).getTitle());
        assertEquals("image", items.get(0).getType());
        assertEquals("Backstage", items.get(1).getTitle());
        assertEquals("video", items.get(1).getType());
        assertTrue(items.get(1).getVideo().endsWith(".mp4"));
        // 00:02-00:09 of the 12 s clip, cut from the key frame at or before 00:02 (one a second).
        double seconds = seconds(items.get(1).getVideo());
        assertTrue(seconds + " s", Math.abs(seconds - 7) <= 1 && seconds < 12);
        list.pause().resume();
        waitUntil(() -> ((ListView) press.findViewById(R.id.list)).getAdapter().getCount() == 2);
    }

    /**
     * Products (hub row 1) and service prices (hub row 2) are each saved from two text boxes and
     * read back from the server. A second products save keeps the brand fields that the screen
     * does not show.
     */
    @Test
    public void productsAndServicePricesFromTheHub() throws Exception {
        LoginResponse.Data me = logInProfessional();
        int pageId = makePage(me, "Products");
        ProfAddMoreDetailsActivity hub = hub(pageId);

        tapRow(hub, 1);
        ProfAddProductsActivity products = started(hub, ProfAddProductsActivity.class);
        // The edit boxes are inflated into each container only after the screen loads, so the wait
        // checks that the retail box exists.
        waitUntil(() -> products.findViewById(R.id.retail_container).findViewById(R.id.editText) != null);
        ((EditText) products.findViewById(R.id.retail_container).findViewById(R.id.editText)).setText("Redken, Olaplex");
        ((EditText) products.findViewById(R.id.other_container).findViewById(R.id.editText)).setText("Dyson tools");
        shadowOf(products).clickMenuItem(R.id.action_save);
        waitUntil(products::isFinishing);
        assertEquals("Products Added Successfully", ShadowToast.getTextOfLatestToast());

        tapRow(hub, 2);
        ProfAddServicePricesActivity services = started(hub, ProfAddServicePricesActivity.class);
        waitUntil(() -> services.findViewById(R.id.retail_container).findViewById(R.id.editText) != null);
        ((EditText) services.findViewById(R.id.retail_container).findViewById(R.id.editText)).setText("Cut $60, Color $120");
        ((EditText) services.findViewById(R.id.other_container).findViewById(R.id.editText)).setText("Consultation free");
        shadowOf(services).clickMenuItem(R.id.action_save);
        waitUntil(services::isFinishing);
        assertEquals("Services Added Successfully", ShadowToast.getTextOfLatestToast());

        // The same page-id query serves both reads.
        Map<String, String> q = query(pageId);
        Product.Datum product = api().getProfPageProduct(me.getToken(), q).execute().body().getData();
        assertEquals("Redken, Olaplex", product.getRetailBrand());
        assertEquals("Dyson tools", product.getOther());
        Services.Datum service = api().getProfPageServicePrices(me.getToken(), q).execute().body().getData();
        assertEquals("Cut $60, Color $120", service.getGeneral());
        assertEquals("Consultation free", service.getOther());

        // Opened again, the products screen shows what was saved, and brands it has no field for
        // stay as stored when it saves.
        q.put("product_id", "" + product.getProductId());
        // Writes a full product record straight to the API, reusing the existing product id and
        // adding a color brand and a back-bar brand that the screen has no box for.
        q.put("retail_brand", "Redken, Olaplex");
        q.put("color_brand", "Wella");
        q.put("back_bar_brand", "Kenra");
        q.put("other", "Dyson tools");
        api().addProfPageProduct(me.getToken(), q).execute();
        tapRow(hub, 1);
        ProfAddProductsActivity again = started(hub, ProfAddProductsActivity.class);
        // The wait requires the box both to exist and to hold the stored retail brand, so the
        // screen has loaded the record before it saves.
        waitUntil(() -> again.findViewById(R.id.retail_container).findViewById(R.id.editText) != null
                && "Redken, Olaplex".equals(((EditText) again.findViewById(R.id.retail_container).findViewById(R.id.editText)).getText().toString()));
        shadowOf(again).clickMenuItem(R.id.action_save);
        waitUntil(again::isFinishing);
        // The server still has the color brand after the screen's save, even though the screen
        // never displayed it.
        assertEquals("Wella", api().getProfPageProduct(me.getToken(), query(pageId)).execute().body().getData().getColorBrand());
    }

    /**
     * Hub row 3 opens the photo grid with the page's three photos. A cropped library photo is
     * added as a pending row with a badge, and the menu save uploads it, clearing the badge and
     * leaving four gallery images on the server.
     */
    @Test
    public void addPhotosToMyPageFromTheHub() throws Exception {
        LoginResponse.Data me = logInProfessional();
        int pageId = makePage(me, "Photos");
        ProfAddMoreDetailsActivity hub = hub(pageId);
        tapRow(hub, 3);
        ActivityController<ProfAddPhotoActivity> screen = Robolectric.buildActivity(ProfAddPhotoActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup();
        ProfAddPhotoActivity photos = screen.get();
        RecyclerView grid = photos.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);

        photos.findViewById(R.id.addPhoto).performClick();
        chooseItem("Choose from Library");
        // The screen is paused while the picker and cropper run and resumed afterwards, as when
        // another app covers it; the new photo must still appear after the resume.
        screen.pause();
        ShadowActivity.IntentForResult library = shadowOf(photos).getNextStartedActivityForResult();
        shadowOf(photos).receiveResult(library.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        CropImageActivity cropper = forResult(photos, CropImageActivity.class, crop);
        deliver(photos, crop[0], cropper);
        screen.resume();
        waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        // Only the newly added photo is still waiting to be uploaded.
        assertEquals(1, pendingBadges(grid));

        shadowOf(photos).clickMenuItem(R.id.action_save);
        waitUntil(() -> "Photos uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // After the upload the grid still has four rows and none of them is pending.
        waitUntil(() -> grid.getAdapter().getItemCount() == 4 && pendingBadges(grid) == 0);
        assertEquals(4, api().getGalleryProfPage(me.getToken(), query(pageId)).execute().body().getData().size());
    }

    /**
     * A visitor opens a seeded page the way a search row would. The visitor sees its sections,
     * rating, salon, bio and hours, then favourites and unfavourites it, starts a chat with the
     * owner, and opens the reviews list and the linked salon.
     */
    @Test
    public void visitorViewsAPageFavouritesItMessagesTheOwnerAndOpensTheSalon() throws Exception {
        LoginResponse.Data owner = logInProfessional();
        int pageId = makePage(owner, "Viewed");
        // The press, products and service-price records give the detail screen its Press/Video,
        // Products and Services rows; the review added below supplies the Reviews row.
        extras(owner, pageId);
        LoginResponse.Data reviewer = logIn("5");
        Map<String, String> review = new HashMap<>();
        review.put("salon_page_id", String.valueOf(pageId));
        // This type value, 2, is the same one the reviews list later receives from this page.
        review.put("type", "2");
        review.put("rating", "4");
        review.put("review", "Great color");
        api().addReview(reviewer.getToken(), review).execute();
        LoginResponse.Data visitor = logIn("6");

        ProfessionalPageDetails.Data data = page(visitor, pageId);
        // searchRow builds the extras from the visitor's own fetch of the page.
        ProfPageDetailActivity shown = openDetail(searchRow(data));
        ViewGroup rows = shown.findViewById(R.id.other_container);
        // The four section rows appear once the page's data has loaded.
        waitUntil(() -> rows.getChildCount() == 4);
        assertEquals(List.of("Press/Video", "Products", "Services", "Reviews"), titles(rows));
        assertEquals("Ann Lee", text(shown, R.id.txTitle));
        assertEquals("Viewed", text(shown, R.id.tvProfTitle));
        // A single review of 4 gives a rating of 4.
        assertEquals(4f, ((RatingBar) shown.findViewById(R.id.rbSalonRating)).getRating(), 0.01);
        assertEquals("Congress Cuts", text(shown, R.id.tvSalonName));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ivLinkIcon).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.llMapLayout).getVisibility());
        assertTrue(shows(shown, "Bio of Viewed"));
        ViewGroup hours = shown.findViewById(R.id.hours_container);
        // HOURS holds three days but the container holds four children, so day rows start at index
        // 1. Sunday, stored as closed, shows "Close", and the next day shows its stored 09:00 am
        // to 06:00 pm.
        assertEquals(4, hours.getChildCount());
        assertEquals("Sun", text(hours.getChildAt(1), R.id.day));
        assertEquals("Close", text(hours.getChildAt(1), R.id.time));
        assertEquals("09:00 am - 06:00 pm", text(hours.getChildAt(2), R.id.time));

        // Favourite and unfavourite, then message the professional.
        shown.findViewById(R.id.fab).performClick();
        // The first tap adds the page to the visitor's favourites on the server, and the second
        // tap removes it.
        waitUntil(() -> favouritePages(visitor).contains(pageId));
        shown.findViewById(R.id.fab).performClick();
        waitUntil(() -> !favouritePages(visitor).contains(pageId));
        shown.findViewById(R.id.fab1).performClick();
        // The chat screen is addressed to the owner's user id and carries the page id and the
        // PROF_PAGE type.
        Intent chat = shadowOf(shown).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(owner.getId()), chat.getStringExtra("userID"));
        assertEquals("PROF_PAGE", chat.getStringExtra("type"));
        assertEquals(String.valueOf(pageId), chat.getStringExtra("salon_page_id"));

        // Reviews row, then the linked salon.
        rows.getChildAt(3).findViewById(R.id.rlItem).performClick();
        // The reviews row passes type 2 and the page id as a string.
        Intent reviews = shadowOf(shown).getNextStartedActivity();
        assertEquals(ReviewsListActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals(2, reviews.getIntExtra("type", 0));
        assertEquals(String.valueOf(pageId), reviews.getStringExtra("prof_page_id"));
        shown.findViewById(R.id.rlAddMainLayout).performClick();
        // The salon card opens the salon's own screen with the salon's id, name and address, plus
        // a flag saying it came from a page detail.
        Intent salon = shadowOf(shown).getNextStartedActivity();
        assertEquals(SalonDetailActivity.class.getName(), salon.getComponent().getClassName());
        assertEquals(String.valueOf(data.getSalon_id()), salon.getStringExtra("salon_id"));
        assertEquals("Congress Cuts", salon.getStringExtra("title"));
        assertEquals(data.getSalon_address(), salon.getStringExtra("address"));
        assertTrue(salon.getBooleanExtra("FromProfPageDetail", false));
    }

    // ------------------------------------------------------------------ rules and branches

    @Test
    public void turningADayOnInTheHoursIsOfferedBackOnLeaving() throws Exception {
        // Turning Sunday on opens two time pickers, both accepted as offered. Leaving with back
        // asks whether to save, "yes" returns the week to the form, and the form's save stores
        // Sunday as open from 09:00 am to 09:00 pm.
        LoginResponse.Data me = logInProfessional();
        int pageId = makePage(me, "Hours");
        ProfPageActivity form = openMyPage();
        waitUntil(() -> "Hours".equals(text(form, R.id.etProfTitle)));
        form.findViewById(R.id.layout_business_hrs).performClick();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ProfBusinessHoursActivity hours = forResult(form, ProfBusinessHoursActivity.class, request);
        // Row 0 of the hours container is Sunday, which makePage's HOURS stores as closed.
        View sunday = ((ViewGroup) hours.findViewById(R.id.container)).getChildAt(0);
        assertEquals("Close", text(sunday, R.id.time));

        ((CheckBox) sunday.findViewById(R.id.select)).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the first picker's answer take effect before the second picker is read.
        idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("09:00 am - 09:00 pm", text(sunday, R.id.time));
        // Back with an unsaved change shows a "Save Changes" dialog instead of finishing at once.
        hours.onBackPressed();
        assertEquals("Save Changes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        yes();
        waitUntil(hours::isFinishing);
        deliver(form, request[0], hours);
        form.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> "Professional Page Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Sunday's saved entry keeps id, is_open, open and close in that order.
        assertTrue(page(me, pageId).getHours_json().contains("{\"id\":0,\"is_open\":1,\"open\":\"09:00 am\",\"close\":\"09:00 pm\"}"));
    }

    @Test
    public void theHoursOfANewPageOutlastAVisitThatWasDiscarded() throws Exception {
        // A week confirmed on a new page's form survives a later hours visit whose change is
        // discarded. The next visit starts from the confirmed week, and its save returns all seven
        // days.
        logInProfessional();
        ProfPageActivity form = openMyPage();
        setHours(form);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        form.findViewById(R.id.layout_business_hrs).performClick();
        ProfBusinessHoursActivity discarded = forResult(form, ProfBusinessHoursActivity.class, request);
        ((ViewGroup) discarded.findViewById(R.id.container)).getChildAt(1).findViewById(R.id.select).performClick();
        // Back after toggling day 1 asks whether to save; the negative button drops that change.
        discarded.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(discarded::isFinishing);

        form.findViewById(R.id.layout_business_hrs).performClick();
        // The request array is reused, and forResult overwrites request[0] with the new request.
        ProfBusinessHoursActivity hours = forResult(form, ProfBusinessHoursActivity.class, request);
        ((ViewGroup) hours.findViewById(R.id.container)).getChildAt(2).findViewById(R.id.select).performClick();
        shadowOf(hours).clickMenuItem(R.id.action_save);
        // The week travels back to the form as JSON in the business_hour extra.
        String week = shadowOf(hours).getResultIntent().getStringExtra("business_hour");
        // Counts days by splitting on the id key: seven occurrences give eight pieces, so the
        // length minus 1 is 7.
        assertEquals(7, week.split("\"id\":").length - 1);
        // Day 1 is still open, because its toggle was discarded, while day 2, toggled during this
        // visit, is now closed.
        assertTrue(week.contains("{\"id\":1,\"is_open\":1,"));
        assertTrue(week.contains("{\"id\":2,\"is_open\":0,"));
    }

    @Test
    public void readOnlyPressListPassesTheViewerTypeOn() throws Exception {
        // A visitor's press list, opened with isedit false and u_type 0 as the page screen opens
        // it, hides the add button. It passes u_type on to the press detail of the single seeded
        // item.
        LoginResponse.Data owner = logInProfessional();
        int pageId = makePage(owner, "Read only");
        extras(owner, pageId);
        logIn("5");
        // As the page screen's Press/Video row opens it for a visitor.
        ProfPressActivity press = open(ProfPressActivity.class, new Intent().putExtra("prof_page_id", String.valueOf(pageId))
                .putExtra("isedit", false).putExtra("u_type", 0));
        ListView list = press.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, press.findViewById(R.id.addPress).getVisibility());
        // Builds row 0's view from the adapter and taps its rl1 area.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl1).performClick();
        Intent detail = shadowOf(press).getNextStartedActivity();
        assertEquals(PressDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Cover story", detail.getStringExtra("name"));
        assertEquals(0, detail.getIntExtra("u_type", -1));
    }

    @Test
    public void visitorWithoutChatDialsAndTheOwnerIsToldThePageIsTheirs() throws Exception {
        // The owner tapping the message button on their own page is told they own it. A different
        // user tapping the same button gets a dial intent for the page's phone number.
        LoginResponse.Data owner = logInProfessional();
        int pageId = makePage(owner, "Own");
        ProfPageDetailActivity mine = openDetail(pageLink(pageId));
        waitUntil(() -> "Own".equals(text(mine, R.id.tvProfTitle)));
        mine.findViewById(R.id.fab1).performClick();
        waitUntil(() -> shows(mine, "You Are The Owner Of This Page"));

        logIn("5");
        ProfPageDetailActivity shown = openDetail(pageLink(pageId));
        waitUntil(() -> "Own".equals(text(shown, R.id.tvProfTitle)));
        shown.findViewById(R.id.fab1).performClick();
        Intent dial = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5125550123", dial.getData().toString());
    }

    // ------------------------------------------------------------------ helpers

    private static final String HOURS = "[{\"id\":0,\"is_open\":0,\"open\":\"\",\"close\":\"\"},"
            + "{\"id\":1,\"is_open\":1,\"open\":\"09:00 am\",\"close\":\"06:00 pm\"},"
            + "{\"id\":2,\"is_open\":1,\"open\":\"09:00 am\",\"close\":\"06:00 pm\"}]";

    /**
     * Wraps a plain text value as a multipart/form-data part, the form in which the page endpoints
     * take their fields here.
     */
    private static RequestBody part(String value) {
        return RequestBody.create(MultipartBody.FORM, value);
    }

    /**
     * A page made on the server by its owner as the page form does (three photos, then the page),
     * working at Congress Cuts; the app's copy of the user then knows the page, as after a login.
     */
    private static int makePage(LoginResponse.Data owner, String title) throws Exception {
        // Collects the three upload ids joined by commas; ids 11, 12 and 13 would give "11,12,13".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            File file = new File(picture().getPath());
            Map<String, RequestBody> primary = new HashMap<>();
            // Each image is uploaded flagged as primary, so all three count as the page's primary
            // pictures.
            primary.put("is_primary", part("1"));
            ImageUploadResponse image = api().addProfPageImage(owner.getToken(), MultipartBody.Part.createFormData("image",
                    file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file)), primary).execute().body();
            ids.append(i == 0 ? "" : ",").append(image.getData().getImage_id());
        }
        UserSalonWorkModel.Data salon = null;
        // Picks the listed salon with that title; if several match, the last one wins. If none
        // matches, salon stays null and the first getTitle call below fails the test.
        for (UserSalonWorkModel.Data s : api().getSalonYouWorkAtList(owner.getToken()).execute().body().getDataList())
            if (s.getTitle().equals("Congress Cuts")) salon = s;
        Map<String, RequestBody> p = new HashMap<>();
        p.put("type", part("3"));
        p.put("title", part(title));
        p.put("bio", part("Bio of " + title));
        p.put("images", part(ids.toString()));
        p.put("hours_json", part(HOURS));
        p.put("phone", part("5125550123"));
        p.put("is_working_in_salon", part("1"));
        p.put("salon_name", part(salon.getTitle()));
        p.put("salon_address", part(salon.getAddress()));
        p.put("latitude", part(salon.getLatitude()));
        p.put("longitude", part(salon.getLongitude()));
        p.put("salon_id", part(String.valueOf(salon.getId())));
        // The new page's id comes back in the save response.
        int pageId = api().addUpdateProfPage(owner.getToken(), p).execute().body().getData().getProf_page_id();
        // Stores the refreshed profile, which now carries the page id, in the app's local
        // database, as a login would.
        DBHelper.getInstance(RuntimeEnvironment.getApplication())
                .insertUserInfo(api().getProfile(owner.getToken()).execute().body().getData());
        return pageId;
    }

    /** A press photo, products and service prices on the page, added by its owner. */
    private static void extras(LoginResponse.Data owner, int pageId) throws Exception {
        // Adds one press photo titled "Cover story", which the read-only press test expects.
        File file = new File(picture().getPath());
        Map<String, RequestBody> press = new HashMap<>();
        press.put("page_id", part(String.valueOf(pageId)));
        press.put("title", part("Cover story"));
        press.put("description", part("Magazine cover"));
        api().addProfPagePress(owner.getToken(), MultipartBody.Part.createFormData("image", file.getName(),
                RequestBody.create(MediaType.parse("image/jpg"), file)), press).execute();
        // The product and service-price records each start from a fresh page-id query with one
        // text field added.
        Map<String, String> product = query(pageId);
        product.put("retail_brand", "Redken");
        api().addProfPageProduct(owner.getToken(), product).execute();
        Map<String, String> service = query(pageId);
        service.put("general", "Cut $60");
        api().addProfPageServicePrices(owner.getToken(), service).execute();
    }

    /**
     * Returns a new map on every call, so a caller can add keys without changing another call's
     * query.
     */
    private static Map<String, String> query(int pageId) {
        Map<String, String> q = new HashMap<>();
        q.put("page_id", String.valueOf(pageId));
        return q;
    }

    private static List<PressResponse.Data> press(LoginResponse.Data me, int pageId) throws Exception {
        // Fetches the server's press items for the page, as seen by the given user.
        return api().getProfPagePress(me.getToken(), query(pageId)).execute().body().getData();
    }

    /**
     * Returns the ids of the pages the user has favourited, as read from the server.
     */
    private static List<Integer> favouritePages(LoginResponse.Data me) {
        List<Integer> ids = new ArrayList<>();
        try {
            Map<String, String> q = new HashMap<>();
            q.put("last_id", "");
            FavProfPages favs = api().getMyFavouriteProfPage(me.getToken(), q).execute().body();
            // A null data list is treated as no favourites.
            if (favs.getData() != null) for (FavProfPages.Datum d : favs.getData()) ids.add(d.getId());
        } catch (Exception e) {
            // Any failure becomes an AssertionError, so the method declares no checked exception
            // and can be used inside the waitUntil conditions above.
            throw new AssertionError(e);
        }
        return ids;
    }

    /**
     * Opens the detail screen with the given extras through open.
     */
    private static ProfPageDetailActivity openDetail(Intent intent) {
        return open(ProfPageDetailActivity.class, intent);
    }

    /** The extras a chat or tribe link gives: the page id, to be loaded. */
    private static Intent pageLink(int pageId) {
        // Sends the id as an int with reload set, unlike hub, which sends it as a string.
        return new Intent().putExtra("prof_page_id", pageId).putExtra("reload", true);
    }

    /** The extras a search row gives for this page. */
    private static Intent searchRow(ProfessionalPageDetails.Data page) {
        // Every value comes from a page fetched by the visitor, with distance 0 and empty location
        // names. page_image uses the first primary picture, so the page must have at least one.
        return new Intent().putExtra("prof_page_id", page.getProf_page_id())
                .putExtra("professional_title", page.getTitle())
                .putExtra("user_name", page.getUserDetails().getUser_name())
                .putExtra("user_img", page.getUserDetails().getProfile_pic())
                .putExtra("title", page.getUserDetails().getUser_name())
                .putExtra("rating", page.getRating())
                .putExtra("salon_name", page.getSalon_name())
                .putExtra("salon_address", page.getSalon_address())
                .putExtra("distance", 0.0)
                .putExtra("isfav", page.getIsFav())
                .putExtra("page_image", page.getPrimary_pics_only().get(0).getImg_url())
                .putExtra("user_country_name", "")
                .putExtra("user_state_name", "")
                .putExtra("user_city_name", "");
    }

    /** The page hub, as the page form opens it after a save. */
    private static ProfAddMoreDetailsActivity hub(int pageId) {
        // The hub receives the page id as a string extra.
        return open(ProfAddMoreDetailsActivity.class, new Intent().putExtra("prof_page_id", String.valueOf(pageId)));
    }

    /**
     * Taps the clickable rlItem area of the row at index in the screen's container.
     */
    private static void tapRow(Activity screen, int index) {
        ((ViewGroup) screen.findViewById(R.id.container)).getChildAt(index).findViewById(R.id.rlItem).performClick();
    }

    /**
     * Collects each row's txTitle text in row order.
     */
    private static List<String> titles(ViewGroup rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) out.add(text(rows.getChildAt(i), R.id.txTitle));
        return out;
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if no
        // view has this id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Rows of the photo grid that show the not-yet-uploaded badge. */
    private static int pendingBadges(RecyclerView grid) {
        int pending = 0;
        // Unchecked cast; the adapter is used only through createViewHolder and bindViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a fresh holder for every position rather than reading attached
            // children, so every item is counted. For example, four items with one visible badge
            // give 1.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (holder.itemView.findViewById(R.id.status).getVisibility() == View.VISIBLE) pending++;
        }
        return pending;
    }

    /** A recorded clip in the device's storage (H.264, 12 s, a key frame every second), and its length as the media framework reads it. */
    private static File video() throws Exception {
        // nanoTime in the name gives each call its own file, so Files.copy never finds an existing
        // target, which would make it throw FileAlreadyExistsException.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip" + System.nanoTime() + ".mp4");
        try (InputStream in = ProfPageTest.class.getResourceAsStream("/clip.mp4")) {
            Files.copy(in, file.toPath());
        }
        // Registers the 12000 ms duration for the retriever under a Uri of the path, and for the
        // player under the plain path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(file.getPath())), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        // MediaInfo takes the duration and a preparation delay, here 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
        return file;
    }

    /** Drags one of the trimmer's seek bars to ms. */
    private static void drag(TrimmerActivity trimmer, int bar, int ms) {
        SeekBar seekBar = trimmer.findViewById(bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Calls start, progress with fromUser true, then stop, the order of a real drag; ms is
        // used as the progress value, so 2000 means 00:02.
        listener.onStartTrackingTouch(seekBar);
        listener.onProgressChanged(seekBar, ms, true);
        listener.onStopTrackingTouch(seekBar);
    }

    /** The length of the MP4 at url, from its movie header. */
    private static double seconds(String url) throws Exception {
        // Downloads the whole file into memory and parses its boxes with mp4parser.
        try (InputStream in = new URL(url).openStream();
             IsoFile mp4 = new IsoFile(new MemoryDataSourceImpl(in.readAllBytes()))) {
            MovieHeaderBox header = mp4.getMovieBox().getMovieHeaderBox();
            // Divides duration by timescale to get seconds: 7000 units at a timescale of 1000 give
            // 7.0.
            return header.getDuration() / (double) header.getTimescale();
        }
    }

    /** The trimmer's player has the clip ready. */
    private static void videoPrepared(TrimmerActivity trimmer, File video) throws Exception {
        // prepare succeeds because video() registered media info for this exact path.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        VideoView view = trimmer.findViewById(R.id.video_loader);
        // Calls the VideoView's own prepared listener, as the platform does once a video has
        // loaded.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
    }

    /** Clears the linked salon, takes "Enter Manually", names the salon and finds its address. */
    private static void enterSalonByHand(Activity form, String name, String place) throws Exception {
        form.findViewById(R.id.layout_salon_work).performClick();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // Opens the salon screen for a result and keeps its request so it can be answered at the
        // end.
        ProfSalonDetailActivity salon = forResult(form, ProfSalonDetailActivity.class, request);
        AutoCompleteTextView names = salon.findViewById(R.id.etSalonNames);
        waitUntil(() -> names.getAdapter() != null);
        // Hands the screen a map before any suggestion is chosen.
        mapReady(salon);
        salon.findViewById(R.id.ivClearAdd).performClick();
        names.setText("C");
        // Needs more than one suggestion: row 0 is the manual-entry row, checked just below, and
        // matches follow it.
        waitUntil(() -> names.getAdapter().getCount() > 1);
        View manual = names.getAdapter().getView(0, null, new FrameLayout(salon));
        assertEquals("Enter Manually", text(manual, R.id.tv_name));
        manual.performClick();
        names.setText(name);
        salon.findViewById(R.id.etAddress).performClick();
        // Tapping the address field starts the place search for a result.
        ShadowActivity.IntentForResult[] search = new ShadowActivity.IntentForResult[1];
        SearchPlaces places = forResult(salon, SearchPlaces.class, search);
        ((EditText) places.findViewById(R.id.etSearch)).setText(place);
        ListView predictions = places.findViewById(R.id.lvPlaces);
        // Exactly one prediction is expected for the typed place before it is tapped.
        waitUntil(() -> predictions.getVisibility() == View.VISIBLE && predictions.getAdapter().getCount() == 1);
        predictions.getAdapter().getView(0, null, predictions).performClick();
        waitUntil(places::isFinishing);
        // Sends the found place back to the salon screen first, and then the salon screen's saved
        // result back to the form.
        deliver(salon, search[0], places);
        salon.findViewById(R.id.btn_save).performClick();
        deliver(form, request[0], salon);
    }

    /** A professional partner (type 6, sub-type 5), who may have a page. */
    private LoginResponse.Data logInProfessional() throws Exception {
        // Logs in as user "6", then switches the account to type 6, sub-type 5.
        LoginResponse.Data me = logIn("6");
        Map<String, String> type = new HashMap<>();
        type.put("type", "6");
        type.put("sub_type", "5");
        api().updateUserType(me.getToken(), type).execute();
        // Stores the updated profile in the app's local database, as a login would.
        DBHelper.getInstance(RuntimeEnvironment.getApplication())
                .insertUserInfo(api().getProfile(me.getToken()).execute().body().getData());
        // Grants camera and storage in advance; these are the permissions the photo and video
        // pickers use.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return me;
    }

    /** The main screen's "My page": the page form, to add the page or to edit it once there is one. */
    private static ProfPageActivity openMyPage() throws Exception {
        // Builds a fresh main screen on every call.
        SalonActivity main = Robolectric.buildActivity(SalonActivity.class).setup().get();
        // Taps the menu only after the professional type list has reached the local database.
        waitUntil(() -> !DBHelper.getInstance(main).getProfessionalTypeList().isEmpty());
        tapMenu(main, R.id.action_my_page);
        return started(main, ProfPageActivity.class);
    }

    /** Starts a screen as Android would, as show() does. */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Sets the target class on the intent, so callers can pass a bare Intent that holds only
        // extras.
        return show(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).get();
    }

    /** The screen the given one started last, started as open() does. */
    private static <T extends Activity> T started(Activity from, Class<T> cls) {
        // Fails if the screen started next is not cls.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    private static ProfessionalPageDetails.Data page(LoginResponse.Data me, int pageId) throws Exception {
        // Fetches the page detail with the given user's token.
        Map<String, String> q = new HashMap<>();
        q.put("page_id", String.valueOf(pageId));
        return api().getProfPageDetail(me.getToken(), q).execute().body().getData();
    }

    /** The screen the activity started for a result, started as Android would. */
    private static <T extends Activity> T forResult(Activity from, Class<T> cls, ShadowActivity.IntentForResult[] request) {
        // request works as an out parameter: the caller keeps request[0] and later answers it
        // through deliver.
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        request[0] = r;
        return Robolectric.buildActivity(cls, r.intent).setup().get();
    }

    /** Hands the finished screen's result back to the one that asked for it. */
    private static void deliver(Activity to, ShadowActivity.IntentForResult request, Activity done) {
        // A result is taken only from a screen that has already finished itself.
        assertTrue(done.isFinishing());
        shadowOf(to).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // Runs the main looper so that work posted from onActivityResult is done before the test
        // continues.
        idle();
    }

    /** "Yes" on the confirmation shown last. */
    private static void yes() {
        // Clicks the positive button of the AlertDialog shown last.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a photo slot, picks a library picture, passes the cropper and waits for the upload. */
    private static void pickPhoto(Activity screen, int slotId) throws Exception {
        ImageView slot = screen.findViewById(slotId);
        // Tapping a slot opens a list of picture sources.
        slot.performClick();
        chooseItem("Choose from Library");
        ShadowActivity.IntentForResult library = shadowOf(screen).getNextStartedActivityForResult();
        // The library is reached through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, library.intent.getAction());
        shadowOf(screen).receiveResult(library.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        CropImageActivity cropper = forResult(screen, CropImageActivity.class, crop);
        deliver(screen, crop[0], cropper);
        // The cropped picture is shown once the slot's drawable no longer comes from the
        // placeholder resource.
        waitUntil(() -> shadowOf(slot.getDrawable()).getCreatedFromResId() != R.drawable.s1);
        // The photo is sent as soon as it is chosen; the spinner stays until the server answers.
        waitUntil(() -> !busy());
    }

    /** A picture file in the device's storage, as a library would return it. */
    private static Uri picture() throws Exception {
        // Creates a new temp file on every call, so each pick is a separate file.
        File file = File.createTempFile("pic", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank 120 by 120 bitmap as JPEG at quality 90.
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Clicks the item with this text in the list dialog shown last. */
    private static void chooseItem(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both the framework AlertDialog and the AndroidX one; any other dialog type fails
        // the cast.
        ListView list = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // Clicks with a null view, passing i as both position and id.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        // Fails the test if no item has this text.
        throw new AssertionError("no item " + item);
    }

    /**
     * Opens the type picker, ticks the first type and closes the dialog.
     */
    private static void chooseFirstType(Activity form) {
        form.findViewById(R.id.layout_prof_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dlg_priority_lvw);
        // The list has no child views under Robolectric until populateItems runs, so getChildAt(0)
        // would be null without it.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.selectType).performClick();
        // The close button dismisses the picker with the type ticked.
        dialog.findViewById(R.id.close).performClick();
        idle();
    }

    /** Opens the hours screen, keeps the default week and saves it back to the form. */
    private static void setHours(Activity form) {
        form.findViewById(R.id.layout_business_hrs).performClick();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ProfBusinessHoursActivity hours = forResult(form, ProfBusinessHoursActivity.class, request);
        // The hours screen lists seven days.
        assertEquals(7, ((ViewGroup) hours.findViewById(R.id.container)).getChildCount());
        shadowOf(hours).clickMenuItem(R.id.action_save);
        deliver(form, request[0], hours);
    }

    /**
     * Opens the bio dialog, types the text and submits it to the form.
     */
    private static void writeBio(Activity form, String bio) {
        form.findViewById(R.id.layout_bio).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(bio);
        // The submit button hands the typed text to the form; idling lets that take effect.
        dialog.findViewById(R.id.submit).performClick();
        idle();
    }

    /** "Salon you work at": types part of a listed salon's name and taps the suggestion. */
    private static void chooseSalon(Activity form, String typed) throws Exception {
        form.findViewById(R.id.layout_salon_work).performClick();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ProfSalonDetailActivity salon = forResult(form, ProfSalonDetailActivity.class, request);
        AutoCompleteTextView names = salon.findViewById(R.id.etSalonNames);
        waitUntil(() -> names.getAdapter() != null);
        mapReady(salon);
        names.setText(typed);
        // Expects two suggestions for the typed text: row 1 is the salon, and row 0 is the
        // manual-entry row seen in enterSalonByHand.
        waitUntil(() -> names.getAdapter().getCount() == 2);
        View row = names.getAdapter().getView(1, null, new FrameLayout(salon));
        row.performClick();
        // Tapping the suggestion fills the box with the salon's full name.
        assertEquals("Congress Cuts", names.getText().toString());
        salon.findViewById(R.id.btn_save).performClick();
        deliver(form, request[0], salon);
    }

    /**
     * The Google map never becomes ready under Robolectric (no Play services): hands the screen a
     * map whose calls do nothing, as onMapReady would.
     */
    private static void mapReady(Activity screen) throws Exception {
        // Every call on the UI settings proxy does nothing and returns its return type's default.
        IUiSettingsDelegate ui = (IUiSettingsDelegate) Proxy.newProxyInstance(IUiSettingsDelegate.class.getClassLoader(),
                new Class<?>[]{IUiSettingsDelegate.class}, (p, m, a) -> defaultOf(m.getReturnType()));
        // The map proxy returns the UI settings proxy for getUiSettings and defaults for
        // everything else.
        IGoogleMapDelegate map = (IGoogleMapDelegate) Proxy.newProxyInstance(IGoogleMapDelegate.class.getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class},
                (p, m, a) -> m.getName().equals("getUiSettings") ? ui : defaultOf(m.getReturnType()));
        // Gives the camera update factory a delegate whose every call returns a wrapped plain
        // object, so camera updates can be built without Play services.
        com.google.android.gms.maps.CameraUpdateFactory.zza((com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate)
                Proxy.newProxyInstance(GoogleMap.class.getClassLoader(),
                        new Class<?>[]{com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate.class},
                        (p, m, a) -> com.google.android.gms.dynamic.ObjectWrapper.wrap(new Object())));
        // Sets the screen's private gMap field, which holds its map.
        Field field = screen.getClass().getDeclaredField("gMap");
        field.setAccessible(true);
        field.set(screen, new GoogleMap(map));
    }

    private static Object defaultOf(Class<?> type) {
        // A proxy must return a boxed value for a primitive return type, because returning null
        // there throws NullPointerException. This covers boolean, int, float, double and long;
        // every other type gets null.
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        return null;
    }

    /** True when a view under the screen's window (e.g. a snackbar) shows this text. */
    private static boolean shows(Activity screen, String text) {
        // Idles first so that posted views, such as a snackbar, are in the hierarchy before it is
        // searched.
        idle();
        return shows(screen.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // hidden text does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return true;
        // Searches the children depth-first and stops at the first match.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
