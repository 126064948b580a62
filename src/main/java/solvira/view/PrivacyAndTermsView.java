/*
 * Opens the PrivacyAndTermsActivity subclass for a result; the caller's onActivityResult receives
 * request code 9000 and must test that value.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;

import common.privacy.PrivacyAndTermsActivity;

public class PrivacyAndTermsView extends PrivacyAndTermsActivity
{
    public static void launch(Activity activity)
    {
        Intent intent = new Intent(activity, PrivacyAndTermsView.class);
        activity.startActivityForResult(intent, 9000);
    }
}
