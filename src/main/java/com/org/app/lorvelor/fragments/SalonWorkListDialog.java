/*
 * Dialog that lists salons by title with a search field and marks the previously chosen salon with
 * a check. A tapped salon's id, title and address go to the hosting ProfSalonDetailActivity before
 * the dialog closes. newInstance both sets the fields and stores copies in the arguments, so a
 * recreated dialog rebuilds them in onCreate. Once the view exists, init builds
 * SalonWorkListAdapter from the list. Each change to the search text calls the adapter's filter,
 * which rebuilds the shown rows.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.org.app.lorvelor.addprofpage.ProfSalonDetailActivity;
import com.org.app.lorvelor.model.UserSalonWorkModel;
import com.lorvelor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SalonWorkListDialog extends DialogFragment {

    private TextView tv_heading, tv_cancel;
    private ListView list;
    private EditText et_search;
    private List<UserSalonWorkModel.Data> lstData = new ArrayList<>();
    private String headingName = "", oldSelection = "";
    private SalonWorkListDialog.SalonWorkListAdapter adapter;
    /**
     * Id of the salon to mark with a check; 0 unless a value is passed in.
     */
    Integer oldSelectedSalonId = 0;


    public SalonWorkListDialog() {
        // Required empty public constructor
    }


    public static SalonWorkListDialog newInstance(String headingName, List<UserSalonWorkModel.Data> lstData, String
            oldSelection, Integer oldSelectedSalonId) {
        SalonWorkListDialog fragment = new SalonWorkListDialog();
        fragment.setData(headingName, lstData, oldSelection, oldSelectedSalonId);
        Bundle args = new Bundle();
        args.putString("heading_name", headingName);
        // Copied into an ArrayList so the list can be stored as a Serializable argument.
        args.putSerializable("list", new ArrayList<>(lstData));
        args.putString("old_selection", oldSelection);
        args.putInt("old_selected_salon_id", oldSelectedSalonId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Values live in fields, and newInstance keeps a copy in the arguments, from which a dialog
     * the system recreates takes them back in onCreate. The adapter copies the list into its own
     * filtered list.
     */
    public void setData(String headingName, List<UserSalonWorkModel.Data> lstData, String oldSelection, Integer oldSelectedSalonId) {
        this.headingName = headingName;
        this.lstData = lstData;
        this.oldSelection = oldSelection;
        this.oldSelectedSalonId = oldSelectedSalonId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // A first creation keeps the values that newInstance set; only a recreation reads them
        // back from the arguments, replacing the fields with the stored copies.
        if (savedInstanceState != null) {
            Bundle args = getArguments();
            setData(args.getString("heading_name"), (List<UserSalonWorkModel.Data>) args.getSerializable("list"),
                    args.getString("old_selection"), args.getInt("old_selected_salon_id"));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_filter_dialog, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        callBacks();

    }

    private void init() {
        tv_heading = getView().findViewById(R.id.tv_heading);
        et_search = getView().findViewById(R.id.et_search);
        list = getView().findViewById(R.id.listview);
        tv_cancel = getView().findViewById(R.id.tv_cancel);

        et_search.setHint("Select salon");

        // Focusing the search field and asking for a visible soft input opens the keyboard as the
        // dialog appears.
        et_search.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        tv_heading.setText(headingName);

        // Built after headingName and lstData hold their values, so a recreated dialog shows the
        // restored list.
        adapter = new SalonWorkListDialog.SalonWorkListAdapter(getActivity(), lstData);
        list.setAdapter(adapter);
    }

    private void callBacks() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased with the default locale, the same way filter lowercases titles, so
                // matching ignores case.
                String text = et_search.getText().toString().toLowerCase();
                adapter.filter(text);
            }
        });
    }

    /**
     * dataList is the source list and fullDataList holds the rows now shown. Every read for
     * display and for clicks uses fullDataList, so positions refer to the filtered rows.
     */
    class SalonWorkListAdapter extends BaseAdapter {
        // Declare Variables
        private Context mContext;
        private LayoutInflater inflater;
        private List<UserSalonWorkModel.Data> dataList = null;
        private ArrayList<UserSalonWorkModel.Data> fullDataList = new ArrayList<UserSalonWorkModel.Data>();

        public SalonWorkListAdapter(Context context, List<UserSalonWorkModel.Data> list) {
            mContext = context;
            this.dataList = list;
            inflater = LayoutInflater.from(mContext);
            // Starts with every row shown.
            this.fullDataList.addAll(dataList);
        }

        @Override
        public int getCount() {
            return fullDataList.size();
        }

        @Override
        public String getItem(int i) {
            return fullDataList.get(i).getTitle();
        }

        @Override
        public long getItemId(int i) {
            // The id is the position among the filtered rows, not the salon id.
            return i;
        }

        /**
         * Kept in the row's tag so a recycled row skips the child lookups.
         */
        public class ViewHolder {
            TextView tv_name;
            ImageView iv_check;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Declare Variables
            final SalonWorkListDialog.SalonWorkListAdapter.ViewHolder holder;
            if (view == null) {
                holder = new SalonWorkListDialog.SalonWorkListAdapter.ViewHolder();
                view = inflater.inflate(R.layout.item_filter, null);

                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.iv_check = (ImageView) view.findViewById(R.id.iv_check);
                view.setTag(holder);
            } else {
                holder = (SalonWorkListDialog.SalonWorkListAdapter.ViewHolder) view.getTag();
            }

            holder.tv_name.setText(fullDataList.get(position).getTitle());

            // The check is set or cleared on every bind, so a recycled row that showed it for
            // another salon loses it.
            if (oldSelectedSalonId == fullDataList.get(position).getId()){
                holder.iv_check.setVisibility(View.VISIBLE);
            }else {
                holder.iv_check.setVisibility(View.GONE);
            }

            // A new listener is set on each bind, so a recycled row opens whichever salon is now
            // at this position. The cast means the host must be ProfSalonDetailActivity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ProfSalonDetailActivity) getActivity()).saveState(fullDataList.get(position).getId(),
                            fullDataList.get(position).getTitle(), fullDataList.get(position).getAddress());
                    hideKeyBoard(view);
                    dismiss();
                }
            });

            return view;
        }

        // Filters the shown list by title
        public void filter(String charText) {
            // For example, with the titles "Hair Loft" and "Nail Bar", typing "ha" keeps only
            // "Hair Loft", and clearing the field brings both back.
            fullDataList.clear();
            if (charText.length() == 0) {
                fullDataList.addAll(dataList);
            } else {
                for (UserSalonWorkModel.Data wp : dataList) {
                    if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                        fullDataList.add(wp);
                    }
                }
            }
            // Redraws from the new rows; the check follows the salon id, not the position.
            notifyDataSetChanged();
        }

    }


    private void hideKeyBoard(View v) {
        // Closes the keyboard that init opened, before the dialog is dismissed.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
