/*
 * Stand-in for OnProgressListener (firebase-storage).
 */
package com.google.firebase.storage;

public interface OnProgressListener<T>
{
    void onProgress(T snapshot);
}
