/*
 * Shows a list of salon sections the user can open to add more details, each leading to its own
 * screen. getDataFromIntent reads the salon id and an "ads" flag. bindData then inflates one row
 * per section into the container, giving each a title and a position code. setOtherView attaches a
 * click listener that maps that code to a target activity and passes the salon id along. The last
 * row uses code 8 and opens the advertisement editor only when the ads flag is true; otherwise it
 * shows an alert.
 */
package com.org.app.lorvelor.addsalon;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.org.app.lorvelor.BaseActivity;
import com.org.app.lorvelor.EditAdvertisementActivity;
import com.org.app.lorvelor.MeetTheTribeActivity;
import com.org.app.lorvelor.PressActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.lorvelor.R;

public class AddMoreDetailsActivity extends BaseActivity {
    private Toolbar toolbar;

    private AppBarLayout appBarLayout;

    private String salonID;
    /**
     * Read from the "ads" extra, which Bundle.getBoolean treats as false when absent. It decides
     * whether the last row opens the editor or shows the alert.
     */
    private boolean isAdsAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromIntent();
        inItUI();
        setUpView();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Utils.logMyEvents(this, "Add_More_Detail", null);

    }

    @Override
    public void onBackPressed() {
        // supportFinishAfterTransition lets a shared-element return transition play, if one is
        // set, before the activity closes.
        supportFinishAfterTransition();
        super.onBackPressed();
    }

    private void getDataFromIntent() {
        // Extras must be present; salonID is forwarded unchanged to every section screen.
        salonID = getIntent().getExtras().getString("salon_id");
        isAdsAvailable = getIntent().getExtras().getBoolean("ads");
    }


    private void inItUI() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Add Details");
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_more_detail;
    }

    private void setUpView() {
        bindData();
    }

    /**
     * Rows appear in the order they are added, and the int passed to setOtherView is the only link
     * between a row and its target. Calling setOtherView before or after addView makes no
     * difference, because it only touches the row's own child views.
     */
    private void bindData() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout container = (LinearLayout) findViewById(R.id.container);

        View view1 = inflater.inflate(R.layout.item_detail_other, null);
        setOtherView(view1, getString(R.string.only_tribe), 0);
        container.addView(view1);

        view1 = inflater.inflate(R.layout.item_detail_other, null);
        container.addView(view1);
        setOtherView(view1, getString(R.string.title_press), 1);

        view1 = inflater.inflate(R.layout.item_detail_other, null);
        container.addView(view1);
        setOtherView(view1, getString(R.string.title_products), 2);

        view1 = inflater.inflate(R.layout.item_detail_other, null);
        container.addView(view1);
        setOtherView(view1, getString(R.string.title_services_price), 3);

        view1 = inflater.inflate(R.layout.item_detail_other, null);
        container.addView(view1);
        setOtherView(view1, getString(R.string.title_rental_pricing), 4);

        view1 = inflater.inflate(R.layout.item_detail_other, null);
        container.addView(view1);
        setOtherView(view1, getString(R.string.title_employee_compensation), 5);

        view1 = inflater.inflate(R.layout.item_detail_other, null);
        container.addView(view1);
        setOtherView(view1, getString(R.string.title_add_photo_more), 6);

        view1 = inflater.inflate(R.layout.item_detail_other, null);

        container.addView(view1);
        // Code 8 must match the case in setOtherView, or a click on this row would fall through
        // the switch and do nothing.
        setOtherView(view1, getString(R.string.title_employment_rental_ad), 8);
    }

    /**
     * pos is captured by the listener, so each row keeps the code it was bound with.
     */
    private void setOtherView(View view, String titleStr, int pos) {
        TextView titleTv = (TextView) view.findViewById(R.id.txTitle);

        RelativeLayout rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
        titleTv.setText(titleStr);
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (pos) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putString("salon_id", salonID);
                        // isedit is set to true only for the tribe and press screens; the others
                        // receive just salon_id.
                        bundle.putBoolean("isedit", true);
                        redirectTo(MeetTheTribeActivity.class, bundle);

                        break;
                    case 1:
                        // The bundle declared under case 0 stays in scope for the rest of the
                        // switch, so each later case assigns a fresh Bundle instead of redeclaring
                        // it.
                        bundle = new Bundle();
                        bundle.putString("salon_id", salonID);
                        bundle.putBoolean("isedit", true);
                        redirectTo(PressActivity.class, bundle);
                        break;
                    case 2:
                        bundle = new Bundle();
                        bundle.putString("salon_id", salonID);
                        redirectTo(AddProductsActivity.class, bundle);
                        break;
                    case 3:
                        bundle = new Bundle();
                        bundle.putString("salon_id", salonID);
                        redirectTo(AddServicePricesActivity.class, bundle);
                        break;
                    case 4:
                        bundle = new Bundle();
                        bundle.putString("salon_id", salonID);
                        redirectTo(AddRentalPriceActivity.class, bundle);
                        break;
                    case 5:
                        bundle = new Bundle();
                        bundle.putString("salon_id", salonID);
                        redirectTo(AddEmpCompentationActivity.class, bundle);
                        break;
                    case 6:
                        bundle = new Bundle();
                        bundle.putString("salon_id", salonID);
                        redirectTo(AddPhotoActivity.class, bundle);
                        break;
                    case 8:
                        // Only true when the caller passed "ads" = true; otherwise no screen is
                        // opened.
                        if (isAdsAvailable) {
                            bundle = new Bundle();
                            bundle.putString("salon_id", salonID);
                            redirectTo(EditAdvertisementActivity.class, bundle);
                        } else {
                            // The alert has a single OK button that only dismisses it, leaving the
                            // user on this list.
                            AlertDialogFactory.alertBox(AddMoreDetailsActivity.this, getResources().getString(R.string.title_employment_rental_ad),
                                    getResources().getString(R.string.employment_or_rental_msg), getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, false);
                        }
                        break;
                }
            }
        });
    }
}
