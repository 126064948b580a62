/*
 * Opens a BaseFileActivity subclass that shows one file, with a title and path passed in the
 * intent extras.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.file.BaseFileActivity;

/*
使用範例 FileView.launch(this, title, path);
 */
public class FileView extends BaseFileActivity
{
    public static void launch(Activity activity, String title, String path)
    {
        Intent intent = new Intent(activity, FileView.class);
        Bundle bundle = new Bundle();
        // The inherited saveFileInfo writes title and path into this bundle, and the bundle is
        // then copied into the intent.
        BaseFileActivity.saveFileInfo(bundle, title, path);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
