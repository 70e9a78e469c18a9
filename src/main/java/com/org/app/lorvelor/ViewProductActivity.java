/*
 * Shows a salon's or a professional page's retail and other product brands as expandable text
 * blocks. The intent's "salon_id" picks the source: a non-empty value means that salon, and an
 * empty one switches to "prof_page_id". onCreate queues a background fetch job through
 * AppJobManager. When a GetProductEvent arrives on the main thread through EventBus with code
 * "200", the activity reads the stored record from DBHelper and builds the views. Pull-to-refresh
 * queues the same job again, and the swipe spinner stays on from queueing until the event arrives.
 */
package com.org.app.lorvelor;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetProductEvent;
import com.org.app.lorvelor.job.FetchProfPageProductJob;
import com.org.app.lorvelor.job.FetchSalonProductJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.Product;
import com.org.app.lorvelor.widgets.ExpandableTextView;
import com.lorvelor.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewProductActivity extends BaseActivity {


    /**
     * salonID decides the mode in every branch. prof_page_id is read only when salonID is empty
     * and stays null otherwise.
     */
    private String salonID, prof_page_id;


    private Toolbar toolbar;

    private RelativeLayout ll1;

    /**
     * Replaced by the DBHelper lookup in createProductList, where null means nothing is stored yet
     * for the current id.
     */
    private Product.Datum dataModels = new Product.Datum();

    /**
     * -1 when the intent has no "u_type". Only 0 turns on screen tracking in onCreate.
     */
    private int u_type;


    private AppBarLayout appBarLayout;


    private ProgressBar pB;

    private SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getDataFromIntent();

        inItUI();

        // Registered for the whole life of the activity, so a result posted while it is in the
        // background is still delivered.
        EventBus.getDefault().register(this);

        // Starts with a network fetch rather than a database read, so stored products appear only
        // after the job reports back.
        callWs();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Utils.logMyEvents(this, "View_Products", null);
        if (u_type == 0) {
            // Tracking uses the id in play: prof_page_id with a "Prof Page - Products" label when
            // salonID is empty, otherwise salonID with "Products".
            if (salonID.isEmpty()) {
                Utils.trackScreen(this, prof_page_id, "Prof Page - Products");

            } else {
                Utils.trackScreen(this, salonID, "Products");
            }
        }
    }

    @Override
    public void onBackPressed() {

        supportFinishAfterTransition();
        super.onBackPressed();

    }

    private void getDataFromIntent() {
        // The intent must carry a non-null "salon_id", since isEmpty is called on it. An empty
        // string selects the professional-page mode.
        salonID = getIntent().getExtras().getString("salon_id");

        u_type = getIntent().getExtras().getInt("u_type", -1);

        if (salonID.isEmpty())

            prof_page_id = getIntent().getExtras().getString("prof_page_id");

    }


    private void inItUI() {

        pB = (ProgressBar) findViewById(R.id.progressBar);

        ll1 = (RelativeLayout) findViewById(R.id.ll1);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);


        // The back arrow set here goes with the navigation listener in onCreate, which routes to
        // onBackPressed.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));


        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);


        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);


        SpannableString s = new SpannableString("Products");
        // The span covers the whole title, from 0 to its length, so every letter uses Ubuntu-Bold.
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);


        // A manual refresh only queues the job. The views are rebuilt when the result event
        // arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callWs();
            }
        });

    }

    /**
     * Picks the DBHelper lookup by the same salonID check as callWs. A null record queues another
     * fetch; otherwise the retail and other brand texts are rendered.
     */
    private void createProductList() {
        if (salonID.isEmpty()) {
            dataModels = DBHelper.getInstance(this).getProfPageProduct(prof_page_id);

            if (dataModels == null) {
                callWs();
            } else {
                setDetailView(dataModels.getRetailBrand(), dataModels.getOther());

            }
        } else {
            dataModels = DBHelper.getInstance(this).getSalonProduct(salonID);

            if (dataModels == null) {
                callWs();
            } else {
                setDetailView(dataModels.getRetailBrand(), dataModels.getOther());

            }

        }
    }

    private void callWs() {
        if (salonID.isEmpty()) {
            // Offline: stop the spinner and show a snackbar. No job is queued, so the screen keeps
            // what it already shows.
            if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {

                mSwipeRefreshLayout.setRefreshing(false);

                showSneckBar(ll1, getString(R.string.no_internet));

            } else {
                mSwipeRefreshLayout.setRefreshing(true);
                // The job gets the saved "token" from Preference plus the page id. The spinner
                // turned on here is turned off in the GetProductEvent handler.
                AppJobManager.getJobManager().addJobInBackground(new FetchProfPageProductJob(Preference.getInstance(ViewProductActivity.this).getString("token"), prof_page_id));
            }
        } else {
            if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {

                mSwipeRefreshLayout.setRefreshing(false);

                showSneckBar(ll1, getString(R.string.no_internet));

            } else {
                mSwipeRefreshLayout.setRefreshing(true);
                // Same as the branch above, but keyed by salonID and using the salon product job.
                AppJobManager.getJobManager().addJobInBackground(new FetchSalonProductJob(Preference.getInstance(ViewProductActivity.this).getString("token"), salonID));
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Events posted after the activity is destroyed are not delivered to this subscriber.
        EventBus.getDefault().unregister(this);

        super.onDestroy();

    }

    /**
     * Rebuilds both containers each time. removeAllViews runs first so that repeated refreshes do
     * not stack copies of item_detail_about. The retail block is always shown, even with empty
     * text, while the other block is hidden when its text is null or empty.
     */
    private void setDetailView(String retailProductList, String otherProductList) {

        LayoutInflater aboutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout retailContainer = (LinearLayout) findViewById(R.id.retail_container);

        // Inflated with a null parent, so the item root's layout params are not applied. The view
        // is then added to the container.
        View generalView = aboutInflater.inflate(R.layout.item_detail_about, null);

        retailContainer.removeAllViews();

        retailContainer.addView(generalView);

        setExpendaleEvent(retailContainer, "Retail Brands", retailProductList);

        LinearLayout otherContainer = (LinearLayout) findViewById(R.id.other_container);

        otherContainer.removeAllViews();

        if (TextUtils.isEmpty(otherProductList)) {

            otherContainer.setVisibility(View.GONE);
        } else {
            otherContainer.setVisibility(View.VISIBLE);
            otherContainer.addView(aboutInflater.inflate(R.layout.item_detail_about, null));
            setExpendaleEvent(otherContainer, "Other Brands", otherProductList);
        }

    }


    private void setExpendaleEvent(LinearLayout parent, String title, String description) {

        // Looked up under parent, not the activity, because both containers hold an
        // item_detail_about block with the same ids.
        final ExpandableTextView expandableTextView = (ExpandableTextView) parent.findViewById(R.id.expandableTextView);

        final TextView navTitle = (TextView) parent.findViewById(R.id.txTitle);

        final TextView buttonToggle = (TextView) parent.findViewById(R.id.button_toggle);

        navTitle.setText(title);

        // Null or empty text shows a fixed placeholder and hides the toggle.
        if (TextUtils.isEmpty(description)) {
            expandableTextView.setText("Information not available.");
            buttonToggle.setVisibility(View.GONE);
        } else {
            expandableTextView.setText(description);
            buttonToggle.setVisibility(View.VISIBLE);
        }

        // Posted so it runs after layout, when getLineCount and getLayout reflect the text. The
        // toggle stays visible only if the last line is ellipsized. For example, a long text cut
        // to its collapsed line count shows it, and a text that fits hides it. This replaces the
        // visibility set just above.
        expandableTextView.post(new Runnable() {
            @Override
            public void run() {
                int lines = expandableTextView.getLineCount();
                if (lines > 0) {
                    if (expandableTextView.getLayout().getEllipsisCount(lines - 1) > 0) {
                        buttonToggle.setVisibility(View.VISIBLE);
                    } else {
                        buttonToggle.setVisibility(View.GONE);
                    }
                } else {
                    buttonToggle.setVisibility(View.GONE);
                }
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
        // Checks isExpanded before acting, then sets the button label to the action the next tap
        // will perform.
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


// but, you can also do the checks yourself
        buttonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.toggle();
                buttonToggle.setText(expandableTextView.isExpanded() ? R.string.collapse : R.string.expand);
            }
        });
        // The button uses the same handling as the text, so tapping either one behaves alike.
        buttonToggle.setOnClickListener(new View.OnClickListener() {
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

// listen for expand / collapse events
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


    }


    /**
     * Runs on the main thread because it touches views, and it always stops the spinner first.
     * Codes are compared as strings: "200" reloads from DBHelper, "207" shows a session-expired
     * toast and logs out, and any other code shows the event's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetProductEvent(GetProductEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);

        if (event.getCode().equals("200")) {
            createProductList();
        } else if (event.getCode().equals("207")) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else {

            showSneckBar(ll1, event.getMessage());
        }

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_view_products;
    }

}
