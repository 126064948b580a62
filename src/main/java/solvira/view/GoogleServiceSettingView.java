/*
 * Starts the GoogleServiceSettingActivity subclass with no extras and request code 1, so the
 * result returns to the caller's onActivityResult.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;

import solvira.feature.account.GoogleServiceSettingActivity;

public class GoogleServiceSettingView extends GoogleServiceSettingActivity
{
    public static void launch(Activity activity)
    {
        Intent intent = new Intent(activity, GoogleServiceSettingView.class);
        activity.startActivityForResult(intent, 1);
    }
}
