/*
 * Lets the user pick one opportunity and fill in a list of position rows for it, then hands the
 * result back to the calling screen as an activity result. On every resume it fetches the
 * opportunity list and the position catalogue from the server. The first reply fills the spinner;
 * the second builds the rows, either from the opportunity passed in through the intent or as one
 * blank row. The done action checks the bound rows, copies their spinner, text and checkbox values
 * into the position objects, and returns them with the chosen opportunity's id and title. A static
 * change flag is shared with the ad screen: it is saved and cleared in onCreate, set by later
 * spinner changes, read on back press and merged back in finish.
 */
package com.org.app.lorvelor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.org.app.lorvelor.adapters.PositionsAdapter;
import com.org.app.lorvelor.common.AlertDialogFactory;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.managers.AppRetrofitManager;
import com.org.app.lorvelor.model.OpportunitiesResponse;
import com.org.app.lorvelor.model.PositionResponse;
import com.lorvelor.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddOpportunityActivity extends BaseActivity {

    private Toolbar toolbar;
    private LinearLayout root;
    private Spinner opportunitiesSpinner;
    private RecyclerView positionsRecyclerView;
    private ImageView addMore;

    /**
     * Catalogue of positions from the server, each with an id and a title; the adapter offers
     * these titles, and populateData maps a chosen title back to its id.
     */
    private List<PositionResponse> positionsNameArray;

    /**
     * Rows being edited, one PositionResponse each; null until the positions reply arrives, which
     * is why the spinner listener and populateData check it.
     */
    private List<PositionResponse> positions;
    /**
     * Opportunity passed in by the caller, or null when adding a new one; populateData fills it,
     * or a new instance, and returns it as the result.
     */
    private OpportunitiesResponse opportunitiesResponse;
    private PositionsAdapter positionsAdapter;

    /**
     * Index received with the intent and sent back unchanged with the result; stays -1 when the
     * caller sends none.
     */
    private int position = -1;
    /**
     * Read from preferences once in onCreate and sent with both API calls.
     */
    private String token;

    private LinearLayout dataLayout;
    private RelativeLayout messageLayout;

    /**
     * Opportunities in spinner order, so a spinner position below its size indexes the matching
     * id; the trailing hint entry has no element here.
     */
    private List<OpportunitiesResponse> opportunities;

    /**
     * Public and static, so its value outlives this activity and can be read or set by other
     * screens.
     */
    public static boolean isOpportunitiesUpdated = false;
    /**
     * Lets the spinner listener ignore the first selection callback after an adapter is set, so
     * only later picks count as edits.
     */
    private boolean isOpportunityChanged = false;
    /** The ad screen's pending edits, held aside while this screen tracks only its own. */
    private boolean adUpdated;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_opportunity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        token = Preference.getInstance(this).getString("token");
        adUpdated = isOpportunitiesUpdated;
        // With the flag starting false, only spinner changes made on this screen bring up the save
        // dialog on back.
        isOpportunitiesUpdated = false;

        // Intent data is read before the API calls start in onResume, because their callbacks use
        // opportunitiesResponse to preselect the spinner and prefill the rows.
        getIntentData();
        inItUI();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                onBackPressed();
            }
        });

        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the opportunities reply there is no adapter and no selection, so a tap
                // does nothing.
                if (opportunitiesSpinner.getSelectedItem() == null) {
                    return;
                }
                if (!opportunitiesSpinner.getSelectedItem().toString().equalsIgnoreCase("Suite Rental")) {
                    PositionResponse positionResponse = new PositionResponse();
                    positions.add(positionResponse);
                    // The new row is always the last index, e.g. a list of 2 grows to 3 and row 2
                    // is inserted, then scrolled into view.
                    positionsAdapter.notifyItemInserted(positions.size() - 1);
                    positionsRecyclerView.smoothScrollToPosition(positionsAdapter.getItemCount() - 1);
                } else {
                    Snackbar.make(root, "You cannot add positions to suite Rental", Snackbar.LENGTH_LONG).show();
                }
            }
        });


        opportunitiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, the preselection made right after the opportunities reply only arms
                // the guard, while a later pick by the user sets the shared flag.
                if (isOpportunityChanged) {
                    isOpportunitiesUpdated = true;
                }
                isOpportunityChanged = true;
                if (opportunitiesSpinner.getSelectedItem().toString().equalsIgnoreCase("Suite Rental")) {
                    // The laid-out row views and the positions list are both cleared.
                    positionsRecyclerView.removeAllViewsInLayout();
                    if (positions != null) {
                        positions.clear();
                        positionsAdapter.notifyDataSetChanged();
                    }
                } else if (positions != null) {
                    // A non-rental opportunity always shows at least one position row to fill in.
                    // The opportunities reply can come first: positions is then still null, and
                    // the positions reply builds the rows itself.
                    if (positions.size() == 0) {
                        PositionResponse positionResponse = new PositionResponse();
                        positions.add(positionResponse);
                    }
                    positionsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests are sent on every resume and may complete in either order; each reply
        // replaces its own adapter.
        callOpportunitiesApi();
        callPositionsApi();
    }

    private void inItUI() {
        toolbar = findViewById(R.id.toolbar);
        root = findViewById(R.id.root);
        opportunitiesSpinner = findViewById(R.id.opportunitiesSpinner);
        positionsRecyclerView = findViewById(R.id.positionsRecyclerView);
        addMore = findViewById(R.id.addMore);
        dataLayout = findViewById(R.id.dataLayout);
        messageLayout = findViewById(R.id.messageLayout);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        // The title is drawn in the bundled bold font by spanning the whole "Edit" string.
        SpannableString spannableString = new SpannableString("Edit");
        spannableString.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        supportActionBar.setTitle(spannableString);
    }

    private void getIntentData() {
        // Both values are null or -1 when the caller starts the screen without them, which marks a
        // new opportunity.
        opportunitiesResponse = (OpportunitiesResponse) getIntent().getSerializableExtra("opportunitiesBean");
        position = getIntent().getIntExtra("position", -1);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_opportunity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            populateData();
        }
        // The selection is still passed to the superclass after the done action is handled.
        return super.onOptionsItemSelected(item);
    }

    private void populateData() {

        // Nothing can be saved before the positions reply has built the rows.
        if (positions == null) {
            return;
        }
        // Catches both no adapter and the hint entry: with three opportunities the hint sits at
        // index 3, and 3 >= 3 shows the message.
        if (opportunitiesSpinner.getSelectedItem() == null
                || opportunitiesSpinner.getSelectedItemPosition() >= opportunities.size()) {
            Snackbar.make(root, getResources().getString(R.string.select_opportunity_msg), Snackbar.LENGTH_LONG).show();
            return;
        }
        for (int i = 0; i < positions.size(); i++) {
            // findViewHolderForAdapterPosition returns null for a row that has no bound view; such
            // a row is skipped and keeps the values its PositionResponse already holds.
            PositionsAdapter.MyViewHolder myViewHolder = (PositionsAdapter.MyViewHolder) positionsRecyclerView.findViewHolderForAdapterPosition(i);
            if (myViewHolder != null) {
                if (opportunitiesSpinner.getSelectedItem().toString().isEmpty()) {
                    Snackbar.make(root, getResources().getString(R.string.select_opportunity_msg), Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Checks run in order and stop at the first failure, showing one message and
                // leaving the screen open.
                if (myViewHolder.positionsSpinner.getSelectedItem().toString().isEmpty()) {
                    Snackbar.make(root, getResources().getString(R.string.select_position_msg), Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Choosing Other requires free text, and a text of spaces alone counts as empty.
                if (myViewHolder.positionsSpinner.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                    if (myViewHolder.otherText.getText().toString().trim().isEmpty()) {
                        Snackbar.make(root, getResources().getString(R.string.type_other_text), Snackbar.LENGTH_LONG).show();
                        return;
                    }
                }
                if (!myViewHolder.checkBoxPt.isChecked() && !myViewHolder.checkBoxFt.isChecked()) {
                    Snackbar.make(root, getResources().getString(R.string.check_position_type), Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Titles are matched ignoring case and the last match wins; when none matches, the
                // id stays 0.
                int id = 0;
                for (PositionResponse positionResponse : positionsNameArray) {
                    if (positionResponse.getTitle().equalsIgnoreCase(myViewHolder.positionsSpinner.getSelectedItem().toString())) {
                        id = positionResponse.getPositionId();
                    }
                }
                // Values are written into the existing list element at the same index, so the
                // returned list is the one the adapter shows.
                PositionResponse positionResponse = positions.get(i);
                positionResponse.setPositionId(id);
                positionResponse.setTitle(myViewHolder.positionsSpinner.getSelectedItem().toString());
                // A blank field leaves the stored other value as it was.
                if (!myViewHolder.otherText.getText().toString().trim().isEmpty()) {
                    positionResponse.setOther(myViewHolder.otherText.getText().toString());
                }
                // The checkboxes become 1 or 0; at least one is checked, as the check above
                // returned otherwise.
                positionResponse.setFullTime(myViewHolder.checkBoxFt.isChecked() ? 1 : 0);
                positionResponse.setPartTime(myViewHolder.checkBoxPt.isChecked() ? 1 : 0);

            }
        }
        // An existing bean is updated in place, so any fields not set here keep what the caller
        // sent.
        if (opportunitiesResponse != null) {
            opportunitiesResponse.setId(opportunities.get(opportunitiesSpinner.getSelectedItemPosition()).getId());
            opportunitiesResponse.setTitle(opportunitiesSpinner.getSelectedItem().toString());
            opportunitiesResponse.setPositions(positions);
        } else {
            opportunitiesResponse = new OpportunitiesResponse();
            opportunitiesResponse.setId(opportunities.get(opportunitiesSpinner.getSelectedItemPosition()).getId());
            opportunitiesResponse.setTitle(opportunitiesSpinner.getSelectedItem().toString());
            opportunitiesResponse.setPositions(positions);
        }

        // The spinner listener empties positions for this choice, so the returned list then holds
        // a single blank row.
        if (opportunitiesResponse.getTitle().equalsIgnoreCase("Suite Rental")) {
            PositionResponse positionResponse = new PositionResponse();
            positions.add(positionResponse);
            opportunitiesResponse.setPositions(positions);
        }
        // The result uses the same extra keys as the incoming intent, so the caller can read it
        // back the same way.
        Intent intent = new Intent();
        intent.putExtra("opportunitiesBean", opportunitiesResponse);
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void callOpportunitiesApi() {

        AppRetrofitManager.getApiInterface().getOppotunitiesList(token).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // Only a 200 reply is handled; any other code leaves the spinner as it was.
                if (response.code() == 200) {


                    List<String> array_spinner = new ArrayList<String>();
                    opportunities = new ArrayList<>();

                    JsonObject jsonObject = response.body().getAsJsonObject();

                    JsonArray dataObject = jsonObject.get("data").getAsJsonArray();

                    // Stays 0 when the passed opportunity's id is not in the list, so the first
                    // entry is then selected.
                    int selectionSpinner = 0;
                    for (int i = 0; i < dataObject.size(); i++) {
                        OpportunitiesResponse opportunity = new OpportunitiesResponse();

                        JsonObject object = dataObject.get(i).getAsJsonObject();
                        opportunity.setId(object.get("id").getAsInt());
                        opportunity.setTitle(object.get("title").getAsString());

                        opportunities.add(opportunity);
                        array_spinner.add(opportunity.getTitle());

                        if (opportunitiesResponse != null) {
                            if (opportunitiesResponse.getId() == opportunity.getId()) {
                                selectionSpinner = i;
                            }
                        }

                    }

                    // The hint goes after the real titles, so its index equals
                    // opportunities.size().
                    array_spinner.add(getResources().getString(R.string.select_opportunities));

                    // The last entry is a hint; it is hidden from the dropdown list.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddOpportunityActivity.this,
                            android.R.layout.simple_spinner_item, array_spinner) {
                        @Override
                        public int getCount() {
                            return array_spinner.size() - 1;
                        }
                    };
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Reset before setAdapter so the selection callback that follows is not
                    // counted as a user change.
                    isOpportunityChanged = false;
                    opportunitiesSpinner.setAdapter(adapter);

                    if (opportunitiesResponse != null) {
                        opportunitiesSpinner.setSelection(selectionSpinner);
                    } else {
                        // A new opportunity starts on the hint index, size minus one, e.g. 3 with
                        // three opportunities.
                        opportunitiesSpinner.setSelection(array_spinner.size() - 1);
                    }

                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Snackbar.make(root, "Unable to load opportunities", Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void callPositionsApi() {

        AppRetrofitManager.getApiInterface().getPositionsList(token).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (response.code() == 200) {
                    // Each reply builds a fresh catalogue instead of adding to the previous one.
                    positionsNameArray = new ArrayList<>();

                    JsonObject jsonObject = response.body().getAsJsonObject();

                    JsonArray dataObject = jsonObject.get("data").getAsJsonArray();

                    for (int i = 0; i < dataObject.size(); i++) {
                        PositionResponse positionResponse = new PositionResponse();

                        JsonObject object = dataObject.get(i).getAsJsonObject();
                        positionResponse.setPositionId(object.get("id").getAsInt());
                        positionResponse.setTitle(object.get("title").getAsString());

                        positionsNameArray.add(positionResponse);

                    }

                    if (opportunitiesResponse != null) {
                        // The passed opportunity's rows are reused when it has any; otherwise, as
                        // for a new opportunity, one blank row is shown.
                        if (opportunitiesResponse.getPositions().size() != 0) {
                            positions = opportunitiesResponse.getPositions();
                        } else {
                            positions = new ArrayList<>();
                            PositionResponse positionResponse = new PositionResponse();
                            positions.add(positionResponse);
                        }

                    } else {
                        positions = new ArrayList<>();
                        PositionResponse positionResponse = new PositionResponse();
                        positions.add(positionResponse);
                    }

                    // The adapter is given both the rows and the catalogue, and a new one replaces
                    // any adapter from an earlier resume.
                    positionsAdapter = new PositionsAdapter(AddOpportunityActivity.this, positions, positionsNameArray);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(AddOpportunityActivity.this);
                    positionsRecyclerView.setLayoutManager(mLayoutManager);
                    positionsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    positionsRecyclerView.setAdapter(positionsAdapter);

                    // The data area is shown only after the positions reply succeeds; until then
                    // the message layout stays visible.
                    dataLayout.setVisibility(View.VISIBLE);
                    messageLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The flag is static and shared with the ad screen. It is cleared when this screen is
        // created and restored by finish; the discard choice below drops only this screen's edits.
        if (isOpportunitiesUpdated) {
            // Saving runs populateData, which can stop on a check and keep the screen open, while
            // the other choice leaves without saving.
            AlertDialogFactory.alertBox(AddOpportunityActivity.this, getString(R.string.save_changes),
                    getString(R.string.save_changes_msg), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            populateData();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For example, if the ad screen had pending edits, this sets the flag
                            // false and finish then restores it to true.
                            isOpportunitiesUpdated = false;
                            finish();
                        }
                    }, true);
        } else
            super.onBackPressed();

    }

    @Override
    public void finish() {
        // The OR keeps pending edits from the ad screen: if adUpdated was true the flag ends true;
        // otherwise it keeps this screen's value.
        isOpportunitiesUpdated |= adUpdated;
        super.finish();
    }


}
