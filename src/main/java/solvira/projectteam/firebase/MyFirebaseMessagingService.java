/*
 * Receives Firebase Cloud Messaging messages and registration token refreshes. A message with a
 * data payload becomes a local notification whose title is its "title" value, or a default string
 * resource when that value is missing or empty, and whose body is its "alert" value; tapping the
 * notification opens MainView. A notification payload is only logged. Each new token is stored for
 * the current user through UserDatabase.addToken.
 */
package solvira.projectteam.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import solvira.firebase.FirebaseUtil;
import solvira.account.UserDatabase;
import solvira.view.MainView;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The channel id comes from resources, so the notification builder and the channel created on
     * Android O and later share the same id.
     */
    public static String getDefaultChannelId(Context context) {
        return context.getString(R.string.default_notification_channel_id);
    }

    public static String getDefaultChannelName(Context context) {
        return context.getString(R.string.default_notification_channel_name);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("dd MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Log.d("dd MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            try {
                String title = getString(R.string.fcm_message);
                // A missing or empty title keeps the fcm_message default.
                if (remoteMessage.getData().containsKey("title")) {
                    if (!TextUtils.isEmpty(remoteMessage.getData().get("title"))) {
                        title = remoteMessage.getData().get("title");
                    }
                }
                // A missing "alert" key gives null content text.
                sendNotification(title, remoteMessage.getData().get("alert"));
            } catch (Exception e) {
                // Any failure while building or posting the notification is only printed, so one
                // bad message does not stop the service.
                e.printStackTrace();
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("dd MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void sendNotification(String title, String messageBody) {
        Intent intent = new Intent(this, MainView.class);
        // With CLEAR_TOP, an existing MainView in the task is brought forward and the activities
        // above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent be sent once; FLAG_IMMUTABLE meets the mutability
        // flag Android requires from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getDefaultChannelId(this);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getDefaultChannelName(this),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists does not add a duplicate, so repeating
            // this on every notification is harmless.
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Called with a refreshed registration token.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("dd MyFirebaseMsgService", "Refreshed token");

        // store the token for the current user
        try {
            // Any exception from this call is swallowed, and the token is then not stored.
            UserDatabase.addToken(FirebaseUtil.getDatabaseRef(), FirebaseUtil.getUid(), token, null);
        } catch (Exception e) {
        }
    }
}
