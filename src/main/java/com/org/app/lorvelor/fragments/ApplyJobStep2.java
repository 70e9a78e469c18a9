/*
 * Second step of a job application: the user picks one or more professions from six checkbox rows,
 * answers whether they are licensed, and enters their name and address. Name, city, state and
 * country are prefilled from the user stored in DBHelper. Tapping the street field opens
 * MapActivity with request code 12, and its result fills the street field and starts a reverse
 * geocode that fills city, state, zip and country. The Next button checks the inputs in a fixed
 * order and writes them into the static ApplyNowActivity.jobModel shared by the steps, then swaps
 * in ApplyJobStep3. The adapter and submitStep2 share profTypesList, which the adapter updates as
 * boxes and text change.
 */
package com.org.app.lorvelor.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.app.lorvelor.ApplyNowActivity;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.map.MapActivity;
import com.org.app.lorvelor.model.LoginResponse;
import com.lorvelor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ApplyJobStep2 extends BaseFragment {
    private RelativeLayout mainLayout;
    private ListView lvProfList;
    private RadioGroup rgIsLicProf;
    private RadioButton rbYes, rbNo;
    private EditText etFName, etLName, etStreet , etCity, etState, etZip, etCountry;
    private Button btnNext;

    private List<ProfTypes> profTypesList;
    private TextView txTitle, tvName, tvAddress;
    private ProfTypesAdapter profTypesAdapter;
    /**
     * Holds the radio choice: -1 while nothing is chosen, 1 for yes, 0 for no; submitStep2 stops
     * while it is -1.
     */
    Integer isLicensedProf = -1;
    /**
     * Both start at 0.0 and are sent to the map screen, so the first map open gets 0.0, 0.0; a map
     * result replaces them, and the reverse geocode reads them.
     */
    private Double myLatitude = 0.0, myLongitude = 0.0;
    /**
     * Address text from the last map result, cut at its last '#'; it is sent back to the map on
     * the next open and is split to find the street part.
     */
    private String fullAddress = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_job_step2, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The cast requires an ApplyNowActivity host; any other activity throws ClassCastException
        // here. Step index 1 is what this screen passes to the host's step layout.
        if(getActivity() != null){
            ((ApplyNowActivity) getActivity()).updateStepsLayout(1);
        }

        mainLayout = view.findViewById(R.id.mainLayout);
        btnNext = view.findViewById(R.id.btnNext);
        lvProfList = view.findViewById(R.id.lvProfList);
        rgIsLicProf = view.findViewById(R.id.rgIsLicProf);
        rbYes = view.findViewById(R.id.rbYes);
        rbNo = view.findViewById(R.id.rbNo);
        etFName = view.findViewById(R.id.etFName);
        etLName = view.findViewById(R.id.etLName);
        etStreet = view.findViewById(R.id.etStreet);
        etCity = view.findViewById(R.id.etCity);
        etState = view.findViewById(R.id.etState);
        etCountry = view.findViewById(R.id.etCountry);
        etZip = view.findViewById(R.id.etZip);
        txTitle = view.findViewById(R.id.txTitle);
        tvName = view.findViewById(R.id.tvName);
        tvAddress = view.findViewById(R.id.tvAddress);
        // Mark the trailing "*" of each required-field title in red
        SpannableString span = new SpannableString("PROFESSION *");
        // The span covers [11, 12) of "PROFESSION *": ten letters, a space at 10, the star at 11.
        // Changing a title's text means moving its indices to match.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorRed)), 11, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txTitle.setText(span);

        SpannableString span1 = new SpannableString("NAME *");
        // "NAME *": four letters, a space at 4, so the star is at index 5.
        span1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorRed)), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvName.setText(span1);

        SpannableString span2 = new SpannableString("ADDRESS DETAIL *");
        // "ADDRESS DETAIL *": "ADDRESS" is 0 to 6, a space at 7, "DETAIL" 8 to 13, a space at 14,
        // so the star is at index 15.
        span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorRed)), 15, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAddress.setText(span2);

        // The list must exist before the adapter is set, because getCount and getView read
        // profTypesList directly.
        insertDataProfList();
        profTypesAdapter = new ProfTypesAdapter(getContext());
        lvProfList.setAdapter(profTypesAdapter);

        preFillUserData();

        setListeners();
    }

    private void preFillUserData() {
        // Only first name, last name, city, state and country are prefilled; street and zip start
        // empty and must come from the map or the user.
        LoginResponse.Data data = DBHelper.getInstance(getActivity()).getUserInfo();
        etFName.setText(data.getFirstName());
        etLName.setText(data.getLastName());
        etCity.setText(data.getCityName());
        etState.setText(data.getStateName());
        // Country is set only when it has text, so a null or empty stored value leaves the field
        // as the layout defines it.
        if (data.getCountryName() != null && !data.getCountryName().isEmpty()) {
            etCountry.setText(data.getCountryName());
        }
    }

    private void setListeners() {
        rgIsLicProf.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Check IDs are compared with the two buttons; any other ID, such as -1 when the
                // group is cleared, resets the choice to -1.
                if (checkedId == rbYes.getId()) {
                    isLicensedProf = 1;
                } else if (checkedId == rbNo.getId()) {
                    isLicensedProf = 0;
                } else {
                    isLicensedProf = -1;
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitStep2();
            }
        });
        // Pick the street address on the map
        etStreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MapActivity.class);
                intent.putExtra("latitude", myLatitude);
                intent.putExtra("longitude", myLongitude);
                intent.putExtra("address", fullAddress);
                // Code 12 is the one onActivityResult waits for; the current coordinates and
                // address go along so the map can start at the last picked place.
                startActivityForResult(intent, 12);
            }
        });
    }

    /**
     * Builds six rows in a fixed order, none selected, each with "" rather than null as its free
     * text, so the trim and append calls in submitStep2 have a string to work on. Elsewhere the
     * "Other" row is found by its title, compared ignoring case, so renaming it changes how its
     * free text is handled.
     */
    private void insertDataProfList() {
        profTypesList = new ArrayList<>();
        ProfTypes typeModel;

        typeModel = new ProfTypes();
        typeModel.setTitle("Barber");
        typeModel.setSelected(false);
        typeModel.setOtherText("");
        profTypesList.add(typeModel);

        typeModel = new ProfTypes();
        typeModel.setTitle("Esthetician");
        typeModel.setSelected(false);
        typeModel.setOtherText("");
        profTypesList.add(typeModel);

        typeModel = new ProfTypes();
        typeModel.setTitle("Cosmetologist");
        typeModel.setSelected(false);
        typeModel.setOtherText("");
        profTypesList.add(typeModel);

        typeModel = new ProfTypes();
        typeModel.setTitle("Nail Technician");
        typeModel.setSelected(false);
        typeModel.setOtherText("");
        profTypesList.add(typeModel);

        typeModel = new ProfTypes();
        typeModel.setTitle("Certified Massage Therapist");
        typeModel.setSelected(false);
        typeModel.setOtherText("");
        profTypesList.add(typeModel);

        typeModel = new ProfTypes();
        typeModel.setTitle("Other");
        typeModel.setSelected(false);
        typeModel.setOtherText("");
        profTypesList.add(typeModel);
    }

    /**
     * Checks run in this order: licensed choice, at least one profession, text for a selected
     * "Other", then first name, last name, street, city, state, country and zip. The first failure
     * shows a snackbar and returns before anything is written to jobModel.
     */
    private void submitStep2() {
        if(isLicensedProf == -1){
            showSneckBar(mainLayout, "Licensed Professional? Select Yes or No");
            return;
        }

        boolean isProfSelected = false;
        for (int i = 0; i < profTypesList.size(); i++) {
            if (profTypesList.get(i).isSelected()) {
                isProfSelected = true;
                break;
            }
        }
        if(!isProfSelected){
            showSneckBar(mainLayout, "Please Select Your Professional Type(s)");
            return;
        }
        boolean isPrfOtherFilled = true;
        for (int i = 0; i < profTypesList.size(); i++) {
            if (profTypesList.get(i).getTitle().equalsIgnoreCase("Other")) {
                // An unselected "Other" row is skipped whatever its text; a selected one with only
                // spaces fails.
                if (profTypesList.get(i).isSelected() && profTypesList.get(i).getOtherText().trim().isEmpty()) {
                    isPrfOtherFilled = false;
                    break;
                }
            }
        }
        if(!isPrfOtherFilled){
            showSneckBar(mainLayout, getResources().getString(R.string.describe_other));
            return;
        }
        if (etFName.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getActivity().getResources().getString(R.string.please_enter_fname));
            return;
        }
        if (etLName.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getActivity().getResources().getString(R.string.please_enter_lname));
            return;
        }
        if (etStreet.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getActivity().getResources().getString(R.string.please_enter_address));
            return;
        }
        if (etCity.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getActivity().getResources().getString(R.string.please_enter_city));
            return;
        }
        if (etState.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getActivity().getResources().getString(R.string.please_enter_state));
            return;
        }
        if (etCountry.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getActivity().getResources().getString(R.string.please_enter_country));
            return;
        }
        if (etZip.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, getActivity().getResources().getString(R.string.please_enter_zip));
            return;
        }

        // Reached only after every check passes; each text value is stored trimmed.
        ApplyNowActivity.jobModel.setLicensed_professional(isLicensedProf);
        ApplyNowActivity.jobModel.setFname(etFName.getText().toString().trim());
        ApplyNowActivity.jobModel.setLname(etLName.getText().toString().trim());
        ApplyNowActivity.jobModel.setStreet(etStreet.getText().toString().trim());
        ApplyNowActivity.jobModel.setCity(etCity.getText().toString().trim());
        ApplyNowActivity.jobModel.setState(etState.getText().toString().trim());
        ApplyNowActivity.jobModel.setZipcode(etZip.getText().toString().trim());
        ApplyNowActivity.jobModel.setCountry(etCountry.getText().toString().trim());

        // Each selected row adds its title and ", ", but "Other" adds only its free text. With
        // Barber and Nail Technician selected the result is "Barber, Nail Technician, "; selecting
        // Other with "Spa" as well gives "Barber, Nail Technician, Spa", because Other is the last
        // row.
        String prof = "";
        for (int i = 0; i < profTypesList.size(); i++) {
            if (profTypesList.get(i).isSelected()) {
                if (profTypesList.get(i).getTitle().equalsIgnoreCase("Other")) {
                    prof += profTypesList.get(i).getOtherText();
                } else {
                    prof += profTypesList.get(i).getTitle() + ", ";
                }
            }
        }
        ApplyNowActivity.jobModel.setProfession(prof);


        ApplyJobStep3 frag = new ApplyJobStep3();

        if(getActivity() != null){
            // The next step replaces this fragment in flJobApplySteps, and the transaction is not
            // added to the back stack. With no activity attached, jobModel is still updated but no
            // step change happens.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flJobApplySteps, frag).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result, or any request code other than 12, leaves the address fields and
        // coordinates unchanged.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 12) {

                // Drops everything from the last '#' on: "A#B" becomes "A". Without a '#', the
                // whole extra is used.
                if (data.getStringExtra("address").contains("#")) {
                    fullAddress = data.getStringExtra("address").substring(0, data.getStringExtra("address").lastIndexOf("#"));
                } else {
                    fullAddress = data.getStringExtra("address");
                }

                // A missing coordinate extra becomes 0.0.
                myLatitude = data.getDoubleExtra("latitude", 0.0);
                myLongitude = data.getDoubleExtra("longitude", 0.0);

                etStreet.setText(fullAddress);
                setAddressFromLocation("");

            }
        }
    }

    // Fills city, state, zip and country from the picked coordinates and trims them off the street text
    void setAddressFromLocation(String status) {
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        // The geocoder may go to the network, so it is asked on a thread of its own, and the
        // fields are filled back on the main thread.
        new Thread(() -> {
            List<Address> found = new ArrayList<>();
            try {
                // Asks for at most one result; a failure leaves the fields as they were.
                found = geocoder.getFromLocation(myLatitude, myLongitude, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<Address> addresses = found;
            mainLayout.post(() -> {
                try {
                    // Only the first match is used. A null or empty list, as left by a failed
                    // lookup, changes no field.
                    if (addresses != null && addresses.size() > 0) {
                        String address1 = null, address2 = null, address3 = null, city = null, state = null, country = null, postalCode = null;
                        if (addresses.get(0).getAddressLine(0) != null) {
                            address1 = addresses.get(0).getAddressLine(0);
                        }
                        if (addresses.get(0).getAddressLine(1) != null) {
                            address2 = addresses.get(0).getAddressLine(1);
                        }
                        if (addresses.get(0).getAddressLine(2) != null) {
                            address3 = addresses.get(0).getAddressLine(2);
                        }
                        if (addresses.get(0).getAdminArea() != null) {
                            state = addresses.get(0).getAdminArea();
                        }
                        if (addresses.get(0).getCountryName() != null) {
                            country = addresses.get(0).getCountryName();
                        }
                        if (addresses.get(0).getPostalCode() != null) {
                            postalCode = addresses.get(0).getPostalCode();
                        }
                        if (addresses.get(0).getLocality() != null) {
                            city = addresses.get(0).getLocality();
                        }
                        // A part the geocoder lacks stays null, and setText(null) shows empty
                        // text, so a missing part blanks the prefilled value it replaces.
                        etCity.setText(city);
                        etState.setText(state);
                        etZip.setText(postalCode);
                        etCountry.setText(country);
                        // The street is the text of fullAddress before the first of city, state or
                        // postal code that has a value. For "5 Oak Rd, Riverton, CA 90000" with
                        // city "Riverton", split gives "5 Oak Rd, " first, which trims to "5 Oak
                        // Rd," and then loses its comma below. String.split reads its argument as
                        // a regular expression.
                        String street = "";

                        if (city != null && !city.isEmpty()) {
                            String[] str = fullAddress.split(city);
                            // When fullAddress is exactly the city, split returns an empty array,
                            // so the length check keeps street as "" instead of indexing past the
                            // end.
                            if (str.length > 0) {
                                street = str[0].trim();
                            }
                        } else if (state != null && !state.isEmpty()) {
                            String[] str = fullAddress.split(state);
                            if (str.length > 0) {
                                street = str[0].trim();
                            }
                        } else if (postalCode != null && !postalCode.isEmpty()) {
                            String[] str = fullAddress.split(postalCode);
                            if (str.length > 0) {
                                street = str[0].trim();
                            }
                        } else {
                            street = fullAddress.trim();
                        }
                        // Since the text ends with a comma, lastIndexOf finds that last character,
                        // and only that one comma is removed.
                        if (street.endsWith(",")) {
                            street = street.substring(0, street.lastIndexOf(","));
                        }
                        etStreet.setText(street);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }).start();
    }





    /**
     * Binds one checkbox row per profTypesList entry by position and writes checkbox and text
     * changes straight back into that entry.
     */
    private class ProfTypesAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        /**
         * One holder field is shared by the adapter and overwritten on each getView; the listeners
         * created there capture the position and do not read this field.
         */
        MyViewHolder holder = null;
        public class MyViewHolder {
            TextView prof;
            EditText etOtherText;
            CheckBox chkSelected;
            /**
             * Kept on the holder so the next bind of a recycled row can remove it before adding
             * its own.
             */
            TextWatcher otherTextWatcher;
        }

        public ProfTypesAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return profTypesList.size();
        }

        public Object getItem(int position) {
            return profTypesList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_select_job_prof, parent, false);
                holder = new MyViewHolder();
                holder.prof = convertView.findViewById(R.id.prof);
                holder.etOtherText = convertView.findViewById(R.id.etOtherText);
                holder.chkSelected = convertView.findViewById(R.id.chkSelected);

                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            holder.prof.setText(profTypesList.get(position).getTitle());

            // The free-text box shows only on the "Other" row while it is selected; every other
            // row hides it.
            if (profTypesList.get(position).getTitle().equalsIgnoreCase("Other")) {
                if (profTypesList.get(position).isSelected()) {
                    holder.etOtherText.setVisibility(View.VISIBLE);
                } else {
                    holder.etOtherText.setVisibility(View.GONE);
                }
            } else {
                holder.etOtherText.setVisibility(View.GONE);
            }

            // The earlier bind's listener is taken off before the box shows this row's state.
            // Setting the new one replaces it, so it always writes to this row's position.
            holder.chkSelected.setOnCheckedChangeListener(null);
            holder.chkSelected.setChecked(profTypesList.get(position).isSelected());
            holder.chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        profTypesList.get(position).setSelected(true);
                    } else {
                        profTypesList.get(position).setSelected(false);
                    }
                    // Rebinds every row, so checking or unchecking "Other" shows or hides its text
                    // box at once.
                    profTypesAdapter.notifyDataSetChanged();
                }
            });

            // Likewise the earlier bind's watcher is taken off before the box shows this row's
            // text, so it writes to no other row.
            holder.etOtherText.removeTextChangedListener(holder.otherTextWatcher);
            holder.etOtherText.setText(profTypesList.get(position).getOtherText());
            holder.otherTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text is stored only while "Other" is selected. Unchecking it keeps the old
                    // text in the entry, but submitStep2 neither checks nor sends the text of an
                    // unselected row.
                    if (profTypesList.get(position).getTitle().equalsIgnoreCase("Other")) {
                        if (profTypesList.get(position).isSelected()) {
                            profTypesList.get(position).setOtherText(String.valueOf(s));
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            holder.etOtherText.addTextChangedListener(holder.otherTextWatcher);

            return convertView;
        }
    }

    /**
     * State of one profession row: its title, whether it is checked, and the free text, which is
     * read only for "Other".
     */
    private class ProfTypes{
        private String title;
        private boolean isSelected;
        private String otherText;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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
    }
}
