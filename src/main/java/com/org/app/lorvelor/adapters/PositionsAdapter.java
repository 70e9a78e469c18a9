/*
 * Edits the positions of one opportunity. Each row has a spinner of names from positionsNameArray
 * followed by a prompt entry, part-time and full-time checkboxes, and a text field used for
 * "Other". Every choice writes straight into that row's PositionResponse inside the caller's list
 * and sets AddOpportunityActivity.isOpportunitiesUpdated, so the screen can tell the data changed.
 * Swiping reveals a delete button that refuses to remove the last position. A swipe listener
 * closes other rows when one opens.
 */
package com.org.app.lorvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.org.app.lorvelor.AddOpportunityActivity;
import com.org.app.lorvelor.model.PositionResponse;
import com.lorvelor.R;

import java.util.ArrayList;
import java.util.List;

public class PositionsAdapter extends RecyclerSwipeAdapter<PositionsAdapter.MyViewHolder> {

    private Context context;
    private List<PositionResponse> positions;
    /**
     * This list holds the positions a row can choose from; spinner index i maps to element i of
     * this list.
     */
    private List<PositionResponse> positionsNameArray;


    public class MyViewHolder extends RecyclerView.ViewHolder {


        public Spinner positionsSpinner;
        public CheckBox checkBoxPt, checkBoxFt;
        public EditText otherText;
        public FrameLayout deleteItem;
        public SwipeLayout swipeLayout;


        public MyViewHolder(View view) {
            super(view);

            positionsSpinner = (Spinner) view.findViewById(R.id.positionsSpinner);
            otherText = (EditText) view.findViewById(R.id.otherText);
            checkBoxPt = (CheckBox) view.findViewById(R.id.chkbox_pt);
            checkBoxFt = (CheckBox) view.findViewById(R.id.chkbox_ft);
            deleteItem = (FrameLayout) view.findViewById(R.id.deleteItem);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayout);

        }

    }


    public PositionsAdapter(Context context, List<PositionResponse> albumList, List<PositionResponse> positionsNameArray) {
        this.context = context;
        this.positions = albumList;
        this.positionsNameArray = positionsNameArray;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.opportunity_position_item, parent, false);

        final MyViewHolder holder = new MyViewHolder(itemView);
        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                mItemManger.closeAllExcept(layout);
            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        mItemManger.bindView(holder.itemView, position);
        final PositionResponse positionResponse = positions.get(position);
        // Stays -1 when no catalog entry has this position's id; if several entries match, the
        // last one wins.
        int selection = -1;
        // This local list shadows the field of the same name, which is why the delete listener
        // uses PositionsAdapter.this.positions.
        final List<String> positions = new ArrayList<>();
        int counter = 0;
        for (PositionResponse positions_Name_Response : this.positionsNameArray) {
            positions.add(positions_Name_Response.getTitle());
            if (positionResponse.getPositionId() == positions_Name_Response.getPositionId())
                selection = counter;
            counter++;
        }

        // The prompt goes last, so its index equals positionsNameArray.size().
        positions.add(context.getResources().getString(R.string.select_positions));

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, positions) {

            // The last entry is the prompt; keep it out of the dropdown list.
            @Override
            public int getCount() {
                return (positions.size() - 1);
            }

        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.positionsSpinner.setAdapter(adapter);
        // Example: with 3 catalog names the spinner list has 4 entries and getCount returns 3. An
        // unmatched position selects index 3, the prompt, which shows in the closed spinner but
        // not in the dropdown.
        if (selection != -1)
            holder.positionsSpinner.setSelection(selection, false);
        else
            holder.positionsSpinner.setSelection(adapter.getCount(), false);
        // Listeners are removed before setChecked so that listeners left on a recycled holder do
        // not fire. Those would write into another row's PositionResponse and raise the update
        // flag during binding.
        holder.checkBoxFt.setOnCheckedChangeListener(null);
        holder.checkBoxPt.setOnCheckedChangeListener(null);
        if (positionResponse.getFullTime() == 1)
            holder.checkBoxFt.setChecked(true);
        else
            holder.checkBoxFt.setChecked(false);

        if (positionResponse.getPartTime() == 1)
            holder.checkBoxPt.setChecked(true);
        else
            holder.checkBoxPt.setChecked(false);
        // The other text is filled and shown only when the saved title is "Other".
        if (positionResponse.getTitle() != null && positionResponse.getTitle().equalsIgnoreCase("Other")) {
            holder.otherText.setText(positionResponse.getOther());
            holder.otherText.setVisibility(View.VISIBLE);
        }

        holder.positionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The "checked" test runs before the tag flip, so the first selection on an
                // "unchecked" spinner only flips the tag. Later selections raise the update flag.
                if (holder.positionsSpinner.getTag().equals("checked"))
                    AddOpportunityActivity.isOpportunitiesUpdated = true;
                if (holder.positionsSpinner.getTag().equals("unchecked"))
                    holder.positionsSpinner.setTag("checked");

                // The other field's visibility follows the chosen entry, compared without regard
                // to case.
                if (positions.get(i).equalsIgnoreCase("other"))
                    holder.otherText.setVisibility(View.VISIBLE);
                else
                    holder.otherText.setVisibility(View.GONE);

                // The prompt index has no catalog entry, so choosing it leaves the model unchanged
                // instead of reading past the end of positionsNameArray.
                if (i != adapter.getCount()) {
                    // The model is changed in place; the spinner already shows the choice, so no
                    // rebind is requested.
                    positionResponse.setPositionId(PositionsAdapter.this.positionsNameArray.get(i).getPositionId());
                    positionResponse.setTitle(PositionsAdapter.this.positionsNameArray.get(i).getTitle());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        holder.checkBoxPt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Any toggle raises the flag, even one back to the saved value. The model stores
                // checked as 1 and unchecked as 0.
                AddOpportunityActivity.isOpportunitiesUpdated = true;
                if (b) {
                    positionResponse.setPartTime(1);
                } else {
                    positionResponse.setPartTime(0);
                }
            }
        });
        holder.checkBoxFt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Mirrors the part-time listener for the full-time field.
                AddOpportunityActivity.isOpportunitiesUpdated = true;
                if (b) {
                    positionResponse.setFullTime(1);
                } else {
                    positionResponse.setFullTime(0);
                }
            }
        });
        holder.deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with opportunities, the last position cannot be removed. The index is read at
                // click time because earlier deletions shift rows without rebinding.
                if (PositionsAdapter.this.positions.size() != 1) {
                    PositionsAdapter.this.positions.remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());
                    AddOpportunityActivity.isOpportunitiesUpdated = true;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.remove_position_denial), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return positions.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id from the position item layout.
        return R.id.swipeLayout;
    }
}
