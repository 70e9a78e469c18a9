/*
 * Runs the first step of a job application: it loads the salon's open positions from the server,
 * lets the user pick one, sets part-time/full-time switches, and collects the hours available for
 * each weekday. Picking a row in JobsAdapter sets the selection fields and switch flags that
 * onClick and saveStep1 read later. The weekday rows edit the shared hours list in place.
 * saveStep1 checks everything, writes the result into the static ApplyNowActivity.jobModel, and
 * swaps in ApplyJobStep2. The host must be an ApplyNowActivity whose jobModel already holds a
 * salon id, because initView reads both before any input.
 */
package com.org.app.lorvelor.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.org.app.lorvelor.ApplyNowActivity;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.model.AdBean;
import com.org.app.lorvelor.model.JobAvailabilityHours;
import com.org.app.lorvelor.model.SalonJobModel;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.org.app.lorvelor.widgets.StatefulRecyclerView;
import com.lorvelor.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the clicks of btnNext, ivFT and ivPT through a single onClick switch, keyed on the view
 * id.
 */
public class ApplyJobStep1 extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mainLayout;
    private Button btnNext;
    private ListView lvJobPosts;
    private JobsAdapter jobsAdapter;
    /**
     * Rebuilt from scratch, never appended to, by either insert method. It is passed to
     * JobsAdapter by reference, so the selection flags the adapter sets live in these same
     * objects.
     */
    private List<JobPosData> jobPosDataList;
    private TextView txTitle,tvAvailability;
    private LinearLayoutManager linearLayoutManager;
    private AvailHoursAdapter availHoursAdapter;
    private StatefulRecyclerView rvHours;
    /**
     * Holds seven entries, Sunday to Saturday, shared by both hours adapters and by saveStep1.
     * Rows change the entries in place, and saveStep1 turns the whole list into JSON.
     */
    private List<JobAvailabilityHours.Datum> hours;
    /**
     * Read only by insertJobsData; set to an empty list when the fragment has no activity.
     */
    private List<AdBean> ads;
    private ImageView ivFT, ivPT;
    /**
     * An empty string means no position is picked yet, and saveStep1 refuses to continue while it
     * is empty. A row click sets it to that row's title.
     */
    String selectedJobPosition = "";
    /**
     * True only when the picked title contains " PT/FT" or " FT/PT". onClick lets the user flip
     * the switches only while it is true.
     */
    Boolean isPtFtBoth = false;
    /**
     * 0 when neither flag is set, 1 for PT only, 2 for FT only, 3 for both. A row click sets it,
     * and saveStep1 works it out again from the final flags.
     */
    Integer availablity = 0;
    boolean pt_selected = false;
    boolean ft_selected = false;
    /**
     * Holds the id of the clicked row, which only insertJobsDataFromApi fills in, and saveStep1
     * copies it into jobModel.
     */
    Integer selectedAdsId = 0;

    public ApplyJobStep1() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_apply_job_step1, container, false);
        initView(view);
        return view;
    }

    /**
     * Finds the views, builds the hours list and its adapter, colours the asterisks in the two
     * labels, then either closes the screen when offline or starts the position request. The click
     * listeners are set last.
     */
    private void initView(View view) {
        mainLayout = view.findViewById(R.id.mainLayout);
        btnNext = view.findViewById(R.id.btnNext);
        lvJobPosts = view.findViewById(R.id.lvJobPosts);
        txTitle = view.findViewById(R.id.txTitle);
        tvAvailability = view.findViewById(R.id.tvAvailability);
        ivFT = view.findViewById(R.id.ivFT);
        ivPT = view.findViewById(R.id.ivPT);

        // Must run before the adapter is attached: getItemCount reads hours.size(), and a null
        // list would throw on the first layout pass.
        insertHoursData();
        rvHours = view.findViewById(R.id.rvHours);
        linearLayoutManager = new LinearLayoutManager(getContext());
        availHoursAdapter = new AvailHoursAdapter(getContext());
        rvHours.setLayoutManager(linearLayoutManager);
        rvHours.setAdapter(availHoursAdapter);

        // The cast requires an ApplyNowActivity host and throws ClassCastException for any other
        // activity. With no activity, the empty list makes the loop in insertJobsData run zero
        // times.
        if (getActivity() != null) {
            ads = ((ApplyNowActivity) getActivity()).getAds();
        } else {
            ads = new ArrayList<>();
        }

        // The string must contain '*'. Otherwise indexOf returns -1 and setSpan throws for a
        // negative start. The red span runs from the asterisk to the end: for a 10-character title
        // with '*' at index 9, it covers [9, 10).
        String title = getResources().getString(R.string.select_pos_apply);
        Spannable spannable = new SpannableString(title);

        Log.e("star index : ", "" + title.indexOf("*"));
        spannable.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorRed)),
                title.indexOf("*"),
                title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txTitle.setText(spannable);


        // star for Availability
        String availabilityString = getResources().getString(R.string.availability_star);
        Spannable availabilityStar = new SpannableString(availabilityString);

        availabilityStar.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorRed)),
                availabilityString.indexOf("*"),
                availabilityString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAvailability.setText(availabilityStar);


        // When offline, the user gets a toast and the host activity finishes. The listener lines
        // below still run. When online, the request needs ApplyNowActivity.jobModel to be set
        // already, since getSalon_id is called on it.
        if (Utils.getConnectivityStatus(getContext()) == Utils.TYPE_NOT_CONNECTED) {
            showToast(getString(R.string.no_internet));
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            callGetSalonJobsDetailApi(ApplyNowActivity.jobModel.getSalon_id());
        }

        ivPT.setOnClickListener(this);
        ivFT.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    /**
     * Seeds seven rows, Sunday first, each unavailable and with empty hours. This order sets the
     * row order in rvHours and the element order of the JSON that saveStep1 stores.
     */
    private void insertHoursData() {
        hours = new ArrayList<>();

        JobAvailabilityHours.Datum h = new JobAvailabilityHours.Datum();
        h.setDay("Sun");
        h.setHours("");
        h.setIs_available(0);
        hours.add(h);

        h = new JobAvailabilityHours.Datum();
        h.setDay("Mon");
        h.setHours("");
        h.setIs_available(0);
        hours.add(h);

        h = new JobAvailabilityHours.Datum();
        h.setDay("Tue");
        h.setHours("");
        h.setIs_available(0);
        hours.add(h);

        h = new JobAvailabilityHours.Datum();
        h.setDay("Wed");
        h.setHours("");
        h.setIs_available(0);
        hours.add(h);

        h = new JobAvailabilityHours.Datum();
        h.setDay("Thu");
        h.setHours("");
        h.setIs_available(0);
        hours.add(h);

        h = new JobAvailabilityHours.Datum();
        h.setDay("Fri");
        h.setHours("");
        h.setIs_available(0);
        hours.add(h);

        h = new JobAvailabilityHours.Datum();
        h.setDay("Sat");
        h.setHours("");
        h.setIs_available(0);
        hours.add(h);
    }

    @Override
    public void onClick(View view) {
        // The toggle cases change a switch only when the picked position allows both hour types.
        // For a PT-only or FT-only position, the switches stay where the row click put them.
        switch (view.getId()) {
            case R.id.btnNext:
                saveStep1();
                break;

            case R.id.ivFT:
                if (isPtFtBoth) {
                    if (ft_selected) {
                        ivFT.setImageDrawable(getResources().getDrawable(R.drawable.ic_swtich_off));
                        ft_selected = false;
                    } else {
                        ivFT.setImageDrawable(getResources().getDrawable(R.drawable.ic_swtich_on));
                        ft_selected = true;
                    }
                }
                break;

            case R.id.ivPT:
                if (isPtFtBoth) {
                    if (pt_selected) {
                        ivPT.setImageDrawable(getResources().getDrawable(R.drawable.ic_swtich_off));
                        pt_selected = false;
                    } else {
                        ivPT.setImageDrawable(getResources().getDrawable(R.drawable.ic_swtich_on));
                        pt_selected = true;
                    }
                }
                break;
        }
    }


    /**
     * Flattens every ad's positions into one row each. The title is the ad title, " - ", the
     * position title (or its other text when the title is "Other"), a space, then the hour value.
     * For example, ad "Salon A", position "Stylist", hour "PT" gives "Salon A - Stylist PT", and
     * the " PT" in it makes a click treat the row as part-time. Ids are not set here.
     */
    private void insertJobsData() {
        jobPosDataList = new ArrayList<>();

        for (int i = 0; i < ads.size(); i++) {
            String f_title = ads.get(i).getTitle();
            for (int j = 0; j < ads.get(i).getPositions().size(); j++) {
                JobPosData jobPos = new JobPosData();
                // equals is called on the position title, so that title must be non-null.
                if (ads.get(i).getPositions().get(j).getTitle().equals("Other")) {
                    jobPos.setTitle(f_title + " - " + ads.get(i).getPositions().get(j).getOthetText() + " " + ads.get(i).getPositions().get(j).getHour());
                } else {
                    jobPos.setTitle(f_title + " - " + ads.get(i).getPositions().get(j).getTitle() + " " + ads.get(i).getPositions().get(j).getHour());
                }
                jobPos.setHourType(ads.get(i).getPositions().get(j).getHour());
                jobPos.setOtherText(ads.get(i).getPositions().get(j).getOthetText());

                // jobTitle keeps the ad and position titles without the hour value or the other
                // text.
                jobPos.setJobTitle(f_title + " - " + ads.get(i).getPositions().get(j).getTitle());
                jobPos.setSelected(false);
                jobPosDataList.add(jobPos);
            }
        }

    }


    /**
     * Checks run in order: position, hour type, at least one day, then hours for each chosen day.
     * The first failure shows one snackbar and returns without touching jobModel.
     */
    private void saveStep1() {
        if (selectedJobPosition.isEmpty()) {
            showSneckBar(mainLayout, "Select The Position You Are Applying For");
            return;
        }

        // Applies only when the switches can be edited: at least one of PT or FT must stay on. For
        // other positions the row click has already fixed the flags.
        if (isPtFtBoth) {
            if (!pt_selected && !ft_selected) {
                showSneckBar(mainLayout, "Select Job Availability");
                return;
            }
        }

        // First pass: at least one day must be marked available (is_available == 1).
        boolean isDaySelected = false;
        boolean isValid = false;
        for (int i = 0; i < hours.size(); i++) {
            if (hours.get(i).getIs_available() == 1) {
                isDaySelected = true;
                break;
            }
        }
        if (!isDaySelected) {
            showSneckBar(mainLayout, "Select Available Work Days");
            return;
        }

        // Second pass: unavailable days pass, and each available day needs non-blank hours. It
        // stops at the first failure. Example: Mon available with "9-5" and Tue available with "
        // " gives isValid true at Mon, then false at Tue after trim, and breaks. The first pass
        // already proved the list has an available day.
        for (int i = 0; i < hours.size(); i++) {
            if (hours.get(i).getIs_available() == 0) {
                isValid = true;
            } else {
                if (hours.get(i).getHours()!=null && !hours.get(i).getHours().trim().isEmpty()) {
                    isValid = true;
                } else {
                    isValid = false;
                    break;
                }
            }
        }

        if (!isValid) {
            showSneckBar(mainLayout, "Enter Available Hours");
            return;
        }

        // Always true here, because the invalid case returned just above.
        if (isValid) {
            ApplyNowActivity.jobModel.setSelectedJobPos(selectedJobPosition);

            // Recomputed from the final switch states. When neither flag is set, the value from
            // the row click stays as it is (0 for titles without a PT/FT marker).
            if (pt_selected && ft_selected) {
                availablity = 3;
            } else if (pt_selected) {
                availablity = 1;
            } else if (ft_selected) {
                availablity = 2;
            }
            ApplyNowActivity.jobModel.setAvailablity(availablity);
            // The anonymous TypeToken subclass keeps the generic List<Datum> type at runtime, so
            // Gson writes every element as a Datum. The result is a JSON array in
            // Sunday-to-Saturday order.
            Type listType = new TypeToken<List<JobAvailabilityHours.Datum>>() {
            }.getType();
            String strJSON = new Gson().toJson(hours, listType);
            ApplyNowActivity.jobModel.setHours(strJSON);
            ApplyNowActivity.jobModel.setAds_id(selectedAdsId);
            // The step 2 fragment replaces this one in flJobApplySteps, and commit runs the
            // transaction asynchronously. No back stack entry is added here.
            ApplyJobStep2 applyJobStep2 = new ApplyJobStep2();

            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flJobApplySteps, applyJobStep2).commit();
            }
        }
    }


    // ================== INNER CLASS START ========================

    private class JobPosData {

        /**
         * title is shown in the list and searched for PT/FT markers. hourType, jobTitle and
         * otherText are set only by insertJobsData.
         */
        private String title, hourType, jobTitle, otherText;
        private boolean isSelected;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHourType() {
            return hourType;
        }

        public void setHourType(String hourType) {
            this.hourType = hourType;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getOtherText() {
            return otherText;
        }

        public void setOtherText(String otherText) {
            this.otherText = otherText;
        }

        /**
         * Filled in only by insertJobsDataFromApi; rows built by insertJobsData leave it null.
         */
        private Integer id;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }
    }

    /**
     * ListView adapter for the position rows. Its click handler keeps exactly one row selected and
     * pushes the choice into the fragment's fields.
     */
    class JobsAdapter extends BaseAdapter {
        private Context context;
        private List<JobPosData> jobs;
        private LayoutInflater inflater;

        public JobsAdapter(Context context, List<JobPosData> jobs) {
            this.context = context;
            this.jobs = jobs;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return jobs.size();
        }

        @Override
        public Object getItem(int position) {
            return jobs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the item id, so an id matches a row only while the list
            // stays the same.
            return position;
        }

        /**
         * Reassigned on every getView call, so it holds the holder of the row bound most recently.
         */
        JobsViewHolder holder = null;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a new row is inflated and its child lookups are cached in the
            // tag. A recycled row reuses them.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_job_position, parent, false);
                holder = new JobsViewHolder();
                holder.tvJobPosition = convertView.findViewById(R.id.tvJobPosition);
                holder.relPosition = convertView.findViewById(R.id.relPosition);
                convertView.setTag(holder);
            } else {
                holder = (JobsViewHolder) convertView.getTag();
            }
            holder.tvJobPosition.setText(jobs.get(position).getTitle());

            // A selected row gets white, fully opaque text on the icon colour. The others get
            // black, half-transparent text on the text background colour. Both branches set all
            // three properties, because recycled rows keep their old styling.
            if (jobs.get(position).isSelected()) {
                holder.tvJobPosition.setTextColor(getResources().getColor(R.color.colorWhite));
                holder.tvJobPosition.setAlpha(1f);
                holder.tvJobPosition.setBackgroundColor(getResources().getColor(R.color.iconColor));
            } else {
                holder.tvJobPosition.setTextColor(Color.BLACK);
                holder.tvJobPosition.setAlpha(0.5f);
                holder.tvJobPosition.setBackgroundColor(getResources().getColor(R.color.colorTextBg));
            }

            // A fresh listener is attached on each bind and captures this bind's final position.
            holder.relPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jobs.get(position).setSelected(true);
                    selectedJobPosition = jobs.get(position).getTitle();
                    selectedAdsId = jobs.get(position).getId();
                    // Order matters: " PT/FT" also contains " PT", and " FT/PT" also contains "
                    // FT", so the combined markers are checked first. "Stylist PT/FT" turns both
                    // switches on and makes them editable. "Stylist PT" turns on PT only and locks
                    // both switches.
                    if (jobs.get(position).getTitle().contains(" PT/FT")) {
                        isPtFtBoth = true;
                        availablity = 3;
                        pt_selected = true;
                        ft_selected = true;
                        ivFT.setImageDrawable(getResources().getDrawable(R.drawable.ic_swtich_on));
                        ivPT.setImageDrawable(getResources().getDrawable(R.drawable.ic_swtich_on));
                    } else if (jobs.get(position).getTitle().contains(" FT/PT")) {
                        isPtFtBoth = true;
                        availablity = 3;
                        pt_selected = true;
                        ft_selected = true;
                        ivFT.setImageDrawable(getResources().getDrawable(R.drawable.ic_swtich_on));
                        ivPT.setImageDrawable(getResources().getDrawable(R.drawable.ic_swtich_on));
                    } else if (jobs.get(position).getTitle().contains(" PT")) {
                        isPtFtBoth = false;
                        availablity = 1;
                        pt_selected = true;
                        ft_selected = false;
                        ivFT.setImageDrawable(getResources().getDrawable(R.drawable.ic_swtich_off));
                        ivPT.setImageDrawable(getResources().getDrawable(R.drawable.ic_swtich_on));
                    } else if (jobs.get(position).getTitle().contains(" FT")) {
                        isPtFtBoth = false;
                        availablity = 2;
                        pt_selected = false;
                        ft_selected = true;
                        ivFT.setImageDrawable(getResources().getDrawable(R.drawable.ic_swtich_on));
                        ivPT.setImageDrawable(getResources().getDrawable(R.drawable.ic_swtich_off));
                    } else {
                        isPtFtBoth = false;
                        availablity = 0;
                        pt_selected = false;
                        ft_selected = false;
                        ivFT.setImageDrawable(getResources().getDrawable(R.drawable.ic_swtich_off));
                        ivPT.setImageDrawable(getResources().getDrawable(R.drawable.ic_swtich_off));
                    }
                    // Clears every other row and then redraws all visible rows, so only the
                    // clicked row stays highlighted.
                    for (int i = 0; i < jobs.size(); i++) {
                        if (i != position) {
                            jobs.get(i).setSelected(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class JobsViewHolder {
            TextView tvJobPosition;
            RelativeLayout relPosition;
        }
    }


    /**
     * BaseAdapter over the same hours list, writing to the same Datum entries. initView attaches
     * AvailHoursAdapter to rvHours, not this one.
     */
    class HoursAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public HoursAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return hours.size();
        }

        @Override
        public Object getItem(int position) {
            return hours.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        MyViewHolder holder = null;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_availability_hours, parent, false);
                holder = new MyViewHolder();
                holder.day = convertView.findViewById(R.id.day);
                holder.hours = convertView.findViewById(R.id.hours);
                holder.chkSelected = convertView.findViewById(R.id.chkSelected);
                convertView.setTag(holder);

            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            holder.day.setText(hours.get(position).getDay());

            // Sets visibility from the model on every bind, because a recycled row keeps its
            // earlier state.
            if (hours.get(position).getIs_available() == 0) {
                holder.hours.setVisibility(View.INVISIBLE);
                holder.hours.setText("");
            } else {
                holder.hours.setVisibility(View.VISIBLE);
            }

            // Checking a day marks it available with empty hours. Unchecking marks it unavailable,
            // clears the hours and hides the keyboard. Both then refresh the list.
            holder.chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        holder.hours.setVisibility(View.VISIBLE);
                        holder.hours.setText("");
                        hours.get(position).setIs_available(1);
                        hours.get(position).setHours("");
                        notifyDataSetChanged();
                    } else {
                        holder.hours.setVisibility(View.INVISIBLE);
                        holder.hours.setText("");
                        hours.get(position).setIs_available(0);
                        hours.get(position).setHours("");

                        notifyDataSetChanged();
                        hideKeyBoard();
                    }
                }
            });

            holder.hours.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String s = String.valueOf(charSequence);
                    // Stores only non-empty text, and only for available days, so deleting back to
                    // empty leaves the last non-empty value in the model.
                    if (!s.isEmpty()) {
                        if (hours.get(position).getIs_available() !=0) {
                            hours.get(position).setHours(s);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });


            return convertView;
        }

        public class MyViewHolder {
            TextView day;
            EditText hours;
            CheckBox chkSelected;
        }


    }


    // ================== HOURS RECYCLER VIEW ======================


    public class AvailHoursAdapter extends RecyclerView.Adapter<AvailHoursAdapter.AvailHoursViewHolder> {
        /**
         * Used only to inflate rows. This RecyclerView adapter backs rvHours and edits the hours
         * entries in place.
         */
        private Context context;

        public AvailHoursAdapter(Context context) {
            this.context = context;
        }

        @Override
        public AvailHoursViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_availability_hours, parent,false);
            return new AvailHoursViewHolder(view);
        }

        /**
         * The old checkbox listener and text watcher are removed before setChecked and setText.
         * Otherwise a recycled view's callbacks, still bound to its old position, would fire and
         * overwrite that day. Example: a view first bound to Sunday and rebound to Wednesday would
         * clear Sunday's hours when setChecked runs.
         */
        @Override
        public void onBindViewHolder(final AvailHoursViewHolder holder, final int position) {
            JobAvailabilityHours.Datum h = hours.get(position);

            holder.day.setText(h.getDay());
            holder.chkSelected.setOnCheckedChangeListener(null);
            holder.chkSelected.setChecked(h.getIs_available() == 1);
            holder.hours.removeTextChangedListener(holder.watcher);
            holder.hours.setText(h.getHours());

            if (h.getIs_available() == 0) {
                holder.hours.setVisibility(View.INVISIBLE);
            } else {
                holder.hours.setVisibility(View.VISIBLE);
            }

            // Updates the model and the row directly, without notifying the adapter. Both branches
            // clear the hours, so a day that is checked again starts empty.
            holder.chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        holder.hours.setText("");
                        hours.get(position).setHours("");
                        hours.get(position).setIs_available(1);
                        holder.hours.setVisibility(View.VISIBLE);
                    } else {
                        holder.hours.setText("");
                        hours.get(position).setHours("");
                        hours.get(position).setIs_available(0);
                        holder.hours.setVisibility(View.INVISIBLE);
                        hideKeyBoard();
                    }
                }
            });

            // A new watcher is made per bind and kept in the holder so the next bind can remove
            // it. Unlike HoursAdapter, it stores every change, empty text included, and it is
            // attached only after setText so the bound value is not written back.
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String s = String.valueOf(charSequence);
                       hours.get(position).setHours(s);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            holder.hours.addTextChangedListener(holder.watcher);
        }

        @Override
        public int getItemCount() {
            return hours.size();
        }

        class AvailHoursViewHolder extends RecyclerView.ViewHolder {
            private TextView day;
            private EditText hours;
            private CheckBox chkSelected;
            /**
             * Kept so onBindViewHolder can remove this watcher before binding the row to another
             * day.
             */
            private TextWatcher watcher;

            private AvailHoursViewHolder(View itemView) {
                super(itemView);
                day = itemView.findViewById(R.id.day);
                hours = itemView.findViewById(R.id.hours);
                chkSelected = itemView.findViewById(R.id.chkSelected);
            }
        }
    }


    // ========== CALL API TO GET JOB DETAILS ====================

    private void callGetSalonJobsDetailApi(String salon_id) {
        // The progress dialog is hidden again at the start of both callbacks.
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("salon_id", salon_id);
        // Sends the "token" value saved in Preference and a parameter map holding only salon_id.
        Call<SalonJobModel> call = apiService.getSalonJobDetails(
                Preference.getInstance(getContext()).getString("token"), params
        );

        call.enqueue(new Callback<SalonJobModel>() {
            @Override
            public void onResponse(Call<SalonJobModel> call, Response<SalonJobModel> response) {
                showProgress(false, "");
                Log.e("job dtl response: ", response.toString());
                try {
                    // Retrofit leaves the body null for unsuccessful HTTP responses, and that case
                    // shows only a generic retry message.
                    if (response.body() == null) {
                        showSneckBar(mainLayout, getString(R.string.try_again));
                        return;
                    }
                    // Code "200" with rows builds the position list. Code "200" with null or empty
                    // data is treated as already applied: the salon's status is set to 1 in the
                    // local table and the screen closes.
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                        if (response.body().getData() != null && response.body().getData().size()>0) {
                            insertJobsDataFromApi(response.body().getData());
                            jobsAdapter = new JobsAdapter(getContext(), jobPosDataList);
                            lvJobPosts.setAdapter(jobsAdapter);
                            // Puts the number of position rows in a static field of
                            // ApplyNowActivity.
                            ApplyNowActivity.CURR_JOB_POS_LIST_SIZE = jobPosDataList.size();
                        }else{
                            showToast("You Have Already Applied To This Job.");
                            DBHelper.getInstance(getContext()).updateJobStatusInSalonDetailTable(salon_id,1);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    } else if ("207".equals(response.body().getCode())) {
                        logoutUser();
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        showSneckBar(mainLayout, response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SalonJobModel> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(mainLayout, "Connection Time Out");
            }
        });

    }


    /**
     * Builds one row per server entry using only its id and position text, with selection left
     * false. Markers in the position text then decide the switch states when the row is clicked.
     */
    private void insertJobsDataFromApi(List<SalonJobModel.Datum> data) {
        jobPosDataList = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            JobPosData jobPos = new JobPosData();
            jobPos.setId(data.get(i).getId());
            jobPos.setTitle(data.get(i).getPositionText());
            jobPosDataList.add(jobPos);
        }

    }

}
