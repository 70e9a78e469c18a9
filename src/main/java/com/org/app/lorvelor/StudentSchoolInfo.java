/*
 * Runs the screen where a student enters a school name, a school address picked on a map screen,
 * one or more fields of study from a fixed checklist with free text for "Other", and an estimated
 * graduation date, and sends them to the server. On create it reads the user id and school id from
 * the local database. A nonzero school id means a record already exists, so the form is filled
 * from the server and the button reads "Update". The checklist state lives in profTypesList, which
 * the adapter rows, the text watchers, validation and the request builder all read and write.
 * Saving checks the fields in a fixed order, posts them with the stored token, and on success
 * stores the returned school id locally before closing.
 */
package com.org.app.lorvelor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.map.MapActivity;
import com.org.app.lorvelor.model.SchoolInfoResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.lorvelor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentSchoolInfo extends BaseActivity {

    private EditText etSchoolName, etSchoolAddress, etDate;
    private Button btnSave;
    private Toolbar toolbar;
    private RelativeLayout mainLayout;
    private ListView lvProfList;
    private List<ProfTypes> profTypesList;
    private ProfTypesAdapter profTypesAdapter;
    /**
     * All three default to 0. A user_school_id of 0 means no school record is known, so the screen
     * opens in Save mode.
     */
    Integer user_id= 0, user_type= 0, user_school_id= 0;
    private boolean isFormEdit = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_student_school_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each line fetches the user info again. An exception from any of the three reads resets
        // all three ids to 0, so the ids are never left half read, and the screen then acts as a
        // new entry.
        try {
            user_id = DBHelper.getInstance(StudentSchoolInfo.this).getUserInfo().getId();
            user_type = DBHelper.getInstance(StudentSchoolInfo.this).getUserInfo().getType();
            user_school_id = DBHelper.getInstance(StudentSchoolInfo.this).getUserInfo().getUser_school_id();
        }catch (Exception e){
            user_id = 0;
            user_type = 0;
            user_school_id = 0;
        }
        initView();
        Utils.logMyEvents(StudentSchoolInfo.this,"School_Info",null);
    }

    private void getDataFromIntent(){
        if(getIntent() != null && getIntent().getExtras() != null){
            isFormEdit = getIntent().getExtras().getBoolean("isedit");
        }
    }

    private void initView() {
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // The title is spanned with the bundled bold font over its full length before it is set on
        // the action bar.
        SpannableString s = new SpannableString("School Information");
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(s);
        // The toolbar arrow hides the keyboard first, then takes the same path as the system back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                onBackPressed();
            }
        });
        etSchoolName = (EditText) findViewById(R.id.etName);
        etSchoolAddress = (EditText) findViewById(R.id.etAddress);
        etDate = (EditText) findViewById(R.id.etDate);
        btnSave = (Button) findViewById(R.id.btnSave);
        lvProfList = (ListView) findViewById(R.id.lvProfList);

        // Starts at the current date. setListeners and setDataToUi both use myCalendar1, so it
        // must exist before either runs. A later server response may move it to the saved date.
        myCalendar1 = Calendar.getInstance();
        // The list must be filled before the adapter is set, because getCount and getView read
        // profTypesList directly.
        insertDataProfList();

        profTypesAdapter = new ProfTypesAdapter(StudentSchoolInfo.this);
        lvProfList.setAdapter(profTypesAdapter);
        // This is where the mode is chosen. For example, a stored school id of 5 gives "Update"
        // and a fetch of the saved record, while 0 or null gives "Save" and an empty form.
        if (user_school_id!=null && user_school_id!=0) {
            btnSave.setText("Update");
            if (Utils.getConnectivityStatus(StudentSchoolInfo.this) == Utils.TYPE_NOT_CONNECTED) {
                showSneckBar(mainLayout, getString(R.string.no_internet));
                return;
            }
            getUserSchoolInfo();
        }else {
            btnSave.setText("Save");
        }
        setListeners();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setListeners() {
        // The address is picked on the map screen rather than typed. Request code 12 is the code
        // onActivityResult matches. Zero coordinates and an empty address are passed as the
        // starting values.
        etSchoolAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToMAp = new Intent(StudentSchoolInfo.this, MapActivity.class);
                goToMAp.putExtra("latitude", 0.0);
                goToMAp.putExtra("longitude", 0.0);
                goToMAp.putExtra("address", "");
                startActivityForResult(goToMAp, 12);
            }
        });
        // Stores the picked day in myCalendar1 and shows it as MM/dd/yyyy. monthOfYear is
        // zero-based, like Calendar.MONTH, so it is set directly: month index 0 prints as 01.
        estGradDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                etDate.setText(sdf.format(myCalendar1.getTime()));
            }

        };
        // The dialog opens on the value in myCalendar1, which is today, the last picked date, or
        // the date loaded from the server.
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                new DatePickerDialog(StudentSchoolInfo.this, estGradDate, myCalendar1.get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)).show();

            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                saveStudentSchoolInfo();
            }
        });
    }

    /**
     * Six fixed entries, in this order and with "Other" last. AddOrEditSchoolInfo relies on that
     * order to put the Other text at the end of study_field. setDataToUi matches these titles,
     * ignoring case, against the strings the server returns.
     */
    private void insertDataProfList() {
        profTypesList = new ArrayList<>();
        ProfTypes barbering = new ProfTypes();
        barbering.setTitle("Barbering");
        barbering.setSelected(false);
        barbering.setOtherText("");
        profTypesList.add(barbering);

        ProfTypes esthetician = new ProfTypes();
        esthetician.setTitle("Esthetician");
        esthetician.setSelected(false);
        esthetician.setOtherText("");
        profTypesList.add(esthetician);

        ProfTypes cosmetology = new ProfTypes();
        cosmetology.setTitle("Cosmetology");
        cosmetology.setSelected(false);
        cosmetology.setOtherText("");
        profTypesList.add(cosmetology);

        ProfTypes nail = new ProfTypes();
        nail.setTitle("Nail Technician");
        nail.setSelected(false);
        nail.setOtherText("");
        profTypesList.add(nail);

        ProfTypes massage = new ProfTypes();
        massage.setTitle("Massage Therapy");
        massage.setSelected(false);
        massage.setOtherText("");
        profTypesList.add(massage);

        ProfTypes other = new ProfTypes();
        other.setTitle("Other");
        other.setSelected(false);
        other.setOtherText("");
        profTypesList.add(other);
    }

    /**
     * The checks run in order, and the first one that fails shows its message and stops. Nothing
     * is sent until all of them pass.
     */
    private void saveStudentSchoolInfo() {
        if (Utils.getConnectivityStatus(StudentSchoolInfo.this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(mainLayout, getString(R.string.no_internet));
            return;
        }
        if (etSchoolName.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, "Enter School Name");
            return;
        }
        if (etSchoolAddress.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, "Enter School Address");
            return;
        }
        // At least one checkbox must be ticked.
        boolean isOptionSelected = false;
        for (int i = 0; i < profTypesList.size(); i++) {
            if (profTypesList.get(i).isSelected()) {
                isOptionSelected = true;
                break;
            }
        }
        if (!isOptionSelected) {
            showSneckBar(mainLayout, "Please select field of study.");
            return;
        }
        // If "Other" is ticked, its text must not be empty. The watcher stores the text trimmed,
        // so text made only of spaces counts as empty.
        boolean isOtherFieldEntered = true;
        for (int i = 0; i < profTypesList.size(); i++) {
            if (profTypesList.get(i).getTitle().equalsIgnoreCase("Other")) {
                if (profTypesList.get(i).isSelected()) {
                    if (profTypesList.get(i).getOtherText().isEmpty()) {
                        isOtherFieldEntered = false;
                        break;
                    }
                }
            }
        }
        if (!isOtherFieldEntered) {
            showSneckBar(mainLayout, "Please enter the other field of study.");
            return;
        }
        if (etDate.getText().toString().trim().isEmpty()) {
            showSneckBar(mainLayout, "Please enter estimate graduation date.");
            return;
        }
        AddOrEditSchoolInfo();
    }

    /**
     * Builds study_field in list order. Each ticked title other than "Other" is followed by ", ",
     * and the Other text is appended without a separator. For example, Barbering plus Other with
     * "Makeup" gives "Barbering, Makeup", and Barbering alone gives "Barbering, " with its
     * separator kept.
     */
    private void AddOrEditSchoolInfo() {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<String, String>();
        String study_field = "";
        for (int i = 0; i < profTypesList.size(); i++) {
            if (profTypesList.get(i).isSelected()) {
                if(profTypesList.get(i).getTitle().equalsIgnoreCase("Other")){
                    study_field += profTypesList.get(i).getOtherText();
                }else {
                    study_field += profTypesList.get(i).getTitle() + ", ";
                }
            }
        }
        params.put("school_name", etSchoolName.getText().toString().trim());
        params.put("school_address", etSchoolAddress.getText().toString().trim());
        params.put("study_field", study_field);
        params.put("graduation_date", etDate.getText().toString().trim());

        // The token saved in preferences goes with the form map in the save request.
        Call<SchoolInfoResponse> call = apiInterface.saveSchoolInfo(Preference.getInstance(StudentSchoolInfo.this).getString("token"),params);
        call.enqueue(new Callback<SchoolInfoResponse>() {
            @Override
            public void onResponse(Call<SchoolInfoResponse> call, Response<SchoolInfoResponse> response) {
                showProgress(false, "");
                Log.e("resp StudentSchoolInfo:", response.toString());
                try {
                        // A null body throws inside this try and is caught, which shows an error
                        // message. Code "207" logs the user out, and any other code shows the
                        // server message if there is one.
                        if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                            showToast("School information saved.");
                            // Storing the returned id locally means the next time this screen
                            // opens it starts in Update mode and loads this record.
                            DBHelper.getInstance(StudentSchoolInfo.this).updateUserSchoolId(user_id, response.body().getData().getId());
                            finish();
                        }else if (response.body().getCode().equals("207")) {
                            logoutUser();
                        }else{
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                showSneckBar(mainLayout, response.body().getMessage());
                            }
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSneckBar(mainLayout, getString(R.string.try_again));
                }
            }

            @Override
            public void onFailure(Call<SchoolInfoResponse> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(mainLayout, "Connection Time Out");
            }
        });
    }

    /**
     * Fetches the saved record with the stored token. Response codes are handled as in
     * AddOrEditSchoolInfo, except that code 200 fills the form instead of closing the screen.
     */
    private void getUserSchoolInfo() {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<SchoolInfoResponse> call = apiInterface.getSchoolInfo(Preference.getInstance(StudentSchoolInfo.this).getString("token"));
        call.enqueue(new Callback<SchoolInfoResponse>() {
            @Override
            public void onResponse(Call<SchoolInfoResponse> call, Response<SchoolInfoResponse> response) {
                showProgress(false, "");
                Log.e("resp getUserSchoolInfo:", response.toString());
                try {
                    if (!TextUtils.isEmpty(response.body().getCode()) && response.body().getCode().equals("200")) {
                        setDataToUi(response.body().getData());
                    }else if (response.body().getCode().equals("207")) {
                        logoutUser();
                    }else{
                        if (!TextUtils.isEmpty(response.body().getMessage())) {
                            showSneckBar(mainLayout, response.body().getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSneckBar(mainLayout, getString(R.string.try_again));
                }
            }
            @Override
            public void onFailure(Call<SchoolInfoResponse> call, Throwable t) {
                showProgress(false, "");
                showSneckBar(mainLayout, "Connection Time Out");
            }
        });
    }

    /**
     * Fills the form from a server record. Only the study field needs parsing to work out which
     * checkboxes to tick.
     */
    private void setDataToUi(SchoolInfoResponse.Data data){
        etSchoolName.setText(data.getSchool_name());
        etSchoolAddress.setText(data.getSchool_address());
        try {
            // The server sends back the MM/dd/yyyy date saved here and by MyProfileActivity. If
            // parsing fails, both the date field and myCalendar1 keep their previous values.
            SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date date = inputFormat.parse(data.getGraduation_date());
            etDate.setText(outputFormat.format(date));

            // The formatted date is parsed back so that myCalendar1 holds the saved day and the
            // date picker opens on it.
            Date myChooseDate = outputFormat.parse(outputFormat.format(date));
            myCalendar1.setTime(myChooseDate);
        } catch (Exception e) {
        }
        // The split pieces are trimmed only when compared. This matches the format
        // AddOrEditSchoolInfo writes: "Barbering, " splits to "Barbering" and " ", whose blank
        // last piece leaves Other unticked, while "Barbering, Makeup" ticks Barbering and gives
        // Other the text "Makeup".
        String [] study_field = data.getStudy_field().split(",");
        // For each entry, the inner loop stops at the first piece that matches its title. A
        // non-Other entry with no match is unticked. The Other entry is always settled by the last
        // piece on the first piece that does not match "Other".
        for (int i = 0; i < profTypesList.size(); i++) {
            for (int j = 0; j < study_field.length; j++) {
                if(profTypesList.get(i).getTitle().equalsIgnoreCase(study_field[j].trim())){
                    profTypesList.get(i).setSelected(true);
                    break;
                }else if (profTypesList.get(i).getTitle().equalsIgnoreCase("Other")) {
                    // the free text for "Other" is the last entry of the list
                    if(study_field[study_field.length - 1].trim().isEmpty()){
                        profTypesList.get(i).setSelected(false);
                        profTypesList.get(i).setOtherText("");
                    }else{
                        profTypesList.get(i).setSelected(true);
                        profTypesList.get(i).setOtherText(study_field[study_field.length - 1].trim());
                    }
                    break;
                }else{
                    profTypesList.get(i).setSelected(false);
                }
            }
        }
        // Rebinds all rows, so the ticks and the Other text box match the updated list.
        profTypesAdapter.notifyDataSetChanged();
    }

    /**
     * The date listener and the calendar are shared by setListeners, the date dialog and
     * setDataToUi.
     */
    DatePickerDialog.OnDateSetListener estGradDate;
    Calendar myCalendar1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 12 that has extras is used. If the address contains
        // '#', only the text before the last '#' is kept: "A#B#C" becomes "A#B".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12 && data != null && data.getExtras() != null) {
                if (data.getExtras().getString("address").contains("#")) {
                    etSchoolAddress.setText(data.getStringExtra("address").substring(0, data.getStringExtra("address").lastIndexOf("#")));
                } else {
                    etSchoolAddress.setText(data.getStringExtra("address"));
                }
            }

        }
    }

    /**
     * Shows one row per entry of profTypesList and reads the list directly, with no copy. Recycled
     * row views keep their MyViewHolder in the view tag.
     */
    private class ProfTypesAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        /**
         * A scratch field that each getView call reassigns to the holder of the row being bound.
         */
        MyViewHolder holder = null;

        public ProfTypesAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return profTypesList.size();
        }

        @Override
        public Object getItem(int position) {
            return profTypesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_select_job_prof, viewGroup, false);
                holder = new MyViewHolder();
                holder.prof = (TextView) convertView.findViewById(R.id.prof);
                holder.etOtherText = (EditText) convertView.findViewById(R.id.etOtherText);
                holder.chkSelected = (CheckBox) convertView.findViewById(R.id.chkSelected);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // The checkbox tag holds the row position, and the listeners set below capture the
            // same position.
            holder.prof.setText(profTypesList.get(position).getTitle());
            holder.chkSelected.setTag(position);
            if (profTypesList.get(position).isSelected()) {
                if (profTypesList.get(position).getTitle().equalsIgnoreCase("Other")) {
                        // The watcher held by this row's holder is detached before setText so that
                        // filling the field does not fire it.
                        holder.etOtherText.removeTextChangedListener(holder.textWatcher);
                        holder.etOtherText.setText(profTypesList.get(position).getOtherText());
                        holder.etOtherText.setVisibility(View.VISIBLE);
                }else{
                    holder.etOtherText.removeTextChangedListener(holder.textWatcher);
                    holder.etOtherText.setText("");
                    holder.etOtherText.setVisibility(View.GONE);
                }
                // The listener is cleared before setChecked, so setting the box from code does not
                // write back to the list or start another notifyDataSetChanged.
                holder.chkSelected.setOnCheckedChangeListener(null);
                holder.chkSelected.setChecked(true);
            }else{
                holder.etOtherText.removeTextChangedListener(holder.textWatcher);
                holder.etOtherText.setText("");
                holder.etOtherText.setVisibility(View.GONE);
                holder.chkSelected.setOnCheckedChangeListener(null);
                holder.chkSelected.setChecked(false);
            }
            // A tap updates the entry, then rebinds every row. That rebind is what shows or hides
            // the Other text box for the new state.
            holder.chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                    if (isSelected) {
                        profTypesList.get(position).setSelected(true);
                    }else{
                        profTypesList.get(position).setSelected(false);
                    }
                    profTypesAdapter.notifyDataSetChanged();
                }
            });

            // A new watcher is made on each bind, and it is kept in the row's holder for removal
            // on the next bind of that row.
            holder.textWatcher = new MyTextWatcher(holder.etOtherText,position);
            holder.etOtherText.addTextChangedListener(holder.textWatcher);

            return convertView;
        }

        public class MyViewHolder{
            TextView prof;
            EditText etOtherText;
            CheckBox chkSelected;
            TextWatcher textWatcher;
        }
    }

    /**
     * Copies the text of the Other box, trimmed, into the entry at pos, but only while that entry
     * is "Other" and ticked. A watcher on any other row changes nothing. The listener is removed
     * before each bind's setText, so only user typing reaches it.
     */
    public class MyTextWatcher implements TextWatcher {

        private EditText myView;
        private int pos;
        public MyTextWatcher(EditText myView,int pos) {
            this.myView = myView;
            this.pos = pos;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (profTypesList.get(pos).getTitle().equalsIgnoreCase("Other")) {
                if (profTypesList.get(pos).isSelected()) {
                    profTypesList.get(pos).setOtherText(myView.getText().toString().trim());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * One checklist entry: its title, whether it is ticked, and the free text, which only the
     * "Other" entry uses. All six entries start with empty text and unticked.
     */
    private class ProfTypes {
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
