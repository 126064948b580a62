/*
 * Uploads a SelectedFile received in an intent to Firebase Storage, reporting progress and the
 * outcome through BaseTransferService notifications and local broadcasts. onStartCommand unparcels
 * the file and fills its metadata, then startUpload counts a task and starts putFile. Progress
 * events update a percentage notification. A continuation turns the finished upload into a
 * download-URL request. Success saves the record to the database, then broadcasts and notifies;
 * failure does the same with a null URL. Both end with taskFinished, so the service stops once
 * every upload it started has ended.
 */
package solvira.transfer;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import solvira.projectteam.firebase.R;
import solvira.view.MainView;

/**
 * Service to handle uploading files to Firebase Storage.
 */

public class UploadService extends BaseTransferService {

    /**
     * The root reference, set in onCreate before any start command arrives.
     */
    private StorageReference mStorage;

    /**
     * Starts upload given an path (the storage path where the file will be located)
     * rather than a download link
     * @param selected the file to upload
     */
    private void startUpload(final SelectedFile selected) {

        final Uri fileUri = selected.getUri();
        final String name = selected.getFileName();

        // Paired with the taskFinished in both the success and the failure listener below.
        taskStarted();
        // A max of 0 keeps the bar at 0 percent until real byte counts arrive.
        showProgressNotification( name + getString(R.string.progress_uploading),
                                  0,
                                  0);

        // Uses the display name set by populateMetadata, so that call must come first.
        final StorageReference reference = mStorage.child(selected.getFullPath());
        UploadTask uploadTask = reference.putFile(fileUri);

        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                // For example, 512 of 2048 bytes transferred shows 25 percent.
                showProgressNotification(name+" "+getString(R.string.progress_uploading),
                        taskSnapshot.getBytesTransferred(),
                        taskSnapshot.getTotalByteCount());
            }
        });

        uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                // Rethrowing passes an upload failure to the failure listener. A failed
                // getDownloadUrl also ends there.
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                // Request the download URL of the uploaded file
                return reference.getDownloadUrl();
            }
        })
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUrl) {
                        // Records the file in the database before the result is announced.
                        selected.saveToDatabase(downloadUrl);

                        broadcastUploadResult(downloadUrl, fileUri);
                        onUploadComplete(downloadUrl, fileUri,name);
                        taskFinished();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A null URL marks failure for both the broadcast action and the
                        // notification text and icon.
                        broadcastUploadResult(null, fileUri);
                        onUploadComplete(null, fileUri,name);
                        taskFinished();

                    }
                });
    }


    /**
     * Shows a notification for a finished upload (success or failure).
     */
    private void onUploadComplete(Uri downloadUrl, Uri fileUri, String name)
    {
        // Cancel the progress notification sent by this service.
        cancelNotification();
        Intent intent = new Intent(this, MainView.class)
                .putExtra("extra_download_url", downloadUrl)
                .putExtra("extra_file_uri", fileUri)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The success or failure text and icon depend only on whether a URL was obtained.
        showResultNotification(
                name+" "+getString((downloadUrl != null) ? R.string.upload_success : R.string.upload_failure),
                intent,
                downloadUrl != null);
    }

    /**
     * Broadcast finished upload (success or failure).
     * @return a Boolean whether the broadcast was received.
     */
    private boolean broadcastUploadResult(Uri downloadUrl, Uri fileUri) {
        // Push broadcast event
        // [START upload_broadcast]
        String action = (downloadUrl != null)
                ? "upload_completed"
                : "upload_error";
        Intent upload = new Intent(action).putExtra("extra_download_url", downloadUrl).putExtra("extra_file_uri", fileUri);
        // Returns true only if a receiver registered with createIntentFilter's actions got the
        // event.
        return LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(upload);
        // [END upload_broadcast]
    }

    @Override
    protected int getNotificationIcon() {
        return R.drawable.ic_cloud_upload;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mStorage = FirebaseStorage.getInstance().getReference();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String action = intent.getAction();
        if ("action_upload".equals(action))
        {
            // The key holds a parcelled SelectedFile, whose Context and metadata must be rebuilt
            // by populateMetadata.
            SelectedFile selectedFile = intent.getParcelableExtra("extra_file_path");
            selectedFile.populateMetadata(this);
            startUpload(selectedFile);
        }

        // If the process is killed, the intent is delivered again and the upload starts over.
        return START_REDELIVER_INTENT;
    }

    /**
     * For broadcast
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("upload_completed");
        filter.addAction("upload_error");
        return filter;
    }
}
