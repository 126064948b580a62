/*
 * Starts the task record log screen for three keys, which TaskRecordLogActivity.saveKeys stores in
 * the bundle attached as extras.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.log.TaskRecordLogActivity;

public class PrjTaskItemRecLogView extends TaskRecordLogActivity
{
    public static void launch(Activity activity, String project_key, String task_key, String task_item_key)
    {
        Intent intent = new Intent(activity, PrjTaskItemRecLogView.class);
        Bundle bundle = new Bundle();
        // The three String keys can be swapped without a compile error, so keep the project, task,
        // task item order.
        TaskRecordLogActivity.saveKeys(bundle, project_key, task_key, task_item_key);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
