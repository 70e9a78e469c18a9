/*
 * Shows one salon's team members as a list that is reloaded from a background job every time the
 * screen resumes. onCreate reads the launch extras and builds the views. onResume registers with
 * EventBus and calls callWs, which queues FetchMeetTheTribeJob. The result comes back on the main
 * thread as a GetTribeEvent, and createTribeListNew binds it through a fresh CustomAdapter. When
 * the "isedit" extra is true, a button opens AddSalonTribeActivity with blank fields, and rows can
 * be swiped to reveal a delete icon. Deleting queues DeleteSalonJob, and a successful DeleteEvent
 * triggers a full refetch. Response code "207" ends the session in both event handlers.
 */
package com.org.app.lorvelor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.org.app.lorvelor.addsalon.AddSalonTribeActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.DeleteEvent;
import com.org.app.lorvelor.event.GetTribeEvent;
import com.org.app.lorvelor.job.DeleteSalonJob;
import com.org.app.lorvelor.job.FetchMeetTheTribeJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.TribeResponse;
import com.lorvelor.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetTheTribeActivity extends BaseActivity {

    /**
     * Comes from the "salon_id" extra and is passed to both jobs and to every screen opened from
     * here.
     */
    private String salonID;
    private ListView list;
    private Toolbar toolbar;
    private FloatingActionButton addTribe;
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Comes from the "isedit" extra and is false when absent. It decides whether the add button
     * shows, what the empty-state text says, whether rows can swipe, and which screen a row click
     * opens.
     */
    private boolean isEdit;
    private TextView txerror;
    private RelativeLayout ll1;

    /**
     * Set to -1 when the "u_type" extra is absent. Only 0 turns on screen tracking, and the value
     * is forwarded unchanged to TribeDetailActivity.
     */
    private int u_type;
    private ProgressBar pB;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_meet_the_tribe;
    }

    private ArrayList<TribeResponse.Data> dataModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before inItUI, because inItUI reads isEdit to set the button visibility and the
        // empty-state text.
        getDataFromIntent();
        inItUI();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pull-to-refresh only re-queues the fetch. The spinner is stopped later in GetTribeEvent,
        // or at once in callWs when offline.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callWs();
            }
        });

        Utils.logMyEvents(MeetTheTribeActivity.this, "Tribe_List", null);

        // Tracking is keyed by salonID and happens only for u_type 0. A missing extra (-1) or any
        // other value skips it.
        if(u_type == 0){
            Utils.trackScreen(this, this.salonID, "Meet The Tribe");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register in onResume. Events posted while the activity is paused are not
        // delivered here, so the refetch on the next resume is what brings the list up to date.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens before callWs queues the job, so this activity is already
        // subscribed when the job posts its result.
        EventBus.getDefault().register(this);
        callWs();
    }

    private void createTribeList() {

        DBHelper dbHelper = DBHelper.getInstance(this);
        dataModels = dbHelper.getSalonTribe(this.salonID);

        if (dataModels.isEmpty() ) {

            callWs();

        } else {

            txerror.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

            CustomAdapter adapter = new CustomAdapter(dataModels, getApplicationContext());
            list.setAdapter(adapter);
        }
    }

    /**
     * Make tribe list
     */
    private void createTribeListNew(List<TribeResponse.Data> dataTribe) {

        // A null or empty list hides the list and shows txerror. That text was chosen in inItUI by
        // isEdit: "Introduce your tribe" in edit mode, the errorText string otherwise.
        if (dataTribe != null && dataTribe.size() > 0) {

            // The cast requires the event's list to be an ArrayList. Each successful fetch
            // replaces the adapter instead of updating the old one.
            CustomAdapter adapter = new CustomAdapter((ArrayList<TribeResponse.Data>) dataTribe, getApplicationContext());
            list.setAdapter(adapter);

            txerror.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

        } else {

            txerror.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }

    /**
     * Get data from intent
     */
    private void getDataFromIntent() {
        // Assumes the launching intent carries extras; getExtras returns null otherwise and the
        // next line would throw. Missing keys read as null for "salon_id" and false for "isedit".
        Bundle ext = getIntent().getExtras();
        salonID = ext.getString("salon_id");
        isEdit = ext.getBoolean("isedit");

        u_type = ext.getInt("u_type", -1);
    }

    /**
     * Initlize views
     */
    private void inItUI() {

        pB = findViewById(R.id.progressBar);

        txerror = findViewById(R.id.txerror);
        ll1 = findViewById(R.id.ll1);

        toolbar = findViewById(R.id.toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back_arrow);
        toolbar.setNavigationIcon(upArrow);
        list = findViewById(R.id.list);
        addTribe = findViewById(R.id.addTribe);

        // Edit mode is fixed for the life of the activity, so these choices are made once here.
        if (isEdit) {
            addTribe.setVisibility(View.VISIBLE);
            txerror.setText("Introduce your tribe");
        } else {
            addTribe.setVisibility(View.GONE);
            txerror.setText(getString(R.string.errorText));
        }

        appBarLayout = findViewById(R.id.app_bar);

        mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);


        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Relies on setSupportActionBar having installed the toolbar, so getSupportActionBar is
        // not null here.
        ab.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString(getString(R.string.title_tribes));
        // The span covers the whole title, so all of it is drawn in the font asset named here.
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(s);

        addTribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends empty strings for name, role, image, description and id, and 0 for both
                // page values. A row click in edit mode sends the same keys filled with that
                // member's data instead.
                Intent intent = new Intent(getApplicationContext(), AddSalonTribeActivity.class);
                intent.putExtra("name", "");
                intent.putExtra("role", "");
                intent.putExtra("user_img", "");
                intent.putExtra("description", "");
                intent.putExtra("id", "");
                intent.putExtra("salon_id", salonID);
                intent.putExtra("page_id", 0);
                intent.putExtra("page_status", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds each member to a row of item_meet_the_tribe. Row listeners read isEdit, salonID and
     * u_type from the enclosing activity, so the adapter needs this activity instance.
     */
    public class CustomAdapter extends ArrayAdapter<TribeResponse.Data> {

        ArrayList<TribeResponse.Data> items;

        Context mContext;
        private int lastPosition = -1;

        public CustomAdapter(ArrayList<TribeResponse.Data> data, Context context) {
            super(context, R.layout.item_meet_the_tribe, data);
            this.mContext=context;
            this.items =data;
        }

        /**
         * Holds the view lookups for one row. It is stored as the row's tag so recycled rows skip
         * findViewById.
         */
        private class ViewHolder {
            TextView txtTitle,txtSubTitle;
            CircleImageView profileImg;
            RelativeLayout rl1, rlImageLayout;
            ImageView edit, ivLinked;
            SwipeLayout swipe;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final TribeResponse.Data dataModel =  getItem(position);

            final ViewHolder viewHolder;

            final View result;
            // Inflation, the swipe mode and the swipe listener are set up only for new rows. A
            // recycled row therefore keeps its single animation listener instead of gaining
            // another on each bind.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_meet_the_tribe, parent, false);

                viewHolder.txtTitle = convertView.findViewById(R.id.title);
                viewHolder.txtSubTitle =  convertView.findViewById(R.id.subtitle);

                viewHolder.profileImg = convertView.findViewById(R.id.profile_image);
                viewHolder.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
                viewHolder.edit = convertView.findViewById(R.id.edit);

                viewHolder.swipe = convertView.findViewById((R.id.swipeLayout));
                viewHolder.swipe.setShowMode(SwipeLayout.ShowMode.LayDown);

                viewHolder.swipe.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        // Plays a 500 ms shake, after a 100 ms delay, on the edit icon each time a
                        // row is swiped fully open. That icon is the control that asks to delete
                        // the member.
                        YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.edit));
                    }
                });

                viewHolder.rlImageLayout = (RelativeLayout) convertView.findViewById(R.id.rlImageLayout);
                viewHolder.ivLinked = (ImageView) convertView.findViewById(R.id.ivLinked);

                result=convertView;

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                result=convertView;
            }

            lastPosition = position;

            viewHolder.txtTitle.setText(dataModel.getName());
            viewHolder.txtSubTitle.setText(dataModel.getRole());
            // With an image URL, Glide loads it center-cropped and shows the default avatar while
            // loading and on failure.
            if (!TextUtils.isEmpty(dataModel.getProfileImg())) {
                Glide.with(MeetTheTribeActivity.this)
                        .load(dataModel.getProfileImg())
                        .centerCrop()
                        .placeholder(getResources().getDrawable(R.drawable.ic_default_user))
                        .error(getResources().getDrawable(R.drawable.ic_default_user))
                        .into(viewHolder.profileImg);
            } else {
                // The pending Glide request is cleared before the default avatar is set. Otherwise
                // a recycled row could later receive the previous member's image.
                Glide.with(MeetTheTribeActivity.this).clear(viewHolder.profileImg);
                viewHolder.profileImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_user));
            }

            // Swipe is set on every bind, so the delete icon can be revealed only in edit mode.
            if (isEdit) {
                viewHolder.swipe.setSwipeEnabled(true);
            } else {
                viewHolder.swipe.setSwipeEnabled(false);
            }

            // A non-empty description gives the avatar a circle background with 15 px padding on
            // each side; an empty or null one removes both. The padding values are raw pixels.
            if(dataModel.getDescription() != null &&  dataModel.getDescription().length() > 0){
                viewHolder.rlImageLayout.setPadding(15, 15, 15, 15);
                viewHolder.rlImageLayout.setBackgroundResource(R.drawable.ic_bg_circle);
            } else {

                viewHolder.rlImageLayout.setPadding(0, 0, 0, 0);
                viewHolder.rlImageLayout.setBackgroundResource(0);
            }

            // Reset first because rows are recycled; the badge is then shown only when the current
            // member qualifies.
            viewHolder.ivLinked.setVisibility(View.GONE);

            // Both values are boxed, so each null check comes before the comparison that unboxes
            // it. For example, page_id 12 with status 1 shows the badge, while page_id 12 with
            // status 0, or page_id 0, leaves it hidden.
            if(dataModel.getPage_id() != null  && dataModel.getPage_id() != 0 &&
                    dataModel.getPage_status() != null  && dataModel.getPage_status() == 1) {
                viewHolder.ivLinked.setVisibility(View.VISIBLE);
            }

            // Reassigned on every bind, so the listener captures the member now at this position
            // and not whoever used the recycled row before.
            viewHolder.rl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isEdit) {
                        Intent intent = new Intent(getApplicationContext(), AddSalonTribeActivity.class);
                        intent.putExtra("name", dataModel.getName());
                        intent.putExtra("role", dataModel.getRole());
                        intent.putExtra("user_img", dataModel.getProfileImg());
                        intent.putExtra("description", dataModel.getDescription());
                        // The numeric id is sent as a String. Empty-string concatenation also
                        // turns a null id into the text "null".
                        intent.putExtra("id", "" + dataModel.getTribeId());
                        intent.putExtra("salon_id", salonID);
                        intent.putExtra("page_id", dataModel.getPage_id());
                        intent.putExtra("page_status", dataModel.getPage_status());

                        // The names "profile", "title" and "subtitle" must match the transition
                        // names in the opened screen for the avatar and texts to animate across.
                        Pair<View, String> imagePair = Pair.create((View) viewHolder.profileImg, "profile");

                        Pair<View, String> tv1Pair = Pair.create((View) viewHolder.txtTitle, "title");

                        Pair<View, String> tv2Pair = Pair.create((View) viewHolder.txtSubTitle, "subtitle");

                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                MeetTheTribeActivity.this, imagePair, tv1Pair, tv2Pair);

                        startActivity(intent, options.toBundle());
                    }
                    else {

                        // In view mode the detail screen gets the member's display fields and
                        // u_type but no member id.
                        Intent intent = new Intent(getApplicationContext(), TribeDetailActivity.class);
                        intent.putExtra("name", dataModel.getName());
                        intent.putExtra("role", dataModel.getRole());
                        intent.putExtra("user_img", dataModel.getProfileImg());
                        intent.putExtra("description", dataModel.getDescription());
                        intent.putExtra("salon_id", salonID);
                        intent.putExtra("u_type", u_type);
                        intent.putExtra("page_id", dataModel.getPage_id());
                        intent.putExtra("page_status", dataModel.getPage_status());

                        Pair<View, String> imagePair = Pair.create((View) viewHolder.profileImg, "profile");
                        Pair<View, String> tv1Pair = Pair.create((View) viewHolder.txtTitle, "title");
                        Pair<View, String> tv2Pair = Pair.create((View) viewHolder.txtSubTitle, "subtitle");

                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            MeetTheTribeActivity.this, imagePair, tv1Pair, tv2Pair);

                        startActivity(intent, options.toBundle());
                    }
                }
            });

            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Deletion happens only after the confirm dialog; the negative button does
                    // nothing.
                    AlertDialogFactory.alertBox(MeetTheTribeActivity.this,
                        getString(R.string.delete_tribes), getString(R.string.delete_tribes_desc),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Set refresh bar
                                mSwipeRefreshLayout.setRefreshing(true);
                                // Starts the spinner and queues the delete with type "Tribe", the
                                // stored "token", the salon id and the member id as a String. The
                                // spinner stays on until DeleteEvent arrives.
                                AppJobManager.getJobManager().addJobInBackground(new DeleteSalonJob("Tribe", Preference.getInstance(MeetTheTribeActivity.this).getString("token"), salonID, "" + dataModel.getTribeId()));
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }, false);
                }
            });
            return result;
        }
    }

    /**
     * Call web service
     */
    private void callWs() {

        // Offline, no job is queued: the spinner stops, a snackbar is shown, and the current list
        // stays as it is.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {

            mSwipeRefreshLayout.setRefreshing(false);
            showSneckBar(ll1, getString(R.string.no_internet));

        } else {

            // Set refresh bar
            mSwipeRefreshLayout.setRefreshing(true);
            // The saved "token" preference is sent with salonID. The outcome arrives only through
            // GetTribeEvent.
            AppJobManager.getJobManager().addJobInBackground(new FetchMeetTheTribeJob(Preference.getInstance(this).getString("token"), salonID));
        }
    }

    /**
     * Delete tribe event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleteEvent(DeleteEvent deleteEvent) {

        // Delivered on the main thread, so the spinner and views can be changed here directly.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setRefreshing(false);

        // Codes are compared as strings. On "200" the list is fetched again rather than the row
        // being removed locally.
        if (deleteEvent.getCode().equals("200")) {

            // Hit api
            callWs();

        } else if (deleteEvent.getCode().equals("207")) {

            // "207" is handled as an expired session: a toast is shown, then the user is logged
            // out.
            showToast(getString(R.string.session_expire));
            logoutUser();

        } else {

            // For any other code, the message carried by the event is shown in a snackbar and the
            // list is left unchanged.
            showSneckBar(ll1, deleteEvent.getMessage());
        }
    }

    /**
     * Get tribe list
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetTribeEvent(GetTribeEvent getTribeEvent) {

        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setRefreshing(false);

        // On success, the rows come only from the event data. An empty or null list goes to the
        // empty state through createTribeListNew.
        if (getTribeEvent.getCode().equals("200")) {

            createTribeListNew(getTribeEvent.getTribeData());

        } else if (getTribeEvent.getCode().equals("207")) {

            showToast(getString(R.string.session_expire));
            logoutUser();

        } else {

            // Any code other than "200" or "207" hides the list and shows the empty-state text,
            // even if rows were showing before.
            txerror.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }
}
