/*
 * Starts a ProjectStateActivity subclass with a plain startActivity call, sending no extras and
 * asking for no result.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;

import solvira.account.ProjectStateActivity;

public class PrjStateColorView extends ProjectStateActivity
{
    public static void launch(Activity activity)
    {
        Intent intent = new Intent(activity, PrjStateColorView.class);
        activity.startActivity(intent);
    }
}
