/*
 * Exercises the app's messaging features under Robolectric against the server reached through
 * api(). The other users and their messages are created through that API, and then the real
 * screens, push service and job services are run. Each test checks what they leave behind: list
 * and chat rows, notifications, badge broadcasts, clipboard text, toasts, scheduled jobs and
 * server data. The helpers open ChatActivity with the same extras the app's own screens pass,
 * holding the job queue until the screen is set up. They read rows by binding views directly and
 * build touch and refresh gestures by hand. Server rows that no API call returns are read by
 * reflection on the server's private store.
 */
package com.org.app.lorvelor;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.birbit.android.jobqueue.JobManager;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.lorvelor.R;
import com.org.app.lorvelor.addprofpage.ProfPageDetailActivity;
import com.org.app.lorvelor.common.DateTimeUtil;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.fragments.MessageFragment;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.UserMessageResponse;
import com.org.app.lorvelor.service.AppGcmJobService;
import com.org.app.lorvelor.service.AppJobService;
import com.org.app.lorvelor.service.MyFirebaseMessagingService;
import com.org.app.lorvelor.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversations, the chat screen, chat pushes, the push token and the job services. */
public class MessagesTest extends AppScreensBase {
    /**
     * The one Robolectric application shared by all tests; system services, the package manager
     * and the recorded broadcasts all come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noChatOpen() {
        // A chat screen of an earlier test in this process was never stopped.
        MessageFragment.IS_CHAT_ACTIVITY_OPEN = false;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void conversationsAreListedNewestFirstWithUnreadCountsAndRefreshed() throws Exception {
        LoginResponse.Data me = logIn("7");
        // otherUser always gives the last name "Lee", so the rows below expect the first name
        // followed by it.
        LoginResponse.Data ann = otherUser("4", "Ann"), bob = otherUser("6", "Bob");
        send(ann, me, "Hello from Ann");
        Thread.sleep(1100); // message times have whole seconds
        send(bob, me, "Hi");
        send(bob, me, "Are you there?");

        // setup() takes the activity through create, start and resume, so the pager and its
        // fragments exist before the page is switched.
        SalonActivity main = Robolectric.buildActivity(SalonActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // Running the main looper lets the pager attach the fragment for page 2 before the
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View messagesTab = null;
        // The messages tab is found by fragment type rather than pager position, and the view of
        // the last match is kept.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) messagesTab = fragment.getView();
        }
        ListView list = messagesTab.findViewById(R.id.list);
        // One row per sender, so two conversations; the wait covers the asynchronous list load.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The second sender's messages are a second newer, so that conversation is first, with
        // unread count "2" for its two messages.
        assertRow(list, 0, "Bob Lee", "Are you there?", "2");
        assertRow(list, 1, "Ann Lee", "Hello from Ann", "1");

        // Ann writes again; a pull brings her conversation to the top.
        Thread.sleep(1100);
        send(ann, me, "Ping");
        // The refresh is asynchronous, so the next line waits for the new last message to reach
        // the top row.
        pull(messagesTab.findViewById(R.id.activity_main_swipe_refresh_layout));
        waitUntil(() -> "Ping".equals(row(list, 0, R.id.subtitle)));
        // The earlier message and the new one are both unread, giving "2".
        assertRow(list, 0, "Ann Lee", "Ping", "2");

        // A tap opens her chat, which reads the messages and so clears the unread count.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Robolectric only records the started activity, so the test launches it itself with the
        // recorded intent.
        Intent tapped = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), tapped.getComponent().getClassName());
        ChatActivity chat = open(tapped);
        waitUntil(() -> chatSize(chat) == 2);
        assertEquals("Hello from Ann", chatText(chat, 0));
        assertEquals("Ping", chatText(chat, 1));
        // The server's count reaches zero once the chat has fetched the thread.
        assertEquals(0, conversations(me).get(0).getMsgCount());
        // A row with no unread messages shows an empty count rather than "0".
        waitUntil(() -> list.getAdapter().getCount() == 2 && "".equals(row(list, 0, R.id.count)));
    }

    @Test
    public void aMessageSentAboutASalonReachesTheOwnerAndShowsAsSent() throws Exception {
        LoginResponse.Data me = logIn("7");
        LoginResponse.Data owner = otherUser("4", "Cleo");
        // As SalonDetailActivity opens it for a salon's owner with no conversation yet.
        ChatActivity chat = openChat(owner, "", "SALON", "1", "Congress Cuts", true);
        assertEquals("Congress Cuts", text(chat, R.id.tvTitle));

        // A message of only spaces is rejected: the enter-message prompt appears and nothing is
        // added to the chat.
        type(chat, "   ");
        assertTrue(shown(chat, chat.getString(R.string.enter_message)));
        assertEquals(0, chatSize(chat));

        type(chat, "Is the chair free?");
        // The input box is emptied right after a send, before the server replies.
        assertEquals("", text(chat, R.id.msg));
        waitUntil(() -> chatSize(chat) == 1 && isSent(chat, 0));
        type(chat, "Tomorrow at 10?");
        waitUntil(() -> chatSize(chat) == 2 && isSent(chat, 1));
        assertEquals("Is the chair free?", chatText(chat, 0));

        // Read from the owner's side: the first conversation is the one just started, and its last
        // resource and title come from the "1" and title extras.
        UserMessageResponse.Data conversation = conversations(owner).get(0);
        assertEquals(me.getId().intValue(), conversation.getUserID());
        assertEquals("Tomorrow at 10?", conversation.getLastMessage());
        assertEquals(2, conversation.getMsgCount());
        assertEquals(1, conversation.getLastUsedResource().intValue());
        assertEquals("Congress Cuts", conversation.getLastSalonTitle());
    }

    @Test
    public void earlierMessagesLoadAtTheTopOfALongConversation() throws Exception {
        LoginResponse.Data me = logIn("7");
        LoginResponse.Data dan = otherUser("4", "Dan");
        // Fifty-five messages, so the chat's first load of 50 shows m6 to m55 (55 − 50 = 5 left
        // out).
        for (int i = 1; i <= 55; i++) {
            send(dan, me, "m" + i);
        }
        ChatActivity chat = openFromList(me, dan);
        waitUntil(() -> chatSize(chat) == 50);
        assertEquals("m6", chatText(chat, 0));

        RecyclerView messages = chat.findViewById(R.id.msgview);
        // The load-more control is only made visible once the list reaches its top.
        messages.smoothScrollToPosition(0);
        TextView loadMore = chat.findViewById(R.id.loadMore);
        waitUntil(() -> loadMore.getVisibility() == View.VISIBLE);
        loadMore.performClick();
        // After loading, all 55 are present, oldest first.
        waitUntil(() -> chatSize(chat) == 55);
        assertEquals("m1", chatText(chat, 0));
        assertEquals("m55", chatText(chat, 54));
    }

    @Test
    public void selectedMessagesAreCopied() throws Exception {
        LoginResponse.Data me = logIn("7");
        LoginResponse.Data eve = otherUser("4", "Eve");
        send(eve, me, "Address: 5 Main St");
        send(eve, me, "Ring twice");
        send(eve, me, "Bye");
        ChatActivity chat = openFromList(me, eve);
        waitUntil(() -> chatSize(chat) == 3);

        RecyclerView messages = chat.findViewById(R.id.msgview);
        // A long press starts selection on the first row, and a tap then adds the second; the copy
        // action is looked up in the whole window because it lives in the action bar.
        longPress(messages, messages.getChildAt(0));
        tap(messages, messages.getChildAt(1));
        View copy = chat.getWindow().getDecorView().findViewById(R.id.action_copy);
        assertNotNull(copy);
        copy.performClick();

        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // Each selected message is followed by a newline, including the last; the unselected third
        // message is left out.
        assertEquals("Address: 5 Main St\nRing twice\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(chat.getString(R.string.copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheConversationClearsItForMeOnly() throws Exception {
        LoginResponse.Data me = logIn("7");
        LoginResponse.Data fay = otherUser("4", "Fay");
        send(fay, me, "Hello");
        ChatActivity chat = openFromList(me, fay);
        waitUntil(() -> chatSize(chat) == 1);

        // The menu item is handed straight to the activity instead of opening the options menu.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(chat::isFinishing);
        assertEquals(chat.getString(R.string.chat_delete), ShadowToast.getTextOfLatestToast());
        // Deleting drops the locally stored message id for that user, so the lookup returns an
        // empty string.
        assertEquals("", DBHelper.getInstance(app).getMessageID(String.valueOf(fay.getId())));
        // The conversation disappears from this user's list only; the other side still has the
        // message.
        assertTrue(conversations(me).isEmpty());
        assertEquals("Hello", conversations(fay).get(0).getLastMessage());
    }

    @Test
    public void theUserIsReportedWithAReason() throws Exception {
        LoginResponse.Data me = logIn("7");
        LoginResponse.Data gus = otherUser("4", "Gus");
        send(gus, me, "Buy cheap followers");
        ChatActivity chat = openFromList(me, gus);

        chat.onOptionsItemSelected(new RoboMenuItem(R.id.action_report));
        shadowOf(Looper.getMainLooper()).idle();
        // The report form is a framework DialogFragment added under the tag "dialog", so it is
        // found through the framework fragment manager.
        DialogFragment dialog = (DialogFragment) chat.getFragmentManager().findFragmentByTag("dialog");
        View form = dialog.getView();
        // Submitting with no reason chosen only shows the reason prompt and keeps the form open.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(chat.getString(R.string.report_user_reason), ShadowToast.getTextOfLatestToast());

        // Choosing "other" reveals the free-text reason field.
        form.findViewById(R.id.rb_reason_other).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.cv_reason).getVisibility());
        ((EditText) form.findViewById(R.id.et_reason)).setText("  Sends spam  ");
        form.findViewById(R.id.btnSubmit).performClick();
        // This toast text comes back from the server call; the form is then dismissed.
        waitUntil(() -> "Report sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(chat.getFragmentManager().findFragmentByTag("dialog"));

        // The last row of the reports table is the newest report, and its stored content is the
        // entered reason with the surrounding spaces trimmed.
        JsonObject report = serverRows("reports").get(serverRows("reports").size() - 1);
        assertEquals(me.getId().intValue(), report.get("reporter_id").getAsInt());
        assertEquals(gus.getId().intValue(), report.get("user_id").getAsInt());
        assertEquals("Sends spam", report.get("content").getAsString());
    }

    @Test
    public void theTitleOpensTheSalonOrPageTheChatIsAbout() throws Exception {
        logIn("7");
        LoginResponse.Data hal = otherUser("4", "Hal");

        // Opened with a salon type but not from the salon screen, the title starts
        // SalonDetailActivity with the salon's id and title.
        ChatActivity aboutSalon = openChat(hal, "", "SALON", "1", "Congress Cuts", false);
        aboutSalon.findViewById(R.id.tvTitle).performClick();
        Intent salon = shadowOf(aboutSalon).getNextStartedActivity();
        assertEquals(SalonDetailActivity.class.getName(), salon.getComponent().getClassName());
        assertEquals("1", salon.getStringExtra("salon_id"));
        assertEquals("Congress Cuts", salon.getStringExtra("title"));

        ChatActivity aboutPage = openChat(hal, "", "PROF_PAGE", "7", "Hal's Cuts", false);
        aboutPage.findViewById(R.id.tvTitle).performClick();
        Intent page = shadowOf(aboutPage).getNextStartedActivity();
        assertEquals(ProfPageDetailActivity.class.getName(), page.getComponent().getClassName());
        // The page id travels as the string "7" and arrives at the page screen as the int 7.
        assertEquals(7, page.getIntExtra("prof_page_id", 0));

        // Opened from the page itself: the title goes back to it.
        ChatActivity fromPage = openChat(hal, "", "PROF_PAGE", "7", "Hal's Cuts", true);
        fromPage.findViewById(R.id.tvTitle).performClick();
        assertTrue(fromPage.isFinishing());
        assertNull(shadowOf(fromPage).getNextStartedActivity());
    }

    @Test
    public void aChatPushIsStoredNotifiedAndCountedOnTheBadge() throws Exception {
        LoginResponse.Data me = logIn("7");
        LoginResponse.Data ida = otherUser("4", "Ida");
        // The send reply carries the new message id and thread id that the push needs.
        LoginResponse.Data sent = send(ida, me, "See you at 5");
        // The fake launcher must be registered before the push so that the badge broadcast finds a
        // receiver.
        listenForBadges();

        push(ida, sent, "See you at 5", "1");
        // The push stores the message id locally under the sender's id.
        assertEquals(String.valueOf(sent.getMsgID()), DBHelper.getInstance(app).getMessageID(String.valueOf(ida.getId())));
        assertEquals(1, badge());
        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        // The notification title is "Message from" followed by the sender's full name.
        assertEquals("Message from Ida Lee", shadowOf(notifications.get(0)).getContentTitle().toString());
        assertEquals("See you at 5", shadowOf(notifications.get(0)).getContentText().toString());

        // The notification opens the chat, which shows the message and clears notification and badge.
        Intent tapped = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        ChatActivity chat = open(tapped);
        waitUntil(() -> chatSize(chat) == 1);
        assertEquals("See you at 5", chatText(chat, 0));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        // badge() reports the last broadcast count, so 0 means a clearing broadcast came after the
        // earlier 1.
        assertEquals(0, badge());
    }

    @Test
    public void anOpenChatShowsItsPushesLiveAndKeepsItsConversation() throws Exception {
        LoginResponse.Data me = logIn("7");
        LoginResponse.Data jo = otherUser("4", "Jo"), kim = otherUser("6", "Kim");
        LoginResponse.Data first = send(jo, me, "Hi");
        // A first push before the chat opens, so the open screen is the one that receives the
        // later pushes.
        push(jo, first, "Hi", "1");
        ChatActivity chat = openFromList(me, jo);
        waitUntil(() -> chatSize(chat) == 1);

        // The next push in this conversation (its thread id beyond the int range) shows at once.
        LoginResponse.Data second = send(jo, me, "Still there?");
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so the thread id must not be handled
        // as an int.
        push(jo, second, "Still there?", "1", "3000000000");
        // Running the main looper delivers the push's update to the open chat.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chatSize(chat));
        assertEquals("Still there?", chatText(chat, 1));

        // A push from someone else leaves this chat alone: the reply still goes to Jo.
        LoginResponse.Data other = send(kim, me, "Kim again");
        push(kim, other, "Kim again", "2");
        shadowOf(Looper.getMainLooper()).idle();
        // The chat still holds two messages after the other sender's push.
        assertEquals(2, chatSize(chat));
        type(chat, "Yes");
        waitUntil(() -> chatSize(chat) == 3 && isSent(chat, "Yes"));
        // Read from the first partner's side: the reply reached that conversation.
        assertEquals("Yes", conversationWith(jo, me).getLastMessage());
    }

    @Test
    public void aNewPushTokenIsSentToTheServerOnceLoggedIn() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Before login, the token is only kept in preferences under "push_token".
        service.onNewToken("token-before-login");
        assertEquals("token-before-login", Preference.getInstance(app).getString("push_token"));

        LoginResponse.Data me = logIn("7");
        // With a logged-in user, a new token also goes to the server, which the test reads back
        // from the server's store.
        service.onNewToken("token-after-login");
        waitUntil(() -> {
            try {
                return "token-after-login".equals(serverPushToken(me));
            } catch (Exception e) {
                // A failure in the reflective read is rethrown as an AssertionError and so fails
                // the test.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void networkJobsAreHandedToTheJobServiceAndRunWhenTheNetworkReturns() throws Exception {
        PackageManager pm = app.getPackageManager();
        // The manifest must protect each job service with the bind permission its scheduler
        // requires.
        ServiceInfo framework = pm.getServiceInfo(new ComponentName(app, AppJobService.class), 0);
        assertEquals("android.permission.BIND_JOB_SERVICE", framework.permission);
        ServiceInfo gcm = pm.getServiceInfo(new ComponentName(app, AppGcmJobService.class), 0);
        assertEquals("com.google.android.gms.permission.BIND_NETWORK_TASK_SERVICE", gcm.permission);

        LoginResponse.Data me = logIn("7");
        LoginResponse.Data lou = otherUser("4", "Lou");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Empty message id, type, page id and title, as for a chat that concerns no salon or page.
        ChatActivity chat = openChat(lou, "", "", "", "", false);
        type(chat, "Sent while offline");
        // The message is shown at once but with the clock rather than the sent tick.
        assertEquals(1, chatSize(chat));
        assertFalse(isSent(chat, 0));

        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // The offline send is handed to the framework JobScheduler as a pending job.
        waitUntil(() -> !scheduler.getAllPendingJobs().isEmpty());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(new ComponentName(app, AppJobService.class), job.getService());
        // The job waits for any network type.
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());

        // The network is back and the system starts the app's job service for that job.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The service is built directly and given the pending job's id and extras; a true return
        // means the work goes on asynchronously and the service finishes the job later, which the
        // last line checks.
        AppJobService service = Robolectric.buildService(AppJobService.class).create().get();
        assertTrue(service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null)));
        waitUntil(() -> chatSize(chat) == 1 && isSent(chat, 0));
        assertEquals("Sent while offline", conversations(lou).get(0).getLastMessage());
        waitUntil(() -> shadowOf(service).getIsJobFinished());
    }

    // ------------------------------------------------------------------ helpers

    /** Signs a second user up and logs it in on the server only; the device stays with the first. */
    private static LoginResponse.Data otherUser(String type, String firstName) throws Exception {
        Map<String, String> params = new HashMap<>();
        // nanoTime keeps each sign-up's email unique, even for repeated first names in one run.
        params.put("email", firstName.toLowerCase() + "." + System.nanoTime() + "@example.com");
        params.put("password", "Secret#123");
        params.put("first_name", firstName);
        params.put("last_name", "Lee");
        params.put("type", type);
        // The sign-up reply is ignored; the login with the same fields supplies the user data and
        // token.
        api().signUp(params).execute();
        return api().login(params).execute().body().getData();
    }

