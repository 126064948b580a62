package solvira.shell;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import solvira.projectteam.firebase.R;
import solvira.view.SignInView;

/**
 * What the shell tests do on the screens: type and sign in, see what was started or shown, read
 * the database as a console would.
 */
final class Screens
{
    static void signIn(SignInView screen, String email, String password)
    {
        ((EditText) screen.findViewById(R.id.fieldEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.fieldPassword)).setText(password);
        screen.findViewById(R.id.buttonSignIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen started last (Robolectric hands it out first), forgetting the others.
     */
    static Intent lastStarted()
    {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return last;
    }

    static String lastStartedClass()
    {
        Intent last = lastStarted();
        return last == null ? null : last.getComponent().getClassName();
    }

    static String latestMessage()
    {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static Object read(DatabaseReference ref)
    {
        final Object[] value = new Object[1];
        ref.a(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot snapshot)
            {
                value[0] = snapshot.e();
            }

            @Override
            public void onCancelled(DatabaseError error)
            {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }
}
