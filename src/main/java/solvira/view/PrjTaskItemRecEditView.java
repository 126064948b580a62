/*
 * Starts the task record editor, passing a parent Bean, project and task keys, and the record Bean
 * through the intent extras.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.adapter.Bean;
import solvira.d.c.taskitem.TaskRecordEditActivity;

public class PrjTaskItemRecEditView extends TaskRecordEditActivity
{
    public static void launch(Activity activity, Bean mother, String project_key, String task_key, Bean record)
    {
        Intent intent = new Intent(activity, PrjTaskItemRecEditView.class);
        Bundle bundle = new Bundle();
        // The order must match the inherited saveState signature; project_key and task_key are
        // both Strings, so a swap would still compile.
        saveState(bundle, mother, project_key, task_key, record);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
