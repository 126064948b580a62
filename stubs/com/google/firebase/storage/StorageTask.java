/*
 * Stand-in for StorageTask (firebase-storage): a real play-services Task whose work
 * is posted to the main looper when the task is made, so listeners added right after the call see it.
 * The Task methods are handed to the Task of a TaskCompletionSource; progress listeners are its own.
 */
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Only the Task methods below are handed on; others such as addOnCompleteListener and continueWith
 * keep the Task defaults, which throw UnsupportedOperationException, whereas Firebase's
 * StorageTask supports them and also has cancel, pause and resume.
 */
public abstract class StorageTask<R> extends Task<R>
{
    private final Task<R> task;
    private final List<OnProgressListener<? super R>> progressListeners = new ArrayList<>();

    StorageTask()
    {
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        task = source.getTask();
        post(source, new Callable<R>()
        {
            @Override
            public R call() throws Exception
            {
                return run();
            }
        });
    }

    /** The transfer itself; runs on the main looper and gives the final snapshot. */
    abstract R run() throws Exception;

    void progress(R snapshot)
    {
        for (OnProgressListener<? super R> listener : progressListeners)
        {
            listener.onProgress(snapshot);
        }
    }

    static <T> void post(final TaskCompletionSource<T> source, final Callable<T> work)
    {
        // The work itself runs on the main thread here; Firebase runs transfers on its own
        // background threads and only calls listeners on the main thread by default.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    source.setResult(work.call());
                }
                catch (Exception e)
                {
                    source.setException(e);
                }
            }
        });
    }

    public StorageTask<R> addOnProgressListener(OnProgressListener<? super R> listener)
    {
        progressListeners.add(listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnSuccessListener(OnSuccessListener<? super R> listener)
    {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnSuccessListener(Activity activity, OnSuccessListener<? super R> listener)
    {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnSuccessListener(Executor executor, OnSuccessListener<? super R> listener)
    {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(OnFailureListener listener)
    {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(Activity activity, OnFailureListener listener)
    {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(Executor executor, OnFailureListener listener)
    {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public <X> Task<X> continueWithTask(Continuation<R, Task<X>> continuation)
    {
        return task.continueWithTask(continuation);
    }

    @Override
    public Exception getException()
    {
        return task.getException();
    }

    @Override
    public R getResult()
    {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> R getResult(Class<X> type) throws X
    {
        return task.getResult(type);
    }

    @Override
    public boolean isCanceled()
    {
        return task.isCanceled();
    }

    @Override
    public boolean isComplete()
    {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful()
    {
        return task.isSuccessful();
    }
}
