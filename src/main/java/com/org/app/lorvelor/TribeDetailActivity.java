/*
 * Shows one team member's detail screen built from intent extras: name, role, description and a
 * round profile picture, with the name also set as the bold toolbar title. onCreate reads the
 * extras before calling inItUI, because inItUI fills the views from the fields those extras set.
 * When the extras carry a nonzero page id with status 1, a link icon appears and tapping the title
 * row opens ProfPageDetailActivity for that page, provided the device is online.
 */
package com.org.app.lorvelor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.org.app.lorvelor.addprofpage.ProfPageDetailActivity;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.lorvelor.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TribeDetailActivity extends BaseActivity {

    private TextView title, subtitle, descriptionTxt;
    private CircleImageView cIm;

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private String description, role, userImage, salonID, name;
    private RelativeLayout ll1, rlTitleLayout;
    private int u_type;
    private ImageView ivLink;
    /**
     * Boxed, so the null checks below guard the unboxing in the comparisons; both stay 0 when the
     * extras lack them, which keeps the link icon hidden and the title row inert.
     */
    private Integer prof_page_id=0,prof_page_status=0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_tribe_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromIntent();
        inItUI();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Utils.logMyEvents(this, "Tribe_Detail", null);

        // Screen tracking runs only for u_type 0; the extra defaults to -1 when absent, so a
        // missing value skips tracking.
        if (u_type == 0) {
            Utils.trackScreen(this, salonID, "Tribe Details");
        }
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
        super.onBackPressed();
    }

    private void getDataFromIntent() {
        description = getIntent().getExtras().getString("description");
        name = getIntent().getExtras().getString("name");
        role = getIntent().getExtras().getString("role");
        userImage = getIntent().getExtras().getString("user_img");
        salonID = getIntent().getExtras().getString("salon_id");
        u_type = getIntent().getExtras().getInt("u_type", -1);
         prof_page_id = getIntent().getExtras().getInt("page_id", 0);
         prof_page_status = getIntent().getExtras().getInt("page_status", 0);
    }

    private void inItUI() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(
                R.drawable.ic_back_arrow));
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);
        descriptionTxt = (TextView) findViewById(R.id.description);
        cIm = (CircleImageView) findViewById(R.id.profile_image);
        ll1 = (RelativeLayout) findViewById(R.id.ll1);
        rlTitleLayout = (RelativeLayout) findViewById(R.id.rlTitleLayout);
        ivLink = (ImageView) findViewById(R.id.ivLink);

        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        title.setText(name);
        subtitle.setText(role);
        descriptionTxt.setText(description);

        // A null or empty URL skips Glide and sets the default avatar directly; otherwise the same
        // default drawable covers both loading and a failed load.
        if (!TextUtils.isEmpty(userImage)) {

            Glide.with(this)
                    .load(userImage).centerCrop()
                    .placeholder(getResources().getDrawable(R.drawable.ic_default_user))
                    .error(getResources().getDrawable(R.drawable.ic_default_user)).into(cIm);

        } else {
            cIm.setImageDrawable(getDrawable(R.drawable.ic_default_user));
        }


        SpannableString s = new SpannableString(title.getText().toString());
        // The span runs from 0 to the string's length, so the whole toolbar title is drawn in the
        // bold font.
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(s);

        // The icon is hidden first and shown only when both checks pass; for example, page id 12
        // with status 1 shows it, while status 0 or page id 0 leaves it hidden.
        ivLink.setVisibility(View.GONE);
        if(prof_page_id!=null && prof_page_id!=0) {

            if(prof_page_status!=null && prof_page_status==1) {

                ivLink.setVisibility(View.VISIBLE);
            }
        }

        rlTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This is the same gate as the icon, so the title row only navigates when the link
                // icon is visible.
                if(prof_page_id!=null && prof_page_id!=0) {

                        if(prof_page_status!=null && prof_page_status==1) {

                // An offline tap shows a snackbar on ll1 and returns before any activity is
                // started.
                if (Utils
                        .getConnectivityStatus(TribeDetailActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                    showSneckBar(ll1, getString(R.string.no_internet));
                    return;
                }

                // Scene-transition options from this activity let the detail screen animate in;
                // the page id and a reload flag of true travel as extras.
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(TribeDetailActivity.this);
                view.getContext().startActivity(new Intent(view.getContext(),
                        ProfPageDetailActivity.class).
                        putExtra("prof_page_id", prof_page_id).
                        putExtra("reload", true), options.toBundle());

            }
        }       }});
    }


    private void showImage(String path) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(path), "image/*");
        startActivity(intent);

    }

}
