/*
 * Stand-in for UploadTask (firebase-storage): copies the bytes behind a Uri into
 * the object's file, reporting progress after each chunk, and records the content type.
 */
package com.google.firebase.storage;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLConnection;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot>
{
    private final ContentResolver resolver;
    private final Uri source;
    private final File object;
    private final File typeFile;
    private final String name;

    UploadTask(ContentResolver resolver, Uri source, File object, File typeFile, String name)
    {
        this.resolver = resolver;
        this.source = source;
        this.object = object;
        this.typeFile = typeFile;
        this.name = name;
    }

    @Override
    TaskSnapshot run() throws Exception
    {
        long done = 0;
        object.getParentFile().mkdirs();
        long total = size();
        try (InputStream in = resolver.openInputStream(source);
             OutputStream out = new FileOutputStream(object))
        {
            byte[] buffer = new byte[64 * 1024];
            int count;
            // The copy and each progress call run on the main thread, unlike Firebase, which
            // uploads on its own background threads.
            while ((count = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
                done += count;
                progress(new TaskSnapshot(done, total));
            }
        }

        String type = resolver.getType(source);
        if (type == null)
        {
            type = URLConnection.guessContentTypeFromName(name);
        }
        if (type == null)
        {
            type = "application/octet-stream";
        }
        typeFile.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(typeFile), "UTF-8"))
        {
            writer.write(type);
        }
        return new TaskSnapshot(done, done);
    }

    // The source's size as the file system or the provider's OpenableColumns.SIZE tells it, else -1.
    private long size()
    {
        if (ContentResolver.SCHEME_FILE.equals(source.getScheme()))
        {
            return new File(source.getPath()).length();
        }
        try (Cursor cursor = resolver.query(source, new String[] {OpenableColumns.SIZE}, null, null, null))
        {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0))
            {
                return cursor.getLong(0);
            }
        }
        return -1;
    }

    /** Stand-in for UploadTask.TaskSnapshot. */
    public static class TaskSnapshot
    {
        /**
         * Firebase's snapshot also gives the stored object's StorageMetadata through getMetadata;
         * this one holds only the two byte counts.
         */
        private final long transferred;
        private final long total;

        TaskSnapshot(long transferred, long total)
        {
            this.transferred = transferred;
            this.total = total;
        }

        public long getBytesTransferred()
        {
            return transferred;
        }

        /** -1 while the source's size is unknown. */
        public long getTotalByteCount()
        {
            return total;
        }
    }
}
