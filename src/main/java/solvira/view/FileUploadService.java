package solvira.view;

import android.content.Context;
import android.content.Intent;

import solvira.file.transfer.BaseUploadService;
import solvira.file.transfer.UploadFile;

/**
 * Started through startUpload; the UploadFile is sent whole as an intent extra.
 */
public class FileUploadService extends BaseUploadService
{
    //開始上傳作業
    public static void startUpload(Context context, UploadFile file_path)
    {
        // The extra key and action string must match what BaseUploadService reads.
        Intent intent = new Intent(context, FileUploadService.class).
            putExtra("extra_file_path", file_path).
            setAction("action_upload");
        context.startService(intent);
    }
}
