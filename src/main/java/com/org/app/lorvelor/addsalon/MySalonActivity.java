/*
 * Shows the signed-in user's salons as a swipeable card list that is filled from the local
 * database and refreshed by background jobs. onResume registers with EventBus, draws whatever
 * DBHelper already holds and queues MySalonJob. The job's outcome comes back on the main thread as
 * MySalonEvent or FailedEvent. A confirmed swipe-delete queues DeleteSalonJob, whose outcome comes
 * back as DeleteEvent. The success handlers rebuild the list from DBHelper rather than from the
 * event payload. The scroll position is kept in the static index and top fields between pause and
 * resume, so a returning visit can reopen at the same row.
 */
package com.org.app.lorvelor.addsalon;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.org.app.lorvelor.BaseActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.AppUsersAuth;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utility;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.DeleteEvent;
import com.org.app.lorvelor.event.FailedEvent;
import com.org.app.lorvelor.event.MySalonEvent;
import com.org.app.lorvelor.fragments.OnLoadMoreListener;
import com.org.app.lorvelor.job.DeleteSalonJob;
import com.org.app.lorvelor.job.MySalonJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.AdBean;
import com.org.app.lorvelor.model.PositionBean;
import com.org.app.lorvelor.model.Salon;
import com.org.app.lorvelor.model.UserSubscriptionDetail;
import com.org.app.lorvelor.widgets.StatefulRecyclerView;
import com.lorvelor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySalonActivity extends BaseActivity {

    private AppBarLayout appBarLayout;
    private TextView txerror;
    private ProgressBar progressBar;
    private StatefulRecyclerView recyclerView;
    private Toolbar toolbar;
    private RelativeLayout ll1;
    private FloatingActionButton addSalon;
    private List<Salon.Datum> dataList;
    private RecyclerAdapter recyclerAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;

    private UserSubscriptionDetail subscriptionDetail = null;
    /**
     * Defaults that onCreate falls back to when reading the user record throws. usr_type equal to
     * 2 is one of the two conditions that enable swipe-to-delete in each item holder.
     */
    private int usr_type = 4;
    private String user_sub_type = "0";
    /**
     * Static, so every instance of this activity shares them. A value of -1 means no position has
     * been saved yet. index is the adapter position of the first visible row and top is its pixel
     * offset below the list's top padding. For example, row 3 whose child top is 40 in a list
     * padded by 16 gives index 3 and top 24.
     */
    public static int index = -1;
    public static int top = -1;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataList = new ArrayList<>();

        // Any exception while reading the user record, such as a missing row, leaves the user on
        // the defaults 4 and "0" instead of crashing onCreate.
        try {
            usr_type = DBHelper.getInstance(this).getUserInfo().getType();
            user_sub_type = DBHelper.getInstance(this).getUserInfo().getSubType();
        } catch (Exception e) {
            e.printStackTrace();
            usr_type = 4;
            user_sub_type = "0";
        }

        // Must run before the navigation listener below, because it is what assigns toolbar.
        inItUI();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Utils.logMyEvents(this, "My_Salon", null);

        subscriptionDetail=Utils.getUserSubscriptionDetail(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_salon;
    }

    @Override
    public void onResume() {
        // Registration lasts only from onResume to onPause. Job events posted while the activity
        // is paused are not delivered to these handlers.
        EventBus.getDefault().register(this);
        // Cached rows are drawn straight away when the database has any, so the list shows before
        // the network reply arrives. With an empty cache the layout keeps its default visibility
        // until an event handler decides.
        if (DBHelper.getInstance(this).getMySalonCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
            initRecyclerView(view);
        }
        callWs();
        // Reapplies the saved scroll after the possible rebuild above. initRecyclerView first
        // overwrites index and top from the current layout, so this uses whatever values that step
        // left.
        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        // Captures the first visible position and the top offset of the first child, minus
        // padding. A list with no children yields offset 0.
        index = mLayoutManager.findFirstVisibleItemPosition();
        View startView = recyclerView.getChildAt(0);
        top = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
        super.onBackPressed();
    }

    /**
     * Binds the views and sets up the toolbar with a back arrow and a "My Salon" title drawn in
     * Ubuntu-Bold through TypefaceSpan. Pull-to-refresh is wired to callWs. The floating add
     * button is hidden, so new salons are added only through the options menu.
     */
    private void inItUI() {
        ll1 = (RelativeLayout) findViewById(R.id.ll1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        addSalon = ((FloatingActionButton) findViewById(R.id.addSalon));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        SpannableString s = new SpannableString("My Salon");
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (StatefulRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        txerror = (TextView) findViewById(R.id.txerror);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        callWs();
                    }
                }
        );

        addSalon.setVisibility(View.GONE);
        Utility.resetSearchPreference(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu
        AppUsersAuth mAuth = AppUsersAuth.getInstance(this);
        // The add action appears only when the salon feature is available. Returning false means
        // no menu is shown.
        if (mAuth.isSalonFeatureAvailable()) {
            getMenuInflater().inflate(R.menu.menu_add_new_salon, menu);
            return true;
        }

        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // app bar menu behavior
        int id = item.getItemId();
        if (id == R.id.action_add) {
            hideKeyBoard();

            // Opens AddSalonActivity with the same extra keys the detail screen uses, each set to
            // an empty string.
            startActivity(new Intent(this, AddSalonActivity.class)
                    .putExtra("salon_id", "")
                    .putExtra("title", "")
                    .putExtra("address", "")
                    .putExtra("contactno", "")
                    .putExtra("salon_type", "")
                    .putExtra("amenities", "")
                    .putExtra("salon_image", ""));

            return true;
        }

        return false;
    }

    /**
     * When offline, stops the spinner, shows a snackbar and returns without queueing anything.
     * Otherwise it turns the spinner on and queues MySalonJob with the stored token. The spinner
     * is turned off by whichever event handler receives the result.
     */
    private void callWs() {
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            mSwipeRefreshLayout.setRefreshing(false);
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        Preference mPref = Preference.getInstance(this);
        AppJobManager.getJobManager().addJobInBackground(new MySalonJob(mPref.getString("token"), ""));
    }

    /**
     * Saves the current scroll, reloads dataList from DBHelper.getMySalon() and builds a fresh
     * adapter on every call. The view parameter is not read. Clearing first also empties the
     * previous adapter, because that adapter holds the same list object. An empty result hides the
     * list and shows txerror, and a saved index is scrolled back to afterwards.
     */
    private void initRecyclerView(View view) {
        index = mLayoutManager.findFirstVisibleItemPosition();
        View startView = recyclerView.getChildAt(0);
        top = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());

        dataList.clear();

        DBHelper dbHelper = DBHelper.getInstance(this);
        dataList = dbHelper.getMySalon();
        if (dataList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            txerror.setVisibility(View.VISIBLE);
        } else {
            recyclerAdapter = new RecyclerAdapter(dataList, recyclerView);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
        }

        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
    }

    /**
     * Renders Salon.Datum rows. A null entry in the list is drawn as a progress row, and every
     * other entry as a salon card.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        private List<Salon.Datum> mItemList;
        private boolean loading;
        private OnLoadMoreListener onLoadMoreListener;
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;

        public RecyclerAdapter(List<Salon.Datum> itemList, RecyclerView recyclerView) {
            mItemList = itemList;
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            if (viewType == VIEW_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_salon, parent, false);
                vh = new RecyclerItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                vh = new ProgressViewHolder(view);
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof RecyclerItemViewHolder) {
                final RecyclerItemViewHolder holder = (RecyclerItemViewHolder) viewHolder;

                // make the image area square once its width is known
                holder.rlImageLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = holder.rlImageLayout.getWidth();
                        Log.e("rlImageLayout width : ", "" + width);
                        LinearLayout.LayoutParams params =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                );
                        params.height = width;
                        holder.rlImageLayout.setLayoutParams(params);
                    }
                });

                Salon.Datum item_data = mItemList.get(position);
                holder.mItemTextView.setText(item_data.getTitle());
                
                // The display text is cut at the last '#', so "12 Main St#5" shows as "12 Main
                // St". The click handler still passes the full address.
                if (item_data.getAddress().contains("#")) {
                    holder.mItemAddTextView.setText(
                            item_data.getAddress().substring(0, item_data.getAddress().lastIndexOf("#"))
                    );
                }
                else {
                    holder.mItemAddTextView.setText(item_data.getAddress());
                }

                // Picasso shows drawable s1 while loading and on error. A salon with no picture
                // gets s1 directly.
                if (!TextUtils.isEmpty(item_data.getSalonPic())) {
                    Picasso.with(MySalonActivity.this)
                            .load(item_data.getSalonPic())
                            .error(getDrawable(R.drawable.s1))
                            .placeholder(getDrawable(R.drawable.s1))
                            .into(holder.mItemImage);

                } else {
                    holder.mItemImage.setImageDrawable(getResources().getDrawable(R.drawable.s1));
                }

                // Hidden first because holders are recycled, and a previous row's ads must not
                // stay visible on a row without ads.
                holder.adLayout.setVisibility(View.GONE);
                if (item_data.getAds() != null && item_data.getAds().size() != 0) {
                    int i = 0;
                    String adsHtml = "";
                    // Each ad becomes a bold title followed by one line per position in the form
                    // "status/hour". Ads after the first are separated by an extra line break. For
                    // a position titled "Other", status is taken from its other-text instead of
                    // its title. For example, an ad "Stylist" with positions Manager/Full and
                    // Other("Barber")/Part gives "<b>Stylist</b><br>Manager/Full<br>Barber/Part".
                    for (AdBean adBean : item_data.getAds()) {
                        if (i != 0) {
                            adsHtml += "<br>";
                        }
                        String adsTitle = "<b>" + adBean.getTitle() + "</b>";
                        adsHtml += adsTitle;
                        for (PositionBean positionBean : adBean.getPositions()) {
                            String positionStatus = "";
                            if (!positionBean.getTitle().equalsIgnoreCase("Other")) {
                                positionStatus = positionBean.getTitle();
                            }
                            if (positionBean.getTitle().equalsIgnoreCase("Other")) {
                                positionStatus = positionStatus + positionBean.getOthetText();
                            }
                            String positionHour = positionBean.getHour();
                            String positionStatusWithHour = positionStatus + "/" + positionHour;
                            adsHtml += "<br>";
                            adsHtml += positionStatusWithHour;
                        }
                        i++;
                    }
                    holder.adText.setText(Html.fromHtml(adsHtml));
                    holder.adLayout.setVisibility(View.VISIBLE);
                }
                // Stored on the holder so that the delete and click listeners, which are created
                // once per holder, act on the row currently bound.
                holder.data = item_data;
            } else {
                ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
            }
        }

        public void setLoaded() {
            loading = false;
        }

        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }


        public int getBasicItemCount() {
            return mItemList.size();
        }


        @Override
        public int getItemViewType(int position) {
            // A null item selects the progress layout. The view type values match the branches in
            // onCreateViewHolder.
            return mItemList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }


        @Override
        public int getItemCount() {
            // The count is exactly the list size, with no extra footer row added.
            return getBasicItemCount();
        }

        /**
         * Holds the spinner shown for null placeholder entries. It is set indeterminate on every
         * bind.
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }

        /**
         * Binds one salon card and installs its listeners once, at creation. The listeners read
         * data, which onBindViewHolder updates on each rebind.
         */
        public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
            private TextView mItemTextView, mItemAddTextView;
            private ImageView mItemImage, mItemDelete;
            private TextView mItemDistanceTextView;
            private CardView mly_root;
            private SwipeLayout swipeLayout;
            private ImageView buttonDelete;
            public Salon.Datum data;
            private LinearLayout llSalonItemLayout;
            private RelativeLayout rlImageLayout;
            private FrameLayout adLayout;
            private TextView adText;

            public RecyclerItemViewHolder(View view) {
                super(view);
                mItemTextView = (TextView) view.findViewById(R.id.txTitle);
                mItemAddTextView = (TextView) view.findViewById(R.id.txAdd);
                mItemDistanceTextView = (TextView) view.findViewById(R.id.txmiles);
                mItemImage = (ImageView) view.findViewById(R.id.iv_cover);
                mItemDelete = (ImageView) view.findViewById(R.id.imdelete);
                // The inline delete icon is always hidden here. Deletion goes through the
                // swipe-revealed button instead.
                mItemDelete.setVisibility(View.GONE);
                mly_root = (CardView) view.findViewById(R.id.ly_root);
                adLayout = (FrameLayout) view.findViewById(R.id.adLayout);
                adText = (TextView) view.findViewById(R.id.adText);

                swipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayout);

                buttonDelete = (ImageView) view.findViewById(R.id.delete);
                llSalonItemLayout = (LinearLayout) view.findViewById(R.id.llSalonItemLayout);
                rlImageLayout = (RelativeLayout) view.findViewById(R.id.rlImageLayout);

                // Swiping, and with it the delete button, is enabled only for usr_type 2 or when
                // the salon feature is available.
                if (usr_type == 2 ||
                        AppUsersAuth.getInstance(MySalonActivity.this).isSalonFeatureAvailable()) {
                    swipeLayout.setSwipeEnabled(true);
                } else {
                    swipeLayout.setSwipeEnabled(false);
                }

                swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                // Plays a short Tada animation on the delete button, after a 100 ms delay, each
                // time the swipe layout opens.
                swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        YoYo.with(Techniques.Tada)
                                .duration(500)
                                .delay(100)
                                .playOn(layout.findViewById(R.id.delete));
                    }
                });

                buttonDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Asks for confirmation first. The positive button turns the spinner on
                        // and queues DeleteSalonJob with "Salon", the token and this row's id, and
                        // its result arrives as DeleteEvent. The negative button does nothing.
                        AlertDialogFactory.alertBox(MySalonActivity.this,
                                "Lorvelor",
                                "Are You Sure You Want To Delete Salon?",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mSwipeRefreshLayout.setRefreshing(true);
                                        Preference mPref = Preference.getInstance(MySalonActivity.this);
                                        AppJobManager.getJobManager().addJobInBackground(
                                                new DeleteSalonJob("Salon",
                                                        mPref.getString("token"),
                                                        data.getId(),
                                                        ""));
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, false
                        );
                    }
                });

                // Tapping the card opens MySalonDetailActivity and passes every salon field as an
                // extra, including the untrimmed address.
                llSalonItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String address = data.getAddress();

                        view.getContext()
                                .startActivity(new Intent(view.getContext(), MySalonDetailActivity.class)
                                .putExtra("salon_id", data.getId())
                                .putExtra("title", data.getTitle())
                                .putExtra("address", address)
                                .putExtra("distance", data.getDistance())
                                .putExtra("isfav", data.getFavId())
                                .putExtra("salon_image", data.getSalonPic())
                                .putExtra("owner_id", data.getOwnerID())
                                .putExtra("owner_name", data.getOwnerName())
                                .putExtra("contactno", data.getContactNo())
                                .putExtra("salon_type", data.getSalonType())
                                .putExtra("amenities", data.getAmenities())
                                .putExtra("latitude", data.getLatitude())
                                .putExtra("longitude", data.getLongitude())
                                .putExtra("status", data.getStatus())
                        );
                    }
                });
            }
        }
    }

    /**
     * The event payload is not read. The list is rebuilt from the database, which the job is
     * expected to have updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MySalonEvent(MySalonEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        txerror.setVisibility(View.GONE);
        initRecyclerView(view);
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedEvent(FailedEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (event.getMessage().equals("207")) {
            logoutUser();
        } else
        if (event.getIsLoadMore()) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            recyclerView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            txerror.setVisibility(View.VISIBLE);
            DBHelper dbHelper = DBHelper.getInstance(this);
            dbHelper.clearMySalonData();
        }
    }

    /**
     * Code "207" logs the user out. Code "200" rebuilds the list from the database and confirms
     * with a snackbar. Any other code shows the event's message. The spinner and progress bar are
     * cleared in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleteEvent(DeleteEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);
        showProgressBar(false, progressBar);
        if (event.getCode().equals("207")) {
            logoutUser();
        } else
        if (event.getCode().equals("200")) {
            initRecyclerView(view);
            recyclerAdapter.notifyDataSetChanged();
            showSneckBar(ll1, "Salon Deleted Successfully");
        } else
            showSneckBar(ll1, event.getMessage());
    }
}
