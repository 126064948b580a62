/*
 * Starts the PrjUserEditActivity subclass for a project Bean and a user Bean, passing both in the
 * intent extras.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.adapter.Bean;
import solvira.feature.project.PrjUserEditActivity;

public class PrjUserEditView extends PrjUserEditActivity
{
    public static void launch(Activity activity, Bean project, Bean user)
    {
        Intent intent = new Intent(activity, PrjUserEditView.class);
        Bundle bundle = new Bundle();
        // Project comes before user to match the inherited saveState; both are Beans, so a swap
        // would still compile.
        saveState(bundle, project, user);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
