/*
 * Shows, adds, deletes and uploads the photos of one salon, whose id comes from the "salon_id"
 * intent extra. The local database behind DBHelper is the source of the list. initRecyclerView
 * rebuilds the adapter from it on resume and after each server event, and the EventBus subscribers
 * below receive those events on the main thread only between onResume and onPause. New photos come
 * from the camera or the picker, are downscaled and cropped square, and are stored as rows with
 * status 0. The save action, or the back-press dialog, then posts every status-0 row as a
 * multipart request. Each success marks its row uploaded and stores the server's image id. The
 * static index and top fields keep the scroll position across visits.
 */
package com.org.app.lorvelor.addsalon;

import android.content.Context;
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
import android.util.Log;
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
import com.org.app.lorvelor.event.FavouriteStatusEvent;
import com.org.app.lorvelor.event.GetGalleryEvent;
import com.org.app.lorvelor.event.onLoadMoreEvent;
import com.org.app.lorvelor.job.DeleteSalonJob;
import com.org.app.lorvelor.job.GetGalleryJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.Gallery;
import com.org.app.lorvelor.widgets.StatefulRecyclerView;
import com.lorvelor.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Needs "salon_id" in the launching intent's extras, and relies on EventBus registration in
 * onResume for every server result it handles.
 */
public class AddPhotoActivity extends BaseActivity {

    private RelativeLayout ll1;
    private Toolbar toolbar;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Replaced by a new list from the database in initRecyclerView rather than refilled. The
     * adapter built there holds the list it was given, and the add button checks this list's size
     * against the 9-photo limit.
     */
    private ArrayList<Gallery.Datum> dataList = new ArrayList<>();
    private StatefulRecyclerView recyclerView;
    private FloatingActionButton addPhoto;
    private TextView txerror;
    private RecyclerAdapter recyclerAdapter;
    /**
     * Static, so the saved position outlives this instance and is shared with any later one; -1
     * means nothing has been saved yet. For example, if the fourth row is first on screen with its
     * top 12px below the padding, onPause stores index 3 and top 12, and
     * scrollToPositionWithOffset(3, 12) brings that view back.
     */
    public static int index = -1;
    public static int top = -1;
    private LinearLayoutManager mLayoutManager;

    /**
     * Set by the picker dialog to one of its item labels and read again in
     * onRequestPermissionsResult, so the chosen action can start once permissions are granted.
     */
    private String userChoosenTask;
    /**
     * Path of the latest image file. createImageFile sets it before the camera starts and
     * onCaptureImageResult reads it back. It is saved in the instance state because the activity
     * can be recreated while the camera app is in front.
     */
    private String imagePath;

