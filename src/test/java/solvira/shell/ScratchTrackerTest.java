package solvira.shell;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import solvira.cache.ActivityTracker;
import solvira.firebase.FirebaseActivity;

@RunWith(RobolectricTestRunner.class)
public class ScratchTrackerTest
{
    public static class A extends FirebaseActivity {}
    public static class B extends FirebaseActivity {}

    @Test
    public void handOff()
    {
        ActivityController<A> a = Robolectric.buildActivity(A.class).setup();
        ActivityController<B> b = Robolectric.buildActivity(B.class).setup();
        a.pause().stop().destroy();
        b.pause().stop();
        boolean started = ActivityTracker.active;
        b.destroy();
        assertTrue("countdown started", started);
    }
}
