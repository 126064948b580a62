/*
 * Stand-in for StreamDownloadTask (firebase-storage, obfuscated name h0): opens the object's file and
 * hands the stream to the caller's processor.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class h0 extends e0<h0.d_2>
{
    private final File object;
    private final String path;
    private final b_2 processor;

    h0(File object, String path, b_2 processor)
    {
        this.object = object;
        this.path = path;
        this.processor = processor;
    }

    @Override
    d_2 run() throws Exception
    {
        if (!object.isFile())
        {
            throw new FileNotFoundException("Object does not exist at location: " + path);
        }
        d_2 snapshot = new d_2(object.length());
        try (InputStream in = new FileInputStream(object))
        {
            processor.a(snapshot, in);
        }
        return snapshot;
    }

    /** Stand-in for StreamDownloadTask.StreamProcessor (obfuscated name h0.b_2). */
    public interface b_2
    {
        /** Stands for StreamProcessor.doInBackground(TaskSnapshot, InputStream). */
        void a(d_2 snapshot, InputStream stream) throws IOException;
    }

    /** Stand-in for StreamDownloadTask.TaskSnapshot (obfuscated name h0.d_2). */
    public static class d_2
    {
        private final long total;

        d_2(long total)
        {
            this.total = total;
        }

        /** Stands for TaskSnapshot.getTotalByteCount(). */
        public long b()
        {
            return total;
        }
    }
}
