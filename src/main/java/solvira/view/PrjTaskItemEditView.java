/*
 * Starts the task item editor, passing a parent Bean, project and task keys, and the task Bean in
 * the intent extras.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.adapter.Bean;
import solvira.feature.project.taskitem.TaskItemEditActivity;

public class PrjTaskItemEditView extends TaskItemEditActivity
{
    public static void launch(Activity activity, Bean mother, String project_key, String task_key, Bean task)
    {
        Intent intent = new Intent(activity, PrjTaskItemEditView.class);
        Bundle bundle = new Bundle();
        // The arguments must follow the inherited saveState signature order; the two String keys
        // would still compile if swapped.
        saveState(bundle, mother, project_key, task_key, task);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
