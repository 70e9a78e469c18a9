/*
 * Collects a star rating and review text for a salon (type 1) or a professional page (type 2) and
 * posts them through Retrofit. onCreate reads the target id, type and current average rating from
 * the intent, then resets the matching detail screen's static REVIEW_GIVEN flag to false. The save
 * menu item, or confirming the save prompt on back, runs submitReview, which checks connectivity,
 * a rating above zero and non-blank text before callReviewApi sends them. On a 200 response with
 * data it works out the new average, writes it through DBHelper, sets REVIEW_GIVEN to true and
 * finishes.
 */
package com.org.app.lorvelor;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.org.app.lorvelor.addprofpage.ProfPageDetailActivity;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.model.AddReviewResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.org.app.lorvelor.widgets.CustomTextView;
import com.lorvelor.R;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WriteReviewActivity extends BaseActivity {

    String curr_salon_page_id = "";
    /**
     * Stays 0 when there are no extras or no type; 0 matches neither type, so no flag is reset and
     * no rating is stored locally.
     */
    Integer review_type = 0;
    /**
     * Average rating before this review; 0 means there is no earlier rating, which makes
     * callReviewApi store the new rating without averaging.
     */
    float curr_rating = 0f;
    private RelativeLayout mainLayout;
    private RatingBar rbStarRating;
    private EditText etReview;
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromIntent();
        initView();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                onBackPressed();

            }
        });
        // Clearing the flag here means it only reads true again once a review from this screen has
        // succeeded.
        if(review_type==1){
            SalonDetailActivity.REVIEW_GIVEN = false;
            Utils.logMyEvents(this,"Salon_Write_Review",null);
        }
        else if(review_type==2){
            ProfPageDetailActivity.REVIEW_GIVEN = false;
            Utils.logMyEvents(this,"Prof_Page_Write_Review",null);
        }
    }

    private void getDataFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            curr_salon_page_id = getIntent().getExtras().getString("salon_page_id");
            review_type = getIntent().getExtras().getInt("type");
            curr_rating = getIntent().getExtras().getFloat("rating");

        }
    }

    private void initView() {

        mainLayout = findViewById(R.id.mainLayout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Write a Review");
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        rbStarRating = findViewById(R.id.rbStarRating);
        etReview = findViewById(R.id.etReview);
    }

    @Override
    public void onBackPressed() {

        // Only non-blank text brings up the save prompt, and text made only of spaces exits
        // directly. The positive choice submits, which finishes only on success, while the
        // negative one discards and finishes.
        if (etReview.getText().
                toString().trim().length() > 0) {
            AlertDialogFactory.alertBox(this,
                    getString(R.string.save_changes),
                    getString(R.string.save_review),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideKeyBoard();
                            submitReview();

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, false);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_salon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_save is handled here; any other item returns false.
        switch (item.getItemId()) {
            case R.id.action_save:
                hideKeyBoard();
                submitReview();
                return true;
            default:
                break;
        }
        return false;
    }


    /**
     * The checks run in order, and the first to fail shows its own snackbar and stops:
     * connectivity, then a rating above 0, then non-blank text. The trimmed text is what gets
     * sent.
     */
    private void submitReview() {
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(mainLayout, getString(R.string.no_internet));
            return;
        }

        if (rbStarRating.getRating() > 0) {
        } else {
            showSneckBar(mainLayout, "Please Give The Rating.");
            return;
        }

        if (TextUtils.isEmpty(etReview.getText().toString().trim())) {
            showSneckBar(mainLayout, "Please Write A Review.");
            return;
        }
        callReviewApi(etReview.getText().toString().trim(), rbStarRating.getRating(), review_type, curr_salon_page_id);

    }

    /**
     * Sends the four fields as a string map with the stored token; the rating goes through
     * String.valueOf, so 4 stars is sent as "4.0". Both callbacks hide the progress indicator
     * first.
     */
    private void callReviewApi(String review_text, float rating, Integer reviewType, String salonOrProfPageId) {
        showProgress(true, getResources().getString(R.string.msg_please_wait));

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> subData = new HashMap<>();
        subData.put("salon_page_id", salonOrProfPageId);
        subData.put("type", String.valueOf(reviewType));
        subData.put("rating", String.valueOf(rating));
        subData.put("review", review_text);
        Call<AddReviewResponse> call = apiService.addReview(Preference.getInstance(this).getString("token"), subData);
        call.enqueue(new Callback<AddReviewResponse>() {
            @Override
            public void onResponse(Call<AddReviewResponse> call, Response<AddReviewResponse> response) {
                showProgress(false, "");
                try {
                    // Retrofit leaves the body null for a non-2xx status, and that case gets a
                    // generic try-again message.
                    if (response.body() == null) {
                        showSneckBar(mainLayout, getString(R.string.try_again));
                        return;
                    }
                    // A missing or non-200 code counts as failure: 207 logs the user out, and any
                    // other code shows the server message if there is one, otherwise nothing is
                    // shown.
                    if (TextUtils.isEmpty(response.body().getCode()) || !response.body().getCode().equals("200")) {
                        if ("207".equals(response.body().getCode())) {
                            logoutUser();
                        } else {
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                showSneckBar(mainLayout, response.body().getMessage());
                            }
                        }

                    } else {
                        // Without a datum the screen stays open and nothing is saved locally.
                        if (response.body().getDatum() != null) {

                            // Add the new rating to the average of the reviews counted so far,
                            // rounded to one decimal
                            float calRating=rating;
                            // With no previous rating the new one is stored as is. Otherwise the
                            // average is weighted by the stored review count: 11 reviews averaging
                            // 5 and a new 1 give (55 + 1) / 12 = 4.67, stored as 4.7.
                            if (curr_rating > 0f) {
                                // The review count comes from the cached salon or
                                // professional-page detail, and the professional page id is parsed
                                // as an integer for that lookup. A failure anywhere here falls
                                // into the catch below and leaves the screen open.
                                long count = reviewType == 1 ? DBHelper.getInstance(WriteReviewActivity.this).getSalonDetail(salonOrProfPageId).getReviews_counts()
                                        : DBHelper.getInstance(WriteReviewActivity.this).getProfessionalPageDetail(Integer.parseInt(salonOrProfPageId)).getReviews_count();
                                calRating = (curr_rating * count + rating) / (count + 1);
                                double rounded = (double) Math.round(calRating * 10) / 10;
                                calRating = (float) rounded;
                            }
                            // Sets the matching flag and writes status 1 with the new average into
                            // the cached detail row before finishing.
                            if (reviewType == 1) {
                                SalonDetailActivity.REVIEW_GIVEN = true;
                                DBHelper.getInstance(WriteReviewActivity.this).updateRatingStatusSalonDetail(salonOrProfPageId, 1, calRating);
                            } else if (reviewType == 2) {
                                ProfPageDetailActivity.REVIEW_GIVEN = true;
                                DBHelper.getInstance(WriteReviewActivity.this).updateRatingStatusProfPageDetail(salonOrProfPageId, 1, calRating);
                            }

                            finish();
                        }

                    }

                } catch (Exception e) {
                    // Any exception while handling the response is only printed; the progress is
                    // already hidden and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AddReviewResponse> call, Throwable t) {
                // Every kind of network failure is reported with the same time-out message.
                showProgress(false, "");
                showSneckBar(mainLayout, "Connection Time Out");
            }
        });

    }

    /**
     * Shows a non-cancelable message dialog; the runnable, if given, runs after the OK tap
     * dismisses it.
     */
    private void showMessageDialog(String text, final Runnable runnable) {

        TestingDialog dialog = new TestingDialog(this, text, runnable);
        dialog.show();

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_write_review;
    }

    /**
     * One-button message dialog whose content text can be copied through a long-press context
     * menu.
     */
    class TestingDialog extends Dialog {

        private RelativeLayout rlOk;
        private CustomTextView tvContent;
        private Context context;
        private String content;
        private Runnable runnable;

        public TestingDialog(Context context, String content, Runnable runnable) {
            super(context);
            this.context = context;
            this.content = content;
            this.runnable = runnable;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_testing);
            // Back presses and outside taps can't dismiss it, so the OK button is the only way
            // out.
            setCancelable(false);

            rlOk = (RelativeLayout) findViewById(R.id.rlOk);
            tvContent = (CustomTextView) findViewById(R.id.tvContent);

            tvContent.setText(content);
            registerForContextMenu(tvContent);
            rlOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before running the callback, so the callback runs with the dialog
                    // already closed.
                    dismiss();
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }


        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The whole text is copied to the clipboard while the menu is being built, so the copy
            // happens as soon as the menu opens on long press, not when Copy is picked.
            menu.add(0, v.getId(), 0, "Copy");
            menu.setHeaderTitle("Copy text");
            CustomTextView item = (CustomTextView) v;
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", item.getText());
            clipboard.setPrimaryClip(clip);
        }
    }
}
