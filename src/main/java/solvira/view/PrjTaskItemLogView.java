/*
 * Starts the task item log screen for three keys, which TaskLogActivity.saveKeys writes into the
 * bundle sent as intent extras.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.log.TaskLogActivity;

public class PrjTaskItemLogView extends TaskLogActivity
{
    public static void launch(Activity activity, String project_key, String task_key, String task_item_key)
    {
        Intent intent = new Intent(activity, PrjTaskItemLogView.class);
        Bundle bundle = new Bundle();
        // All three keys are Strings, so passing them out of order still compiles; keep the order
        // project, task, task item.
        TaskLogActivity.saveKeys(bundle, project_key, task_key, task_item_key);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
