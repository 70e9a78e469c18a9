/*
 * Shows the press entries (images and videos) of one professional page as a list, and fetches them
 * from the server again each time the screen resumes. onResume registers with EventBus and calls
 * callWs, which queues a FetchProfPagePressJob. The GetPressEvent it answers with makes
 * createPressList reread the page's entries from DBHelper and build a new adapter. Intent extras
 * read before the views are set up choose the mode. In edit mode there is an add button,
 * swipe-to-delete, and a tap opens AddProfPressActivity; otherwise a tap opens
 * PressDetailActivity. A delete queues DeleteProfPageJob, and its DeleteEvent reply rebuilds the
 * list the same way.
 */
package com.org.app.lorvelor.addprofpage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.org.app.lorvelor.BaseActivity;
import com.org.app.lorvelor.PressDetailActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.DeleteEvent;
import com.org.app.lorvelor.event.GetPressEvent;
import com.org.app.lorvelor.job.DeleteProfPageJob;
import com.org.app.lorvelor.job.FetchProfPagePressJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.PressResponse;
import com.lorvelor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfPressActivity extends BaseActivity {

    private Toolbar toolbar;
    private ListView list;

    /**
     * Holds the entries last read from the database; createPressList replaces it on each rebuild.
     * It starts empty, so before the first load the add button's six-entry limit check always
     * passes.
     */
    private ArrayList<PressResponse.Data> dataModels = new ArrayList<>();
    /**
     * Null when the intent carries no extras; it is passed to the database query, both jobs and
     * every screen opened from here.
     */
    private String pageID;
    private ProgressBar pB;
    private FloatingActionButton addPress;
    private AppBarLayout appBarLayout;
    private TextView txerror;
    private RelativeLayout ll1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean isEdit;
    /**
     * Stays -1 when the extra is missing. Only the value 0 turns on screen tracking, and the value
     * is forwarded unchanged to PressDetailActivity.
     */
    private int u_type = -1;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_press;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before inItUI, because inItUI reads isEdit to choose the add button's
        // visibility and the empty-list text.
        getDataFromIntent();
        inItUI();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callWs();
            }
        });

        // The event is logged with no extra parameters.
        final Bundle bundle = null;
        Utils.logMyEvents(this, "Prof_Press_List", bundle);
        // A missing extra gives -1, so screen tracking happens only when the caller passed 0
        // explicitly.
        if (u_type == 0) {
            Utils.trackScreen(this, pageID, "Press/Video");
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume. EventBus throws if an object registers twice,
        // so both calls must stay in these matching lifecycle methods. Events posted while paused
        // are not delivered here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Fetching on every resume means the list is reloaded after returning from the add or edit
        // screen.
        callWs();
    }

    private void createPressList() {
        // Reads from the local database rather than from the event, so the job that posted
        // GetPressEvent or DeleteEvent is expected to have updated the stored rows first.
        dataModels = DBHelper.getInstance(this).getProfPagePress(pageID);
        if (dataModels.isEmpty()) {
            txerror.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            txerror.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

            // A fresh adapter is built on every rebuild instead of notifying the old one. Row code
            // still uses the activity for Picasso and resources.
            CustomAdapter customAdapter = new CustomAdapter(dataModels, getApplicationContext());

            list.setAdapter(customAdapter);

        }

    }

    private void getDataFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Missing extras fall back to null for the page ID, false for edit mode and -1 for
            // u_type.
            pageID = getIntent().getExtras().getString("prof_page_id");
            isEdit = getIntent().getExtras().getBoolean("isedit");
            u_type = getIntent().getExtras().getInt("u_type", -1);

        }
    }

    private void inItUI() {
        pB = findViewById(R.id.progressBar);
        ll1 = findViewById(R.id.ll1);
        txerror = findViewById(R.id.txerror);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        list = findViewById(R.id.list);

        appBarLayout = findViewById(R.id.app_bar);
        addPress = findViewById(R.id.addPress);


        mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // Assumes setSupportActionBar just installed the toolbar, so getSupportActionBar returns
        // it.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The empty-list text differs by mode: in edit mode it prompts the user to add press,
        // otherwise it shows the generic error text.
        if (isEdit) {
            addPress.setVisibility(View.VISIBLE);
            txerror.setText(getString(R.string.err_add_press));
        } else {
            addPress.setVisibility(View.GONE);
            txerror.setText(getString(R.string.errorText));
        }

        SpannableString s = new SpannableString(getString(R.string.title_press));
        // The span runs from 0 to the title's full length, so the whole title uses the bold font.
        s.setSpan(new TypefaceSpan(ProfPressActivity.this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);



        addPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Caps the page at six entries. For example, with 5 loaded the add screen opens;
                // with 6 the toast is shown instead.
                if (dataModels.size() >= 6) {
                    showToast(getString(R.string.msg_add_max_photo_video_in_press));
                } else {
                    // Uses the same extra keys as the edit path in getView, but with empty values,
                    // including an empty id.
                    Intent myIntent = new Intent(getApplicationContext(), AddProfPressActivity.class);
                    myIntent.putExtra("name", "");
                    myIntent.putExtra("user_img", "");
                    myIntent.putExtra("description", "");
                    myIntent.putExtra("id", "");
                    myIntent.putExtra("prof_page_id", pageID);
                    myIntent.putExtra("video", "");
                    myIntent.putExtra("type", "");
                    startActivity(myIntent);
                }

            }
        });

    }

    /**
     * Offline, it stops the spinner, shows a snackbar and queues nothing. Online, it starts the
     * spinner and queues the fetch with the stored token; the spinner is stopped when
     * GetPressEvent arrives.
     */
    private void callWs() {
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            mSwipeRefreshLayout.setRefreshing(false);
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
            AppJobManager.getJobManager().addJobInBackground(new FetchProfPagePressJob(Preference.getInstance(this).getString("token"), pageID));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetPressEvent(GetPressEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setRefreshing(false);
        if (event.getCode().equals("200")) {
            createPressList();
        } else if (event.getCode().equals("207")) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else {
            txerror.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleteEvent(DeleteEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setRefreshing(false);
        if (event.getCode().equals("200")) {
            createPressList();
        } else if (event.getCode().equals("207")) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else {
            showSneckBar(ll1, event.getMessage());
        }
    }

    /**
     * Binds each entry to an item_press row using the view-holder pattern, and wires each row's
     * tap and delete actions back to this activity's mode and page ID.
     */
    public class CustomAdapter extends ArrayAdapter<PressResponse.Data> {

        Context mContext;
        ArrayList<PressResponse.Data> items;

        public CustomAdapter(ArrayList<PressResponse.Data> data, Context context) {
            super(context, R.layout.item_press, data);
            this.mContext = context;
            this.items = data;
        }

        private int lastPosition = -1;

        /**
         * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView txtTitle;
            TextView txtSubTitle;
            ImageView profileImg, iv_play;
            RelativeLayout rl1;
            ImageView delete;
            SwipeLayout swipe;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final PressResponse.Data dataModel = getItem(position);

            ViewHolder viewHolder;

            final View result;

            // Listeners that do not depend on the entry are added only when a row is first
            // inflated, so recycled rows don't pile up duplicate swipe listeners.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_press, parent, false);
                viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.title);
                viewHolder.txtSubTitle = (TextView) convertView.findViewById(R.id.subtitle);
                viewHolder.profileImg = (ImageView) convertView.findViewById(R.id.profile_image);
                viewHolder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
                viewHolder.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
                viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
                viewHolder.swipe = (SwipeLayout) convertView.findViewById(R.id.swipeLayout);
                viewHolder.swipe.setShowMode(SwipeLayout.ShowMode.LayDown);

                viewHolder.swipe.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout swipeLayout) {
                        // When a row is swiped open, the delete icon plays a Tada animation
                        // lasting 500 ms after a 100 ms delay.
                        YoYo.with(Techniques.Tada)
                                .duration(500)
                                .delay(100)
                                .playOn(swipeLayout.findViewById(R.id.delete));
                    }
                });


                result = convertView;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                result = convertView;
            }

            lastPosition = position;

            // Every bound field is reset, including the placeholder image and the hidden play
            // icon, because a recycled row still shows the previous entry's state.
            viewHolder.txtTitle.setText(dataModel.getTitle());
            viewHolder.txtSubTitle.setText(dataModel.getDescription());
            viewHolder.profileImg.setImageDrawable(getResources().getDrawable(R.drawable.s1));
            viewHolder.iv_play.setVisibility(View.GONE);

            // Only the exact type "video" is treated as video; every other type goes down the
            // image path.
            if (dataModel.getType().equals("video")) {

                // A video with an empty URL keeps the placeholder and no play icon. replace swaps
                // every ".mp4" in the URL, so ".../a.mp4" loads ".../a.png".
                if (!TextUtils.isEmpty(dataModel.getVideo())) {

                    // Video entries show a thumbnail stored next to the video file
                    Picasso.with(ProfPressActivity.this).load(dataModel.getVideo().replace(".mp4", ".png")).
                            noFade().
                            error(getDrawable(R.drawable.s1)).
                            placeholder(getDrawable(R.drawable.s1)).
                            into(viewHolder.profileImg);
                    viewHolder.iv_play.setVisibility(View.VISIBLE);
                }

            } else {
                // Without an image URL, the placeholder set above stays in place.
                if (!TextUtils.isEmpty(dataModel.getImage())) {

                    Picasso.with(ProfPressActivity.this).load(dataModel.getImage()).
                            noFade().
                            error(getDrawable(R.drawable.s1)).
                            placeholder(getDrawable(R.drawable.s1)).
                            into(viewHolder.profileImg);
                }
            }


            // Set on every bind, since a recycled row keeps its previous swipe state. Deleting is
            // reachable only in edit mode.
            if (isEdit) {
                viewHolder.swipe.setSwipeEnabled(true);
            } else {
                viewHolder.swipe.setSwipeEnabled(false);
            }


            // Both branches run a shared-element transition over the image, title and subtitle
            // under the names "profile", "title" and "subtitle". The opened screen needs views
            // with matching transition names for the animation to link up.
            viewHolder.rl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isEdit) {

                        Intent myIntent = new Intent(getApplicationContext(), AddProfPressActivity.class);
                        myIntent.putExtra("name", dataModel.getTitle());
                        myIntent.putExtra("user_img", dataModel.getImage());
                        myIntent.putExtra("description", dataModel.getDescription());
                        // Concatenating with an empty string passes the press ID as a String
                        // extra. The delete job receives it the same way.
                        myIntent.putExtra("id", "" + dataModel.getPressID());

                        myIntent.putExtra("prof_page_id", pageID);

                        myIntent.putExtra("video", dataModel.getVideo());
                        myIntent.putExtra("type", dataModel.getType());

                        Pair<View, String> p1 = Pair.create((View) viewHolder.profileImg, "profile");
                        Pair<View, String> p2 = Pair.create((View) viewHolder.txtTitle, "title");
                        Pair<View, String> p3 = Pair.create((View) viewHolder.txtSubTitle, "subtitle");

                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                ProfPressActivity.this, p1, p2, p3
                        );


                        startActivity(myIntent, optionsCompat.toBundle());

                    } else {

                        // The detail screen gets an empty salon_id, this page's ID and the
                        // caller's u_type, but not the press ID.
                        Intent myIntent = new Intent(getApplicationContext(), PressDetailActivity.class);

                        myIntent.putExtra("salon_id", "");

                        myIntent.putExtra("name", dataModel.getTitle());
                        myIntent.putExtra("user_img", dataModel.getImage());
                        myIntent.putExtra("description", dataModel.getDescription());
                        myIntent.putExtra("video", dataModel.getVideo());
                        myIntent.putExtra("type", dataModel.getType());

                        myIntent.putExtra("prof_page_id", pageID);
                        myIntent.putExtra("u_type", u_type);

                        Pair<View, String> p1 = Pair.create((View) viewHolder.profileImg, "profile");
                        Pair<View, String> p2 = Pair.create((View) viewHolder.txtTitle, "title");
                        Pair<View, String> p3 = Pair.create((View) viewHolder.txtSubTitle, "subtitle");

                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                ProfPressActivity.this, p1, p2, p3
                        );


                        startActivity(myIntent, optionsCompat.toBundle());
                    }

                }
            });

            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Shows a confirmation dialog. The positive button starts the spinner and
                    // queues DeleteProfPageJob with the kind "Press", the token, the page ID and
                    // this row's press ID. The spinner stops when DeleteEvent arrives. The
                    // negative button does nothing beyond closing the dialog.
                    AlertDialogFactory.alertBox(ProfPressActivity.this,
                            getString(R.string.delete_press),
                            getString(R.string.delete_press_desc),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mSwipeRefreshLayout.setRefreshing(true);
                                    AppJobManager.getJobManager().addJobInBackground(new DeleteProfPageJob(
                                            "Press",
                                            Preference.getInstance(ProfPressActivity.this).getString("token"),
                                            pageID,
                                            "" + dataModel.getPressID()));
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            },
                            false);


                }
            });


            // The same view as result, so either would do here.
            return convertView;
        }


    }

}
