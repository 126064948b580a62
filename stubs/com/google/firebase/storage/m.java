/*
 * Stand-in for StorageReference (firebase-storage, obfuscated name m): a path in the bucket. An object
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

public class m
{
    private final Context context;
    private final File root;
    private final String path;

    m(Context context, File root, String path)
    {
        this.context = context;
        this.root = root;
        this.path = path;
    }

    /** Stands for StorageReference.child(String). */
    public m a(String childPath)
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
        return new m(context, root, joined.toString());
    }

    /** Stands for StorageReference.putFile(Uri): copies the Uri's bytes into the object. */
    public m0 a(Uri file)
    {
        return new m0(context.getContentResolver(), file, objectFile(), typeFile(), name());
    }

    /** Stands for StorageReference.getStream(StreamDownloadTask.StreamProcessor). */
    public h0 a(h0.b_2 processor)
    {
        return new h0(objectFile(), path, processor);
    }

    /** Stands for StorageReference.delete(). Fails when there is no object here. */
    public Task<Void> a()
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

    /** Stands for StorageReference.getDownloadUrl(): the file: Uri of the stored object. */
    public Task<Uri> c()
    {
        return later(new Callable<Uri>()
        {
            @Override
            public Uri call() throws Exception
            {
                return Uri.fromFile(existingObject());
            }
        });
    }

    /** Stands for StorageReference.getMetadata(). */
    public Task<l> d()
    {
        return later(new Callable<l>()
        {
            @Override
            public l call() throws Exception
            {
                File object = existingObject();
                String type;
                try (Scanner scanner = new Scanner(new FileInputStream(typeFile()), "UTF-8"))
                {
                    type = scanner.nextLine();
                }
                return new l(name(), object.length(), type);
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
        e0.post(source, work);
        return source.getTask();
    }
}
