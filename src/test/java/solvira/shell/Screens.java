package solvira.shell;

import static org.robolectric.Shadows.shadowOf;
import static solvira.TestSupport.click;
import static solvira.TestSupport.type;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import solvira.projectteam.firebase.R;
import solvira.view.SignInView;

/**
 * What the shell tests do on the screens beside the shared steps: type and sign in, see what was
 * started.
 */
final class Screens
{
    static void signIn(SignInView screen, String email, String password)
    {
        type(screen, R.id.fieldEmail, email);
        type(screen, R.id.fieldPassword, password);
        click(screen, R.id.buttonSignIn);
    }

    /**
     * The screen started last (Robolectric hands it out first), forgetting the others.
     */
    static Intent lastStarted()
    {
        // Robolectric hands out started intents newest first.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Clearing makes the next call return null when nothing new was started, which tests
        // assert on.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return last;
    }

    static String lastStartedClass()
    {
        Intent last = lastStarted();
        // Null when no screen was started since the last check.
        return last == null ? null : last.getComponent().getClassName();
    }
}
