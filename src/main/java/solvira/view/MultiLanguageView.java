/*
 * Starts a MultiLanguageActivity subclass that adds nothing, using a plain startActivity call with
 * no extras or result.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;

import solvira.account.MultiLanguageActivity;

public class MultiLanguageView extends MultiLanguageActivity
{
    public static void launch(Activity activity)
    {
        Intent intent = new Intent(activity, MultiLanguageView.class);
        activity.startActivity(intent);
    }
}