    /** Sends a message as the given user, as the server's other clients do; returns msg_id and thread_id. */
    private static LoginResponse.Data send(LoginResponse.Data from, LoginResponse.Data to, String text) throws Exception {
        Map<String, String> params = new HashMap<>();
        // An empty msg_id is sent, as the chat does for a conversation with no id yet.
        params.put("msg_id", "");
        params.put("receiver_id", String.valueOf(to.getId()));
        params.put("content", text);
        params.put("type", "0");
        LoginResponse reply = api().sendMessage(from.getToken(), params).execute().body();
        // Fails with the server's message when the reply code is not "200".
        assertEquals(reply.getMessage(), "200", reply.getCode());
        return reply.getData();
    }

    private static List<UserMessageResponse.Data> conversations(LoginResponse.Data user) throws Exception {
        List<UserMessageResponse.Data> data = api().getMessageUserList(user.getToken()).execute().body().getData();
        // A null list becomes an empty one so that callers can call isEmpty or iterate safely.
        return data == null ? new ArrayList<>() : data;
    }

    private static UserMessageResponse.Data conversationWith(LoginResponse.Data user, LoginResponse.Data other) throws Exception {
        for (UserMessageResponse.Data c : conversations(user)) {
            // Returns the first conversation whose partner id matches, or null when there is none.
            if (c.getUserID() == other.getId()) return c;
        }
        return null;
    }

