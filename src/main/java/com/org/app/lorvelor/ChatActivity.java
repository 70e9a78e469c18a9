/*
 * Shows a single message conversation and treats the local database as the store the screen always
 * redraws from. Sending saves the new message locally, queues a background send job and reloads
 * the list from the database. Fetching queues a background job, and its result reaches this screen
 * as an EventBus event on the main thread, which reloads the list. A long press starts a
 * contextual action mode for selecting messages to copy or delete, and both delete paths end in a
 * server call that removes the whole conversation. A static flag on MessageFragment is true
 * between onStart and onStop.
 */
package com.org.app.lorvelor;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.org.app.lorvelor.addprofpage.ProfPageDetailActivity;
import com.org.app.lorvelor.common.DateTimeUtil;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.RecyclerItemClickListener;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utility;
import com.org.app.lorvelor.common.Utils;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.GetMessageThreadEvent;
import com.org.app.lorvelor.event.ReceivedNotificationEvent;
import com.org.app.lorvelor.event.SendMessageEvent;
import com.org.app.lorvelor.fragments.MessageFragment;
import com.org.app.lorvelor.fragments.ReportUserFragment;
import com.org.app.lorvelor.job.FetchMessageThreadJob;
import com.org.app.lorvelor.job.SendMessageJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.UserMessageThread;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.org.app.lorvelor.widgets.AlertDialogHelper;
import com.lorvelor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The alert dialog listener is how the two delete menu items reach the server: each opens the
 * dialog with code 1, and a positive click with code 1 calls onDeleteConversation.
 */
public class ChatActivity extends BaseActivity implements ChatListAdapter.LoadEarlierMessages, AlertDialogHelper.AlertDialogListener {
    private EditText et;
    private ProgressBar pB;
    private RelativeLayout ll1;
    private AppBarLayout appBarLayout;
    private ImageView sendButton;
    private TextView txerror;
    private TextView tvTitle;
    private LinearLayout llTitleLayout;
    private String userName;
    private String userImage;
    private String userID;
    private String messageId;
    private List<UserMessageThread.Data> dataList;
    private RecyclerView recyclerView;
    private ChatListAdapter recyclerAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Unread count taken from the intent. After each successful fetch it is lowered by 50 and
     * written back as the thread's unread count.
     */
    private int count;
    private TextView loadMore;
    private Toolbar toolbar;
    /**
     * Messages picked in action mode. The adapter holds this list by reference, so refreshAdapter
     * has to re-point it whenever a new list object replaces it.
     */
    private List<UserMessageThread.Data> multiselect_list = new ArrayList<>();
    /**
     * True while the contextual action mode is active. It also keeps the Load more button hidden.
     */
    private boolean isMultiSelect = false;
    private boolean isFromNotification = false;
    private ActionMode mActionMode;
    private AlertDialogHelper alertDialogHelper;
    private Boolean isFromSalonOrPage = false;
    /**
     * "SALON" or "PROF_PAGE" chooses the origin code sent with each message and where a tap on the
     * title leads. Any other value leaves the origin code at 0 and makes a title tap do nothing.
     */
    private String fromScreen = "";
    /**
     * Parsed from a String extra. It stays 0 when that extra is absent or empty.
     */
    private Integer salon_page_id = 0;
    private String title = "";
    private CardView cvDetailLayout;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        alertDialogHelper = new AlertDialogHelper(this);
        // Must run before inItUI, because inItUI reads userName for the bar title, title for the
        // header and messageId to decide whether to fetch.
        getDataFromIntent();
        inItUI();
        // Cancels every notification the app has posted, not only the ones for this conversation.
        clearNotifications();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Bundle params = new Bundle();
        params.putString(getString(R.string.custom_event_receiver_name), userName);
        // The analytics bundle pairs the other user's name with the current user's name read from
        // the local DB.
        params.putString(getString(R.string.custom_event_sender_name), DBHelper.getInstance(this).getUserInfo().getUserName());

        Utils.logMyEvents(this,
                getString(R.string.custom_event_title_inbox),
                params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_delete:
                // Code 1 sends a positive answer to onDeleteConversation.
                alertDialogHelper.showAlertDialog("", "Are You Sure You Want To Delete?", "YES", "NO", 1, false);
                return true;
            case R.id.action_report:
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // userID must be a numeric string here; Integer.parseInt throws on null or other
                // text.
                DialogFragment dialogFragment = ReportUserFragment.newInstance(Integer.parseInt(userID));
                dialogFragment.setCancelable(false);
                dialogFragment.show(ft, "dialog");

                return true;
        }

