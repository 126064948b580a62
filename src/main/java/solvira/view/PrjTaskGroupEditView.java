package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.adapter.Bean;
import solvira.data.model.LogNode;
import solvira.d.c.taskitem.TaskGroupEditActivity;

/**
 * Edits a task group inside a parent log node.
 */
public class PrjTaskGroupEditView extends TaskGroupEditActivity
{
    public static void launch(Activity activity, LogNode project, Bean group)
    {
        Intent intent = new Intent(activity, PrjTaskGroupEditView.class);
        Bundle bundle = new Bundle();
        // The order here (group before project) differs from the launch parameters and must follow
        // the saveState signature.
        saveState(bundle, group, project);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