    /** Opens the chat as the messages tab's row for that user does (the extras MessageFragment gives). */
    private ChatActivity openFromList(LoginResponse.Data me, LoginResponse.Data other) throws Exception {
        // There must already be a conversation with that user, or c is null and building the
        // intent fails.
        UserMessageResponse.Data c = conversationWith(me, other);
        Intent intent = new Intent(app, ChatActivity.class)
                .putExtra("messageID", String.valueOf(c.getMsgId()))
                .putExtra("userName", c.getUserName())
                .putExtra("userID", String.valueOf(c.getUserID()))
                .putExtra("count", c.getMsgCount())
                .putExtra("user_img", c.getUserImage())
                .putExtra("is_from_notification", false)
                .putExtra("from_salon_or_page", false);
        return open(intent);
    }

    /**
     * Starts the chat screen. Its thread fetch is queued in onCreate but the screen listens from
     * onResume, so the job queue is held until the screen is up, as a real network's delay does.
     */
    private static ChatActivity open(Intent intent) {
        JobManager jobs = AppJobManager.getJobManager();
        // Stopping the queue keeps the thread fetch queued in onCreate from finishing before
        // onResume.
        jobs.stop();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Restarting it lets the queued fetch run now that the screen is listening.
        jobs.start();
        return chat;
    }

