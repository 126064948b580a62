/*
 * Stand-in for StorageMetadata (firebase-storage): name, size and content type of a
 * stored object.
 */
package com.google.firebase.storage;

public class StorageMetadata
{
    private final String name;
    private final long size;
    private final String contentType;

    StorageMetadata(String name, long size, String contentType)
    {
        this.name = name;
        this.size = size;
        this.contentType = contentType;
    }

    public long getSizeBytes()
    {
        return size;
    }

    public String getContentType()
    {
        return contentType;
    }

    /** The last segment of the object's path. */
    public String getName()
    {
        return name;
    }
}
