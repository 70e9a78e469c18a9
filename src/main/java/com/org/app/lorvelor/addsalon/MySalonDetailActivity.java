/*
 * Shows one of the owner's salons in detail and lets the owner open the edit form or delete the
 * salon. onCreate reads the launch extras and wires up the toolbar, buttons and header text. Each
 * onResume registers with EventBus and, while isEdit is true, queues a background fetch job. Its
 * SalonDetailEvent reads the stored detail from DBHelper and rebuilds the amenities, ads and about
 * sections, link rows, business hours, image slider and map. Deletion goes through a confirm
 * dialog and a background job whose DeleteEvent closes the screen on success. The collapsing app
 * bar sets isShow, which decides whether the edit menu item shows.
 */
package com.org.app.lorvelor.addsalon;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.org.app.lorvelor.ActivityBusinessHours;
import com.org.app.lorvelor.BaseActivity;
import com.org.app.lorvelor.JobApplicantsActivity;
import com.org.app.lorvelor.MeetTheTribeActivity;
import com.org.app.lorvelor.PressActivity;
import com.org.app.lorvelor.ReviewsListActivity;
import com.org.app.lorvelor.ViewEmpCompensationActivity;
import com.org.app.lorvelor.ViewGalleryActivity;
import com.org.app.lorvelor.ViewProductActivity;
import com.org.app.lorvelor.ViewRentelPriceActivity;
import com.org.app.lorvelor.ViewServicePriceActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.DeleteEvent;
import com.org.app.lorvelor.event.SalonDetailEvent;
import com.org.app.lorvelor.job.DeleteSalonJob;
import com.org.app.lorvelor.job.FetchSalonDetailJob;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnSliderClickListener so that slides of the SliderLayout pager can open the gallery
 * through onSliderClick.
 */
public class MySalonDetailActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener {


    private AppBarLayout appBarLayout;
    private TextView txTitle, txAdd, txmiles;
    private ProgressBar progressBar, progressBarGallery;
    private FloatingActionButton fab, fab1;
    private CoordinatorLayout ll1;
    /**
     * Starts as the "amenities" extra and is replaced after a fetch by the event's amenity IDs. It
     * is only forwarded to the edit screen; the facility list is drawn from the detail's own
     * amenities.
     */
    private String amenities;
    private TextView count;
    /**
     * Salon type from the extras, refreshed on each fetch. When it equals "admin", the Reviews
     * link row is left out.
     */
    private String type;
    private LinearLayout countLayout;

    /**
     * True while the app bar is fully collapsed, and read by onPrepareOptionsMenu. It starts true,
     * so the edit item can show before the first offset callback arrives.
     */
    private boolean isShow = true;
    /**
     * -1 marks the total scroll range as not yet measured. The first offset callback caches the
     * real value here.
     */
    private int scrollRange = -1;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Salon id from the extras. A successful fetch overwrites it with the id in the event, and
     * every database read and child screen uses it.
     */
    private String salonID;
    private Toolbar toolbar;
    /**
     * Stays 0.0 until a successful fetch sets it. The map reads it in its ready callback, and the
     * edit screen receives it.
     */
    private double latitude;
    private double longitude;
    private ImageView imageView;
    private SliderLayout viewPager;

    private String image;

    private String title;
    private String address;
    private String contact;

