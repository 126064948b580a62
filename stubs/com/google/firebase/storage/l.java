/*
 * Stand-in for StorageMetadata (firebase-storage, obfuscated name l): name, size and content type of a
 * stored object.
 */
package com.google.firebase.storage;

public class l
{
    private final String name;
    private final long size;
    private final String contentType;

    l(String name, long size, String contentType)
    {
        this.name = name;
        this.size = size;
        this.contentType = contentType;
    }

    /** Stands for StorageMetadata.getSizeBytes(). */
    public long i()
    {
        return size;
    }

    /** Stands for StorageMetadata.getContentType(). */
    public String f()
    {
        return contentType;
    }

    /** Stands for StorageMetadata.getName(): the last segment of the object's path. */
    public String g()
    {
        return name;
    }
}
