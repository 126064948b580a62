/*
 * Holds the details of one file chosen for upload and carries them to the upload service as a
 * Parcelable. The public constructor takes a name from the Uri and a new id from AttachmentUtil.
 * populateMetadata then swaps in the provider's display name and fills the metadata map.
 * getFullPath builds the Storage path from the folder, the id and the name. After the upload,
 * saveToDatabase writes a FileRecord in a database transaction and, when that commits with no data
 * at the parent node, deletes the Storage file again through UserProjectRefs. Only six fields
 * cross the parcel, so populateMetadata must run on the receiving side before saveToDatabase.
 */
package solvira.transfer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.io.File;
import java.util.HashMap;

import solvira.data.AttachmentUtil;
import solvira.data.FileRecord;
import solvira.firebase.FirebaseUtil;
import solvira.util.FilePathResolver;

/**
 * A class store data of a file selected to upload
 */

public class SelectedFile implements Parcelable {

    /**
     * Collects name, link, fileType, type, size, url and path. It is not written to the parcel, so
     * an unparcelled object starts with an empty map.
     */
    HashMap<String, Object> metadata = new HashMap<>();
    private String folderPath;
    private String userId;
    private String fileName;
    private Uri uri;
    private String remotePath, downloadLink;
    /**
     * Not parcelled: an object made by CREATOR has none until populateMetadata sets it.
     */
    private Context context;

    /**
     * Create an object representing selected file data.
     * Metadata such as filesize needs to be fetched from a ContentResolver to determine the filetype and size
     * of a file.
     *
     */
    public SelectedFile(Context context,String folderPath, Uri fileUri, String downloadLink, String remotePath)
    {
        // The name starts as the Uri's last path segment, so a Uri ending in "/docs/report.pdf"
        // gives "report.pdf". The empty id is replaced just below.
        this(fileUri.getLastPathSegment(),"",folderPath,fileUri, downloadLink,  remotePath);
        this.context = context;
        // This id becomes part of the Storage path in getFullPath and of the FileRecord in
        // saveToDatabase.
        userId = AttachmentUtil.newUploadId(FirebaseUtil.getDatabaseRef());
        try
        {
            // If the local path cannot be resolved, any exception is swallowed and the Uri-based
            // name stays.
            String localFolder = FilePathResolver.resolvePath(context, fileUri);
            fileName = new File(localFolder).getName();
        }
        catch (Exception e)
        {
            // keep the name taken from the uri
        }
    }

    /**
     * Shared by the public constructor and CREATOR. Its argument order matches the order in which
     * the parcel is read.
     */
    private SelectedFile(String fileName,String userId, String folderPath, Uri uri, String downloadLink, String remotePath)
    {
        this.fileName = fileName;
        this.userId = userId;
        this.folderPath = folderPath;
        this.uri = uri;
        this.downloadLink = downloadLink;
        this.remotePath = remotePath;
    }


    /**
     * An extension derived from the MIME type wins. Otherwise the text after the last dot is
     * lower-cased, so "Report.PDF" gives "pdf", while ".hidden" (dot at index 0) and "notes" give
     * "".
     */
    private String getFileExtension(String fileName, String extension)
    {
        if (extension != null)
        {
            return  extension;
        }
        int dotLocation = fileName.lastIndexOf(".");
        extension = "";
        if (dotLocation  > 0)
        {
            extension = fileName.substring(dotLocation + 1).toLowerCase();
        }
        return  extension;
    }


    /**
     * Populate file metadata
     */