    /**
     * Amenity names from the last setFacilities call, in comma order.
     */
    private List<String> items;
    private ImageView immiles;
    /**
     * Gates the refetch in onResume. It is cleared before opening read-only child screens, so
     * returning from them does not reload, and set again when the edit screen opens, so returning
     * from it does. Paths that do not touch it leave the previous value.
     */
    private boolean isEdit = true;
    private SliderView imageSlider;
    private SliderAdapterExample sliderAdapter;
    /**
     * 0 disables the edit button and hides the edit menu item; any other value allows editing. The
     * intent's value replaces the default of 1. A successful fetch sets it to 1 and a failed one
     * sets it to 0.
     */
    private int salonStatus=1;
    /**
     * Set by setDetailView from whether any ads came back. It adds the Applicant List row and is
     * passed to the edit screen as "ads".
     */
    private boolean isAdsAvailable=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Must run before initUI, which reads title, address and salonStatus from these fields.
        getDataFromIntent();
        initUI();


    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_salon_detail;
    }


    private void initilizeMap() {


        // The map is a fragment in the layout, looked up through the platform fragment manager and
        // cast to CustomMapFragment.
        CustomMapFragment fragment = ((CustomMapFragment) getFragmentManager().findFragmentById(R.id.map));

        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                if (googleMap == null) {
                    Toast.makeText(getApplicationContext(),
                            "Sorry! Unable To Create Maps", Toast.LENGTH_LONG)
                            .show();
                }

                LatLng latlng = new LatLng(latitude, longitude);
                // Clearing first means repeated fetches leave a single marker rather than one per
                // refresh. The camera then animates to zoom level 15 on that point.
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions().position(latlng));
                googleMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(latlng, 15));
            }
        });

    }

    /**
     * Renders business hours and then refreshes the image slider. Hours come from the database for
     * salonID; when none are stored, the demo hours are shown instead.
     */
    private void createList() {

        ArrayList<BusinessHours.HoursJson> hoursArray = DBHelper.getInstance(this).getBusinessHours(salonID);

        if (hoursArray.size() > 0) {
            setDetailViewForHours(hoursArray);
            // The rows have already been built from the entries, so emptying the list afterwards
            // does not change what is displayed.
            hoursArray.clear();
        } else {
            ArrayList<BusinessHours.HoursJson> arrayList = DBHelper.getInstance(this).getBusinessHoursDemo();
            setDetailViewForHours(arrayList);
            arrayList.clear();
        }


        loadImagesNewSlider();

    }

    /**
     * Rebuilds hours_container from scratch: a header row with the business hours title, then one
     * row per entry in list order. Clearing the container first keeps repeated refreshes from
     * stacking duplicate rows.
     */
    private void setDetailViewForHours(ArrayList<BusinessHours.HoursJson> hoursArray) {
        LinearLayout hours_container = findViewById(R.id.hours_container);
        hours_container.removeAllViews();
        hours_container.setVisibility(View.VISIBLE);
        LayoutInflater inflater = null;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.hour_title_text, null);

        TextView textView = view.findViewById(R.id.txTitle);
        hours_container.addView(view);
        textView.setText(getString(R.string.title_business_hours));
        int size = hoursArray.size();

        for (int i = 0; i < size; i++) {
            View itemView = inflater.inflate(R.layout.item_view_hours, null);
            TextView day = itemView.findViewById(R.id.day);
            TextView time = itemView.findViewById(R.id.time);

            BusinessHours.HoursJson hoursJson = hoursArray.get(i);
            // The entry id is both the row tag and the day key: 0 is Sun through 6 is Sat. Any
            // other id leaves the day text as inflated.
            day.setTag(hoursJson.getId());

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

            // 0 shows "Close" in red, and 1 shows "open - close" in black, for example "09:00 -
            // 18:00" when those are the stored strings. Any other value leaves the time view as
            // inflated.
            int isOpen = hoursJson.getIsOpen();
            switch (isOpen) {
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


    @Override
    public void onSliderClick(BaseSliderView slider) {

        Bundle bundle = new Bundle();
        bundle.putString("salon_id", salonID);
        bundle.putInt("last_id", slider.getBundle().getInt("position"));

        redirectTo(ViewGalleryActivity.class, bundle);
        isEdit = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so events arrive only while the screen is in
        // the foreground. A fetch that finishes while paused is not delivered here.
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes before callWs, so a result posted by the job can reach the @Subscribe
        // handlers below.
        EventBus.getDefault().register(this);

        if (isEdit) {
            callWs();
        }

    }

    /**
     * With no connection it only shows a snackbar. Otherwise it shows the spinner and queues
     * FetchSalonDetailJob with the stored token and salonID. The spinner is hidden again in
     * SalonDetailEvent.
     */
    private void callWs() {
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));

        } else {


            showProgressBar(true, progressBar);
            AppJobManager.getJobManager().addJobInBackground(new FetchSalonDetailJob(
                    Preference.getInstance(MySalonDetailActivity.this).getString("token"), salonID));
        }
    }

    private void getDataFromIntent() {
        salonID = getIntent().getExtras().getString("salon_id");
        title = getIntent().getExtras().getString("title");
        address = getIntent().getExtras().getString("address");
        image = getIntent().getExtras().getString("salon_image");
        contact = getIntent().getExtras().getString("contactno");
        type = getIntent().getExtras().getString("salon_type");
        amenities = getIntent().getExtras().getString("amenities");
        // Bundle.getInt returns 0 when "status" is absent, so a launch without it starts with
        // editing disabled.
        salonStatus=getIntent().getExtras().getInt("status");
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Binds views and static header content from the intent data. The detail sections stay empty
     * until the first fetch result arrives. The delete button fab1 is hidden, so delete is reached
     * only through deleteSalon's callers.
     */
    private void initUI() {
        viewPager = findViewById(R.id.pager);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        ll1 = findViewById(R.id.ll1);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        countLayout = findViewById(R.id.countLayout);
        appBarLayout = findViewById(R.id.app_bar);
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        fab.setImageDrawable(getResources().getDrawable(R.drawable.selector_edit_salon));
        fab1.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete_purple));
        fab1.setVisibility(View.GONE);
        txTitle = findViewById(R.id.txTitle);
        txAdd = findViewById(R.id.txAdd);
        txmiles = findViewById(R.id.txmiles);
        imageView = findViewById(R.id.image);
        immiles = findViewById(R.id.immiles);
        progressBar = findViewById(R.id.progressBar);
        progressBarGallery = findViewById(R.id.progressBarGallery);
        count = findViewById(R.id.count);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txmiles.setVisibility(View.GONE);
        immiles.setVisibility(View.GONE);
        imageSlider = findViewById(R.id.imageSlider);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Rebuilds the menu so onPrepareOptionsMenu applies the salonStatus read from the intent.
        invalidateOptionsMenu();

        // A status of 0 from the extras disables the edit button until a successful fetch
        // re-enables it in SalonDetailEvent.
        if (salonStatus==0){
            fab.setEnabled(false);

        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Opening the edit form needs a connection. The bundle carries the current header
                // fields, coordinates and ads flag, and isEdit is set so that returning here
                // refetches the edited salon.
                if (Utils.getConnectivityStatus(MySalonDetailActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                    showSneckBar(ll1, getString(R.string.no_internet));

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("salon_id", salonID);
                    bundle.putString("title", title);
                    bundle.putString("address", address);
                    bundle.putString("contactno", contact);
                    bundle.putString("salon_type", type);
                    bundle.putString("amenities", amenities);
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("longitude", longitude);
                    bundle.putString("salon_image", image);
                    bundle.putBoolean("ads",isAdsAvailable);
                    redirectTo(AddSalonActivity.class, bundle);
                    isEdit = true;
                }

            }
        });


        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSalon();
            }
        });


        txTitle.setText(title);

       // Only the text before the last "#" is shown. For example, "12 Main St#Suite 4" shows "12
       // Main St", while the full address is still forwarded to the edit screen.
       if (address.contains("#")){

           txAdd.setText(address.substring(0,address.lastIndexOf("#")));
       }else {
           txAdd.setText(address);
       }



        setAppBarContentHeight();

    }

    /**
     * Makes the app bar square once its width is known. Posting through a Handler and then to
     * appBarLayout runs the code after layout, when getWidth is no longer 0. For example, a width
     * of 1080 sets the height to 1080.
     */
    private void setAppBarContentHeight() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                appBarLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        int newHeight = appBarLayout.getWidth();
                        Log.e("appBarLayout width : ", "" + newHeight);
                        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                        lp.height = newHeight;
                        appBarLayout.setLayoutParams(lp);

                        // Added once per onCreate, since initUI is the only caller of
                        // setAppBarContentHeight.
                        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                if (scrollRange == -1) {
                                    scrollRange = appBarLayout.getTotalScrollRange();
                                }
                                // verticalOffset runs from 0 (expanded) down to minus the scroll
                                // range, so the sum is 0 only when fully collapsed. With a range
                                // of 600, an offset of -600 counts as collapsed. Collapsed sets
                                // isShow to true, which onPrepareOptionsMenu uses to show the edit
                                // item. The menu is rebuilt only when isShow changes, since
                                // rebuilding it lays the bar out again and calls back here.
                                if (scrollRange + verticalOffset == 0) {
                                    collapsingToolbarLayout.setTitle("Detail");
                                    collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.bgColor));
                                    if (!isShow) {
                                        isShow = true;
                                        invalidateOptionsMenu();
                                    }
                                } else if (isShow) {

                                    // First frame after leaving the collapsed state: it clears the
                                    // title and scrim, then rebuilds the menu once so the edit
                                    // item hides.
                                    collapsingToolbarLayout.setTitle(" ");
                                    collapsingToolbarLayout.setContentScrim(null);
                                    isShow = false;
                                    invalidateOptionsMenu();
                                } else {
                                    // Still expanded and already flagged, so the menu is left
                                    // alone. Only the title and scrim are reset.
                                    collapsingToolbarLayout.setTitle(" ");
                                    collapsingToolbarLayout.setContentScrim(null);
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Rebuilds the ads, owner, about and tribe text sections and the list of link rows from one
     * fetched detail. Each container is emptied before new views are added, so refreshes do not
     * duplicate content.
     */
    private void setDetailView(List<AdBean> ads, String description, String bio, String about, String culture, int productCount, int tribeCount, int rentalCount, int compensationCount, int pressCount, int serviceCount) {


        String positions = "";
        LayoutInflater inflater = null;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // The ads block is built only for a non-empty list. Otherwise ad_container is cleared and
        // hidden, and isAdsAvailable is set to false.
        if (ads != null && ads.size() != 0) {

            int index = 0;
            for (AdBean adBean : ads) {

                if (index != 0) {

                    // A line break goes between ads but not before the first one, so the text does
                    // not start with a blank line.
                    positions += "<br>";
                }

                positions += "<b>" + adBean.getTitle() + "</b>";

                for (PositionBean pos : adBean.getPositions()) {

                    String position;
                    // An "Other" position, matched case-insensitively, shows its free text in
                    // place of the title. Each position becomes a line of "name/hour". For
                    // example, ad "Stylist" with positions Senior/20 and Other "Colorist"/10 gives
                    // "<b>Stylist</b><br>Senior/20<br>Colorist/10".
                    if (!pos.getTitle().equalsIgnoreCase("Other")) {

                        position = pos.getTitle();

                    } else {
                        position = "";
                    }
                    if (pos.getTitle().equalsIgnoreCase("Other")) {

                        position += pos.getOthetText();
                    }

                    positions += "<br>";
                    positions += position + "/" + pos.getHour();


                }


                index++;

            }


            LinearLayout ad_container = findViewById(R.id.ad_container);
            ad_container.removeAllViews();

            View view_ads = inflater.inflate(R.layout.item_detail_about, null);

            ad_container.addView(view_ads);

            // The HTML list of positions is passed as the section title, which setExpendaleEvent
            // renders with Html.fromHtml, and the description is passed as its body. An empty
            // description hides the whole ads block.
            setExpendaleEvent(ad_container, positions, description, "ads");
            // Forwarded to the edit screen as "ads".
            isAdsAvailable=true;
        } else {
            LinearLayout ad_container = findViewById(R.id.ad_container);
            ad_container.removeAllViews();
            ad_container.setVisibility(View.GONE);
            isAdsAvailable=false;
        }


        LinearLayout owner_container = findViewById(R.id.owner_container);
        owner_container.removeAllViews();

        View view_owner = inflater.inflate(R.layout.item_detail_about, null);

        owner_container.addView(view_owner);

        // setExpendaleEvent makes the section visible when bio has text, but the next line hides
        // it again, so the owner section never shows. The tribe section below is handled the same
        // way.
        setExpendaleEvent(owner_container, getString(R.string.owner), bio, "bio");
        owner_container.setVisibility(View.GONE);


        LinearLayout about_container = findViewById(R.id.about_container);
        about_container.removeAllViews();

        View view_about = inflater.inflate(R.layout.item_detail_about, null);

        about_container.addView(view_about);

        setExpendaleEvent(about_container, getString(R.string.about), about, "about");


        LinearLayout tribe_container = findViewById(R.id.tribe_container);
        tribe_container.removeAllViews();

        View view_tribe = inflater.inflate(R.layout.item_detail_about, null);

        tribe_container.addView(view_tribe);


        setExpendaleEvent(tribe_container, getString(R.string.tribe), culture, "tribe");
        tribe_container.setVisibility(View.GONE);


        LinearLayout other_container = findViewById(R.id.other_container);
        other_container.removeAllViews();


        // Link rows are appended in a fixed order: tribe, press, products, services, reviews,
        // rental, compensation, applicants. A row appears only when its count is above 0 or its
        // condition holds. The container is made visible only when a row is added; otherwise it
        // keeps its earlier visibility.
        if (tribeCount > 0) {
            other_container.setVisibility(View.VISIBLE);
            View viewOther = inflater.inflate(R.layout.item_detail_other, null);
            other_container.addView(viewOther);
            setOtherView(viewOther, getString(R.string.title_meet_the_tribe));

        }

        if (pressCount > 0) {
            other_container.setVisibility(View.VISIBLE);
            View viewOther = inflater.inflate(R.layout.item_detail_other, null);
            other_container.addView(viewOther);
            setOtherView(viewOther, getString(R.string.title_press));

        }


        if (productCount > 0) {
            other_container.setVisibility(View.VISIBLE);
            View viewOther = inflater.inflate(R.layout.item_detail_other, null);
            other_container.addView(viewOther);
            setOtherView(viewOther, getString(R.string.title_products));

        }


        if (serviceCount > 0) {
            other_container.setVisibility(View.VISIBLE);
            View viewOther = inflater.inflate(R.layout.item_detail_other, null);
            other_container.addView(viewOther);
            setOtherView(viewOther, getString(R.string.title_services_price));

        }

        // Reviews is the one row not tied to a count; it appears for every salon type except
        // "admin".
        if (!type.equals("admin")) {
            other_container.setVisibility(View.VISIBLE);
            View viewOther = inflater.inflate(R.layout.item_detail_other, null);
            other_container.addView(viewOther);
            setOtherView(viewOther, getString(R.string.title_reviews));

        }

        if (rentalCount > 0) {
            other_container.setVisibility(View.VISIBLE);
            View viewOther = inflater.inflate(R.layout.item_detail_other, null);
            other_container.addView(viewOther);
            setOtherView(viewOther, getString(R.string.title_rental_pricing));

        }


        if (compensationCount > 0) {
            other_container.setVisibility(View.VISIBLE);
            View viewOther = inflater.inflate(R.layout.item_detail_other, null);
            other_container.addView(viewOther);
            setOtherView(viewOther, getString(R.string.title_employee_compensation));

        }

        if (isAdsAvailable) {
            other_container.setVisibility(View.VISIBLE);
            View viewOther = inflater.inflate(R.layout.item_detail_other, null);
            other_container.addView(viewOther);
            setOtherView(viewOther, getString(R.string.applicant_list));

        }


    }

    /**
     * Sets the row label and routes taps by comparing that label text with fixed strings. A row
     * works only when its string resource text equals one of these cases exactly; a label matching
     * none does nothing on tap.
     */
    private void setOtherView(View viewOther, final String label) {


        TextView txTitle = viewOther.findViewById(R.id.txTitle);
        txTitle.setText(label);

        RelativeLayout rlItem = viewOther.findViewById(R.id.rlItem);
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (label) {
                    case "Business Hours":
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("salon_id", salonID);
                        bundle1.putBoolean("isedit", false);
                        redirectTo(ActivityBusinessHours.class, bundle1);
                        isEdit = false;
                        break;

                    case "Meet The Tribe":
                        Bundle bundle = new Bundle();
                        bundle.putString("salon_id", salonID);
                        bundle.putBoolean("isedit", false);
                        redirectTo(MeetTheTribeActivity.class, bundle);
                        isEdit = false;
                        break;
                    case "Press/Video":
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("salon_id", salonID);
                        bundle2.putBoolean("isedit", false);
                        redirectTo(PressActivity.class, bundle2);
                        isEdit = false;
                        break;
                    case "Products":
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("salon_id", salonID);

                        redirectTo(ViewProductActivity.class, bundle3);
                        isEdit = false;
                        break;
                    case "Services":
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("salon_id", salonID);

                        redirectTo(ViewServicePriceActivity.class, bundle4);
                        isEdit = false;
                        break;


                    // Opens the reviews list with type 1, the logged-in user's stored "id" as the
                    // owner id and a rating of 0. isEdit is left unchanged here, unlike the other
                    // rows.
                    case "Reviews":
                        Bundle bundle7 = new Bundle();
                        bundle7.putInt("type", 1);
                        bundle7.putString("salon_id", salonID);
                        bundle7.putString("owner_id", "" + Preference.getInstance(MySalonDetailActivity.this).getInt("id"));
                        bundle7.putFloat("rating", 0);

                        redirectTo(ReviewsListActivity.class, bundle7);

                        break;
                    case "Rental Opportunities":
                        Bundle bundle8 = new Bundle();
                        bundle8.putString("salon_id", salonID);

                        redirectTo(ViewRentelPriceActivity.class, bundle8);
                        isEdit = false;
                        break;
                    case "Employee Opportunities":
                        Bundle bundle9 = new Bundle();
                        bundle9.putString("salon_id", salonID);

                        redirectTo(ViewEmpCompensationActivity.class, bundle9);
                        isEdit = false;
                        break;


                    case "Applicant List":
                        Bundle bundle10 = new Bundle();
                        bundle10.putString("salon_id", salonID);

                        redirectTo(JobApplicantsActivity.class, bundle10);

                        break;
                }
            }
        });

    }

    /**
     * Fills one title-and-expandable-text section inside layout, which must already contain an
     * item_detail_about view. type "ads" switches the title to the regular font from assets. Empty
     * data hides the whole section.
     */
    private void setExpendaleEvent(LinearLayout layout, String title, String data,
                                   String type) {


        final ExpandableTextView expandableTextView = layout.findViewById(R.id.expandableTextView);
        final TextView txTitle = layout.findViewById(R.id.txTitle);
        final TextView buttonToggle = layout.findViewById(R.id.button_toggle);

        txTitle.setText(Html.fromHtml(title));
        if (type.equalsIgnoreCase("ads")) {
            txTitle.setTypeface(Typeface.createFromAsset(this.getAssets(), getResources().getString(R.string.regular)));
        }

        if (TextUtils.isEmpty(data)) {
            layout.setVisibility(View.GONE);
            expandableTextView.setText("Information not available.");
            buttonToggle.setVisibility(View.GONE);

        } else {
            layout.setVisibility(View.VISIBLE);
            expandableTextView.setText(data);
            buttonToggle.setVisibility(View.VISIBLE);
        }

        // Line count and ellipsis are only known after the text has been laid out, so the check is
        // posted to run after the next layout.
        expandableTextView.post(new Runnable() {
            @Override
            public void run() {
                // Show the toggle only when the last line is ellipsized.
                int lineCount = expandableTextView.getLineCount();
                if (lineCount > 0) {
                    Layout layout = expandableTextView.getLayout();

                    // The toggle stays visible only when the last visible line is cut off with an
                    // ellipsis. Text that fits, or has no lines, hides the toggle even if it was
                    // shown just above.
                    if (layout.getEllipsisCount(lineCount - 1) > 0) {
                        buttonToggle.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                buttonToggle.setVisibility(View.GONE);
            }
        });

        expandableTextView.setAnimationDuration(750L);


        // set interpolators for both expanding and collapsing animations
        expandableTextView.setInterpolator(new OvershootInterpolator());

        // or set them separately
        expandableTextView.setExpandInterpolator(new OvershootInterpolator());
        expandableTextView.setCollapseInterpolator(new OvershootInterpolator());

        // toggle the ExpandableTextView
        expandableTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.toggle();
                buttonToggle.setText(expandableTextView.isExpanded() ? R.string.collapse : R.string.expand);
            }

        });

        // Taps on the text use the current expanded state to choose collapse or expand, and keep
        // the toggle label in step with the result.
        expandableTextView.setOnClickListener(new View.OnClickListener() {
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
        });

        final ExpandableTextView finalExpandableTextView = expandableTextView;
        final TextView finalButtonToggle1 = buttonToggle;
        buttonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalExpandableTextView.toggle();
                finalButtonToggle1.setText(finalExpandableTextView.isExpanded() ? R.string.collapse : R.string.expand);
            }
        });

        buttonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle button follows the same logic as tapping the text, so both controls
                // always leave the label matching the text's state.
                if (finalExpandableTextView.isExpanded()) {
                    finalExpandableTextView.collapse();
                    finalButtonToggle1.setText(R.string.expand);
                } else {
                    finalExpandableTextView.expand();
                    finalButtonToggle1.setText(R.string.collapse);
                }
            }
        });

        // listen for expand / collapse events
        expandableTextView.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
            @Override
            public void onExpand(final ExpandableTextView view) {
                Log.d("TAG", "ExpandableTextView expanded");
            }

            @Override
            public void onCollapse(final ExpandableTextView view) {
                Log.d("TAG", "ExpandableTextView collapsed");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_salon_detail, menu);
        return true;
    }

    /**
     * The edit item shows only while the bar is collapsed (isShow) and salonStatus is not 0. The
     * delete item is always hidden, leaving delete reachable only through deleteSalon's other
     * callers.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem edit = menu.findItem(R.id.action_edit);
        MenuItem delete = menu.findItem(R.id.action_delete);
        if (isShow) {
            if (salonStatus==0){
                edit.setVisible(false);
            }else {
                edit.setVisible(true);
            }

            delete.setVisible(false);
        } else {
            edit.setVisible(false);
            delete.setVisible(false);
        }


        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id) {
            case R.id.action_delete:

                deleteSalon();
                return true;

            // Same flow as the edit button: it needs a connection, forwards the current fields and
            // sets isEdit so the detail reloads on return.
            case R.id.action_edit:

                if (Utils.getConnectivityStatus(MySalonDetailActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                    showSneckBar(ll1, getString(R.string.no_internet));

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("salon_id", salonID);
                    bundle.putString("title", title);
                    bundle.putString("address", address);
                    bundle.putString("contactno", contact);
                    bundle.putString("salon_type", type);
                    bundle.putString("amenities", amenities);
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("longitude", longitude);
                    bundle.putString("salon_image", image);
                    bundle.putBoolean("ads",isAdsAvailable);

                    redirectTo(AddSalonActivity.class, bundle);
                    isEdit = true;
                }
                return true;
        }

        return super.onOptionsItemSelected(item);


    }

    /**
     * Splits the comma-separated amenity names, trimming spaces around each comma, and adds one
     * row per name. For example, "Wifi , Parking,Tea" gives Wifi, Parking and Tea. An empty string
     * splits into one empty name and so produces one blank row.
     */
    private void setFacilities(String amenities) {


        items = Arrays.asList(amenities.split("\\s*,\\s*"));


        LayoutInflater inflater;
        LinearLayout facility_container = findViewById(R.id.facility_container);
        facility_container.removeAllViews();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < items.size(); i++) {


            View itemView = inflater.inflate(R.layout.item_facility, null);
            ((TextView) itemView.findViewById(R.id.facility)).setText(items.get(i));
            facility_container.addView(itemView);
        }


    }

    /**
     * A connection is checked before the confirm dialog opens, so a dialog is never shown when the
     * delete job cannot reach the network.
     */
    private void deleteSalon() {


        if (Utils.getConnectivityStatus(MySalonDetailActivity.this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));

        } else {

            showAlertDialog();
        }
    }

    private void showAlertDialog() {


        // The first listener starts deletion: it shows the spinner and queues DeleteSalonJob for
        // this salon with the stored token. The outcome arrives as DeleteEvent.
        DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                showProgressBar(true, progressBar);
                AppJobManager.getJobManager().addJobInBackground(new DeleteSalonJob("Salon",
                        Preference.getInstance(MySalonDetailActivity.this).getString("token"), salonID, ""));


            }
        };


        // The second listener does nothing, so choosing it only closes the dialog.
        DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {


            }
        };


        AlertDialogFactory.alertBox(MySalonDetailActivity.this, R.style.AlertDialogCustom, "Lorvelor",
                "Are You Sure You Want To Delete Salon?", listener1, listener2, false);


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SalonDetailEvent(SalonDetailEvent event) {

        showProgressBar(false, progressBar);

        if (event.getCode().equals("200")) {
            salonID = event.getSalonDatum().getSalonId() + "";


            // The event supplies only the id; the displayed data is read back from the local
            // database. If no row exists for that id, the screen is left as it was, apart from the
            // hidden spinner.
            SalonDetailResponse.Data data = DBHelper.getInstance(this).getSalonDetail(salonID);

            if (data != null) {

                // A successful fetch re-enables editing even when the screen was launched with
                // status 0.
                fab.setEnabled(true);
                salonStatus=1;
                invalidateOptionsMenu();

                setFacilities(data.getAmenities());

                setDetailView(data.getAds(), data.getDescription(),
                        data.getBio().trim(), data.getAbout().trim(), data.getCulture().trim(), data.getProduct(), data.getSalonTribe(),
                        data.getRentelPrice(), data.getEmpCompensation(), data.getSalonPress(), data.getServicePrice());

                // Builds the hours and the slider after the text sections. Latitude and longitude
                // are assigned next, before initilizeMap, so the map uses the fetched point.
                createList();

                latitude = data.getLatitude();
                longitude = data.getLongitude();


                initilizeMap();

                title = data.getSalonName();
                address = data.getSalonAddress();
                contact = data.getSalonContact();
                type = data.getSalonType();
                // Takes the amenity IDs from the event rather than the detail's names, because
                // this field is what gets forwarded to the edit screen.
                amenities = event.getSalonDatum().getAmenitiesID();

                txTitle.setText(title);
                if (address.contains("#")){

                    txAdd.setText(address.substring(0,address.lastIndexOf("#")));
                }else {
                    txAdd.setText(address);
                }





            }
        } else if (event.getCode().equals("207")) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else {
            fab.setEnabled(false);
            salonStatus=0;
            invalidateOptionsMenu();
            showSneckBar(ll1, event.getMessage());
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleteEvent(DeleteEvent event) {
        showProgressBar(false, progressBar);

        if (event.getCode().equals("207")) {
            logoutUser();

        } else if (event.getCode().equals("200")) {

            finish();

        } else {
            showSneckBar(ll1, event.getMessage());
        }

    }


    /**
     * Creates and configures the auto-cycling slider only on the first call; later calls only
     * replace its images. When there are no gallery images, or the result is null, the slider is
     * hidden and the static image view is shown instead.
     */
    private void loadImagesNewSlider() {
        if (sliderAdapter == null) {
            sliderAdapter = new SliderAdapterExample(this);

            imageSlider.setSliderAdapter(sliderAdapter);

            imageSlider.setIndicatorAnimation(IndicatorAnimations.NONE);
            imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            // Direction 0 is passed to the slider library, which cycles every 2 seconds as set
            // below.
            imageSlider.setAutoCycleDirection(0);
            imageSlider.setIndicatorSelectedColor(Color.WHITE);
            imageSlider.setIndicatorUnselectedColor(Color.GRAY);
            imageSlider.setScrollTimeInSec(2);
            imageSlider.startAutoCycle();
        }


        try {
            ArrayList<Gallery.Datum> sliderList = DBHelper.getInstance(this).getGallery(salonID);

            if (sliderList != null) {
                if (sliderList.size() > 0) {

                    sliderAdapter.renewItems(sliderList);

                    // The badge counts images beyond the first one. For example, 4 gallery images
                    // show "+ 3", and a single image hides the badge.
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


            } else {
                imageSlider.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            Log.e("Exception :", e.getMessage());
        }
    }


    /**
     * Slider adapter over gallery entries. It is an inner class, so it can read salonID and call
     * redirectTo on the activity.
     */
    public class SliderAdapterExample extends
            SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

        private Context context;
        private List<Gallery.Datum> mSliderItems = new ArrayList<>();

        public SliderAdapterExample(Context context) {
            this.context = context;
        }

        /**
         * Keeps the given list object itself rather than a copy, so deleteItem and addItem change
         * that same list.
         */
        public void renewItems(List<Gallery.Datum> sliderItems) {
            this.mSliderItems = sliderItems;
            notifyDataSetChanged();
        }

        public void deleteItem(int position) {
            this.mSliderItems.remove(position);
            notifyDataSetChanged();
        }

        public void addItem(Gallery.Datum sliderItem) {
            this.mSliderItems.add(sliderItem);
            notifyDataSetChanged();
        }

        @Override
        public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider_layout_image, null);
            return new SliderAdapterVH(inflate);
        }

        @Override
        public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {


            final Gallery.Datum sliderItem = mSliderItems.get(position);

            // A null or empty URL shows the s1 drawable directly. Otherwise Picasso loads the URL,
            // showing s1 while loading and if the load fails.
            if (sliderItem.getImgUrl() != null && !sliderItem.getImgUrl().isEmpty()) {
                Picasso.with(MySalonDetailActivity.this)
                        .load(sliderItem.getImgUrl())
                        .noFade()
                        .error(getResources().getDrawable(R.drawable.s1))
                        .placeholder(getResources().getDrawable(R.drawable.s1))
                        .into(viewHolder.imageViewBackground);
            } else {
                viewHolder.imageViewBackground.setImageDrawable(getResources().getDrawable(R.drawable.s1));
            }


            // Opens the gallery at this slide's index as "last_id". Unlike onSliderClick, it
            // leaves isEdit unchanged.
            viewHolder.imageViewBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("salon_id", salonID);
                    bundle.putInt("last_id", position);

                    redirectTo(ViewGalleryActivity.class, bundle);
                }
            });


        }

        @Override
        public int getCount() {
            return mSliderItems.size();
        }

        /**
         * Holds the single image view of a slide so onBindViewHolder does not look it up again.
         */
        class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

            ImageView imageViewBackground;


            public SliderAdapterVH(View itemView) {
                super(itemView);
                imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);


            }
        }
    }

}