    /** Opens the chat with the extras a salon or page screen gives. */
    private ChatActivity openChat(LoginResponse.Data other, String messageId, String type, String id, String title,
                                  boolean fromSalonOrPage) {
        Bundle args = new Bundle();
        args.putString("messageID", messageId);
        args.putString("userName", other.getUserName());
        args.putString("userID", String.valueOf(other.getId()));
        args.putString("user_img", "");
        args.putBoolean("is_from_notification", false);
        args.putBoolean("from_salon_or_page", fromSalonOrPage);
        // The tests pass "SALON", "PROF_PAGE" or an empty type; the title click uses it together
        // with salon_page_id.
        args.putString("type", type);
        args.putString("salon_page_id", id);
        args.putString("title", title);
        return open(new Intent(app, ChatActivity.class).putExtras(args));
    }

    /** Delivers the chat push the server sends for a message (msg_id and thread_id from the send reply). */
    private void push(LoginResponse.Data from, LoginResponse.Data sent, String text, String count) {
        // The thread id comes from the send reply, so the push matches the server's thread.
        push(from, sent, text, count, String.valueOf(sent.getThreadID()));
    }

    /**
     * This overload lets a test supply a thread id that differs from the reply's.
     */
    private void push(LoginResponse.Data from, LoginResponse.Data sent, String text, String count, String threadId) {
        Map<String, String> data = new HashMap<>();
        data.put("msg", text);
        data.put("msg_id", String.valueOf(sent.getMsgID()));
        data.put("th_id", threadId);
        data.put("u_id", String.valueOf(from.getId()));
        data.put("u_name", from.getUserName());
        // The message time is the current time, converted by the app's own helper.
        data.put("msg_time", DateTimeUtil.convertGMTToUTC(System.currentTimeMillis()));
        data.put("u_img", "");
        data.put("msg_count", count);
        // A fresh service instance is built for each push, as the system may create one per
        // delivery.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
    }

