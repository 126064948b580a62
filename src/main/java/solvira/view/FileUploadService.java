package solvira.view;

import android.content.Context;
import android.content.Intent;

import solvira.transfer.SelectedFile;
import solvira.transfer.UploadService;

/**
 * Started through startUpload; the SelectedFile is sent whole as an intent extra.
 */
public class FileUploadService extends UploadService
{
    //開始上傳作業
    public static void startUpload(Context context, SelectedFile file)
    {
        // The extra key and action string must match what UploadService reads.
        Intent intent = new Intent(context, FileUploadService.class).
            putExtra("extra_file_path", file).
            setAction("action_upload");
        context.startService(intent);
    }
}
