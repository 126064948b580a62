/*
 * Starts the project log screen for one project key, which the inherited saveProjectKey writes
 * into a bundle that becomes the intent extras.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.log.ProjectLogActivity;

public class PrjLogView extends ProjectLogActivity
{
    public static void launch(Activity activity, String project_key)
    {
        Intent intent = new Intent(activity, PrjLogView.class);
        Bundle bundle = new Bundle();
        saveProjectKey(bundle, project_key);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
