/*
 * Lets the user edit a week of opening hours as seven rows and returns the result to the caller as
 * a JSON list. Hours arrive as JSON in the intent, or as built-in defaults when there are none,
 * and are written to a DBHelper table keyed by profpageID. Each toggle or time-picker choice
 * updates one row in that table through updateDataInDB. On save, or on confirming when leaving,
 * sendResultBack reads the table back and returns it. EventBus handlers, registered only while
 * resumed, react to load and save result codes.
 */
package com.org.app.lorvelor.addprofpage;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.org.app.lorvelor.BaseActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetBusinessHourEvent;
import com.org.app.lorvelor.event.SaveBusinessHoursEvent;
import com.org.app.lorvelor.model.BusinessHoursProfPage.HoursJson;
import com.lorvelor.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfBusinessHoursActivity extends BaseActivity {

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private ProgressBar pB;
    private RelativeLayout ll1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rows currently rendered; createList and insertDummyData replace it, and later edits go to
     * the database rather than this list.
     */
    private ArrayList<HoursJson> dataModels = new ArrayList<>();
    private boolean isEdit;
    /**
     * Keys the rows in the DBHelper table; createList rewrites an empty id to "0" for a new page,
     * so every later read and write in this activity uses that key.
     */
    private String profpageID;
    private Calendar calendar;
    /**
     * Start hour and minute for the next TimePickerDialog, read when the dialog is built: 9:00 for
     * the open-time picker and 21:00 for the close-time picker.
     */
    private int CalendarHour,CalendarMinute;
    /**
     * Holds whichever picker was built last; the Cancel handlers dismiss through this field.
     */
    private TimePickerDialog timepickerdialog;
    /**
     * Shared between the two chained pickers: the open-time callback stores openTime, and the
     * close-time callback reads it with closeTime to fill the row and the database.
     */
    private String openTime,closeTime;
    /**
     * When true, leaving asks whether to return the hours. It is set after defaults are inserted,
     * after a day is closed and after a toggle or a row click sets times, and cleared by a
     * successful save event.
     */
    private boolean isSaved=false;
    /**
     * JSON list of HoursJson read from the "business_hour" extra; createList parses it when it is
     * not empty.
     */
    String business_hours="";

    /**
     * Order matters: extras must be read before createList branches on them, and the toolbar is
     * only assigned in inItUI, so its navigation listener can be set only afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromIntent();
        inItUI();
        createList();
       // Sends the toolbar back arrow through onBackPressed, so it gets the same unsaved-changes
       // prompt as the system back button.
       toolbar.setNavigationOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               onBackPressed();
           }
       });
        Utils.logMyEvents(this, "Prof_Business_Hours", null);
    }
    @Override
    public void onBackPressed(){

        // With nothing pending, the screen closes without a prompt and leaves the table rows
        // untouched.
        if (!isSaved) {
            finish();
        } else {
        AlertDialogFactory.alertBox(ProfBusinessHoursActivity.this, getString(R.string.save_changes),
                getString(R.string.save_changes_msg),
                (dialog, which) -> {
                    // Confirming returns the hours now stored in the table to the caller, as the
                    // save menu item does.
                    sendResultBack();
                }
                ,(dialogInterface, i) -> {
                    // Declining discards the rows only for a new page; in edit mode the table
                    // keeps whatever was written before the screen closes.
                    if (!isEdit) {
                        DBHelper.getInstance(this).clearBhProfPage();
                    }
                    finish();
                }
                ,false);

                }

    }
    /**
     * getExtras() is dereferenced directly, so the activity expects an extras bundle; createList
     * later calls isEmpty on the id and the JSON, so both strings are expected to be present.
     */
    private void getDataFromIntent() {
        profpageID=getIntent().getExtras().getString("prof_page_id");
        isEdit = getIntent().getExtras().getBoolean("isedit");
        business_hours = getIntent().getExtras().getString("business_hour");
    }
    /**
     * Binds the views and sets up the action bar; the title is drawn in the bundled bold font over
     * its full length.
     */
    private void inItUI() {
        pB = (ProgressBar) findViewById(R.id.progressBar);
        ll1 = (RelativeLayout) findViewById(R.id.ll1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mSwipeRefreshLayout =
                (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString(getString(R.string.title_business_hours));
        // The span covers the whole title, from 0 to s.length(), and is exclusive at both ends.
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(s);
    }
    private void createList() {
        // Only two cases render anything: a new page (empty id, not editing) and an edit of an
        // existing page (non-empty id, editing). For any other pair of values the container stays
        // empty.
        if (profpageID.isEmpty() && !isEdit) {

            if(business_hours.isEmpty()){
                // The id has to be set before the insert, since the default rows are stored under
                // it and then read back under the same key.
                profpageID="0";
                insertDummyDataOnce();


                // Renders what was read back from the table rather than the in-memory list that
                // insertDummyDataOnce built.
                dataModels = DBHelper.getInstance(ProfBusinessHoursActivity.this).getBusinessHoursProfPage(profpageID);
                setDetailView(dataModels);
            }else {
                profpageID="0";
                Type listType = new TypeToken<List<HoursJson>>() {}.getType();
                // The JSON rows are written to the table, where sendResultBack and updateDataInDB
                // work on the rows for profpageID.
                dataModels=   new Gson().fromJson(business_hours, listType);
                DBHelper.getInstance(ProfBusinessHoursActivity.this).insertBusinessHoursProfPage(profpageID, dataModels);
                setDetailView(dataModels);
            }
        }else if(!profpageID.isEmpty() && isEdit){

            // Edit mode loads the caller's JSON into the table under the real page id, so later
            // toggles update those rows.
            Type listType = new TypeToken<List<HoursJson>>() {}.getType();
            dataModels=   new Gson().fromJson(business_hours, listType);
            DBHelper.getInstance(ProfBusinessHoursActivity.this).insertBusinessHoursProfPage(profpageID, dataModels);
            setDetailView(dataModels);
        }


    }
    /**
     * Unlike insertDummyDataOnce, this renders afterwards, from the rows just inserted, because
     * the business_hour JSON passed in holds no hours here.
     */
    private void insertDummyData(){
        // Default hours for every day
        ArrayList<HoursJson> hrs = new ArrayList<HoursJson>();
        // Ids 0 to 6 decide the label shown, through the switch in setDetailView; the local
        // variable names do not. Every day starts open with the open_time and close_time strings.
        HoursJson monday = new HoursJson();
        monday.setId(0);
        monday.setIsOpen(1);
        monday.setOpen(getString(R.string.open_time));
        monday.setClose(getString(R.string.close_time));
        hrs.add(monday);
        HoursJson tuesday = new HoursJson();
        tuesday.setId(1);
        tuesday.setIsOpen(1);
        tuesday.setOpen(getString(R.string.open_time));
        tuesday.setClose(getString(R.string.close_time));
        hrs.add(tuesday);
        HoursJson wednesday = new HoursJson();
        wednesday.setId(2);
        wednesday.setIsOpen(1);
        wednesday.setOpen(getString(R.string.open_time));
        wednesday.setClose(getString(R.string.close_time));
        hrs.add(wednesday);
        HoursJson thursday = new HoursJson();
        thursday.setId(3);
        thursday.setIsOpen(1);
        thursday.setOpen(getString(R.string.open_time));
        thursday.setClose(getString(R.string.close_time));
        hrs.add(thursday);
        HoursJson friday = new HoursJson();
        friday.setId(4);
        friday.setIsOpen(1);
        friday.setOpen(getString(R.string.open_time));
        friday.setClose(getString(R.string.close_time));
        hrs.add(friday);
        HoursJson saturday = new HoursJson();
        saturday.setId(5);
        saturday.setIsOpen(1);
        saturday.setOpen(getString(R.string.open_time));
        saturday.setClose(getString(R.string.close_time));
        hrs.add(saturday);
        HoursJson sunday = new HoursJson();
        sunday.setId(6);
        sunday.setIsOpen(1);
        sunday.setOpen(getString(R.string.open_time));
        sunday.setClose(getString(R.string.close_time));
        hrs.add(sunday);

        // Stores the defaults and marks the screen as changed, so leaving without saving prompts.
        DBHelper.getInstance(ProfBusinessHoursActivity.this).insertBusinessHoursProfPage(profpageID,hrs);
        isSaved=true;
        dataModels = DBHelper.getInstance(ProfBusinessHoursActivity.this).getBusinessHoursProfPage(profpageID);
        setDetailView(dataModels);


    }
    /**
     * Supplies the layout whose views inItUI and setDetailView look up.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_prof_business_hours;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering in onPause and registering in onResume means the two @Subscribe handlers
        // below run only while this screen is in the foreground.
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
    private void callWs() {
    }

    /**
     * Builds one row per HoursJson in list order. It sets the day label from the id and the time
     * text and checkbox from isOpen, then attaches the handlers that edit that day.
     */
    private void setDetailView(ArrayList<HoursJson> list) {
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        // Clears earlier rows so that calling this again, as insertDummyData does, does not
        // duplicate days.
        container.removeAllViews();

        //id mapping
        // 1.sunday = 0
        //2.monday = 1
        //3. tuesday = 2
        //4. wednesday =3
        //5. thursday = 4
        //6.friday = 5
        //7.saturday = 6


        for (int i = 0; i < list.size(); i++) {
            // Each row is inflated without a parent and attached to the container only at the end
            // of the loop.
            LayoutInflater inflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_row_hours, null);
            TextView day = (TextView) view.findViewById(R.id.day);
            TextView time = (TextView) view.findViewById(R.id.time);

            CheckBox buttonToggle = (CheckBox) view.findViewById(R.id.select);


            //Assign tag with day index
            day.setTag(list.get(i).getId());

            // Id 0 maps to the sunday string and 6 to sat; an id outside 0 to 6 leaves the label
            // as inflated, although the tag still holds the id.
            switch (list.get(i).getId()) {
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
            }
            // isOpen 0 shows the red closed text; 1 shows "open - close", for example "09:00 am -
            // 09:00 pm". Any other value leaves the inflated text and check state.
            switch (list.get(i).getIsOpen()) {
                case 0:
                    time.setTextColor(getResources().getColor(R.color.colorRed));
                    time.setText(getString(R.string.close));
                    buttonToggle.setChecked(false);

                    break;
                case 1:
                    time.setTextColor(getResources().getColor(R.color.colorBlack));
                    time.setText(list.get(i).getOpen() + " - " + list.get(i).getClose());

                    buttonToggle.setChecked(true);
                    break;
            }
            buttonToggle.setVisibility(View.VISIBLE);
            buttonToggle.setEnabled(true);
            buttonToggle.setClickable(true);
            view.setEnabled(true);

            // This listener is attached after the setChecked calls above, so rendering does not
            // open pickers. Every later setChecked, including those from Cancel and the row click,
            // does fire it.
            buttonToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Checking a day opens a chain of two pickers: open time first, then close
                    // time. The row and database change only once both have been set.
                    if (isChecked) {
                        calendar = Calendar.getInstance();

                        CalendarHour = 9;
                        CalendarMinute = 0;

                        // The final false asks for the 12-hour picker view, not 24-hour.
                        timepickerdialog = new TimePickerDialog(
                                ProfBusinessHoursActivity.this,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay,
                                                          int minute) {
                                        int minutes = minute;
                                        int hours = hourOfDay;
                                        String timeSet = "";

                                        // Converts to 12-hour text: hourOfDay 0 gives 12 am, 12
                                        // gives 12 pm, and 15 with minute 5 gives "03:05 pm".
                                        hours = hours % 12;
                                        hours = hours == 0 ? 12 : hours;
                                        timeSet = hourOfDay < 12 ? "am" : "pm";


                                        // Kept in the field because the close-time callback, which
                                        // runs later, reads it.
                                        openTime = String.format("%02d:%02d %s", hours, minutes, timeSet);


                                        // Then ask for the close time
                                        calendar = Calendar.getInstance();
                                        CalendarHour = 21;
                                        CalendarMinute = 0;
                                        // Creating time picker dialog.
                                        timepickerdialog = new TimePickerDialog(
                                                ProfBusinessHoursActivity.this,
                                                new TimePickerDialog.OnTimeSetListener() {
                                                    @Override
                                                    public void onTimeSet(TimePicker view,
                                                                          int hourOfDay, int minute) {
                                                        int minutes_close = minute;
                                                        String closeTimeSet = "";
                                                        int hours_close = hourOfDay;
                                                        hours_close = hours_close % 12;
                                                        hours_close = hours_close == 0 ? 12 : hours_close;
                                                        closeTimeSet = hourOfDay < 12 ? "am" : "pm";

                                                        // Same conversion as the open time; for example,
                                                        // 21:00 formats as "09:00 pm".
                                                        closeTime = String.format("%02d:%02d %s", hours_close, minutes_close, closeTimeSet);

                                                        time.setTextColor(getResources().getColor(R.color.colorBlack));
                                                        time.setText(openTime + " - " + closeTime);
                                                        // The day id comes from the label's tag, so the
                                                        // update targets the row with that id. isSaved is
                                                        // then set so that leaving prompts.
                                                        updateDataInDB(1, (int) day.getTag(), openTime, closeTime);
                                                        isSaved=true;



                                                    }
                                                },
                                                CalendarHour,
                                                CalendarMinute, false);
                                        // The picker cannot be dismissed by Back or by an outside
                                        // touch, so only choosing a time or pressing Cancel ends
                                        // it.
                                        timepickerdialog.setCanceledOnTouchOutside(false);
                                        timepickerdialog.setCancelable(false);
                                        timepickerdialog.setTitle(getString(R.string.title_close_time));
                                        timepickerdialog.setButton(
                                                DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        timepickerdialog.dismiss();
                                                        // Unchecking reruns this listener's else branch.
                                                        // Cancelling a toggle therefore marks the day closed
                                                        // in the table and sets isSaved, just as unchecking
                                                        // by hand does.
                                                        buttonToggle.setChecked(false);
                                                    }
                                                });
                                        timepickerdialog.show();

                                    }
                                },
                                CalendarHour,
                                CalendarMinute, false);

                        timepickerdialog.setCanceledOnTouchOutside(false);
                        timepickerdialog.setCancelable(false);
                        timepickerdialog.setTitle(getString(R.string.title_open_time));
                        timepickerdialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        timepickerdialog.dismiss();
                                        // Cancelling at the open-time step also unchecks the
                                        // toggle, which stores the day as closed.
                                        buttonToggle.setChecked(false);
                                    }
                                });
                        timepickerdialog.show();

                    } else {

                        // Closing a day stores isOpen 0 with empty open and close strings in place
                        // of the previous times.
                        time.setTextColor(getResources().getColor(R.color.colorRed));
                        time.setText(getString(R.string.close));
                        updateDataInDB(0, (int) day.getTag(), "", "");
                        isSaved=true;

                    }

                }
            });

            // Tapping a row edits its times: an open day gets the same two-picker chain, and a
            // closed day is first checked, which starts the chain through the toggle listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (buttonToggle.isChecked()) {
                        calendar = Calendar.getInstance();

                        CalendarHour = 9;
                        CalendarMinute = 0;

                        timepickerdialog = new TimePickerDialog(
                                ProfBusinessHoursActivity.this,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay,
                                                          int minute) {
                                        int minutes = minute;
                                        int hours = hourOfDay;
                                        String timeSet = "";
                                        // Same 12-hour result as the modulo form in the toggle
                                        // listener: 0 gives 12 am, 12 gives 12 pm, 13 to 23 drop
                                        // by 12 and give pm, and 1 to 11 give am.
                                        if (hours > 12) {
                                            hours -= 12;
                                            timeSet = "pm";
                                        } else if (hours == 0) {
                                            hours += 12;
                                            timeSet = "am";
                                        } else if (hours == 12) {
                                            timeSet = "pm";
                                        } else {
                                            timeSet = "am";
                                        }


                                        // Overwrites the shared openTime before the close picker
                                        // is shown; nothing is stored until the close time is also
                                        // set.
                                        openTime = String.format("%02d:%02d %s", hours, minutes, timeSet);


                                        // Then ask for the close time
                                        calendar = Calendar.getInstance();
                                        CalendarHour = 21;
                                        CalendarMinute = 0;
                                        // Creating time picker dialog.
                                        timepickerdialog = new TimePickerDialog(
                                                ProfBusinessHoursActivity.this,
                                                new TimePickerDialog.OnTimeSetListener() {
                                                    @Override
                                                    public void onTimeSet(TimePicker view,
                                                                          int hourOfDay, int minute) {
                                                        int minutes_close = minute;
                                                        String closeTimeSet = "";

                                                        int hours_close = hourOfDay;
                                                        hours_close = hours_close % 12;
                                                        hours_close = hours_close == 0 ? 12 : hours_close;
                                                        closeTimeSet = hourOfDay < 12 ? "am" : "pm";

                                                        closeTime = String.format("%02d:%02d %s", hours_close, minutes_close, closeTimeSet);

                                                        time.setTextColor(getResources().getColor(R.color.colorBlack));
                                                        time.setText(openTime + " - " + closeTime);

                                                        // Writes both new times for this day and marks the
                                                        // screen as changed.
                                                        updateDataInDB(1, (int) day.getTag(), openTime, closeTime);
                                                        isSaved=true;


                                                    }
                                                },
                                                CalendarHour,
                                                CalendarMinute, false);
                                        timepickerdialog.setCanceledOnTouchOutside(false);
                                        timepickerdialog.setCancelable(false);
                                        timepickerdialog.setTitle(getString(R.string.title_close_time));

                                        timepickerdialog.setButton(
                                                DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Unlike the toggle's Cancel, this leaves the
                                                        // checkbox on and the stored hours unchanged for the
                                                        // day.
                                                        timepickerdialog.dismiss();

                                                    }
                                                });
                                        timepickerdialog.show();
                                    }
                                },
                                CalendarHour,
                                CalendarMinute, false);

                        timepickerdialog.setCanceledOnTouchOutside(false);
                        timepickerdialog.setCancelable(false);
                        timepickerdialog.setTitle(getString(R.string.title_open_time));
                        timepickerdialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling the open time on a row tap keeps the current
                                        // hours.
                                        timepickerdialog.dismiss();
                                    }
                                });
                        timepickerdialog.show();
                    } else {
                         // Checking fires the toggle listener's checked branch, so a tap on a
                         // closed day opens the open-time picker.
                         buttonToggle.setChecked(true);
                    }

                }
            });


            // Rows are added in list order, so the order on screen follows the JSON or table
            // order, not the day id.
            container.addView(view);


        }
    }



    /**
     * Writes one day's state to the table row for profpageID and that day id. A closed day is
     * passed as status 0 with empty times, and an open day as 1 with formatted times such as
     * "09:00 am".
     */
    private void updateDataInDB(int status, int day_id, String openTime, String closeTime) {

        HoursJson hr = new HoursJson();
        hr.setIsOpen(status);
        hr.setId(day_id);
        hr.setOpen(openTime);
        hr.setClose(closeTime);


       DBHelper.getInstance(ProfBusinessHoursActivity.this).updateHoursProfPage(profpageID, hr);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetBusinessHourEvent(GetBusinessHourEvent event) {
        // Stops the pull-to-refresh spinner whatever the result code is.
        mSwipeRefreshLayout.setRefreshing(false);
        if (event.getCode().equals("200")) {
            // On "200", createList runs again from the intent extras, not from any data carried by
            // the event.
            createList();
        } else if (event.getCode().equals("207")) {
            // "207" is handled as an expired session: the user is told and logged out.
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else if (event.getCode().equals("204")) {
            // On edit, show the dummy list.
            if (isEdit) {
                insertDummyData();

            }

        } else {
            // Any other code shows a generic failure message.
            showSneckBar(ll1, getString(R.string.msg_unable_to_process_request));
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SaveBusinessHoursEvent(SaveBusinessHoursEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);
        // On "200" the pending flag is cleared, the table rows are cleared and the screen closes.
        // finish() here does not pass through onBackPressed, so no prompt is shown.
        if (event.getCode().equals("200")) {

            isSaved=false;
            showToast(getString(R.string.business_hours_added));
            DBHelper.getInstance(ProfBusinessHoursActivity.this).clearBhProfPage();

            finish();

        } else if (event.getCode().equals("207")) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else {
            // A failed save shows the event's own message and keeps the screen open with its
            // edits.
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
        // Show the save option
        MenuItem search = menu.findItem(R.id.action_save);
        // The save item is made visible each time the menu is prepared.
        search.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();
        // Save does not call a server; it returns the stored hours to the caller through
        // sendResultBack.
        if (id == R.id.action_save) {

            sendResultBack();
        }
        // Returns false for every item, including save.
        return false;
    }
    /**
     * Same seven default rows as insertDummyData, but nothing is rendered; createList reads the
     * rows back and renders them after this call.
     */
    private void insertDummyDataOnce(){
        // Default hours for every day
        ArrayList<HoursJson> hrs = new ArrayList<HoursJson>();
        HoursJson monday = new HoursJson();
        monday.setId(0);
        monday.setIsOpen(1);
        monday.setOpen(getString(R.string.open_time));
        monday.setClose(getString(R.string.close_time));
        hrs.add(monday);
        HoursJson tuesday = new HoursJson();
        tuesday.setId(1);
        tuesday.setIsOpen(1);
        tuesday.setOpen(getString(R.string.open_time));
        tuesday.setClose(getString(R.string.close_time));
        hrs.add(tuesday);
        HoursJson wednesday = new HoursJson();
        wednesday.setId(2);
        wednesday.setIsOpen(1);
        wednesday.setOpen(getString(R.string.open_time));
        wednesday.setClose(getString(R.string.close_time));
        hrs.add(wednesday);
        HoursJson thursday = new HoursJson();
        thursday.setId(3);
        thursday.setIsOpen(1);
        thursday.setOpen(getString(R.string.open_time));
        thursday.setClose(getString(R.string.close_time));
        hrs.add(thursday);
        HoursJson friday = new HoursJson();
        friday.setId(4);
        friday.setIsOpen(1);
        friday.setOpen(getString(R.string.open_time));
        friday.setClose(getString(R.string.close_time));
        hrs.add(friday);
        HoursJson saturday = new HoursJson();
        saturday.setId(5);
        saturday.setIsOpen(1);
        saturday.setOpen(getString(R.string.open_time));
        saturday.setClose(getString(R.string.close_time));
        hrs.add(saturday);
        HoursJson sunday = new HoursJson();
        sunday.setId(6);
        sunday.setIsOpen(1);
        sunday.setOpen(getString(R.string.open_time));
        sunday.setClose(getString(R.string.close_time));
        hrs.add(sunday);




        // Stores the defaults and sets isSaved, so leaving a new page right after opening still
        // prompts.
        DBHelper.getInstance(ProfBusinessHoursActivity.this).insertBusinessHoursProfPage(profpageID,hrs);
        isSaved=true;




    }

    private void saveBHOnServer(){
    }
    /**
     * Returns the table's current rows, which include every toggle and picker edit, as a JSON list
     * in the result intent and closes the screen. The table itself is not cleared here.
     */
    private void sendResultBack(){

        // This local list shadows the field, so the result always reflects the database rather
        // than what was last rendered.
        ArrayList<HoursJson> dataModels = DBHelper.getInstance(this).getBusinessHoursProfPage(profpageID);
        // The TypeToken gives Gson the generic List<HoursJson> type, the same type createList uses
        // to parse the incoming extra.
        String jsonHours = new Gson().toJson(dataModels, new TypeToken<List<HoursJson>>() {}.getType());
        Intent intent = new Intent();
        // Uses the same "business_hour" key that getDataFromIntent reads.
        intent.putExtra("business_hour", jsonHours);
        setResult(RESULT_OK, intent);

        finish();

    }



}
