/*
 * Stand-in for OnProgressListener (firebase-storage, obfuscated name j).
 */
package com.google.firebase.storage;

public interface j<T>
{
    /** Stands for OnProgressListener.onProgress(T snapshot). */
    void a(T snapshot);
}
