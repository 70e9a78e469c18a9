/*
 * Shows each opportunity as one swipeable row whose text joins the opportunity title with its
 * positions and their part-time or full-time markers. Tapping the text opens
 * AddOpportunityActivity for result code 100, passing the opportunity and its row index. Swiping a
 * row reveals a delete button that removes the item from the list given to the constructor, unless
 * it is the last one. A successful delete sets the static
 * AddOpportunityActivity.isOpportunitiesUpdated flag. A swipe listener closes other rows when one
 * opens, so at most one row is open at a time.
 */
package com.org.app.lorvelor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.org.app.lorvelor.AddOpportunityActivity;
import com.org.app.lorvelor.BaseActivity;
import com.org.app.lorvelor.model.OpportunitiesResponse;
import com.org.app.lorvelor.model.PositionResponse;
import com.lorvelor.R;

import java.util.List;

public class OpportunitiesAdapter extends RecyclerSwipeAdapter<OpportunitiesAdapter.MyViewHolder> {

    private Context context;
    /**
     * This is the caller's own list, not a copy, so deletions made here change the list the caller
     * holds.
     */
    private List<OpportunitiesResponse> opportunities;

    public class MyViewHolder extends RecyclerView.ViewHolder {


        public TextView title;
        public FrameLayout deleteItem;
        public SwipeLayout swipeLayout;


        public MyViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.opportunities_title);
            deleteItem = (FrameLayout) view.findViewById(R.id.deleteItem);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayout);

        }
    }


    public OpportunitiesAdapter(Context context, List<OpportunitiesResponse> albumList) {
        this.context = context;
        this.opportunities = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.opportunities_item, parent, false);

        final MyViewHolder holder = new MyViewHolder(itemView);
        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // Closing every other open row as soon as this one starts opening keeps at most
                // one row open.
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
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // Registers the row and its position with the adapter's swipe item manager, which
            // closeAllExcept above relies on to know which rows are open.
            mItemManger.bindView(holder.itemView, position);
            final OpportunitiesResponse data = opportunities.get(position);
            StringBuffer title=new StringBuffer();
            String typeStatus="";
            title.append(data.getTitle());
            // Items whose id is 3 show only their title. Otherwise each position adds a space, its
            // name, then its markers. For example, title "Cook" with "Chef" (part time) and
            // "Other" with other text "Baker" (part and full time) gives "Cook Chef/PT
            // Baker/PT/FT".
            if( data.getId() !=3) {
                for (PositionResponse positionsBean : data.getPositions()) {
                    // Reset for each position so markers from one position are not carried into
                    // the next.
                    typeStatus="";
                    if (positionsBean.getPartTime() == 1)
                        typeStatus += "/PT";
                    if (positionsBean.getFullTime() == 1)
                        typeStatus += "/FT";
                    title.append(" ");
                    if (!positionsBean.getTitle().equalsIgnoreCase("Other"))
                        title.append(positionsBean.getTitle());
                    // An "Other" position with blank other text adds only the separating space and
                    // its markers.
                    if (positionsBean.getTitle().equalsIgnoreCase("Other") && !positionsBean.getOther().trim().isEmpty())
                        title.append(positionsBean.getOther());
                    title.append(typeStatus);
                }
            }
            holder.title.setText(title);
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AddOpportunityActivity.class);
                    // Sending the bean as an extra requires OpportunitiesResponse to be
                    // Serializable or Parcelable. The context must be a BaseActivity; that cast
                    // runs at click time, outside the surrounding try.
                    intent.putExtra("opportunitiesBean", data);
                    intent.putExtra("position", position);
                    ((BaseActivity)context).startActivityForResult(intent,100);
                }
            });
            holder.deleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The last remaining opportunity cannot be deleted; a toast explains this
                    // instead.
                    if (opportunities.size()!=1){
                        // The index is read at click time rather than taken from the bound
                        // position, because earlier deletions shift rows without rebinding them.
                        // Both reads return the same index, since the adapter is only notified on
                        // the next line.
                        opportunities.remove(holder.getAdapterPosition());
                        notifyItemRemoved(holder.getAdapterPosition());
                        AddOpportunityActivity.isOpportunitiesUpdated=true;
                    }
                    else
                    {
                        Toast.makeText(context, context.getResources().getString(R.string.remove_opportunity_denial), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e)
        {
            // A failure while binding is only printed, which can leave the row partly bound with
            // stale text or listeners.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return opportunities.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id from the item layout.
        return R.id.swipeLayout;
    }
}
