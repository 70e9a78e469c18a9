/*
 * Shows a menu of four rows, for press, products, service prices and photos, and opens the
 * matching editing screen when a row is tapped. onCreate reads the page id from the launch extras
 * first, then sets up the toolbar, then adds the rows, so the id is in place before any row can be
 * clicked. Every row is inflated from one shared layout. Only the position passed with each row
 * decides which screen opens, and every target receives the same page id.
 */
package com.org.app.lorvelor.addprofpage;

import android.content.Context;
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
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.lorvelor.R;

public class ProfAddMoreDetailsActivity extends BaseActivity {
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    /**
     * Set once in getDataFromIntent and copied into the bundle of every screen this menu opens; it
     * is null if the extras lack the key.
     */
    private String prof_page_id;
    private boolean isAdsAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras. With none, getExtras returns null and reading
        // the id throws a NullPointerException before the UI is built.
        getDataFromIntent();
        inItUI();
        setUpView();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Utils.logMyEvents(this, "Prof_Add_More_Detail", null);
    }

    @Override
    public void onBackPressed() {
        // Finishes with the shared-element return transition when the activity has one, then lets
        // the usual back handling run.
        supportFinishAfterTransition();
        super.onBackPressed();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_more_detail;
    }

    private void getDataFromIntent() {
        Bundle bundle = getIntent().getExtras();
        prof_page_id = bundle.getString("prof_page_id");
    }

    private void inItUI() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        SpannableString mNewTitle = new SpannableString("Add Details");
        // The custom font span covers the whole title, from index 0 to its length.
        mNewTitle.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(mNewTitle);
    }

    private void setUpView() {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout containerAddView = findViewById(R.id.container);

        // Inflated with a null parent, so any layout params on the row's root in the XML are
        // dropped, and the container applies its defaults when the row is added.
        View pressView = vi.inflate(R.layout.item_detail_other, null);
        containerAddView.addView(pressView);
        // The position argument is what ties this row to case 0 in setOtherView; adding a row
        // needs a new position and a matching case there.
        setOtherView(pressView, getString(R.string.title_press), 0);

        View productsView = vi.inflate(R.layout.item_detail_other, null);
        containerAddView.addView(productsView);
        setOtherView(productsView, getString(R.string.title_products), 1);

        View servicesView = vi.inflate(R.layout.item_detail_other, null);
        containerAddView.addView(servicesView);
        setOtherView(servicesView, getString(R.string.title_services_price), 2);

        View photoView = vi.inflate(R.layout.item_detail_other, null);
        containerAddView.addView(photoView);
        setOtherView(photoView, getString(R.string.title_add_photo_more), 3);
    }

    private void setOtherView(View view, String name, int pos) {
        TextView txTitle = view.findViewById(R.id.txTitle);
        txTitle.setText(name);
        RelativeLayout rlRoot = view.findViewById(R.id.rlItem);
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pos is captured separately for each row; a value outside 0 to 3 would make the
                // tap do nothing.
                switch (pos) {
                    case 0:
                        Bundle bundle1 = new Bundle();
                        bundle1 = new Bundle();
                        bundle1.putString("prof_page_id", prof_page_id);
                        // Only the press screen is told it is in edit mode; the other three
                        // receive just the page id.
                        bundle1.putBoolean("isedit", true);
                        redirectTo(ProfPressActivity.class, bundle1);
                        break;
                    case 1:
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("prof_page_id", prof_page_id);
                        redirectTo(ProfAddProductsActivity.class, bundle2);
                        break;
                    case 2:
                        Bundle b3 = new Bundle();
                        b3.putString("prof_page_id", prof_page_id);
                        redirectTo(ProfAddServicePricesActivity.class, b3);
                        break;
                    case 3:
                        Bundle b2 = new Bundle();
                        b2.putString("prof_page_id", prof_page_id);
                        redirectTo(ProfAddPhotoActivity.class, b2);
                        break;
                }
            }
        });
    }
}
