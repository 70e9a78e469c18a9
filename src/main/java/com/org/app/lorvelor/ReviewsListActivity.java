/*
 * Shows a paged list of reviews for either a salon or a professional page, chosen by the "type"
 * intent extra, and offers a write-review action to users who are not the owner and have not rated
 * yet. onCreate reads the extras and builds the views, and onResume re-reads the user and rated
 * flag from DBHelper, rebuilds the menu and requests the first page with an empty cursor.
 * callApiForReviews posts the request, and on code "200" it stores the last review id as the next
 * cursor and passes the page to initRecyclerView. That method either rebuilds the adapter ("add")
 * or appends to the shared list ("replace"). The adapter's scroll listener asks for the next page
 * near the end, and the static index/top pair carries the scroll position across pauses and
 * reloads.
 */
package com.org.app.lorvelor;

import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.fragments.OnLoadMoreListener;
import com.org.app.lorvelor.model.ReviewsListResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.org.app.lorvelor.widgets.ExpandableTextView;
import com.org.app.lorvelor.widgets.StatefulRecyclerView;
import com.lorvelor.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewsListActivity extends BaseActivity {

    /**
     * Kept as a field so positions can be restored with scrollToPositionWithOffset from onResume,
     * initRecyclerView and the scroll listener alike.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Adapter position of the first visible row, or -1 when nothing has been saved; being static,
     * it outlives this instance and is shared by every instance of the activity.
     */
    public static int index=-1;
    /**
     * Pixel offset of the first visible row relative to the list's top padding, applied together
     * with index.
     */
    public static int top=-1;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ReviewsListAdapter reviewsListAdapter;

    /**
     * Held so that a newly built adapter can remove the previous adapter's listener before adding
     * its own, keeping a single load-more trigger on the list.
     */
    private RecyclerView.OnScrollListener reviewsScrollListener;

    /**
     * Backing list handed by reference to the adapter: cleared on a full reload and appended to on
     * later pages.
     */
    private List<ReviewsListResponse.Datum> reviewsList;
    private StatefulRecyclerView rvReviewsList;
    private RelativeLayout mainLayout;
    private Toolbar toolbar;
    private TextView tvErrorMessage;


    /**
     * Both stay 0 if the stored user cannot be read; user_id is compared with the owner id to pick
     * the menu and empty-state text.
     */
    Integer user_id = 0, type = 0;

    String subtype = "";

    String curr_salon_id = "";

    String curr_page_id = "";

    int REVIEW_MODE = 0;// 1 => salon reviews, 2 => professional page reviews.

    /**
     * -1 until read from DBHelper; the write-review menu is inflated only when it is exactly 0, so
     * a failed read hides the action.
     */
    Integer ALREADY_RATED = -1;

    /**
     * Paging cursor: empty means "first page", otherwise the id of the last review received.
     */
    String currLastReviewId = "";

    /**
     * Parsed with Integer.parseInt wherever it is compared with user_id.
     */
    String salon_page_owner_id = "";

    /**
     * Passed through unchanged to WriteReviewActivity.
     */
    float curr_rating=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the DB lookups below, which need curr_salon_id or curr_page_id, and
        // initView must run before the toolbar listener because it assigns toolbar.
        getDataFromIntent();
        initView();
        toolbar.setNavigationOnClickListener(v -> {
            hideKeyBoard();
            onBackPressed();
        });

        // Any failure here, such as a missing stored record or a page id that is not numeric, is
        // swallowed and leaves the previous values in place.
        try {
            user_id = DBHelper.getInstance(this).getUserInfo().getId();
            type = DBHelper.getInstance(this).getUserInfo().getType();
            subtype = DBHelper.getInstance(this).getUserInfo().getSubType();

            if (REVIEW_MODE == 1) {
                ALREADY_RATED = DBHelper.getInstance(this).getSalonDetail(curr_salon_id).getIs_rated();
            } else if (REVIEW_MODE == 2) {
                ALREADY_RATED = DBHelper.getInstance(this).getProfessionalPageDetail(Integer.parseInt(curr_page_id)).getIs_rated();
            }
        } catch (Exception e) {

        }

        // Analytics event chosen by mode; a mode other than 1 or 2 logs nothing.
        if (REVIEW_MODE == 1)
            Utils.logMyEvents(this, "Salon_Reviews", null);
        else if (REVIEW_MODE == 2)
            Utils.logMyEvents(this, "Prof_Page_Reviews", null);

    }
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_reviews_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the lookup on every resume so a rated flag stored while the activity was paused
        // is picked up before the menu is rebuilt.
        try {
            user_id = DBHelper.getInstance(this).getUserInfo().getId();
            type = DBHelper.getInstance(this).getUserInfo().getType();
            subtype = DBHelper.getInstance(this).getUserInfo().getSubType();

            if (REVIEW_MODE == 1) {
                ALREADY_RATED = DBHelper.getInstance(this).getSalonDetail(curr_salon_id).getIs_rated();
            } else if (REVIEW_MODE == 2) {
                ALREADY_RATED = DBHelper.getInstance(this).getProfessionalPageDetail(Integer.parseInt(curr_page_id)).getIs_rated();
            }
        } catch (Exception e) {

        }

        // Makes onCreateOptionsMenu run again with the refreshed ALREADY_RATED.
        invalidateOptionsMenu();

        // An empty cursor sends the response down the "add" path, which discards loaded rows and
        // starts over from the first page.
        currLastReviewId = "";
        callApiForReviews(currLastReviewId);

        // This restore runs before the asynchronous response arrives; initRecyclerView reapplies
        // the position once the rows exist.
        if(index!=-1) {
            mLayoutManager.scrollToPositionWithOffset( index, top);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
         // The cast holds because initView installs a LinearLayoutManager on this list.
         index = ((LinearLayoutManager) rvReviewsList.getLayoutManager()).findFirstVisibleItemPosition();

        // Get The top position
        View v = rvReviewsList.getChildAt(0);
         // For example, a first child with top -40 px and padding 8 px gives top = -48, which puts
         // that row back partly scrolled off; an empty list has no child, so 0 is used.
         top = (v == null) ? 0 : v.getTop() - rvReviewsList.getPaddingTop();
    }

    private void initView() {

        // Created before any adapter so initRecyclerView can clear and fill it.
        reviewsList = new ArrayList<>();

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Reviews");
        // Applies the custom typeface over the whole title, from 0 to its length.
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        actionBar.setTitle(s);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        // Setting the color scheme of the progressbar
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        rvReviewsList = (StatefulRecyclerView) findViewById(R.id.rvReviewsList);
        rvReviewsList.setHasFixedSize(true);
        mLayoutManager =  new LinearLayoutManager(this);
        rvReviewsList.setLayoutManager(mLayoutManager);

        tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);

        // Pull-to-refresh behaves like onResume: reset the cursor and reload the first page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currLastReviewId = "";
                callApiForReviews(currLastReviewId);
            }
        });

    }

    private void getDataFromIntent() {

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Bundle.getInt yields 0 when "type" is absent, which matches neither mode, so no id
            // is read and no id or type goes into the request.
            REVIEW_MODE = getIntent().getExtras().getInt("type");
            salon_page_owner_id = getIntent().getExtras().getString("owner_id");
            if (REVIEW_MODE == 1) {
                curr_salon_id = getIntent().getExtras().getString("salon_id");
            } else if (REVIEW_MODE == 2) {
                curr_page_id = getIntent().getExtras().getString("prof_page_id");
            }
            // Bundle.getFloat yields 0 when "rating" is absent.
            curr_rating=getIntent().getExtras().getFloat("rating");
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the menu hidden, so the owner of the salon or page never sees the
        // write-review item.
        if (user_id == Integer.parseInt(salon_page_owner_id)) {
            return false;
        }


        // Only an explicit 0 shows the item; -1 (not read) and any other value hide it.
        if (ALREADY_RATED == 0) {
            getMenuInflater().inflate(R.menu.menu_review_list, menu);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.write_review: {
                hideKeyBoard();
                // Both modes use the key "salon_page_id"; WriteReviewActivity tells them apart by
                // the "type" value.
                Bundle bundle = new Bundle();
                if (REVIEW_MODE == 1) {
                    bundle.putInt("type", 1);

                    bundle.putString("salon_page_id", curr_salon_id);

                } else if (REVIEW_MODE == 2) {
                    bundle.putInt("type", 2);
                    bundle.putString("salon_page_id", curr_page_id);

                }
                bundle.putFloat("rating",curr_rating);
                redirectTo(WriteReviewActivity.class, bundle);

                return true;
            }
        }
        // Items other than write_review are reported as not handled.
        return false;
    }

    /**
     * An empty last_id requests the first page; otherwise the server is asked for reviews after
     * that id.
     */
    private void callApiForReviews(final String last_id) {

        // Offline: stop any spinner, show a snackbar and send nothing, leaving the current rows as
        // they are.
        if (Utils.getConnectivityStatus(ReviewsListActivity.this) == Utils.TYPE_NOT_CONNECTED) {
            mSwipeRefreshLayout.setRefreshing(false);
            showSneckBar(mainLayout
                    , getString(R.string.no_internet));
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);

            // The type is sent as a string; mode 0 sends only last_id.
            Map<String, String> map = new HashMap<>();
            if (REVIEW_MODE == 1) {
                map.put("salon_page_id", curr_salon_id);
                map.put("type", "1");
            } else if (REVIEW_MODE == 2) {
                map.put("salon_page_id", curr_page_id);
                map.put("type", "2");
            }

            map.put("last_id", last_id);

            Call<ReviewsListResponse> call = apiService.getReviewsList(map);
            // Asynchronous call; Retrofit on Android delivers these callbacks on the main thread,
            // so views are touched directly.
            call.enqueue(new Callback<ReviewsListResponse>() {
                @Override
                public void onResponse(Call<ReviewsListResponse> call, Response<ReviewsListResponse> response) {
                    // Cleared first so the spinner stops whatever the response code.
                    mSwipeRefreshLayout.setRefreshing(false);
                    try {

                        // A null body or any other exception in this block is caught below and
                        // only printed.
                        if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                            Log.e("Review api:", "success");
                            List<ReviewsListResponse.Datum> reviewList = response.body().getData();
                            // The next cursor is the last row's id; for example a page ending with
                            // id 57 makes the next request send last_id "57".
                            currLastReviewId = String.valueOf(reviewList.get(reviewList.size() - 1).getId());
                            // "replace" actually appends the page; only a first-page load rebuilds
                            // the list.
                            if (last_id.isEmpty())
                                initRecyclerView(reviewList, "add");
                            else
                                initRecyclerView(reviewList, "replace");


                        } else if (response.body().getCode().equals("207")) {
                            // Code "207" ends the session through logoutUser.
                            logoutUser();
                        } else if (response.body().getCode().equals("204")) {
                            // "204" means no reviews; the empty message appears only if nothing is
                            // loaded yet. The adapter's loading flag stays set, so scrolling asks
                            // for no further pages until the list is rebuilt.
                            if (reviewsList == null || reviewsList.size() == 0) {

                                rvReviewsList.setVisibility(View.GONE);
                                // The owner and other users get different empty-state texts.
                                if (user_id == Integer.parseInt(salon_page_owner_id)) {
                                    tvErrorMessage.setText(getResources().getString(R.string.no_review));
                                } else {
                                    tvErrorMessage.setText(getResources().getString(R.string.error_no_review));
                                }
                                tvErrorMessage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Any other code shows the server message, if it has one.
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                showSneckBar(mainLayout
                                        , response.body().getMessage());
                            }
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }

                @Override
                public void onFailure(Call<ReviewsListResponse> call, Throwable t) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Every transport failure shows the same fixed message.
                    showSneckBar(mainLayout
                            , "Connection Time Out");
                }
            });
        }

    }



    /**
     * action "add" replaces the list and the adapter, while "replace" appends to the existing
     * adapter; both finish by wiring load-more and restoring the scroll position.
     */
    private void initRecyclerView(List<ReviewsListResponse.Datum> reviewList, String action) {

        // Captures the position before the data changes so it can be reapplied after the update.
        index = ((LinearLayoutManager) rvReviewsList.getLayoutManager()).findFirstVisibleItemPosition();

        // Get The top position
        View v = rvReviewsList.getChildAt(0);
        top = (v == null) ? 0 : v.getTop() - rvReviewsList.getPaddingTop();

        if (action.equalsIgnoreCase("add")) {
            // Cleared in both branches, so a first page with no rows empties the list before the
            // empty message is shown.
            reviewsList.clear();
            if (reviewList == null || reviewList.size() == 0) {
                rvReviewsList.setVisibility(View.GONE);
                if (user_id == Integer.parseInt(salon_page_owner_id)) {
                    tvErrorMessage.setText(getResources().getString(R.string.no_review));
                } else {
                    tvErrorMessage.setText(getResources().getString(R.string.error_no_review));
                }
                tvErrorMessage.setVisibility(View.VISIBLE);
            } else {
                reviewsList.addAll(reviewList);

                // A fresh adapter starts with loading false and installs its own scroll listener,
                // removing the previous one.
                reviewsListAdapter = new ReviewsListAdapter(reviewsList, rvReviewsList);
                rvReviewsList.setAdapter(reviewsListAdapter);
                rvReviewsList.setVisibility(View.VISIBLE);
                tvErrorMessage.setVisibility(View.GONE);
            }


        } else if (action.equalsIgnoreCase("replace")) {

            // Appends the page, then clears loading so the next threshold crossing can fetch
            // again.
            if (reviewList != null && reviewList.size() > 0) {
                reviewsList.addAll(reviewList);
                reviewsListAdapter.notifyDataSetChanged();
                reviewsListAdapter.setLoaded();
                if(index!=-1) {
                    mLayoutManager.scrollToPositionWithOffset( index, top);
                }
            }

        }

        // Re-attached on each call; the listener reads currLastReviewId when it fires, so it
        // always asks for the page after the newest cursor.
        reviewsListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                callApiForReviews(currLastReviewId);
            }
        });

        if(index!=-1) {
            mLayoutManager.scrollToPositionWithOffset( index, top);
        }


    }

    /**
     * Binds review rows and watches scrolling to request further pages through onLoadMoreListener.
     */
    class ReviewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<ReviewsListResponse.Datum> list;

        private OnLoadMoreListener onLoadMoreListener;


        /**
         * True from the moment a load is triggered until setLoaded is called, which blocks
         * repeated requests while one is pending.
         */
        private boolean loading;
        /**
         * A null element in the list gets the VIEW_PROG spinner row; any other element gets a
         * review row.
         */
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;

        // The minimum amount of items to have below your current scroll position
        // before loading more.
        private int visibleThreshold = 5;

        private int lastVisibleItem, totalItemCount;

        public ReviewsListAdapter(List<ReviewsListResponse.Datum> lists, RecyclerView view) {
            list = lists;


            // Load-more works only with a LinearLayoutManager; with any other manager no scroll
            // listener is attached.
            if (view.getLayoutManager() instanceof LinearLayoutManager) {

                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) view.getLayoutManager();

                if (reviewsScrollListener != null) {
                    view.removeOnScrollListener(reviewsScrollListener);
                }
                reviewsScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // Example: with 20 items and the last visible position at 15, 20 <= 15 + 5
                        // triggers a load; at position 14 it does not.
                        if (!loading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                // Saves the position before requesting so it can be restored after
                                // the appended rows are bound.
                                index= mLayoutManager.findFirstVisibleItemPosition();

                                // Get The top position
                                View v = recyclerView.getChildAt(0);
                                top = (v == null) ? 0 : v.getTop() - recyclerView.getPaddingTop();
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is attached, so the next trigger waits for
                            // setLoaded.
                            loading = true;
                        }
                    }
                };
                view.addOnScrollListener(reviewsScrollListener);
            }
        }

        @Override
        public int getItemViewType(int position) {

            return list.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == VIEW_ITEM) {

                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_list, parent, false);
                viewHolder = new ReviewsListAdapter.RecyclerItemViewHolder(layoutView);
            } else {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.progress_item, parent, false);

                viewHolder = new ReviewsListAdapter.ProgressViewHolder(v);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {

            // Progress rows fall to the else branch and only get an indeterminate bar.
            if (viewHolder instanceof ReviewsListAdapter.RecyclerItemViewHolder) {

                final ReviewsListResponse.Datum mElement = list.get(position);
                final ReviewsListAdapter.RecyclerItemViewHolder myoldViewHolder = (ReviewsListAdapter.RecyclerItemViewHolder) viewHolder;
                myoldViewHolder.txTitle.setText(mElement.getUser_name());
                myoldViewHolder.tvReview.setText(mElement.getReview());
                myoldViewHolder.rbRating.setRating(mElement.getRating());
                if (mElement.getUser_image() != null && !mElement.getUser_image().isEmpty()) {
                    // Loads the avatar asynchronously, showing the default user drawable while
                    // loading and on error; an empty or null URL uses that drawable directly.
                    Picasso.with(ReviewsListActivity.this).load(mElement.getUser_image())
                            .error(getResources().getDrawable(R.drawable.ic_default_user))
                            .placeholder(getResources().getDrawable(R.drawable.ic_default_user)).into(myoldViewHolder.profile_image);
                } else {
                    myoldViewHolder.profile_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_user));
                }

                // Posted so the check runs after layout, when getLineCount and getLayout reflect
                // the measured text; before layout the count can still be 0.
                myoldViewHolder.tvReview.post(new Runnable() {
                    @Override
                    public void run() {
                        int lines  = myoldViewHolder. tvReview.getLineCount();

                        if (lines > 0) {
                            // Ellipsized text means that the text did not fit in the view
                            if (myoldViewHolder.tvReview.getLayout().getEllipsisCount(lines - 1) > 0) {
                                // The text is ellipsized

                                myoldViewHolder.button_toggle.setVisibility(View.VISIBLE);

                            }else{
                                // The text is not ellipsized
                                myoldViewHolder.button_toggle.setVisibility(View.GONE);
                            }

                        }else{
                            myoldViewHolder.button_toggle.setVisibility(View.GONE);
                        }
                    }
                });


                // Expand and collapse animate over 750 ms with an overshoot curve.
                myoldViewHolder.tvReview.setAnimationDuration(750L);

                myoldViewHolder.tvReview.setInterpolator(new OvershootInterpolator());

                myoldViewHolder.tvReview.setExpandInterpolator(new OvershootInterpolator());
                myoldViewHolder.tvReview.setCollapseInterpolator(new OvershootInterpolator());

                // Tapping the text and tapping the toggle share the same logic: flip the expanded
                // state and swap the label between the expand and collapse strings.
                myoldViewHolder.tvReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(myoldViewHolder.tvReview.isExpanded()){
                            myoldViewHolder.tvReview.collapse();
                            myoldViewHolder.button_toggle.setText(R.string.expand);
                        }else{
                            myoldViewHolder.tvReview.expand();
                            myoldViewHolder.button_toggle.setText(R.string.collapse);
                        }
                    }
                });

                myoldViewHolder.button_toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(myoldViewHolder.tvReview.isExpanded()){
                            myoldViewHolder.tvReview.collapse();
                            myoldViewHolder.button_toggle.setText(R.string.expand);
                        }else{
                            myoldViewHolder.tvReview.expand();
                            myoldViewHolder. button_toggle.setText(R.string.collapse);
                        }
                    }
                });

                // Both callbacks only log; they do not change the toggle label.
                myoldViewHolder.tvReview.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
                    @Override
                    public void onExpand(ExpandableTextView view) {
                        Log.d("TAG", "ExpandableTextView expanded");
                    }

                    @Override
                    public void onCollapse(ExpandableTextView view) {
                        Log.d("TAG", "ExpandableTextView collapsed");
                    }
                });

            } else {
                ((ReviewsListAdapter.ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
            }
        }

        @Override
        public int getItemCount() {

            // Counts only the list itself; no extra footer row is added, so a spinner row appears
            // only for a null element.
            return getBasicItemCount();
        }

        /**
         * Called after a later page is appended so the scroll listener may trigger again.
         */
        public void setLoaded() {

            loading = false;
        }

        public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {

            CircleImageView profile_image;
            TextView txTitle;
           ExpandableTextView tvReview;
            TextView button_toggle;
            RatingBar rbRating;
            ReviewsListResponse.Datum datum;

            public RecyclerItemViewHolder(View v) {
                super(v);

                profile_image = (CircleImageView) v.findViewById(R.id.profile_image);
                txTitle = (TextView) v.findViewById(R.id.txTitle);
                tvReview = (ExpandableTextView) v.findViewById(R.id.tvReview);
                rbRating = (RatingBar) v.findViewById(R.id.rbRating);
                button_toggle=(TextView)v.findViewById(R.id.button_toggle);

            }


        }

        /**
         * Holds the indeterminate bar shown for VIEW_PROG rows.
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }

        /**
         * Set by initRecyclerView right after the adapter is created, before any scroll can occur.
         */
        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        public int getBasicItemCount() {
            return list.size();
        }
    }

}
