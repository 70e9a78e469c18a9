/*
 * Shows a searchable, paginated list of either salons or professional pages, switching between the
 * two with a radio toggle recorded in SHOW_LIST_TYPE. Each search input writes filter values into
 * Preference under a separate key set per list, and then callWs or callApiProfPageList sends a
 * delayed ApiRequestManager request. These inputs are the place autocomplete, the device-location
 * button, the salon name box and results returned from other screens. The EventBus handlers,
 * active only between onResume and onPause, rebuild the adapter from the DBHelper tables rather
 * than from the event, and restore the scroll position held in the static index and top. Location
 * search runs through a permission check, a Play services connection, a settings check and one
 * location update, then clears the search box so its text watcher runs the query.
 */
package com.org.app.lorvelor.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.lanrinia.googleplaceautocomplete.lib.CustomAutoCompleteTextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.org.app.lorvelor.SalonActivity;
import com.org.app.lorvelor.SalonDetailActivity;
import com.org.app.lorvelor.SwitchUserType;
import com.org.app.lorvelor.addprofpage.ProfPageActivity;
import com.org.app.lorvelor.addprofpage.ProfPageDetailActivity;
import com.org.app.lorvelor.addsalon.MySalonActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.AppUsersAuth;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.Utility;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.FailedEvent;
import com.org.app.lorvelor.event.FavouriteStatusEvent;
import com.org.app.lorvelor.event.SalonTypeEvent;
import com.org.app.lorvelor.event.SearchProfPagesEvent;
import com.org.app.lorvelor.event.SearchSalonEvent;
import com.org.app.lorvelor.event.onLoadMoreEvent;
import com.org.app.lorvelor.interfaces.ClaimListener;
import com.org.app.lorvelor.job.FetchMyFavouriteSalonJob;
import com.org.app.lorvelor.job.SetFavouriteSalonJob;
import com.org.app.lorvelor.managers.ApiRequestManager;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.AdBean;
import com.org.app.lorvelor.model.PlaceDetailsResponse;
import com.org.app.lorvelor.model.PositionBean;
import com.org.app.lorvelor.model.ProfessionalPageList;
import com.org.app.lorvelor.model.Salon;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.org.app.lorvelor.widgets.CustomEditText;
import com.org.app.lorvelor.widgets.CustomTextView;
import com.org.app.lorvelor.widgets.StatefulRecyclerView;
import com.lorvelor.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.org.app.lorvelor.common.Utils.TYPE_NOT_CONNECTED;

/**
 * Acts as its own Play services connection callback and location listener, so the same instance
 * receives onConnected and onLocationChanged. Almost all list work branches on SHOW_LIST_TYPE.
 * Value 1 drives the salon request, the salon table and RecyclerAdapter. Value 2 drives the page
 * request, the professional-pages table and RecyclerAdapterProfPage.
 */
