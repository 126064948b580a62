package solvira.base;

import solvira.firebase.FirebaseActivity;

/**
 * The base of SelectFuncView. Nothing in the app starts that screen, so it adds nothing to
 * FirebaseActivity.
 */
public class SelectFuncActivity extends FirebaseActivity {
}