        // Items not handled here return false so that default menu handling still runs.
        return false;
    }

    @Override
    public void onResume() {
        // Registering in onResume and unregistering in onPause keeps the two calls paired, so
        // EventBus never sees a second register, and the three @Subscribe handlers only run while
        // the screen is resumed.
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        hideKeyBoard();
        MessageFragment.IS_CHAT_ACTIVITY_OPEN = false;
        // When the screen was opened from a notification, back also redirects to SalonActivity
        // before this screen finishes.
        if (isFromNotification) {
            redirectTo(SalonActivity.class);
        }
        super.onBackPressed();
    }

    @Override
    public void onLoadEarlierMessages() {

    }

    private void getDataFromIntent() {
        // Every extra is optional. Missing strings stay null, count stays 0 and the notification
        // flag stays false.
        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            messageId = getIntent().getExtras().getString("messageID");
            userName = getIntent().getExtras().getString("userName");
            userID = getIntent().getExtras().getString("userID");
            count = getIntent().getExtras().getInt("count");
            isFromNotification = getIntent().getExtras().getBoolean("is_from_notification");
            userImage = getIntent().getExtras().getString("user_img");

            // The containsKey checks keep the field defaults (false, "", 0, "") when a key is
            // absent. A title key present with a null value makes title null, which setUserInfo
            // checks for.
            if (getIntent().getExtras().containsKey("from_salon_or_page")) {
                isFromSalonOrPage = getIntent().getExtras().getBoolean("from_salon_or_page", false);
            }
            if (getIntent().getExtras().containsKey("type")) {
                fromScreen = getIntent().getExtras().getString("type");
            }
            if (getIntent().getExtras().containsKey("salon_page_id")) {
                String id = getIntent().getExtras().getString("salon_page_id");
                // Integer.valueOf throws on non-numeric text, so this extra must be empty or
                // digits.
                if (id != null && !id.isEmpty()) {
                    salon_page_id = Integer.valueOf(id);
                }
            }
            if (getIntent().getExtras().containsKey("title")) {
                title = getIntent().getExtras().getString("title");
            }
        }
    }

    private void inItUI() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
