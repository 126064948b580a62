package solvira.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static solvira.TestSupport.*;
import static solvira.admin.AdminScreens.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import solvira.account.TranslationStore;
import solvira.projectteam.firebase.R;
import solvira.view.MainView;
import solvira.view.PrjStateColorView;

/**
 * The shared screen helpers as the admin's screens use them: the field icon's tap and
 * the colour wheel.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {
    @Before
    public void setUp() {
        resetWithTerms();
        account("admin", -1L);
    }

    @Test
    public void onlyATapOnTheKeyFieldsIconPicksAFile() {
        Activity main = start(MainView.class);
        drawer(main, R.id.mSysParam);
        Activity settings = follow();
        // Drained so that the assertNull below sees only what the taps start.
        shadowOf(settings).getNextStartedActivityForResult(); // the main screen's start of it
        EditText field = settings.findViewById(R.id.tietFcmServerKey);
        // The field sits 16 dp in from the screen's edge; the icon's area is its width plus 12 dp
        // (12 px at the test screen's density of 1).
        int iconStart = field.getWidth() - field.getCompoundDrawables()[2].getBounds().width() - 12;

        // 4 px left of the icon's area: no file pick may start.
        tap(field, iconStart - 4);
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        // 2 px in from the field's end lies inside the icon's area.
        tap(field, field.getWidth() - 2);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theColourWheelLaidOutAgainDrawsOnlyItsNewRings() {
        Activity screen = start(PrjStateColorView.class);
        row(screen, TranslationStore.translate("wait")).performClick();
        View wheel = ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.llColor)).getChildAt(0);

        // At 500 px the colour ring's left half runs through (55, 250); at 1000 px that point lies
        // outside every ring.
        assertNotEquals(0, drawAt(wheel, 500).getPixel(55, 250));
        assertEquals(0, drawAt(wheel, 1000).getPixel(55, 250));
    }

    /**
     * Taps the field at x (its own) through the screen, as a finger would.
     */
    private static void tap(EditText field, int x) {
        int[] at = new int[2];
        field.getLocationOnScreen(at);
        View screen = field.getRootView();
        // DOWN then UP at one point 10 ms apart, 10 px below the field's top, sent from the root
        // in screen coordinates so the tap is routed as a finger's would be.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + 10, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0] + x, at[1] + 10, 0));
        idle();
    }

    /**
     * The view is measured to exactly size × size and drawn into a new transparent bitmap, so any
     * non-zero pixel comes from this draw only.
     */
    private static Bitmap drawAt(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
