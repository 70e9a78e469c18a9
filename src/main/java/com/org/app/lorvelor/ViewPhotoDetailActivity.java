/*
 * Shows one image full screen. onCreate hides the system bars, reads the image URL from the
 * launching intent's "salon_image" extra, loads it with Picasso into the right ImageView, and logs
 * a "View_Full_Gallery" event. The close button just finishes the activity.
 */
package com.org.app.lorvelor;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.org.app.lorvelor.common.Utils;
import com.lorvelor.R;
import com.squareup.picasso.Picasso;

public class ViewPhotoDetailActivity extends BaseActivity {


    private ImageView ivClose, right;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
        // Must run before initUI, because the Picasso load there reads url.
        getDataFromIntent();
        initUI();
        showFullViewGallery();
        Utils.logMyEvents(this, "View_Full_Gallery", null);
    }


    private void initUI() {
        right = (ImageView) findViewById(R.id.right);
        ivClose = (ImageView) findViewById(R.id.ivClose);

        // Picasso loads in the background. The s1 drawable shows until the download finishes and
        // stays in place if the load fails, and noFade skips the fade-in.
        Picasso.with(this).load(url).noFade().error(getDrawable(R.drawable.s1)).placeholder(getDrawable(R.drawable.s1)).into(right);


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void getDataFromIntent() {
        // Precondition: the intent must carry extras, because getExtras() is dereferenced
        // directly.
        url = getIntent().getExtras().getString("salon_image");

    }


    public void fullScreen() {

        // Starts from the flags the decor view already has, so other visibility flags are kept.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

        int newUiOptions = uiOptions;

        if (android.os.Build.VERSION.SDK_INT >= 14)
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (android.os.Build.VERSION.SDK_INT >= 16)
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;

        if (android.os.Build.VERSION.SDK_INT >= 18)
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

    }

    private void showFullViewGallery() {


    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.avtivity_view_photo_detail;
    }
}
