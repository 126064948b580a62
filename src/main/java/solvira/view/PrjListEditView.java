/*
 * Starts the PrjListEditActivity subclass for one project Bean, which is packed into the intent
 * extras through the inherited saveState.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.adapter.Bean;
import solvira.feature.project.PrjListEditActivity;

public class PrjListEditView extends PrjListEditActivity
{
    public static void launch(Activity activity, Bean project)
    {
        Intent intent = new Intent(activity, PrjListEditView.class);
        Bundle bundle = new Bundle();
        // saveState is inherited from PrjListEditActivity and sets the bundle layout; the bundle
        // is then attached as extras.
        saveState(bundle, project);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
