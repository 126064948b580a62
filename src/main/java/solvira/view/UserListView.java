/*
 * Starts the UserListActivity subclass; the bundle attached as extras is created empty, so the
 * screen gets no launch arguments.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.feature.account.UserListActivity;

public class UserListView extends UserListActivity
{
    public static void launch(Activity activity)
    {
        Intent intent = new Intent(activity, UserListView.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
