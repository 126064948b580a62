/*
 * Stand-in for StorageReference (firebase-storage): a path in the bucket. An object
 * at path p is the file <root>/objects/p; its content type is kept in <root>/types/p.
 */
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.concurrent.Callable;

public class StorageReference
{
    private final Context context;
    private final File root;
    private final String path;

    StorageReference(Context context, File root, String path)
    {
        this.context = context;
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String childPath)
    {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : childPath.split("/"))
        {
            if (segment.isEmpty())
            {
                continue;
            }
            if (joined.length() > 0)
            {
                joined.append('/');
            }
            joined.append(segment);
        }
        return new StorageReference(context, root, joined.toString());
    }

    /** Copies the Uri's bytes into the object. */
    public UploadTask putFile(Uri file)
    {
        return new UploadTask(context.getContentResolver(), file, objectFile(), typeFile(), name());
    }

    public StreamDownloadTask getStream(StreamDownloadTask.StreamProcessor processor)
    {
        return new StreamDownloadTask(objectFile(), path, processor);
    }

    /** Fails when there is no object here. */
    public Task<Void> delete()
    {
        return later(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                existingObject().delete();
                typeFile().delete();
                return null;
            }
        });
    }

    /** The file: Uri of the stored object. */
    public Task<Uri> getDownloadUrl()
    {
        return later(new Callable<Uri>()
        {
            @Override
            public Uri call() throws Exception
            {
                // Firebase gives an https download URL here; this stub gives the Uri of the local
                // file instead.
                return Uri.fromFile(existingObject());
            }
        });
    }

    public Task<StorageMetadata> getMetadata()
    {
        return later(new Callable<StorageMetadata>()
        {
            @Override
            public StorageMetadata call() throws Exception
            {
                File object = existingObject();
                String type;
                try (Scanner scanner = new Scanner(new FileInputStream(typeFile()), "UTF-8"))
                {
                    type = scanner.nextLine();
                }
                return new StorageMetadata(name(), object.length(), type);
            }
        });
    }

    private String name()
    {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private File objectFile()
    {
        return new File(new File(root, "objects"), path);
    }

    private File typeFile()
    {
        return new File(new File(root, "types"), path);
    }

    /**
     * A missing object fails the task with this FileNotFoundException, whereas Firebase fails it
     * with a StorageException whose code is ERROR_OBJECT_NOT_FOUND.
     */
    private File existingObject() throws FileNotFoundException
    {
        File object = objectFile();
        if (!object.isFile())
        {
            throw new FileNotFoundException("Object does not exist at location: " + path);
        }
        return object;
    }

    private static <T> Task<T> later(Callable<T> work)
    {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        StorageTask.post(source, work);
        return source.getTask();
    }
}
