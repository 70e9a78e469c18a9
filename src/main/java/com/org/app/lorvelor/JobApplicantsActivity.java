/*
 * Shows the applicants for a salon's job posts as a paged list, fetched with the stored token
 * through getJobApplicantsList. Each fetch sends an optional salon id and, for later pages, the id
 * of the last applicant already shown. An empty last id starts over and rebuilds the adapter; a
 * non-empty one appends to the shared jobAppList. The adapter's scroll listener asks for the next
 * page when the end is near, and its loading flag holds off further requests until setLoaded
 * clears it. The static index and top fields carry the scroll position across pauses, reloads and
 * page loads.
 */
package com.org.app.lorvelor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.fragments.OnLoadMoreListener;
import com.org.app.lorvelor.model.JobApplicantsListResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.org.app.lorvelor.widgets.StatefulRecyclerView;
import com.lorvelor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobApplicantsActivity extends BaseActivity {
    private RelativeLayout mainLayout;
    private Toolbar toolbar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private StatefulRecyclerView rvApplicantsList;
    private LinearLayoutManager mLayoutManager;
    private TextView tvErrorMessage;
    private JobApplicantAdapter jobApplicantAdapter;
    /**
     * Backing list shared with the adapter. "add" clears and refills it and "replace" appends to
     * it, so the adapter sees the changes without being handed a new list.
     */
    private List<JobApplicantsListResponse.Datum> jobAppList;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Static, so the first visible position and its pixel offset outlive this activity instance
     * and are shared by every instance. An index of -1 means no position has been saved.
     */
    public static int index = -1, top = -1;
    String curr_salon_id="";
    /**
     * Paging cursor: the id of the last applicant in the most recent non-empty page, sent as
     * last_id for the next page. Refresh and resume reset it to empty, so the next fetch starts
     * again from the first page.
     */
    String currLastJobAppId = "";
    String RESUME_FILE_PATH = "";
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_job_applicants;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromIntent();
        initView();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                onBackPressed();
            }
        });
        Utils.logMyEvents(JobApplicantsActivity.this,"Applicant_List",null);

    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of going through the default back handling.
        finish();
    }

    private void initView(){
        jobAppList=new ArrayList<>();
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        SpannableString spannableString = new SpannableString("Applicant List");
        spannableString.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        actionBar.setTitle(spannableString);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        rvApplicantsList = (StatefulRecyclerView) findViewById(R.id.rvApplicantsList);
        rvApplicantsList.setHasFixedSize(true);
        mLayoutManager=new LinearLayoutManager(this);
        rvApplicantsList.setLayoutManager(mLayoutManager);

        tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh drops the paging cursor, so the first page is fetched and the
                // list is rebuilt.
                currLastJobAppId = "";
                callApiForJobApplicantsList(currLastJobAppId);
            }
        });
    }

    private void getDataFromIntent() {
        // A missing intent, missing extras or missing salon_id key each leave the id empty, and
        // the request then omits salon_id.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("salon_id")) {
                curr_salon_id = getIntent().getExtras().getString("salon_id");
            }else{
                curr_salon_id="";
            }
        }else{
            curr_salon_id="";
        }
    }

    /**
     * last_id decides the kind of fetch: empty loads the first page and rebuilds the list, while
     * non-empty loads the page after that id and appends it. The refreshing spinner is shown for
     * both kinds and stopped in each callback.
     */
    private void callApiForJobApplicantsList(final String last_id) {
        if (Utils.getConnectivityStatus(JobApplicantsActivity.this) == Utils.TYPE_NOT_CONNECTED) {
            mSwipeRefreshLayout.setRefreshing(false);
            showSneckBar(mainLayout, getString(R.string.no_internet));
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Map<String, String> params = new HashMap<>();
            // Each filter is added only when non-empty, so an unfiltered first-page request sends
            // neither key.
            if (curr_salon_id != null && !curr_salon_id.isEmpty()) {
                params.put("salon_id", curr_salon_id);
            }
            if (!last_id.isEmpty()) {
                params.put("last_id", last_id);
            }

            Call<JobApplicantsListResponse> call1 = apiService.getJobApplicantsList(Preference.getInstance(JobApplicantsActivity.this).getString("token"), params);
            call1.enqueue(new Callback<JobApplicantsListResponse>() {
                @Override
                public void onResponse(Call<JobApplicantsListResponse> call, Response<JobApplicantsListResponse> response) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    try {
                        if (response.body() != null && !TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                            Log.e("job applicants api:", "success");
                            List<JobApplicantsListResponse.Datum> jobApplicatntList = response.body().getData();
                            RESUME_FILE_PATH = response.body().getResumeFilePath();
                            if (jobApplicatntList != null && jobApplicatntList.size() > 0) {
                                // Moves the cursor to the last item's id. For example, a page
                                // ending with id 57 makes the next request send last_id "57".
                                currLastJobAppId = String.valueOf(jobApplicatntList.get(jobApplicatntList.size() - 1).getId());
                                // The caller's last_id, captured as final, decides between
                                // rebuilding and appending, not the cursor that was just updated.
                                if (last_id.isEmpty()) {
                                    initRecyclerView(jobApplicatntList, "add");
                                } else {
                                    initRecyclerView(jobApplicatntList, "replace");
                                }
                            } else {
                                // An empty page shows the empty message only when nothing is
                                // listed yet, so reaching the end of a loaded list keeps its items
                                // visible.
                                if (jobAppList == null || jobAppList.size() == 0) {
                                    rvApplicantsList.setVisibility(View.GONE);
                                    tvErrorMessage.setVisibility(View.VISIBLE);
                                }
                            }


                        } else if (response.body() != null && "207".equals(response.body().getCode())) {
                            logoutUser();
                        }else if (response.body() != null && "204".equals(response.body().getCode())) {
                            if (jobAppList == null || jobAppList.size() == 0) {
                                rvApplicantsList.setVisibility(View.GONE);
                                tvErrorMessage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Any other code clears the adapter's loading flag so a later scroll
                            // can ask again, then shows the server message or a fallback.
                            if (jobApplicantAdapter != null) {
                                jobApplicantAdapter.setLoaded();
                            }
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                showSneckBar(mainLayout, response.body().getMessage());
                            } else {
                                showSneckBar(mainLayout, "Unable to load applicants");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<JobApplicantsListResponse> call, Throwable t) {
                    // Clearing the loading flag lets the next scroll near the end retry the same
                    // page, since currLastJobAppId has not changed.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (jobApplicantAdapter != null) {
                        jobApplicantAdapter.setLoaded();
                    }
                    showSneckBar(mainLayout, "Connection Time Out");
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first one after onCreate, reloads from the first page. The
        // saved position is applied to whatever list is showing at that moment.
        currLastJobAppId = "";
        callApiForJobApplicantsList(currLastJobAppId);
        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the first visible position and how far its view sits below the top padding. For
        // example, a first child at top 40 with padding 16 stores top 24; with no child, top is 0.
        // An empty list yields RecyclerView's -1 position, which matches the "nothing saved"
        // value.
        index = mLayoutManager.findFirstVisibleItemPosition();
        View startView = rvApplicantsList.getChildAt(0);
        top = (startView == null) ? 0 : (startView.getTop() - rvApplicantsList.getPaddingTop());
    }

    private void initRecyclerView(List<JobApplicantsListResponse.Datum> jobApplicatntList,String type) {
        // Records the current position before the list changes, so it can be restored afterwards.
        index = mLayoutManager.findFirstVisibleItemPosition();
        View startView = rvApplicantsList.getChildAt(0);
        top = (startView == null) ? 0 : (startView.getTop() - rvApplicantsList.getPaddingTop());
        // "add" discards the old items and attaches a new adapter that reuses the one load-more
        // listener. "replace" keeps the adapter, appends the page and clears its loading flag, so
        // the next page can be requested.
        if (type.equalsIgnoreCase("add")) {
            jobAppList.clear();
            if (jobApplicatntList != null && jobApplicatntList.size() != 0) {
                jobAppList.addAll(jobApplicatntList);
                jobApplicantAdapter = new JobApplicantAdapter(jobAppList, rvApplicantsList);
                // Created once and shared by every later adapter; each call fetches the page after
                // whatever the cursor holds at that moment.
                if (onLoadMoreListener == null) {
                    onLoadMoreListener = new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            callApiForJobApplicantsList(currLastJobAppId);
                        }
                    };
                }
                jobApplicantAdapter.setOnLoadMoreListener(onLoadMoreListener);
                rvApplicantsList.setAdapter(jobApplicantAdapter);
                rvApplicantsList.setVisibility(View.VISIBLE);
                tvErrorMessage.setVisibility(View.GONE);
            } else {
                rvApplicantsList.setVisibility(View.GONE);
                tvErrorMessage.setVisibility(View.VISIBLE);
            }
        }else if (type.equalsIgnoreCase("replace")) {
            if (jobApplicatntList != null && jobApplicatntList.size() > 0) {
                jobAppList.addAll(jobApplicatntList);
                // Rebinds every row, because the list grew at its end without a narrower change
                // notice.
                jobApplicantAdapter.notifyDataSetChanged();
                jobApplicantAdapter.setLoaded();
                if (index != -1) {
                    mLayoutManager.scrollToPositionWithOffset(index, top);
                }
            }
        }
        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
    }

    /**
     * Binds applicant rows and progress rows, and triggers paging from scrolling. The loading flag
     * is set as soon as a load is fired and is cleared only through setLoaded.
     */
    class JobApplicantAdapter extends RecyclerView.Adapter {
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;

        List<JobApplicantsListResponse.Datum> list;
        // The minimum amount of items to have below your current scroll position
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        private boolean loading;
        private OnLoadMoreListener onLoadMoreListener;

        public JobApplicantAdapter(List<JobApplicantsListResponse.Datum> list, RecyclerView view) {
            this.list=list;
            if (view.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) view.getLayoutManager();
                view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Each "add" builds a new adapter that registers another scroll listener
                        // on the same view. Listeners of adapters that have been replaced return
                        // here, so only the attached adapter can request pages.
                        if (recyclerView.getAdapter() != JobApplicantAdapter.this) {
                            return;
                        }

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // For example, with 20 items and the last visible at position 15, 20 <= 15
                        // + 5 fires a load; at position 14 it does not. loading is set even when
                        // no listener exists, which blocks further triggers until setLoaded.
                        if (!loading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // End has been reached
                            if (onLoadMoreListener != null) {
                                // Saves the scroll position before the request, so the appended
                                // page can be shown at the same place.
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
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            if (viewType == VIEW_ITEM) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_job_applicants, parent, false);
                vh = new JobApplicantViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.progress_item, parent, false);
                vh = new ProgressViewHolder(v);

            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof JobApplicantViewHolder) {
                final JobApplicantsListResponse.Datum datum = list.get(position);

                String name = "";
                JobApplicantViewHolder viewHolder = (JobApplicantViewHolder) holder;
                viewHolder.tvSalonName.setText(datum.getSalon().getTitle());
                // Trimming drops the joining space when the first or last name is empty.
                name = datum.getFirstName()+" "+datum.getLastName();
                name = name.trim();
                viewHolder.tvName.setText(name);
                viewHolder.tvPos.setText(datum.getJobTitle());
                String job_date = datum.getCreated();
                // A null or empty date leaves the text view unchanged.
                if (job_date != null && !job_date.isEmpty()) {
                    viewHolder.tvDate.setText(Utils.convertServerDateToUserTimeZone(job_date));
                }

                viewHolder.rlMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(JobApplicantsActivity.this, ApplicantDetailActivity.class);
                        // Opens the detail screen with this applicant's id under the
                        // applicant_job_id key.
                        intent.putExtra("applicant_job_id", datum.getId());
                        startActivity(intent);
                    }
                });
            }
            else {
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                progressViewHolder.progressBar.setIndeterminate(true);
            }
        }

        @Override
        public int getItemCount() {
            return getBasicItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry in the list is drawn as the indeterminate progress row; every other
            // entry becomes an applicant row.
            return list.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        public int getBasicItemCount() {
            return list.size();
        }

        public void setLoaded() {
            loading = false;
        }

        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        class JobApplicantViewHolder extends RecyclerView.ViewHolder {
            private TextView tvName,tvSalonName,tvPos,tvDate;
            private RelativeLayout rlMain;

            public JobApplicantViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvPos = (TextView) itemView.findViewById(R.id.tvPos);
                tvDate = (TextView) itemView.findViewById(R.id.tvDate);
                rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);
                tvSalonName = (TextView) itemView.findViewById(R.id.tvSalonName);
            }
        }

        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }
    }
}
