package solvira;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import solvira.a.b.FcmSendRequest;
import solvira.stub.fcm.FcmEndpoint;

/**
 * Starts the app as a device would: the manifest's launcher activity, then each activity it starts,
 * and prints what the screen it ends on shows. Run alone with: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void startsOnAScreen() throws Exception
    {
        // Pushes go to the loopback stand-in of the FCM endpoint, never to the real one.
        FcmEndpoint endpoint = new FcmEndpoint("local-server-key");
        // Set before the first activity starts, so pushes sent during start already go to the
        // local endpoint.
        FcmSendRequest.sendUrl = endpoint.getUrl();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // At most 10 screens are followed, so a screen that keeps starting another cannot hang the
        // test.
        for (int i = 0; intent != null && i < 10; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Runs posted work, such as a screen starting the next one, before the started intents
            // are read.
            ShadowLooper.idleMainLooper();
            // The newest screen started is the one on top; intents without a component (permission requests) are not screens.
            do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null);
        }
        // Holds the last screen built, the one the chain ended on.
        assertNotNull(activity);
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\nTitle: " + activity.getTitle() + "\n");
        describe(activity.getWindow().getDecorView(), out);
        System.out.println(out);
        endpoint.stop();
    }

    private static void describe(View view, StringBuilder out)
    {
        // A hidden view is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only views with non-empty text are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