    /** A launcher that takes badge counts, as ShortcutBadger's default badger looks for. */
    private void listenForBadges() {
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = "com.example.launcher";
        receiver.activityInfo.name = "com.example.launcher.BadgeReceiver";
        // A launcher receiver is registered for the badge action so that a query for it resolves
        // to a receiver.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), receiver);
    }

    private int badge() {
        // Stays -1 when no broadcast carried a badge count.
        int count = -1;
        // Broadcasts are kept in send order, so the last count seen is the current badge.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.hasExtra("badge_count")) count = intent.getIntExtra("badge_count", -1);
        }
        return count;
    }

    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.msg)).setText(text);
        chat.findViewById(R.id.send).performClick();
        // Running the looper lets the work the send click posts to the main thread finish before
        // the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int chatSize(ChatActivity chat) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) chat.findViewById(R.id.msgview)).getAdapter();
        // Before the chat sets its adapter, the size counts as zero.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Binds the row at the position as the list shows it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View chatRow(ChatActivity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.msgview);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is created and bound on its own, so the row can be read whatever the scroll
        // position or layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String chatText(ChatActivity chat, int position) {
        return ((TextView) chatRow(chat, position).findViewById(R.id.textmsg)).getText().toString();
    }

    /** An own message shows the sent tick rather than the clock. */
    private static boolean isSent(ChatActivity chat, int position) {
        ImageView tick = chatRow(chat, position).findViewById(R.id.imageWait);
        // Drawables are compared by constant state, because the view and getDrawable return
        // different instances of the same resource.
        return tick.getDrawable().getConstantState().equals(chat.getDrawable(R.drawable.ic_sent).getConstantState());
    }

    private static boolean isSent(ChatActivity chat, String text) {
        // Checks the first row with that text, and returns false when no row has it.
        for (int i = 0; i < chatSize(chat); i++) {
            if (text.equals(chatText(chat, i))) return isSent(chat, i);
        }
        return false;
    }

    private static String row(ListView list, int position, int id) {
        // Past the end it returns null rather than throwing, so wait conditions built on it stay
        // false until rows arrive.
        if (position >= list.getAdapter().getCount()) return null;
        // A null convertView makes the adapter inflate and fill a new row.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void assertRow(ListView list, int position, String name, String last, String unread) {
        assertEquals(name, row(list, position, R.id.title));
        assertEquals(last, row(list, position, R.id.subtitle));
        assertEquals(unread, row(list, position, R.id.count));
    }

    /** What a pull-down gesture does: the layout calls its refresh listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The refresh listener is kept in a private field, which is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is shown first, as a real pull does before calling the listener.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static void longPress(ViewGroup list, View child) {
        long down = SystemClock.uptimeMillis();
        // The touch point is the child's centre in the list's coordinates.
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second of looper time passes the long-press timeout before the finger is
        // lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(ViewGroup list, View child) {
        long down = SystemClock.uptimeMillis();
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Lifting 50 ms after the down, with no looper time between them, makes this a plain tap
        // rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        // Pending main-thread work runs first, then the whole window is searched, so dialogs and
        // toasts inside it count too.
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        // Depth-first search; the first TextView whose text matches exactly ends it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Rows the stand-in server keeps but no app call reads back (reports, a user's push token). */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> serverRows(String table) throws Exception {
        // The server object's private store is read, and then its private "all" method is called
        // for the table.
        Object store = storeField().get(server);
        Method all = store.getClass().getDeclaredMethod("all", String.class);
        all.setAccessible(true);
        return (List<JsonObject>) all.invoke(store, table);
    }

    private static String serverPushToken(LoginResponse.Data user) throws Exception {
        Object store = storeField().get(server);
        Method find = store.getClass().getDeclaredMethod("user", String.class);
        find.setAccessible(true);
        JsonObject row = (JsonObject) find.invoke(store, user.getToken());
        // A user row with no token gives an empty string, so the wait keeps polling.
        return row.has("push_token") ? row.get("push_token").getAsString() : "";
    }

    private static Field storeField() throws Exception {
        // StubServer's private "store" field, made readable for both reflective helpers.
        Field field = StubServer.class.getDeclaredField("store");
        field.setAccessible(true);
        return field;
    }
}
