/*
 * Starts the PrjListActivity subclass in two ways: launch sends no extras, and launchForProject
 * sends one project Bean written by the inherited saveState.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.adapter.Bean;
import solvira.feature.project.PrjListActivity;

public class PrjListView extends PrjListActivity
{
    public static void launch(Activity activity)
    {
        Intent intent = new Intent(activity, PrjListView.class);
        activity.startActivity(intent);
    }

    /**
     * Targets the same screen as launch and differs only in the extras bundle that saveState fills
     * from the given project.
     */
    public static void launchForProject(Activity activity, Bean project)
    {
        Intent intent = new Intent(activity, PrjListView.class);
        Bundle bundle = new Bundle();
        saveState(bundle, project);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
