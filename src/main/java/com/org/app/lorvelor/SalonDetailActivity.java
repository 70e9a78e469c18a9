/*
 * Shows one salon's public page from intent extras, then fills in the rest from the detail that
 * FetchSalonDetailJob stores in the local DB. onCreate reads the extras and draws the header at
 * once; the first onResume either queues the job or, when offline and not reloading, shows the
 * cached row. The job answers on EventBus with SalonDetailEvent, and showDetail then builds the
 * ads, text blocks, detail rows, hours, gallery slider and map. The static fields type and
 * salonContact are shared with the job and other screens and steer dialling and the reviews row.
 * Favourite and chat-or-call run from the header buttons, or from the toolbar actions while the
 * app bar is collapsed.
 */
package com.org.app.lorvelor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.org.app.lorvelor.common.AppUsersAuth;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.SalonDetailEvent;
import com.org.app.lorvelor.job.FetchSalonDetailJob;
import com.org.app.lorvelor.job.SetFavouriteSalonJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.map.CustomMapFragment;
import com.org.app.lorvelor.model.AdBean;
import com.org.app.lorvelor.model.BusinessHours;
import com.org.app.lorvelor.model.Gallery;
import com.org.app.lorvelor.model.PositionBean;
import com.org.app.lorvelor.model.SalonDetailResponse;
import com.org.app.lorvelor.widgets.ExpandableTextView;
import com.lorvelor.R;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Public view of a salon: header with photos, rating and distance, job ads with "Apply Now",
 * hours, map, about and the detail rows. The favourite button toggles the salon in the local
 * favourites and on the server; the second button opens a chat with the owner or dials the salon.
 */
public class SalonDetailActivity extends BaseActivity {

    /**
     * Salon admin type, written by FetchSalonDetailJob before it posts its event and by the
     * "type" extra. "admin" salons get dialling instead of chat and no reviews row.
     */
    public static String type = "not set";
    /**
     * Salon phone, written by FetchSalonDetailJob; read by the call action.
     */
    public static String salonContact = "";
    /**
     * Set by WriteReviewActivity after a review is sent; onResume then reloads the rating from the
     * local DB once.
     */
    public static boolean REVIEW_GIVEN = false;

    /**
     * Layout views, bound once in initUI; the detail sections are looked up again each time they
     * are rebuilt.
     */
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;
    private CoordinatorLayout ll1;
    /**
     * txmiles shows the distance and count shows how many photos follow the first one in the
     * slider.
     */
    private TextView txTitle, txAdd, txmiles, count;
    private ImageView imageView, immiles;
    private RatingBar rbSalonRating;
    private ProgressBar progressBar;
    private FloatingActionButton fab, fab1;
    private LinearLayout countLayout, llMapLayout;
    private SliderView imageSlider;
    /**
     * Created on the first loadImagesNewSlider call and reused afterwards, so a later call only
     * swaps its items.
     */
    private SliderAdapterExample sliderAdapter;

    /**
     * Holds the last collapsed state from the offset listener. It starts true, so the first
     * callback with the bar expanded reads false, which differs, and the toolbar actions are
     * hidden.
     */
    private boolean isShow = true;
    /**
     * -1 means not read yet; the listener reads the bar's total scroll range once and keeps it.
     */
    private int scrollRange = -1;

    /**
     * salonID is the key for every DB lookup, job and sub-screen bundle; title and address are
     * shown in the header.
     */
    private String salonID;
    private String title;
    private String address;
    /**
     * Cover picture URL. Empty or null leaves the layout's own picture.
     */
    private String image = "";
    /**
     * Miles from the list screen. Zero or less hides the distance row, and a reload never sets it.
     */
    private double distance;
    /**
     * 0 or 1, as sent to the server and written to the favourites table; it also picks the colour
     * of the favourite button and its toolbar icon.
     */
    private int isFav;
    /**
     * Compared with the stored user id to spot the owner, and passed to the ads check, the reviews
     * list and the chat.
     */
    private int ownerID;
    private String ownerName = "";
    private String ownerImage = "";
    private float rating;
    /**
     * User type from the fetched detail. It is passed to each detail screen, and 0 makes messaging
     * log a tracking event.
     */
    private int u_type = 0;
    /**
     * Both 0 means no location, and the map block is hidden.
     */
    private double latitude;
    private double longitude;
    /**
     * Job ads of the last detail shown. They are serialised to JSON for the application flow and
     * for the favourites row.
     */
    private List<AdBean> ads;
    /**
     * True when opened from a professional page or a chat: the intent then carries only id, title
     * and address, and the rest is filled from the fetched detail.
     */
    private boolean RELOAD = false;
    /**
     * The salon is fetched once, on the first resume; screens opened from here are read-only.
     */
    private boolean isFirstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before any findViewById, since BaseActivity sets the layout
        // returned by getLayoutResourceId.
        super.onCreate(savedInstanceState);

