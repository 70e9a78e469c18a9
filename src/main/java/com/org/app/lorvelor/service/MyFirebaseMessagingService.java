/*
 * Handles push token changes and incoming chat data messages. A new token is always saved to
 * preferences, and a job is queued to upload it when a login token is also stored. A data message
 * either creates a conversation row or updates the existing one for its user, then appends the
 * message to that thread. After the database writes it shows a notification that opens
 * ChatActivity, posts a ReceivedNotificationEvent, and sets the launcher badge from the unread
 * total. DBHelper and Preference singletons hold the state shared with the rest of the app.
 */
package com.org.app.lorvelor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.org.app.lorvelor.ChatActivity;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.ReceivedNotificationEvent;
import com.org.app.lorvelor.job.SendPushTokenToServerJob;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.UserMessageResponse;
import com.org.app.lorvelor.model.UserMessageThread;
import com.lorvelor.R;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);

    }

    private void sendRegistrationToServer(String token) {

        // The push token is saved before the check, so it is kept even while no login token exists
        // to upload it with.
        Preference.getInstance(this).put("push_token", token);
        // The upload job is queued only when both the stored "token" and the new push token are
        // non-empty; otherwise only the preference write happens.
        if (!TextUtils.isEmpty(Preference.getInstance(getApplicationContext()).getString("token")) &&
                !TextUtils.isEmpty(token)) {
            AppJobManager.getJobManager().addJobInBackground(new SendPushTokenToServerJob(Preference.getInstance(this)
                    .getString("token"), token));
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map are ignored here.
        if (remoteMessage.getData().size() > 0) {
            // msgId, userId, thId and msgCount are parsed as numbers below, so they must be
            // decimal strings; a missing or non-numeric value makes parseInt throw.
            String message = remoteMessage.getData().get("msg");
            String msgId = remoteMessage.getData().get("msg_id");
            String thId = remoteMessage.getData().get("th_id");
            String userId = remoteMessage.getData().get("u_id");
            String userName = remoteMessage.getData().get("u_name");
            String msgTime = remoteMessage.getData().get("msg_time");
            String userImg = remoteMessage.getData().get("u_img");
            String msgCount = remoteMessage.getData().get("msg_count");

            // The resource fields are optional and default to an empty string, so the comparisons
            // in sendNotification work when the keys are absent.
            String resource = "";
            if (remoteMessage.getData().containsKey("resourse"))
                resource = remoteMessage.getData().get("resourse");
            String resourceId = "";
            if (remoteMessage.getData().containsKey("resourse_id"))
                resourceId = remoteMessage.getData().get("resourse_id");
            String resourceTitle = "";
            if (remoteMessage.getData().containsKey("resourse_title"))
                resourceTitle = remoteMessage.getData().get("resourse_title");

            // Facebook images already come as full URLs
            if (!userImg.contains("fbcdn")){
                // Any other value is treated as a bare file name and appended to a fixed base
                // path, e.g. "a.jpg" becomes that base followed by "a.jpg".
                userImg = "https://media.example/user_photo/" + userImg;
            }

            // An empty message id from the database for this user selects the insert branch;
            // otherwise the existing conversation is updated.
            if (TextUtils.isEmpty(DBHelper.getInstance(getApplicationContext()).getMessageID(userId))) {
                UserMessageResponse.Data data = new UserMessageResponse.Data();

                data.setMsgId(Integer.parseInt(msgId));
                data.setUserID(Integer.parseInt(userId));
                data.setUserName(userName);
                data.setLastMessage(message);
                data.setUserImage(userImg);
                data.setLastMessageTime(msgTime);
                data.setMsgCount(Integer.parseInt(msgCount));

                // Resource "1" fills the salon fields and "2" fills the page fields; any other
                // number sets only the last used resource. For example, resource "2" with an empty
                // resourceId sets resource 2 and the page title, and leaves the page id unset.
                if (resource != null && !resource.isEmpty()) {
                    data.setLastUsedResource(Integer.valueOf(resource));
                    if (resource.equals("1")) {
                        if (resourceId != null && !resourceId.isEmpty()) {
                            data.setLastSalonId(Integer.valueOf(resourceId));
                        }
                        data.setLastSalonTitle(resourceTitle);
                    } else if (resource.equals("2")) {
                        if (resourceId != null && !resourceId.isEmpty()) {
                            data.setLastPageId(Integer.valueOf(resourceId));
                        }
                        data.setLastPageTitle(resourceTitle);
                    }
                }

                // The conversation row is inserted before the thread entry, which is written
                // against the same msgId.
                DBHelper.getInstance(getApplicationContext()).insertNewMessage(data);

                UserMessageThread.Data dataThread = new UserMessageThread.Data();
                dataThread.setUserID(Integer.parseInt(userId));
                dataThread.setMessage(message);
                dataThread.setStatus(0);
                dataThread.setMessageTime(msgTime);
                dataThread.setThreadId(Long.parseLong(thId));
                DBHelper.getInstance(getApplicationContext()).insertMessageThreadLWithoutClear(dataThread, msgId);
            } else {
                // This branch changes only the last message text, time and count of the stored
                // row; resource fields from the payload are not written here.
                UserMessageThread.Data dataThread = new UserMessageThread.Data();
                dataThread.setUserID(Integer.parseInt(userId));
                dataThread.setMessage(message);
                dataThread.setStatus(0);
                dataThread.setMessageTime(msgTime);
                dataThread.setThreadId(Long.parseLong(thId));
                DBHelper.getInstance(getApplicationContext()).updateLastMsgMessage(msgId, message, msgTime);
                DBHelper.getInstance(getApplicationContext()).updateMsgCount(msgId, msgCount);
                DBHelper.getInstance(getApplicationContext()).insertMessageThreadLWithoutClear(dataThread, msgId);
            }
            // These steps run after the database writes, so listeners of the event and the unread
            // total already see the new message.
            sendNotification(userName, message, msgId, userId, msgCount, userImg, resource, resourceId, resourceTitle);
            EventBus.getDefault().post(new ReceivedNotificationEvent(msgId, userId));
            int count = DBHelper.getInstance(getApplicationContext()).getTotalUnreadCount();
            // A zero count leaves the badge as it was instead of clearing it.
            if(count > 0) {
                ShortcutBadger.applyCount(getApplicationContext(), count);
            }
        }
    }

    /**
     * Builds the ChatActivity intent from the payload and posts a notification whose id is the
     * parsed msgId.
     */
    private void sendNotification(String userName, String message, String msgId, String userId, String msgCount, String userImg, String resource, String resourceId, String resourceTitle) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("messageID", msgId);
        intent.putExtra("userName", userName);
        intent.putExtra("userID", userId);
        intent.putExtra("count", Integer.parseInt(msgCount));
        intent.putExtra("is_from_notification", true);
        intent.putExtra("user_img", userImg);
        intent.putExtra("from_salon_or_page", false);
        // The "type" extra is added only for resource "1" or "2"; salon_page_id and title are
        // always added and may be empty strings.
        if(resource.equals("1")) {
            intent.putExtra("type", "SALON");
        }else if(resource.equals("2")) {
            intent.putExtra("type", "PROF_PAGE");
        }
        intent.putExtra("salon_page_id", resourceId);
        intent.putExtra("title", resourceTitle);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using msgId as the request code gives each conversation its own PendingIntent, and
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(msgId), intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // From Android O on, a notification must belong to a channel, so this branch creates one
        // and attaches the builder to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle("Message from " + userName)
                            .setContentText(message).setTicker(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setVibrate(new long[]{2L})
                            .setContentIntent(pendingIntent);

            NotificationManager mNotificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "3009";
            // The channel is created on every message; creating a channel whose id already exists
            // keeps the user's settings for it.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            // On O and later, the channel's settings control vibration and importance, not the
            // builder's vibrate pattern and priority.
            notificationChannel.enableVibration(false);
            notificationBuilder.setChannelId(channelId);
            mNotificationManager.createNotificationChannel(notificationChannel);
            // Reusing msgId as the notification id replaces an earlier notification for the same
            // conversation instead of stacking a new one.
            mNotificationManager.notify(Integer.parseInt(msgId), notificationBuilder.build());
        } else {

            // Below O there are no channels, so the builder's sound, priority, lights and vibrate
            // pattern apply directly.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle("Message from " + userName)
                            .setContentText(message).setTicker(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setVibrate(new long[]{2L})
                            .setContentIntent(pendingIntent);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(Integer.parseInt(msgId), notificationBuilder.build());
        }
    }
}
