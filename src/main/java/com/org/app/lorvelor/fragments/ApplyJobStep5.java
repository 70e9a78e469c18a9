/*
 * Fifth page of the job application: it collects up to two previous jobs, each with company,
 * position, start date, end date and reason for leaving. Dates are chosen through
 * DatePickerDialog, and each date field is backed by its own Calendar that keeps the last picked
 * value and seeds the next dialog. An end-date dialog opens only after its start date is filled,
 * with the minimum set from the matching start Calendar. On Next, saveStep5 accepts each job only
 * if its five fields are all blank or all filled, writes the ten values to
 * ApplyNowActivity.jobModel and swaps in ApplyJobStep6.
 */
package com.org.app.lorvelor.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.org.app.lorvelor.ApplyNowActivity;
import com.lorvelor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ApplyJobStep5 extends BaseFragment {

    private Button btnNext;
    private RelativeLayout mainLayout;
    private EditText etCompany, etPos, etStartDate1, etEndDate1, etReason, etCompany2, etPos2,
            etStartDate2, etEndDate2, etReason2;
    /**
     * Most recent end-date dialogs, rebuilt on every click of their field; nothing else in this
     * class reads them.
     */
    DatePickerDialog dpdEndDate1,dpdEndDate2;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_job_step5, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        if (getActivity() != null)
            ((ApplyNowActivity) getActivity()).updateStepsLayout(4);

        btnNext = view.findViewById(R.id.btnNext);

        etCompany = view.findViewById(R.id.etCompany);
        etPos = view.findViewById(R.id.etPos);
        etReason = view.findViewById(R.id.etReason);
        etCompany2 = view.findViewById(R.id.etCompany2);
        etPos2 = view.findViewById(R.id.etPos2);
        etReason2 = view.findViewById(R.id.etReason2);
        etStartDate1 = view.findViewById(R.id.etStartDate1);
        etEndDate1 = view.findViewById(R.id.etEndDate1);
        etStartDate2 = view.findViewById(R.id.etStartDate2);
        etEndDate2 = view.findViewById(R.id.etEndDate2);
        mainLayout = view.findViewById(R.id.mainLayout);

        setListeners();
    }

    private void setListeners() {
        // Four Calendars, one per date field in the order start 1, end 1, start 2, end 2, each
        // starting at the current date and time. They are final locals captured by the listeners
        // below, so they live as long as those listeners and carry the last picked date from one
        // dialog opening to the next.
        final Calendar myCalendar1 = Calendar.getInstance();
        final Calendar myCalendar2 = Calendar.getInstance();
        final Calendar myCalendar3 = Calendar.getInstance();
        final Calendar myCalendar4 = Calendar.getInstance();

        // Writes the picked day into myCalendar1 and shows it as MM/dd/yyyy. monthOfYear is
        // zero-based like Calendar.MONTH, so 0 is formatted as "01". The time of day stays as it
        // was when the Calendar was created. The other three listeners follow the same pattern
        // with their own Calendar and field.
        DatePickerDialog.OnDateSetListener dateStart1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "MM/dd/yyyy";
                // A new SimpleDateFormat is built on each pick using the device's default locale.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
                etStartDate1.setText(sdf.format(myCalendar1.getTime()));

            }

        };

        DatePickerDialog.OnDateSetListener dateEnd1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "MM/dd/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
                etEndDate1.setText(sdf.format(myCalendar2.getTime()));

            }

        };

        DatePickerDialog.OnDateSetListener dateStart2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar3.set(Calendar.YEAR, year);
                myCalendar3.set(Calendar.MONTH, monthOfYear);
                myCalendar3.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "MM/dd/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
                etStartDate2.setText(sdf.format(myCalendar3.getTime()));

            }

        };

        DatePickerDialog.OnDateSetListener dateEnd2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar4.set(Calendar.YEAR, year);
                myCalendar4.set(Calendar.MONTH, monthOfYear);
                myCalendar4.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "MM/dd/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
                etEndDate2.setText(sdf.format(myCalendar4.getTime()));

            }

        };

        etStartDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the date held in myCalendar1, which is the current date
                // until a start date has been picked.
                new DatePickerDialog(getContext(), dateStart1, myCalendar1
                        .get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The end date can only be picked once a start date is set, and not before it
        etEndDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        // With no start date text, the click does nothing. Otherwise the minimum is read from
        // myCalendar1 at click time, so it reflects the latest start pick; the dialog itself opens
        // on myCalendar2's date, which is the current date until an end date is picked.
        if (!etStartDate1.getText().toString().isEmpty()){
             dpdEndDate1 = new DatePickerDialog(getContext(), dateEnd1, myCalendar2
                        .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH));
                dpdEndDate1.getDatePicker().setMinDate(myCalendar1.getTimeInMillis());
                dpdEndDate1.show();
            }}
        });


        etStartDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), dateStart2, myCalendar3
                        .get(Calendar.YEAR), myCalendar3.get(Calendar.MONTH),
                        myCalendar3.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        etEndDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for the second job: myCalendar3 supplies the minimum and myCalendar4
                // the initial date.
                if (!etStartDate2.getText().toString().isEmpty()){
                dpdEndDate2 = new DatePickerDialog(getContext(), dateEnd2, myCalendar4
                        .get(Calendar.YEAR), myCalendar4.get(Calendar.MONTH),
                        myCalendar4.get(Calendar.DAY_OF_MONTH));
                dpdEndDate2.getDatePicker().setMinDate(myCalendar3.getTimeInMillis());
                dpdEndDate2.show();}
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveStep5();
            }
        });
    }

    /**
     * The first job's group is tested first; if it fails, the second group is never checked and
     * one shared message appears. For example, company and position filled but reason blank is
     * neither all-empty nor all-filled, so the outer else runs. Each value is trimmed before
     * testing, so spaces alone count as empty.
     */
    private void saveStep5() {
        // Each previous-job entry must be either left fully empty or filled in completely
        if ((etCompany.getText().toString().trim().isEmpty() &&
                etPos.getText().toString().trim().isEmpty() &&
                etStartDate1.getText().toString().trim().isEmpty() &&
                etEndDate1.getText().toString().trim().isEmpty() &&
                etReason.getText().toString().trim().isEmpty())
                ||
                (!etCompany.getText().toString().trim().isEmpty() &&
                        !etPos.getText().toString().trim().isEmpty() &&
                        !etStartDate1.getText().toString().trim().isEmpty() &&
                        !etEndDate1.getText().toString().trim().isEmpty() &&
                        !etReason.getText().toString().trim().isEmpty())) {

            // The second job group gets the same all-or-nothing test, and nothing is written
            // unless both groups pass.
            if ((etCompany2.getText().toString().trim().isEmpty() &&
                    etPos2.getText().toString().trim().isEmpty() &&
                    etStartDate2.getText().toString().trim().isEmpty() &&
                    etEndDate2.getText().toString().trim().isEmpty() &&
                    etReason2.getText().toString().trim().isEmpty())
                    ||
                    (!etCompany2.getText().toString().trim().isEmpty() &&
                            !etPos2.getText().toString().trim().isEmpty() &&
                            !etStartDate2.getText().toString().trim().isEmpty() &&
                            !etEndDate2.getText().toString().trim().isEmpty() &&
                            !etReason2.getText().toString().trim().isEmpty())) {
                // Both groups are stored as they stand, so a skipped job writes five empty
                // strings. Dates are stored as the trimmed text in their fields, not as Calendar
                // values.
                ApplyNowActivity.jobModel.setCompany(etCompany.getText().toString().trim());
                ApplyNowActivity.jobModel.setPosition(etPos.getText().toString().trim());
                ApplyNowActivity.jobModel.setStartDate1(etStartDate1.getText().toString().trim());
                ApplyNowActivity.jobModel.setEndDate1(etEndDate1.getText().toString().trim());
                ApplyNowActivity.jobModel.setReason(etReason.getText().toString().trim());
                ApplyNowActivity.jobModel.setCompany2(etCompany2.getText().toString().trim());
                ApplyNowActivity.jobModel.setPosition2(etPos2.getText().toString().trim());
                ApplyNowActivity.jobModel.setStartDate2(etStartDate2.getText().toString().trim());
                ApplyNowActivity.jobModel.setEndDate2(etEndDate2.getText().toString().trim());
                ApplyNowActivity.jobModel.setReason2(etReason2.getText().toString().trim());

                ApplyJobStep6 mStep6 = new ApplyJobStep6();
                // A detached fragment (null getActivity()) skips navigation after jobModel has
                // been written.
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flJobApplySteps, mStep6).commit();
            } else {
                // Reached when the first job passes but the second is partly filled. The message
                // matches the outer else, so the user is not told which job is incomplete.
                showSneckBar(mainLayout, "Fill In Required Fields");
            }
        } else {
            showSneckBar(mainLayout, "Fill In Required Fields");
        }
    }
}
