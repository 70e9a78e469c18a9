/*
 * Shows the signed-in user's favourite salons and favourite professional pages in one
 * RecyclerView, with a radio toggle setting SHOW_LIST_TYPE to 1 for salons or 2 for pages. Fetches
 * are queued as background jobs with the token and a paging cursor kept in Preference. The
 * subscriber methods run on the main thread and act only according to the current SHOW_LIST_TYPE.
 * Each rebuilds a fresh adapter from the rows DBHelper returns rather than from the event. Each
 * adapter's scroll listener calls a cached OnLoadMoreListener near the end of the list and stays
 * quiet until setLoaded re-arms it. Scroll positions live in static fields so a rebuild lands
 * where the user was, and EventBus delivery is limited to the time between onResume and onPause.
 */
package com.org.app.lorvelor.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.org.app.lorvelor.SalonDetailActivity;
import com.org.app.lorvelor.SwitchUserType;
import com.org.app.lorvelor.addprofpage.ProfPageDetailActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.AppUsersAuth;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.FavouriteStatusEvent;
import com.org.app.lorvelor.event.MyFavFailedEvent;
import com.org.app.lorvelor.event.MyFavSalonLoadMoreEvent;
import com.org.app.lorvelor.event.MyFavouriteProfPagesEvent;
import com.org.app.lorvelor.event.MyFavouriteSalonEvent;
import com.org.app.lorvelor.event.MyMoreFavouriteProfPagesEvent;
import com.org.app.lorvelor.interfaces.ClaimListener;
import com.org.app.lorvelor.job.FetchFavouriteProfPagesJob;
import com.org.app.lorvelor.job.FetchLoadMoreMyFavouriteJob;
import com.org.app.lorvelor.job.FetchMoreFavouriteProfPagesJob;
import com.org.app.lorvelor.job.FetchMyFavouriteSalonJob;
import com.org.app.lorvelor.job.FetchSearchSalonJob;
import com.org.app.lorvelor.job.SetFavouriteSalonJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.AdBean;
import com.org.app.lorvelor.model.FavProfPages;
import com.org.app.lorvelor.model.FavSalon;
import com.org.app.lorvelor.model.PositionBean;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both lists share one RecyclerView and one LinearLayoutManager, so whichever adapter was set last
 * is the one on screen, and every saved position is read from that shared manager.
 */
public class FavoriteFragment extends BaseFragment {
    /**
     * Filled in onResume from the stored user info; if that lookup throws, the stack trace is
     * printed and the previous value, 0 at first, stays.
     */
    int usr_type = 0;
    /**
     * Version code read in onCreate while an activity is attached and passed to
     * FetchSearchSalonJob from onActivityResult; it stays empty when onCreate ran without an
     * activity.
     */
    String appVersion = "";
    private RecyclerView recyclerView;
    /**
     * Salon rows backing the salon adapter. A rebuild clears the current list and then points the
     * field at the new list from DBHelper, so the old adapter holds an emptied list until
     * initRecyclerView_new sets the new adapter in the same main-thread call.
     */
    private List<FavSalon.Datum> dataList;
    private RecyclerAdapter recyclerAdapter;
    private ProgressBar progressBar;
    private TextView txerror;
    private LinearLayoutManager mLayoutManager;
    private Toolbar toolbar;
    private TabLayout tb;
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout ll1;
    private RadioButton rbEst, rbProf;
    private RadioGroup categoryToggle;
    /**
     * Which list is shown: 1 for salons, 2 for professional pages, starting at 1. The toggle sets
     * it before any fetch starts, so a late result for the other list is dropped or, for
     * MyFavFailedEvent, handled as a failure of the list now shown.
     */
    private int SHOW_LIST_TYPE = 1;
    //ProfPages from fav
    private RecyclerAdapterProfPage adapterProfPage;
    /**
     * The hosting context cast in onCreateView, so a host that does not implement ClaimListener
     * makes that cast throw ClassCastException; onClaimSuccess is called after a confirmed claim.
     */
    private ClaimListener claimListener;
    private List<FavProfPages.Datum> dataListProfPages;

    /**
     * Width of the RecyclerView in pixels, updated on every global layout and used as the height
     * of each row's image area so covers are square. It is 0 until the first layout, which gives
     * rows bound before then an image area of zero height.
     */
    private int LIST_WIDTH_ON_SCREEN = 0;
    /**
     * Salon-list position: adapter index of the first visible row, with -1 meaning nothing saved.
     * Being static, this field and the three below are shared by every instance of this fragment
     * and outlive it within the process.
     */
    public static int index = -1;
    /**
     * Pixel offset of that row's top edge from the padded top of the list, negative when it is
     * partly scrolled off; a row at getTop() -50 with paddingTop 0 gives -50, and
     * scrollToPositionWithOffset(index, -50) puts it back 50 px above the edge.
     */
    public static int top = -1;
    /**
     * Same pair as index and top, for the professional-page list; reset to -1 when the toggle
     * switches to that list.
     */
    public static int index2 = -1;
    public static int top2 = -1;
    /**
     * Cached load-more listener for the salon list, built on the first "init" rebuild and attached
     * to every later adapter; nothing in this class resets it, so one instance serves the
     * fragment's lifetime.
     */
    private OnLoadMoreListener onLoadMoreListenerSalonList;
    /**
     * Professional-page counterpart, cleared in MyFavouriteProfPagesEvent so that each first-page
     * result builds a new one.
     */
    private OnLoadMoreListener onLoadMoreListenerProfPageList;

