/*
 * Stand-in for StreamDownloadTask (firebase-storage): opens the object's file and
 * hands the stream to the caller's processor.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StreamDownloadTask extends StorageTask<StreamDownloadTask.TaskSnapshot>
{
    private final File object;
    private final String path;
    private final StreamProcessor processor;

    StreamDownloadTask(File object, String path, StreamProcessor processor)
    {
        this.object = object;
        this.path = path;
        this.processor = processor;
    }

    @Override
    TaskSnapshot run() throws Exception
    {
        if (!object.isFile())
        {
            throw new FileNotFoundException("Object does not exist at location: " + path);
        }
        TaskSnapshot snapshot = new TaskSnapshot(object.length());
        try (InputStream in = new FileInputStream(object))
        {
            // doInBackground is called on the main thread here, whereas Firebase calls it on a
            // background thread.
            processor.doInBackground(snapshot, in);
        }
        return snapshot;
    }

    /** Stand-in for StreamDownloadTask.StreamProcessor. */
    public interface StreamProcessor
    {
        void doInBackground(TaskSnapshot snapshot, InputStream stream) throws IOException;
    }

    /** Stand-in for StreamDownloadTask.TaskSnapshot. */
    public static class TaskSnapshot
    {
        private final long total;

        TaskSnapshot(long total)
        {
            this.total = total;
        }

        public long getTotalByteCount()
        {
            return total;
        }
    }
}
