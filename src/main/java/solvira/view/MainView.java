/*
 * Entry screen whose onCreate only forwards to MainActivity, so all behavior is inherited
 * unchanged.
 */
package solvira.view;

import android.os.Bundle;

import solvira.activity.MainActivity;

public class MainView extends MainActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
