package solvira.transfer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import solvira.projectteam.firebase.R;

/**
 * Base class for Services that handle uploads and downloads. This class contains a set of shared
 * functions for starting the service and uploading/downloading files. The subclasses take the
 * Intents and transfer the data to and from Firebase Storage.
 *
 */
public abstract class BaseTransferService extends Service {
    /**
     * This keeps track of the number of in-progress tasks, namely uploads or downloads. If no
     * uploads or downloads are active, this Service will stop itself.
     */
    private int mNumTasks = 0;

    /**
     * Every call must be matched by exactly one taskFinished, on success or on failure. Otherwise
     * the count never returns to zero and the service keeps running.
     */
    public void taskStarted() {
        changeNumberOfTasks(1);
    }

    public void taskFinished() {
        changeNumberOfTasks(-1);
    }

    /**
     * Changes the number of active tasks by delta and stops the service if there are no tasks
     * remaining.
     *
     * @param delta The number to change mNumTasks by, can be positive or negative.
     */

    // [START service_change_tasks]
    private synchronized void changeNumberOfTasks(int delta) {
        // The method is synchronized so that concurrent start and finish calls cannot lose an
        // update to the shared count.
        mNumTasks += delta;

        // If there are no tasks left, stop the service
        if (mNumTasks <= 0) {
            // Testing for zero or below, not exactly zero, means a count that drops below zero
            // still stops the service.
            stopSelf();
        }
    }
    // [END service_change_tasks]

    /**
     * Creates a channel for notifications if it runs on an oreo device to ensure backward compatibility
     */

    // [START create_notification_channel]
    private void createChannel() {
        // NotificationChannel exists only from API 26 (O). Older versions post without a channel.
        // This runs before every notification, and recreating an existing channel id does not add
        // a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = "storage";
            String channelName = getString(R.string.storage);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }
    }
    // [END create_notification_channel]

    /**
     * Cancels the notification currently active for the service.
     */
    protected void cancelNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is the progress notification. The result notification uses id 1 and stays visible.
        notificationManager.cancel(0);
    }

    /**
     * Shows a notification for the progress of a storage task, either uploading or downloading.
     *
     * @param caption The caption describing the current status
     * @param progress Current progress
     * @param max Maximum progress of bar
     */

    // [START show_progress_notification]
    protected void showProgressNotification(String caption, long progress, long max) {
        // Multiplying by 100 before dividing keeps integer precision. For example, progress 512 of
        // max 2048 gives 100*512/2048 = 25. A max of 0 (size unknown) leaves the bar at 0.
        int percent = 0;
        if (max > 0) {
            percent = (int) ((100 * progress) / max);
        }

        // [START create_notification]
        createChannel();

        String channelId = "storage";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText((CharSequence) caption)
                        .setProgress(100, percent, false)
                        .setOngoing(true)
                        .setAutoCancel(false);
        // [END create_notification]

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Reusing id 0 replaces the earlier progress notification instead of stacking a new one.
        notificationManager.notify(0, notificationBuilder.build());
    }
    // [END show_progress_notification]

    /**
     * Shows a notification for the result of a storage task.
     *
     * @param caption The caption describing the result
     * @param intent The intent associated with the notification
     * @param success Whether the task succeeded, selects the icon
     */

    // [START show_completed_notification]
    protected void showResultNotification(String caption, Intent intent, boolean success) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes all result notifications share one
        // PendingIntent, whose extras are replaced by the latest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int icon = success ? R.drawable.ic_check_circle : R.drawable.ic_error;
        createChannel();

        String channelId = "storage";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(icon)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText((CharSequence) caption)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 keeps the result apart from progress id 0. Each new result replaces the previous
        // one.
        notificationManager.notify(1, notificationBuilder.build());
    }
    // [END show_completed_notification]

    protected abstract int getNotificationIcon();
}
