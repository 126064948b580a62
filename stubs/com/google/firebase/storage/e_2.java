/*
 * Stand-in for FirebaseStorage (firebase-storage, obfuscated name e_2): a storage service that keeps its
 * objects as real files in the app's files dir, under "storage-standin/". The code never hands it a
 * Context, so it takes the running application from android.app.ActivityThread.
 */
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;

public class e_2
{
    private final Context context;
    private final File root;

    private e_2(Context context)
    {
        this.context = context;
        this.root = new File(context.getFilesDir(), "storage-standin");
    }

    /** Stands for FirebaseStorage.getInstance(). */
    public static e_2 h()
    {
        return new e_2(application());
    }

    /** Stands for FirebaseStorage.getReference(): the root of the bucket. */
    public m f()
    {
        return new m(context, root, "");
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
