/*
 * Shows the service price text for either a salon or a professional page, picked by whether the
 * salon_id extra is empty. onCreate reads the extras, builds the toolbar and swipe-to-refresh,
 * registers for events and calls callWs, which queues a background job for the matching id. When a
 * GetServiceEvent arrives on the main thread, a code of 200 makes createList read the cached
 * record from DBHelper and pass its general and other text to setDetailView, which fills two
 * expandable sections. The salonID and prof_page_id fields set at start decide every later branch,
 * so getDataFromIntent has to run before any of these calls.
 */
package com.org.app.lorvelor;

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
import com.org.app.lorvelor.job.GetProfPageServiceJob;
import com.org.app.lorvelor.job.GetServicePriceJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.Services;
import com.org.app.lorvelor.widgets.ExpandableTextView;
import com.lorvelor.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewServicePriceActivity extends BaseActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout ll1;
    private String salonID;
    private String prof_page_id;
    /**
     * Read with a default of -1 when the extra is missing; only 0 turns on screen tracking in
     * onCreate.
     */
    private int u_type;
    /**
     * Replaced by the DBHelper lookup in createList; this initial empty instance is never drawn,
     * because setDetailView only runs on a non-null lookup result.
     */
    private Services.Datum dataModels = new Services.Datum();
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private ProgressBar pB;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before callWs and the tracking branch below, since both read salonID.
        getDataFromIntent();
        inItUI();
        // Registered for the whole life of the activity, so a result posted while it is in the
        // background is still delivered.
        EventBus.getDefault().register(this);
        callWs();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Utils.logMyEvents(this,"View_Service_Prices",null);

        // Tracking uses the professional page id when no salon id was passed, otherwise the salon
        // id.
        if(u_type==0){
            if(salonID.isEmpty()){
                Utils.trackScreen(this,prof_page_id,"Prof Page - Services");
            }else{
                Utils.trackScreen(this,salonID,"Services");
            }
        }
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
        super.onBackPressed();
    }

    /**
     * prof_page_id is read only when salon_id is empty, so on the salon path it stays null; each
     * branch that uses it checks salonID first.
     */
    private void getDataFromIntent() {
        Bundle bundle = getIntent().getExtras();
        salonID = bundle.getString("salon_id");
        u_type = getIntent().getExtras().getInt("u_type", -1);
        if(salonID.isEmpty()){
            prof_page_id=bundle.getString("prof_page_id");
        }
    }

    private void inItUI() {
        pB =  findViewById(R.id.progressBar);
        ll1 =  findViewById(R.id.ll1);
        toolbar = findViewById(R.id.toolbar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Services");
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        // Pull-to-refresh goes through callWs, so it makes the same connectivity check and queues
        // the same job as the first load.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callWs();
            }
        });
    }


    /**
     * Reads the stored price record for the current id. A null result means nothing is cached yet,
     * so the web service is queued again instead of drawing, and the next success event comes back
     * here.
     */
    private void createList() {
        if(salonID.isEmpty()){
            dataModels = DBHelper.getInstance(this).getProfPageServicePrice(prof_page_id);
            if (dataModels == null) {
                callWs();
            }else{
                setDetailView(dataModels.getGeneral(), dataModels.getOther());
            }

        }else{
            dataModels = DBHelper.getInstance(this).getServicePrice(salonID);
            if (dataModels == null) {
                callWs();
            }else{
                setDetailView(dataModels.getGeneral(), dataModels.getOther());
            }

        }


    }


    /**
     * Offline, it stops the spinner and shows a snackbar without queuing anything. Online, it
     * starts the spinner and queues GetProfPageServiceJob or GetServicePriceJob with the stored
     * token; the spinner is stopped again when a GetServiceEvent arrives.
     */
    private void callWs() {
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            mSwipeRefreshLayout.setRefreshing(false);
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        if (salonID.isEmpty()) {
            AppJobManager.getJobManager().addJobInBackground(new GetProfPageServiceJob("service", Preference.getInstance(this).getString("token"), prof_page_id));

        } else {
            AppJobManager.getJobManager().addJobInBackground(new GetServicePriceJob("service", Preference.getInstance(this).getString("token"), salonID));

        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_view_price;
    }


    /**
     * Paired with the register in onCreate, so the subscriber stays registered until destroyed.
     * EventBus throws if the same subscriber is registered twice.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Both containers are cleared before inflating, so repeated successful loads don't stack
     * duplicate rows. The general section is always shown, with a placeholder when its text is
     * empty, while the other section is hidden entirely when its text is empty.
     */
    private void setDetailView(String general, String other) {


        LinearLayout artistLL = findViewById(R.id.general_container);
        artistLL.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout1 = inflater.inflate(R.layout.item_detail_about, null);
        artistLL.addView(dialogLayout1);
        // setExpendaleEvent looks up its views inside the given container, so the inflated
        // item_detail_about row has to be added before this call.
        setExpendaleEvent(artistLL, "Services", general);

        LinearLayout otherLinearLayout = findViewById(R.id.other_container);
        otherLinearLayout.removeAllViews();
        if (TextUtils.isEmpty(other)) {
            otherLinearLayout.setVisibility(View.GONE);
        } else {
            otherLinearLayout.setVisibility(View.VISIBLE);
            View dialogLayout2 = inflater.inflate(R.layout.item_detail_about, null);
            otherLinearLayout.addView(dialogLayout2);
            setExpendaleEvent(otherLinearLayout, "Other", other);
        }


    }


    /**
     * Fills one inflated detail row with its title and body text, and wires the expand/collapse
     * toggle whose label switches between the expand and collapse strings.
     */
    private void setExpendaleEvent(LinearLayout parentLayout, String detailTitle, String data) {
        final ExpandableTextView expandableTextView = (ExpandableTextView) parentLayout.findViewById(R.id.expandableTextView);
        TextView txTitle = (TextView) parentLayout.findViewById(R.id.txTitle);
        final TextView buttonToggle = (TextView) parentLayout.findViewById(R.id.button_toggle);
        txTitle.setText(detailTitle);

        if (!TextUtils.isEmpty(data)) {
            expandableTextView.setText(data);
            // This visibility is provisional; the posted check below settles it once the text has
            // been laid out.
            buttonToggle.setVisibility(View.VISIBLE);
        } else {
            expandableTextView.setText("Information not available.");
            buttonToggle.setVisibility(View.GONE);

        }


        // Show the toggle only when the last visible line is ellipsized
        expandableTextView.post(new Runnable() {
            @Override
            public void run() {
                // Posting waits for layout, because getLineCount and getLayout only reflect the
                // text after that. If the view shows three lines of a longer text, the line at
                // index 2 has an ellipsis count above 0 and the toggle stays; text that fits has
                // none and the toggle hides. getLayout is only reached when lineCount is above 0.
                int lineCount = expandableTextView.getLineCount();
                if (lineCount > 0) {
                    if (expandableTextView.getLayout().getEllipsisCount(lineCount - 1) > 0) {
                        buttonToggle.setVisibility(View.VISIBLE);
                    } else {
                        buttonToggle.setVisibility(View.GONE);
                    }
                } else {
                    buttonToggle.setVisibility(View.GONE);
                }
            }
        });
        // Expand and collapse animate over 750 ms with an overshoot curve in both directions.
        expandableTextView.setAnimationDuration(750L);
        expandableTextView.setInterpolator(new OvershootInterpolator());
        expandableTextView.setExpandInterpolator(new OvershootInterpolator());
        expandableTextView.setCollapseInterpolator(new OvershootInterpolator());

        expandableTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.toggle();
                buttonToggle.setText(expandableTextView.isExpanded() ? R.string.collapse : R.string.expand);
            }
        });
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

        buttonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.toggle();
                buttonToggle.setText(expandableTextView.isExpanded() ? R.string.collapse : R.string.expand);
            }
        });

        buttonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the current state, and the label is then set to the
                // action the next tap will perform.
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
     * Runs on the main thread because it touches views, and stops the spinner first in every case.
     * Code 200 reloads from the database through createList, 207 is handled as an expired session
     * with a toast and a logout, and any other code shows the event's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetServiceEvent(GetServiceEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (event.getCode().equals("200")) {
            createList();
        } else {
            if (event.getCode().equals("207")) {
                showToast(getString(R.string.session_expire));
                logoutUser();
            } else
                showSneckBar(ll1, event.getMessage());
        }
    }
}