public class SearchFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Adapter position of the first visible row, saved before a list is rebuilt, before paging, or
     * on pause, and reapplied with scrollToPositionWithOffset afterwards. -1 means there is
     * nothing to restore. Being static, it is shared by every instance of this fragment and
     * outlives any one of them. The category toggle sets it back to -1 so the other list opens at
     * its top.
     */
    public static int index = -1;
    /**
     * Pixel offset paired with index: the first child's top minus the list's top padding. Example:
     * a row drawn at y = -40 with 8 px of padding gives -48, and scrollToPositionWithOffset(index,
     * -48) puts that row back, partly scrolled off, exactly as it was.
     */
    public static int top = -1;

    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Toolbar toolbar;
    private ProgressBar pBar, progressBar1;
    private ImageView clearText, cleartextnamebtn, searchNearBy;
    private CustomTextView applyfilternamebtn;
    CustomTextView addsalonbtn;
    private CustomAutoCompleteTextView etSearch;
    private RelativeLayout ll1;
    private StatefulRecyclerView recyclerView;
    /**
     * Replaced by a new instance on every rebuild from the salon table. For this reason each
     * adapter's scroll listener checks whether its adapter is still the attached one.
     */
    private RecyclerAdapter recyclerAdapter;
    private RecyclerAdapterProfPage adapterProfPage;
    /**
     * Created once, on the first salon rebuild in init mode, and then handed to every later salon
     * adapter so paging keeps working across rebuilds. Until it exists, new adapters receive null,
     * and scrolling near the end only sets their loading flag.
     */
    private OnLoadMoreListener onLoadMoreListenerSalonList;
    /**
     * Same single shared listener for the page list, created on the first page rebuild in init
     * mode.
     */
    private OnLoadMoreListener onLoadMoreListenerProfPageList;

    private LinearLayoutManager mLayoutManager;
    /**
     * Points at the list DBHelper.getSalon returns on each rebuild; the current adapter holds that
     * same list object.
     */
    private List<Salon.Datum> dataList;
    private List<ProfessionalPageList.Datum> dataListProfPages;
    private CustomEditText edtnamesearch;
    private LinearLayout txerror;
    private RadioGroup categoryToggle;
    private RadioButton rbEst, rbProf;
    private TabLayout tb;
    private TextView txterrormsg;
    private LinearLayout frame, frame2;


    /**
     * Text last shown in the place box for each list. It is written when a place is chosen and put
     * back into etSearch when the toggle switches lists. clearText and reset empty it.
     */
    private String searchCityText = "", searchCityTextPage = "";
    int usr_type = 0;

    /**
     * Built on demand for a location search and set back to null after a fix or on destroy. Null
     * therefore means no connection exists, and the next search must build and connect a new
     * client.
     */
    private GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest;
    /**
     * Both are filled from the cached location in onConnected; currentLocation is then overwritten
     * by each delivered update, and updateUI reads only currentLocation.
     */
    private Location lastLocation = null;
    private Location currentLocation = null;

    /**
     * Tells the search box watcher to keep the salon coordinates when the box is emptied. It is
     * set true by a device fix or by result code 2 in onActivityResult. It is set false only when
     * a place is applied, so it stays true across later clears until then.
     */
    private boolean isFromLocation = false;
    private String user_sub_type = "";
    /**
     * Active list: 1 for salons, 2 for professional pages. It starts at 1 and is changed only by
     * the category toggle, which copies it to SalonActivity.CURRENT_FILTER_TYPE. Any other value
     * would make every branch on it do nothing.
     */
    private int SHOW_LIST_TYPE = 1;
    /**
     * Page-list counterpart of isFromLocation, guarding the page coordinate keys.
     */
    private boolean isFromLocationPage = false;
    /**
     * Id of the user's own professional page, read on every resume. Null or 0 means the user has
     * none. In page mode that decides whether the add button shows and whether it opens the page
     * screen in add or edit mode.
     */
    private Integer user_prof_page_id;

    /**
     * Sent with every Places details request; loaded from string resources in onActivityCreated.
     */
    private String API_KEY = "";

    /**
     * Status strings compared with the Places details reply. ZERO_RESULTS has no branch of its own
     * in callPlaceDetailsApi, so such a reply falls through to the unknown-status log.
     */
    private String OK = "OK";
    private String ZERO_RESULTS = "ZERO_RESULTS";
    private String INVALID_REQUEST = "INVALID_REQUEST";
    private String REQUEST_DENIED = "REQUEST_DENIED";

    /**
     * Latest measured list width in pixels, written by the layout listener from getListWidth. Both
     * adapters use it as the height of each row's image area, which makes the image square. It is
     * 0 until the first layout pass.
     */
    private int LIST_WIDTH_ON_SCREEN = 0;

    /**
     * The host context cast in onCreateView; told when a claim succeeds so the host can react.
     */
    private ClaimListener claimListener;

    /**
     * Runs after onCreateView, so etSearch and its watcher already exist here. It empties the
     * place and paging preferences of both lists, so a new fragment never starts from an earlier
     * session's city or page position. Coordinates and type filters are not touched by this
     * method.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here rather than at field initialisation because resources need the attached
        // activity.
        API_KEY = getResources().getString(R.string.google_android_map_api_key);

        dataList = new ArrayList<>();

        dataListProfPages = new ArrayList<>();

        Preference.getInstance(getActivity()).put("city", "");
        Preference.getInstance(getActivity()).put("state", "");
        Preference.getInstance(getActivity()).put("country", "");
        Preference.getInstance(getActivity()).put("last_id", "");

        Preference.getInstance(getActivity()).put("city_page", "");
        Preference.getInstance(getActivity()).put("state_page", "");
        Preference.getInstance(getActivity()).put("country_page", "");
        Preference.getInstance(getActivity()).put("last_id_page", "");

        // textWatcherEtSearch is already attached, so clearing the box here also runs its
        // empty-text handling for the current list.
        etSearch.invalidate();
        etSearch.setText("");

    }

    /**
     * Registers with EventBus before any request goes out, so the result handlers are active when
     * replies are posted. onPause unregisters, keeping register and unregister paired across
     * resumes. Each resume reloads the first page of the current list, with its stored filters.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        try {
            // All three values come from DBHelper's user info. If a read throws, the fields not
            // yet read keep their values from the last resume, and the list still reloads below.
            usr_type = DBHelper.getInstance(getActivity()).getUserInfo().getType();
            user_sub_type = DBHelper.getInstance(getActivity()).getUserInfo().getSubType();
            user_prof_page_id = DBHelper.getInstance(getActivity()).getUserInfo().getProf_page_id();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty paging id always asks for the first page.
        if (SHOW_LIST_TYPE == 1) {
            callWs("");
        } else if (SHOW_LIST_TYPE == 2) {
            callApiProfPageList("");
        }

    }

    /**
     * Public entry that returns the current list to an unfiltered first page. The watcher is
     * detached while the box is cleared so its own clearing and reload do not run. This method
     * clears the filters through Utility and sends the single request itself. Salon mode also
     * empties the name filter and the remembered salon box text; page mode has no name filter.
     */
    public void reset() {
        if (SHOW_LIST_TYPE == 1) {
            etSearch.removeTextChangedListener(textWatcherEtSearch);
            etSearch.invalidate();
            etSearch.setText("");
            etSearch.addTextChangedListener(textWatcherEtSearch);
            edtnamesearch.setText("");
            searchCityText = "";
            Utility.resetSearchPreference(getActivity());
            // Jumping to the top first means the position saved during the rebuild is the top, so
            // the new results open there.
            mLayoutManager.scrollToPositionWithOffset(0, 0);
            callWs("");
        } else if (SHOW_LIST_TYPE == 2) {
            etSearch.removeTextChangedListener(textWatcherEtSearch);
            etSearch.invalidate();
            etSearch.setText("");
            etSearch.addTextChangedListener(textWatcherEtSearch);
            searchCityTextPage = "";
            Utility.resetSearchPreferenceProfPage(getActivity());
            mLayoutManager.scrollToPositionWithOffset(0, 0);
            callApiProfPageList("");
        }

    }

    /**
     * Requests the salon page after lastID; an empty lastID means the first page. Offline, it
     * stops the spinner, shows a snackbar and sends nothing. Otherwise it starts the spinner and
     * posts the request to run one second later on a Handler bound to the calling, main, thread.
     * The event handlers below stop the spinner again.
     */
    private void callWs(final String lastID) {
        if (Utils.getConnectivityStatus(getActivity()) == TYPE_NOT_CONNECTED) {
            mSwipeRefreshLayout.setRefreshing(false);
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        }

        // City, state and country are captured now. Token, coordinates, salon_type and the name
        // filter are read only when the delayed request runs, so a change made within that second
        // reaches the request for those values but not for the place names.
        final String city = Preference.getInstance(getActivity()).getString("city");
        final String state = Preference.getInstance(getActivity()).getString("state");
        final String country = Preference.getInstance(getActivity()).getString("country");

        mSwipeRefreshLayout.setRefreshing(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The name box text is trimmed, so a query of only spaces is sent as empty. Only
                // salon requests carry the name filter and the app version code.
                ApiRequestManager.getInstance(getContext()).getSalonList(
                        Preference.getInstance(getActivity()).getString("token"),
                        Preference.getInstance(getActivity()).getString("latitude"),
                        Preference.getInstance(getActivity()).getString("longitude"),
                        Preference.getInstance(getActivity()).getString("salon_type"),
                        city,
                        state,
                        country,
                        lastID,
                        edtnamesearch.getText().toString().trim(),
                        Utils.getAppVersionCode(getActivity())
                );
            }
        }, 1000);
    }

    /**
     * Unregisters first so no result handler touches the list while it is paused. It then records
     * the scroll position so the first rebuild after resuming returns to the same row. With no
     * visible child, as for an empty or hidden list, top becomes 0.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        txerror.setVisibility(View.GONE);
        if (SHOW_LIST_TYPE == 1) {
            index = mLayoutManager.findFirstVisibleItemPosition();
            View startView = recyclerView.getChildAt(0);
            top = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());
        } else if (SHOW_LIST_TYPE == 2) {
            index = mLayoutManager.findFirstVisibleItemPosition();
            View startView = recyclerView.getChildAt(0);
            top = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());
        }
        super.onPause();
    }

    /**
     * Finds views both in this fragment's layout and in the host activity's; the toolbar, tabs,
     * pBar and ll1 come from the activity. It wires every search control and leaves list building
     * to the event handlers. The host context is cast to ClaimListener here, so a host that does
     * not implement it fails with ClassCastException when the view is created.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);

        claimListener = (ClaimListener) getContext();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        tb = (TabLayout) getActivity().findViewById(R.id.tabs);
        pBar = (ProgressBar) getActivity().findViewById(R.id.pBar);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);

        searchNearBy = (ImageView) view.findViewById(R.id.searchNearBy);
        clearText = (ImageView) view.findViewById(R.id.clearText);

        etSearch = (CustomAutoCompleteTextView) view.findViewById(R.id.etSearch);
        etSearch.setText("");
        ll1 = (RelativeLayout) getActivity().findViewById(R.id.ll1);

        recyclerView = (StatefulRecyclerView) view.findViewById(R.id.recyclerView);
        // Tells RecyclerView that adapter content changes never resize the list view itself, which
        // lets it skip a full relayout on updates.
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        txerror = (LinearLayout) view.findViewById(R.id.txerror);
        edtnamesearch = (CustomEditText) view.findViewById(R.id.nameSearch_edt);
        cleartextnamebtn = (ImageView) view.findViewById(R.id.clearText_name);
        applyfilternamebtn = (CustomTextView) view.findViewById(R.id.applynamesearch_btn);
        addsalonbtn = (CustomTextView) view.findViewById(R.id.addsalonbtn);
        addsalonbtn.setPaintFlags(addsalonbtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // An empty first salon search shows the error view before any list is built, so the add
        // button and the message start out following the user's type too.
        addsalonbtn.setVisibility(AppUsersAuth.getInstance(getActivity()).isSalonFeatureAvailable() ? View.VISIBLE : View.GONE);
        txterrormsg = (TextView) view.findViewById(R.id.txtviewerrormsg);
        txterrormsg.setText(AppUsersAuth.getInstance(getActivity()).isSalonFeatureAvailable() ? R.string.error_salon_search : R.string.error_salon_search2);
        categoryToggle = (RadioGroup) view.findViewById(R.id.categoryToggle);
        rbEst = (RadioButton) view.findViewById(R.id.rbEst);
        rbProf = (RadioButton) view.findViewById(R.id.rbProf);
        frame = (LinearLayout) view.findViewById(R.id.frame);
        frame2 = (LinearLayout) view.findViewById(R.id.frame2);

        // Resets both lists' search filters through Utility before any request, ahead of the
        // preference clearing in onActivityCreated.
        Utility.resetSearchPreference(getActivity());
        Utility.resetSearchPreferenceProfPage(getActivity());

        // The listener registered here keeps LIST_WIDTH_ON_SCREEN current for the adapters' square
        // image areas.
        getListWidth();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Offline, the pull is cancelled at once with a snackbar, so the spinner
                        // does not hang.
                        if (Utils.getConnectivityStatus(getActivity()) == TYPE_NOT_CONNECTED) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            showSneckBar(ll1, getString(R.string.no_internet));
                        } else {

                            if (SHOW_LIST_TYPE == 1) {
                                // Emptying last_id and then passing it reloads the first page and
                                // also resets the stored paging value that load-more reads later.
                                Preference.getInstance(getActivity()).put("last_id", "");
                                callWs(Preference.getInstance(getActivity()).getString("last_id"));
                            } else if (SHOW_LIST_TYPE == 2) {
                                Preference.getInstance(getActivity()).put("last_id_page", "");
                                callApiProfPageList(Preference.getInstance(getActivity()).getString("last_id_page"));
                            }

                        }
                    }
                }
        );

        // In salon mode it opens the salon creation screen. In page mode it opens ProfPageActivity
        // through BaseFragment.redirectTo, with page_mode add when user_prof_page_id is null or 0
        // and edit otherwise.
        addsalonbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SHOW_LIST_TYPE == 1) {
                    Intent intent = new Intent(getActivity(), MySalonActivity.class);
                    startActivity(intent);
                } else if (SHOW_LIST_TYPE == 2) {

                    Bundle bundle = new Bundle();
                    if (user_prof_page_id == null || user_prof_page_id == 0) {

                        bundle.putString("page_mode", "add");
                        redirectTo(ProfPageActivity.class, bundle);


                    } else {
                        bundle.putString("page_mode", "edit");
                        redirectTo(ProfPageActivity.class, bundle);
                    }


                }
            }
        });

        // Runs the salon query with the current name text from the first page and jumps to the
        // top. The page list ignores the name box.
        applyfilternamebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callWs("");
                mLayoutManager.scrollToPositionWithOffset(0, 0);
                hideKeyBoard(etSearch);
            }
        });

        // Empties the name filter and reloads the salons from the first page.
        cleartextnamebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtnamesearch.setText("");
                callWs("");
                mLayoutManager.scrollToPositionWithOffset(0, 0);
                hideKeyBoard(etSearch);
            }
        });

        // Shows the clear and apply buttons only while the name box holds text.
        edtnamesearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    cleartextnamebtn.setVisibility(View.VISIBLE);
                    applyfilternamebtn.setVisibility(View.VISIBLE);
                } else {
                    cleartextnamebtn.setVisibility(View.GONE);
                    applyfilternamebtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Done on the keyboard runs the same search as the apply button. Returning false leaves
        // the action unconsumed, so the default Done handling still runs.
        edtnamesearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE)
                {
                    callWs("");
                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                    hideKeyBoard(etSearch);
                }
                return false;
            }
        });

        // Acts only when the place box becomes empty, whether cleared by the user, clearText,
        // updateUI or onActivityResult. It then drops the active list's place and paging filters
        // and reloads its first page. Non-empty text only reveals the clear icon; choosing a
        // suggestion is what applies a place.
        textWatcherEtSearch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearText.setVisibility(View.GONE);
                    // Offline, the filters are left untouched and only a snackbar is shown, so the
                    // list keeps its current query.
                    if (Utils.getConnectivityStatus(getActivity()) == TYPE_NOT_CONNECTED) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        showSneckBar(ll1, getString(R.string.no_internet));
                    } else {

                        if (SHOW_LIST_TYPE == 1) {
                            Preference.getInstance(getActivity()).put("city", "");
                            Preference.getInstance(getActivity()).put("state", "");
                            Preference.getInstance(getActivity()).put("country", "");
                            Preference.getInstance(getActivity()).put("last_id", "");

                            // Coordinates are kept only when the empty text came from a
                            // device-location search, because updateUI (or the filter screen's
                            // nearby result) sets isFromLocation just before clearing the field.
                            // In every other case an empty search box also drops the coordinates.
                            if (!isFromLocation) {
                                Preference.getInstance(getActivity()).put("latitude", "");
                                Preference.getInstance(getActivity()).put("longitude", "");
                            }
                            callWs(Preference.getInstance(getActivity()).getString("last_id"));
                        } else if (SHOW_LIST_TYPE == 2) {

                            Preference.getInstance(getActivity()).put("city_page", "");
                            Preference.getInstance(getActivity()).put("state_page", "");
                            Preference.getInstance(getActivity()).put("country_page", "");
                            Preference.getInstance(getActivity()).put("last_id_page", "");

                            // Same rule as the salon branch, with isFromLocationPage guarding the
                            // page coordinate keys.
                            if (!isFromLocationPage) {
                                Preference.getInstance(getActivity()).put("latitude_page", "");
                                Preference.getInstance(getActivity()).put("longitude_page", "");
                            }

                            callApiProfPageList(Preference.getInstance(getActivity()).getString("last_id_page"));
                        }
                    }

                } else {
                    clearText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etSearch.addTextChangedListener(textWatcherEtSearch);

        // Clearing the box triggers the watcher's reset and reload for the current list. The
        // remembered text for that list is then emptied so that switching lists back does not
        // restore it.
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                etSearch.setText("");
                if (SHOW_LIST_TYPE == 1) {
                    searchCityText = "";
                } else if (SHOW_LIST_TYPE == 2) {
                    searchCityTextPage = "";
                }

            }
        });

        // Starts a search around the device. Place names for the active list are dropped, and then
        // the permission and location steps in searchOnLocationPrefrence take over. Offline,
        // nothing is cleared.
        searchNearBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(getActivity()) == TYPE_NOT_CONNECTED) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    showSneckBar(ll1, getString(R.string.no_internet));
                } else {
                    if (SHOW_LIST_TYPE == 1) {
                        Preference.getInstance(getActivity()).put("city", "");
                        Preference.getInstance(getActivity()).put("state", "");
                        Preference.getInstance(getActivity()).put("country", "");
                    } else if (SHOW_LIST_TYPE == 2) {
                        Preference.getInstance(getActivity()).put("city_page", "");
                        Preference.getInstance(getActivity()).put("state_page", "");
                        Preference.getInstance(getActivity()).put("country_page", "");
                    }
                    searchOnLocationPrefrence();
                }
            }
        });

        // Turns a chosen suggestion into coordinates and place filters. The Geocoder is tried
        // first, for up to 10 matches. If it throws IOException or finds nothing,
        // callPlaceDetailsApi resolves the suggestion's place id instead. Only the first match is
        // used.
        etSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideKeyBoard();

                String address = etSearch.googlePlace.getDescription();

                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                List<Address> hits = null;

                try {
                    hits = geocoder.getFromLocationName(address, 10);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (SHOW_LIST_TYPE == 1) {
                    if (hits == null || hits.isEmpty()) {
                        callPlaceDetailsApi(etSearch.googlePlace.getPlace_id(), SHOW_LIST_TYPE);
                    } else {
                        String lat = "" + hits.get(0).getLatitude();
                        String lng = "" + hits.get(0).getLongitude();

                        // The number of comma-separated parts in the suggestion decides how
                        // specific the filter is. Example: "Austin, TX, USA" has 3 parts and keeps
                        // city, state and country from the match. "Texas, USA" has 2 and keeps
                        // state and country with city empty. "USA" keeps only country. A 4-part
                        // street address empties all three, leaving the coordinates alone to place
                        // the search.
                        String[] addressLst = address.split(",");
                        String city = null;
                        String state = null;
                        String country = null;

                        if (hits.get(0).getLocality() != null)
                            city = hits.get(0).getLocality();

                        if (hits.get(0).getAdminArea() != null)
                            state = hits.get(0).getAdminArea();

                        if (hits.get(0).getCountryName() != null)
                            country = hits.get(0).getCountryName();

                        // A missing field in the match is stored as an empty string, never as
                        // null, so later requests always read a string.
                        if (addressLst.length == 3) {
                            if (city != null) {
                                Preference.getInstance(getActivity()).put("city", city);
                            } else {
                                Preference.getInstance(getActivity()).put("city", "");
                            }
                        } else {
                            Preference.getInstance(getActivity()).put("city", "");
                        }

                        if (addressLst.length == 3 || addressLst.length == 2) {
                            if (state != null) {
                                Preference.getInstance(getActivity()).put("state", state);
                            } else {
                                Preference.getInstance(getActivity()).put("state", "");
                            }
                        } else {
                            Preference.getInstance(getActivity()).put("state", "");
                        }
                        if (addressLst.length == 3 || addressLst.length == 2 || addressLst.length == 1) {
                            if (country != null) {
                                Preference.getInstance(getActivity()).put("country", country);
                            } else {
                                Preference.getInstance(getActivity()).put("country", "");
                            }
                        } else {
                            Preference.getInstance(getActivity()).put("country", "");
                        }
                        // Remembers the box text for this list, stores the match's coordinates and
                        // restarts paging before asking for the first page. isFromLocation goes
                        // false, so a later clear of the box also drops these coordinates.
                        searchCityText = String.valueOf(etSearch.getText());
                        Preference.getInstance(getActivity()).put("latitude", lat);
                        Preference.getInstance(getActivity()).put("longitude", lng);
                        Preference.getInstance(getActivity()).put("last_id", "");
                        hideKeyBoard(etSearch);
                        isFromLocation = false;
                        mLayoutManager.scrollToPositionWithOffset(0, 0);
                        callWs(Preference.getInstance(getActivity()).getString("last_id"));
                    }
                } else if (SHOW_LIST_TYPE == 2) {
                    // Same steps as the salon branch, written to the _page keys and
                    // isFromLocationPage.
                    if (hits == null || hits.isEmpty()) {
                        callPlaceDetailsApi(etSearch.googlePlace.getPlace_id(), SHOW_LIST_TYPE);
                    } else {
                        String lat = "" + hits.get(0).getLatitude();
                        String lng = "" + hits.get(0).getLongitude();

                        String[] addressLst = address.split(",");
                        String city = null;
                        String state = null;
                        String country = null;

                        if (hits.get(0).getLocality() != null)
                            city = hits.get(0).getLocality();

                        if (hits.get(0).getAdminArea() != null)
                            state = hits.get(0).getAdminArea();

                        if (hits.get(0).getCountryName() != null)
                            country = hits.get(0).getCountryName();

                        if (addressLst.length == 3) {
                            if (city != null) {
                                Preference.getInstance(getActivity()).put("city_page", city);
                            } else {
                                Preference.getInstance(getActivity()).put("city_page", "");
                            }
                        } else {
                            Preference.getInstance(getActivity()).put("city_page", "");
                        }

                        if (addressLst.length == 3 || addressLst.length == 2) {
                            if (state != null) {
                                Preference.getInstance(getActivity()).put("state_page", state);
                            } else {
                                Preference.getInstance(getActivity()).put("state_page", "");
                            }
                        } else {
                            Preference.getInstance(getActivity()).put("state_page", "");
                        }
                        if (addressLst.length == 3 || addressLst.length == 2 || addressLst.length == 1) {
                            if (country != null) {
                                Preference.getInstance(getActivity()).put("country_page", country);
                            } else {
                                Preference.getInstance(getActivity()).put("country_page", "");
                            }
                        } else {
                            Preference.getInstance(getActivity()).put("country_page", "");
                        }

                        searchCityTextPage = String.valueOf(etSearch.getText());
                        Preference.getInstance(getActivity()).put("latitude_page", lat);
                        Preference.getInstance(getActivity()).put("longitude_page", lng);
                        Preference.getInstance(getActivity()).put("last_id_page", "");
                        hideKeyBoard(etSearch);
                        isFromLocationPage = false;
                        mLayoutManager.scrollToPositionWithOffset(0, 0);
                        callApiProfPageList(Preference.getInstance(getActivity()).getString("last_id_page"));

                    }
                }
                //Event for Search Keyword
                Bundle params = new Bundle();
                // The suggestion text is logged for both lists and for both ways of resolving it,
                // including before the Places fallback has answered.
                params.putString("search_key", address);
                Utils.logMyEvents(getContext(), "search", params);
            }
        });

        // Switching lists hides the error view, rebuilds the host's options menu (the host must be
        // a SalonActivity for this cast), forgets the saved scroll position and restores the box
        // text remembered for the target list. The add button and the empty-list message then
        // follow the feature flags for that list, and its first page is requested.
        categoryToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                hideKeyBoard();
                txerror.setVisibility(View.GONE);
                ((SalonActivity)getActivity()).invalidateOptionsMenu();
                if (radioGroup.getCheckedRadioButtonId() == rbEst.getId()) {
                    index=-1;
                    top=-1;
                    SHOW_LIST_TYPE = 1;
                    // Mirrors the active list into the activity's static field.
                    SalonActivity.CURRENT_FILTER_TYPE = 1;
                    frame.setVisibility(View.VISIBLE);
                    // frame2 is shown only for the salon list.
                    frame2.setVisibility(View.VISIBLE);
                    etSearch.setText(searchCityText);
                    if (AppUsersAuth.getInstance(getActivity()).isSalonFeatureAvailable()) {
                        addsalonbtn.setText(getResources().getString(R.string.addsalon));
                        addsalonbtn.setVisibility(View.VISIBLE);
                        txterrormsg.setText(getString(R.string.error_salon_search));
                    } else {
                        addsalonbtn.setVisibility(View.GONE);
                        txterrormsg.setText(getString(R.string.error_salon_search2));
                    }
                    callWs("");
                } else if (radioGroup.getCheckedRadioButtonId() == rbProf.getId()) {
                    index=-1;
                    top=-1;
                    SHOW_LIST_TYPE = 2;
                    SalonActivity.CURRENT_FILTER_TYPE = 2;
                    frame.setVisibility(View.VISIBLE);
                    frame2.setVisibility(View.GONE);
                    etSearch.setText(searchCityTextPage);
                    // In page mode the add button appears only when the page feature is available
                    // and the user has no page yet; otherwise the message variant without the add
                    // prompt is shown.
                    if (AppUsersAuth.getInstance(getActivity()).isProfessionalPageFeatureAvailable()) {
                        if (user_prof_page_id == null || user_prof_page_id == 0) {
                            addsalonbtn.setText(getResources().getString(R.string.addpage));
                            addsalonbtn.setVisibility(View.VISIBLE);
                            txterrormsg.setText(getString(R.string.error_pages_search));
                        } else {
                            addsalonbtn.setVisibility(View.GONE);
                            txterrormsg.setText(getString(R.string.error_pages_search2));
                        }
                    } else {
                        addsalonbtn.setVisibility(View.GONE);
                        txterrormsg.setText(getString(R.string.error_pages_search2));
                    }

                    callApiProfPageList("");
                }
            }
        });

        return view;
    }

    /**
     * Registers a global layout listener that stays registered, so every layout pass of the tree
     * refreshes LIST_WIDTH_ON_SCREEN. Rows bound after a width change take the new value.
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
     * Builds a salon adapter from the salon table and attaches a newly created load-more listener
     * to it, then restores the scroll position. Unlike initRecyclerView_new, it creates a fresh
     * listener on every call.
     */
    private void initRecyclerView(View view) {

        if (AppUsersAuth.getInstance(getActivity()).isSalonFeatureAvailable()) {
            addsalonbtn.setText(getResources().getString(R.string.addsalon));
            addsalonbtn.setVisibility(View.VISIBLE);
            txterrormsg.setText(getString(R.string.error_salon_search));
        } else {
            addsalonbtn.setVisibility(View.GONE);
            txterrormsg.setText(getString(R.string.error_salon_search2));
        }

        // The position is read from the list before its adapter is replaced, and then reapplied
        // once the new adapter is set.
        index = mLayoutManager.findFirstVisibleItemPosition();
        View startView = recyclerView.getChildAt(0);
        top = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());

        dataList.clear();
        dataList = DBHelper.getInstance(getActivity()).getSalon();

        // An empty table hides the list and shows the error view. The previous adapter, if any,
        // stays set on the hidden list.
        if (dataList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            txerror.setVisibility(View.VISIBLE);
        } else {
            recyclerAdapter = new RecyclerAdapter(dataList, recyclerView);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
        }

        // When the table is now empty, recyclerAdapter may still be an adapter built on an earlier
        // call, and the listener is then attached to that one.
        if (recyclerAdapter != null) {
            recyclerAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (Utils.getConnectivityStatus(getActivity()) == TYPE_NOT_CONNECTED) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        showSneckBar(ll1, getString(R.string.no_internet));
                    } else {
                        mSwipeRefreshLayout.setRefreshing(true);
                        final String country = Preference.getInstance(getActivity()).getString("country");
                        // Only country is captured when the scroll triggers; every other value,
                        // including last_id, is read when the request runs a second later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ApiRequestManager.getInstance(getContext()).getMoreSalonList(
                                        Preference.getInstance(getActivity()).getString("token"),
                                        Preference.getInstance(getActivity()).getString("latitude"),
                                        Preference.getInstance(getActivity()).getString("longitude"),
                                        Preference.getInstance(getActivity()).getString("salon_type"),
                                        Preference.getInstance(getActivity()).getString("city"),
                                        Preference.getInstance(getActivity()).getString("state"),
                                        country,
                                        Preference.getInstance(getActivity()).getString("last_id"),
                                        edtnamesearch.getText().toString().trim(),
                                        Utils.getAppVersionCode(getActivity())
                                );
                            }
                        }, 1000);
                    }
                }
            });
        }

        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
    }

    /**
     * Handles a fresh first-page salon result on the main thread. It stops both progress
     * indicators and rebuilds the list from the salon table in init mode, which creates the shared
     * load-more listener on its first use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchSalonEvent(SearchSalonEvent event) {
        showProgressBar(false, pBar);
        mSwipeRefreshLayout.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        txerror.setVisibility(View.GONE);
        initRecyclerView_new(view, "init");
        mSwipeRefreshLayout.setRefreshing(false);
        // initRecyclerView_new has already scrolled to the saved position; this reapplies it after
        // the spinner is cleared.
        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);

        }
    }

    /**
     * Routes a failure by the active list. The message strings "207", for both lists, and "233",
     * for salons only, each show their message and log the user out. Any other failure during
     * paging keeps the shown rows and unlocks the adapter. A failed first-page load hides the
     * list, shows the error view and clears the stored table, so later rebuilds find it empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedEvent(FailedEvent event) {
        showProgressBar(false, pBar);
        mSwipeRefreshLayout.setRefreshing(false);

        if (SHOW_LIST_TYPE == 1) {

            if (event.getMessage().equals("207")) {
                showToast(getString(R.string.session_expire));
                logoutUser();
            } else if (event.getMessage().equals("233")) {
                showToast(getString(R.string.logout_on_new_version));
                logoutUser();
            } else {
                // A failed paging request keeps the current rows and clears the loading state, so
                // scrolling can request the page again.
                if (event.getIsLoadMore()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (recyclerAdapter != null) {
                        recyclerAdapter.setLoaded();
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    txerror.setVisibility(View.VISIBLE);
                    DBHelper.getInstance(getActivity()).clearSalonData();
                }
            }

            if (index != -1) {
                mLayoutManager.scrollToPositionWithOffset(index, top);
            }
        } else if (SHOW_LIST_TYPE == 2) {

            if (event.getMessage().equals("207")) {
                showToast(getString(R.string.session_expire));
                logoutUser();
            } else {
                // Page failures have no "233" branch. Otherwise they follow the salon rules, using
                // the pages adapter and the pages table.
                if (event.getIsLoadMore()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (adapterProfPage != null) {
                        adapterProfPage.setLoaded();
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    txerror.setVisibility(View.VISIBLE);
                    DBHelper.getInstance(getActivity()).clearProfPagesTable();

                }
            }

            if (index != -1) {
                mLayoutManager.scrollToPositionWithOffset(index, top);
            }

        }

    }

    /**
     * Handles a further page. The list is rebuilt from the table in add mode, which reuses the
     * shared listener, and the new adapter is unlocked. The position the old adapter saved just
     * before asking for more is reapplied, so the user stays on the same row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreEvent(onLoadMoreEvent event) {
        showProgressBar(false, pBar);
        mSwipeRefreshLayout.setRefreshing(false);


        if (SHOW_LIST_TYPE == 1) {
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);

            initRecyclerView_new(view, "add");
            // recyclerAdapter now refers to the adapter just built, so the notify and setLoaded
            // calls act on it, not on the adapter that asked for the page.
            recyclerAdapter.notifyDataSetChanged();
            recyclerAdapter.setLoaded();

            if (index != -1) {
                mLayoutManager.scrollToPositionWithOffset(index, top);
            }

        } else if (SHOW_LIST_TYPE == 2) {
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);

            initRecyclerViewProfPage_new(view, "add");
            adapterProfPage.notifyDataSetChanged();
            adapterProfPage.setLoaded();
            if (index != -1) {
                mLayoutManager.scrollToPositionWithOffset(index, top);
            }
        }
    }

    /**
     * After a favourite change result, "207" logs the user out. Otherwise the active list is
     * rebuilt from its table in add mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FavouriteStatusEvent(FavouriteStatusEvent event) {
        showProgressBar(false, pBar);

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
     * Sends a claim for one salon with the session token and salon_id, showing a progress message
     * until a reply or failure arrives. Only a body whose code is "200" has an effect. In that
     * case, OK in the confirmation dialog hides the row's claim label, marks the item as owned by
     * the user id stored in Preference, redraws the list, queues FetchMyFavouriteSalonJob and
     * notifies the host. A null body or any other code only ends the progress.
     */
    private void claimSalon(Salon.Datum data, TextView claimView) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> params = new HashMap<>();
        params.put("salon_id", data.getId());

        apiService.claimSalon(Preference.getInstance(getContext()).getString("token"), params).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                showProgress(false, "");
                if (response.body() == null) {
                    return;
                }
                String code = response.body().getAsJsonObject().get("code").getAsString();

                if (code != null && code.equals("200")) {
                    AlertDialogFactory.alertBox(getContext(), "", getResources().getString(R.string.claim_success_msg),
                            getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    claimView.setVisibility(View.GONE);
                                    // Clearing the type means later binds of this item hide the
                                    // claim label and show the rating, because both depend on the
                                    // type being admin.
                                    data.setType("");
                                    data.setOwnerID(Preference.getInstance(getContext()).getInt("id"));
                                    recyclerAdapter.notifyDataSetChanged();
                                    AppJobManager.getJobManager().addJobInBackground(new FetchMyFavouriteSalonJob(Preference.getInstance(getActivity()).getString("token"), ""));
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

    /**
     * Page counterpart of initRecyclerView. It reads the professional-pages table, sets the add
     * button and message for page mode, attaches a fresh load-more listener and restores the
     * scroll position.
     */
    private void initRecyclerViewProfPage(View view) {

        if (AppUsersAuth.getInstance(getActivity()).isProfessionalPageFeatureAvailable()) {
            if (user_prof_page_id == null || user_prof_page_id == 0) {
                addsalonbtn.setText(getResources().getString(R.string.addpage));
                addsalonbtn.setVisibility(View.VISIBLE);
                txterrormsg.setText(getString(R.string.error_pages_search));
            } else {
                addsalonbtn.setVisibility(View.GONE);
                txterrormsg.setText(getString(R.string.error_pages_search2));
            }
        } else {
            addsalonbtn.setVisibility(View.GONE);
            txterrormsg.setText(getString(R.string.error_pages_search2));
        }

        index = mLayoutManager.findFirstVisibleItemPosition();
        View startView = recyclerView.getChildAt(0);
        top = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());

        dataListProfPages.clear();
        dataListProfPages = DBHelper.getInstance(getActivity()).fetchProfessionalPagesData();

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
                if (Utils.getConnectivityStatus(getActivity()) == TYPE_NOT_CONNECTED) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    showSneckBar(ll1, getString(R.string.no_internet));
                } else {

                    mSwipeRefreshLayout.setRefreshing(true);
                    final String country = Preference.getInstance(getActivity()).getString("country_page");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page paging request sends the page coordinate and place keys,
                            // profession_type, last_id_page and an empty name filter.
                            ApiRequestManager.getInstance(getContext()).getMoreProfPagesList(
                                    Preference.getInstance(getActivity()).getString("token"),
                                    Preference.getInstance(getActivity()).getString("latitude_page"),
                                    Preference.getInstance(getActivity()).getString("longitude_page"),
                                    Preference.getInstance(getActivity()).getString("profession_type"),
                                    Preference.getInstance(getActivity()).getString("city_page"),
                                    Preference.getInstance(getActivity()).getString("state_page"),
                                    country,
                                    Preference.getInstance(getActivity()).getString("last_id_page"),
                                    "");
                        }
                    }, 1000);
                }
            }
        });

        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
    }

    /**
     * Page counterpart of onSearchSalonEvent. It rebuilds from the pages table in init mode, which
     * creates the shared page listener the first time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SearchProfPagesEvent(SearchProfPagesEvent event) {
        showProgressBar(false, pBar);
        mSwipeRefreshLayout.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        txerror.setVisibility(View.GONE);
        initRecyclerViewProfPage_new(view, "init");
        mSwipeRefreshLayout.setRefreshing(false);
        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
    }

    /**
     * Page counterpart of callWs, with the same offline check, spinner and one-second delay. It
     * uses the _page keys and profession_type, sends an empty name filter and no app version.
     */
    private void callApiProfPageList(final String lastID) {
        if (Utils.getConnectivityStatus(getActivity()) == TYPE_NOT_CONNECTED) {
            mSwipeRefreshLayout.setRefreshing(false);
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        }

        final String city = Preference.getInstance(getActivity()).getString("city_page");
        final String state = Preference.getInstance(getActivity()).getString("state_page");
        final String country = Preference.getInstance(getActivity()).getString("country_page");

        mSwipeRefreshLayout.setRefreshing(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiRequestManager.getInstance(getContext()).getProfPagesList(
                        Preference.getInstance(getActivity()).getString("token"),
                        Preference.getInstance(getActivity()).getString("latitude_page"),
                        Preference.getInstance(getActivity()).getString("longitude_page"),
                        Preference.getInstance(getActivity()).getString("profession_type"),
                        city,
                        state,
                        country,
                        lastID,
                        "");
            }
        }, 1000);
    }

    // Falls back to the Places details API when the geocoder finds nothing for the chosen place
    private void callPlaceDetailsApi(String placeId, final int type) {
        // The spinner has not been started yet, so the offline path has nothing to stop.
        if (Utils.getConnectivityStatus(getActivity()) == TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        }

        mSwipeRefreshLayout.setRefreshing(true);

        // Looks up the suggestion's place id through the Places details endpoint, using the
        // retrofit client built for Places.
        ApiClient.getClientPlaces().create(ApiInterface.class).getPlaceDetails(API_KEY, placeId).enqueue(new Callback<PlaceDetailsResponse>() {
            @Override
            public void onResponse(Call<PlaceDetailsResponse> call, Response<PlaceDetailsResponse> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    // Only status OK with a result changes anything. Coordinates come from the
                    // result's geometry, and city, state and country from decodeCityStateCountry.
                    // The list named by type then reloads from its first page, as after a Geocoder
                    // match. Other statuses are only logged. Any exception here, for instance from
                    // a missing body, is caught and printed.
                    if (!TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(OK)) {
                        if (response.body().getResult() != null) {
                            if (type == 1) {
                                searchCityText = String.valueOf(etSearch.getText());
                                Preference.getInstance(getActivity()).put("last_id", "");
                                Preference.getInstance(getActivity()).put("latitude", String.valueOf(response.body().getResult().getGeometry().getLocation().getLat()));
                                Preference.getInstance(getActivity()).put("longitude", String.valueOf(response.body().getResult().getGeometry().getLocation().getLng()));
                                decodeCityStateCountry(response.body().getResult().getAddressComponents(), type);
                                hideKeyBoard(etSearch);
                                isFromLocation = false;
                                mLayoutManager.scrollToPositionWithOffset(0, 0);
                                callWs(Preference.getInstance(getActivity()).getString("last_id"));
                            } else if (type == 2) {
                                searchCityTextPage = String.valueOf(etSearch.getText());
                                Preference.getInstance(getActivity()).put("latitude_page", String.valueOf(response.body().getResult().getGeometry().getLocation().getLat()));
                                Preference.getInstance(getActivity()).put("longitude_page", String.valueOf(response.body().getResult().getGeometry().getLocation().getLng()));
                                Preference.getInstance(getActivity()).put("last_id_page", "");
                                decodeCityStateCountry(response.body().getResult().getAddressComponents(), type);
                                hideKeyBoard(etSearch);
                                isFromLocationPage = false;
                                mLayoutManager.scrollToPositionWithOffset(0, 0);
                                callApiProfPageList(Preference.getInstance(getActivity()).getString("last_id_page"));
                            }
                        }
                    } else if (!TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(INVALID_REQUEST)) {
                        Log.e("Search Places:", INVALID_REQUEST);
                    } else if (!TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(REQUEST_DENIED)) {
                        Log.e("Search Places:", REQUEST_DENIED);
                    } else {
                        Log.e("Search Places:", "UNKNOWN STATUS");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PlaceDetailsResponse> call, Throwable t) {
                // A network failure only stops the spinner; the box keeps the chosen text and no
                // filter changes.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Picks place names out of Places address components. A component counts only if its types
     * include political together with locality, administrative_area_level_1 or country, and its
     * long name is used. Later matches overwrite earlier ones, and a level with no match stays
     * empty. Example: components "Austin" typed [locality, political], "Texas"
     * [administrative_area_level_1, political] and "United States" [country, political] give
     * exactly those three. Type 1 writes the salon keys, type 2 the _page keys, and any other type
     * writes nothing.
     */
    private void decodeCityStateCountry(List<PlaceDetailsResponse.AddressComponent> components, int type) {
        String city = "";
        String state = "";
        String country = "";

        if (components != null && !components.isEmpty()) {
            for (int i = 0; i < components.size(); i++) {
                if (components.get(i).getTypes() != null
                        && components.get(i).getTypes().contains("locality")
                        && components.get(i).getTypes().contains("political")) {
                    city = components.get(i).getLongName();
                } else if (components.get(i).getTypes() != null
                        && components.get(i).getTypes().contains("administrative_area_level_1")
                        && components.get(i).getTypes().contains("political")) {
                    state = components.get(i).getLongName();
                } else if (components.get(i).getTypes() != null
                        && components.get(i).getTypes().contains("country")
                        && components.get(i).getTypes().contains("political")) {
                    country = components.get(i).getLongName();
                }
            }
        }

        if (type == 1) {
            Preference.getInstance(getActivity()).put("city", city);
            Preference.getInstance(getActivity()).put("state", state);
            Preference.getInstance(getActivity()).put("country", country);
        } else if (type == 2) {
            Preference.getInstance(getActivity()).put("city_page", city);
            Preference.getInstance(getActivity()).put("state_page", state);
            Preference.getInstance(getActivity()).put("country_page", country);
        }
    }

    /**
     * Rebuilds the salon list from the salon table; the event handlers use this path. It sets the
     * add button and empty message from the salon feature flag, saves the scroll position, then
     * swaps in a new adapter when rows exist or shows the error view when none do. Mode init
     * creates the shared load-more listener if it is missing, while add only reuses it. If add
     * runs first, the adapter gets null and cannot page until an init run.
     */
    private void initRecyclerView_new(View view, String mode) {

        if (AppUsersAuth.getInstance(getActivity()).isSalonFeatureAvailable()) {
            addsalonbtn.setText(getResources().getString(R.string.addsalon));
            addsalonbtn.setVisibility(View.VISIBLE);
            txterrormsg.setText(getString(R.string.error_salon_search));
        } else {
            addsalonbtn.setVisibility(View.GONE);
            txterrormsg.setText(getString(R.string.error_salon_search2));
        }

        index = mLayoutManager.findFirstVisibleItemPosition();
        View startView = recyclerView.getChildAt(0);
        top = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());

        // The old list, still held by the previous adapter, is emptied before the field is pointed
        // at the freshly read list.
        dataList.clear();
        dataList = DBHelper.getInstance(getActivity()).getSalon();

        if (dataList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            txerror.setVisibility(View.VISIBLE);
        } else {
            recyclerAdapter = new RecyclerAdapter(dataList, recyclerView);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
        }

        if (mode.equals("init") && onLoadMoreListenerSalonList == null) {
            onLoadMoreListenerSalonList = new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (Utils.getConnectivityStatus(getActivity()) == TYPE_NOT_CONNECTED) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        showSneckBar(ll1, getString(R.string.no_internet));
                    } else {
                        // Shows the spinner and, one second later, asks for the page after the
                        // stored last_id with the same filters as callWs. Country is taken at
                        // trigger time, everything else when the request runs.
                        mSwipeRefreshLayout.setRefreshing(true);
                        final String country = Preference.getInstance(getActivity()).getString("country");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ApiRequestManager.getInstance(getContext()).getMoreSalonList(
                                        Preference.getInstance(getActivity()).getString("token"),
                                        Preference.getInstance(getActivity()).getString("latitude"),
                                        Preference.getInstance(getActivity()).getString("longitude"),
                                        Preference.getInstance(getActivity()).getString("salon_type"),
                                        Preference.getInstance(getActivity()).getString("city"),
                                        Preference.getInstance(getActivity()).getString("state"),
                                        country,
                                        Preference.getInstance(getActivity()).getString("last_id"),
                                        edtnamesearch.getText().toString().trim(),
                                        Utils.getAppVersionCode(getActivity())
                                );
                            }
                        }, 1000);
                    }
                }
            };
        }

        if (recyclerAdapter != null) {
            recyclerAdapter.setOnLoadMoreListener(onLoadMoreListenerSalonList);
        }

        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
    }

    /**
     * Page counterpart of initRecyclerView_new. It uses the page feature flag and
     * user_prof_page_id for the add button, the pages table for rows, and the shared page listener
     * under the same init and add rules.
     */
    private void initRecyclerViewProfPage_new(View view, String mode) {

        if (AppUsersAuth.getInstance(getActivity()).isProfessionalPageFeatureAvailable()) {
            if (user_prof_page_id == null || user_prof_page_id == 0) {
                addsalonbtn.setText(getResources().getString(R.string.addpage));
                addsalonbtn.setVisibility(View.VISIBLE);
                txterrormsg.setText(getString(R.string.error_pages_search));
            } else {
                addsalonbtn.setVisibility(View.GONE);
                txterrormsg.setText(getString(R.string.error_pages_search2));
            }
        } else {
            addsalonbtn.setVisibility(View.GONE);
            txterrormsg.setText(getString(R.string.error_pages_search2));
        }

        index = mLayoutManager.findFirstVisibleItemPosition();
        View startView = recyclerView.getChildAt(0);
        top = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());

        dataListProfPages.clear();
        dataListProfPages = DBHelper.getInstance(getActivity()).fetchProfessionalPagesData();

        if (dataListProfPages.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            txerror.setVisibility(View.VISIBLE);
        } else {
            adapterProfPage = new RecyclerAdapterProfPage(dataListProfPages, recyclerView);
            recyclerView.setAdapter(adapterProfPage);
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
        }

        // Created only once, as for the salon list; its request sends an empty name filter and no
        // app version.
        if (mode.equals("init") && onLoadMoreListenerProfPageList == null) {
            onLoadMoreListenerProfPageList = new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (Utils.getConnectivityStatus(getActivity()) == TYPE_NOT_CONNECTED) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        showSneckBar(ll1, getString(R.string.no_internet));
                    } else {
                        mSwipeRefreshLayout.setRefreshing(true);
                        final String country = Preference.getInstance(getActivity()).getString("country_page");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ApiRequestManager.getInstance(getContext()).getMoreProfPagesList(
                                        Preference.getInstance(getActivity()).getString("token"),
                                        Preference.getInstance(getActivity()).getString("latitude_page"),
                                        Preference.getInstance(getActivity()).getString("longitude_page"),
                                        Preference.getInstance(getActivity()).getString("profession_type"),
                                        Preference.getInstance(getActivity()).getString("city_page"),
                                        Preference.getInstance(getActivity()).getString("state_page"),
                                        country,
                                        Preference.getInstance(getActivity()).getString("last_id_page"),
                                        "");
                            }
                        }, 1000);
                    }
                }
            };
        }

        if (adapterProfPage != null) {
            adapterProfPage.setOnLoadMoreListener(onLoadMoreListenerProfPageList);
        }

        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
    }

    /**
     * Public start of a device-location search for the active list. It resets that list's paging
     * value. It then either asks for location permission or, when permission is already held,
     * clears the place names and connects to Play services. Request code 1 used here is the one
     * onRequestPermissionsResult handles.
     */
    public void searchOnLocationPrefrence() {
        if (SHOW_LIST_TYPE == 1) {
            Preference.getInstance(getActivity()).put("last_id", "");
        } else if (SHOW_LIST_TYPE == 2) {
            Preference.getInstance(getActivity()).put("last_id_page", "");
        }

        // The request is made only when neither permission is granted; holding either fine or
        // coarse location is enough to go on.
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // When the system reports that an explanation is due for either permission, the app
            // shows one before asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {

                // The positive button asks again with request code 1. The negative button does
                // nothing, so the search simply ends.
                AlertDialogFactory.alertBox(getActivity(), "", "Application Needs Location Permission To Get Your Current Location. Please Allow Permission Or You Can Enable It From Application Settings.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, false);

            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }

        } else {
            if (SHOW_LIST_TYPE == 1) {
                Preference.getInstance(getActivity()).put("city", "");
                Preference.getInstance(getActivity()).put("state", "");
                Preference.getInstance(getActivity()).put("country", "");
                Preference.getInstance(getActivity()).put("last_id", "");
            } else if (SHOW_LIST_TYPE == 2) {
                Preference.getInstance(getActivity()).put("city_page", "");
                Preference.getInstance(getActivity()).put("state_page", "");
                Preference.getInstance(getActivity()).put("country_page", "");
                Preference.getInstance(getActivity()).put("last_id_page", "");
            }
            connectToGooglePlayServices();
        }
    }

    /**
     * With no client, it builds one for LocationServices with this fragment as both callbacks and
     * starts connecting; onConnected continues from there. With a client already present, it goes
     * straight to the settings check.
     */
    private void connectToGooglePlayServices() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            googleApiClient.connect();
        } else {
            createLocationRequest();
        }
    }

    /**
     * Setting the field to null makes the next location search build and connect a new client.
     */
    private void disconnectFromPlayService() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient = null;
        }
    }

    /**
     * Disconnects the location client, if any, before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        disconnectFromPlayService();
        super.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The cached last location is stored, but the search waits for a fresh update through
        // createLocationRequest, since updateUI runs only from onLocationChanged.
        currentLocation = lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        createLocationRequest();
    }

    /**
     * A failed or suspended connection is ignored: no update arrives and the list is not reloaded.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int callbackCode) {

    }

    /**
     * The first delivered fix finishes the search, because updateUI stores it and stops further
     * updates.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        updateUI();
    }

    /**
     * Hides the fetching message and stores the fix as the active list's coordinates, with place
     * names and paging cleared. It marks the list as searched by location and clears the search
     * box, so textWatcherEtSearch keeps those coordinates and reloads the first page. Updates must
     * be removed before disconnecting, because disconnectFromPlayService sets googleApiClient to
     * null and removeLocationUpdates needs the client.
     */
    private void updateUI() {
        showProgress(false, "Fetching Location...");
        if (SHOW_LIST_TYPE == 1) {
            Preference.getInstance(getActivity()).put("latitude", "" + currentLocation.getLatitude());
            Preference.getInstance(getActivity()).put("longitude", "" + currentLocation.getLongitude());
            Preference.getInstance(getActivity()).put("city", "");
            Preference.getInstance(getActivity()).put("state", "");
            Preference.getInstance(getActivity()).put("country", "");
            Preference.getInstance(getActivity()).put("last_id", "");

            isFromLocation = true;

            etSearch.setText("");
        } else if (SHOW_LIST_TYPE == 2) {
            Preference.getInstance(getActivity()).put("latitude_page", "" + currentLocation.getLatitude());
            Preference.getInstance(getActivity()).put("longitude_page", "" + currentLocation.getLongitude());
            Preference.getInstance(getActivity()).put("city_page", "");
            Preference.getInstance(getActivity()).put("state_page", "");
            Preference.getInstance(getActivity()).put("country_page", "");
            Preference.getInstance(getActivity()).put("last_id_page", "");

            isFromLocationPage = true;

            etSearch.setText("");
        }

        stopLocationUpdates();
        disconnectFromPlayService();
    }

    /**
     * Asks for high-accuracy updates every 10 seconds (10 * 1000 ms, with the same fastest
     * interval) and first checks the device settings against that request. SUCCESS starts the
     * updates. SETTINGS_CHANGE_UNAVAILABLE, or a failure to send the resolution intent, ends the
     * search without a fix.
     */
    protected void createLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(10 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        startLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Shows the system settings dialog for the host activity with request
                            // code 10, the code onActivityResult checks before starting updates on
                            // RESULT_OK.
                            status.startResolutionForResult(getActivity(), 10);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                }
            }
        });
    }

    /**
     * Shows the Fetching Location message that updateUI later hides, and registers this fragment
     * as listener on the current googleApiClient.
     */
    protected void startLocationUpdates() {
        showProgress(true, "Fetching Location...");
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    /**
     * Handles request code 1 from the location search. Any denied entry makes the result false,
     * while an empty result array leaves it true. When granted, it continues exactly like the
     * already-granted path in searchOnLocationPrefrence. When denied, it shows one of two dialogs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            boolean isGranted = true;
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        isGranted = true;
                    } else {
                        isGranted = false;
                        break;
                    }
                }
            }

            if (isGranted) {
                if (SHOW_LIST_TYPE == 1) {
                    Preference.getInstance(getActivity()).put("city", "");
                    Preference.getInstance(getActivity()).put("state", "");
                    Preference.getInstance(getActivity()).put("country", "");
                    Preference.getInstance(getActivity()).put("last_id", "");
                } else if (SHOW_LIST_TYPE == 2) {
                    Preference.getInstance(getActivity()).put("city_page", "");
                    Preference.getInstance(getActivity()).put("state_page", "");
                    Preference.getInstance(getActivity()).put("country_page", "");
                    Preference.getInstance(getActivity()).put("last_id_page", "");
                }
                connectToGooglePlayServices();
            } else {
                // When the system offers no rationale for either permission after a denial, the
                // user has chosen not to be asked again, so only the app's settings screen can
                // grant access.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                    alertbox.setCancelable(false);
                    alertbox.setMessage("You have denied some permissions. Allow them from Settings.");

                    alertbox.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens this package's details page in system settings; the package
                            // URI names the app by its package name.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertbox.show();

                } else {
                    // While a rationale is still offered, the dialog explains the need, and its
                    // Okay asks again with the same request code.
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                    alertbox.setCancelable(false);
                    alertbox.setMessage("Location permission is mandatory for functioning of app.");

                    alertbox.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                        }
                    });
                    alertbox.show();
                }

            }
        }
    }

    /**
     * Handles three request codes. Code 2 comes from a screen started elsewhere, code 10 from the
     * location settings dialog, and code 17 from the profile switch started by the claim flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2: result code 2 clears the search box, and the text watcher then resets
        // the place filters, keeps the coordinates the filter screen stored, and reloads. Result
        // code 3 applies the chosen type filter to the list named in show_list_type.
        if (requestCode == 2) {
            if (resultCode == 2) {
                isFromLocation = true;
                etSearch.setText("");
            } else {

                try {
                    if (resultCode == 3) {
                        if (data != null && data.getExtras() != null) {
                            if (data.getExtras().getInt("show_list_type") == 1) {
                                // Selected type ids are joined with commas, so selections 3 and 7
                                // give "3,7", which is stored as the salon type filter. Paging
                                // then restarts and the first page loads. The page branch does the
                                // same with profession_type.
                                String joined_salon_typ = TextUtils.join(",", DBHelper.getInstance(getActivity()).getSalonTypeSelected());
                                Preference.getInstance(getActivity()).put("salon_type", joined_salon_typ);
                                Preference.getInstance(getActivity()).put("last_id", "");
                                mLayoutManager.scrollToPositionWithOffset(0, 0);
                                callWs(Preference.getInstance(getActivity()).getString("last_id"));
                            } else if (data.getExtras().getInt("show_list_type") == 2) {
                                String joined_profession_typ = TextUtils.join(",", DBHelper.getInstance(getActivity()).getProfessionalTypeSelected());
                                Preference.getInstance(getActivity()).put("profession_type", joined_profession_typ);
                                Preference.getInstance(getActivity()).put("last_id_page", "");
                                mLayoutManager.scrollToPositionWithOffset(0, 0);
                                callApiProfPageList(Preference.getInstance(getActivity()).getString("last_id_page"));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while applying the filter is logged, and the list stays as it
                    // was.
                    Log.e("exception:", "" + e.getMessage());
                }
            }
        } else if (requestCode == 10) {
            // Once the user has turned location on from the settings dialog, updates start on the
            // already connected client.
            if (resultCode == Activity.RESULT_OK) {
                startLocationUpdates();
            }
        } else if (requestCode == 17) {
            // After a profile switch for claiming, a true go_to_manage_screen flag shows the same
            // success dialog as claimSalon. On OK it refreshes favourites and notifies the host;
            // the row itself is not changed here.
            if (data != null && data.getExtras() != null) {
                if (data.getExtras().getBoolean("go_to_manage_screen")) {
                    AlertDialogFactory.alertBox(getContext(), "", getResources().getString(R.string.claim_success_msg),
                            getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    AppJobManager.getJobManager().addJobInBackground(new FetchMyFavouriteSalonJob(Preference.getInstance(getActivity()).getString("token"), ""));
                                    claimListener.onClaimSuccess();
                                }
                            }, false);
                }
            }
        }
    }

    /**
     * Adapter over salon rows that also drives paging. Its own scroll listener asks
     * onLoadMoreListener for more rows near the end, then stays locked until setLoaded is called.
     * A null list entry is shown as a progress row.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private boolean loading;
        private OnLoadMoreListener onLoadMoreListener;

        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        /**
         * How many rows before the end paging starts. Example: with 20 rows and row 15 as the last
         * visible, 20 <= 15 + 5 holds and a request goes out; with row 14 last visible it does
         * not.
         */
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        private List<Salon.Datum> mItemList;

        /**
         * Paging works only with a LinearLayoutManager; with any other layout manager no scroll
         * listener is added.
         */
        public RecyclerAdapter(List<Salon.Datum> itemList, RecyclerView reciv) {
            mItemList = itemList;

            if (reciv.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) reciv.getLayoutManager();
                // Each new adapter adds its own listener to the shared RecyclerView. A listener
                // whose adapter has since been replaced removes itself on the next scroll instead
                // of firing.
                reciv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (recyclerView.getAdapter() != RecyclerAdapter.this) {
                            recyclerView.removeOnScrollListener(this);
                            return;
                        }
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                // Saving the position before the request lets onLoadMoreEvent
                                // return the user to this row after the list is rebuilt.
                                index = mLayoutManager.findFirstVisibleItemPosition();
                                View startView = recyclerView.getChildAt(0);
                                top = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());
                                onLoadMoreListener.onLoadMore();
                            }
                            // The lock is set even when no listener is attached, so without
                            // setLoaded this adapter never triggers again.
                            loading = true;
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries map to the progress layout, and every other entry maps to a salon row.
            return mItemList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            if (viewType == VIEW_ITEM) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_salon, parent, false);
                vh = new RecyclerItemViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                vh = new ProgressViewHolder(v);
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RecyclerItemViewHolder) {
                LinearLayout.LayoutParams vg
                        = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // The image area's height equals the list width, making it square: a 1080 px wide
                // list gives a 1080 px tall image area, and 0 before the first layout.
                vg.height = LIST_WIDTH_ON_SCREEN;

                ((RecyclerItemViewHolder) holder).rlImageLayout.setLayoutParams(vg);

                final Salon.Datum salon = (Salon.Datum) mItemList.get(position);
                ((RecyclerItemViewHolder) holder).mItemTextView.setText(salon.getTitle());
                // Only the text before the last '#' is shown: "12 Main St#4B" shows "12 Main St",
                // and "A#B#C" shows "A#B".
                if (salon.getAddress().contains("#")) {
                    ((RecyclerItemViewHolder) holder).mItemAddTextView.setText(salon.getAddress().substring(0, salon.getAddress().lastIndexOf("#")));
                } else {
                    ((RecyclerItemViewHolder) holder).mItemAddTextView.setText(salon.getAddress());
                }

                // A distance of 0 or less hides both the distance text and its icon; otherwise '
                // mi' is appended, so 3 shows as "3 mi".
                if (salon.getDistance() <= 0) {
                    ((RecyclerItemViewHolder) holder).mItemDistanceTextView.setVisibility(View.GONE);
                    ((RecyclerItemViewHolder) holder).mItemMilesImage.setVisibility(View.GONE);
                } else {
                    ((RecyclerItemViewHolder) holder).mItemDistanceTextView.setVisibility(View.VISIBLE);
                    ((RecyclerItemViewHolder) holder).mItemMilesImage.setVisibility(View.VISIBLE);
                    ((RecyclerItemViewHolder) holder).mItemDistanceTextView.setText(salon.getDistance() + " mi");
                }
                // Only a favourite id of 0 shows the empty icon; any other value shows the filled
                // one.
                if (salon.getFavId() == 0) {
                    ((RecyclerItemViewHolder) holder).mItemFavImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfavorite));
                } else {
                    ((RecyclerItemViewHolder) holder).mItemFavImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
                }

                // Picasso shows s1 while loading and on error; with no picture url, s1 is set
                // directly.
                if (!TextUtils.isEmpty(salon.getSalonPic())) {
                    Picasso.with(getActivity()).load(salon.getSalonPic())
                            .error(getActivity().getDrawable(R.drawable.s1))
                            .placeholder(getActivity().getDrawable(R.drawable.s1))
                            .into(((RecyclerItemViewHolder) holder).mItemImage);
                } else {
                    ((RecyclerItemViewHolder) holder).mItemImage.setImageDrawable(getResources().getDrawable(R.drawable.s1));
                }

                ((RecyclerItemViewHolder) holder).adLayout.setVisibility(View.GONE);
                ((RecyclerItemViewHolder) holder).txtClaim.setVisibility(View.GONE);

                // Recycled holders can carry an earlier row's ad block or claim label, so both are
                // hidden just above before any reveal. Ads are rendered as HTML: each ad title in
                // bold, then one line per position as title/hour, with "<br>" between ads. A
                // position titled Other, in any case, shows its other text instead. Example: ad
                // "Stylist" with positions Chair/20 and Other "Nails"/10 gives
                // "<b>Stylist</b><br>Chair/20<br>Nails/10".
                if (salon.getAds() != null && salon.getAds().size() != 0) {
                    int i = 0;
                    String strAdstext = "";
                    for (AdBean adBean : salon.getAds()) {
                        if (i != 0) {
                            strAdstext += "<br>";
                        }

                        String title = adBean.getTitle();
                        strAdstext += "<b>" + title + "</b>";
                        for (PositionBean positionBean : adBean.getPositions()) {
                            String positionsTitle = positionBean.getTitle().equalsIgnoreCase("Other") ? "" : positionBean.getTitle();
                            if (positionBean.getTitle().equalsIgnoreCase("Other")) {
                                positionsTitle += positionBean.getOthetText();
                            }

                            strAdstext += "<br>" + positionsTitle + "/" + positionBean.getHour();
                        }

                        i++;
                    }

                    ((RecyclerItemViewHolder) holder).adText.setText(Html.fromHtml(strAdstext));
                    ((RecyclerItemViewHolder) holder).adLayout.setVisibility(View.VISIBLE);
                }

                // Rows of type admin show the claim label only when AppUsersAuth allows claiming,
                // and they never show a rating. All other rows hide the label and show their
                // rating.
                if (salon.getType() != null && salon.getType().equals("admin")) {
                    if (AppUsersAuth.getInstance(getContext()).canClaimSalon())
                        ((RecyclerItemViewHolder) holder).txtClaim.setVisibility(View.VISIBLE);
                    else
                        ((RecyclerItemViewHolder) holder).txtClaim.setVisibility(View.GONE);
                } else {
                    ((RecyclerItemViewHolder) holder).txtClaim.setVisibility(View.GONE);
                }

                if (salon.getType() != null && salon.getType().equals("admin")) {
                    ((RecyclerItemViewHolder) holder).rbSalonRating.setVisibility(View.GONE);
                } else {
                    ((RecyclerItemViewHolder) holder).rbSalonRating.setVisibility(View.VISIBLE);
                    ((RecyclerItemViewHolder) holder).rbSalonRating.setRating(salon.getRating());
                }

                ((RecyclerItemViewHolder) holder).data = salon;
            } else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        /**
         * Unlocks paging so the next scroll near the end can ask for another page.
         */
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
        public int getItemCount() {
            return getBasicItemCount();
        }

        /**
         * data is set on every bind, and the click handlers read it when clicked, so they always
         * act on the item currently shown in this holder.
         */
        public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
            private TextView mItemTextView;
            private TextView mItemAddTextView;
            private TextView mItemDistanceTextView;
            private ImageView mItemImage;
            private ImageView mItemFavImage;
            private ImageView mItemMilesImage;
            private CardView mly_root;
            private FrameLayout adLayout;
            private TextView adText;
            private TextView txtClaim;
            private RatingBar rbSalonRating;
            private RelativeLayout rlImageLayout;

            public Salon.Datum data;

            public RecyclerItemViewHolder(View view) {
                super(view);
                mItemTextView = (TextView) view.findViewById(R.id.txTitle);
                mItemAddTextView = (TextView) view.findViewById(R.id.txAdd);
                mItemDistanceTextView = (TextView) view.findViewById(R.id.txmiles);
                mItemImage = (ImageView) view.findViewById(R.id.iv_cover);
                mItemFavImage = (ImageView) view.findViewById(R.id.imfav);
                mItemMilesImage = (ImageView) view.findViewById(R.id.immiles);
                mly_root = (CardView) view.findViewById(R.id.ly_root);
                adLayout = (FrameLayout) view.findViewById(R.id.adLayout);
                adText = (TextView) view.findViewById(R.id.adText);
                txtClaim = (TextView) view.findViewById(R.id.txtClaim);
                rbSalonRating = (RatingBar) view.findViewById(R.id.rbSalonRating);
                rlImageLayout = (RelativeLayout) view.findViewById(R.id.rlImageLayout);

                // Opens salon details with the row's fields as extras, trimming the address at the
                // last '#' as on screen. Title, address and distance views share a scene
                // transition with the new screen.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String address = data.getAddress();
                        if (address.contains("#"))
                            address = address.substring(0, address.lastIndexOf("#"));

                        Pair<View, String> p1 = Pair.create(mItemTextView, "title");
                        Pair<View, String> p2 = Pair.create(mItemAddTextView, "address");
                        Pair<View, String> p3 = Pair.create(mItemDistanceTextView, "distance");


                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2, p3);
                        v.getContext().startActivity(
                                new Intent(v.getContext(), SalonDetailActivity.class)
                                        .putExtra("salon_id", data.getId())
                                        .putExtra("title", data.getTitle())
                                        .putExtra("address", address)
                                        .putExtra("distance", data.getDistance())
                                        .putExtra("isfav", data.getFavId())
                                        .putExtra("salon_image", data.getSalonPic())
                                        .putExtra("owner_id", data.getOwnerID())
                                        .putExtra("owner_name", data.getOwnerName())
                                        .putExtra("type", data.getType())
                                        .putExtra("rating", data.getRating())
                                        .putExtra("FromProfPageDetail", false)
                                , optionsCompat.toBundle());
                    }
                });

                // Toggles the favourite locally before the server call. A value of 1 becomes 0 and
                // the saved favourite row is deleted; any other value becomes 1 and a favourite
                // row is inserted with the ads serialised to JSON. Either way the salon table's
                // flag is updated, SetFavouriteSalonJob is queued with the new value, and an
                // analytics event records it. Offline, nothing changes.
                mItemFavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.getConnectivityStatus(getActivity()) == TYPE_NOT_CONNECTED) {
                            showSneckBar(ll1, getString(R.string.no_internet));
                        } else {
                            if (data.getFavId() == 1) {
                                data.setFavId(0);
                                mItemFavImage.setImageDrawable(getActivity().getDrawable(R.drawable.ic_unfavorite));
                                DBHelper.getInstance(getActivity()).deletMyFavItem(data.getId());
                            } else {
                                data.setFavId(1);
                                mItemFavImage.setImageDrawable(getActivity().getDrawable(R.drawable.ic_favorite));
                                // The TypeToken gives Gson the generic List<AdBean> type, which a
                                // plain class literal cannot express.
                                Type listType = new TypeToken<List<AdBean>>() {
                                }.getType();
                                String strAds = new Gson().toJson(data.getAds(), listType);
                                DBHelper.getInstance(getActivity()).insertSingleSalonInFav(data.getId(), data.getTitle(), data.getAddress(), data.getDistance() + "", data.getSalonPic(), data.getFavId() + "", data.getOwnerID() + "", data.getOwnerName(), strAds, data.getType(), data.getRating());
                            }
                            DBHelper.getInstance(getActivity()).updateIsFavourite(data.getId(), data.getFavId() + "");
                            AppJobManager.getJobManager().addJobInBackground(new SetFavouriteSalonJob(Preference.getInstance(getActivity()).getString("token"), data.getId(), data.getFavId() + ""));

                            Bundle params = new Bundle();
                            params.putString(getString(R.string.custom_event_salon_name), data.getTitle());
                            params.putString(getString(R.string.custom_event_is_fav), data.getFavId() + "");
                            Utils.logMyEvents(getContext(), "Mark_Favourite", params);

                        }
                    }
                });

                // Users who must switch profile first are offered SwitchUserType, started for
                // result 17. Everyone else confirms twice, first the business and then the claim,
                // before claimSalon runs. The cancel buttons only dismiss.
                txtClaim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUsersAuth.getInstance(getContext()).needToSwitchProfileForClaiming()) {
                            AlertDialogFactory.alertBox(getContext(), "", getResources().getString(R.string.claim_salon_msg_student),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(getActivity(), SwitchUserType.class);
                                            intent.putExtra("from_manage", false);
                                            intent.putExtra("salon_id", data.getId());
                                            intent.putExtra("switch_to_claim", true);
                                            intent.putExtra("salon_name", data.getTitle());
                                            startActivityForResult(intent, 17);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }, false);
                        } else {
                            AlertDialogFactory.alertBox(getContext(), "", getResources().getString(R.string.claim_business_msg) + "\n" + data.getTitle(),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            AlertDialogFactory.alertBox(getContext(), "", getResources().getString(R.string.claim_salon_msg) + "\n" + data.getTitle(),
                                                    new DialogInterface.OnClickListener() {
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
         * Holder for a null list entry; its bar spins indefinitely.
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }
    }

    /**
     * Page counterpart of RecyclerAdapter, with the same paging trigger, lock and self-removing
     * scroll listener, binding professional-page rows instead.
     */
    class RecyclerAdapterProfPage extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private boolean loading;
        private OnLoadMoreListener onLoadMoreListener;

        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        private List<ProfessionalPageList.Datum> mItemList;

        public RecyclerAdapterProfPage(List<ProfessionalPageList.Datum> itemList, RecyclerView reciv) {
            mItemList = itemList;

            if (reciv.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) reciv.getLayoutManager();
                reciv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (recyclerView.getAdapter() != RecyclerAdapterProfPage.this) {
                            recyclerView.removeOnScrollListener(this);
                            return;
                        }
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // Same threshold rule as the salon adapter: with 20 rows, a request goes
                        // out once row 15 is the last visible.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                index = mLayoutManager.findFirstVisibleItemPosition();
                                View startView = recyclerView.getChildAt(0);
                                top = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());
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
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            if (viewType == VIEW_ITEM) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_prof_page, parent, false);
                vh = new RecyclerItemViewHolderPage(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                vh = new ProgressViewHolder(v);
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RecyclerItemViewHolderPage) {
                LinearLayout.LayoutParams vg
                        = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // Same square image area as salon rows, sized from LIST_WIDTH_ON_SCREEN.
                vg.height = LIST_WIDTH_ON_SCREEN;

                ((RecyclerItemViewHolderPage) holder).rlImageLayout.setLayoutParams(vg);

                final ProfessionalPageList.Datum page = (ProfessionalPageList.Datum) mItemList.get(position);

                ((RecyclerItemViewHolderPage) holder).tvProfName.setText(page.getUser_name());
                ((RecyclerItemViewHolderPage) holder).tvProfTitle.setText(page.getProfessional_title());

                ((RecyclerItemViewHolderPage) holder).mItemTextView.setVisibility(View.GONE);
                ((RecyclerItemViewHolderPage) holder).rlAddressLayout.setVisibility(View.GONE);
                ((RecyclerItemViewHolderPage) holder).viewLine2.setVisibility(View.GONE);

                // Address block rules: a salon address shows the salon name and the address
                // trimmed at the last '#'. Without one, the user's city, state and country are
                // shown when any of them is non-empty, with the name line hidden. With neither,
                // the block stays hidden as reset above, which matters for recycled holders.
                if (page.getSalon_address() != null && !page.getSalon_address().isEmpty()) {
                    ((RecyclerItemViewHolderPage) holder).mItemTextView.setText(page.getSalon_name());
                    if (page.getSalon_address().contains("#")) {
                        ((RecyclerItemViewHolderPage) holder).mItemAddTextView.setText(page.getSalon_address().substring(0, page.getSalon_address().lastIndexOf("#")));
                    } else {
                        ((RecyclerItemViewHolderPage) holder).mItemAddTextView.setText(page.getSalon_address());
                    }

                    ((RecyclerItemViewHolderPage) holder).rlAddressLayout.setVisibility(View.VISIBLE);
                    ((RecyclerItemViewHolderPage) holder).viewLine2.setVisibility(View.VISIBLE);
                    ((RecyclerItemViewHolderPage) holder).mItemTextView.setVisibility(View.VISIBLE);
                } else {
                    if (page.getSalon_address() != null && !page.getSalon_address().isEmpty()) {
                        ((RecyclerItemViewHolderPage) holder).rlAddressLayout.setVisibility(View.GONE);
                        ((RecyclerItemViewHolderPage) holder).viewLine2.setVisibility(View.GONE);
                        ((RecyclerItemViewHolderPage) holder).mItemTextView.setVisibility(View.GONE);
                    } else {
                        if ((page.getUserCountryName() != null && !page.getUserCountryName().isEmpty())
                                || (page.getUserStateName() != null && !page.getUserStateName().isEmpty())
                                || (page.getUserCityName() != null && !page.getUserCityName().isEmpty())) {

                            // Null parts are dropped from "city, state, country": a null city
                            // turns "null, TX, USA" into "TX, USA", and a null country turns
                            // "Austin, TX, null" into "Austin, TX".
                            String add = (page.getUserCityName() + ", " + page.getUserStateName() + ", " + page.getUserCountryName()).replace("null,", "").replaceAll(",?\\s*null$", "").trim();
                            ((RecyclerItemViewHolderPage) holder).mItemAddTextView.setText(add);
                            ((RecyclerItemViewHolderPage) holder).rlAddressLayout.setVisibility(View.VISIBLE);
                            ((RecyclerItemViewHolderPage) holder).viewLine2.setVisibility(View.VISIBLE);
                            ((RecyclerItemViewHolderPage) holder).mItemTextView.setVisibility(View.GONE);
                        }

                    }
                }


                // A distance of 0 or less hides the distance and its icon, as for salon rows.
                if (page.getSalon_distance() <= 0) {
                    ((RecyclerItemViewHolderPage) holder).mItemDistanceTextView.setVisibility(View.GONE);
                    ((RecyclerItemViewHolderPage) holder).mItemMilesImage.setVisibility(View.GONE);
                } else {
                    ((RecyclerItemViewHolderPage) holder).mItemDistanceTextView.setVisibility(View.VISIBLE);
                    ((RecyclerItemViewHolderPage) holder).mItemMilesImage.setVisibility(View.VISIBLE);
                    ((RecyclerItemViewHolderPage) holder).mItemDistanceTextView.setText(page.getSalon_distance() + " mi");
                }

                // Only a favourite flag of 0 shows the empty icon.
                if (page.getIsfav() == 0) {
                    ((RecyclerItemViewHolderPage) holder).mItemFavImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfavorite));
                } else {
                    ((RecyclerItemViewHolderPage) holder).mItemFavImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
                }

                // The cover image uses Picasso with s1 as placeholder and error image. The profile
                // photo uses Glide, centre-cropped, with the default user icon for loading, error
                // and a missing url.
                if (!TextUtils.isEmpty(page.getPage_image())) {
                    Picasso.with(getActivity()).load(page.getPage_image())
                            .error(getResources().getDrawable(R.drawable.s1))
                            .placeholder(getResources().getDrawable(R.drawable.s1))
                            .into(((RecyclerItemViewHolderPage) holder).mItemImage);
                } else {
                    ((RecyclerItemViewHolderPage) holder).mItemImage.setImageDrawable(getResources().getDrawable(R.drawable.s1));
                }

                if (!TextUtils.isEmpty(page.getUser_image())) {
                    Glide.with(getActivity())
                            .load(page.getUser_image())
                            .centerCrop()
                            .placeholder(getResources().getDrawable(R.drawable.ic_default_user))
                            .error(getResources().getDrawable(R.drawable.ic_default_user))
                            .into(((RecyclerItemViewHolderPage) holder).profile_image);
                } else {
                    ((RecyclerItemViewHolderPage) holder).profile_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_user));
                }


                ((RecyclerItemViewHolderPage) holder).rbSalonRating.setVisibility(View.VISIBLE);
                ((RecyclerItemViewHolderPage) holder).rbSalonRating.setRating(page.getRating());

                ((RecyclerItemViewHolderPage) holder).data = page;
            } else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        /**
         * Unlocks paging for this page adapter after a page result or a failure.
         */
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
        public int getItemCount() {
            return getBasicItemCount();
        }

        public class RecyclerItemViewHolderPage extends RecyclerView.ViewHolder {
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
            private RelativeLayout rlAddressLayout;
            private RelativeLayout rlImageLayout;
            public ProfessionalPageList.Datum data;

            public RecyclerItemViewHolderPage(View view) {
                super(view);
                mItemTextView = (TextView) view.findViewById(R.id.txTitle);
                mItemAddTextView = (TextView) view.findViewById(R.id.txAdd);
                mItemDistanceTextView = (TextView) view.findViewById(R.id.txmiles);
                mItemImage = (ImageView) view.findViewById(R.id.iv_cover);
                mItemFavImage = (ImageView) view.findViewById(R.id.imfav);
                mItemMilesImage = (ImageView) view.findViewById(R.id.immiles);
                mly_root = (CardView) view.findViewById(R.id.ly_root);
                rbSalonRating = (RatingBar) view.findViewById(R.id.rbSalonRating);
                tvProfName = (TextView) view.findViewById(R.id.tvProfName);
                tvProfTitle = (TextView) view.findViewById(R.id.tvProfTitle);
                profile_image = (ImageView) view.findViewById(R.id.profile_image);
                viewLine2 = (View) view.findViewById(R.id.viewLine2);
                rlAddressLayout = (RelativeLayout) view.findViewById(R.id.rlAddressLayout);
                rlImageLayout = (RelativeLayout) view.findViewById(R.id.rlImageLayout);
                // Opens the page detail screen with the row's fields. The salon address is trimmed
                // at the last '#' and may be null, which is passed on as is.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String address = data.getSalon_address();
                        if (address != null && address.contains("#"))
                            address = address.substring(0, address.lastIndexOf("#"));


                        Pair<View, String> p1 = Pair.create(mItemTextView, "title");
                        Pair<View, String> p2 = Pair.create(mItemAddTextView, "address");
                        Pair<View, String> p3 = Pair.create(mItemDistanceTextView, "distance");


                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2, p3);
                        v.getContext().startActivity(
                                new Intent(v.getContext(), ProfPageDetailActivity.class)
                                        .putExtra("prof_page_id", data.getId())
                                        .putExtra("professional_title", data.getProfessional_title())
                                        .putExtra("user_name", data.getUser_name())
                                        .putExtra("user_img", data.getUser_image())
                                        .putExtra("title", data.getUser_name())
                                        .putExtra("rating", data.getRating())
                                        .putExtra("salon_name", data.getSalon_name())
                                        .putExtra("salon_address", address)
                                        .putExtra("distance", data.getSalon_distance())
                                        .putExtra("isfav", data.getIsfav())
                                        .putExtra("page_image", data.getPage_image())
                                        .putExtra("user_country_name", data.getUserCountryName())
                                        .putExtra("user_state_name", data.getUserStateName())
                                        .putExtra("user_city_name", data.getUserCityName())
                                , optionsCompat.toBundle());
                    }
                });

                // Same local-first toggle as salon rows, using the page favourite table and flag.
                // The job is queued with the page id as a string and the extra true argument.
                mItemFavImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.getConnectivityStatus(getActivity()) == TYPE_NOT_CONNECTED) {
                            showSneckBar(ll1, getString(R.string.no_internet));
                        } else {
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
                            AppJobManager.getJobManager().addJobInBackground(new SetFavouriteSalonJob(Preference.getInstance(getActivity()).getString("token"), String.valueOf(data.getId()), data.getIsfav() + "", true));

                            Bundle params = new Bundle();
                            params.putString(getString(R.string.custom_event_page_name), data.getUser_name());
                            params.putString(getString(R.string.custom_event_is_fav), data.getIsfav() + "");
                            Utils.logMyEvents(getContext(), "Mark_Favourite", params);
                        }
                    }
                });
            }
        }

        /**
         * Holder for a null list entry in the page list.
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }
    }

    /**
     * Assigned in onCreateView and kept in a field so reset can detach and reattach this same
     * instance around its own clearing of the box.
     */
    private TextWatcher textWatcherEtSearch = null;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSalonTypeEvent(SalonTypeEvent event) {

    }

}
