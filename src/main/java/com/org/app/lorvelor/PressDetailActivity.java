/*
 * Shows a single press entry (title, description and a square image) built entirely from the
 * extras passed in the intent, with nothing fetched. For a video the image is a thumbnail derived
 * from the video URL, a play icon is shown, and tapping the image hands the mp4 to an external
 * player. For any other entry, tapping opens the full-screen photo screen. Back navigation runs
 * through supportFinishAfterTransition so the shared elements animate back into the list row.
 */
package com.org.app.lorvelor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.lorvelor.R;
import com.squareup.picasso.Picasso;

public class PressDetailActivity extends BaseActivity {
    private String description, name, userImage, salonID;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TextView title, descriptionTxt;
    private ImageView cIm;
    private RelativeLayout frame_photo;
    private ImageView iv_play;
    private String type;
    private String videoPath;
    private int u_type;
    private String prof_page_id;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activty_press_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before inItUI, which reads name, description, type and the image URL set here.
        getDataFromIntent();
        inItUI();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes through onBackPressed, so it also plays the reverse
                // transition.
                onBackPressed();
            }
        });
        Utils.logMyEvents(this, "Press_Detail", null);
        // Only user type 0 is tracked; an empty salon id means the entry belongs to a profile
        // page, so it is tracked under prof_page_id instead.
        if (u_type == 0) {
            if(salonID.isEmpty()){
                Utils.trackScreen(this, prof_page_id,"Prof Page Press/Video Details");
            }
            else{
                Utils.trackScreen(this, salonID,"Press/Video Details");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the reverse shared-element transition back to the list row; the activity
        // finishes once it completes.
        supportFinishAfterTransition();
    }

    /**
     * function  to read the press details from the intent
     */
    private void getDataFromIntent() {
        description = getIntent().getExtras().getString("description");
        name = getIntent().getExtras().getString("name");
        userImage = getIntent().getExtras().getString("user_img");
        type = getIntent().getExtras().getString("type");
        // For videos, the "user_img" value is replaced by a thumbnail derived from the video path,
        // for example "a/b.mp4" becomes "a/b.png".
        if (type.equals("video")) {
            videoPath = getIntent().getExtras().getString("video");
            userImage = videoPath.replace(".mp4", ".png");
        } else {
            userImage = getIntent().getExtras().getString("user_img");
        }
        salonID = getIntent().getExtras().getString("salon_id");
        u_type = getIntent().getExtras().getInt("u_type", -1);
        // prof_page_id is read only when the salon id is empty; otherwise it stays null.
        if(salonID.isEmpty()) {
            prof_page_id = getIntent().getExtras().getString("prof_page_id");
        }
    }

    /**
     * function  to initialise the ui elements of the press detail activity
     */
    private void inItUI() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        title = (TextView) findViewById(R.id.title);
        descriptionTxt = (TextView) findViewById(R.id.description);
        cIm = (ImageView) findViewById(R.id.profile_image);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        frame_photo = (RelativeLayout) findViewById(R.id.frame_photo);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The toolbar title is the entry's name, drawn in the bundled bold font.
        final SpannableString s = new SpannableString(name);
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        title.setText(name);
        descriptionTxt.setText(description);


        // Posted so it runs after layout, once the frame's width is known; setting the height to
        // that width makes the image square, for example 1080 wide gives 1080 high.
        frame_photo.post(new Runnable() {
            @Override
            public void run() {
                int width = frame_photo.getWidth();
                // The cast relies on the frame's parent being a LinearLayout.
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame_photo.getLayoutParams();
                params.height = width;
                frame_photo.setLayoutParams(params);
                if (!TextUtils.isEmpty(userImage)) {
                    Picasso.with(PressDetailActivity.this).load(userImage).placeholder(getDrawable(R.drawable.s1)).noFade().error(getDrawable(R.drawable.s1)).into(cIm);
                    // The click handler is attached only when there is an image URL, so an entry
                    // without one is not tappable.
                    cIm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (type.equals("video")) {
                                final Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                                // The video URL is offered to any installed app that handles the
                                // video/mp4 type.
                                videoIntent.setDataAndType(Uri.parse(videoPath), "video/mp4");
                                try {
                                    startActivity(videoIntent);
                                } catch (ActivityNotFoundException e) {
                                    // No installed app plays video/mp4; stay on this screen.
                                }

                            } else {
                                showImage(userImage);
                            }
                        }
                    });
                } else {
                    // Without an image URL the placeholder is shown and no click handler is
                    // attached.
                    cIm.setImageDrawable(getDrawable(R.drawable.s1));
                }
                // The play icon marks video entries; it is hidden for all other types.
                if (type.equals("video")) {
                    iv_play.setVisibility(View.VISIBLE);
                } else {
                    iv_play.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * function  to open the image in full screen
     *
     * @param imgPath image to be display
     */
    private void showImage(String imgPath) {
        final Bundle bundle = new Bundle();
        // The image URL travels under the "salon_image" key to the photo viewer opened through the
        // base class's redirectTo.
        bundle.putString("salon_image", imgPath);
        redirectTo(ViewPhotoDetailActivity.class, bundle);
    }

}
