/*
 * Stand-in for FirebaseStorage (firebase-storage): a storage service that keeps its
 * objects as real files in the app's files dir, under "storage-standin/". The code never hands it a
 * Context, so it takes the running application from android.app.ActivityThread.
 */
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;

public class FirebaseStorage
{
    private final Context context;
    private final File root;

    private FirebaseStorage(Context context)
    {
        this.context = context;
        this.root = new File(context.getFilesDir(), "storage-standin");
    }

    /**
     * A new instance on each call; Firebase returns one shared instance.
     */
    public static FirebaseStorage getInstance()
    {
        return new FirebaseStorage(application());
    }

    /** The root of the bucket. */
    public StorageReference getReference()
    {
        return new StorageReference(context, root, "");
    }

    // ActivityThread is hidden API, hence the reflection.
    private static Context application()
    {
        try
        {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