    private String salonID;
    /**
     * Batch counters used by uploadMultipart. imagesToUpload is the number of requests started,
     * and each onError or onCompleted callback raises imagesUploaded until the two are equal.
     */
    private int imagesToUpload = 0;
    private int imagesUploaded;
    /**
     * The upload service holds each delegate only weakly, so the screen keeps them; otherwise a
     * garbage collection during an upload drops its callbacks.
     */
    private final List<UploadStatusDelegate> uploadDelegates = new ArrayList<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the camera file path so a capture result delivered to a recreated activity
        // still finds its file.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("image_path");
        }

        // The salon id must be read before onResume, whose database query and web call both use
        // it.
        getDataFromIntent();
        inItUI();

        // Routes the toolbar arrow through onBackPressed, so leaving this way also prompts about
        // photos that have not been uploaded.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Utils.logMyEvents(this, "Add_Photos", null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate. Without it a pending camera result would have no
        // path after recreation.
        outState.putString("image_path", imagePath);
    }

    private void getDataFromIntent() {
        // getExtras must not be null here. The string read becomes the key for every database
        // query and job on this screen.
        salonID = getIntent().getExtras().getString("salon_id");
    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause means results that arrive while the screen
        // is hidden are not handled by this activity.
        EventBus.getDefault().register(this);

        // Shows cached rows at once, before the network refresh below finishes.
        if (DBHelper.getInstance(this).hasPhotos(salonID)) {
            recyclerView.setVisibility(View.VISIBLE);
            txerror.setVisibility(View.GONE);
            initRecyclerView();
        } else {
            recyclerView.setVisibility(View.GONE);
            txerror.setVisibility(View.VISIBLE);
        }

        // Restores the position saved in onPause. initRecyclerView has already done this when it
        // ran, and this line also covers the empty-cache branch.
        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }

        // The gallery is fetched from the server on every resume, including the return from the
        // camera, picker or crop screens.
        callWs(salonID);
        super.onResume();
    }

    private void callWs(String id) {
        // Offline: the spinner is stopped, a message is shown and no job is queued.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            mSwipeRefreshLayout.setRefreshing(false);
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        // Runs in the background with the stored token. The spinner stays on until a subscriber
        // below calls setRefreshing(false).
        AppJobManager.getJobManager().addJobInBackground(new GetGalleryJob(Preference.getInstance(this).getString("token"), id));
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        // Records the first visible row and its pixel offset below the list padding; with no child
        // view the offset is 0.
        index = mLayoutManager.findFirstVisibleItemPosition();
        View v = recyclerView.getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        // Closes at once when no rows are pending. Otherwise "Upload" starts a batch that finishes
        // the activity when its last callback arrives, and "Discard" deletes the pending rows
        // before closing.
        if (DBHelper.getInstance(this).getUnUploadedImages().size() == 0) {
            finish();
        } else {
            AlertDialogFactory.alertBox(this, getString(R.string.save_iamges),
                    getString(R.string.save_images_msg), "Upload", "Discard", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If the device is offline, postDocuments only shows a message, and
                            // the activity stays open.
                            postDocuments(true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DBHelper.getInstance(AddPhotoActivity.this).clearUnUploadedImages();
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

        // Uploads without closing. When the batch ends, the gallery is fetched again instead of
        // finishing.
        if (id == R.id.action_save) {
            postDocuments(false);
            return true;
        }

        // Items other than save are not consumed, so default handling applies to them.
        return false;
    }


    private void inItUI() {
        ll1 = (RelativeLayout) findViewById(R.id.ll1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        addPhoto = (FloatingActionButton) findViewById(R.id.addPhoto);

        // The add button is shown unconditionally; the nine-photo limit is enforced in its click
        // handler instead.
        addPhoto.setVisibility(View.VISIBLE);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The title uses a custom font: the span covers the whole string, from 0 to its length.
        SpannableString s = new SpannableString("Add Photos");
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        recyclerView = (StatefulRecyclerView) findViewById(R.id.recyclerView);
        // Lets the list skip re-measuring itself when items change, because its size comes from
        // the layout rather than from its content.
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        txerror = (TextView) findViewById(R.id.txerror);

        // Pull-to-refresh repeats the same server fetch as onResume.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                callWs(salonID);
            }
        });

        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit counts every row in the local list, including photos not yet uploaded,
                // so nine rows block the picker.
                if(dataList.size()==9){
                    showSneckBar(ll1,getResources().getString(R.string.photo_limit_9));
                }else {
                    selectImage();
                }
            }
        });
    }

    private void initRecyclerView() {

        // The position is captured before the adapter is swapped and restored at the end, so a
        // refresh keeps the user's place.
        index = mLayoutManager.findFirstVisibleItemPosition();
        View v = recyclerView.getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());


        // Empties the old list object that the previous adapter still references, then the field
        // takes a fresh list from the database.
        dataList.clear();
        dataList = DBHelper.getInstance(this).getGallery(salonID);
        if (dataList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            txerror.setVisibility(View.VISIBLE);
        } else {
            // A new adapter is created on every rebuild. The event handlers call
            // notifyDataSetChanged on whichever adapter this leaves in the field.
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
     * Uses two row types: photo cards for non-null entries and a progress row for null entries.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        private List<Gallery.Datum> mItemList;

        /**
         * Stores the caller's list reference, not a copy, so changes to that list show up after a
         * notify.
         */
        public RecyclerAdapter(ArrayList<Gallery.Datum> itemList, RecyclerView recyclerView) {
            this.mItemList = itemList;

            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            // The viewType comes from getItemViewType, where null list entries map to VIEW_PROG.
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
                        // Read inside post because the width is only known after layout. Before
                        // that it would be 0 and the card would collapse.
                        int width = holder.card_view.getWidth();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.card_view.getLayoutParams();
                        layoutParams.height = (width);
                        holder.card_view.setLayoutParams(layoutParams);
                    }
                });
                final Gallery.Datum data = mItemList.get(position);
                // Values containing "salon_photo" are treated as server URLs and loaded by Picasso
                // with s1 as placeholder and error image. Any other value is taken as a local file
                // path written by showImage.
                if (data.getImgUrl().contains("salon_photo")) {
                    if (data.getImgUrl() != null && !data.getImgUrl().isEmpty()) {
                        Picasso.with(AddPhotoActivity.this).load(data.getImgUrl())
                                .error(getResources().getDrawable(R.drawable.s1))
                                .placeholder(getDrawable(R.drawable.s1))
                                .into(holder.salonImage);
                    } else {
                        holder.salonImage.setImageDrawable(getDrawable(R.drawable.s1));
                    }
                } else {
                    // Local files are decoded at full size on the main thread. A missing file
                    // shows the s1 drawable instead.
                    if (new File(data.getImgUrl()).exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(data.getImgUrl());
                        holder.salonImage.setImageBitmap(myBitmap);
                    } else {
                        holder.salonImage.setImageDrawable(getDrawable(R.drawable.s1));
                    }

                }

                // 0 = not uploaded yet, 1 = uploaded
                int status = data.getStatus();
                // Pending rows show the status icon and uploaded rows hide it. Any other value
                // leaves the icon as the recycled view last had it.
                switch (status) {
                    case 0:
                        holder.status.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.status.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                holder.data = data;
                // The adapter position is stored in the tag, and the click and delete handlers
                // read it back to index dataList.
                holder.card_view.setTag(position);
                registerForContextMenu(holder.card_view);

            } else {
                ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Row type depends only on whether the entry is null; the count is simply the list
            // size.
            return mItemList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        public int getBasicItemCount() {
            return mItemList.size();
        }

        @Override
        public int getItemCount() {
            return getBasicItemCount();
        }


        /**
         * Holds one photo card, with its swipe-to-reveal delete button and tap-to-open behaviour.
         */
        public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {

            public Gallery.Datum data;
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

                // LayDown keeps the delete button fixed beneath the card as it slides away.
                // Opening the swipe plays a short attention animation on that button.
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
                card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the full gallery view with the salon id, and with the tapped
                        // position passed as "last_id".
                        Bundle bundle = new Bundle();
                        bundle.putString("salon_id", salonID);
                        bundle.putInt("last_id", (int) card_view.getTag());
                        redirectTo(ViewGalleryActivity.class, bundle);
                    }
                });

                buttonDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read when the delete button is tapped, so it reflects the position this
                        // holder was last bound to.
                        final int first = (int) card_view.getTag();
                        AlertDialogFactory.alertBox(AddPhotoActivity.this, "Beautyhub", "Are You Sure You Want To Delete Photo?",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The status stored in the database decides the path. A
                                        // local-only photo (status 0) is removed from the database
                                        // and the list is rebuilt at once. An uploaded photo
                                        // (status 1) is deleted by a background job, and the list
                                        // is refreshed when DeleteEvent reports 200.
                                        String photoId = String.valueOf(dataList.get(first).getImgId());
                                        int status = DBHelper.getInstance(AddPhotoActivity.this).getStatusOfPhoto(photoId);
                                        switch (status) {
                                            case 0:
                                                // Not uploaded yet: only remove the local entry
                                                DBHelper.getInstance(getApplicationContext()).clearGallery(photoId);
                                                initRecyclerView();
                                                break;
                                            case 1:
                                                mSwipeRefreshLayout.setRefreshing(true);
                                                AppJobManager.getJobManager().
                                                        addJobInBackground(new DeleteSalonJob("Gallery",
                                                                Preference.getInstance(AddPhotoActivity.this).getString("token"),
                                                                salonID,
                                                                photoId
                                                        ));
                                                break;
                                            default:
                                                break;
                                        }

                                    }
                                }, new DialogInterface.OnClickListener() {
                                    // Cancelling leaves the photo as it is.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, false);
                    }
                });
            }
        }

        /**
         * Holds the indeterminate spinner shown for null list entries.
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
     * Every reply stops the spinner. Code 200 rebuilds the list from the database, 207 shows the
     * message and logs the user out, 204 is ignored without a message, and any other code shows
     * its message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetGalleryEvent(GetGalleryEvent event) {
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
     * Ends a server-side delete started from the card's delete dialog. On 200 the list is rebuilt
     * from the database; 207 logs the user out, as in the other handlers.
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
     * Unlike the other handlers, this one compares the message text with the codes and leaves the
     * refresh spinner untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FavouriteStatusEvent(FavouriteStatusEvent event) {
        if (event.getMessage().equals("207")) {
            showToast(event.getMessage());
            logoutUser();
        } else if (event.getMessage().equals("200")) {
            initRecyclerView();
            recyclerAdapter.notifyDataSetChanged();
        } else {
            showSneckBar(ll1, event.getMessage());
        }
    }

    /**
     * Follows the same pattern as the message-based handler above, but on 200 it rebuilds the list
     * without calling notifyDataSetChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreEvent(onLoadMoreEvent event) {
        if (event.getMessage().equals("200")) {
            initRecyclerView();
        } else if (event.getMessage().equals("207")) {
            showToast(event.getMessage());
            logoutUser();
        } else {
            showSneckBar(ll1, event.getMessage());
        }
    }

    /**
     * Resumes the action picked in selectImage once every requested permission is granted, or
     * explains the denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST_MANAGE_DOCUMENT:
                boolean flag = true;
                // The permissions count as granted only if every entry is granted; an empty result
                // array leaves the flag true.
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
                    if (userChoosenTask.equals("Take Photo"))
                        cameraIntent();
                    else if (userChoosenTask.equals("Choose from Library"))
                        galleryIntent();
                } else {
                    // The camera rationale is checked before storage. When neither rationale
                    // applies, the denial is taken as permanent, and the user is sent to this
                    // app's settings page.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                        // Explain why the permission is needed
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setMessage("Camera permission is mandatory for functioning of app.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Utility.checkPermission(AddPhotoActivity.this);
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
                                Utility.checkPermission(AddPhotoActivity.this);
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
                                // Opens the system details page for this package, where
                                // permissions can be granted by hand.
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

    private void selectImage() {
        // These labels double as the task keys compared here and in onRequestPermissionsResult, so
        // changing a label means changing those comparisons too.
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // When the check returns false nothing starts here. The stored task lets
                // onRequestPermissionsResult start the same action after a grant.
                boolean result = Utility.checkPermission(AddPhotoActivity.this);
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
     * Any image type is accepted through a chooser. The result comes back under SELECT_FILE.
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
        // Without an app that can take the capture intent, the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go.
            File photoFile = null;
            try {
                // createImageFile also sets imagePath. The camera writes the full photo to this
                // file through EXTRA_OUTPUT, so the returned data intent is not needed.
                photoFile = createImageFile();
                if (photoFile == null) {
                    return;
                }
                // The authority must match the FileProvider declared as the package name plus
                // ".provider", or getUriForFile throws. Any exception here skips the capture and
                // shows a message.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, Constants.REQUEST_CAMERA);
            } catch (Exception e) {
                showSneckBar(ll1, getString(R.string.try_again));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored. The picker and camera results both lead to the
        // crop screen, and only the crop result adds a photo.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == Constants.REQUEST_CAMERA)
                onCaptureImageResult(data);
            else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = null;
                try {
                    result = CropImage.getActivityResult(data);
                    // Any failure while reading the crop result or saving it is logged, and no row
                    // is added.
                    showImage(result.getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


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


    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        // mkdir creates only the last folder, Camera, inside the public DCIM directory.
        if (!storageDir.exists()) {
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

    private void showImage(Uri filePath) {
        try {
            // Runs from onActivityResult, which Android calls before onResume. The row inserted
            // here therefore shows up when onResume rebuilds the list from the database.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
            final Bitmap bitMap = bitmap;
            imagePath = ImageUtil.getFileFromBitmap(this, bitMap).getAbsolutePath();
            DBHelper db = DBHelper.getInstance(this);

            long next_id;
            // The millisecond time becomes the row's image id. uploadMultipart later uses that id
            // as the upload id, and onCompleted uses it to find this row again.
            next_id = System.currentTimeMillis();
            List<Gallery.Datum> list = new ArrayList<>();
            Gallery.Datum datum = new Gallery.Datum();
            datum.setImgUrl(imagePath);
            datum.setIsPrimary(0);
            datum.setImgId(next_id);
            datum.setStatus(0);
            list.add(datum);

            // Adds the row without clearing the salon's other stored photos. Status 0 marks it for
            // the next upload batch.
            db.insertGalleryWithoutClearData(list, salonID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        // The picked image is saved to a file, decoded again at reduced size, and saved a second
        // time before cropping, the same as camera photos.
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
                return;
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
        // Offline: no batch starts, and the back-press path stays on this screen.
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
            return;
        }

        List<Gallery.Datum> pendingImages = new ArrayList<>();
        DBHelper db = DBHelper.getInstance(this);
        // The query takes no salon id. Each request sends the salon id stored on its own row.
        pendingImages = db.getUnUploadedImages();
        // With no pending rows nothing happens and no progress is shown.
        if (pendingImages.size() > 0) {
            uploadMultipart(pendingImages, fromOnBackPress);
        }
    }

    /**
     * Starts one background multipart upload per row. The shared counters decide when the last
     * callback ends the batch, by closing the screen or refreshing the gallery.
     */
    public void uploadMultipart(final List<Gallery.Datum> list, final boolean fromOnBackPress) {

        // The counters are reset for each batch. The completion check in the callbacks compares
        // against the number of uploads started in this batch.
        imagesUploaded = 0;
        imagesToUpload = list.size();
        if (imagesToUpload > 0) {
            showProgress(true, getString(R.string.msg_please_wait));
        }
        for (int i = 0; i < list.size(); i++) {

            // An image skipped while offline is not sent, keeps status 0 and leaves the batch.
            if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
                imagesToUpload--;
                showProgress(false, getString(R.string.msg_please_wait));
                showToast(getString(R.string.no_internet));
            } else {
                // Shown again on each pass, because an earlier offline pass may have hidden it.
                showProgress(true, getString(R.string.msg_please_wait));
                try {
                    final String salon_id = list.get(i).getSalonID();
                    String is_primary = String.valueOf(list.get(i).getIsPrimary());
                    // The upload id is the row's image id, which ties each callback back to its
                    // row. The file goes in the "image" field with the token in the TOKEN header,
                    // and is_primary is always sent as "0". With zero retries a failure reaches
                    // onError once.
                    new MultipartUploadRequest(getApplicationContext(), list.get(i).getImgId() + "",
                            com.org.app.lorvelor.retrofit.ApiClient.getBaseUrl() + "addSalonGallery")
                            .addFileToUpload(list.get(i).getImgUrl(), "image")
                            .addHeader("TOKEN", Preference.getInstance(getApplicationContext()).getString("token"))
                            .addParameter("salon_id", salon_id)
                            .addParameter("is_primary", "0")
                            .setNotificationConfig(new UploadNotificationConfig().setTitleForAllStatuses("Uploading Image - " + i)
                                    .setClearOnActionForAllStatuses(true))
                            .setMethod("POST")
                            .setUtf8Charset()
                            .setMaxRetries(0)
                            .setDelegate(keep(new UploadStatusDelegate() {
                                @Override
                                public void onProgress(final Context context, final UploadInfo uploadInfo) {
                                    // Once every byte is sent, progress is hidden. The row is
                                    // marked uploaded only in onCompleted.
                                    if (uploadInfo.getUploadedBytes() < uploadInfo.getTotalBytes()) {
                                        showProgress(true, getString(R.string.msg_please_wait));
                                    } else {

                                        showProgress(false, getString(R.string.msg_please_wait));
                                    }
                                }

                                @Override
                                public void onError(final Context context, final UploadInfo uploadInfo, final ServerResponse serverResponse, final Exception exception) {
                                    // A failed upload still counts toward completion, so the batch
                                    // can end. Its row keeps status 0 and is sent again in the
                                    // next batch.
                                    imagesUploaded++;
                                    if (imagesToUpload == imagesUploaded) {
                                        showProgress(false, getString(R.string.msg_please_wait));
                                        if (fromOnBackPress)
                                            finish();
                                        else
                                            callWs(salon_id);
                                    }
                                }

                                @Override
                                public void onCompleted(final Context context, final UploadInfo uploadInfo, final ServerResponse serverResponse) {
                                    // The server's reply must contain data.img_id. Without it the
                                    // row stays pending even though this callback counts it as
                                    // done.
                                    String imgId = getImageID(serverResponse.getBodyAsString());

                                    if (imgId != null) {
                                        // Both updates find the row by the upload id, which is the
                                        // local image id. The status is set to uploaded and the
                                        // local id is replaced by the server's.
                                        DBHelper.getInstance(getApplicationContext()).updateDocumentStatus(uploadInfo.getUploadId());
                                        DBHelper.getInstance(getApplicationContext()).updateDocumentID(uploadInfo.getUploadId(), imgId);
                                    }

                                    // For example, with 3 uploads where one fails, the third
                                    // callback makes the count 3 == 3. The "photos uploaded" toast
                                    // appears only if that last callback is a success.
                                    imagesUploaded++;
                                    if (imagesToUpload == imagesUploaded) {
                                        showProgress(false, getString(R.string.msg_please_wait));
                                        showToast(getResources().getString(R.string.photos_uploaded));
                                        if (fromOnBackPress)
                                            finish();
                                        else
                                            callWs(salon_id);
                                    }
                                }

                                @Override
                                public void onCancelled(final Context context, final UploadInfo uploadInfo) {
                                    // Only hides the progress dialog.
                                    showProgress(false, getString(R.string.msg_please_wait));
                                }
                            }))
                            .startUpload();
                } catch (Exception exc) {
                    // A request that fails to start is removed from the batch, because no callback
                    // will arrive for it.
                    imagesToUpload--;
                    Log.e("AndroidUploadService", exc.getMessage(), exc);
                }
            }
        }
        // Covers batches where no request started, because every row was skipped offline or threw.
        // For example, 2 rows while offline leave imagesToUpload at 0, so the batch ends here at
        // once.
        if (imagesToUpload == 0 && !list.isEmpty()) {
            showProgress(false, getString(R.string.msg_please_wait));
            if (fromOnBackPress)
                finish();
            else
                callWs(salonID);
        }
    }

    /**
     * Adds the delegate to uploadDelegates, which this activity holds, and returns it unchanged so
     * the call can sit inline in the request builder.
     */
    private UploadStatusDelegate keep(UploadStatusDelegate delegate) {
        uploadDelegates.add(delegate);
        return delegate;
    }

    /**
     * Expects a reply shaped like {"data":{"img_id":...}}. Invalid JSON or a missing key is
     * logged, and null is returned.
     */
    public String getImageID(String serverResponse) {

        String img_id = null;
        try {
            JSONObject json = new JSONObject(serverResponse);
            json = json.getJSONObject("data");
            img_id = json.getString("img_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img_id;
    }

}
