/*
 * Shows a salon's press entries (photos and videos) in a swipeable list, read from the local
 * database after a background job fetches them from the server. Each resume registers for EventBus
 * events and queues a fetch job. The job's result arrives as a GetPressEvent on the main thread,
 * and a "200" code reloads the list from DBHelper. In edit mode a floating button adds entries,
 * swiping a row exposes a delete button whose job answers with a DeleteEvent handled the same way,
 * and tapping a row opens the editor; otherwise a tap opens PressDetailActivity with a
 * shared-element transition.
 */
package com.org.app.lorvelor;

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
import com.org.app.lorvelor.addsalon.AddSalonPressActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.DeleteEvent;
import com.org.app.lorvelor.event.GetPressEvent;
import com.org.app.lorvelor.job.DeleteSalonJob;
import com.org.app.lorvelor.job.FetchSalonPressJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.PressResponse;
import com.lorvelor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PressActivity extends BaseActivity {
    private String salonID;
    /**
     * Replaced by each database load; its size is what the add button checks against the limit of
     * six entries.
     */
    private ArrayList<PressResponse.Data> dataModels = new ArrayList<>();
    /**
     * Taken from the "isedit" extra; it decides the add button, the empty-state text,
     * swipe-to-delete and which screen a row tap opens.
     */
    private boolean isEdit;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView list;
    private FloatingActionButton addPress;
    private ProgressBar pB;
    private RelativeLayout ll1;
    private TextView txerror;
    /**
     * Holds -1 when the intent has no "u_type" extra; only 0 turns on screen tracking here, and
     * the value is forwarded to the detail screen.
     */
    private int u_type;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_press;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before inItUI, because inItUI reads isEdit to choose the add button's
        // visibility and the empty-state text.
        getDataFromIntent();
        inItUI();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pull-to-refresh queues the same fetch; the spinner is turned off by the event handlers,
        // not here.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callWs();
            }
        });
        Utils.logMyEvents(this, "Press_List", null);
        // Screen tracking happens only for user type 0; a missing extra gives -1 and skips it.
        if(u_type==0) {
            Utils.trackScreen(this, salonID,"Press/Video");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so events are handled only while the screen
        // is in the foreground.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Fetches on every resume, including the return from the add or edit screen, so changes
        // made there show up in the list.
        callWs();
    }

    /**
     * function  to load the salon press from the local db and display it on the list
     */

    private void createPressList() {
        // Reloads this salon's rows from the local database; it runs after a "200" fetch or delete
        // event.
        dataModels = DBHelper.getInstance(PressActivity.this).getSalonPress(salonID);
        // An empty result queues another fetch instead of showing anything, and leaves the list
        // and error views as they were.
        if (dataModels.isEmpty()) {
            callWs();
        } else {
            txerror.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            // A new adapter is built over the freshly loaded list each time, replacing the
            // previous one.
            final CustomAdapter adapter = new CustomAdapter(dataModels, getApplicationContext());
            list.setAdapter(adapter);
        }
    }

    /**
     * function  to read the salon id, edit mode and user type from the intent
     */
    private void getDataFromIntent() {
        salonID = getIntent().getExtras().getString("salon_id");
        isEdit = getIntent().getExtras().getBoolean("isedit");
        // Defaults to -1 when the extra is absent.
        u_type=getIntent().getExtras().getInt("u_type",-1);
    }

    /**
     * function  to init UI elements of the PressActivity
     */
    private void inItUI() {
        pB = (ProgressBar) findViewById(R.id.progressBar);
        ll1 = (RelativeLayout) findViewById(R.id.ll1);
        txerror = (TextView) findViewById(R.id.txerror);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        list = (ListView) findViewById(R.id.list);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        addPress = (FloatingActionButton) findViewById(R.id.addPress);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Edit mode shows the add button and an empty-state prompt to add press; view mode hides
        // the button and uses the generic error text.
        if (isEdit) {
            addPress.setVisibility(View.VISIBLE);
            txerror.setText(getString(R.string.err_add_press));
        } else {
            addPress.setVisibility(View.GONE);
            txerror.setText(getString(R.string.errorText));
        }
        final SpannableString s = new SpannableString(getString(R.string.title_press));
        // The span covers the whole title, so the toolbar draws it entirely in the bundled bold
        // font.
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        addPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Caps a salon at six entries: with six rows loaded, 6 >= 6 shows a toast instead
                // of opening the editor.
                if (dataModels.size() >= 6)
                    showToast(getString(R.string.msg_add_max_photo_video_in_press));
                else {
                    // Every field goes out as an empty string, including the id, unlike a row tap
                    // in edit mode, which passes the entry's own values.
                    final Intent intent = new Intent(getApplicationContext(), AddSalonPressActivity.class);
                    intent.putExtra("name", "");
                    intent.putExtra("user_img", "");
                    intent.putExtra("description", "");
                    intent.putExtra("id", "");
                    intent.putExtra("salon_id", salonID);
                    intent.putExtra("video", "");
                    intent.putExtra("type", "");
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * function  to fetch the salon press from server
     */
    private void callWs() {
        // When offline, the spinner is stopped and a snackbar is shown; no job is queued, so no
        // event follows.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            mSwipeRefreshLayout.setRefreshing(false);
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {
            // The spinner stays on until GetPressEvent arrives.
            mSwipeRefreshLayout.setRefreshing(true);
            // The stored "token" preference and the salon id go to the job, which runs off the
            // main thread.
            AppJobManager.getJobManager().addJobInBackground(new FetchSalonPressJob(
                    Preference.getInstance(this).getString("token"), salonID));
        }
    }

    /**
     * This event will be fired after the salon press have been fetched from server
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetPressEvent(GetPressEvent event) {
        // ThreadMode.MAIN delivers the event on the UI thread, so views can be touched directly
        // here.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setRefreshing(false);
        // Result codes are compared as strings: "200" reloads from the database, and "207" means
        // the session has expired.
        if (event.getCode().equals("200")) {
            createPressList();
        } else if(event.getCode().equals("207")){
            showToast(getString(R.string.session_expire));
            logoutUser();
        }
        else {
            // Any other code hides the list and shows the error text chosen in inItUI.
            txerror.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleteEvent(DeleteEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setRefreshing(false);
        // A successful delete reloads the list from the database, the same way a fetch does.
        if (event.getCode().equals("200")) {
            createPressList();
        } else if(event.getCode().equals("207")){
            showToast(getString(R.string.session_expire));
            logoutUser();
        }else {
            // On other failures the server's message is shown and the list is left unchanged.
            showSneckBar(ll1, event.getMessage());
        }
    }

    /**
     * Declared as an inner class so its rows can read the activity's isEdit, salonID and u_type
     * and start activities from it.
     */
    public class CustomAdapter extends ArrayAdapter<PressResponse.Data> {

        private int lastPosition = -1;
        Context mContext;
        ArrayList<PressResponse.Data> items;

        public CustomAdapter(ArrayList<PressResponse.Data> data, Context context) {
            // Handing the list to ArrayAdapter lets getItem(position) read from the same rows that
            // createPressList loaded.
            super(context, R.layout.item_press, data);

            this.mContext = context;
            this.items = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Get the data item for this position
            final PressResponse.Data dataModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            final ViewHolder viewHolder;
            // Views are looked up and the swipe listener is attached only when a row is first
            // inflated; a recycled row reuses the holder stored in its tag, so listeners are not
            // stacked.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                final LayoutInflater inflater = LayoutInflater.from(getContext());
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
                    public void onOpen(SwipeLayout layout) {
                        // When a row's swipe opens, its delete icon plays a Tada animation lasting
                        // 500 ms, starting after 100 ms.
                        YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.delete));
                    }
                });

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            lastPosition = position;
            viewHolder.txtTitle.setText(dataModel.getTitle());
            viewHolder.txtSubTitle.setText(dataModel.getDescription());
            // The placeholder image is reset and the play icon hidden before loading, so a
            // recycled row does not keep the previous item's picture or icon.
            viewHolder.profileImg.setImageDrawable(getResources().getDrawable(R.drawable.s1));
            viewHolder.iv_play.setVisibility(View.GONE);
            // For videos the thumbnail URL swaps ".mp4" for ".png" (for example "clip.mp4" becomes
            // "clip.png"), and the play icon appears only when a video path is present.
            if (dataModel.getType().equals("video")) {
                if (!TextUtils.isEmpty(dataModel.getVideo())) {
                    Picasso.with(PressActivity.this).load(dataModel.getVideo().replace(".mp4", ".png")).noFade()
                            .error(getDrawable(R.drawable.s1))
                            .placeholder(getDrawable(R.drawable.s1))
                            .into(viewHolder.profileImg);

                    viewHolder.iv_play.setVisibility(View.VISIBLE);
                }
            } else {
                // Other entries load their image URL; an empty URL leaves the placeholder in
                // place.
                if (!TextUtils.isEmpty(dataModel.getImage())) {
                    Picasso.with(PressActivity.this).load(dataModel.getImage()).noFade().error(getDrawable(R.drawable.s1))
                            .placeholder(getDrawable(R.drawable.s1))
                            .into(viewHolder.profileImg);
                }
            }
            // Swiping, and with it the delete button, is reachable only in edit mode.
            if (isEdit) {
                viewHolder.swipe.setSwipeEnabled(true);
            } else {
                viewHolder.swipe.setSwipeEnabled(false);
            }

            // Click listeners are set again on every bind so they capture this position's
            // dataModel rather than the one a recycled row showed before.
            viewHolder.rl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isEdit) {
                        // Edit mode opens the editor prefilled with the entry, passing the press
                        // id converted to a string.
                        final Intent intent = new Intent(getApplicationContext(), AddSalonPressActivity.class);
                        intent.putExtra("name", dataModel.getTitle());
                        intent.putExtra("user_img", dataModel.getImage());
                        intent.putExtra("description", dataModel.getDescription());
                        intent.putExtra("id", dataModel.getPressID() + "");

                        intent.putExtra("salon_id", salonID);
                        intent.putExtra("video", dataModel.getVideo());
                        intent.putExtra("type", dataModel.getType());

                        // The transition names "profile", "title" and "subtitle" pair the row's
                        // views with the views that carry the same names in the opened screen.
                        Pair<View, String> p1 = Pair.create((View) viewHolder.profileImg, "profile");
                        Pair<View, String> p2 = Pair.create((View) viewHolder.txtTitle, "title");
                        Pair<View, String> p3 = Pair.create((View) viewHolder.txtSubTitle, "subtitle");
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(PressActivity.this, p1, p2, p3);
                        startActivity(intent, options.toBundle());
                    } else {
                        // View mode opens the read-only detail screen; no id is passed, but u_type
                        // is passed so that screen can decide on tracking.
                        final Intent intent = new Intent(getApplicationContext(), PressDetailActivity.class);
                        intent.putExtra("name", dataModel.getTitle());
                        intent.putExtra("user_img", dataModel.getImage());
                        intent.putExtra("description", dataModel.getDescription());
                        intent.putExtra("video", dataModel.getVideo());
                        intent.putExtra("type", dataModel.getType());
                        intent.putExtra("salon_id", salonID);
                        intent.putExtra("u_type",u_type);

                        Pair<View, String> p1 = Pair.create((View) viewHolder.profileImg, "profile");
                        Pair<View, String> p2 = Pair.create((View) viewHolder.txtTitle, "title");
                        Pair<View, String> p3 = Pair.create((View) viewHolder.txtSubTitle, "subtitle");
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(PressActivity.this, p1, p2, p3);
                        startActivity(intent, options.toBundle());
                    }
                }
            });
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming the dialog starts the spinner and queues a "Press" delete job
                    // with the token, salon id and press id; its outcome comes back as a
                    // DeleteEvent. The negative button does nothing.
                    AlertDialogFactory.alertBox(PressActivity.this, getString(R.string.delete_press), getString(R.string.delete_press_desc), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            AppJobManager.getJobManager().addJobInBackground(new DeleteSalonJob("Press",
                                    Preference.getInstance(PressActivity.this).getString("token"), salonID, "" + dataModel.getPressID()));
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }, false);

                }
            });

            // Return the completed view to render on screen
            return convertView;
        }

        /**
         * Caches a row's child views so a recycled row does not need findViewById again.
         */
        private class ViewHolder {
            TextView txtTitle, txtSubTitle;
            ImageView profileImg, delete,iv_play;
            RelativeLayout rl1;
            SwipeLayout swipe;
        }
    }


}
