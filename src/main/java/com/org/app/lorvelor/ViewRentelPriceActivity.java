/*
 * Shows a salon's rental opportunities as two expandable text blocks: "Rental Opportunities" from
 * the general text and "Current Opportunities" from the other text. onCreate first reads the
 * stored rental record from DBHelper and renders it. Only when nothing is stored does it queue a
 * GetServicePriceJob of kind "rental". When a GetServiceEvent arrives on the main thread through
 * EventBus with code "200", createList reads the database again and rebuilds the views.
 * Pull-to-refresh queues the same job.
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
import com.org.app.lorvelor.event.GetServiceEvent;
import com.org.app.lorvelor.job.GetServicePriceJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.Services;
import com.org.app.lorvelor.widgets.ExpandableTextView;
import com.lorvelor.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewRentelPriceActivity extends BaseActivity {


    private String salonID;


    private Toolbar toolbar;

    private RelativeLayout ll1;

    /**
     * Replaced by the DBHelper lookup in createList, where null means no rental record is stored
     * yet for salonID.
     */
    private Services.Datum dataModels = new Services.Datum();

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

        // Reads stored data before any network call, so a stored record shows at once without a
        // fetch.
        createList();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Utils.logMyEvents(this, "View_Rental_Price", null);
        if (u_type == 0) {
            Utils.trackScreen(this, salonID, "Rental Opportunities");
        }
    }

    @Override
    public void onBackPressed() {

        supportFinishAfterTransition();
        super.onBackPressed();

    }

    private void getDataFromIntent() {
        // The intent must carry extras. salonID is passed to the database lookup and the job as
        // read.
        salonID = getIntent().getExtras().getString("salon_id");

        u_type = getIntent().getExtras().getInt("u_type", -1);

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


        SpannableString s = new SpannableString("Rental");
        // The span covers the whole title, from 0 to its length.
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);


        // A manual refresh always goes to the network. Views change only when the result event
        // arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callWs();
            }
        });

    }

    /**
     * On a null record it queues a fetch; otherwise it renders the general and other texts.
     */
    private void createList() {
        dataModels = DBHelper.getInstance(this).getRentalPrice(salonID);

        if (dataModels == null) {
            callWs();
        } else {
            setDetailView(dataModels.getGeneral(), dataModels.getOther());

        }
    }

    private void callWs() {
        // Offline: stop the spinner and show a snackbar. No job is queued, so the current views
        // stay.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {

            mSwipeRefreshLayout.setRefreshing(false);

            showSneckBar(ll1, getString(R.string.no_internet));

        } else {
            mSwipeRefreshLayout.setRefreshing(true);
            // "rental" selects the kind of price the job fetches. The spinner turned on here is
            // turned off in the GetServiceEvent handler.
            AppJobManager.getJobManager().addJobInBackground(new GetServicePriceJob("rental", Preference.getInstance(ViewRentelPriceActivity.this).getString("token"), salonID));
        }


    }

    @Override
    protected void onDestroy() {
        // Paired with the register in onCreate, so there is never more than one registration. A
        // second register throws.
        EventBus.getDefault().unregister(this);

        super.onDestroy();

    }

    /**
     * Rebuilds both containers each time. removeAllViews runs first so that refreshes do not stack
     * copies of item_detail_about. The general block is always shown, and the other block is
     * hidden when its text is null or empty.
     */
    private void setDetailView(String general, String other) {

        LinearLayout generalContainer = (LinearLayout) findViewById(R.id.general_container);

        generalContainer.removeAllViews();

        LayoutInflater aboutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Inflated with a null parent, so the item root's layout params are not applied.
        View generalView = aboutInflater.inflate(R.layout.item_detail_about, null);


        generalContainer.addView(generalView);

        setExpendaleEvent(generalContainer, "Rental Opportunities", general);

        LinearLayout otherContainer = (LinearLayout) findViewById(R.id.other_container);

        otherContainer.removeAllViews();

        if (TextUtils.isEmpty(other)) {

            otherContainer.setVisibility(View.GONE);
        } else {
            otherContainer.setVisibility(View.VISIBLE);
            otherContainer.addView(aboutInflater.inflate(R.layout.item_detail_about, null));
            setExpendaleEvent(otherContainer, "Current Opportunities", other);
        }

    }


    private void setExpendaleEvent(LinearLayout parent, String title, String description) {

        // Looked up under parent because both containers hold views with the same ids.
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

        // Runs after layout so the line count is known. The toggle is shown only when the last
        // visible line is ellipsized, meaning the text is cut; otherwise it is hidden. This
        // replaces the visibility set above.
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
        // The button mirrors the text's click handling, so both controls stay in step.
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
     * Runs on the main thread and always stops the spinner first. "200" reloads from DBHelper
     * through createList, "207" shows a session-expired toast and logs out, and any other code
     * shows the event's message in a snackbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetServiceEvent(GetServiceEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);

        if (event.getCode().equals("200")) {
            createList();
        } else if (event.getCode().equals("207")) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else {

            showSneckBar(ll1, event.getMessage());
        }

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_view_price;
    }

}
