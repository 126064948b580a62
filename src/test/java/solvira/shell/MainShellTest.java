/*
 * Signs in through SignInView, then launches MainView with the exact intent the sign-in started,
 * and checks the shell around the project list. The tests cover the admin role given to the first
 * account and the drawer entries that depend on it, the help link, logout, and the forced logouts
 * for another device or a disabled role. They also cover the Back confirmation, the privacy terms
 * round trip and the timeout flag set when the screen stops. signIn must run before start, because
 * start reads the mainIntent field that signIn records, and setUp leaves both accounts signed out
 * so every test goes through the sign-in screen.
 */
package solvira.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solvira.TestSupport.confirm;
import static solvira.TestSupport.idle;
import static solvira.TestSupport.latestMessage;
import static solvira.TestSupport.newAccount;
import static solvira.TestSupport.read;
import static solvira.TestSupport.reset;
import static solvira.shell.Screens.lastStarted;
import static solvira.shell.Screens.lastStartedClass;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import privacy.policy.PrivacyPrefs;
import solvira.cache.ActivityTracker;
import solvira.projectteam.firebase.R;
import solvira.util.DateTimeFormats;
import solvira.view.MainView;
import solvira.view.PrivacyAndTermsView;
import solvira.view.SignInView;

/**
 * The main screen's shell, from MainView started by a sign-in on SignInView: drawer and admin
 * entries, logout and forced logout, Back confirmation, privacy terms and the timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseReference users;
    private String alice;
    private String bob;
    /**
     * Set by signIn and reused by start, so MainView always receives whatever extras the sign-in
     * screen put on its intent.
     */
    private Intent mainIntent;

    @Before
    public void setUp()
    {
        users = reset().child("projectTeam-Users");
        alice = newAccount("alice");
        // bob is created straight through FirebaseAuth rather than newAccount, so he is the second
        // user to sign in when his turn comes.
        bob = FirebaseAuth.getInstance().createUserWithEmailAndPassword("bob@example.com", "secret2").getResult().getUser().getUid();
        // Signing out leaves both accounts ready for the sign-in screen to log in.
        FirebaseAuth.getInstance().signOut();
        // SignInTest shows that without this permission the sign-in button is disabled.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Accepting the terms up front keeps MainView from asking for them, except in the test
        // that resets this.
        PrivacyPrefs.setAccepted(app, true);
    }

    @Test
    public void theFirstUserBecomesAdminAndSeesTheAdminEntriesASecondUserDoesNot()
    {
        signIn("alice@example.com", "secret1");
        ActivityController<MainView> first = start();
        MainView main = first.get();

        // alice signed in first, so her record ends with role -1, the admin value.
        assertEquals(-1L, read(users.child(alice).child("role")));
        assertEquals(app.getString(R.string.prjTaskList), main.getTitle().toString());
        // The subtitle begins with today's short date, and only that prefix is compared.
        assertTrue(main.getSupportActionBar().getSubtitle().toString().startsWith(DateTimeFormats.formatShortDate(DateTimeFormats.now())));
        Menu menu = menu(main);
        for (int id : new int[] {R.id.mProject, R.id.mUserManage, R.id.mMultiLanguage, R.id.mPrjStateInfo, R.id.mSysParam, R.id.mHelp, R.id.mLogout})
        {
            assertTrue(menu.findItem(id).isVisible());
        }
        // The logout entry's title carries the signed-in username after "Logout:".
        assertEquals("Logout:alice", menu.findItem(R.id.mLogout).getTitle().toString());

        menu.performIdentifierAction(R.id.mHelp, 0);
        // lastStarted also clears Robolectric's queue of started screens, so later checks see only
        // new starts.
        Intent help = lastStarted();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(app.getString(R.string.blog), help.getDataString());

        // The first screen is torn down before bob signs in, so only one MainView is live.
        first.pause().stop().destroy();
        FirebaseAuth.getInstance().signOut();
        signIn("bob@example.com", "secret2");
        menu = menu(start().get());
        for (int id : new int[] {R.id.mUserManage, R.id.mMultiLanguage, R.id.mPrjStateInfo, R.id.mSysParam})
        {
            assertFalse(menu.findItem(id).isVisible());
        }
        // Project stays visible for a non-admin, while the four admin entries are hidden.
        assertTrue(menu.findItem(R.id.mProject).isVisible());
        assertEquals("Logout:bob", menu.findItem(R.id.mLogout).getTitle().toString());
    }

    @Test
    public void logoutClearsTokensAndPhoneIdSignsOutAndReturnsToSignIn()
    {
        signIn("alice@example.com", "secret1");
        MainView main = start().get();
        // Written after start, so it is the logout, not the sign-in, that clears it.
        users.child(alice).child("tokens").setValue("token-1");

        menu(main).performIdentifierAction(R.id.mLogout, 0);
        // The clearing writes are queued and land only after idle().
        idle();

        assertNull(read(users.child(alice).child("tokens")));
        assertNull(read(users.child(alice).child("phoneId")));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SignInView.class.getName(), lastStartedClass());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLoginOnAnotherDeviceOrADisabledAccountLogsOut()
    {
        signIn("alice@example.com", "secret1");
        // A phoneId and token from another device are stored before the screen opens.
        users.child(alice).child("phoneId").setValue("another-device");
        users.child(alice).child("tokens").setValue("token-of-another-device");
        MainView main = start().get();

        assertEquals(app.getString(R.string.OtherDeviceLogin), latestMessage());
        // Unlike a normal logout, the forced logout leaves the other device's phoneId and token in
        // place.
        assertEquals("another-device", read(users.child(alice).child("phoneId")));
        assertEquals("token-of-another-device", read(users.child(alice).child("tokens")));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SignInView.class.getName(), lastStartedClass());
        assertTrue(main.isFinishing());

        signIn("bob@example.com", "secret2");
        // 9999 is the role value both shell test classes use for a disabled account. It is set
        // after sign-in, so MainView, not SignInView, meets it.
        users.child(bob).child("role").setValue(9999L);
        main = start().get();

        assertEquals(app.getString(R.string.AccountIsDisable), latestMessage());
        // Here phoneId ends empty, unlike the other-device case above.
        assertNull(read(users.child(bob).child("phoneId")));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingAndItsOkFinishesTheScreen()
    {
        signIn("alice@example.com", "secret1");
        MainView main = start().get();

        // A single Back key-down event is enough to raise the exit question.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.exit_app), latestMessage());
        assertFalse(main.isFinishing());

        confirm();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theTermsAreAskedUntilAcceptedAndDecliningClosesTheApp()
    {
        // Clearing acceptance makes MainView ask for the terms on start.
        PrivacyPrefs.setAccepted(app, false);
        signIn("alice@example.com", "secret1");
        MainView main = start().get();
        // Declining returns RESULT_CANCELED, and the main screen then finishes.
        answerTerms(main, R.id.btnDecline, Activity.RESULT_CANCELED);
        assertTrue(main.isFinishing());

        // A new MainView from the same mainIntent asks again, since nothing was accepted.
        main = start().get();
        answerTerms(main, R.id.btnApprove, Activity.RESULT_OK);
        assertTrue(PrivacyPrefs.isAccepted(app));
        assertFalse(main.isFinishing());
    }

    @Test
    public void leavingTheMainScreenReachedFromSignInStartsTheTimeout()
    {
        ActivityController<SignInView> signIn = signIn("alice@example.com", "secret1");
        ActivityController<MainView> main = start();
        // The sign-in screen is destroyed first, so MainView is the one left when it stops.
        signIn.pause().stop().destroy();

        main.pause().stop();
        // Read between stop and destroy, so the flag reflects leaving the screen rather than
        // destroying it.
        boolean countdownStarted = ActivityTracker.active;
        main.destroy();
        assertTrue(countdownStarted);
    }

    /**
     * Opens the terms the main screen asked for, presses the button and hands back the result.
     */
    private static void answerTerms(MainView main, int button, int resultCode)
    {
        // Takes the pending for-result start, and the main screen asks for the terms with request
        // code 9000.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(9000, asked.requestCode);
        // The terms screen is built from the very intent MainView sent, so any extras it carries
        // are used.
        PrivacyAndTermsView terms = Robolectric.buildActivity(PrivacyAndTermsView.class, asked.intent).setup().get();
        terms.findViewById(button).performClick();
        assertTrue(terms.isFinishing());
        assertEquals(resultCode, shadowOf(terms).getResultCode());
        // The result is fed back by hand, since Robolectric does not route one screen's result to
        // another.
        shadowOf(main).receiveResult(asked.intent, resultCode, null);
    }

    private ActivityController<SignInView> signIn(String email, String password)
    {
        ActivityController<SignInView> controller = Robolectric.buildActivity(SignInView.class).setup();
        Screens.signIn(controller.get(), email, password);
        // lastStarted takes the intent and clears the started queue, so mainIntent is the
        // sign-in's MainView intent and nothing older.
        mainIntent = lastStarted();
        assertEquals(MainView.class.getName(), mainIntent.getComponent().getClassName());
        return controller;
    }

    // The main screen, started with the intent that the last sign-in sent.
    private ActivityController<MainView> start()
    {
        ActivityController<MainView> controller = Robolectric.buildActivity(MainView.class, mainIntent).setup();
        // idle() lets MainView's database reads, and any logout they trigger, finish before the
        // test looks.
        idle();
        return controller;
    }

    private static Menu menu(MainView main)
    {
        // The drawer entries live in the NavigationView's menu, so performIdentifierAction there
        // acts like tapping them.
        return ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
    }
}
