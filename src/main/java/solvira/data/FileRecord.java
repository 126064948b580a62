package solvira.data;

import java.util.HashMap;

/**
 * The record of one uploaded file, kept under the item's "attach" node at its key.
 */
public class FileRecord
{
    private String key;
    private String name;

    public FileRecord(String uploadId, String fileName)
    {
        this.key = uploadId;
        this.name = fileName;
    }

    public String getKey()
    {
        return key;
    }

    public Object getData()
    {
        // Only the name is stored; the key is the node's key, not a child of it.
        HashMap<String, Object> data = new HashMap<>();
        data.put("name", name);
        return data;
    }

    /**
     * The object name in storage, as AttachmentUtil.create gives it back from the record.
     */
    public String getFileName()
    {
        // This is the same as AttachmentUtil.create(getKey(), name).
        return AttachmentUtil.buildStoragePath(key, name);
    }
}
