/*
 * Renders a chat thread in a RecyclerView, using a right-aligned layout for messages whose user ID
 * equals the current user's and a left-aligned layout for all others. getItemViewType makes that
 * choice, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in the text,
 * a date-or-today timestamp, a selection highlight and the avatar. The message list and the
 * selection list are passed in and kept by reference, so the owner changes them and then notifies
 * the adapter. Each row shows or hides its avatar by comparing its sender with the sender of the
 * previous message.
 */
package com.org.app.lorvelor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.org.app.lorvelor.common.DateTimeUtil;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.model.UserMessageThread;
import com.lorvelor.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; onCreateViewHolder would return null for any other value, but
     * getItemViewType only yields these two.
     */
    private final int ROW_TYPE_SENDER = 1;
    private final int ROW_TYPE_RECEIVER = 2;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor replaces both lists with its arguments, so the ArrayList initializer on
     * selected_List is overwritten; the selection highlight uses List.contains, which relies on
     * Data's equals.
     */
    public List<UserMessageThread.Data> userMessagesList,selected_List= new ArrayList<>();
    private int userID;
    private LoadEarlierMessages mLoadEarlierMessages;
    /**
     * userImage is drawn on received rows and curr_user_image on sent rows; a null or empty value
     * falls back to the default user icon.
     */
    public String userImage ="", curr_user_image="";

    private boolean isLoadEarlierMsgs;

    public ChatListAdapter(Context context, List<UserMessageThread.Data> userMessagesList, int userID, List<UserMessageThread.Data> selected_List, String userImage) {
        this.mContext = context;
        this.userMessagesList = userMessagesList;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.userID = userID;
        // The context must implement LoadEarlierMessages, or this cast throws ClassCastException
        // at construction.
        this.mLoadEarlierMessages = (LoadEarlierMessages) mContext;
        this.selected_List=selected_List;
        this.userImage=userImage;

        // Any failure reading the stored user info is swallowed, which leaves curr_user_image
        // empty so sent rows show the default icon.
        try {
            curr_user_image= DBHelper.getInstance(mContext).getUserInfo().getUserImg();
        } catch (Exception ignore) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ROW_TYPE_SENDER:
                return new SenderMsgViewHolder(mLayoutInflater.inflate(R.layout.right, parent, false));
            case ROW_TYPE_RECEIVER:
                return new ReceiverMsgViewHolder(mLayoutInflater.inflate(R.layout.left, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This is the same sender-or-receiver decision that chose the holder for this position, so
        // the cast in each case matches the holder actually created.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ROW_TYPE_SENDER:
                SenderMsgViewHolder senderMsgViewHolder = (SenderMsgViewHolder) holder;
                senderMsgViewHolder.msj.setText(userMessagesList.get(position).getMessage());

                // The date part is parsed back into a day-only Date so that DateDifference works
                // on whole days; a positive difference shows the date and time, and zero or less
                // shows "Today, " plus the time.
                String date = DateTimeUtil.getDateWithoutTime(userMessagesList.get(position).getMessageTime());
                Date chatDate = DateTimeUtil.getDateFromStringWithoutTime(date);
                String time = DateTimeUtil.getTime(userMessagesList.get(position).getMessageTime());
                int diffDays = DateTimeUtil.DateDifference(chatDate);
                if (diffDays > 0) {
                    senderMsgViewHolder.time.setText(date + " " + time);
                } else {
                    senderMsgViewHolder.time.setText("Today, " + time);
                }

                // Status 1 shows the waiting icon; every other status value shows the sent icon.
                if(userMessagesList.get(position).getStatus()==1){
                    senderMsgViewHolder.imageWait.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_wait));
                } else{
                    senderMsgViewHolder.imageWait.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_sent));
                }

                // Rows are recycled, so both branches must set a colour; otherwise a highlight
                // from an earlier row would carry over to this one.
                if(selected_List.contains(userMessagesList.get(position))){
                    senderMsgViewHolder.layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccentTransprant));
                } else{
                    senderMsgViewHolder.layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bgColor));
                }

                // Sent-row avatar rule: the first row always shows it, and a later row shows it
                // only when the previous message came from someone else. For user IDs [me, me,
                // other, me], sent rows 0 and 3 show the avatar and row 1 hides it.
                if (position==0 && userMessagesList.size()>=1){
                    senderMsgViewHolder.userImage.setVisibility(View.VISIBLE);
                    if (curr_user_image!=null && !curr_user_image.isEmpty())
                    {
                        Glide.with (mContext).load(curr_user_image).centerCrop()
                                .placeholder(mContext.getResources ().getDrawable(R.drawable.ic_default_user))
                                .error(mContext.getResources ().getDrawable(R.drawable.ic_default_user))
                                .into (senderMsgViewHolder.userImage);
                    }
                    else
                    {
                        senderMsgViewHolder.userImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_default_user));
                    }
                }
                else if (position< userMessagesList.size())
                {
                    // Here position is at least 1, because position 0 took the first branch, so
                    // position - 1 is a valid index.
                    if (userMessagesList.get(position - 1).getUserID() == userID) {
                        // INVISIBLE rather than GONE keeps the avatar's space in the row's layout.
                        senderMsgViewHolder.userImage.setVisibility (View.INVISIBLE);
                    }
                    else
                    {
                        senderMsgViewHolder.userImage.setVisibility (View.VISIBLE);
                        if (curr_user_image!=null && !curr_user_image.isEmpty())
                        {
                            Glide.with (mContext).load(curr_user_image).centerCrop()
                                    .placeholder(mContext.getResources ().getDrawable(R.drawable.ic_default_user))
                                    .error(mContext.getResources ().getDrawable(R.drawable.ic_default_user))
                                    .into (senderMsgViewHolder.userImage);
                        }
                        else
                        {
                            senderMsgViewHolder.userImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_default_user));
                        }
                    }
                }
                else
                {
                    senderMsgViewHolder.userImage.setVisibility (View.INVISIBLE);
                }
                break;
            case ROW_TYPE_RECEIVER:
                ReceiverMsgViewHolder receiverMsgViewHolder = (ReceiverMsgViewHolder) holder;
                receiverMsgViewHolder.msj.setText(userMessagesList.get(position).getMessage());

                // Same date-or-today formatting as for sent rows.
                String date_ = DateTimeUtil.getDateWithoutTime(userMessagesList.get(position).getMessageTime());
                Date chatDate_ = DateTimeUtil.getDateFromStringWithoutTime(date_);
                String time_ = DateTimeUtil.getTime(userMessagesList.get(position).getMessageTime());
                int diffDays_ = DateTimeUtil.DateDifference(chatDate_);
                if (diffDays_ > 0) {
                    receiverMsgViewHolder.time.setText(date_ + " " + time_);
                } else {
                    receiverMsgViewHolder.time.setText("Today, " + time_);
                }
                if(selected_List.contains(userMessagesList.get(position))){
                    receiverMsgViewHolder.layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccentTransprant));
                } else{
                    receiverMsgViewHolder.layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bgColor));
                }

                // Received-row avatar rule, the mirror of the sent one: it shows on the first row
                // or when the previous message is the current user's, and hides after any other
                // user's message. For [me, other, other, me], row 1 shows the avatar and row 2
                // hides it.
                if (position==0 && userMessagesList.size()>=1){
                    receiverMsgViewHolder.userImage.setVisibility(View.VISIBLE);
                    if (userImage!=null && !userImage.isEmpty())
                    {
                        Glide.with (mContext).load(userImage).centerCrop()
                                .placeholder(mContext.getResources ().getDrawable(R.drawable.ic_default_user))
                                .error(mContext.getResources ().getDrawable(R.drawable.ic_default_user))
                                .into (receiverMsgViewHolder.userImage);
                    }
                    else
                    {
                        receiverMsgViewHolder.userImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_default_user));
                    }
                }
                else if (position< userMessagesList.size())
                {
                    if (userMessagesList.get(position - 1).getUserID() != userID) {
                        receiverMsgViewHolder.userImage.setVisibility (View.INVISIBLE);
                    }
                    else
                    {
                        receiverMsgViewHolder.userImage.setVisibility (View.VISIBLE);
                        if (userImage!=null && !userImage.isEmpty())
                        {
                            Glide.with (mContext).load(userImage).centerCrop()
                                    .placeholder(mContext.getResources ().getDrawable(R.drawable.ic_default_user))
                                    .error(mContext.getResources ().getDrawable(R.drawable.ic_default_user))
                                    .into (receiverMsgViewHolder.userImage);
                        }
                        else
                        {
                            receiverMsgViewHolder.userImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_default_user));
                        }
                    }
                }
                else
                {
                    receiverMsgViewHolder.userImage.setVisibility (View.INVISIBLE);
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        return userMessagesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A message becomes a sent row exactly when its user ID equals the ID given to the
        // constructor.
        return userMessagesList.get(position).getUserID() == userID ? ROW_TYPE_SENDER : ROW_TYPE_RECEIVER;
    }


    /**
     * Looks up the row's views once per inflated layout so binding avoids repeated findViewById;
     * the layout must contain each of these IDs or binding hits a null view.
     */
    static class SenderMsgViewHolder extends RecyclerView.ViewHolder {

        private TextView msj;
        private TextView time;
        private ImageView userImage;
        private LinearLayout layout;

        private ImageView imageWait;

        public SenderMsgViewHolder(View view) {
            super(view);

            msj = view.findViewById(R.id.textmsg);
            time = view.findViewById(R.id.time);
            imageWait=view.findViewById(R.id.imageWait);
            layout=view.findViewById(R.id.layout);
            userImage=view.findViewById(R.id.userImage);
        }
    }

    /**
     * Uses the same view IDs as the sender holder, looked up in the left-aligned layout.
     */
    static class ReceiverMsgViewHolder extends RecyclerView.ViewHolder {

        private TextView msj;
        private TextView time;
        private ImageView userImage;
        private LinearLayout layout;
        private ImageView imageWait;

        public ReceiverMsgViewHolder(View view) {
            super(view);
            msj = view.findViewById(R.id.textmsg);
            time = view.findViewById(R.id.time);
            imageWait=view.findViewById(R.id.imageWait);
            layout=view.findViewById(R.id.layout);
            userImage=view.findViewById(R.id.userImage);
        }
    }

    /**
     * Callback the hosting context implements; the constructor casts the context to this type.
     */
    public interface LoadEarlierMessages {
        void onLoadEarlierMessages();
    }

}