    public void populateMetadata(Context context)
    {
        // Kept for the transaction callback in saveToDatabase, which needs a Context to build
        // UserProjectRefs.
        this.context = context;
        AttachmentUtil.registerUser(FirebaseUtil.getDatabaseRef());
        // Recorded before the display-name lookup below, so "name" holds the earlier name.
        metadata.put("name", fileName);
        metadata.put("link",downloadLink);
        // Get the file metadata
        if (uri != null)
        {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null)
            {
                int filesizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE);
                int filenameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                cursor.moveToFirst();

                // Replaces the name for everything after this point, including getFullPath and the
                // FileRecord.
                this.fileName = cursor.getString(filenameColumn);
                metadata.put("fileType",contentResolver.getType(uri));
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                // For a type such as "application/pdf" this yields "pdf"; for an unknown type it
                // yields null, and getFileExtension falls back to the name.
                String fileType = mimeTypeMap.getExtensionFromMimeType(contentResolver.getType(uri));
                metadata.put("type" , getFileExtension(fileName,fileType));
                metadata.put("size",cursor.getLong(filesizeColumn)) ;

                cursor.close();
            }
        }
        else
        {
            // Without a Uri there is no provider to ask: the type is empty, the extension comes
            // from the name and the size is 0.
            metadata.put("fileType","");
            metadata.put("type" , getFileExtension(fileName,null));
            metadata.put("size", 0) ;
        }
    }
    public void saveToDatabase(Uri downloadUrl)
    {
        metadata.put("url", downloadUrl.toString());
        metadata.put("path", downloadUrl.getLastPathSegment());

        final FileRecord record = new FileRecord(userId, fileName);

        // The last segment of remotePath, e.g. "team/files/abc" gives "abc". With no slash,
        // lastIndexOf returns -1 and the whole string is kept.
        String remoteKey = this.remotePath.substring(this.remotePath.lastIndexOf("/") + 1);
        // The transaction runs on the parent of remotePath, so the record lands at
        // parent/remoteKey/recordKey.
        FirebaseUtil.getDatabaseRef().child(this.remotePath).getParent().runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                // Data will be null if this path does not exist yet, or on a first call made with
                // an empty local cache: the null is sent, so the server's data decides, and this
                // runs again with it when the path exists.
                if (currentData.getValue() == null)
                {
                    // Returning success with the unchanged null lets the server's value decide.
                    return Transaction.success(currentData);
                }
                else
                {
                    // The record is stored under child remoteKey, then under its own key.
                    MutableData remoteNode = currentData.child(remoteKey);
                    remoteNode.child(record.getKey()).setValue(record.getData());
                    return Transaction.success(currentData);
                }
            }
            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                // Transaction completed; with no data at the path the stored file has no record.
                if (committed && !currentData.exists())
                {
                    // With no data at the node, the Storage file named by the record is deleted
                    // from the "projectTeam" folder, with no callback.
                    String targetGroup = "projectTeam";
                    UserProjectRefs files = new UserProjectRefs(context);
                    files.removeSelectedFile(targetGroup,record,null);
                }
            }
        });
    }

    public String getFileName()
    {
        return fileName;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public Uri getUri()
    {
        return uri;
    }

    /**
     * With a null or empty folder the built path is used alone; otherwise the folder comes first,
     * e.g. "team" plus the built path gives "team/<built path>".
     */
    public String getFullPath()
    {
        if (TextUtils.isEmpty(folderPath))
        {
            return AttachmentUtil.buildStoragePath(userId, fileName);
        }

        return String.format("%1$s/%2$s", folderPath,
                AttachmentUtil.buildStoragePath(userId, fileName));
    }



    public static final Creator<SelectedFile> CREATOR = new Creator<SelectedFile>()
    {
        @Override
        public SelectedFile createFromParcel(Parcel in)
        {
            // Reads must follow the writeToParcel order exactly: name, id, folder, Uri, link,
            // remote path.
            return new SelectedFile(in.readString(), in.readString(), in.readString(),
                    (Uri) in.readValue(Uri.class.getClassLoader()), in.readString(), in.readString());
        }

        @Override
        public SelectedFile[] newArray(int size)
        {
            return new SelectedFile[size];
        }
    };

    /**
     * Context and metadata are left out here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(userId);
        dest.writeString(folderPath);
        dest.writeValue(uri);
        dest.writeString(downloadLink);
        dest.writeString(remotePath);
    }
}
