/*
 * Shows a salon's employee opportunity text in two expandable sections, general and current, read
 * from the local database. createList uses the stored record when there is one. When there is
 * none, and on swipe-to-refresh, callWs queues a background GetServicePriceJob. The
 * GetServiceEvent subscriber then re-runs createList on code "200", logs the user out on "207", or
 * shows the event's message otherwise. The EventBus registration made in onCreate is released in
 * onDestroy; setDetailView rebuilds both containers each time, and setExpendaleEvent wires each
 * section's title, text and toggle.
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

public class ViewEmpCompensationActivity extends BaseActivity {

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    /**
     * Replaced by the database result in createList; a null result there means nothing is stored
     * yet for salonID.
     */
    private Services.Datum dataModels = new Services.Datum();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar pB;
    private String salonID;
    private RelativeLayout ll1;
    /**
     * Read with a default of -1; only 0 triggers screen tracking.
     */
    private int u_type;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_view_price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before createList, which queries the database by salonID.
        getDataFromIntent();
        inItUI();
        // Registered for the whole life of the activity, so a result posted while it is in the
        // background is still delivered.
        EventBus.getDefault().register(this);
        // Registration happens first so that the event from a job that createList may start is not
        // missed.
        createList();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Utils.logMyEvents(this,
                            "View_Employee_Opportunities",
                                null);
        if(u_type==0){

            Utils.trackScreen(this,salonID,"Employee Opportunities");
        }
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
        super.onBackPressed();
    }

    private void getDataFromIntent() {

        salonID = getIntent().getExtras().getString("salon_id");
        u_type = getIntent().getExtras().getInt("u_type",-1);
    }

    private void inItUI() {

        pB = (ProgressBar) findViewById(R.id.progressBar);
        ll1 = (RelativeLayout) findViewById(R.id.ll1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mSwipeRefreshLayout = (SwipeRefreshLayout)
                findViewById(R.id.activity_main_swipe_refresh_layout);

        toolbar.setNavigationIcon(getResources().getDrawable(
                R.drawable.ic_back_arrow));

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        SpannableString s = new SpannableString("Employee");
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(s);

        // A pull always refetches from the network, even when cached data is already on screen.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        callWs();
                    }
                }
        );
    }

    private void createList() {
        dataModels = DBHelper.getInstance(
                ViewEmpCompensationActivity.this).getEmpCompensation(salonID);
        // A cached record is shown without any network call; only a missing record triggers a
        // fetch.
        if (dataModels == null) {
            callWs();
        } else {
            setDetailView(dataModels.getGeneral(), dataModels.getOther());
        }
    }


    private void callWs() {
        // When offline, the spinner is stopped because a pull gesture may already have started it,
        // a snackbar explains why, and no job is queued.
        if (Utils
                .getConnectivityStatus(ViewEmpCompensationActivity.this) == Utils.TYPE_NOT_CONNECTED) {
            mSwipeRefreshLayout.setRefreshing(false);
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        }
        // Turning the spinner on here covers fetches that did not come from a pull, such as the
        // first load from createList; the subscriber turns it off again.
        mSwipeRefreshLayout.setRefreshing(true);
        // The job gets "emp", the stored token and the salon id; its outcome is handled by the
        // GetServiceEvent subscriber below.
        AppJobManager.getJobManager().addJobInBackground(new GetServicePriceJob("emp", Preference.getInstance(
                ViewEmpCompensationActivity.this).getString("token"),
                salonID));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setDetailView(String general, String current) {

        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.general_container);
        // Clearing first lets this run again after every refresh without stacking duplicate
        // sections.
        containerLayout.removeAllViews();
        LayoutInflater layoutInfater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View aboutView = layoutInfater.inflate(R.layout.item_detail_about, null);
        containerLayout.addView(aboutView);
        // The general section is always shown and falls back to placeholder text when its detail
        // is empty.
        setExpendaleEvent(containerLayout, "Employee Opportunities", general);

        LinearLayout currentLayout = (LinearLayout) findViewById(R.id.other_container);
        currentLayout.removeAllViews();
        // A null or empty current text hides the whole container and inflates nothing; otherwise
        // one section is added with its own title.
        if (TextUtils.isEmpty(current)) {
            currentLayout.setVisibility(View.GONE);
        } else {
            currentLayout.setVisibility(View.VISIBLE);
            View itemView = layoutInfater.inflate(R.layout.item_detail_about, null);
            currentLayout.addView(itemView);
            setExpendaleEvent(currentLayout, "Current Opportunities", current);
        }


    }


    private void setExpendaleEvent(LinearLayout layout, String title, String detail) {
        // Lookups are scoped to the given container because both sections inflate
        // item_detail_about with the same view IDs.
        final ExpandableTextView expandableTextView = (ExpandableTextView)
                layout.findViewById(R.id.expandableTextView);
        TextView txTitle = (TextView) layout.findViewById(R.id.txTitle);

        final TextView buttonToggle = (TextView) layout.findViewById(R.id.button_toggle);
        txTitle.setText(title);
        //checking detail text empty
        if (TextUtils.isEmpty(detail)) {
            expandableTextView.setText("Information not available.");
            buttonToggle.setVisibility(View.GONE);
        } else {
            expandableTextView.setText(detail);
            buttonToggle.setVisibility(View.VISIBLE);
        }

        // Line count and ellipsis are only known after the view is laid out, so this check is
        // posted, and its result replaces the toggle visibility set above. For example, a long
        // text cut off on its last visible line gives an ellipsis count above 0 and shows the
        // toggle, while a short text that fits leaves the toggle hidden.
        expandableTextView.post(new Runnable() {
            @Override
            public void run() {

                int numOfLine = expandableTextView.getLineCount();

                if (numOfLine > 0) {

                    if (expandableTextView.getLayout().getEllipsisCount(numOfLine - 1) > 0) {
                        buttonToggle.setVisibility(View.VISIBLE);
                    } else {
                        buttonToggle.setVisibility(View.GONE);
                    }

                } else {
                    buttonToggle.setVisibility(View.GONE);
                }
            }
        });

        // Both expanding and collapsing animate over 750 ms with an overshoot curve.
        expandableTextView.setAnimationDuration(750L);
        expandableTextView.setInterpolator(new OvershootInterpolator());
        expandableTextView.setExpandInterpolator(new OvershootInterpolator());
        expandableTextView.setCollapseInterpolator(new OvershootInterpolator());

        expandableTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                expandableTextView.toggle();
                buttonToggle.setText(expandableTextView.isExpanded() ? R.string.collapse : R.string.expand);
            }

        });

        // Tapping the text expands or collapses it and relabels the toggle with the action the
        // next tap will perform.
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
                buttonToggle.setText(expandableTextView.isExpanded() ? R.string.collapse : R.string.expand);
            }

        });

        // The toggle button does the same, keeping its label in step with the text's expanded
        // state.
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
    }

    /**
     * Runs on the main thread because it touches views; codes are compared as strings. On "200"
     * the fresh data is read back from the database through createList rather than taken from the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetServiceEvent(GetServiceEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);

        if (event.getCode()
                .equals("200")) {
            createList();
        } else if (event.getCode()
                .equals("207")) {

            // Code 207 is treated as an expired session: a toast is shown and the user is logged
            // out.
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else {
            showSneckBar(ll1, event.getMessage());
        }
    }

}
