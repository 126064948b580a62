/*
 * Starts the PrjUserActivity subclass for one project Bean, which the inherited saveState writes
 * into the bundle that becomes the intent extras.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.adapter.Bean;
import solvira.feature.project.PrjUserActivity;

public class PrjUserView extends PrjUserActivity
{
    public static void launch(Activity activity, Bean project)
    {
        Intent intent = new Intent(activity, PrjUserView.class);
        Bundle bundle = new Bundle();
        saveState(bundle, project);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
