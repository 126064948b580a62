package solvira.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Local path of a picked file.
 */
public class FilePathResolver
{
    /**
     * The path of a file: Uri, or the data column of a content: Uri. Throws when the provider
     * does not give one.
     */
    public static String resolvePath(Context context, Uri uri)
    {
        // A file: Uri, in any letter case, is read directly without asking a provider.
        if ("file".equalsIgnoreCase(uri.getScheme()))
        {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
        try
        {
            // On an empty result the cursor stays before the first row, so getString throws.
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        }
        finally
        {
            cursor.close();
        }
    }
}
