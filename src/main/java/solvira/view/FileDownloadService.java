package solvira.view;

import android.content.Context;
import android.content.Intent;

import solvira.transfer.DownloadService;

/**
 * Started through startDownload; the action string and extra key must match what
 * DownloadService reads.
 */
public class FileDownloadService extends DownloadService
{
    //開始下載作業
    public static void startDownload(Context context, String project_key)
    {
        // The project key travels under "extra_download_path" with action "action_download".
        Intent intent = new Intent(context, FileDownloadService.class).
                putExtra("extra_download_path", project_key).
                setAction("action_download");
        context.startService(intent);
    }

}