        // Intent extras must be read before initUI, which shows them. The detail is loaded on the
        // first onResume; this screen is registered for the job's event from here to onDestroy,
        // so a result arriving while paused still lands.
        getDataFromIntent();
        // Draws the header from the extras just read; a reload shows only title and address until
        // the detail comes back.
        initUI();
        EventBus.getDefault().register(this);
        // Deferred until layout, because the square height is taken from the app bar's measured
        // width.
        setAppBarContentHeight();
        // Logs a Salon_Detail event whose parameter is the salon name from the intent.
        Bundle params = new Bundle();
        params.putString(getString(R.string.custom_event_salon_name), title);
        Utils.logMyEvents(this, "Salon_Detail", params);
    }

    /**
     * Read by BaseActivity to inflate the screen.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_salon_detail_public;
    }

    /**
     * The intent must carry salon_id, title and address; setHeader calls contains on address, so a
     * missing address would fail there.
     */
    private void getDataFromIntent() {
        Bundle extras = getIntent().getExtras();
        salonID = extras.getString("salon_id");
        title = extras.getString("title");
        address = extras.getString("address");
        // A missing flag reads as false, so the full set of display extras is expected.
        RELOAD = extras.getBoolean("FromProfPageDetail");
        if (!RELOAD) {
            // Numbers missing from the intent read as 0.
            distance = extras.getDouble("distance");
            isFav = extras.getInt("isfav");
            image = extras.getString("salon_image");
            ownerID = extras.getInt("owner_id");
            ownerName = extras.getString("owner_name");
            // Writes the shared static field. A missing extra makes it null, which setHeader turns
            // into "not set".
            type = extras.getString("type");
            // A missing rating reads as 0 and the bar shows no stars.
            rating = extras.getFloat("rating");
        }
    }

    /**
     * Binds the views and wires navigation and the two buttons, then draws the header from the
     * current fields.
     */
    private void initUI() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        ll1 = findViewById(R.id.ll1);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        countLayout = findViewById(R.id.countLayout);
        appBarLayout = findViewById(R.id.app_bar);
        // A transparent expanded title leaves the collapsing toolbar's title visible only once the
        // bar collapses.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        txTitle = findViewById(R.id.txTitle);
        txAdd = findViewById(R.id.txAdd);
        txmiles = findViewById(R.id.txmiles);
        immiles = findViewById(R.id.immiles);
        imageView = findViewById(R.id.image);
        rbSalonRating = findViewById(R.id.rbSalonRating);
        progressBar = findViewById(R.id.progressBar);
        count = findViewById(R.id.count);
        imageSlider = findViewById(R.id.imageSlider);
        llMapLayout = findViewById(R.id.llMapLayout);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Same action as the toolbar's favourite item, so both entry points share one toggle.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavourite();
            }
        });
        // Same action as the toolbar's message item.
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageOrCall();
            }
        });

        // Called again by setValuesAfterReload once a reload's detail arrives.
        setHeader();
    }

    /**
     * Title, address (shown up to the last '#'), distance, cover picture, rating and the two
     * buttons, from the current fields.
     */
    private void setHeader() {
        // Called from initUI with the intent values and after a reload with the fetched values.
        txTitle.setText(title);
        // Keeps the part before the last '#': "12 Main St#Suite 4" shows "12 Main St", and "A#B#C"
        // shows "A#B".
        if (address.contains("#")) {
            txAdd.setText(address.substring(0, address.lastIndexOf("#")));
        } else {
            txAdd.setText(address);
        }

        if (distance <= 0) {
            txmiles.setVisibility(View.GONE);
            immiles.setVisibility(View.GONE);
        } else {
            txmiles.setVisibility(View.VISIBLE);
            immiles.setVisibility(View.VISIBLE);
            // The double is printed as Java formats it, so 2.5 shows "2.5 mi".
            txmiles.setText(distance + " mi");
        }

        if (image != null && !image.isEmpty()) {
            // Loaded without a fade; the placeholder and error picture are both the same drawable.
            Picasso.with(this).load(image).noFade()
                    .error(getResources().getDrawable(R.drawable.s1))
                    .placeholder(getResources().getDrawable(R.drawable.s1))
                    .into(imageView);
        }

        // Any value other than 0 counts as a favourite for the colour.
        if (isFav == 0) {
            fab.setColorFilter(getResources().getColor(R.color.color_unlike));
        } else {
            fab.setColorFilter(getResources().getColor(R.color.colorSvg));
        }
        if (type == null) {
            type = "not set";
        }
        // Only the icon changes here; messageOrCall applies the same test to decide between chat
        // and dialling.
        if (type.equals("admin") || !AppUsersAuth.getInstance(this).isChatFeatureAvailable()) {
            fab1.setImageResource(R.drawable.ic_call);
        }
        // "admin" salons show no rating bar, and setDetailView also leaves out their reviews row.
        if (type.equals("admin")) {
            rbSalonRating.setVisibility(View.GONE);
        } else {
            rbSalonRating.setVisibility(View.VISIBLE);
            rbSalonRating.setRating(rating);
        }

        // onPrepareOptionsMenu reads isFav and type, so the toolbar icons are rebuilt to match the
        // header.
        invalidateOptionsMenu();
    }

    /**
     * The Handler post runs after onCreate returns, and the app bar's own post queues behind its
     * layout, so getWidth gives the measured width and not 0.
     */
    private void setAppBarContentHeight() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                appBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // make the app bar square: height equals its width
                        int newHeight = appBarLayout.getWidth();
                        // A bar 1080 px wide becomes 1080 px tall.
                        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                        lp.height = newHeight;
                        appBarLayout.setLayoutParams(lp);

                        // Registered only after the resize, so offsets are measured against the
                        // square bar.
                        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                // Read on the first offset change and cached.
                                if (scrollRange == -1) {
                                    scrollRange = appBarLayout.getTotalScrollRange();
                                }
                                // Fully collapsed: the toolbar shows the title and the favourite
                                // and message actions in place of the two buttons. The menu is
                                // rebuilt only when that state changes, since rebuilding it lays
                                // the bar out again and calls back here.
                                boolean collapsed = scrollRange + verticalOffset == 0;
                                if (collapsed == isShow) {
                                    return;
                                }
                                isShow = collapsed;
                                if (collapsed) {
                                    // The collapsed bar gets a title and a solid scrim; expanding
                                    // removes both so the photo shows through.
                                    collapsingToolbarLayout.setTitle("Detail");
                                    collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.bgColor));
                                } else {
                                    collapsingToolbarLayout.setTitle(" ");
                                    collapsingToolbarLayout.setContentScrim(null);
                                }
                                invalidateOptionsMenu();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Fetches the detail for salonID in the background. Offline it only shows a snackbar, and
     * without the progress bar any later event is ignored.
     */
    private void callWs() {
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {
            // The progress bar stays until SalonDetailEvent arrives on the main thread.
            showProgressBar(true, progressBar);
            AppJobManager.getJobManager().addJobInBackground(new FetchSalonDetailJob(
                    Preference.getInstance(SalonDetailActivity.this).getString("token"), salonID));
        }
    }

    /**
     * Result of FetchSalonDetailJob. "200" shows the salon as stored in the local DB by the job,
     * "207" means the session expired and logs out; any other code shows the server message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SalonDetailEvent(SalonDetailEvent event) {
        // Registered while in the background too: a detail fetched by another screen is not ours.
        if (progressBar.getVisibility() != View.VISIBLE) {
            return;
        }
        // Hidden before the code is checked, so every outcome ends the wait.
        showProgressBar(false, progressBar);

        // The code is compared as a string; anything other than "200" or "207" falls through to
        // the message.
        if (event.getCode().equals("200")) {
            Utils.trackScreen(this, salonID, "Salon");
            // Must run before showDetail: setDetailView reads ownerID to decide on the ads and
            // passes rating to the reviews screen.
            if (RELOAD) {
                setValuesAfterReload(event.getSalonDatum());
            }
            // The salon is shown from the row the job saved rather than from the event, the same
            // row the offline path reads.
            SalonDetailResponse.Data data = DBHelper.getInstance(this).getSalonDetail(salonID);
            if (data != null) {
                // A missing row leaves the sections as the layout has them.
                showDetail(data);
            }
        } else if (event.getCode().equals("207")) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else {
            showSneckBar(ll1, event.getMessage());
        }
    }

    /**
     * The intent of a reload carried no display values, so they are taken from the response.
     */
    private void setValuesAfterReload(SalonDetailResponse.Data data) {
        // Each boxed number that is null becomes 0, so a reloaded salon with no favourite flag,
        // rating or owner shows as not favourite, unrated and ownerless.
        title = data.getSalonName();
        address = data.getSalonAddress();
        isFav = data.getIsfav() == null ? 0 : data.getIsfav();
        rating = data.getRating() == null ? 0f : data.getRating();
        ownerID = data.getUser_id() == null ? 0 : data.getUser_id();
        // type is not set here; it comes from the static field the job writes.
        ownerName = data.getUser_name();
        // The first primary picture stands in for the list's cover picture.
        if (data.getPrimaryGallery() != null && data.getPrimaryGallery().size() > 0) {
            // Only a non-empty primary gallery replaces the picture; otherwise image keeps its
            // intent value.
            image = data.getPrimaryGallery().get(0).getImgUrl();
        }
        setHeader();
    }

    /**
     * Fills the body from a stored detail row. bio, about and culture are trimmed, so they must be
     * non-null.
     */
    private void showDetail(SalonDetailResponse.Data data) {
        u_type = data.getU_type();
        ownerImage = data.getUser_image();
        // Overwrites the shared static contact with this salon's number before any call can be
        // made.
        salonContact = data.getSalonContact();
        // Kept for applyForJob and toggleFavourite, which serialise it later.
        ads = data.getAds();

        // setDetailView reads ownerID and the static type, so both must be current before this
        // call.
        setDetailView(data.getAds(), data.getDescription(),
                data.getBio().trim(), data.getAbout().trim(), data.getCulture().trim(), data.getProduct(), data.getSalonTribe(),
                data.getRentelPrice(), data.getEmpCompensation(), data.getSalonPress(), data.getServicePrice());

        // Hours first, then the gallery slider from the DB.
        createList();

        // Set before initilizeMap, because the map callback reads them.
        latitude = data.getLatitude();
        longitude = data.getLongitude();
        initilizeMap();
    }

    /**
     * Shows a marker for the stored coordinates, or hides the map block when both are 0.
     */
    private void initilizeMap() {
        // Exactly 0,0 counts as no location; a salon at latitude 0 and some other longitude is
        // still mapped.
        if (latitude == 0 && longitude == 0) {
            llMapLayout.setVisibility(View.GONE);
        } else {
            llMapLayout.setVisibility(View.VISIBLE);
            // The map fragment is looked up in the platform fragment manager, not the support one.
            CustomMapFragment fragment = (CustomMapFragment) getFragmentManager().findFragmentById(R.id.map);
            fragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (googleMap == null) {
                        Toast.makeText(getApplicationContext(),
                                "Sorry! Unable To Create Maps", Toast.LENGTH_LONG)
                                .show();
                    }
                    // Reads the fields on the map thread's callback, which is why showDetail sets
                    // them before calling initilizeMap.
                    LatLng latlng = new LatLng(latitude, longitude);
                    googleMap.addMarker(new MarkerOptions().position(latlng));
                    // Zoom 15 centred on the salon, animated from the map's starting camera.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
                }
            });
        }
    }

    /**
     * Saved hours for this salon when present, otherwise the demo hours; then the gallery slider.
     */
    private void createList() {
        // The DB list must be non-null, since size is called on it. An empty list falls back to
        // the demo hours, so the hours block always shows.
        ArrayList<BusinessHours.HoursJson> hoursArray = DBHelper.getInstance(this).getBusinessHours(salonID);
        if (hoursArray.size() > 0) {
            setDetailViewForHours(hoursArray);
        } else {
            setDetailViewForHours(DBHelper.getInstance(this).getBusinessHoursDemo());
        }
        loadImagesNewSlider();
    }

    /**
     * Rebuilds the hours block: a title row, then one row per entry in list order.
     */
    private void setDetailViewForHours(ArrayList<BusinessHours.HoursJson> hoursArray) {
        LinearLayout hours_container = findViewById(R.id.hours_container);
        // Cleared first so that showing the detail again does not stack rows.
        hours_container.removeAllViews();
        hours_container.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.hour_title_text, null);
        TextView textView = view.findViewById(R.id.txTitle);
        hours_container.addView(view);
        textView.setText(getString(R.string.title_business_hours));

        for (BusinessHours.HoursJson hoursJson : hoursArray) {
            View itemView = inflater.inflate(R.layout.item_view_hours, null);
            TextView day = itemView.findViewById(R.id.day);
            TextView time = itemView.findViewById(R.id.time);
            // The day id is kept as the row's tag.
            day.setTag(hoursJson.getId());

            // Ids 0 to 6 map to Sunday through Saturday.
            switch (hoursJson.getId()) {
                case 0:
                    day.setText("Sun");
                    break;
                case 1:
                    day.setText("Mon");
                    break;
                case 2:
                    day.setText("Tue");
                    break;
                case 3:
                    day.setText("Wed");
                    break;
                case 4:
                    day.setText("Thu");
                    break;
                case 5:
                    day.setText("Fri");
                    break;
                case 6:
                    day.setText("Sat");
                    break;
            }
            // 0 is closed (red "Close"), 1 is open with "open - close" in black.
            switch (hoursJson.getIsOpen()) {
                case 0:
                    time.setTextColor(getResources().getColor(R.color.colorRed));
                    time.setText("Close");
                    break;
                case 1:
                    time.setTextColor(getResources().getColor(R.color.colorBlack));
                    time.setText(hoursJson.getOpen() + " - " + hoursJson.getClose());
                    break;
            }
            hours_container.addView(itemView);
        }
    }

    /**
     * The int arguments are the sizes the detail reports for products, tribe, rental,
     * compensation, press and services; only their sign is used.
     */
    private void setDetailView(List<AdBean> ads, String description, String bio, String about, String culture, int productCount, int tribeCount, int rentalCount, int compensationCount, int pressCount, int serviceCount) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Job ads: a bold title per ad and one "position/hours" line per position, with an
        // "Apply Now" link. The salon's own admin does not see them.
        LinearLayout ad_container = findViewById(R.id.ad_container);
        // Each container is cleared before it is filled, so rebuilding does not stack blocks.
        ad_container.removeAllViews();
        // canUserViewAdsLayout is handed the owner id as a string, so ownerID must be set before
        // this runs.
        if (ads != null && ads.size() != 0 && AppUsersAuth.getInstance(this).canUserViewAdsLayout("" + ownerID)) {
            // Worked example: ad A with Stylist/Full and an "Other" position whose text is
            // Barber/Part, then ad B with none, gives
            // "<b>A</b><br>Stylist/Full<br>Barber/Part<br><b>B</b>".
            String positions = "";
            int index = 0;
            for (AdBean adBean : ads) {
                // A line break goes before each ad except the first.
                if (index != 0) {
                    positions += "<br>";
                }
                positions += "<b>" + adBean.getTitle() + "</b>";
                for (PositionBean pos : adBean.getPositions()) {
                    // A position titled "Other" is shown by its free text instead.
                    String position = pos.getTitle().equalsIgnoreCase("Other") ? pos.getOthetText() : pos.getTitle();
                    positions += "<br>" + position + "/" + pos.getHour();
                }
                index++;
            }
            View view_ads = inflater.inflate(R.layout.item_detail_about, null);
            ad_container.addView(view_ads);
            // The joined positions become the HTML title and the description is the body text.
            setExpendaleEvent(ad_container, positions, description, "ads");
            // The ads block shows even without a description, since it carries the apply link.
            ad_container.setVisibility(View.VISIBLE);
            TextView txtJobApply = ad_container.findViewById(R.id.txtJobApply);
            txtJobApply.setText("Apply Now");
            txtJobApply.setVisibility(View.VISIBLE);
        }

        LinearLayout owner_container = findViewById(R.id.owner_container);
        owner_container.removeAllViews();
        owner_container.addView(inflater.inflate(R.layout.item_detail_about, null));
        setExpendaleEvent(owner_container, getString(R.string.owner), bio, "bio");
        // As on the owner's view, the owner block always ends hidden.
        owner_container.setVisibility(View.GONE);

        LinearLayout about_container = findViewById(R.id.about_container);
        about_container.removeAllViews();
        about_container.addView(inflater.inflate(R.layout.item_detail_about, null));
        // About is visible only when its text is non-empty, through setExpendaleEvent.
        setExpendaleEvent(about_container, getString(R.string.about), about, "about");

        LinearLayout tribe_container = findViewById(R.id.tribe_container);
        tribe_container.removeAllViews();
        tribe_container.addView(inflater.inflate(R.layout.item_detail_about, null));
        setExpendaleEvent(tribe_container, getString(R.string.tribe), culture, "tribe");
        tribe_container.setVisibility(View.GONE);

        LinearLayout other_container = findViewById(R.id.other_container);
        // Only addOtherRow makes this block visible, so with no rows it keeps the visibility it
        // already had.
        other_container.removeAllViews();
        // Rows are appended in this order, each only when its count is above zero; reviews for
        // every salon type except "admin".
        if (tribeCount > 0) {
            addOtherRow(other_container, inflater, getString(R.string.title_meet_the_tribe));
        }
        if (pressCount > 0) {
            addOtherRow(other_container, inflater, getString(R.string.title_press));
        }
        if (productCount > 0) {
            addOtherRow(other_container, inflater, getString(R.string.title_products));
        }
        if (serviceCount > 0) {
            addOtherRow(other_container, inflater, getString(R.string.title_services_price));
        }
        if (!type.equals("admin")) {
            addOtherRow(other_container, inflater, getString(R.string.title_reviews));
        }
        if (rentalCount > 0) {
            addOtherRow(other_container, inflater, getString(R.string.title_rental_pricing));
        }
        if (compensationCount > 0) {
            addOtherRow(other_container, inflater, getString(R.string.title_employee_compensation));
        }
    }

    /**
     * Appends one tappable row with the given label and makes the block visible.
     */
    private void addOtherRow(LinearLayout other_container, LayoutInflater inflater, String label) {
        other_container.setVisibility(View.VISIBLE);
        View viewOther = inflater.inflate(R.layout.item_detail_other, null);
        other_container.addView(viewOther);
        setOtherView(viewOther, label);
    }

    /**
     * Each label is compared with the string literals below, so changing a string resource without
     * the matching case leaves its row doing nothing.
     */
    private void setOtherView(View viewOther, final String label) {
        TextView txTitle = viewOther.findViewById(R.id.txTitle);
        txTitle.setText(label);

        RelativeLayout rlItem = viewOther.findViewById(R.id.rlItem);
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matched on the displayed label; each label passed to setOtherView must equal one
                // of these literals.
                Bundle bundle = new Bundle();
                bundle.putString("salon_id", salonID);
                // Every detail screen gets the salon id and u_type; the tribe and press screens
                // also get isedit false.
                bundle.putInt("u_type", u_type);
                switch (label) {
                    case "Meet The Tribe":
                        bundle.putBoolean("isedit", false);
                        redirectTo(MeetTheTribeActivity.class, bundle);
                        break;
                    case "Press/Video":
                        bundle.putBoolean("isedit", false);
                        redirectTo(PressActivity.class, bundle);
                        break;
                    case "Products":
                        redirectTo(ViewProductActivity.class, bundle);
                        break;
                    case "Services":
                        redirectTo(ViewServicePriceActivity.class, bundle);
                        break;
                    case "Reviews":
                        // Reviews builds its own bundle: type 1, the owner id as a string and the
                        // current rating, without u_type.
                        Bundle args = new Bundle();
                        args.putInt("type", 1);
                        args.putString("salon_id", salonID);
                        args.putString("owner_id", "" + ownerID);
                        args.putFloat("rating", rating);
                        redirectTo(ReviewsListActivity.class, args);
                        break;
                    case "Rental Opportunities":
                        redirectTo(ViewRentelPriceActivity.class, bundle);
                        break;
                    case "Employee Opportunities":
                        redirectTo(ViewEmpCompensationActivity.class, bundle);
                        break;
                }
            }
        });
    }

    /**
     * The parameter named type shadows the static salon type here; it only names the block, and
     * "ads" is one value.
     */
    private void setExpendaleEvent(LinearLayout layout, String title, String data, String type) {
        final ExpandableTextView expandableTextView = layout.findViewById(R.id.expandableTextView);
        final TextView txTitle = layout.findViewById(R.id.txTitle);
        final TextView buttonToggle = layout.findViewById(R.id.button_toggle);
        final TextView txtJobApply = layout.findViewById(R.id.txtJobApply);

        // Hidden for every block; setDetailView shows it again only for the ads block.
        txtJobApply.setVisibility(View.GONE);
        // Titles are parsed as HTML, so the ad titles render bold and the line breaks become new
        // lines.
        txTitle.setText(Html.fromHtml(title));
        if (type.equalsIgnoreCase("ads")) {
            // Ad titles use the typeface file named by the "regular" string resource from the
            // assets.
            txTitle.setTypeface(Typeface.createFromAsset(this.getAssets(), getResources().getString(R.string.regular)));
        }

        // Empty or null data hides the whole block.
        if (TextUtils.isEmpty(data)) {
            layout.setVisibility(View.GONE);
            // The placeholder text goes into a block that is hidden anyway.
            expandableTextView.setText("Information not available.");
            buttonToggle.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            expandableTextView.setText(data);
            buttonToggle.setVisibility(View.VISIBLE);
        }

        // show the toggle only when the text is ellipsized
        expandableTextView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when the line count is known. lineCount > 0 keeps lineCount -
                // 1 from going negative on an empty view.
                int lineCount = expandableTextView.getLineCount();
                if (lineCount > 0 && expandableTextView.getLayout().getEllipsisCount(lineCount - 1) > 0) {
                    buttonToggle.setVisibility(View.VISIBLE);
                } else {
                    buttonToggle.setVisibility(View.GONE);
                }
            }
        });

        // Expand and collapse animate over 750 ms and overshoot slightly.
        expandableTextView.setAnimationDuration(750L);
        expandableTextView.setInterpolator(new OvershootInterpolator());
        expandableTextView.setExpandInterpolator(new OvershootInterpolator());
        expandableTextView.setCollapseInterpolator(new OvershootInterpolator());

        // Tapping the text or the toggle expands or collapses it; the label names the next action.
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableTextView.isExpanded()) {
                    expandableTextView.collapse();
                    buttonToggle.setText(R.string.expand);
                } else {
                    expandableTextView.expand();
                    buttonToggle.setText(R.string.collapse);
                }
            }
        };
        expandableTextView.setOnClickListener(toggle);
        buttonToggle.setOnClickListener(toggle);

        // Attached to each block's link, though only the ads block shows it.
        txtJobApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyForJob();
            }
        });
    }

    /**
     * Opens the application flow with the salon's job posts as JSON, unless the local detail row
     * says the user already applied (ApplyJobStep1/6 set it).
     */
    private void applyForJob() {
        // The flag is boxed, so null counts as not applied; only 1 blocks.
        SalonDetailResponse.Data data = DBHelper.getInstance(this).getSalonDetail(salonID);
        if (data != null && data.getIs_job_applied() != null && data.getIs_job_applied() == 1) {
            showSneckBar(ll1, "You Have Already Applied To This Job.");
        } else if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {
            // The TypeToken keeps the List<AdBean> element type for Gson, which the next screen
            // parses back.
            Type listType = new TypeToken<List<AdBean>>() {
            }.getType();
            Bundle bundle = new Bundle();
            bundle.putString("salon_id", salonID);
            bundle.putString("job_posts", new Gson().toJson(ads, listType));
            redirectTo(ApplyNowActivity.class, bundle);
        }
    }

    /**
     * Local change first (flag, colour, favourites table, salon row), then the server job, as the
     * search list does.
     */
    private void toggleFavourite() {
        // Offline, nothing changes, so the local flag and the server job never go out of step.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        }
        // From 1 to 0 the salon is deleted from the favourites table; from 0 to 1 a full
        // favourites row is written, with numbers as strings and the ads as JSON.
        if (isFav == 1) {
            isFav = 0;
            fab.setColorFilter(getResources().getColor(R.color.color_unlike));
            DBHelper.getInstance(this).deletMyFavItem(salonID);
        } else {
            isFav = 1;
            fab.setColorFilter(getResources().getColor(R.color.colorSvg));
            Type listType = new TypeToken<List<AdBean>>() {
            }.getType();
            String strAds = new Gson().toJson(ads, listType);
            DBHelper.getInstance(this).insertSingleSalonInFav(salonID, title, address, distance + "", image, isFav + "", ownerID + "", ownerName, strAds, type, rating);
        }
        // The salon's own row gets the new flag too, so a later cached view shows the same state.
        DBHelper.getInstance(this).updateIsFavourite(salonID, isFav + "");
        // The server gets the new value, "0" or "1", with the stored token.
        AppJobManager.getJobManager().addJobInBackground(new SetFavouriteSalonJob(Preference.getInstance(this).getString("token"), salonID, isFav + ""));
        // Rebuilds the toolbar icon to match the new colour.
        invalidateOptionsMenu();

        Bundle params = new Bundle();
        params.putString(getString(R.string.custom_event_salon_name), title);
        // The event records the salon name and the new flag.
        params.putString(getString(R.string.custom_event_is_fav), "" + isFav);
        Utils.logMyEvents(this, "Mark_Favourite", params);
    }

    /**
     * The owner gets a notice; "admin" salons, or users without chat, dial the salon; everyone else
     * opens the conversation with the owner.
     */
    private void messageOrCall() {
        // A missing stored id reads as 0 and is compared with ownerID, which is also 0 when the
        // salon has no owner.
        if (Preference.getInstance(this).getInt("id") == ownerID) {
            showSneckBar(ll1, "You Are The Owner Of This Salon");
        } else if (!type.equals("admin") && AppUsersAuth.getInstance(this).isChatFeatureAvailable()) {
            if (u_type == 0) {
                Utils.trackScreen(this, salonID, "Message - Salon");
            }
            Bundle args = new Bundle();
            // The stored conversation id with the owner, if any, is passed so that the chat opens
            // in place.
            args.putString("messageID", DBHelper.getInstance(this).getMessageID(String.valueOf(ownerID)));
            args.putString("userName", ownerName);
            args.putString("userID", String.valueOf(ownerID));
            args.putString("user_img", ownerImage);
            args.putBoolean("is_from_notification", false);
            args.putBoolean("from_salon_or_page", true);
            args.putString("type", "SALON");
            args.putString("salon_page_id", salonID);
            args.putString("title", title);
            redirectTo(ChatActivity.class, args);
        } else {
            // salonContact is the shared static, set by the job or by showDetail; it is empty
            // until one of them runs.
            if (salonContact != null && !salonContact.isEmpty()) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // The number is normalised before it becomes a tel: URI; ACTION_DIAL opens the
                // dialer without placing the call.
                callIntent.setData(Uri.parse("tel:" + Utils.convertPhoneToNormalString(salonContact)));
                startActivity(callIntent);
            } else {
                showSneckBar(ll1, "Contact Number Not Available.");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the gallery, reviews or chat does not refetch.
        if (isFirstResume) {
            isFirstResume = false;
            // A reload always goes to callWs, which shows the no-internet snackbar itself when
            // offline.
            if (RELOAD) {
                callWs();
            } else if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
                // offline: show the cached detail, if this salon is the one cached
                SalonDetailResponse.Data data = DBHelper.getInstance(this).getSalonDetail(salonID);
                if (data != null) {
                    showDetail(data);
                }
            } else {
                callWs();
            }
        }
        // If the lookup or the unboxing throws, REVIEW_GIVEN stays set and the next resume tries
        // again.
        try {
            // The rating comes from the local copy of the salon, updated by WriteReviewActivity.
            if (REVIEW_GIVEN) {
                rating = DBHelper.getInstance(this).getSalonDetail(salonID).getRating();
                rbSalonRating.setRating(rating);
                REVIEW_GIVEN = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register in onCreate, so events keep arriving while paused but stop once
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items start visible; onPrepareOptionsMenu decides what shows.
        getMenuInflater().inflate(R.menu.menu_salon_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_fav);
        MenuItem item1 = menu.findItem(R.id.action_email);
        // The toolbar actions stand in for the two buttons only while the bar is collapsed.
        if (isShow) {
            item.setVisible(true);
            item1.setVisible(true);
            // The same test as the header button, so both show the call icon together.
            if (type.equals("admin") || !AppUsersAuth.getInstance(this).isChatFeatureAvailable()) {
                item1.setIcon(R.drawable.ic_call);
            }
            if (isFav == 0) {
                item.setIcon(getDrawable(R.drawable.iv_unfavorite_white));
            } else {
                item.setIcon(getDrawable(R.drawable.ic_favorite_toolbar));
            }
        } else {
            item.setVisible(false);
            item1.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both items run the same actions as the header buttons.
            case R.id.action_fav:
                toggleFavourite();
                return true;
            case R.id.action_email:
                messageOrCall();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Configures the slider once, then loads this salon's gallery from the DB on every call.
     */
    private void loadImagesNewSlider() {
        if (sliderAdapter == null) {
            sliderAdapter = new SliderAdapterExample();
            imageSlider.setSliderAdapter(sliderAdapter);
            imageSlider.setIndicatorAnimation(IndicatorAnimations.NONE);
            imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            imageSlider.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
            imageSlider.setIndicatorSelectedColor(Color.WHITE);
            imageSlider.setIndicatorUnselectedColor(Color.GRAY);
            imageSlider.setScrollTimeInSec(2);
            // Auto-cycles left to right every 2 seconds.
            imageSlider.startAutoCycle();
        }

        try {
            ArrayList<Gallery.Datum> sliderList = DBHelper.getInstance(this).getGallery(salonID);
            // With 4 pictures the badge reads "+ 3"; with one it is hidden; with none the single
            // cover picture shows instead of the slider.
            if (sliderList != null && sliderList.size() > 0) {
                sliderAdapter.renewItems(sliderList);
                if (sliderList.size() > 1) {
                    countLayout.setVisibility(View.VISIBLE);
                    count.setText("+ " + (sliderList.size() - 1));
                } else {
                    countLayout.setVisibility(View.GONE);
                }
                imageSlider.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            } else {
                imageSlider.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // On an error only the message is logged, and the slider and cover picture keep their
            // earlier visibility.
            Log.e("Exception :", "" + e.getMessage());
        }
    }

    /**
     * Binds gallery entries to slider pages, and a tap opens the full gallery.
     */
    public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

        private List<Gallery.Datum> mSliderItems = new ArrayList<>();

        /**
         * Keeps the given list itself rather than a copy, then redraws.
         */
        public void renewItems(List<Gallery.Datum> sliderItems) {
            this.mSliderItems = sliderItems;
            notifyDataSetChanged();
        }

        @Override
        public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
            // Inflated with no parent.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider_layout_image, null);
            return new SliderAdapterVH(inflate);
        }

        @Override
        public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
            Gallery.Datum sliderItem = mSliderItems.get(position);
            // A null or empty URL shows the fallback drawable, the same one used while loading and
            // on error.
            if (sliderItem.getImgUrl() != null && !sliderItem.getImgUrl().isEmpty()) {
                Picasso.with(SalonDetailActivity.this)
                        .load(sliderItem.getImgUrl())
                        .noFade()
                        .error(getResources().getDrawable(R.drawable.s1))
                        .placeholder(getResources().getDrawable(R.drawable.s1))
                        .into(viewHolder.imageViewBackground);
            } else {
                viewHolder.imageViewBackground.setImageDrawable(getResources().getDrawable(R.drawable.s1));
            }

            viewHolder.imageViewBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("salon_id", salonID);
                    // Opens the gallery at the tapped position.
                    bundle.putInt("last_id", position);
                    redirectTo(ViewGalleryActivity.class, bundle);
                }
            });
        }

        @Override
        public int getCount() {
            // Zero items until renewItems is first called.
            return mSliderItems.size();
        }

        class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

            ImageView imageViewBackground;

            /**
             * Holds the one image view of a slider page.
             */
            public SliderAdapterVH(View itemView) {
                super(itemView);
                imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            }
        }
    }
}