// Initializing the views.
        ll1 = (RelativeLayout) findViewById(R.id.ll1);
        et = (EditText) findViewById(R.id.msg);
        sendButton = (ImageView) findViewById(R.id.send);
        loadMore = (TextView) findViewById(R.id.loadMore);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        SpannableString spanString = new SpannableString(userName);
        // The bold typeface span covers the whole name, from 0 to its length.
        spanString.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(spanString);

        pB = (ProgressBar) findViewById(R.id.progressBar);
        ll1 = (RelativeLayout) findViewById(R.id.ll1);
        recyclerView = (RecyclerView) findViewById(R.id.msgview);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        txerror = (TextView) findViewById(R.id.txerror);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        llTitleLayout = (LinearLayout) findViewById(R.id.llTitleLayout);
        cvDetailLayout = (CardView) findViewById(R.id.cvDetailLayout);

        dataList = new ArrayList<>();
        setUserInfo();
        // fetchData passes this stored value as the last id, so the first fetch after the screen
        // opens sends an empty one.
        Preference.getInstance(this).put("last_id_thread", "");

        // A conversation with no id yet fetches nothing here. It gets an id only once a
        // SendMessageEvent or a matching notification sets messageId.
        if (!TextUtils.isEmpty(messageId)) {
            fetchData();
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input made only of whitespace counts as empty and is rejected.
                if (TextUtils.isEmpty(et.getText().toString().trim())) {
                    showSneckBar(ll1, getString(R.string.enter_message));
                } else {

                    // This local one-item list hides the field of the same name, so the displayed
                    // list changes only when showUserMessages reloads it from the DB.
                    List<UserMessageThread.Data> dataList = new ArrayList<>();
                    long gmtTime = System.currentTimeMillis();
                    String timeStamp = DateTimeUtil.convertGMTToUTC(gmtTime);
                    UserMessageThread.Data myList = new UserMessageThread.Data();
                    myList.setMessage(et.getText().toString().trim());
                    // The send time in milliseconds also serves as the thread id of the local row.
                    myList.setThreadId(gmtTime);
                    myList.setUserID(Preference.getInstance(ChatActivity.this).getInt("id"));
                    myList.setMessageTime(timeStamp);

                    dataList.add(myList);
                    // The row is stored before the job is queued, so showUserMessages below shows
                    // it at once.
                    DBHelper.getInstance(ChatActivity.this).
                            insertMessageThreadListWithoutClear(dataList, messageId, 1);

                    // Origin code: 0 by default, 1 for SALON, 2 for PROF_PAGE.
                    int from = 0;
                    if (fromScreen.equals("SALON")) {
                        from = 1;
                    } else if (fromScreen.equals("PROF_PAGE")) {
                        from = 2;
                    }

                    // The job receives the token, the conversation id, the recipient's id and
                    // name, the origin code and the salon or page id.
                    AppJobManager.getJobManager().addJobInBackground(
                            new SendMessageJob(
                                    Preference.getInstance(ChatActivity.this).getString("token"),
                                    messageId,
                                    userID,
                                    userName,
                                    from,
                                    salon_page_id));

                    // The input is cleared before the list is redrawn from the DB.
                    et.setText("");
                    showUserMessages();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int topRowVerticalPosition =
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // The stored count is read from the DB on each scroll-state change. Load more
                // appears only when at least 50 messages are stored, the top row is visible and no
                // selection is active. For example, 50 stored and scrolled to the top shows it,
                // while 49 stored hides it.
                int count = DBHelper.getInstance(ChatActivity.this).getMessageThreadCount(messageId);

                if (count >= 50 && topRowVerticalPosition == 0 && !isMultiSelect) {
                    loadMore.setVisibility(View.VISIBLE);
                } else {
                    loadMore.setVisibility(View.GONE);
                }
            }
        });

        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Load more reuses fetchData, which sends the stored last_id_thread as the paging
                // value.
                fetchData();
            }
        });
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A plain tap does nothing unless a selection is in progress.
                        if (isMultiSelect) {
                            multi_select(position);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        // The first long press starts a fresh selection and the action mode. Later
                        // long presses during the selection only toggle items, as taps do.
                        if (!isMultiSelect) {
                            multiselect_list = new ArrayList<>();
                            isMultiSelect = true;

                            if (mActionMode == null) {
                                mActionMode = toolbar.startActionMode(mActionModeCallback);
                            }
                        }

                        multi_select(position);
                    }
                })
        );

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened from a salon or page, the title just goes back. Otherwise SALON opens the
                // salon detail screen and PROF_PAGE opens the page detail screen, each only when a
                // network connection is present.
                if (isFromSalonOrPage) {
                    onBackPressed();
                } else if (fromScreen.equals("SALON")) {
                    if (Utils.getConnectivityStatus(ChatActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                        showSneckBar(ll1, getString(R.string.no_internet));
                    } else {
                        Integer salon_id = salon_page_id;
                        Intent i = new Intent(ChatActivity.this, SalonDetailActivity.class);
                        // The salon id is sent as a String, while the page screen below gets
                        // prof_page_id as an Integer.
                        i.putExtra("salon_id", "" + salon_id);
                        i.putExtra("title", title);
                        i.putExtra("address", "");
                        i.putExtra("FromProfPageDetail", true);
                        startActivity(i);
                    }
                } else if (fromScreen.equals("PROF_PAGE")) {
                    if (Utils.getConnectivityStatus(ChatActivity.this) == Utils.TYPE_NOT_CONNECTED) {
                        showSneckBar(ll1, getString(R.string.no_internet));
                    } else {
                        ActivityOptionsCompat options =
                                ActivityOptionsCompat.makeSceneTransitionAnimation(ChatActivity.this);
                        view.getContext().startActivity(
                                new Intent(view.getContext(), ProfPageDetailActivity.class)
                                        .putExtra("prof_page_id", salon_page_id)
                                        .putExtra("reload", true),
                                options.toBundle()
                        );
                    }
                }
            }
        });

        Utility.resetSearchPreference(this);
    }

    /**
     * With a title, the header is shown and the app bar is flattened. Its state list animator is
     * removed along with its elevation so the elevation is not animated back.
     */
    private void setUserInfo() {
        if (title != null && !title.isEmpty()) {
            tvTitle.setText(title);

            llTitleLayout.setVisibility(View.VISIBLE);
            appBarLayout.setElevation(0);
            appBarLayout.setStateListAnimator(null);
        } else {
            tvTitle.setText("");
            llTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Without a network it shows a snackbar, and without a token it reports an expired session and
     * logs out. Otherwise it shows the progress bar, which the GetMessageThreadEvent handler hides
     * again.
     */
    private void fetchData() {
        if (Utils.getConnectivityStatus(this) == Utils.TYPE_NOT_CONNECTED) {
            showSneckBar(ll1, getString(R.string.no_internet));
        } else {
            if (!TextUtils.isEmpty(Preference.getInstance(this).getString("token"))) {
                pB.setVisibility(View.VISIBLE);
                AppJobManager.getJobManager()
                        .addJobInBackground(new FetchMessageThreadJob(Preference.getInstance(this).getString("token"), messageId,
                                Preference.getInstance(this).getString("last_id_thread")));
            } else {
                showToast(getString(R.string.session_expire));
                logoutUser();
            }
        }
    }

    /**
     * Reloads the whole thread into the same list object the adapter holds, so
     * notifyDataSetChanged is enough after the first call. The layout manager and adapter are
     * attached only on that first call.
     */
    private void showUserMessages() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        dataList.clear();
        dataList.addAll(DBHelper.getInstance(ChatActivity.this).getMessageThread(messageId));
        if (recyclerAdapter == null) {
            recyclerAdapter = new ChatListAdapter(this, dataList, Preference.getInstance(ChatActivity.this).getInt("id")
                    , multiselect_list, userImage);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(recyclerAdapter);
        } else {
            recyclerAdapter.notifyDataSetChanged();
        }
        recyclerView.smoothScrollToPosition(dataList.size());
        // Viewing the thread sets its stored unread count to "0".
        DBHelper.getInstance(ChatActivity.this).updateMsgCount(messageId, "0");
        // Finishing the action mode clears the selection, since positions may now point at
        // different messages.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Reloads the list the same way as showUserMessages, but instead of zeroing the unread count
     * it lowers it by one page of 50, never going below 0. For example, 120 becomes 70, then 20,
     * then 0.
     */
    private void showUserMessagesAfterLoadMore() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        dataList.clear();
        dataList.addAll(DBHelper.getInstance(ChatActivity.this).getMessageThread(messageId));

        if (recyclerAdapter == null) {
            recyclerAdapter = new ChatListAdapter(this, dataList, Preference.getInstance(ChatActivity.this).getInt("id")
                    , multiselect_list, userImage);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(recyclerAdapter);
        } else {
            recyclerAdapter.notifyDataSetChanged();
        }
        recyclerView.smoothScrollToPosition(dataList.size());
        count = count - 50;
        if (count < 0) {
            count = 0;
        }
        DBHelper.getInstance(ChatActivity.this).updateMsgCount(messageId, "" + count);
    }

    /**
     * Toggles the message at this position while the action mode exists and shows the number
     * selected as the mode's title. Taps are ignored when there is no mode.
     */
    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselect_list.contains(dataList.get(position)))
                multiselect_list.remove(dataList.get(position));
            else
                multiselect_list.add(dataList.get(position));

            if (multiselect_list.size() >= 0) {
                mActionMode.setTitle("" + multiselect_list.size());
            } else {
                toolbar.startActionMode(mActionModeCallback);
            }
            // Deselecting the last message ends the mode, and onDestroyActionMode then resets the
            // selection state.
            if (multiselect_list.size() == 0) {
                mActionMode.finish();
            }
            refreshAdapter();

        }
    }

    /**
     * The contextual bar for selected messages. Copy and delete are its items, and closing it
     * resets all selection state.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_chat, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_copy:
                    // Joins the selected messages in the order they were picked, each followed by
                    // a newline, and puts the text on the clipboard as plain text. For example,
                    // "hi" then "ok" gives "hi\nok\n", and the last clip set holds all of them.
                    if (multiselect_list.size() > 0) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(
                                Context.CLIPBOARD_SERVICE);
                        StringBuffer sb = new StringBuffer("");
                        for (int i = 0; i < multiselect_list.size(); i++) {
                            sb.append(multiselect_list.get(i).getMessage() + "\n");
                            ClipData clip =
                                    ClipData.newPlainText("text", sb.toString());
                            clipboard.setPrimaryClip(clip);
                        }
                        recyclerAdapter.notifyDataSetChanged();
                        if (mActionMode != null) {
                            mActionMode.finish();
                        }
                        Toast.makeText(ChatActivity.this, getString(R.string.copy), Toast.LENGTH_LONG).show();

                    }

                    return true;

                case R.id.action_delete:
                    // Uses the same code 1 as the toolbar item, so a positive answer deletes the
                    // whole conversation on the server, not only the selected messages.
                    alertDialogHelper.showAlertDialog("", "Delete Chat", "DELETE", "CANCEL", 1, false);
                    return true;
                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // A new list object replaces the selection here, which is why refreshAdapter re-points
            // the adapter at it.
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new ArrayList<>();
            refreshAdapter();
        }
    };

    public void refreshAdapter() {
        // The adapter's fields are set directly so it sees the current selection and message lists
        // after either has been replaced.
        recyclerAdapter.selected_List = multiselect_list;
        recyclerAdapter.userMessagesList = dataList;
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPositiveClick(int from) {
        // Code 2 only ends the action mode; both dialogs opened in this class use code 1.
        if (from == 1) {
            onDeleteConversation();
        } else if (from == 2) {
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
    }

    @Override
    public void onNegativeClick(int from) {

    }


    @Override
    public void onNeutralClick(int from) {

    }


    /**
     * Handles a fetch result. "207" logs out, "200" reloads and lowers the unread count by one
     * page, and any other code hides Load more and reports that there are no chats. In every case
     * the launcher badge is then set to the DB's total unread count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetMessageThreadEvent(GetMessageThreadEvent event) {
        pB.setVisibility(View.GONE);
        if (event.getCode().equals("207")) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else if (event.getCode().equals("200")) {
            showUserMessagesAfterLoadMore();
        } else {
            loadMore.setVisibility(View.GONE);
            showSneckBar(ll1, getString(R.string.no_chats));
        }

        ShortcutBadger.applyCount(this, DBHelper.getInstance(ChatActivity.this).getTotalUnreadCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SendMessageEvent(SendMessageEvent event) {
        pB.setVisibility(View.GONE);
        if (event.getCode().equals("207")) {
            showToast(getString(R.string.session_expire));
            logoutUser();
        } else if (event.getData() != null) {
            // Takes the server's message id as this conversation's id. This gives a new
            // conversation an id for later sends and fetches; for example, an id of 42 becomes
            // "42".
            messageId = "" + event.getData().getMsgID();
            showUserMessages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ReceivedNotificationEvent(ReceivedNotificationEvent event) {
        // Only messages whose user id matches this screen's userID redraw the list.
        if (event.getUserId().equals(userID)) {
            // The notification's message id replaces messageId before the redraw. Notifications
            // are then cleared because the conversation is on screen.
            messageId = event.getMessageID();
            showUserMessages();
            clearNotifications();
        }
    }

    private void clearNotifications() {
        // NotificationManager.cancelAll removes every notification this app has shown.
        NotificationManager nm = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * The server is asked first. Local rows are deleted and the screen closed only on "200". A
     * network failure just hides the progress, and a null body is caught and reported.
     */
    public void onDeleteConversation() {
        showProgress(true, getResources().getString(R.string.msg_please_wait));
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> params = new HashMap<>();
        // The body holds just the conversation id, and the token goes as a separate argument.
        params.put("message_id", messageId);
        Call<LoginResponse> call = apiService.deleteConversation(Preference.getInstance(this).getString("token"), params);

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                showProgress(false, "");
                try {
                    LoginResponse loginResponse = response.body();
                    String errorCode = loginResponse.getCode();
                    String errorMessage = loginResponse.getMessage();

                    switch (errorCode) {
                        case "200":
                            showToast(getString(R.string.chat_delete));
                            // Local rows are removed only after the server confirms. finish then
                            // closes the screen, and onStop and onDestroy clear the open flag.
                            DBHelper.getInstance(ChatActivity.this).deleteConversation(messageId);
                            finish();
                            break;
                        case "207":
                            showToast(getString(R.string.session_expire));
                            logoutUser();
                            break;
                        default:
                            if (!TextUtils.isEmpty(errorMessage)) {
                                showSneckBar(ll1, errorMessage);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSneckBar(ll1, getString(R.string.msg_unable_to_process_request));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showProgress(false, "");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop, onDestroy and onBackPressed set this flag back to false, so it is true only
        // while the screen is started.
        MessageFragment.IS_CHAT_ACTIVITY_OPEN = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageFragment.IS_CHAT_ACTIVITY_OPEN = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        MessageFragment.IS_CHAT_ACTIVITY_OPEN = false;
    }
}
