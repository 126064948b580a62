package solvira.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static solvira.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privacy.policy.PrivacyPrefs;
import solvira.projectteam.firebase.R;
import solvira.view.MainView;

/**
 * The shared screen helpers (issue 26) as the admin's screens use them: the field icon's tap.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {
    @Before
    public void setUp() {
        reset();
        PrivacyPrefs.setAccepted(RuntimeEnvironment.getApplication(), true);
        account("admin", -1L);
    }

    @Test
    public void onlyATapOnTheKeyFieldsIconPicksAFile() {
        Activity main = start(MainView.class);
        drawer(main, R.id.mSysParam);
        Activity settings = follow();
        shadowOf(settings).getNextStartedActivityForResult(); // the main screen's start of it
        EditText field = settings.findViewById(R.id.tietFcmServerKey);
        // The field sits 16 dp in from the screen's edge; the icon's area is its width plus 12 dp
        // (12 px at the test screen's density of 1).
        int iconStart = field.getWidth() - field.getCompoundDrawables()[2].getBounds().width() - 12;

        tap(field, iconStart - 4);
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        tap(field, field.getWidth() - 2);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Taps the field at x (its own) through the screen, as a finger would.
     */
    private static void tap(EditText field, int x) {
        int[] at = new int[2];
        field.getLocationOnScreen(at);
        View screen = field.getRootView();
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + 10, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0] + x, at[1] + 10, 0));
        idle();
    }
}
