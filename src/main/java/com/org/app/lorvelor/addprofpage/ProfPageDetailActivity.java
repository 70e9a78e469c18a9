/*
 * Shows one professional page, with its header, bio, business hours, image gallery, map pin and
 * navigation rows, and lets the viewer favourite it and either message or phone its owner.
 * onCreate reads the intent extras and the locally cached page details, builds the header through
 * initUI, and then either renders the cache (offline) or enqueues FetchProfPageDetailsJob (online
 * or on reload). That job's result arrives in the ProfPageDetailEvent subscriber, which keeps the
 * fetched details in viewingProfPageDetail and then runs the same rendering steps as the offline
 * path: setDetailView, createList and initilizeMap. The floating buttons and the toolbar menu
 * items do the same favourite and message actions, and onPrepareOptionsMenu shows the menu items
 * only while the app bar is collapsed, based on the isShow flag.
 */
package com.org.app.lorvelor.addprofpage;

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

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.org.app.lorvelor.BaseActivity;
import com.org.app.lorvelor.ChatActivity;
import com.org.app.lorvelor.ReviewsListActivity;
import com.org.app.lorvelor.SalonDetailActivity;
import com.org.app.lorvelor.ViewGalleryActivity;
import com.org.app.lorvelor.ViewProductActivity;
import com.org.app.lorvelor.ViewServicePriceActivity;
import com.org.app.lorvelor.common.AppUsersAuth;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.ProfPageDetailEvent;
import com.org.app.lorvelor.job.FetchProfPageDetailsJob;
import com.org.app.lorvelor.job.SetFavouriteSalonJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.map.CustomMapFragment;
import com.org.app.lorvelor.model.BusinessHoursProfPage;
import com.org.app.lorvelor.model.GalleryProfPage;
import com.org.app.lorvelor.model.ProfessionalPageDetails;
import com.org.app.lorvelor.widgets.ExpandableTextView;
import com.lorvelor.R;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfPageDetailActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * Static, so its value is shared across instances and outlives this screen. It is set from the
     * page details on each render and read by the message/call actions to build the dialer number.
     */
    public static String profContact = "";
    /**
     * Static flag that onResume reads and then clears. When true, onResume reloads the rating from
     * the local database and redraws the rating bar.
     */
    public static boolean REVIEW_GIVEN = false;
    private SliderAdapterExample sliderAdapter;
    private SliderView imageSlider;

    /**
     * Static viewer role. "admin" hides the Reviews row and makes the message actions dial instead
     * of opening chat. initUI and setValuesAfterReload reset a null value to "not set" so that
     * later equals checks do not throw.
     */
    public static String type = "not set";
    private LinearLayout countLayout;
    private SliderLayout viewPager;
    private LinearLayout llMapLayout;
    private ImageView imageView;
    private ProgressBar progressBarGallery;
    private Toolbar toolbar;
    private CoordinatorLayout ll1;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private TextView count;
    private TextView txTitle;
    private TextView tvProfTitle;
    private RatingBar rbSalonRating;
    private FloatingActionButton fab1;
    private FloatingActionButton fab;
    private ImageView immiles;
    private ProgressBar progressBar;
    private TextView tvSalonAddress;
    private TextView tvSalonName;
    private ImageView ivLinkIcon;
    private RelativeLayout rlAddMainLayout;

    private double latitude;
    private double longitude;
    private double distance;
    /**
     * Starts true and is kept in sync by the app bar offset listener. onPrepareOptionsMenu uses it
     * to decide whether the toolbar favourite and message items are visible.
     */
    private boolean isShow = true;
    /**
     * -1 means the app bar's total scroll range has not been read yet. It is read once, on the
     * first offset callback, and then reused.
     */
    private int scrollRange = -1;
    private List<String> items;
    private String messageId;
    private ArrayList<GalleryProfPage.Datum> gallery = new ArrayList<>();
    private ArrayList<BusinessHoursProfPage.HoursJson> dataModels = new ArrayList<>();

    private int u_type = 0;
    String title, user_sub_type, prof_title;
    Float rating;
    String salon_name;
    String salon_add = "";
    Double salon_dist;
    Integer isFav;
    private CircleImageView userImage;
    Integer salon_id, page_id;
    String page_image = "";
    String user_country = "";
    String user_state = "";
    String user_city = "";

    String user_name;
    String user_image;

    int usrtype = 0;

    /**
     * When true, every header value from the intent is ignored and the page is always fetched from
     * the server, then filled in by setValuesAfterReload.
     */
    private Boolean RELOAD = false;
    /**
     * Holds the page details: from the local cache in onCreate, or from the server event. It stays
     * null until one of these succeeds, and the message actions return early while it is null.
     */
    ProfessionalPageDetails.Data viewingProfPageDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initUI, because initUI reads title, salon_name, isFav, rating and the
        // other fields set here.
        getDataFromIntent();
        try {
            // Any exception from these database reads skips the remaining reads in the block, so
            // viewingProfPageDetail can stay null and the offline branch below then renders
            // nothing.
            usrtype = DBHelper.getInstance(this).getUserInfo().getType();
            user_sub_type = DBHelper.getInstance(this).getUserInfo().getSubType();
            viewingProfPageDetail = DBHelper.getInstance(this).getProfessionalPageDetail(page_id);

        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to user type 5 when the stored user info cannot be read. onResume uses 4
            // for the same fallback.
            usrtype = Integer.parseInt("5");
        }
        initUI();

        // Registered for the whole life of the activity, so a result posted while it is in the
        // background is still delivered.
        EventBus.getDefault().register(this);

        // With reload, the page is fetched whatever the cache holds. Without it, the cache is used
        // only when the device is offline, and an online device always fetches fresh data.
        if (RELOAD) {
            callWs();
        } else {
            if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {

                // offline: show the cached page details
                if (viewingProfPageDetail != null) {
                    checkForLinkingSalon(viewingProfPageDetail.getSalon_id(), viewingProfPageDetail.getUserDetails().getType(), viewingProfPageDetail.getUserDetails().getSub_type());
                    setDetailView("", viewingProfPageDetail.getProf_bio().trim(), "", "", viewingProfPageDetail.getProducts_count(), 0, 0, 0, viewingProfPageDetail.getPress_count(), viewingProfPageDetail.getServices_count(), viewingProfPageDetail.getReviews_count());
                    profContact = viewingProfPageDetail.getPhone();

                    createList();

                    // A page with no location has coordinates that parse to 0 and 0, which
                    // initilizeMap treats as "no map" and hides.
                    latitude = Double.parseDouble(viewingProfPageDetail.getSalon_lat());
                    longitude = Double.parseDouble(viewingProfPageDetail.getSalon_long());
                    initilizeMap();
                }
            } else {
                callWs();
            }
        }
        // Runs after initUI, because it uses appBarLayout, userImage and collapsingToolbarLayout,
        // which are only found there.
        setAppBarContentHeight();
        Bundle params2 = new Bundle();
        params2.putString("Page_Name", title);
        Utils.logMyEvents(this, "Professional_Page_Detail", params2);
    }

    /**
     * Copies the intent extras into fields. Bundle getters return 0 or null for missing keys, so
     * page_id becomes 0 when "prof_page_id" is absent.
     */
    private void getDataFromIntent() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                page_id = getIntent().getExtras().getInt("prof_page_id");
                if (getIntent().getExtras().containsKey("reload")) {
                    RELOAD = getIntent().getExtras().getBoolean("reload");
                }
                // On reload, the header fields start empty and zero so that initUI draws a blank
                // header until the fetched details arrive.
                if (RELOAD) {
                    prof_title = "";
                    user_name = "";
                    user_image = "";
                    title = "";
                    rating = 0f;
                    salon_name = "";
                    salon_add = "";
                    salon_dist = 0.0;
                    isFav = 0;
                    page_image = "";
                    user_country = "";
                    user_state = "";
                    user_city = "";
                } else {
                    // Any of these strings can be null when its extra is missing, which is why the
                    // header code below checks user_country, user_state and user_city for null.
                    prof_title = getIntent().getExtras().getString("professional_title");
                    user_name = getIntent().getExtras().getString("user_name");
                    user_image = getIntent().getExtras().getString("user_img");
                    title = getIntent().getExtras().getString("title");
                    rating = getIntent().getExtras().getFloat("rating");
                    salon_name = getIntent().getExtras().getString("salon_name");
                    salon_add = getIntent().getExtras().getString("salon_address");
                    salon_dist = getIntent().getExtras().getDouble("distance");
                    isFav = getIntent().getExtras().getInt("isfav");
                    page_image = getIntent().getExtras().getString("page_image");
                    user_country = getIntent().getExtras().getString("user_country_name");
                    user_state = getIntent().getExtras().getString("user_state_name");
                    user_city = getIntent().getExtras().getString("user_city_name");
                }
            }
        }
    }

    /**
     * Finds the views, fills the header from the intent values, and wires the favourite,
     * message/call and linked-salon click handlers.
     */
    private void initUI() {

        viewPager = (SliderLayout) findViewById(R.id.pager);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        ll1 = (CoordinatorLayout) findViewById(R.id.ll1);

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        countLayout = (LinearLayout) findViewById(R.id.countLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        imageView = (ImageView) findViewById(R.id.image);
        progressBarGallery = (ProgressBar) findViewById(R.id.progressBarGallery);
        count = (TextView) findViewById(R.id.count);
        txTitle = (TextView) findViewById(R.id.txTitle);
        tvProfTitle = (TextView) findViewById(R.id.tvProfTitle);
        rbSalonRating = (RatingBar) findViewById(R.id.rbSalonRating);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvSalonName = (TextView) findViewById(R.id.tvSalonName);
        ivLinkIcon = (ImageView) findViewById(R.id.ivLinkIcon);
        tvSalonAddress = (TextView) findViewById(R.id.tvSalonAddress);
        userImage = (CircleImageView) findViewById(R.id.userImage);
        rlAddMainLayout = findViewById(R.id.rlAddMainLayout);
        imageSlider = findViewById(R.id.imageSlider);
        llMapLayout = findViewById(R.id.llMapLayout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txTitle.setText(title);
        tvProfTitle.setText(prof_title);
        if (salon_name != null && !salon_name.isEmpty()) {
            tvSalonName.setText(salon_name);
            // Shows only the part of the address before the last "#". For example, "Main St#extra"
            // displays as "Main St", and an address with no "#" is shown whole.
            if (salon_add.contains("#")) {
                tvSalonAddress.setText(salon_add.substring(0, salon_add.lastIndexOf("#")));
            } else {
                tvSalonAddress.setText(salon_add);
            }
            rlAddMainLayout.setVisibility(View.VISIBLE);
        } else if ((user_country != null && !user_country.isEmpty()) || (user_state != null && !user_state.isEmpty()) || (user_city != null && !user_city.isEmpty())) {
            tvSalonName.setVisibility(View.GONE);
            String address = (user_city + ", " + user_state + ", " + user_country).replace("null,", "").replaceAll(",?\\s*null$", "").trim();
            tvSalonAddress.setText(address);
            rlAddMainLayout.setVisibility(View.VISIBLE);
            rlAddMainLayout.setClickable(false);
            ivLinkIcon.setVisibility(View.GONE);
        } else {
            rlAddMainLayout.setVisibility(View.GONE);
        }

        if (user_image != null && !user_image.isEmpty()) {

            Glide.with(this).load(user_image).centerCrop()
                    .placeholder(getResources().getDrawable(R.drawable.ic_default_user))
                    .error(getResources().getDrawable(R.drawable.ic_default_user))
                    .into(userImage);
        } else {
            userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_user));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // isFav is 1 for a favourite and 0 otherwise. The fab tint follows it here and in each
        // toggle below.
        if (isFav == 0) {
            fab.setColorFilter(getResources().getColor(R.color.color_unlike));
        } else {
            fab.setColorFilter(getResources().getColor(R.color.colorSvg));
        }
        if (type == null) {
            type = "not set";
        }
        // Admins, and users without the chat feature, see a call icon, because the fab1 handler
        // dials the phone in those cases.
        if (type.equals("admin") || !AppUsersAuth.getInstance(this).isChatFeatureAvailable()) {
            fab1.setImageResource(R.drawable.ic_call);
        }
        rbSalonRating.setRating(rating);
        rbSalonRating.setVisibility(View.VISIBLE);

        invalidateOptionsMenu();


        // Toggles favourite status. It does nothing but warn when offline. Otherwise it flips
        // isFav, updates the fab tint, writes the change locally and enqueues SetFavouriteSalonJob
        // with the new value as "1" or "0", then logs a Mark_Favourite event.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.getConnectivityStatus(ProfPageDetailActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                    showSneckBar(ll1, getString(R.string.no_internet));
                } else {

                    // Marking a favourite inserts the page into the local favourites only when
                    // details are loaded. The isFavourite flag is updated by page_id either way.
                    if (isFav == 0) {

                        if (u_type == 0) {
                            Utils.trackScreen(ProfPageDetailActivity.this, String.valueOf(page_id), "Favorite - Page");
                        }
                        isFav = 1;

                        fab.setColorFilter(getResources().getColor(R.color.colorSvg));
                        // Stores a copy of the page in favourites using the current detail object
                        // and page_image, once the details are loaded.
                        if (viewingProfPageDetail != null)
                            DBHelper.getInstance(ProfPageDetailActivity.this).insertSingleProfPageInFav(viewingProfPageDetail, isFav, page_image);
                        DBHelper.getInstance(ProfPageDetailActivity.this).updateIsFavouriteProfPage(page_id, isFav);
                        AppJobManager.getJobManager().addJobInBackground(new SetFavouriteSalonJob(Preference.getInstance(ProfPageDetailActivity.this).getString("token"), String.valueOf(page_id), String.valueOf(isFav), true));


                    } else {

                        // Removing a favourite deletes the local favourite entry and clears the
                        // flag before the server job is queued.
                        isFav = 0;
                        fab.setColorFilter(getResources().getColor(R.color.color_unlike));
                        DBHelper.getInstance(ProfPageDetailActivity.this).deleteMyFavItemProfPage(page_id);
                        DBHelper.getInstance(ProfPageDetailActivity.this).updateIsFavouriteProfPage(page_id, isFav);
                        AppJobManager.getJobManager().addJobInBackground(new SetFavouriteSalonJob(Preference.getInstance(ProfPageDetailActivity.this).getString("token"), String.valueOf(page_id), String.valueOf(isFav), true));
                    }
                    Bundle params = new Bundle();
                    params.putString(getString(R.string.custom_event_page_name), title);
                    params.putString(getString(R.string.custom_event_is_fav), "" + isFav);
                    Utils.logMyEvents(ProfPageDetailActivity.this, "Mark_Favourite", params);

                }
            }
        });

        // Three outcomes. The page owner, matched by the stored "id" preference, gets a notice.
        // Non-admins with chat open ChatActivity with this page's owner. Everyone else gets the
        // dialer filled with profContact.
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewingProfPageDetail == null) {
                    return;
                }
                if (Preference.getInstance(ProfPageDetailActivity.this).getInt("id") == viewingProfPageDetail.getUser_id()) {
                    // owner
                    showSneckBar(ll1, "You Are The Owner Of This Page");

                } else if (!type.equals("admin") && AppUsersAuth.getInstance(ProfPageDetailActivity.this).isChatFeatureAvailable()) {

                    if (u_type == 0) {
                        Utils.trackScreen(ProfPageDetailActivity.this, String.valueOf(page_id), "Message - Page");
                    }

                    // Looks up any existing conversation with the page owner so that ChatActivity
                    // can continue it. The lookup key is the owner's user id as a string.
                    messageId = DBHelper.getInstance(ProfPageDetailActivity.this).getMessageID(String.valueOf(viewingProfPageDetail.getUser_id()));
                    Bundle args = new Bundle();
                    args.putString("messageID", messageId);
                    args.putString("userName", viewingProfPageDetail.getUserDetails().getUser_name());
                    args.putString("userID", String.valueOf(viewingProfPageDetail.getUser_id()));
                    args.putString("user_img", viewingProfPageDetail.getUserDetails().getProfile_pic());
                    args.putBoolean("is_from_notification", false);
                    args.putBoolean("from_salon_or_page", true);
                    args.putString("type", "PROF_PAGE");
                    args.putString("salon_page_id", String.valueOf(page_id));
                    args.putString("title", prof_title);
                    redirectTo(ChatActivity.class, args);
                } else {
                    if (profContact != null && !profContact.isEmpty()) {
                        // ACTION_DIAL only opens the dialer with the number filled in, and the
                        // user still has to place the call.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + Utils.convertPhoneToNormalString(profContact)));
                        startActivity(callIntent);
                    } else
                        showSneckBar(ll1, "Contact Number Not Available.");
                }
            }
        });

        // Opens the linked salon's detail screen. It reads viewingProfPageDetail, so it depends on
        // the view being made clickable only after details are loaded.
        rlAddMainLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, SalonDetailActivity.class);
            intent.putExtra("salon_id", String.valueOf(viewingProfPageDetail.getSalon_id()));
            intent.putExtra("title", viewingProfPageDetail.getSalon_name());
            intent.putExtra("address", viewingProfPageDetail.getSalon_address());
            intent.putExtra("FromProfPageDetail", true);
            startActivity(intent);
        });
        // setOnClickListener makes a view clickable, so this has to come after it to keep the row
        // inert until checkForLinkingSalon enables it.
        rlAddMainLayout.setClickable(false);
    }

    /**
     * Makes the app bar a square, with height equal to its width, once it has been laid out. It
     * then tracks collapse state to swap the title, scrim, avatar and menu items.
     */
    private void setAppBarContentHeight() {
        // The nested posts defer the measurement until after layout, because getWidth returns 0
        // before the view is measured.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                appBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // make the app bar square: height equals its width
                        int appBarWidth = appBarLayout.getWidth();
                        Log.e("appBarLayout width : ", "" + appBarWidth);
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                        // For example, a 1080 px wide app bar gets a height of 1080 px.
                        params.height = appBarWidth;
                        appBarLayout.setLayoutParams(params);
                        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                // The first callback records the scroll range. verticalOffset runs
                                // from 0 (expanded) down to minus that range (fully collapsed).
                                if (scrollRange == -1) {
                                    scrollRange = appBarLayout.getTotalScrollRange();
                                    userImage.setVisibility(View.VISIBLE);
                                }
                                // For example, with a range of 600, an offset of -600 gives 0 and
                                // counts as collapsed, so the toolbar shows "Detail" on the scrim
                                // colour and hides the avatar.
                                if (scrollRange + verticalOffset == 0) {
                                    collapsingToolbarLayout.setTitle("Detail");
                                    collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.bgColor));
                                    // isShow is true only while collapsed. onPrepareOptionsMenu
                                    // reads it to show the toolbar favourite and message actions
                                    // in place of the header. The menu is rebuilt only when that
                                    // changes: a rebuild lays the bar out again, which calls back here.
                                    if (!isShow) {
                                        isShow = true;
                                        ProfPageDetailActivity.this.invalidateOptionsMenu();
                                    }
                                    userImage.setVisibility(View.GONE);
                                } else if (isShow) {
                                    collapsingToolbarLayout.setTitle(" ");
                                    collapsingToolbarLayout.setContentScrim(null);
                                    isShow = false;
                                    ProfPageDetailActivity.this.invalidateOptionsMenu();
                                    userImage.setVisibility(View.VISIBLE);
                                } else {
                                    collapsingToolbarLayout.setTitle(" ");
                                    collapsingToolbarLayout.setContentScrim(null);
                                    userImage.setVisibility(View.VISIBLE);

                                }
                            }
                        });
                    }
                });


            }
        });
    }

    /**
     * Loads the cached business hours and gallery for this page. It renders the hours, falling
     * back to demo hours when none are stored, then fills the image slider.
     */
    private void createList() {

        dataModels = DBHelper.getInstance(this).getBusinessHoursProfPage(String.valueOf(page_id));
        gallery = DBHelper.getInstance(this).getGalleryProfPage(String.valueOf(page_id));

        // Both branches render through setDetailViewForHours. The only difference is where the
        // list comes from.
        if (dataModels == null || dataModels.size() <= 0) {
            dataModels = DBHelper.getInstance(this).getBusinessHoursDemoProfPage();
            setDetailViewForHours(dataModels);
        } else {
            setDetailViewForHours(dataModels);
        }


        // loadImagesNewSlider reads the gallery from the database again itself, rather than using
        // the gallery field set just above.
        loadImagesNewSlider();


    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_prof_page_detail;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //---------------------------- Set businesshour view-----------------------------------
    private void setDetailViewForHours(ArrayList<BusinessHoursProfPage.HoursJson> arrayList) {

        // Adds a "Business hours" title and then one row per entry. Each call appends rows without
        // clearing the container first.
        final LinearLayout hoursContainer = (LinearLayout) findViewById(R.id.hours_container);
        hoursContainer.setVisibility(View.VISIBLE);
        LayoutInflater inflaterLayout = (LayoutInflater) ProfPageDetailActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflaterLayout.inflate(R.layout.hour_title_text, null);
        TextView txTitle = (TextView) view.findViewById(R.id.txTitle);
        hoursContainer.addView(view);
        txTitle.setText(getString(R.string.title_business_hours));

        for (int i = 0; i < arrayList.size(); i++) {
            View layout = inflaterLayout.inflate(R.layout.item_view_hours, null);
            TextView tvDay = (TextView) layout.findViewById(R.id.day);
            TextView tvTime = (TextView) layout.findViewById(R.id.time);
            // The day id is also kept as the row's tag.
            tvDay.setTag(arrayList.get(i).getId());

            // Ids 0 to 6 map to Sunday through Saturday. Any other id leaves the day text as
            // inflated.
            switch (arrayList.get(i).getId()) {
                case 0:
                    tvDay.setText(getString(R.string.sunday));
                    break;
                case 1:
                    tvDay.setText(getString(R.string.mon));
                    break;
                case 2:
                    tvDay.setText(getString(R.string.tue));
                    break;
                case 3:
                    tvDay.setText(getString(R.string.wed));
                    break;
                case 4:
                    tvDay.setText(getString(R.string.thu));
                    break;
                case 5:
                    tvDay.setText(getString(R.string.fri));
                    break;
                case 6:
                    tvDay.setText(getString(R.string.sat));
                    break;
            }
            // isOpen 0 shows a red "close" label, and 1 shows "open - close" in black, for example
            // "09:00 - 17:00". Other values leave the time text as inflated.
            switch (arrayList.get(i).getIsOpen()) {
                case 0:
                    tvTime.setTextColor(getResources().getColor(R.color.colorRed));
                    tvTime.setText(getString(R.string.close));
                    break;
                case 1:
                    tvTime.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvTime.setText(arrayList.get(i).getOpen() + " - " + arrayList.get(i).getClose());
                    break;
            }

            hoursContainer.addView(layout);
        }
    }

    /**
     * Shows a map with one marker at the page location, or hides the map section when both
     * coordinates are exactly 0.
     */
    private void initilizeMap() {

        if (latitude == 0 && longitude == 0) {
            llMapLayout.setVisibility(View.GONE);
        } else {
            llMapLayout.setVisibility(View.VISIBLE);
            // The map comes from the framework fragment manager, and getMapAsync delivers the
            // GoogleMap on the main thread once it is ready.
            CustomMapFragment mapFragment = (CustomMapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (googleMap == null) {
                        Toast.makeText(getApplicationContext(),
                                "Sorry! Unable To Create Maps", Toast.LENGTH_LONG)
                                .show();
                    }
                    LatLng latlong = new LatLng(latitude, longitude);
                    googleMap.addMarker(new MarkerOptions().position(latlong));
                    // Zoom level 15 frames the marker at street scale.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlong, 15.0f));
                }
            });
        }
    }

    /**
     * Starts the server fetch of the page details. When offline it only shows a notice, leaving
     * the progress bar hidden.
     */
    private void callWs() {
        if (Utils.getConnectivityStatus(ProfPageDetailActivity.this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {
            // The progress bar must be visible before the job is queued, because the event handler
            // ignores any result that arrives while it is hidden.
            showProgressBar(true, progressBar);
            AppJobManager.getJobManager().addJobInBackground(new FetchProfPageDetailsJob(Preference.getInstance(ProfPageDetailActivity.this).getString("token"), String.valueOf(page_id)));
        }
    }

    /**
     * Runs on the main thread. It receives the FetchProfPageDetailsJob result while registered,
     * which is from onCreate to onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ProfPageDetailEvent(ProfPageDetailEvent event) {
        // Registered while in the background too: a page fetched by another screen is not ours.
        if (progressBar.getVisibility() != View.VISIBLE) {
            // Only a result that arrives while this screen's fetch is pending, with the progress
            // bar visible, is handled.
            return;
        }
        // Response codes: "200" renders the page if its status is 1 and otherwise reports it
        // inactive. "207" ends the session, "204" reports the page inactive and closes, and
        // anything else shows the server message.
        showProgressBar(false, progressBar);
        if (event.getCode().equals("200")) {
            if (event.getProfPageDatum().getStatus() == 1) {
                Utils.trackScreen(this, String.valueOf(page_id), "Professional Page");

                // Kept before the rendering calls below and before any later favourite or message
                // action, all of which read this field.
                viewingProfPageDetail = event.getProfPageDatum();
                // Only a reload replaces the header values, because otherwise they came from the
                // intent.
                if (RELOAD) {
                    setValuesAfterReload(viewingProfPageDetail);
                }
                checkForLinkingSalon(viewingProfPageDetail.getSalon_id(), viewingProfPageDetail.getUserDetails().getType(), viewingProfPageDetail.getUserDetails().getSub_type());
                setDetailView("", event.getProfPageDatum().getProf_bio().trim(), "", "", event.getProfPageDatum().getProducts_count(), 0, 0, 0, event.getProfPageDatum().getPress_count(), event.getProfPageDatum().getServices_count(), event.getProfPageDatum().getReviews_count());
                profContact = event.getProfPageDatum().getPhone();

                createList();
                latitude = Double.parseDouble(event.getProfPageDatum().getSalon_lat());
                longitude = Double.parseDouble(event.getProfPageDatum().getSalon_long());
                initilizeMap();
            } else {
                showPageNotActiveAlert();
            }


        } else if (event.getCode().equals("207")) {
            // Session expired: the user is logged out.
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else if (event.getCode().equals("204")) {
            // The 500 ms delay lets the progress bar hide before the toast appears and the screen
            // closes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast(getResources().getString(R.string.alert_prof_page_not_active));
                    finish();
                }
            }, 500);
        } else {
            showSneckBar(ll1, event.getMessage());
        }
    }

    /**
     * Shows the link icon and makes the salon row clickable only when the owner's type and sub
     * type allow linking and a salon id is set. A null or 0 salon id means no linked salon.
     */
    private void checkForLinkingSalon(Integer salon_id, Integer type, Integer sub_type) {

        if (AppUsersAuth.getInstance(this).canShowLinkingInDetailPage(type, String.valueOf(sub_type))) {
            if (salon_id == null || salon_id == 0) {
                ivLinkIcon.setVisibility(View.GONE);
                rlAddMainLayout.setClickable(false);
            } else {
                ivLinkIcon.setVisibility(View.VISIBLE);
                rlAddMainLayout.setClickable(true);


            }
        } else {
            ivLinkIcon.setVisibility(View.GONE);
            rlAddMainLayout.setClickable(false);
        }
    }


    /**
     * Fills the text sections and builds the navigation rows in the "other" container. Both
     * callers pass the bio as about, empty strings for experience and seminars, and zero for the
     * tribe, rental and compensation counts, so those sections stay hidden.
     */
    private void setDetailView(String owner, String about, String experience, String seminars,
                               int productsCount, int tribeCount, int rentalCount, int compensationCount, int pressCount, int servicesCount, int reviewsCount) {
        LayoutInflater inflaterLayout = (LayoutInflater) ProfPageDetailActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Despite the container's id, this section shows the professional bio under the "prof_bio"
        // title.
        LinearLayout ownerContainer = (LinearLayout) findViewById(R.id.owner_container);
        View owner_layout = inflaterLayout.inflate(R.layout.item_detail_about, null);
        ownerContainer.addView(owner_layout);
        setExpendaleEvent(ownerContainer, getString(R.string.prof_bio), about, "bio");

        LinearLayout aboutContainer = (LinearLayout) findViewById(R.id.about_container);
        View about_layout = inflaterLayout.inflate(R.layout.item_detail_about, null);
        aboutContainer.addView(about_layout);
        // With an empty experience string, setExpendaleEvent hides this whole container.
        setExpendaleEvent(aboutContainer, getString(R.string.about), experience, "about");


        LinearLayout tribeContainer = (LinearLayout) findViewById(R.id.tribe_container);
        View view = inflaterLayout.inflate(R.layout.item_detail_about, null);
        tribeContainer.addView(view);
        setExpendaleEvent(tribeContainer, getString(R.string.tribe), seminars, "tribe");
        // Always hidden, whatever setExpendaleEvent set.
        tribeContainer.setVisibility(View.GONE);


        LinearLayout otherContainer = (LinearLayout) findViewById(R.id.other_container);
        // Cleared first so that a second render does not duplicate the rows. The other containers
        // above are not cleared.
        otherContainer.removeAllViews();
        if (tribeCount > 0) {
            otherContainer.setVisibility(View.VISIBLE);
            view = inflaterLayout.inflate(R.layout.item_detail_other, null);
            otherContainer.addView(view);
            setOtherView(view, getString(R.string.title_meet_the_tribe));
        }
        // Rows are added in this order: tribe, press, products, services, reviews, rental,
        // compensation. Each one appears only when its count is above zero, except reviews.
        if (pressCount > 0) {
            otherContainer.setVisibility(View.VISIBLE);
            view = inflaterLayout.inflate(R.layout.item_detail_other, null);
            otherContainer.addView(view);
            setOtherView(view, getString(R.string.title_press));
        }
        if (productsCount > 0) {
            otherContainer.setVisibility(View.VISIBLE);
            view = inflaterLayout.inflate(R.layout.item_detail_other, null);
            otherContainer.addView(view);
            setOtherView(view, getString(R.string.title_products));
        }
        if (servicesCount > 0) {
            otherContainer.setVisibility(View.VISIBLE);
            view = inflaterLayout.inflate(R.layout.item_detail_other, null);
            otherContainer.addView(view);
            setOtherView(view, getString(R.string.title_services_price));
        }


        // The Reviews row depends only on the viewer not being admin, not on the review count.
        if (!type.equals("admin")) {

            otherContainer.setVisibility(View.VISIBLE);
            view = inflaterLayout.inflate(R.layout.item_detail_other, null);
            otherContainer.addView(view);
            setOtherView(view, getString(R.string.title_reviews));

        }

        if (rentalCount > 0) {
            otherContainer.setVisibility(View.VISIBLE);
            view = inflaterLayout.inflate(R.layout.item_detail_other, null);
            otherContainer.addView(view);
            setOtherView(view, getString(R.string.title_rental_pricing));
        }
        if (compensationCount > 0) {
            otherContainer.setVisibility(View.VISIBLE);
            view = inflaterLayout.inflate(R.layout.item_detail_other, null);
            otherContainer.addView(view);
            setOtherView(view, getString(R.string.title_employee_compensation));
        }

    }

    /**
     * Binds one about-style section: sets its HTML title and text, hides the section when the text
     * is empty, and shows the expand toggle only when the text is actually truncated.
     */
    private void setExpendaleEvent(LinearLayout viewLayout, final String titleText,
                                   final String detail, final String key) {
        // These lookups search the container's descendants, so they find the views in the
        // item_detail_about layout that was just added to it.
        final ExpandableTextView expandableTextView = (ExpandableTextView) viewLayout.findViewById(R.id.expandableTextView);
        final TextView titleView = (TextView) viewLayout.findViewById(R.id.txTitle);
        final TextView buttonToggle = (TextView) viewLayout.findViewById(R.id.button_toggle);
        final TextView jobApplyView = (TextView) viewLayout.findViewById(R.id.txtJobApply);

        jobApplyView.setVisibility(View.GONE);

        titleView.setText(Html.fromHtml(titleText));

        // Only the key "ads" switches the title to the regular asset typeface. The keys passed in
        // this file are "bio", "about" and "tribe".
        if (key.equalsIgnoreCase("ads")) {
            titleView.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.regular)));
        }
        // An empty or null detail hides the whole container, not just the text.
        if (TextUtils.isEmpty(detail)) {
            viewLayout.setVisibility(View.GONE);
            expandableTextView.setText("Information not available.");
            buttonToggle.setVisibility(View.GONE);
        } else {
            viewLayout.setVisibility(View.VISIBLE);
            expandableTextView.setText(detail);
            buttonToggle.setVisibility(View.VISIBLE);
        }

        // show the toggle only when the text is ellipsized
        expandableTextView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when line count and ellipsis information are known. A
                // truncated last line means there is more text to expand into.
                int lineCount = expandableTextView.getLineCount();
                if (lineCount > 0 && expandableTextView.getLayout().getEllipsisCount(lineCount - 1) > 0) {
                    buttonToggle.setVisibility(View.VISIBLE);
                } else {
                    buttonToggle.setVisibility(View.GONE);
                }
            }
        });

        // A 750 ms overshoot animation is used for both expand and collapse.
        expandableTextView.setAnimationDuration(750L);
        expandableTextView.setInterpolator(new OvershootInterpolator());
        expandableTextView.setExpandInterpolator(new OvershootInterpolator());
        expandableTextView.setCollapseInterpolator(new OvershootInterpolator());

        expandableTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableTextView.toggle();
                buttonToggle.setText(expandableTextView.isExpanded() ? R.string.collapse
                        : R.string.expand);
            }
        });

        // Tapping the text expands it when collapsed and collapses it when expanded, and keeps the
        // toggle label in step.
        expandableTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandableTextView.isExpanded()) {
                    expandableTextView.collapse();
                    buttonToggle.setText(R.string.expand);
                } else {
                    expandableTextView.expand();
                    buttonToggle.setText(R.string.collapse);
                }
            }
        });

        buttonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableTextView.toggle();
                buttonToggle.setText(expandableTextView.isExpanded() ? R.string.collapse
                        : R.string.expand);
            }
        });

        // The toggle label follows the state it leads to: "expand" while collapsed and "collapse"
        // while expanded.
        buttonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandableTextView.isExpanded()) {
                    expandableTextView.collapse();
                    buttonToggle.setText(R.string.expand);
                } else {
                    expandableTextView.expand();
                    buttonToggle.setText(R.string.collapse);
                }
            }
        });
        expandableTextView.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
            @Override
            public void onExpand(ExpandableTextView view) {
                Log.d("TAG", "ExpandableTextView expanded");
            }

            @Override
            public void onCollapse(ExpandableTextView view) {
                Log.d("TAG", "ExpandableTextView collapsed");
            }
        });
        jobApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Sets the row title and opens the matching screen on tap. The switch compares the displayed
     * title with the literal strings "Reviews", "Services", "Products" and "Press/Video", so a row
     * navigates only when its resource text matches one of them exactly.
     */
    private void setOtherView(View view, String titleText) {
        TextView textView = (TextView) view.findViewById(R.id.txTitle);
        textView.setText(titleText);
        final RelativeLayout rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewText) {

                Bundle args = new Bundle();
                switch (titleText) {
                    // The reviews list gets type 2, this page's id, the owner's id and the current
                    // rating.
                    case "Reviews":
                        args = new Bundle();
                        args.putInt("type", 2);
                        args.putString("prof_page_id", String.valueOf(page_id));
                        args.putString("owner_id", String.valueOf(viewingProfPageDetail.getUser_id()));
                        args.putFloat("rating", rating);
                        redirectTo(ReviewsListActivity.class, args);
                        break;

                    // An empty salon_id alongside prof_page_id asks for this page's services
                    // rather than a salon's. Products below follow the same pattern.
                    case "Services":
                        Bundle bundle = new Bundle();
                        bundle.putString("salon_id", "");
                        bundle.putString("prof_page_id", String.valueOf(page_id));
                        bundle.putInt("u_type", u_type);
                        redirectTo(ViewServicePriceActivity.class, bundle);

                        break;
                    case "Products":
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("salon_id", "");
                        bundle1.putString("prof_page_id", String.valueOf(page_id));
                        bundle1.putInt("u_type", u_type);
                        redirectTo(ViewProductActivity.class, bundle1);

                        break;
                    case "Press/Video":
                        args.putString("prof_page_id", String.valueOf(page_id));
                        args.putBoolean("isedit", false);
                        args.putInt("u_type", u_type);
                        redirectTo(ProfPressActivity.class, args);
                        break;

                }
            }
        });
    }


    /**
     * Unregisters the event subscriber.
     */
    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate. Registering an already-registered subscriber throws
        // in EventBus, so the two must stay balanced.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Refreshes the viewer's type and sub type each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            usrtype = DBHelper.getInstance(this).getUserInfo().getType();
            user_sub_type = DBHelper.getInstance(this).getUserInfo().getSubType();
            // After a review, the new rating is read from the cached page details. Any failure in
            // this block falls back to user type 4.
            if (REVIEW_GIVEN) {
                rating = DBHelper.getInstance(this).getProfessionalPageDetail(page_id).getRating();
                rbSalonRating.setRating(rating);
                REVIEW_GIVEN = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            usrtype = 4;
        }
    }

    /**
     * Inflates the favourite and message items. Their visibility and icons are decided in
     * onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_salon_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Both items are shown only while isShow is true, meaning the app bar is collapsed, where
        // they take the place of the floating buttons.
        MenuItem item = menu.findItem(R.id.action_fav);
        MenuItem item1 = menu.findItem(R.id.action_email);
        if (isShow) {
            item.setVisible(true);
            item1.setVisible(true);
            // As with fab1, admins and users without chat see a call icon.
            if (type.equals("admin") || !AppUsersAuth.getInstance(this).isChatFeatureAvailable()) {
                item1.setIcon(R.drawable.ic_call);
            }
            // The favourite icon reflects isFav at the time the menu is prepared. The toggles
            // below do not invalidate the menu, so it updates on the next rebuild.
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

            case R.id.action_fav:

                // Same favourite toggle as the fab, without the screen tracking call.
                if (Utils.getConnectivityStatus(ProfPageDetailActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                    showSneckBar(ll1, getString(R.string.no_internet));
                } else {
                    if (isFav == 0) {

                        isFav = 1;

                        fab.setColorFilter(getResources().getColor(R.color.colorSvg));
                        if (viewingProfPageDetail != null)
                            DBHelper.getInstance(ProfPageDetailActivity.this).insertSingleProfPageInFav(viewingProfPageDetail, isFav, page_image);
                        DBHelper.getInstance(ProfPageDetailActivity.this).updateIsFavouriteProfPage(page_id, isFav);
                        AppJobManager.getJobManager().addJobInBackground(new SetFavouriteSalonJob(Preference.getInstance(ProfPageDetailActivity.this).getString("token"), String.valueOf(page_id), String.valueOf(isFav), true));


                    } else {

                        isFav = 0;
                        fab.setColorFilter(getResources().getColor(R.color.color_unlike));
                        DBHelper.getInstance(ProfPageDetailActivity.this).deleteMyFavItemProfPage(page_id);
                        DBHelper.getInstance(ProfPageDetailActivity.this).updateIsFavouriteProfPage(page_id, isFav);
                        AppJobManager.getJobManager().addJobInBackground(new SetFavouriteSalonJob(Preference.getInstance(ProfPageDetailActivity.this).getString("token"), String.valueOf(page_id), String.valueOf(isFav), true));
                    }
                }

                // Runs even when offline, in which case it logs the unchanged isFav.
                Bundle params = new Bundle();
                params.putString(getString(R.string.custom_event_page_name), title);
                params.putString(getString(R.string.custom_event_is_fav), "" + isFav);

                Utils.logMyEvents(this, "Mark_Favourite", params);
                return true;
            case R.id.action_email:

                // Same three-way owner, chat or dial choice as fab1. It consumes the tap even when
                // details are not loaded yet.
                if (viewingProfPageDetail == null) {
                    return true;
                }
                if (Preference.getInstance(ProfPageDetailActivity.this).getInt("id") == viewingProfPageDetail.getUser_id()) {
                    // owner
                    showSneckBar(ll1, "You Are The Owner Of This Page");

                } else if (!type.equals("admin") && AppUsersAuth.getInstance(this).isChatFeatureAvailable()) {

                    if (u_type == 0) {
                        Utils.trackScreen(ProfPageDetailActivity.this, String.valueOf(page_id), "Message - Page");

                    }
                    messageId = DBHelper.getInstance(this).getMessageID(String.valueOf(viewingProfPageDetail.getUser_id()));
                    Bundle args = new Bundle();
                    args.putString("messageID", messageId);
                    args.putString("userName", viewingProfPageDetail.getUserDetails().getUser_name());
                    args.putString("userID", String.valueOf(viewingProfPageDetail.getUser_id()));
                    args.putString("user_img", viewingProfPageDetail.getUserDetails().getProfile_pic());
                    args.putBoolean("is_from_notification", false);
                    args.putBoolean("from_salon_or_page", true);
                    args.putString("type", "PROF_PAGE");
                    args.putString("salon_page_id", String.valueOf(page_id));
                    args.putString("title", prof_title);
                    redirectTo(ChatActivity.class, args);
                } else {
                    if (profContact != null && !profContact.isEmpty()) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + Utils.convertPhoneToNormalString(profContact)));
                        startActivity(callIntent);
                    } else
                        showSneckBar(ll1, "Contact Number Not Available.");
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Replaces the header fields with values from the fetched details and redraws the header the
     * same way initUI does. The displayed title becomes the owner's user name.
     */
    private void setValuesAfterReload(ProfessionalPageDetails.Data viewingProfPageDetail) {
        prof_title = viewingProfPageDetail.getTitle();
        user_name = viewingProfPageDetail.getUserDetails().getUser_name();
        user_image = viewingProfPageDetail.getUserDetails().getProfile_pic();
        title = viewingProfPageDetail.getUserDetails().getUser_name();
        rating = viewingProfPageDetail.getRating();
        salon_name = viewingProfPageDetail.getSalon_name();
        salon_add = viewingProfPageDetail.getSalon_address();
        salon_dist = 0.0;
        // The server's favourite state replaces the default of 0 set in getDataFromIntent, so the
        // fab tint and menu icon follow it below.
        isFav = viewingProfPageDetail.getIsFav();
        // Left empty when there is no primary picture.
        if (viewingProfPageDetail.getPrimary_pics_only().size() > 0) {
            // The first primary picture becomes page_image, which is stored with the page if it is
            // marked favourite.
            page_image = ((GalleryProfPage.Datum) viewingProfPageDetail.getPrimary_pics_only().get(0)).getImg_url();
        }
        salon_id = viewingProfPageDetail.getSalon_id();
        user_country = viewingProfPageDetail.getUserDetails().getCountry().getName();
        user_state = viewingProfPageDetail.getUserDetails().getState().getName();
        user_city = viewingProfPageDetail.getUserDetails().getCity().getName();


        // This repeats initUI's header logic, so a change to one of them should be made in both.
        txTitle.setText(title);
        tvProfTitle.setText(prof_title);
        if (salon_name != null && !salon_name.isEmpty()) {
            tvSalonName.setText(salon_name);
            if (salon_add.contains("#")) {
                tvSalonAddress.setText(salon_add.substring(0, salon_add.lastIndexOf("#")));
            } else {
                tvSalonAddress.setText(salon_add);
            }
            rlAddMainLayout.setVisibility(View.VISIBLE);
        } else if ((user_country != null && !user_country.isEmpty()) || (user_state != null && !user_state.isEmpty()) || (user_city != null && !user_city.isEmpty())) {
            tvSalonName.setVisibility(View.GONE);
            String address = (user_city + ", " + user_state + ", " + user_country).replace("null,", "").replaceAll(",?\\s*null$", "").trim();
            tvSalonAddress.setText(address);
            rlAddMainLayout.setVisibility(View.VISIBLE);
            rlAddMainLayout.setClickable(false);
            ivLinkIcon.setVisibility(View.GONE);
        } else {
            rlAddMainLayout.setVisibility(View.GONE);
        }

        if (user_image != null && !user_image.isEmpty()) {

            Glide.with(this).load(user_image).centerCrop()
                    .placeholder(getResources().getDrawable(R.drawable.ic_default_user))
                    .error(getResources().getDrawable(R.drawable.ic_default_user))
                    .into(userImage);
        } else {
            userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_user));
        }

        if (isFav == 0) {
            fab.setColorFilter(getResources().getColor(R.color.color_unlike));
        } else {
            fab.setColorFilter(getResources().getColor(R.color.colorSvg));
        }
        if (type == null) {
            type = "not set";
        }
        if (type.equals("admin") || !AppUsersAuth.getInstance(this).isChatFeatureAvailable()) {
            fab1.setImageResource(R.drawable.ic_call);
        }
        rbSalonRating.setRating(rating);
        rbSalonRating.setVisibility(View.VISIBLE);

        // Rebuilds the menu so its favourite icon matches the loaded isFav.
        invalidateOptionsMenu();
    }

    /**
     * Fills the auto-cycling slider from the cached gallery. It shows the slider and a "+ n" badge
     * when there are images, and a single placeholder image when there are none.
     */
    private void loadImagesNewSlider() {

        // The adapter and slider settings are set up only once. Later calls just swap in new
        // items.
        if (sliderAdapter == null) {
            sliderAdapter = new SliderAdapterExample(this);
            imageSlider.setSliderAdapter(sliderAdapter);

            imageSlider.setIndicatorAnimation(IndicatorAnimations.NONE);
            imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            imageSlider.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
            imageSlider.setIndicatorSelectedColor(Color.WHITE);
            imageSlider.setIndicatorUnselectedColor(Color.GRAY);
            // Advances to the next image every 2 seconds.
            imageSlider.setScrollTimeInSec(2);
            imageSlider.startAutoCycle();
        }

        try {

            gallery = DBHelper.getInstance(this).getGalleryProfPage(String.valueOf(page_id));

            if (gallery != null && gallery.size() > 0) {

                sliderAdapter.renewItems(gallery);

                // The badge counts the images beyond the first. For example, 4 images show "+ 3",
                // and 1 image hides the badge.
                if (gallery.size() > 1) {
                    countLayout.setVisibility(View.VISIBLE);
                    count.setText("+ " + (gallery.size() - 1));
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
            // Any exception while loading leaves the slider as it was and is only logged.
            Log.e("Exception :", e.getMessage());
        }
    }


    /**
     * Opens the gallery at the tapped image's position, which is taken from the slider's bundle.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

        Bundle bundle = new Bundle();
        bundle.putString("salon_id", "");
        bundle.putString("prof_page_id", String.valueOf(page_id));
        bundle.putInt("last_id", slider.getBundle().getInt("position"));
        redirectTo(ViewGalleryActivity.class, bundle);
    }

    /**
     * Image adapter for the auto slider. Each page loads one gallery image and opens the full
     * gallery at that position when tapped.
     */
    public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

        private Context context;
        private List<GalleryProfPage.Datum> mSliderItems = new ArrayList<>();

        public SliderAdapterExample(Context context) {
            this.context = context;
        }

        /**
         * Keeps the given list itself rather than a copy, so deleteItem and addItem change the
         * caller's list too.
         */
        public void renewItems(List<GalleryProfPage.Datum> sliderItems) {
            this.mSliderItems = sliderItems;
            notifyDataSetChanged();
        }

        public void deleteItem(int position) {
            this.mSliderItems.remove(position);
            notifyDataSetChanged();
        }

        public void addItem(GalleryProfPage.Datum sliderItem) {
            this.mSliderItems.add(sliderItem);
            notifyDataSetChanged();
        }

        @Override
        public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
            // Inflated with a null parent, so the root's layout parameters from XML are not
            // applied.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider_layout_image, null);
            return new SliderAdapterVH(inflate);
        }

        @Override
        public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {

            // A missing or empty image URL shows the s1 drawable, which is also used as the
            // placeholder and error image.
            GalleryProfPage.Datum viewItem = mSliderItems.get(position);
            if (viewItem.getImg_url() != null && !viewItem.getImg_url().isEmpty()) {

                Picasso.with(ProfPageDetailActivity.this).load(viewItem.getImg_url()).noFade()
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
                    bundle.putString("salon_id", "");
                    bundle.putString("prof_page_id", String.valueOf(page_id));
                    // position is the adapter index, and it becomes "last_id" so that the gallery
                    // opens on the same image.
                    bundle.putInt("last_id", position);
                    redirectTo(ViewGalleryActivity.class, bundle);
                }
            });

        }

        @Override
        public int getCount() {
            return mSliderItems.size();
        }

        class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

            ImageView imageViewBackground;

            public SliderAdapterVH(View itemView) {
                super(itemView);
                imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);

            }
        }
    }

    /**
     * Shows the inactive-page notice after 500 ms and then closes the screen.
     */
    private void showPageNotActiveAlert() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(getResources().getString(R.string.alert_prof_page_not_active));
                finish();
            }
        }, 500);
    }
}
