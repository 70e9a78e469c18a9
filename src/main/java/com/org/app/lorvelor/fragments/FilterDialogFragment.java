/*
 * Shows a dialog that lets the user pick one entry from a searchable list: either name entries of
 * CityResponse.Data (for a state, city or country) or timezones. newInstance or newInstance2 puts
 * the data, heading and current selection into fields and also into the arguments, and onCreate
 * reads them back from the arguments when the dialog is recreated. Once the activity exists, init
 * fills in the heading, the search hint and the adapter that matches LIST_TYPE, and callBacks
 * wires up cancel and live filtering. Tapping a row passes its id and label to the host, cast to
 * MyProfileActivity, then hides the keyboard and dismisses the dialog.
 */
package com.org.app.lorvelor.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.org.app.lorvelor.MyProfileActivity;
import com.org.app.lorvelor.model.CityResponse;
import com.org.app.lorvelor.model.TimeZonesResponse;
import com.lorvelor.R;

import java.util.ArrayList;
import java.util.List;

public class FilterDialogFragment extends DialogFragment {

    private TextView tv_heading;
    private EditText et_search;
    private TextView tv_cancel;
    private ListView list;
    private FilterAdapter adapter;
    private FilterAdapterNew adapterNew;

    private String headingName;
    /**
     * Both lists start empty; only the one matching LIST_TYPE is used.
     */
    private List<CityResponse.Data> lstData=new ArrayList<>();
    private List<TimeZonesResponse.Data> lstTimezones=new ArrayList<>();
    /**
     * Label of the current choice; rows whose name or timezone equals it show a check mark. It
     * must be non-null, because getView calls equals on it.
     */
    private String oldSelection;

    /**
     * Stays 0 until setData (1, name entries) or setData2 (2, timezones) runs. With 0, init builds
     * no adapter and typing in the search box filters nothing.
     */
    private int LIST_TYPE=0;


    /**
     * Values go into fields, and a copy into the arguments, from which a dialog the system
     * recreates takes them back in onCreate.
     */
    public static FilterDialogFragment newInstance(String headingName, List<CityResponse.Data> lstData, String oldSel) {
        FilterDialogFragment objFrag = new FilterDialogFragment();
        objFrag.setData(headingName,lstData,oldSel);
        Bundle args = new Bundle();
        args.putString("heading_name", headingName);
        // Wrapped in an ArrayList because putSerializable needs a Serializable type, while the
        // parameter is only declared as a List.
        args.putSerializable("list", new ArrayList<>(lstData));
        args.putString("old_selection", oldSel);
        objFrag.setArguments(args);
        return objFrag;
    }
    /**
     * Stores the caller's list itself, not a copy, and switches the dialog to name entries.
     */
    public void setData(String headingName, List<CityResponse.Data> lstData, String oldSel) {
        this.headingName=headingName;
        this.lstData=lstData;
        this.oldSelection=oldSel;

        LIST_TYPE=1;
    }

