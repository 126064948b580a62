/*
 * Helpers for choosing a file to upload and for deleting files from Firebase Storage.
 * createChooserIntent wraps a GET_CONTENT request for any openable type in a titled chooser.
 * resolveUri turns the chooser result into a Uri, rewriting file-scheme Uris as FileProvider
 * content Uris. remove deletes path/filename and reports the outcome to an optional callback.
 * removeSelectedFile takes the file name from a FileRecord.
 */
package solvira.transfer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

import solvira.data.FileRecord;
import solvira.firebase.FirebaseUtil;
import solvira.projectteam.firebase.R;

public class UserProjectRefs
{
    private Context context;
    private StorageReference storage;
    /**
     * Parsed in place of the result when resolveUri gets a null intent.
     */
    private String defaultPath = "";

    public UserProjectRefs(Context context)
    {
        this.context = context;
        storage = FirebaseStorage.getInstance().getReference();
    }

    public Intent createChooserIntent()
    {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.setType("*/*");
        Intent[] intentArray = new Intent[0];
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, getContentIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.fileChooser));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        return  chooserIntent;
    }
    public Uri resolveUri(Intent data)
    {
        Uri selectedImageUri = data == null ? Uri.parse(defaultPath) : data.getData();
        // Only file-scheme Uris are rewritten. Content Uris pass through unchanged, and a null
        // from getData is returned as null.
        if (selectedImageUri != null && "file".equalsIgnoreCase(selectedImageUri.getScheme()))
        {
            File imageFile = new File(selectedImageUri.getPath());

            // Uses the same package-name-plus-".fileprovider" authority that DownloadService uses.
            selectedImageUri = FileProvider.getUriForFile(context,context.getPackageName()+".fileprovider", imageFile);
        }
        return  selectedImageUri;
    }
    public void remove(String path, String filename, final FirebaseUtil.ResultCallback callback)
    {
        storage.child(path).child(filename).delete()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful())
                        {
                            if (callback != null)
                            {
                                // A result of 1 means the delete succeeded. Failure gives 0 with
                                // the exception's message.
                                callback.onResult(1,null);
                            }
                        }
                        else
                        {
                            if (callback != null)
                            {
                                callback.onResult(0,task.getException().getMessage());
                            }
                        }
                    }
                });
    }

    public void removeSelectedFile(String path, FileRecord fileRecord, FirebaseUtil.ResultCallback callback)
    {
        // The record supplies the file name, which goes under the given folder path.
        remove(path, fileRecord.getFileName(),callback);
    }
}
