/*
 * A full-screen, swipeable image viewer for a gallery stored in the local database, opened at the
 * position given in "last_id". An empty "salon_id" extra switches to professional-page mode, which
 * loads GalleryProfPage entries for "prof_page_id"; otherwise the salon's Gallery entries are
 * used. Each mode has its own PagerAdapter that inflates item_gallery_full_view for each page and
 * fills it from a remote URL with Picasso or from a local file with BitmapFactory. Arrow buttons
 * step the pager by one page and are shown or hidden according to the selected position.
 */
package com.org.app.lorvelor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.org.app.lorvelor.common.ImageUtil;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.model.Gallery;
import com.org.app.lorvelor.model.GalleryProfPage;
import com.org.app.lorvelor.widgets.TouchImageView;
import com.lorvelor.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewGalleryActivity extends BaseActivity {

    private ViewPager viewPager;
    private ImageView right, left,ivClose;
    /**
     * Tracks the selected page. It is set from "last_id" at start, updated by onPageSelected, and
     * read by the arrow clicks.
     */
    private int currentItem;
    private PagerAdapter adapter;
    private String salonID;
    private ArrayList<Gallery.Datum> data = new ArrayList<>();
    /**
     * Stays empty unless the activity is in professional-page mode.
     */
    private String prof_page_id="";
    private ArrayList<GalleryProfPage.Datum> profPageImages = new ArrayList<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_view_gallery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fullScreen();
        getDataFromIntent();
        // initUI must run before showFullViewGallery, because it looks up the pager and arrows
        // that showFullViewGallery uses.
        initUI();
        showFullViewGallery();
        Utils.logMyEvents(this, "View_Full_Gallery", null);
    }

    private void initUI() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        right = (ImageView) findViewById(R.id.right);
        left = (ImageView) findViewById(R.id.left);
        ivClose = (ImageView) findViewById(R.id.ivClose);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                // The first page shows only the forward arrow, the last only the back arrow, and
                // any other page both; with 5 images, position 4 hides right and shows left.
                if (position == 0) {
                    right.setVisibility(View.VISIBLE);
                    left.setVisibility(View.GONE);
                } else if (position == adapter.getCount() - 1) {
                    right.setVisibility(View.GONE);
                    left.setVisibility(View.VISIBLE);
                } else {
                    right.setVisibility(View.VISIBLE);
                    left.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(currentItem + 1);
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(currentItem - 1);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    private void getDataFromIntent() {
        salonID = getIntent().getExtras().getString("salon_id");

        // getInt returns 0 when the extra is absent, so the viewer then opens on the first image.
        currentItem = getIntent().getExtras().getInt("last_id");

        // An empty salon id selects professional-page mode; if reading the page id throws, it
        // falls back to an empty string.
        if(salonID.isEmpty()){
            try{
                prof_page_id = getIntent().getExtras().getString("prof_page_id");
            }catch (Exception e){
                prof_page_id = "";
            }
        }
    }

    private void showFullViewGallery() {

        if(salonID.isEmpty()){
            profPageImages = DBHelper.getInstance(this).getGalleryProfPage(prof_page_id);
            viewPager.setVisibility(View.VISIBLE);
            adapter = new ViewPagerAdapterProfPage(this,
                    profPageImages);
            viewPager.setAdapter(adapter);
            // The start position is applied after the adapter is set, since the pager has no pages
            // before that.
            viewPager.setCurrentItem(currentItem);

            // With a single image there is nowhere to step, so both arrows are hidden.
            if (profPageImages.size()==1){
                right.setVisibility(View.GONE);
                left.setVisibility(View.GONE);
            }

            // The limit equals the image count, so pages stay alive once created instead of being
            // destroyed and reloaded while swiping.
            viewPager.setOffscreenPageLimit(profPageImages.size());
        }else{
            data = DBHelper.getInstance(this).getGallery(salonID);
            viewPager.setVisibility(View.VISIBLE);
            adapter = new ViewPagerAdapter(this, data);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentItem);

            if (data.size()==1){
                right.setVisibility(View.GONE);
                left.setVisibility(View.GONE);
            }

            viewPager.setOffscreenPageLimit(data.size());
        }
    }

    /**
     * Reads the decor view's current system UI flags and XORs in hide-navigation, fullscreen and
     * immersive-sticky, each only when SDK_INT reaches its threshold, then applies the result.
     */
    public void fullScreen() {
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        int newUiOptions = uiOptions;

        if (Build.VERSION.SDK_INT >= 14) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        }

        if (Build.VERSION.SDK_INT >= 16) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= 18) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        decorView.setSystemUiVisibility(newUiOptions);

    }



    /**
     * Pages for salon gallery entries; the count and positions follow the list passed to the
     * constructor.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private Context context;
        private List<Gallery.Datum> mimage;
        private LayoutInflater inflater;

        public ViewPagerAdapter(Context context, List<Gallery.Datum> result) {
            this.context = context;
            this.mimage = result;
        }

        @Override
        public int getCount() {
            return mimage.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check: instantiateItem returns the inflated page root as its key object,
            // so the key is the view itself.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View moveImagelayout = inflater.inflate(R.layout.item_gallery_full_view, container, false);

            TouchImageView image = (TouchImageView) moveImagelayout
                    .findViewById(R.id.image);

            // URLs containing "photo" are loaded over the network; any other value is treated as a
            // local file path.
            if (mimage.get(position).getImgUrl() != null && mimage.get(position)
                    .getImgUrl().contains("photo")) {

                if (mimage
                        .get(position)
                        .getImgUrl() != null &&
                        !mimage.get(position)
                                .getImgUrl().isEmpty()) {
                    // skipMemoryCache makes Picasso load the image again instead of reusing an
                    // in-memory copy; drawable s1 serves as both placeholder and error image.
                    Picasso.with(context).load(mimage
                            .get(position)
                            .getImgUrl())
                            .skipMemoryCache()
                            .error(context.getDrawable(R.drawable.s1))
                            .placeholder(context.getDrawable(R.drawable.s1))
                            .into(image);
                } else {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.s1));
                }

            } else {
                if (mimage
                        .get(position)
                        .getImgUrl() != null &&
                        !mimage.get(position)
                                .getImgUrl().isEmpty()) {
                    // A local path is decoded with default options, and the bitmap is then passed
                    // to ImageUtil.getResizedBitmap with 500 and 500.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap myBitmap = BitmapFactory.decodeFile(mimage
                            .get(position)
                            .getImgUrl(), options);
                    image.setImageBitmap(ImageUtil.getResizedBitmap(myBitmap, 500, 500));
                } else {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.s1));
                }


            }

            // The page must be added to the container here; the root returned is the key that
            // isViewFromObject and destroyItem later receive.
            container.addView(moveImagelayout);

            return moveImagelayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same root view that instantiateItem added.
            container.removeView((RelativeLayout) object);

        }
    }
    /**
     * Pages for professional-page entries: status 1 marks a remote URL, and any other status a
     * local file path.
     */
    public class ViewPagerAdapterProfPage extends PagerAdapter {

        private Context context;
        private List<GalleryProfPage.Datum> mimage;
        private LayoutInflater inflater;

        public ViewPagerAdapterProfPage(Context context, List<GalleryProfPage.Datum> result) {
            this.context = context;
            this.mimage = result;
        }

        @Override
        public int getCount() {
            return mimage.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View moveImagelayout = inflater.inflate(R.layout.item_gallery_full_view, container, false);

            com.org.app.lorvelor.widgets.TouchImageView image = (com.org.app.lorvelor.widgets.TouchImageView) moveImagelayout
                    .findViewById(R.id.image);

            if (mimage.get(position).getStatus() == 1) {

                if (mimage.get(position)
                        .getImg_url() != null &&
                        !mimage.get(position)
                                .getImg_url().isEmpty()) {
                    Picasso.with(context).load(mimage
                            .get(position)
                            .getImg_url())
                            .error(getResources().getDrawable(R.drawable.s1))
                            .placeholder(context.getDrawable(R.drawable.s1))
                            .into(image);
                } else {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.s1));
                }

            } else {
                if (mimage.get(position)
                        .getImg_url() != null &&
                        !mimage.get(position)
                                .getImg_url().isEmpty()) {

                    // The file's existence is checked first, so a missing file shows s1 rather
                    // than attempting a decode; an existing file is shown at its decoded size.
                    File imgFile = new  File(mimage.get(position).getImg_url());
                    if(imgFile.exists()){

                        Bitmap myBitmap = BitmapFactory.decodeFile(mimage.get(position).getImg_url());
                        image.setImageBitmap(myBitmap);

                    }else{

                        image.setImageDrawable(getDrawable(R.drawable.s1));
                    }
                } else {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.s1));
                }


            }

            container.addView(moveImagelayout);

            return moveImagelayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);

        }
    }

}
