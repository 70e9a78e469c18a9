/*
 * Shows the photos stored in the local database for one professional page and lets the user add,
 * delete and upload them. On resume it draws the local rows, then queues a background job whose
 * GetProfPageGalleryEvent rebuilds the list from the database; a DeleteEvent does the same after a
 * server delete. A new photo goes from the camera or a picker through a downscaled copy and a
 * square crop into showImage, which stores it as a status 0 row. postDocuments and uploadMultipart
 * send those rows one request each, and onUploadDone counts the replies through imagesToUpload and
 * imagesUploaded to finish or refresh once all are in. The static index and top fields carry the
 * scroll position from onPause to the next initRecyclerView or onResume.
 */
package com.org.app.lorvelor.addprofpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.org.app.lorvelor.BaseActivity;
import com.org.app.lorvelor.ViewGalleryActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Constants;
import com.org.app.lorvelor.common.ImageUtil;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utility;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.DeleteEvent;
import com.org.app.lorvelor.event.GetProfPageGalleryEvent;
import com.org.app.lorvelor.job.DeleteProfPageJob;
import com.org.app.lorvelor.job.GetProfPageGalleryJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.GalleryProfPage;
import com.org.app.lorvelor.model.ImageUploadResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.org.app.lorvelor.widgets.StatefulRecyclerView;
import com.lorvelor.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Professional-page twin of AddPhotoActivity: shows one page's photos from the local database and
 * lets the user add more from the camera or the library. Each new photo is cropped to a square and
 * stored locally with status 0. The upload sends every status 0 row to pageGalleryActions through
 * ApiInterface.addProfPageImage, the call the page side already uses for its images.
 */
public class ProfAddPhotoActivity extends BaseActivity {

    /**
     * Root layout used as the anchor for every snackbar on this screen.
     */
    private RelativeLayout ll1;
    private Toolbar toolbar;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Rows behind the list. initRecyclerView replaces this reference with a fresh list from the
     * database and hands it to a new adapter, so the adapter, the 9-photo limit check and the
     * delete handler all read the list loaded last.
     */
    private ArrayList<GalleryProfPage.Datum> dataList = new ArrayList<>();
    private StatefulRecyclerView recyclerView;
    private FloatingActionButton addPhoto;
    private TextView txerror;
    private RecyclerAdapter recyclerAdapter;
    /**
     * Static, so the scroll position outlives this instance. -1 means no position is recorded.
     * onPause and initRecyclerView fill index and top from the first visible child.
     */
    public static int index = -1;
    public static int top = -1;
    private LinearLayoutManager mLayoutManager;

    /**
     * Label of the option picked in selectImage, kept so that onRequestPermissionsResult can
     * resume the same action once permissions are granted.
     */
    private String userChoosenTask;
    /**
     * Path of the current working image file. createImageFile sets it before the camera starts,
     * and it is saved in onSaveInstanceState so that onCaptureImageResult can still read it if the
     * activity is recreated while the camera app is in front.
     */
    private String imagePath;

