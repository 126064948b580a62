/*
 * Screen whose onCreate only defers to SelectFuncActivity, so it adds no behavior of its own.
 */
package solvira.view;

import android.os.Bundle;

import solvira.base.SelectFuncActivity;

public class SelectFuncView extends SelectFuncActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
