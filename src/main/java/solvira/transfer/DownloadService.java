package solvira.transfer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StreamDownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import solvira.b.k.Logger;
import solvira.projectteam.firebase.R;
import solvira.view.FileView;

/**
 * Service to handle downloading files from Firebase Storage.
 */
public class DownloadService extends BaseTransferService {

    private StorageReference mStorage;

    /**
     * Downloads go to the app cache directory, which the system may clear. Cached copies are
     * reused only while they still exist.
     */
    public static File getDownloadDirectory(Context context)
    {
        return context.getCacheDir();
    }

    /**
     * Canonical paths resolve ".." segments and symlinks before the prefix test. The appended
     * separator stops "/cache-x" from matching "/cache". An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Downloads the file at the given storage path
     * @param storagePath storage path of the file
     * @param location local target of the download
     * @param filetype type of the file
     */
    private void startDownload( String storagePath, final Uri location, final String filetype) {
        showProgressNotification(getString(R.string.progress_downloading), 0, 0);
        StreamDownloadTask task = mStorage.child(storagePath).getStream(new StreamDownloadTask.StreamProcessor() {

                    final int DOWNLOAD_BUFFER_SIZE = 1024;
                    @Override
                    public void doInBackground(StreamDownloadTask.TaskSnapshot snapshot,InputStream inputStream) throws IOException {
                        long fileSize = snapshot.getTotalByteCount();
                        OutputStream outputStream = getContentResolver().openOutputStream(location);
                        byte data[] = new byte[DOWNLOAD_BUFFER_SIZE];
                        long total = 0;
                        int count;
                        try {
                            // The notification is refreshed after every read, so a 1 MiB file
                            // triggers at least 1024 updates.
                            while ((count = inputStream.read(data)) != - 1) {
                                total += count;
                                outputStream.write(data, 0, count);
                                showProgressNotification(
                                        getString(R.string.progress_downloading),
                                        total, fileSize);
                            }

                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                        inputStream.close();
                    }
                });

        task.addOnSuccessListener(
                new OnSuccessListener<StreamDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(StreamDownloadTask.TaskSnapshot snapshot) {
                        // onDownloadComplete ends with taskFinished, closing the count opened in
                        // onStartCommand.
                        onDownloadComplete(location, filetype, snapshot.getTotalByteCount());
                    }
                });

        task.addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        Log.w("dd DownloadService", "download:FAILURE", exception);
                        // The failure path also ends with taskFinished via onDownloadError.
                        onDownloadError( exception.getMessage());
                    }
                });
    }

    /**
     * Call a routine to complete download
     * @param link location of the downloaded file
     * @param fileType type of the file
     * @param bytesDownloaded size of the file
     */
    private void onDownloadComplete(Uri link, String fileType, long bytesDownloaded) {
        // Mark task completed
        broadcastDownloadResult(link.toString(), fileType, bytesDownloaded);
        showDownloadResult(link.toString(), fileType, bytesDownloaded);
        taskFinished();
    }

    /**
     * A routine to permit viewing of an already downloaded file
     * @param path local file
     * @param filetype type of the file
     * @param bytesDownloaded size of the file
     */
    private void onFileAvailable(File path,String filetype, long bytesDownloaded) {
        // The authority must be the same package-name-plus-".fileprovider" string used in
        // onStartCommand and UserProjectRefs.
        Uri location = FileProvider.getUriForFile(this, getPackageName()+".fileprovider",path);

        onDownloadComplete(location,filetype, bytesDownloaded);
    }

    private void onDownloadError(String message) {
        // Mark task completed
        broadcastDownloadResult(message, "", -1);
        // A length of -1 marks failure. The error message travels in the path extra.
        showDownloadResult(message, "", -1);
        taskFinished();
    }

    /**
     * For broadcast
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // These action strings must match those chosen in broadcastDownloadResult.
        filter.addAction("download_completed");
        filter.addAction("download_error");
        return filter;
    }

    @Override
    protected int getNotificationIcon() {
        return R.drawable.ic_cloud_download;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. The service is used only through startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mStorage = FirebaseStorage.getInstance().getReference();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // Other actions start nothing but still return START_REDELIVER_INTENT.
        if ("action_download".equals(action)) {
            final String path = intent.getStringExtra("extra_download_path");
            // This is paired with taskFinished, reached through onDownloadComplete or
            // onDownloadError on every path below: cached, rejected, downloaded or failed.
            taskStarted();

            mStorage.child(path).getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                @Override
                public void onSuccess(StorageMetadata fileMetadata) {
                    Context context = getApplicationContext();
                    long size = fileMetadata.getSizeBytes();
                    String type = fileMetadata.getContentType();
                    String name = fileMetadata.getName();
                    File directory = getDownloadDirectory(context);
                    // The name comes from remote metadata and may contain separators or "..". The
                    // check below rejects any name that resolves outside the cache directory.
                    File file = new File(directory,name);
                    if (!isInsideDirectory(directory, file)) {
                        onDownloadError(getString(R.string.download_failure));
                        return;
                    }
                    Uri location = Logger.isNougatOrLater() ?
                            FileProvider.getUriForFile(context,context.getPackageName()+".fileprovider",file):
                            Uri.fromFile(file);
                    // Use the cached file if it was already downloaded
                    if (file.exists() && file.length() == size) {
                        // A file with this name counts as cached only at the remote size, so one
                        // cut short by an interrupted download is fetched again.
                        onFileAvailable(file,type,size);
                        return;
                    }
                    startDownload(path, location,type);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    //go on to show error
                    onDownloadError(e.getMessage());
                }
            });
        }

        // If the process is killed before stopSelf, the system restarts the service with this same
        // intent, so the work may run again.
        return START_REDELIVER_INTENT;
    }



    /**
     * Broadcast that the download finished
     *
     * @param path The internal fileUri the download completed.
     * @param length The download length
     * @return true if a running receiver received the broadcast.
     */

    private boolean broadcastDownloadResult(String path,String filetype, long length) {
        // -1 is the failure sentinel. A successful download of 0 bytes still reports completion.
        String action = (length != -1)
                ? "download_completed"
                : "download_error";
        Intent download = new Intent(action)
                .putExtra("extra_download_path", path)
                .putExtra("extra_bytes_downloaded", length)
                .putExtra("extra_download_filetype", filetype);

        return LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(download);
    }

    /**
     * Show a notification for a finished download.
     *
     * @param path The internal fileUri the download completed.
     * @param length The download length
     */

    // [START download_notification]
    private void showDownloadResult(String path, String filetype, long length) {
        // This removes progress notification id 0 before the result is posted.
        cancelNotification();

        Intent intent = new Intent(this, FileView.class)
                .putExtra("extra_download_path", path)
                .putExtra("extra_bytes_downloaded", length)
                .putExtra("extra_download_filetype", filetype)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        showResultNotification(getString((length != -1)
                ? R.string.download_success
                : R.string.download_failure),
                intent,
                length != -1);
    }
    // [END download_notification]

}