    /**
     * The timezone list goes under its own key, and onCreate uses the presence of that key to tell
     * the two kinds apart when restoring.
     */
    public static FilterDialogFragment newInstance2(String headingName, List<TimeZonesResponse.Data> lstTimezones, String oldSel) {
        FilterDialogFragment objFrag = new FilterDialogFragment();
        objFrag.setData2(headingName,lstTimezones,oldSel);
        Bundle args = new Bundle();
        args.putString("heading_name", headingName);
        args.putSerializable("timezones", new ArrayList<>(lstTimezones));
        args.putString("old_selection", oldSel);
        objFrag.setArguments(args);
        return objFrag;
    }
    public void setData2(String headingName, List<TimeZonesResponse.Data> lstTimezones, String oldSel) {
        this.headingName=headingName;
        this.lstTimezones=lstTimezones;
        this.oldSelection=oldSel;

        LIST_TYPE=2;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog's own title bar; the heading is shown by the layout's tv_heading
        // instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // On first creation newInstance has already set the fields, so the arguments are read back
        // only when the dialog is recreated with saved state and its fields start out empty or
        // null.
        if (savedInstanceState != null) {
            Bundle args = getArguments();
            if (args.containsKey("timezones")) {
                setData2(args.getString("heading_name"), (List<TimeZonesResponse.Data>) args.getSerializable("timezones"), args.getString("old_selection"));
            } else {
                setData(args.getString("heading_name"), (List<CityResponse.Data>) args.getSerializable("list"), args.getString("old_selection"));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_dialog,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init must run first, because callBacks attaches listeners to tv_cancel and et_search,
        // which init looks up.
        init();
        callBacks();
    }

    private void init() {
        tv_heading=getView().findViewById(R.id.tv_heading);
        et_search=getView().findViewById(R.id.et_search);
        list=getView().findViewById(R.id.listview);
        tv_cancel=getView().findViewById(R.id.tv_cancel);

        // The hint is chosen by matching the heading against the localized heading strings. A
        // heading that matches none keeps the layout's hint. headingName must be non-null, since
        // equals is called on it.
        if(headingName.equals(getString(R.string.select_state))){
            et_search.setHint(R.string.enter_state);
        }else if(headingName.equals(getString(R.string.select_city))){
            et_search.setHint(R.string.enter_city);
        }else if(headingName.equals(getString(R.string.select_country))){
            et_search.setHint(R.string.enter_country);
        }else if(headingName.equals(getString(R.string.select_timezone))){
            et_search.setHint(R.string.enter_timezone);
        }


        tv_heading.setText(headingName);

        // The adapter keeps the given list as its source and copies it into its visible list, so
        // it starts out showing every entry.
        if(LIST_TYPE==1) {
            adapter = new FilterAdapter(getActivity(), lstData);
            list.setAdapter(adapter);
        }else if(LIST_TYPE==2) {
            adapterNew = new FilterAdapterNew(getActivity(), lstTimezones);
            list.setAdapter(adapterNew);
        }
    }

    private void callBacks() {
        tv_cancel.setOnClickListener(v -> dismiss());

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-filters from the whole text on every edit, so deleting characters widens the
                // results again.
                String text=et_search.getText().toString().toLowerCase();
                if(LIST_TYPE==1)
                adapter.filter(text);
                else if(LIST_TYPE==2)
                 adapterNew.filter(text);
            }
        });
    }


    /**
     * Holds two lists: dataList is the complete source, and fullDataList holds the rows currently
     * shown after filtering. Count, item and view all read fullDataList, so a position always
     * refers to the filtered rows.
     */
    class FilterAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        private List<CityResponse.Data> dataList = null;
        private ArrayList<CityResponse.Data> fullDataList = new ArrayList<>();

        public FilterAdapter(Context context, List<CityResponse.Data> list) {
            mContext = context;
            dataList = list;
            inflater = LayoutInflater.from(mContext);
            this.fullDataList.addAll(dataList);
        }

        public class ViewHolder {
            TextView tv_name;
            ImageView iv_check;
        }

        @Override
        public int getCount() {
            return fullDataList.size();
        }

        @Override
        public String getItem(int position) {
            return fullDataList.get(position).getName();
        }

        @Override
        public long getItemId(int position) {
            // The id is the position in the current filtered list, so it changes whenever the
            // filter does.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final FilterAdapter.ViewHolder holder;
            // Inflates a row only when no recycled view is offered, and keeps its views in a
            // holder on the tag. Scrolling then reuses rows without repeating the findViewById
            // lookups.
            if (view == null) {
                holder = new FilterAdapter.ViewHolder();
                view = inflater.inflate(R.layout.item_filter, null);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.iv_check=(ImageView)view.findViewById(R.id.iv_check);
                view.setTag(holder);
            } else {
                holder = (FilterAdapter.ViewHolder) view.getTag();
            }

            holder.tv_name.setText(fullDataList.get(position).getName());

            if(oldSelection.equals(fullDataList.get(position).getName())) {
                holder.iv_check.setVisibility(View.VISIBLE);
            }else {
                holder.iv_check.setVisibility(View.GONE);
            }

            // The listener is set anew on every bind, so it captures this row's position in the
            // filtered list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The heading decides which MyProfileActivity method receives the chosen id
                    // and name. With any other heading nothing is saved, but the dialog still
                    // closes.
                    if(headingName.equals(getString(R.string.select_state))) {
                        ((MyProfileActivity) getActivity()).saveState(fullDataList.get(position).getId(),fullDataList.get(position).getName());
                    }else if(headingName.equals(getString(R.string.select_city))) {
                        ((MyProfileActivity) getActivity()).saveCity(fullDataList.get(position).getId(),fullDataList.get(position).getName());
                    }else if(headingName.equals(getString(R.string.select_country))){
                        ((MyProfileActivity) getActivity()).saveCountry(fullDataList.get(position).getId(),fullDataList.get(position).getName());
                    }
                    hideKeyBoard(v);
                    dismiss();
                }
            });
            return view;
        }

        // Keeps only the entries whose name contains the search text
        public void filter(String charText) {
            charText = charText.toLowerCase();
            // Rebuilds the visible list from the full source each time. For names Pune, Punjab and
            // Delhi, the text "PUN" is lowercased to "pun" and keeps Pune and Punjab; empty text
            // restores all three.
            fullDataList.clear();
            if (charText.length() == 0) {
                fullDataList.addAll(dataList);
            } else {
                for (CityResponse.Data wp : dataList) {
                    if (wp.getName().toLowerCase().contains(charText)) {
                        fullDataList.add(wp);
                    }
                }
            }
            // Tells the ListView to redraw from the new fullDataList.
            notifyDataSetChanged();
        }

    }

    /**
     * Works like FilterAdapter but for TimeZonesResponse.Data, showing and matching on getTimezone
     * instead of getName.
     */
    class FilterAdapterNew extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        private List<TimeZonesResponse.Data> dataList = null;
        private ArrayList<TimeZonesResponse.Data> fullDataList = new ArrayList<>();

        public FilterAdapterNew(Context context, List<TimeZonesResponse.Data> list) {
            mContext = context;
            dataList = list;
            inflater = LayoutInflater.from(mContext);
            this.fullDataList.addAll(dataList);
        }

        public class ViewHolder {
            TextView tv_name;
            ImageView iv_check;
        }

        @Override
        public int getCount() {
            return fullDataList.size();
        }

        @Override
        public String getItem(int position) {
            return fullDataList.get(position).getTimezone();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final FilterAdapterNew.ViewHolder holder;
            if (view == null) {
                holder = new FilterAdapterNew.ViewHolder();
                view = inflater.inflate(R.layout.item_filter, null);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.iv_check=(ImageView)view.findViewById(R.id.iv_check);
                view.setTag(holder);
            } else {
                holder = (FilterAdapterNew.ViewHolder) view.getTag();
            }

            holder.tv_name.setText(fullDataList.get(position).getTimezone());

            if(oldSelection.equals(fullDataList.get(position).getTimezone())) {
                holder.iv_check.setVisibility(View.VISIBLE);
            }else {
                holder.iv_check.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the timezone heading saves a choice; any other heading just closes the
                    // dialog.
                    if(headingName.equals(getString(R.string.select_timezone))) {
                        ((MyProfileActivity) getActivity()).saveTimezone(fullDataList.get(position).getId(),fullDataList.get(position).getTimezone());
                    }
                    hideKeyBoard(v);
                    dismiss();
                }
            });
            return view;
        }

        // Keeps only the entries whose timezone contains the search text
        public void filter(String charText) {
            // Matching is done on the lowercased timezone text, so "asia" keeps a label such as
            // "Asia/Kolkata". Empty text restores the whole list.
            charText = charText.toLowerCase();
            fullDataList.clear();
            if (charText.length() == 0) {
                fullDataList.addAll(dataList);
            } else {
                for (TimeZonesResponse.Data wp : dataList) {
                    if (wp.getTimezone().toLowerCase().contains(charText)) {
                        fullDataList.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Uses the tapped row's window token, which belongs to the dialog's window, so the keyboard
     * opened for the search box is closed.
     */
    private void hideKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
