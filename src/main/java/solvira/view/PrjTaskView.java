/*
 * Starts the TaskGroupListActivity subclass for one project Bean, which the inherited saveState
 * writes into the bundle before it is attached as extras.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.adapter.Bean;
import solvira.d.c.taskitem.TaskGroupListActivity;

public class PrjTaskView extends TaskGroupListActivity
{
    public static void launch(Activity activity, Bean project)
    {
        Intent intent = new Intent(activity, PrjTaskView.class);
        Bundle bundle = new Bundle();
        saveState(bundle, project);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
