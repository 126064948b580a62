/*
 * Starts the FcmSettingActivity subclass for a result; request code 2 returns to the caller's
 * onActivityResult.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;

import solvira.account.FcmSettingActivity;

public class PublicView extends FcmSettingActivity
{
    public static void launch(Activity activity)
    {
        Intent intent = new Intent(activity, PublicView.class);
        activity.startActivityForResult(intent, 2);
    }
}
