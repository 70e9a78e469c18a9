/*
 * Shows and edits a week of opening hours as seven rows, Sunday to Saturday, with ids 0 to 6.
 * Hours arrive as JSON in the launching intent, or as built-in defaults, and are written to a
 * local table through DBHelper under the current salonID. Each checkbox toggle or pair of time
 * picks then updates one row of that table. Saving reads the table back, turns it into JSON and
 * returns it as the activity result. The isSaved flag marks edits that have not been returned yet,
 * and the EventBus subscription, open only between onResume and onPause, delivers the server
 * response events handled at the end.
 */
package com.org.app.lorvelor;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetBusinessHourEvent;
import com.org.app.lorvelor.event.SaveBusinessHoursEvent;
import com.org.app.lorvelor.model.BusinessHours;
import com.lorvelor.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityBusinessHours extends BaseActivity {

    /**
     * JSON list of hours from the intent extra "business_hour"; createList parses it or, in one
     * branch, calls isEmpty on it.
     */
    String business_hours = "";
    /**
     * Key for every table read and write in this screen; createList sets it to "0" when the intent
     * brings no salon ID.
     */
    private String salonID;
    /**
     * Edit mode for an existing salon; it picks a branch in createList and decides whether a
     * discard on back clears the table.
     */
    private boolean isEdit;
    private ProgressBar pB;
    private RelativeLayout ll1;
    private Toolbar toolbar;
    private Calendar calendar;
    /**
     * Start time for the next time picker: 9:00 before the opening picker and 21:00 before the
     * closing picker, set just before each dialog is built.
     */
    private int CalendarHour, CalendarMinute;
    /**
     * openTime holds the formatted opening time between the first and second picker, so the
     * closing callback can write both values to the row.
     */
    private String openTime, closeTime;
    /**
     * Rows currently drawn; toggles and time picks write to the table, not to this list.
     */
    private ArrayList<BusinessHours.HoursJson> dataModels = new ArrayList<>();
    /**
     * Only the dialog built most recently is held here; each cancel button dismisses through this
     * field, so it must point to the dialog being shown.
     */
    private TimePickerDialog timepickerdialog;
    private AppBarLayout appBarLayout;
    /**
     * True while the table holds changes not yet returned or saved; set by toggles, time picks and
     * default inserts, cleared on a successful server save, and read by onBackPressed.
     */
    private boolean isSaved = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_business_hours;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras must be read before createList, which branches on salonID and isEdit; inItUI must
        // run before the navigation listener below, which needs toolbar.
        getDataFromIntent();
        inItUI();
        createList();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Utils.logMyEvents(ActivityBusinessHours.this, "Business_Hours", null);
    }

    @Override
    public void onBackPressed() {
        // Nothing changed, so the screen closes without setting a result.
        if (!isSaved) {
            finish();
        } else {
            AlertDialogFactory.alertBox(ActivityBusinessHours.this, getString(R.string.save_changes), getString(R.string.save_changes_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming returns the table contents as the result, the same way the save
                    // menu item does.
                    sendResultBack();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining clears the table only outside edit mode, where the rows were
                    // stored under key "0" by createList.
                    if (!isEdit)
                        DBHelper.getInstance(ActivityBusinessHours.this).clearBh();
                    finish();
                }
            }, false);
        }
    }

    /**
     * get intent data
     */
    private void getDataFromIntent() {
        // getExtras() must not be null, and salon_id must be present, since createList calls
        // isEmpty on it.
        salonID = getIntent().getExtras().getString("salon_id");
        isEdit = getIntent().getExtras().getBoolean("isedit");
        business_hours = getIntent().getExtras().getString("business_hour");
    }

    private void inItUI() {
        pB = (ProgressBar) findViewById(R.id.progressBar);
        ll1 = (RelativeLayout) findViewById(R.id.ll1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The whole title is spanned with the bundled Ubuntu-Bold font, from 0 to its length.
        SpannableString s = new SpannableString(getString(R.string.title_business_hours));
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
    }

    /**
     * create the list and add view at run time
     */
    private void createList() {
        // Three cases. New salon with no hours: seven default rows go in under key "0" and are
        // read back. New salon with hours passed back: the JSON is parsed and stored under "0".
        // Existing salon in edit mode: the JSON is stored under its own ID. An empty ID with edit
        // mode, or an ID without edit mode, draws no rows.
        if (salonID.isEmpty() && !isEdit) {
            if (business_hours.isEmpty()) {
                // Later table writes in updateDataInDB and reads in sendResultBack use salonID, so
                // it must be set here before any row is stored.
                salonID = "0";
                // insertDummyDataOnce only stores rows, so the next two lines read them back and
                // draw them.
                insertDummyDataOnce();
                dataModels = DBHelper.getInstance(this).getBusinessHours(salonID);
                setDetailView(dataModels);
            } else {
                salonID = "0";
                // Gson builds an ArrayList for a List type, which matches the dataModels field.
                // The rows are written to the table, where updateDataInDB and sendResultBack work.
                Type type = new TypeToken<List<BusinessHours.HoursJson>>() {
                }.getType();
                dataModels = new Gson().fromJson(business_hours, type);
                DBHelper.getInstance(this).insertBusinessHours(salonID, dataModels);
                setDetailView(dataModels);
            }
        } else if (!salonID.isEmpty() && isEdit) {
            Type type = new TypeToken<List<BusinessHours.HoursJson>>() {
            }.getType();
            // Gson yields null for a null or empty string, so the insert is skipped then;
            // setDetailView accepts null and leaves the list empty.
            dataModels = new Gson().fromJson(business_hours, type);
            if (dataModels != null)
                DBHelper.getInstance(this).insertBusinessHours(salonID, dataModels);
            setDetailView(dataModels);
        }
    }

    /**
     * Same seven default rows as insertDummyDataOnce: every day open with the default open and
     * close times from string resources, id 0 to 6 for Sunday to Saturday. Unlike that method, it
     * also redraws the list itself. It is reached from a 204 response in edit mode.
     */
    private void insertDummyData() {
        List<BusinessHours.HoursJson> businessHours = new ArrayList<>();

        BusinessHours.HoursJson hoursJson = new BusinessHours.HoursJson();
        hoursJson.setId(0);
        hoursJson.setIsOpen(1);
        hoursJson.setOpen(getString(R.string.open_time));
        hoursJson.setClose(getString(R.string.close_time));
        businessHours.add(hoursJson);

        BusinessHours.HoursJson hoursJson1 = new BusinessHours.HoursJson();
        hoursJson1.setId(1);
        hoursJson1.setIsOpen(1);
        hoursJson1.setOpen(getString(R.string.open_time));
        hoursJson1.setClose(getString(R.string.close_time));
        businessHours.add(hoursJson1);

        BusinessHours.HoursJson hoursJson2 = new BusinessHours.HoursJson();
        hoursJson2.setId(2);
        hoursJson2.setIsOpen(1);
        hoursJson2.setOpen(getString(R.string.open_time));
        hoursJson2.setClose(getString(R.string.close_time));
        businessHours.add(hoursJson2);

        BusinessHours.HoursJson hoursJson3 = new BusinessHours.HoursJson();
        hoursJson3.setId(3);
        hoursJson3.setIsOpen(1);
        hoursJson3.setOpen(getString(R.string.open_time));
        hoursJson3.setClose(getString(R.string.close_time));
        businessHours.add(hoursJson3);

        BusinessHours.HoursJson hoursJson4 = new BusinessHours.HoursJson();
        hoursJson4.setId(4);
        hoursJson4.setIsOpen(1);
        hoursJson4.setOpen(getString(R.string.open_time));
        hoursJson4.setClose(getString(R.string.close_time));
        businessHours.add(hoursJson4);

        BusinessHours.HoursJson hoursJson5 = new BusinessHours.HoursJson();
        hoursJson5.setId(5);
        hoursJson5.setIsOpen(1);
        hoursJson5.setOpen(getString(R.string.open_time));
        hoursJson5.setClose(getString(R.string.close_time));
        businessHours.add(hoursJson5);

        BusinessHours.HoursJson hoursJson6 = new BusinessHours.HoursJson();
        hoursJson6.setId(6);
        hoursJson6.setIsOpen(1);
        hoursJson6.setOpen(getString(R.string.open_time));
        hoursJson6.setClose(getString(R.string.close_time));
        businessHours.add(hoursJson6);

        DBHelper.getInstance(this).insertBusinessHours(salonID, businessHours);

        // Marked unsaved, so back still asks to save the defaults even when the user touched
        // nothing.
        isSaved = true;
        // The list is read back from the database, because the passed JSON holds no hours here.
        dataModels = DBHelper.getInstance(this).getBusinessHours(salonID);
        setDetailView(dataModels);
    }

    @Override
    protected void onPause() {
        // Register in onResume and unregister in onPause form a pair, so each registration is
        // matched by one unregister and events arrive only while the screen is in front.
        super.onPause();
        // un-register event bus
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register event bus
        EventBus.getDefault().register(this);
    }

    /**
     * show the list view
     *
     * @param dataModels business hours to show, one row per day
     */
    private void setDetailView(ArrayList<BusinessHours.HoursJson> dataModels) {
        // Builds one row view per entry in the container. The day tag, the checkbox and the row
        // click together drive the time pickers and the table updates.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.container);
        // createList can run again after a 200 response, so old rows are dropped first to avoid
        // drawing each day twice.
        linearLayout.removeAllViews();

        if (dataModels != null && dataModels.size() > 0) {
            for (int i = 0; i < dataModels.size(); i++) {

                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View addView = inflater.inflate(R.layout.item_row_hours, null);

                final TextView day = (TextView) addView.findViewById(R.id.day);
                final TextView time = (TextView) addView.findViewById(R.id.time);
                final CheckBox buttonToggle = (CheckBox) addView.findViewById(R.id.select);
                // The id is kept as a tag so the listeners below know which table row to update;
                // it is boxed and cast back to int when read.
                day.setTag(dataModels.get(i).getId());
                // Ids 0 to 6 map to Sunday to Saturday; any other id leaves the label as the
                // layout has it.
                switch (dataModels.get(i).getId()) {
                    case 0:
                        day.setText(getString(R.string.sunday));
                        break;

                    case 1:
                        day.setText(getString(R.string.mon));
                        break;

                    case 2:
                        day.setText(getString(R.string.tue));
                        break;

                    case 3:
                        day.setText(getString(R.string.wed));
                        break;

                    case 4:
                        day.setText(getString(R.string.thu));
                        break;

                    case 5:
                        day.setText(getString(R.string.fri));
                        break;

                    case 6:
                        day.setText(getString(R.string.sat));
                        break;

                    default:
                        break;
                }

                // isOpen 0 shows the red closed text unchecked, 1 shows "open - close" in black
                // checked; other values leave the text and the checkbox as inflated.
                switch (dataModels.get(i).getIsOpen()) {
                    case 0:
                        time.setTextColor(getResources().getColor(R.color.colorRed));
                        time.setText(getString(R.string.close));
                        // These setChecked calls come before the change listener is attached
                        // below, so drawing a row never opens a picker or writes to the table.
                        buttonToggle.setChecked(false);
                        break;

                    case 1:
                        time.setTextColor(getResources().getColor(R.color.colorBlack));
                        time.setText(dataModels.get(i).getOpen() + " - " + dataModels.get(i).getClose());
                        buttonToggle.setChecked(true);
                        break;

                    default:
                        break;
                }

                buttonToggle.setVisibility(View.VISIBLE);
                buttonToggle.setEnabled(true);
                buttonToggle.setClickable(true);

                addView.setEnabled(true);
                // Checking opens the opening picker, then the closing picker, and only then writes
                // the day as open. Cancel in either picker unchecks the box, which calls this
                // listener again with false and stores the day as closed.
                buttonToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            calendar = Calendar.getInstance();
                            CalendarHour = 9;
                            CalendarMinute = 00;

                            timepickerdialog = new TimePickerDialog(ActivityBusinessHours.this,
                                    new TimePickerDialog.OnTimeSetListener() {

                                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                            // Converts the 24-hour picker value to 12-hour text:
                                            // 13:05 gives 1 and "01:05 pm"; 0:30 gives 0, shown as
                                            // "12:30 am"; 12:00 gives 0, shown as "12:00 pm"
                                            // because 12 is not below 12.
                                            int hourOfDay1 = hourOfDay % 12;
                                            openTime = String.format("%02d:%02d %s", hourOfDay1 == 0 ? 12 : hourOfDay1,
                                                    minute, hourOfDay < 12 ? "am" : "pm");

                                            calendar = Calendar.getInstance();
                                            CalendarHour = 21;
                                            CalendarMinute = 00;

                                            // The closing picker is built only after an opening
                                            // time is set, and it replaces the field so the cancel
                                            // button below dismisses this dialog.
                                            timepickerdialog = new TimePickerDialog(ActivityBusinessHours.this,
                                                    new TimePickerDialog.OnTimeSetListener() {

                                                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                            // Same 12-hour format as the opening time.
                                                            int hourOfDay1 = hourOfDay % 12;
                                                            closeTime = String.format("%02d:%02d %s", hourOfDay1 == 0 ? 12 : hourOfDay1,
                                                                    minute, hourOfDay < 12 ? "am" : "pm");

                                                            time.setTextColor(getResources().getColor(R.color.colorBlack));
                                                            time.setText(openTime + " - " + closeTime);
                                                            // The row for this day is written with both times
                                                            // and isOpen 1; the drawn text is updated just
                                                            // above, without a redraw.
                                                            updateDataInDB(1, (int) day.getTag(), openTime, closeTime);
                                                            isSaved = true;

                                                        }
                                                    }, CalendarHour, CalendarMinute, false);
                                            // Neither picker can be dismissed by a back press or
                                            // an outside touch, so the only ways out are a set
                                            // time or the cancel button.
                                            timepickerdialog.setCanceledOnTouchOutside(false);
                                            timepickerdialog.setCancelable(false);
                                            timepickerdialog.setTitle(getString(R.string.title_close_time));
                                            timepickerdialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            timepickerdialog.dismiss();
                                                            // Unchecking fires the listener with false, so the
                                                            // day is stored as closed and isSaved is set.
                                                            buttonToggle.setChecked(false);
                                                        }
                                                    });
                                            timepickerdialog.show();
                                        }
                                    }, CalendarHour, CalendarMinute, false);
                            timepickerdialog.setCanceledOnTouchOutside(false);
                            timepickerdialog.setCancelable(false);
                            timepickerdialog.setTitle(getString(R.string.title_open_time));
                            timepickerdialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            timepickerdialog.dismiss();
                                            buttonToggle.setChecked(false);
                                        }
                                    });
                            timepickerdialog.show();
                        } else {
                            time.setTextColor(getResources().getColor(R.color.colorRed));
                            time.setText(getString(R.string.close));
                            // A closed day keeps empty open and close strings in the table.
                            updateDataInDB(0, (int) day.getTag(), "", "");
                            isSaved = true;
                        }
                    }
                });
                // Tapping a checked row picks both times again with the same defaults, but cancel
                // here only dismisses and keeps the previous times and the tick. Tapping an
                // unchecked row ticks it, which runs the checkbox listener and its picker flow
                // instead.
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonToggle.isChecked()) {
                            calendar = Calendar.getInstance();
                            CalendarHour = 9;
                            CalendarMinute = 00;
                            timepickerdialog = new TimePickerDialog(ActivityBusinessHours.this,
                                    new TimePickerDialog.OnTimeSetListener() {

                                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                            int hourOfDay1 = hourOfDay % 12;
                                            openTime = String.format("%02d:%02d %s", hourOfDay1 == 0 ? 12 : hourOfDay1,
                                                    minute, hourOfDay < 12 ? "am" : "pm");

                                            calendar = Calendar.getInstance();
                                            CalendarHour = 21;
                                            CalendarMinute = 00;

                                            timepickerdialog = new TimePickerDialog(ActivityBusinessHours.this,
                                                    new TimePickerDialog.OnTimeSetListener() {

                                                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                            int hourOfDay1 = hourOfDay % 12;
                                                            closeTime = String.format("%02d:%02d %s", hourOfDay1 == 0 ? 12 : hourOfDay1,
                                                                    minute, hourOfDay < 12 ? "am" : "pm");

                                                            time.setTextColor(getResources().getColor(R.color.colorBlack));
                                                            time.setText(openTime + " - " + closeTime);
                                                            // Same write as in the checkbox flow, for the day in
                                                            // this row's tag.
                                                            updateDataInDB(1, (int) day.getTag(), openTime, closeTime);
                                                            isSaved = true;

                                                        }
                                                    }, CalendarHour, CalendarMinute, false);
                                            timepickerdialog.setCanceledOnTouchOutside(false);
                                            timepickerdialog.setCancelable(false);
                                            timepickerdialog.setTitle(getString(R.string.title_close_time));
                                            timepickerdialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            timepickerdialog.dismiss();
                                                        }
                                                    });
                                            timepickerdialog.show();
                                        }
                                    }, CalendarHour, CalendarMinute, false);
                            timepickerdialog.setCanceledOnTouchOutside(false);
                            timepickerdialog.setCancelable(false);
                            timepickerdialog.setTitle(getString(R.string.title_open_time));
                            timepickerdialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            timepickerdialog.dismiss();
                                        }
                                    });
                            timepickerdialog.show();


                        } else {
                            // Ticking fires the change listener with true, which opens the opening
                            // picker.
                            buttonToggle.setChecked(true);
                        }
                    }
                });

                linearLayout.addView(addView);
            }
        }
    }

    /**
     * @param isOpen 1 if the day is open, 0 if closed
     * @param day    day index, 0 for Sunday
     * @param open   opening time
     * @param close  closing time
     */
    private void updateDataInDB(int isOpen, int day, String open, String close) {
        // Writes one day to the table under the current salonID, keyed by the day id 0 to 6; open
        // and close are empty strings when isOpen is 0.
        BusinessHours.HoursJson businessHours = new BusinessHours.HoursJson();
        businessHours.setIsOpen(isOpen);
        businessHours.setId(day);
        businessHours.setOpen(open);
        businessHours.setClose(close);
        DBHelper.getInstance(this).updateHours(salonID, businessHours);
    }

    /**
     * On get the event bus
     *
     * @param event GetBusinessHour event
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetBusinessHourEvent(GetBusinessHourEvent event) {
        // Stops the refresh spinner on every outcome. 200 rebuilds the list from the intent JSON,
        // because createList reads nothing from the event. 207 ends the session. 204 in edit mode
        // seeds and shows the default week. Any other code shows a snackbar.
        mSwipeRefreshLayout.setRefreshing(false);
        if (event.getCode().equals("200")) {
            createList();
        } else if (event.getCode().equals("207")) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else if (event.getCode().equals("204")) {
            if (isEdit)
                insertDummyData();
        } else {
            showSneckBar(ll1, getString(R.string.msg_unable_to_process_request));
        }
    }

    /**
     * On get the event bus
     *
     * @param event SaveBusinessHours event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SaveBusinessHoursEvent(SaveBusinessHoursEvent event) {
        // On 200 the pending flag is cleared, the table is emptied and the screen closes without
        // setting a result. 207 ends the session, and any other code shows the message from the
        // event.
        mSwipeRefreshLayout.setRefreshing(false);
        if (event.getCode().equals("200")) {
            isSaved = false;
            showToast(getString(R.string.business_hours_added));
            DBHelper.getInstance(this).clearBh();
            finish();
        } else if (event.getCode().equals("207")) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else {
            showSneckBar(ll1, event.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_salon, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The save item of the shared menu is always made visible on this screen.
        MenuItem itemSave = (MenuItem) menu.findItem(R.id.action_save);
        itemSave.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // Save returns the current table as the result, the same path as confirming on back.
            sendResultBack();
        }
        return false;
    }

    /**
     * Stores the seven default open rows under salonID and marks them unsaved; unlike
     * insertDummyData it does not read back or redraw, which createList does right after.
     */
    private void insertDummyDataOnce() {
        List<BusinessHours.HoursJson> businessHours = new ArrayList<>();

        BusinessHours.HoursJson hoursJson = new BusinessHours.HoursJson();
        hoursJson.setId(0);
        hoursJson.setIsOpen(1);
        hoursJson.setOpen(getString(R.string.open_time));
        hoursJson.setClose(getString(R.string.close_time));
        businessHours.add(hoursJson);

        BusinessHours.HoursJson hoursJson1 = new BusinessHours.HoursJson();
        hoursJson1.setId(1);
        hoursJson1.setIsOpen(1);
        hoursJson1.setOpen(getString(R.string.open_time));
        hoursJson1.setClose(getString(R.string.close_time));
        businessHours.add(hoursJson1);

        BusinessHours.HoursJson hoursJson2 = new BusinessHours.HoursJson();
        hoursJson2.setId(2);
        hoursJson2.setIsOpen(1);
        hoursJson2.setOpen(getString(R.string.open_time));
        hoursJson2.setClose(getString(R.string.close_time));
        businessHours.add(hoursJson2);

        BusinessHours.HoursJson hoursJson3 = new BusinessHours.HoursJson();
        hoursJson3.setId(3);
        hoursJson3.setIsOpen(1);
        hoursJson3.setOpen(getString(R.string.open_time));
        hoursJson3.setClose(getString(R.string.close_time));
        businessHours.add(hoursJson3);

        BusinessHours.HoursJson hoursJson4 = new BusinessHours.HoursJson();
        hoursJson4.setId(4);
        hoursJson4.setIsOpen(1);
        hoursJson4.setOpen(getString(R.string.open_time));
        hoursJson4.setClose(getString(R.string.close_time));
        businessHours.add(hoursJson4);

        BusinessHours.HoursJson hoursJson5 = new BusinessHours.HoursJson();
        hoursJson5.setId(5);
        hoursJson5.setIsOpen(1);
        hoursJson5.setOpen(getString(R.string.open_time));
        hoursJson5.setClose(getString(R.string.close_time));
        businessHours.add(hoursJson5);

        BusinessHours.HoursJson hoursJson6 = new BusinessHours.HoursJson();
        hoursJson6.setId(6);
        hoursJson6.setIsOpen(1);
        hoursJson6.setOpen(getString(R.string.open_time));
        hoursJson6.setClose(getString(R.string.close_time));
        businessHours.add(hoursJson6);

        DBHelper.getInstance(this).insertBusinessHours(salonID, businessHours);
        isSaved = true;
    }

    private void sendResultBack() {
        // Reads from the table rather than the dataModels field, which toggles and picks never
        // update. The local name hides that field.
        ArrayList<BusinessHours.HoursJson> dataModels = DBHelper.getInstance(this).getBusinessHours(salonID);
        // The JSON goes under "business_hour", the key getDataFromIntent reads, so the caller can
        // pass it back in to reopen this screen with the same hours. The table is not cleared
        // here.
        String jsonHour = new Gson().toJson(dataModels, new TypeToken<List<BusinessHours.HoursJson>>() {
        }.getType());
        Intent intent = new Intent();
        intent.putExtra("business_hour", jsonHour);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void callWs() {}

    private void saveBHOnServer() {}
}
