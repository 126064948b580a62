package solvira.data;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;

/**
 * Names of attachment files. Each upload gets its own id (a push key), which is both the key of
 * its record under the item's "attach" node and the folder of its object in storage, so the
 * stored object of a record is "<id>/<name>" under the storage group.
 */
public class AttachmentUtil
{
    /**
     * Code 1 with the keys loaded; any other code with null.
     */
    public interface ResultCallback
    {
        void onResult(int code, ArrayList<String> keys);
    }

    /**
     * A new upload id, taken from the database's push keys.
     */
    public static String newUploadId(DatabaseReference root)
    {
        // This is a push key, unique and made on the client; nothing is written to the database.
        return root.push().getKey();
    }

    /**
     * Storage has no per-user rules here, so nothing needs registering before an upload.
     */
    public static void registerUser(DatabaseReference root)
    {
    }

    /**
     * The object name of a file within its storage group.
     */
    public static String buildStoragePath(String uploadId, String fileName)
    {
        // For example ("id1", "a.pdf") gives "id1/a.pdf". A name containing "/" adds deeper
        // folders.
        return uploadId + "/" + fileName;
    }

    /**
     * The object name of the attachment recorded under attachmentKey with the given name.
     */
    public static String create(String attachmentKey, String name)
    {
        // The attachment's record key is its upload id, so this is the same as buildStoragePath.
        return buildStoragePath(attachmentKey, name);
    }
}
