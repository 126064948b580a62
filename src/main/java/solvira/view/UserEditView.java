/*
 * Opens the user editor for one user Bean, which saveUserRecord writes into the extras, and asks
 * for a result with request code 2101.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.adapter.Bean;
import solvira.account.UserEditActivity;

public class UserEditView extends UserEditActivity
{
    public static void launch(Activity activity, Bean user)
    {
        Intent intent = new Intent(activity, UserEditView.class);
        Bundle bundle = new Bundle();
        saveUserRecord(bundle, user);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2101);
    }
}