    /**
     * setHasOptionsMenu(true) makes the framework call onCreateOptionsMenu for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if(getActivity()!=null)
        {
            appVersion = Utils.getAppVersionCode(getActivity());
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The inflate is followed at once by clear(), which removes every item in the menu at that
        // point, including those just inflated, so the menu has no items when this callback
        // returns.
        menuInflater.inflate(R.menu.menu_salon, menu);
        menu.clear();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onResume() {
        // Registration comes first so the result events of the fetch started below can reach this
        // fragment; onPause unregisters, keeping the calls paired, since EventBus throws when the
        // same subscriber registers twice.
        EventBus.getDefault().register(this);
            try {
                usr_type = DBHelper.getInstance(getActivity()).getUserInfo().getType();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Offline, no fetch is queued: the spinner stops, a snackbar appears on the activity's
            // ll1 layout, and the list keeps whatever it showed.
            if (Utils.getConnectivityStatus(getActivity()) == Utils.TYPE_NOT_CONNECTED) {
                mSwipeRefreshLayout.setRefreshing(false);
                showSneckBar(ll1, getString(R.string.no_internet));
            } else {
                if (SHOW_LIST_TYPE == 1) {
                    //call api salon
                    Preference.getInstance(getActivity()).put("last_id_fav", "");
                    // The cursor is written as empty and then read back, so the job gets the empty
                    // cursor instead of where earlier paging stopped; this salon fetch is queued
                    // at once, with no delay or spinner.
                    AppJobManager.getJobManager().addJobInBackground(new FetchMyFavouriteSalonJob(Preference.getInstance(getActivity()).getString("token"), Preference.getInstance(getActivity()).getString("last_id_fav")));
                } else if (SHOW_LIST_TYPE == 2) {
                    //call api prof pages
                    Preference.getInstance(getActivity()).put("last_id_fav_prof_pages", "");

                    // The page path goes through callApiFavProfPages, which turns on the spinner
                    // and queues the job after 1000 ms; the "" passed there is the cursor itself,
                    // so the Preference value just reset is not read by this first fetch.
                    callApiFavProfPages("");
                }
        }
        super.onResume();
    }

    /**
     * Unregistering here means events posted while the fragment is paused reach none of the
     * handlers below, so a result landing then is not shown until the next onResume fetch.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        if (SHOW_LIST_TYPE == 1) {
            // Saves the salon position into the statics; a first visible row 7 whose view starts
            // 30 px above a 16 px top padding (getTop() -14) gives index 7 and top -30.
            index = mLayoutManager.findFirstVisibleItemPosition();
            View v = recyclerView.getChildAt(0);
            // getChildAt(0) is null when no rows are laid out, which saves 0;
            // findFirstVisibleItemPosition then returns -1, so no restore happens later.
            top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
        } else if (SHOW_LIST_TYPE == 2) {
            // Same capture for the professional-page list, into index2 and top2.
            index2 = mLayoutManager.findFirstVisibleItemPosition();
            View v = recyclerView.getChildAt(0);
            top2 = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar, tabs and ll1 are looked up in the activity's layout, not in this fragment's
        // view, so the host layout must contain those ids; both lists start empty and the event
        // handlers replace them.
        view = inflater.inflate(R.layout.fragment_favorite, container, false);
        claimListener = (ClaimListener)getContext();
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        tb = (TabLayout) getActivity().findViewById(R.id.tabs);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        ll1 = (RelativeLayout) getActivity().findViewById(R.id.ll1);
        // Tells RecyclerView that its own size does not depend on adapter contents, so item
        // changes do not relayout the list view itself.
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        txerror = (TextView) view.findViewById(R.id.txerror);
        dataList = new ArrayList<>();
        dataListProfPages = new ArrayList<>();
        categoryToggle = (RadioGroup) view.findViewById(R.id.categoryToggle);
        rbEst = (RadioButton) view.findViewById(R.id.rbEst);
        rbProf = (RadioButton) view.findViewById(R.id.rbProf);
        // Registered before the first layout so the width is known by the time rows are bound.
        getListWidth();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh repeats the onResume reload for the list now shown: it resets that
        // list's cursor and fetches from the start, or stops the spinner and shows the offline
        // snackbar.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (Utils.getConnectivityStatus(getActivity()) == Utils.TYPE_NOT_CONNECTED) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            showSneckBar(ll1, getString(R.string.no_internet));
                        } else {
                            if (SHOW_LIST_TYPE == 1) {
                                //call api salon
                                Preference.getInstance(getActivity()).put("last_id_fav", "");
                                AppJobManager.getJobManager().addJobInBackground(new FetchMyFavouriteSalonJob(Preference.getInstance(getActivity()).getString("token"), Preference.getInstance(getActivity()).getString("last_id_fav")));
                            } else if (SHOW_LIST_TYPE == 2) {
                                //call api prof pages
                                Preference.getInstance(getActivity()).put("last_id_fav_prof_pages", "");

                                callApiFavProfPages("");
                            }

                        }
                    }
                });
        // Switching lists resets the saved position of the target list so it opens at its top and
        // sets SHOW_LIST_TYPE before any fetch; the old adapter stays on screen until the new
        // list's result rebuilds it.
        categoryToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup radioGroup, int i) {
                hideKeyBoard();
                if (radioGroup.getCheckedRadioButtonId() == rbEst.getId()) {
                    index = -1;
                    top = -1;
                    SHOW_LIST_TYPE = 1;
                    //call api salon
                    if (Utils.getConnectivityStatus(getActivity()) == Utils.TYPE_NOT_CONNECTED) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        showSneckBar(ll1, getString(R.string.no_internet));
                    } else {
                        // Unlike onResume, the salon fetch here shows the spinner and is posted
                        // 1000 ms later on a Handler bound to the main thread's looper; the cursor
                        // is read inside run, so it is the Preference value at that moment.
                        Preference.getInstance(getActivity()).put("last_id_fav", "");
                        mSwipeRefreshLayout.setRefreshing(true);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppJobManager.getJobManager().addJobInBackground(new FetchMyFavouriteSalonJob(Preference.getInstance(getActivity()).getString("token"), Preference.getInstance(getActivity()).getString("last_id_fav")));
                            }
                        }, 1000);
                    }
                } else if (radioGroup.getCheckedRadioButtonId() == rbProf.getId()) {
                    index2 = -1;
                    top2 = -1;
                    SHOW_LIST_TYPE = 2;

                    // The page path has no connectivity check here because callApiFavProfPages
                    // makes it.
                    Preference.getInstance(getActivity()).put("last_id_fav_prof_pages", "");
                    callApiFavProfPages("");
                }
            }
        });
        return view;
    }

    /**
     * The listener is never removed, so LIST_WIDTH_ON_SCREEN follows every layout pass of the view
     * tree, such as a width change on rotation, not just the first.
     */
    private void getListWidth() {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LIST_WIDTH_ON_SCREEN = recyclerView.getWidth();
            }
        });
    }

    /**
     * Salon rebuild that saves the current position, rereads rows from DBHelper and sets a new
     * adapter only when rows exist; when empty it shows txerror, hides the progress bar and leaves
     * recyclerAdapter holding the previous adapter.
     */
    private void initRecyclerView(View v) {
        index = mLayoutManager.findFirstVisibleItemPosition();
        View v2 = recyclerView.getChildAt(0);
        top = (v2 == null) ? 0 : (v2.getTop() - recyclerView.getPaddingTop());
        dataList.clear();
        dataList = DBHelper.getInstance(getActivity()).getFavouriteSalon();
        if (dataList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            txerror.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            recyclerAdapter = new RecyclerAdapter(dataList, recyclerView);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
        }
        // Each call attaches a new listener that turns on the spinner and, after 1000 ms, queues
        // FetchLoadMoreMyFavouriteJob with the token and the "last_id_fav" cursor read at run
        // time.
        recyclerAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mSwipeRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppJobManager.getJobManager().addJobInBackground(new FetchLoadMoreMyFavouriteJob(Preference.getInstance(getActivity()).getString("token"), Preference.getInstance(getActivity()).getString("last_id_fav")));
                    }
                }, 1000);
            }
        });
        // Restores the position saved above unless none was found, in which case
        // findFirstVisibleItemPosition gave -1.
        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
    }

    //get event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyFavouriteSalonEvent(MyFavouriteSalonEvent event) {
        // The event's contents are not read; the rows come from DBHelper. "init" lets
        // initRecyclerView_new build the salon load-more listener if none is cached, and nothing
        // happens while the page list is shown.
        if (SHOW_LIST_TYPE == 1) {
            mSwipeRefreshLayout.setRefreshing(false);
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
            initRecyclerView_new(view, "init");
            recyclerAdapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    //favourite list failed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyFavFailedEvent(MyFavFailedEvent event) {
        if (SHOW_LIST_TYPE == 1) {
            mSwipeRefreshLayout.setRefreshing(false);
            // A message of "207" is handled as an expired session: a toast, then logoutUser, with
            // no change to the list; putting the constant first lets a null message fall through
            // to the other branches.
            if ("207".equals(event.getMessage())) {
                showToast(getString(R.string.session_expire));
                logoutUser();
            } else {
                // A failed load-more keeps the rows on screen and only re-arms the adapter with
                // setLoaded, so reaching the end again retries; without it the loading flag would
                // stay true and paging would stop.
                if (event.getIsLoadMore()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (recyclerAdapter != null) {
                        recyclerAdapter.setLoaded();
                    }
                } else {
                    // A failed first-page fetch hides the list, shows txerror and clears the
                    // cached salon rows, so the next rebuild from DBHelper finds none either.
                    recyclerView.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    txerror.setVisibility(View.VISIBLE);
                    //clear db and update
                    DBHelper.getInstance(getActivity()).clearFavouriteSalonData();

                }
            }
        } else if (SHOW_LIST_TYPE == 2) {
            // Same handling for the page list: adapterProfPage is re-armed on a load-more failure,
            // and the cached page rows are cleared on a first-page failure.
            mSwipeRefreshLayout.setRefreshing(false);
            if ("207".equals(event.getMessage())) {
                showToast(getString(R.string.session_expire));
                logoutUser();
            } else {
                if (event.getIsLoadMore()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (adapterProfPage != null) {
                        adapterProfPage.setLoaded();
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    txerror.setVisibility(View.VISIBLE);
                    //clear db and update
                    DBHelper.getInstance(getActivity()).clearFavProfPages();
                }
            }
        }
    }

    //load more salon
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyFavSalonLoadMoreEvent(MyFavSalonLoadMoreEvent event) {
        // In "add" mode the whole salon list is reread from DBHelper into a new adapter whose
        // loading flag already starts false, and setLoaded repeats that. initRecyclerView_new has
        // already saved and restored index and top; the scroll is applied once more after the
        // notify.
        if (SHOW_LIST_TYPE == 1) {
            mSwipeRefreshLayout.setRefreshing(false);
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
            initRecyclerView_new(view, "add");
            recyclerAdapter.notifyDataSetChanged();
            recyclerAdapter.setLoaded();
            if (index != -1) {
                mLayoutManager.scrollToPositionWithOffset(index, top);
            }
        }
    }

    //add and remove fav
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FavouriteStatusEvent(FavouriteStatusEvent event) {
        // Rebuilds the shown list from DBHelper in "add" mode, so a row whose favourite a click
        // removed from the database disappears here; a "207" message logs out instead. If no
        // "init" rebuild has built the cached listener, the new adapter gets null and the end of
        // the list loads nothing.
        if (SHOW_LIST_TYPE == 1) {
            if (event.getMessage().equals("207")) {
                showToast(getString(R.string.session_expire));
                logoutUser();
            } else {
                initRecyclerView_new(view, "add");
            }
        } else if (SHOW_LIST_TYPE == 2) {
            if (event.getMessage().equals("207")) {
                showToast(getString(R.string.session_expire));
                logoutUser();
            } else {
                initRecyclerViewProfPage_new(view, "add");
            }
        }
    }

    /**
     * Sends the claim for one salon through Retrofit's enqueue, with the progress dialog shown
     * until either callback runs. Only a JSON object whose "code" reads as "200" leads further;
     * any other reply or a failure just hides the progress, with no message.
     */
    private void claimSalon(final FavSalon.Datum data, final TextView claimView) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("salon_id", data.getId());
        Call<JsonElement> call = apiInterface.claimSalon(Preference.getInstance(getContext()).getString("token"), params);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                showProgress(false, "");
                if (response.body() == null || !response.body().isJsonObject()) {
                    return;
                }
                JsonObject res = response.body().getAsJsonObject();
                // An absent or JSON-null "code" gives null; otherwise getAsString is used, so both
                // the number 200 and the string "200" match below.
                String code = (res.get("code") == null || res.get("code").isJsonNull()) ? null : res.get("code").getAsString();
                if (code != null && code.equals("200")) {
                    // On OK the dialog hides this row's claim link and clears the type so a rebind
                    // no longer treats the row as "admin". It records the signed-in user's id from
                    // Preference as owner, refreshes the adapter, queues FetchSearchSalonJob with
                    // the stored location and salon type, and calls onClaimSuccess.
                    AlertDialogFactory.alertBox(getContext(), "", getResources().getString(R.string.claim_success_msg), getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int i) {
                            dialog.dismiss();
                            claimView.setVisibility(View.GONE);
                            data.setType("");
                            data.setOwnerID(Preference.getInstance(getContext()).getInt("id"));
                            recyclerAdapter.notifyDataSetChanged();
                            String city = Preference.getInstance(getActivity()).getString("city");
                            String state = Preference.getInstance(getActivity()).getString("state");
                            String country = Preference.getInstance(getActivity()).getString("country");
                            AppJobManager.getJobManager().addJobInBackground((new FetchSearchSalonJob(Preference.getInstance(getActivity()).getString("token"), Preference.getInstance(getActivity()).getString
                                    ("latitude"), Preference.getInstance(getActivity()).getString("longitude"), Preference.getInstance(getActivity()).getString("salon_type"), city, state, country, "", "", Utils.getAppVersionCode(getActivity()))));
                            claimListener.onClaimSuccess();

                        }
                    }, false);
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                showProgress(false, "");
            }
        });
    }

    //--------------------------------------ProfPages from fav-----------------------------------------
    class RecyclerAdapterProfPage extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View types: a non-null entry binds a page row and a null entry a progress row, and
         * getItemCount counts both.
         */
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        /**
         * Set true once the end threshold is reached, whether or not a listener is attached, and
         * cleared only by setLoaded; a new adapter starts false.
         */
        private boolean loading;
        private OnLoadMoreListener onLoadMoreListener;
        private List<FavProfPages.Datum> mItemList;
        /**
         * Fires when the total count is at most the last visible position plus 5; with 20 rows it
         * fires once row 15 is visible (20 <= 20) but not at row 14 (20 > 19).
         */
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;

        public RecyclerAdapterProfPage(List<FavProfPages.Datum> itemsData, RecyclerView recyclerView) {
            mItemList = itemsData;
            // The scroll listener is added only for a LinearLayoutManager, which is what
            // onCreateView installs.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Clearing first removes the listener left by the previous adapter, since every
                // adapter uses the same RecyclerView; without it, old listeners would keep making
                // their own load-more calls. This happens in the constructor, before setAdapter.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // RecyclerView also calls onScrolled with 0, 0 after a layout that changes
                        // the visible range, so a short list fires without any scroll: 3 rows, all
                        // visible, give 3 <= 2 + 5.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // End has been reached
                            if (onLoadMoreListener != null) {
                                // The position is saved into index2 and top2 before the listener
                                // runs, so the result handler can scroll back to it after
                                // rebuilding.
                                index2 = mLayoutManager.findFirstVisibleItemPosition();
                                View v = recyclerView.getChildAt(0);
                                top2 = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            return mItemList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder vh;
            if (viewType == VIEW_ITEM) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_prof_page, viewGroup, false);
                vh = new RecyclerItemViewHolderPage(v);
            } else {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_item, viewGroup, false);
                vh = new ProgressViewHolder(v);
            }
            return vh;
        }

        /**
         * The image area's height is set to the list width, making it square; a 1080 px wide list
         * gives a 1080 px tall image area.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RecyclerItemViewHolderPage) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.height = LIST_WIDTH_ON_SCREEN;
                ((RecyclerItemViewHolderPage) holder).rlImageLayout.setLayoutParams(params);
                // The views hidden below are reset on every bind because holders are recycled, and
                // the branches turn back on only the views that apply; a row with no salon address
                // and no city, state or country keeps the address area hidden.
                FavProfPages.Datum dataInfo = mItemList.get(position);
                ((RecyclerItemViewHolderPage) holder).tvProfName.setText(dataInfo.getUser_name());
                ((RecyclerItemViewHolderPage) holder).tvProfTitle.setText(dataInfo.getProfessional_title());
                ((RecyclerItemViewHolderPage) holder).rlAddressLayout.setVisibility(View.GONE);
                ((RecyclerItemViewHolderPage) holder).viewLine2.setVisibility(View.GONE);
                ((RecyclerItemViewHolderPage) holder).mItemTextView.setVisibility(View.GONE);
                // A linked salon wins: its name and address are shown, with the address cut before
                // its last "#", so "12 Main St#4" shows as "12 Main St".
                if (dataInfo.getSalon_address() != null && !dataInfo.getSalon_address().isEmpty()) {
                    ((RecyclerItemViewHolderPage) holder).mItemTextView.setText(dataInfo.getSalon_name());
                    if (dataInfo.getSalon_address().contains("#")) {
                        ((RecyclerItemViewHolderPage) holder).mItemAddTextView.setText(dataInfo.getSalon_address().substring(0, dataInfo.getSalon_address().lastIndexOf("#")));
                    } else {
                        ((RecyclerItemViewHolderPage) holder).mItemAddTextView.setText(dataInfo.getSalon_address());
                    }
                    ((RecyclerItemViewHolderPage) holder).rlAddressLayout.setVisibility(View.VISIBLE);
                    ((RecyclerItemViewHolderPage) holder).viewLine2.setVisibility(View.VISIBLE);
                    ((RecyclerItemViewHolderPage) holder).mItemTextView.setVisibility(View.VISIBLE);
                } else if (dataInfo.getSalon_address() != null && !dataInfo.getSalon_address().isEmpty()) {
                    ((RecyclerItemViewHolderPage) holder).rlAddressLayout.setVisibility(View.GONE);
                    ((RecyclerItemViewHolderPage) holder).viewLine2.setVisibility(View.GONE);
                    ((RecyclerItemViewHolderPage) holder).mItemTextView.setVisibility(View.GONE);
                } else if ((dataInfo.getUserCountryName() != null && !dataInfo.getUserCountryName().isEmpty()) ||
                        (dataInfo.getUserStateName() != null && !dataInfo.getUserStateName().isEmpty()) ||
                        (dataInfo.getUserCityName() != null && !dataInfo.getUserCityName().isEmpty())) {
                    // City "Austin", state "TX" and a null country build "Austin, TX, null", which
                    // the cleanup below turns into "Austin, TX".
                    String fullAddress = dataInfo.getUserCityName() + ", " + dataInfo.getUserStateName() + ", " + dataInfo.getUserCountryName();
                    // "null," cleans a null city or state; a null country has no comma after it
                    // and is removed at the end.
                    fullAddress = fullAddress.replace("null,", "").replaceAll(",?\\s*null$", "").trim();
                    ((RecyclerItemViewHolderPage) holder).mItemAddTextView.setText(fullAddress);
                    ((RecyclerItemViewHolderPage) holder).rlAddressLayout.setVisibility(View.VISIBLE);
                    ((RecyclerItemViewHolderPage) holder).viewLine2.setVisibility(View.VISIBLE);
                    ((RecyclerItemViewHolderPage) holder).mItemTextView.setVisibility(View.GONE);
                }
                ((RecyclerItemViewHolderPage) holder).mItemDistanceTextView.setVisibility(View.GONE);
                ((RecyclerItemViewHolderPage) holder).mItemMilesImage.setVisibility(View.GONE);
                // An isfav of 0 shows the outline icon; any other value shows the filled one.
                if (dataInfo.getIsfav() == 0) {
                    ((RecyclerItemViewHolderPage) holder).mItemFavImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfavorite));
                } else {
                    ((RecyclerItemViewHolderPage) holder).mItemFavImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
                }
                // Empty or null URLs get the default drawable set directly; a loaded URL uses the
                // same drawable as placeholder and as error image.
                if (!TextUtils.isEmpty(dataInfo.getPage_image())) {
                    Picasso.with(getActivity()).load(dataInfo.getPage_image())
                            .error(getResources().getDrawable(R.drawable.s1))
                            .placeholder(getResources().getDrawable(R.drawable.s1))
                            .into(((RecyclerItemViewHolderPage) holder).mItemImage);
                } else {
                    ((RecyclerItemViewHolderPage) holder).mItemImage.setImageDrawable(getResources().getDrawable(R.drawable.s1));
                }
                //user image
                if (!TextUtils.isEmpty(dataInfo.getUser_image())) {
                    // The user picture goes through Glide with a center crop and the default user
                    // drawable as placeholder and error image.
                    Glide.with(getActivity()).load(dataInfo.getUser_image()).centerCrop().placeholder(getResources().getDrawable(R.drawable.ic_default_user))
                            .error(getResources().getDrawable(R.drawable.ic_default_user))
                            .into(((RecyclerItemViewHolderPage) holder).profile_image);
                } else {
                    ((RecyclerItemViewHolderPage) holder).profile_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_user));
                }
                ((RecyclerItemViewHolderPage) holder).rbSalonRating.setVisibility(View.VISIBLE);
                ((RecyclerItemViewHolderPage) holder).rbSalonRating.setRating(dataInfo.getRating());
                ((RecyclerItemViewHolderPage) holder).data = dataInfo;
            } else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        /**
         * Re-arms the scroll check; the result and failure handlers call it after a load-more.
         */
        public void setLoaded() {
            loading = false;
        }

        /**
         * The listener may be null, in which case reaching the threshold sets loading to true
         * without sending any request.
         */
        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        /**
         * Click listeners are set once in the constructor and read the data field at click time,
         * so they follow whichever row onBindViewHolder last gave this holder.
         */
        public class RecyclerItemViewHolderPage extends RecyclerView.ViewHolder {
            public FavProfPages.Datum data;
            private TextView mItemTextView;
            private TextView mItemAddTextView;
            private TextView mItemDistanceTextView;
            private ImageView mItemImage;
            private ImageView mItemFavImage;
            private ImageView mItemMilesImage;
            private CardView mly_root;
            private RatingBar rbSalonRating;
            private TextView tvProfName;
            private TextView tvProfTitle;
            private ImageView profile_image;
            private View viewLine2;
            private RelativeLayout rlAddressLayout, rlImageLayout;

            public RecyclerItemViewHolderPage(View itemView) {
                super(itemView);
                mItemTextView = itemView.findViewById(R.id.txTitle);
                mItemAddTextView = itemView.findViewById(R.id.txAdd);
                mItemDistanceTextView = itemView.findViewById(R.id.txmiles);
                mItemImage = (ImageView) itemView.findViewById(R.id.iv_cover);
                mItemFavImage = (ImageView) itemView.findViewById(R.id.imfav);
                mItemMilesImage = (ImageView) itemView.findViewById(R.id.immiles);
                mly_root = (CardView) itemView.findViewById(R.id.ly_root);
                rbSalonRating = itemView.findViewById(R.id.rbSalonRating);
                tvProfName = itemView.findViewById(R.id.tvProfName);
                tvProfTitle = itemView.findViewById(R.id.tvProfTitle);
                profile_image = itemView.findViewById(R.id.profile_image);
                viewLine2 = itemView.findViewById(R.id.viewLine2);
                rlAddressLayout = itemView.findViewById(R.id.rlAddressLayout);
                rlImageLayout = itemView.findViewById(R.id.rlImageLayout);
                //simple item click
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The address passed on is cut before its last "#", and a null address is
                        // passed as null.
                        String mDataAdd = data.getSalon_address();
                        if (mDataAdd != null && mDataAdd.contains("#")) {
                            mDataAdd = mDataAdd.substring(0, mDataAdd.lastIndexOf("#"));
                        }

                        // The three views take part in the shared-element transition under the
                        // names "title", "address" and "distance", pairing them with views of the
                        // same transition name in the started activity.
                        Pair<View, String> p1 = Pair.create((View) mItemTextView, "title");
                        Pair<View, String> p2 = Pair.create((View) mItemAddTextView, "address");
                        Pair<View, String> p3 = Pair.create((View) mItemDistanceTextView, "distance");
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2, p3);
                        // Distance is fixed at 0.0 because page rows carry none, and "title"
                        // repeats the user name.
                        v.getContext().startActivity(new Intent(
                                        v.getContext(), ProfPageDetailActivity.class)
                                        .putExtra("prof_page_id", data.getId())
                                        .putExtra("professional_title", data.getProfessional_title())
                                        .putExtra("user_name", data.getUser_name())
                                        .putExtra("user_img", data.getUser_image())
                                        .putExtra("title", data.getUser_name())
                                        .putExtra("rating", data.getRating())
                                        .putExtra("salon_name", data.getSalon_name())
                                        .putExtra("salon_address", mDataAdd)
                                        .putExtra("distance", 0.0)
                                        .putExtra("isfav", data.getIsfav())
                                        .putExtra("page_image", data.getPage_image())
                                        .putExtra("user_country_name", data.getUserCountryName())
                                        .putExtra("user_state_name", data.getUserStateName())
                                        .putExtra("user_city_name", data.getUserCityName())
                                ,
                                options.toBundle());
                    }
                });
                // Offline, the tap only shows the snackbar. Otherwise the flag flips locally
                // first, the icon and the database follow, and SetFavouriteSalonJob sends the new
                // state with the page id; the row stays in this adapter until a rebuild rereads
                // DBHelper.
                mItemFavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.getConnectivityStatus(getActivity()) == Utils.TYPE_NOT_CONNECTED) {
                            showSneckBar(ll1, getString(R.string.no_internet));
                        } else {
                            // Unfavouriting deletes the page from the favourites table and
                            // favouriting inserts this object; either way
                            // updateIsFavouriteProfPage then stores the new flag for that id.
                            if (data.getIsfav() == 1) {
                                data.setIsfav(0);
                                mItemFavImage.setImageDrawable(getActivity().getDrawable(R.drawable.ic_unfavorite));
                                DBHelper.getInstance(getActivity()).deleteMyFavItemProfPage(data.getId());
                            } else {
                                data.setIsfav(1);
                                mItemFavImage.setImageDrawable(getActivity().getDrawable(R.drawable.ic_favorite));
                                DBHelper.getInstance(getActivity()).insertSingleProfPageInFav(data);
                            }
                            DBHelper.getInstance(getActivity()).updateIsFavouriteProfPage(data.getId(), data.getIsfav());
                            AppJobManager.getJobManager().addJobInBackground(new SetFavouriteSalonJob(Preference.getInstance(getActivity()).getString("token"), String.valueOf(data.getId()), String.valueOf(data.getIsfav()), true));
                            Bundle bundle = new Bundle();
                            bundle.putString(getString(R.string.custom_event_page_name), data.getUser_name());
                            bundle.putString(getString(R.string.custom_event_is_fav), data.getIsfav() + "");
                            // Logs a "Mark_Favourite" event carrying the user name and the new
                            // flag.
                            Utils.logMyEvents(getContext(), "Mark_Favourite", bundle);
                        }
                    }
                });
            }

        }

        /**
         * Holder for null entries; binding only sets its bar to indeterminate.
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }

        /**
         * Counts every entry, null placeholders included.
         */
        public int getBasicItemCount() {
            return mItemList.size();
        }

        @Override
        public int getItemCount() {
            return getBasicItemCount();
        }
    }

    /**
     * Salon-list adapter built the same way as the page adapter, with the same view types,
     * threshold of 5 and loading flag; its scroll listener saves into index and top before calling
     * load-more.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        private boolean loading;
        private OnLoadMoreListener onLoadMoreListener;
        private List<FavSalon.Datum> mItemList;
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;

        public RecyclerAdapter(List<FavSalon.Datum> itemsData, RecyclerView recyclerView) {
            mItemList = itemsData;
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Same replacement of scroll listeners as in the page adapter, so only the newest
                // adapter checks the threshold.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // End has been reached
                            if (onLoadMoreListener != null) {
                                index = mLayoutManager.findFirstVisibleItemPosition();
                                View v = recyclerView.getChildAt(0);
                                top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());

                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            return mItemList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder vh;
            if (viewType == VIEW_ITEM) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_salon, viewGroup, false);
                vh = new RecyclerItemViewHolder(v);
            } else {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_item, viewGroup, false);
                vh = new ProgressViewHolder(v);
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RecyclerItemViewHolder) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Square image area, as in the page adapter.
                params.height = LIST_WIDTH_ON_SCREEN;
                ((RecyclerItemViewHolder) holder).rlImageLayout.setLayoutParams(params);
                FavSalon.Datum dataInfo = mItemList.get(position);
                ((RecyclerItemViewHolder) holder).mItemTextView.setText(dataInfo.getTitle());
                // getAddress() is dereferenced without a null check, so each salon row needs a
                // non-null address; the text shown stops before the last "#".
                if (dataInfo.getAddress().contains("#")) {
                    ((RecyclerItemViewHolder) holder).mItemAddTextView.setText(dataInfo.getAddress().substring(0, dataInfo.getAddress().lastIndexOf("#")));
                } else {
                    ((RecyclerItemViewHolder) holder).mItemAddTextView.setText(dataInfo.getAddress());
                }
                // A zero or negative distance hides both the distance text and its icon; a
                // positive value is shown followed by " mi".
                if (dataInfo.getDistance() <= 0) {
                    ((RecyclerItemViewHolder) holder).mItemDistanceTextView.setVisibility(View.GONE);
                    ((RecyclerItemViewHolder) holder).mItemMilesImage.setVisibility(View.GONE);
                } else {
                    ((RecyclerItemViewHolder) holder).mItemDistanceTextView.setVisibility(View.VISIBLE);
                    ((RecyclerItemViewHolder) holder).mItemMilesImage.setVisibility(View.VISIBLE);
                    ((RecyclerItemViewHolder) holder).mItemDistanceTextView.setText(dataInfo.getDistance() + " mi");
                }
                // A getFavId of 0 shows the outline icon; anything else shows the filled one.
                if (dataInfo.getFavId() == 0) {
                    ((RecyclerItemViewHolder) holder).mItemFavImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfavorite));
                } else {
                    ((RecyclerItemViewHolder) holder).mItemFavImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
                }


                // The cover picture is loaded by Picasso with the default drawable as placeholder
                // and error image; with no URL the default is set directly.
                if (!TextUtils.isEmpty(dataInfo.getSalonPic())) {
                    Picasso.with(getActivity()).load(dataInfo.getSalonPic())
                            .error(getActivity().getDrawable(R.drawable.s1))
                            .placeholder(getActivity().getDrawable(R.drawable.s1))
                            .into(((RecyclerItemViewHolder) holder).mItemImage);
                } else {
                    ((RecyclerItemViewHolder) holder).mItemImage.setImageDrawable(getResources().getDrawable(R.drawable.s1));
                }

                ((RecyclerItemViewHolder) holder).adLayout.setVisibility(View.GONE);
                ((RecyclerItemViewHolder) holder).txtClaim.setVisibility(View.GONE);
                // Ads become one HTML block: each ad's title in bold, then one "<br>title/hour"
                // line per position. A position titled "Other" in any letter case uses its own
                // text instead; ad "Hiring" with Stylist/4 and Other "Barber"/2 gives
                // "<b>Hiring</b><br>Stylist/4<br>Barber/2".
                if (dataInfo.getAds() != null && dataInfo.getAds().size() != 0) {
                    String adText = "";
                    int i = 0;
                    for (AdBean adBean : dataInfo.getAds()) {
                        // i counts ads, so only ads after the first get a leading "<br>".
                        if (i != 0) {
                            adText = adText + "<br>";
                        }
                        adText = adText + "<b>" + adBean.getTitle() + "</b>";
                        for (PositionBean positionBean : adBean.getPositions()) {
                            String positionText = "";
                            if (!positionBean.getTitle().equalsIgnoreCase("Other")) {
                                positionText = positionBean.getTitle();
                            }
                            if (positionBean.getTitle().equalsIgnoreCase("Other")) {
                                positionText = positionText + positionBean.getOthetText();
                            }
                            adText = adText + "<br>" + positionText + "/" + positionBean.getHour();
                        }
                        i++;
                    }
                    ((RecyclerItemViewHolder) holder).adText.setText(Html.fromHtml(adText));
                    ((RecyclerItemViewHolder) holder).adLayout.setVisibility(View.VISIBLE);
                }

                // The claim link appears only on rows of type "admin" and only when
                // AppUsersAuth.canClaimSalon() allows it; every other row hides it.
                if (dataInfo.getType() != null && dataInfo.getType().equals("admin")) {
                    if (AppUsersAuth.getInstance(getContext()).canClaimSalon()) {
                        ((RecyclerItemViewHolder) holder).txtClaim.setVisibility(View.VISIBLE);
                    } else {
                        ((RecyclerItemViewHolder) holder).txtClaim.setVisibility(View.GONE);
                    }
                } else {
                    ((RecyclerItemViewHolder) holder).txtClaim.setVisibility(View.GONE);
                }

                // Rows of type "admin" hide the rating bar; a null type counts as non-admin and
                // shows the rating.
                if (dataInfo.getType() != null && dataInfo.getType().equals("admin")) {
                    ((RecyclerItemViewHolder) holder).rbSalonRating.setVisibility(View.GONE);
                } else {
                    ((RecyclerItemViewHolder) holder).rbSalonRating.setVisibility(View.VISIBLE);
                    ((RecyclerItemViewHolder) holder).rbSalonRating.setRating(dataInfo.getRating());
                }

                ((RecyclerItemViewHolder) holder).data = dataInfo;
            } else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        public void setLoaded() {
            loading = false;
        }

        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        /**
         * As with the page holder, the listeners set here read data at click time, so they act on
         * the row most recently bound to this holder.
         */
        public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
            public FavSalon.Datum data;
            private TextView mItemTextView;
            private TextView mItemAddTextView;
            private TextView mItemDistanceTextView;
            private ImageView mItemImage;
            private ImageView mItemFavImage;
            private ImageView mItemMilesImage;
            private CardView mly_root;
            private FrameLayout adLayout;
            private TextView txtClaim;
            private TextView adText;
            private RatingBar rbSalonRating;
            private RelativeLayout rlImageLayout;

            public RecyclerItemViewHolder(View itemView) {
                super(itemView);
                mItemTextView = itemView.findViewById(R.id.txTitle);
                mItemAddTextView = itemView.findViewById(R.id.txAdd);
                mItemDistanceTextView = itemView.findViewById(R.id.txmiles);
                mItemImage = (ImageView) itemView.findViewById(R.id.iv_cover);
                mItemFavImage = (ImageView) itemView.findViewById(R.id.imfav);
                mItemMilesImage = (ImageView) itemView.findViewById(R.id.immiles);
                mly_root = (CardView) itemView.findViewById(R.id.ly_root);
                adLayout = itemView.findViewById(R.id.adLayout);
                adText = itemView.findViewById(R.id.adText);
                txtClaim = itemView.findViewById(R.id.txtClaim);
                rbSalonRating = itemView.findViewById(R.id.rbSalonRating);
                rlImageLayout = itemView.findViewById(R.id.rlImageLayout);
                //simple item click
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same cut before the last "#", which here requires getAddress() to be
                        // non-null.
                        String mDataAdd = data.getAddress();
                        if (mDataAdd.contains("#")) {
                            mDataAdd = mDataAdd.substring(0, mDataAdd.lastIndexOf("#"));
                        }

                        Pair<View, String> p1 = Pair.create((View) mItemTextView, "title");
                        Pair<View, String> p2 = Pair.create((View) mItemAddTextView, "address");
                        Pair<View, String> p3 = Pair.create((View) mItemDistanceTextView, "distance");
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2, p3);
                        // Opens SalonDetailActivity with the row's id, title, trimmed address,
                        // distance, favourite id, picture, owner and type, using the same three
                        // shared elements as the page rows.
                        v.getContext().startActivity(new Intent(
                                        v.getContext(), SalonDetailActivity.class)
                                        .putExtra("salon_id", data.getId())
                                        .putExtra("title", data.getTitle())
                                        .putExtra("address", mDataAdd)
                                        .putExtra("distance", data.getDistance())
                                        .putExtra("isfav", data.getFavId())
                                        .putExtra("salon_image", data.getSalonPic())
                                        .putExtra("owner_id", data.getOwnerID())
                                        .putExtra("owner_name", data.getOwnerName())
                                        .putExtra("type", data.getType())
                                        .putExtra("rating", data.getRating())
                                ,
                                options.toBundle());
                    }
                });
                mItemFavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This button only removes: the flag is stored as "0" and the row deleted
                        // from the favourites table before SetFavouriteSalonJob sends "0". The row
                        // stays visible until the next rebuild from DBHelper, such as the one in
                        // FavouriteStatusEvent.
                        if (Utils.getConnectivityStatus(getActivity()) == Utils.TYPE_NOT_CONNECTED) {
                            showSneckBar(ll1, getString(R.string.no_internet));
                        } else {
                            DBHelper.getInstance(getActivity()).updateIsFavourite(data.getId(), "0");
                            DBHelper.getInstance(getActivity()).deletMyFavItem(data.getId());
                            AppJobManager.getJobManager().addJobInBackground(new SetFavouriteSalonJob(Preference.getInstance(getActivity()).getString("token"), data.getId(), "0"));
                            Bundle bundle = new Bundle();
                            bundle.putString(getString(R.string.custom_event_salon_name), data.getTitle());
                            bundle.putString(getString(R.string.custom_event_is_fav), "0");
                            Utils.logMyEvents(getContext(), "Mark_Favourite", bundle);
                        }
                    }
                });
                // A user who must switch profile first is sent to SwitchUserType for a result
                // under request code 17, which onActivityResult handles. Everyone else confirms
                // twice, first the business and then the claim, before claimSalon runs, and
                // dismissing either dialog ends the flow.
                txtClaim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (AppUsersAuth.getInstance(getContext()).needToSwitchProfileForClaiming()) {
                            AlertDialogFactory.alertBox(getContext(), "", getResources().getString(R.string.claim_salon_msg_student), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(getActivity(), SwitchUserType.class);
                                    intent.putExtra("from_manage", false);
                                    intent.putExtra("salon_id", data.getId());
                                    intent.putExtra("switch_to_claim", true);
                                    intent.putExtra("salon_name", data.getTitle());
                                    // Calling startActivityForResult on the fragment routes the
                                    // result to this fragment's onActivityResult.
                                    startActivityForResult(intent, 17);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }, false);
                        } else {
                            AlertDialogFactory.alertBox(getContext(), "", getResources().getString(R.string.claim_business_msg) + "\n" + data.getTitle(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    AlertDialogFactory.alertBox(getContext(), "", getResources().getString(R.string.claim_salon_msg) + "\n" + data.getTitle(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            claimSalon(data, txtClaim);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }, false);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }, false);
                        }
                    }
                });
            }

        }

        /**
         * Progress holder for null salon entries.
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }

        /**
         * Counts null placeholders as rows too.
         */
        public int getBasicItemCount() {
            return mItemList.size();
        }

        @Override
        public int getItemCount() {
            return getBasicItemCount();
        }

    }


    /**
     * lastId is captured when this is called, unlike the load-more jobs, which read the cursor
     * from Preference when their delayed runnable runs; every call in this class passes "".
     */
    private void callApiFavProfPages(final String lastId) {
        if (Utils.getConnectivityStatus(getActivity()) == Utils.TYPE_NOT_CONNECTED) {
            mSwipeRefreshLayout.setRefreshing(false);
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {
            // The spinner stays on until a result or failure handler turns it off.
            mSwipeRefreshLayout.setRefreshing(true);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppJobManager.getJobManager().addJobInBackground(new FetchFavouriteProfPagesJob(Preference.getInstance(getActivity()).getString("token"), lastId));
                }
            }, 1000);
        }
    }

    //get events MyFavouriteProfPagesEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyFavouriteProfPagesEvent(MyFavouriteProfPagesEvent event) {
        // Dropping the cached listener before the "init" rebuild makes each first-page result
        // build a new page listener, unlike the salon list, whose listener is built once.
        if (SHOW_LIST_TYPE == 2) {
            mSwipeRefreshLayout.setRefreshing(false);
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
            onLoadMoreListenerProfPageList = null;
            initRecyclerViewProfPage_new(view, "init");
            adapterProfPage.notifyDataSetChanged();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    //get events MyMoreFavouriteProfPages
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyMoreFavouriteProfPagesEvent(MyMoreFavouriteProfPagesEvent event) {
        // Page load-more result: a full reread from DBHelper in "add" mode, which keeps the cached
        // listener, then setLoaded and a restore of index2 and top2.
        if (SHOW_LIST_TYPE == 2) {
            mSwipeRefreshLayout.setRefreshing(false);
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
            initRecyclerViewProfPage_new(view, "add");
            adapterProfPage.notifyDataSetChanged();
            adapterProfPage.setLoaded();
            if (index2 != -1) {
                mLayoutManager.scrollToPositionWithOffset(index2, top2);
            }
        }
    }

    /**
     * Page rebuild in the style of initRecyclerView: it saves index2 and top2, rereads rows and
     * sets a new adapter only when rows exist. Its listener is new on each call and reads the
     * "last_id_fav_prof_pages" cursor when its delayed runnable runs.
     */
    private void initRecyclerViewProfPage(View v) {
        index2 = mLayoutManager.findFirstVisibleItemPosition();
        View v2 = recyclerView.getChildAt(0);
        top2 = (v2 == null) ? 0 : (v2.getTop() - recyclerView.getPaddingTop());

        dataListProfPages.clear();
        dataListProfPages = DBHelper.getInstance(getActivity()).fetchFavProfPagesList();
        if (dataListProfPages.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            txerror.setVisibility(View.VISIBLE);
        } else {
            adapterProfPage = new RecyclerAdapterProfPage(dataListProfPages, recyclerView);
            recyclerView.setAdapter(adapterProfPage);
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
        }
        adapterProfPage.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (Utils.getConnectivityStatus(getActivity()) == Utils.TYPE_NOT_CONNECTED) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    showSneckBar(ll1, getString(R.string.no_internet));
                } else {
                    mSwipeRefreshLayout.setRefreshing(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppJobManager.getJobManager().addJobInBackground(new FetchMoreFavouriteProfPagesJob(Preference.getInstance(getActivity()).getString("token"), Preference.getInstance(getActivity()).getString("last_id_fav_prof_pages")));
                        }
                    }, 1000);
                }
            }
        });
        if (index2 != -1) {
            mLayoutManager.scrollToPositionWithOffset(index2, top2);
        }
    }

    //result of switching user type for claiming
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 17 with RESULT_OK and a true "go_to_manage_screen" extra acts; a
        // missing extra reads as false and nothing happens.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null && data.getExtras().getBoolean("go_to_manage_screen")) {
                // After OK, the search job is queued with the version read in onCreate. The salon
                // cursor is reset, the favourites are reloaded at once, and claimListener is told
                // of the success.
                AlertDialogFactory.alertBox(getContext(), "", getResources().getString(R.string.claim_success_msg), getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int i) {
                        dialog.dismiss();
                        String city = Preference.getInstance(getActivity()).getString("city");
                        String state = Preference.getInstance(getActivity()).getString("state");
                        String country = Preference.getInstance(getActivity()).getString("country");
                        AppJobManager.getJobManager().addJobInBackground((new FetchSearchSalonJob(Preference.getInstance(getActivity()).getString("token"), Preference.getInstance(getActivity()).getString
                                ("latitude"), Preference.getInstance(getActivity()).getString("longitude"), Preference.getInstance(getActivity()).getString("salon_type"), city, state, country, "", "", appVersion)));
                        //call api salon again
                        Preference.getInstance(getActivity()).put("last_id_fav", "");
                        AppJobManager.getJobManager().addJobInBackground(new FetchMyFavouriteSalonJob(Preference.getInstance(getActivity()).getString("token"), Preference.getInstance(getActivity()).getString("last_id_fav")));
                        claimListener.onClaimSuccess();

                    }
                }, false);

            }
        }
    }


    private void initRecyclerView_new(View v, String screen_type) {
        // The position is saved only while the salon adapter is the one attached; after a switch
        // from pages the page adapter is attached, so index keeps the -1 the toggle set. On the
        // first call both adapter references are null and match, but an empty list's
        // findFirstVisibleItemPosition returns -1, so nothing is restored.
        if (recyclerView.getAdapter() == recyclerAdapter) {
            index = mLayoutManager.findFirstVisibleItemPosition();
            View v2 = recyclerView.getChildAt(0);
            top = (v2 == null) ? 0 : (v2.getTop() - recyclerView.getPaddingTop());
        }
        dataList.clear();
        dataList = DBHelper.getInstance(getActivity()).getFavouriteSalon();
        // Unlike initRecyclerView, a new adapter is set even for an empty result, so
        // recyclerAdapter is never null after this returns and the handlers can call
        // notifyDataSetChanged on it.
        recyclerAdapter = new RecyclerAdapter(dataList, recyclerView);
        recyclerView.setAdapter(recyclerAdapter);
        if (dataList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            txerror.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
        }
        // Only an "init" call with no cached listener builds one. An "add" call reuses the cached
        // instance, which is null if no "init" result has arrived, leaving the end of the list
        // without paging.
        if (screen_type.equals("init") && onLoadMoreListenerSalonList == null) {
            onLoadMoreListenerSalonList = new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The spinner turns on at the threshold, and the job is queued 1000 ms later
                    // with the "last_id_fav" cursor as stored at that moment.
                    mSwipeRefreshLayout.setRefreshing(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppJobManager.getJobManager().addJobInBackground(new FetchLoadMoreMyFavouriteJob(Preference.getInstance(getActivity()).getString("token"), Preference.getInstance(getActivity()).getString("last_id_fav")));
                        }
                    }, 1000);
                }
            };
        }
        // The same listener instance is attached to each new adapter, so rebuilding does not
        // change what load-more does.
        recyclerAdapter.setOnLoadMoreListener(onLoadMoreListenerSalonList);

        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
    }

    /**
     * Page counterpart of initRecyclerView_new: the same rule of saving index2 and top2 only while
     * the page adapter is attached, a new adapter even for an empty list, and a restore at the
     * end.
     */
    private void initRecyclerViewProfPage_new(View v, String screen_type) {
        if (recyclerView.getAdapter() == adapterProfPage) {
            index2 = mLayoutManager.findFirstVisibleItemPosition();
            View v2 = recyclerView.getChildAt(0);
            top2 = (v2 == null) ? 0 : (v2.getTop() - recyclerView.getPaddingTop());
        }

        dataListProfPages.clear();
        dataListProfPages = DBHelper.getInstance(getActivity()).fetchFavProfPagesList();
        adapterProfPage = new RecyclerAdapterProfPage(dataListProfPages, recyclerView);
        recyclerView.setAdapter(adapterProfPage);
        if (dataListProfPages.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            txerror.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
        }
        // The prof-page listener is built only on an "init" result, and the stored instance is
        // attached to every new adapter, "init" or "add", as for the salon list.
        if (screen_type.equals("init") && onLoadMoreListenerProfPageList == null) {
            OnLoadMoreListener onLoadMoreListenerProfPage = new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Unlike the salon listener, this one checks connectivity first; offline it
                    // stops the spinner and shows the snackbar, and no request goes out.
                    if (Utils.getConnectivityStatus(getActivity()) == Utils.TYPE_NOT_CONNECTED) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        showSneckBar(ll1, getString(R.string.no_internet));
                    } else {
                        mSwipeRefreshLayout.setRefreshing(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppJobManager.getJobManager().addJobInBackground(new FetchMoreFavouriteProfPagesJob(Preference.getInstance(getActivity()).getString("token"), Preference.getInstance(getActivity()).getString("last_id_fav_prof_pages")));
                            }
                        }, 1000);
                    }

                }
            };
            onLoadMoreListenerProfPageList = onLoadMoreListenerProfPage;
        }
        adapterProfPage.setOnLoadMoreListener(onLoadMoreListenerProfPageList);
        if (index2 != -1) {
            mLayoutManager.scrollToPositionWithOffset(index2, top2);
        }
    }

}
