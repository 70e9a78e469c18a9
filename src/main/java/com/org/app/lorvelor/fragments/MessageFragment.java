/*
 * Shows the rows of the local message table as a list of chat threads, ordered by lastMessageTime
 * with the newest first, and opens ChatActivity when a row is tapped. A CursorLoader started in
 * onStart feeds onLoadFinished, which hands only non-empty cursors to CustomAdapter. fetchData
 * queues FetchMessageListJob with the stored token. GetMessageListEvent replies are handled on the
 * main thread while the fragment is resumed. The swipe spinner, the progress bar and
 * fetchedWhileEmpty form the state shared by the loader callbacks, the fetch path and the event
 * handler.
 */
package com.org.app.lorvelor.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.org.app.lorvelor.ChatActivity;
import com.org.app.lorvelor.common.DateTimeUtil;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DataProviderContract;
import com.org.app.lorvelor.event.GetMessageListEvent;
import com.org.app.lorvelor.job.FetchMessageListJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.lorvelor.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists chat threads read from the local message provider, newest first, and queues a server fetch
 * on every resume, on pull-to-refresh and once when the local table is found empty.
 */
public class MessageFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    /**
     * Static, so it is shared by every instance; while it is true, taps on rows open nothing.
     */
    public static Boolean IS_CHAT_ACTIVITY_OPEN = false;
    /**
     * Id of the only loader; onCreateLoader builds a cursor for this id and returns null for any
     * other.
     */
    private static final int URL_LOADER_All = 0;

    private CustomAdapter mAdapter;
    private ListView list;
    private TextView no_Result_text;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout ll1;
    private ProgressBar pB;
    /**
     * True once an empty table has queued its fetch. The reply to it reloads an empty table again
     * when the inbox is empty, which must not queue another fetch.
     */
    private boolean fetchedWhileEmpty = false;

    public MessageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message, container, false);
        // Without this flag onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        // Must run before the refresh listener below is attached, since it assigns
        // mSwipeRefreshLayout; it also builds the adapter that the loader callbacks use.
        inItUI(v);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts a server fetch. The spinner is stopped by the offline branch of
                // fetchData, by the event handler or by a load that returns rows.
                fetchData();
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // prepare the loader. Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(URL_LOADER_All, null, this);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_salon, menu);
        // Clearing right after inflating leaves the passed menu with no items by the time super
        // runs.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; EventBus rejects registering the same subscriber
        // twice, so the two calls must stay balanced. Replies that arrive while paused are not
        // delivered here.
        EventBus.getDefault().register(this);
        // Every resume refreshes from the server, the first display included.
        fetchData();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void inItUI(View v) {
        pB = v.findViewById(R.id.progressBar);
        // Looked up in the activity's layout rather than the fragment's; it only anchors the
        // snackbar that fetchData shows when offline.
        ll1 = getActivity().findViewById(R.id.ll1);
        list = v.findViewById(R.id.list);
        no_Result_text = v.findViewById(R.id.txerror);
        mSwipeRefreshLayout = v.findViewById(R.id.activity_main_swipe_refresh_layout);

        mAdapter = new CustomAdapter(getActivity());
        // The adapter starts with no cursor, so this text shows until a load with rows arrives.
        list.setEmptyView(no_Result_text);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos,
                                    long id) {
                // Taps are ignored while the static flag is set.
                if (!IS_CHAT_ACTIVITY_OPEN) {
                    // A CursorAdapter's item is its cursor moved to that position, so the reads
                    // below come from the tapped row.
                    Cursor cursor = (Cursor) mAdapter.getItem(pos);

                    Bundle bundle = new Bundle();
                    bundle.putString("messageID",
                            cursor.getString(cursor
                                    .getColumnIndex("messageID")));
                    bundle.putString("userName", cursor.getString(cursor
                            .getColumnIndex("userName")));
                    bundle.putString("userID", cursor.getString(cursor
                            .getColumnIndex("userID")));
                    bundle.putInt("count", cursor.getInt(cursor
                            .getColumnIndex("count")));
                    bundle.putString("user_img", cursor.getString(cursor.getColumnIndex("userImage")));
                    bundle.putBoolean("is_from_notification", false);
                    bundle.putBoolean("from_salon_or_page", false);
                    // last used resource: 1 = salon, 2 = professional page
                    if (cursor.getInt(cursor.getColumnIndex("last_used_resource")) == 1) {
                        bundle.putString("type", "" + "SALON");
                        bundle.putString("salon_page_id", cursor.getInt(cursor
                                .getColumnIndex("last_salon_id")) + "");
                        bundle.putString("title", cursor.getString(cursor
                                .getColumnIndex("last_salon_title")));
                    } else if (cursor.getInt(cursor.getColumnIndex("last_used_resource")) == 2) {
                        bundle.putString("type", "" + "PROF_PAGE");
                        bundle.putString("salon_page_id", cursor.getInt(cursor
                                .getColumnIndex("last_page_id")) + "");
                        bundle.putString("title", cursor.getString(cursor
                                .getColumnIndex("last_page_title")));
                    }

                    redirectTo(ChatActivity.class, bundle);
                }
            }

        });
        list.setClickable(true);

        no_Result_text.setText(getResources().getString(R.string.err_no_message_available));
        list.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    /**
     * Binds one thread row per cursor row; it has no cursor until onLoadFinished calls
     * changeCursor.
     */
    public class CustomAdapter extends CursorAdapter {

        @SuppressWarnings("deprecation")
        public CustomAdapter(Context context) {
            // The constructor is deprecated, hence the suppression; the null cursor means the list
            // starts empty.
            super(context, null, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.item_message,
                    null);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
            TextView time = (TextView) view.findViewById(R.id.time);
            TextView count = (TextView) view.findViewById(R.id.count);
            CircleImageView iv = (CircleImageView) view.findViewById(R.id.profile_image);
            RelativeLayout rl1 = (RelativeLayout) view.findViewById(R.id.rl1);

            title.setText(cursor.getString(cursor
                    .getColumnIndex("userName")));

            subtitle.setText(cursor.getString(cursor
                    .getColumnIndex("lastMessage")));

            // The row shows the date before the time when DateDifference returns a positive value
            // for that date, and "Today, " before the time otherwise, zero and negative values
            // included. For example, a result of 2 gives time2, a space, then time1.
            String time1 = DateTimeUtil.getTime(cursor.getString(cursor
                    .getColumnIndex("lastMessageTime")));

            String time2 = DateTimeUtil.getDateWithoutTime(cursor.getString(cursor
                    .getColumnIndex("lastMessageTime")));

            int days = DateTimeUtil.DateDifference(DateTimeUtil.getDateFromStringWithoutTime(time2));

            if (days > 0) {
                time.setText(time2 + " " + time1);
            } else {
                time.setText("Today, " + time1);
            }

            // A null or empty image value sets the default avatar directly; otherwise Glide shows
            // the default while loading and again if the load fails.
            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("userImage")))) {
                Glide.with(context)
                        .load(cursor.getString(cursor.getColumnIndex("userImage")))
                        .centerCrop()
                        .placeholder(getResources().getDrawable(R.drawable.ic_default_user))
                        .error(getResources().getDrawable(R.drawable.ic_default_user))
                        .into(iv);

            } else {
                iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_user));
            }

            // The badge shows only for a positive unread count, so 3 shows "3". Zero or below
            // hides the badge and clears its text, so a recycled row keeps no old number.
            int unreadCount = cursor.getInt(cursor
                    .getColumnIndex("count"));

            if (unreadCount > 0) {
                count.setVisibility(View.VISIBLE);
                count.setText(unreadCount + "");
            } else {
                count.setVisibility(View.GONE);
                count.setText("");
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case URL_LOADER_All:
                // Shown as the query starts; onLoadFinished hides it.
                pB.setVisibility(View.VISIBLE);
                // Queries every row of the message table with the contract's projection, newest
                // lastMessageTime first.
                return new CursorLoader(getActivity(),
                        DataProviderContract.Message.CONTENT_URI,
                        DataProviderContract.Message.PROJECTION, null, null,
                        "lastMessageTime DESC");
            default:
                // An invalid id was passed in
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        pB.setVisibility(View.GONE);
        // An empty result is not handed to the adapter, so the list keeps its previous rows. A
        // server fetch is queued instead, once until rows come.
        if (data.getCount() > 0) {
            // Only a load that returns rows resets the flag, so a table that later becomes empty
            // may queue one more fetch.
            fetchedWhileEmpty = false;
            mAdapter.changeCursor(data);
            // The spinner stops here only when rows arrive; after an empty result, fetchData or
            // the event handler stops it.
            mSwipeRefreshLayout.setRefreshing(false);
        } else if (!fetchedWhileEmpty) {
            fetchedWhileEmpty = true;
            fetchData();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor when the loader is reset, so the list no longer reads from it.
        mAdapter.changeCursor(null);

    }

    @Override
    public void onClick(View v) {
    }

    private void fetchData() {
        // When offline, no job is queued, the spinner is stopped and a snackbar is shown on ll1.
        if (Utils.getConnectivityStatus(getActivity()) == Utils.TYPE_NOT_CONNECTED) {
            mSwipeRefreshLayout.setRefreshing(false);
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {

            // The job carries the value stored under "token" and goes onto the job manager's
            // background queue, so this method returns at once.
            FetchMessageListJob fetchMessageListJob = new FetchMessageListJob(Preference.getInstance(getActivity()).getString("token"));

            AppJobManager.getJobManager().addJobInBackground(fetchMessageListJob);
        }
    }

    /**
     * Runs on the main thread because it touches views, and is delivered only between onResume and
     * onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetMessageListEvent(GetMessageListEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);
        // Code "207" shows the session-expired toast and logs the user out; any other code only
        // stops the spinner here.
        if (event.getCode().equals("207")) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        }
    }
}
