/*
 * Drives SignInView with an account created in setUp and then signed out, and checks what a
 * sign-in writes and opens. A successful sign-in writes the user record with username, email and
 * this device's id and starts MainView. An empty email, a wrong password or a role of 9999 keep
 * the user on the screen and start nothing. Without storage permission the sign-in button stays
 * disabled until the permission is granted again and the Google service settings screen, opened
 * for result, has saved its fields.
 */
package solvira.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solvira.TestSupport.error;
import static solvira.TestSupport.latestMessage;
import static solvira.TestSupport.newAccount;
import static solvira.TestSupport.read;
import static solvira.TestSupport.reset;
import static solvira.TestSupport.start;
import static solvira.shell.Screens.lastStartedClass;
import static solvira.shell.Screens.signIn;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;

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

import java.util.Map;

import device.info.DeviceId;
import solvira.a.c.FirebaseConfigStore;
import solvira.projectteam.firebase.R;
import solvira.view.GoogleServiceSettingView;
import solvira.view.MainView;
import solvira.view.SignInView;

/**
 * Signing in on SignInView with an account made by the auth stand-in, and the Google service
 * settings screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseReference user;

    @Before
    public void setUp()
    {
        DatabaseReference root = reset();
        String uid = newAccount("alice");
        // The account exists but no one is signed in, so each test starts from the sign-in screen.
        FirebaseAuth.getInstance().signOut();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // user points at the account's record, which tests either seed before sign-in or read
        // after it.
        user = root.child("projectTeam-Users").child(uid);
    }

    @Test
    public void signingInWritesTheUserRecordAndOpensTheMainScreen()
    {
        signIn(open(), "alice@example.com", "secret1");

        Map<?, ?> record = (Map<?, ?>) read(user);
        assertEquals("alice", record.get("username"));
        assertEquals("alice@example.com", record.get("email"));
        // phoneId is this device's own id, the same value MainListTest writes for a signed-in
        // user.
        assertEquals(DeviceId.getDeviceId(app), record.get("phoneId"));
        assertEquals(MainView.class.getName(), lastStartedClass());
    }

    @Test
    public void anEmptyEmailOrAWrongPasswordKeepsTheUserOnTheScreen()
    {
        SignInView screen = open();
        signIn(screen, "", "secret1");
        // An empty email sets the require_input error on the email field only, and the button
        // stays enabled for another try.
        assertEquals(app.getString(R.string.require_input), field(screen, R.id.fieldEmail).getError().toString());
        assertNull(field(screen, R.id.fieldPassword).getError());
        assertTrue(screen.findViewById(R.id.buttonSignIn).isEnabled());

        signIn(screen, "alice@example.com", "wrong-password");
        assertEquals(app.getString(R.string.SignInFailed), latestMessage());
        assertTrue(screen.findViewById(R.id.buttonSignIn).isEnabled());
        // Neither failed attempt started anything, so the queue is empty and lastStartedClass
        // returns null.
        assertNull(lastStartedClass());
    }

    @Test
    public void aDisabledUserIsRefused()
    {
        // 9999 in role marks the account as disabled for sign-in, as the assertions below show.
        user.setValue(record("alice", 9999L, "phone-1"));

        signIn(open(), "alice@example.com", "secret1");

        assertEquals(app.getString(R.string.AccountIsDisable), latestMessage());
        assertNull(lastStartedClass());
        // A refused sign-in leaves the stored phoneId as it was.
        assertEquals("phone-1", read(user.child("phoneId")));
    }

    @Test
    public void aReturningUserKeepsTheRecordAndTheRememberedAccountIsFilledIn()
    {
        // The existing record differs in username and phoneId from what a fresh sign-in writes.
        user.setValue(record("Alice A.", 1L, "another-device"));

        signIn(open(), "alice@example.com", "secret1");

        // The stored username survives, while phoneId is replaced with this device's id.
        assertEquals("Alice A.", read(user.child("username")));
        assertEquals(DeviceId.getDeviceId(app), read(user.child("phoneId")));

        FirebaseAuth.getInstance().signOut();
        SignInView next = open();
        // A second SignInView opened after sign-out starts with the remember box ticked and the
        // email filled in, taken from the earlier successful sign-in.
        assertTrue(((CheckBox) next.findViewById(R.id.cbRemeberAccount)).isChecked());
        assertEquals("alice@example.com", field(next, R.id.fieldEmail).getText().toString());
    }

    @Test
    public void withoutTheStoragePermissionTheSettingsAreAskedForAndTheirSaveReconnects()
    {
        // Denied before the screen is built, so the button is disabled from creation.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SignInView> controller = Robolectric.buildActivity(SignInView.class).setup();
        SignInView screen = controller.get();
        assertFalse(screen.findViewById(R.id.buttonSignIn).isEnabled());
        screen.findViewById(R.id.btnSetting).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The settings screen is asked for with request code 1.
        assertEquals(1, asked.requestCode);
        assertEquals(GoogleServiceSettingView.class.getName(), asked.intent.getComponent().getClassName());
        // Pausing and stopping mirrors the sign-in screen being covered while the settings screen
        // runs.
        controller.pause().stop();

        GoogleServiceSettingView settings = Robolectric.buildActivity(GoogleServiceSettingView.class, asked.intent).setup().get();
        settings.findViewById(R.id.btnSave).performClick();
        // Saving with empty fields flags the API key with require_input and keeps the settings
        // screen open.
        assertEquals(app.getString(R.string.require_input), error(settings, R.id.tietApiKey).toString());
        assertFalse(settings.isFinishing());

        field(settings, R.id.tietApiKey).setText("api-key");
        // All three fields are filled before the second save.
        field(settings, R.id.tietApplicationId).setText("1:123:android:abc");
        field(settings, R.id.tietDatabaseUrl).setText("https://team.example.com");
        settings.findViewById(R.id.btnSave).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // A successful save ends with RESULT_OK and leaves the database URL readable from
        // FirebaseConfigStore.
        assertEquals("https://team.example.com", FirebaseConfigStore.from(app).getDatabaseUrl());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted before restart, and the result is delivered before resume, the
        // order in which Android returns to a screen.
        controller.restart();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        controller.resume();
        // With the permission and the saved settings in place, the button is enabled again and the
        // sign-in reaches MainView.
        assertTrue(screen.findViewById(R.id.buttonSignIn).isEnabled());
        signIn(screen, "alice@example.com", "secret1");
        assertEquals(MainView.class.getName(), lastStartedClass());
    }

    private static SignInView open()
    {
        return start(SignInView.class);
    }

    private static EditText field(Activity screen, int id)
    {
        return (EditText) screen.findViewById(id);
    }

    private static Map<String, Object> record(String username, long role, String phoneId)
    {
        // Map.of builds an immutable map and throws on null, so every argument here must be
        // non-null.
        return Map.of("username", username, "email", "alice@example.com", "role", role, "phoneId", phoneId);
    }
}
