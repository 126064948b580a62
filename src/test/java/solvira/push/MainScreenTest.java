/*
 * Launches MainView for a signed-in user and checks three outcomes: the device push token written
 * under the user's tokens node, a banner AdView placed inside adFrame, and AdHolder.instance being
 * set. setUp clears AdHolder.instance and resolves the tokens reference first, so the assertions
 * reflect only what the screen itself did. A second launch after overwriting tokens shows the
 * token write is not repeated.
 */
package solvira.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static solvira.TestSupport.account;
import static solvira.TestSupport.idle;
import static solvira.TestSupport.read;
import static solvira.TestSupport.reset;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import solvira.TestSupport;
import solvira.a.a.AdHolder;
import solvira.account.UserDatabase;
import solvira.projectteam.firebase.R;
import solvira.view.MainView;
import solvira.view.UserEditView;

/**
 * The main screen of a signed-in user: it registers this device's push token (at most once a day)
 * and shows the banner and the interstitial timer; an edit screen shows its banner.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
    private DatabaseReference tokens;

    @Before
    public void signIn()
    {
        DatabaseReference root = reset();
        // Cleared here because the field is static and would otherwise carry over from an earlier
        // test, letting assertNotNull pass without MainView.
        AdHolder.instance = null;
        tokens = UserDatabase.userRef(root, account("alice", -1L)).child("tokens");
    }

    @Test
    public void signingInRegistersThisDevicesTokenOnceADay()
    {
        ActivityController<MainView> first = start();
        // The token is read from the same FirebaseInstanceId the screen uses, so the assertion
        // holds whatever token value it returns.
        String deviceToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(deviceToken, read(tokens));

        first.pause().stop().destroy();
        // The second start happens on the same day, so finding this foreign value still there
        // shows the registration was skipped.
        tokens.setValue("token-of-another-device");
        start();
        assertEquals("token-of-another-device", read(tokens));
    }

    @Test
    public void theMainScreenShowsTheBannerAndKeepsTheInterstitialTimer()
    {
        Activity main = start().get();

        assertTrue(holdsBanner(main));
        assertNotNull(AdHolder.instance);
    }

    @Test
    public void anEditScreenShowsItsBanner()
    {
        Activity edit = TestSupport.start(UserEditView.class);

        assertTrue(holdsBanner(edit));
    }

    private static ActivityController<MainView> start()
    {
        // setup() runs create, start and resume, and idle() then lets the queued database work
        // finish before the assertions.
        ActivityController<MainView> controller = Robolectric.buildActivity(MainView.class).setup();
        idle();
        return controller;
    }

    /**
     * The banner sits in the content layout that the screen puts into adFrame.
     */
    private static boolean holdsBanner(Activity activity)
    {
        ViewGroup adFrame = activity.findViewById(R.id.adFrame);
        // Only the first child of adFrame is inspected. The check passes when that child holds
        // exactly one view and that view is an AdView.
        ViewGroup content = (ViewGroup) adFrame.getChildAt(0);
        return content.getChildCount() == 1 && content.getChildAt(0) instanceof AdView;
    }
}