    /**
     * Page id taken from the launching intent in getDataFromIntent.
     */
    private String profPageID;
    /**
     * Batch counters. uploadMultipart sets the target and zeroes the done count, each onUploadDone
     * call adds one, and the batch ends when the two are equal.
     */
    private int imagesToUpload = 0;
    private int imagesUploaded;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the camera target path after recreation. It has to be back before
        // onActivityResult runs, because onCaptureImageResult reads imagePath rather than the
        // returned intent.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("image_path");
        }

        // The page id is read before the UI is built because the refresh listener and onResume
        // both key their work by it. inItUI must also run before the toolbar listener below, since
        // it assigns toolbar.
        getDataFromIntent();
        inItUI();

        // Routes the toolbar arrow through onBackPressed, so the prompt about unuploaded photos
        // also appears when the user leaves by the arrow.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Utils.logMyEvents(this, "Add_Prof_Photos", null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_path", imagePath);
    }

    private void getDataFromIntent() {
        // The launching intent must carry extras with a "prof_page_id" string. Every database query
        // and server call on this screen is keyed by it.
        profPageID = getIntent().getExtras().getString("prof_page_id");
    }

    @Override
    public void onResume() {
        // Registers before callWs queues the job, so the GetProfPageGalleryEvent that job leads to
        // finds this screen listening. onPause unregisters.
        EventBus.getDefault().register(this);

        // Local rows are shown first. callWs below then refreshes them from the server, and
        // GetProfPageGalleryEvent redraws the list.
        if (DBHelper.getInstance(this).hasPhotosProfPage(profPageID)) {
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
            initRecyclerView();
        } else {
            recyclerView.setVisibility(View.GONE);
            txerror.setVisibility(View.VISIBLE);
        }

        // When a position has been recorded, for example before opening ViewGalleryActivity,
        // scrolls back to it.
        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }

        callWs(profPageID);
        super.onResume();
    }

    /**
     * Called from onResume, from the pull-to-refresh listener and at the end of an upload batch
     * that did not come from the back button.
     */
    private void callWs(String id) {
        // Offline: the spinner is stopped and no job is queued, so no GetProfPageGalleryEvent will follow.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            mSwipeRefreshLayout.setRefreshing(false);
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        }
        // The spinner stays on until GetProfPageGalleryEvent turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        // The result comes back as a GetProfPageGalleryEvent on the main thread.
        AppJobManager.getJobManager().addJobInBackground(new GetProfPageGalleryJob(Preference.getInstance(this).getString("token"), id));
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        // Records the first visible position and its pixel offset below the top padding, so
        // scrollToPositionWithOffset can restore it. For example, a first child at y = -40 with a
        // top padding of 8 stores top = -48.
        index = mLayoutManager.findFirstVisibleItemPosition();
        View v = recyclerView.getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
        super.onPause();
    }

    /**
     * Finishes at once when the database returns no unuploaded page images. Otherwise it asks the
     * user: Upload runs postDocuments(true), which finishes only after every reply is in, and
     * Discard deletes the unuploaded rows and then finishes. When offline, postDocuments only
     * shows a snackbar and the screen stays open.
     */
    @Override
    public void onBackPressed() {

        if (DBHelper.getInstance(this).getUnUploadedImagesProfPage().size() == 0) {
            finish();
        } else {
            AlertDialogFactory.alertBox(this, getString(R.string.save_iamges),
                    getString(R.string.save_images_msg), "Upload", "Discard", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            postDocuments(true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DBHelper.getInstance(ProfAddPhotoActivity.this).clearUnUploadedImagesProfPage();
                            finish();
                        }
                    }, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_photo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save uploads the pending rows but keeps the screen open, and onUploadDone reloads the
        // gallery when the batch ends.
        if (id == R.id.action_save) {
            postDocuments(false);
            return true;
        }

        // Other item ids are left unhandled here. The toolbar's own navigation listener handles
        // the back arrow.
        return false;
    }


    private void inItUI() {
        ll1 = (RelativeLayout) findViewById(R.id.ll1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        addPhoto = (FloatingActionButton) findViewById(R.id.addPhoto);

        addPhoto.setVisibility(View.VISIBLE);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));

        // getSupportActionBar returns this toolbar only after setSupportActionBar. The span then
        // applies the font from TypefaceSpan to the whole title.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        SpannableString s = new SpannableString("Add Photos");
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        recyclerView = (StatefulRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        txerror = (TextView) findViewById(R.id.txerror);

        // A pull refreshes from the server the same way onResume does. When offline, callWs stops
        // the spinner at once.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                callWs(profPageID);
            }
        });

        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks adding once the list holds exactly 9 rows, and uploaded and pending
                // photos both count toward the 9.
                if(dataList.size()==9){
                    showSneckBar(ll1,getResources().getString(R.string.photo_limit_9));
                }else {
                    selectImage();
                }
            }
        });
    }

    /**
     * Reloads the page's rows from the database and builds a new adapter each time instead of
     * updating the old one. It runs on resume, after a local delete and after both server events.
     * The scroll position is captured before the swap and reapplied after it, so a refresh keeps
     * the view near where it was. With no rows, the list hides and the error text shows.
     */
    private void initRecyclerView() {

        index = mLayoutManager.findFirstVisibleItemPosition();
        View v = recyclerView.getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());


        // Clearing first also empties the list the current adapter still holds, since the adapter
        // and this field share one reference until it is replaced on the next line.
        dataList.clear();
        dataList = DBHelper.getInstance(this).getGalleryProfPage(profPageID);
        if (dataList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            txerror.setVisibility(View.VISIBLE);
        } else {
            recyclerAdapter = new RecyclerAdapter(dataList, recyclerView);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
        }

        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
    }

    /**
     * Builds one square photo card per row. The view type is chosen per item: a non-null row gets
     * the photo layout, and a null one gets the indeterminate progress layout.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        private List<GalleryProfPage.Datum> mItemList;

        public RecyclerAdapter(ArrayList<GalleryProfPage.Datum> itemList, RecyclerView recyclerView) {
            this.mItemList = itemList;

            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            if (viewType == VIEW_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_photo, parent, false);
                vh = new RecyclerItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                vh = new ProgressViewHolder(view);
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof RecyclerItemViewHolder) {
                final RecyclerItemViewHolder holder = (RecyclerItemViewHolder) viewHolder;

                // Make the card square by matching its height to its measured width.
                holder.card_view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so it runs after layout, when getWidth is the measured width and
                        // not 0. For example, a card 360 px wide is given a height of 360 px.
                        int width = holder.card_view.getWidth();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.card_view.getLayoutParams();
                        layoutParams.height = (width);
                        holder.card_view.setLayoutParams(layoutParams);
                    }
                });
                final GalleryProfPage.Datum data = mItemList.get(position);
                // Status 1 is a server image loaded through Picasso, as in ViewGalleryActivity's
                // page adapter. Anything else is a local file path, as stored by showImage.
                if (data.getStatus() == 1) {
                    if (data.getImg_url() != null && !data.getImg_url().isEmpty()) {
                        Picasso.with(ProfAddPhotoActivity.this).load(data.getImg_url())
                                .error(getResources().getDrawable(R.drawable.s1))
                                .placeholder(getDrawable(R.drawable.s1))
                                .into(holder.salonImage);
                    } else {
                        holder.salonImage.setImageDrawable(getDrawable(R.drawable.s1));
                    }
                } else {
                    // Local rows hold a file path. When that file no longer exists, the
                    // placeholder drawable shows instead.
                    if (new File(data.getImg_url()).exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(data.getImg_url());
                        holder.salonImage.setImageBitmap(myBitmap);
                    } else {
                        holder.salonImage.setImageDrawable(getDrawable(R.drawable.s1));
                    }

                }

                // 0 = not uploaded yet, 1 = uploaded
                int status = data.getStatus();
                switch (status) {
                    case 0:
                        // The status icon marks photos still waiting to be uploaded.
                        holder.status.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.status.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                // The row and its position are set again on every bind because holders are
                // recycled. The click and delete listeners, set once in the constructor, read the
                // position from this tag when they fire.
                holder.data = data;
                holder.card_view.setTag(position);
                registerForContextMenu(holder.card_view);

            } else {
                ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry selects the progress row, and any other entry selects a photo card.
            return mItemList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        public int getBasicItemCount() {
            // Counts every entry, including any null progress entries.
            return mItemList.size();
        }

        @Override
        public int getItemCount() {
            return getBasicItemCount();
        }


        /**
         * Holds the views of one card. Its listeners are attached once per holder and read the
         * current row position from card_view's tag, so they stay correct after the holder is
         * rebound to another row.
         */
        public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {

            public GalleryProfPage.Datum data;
            private RelativeLayout card_view;
            private ImageView salonImage, status;
            private CheckBox markFav;
            private SwipeLayout swipeLayout;
            private Button buttonDelete;

            public RecyclerItemViewHolder(final View view) {
                super(view);

                salonImage = (ImageView) view.findViewById(R.id.salonImage);
                status = (ImageView) view.findViewById(R.id.status);
                markFav = (CheckBox) view.findViewById(R.id.markFav);
                // The favourite checkbox in the shared item layout is hidden on this screen.
                markFav.setVisibility(View.GONE);
                swipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayout);
                buttonDelete = (Button) view.findViewById(R.id.delete);
                card_view = (RelativeLayout) view.findViewById(R.id.card_view);

                // Swiping opens the card to reveal the delete button beneath it, which plays a
                // short Tada animation each time the swipe opens.
                swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        YoYo.with(Techniques.Tada)
                                .duration(500)
                                .delay(100)
                                .playOn(layout.findViewById(R.id.delete));
                    }
                });
                // Opens ViewGalleryActivity with this page's id, an empty salon id and the tapped
                // position as last_id.
                card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("salon_id", "");
                        bundle.putString("prof_page_id", profPageID);
                        bundle.putInt("last_id", (int) card_view.getTag());
                        redirectTo(ViewGalleryActivity.class, bundle);
                    }
                });

                buttonDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured when the delete button is tapped, and the
                        // confirmed action looks the row up in dataList at that index.
                        final int first = (int) card_view.getTag();
                        AlertDialogFactory.alertBox(ProfAddPhotoActivity.this, "Lorvelor", "Are You Sure You Want To Delete Photo?",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String photoId = String.valueOf(dataList.get(first).getId());
                                        // The status is read from the database, not from the bound
                                        // row, so it reflects any upload that finished after the
                                        // card was drawn.
                                        int status = DBHelper.getInstance(ProfAddPhotoActivity.this).getStatusOfPhotoProfPage(photoId);
                                        switch (status) {
                                            case 0:
                                                // Not uploaded yet: only remove the local entry
                                                DBHelper.getInstance(getApplicationContext()).clearGalleryProfPage(photoId);
                                                initRecyclerView();
                                                break;
                                            // An uploaded photo is deleted on the server through a
                                            // background job. The DeleteEvent handler then stops
                                            // the spinner started here and reloads the list.
                                            case 1:
                                                mSwipeRefreshLayout.setRefreshing(true);
                                                AppJobManager.getJobManager().
                                                        addJobInBackground(new DeleteProfPageJob("Gallery",
                                                                Preference.getInstance(ProfAddPhotoActivity.this).getString("token"),
                                                                profPageID,
                                                                photoId
                                                        ));
                                                break;
                                            default:
                                                break;
                                        }

                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, false);
                    }
                });
            }
        }

        /**
         * Holder for the progress layout that getItemViewType picks for a null entry.
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }
    }

    /**
     * On code 200 the list is rebuilt from the database, not from the event, so the screen shows
     * whatever the database holds when the event arrives. Code 207 shows the message and logs the
     * user out. Code 204 only stops the spinner. Any other code shows its message in a snackbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetProfPageGalleryEvent(GetProfPageGalleryEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (event.getCode().equals("200")) {
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
            initRecyclerView();
            recyclerAdapter.notifyDataSetChanged();
        } else if (event.getCode().equals("207")) {
            showToast(event.getMessage());
            logoutUser();
        } else if (!event.getCode().equals("204")) {
            showSneckBar(ll1, event.getMessage());
        }
    }

    /**
     * Stops the spinner started by the delete. Code 207 logs the user out, code 200 reloads the
     * list from the database and confirms the delete, and any other code shows the server message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleteEvent(DeleteEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (event.getCode().equals("207")) {
            showToast(event.getMessage());
            logoutUser();
        } else if (event.getCode().equals("200")) {
            initRecyclerView();
            recyclerAdapter.notifyDataSetChanged();
            showSneckBar(ll1,"Photo Deleted Successfully.");
        } else {
            showSneckBar(ll1, event.getMessage());
        }
    }

    /**
     * flag starts as true and the loop clears it at the first result that is not granted. An empty
     * result array therefore leaves flag true, and the saved action goes ahead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST_MANAGE_DOCUMENT:
                boolean flag = true;
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i]==PackageManager.PERMISSION_GRANTED) {
                            flag=true;
                        }else {
                            flag=false;
                            break;
                        }
                    }
                }
                if (flag) {
                    // Resumes the action that selectImage saved in userChoosenTask. A saved Cancel
                    // starts nothing.
                    if (userChoosenTask.equals("Take Photo"))
                        cameraIntent();
                    else if (userChoosenTask.equals("Choose from Library"))
                        galleryIntent();
                } else {
                    // The rationale check returns true only while the user can still be asked
                    // again. Camera is checked first, then storage, and either way the dialog asks
                    // again through Utility.checkPermission. When no rationale applies, the last
                    // branch offers the app's settings page instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                        // Explain why the permission is needed
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setMessage("Camera permission is mandatory for functioning of app.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Utility.checkPermission(ProfAddPhotoActivity.this);
                            }
                        });
                        builder.show();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setMessage("Storage permission is mandatory for functioning of app.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Utility.checkPermission(ProfAddPhotoActivity.this);
                            }
                        });
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setMessage("You have denied some permissions. Allow them from Settings.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Opens this app's own details screen in the system settings,
                                // where denied permissions can be granted by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * The permission check runs for every option, Cancel included. When it returns false, nothing
     * starts here, and the saved choice is what onRequestPermissionsResult later acts on.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Utility.checkPermission(ProfAddPhotoActivity.this);
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    userChoosenTask = "Cancel";
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The picked image comes back to onActivityResult under SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                Constants.SELECT_FILE);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can take a picture, resolveActivity returns null and the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go.
            File photoFile = null;
            try {
                // createImageFile also sets imagePath, which onCaptureImageResult relies on
                // because the camera writes to EXTRA_OUTPUT and the returned intent is not read.
                photoFile = createImageFile();
                if (photoFile == null) {
                    return;
                }
                // The authority must match the FileProvider declared as the package name plus
                // ".provider", or getUriForFile throws. Any exception here skips the capture with a
                // message.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, Constants.REQUEST_CAMERA);
            } catch (Exception e) {
                showToast(getString(R.string.try_again));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK, such as a cancelled camera or crop, are ignored. Gallery
        // and camera results lead to the crop screen, and only a finished crop reaches showImage.
        // Android runs onActivityResult before onResume, so the new row is already in the database
        // when onResume redraws the list.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == Constants.REQUEST_CAMERA)
                onCaptureImageResult(data);
            else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = null;
                // Any failure reading the crop result is only logged, so no row is added.
                try {
                    result = CropImage.getActivityResult(data);
                    showImage(result.getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Reads the full photo the camera wrote at imagePath, decodes it with the 480 and 320 sampling
     * bounds, and saves that copy through ImageUtil. The copy's path replaces imagePath and is
     * shared through the FileProvider with the crop screen. The crop is fixed at a 1:1 ratio, and
     * flipping is turned off.
     */
    private void onCaptureImageResult(Intent data) {

        // Downscale the captured photo and save it to a file
        final Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, 480, 320);
        Uri outputFileUri = Uri.fromFile(ImageUtil.getFileFromBitmap(this, bitmap));
        imagePath = outputFileUri.getPath();

        Uri uriFromFile = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider",
                new File(imagePath));
        CropImage.activity(uriFromFile)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .setAllowFlipping(false)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(this);
    }


    /**
     * Creates an empty JPEG in the public DCIM/Camera folder for the camera to fill. The file name
     * is built from a prefix holding the current time to the second, plus a random part that
     * createTempFile adds before the .jpg suffix, so two photos taken in the same second still get
     * different names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        if (!storageDir.exists()) {
            // mkdir creates only the last folder and its result is not checked. If the folder is
            // still missing, createTempFile throws, and cameraIntent shows a retry toast.
            storageDir.mkdir();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured photo can be read back later
        imagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Decodes the cropped image, saves a copy through ImageUtil, and inserts one row pointing at
     * that copy with status 0, not primary. Any exception is only logged, and the list shows the
     * new row on the next redraw.
     */
    private void showImage(Uri filePath) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
            final Bitmap bitMap = bitmap;
            imagePath = ImageUtil.getFileFromBitmap(this, bitMap).getAbsolutePath();
            DBHelper db = DBHelper.getInstance(this);

            long next_id;
            // The current time in milliseconds serves as the local id. uploadMultipart later sends
            // it back as localId to find this row when the server answers.
            next_id = System.currentTimeMillis();
            List<GalleryProfPage.Datum> list = new ArrayList<>();
            GalleryProfPage.Datum datum = new GalleryProfPage.Datum();
            datum.setImg_url(imagePath);
            datum.setIsPrimary(0);
            datum.setId(next_id);
            datum.setStatus(0);
            list.add(datum);

            // Adds the row without clearing the page's existing rows.
            db.insertGalleryWithoutClearDataProfPage(list, profPageID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the picked image to a file, decodes that file with the 480 and 320 sampling bounds,
     * and saves the result to a second file. The second file's path ends up in imagePath and goes
     * to the same square crop as a camera photo.
     */
    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri outputFileUri = Uri.fromFile(ImageUtil.getFileFromBitmap(this, bm));
        imagePath = outputFileUri.getPath();
        final Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, 480, 320);

        outputFileUri = Uri.fromFile(ImageUtil.getFileFromBitmap(this, bitmap));
        imagePath = outputFileUri.getPath();

        Uri uriFromFile = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider",
                new File(imagePath));
        CropImage.activity(uriFromFile)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .setAllowFlipping(false)
                .setActivityTitle("Add Photo")
                .setActivityMenuIconColor(getResources().getColor(R.color.colorSvg))
                .start(this);
    }

    // web services methods

    private void postDocuments(final boolean fromOnBackPress) {
        // When offline, nothing is uploaded and no progress shows. When there are no pending rows,
        // the method returns without starting a batch.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        }

        List<GalleryProfPage.Datum> pendingImages = new ArrayList<>();
        DBHelper db = DBHelper.getInstance(this);
        pendingImages = db.getUnUploadedImagesProfPage();
        if (pendingImages.size() > 0) {
            uploadMultipart(pendingImages, fromOnBackPress);
        }
    }

    public void uploadMultipart(final List<GalleryProfPage.Datum> list, final boolean fromOnBackPress) {

        // Resets the counters for a new batch. Progress shows only when there is at least one row.
        imagesUploaded = 0;
        imagesToUpload = list.size();
        if (imagesToUpload > 0) {
            showProgress(true, getString(R.string.msg_please_wait));
        }
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Enqueues one asynchronous request per row without waiting between them. On Android,
        // Retrofit delivers each callback on the main thread, and the replies may arrive in any
        // order.
        for (int i = 0; i < imagesToUpload; i++) {

            // The connection is checked again for each row. A row found offline sends no request
            // but is still counted as done through onUploadDone.
            if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
                showProgress(false, getString(R.string.msg_please_wait));
                showToast(getString(R.string.no_internet));
                onUploadDone(fromOnBackPress, false);
            } else {
                // The local image id identifies the row to update once the server answers.
                final String localId = String.valueOf(list.get(i).getId());
                Map<String, RequestBody> map = new HashMap<>();
                // Each request carries the page id and is_primary "0" as form fields, plus the
                // file as the part named image under its local file name.
                map.put("page_id", RequestBody.create(MultipartBody.FORM, profPageID));
                map.put("is_primary", RequestBody.create(MultipartBody.FORM, "0"));
                File file = new File(list.get(i).getImg_url());
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", file.getName(),
                        RequestBody.create(MediaType.parse("image/jpg"), file));
                apiInterface.addProfPageImage(Preference.getInstance(getApplicationContext()).getString("token"), filePart, map)
                        .enqueue(new Callback<ImageUploadResponse>() {
                            @Override
                            public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                                // The row is marked uploaded and takes the server's id only on a
                                // "200" reply carrying data.image_id; otherwise it keeps status 0.
                                if (response.body() != null && "200".equals(response.body().getCode())
                                        && response.body().getData() != null && response.body().getData().getImage_id() != null) {
                                    DBHelper.getInstance(getApplicationContext()).updateDocumentStatusProfPage(localId);
                                    DBHelper.getInstance(getApplicationContext()).updateDocumentIDProfPage(localId,
                                            String.valueOf(response.body().getData().getImage_id()));
                                }
                                // Every reply counts as answered, accepted or not. Whether the
                                // success toast shows depends on the database check in
                                // onUploadDone.
                                onUploadDone(fromOnBackPress, true);
                            }

                            @Override
                            public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                                // Failures count as finished, so the batch still ends.
                                onUploadDone(fromOnBackPress, false);
                            }
                        });
            }
        }
    }

    /**
     * Each call adds one, and only the call that brings the count up to the target does anything
     * more. For example, with three rows imagesToUpload is 3, and the third call hides progress.
     * That call shows the success toast only if it came from a server reply and the database has
     * no pending rows left. It then finishes the screen for a back-button upload or reloads the
     * gallery otherwise.
     */
    private void onUploadDone(boolean fromOnBackPress, boolean answered) {
        imagesUploaded++;
        if (imagesToUpload == imagesUploaded) {
            showProgress(false, getString(R.string.msg_please_wait));
            if (answered && DBHelper.getInstance(this).getUnUploadedImagesProfPage().size() == 0)
                showToast(getResources().getString(R.string.photos_uploaded));
            if (fromOnBackPress)
                finish();
            else
                callWs(profPageID);
        }
    }

}
