package solvira.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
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
    private DatabaseReference users;
    private String uid;

    @Before
    public void setUp()
    {
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        uid = FirebaseAuth.getInstance().a("alice@example.com", "secret1").getResult().getUser().h();
        FirebaseAuth.getInstance().signOut();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        users = FirebaseDatabase.getInstance().getReference().child("projectTeam-Users");
    }

    @Test
    public void signingInWritesTheUserRecordAndOpensTheMainScreen()
    {
        signIn(open(), "alice@example.com", "secret1");

        Map<?, ?> record = (Map<?, ?>) read(users.child(uid));
        assertEquals("alice", record.get("username"));
        assertEquals("alice@example.com", record.get("email"));
        assertEquals(DeviceId.getDeviceId(app), record.get("phoneId"));
        assertEquals(MainView.class.getName(), lastStarted());
    }

    @Test
    public void anEmptyEmailShowsRequiredOnTheField()
    {
        SignInView screen = open();
        signIn(screen, "", "secret1");

        assertEquals(app.getString(R.string.require_input), field(screen, R.id.fieldEmail).getError().toString());
        assertNull(field(screen, R.id.fieldPassword).getError());
        assertTrue(screen.findViewById(R.id.buttonSignIn).isEnabled());
        assertNull(lastStarted());
    }

    @Test
    public void aWrongPasswordShowsSignInFailedAndEnablesTheButtonAgain()
    {
        SignInView screen = open();
        signIn(screen, "alice@example.com", "wrong-password");

        assertEquals(app.getString(R.string.SignInFailed), latestMessage());
        assertTrue(screen.findViewById(R.id.buttonSignIn).isEnabled());
        assertNull(lastStarted());
    }

    @Test
    public void aDisabledUserIsRefused()
    {
        users.child(uid).setValue(user("alice", 9999L, "phone-1"));

        signIn(open(), "alice@example.com", "secret1");

        assertEquals(app.getString(R.string.AccountIsDisable), latestMessage());
        assertNull(lastStarted());
        assertEquals("phone-1", read(users.child(uid).child("phoneId")));
    }

    @Test
    public void aReturningUserKeepsTheRecordAndTheRememberedAccountIsFilledIn()
    {
        users.child(uid).setValue(user("Alice A.", 1L, "another-device"));

        signIn(open(), "alice@example.com", "secret1");

        assertEquals("Alice A.", read(users.child(uid).child("username")));
        assertEquals(DeviceId.getDeviceId(app), read(users.child(uid).child("phoneId")));

        FirebaseAuth.getInstance().signOut();
        SignInView next = open();
        assertTrue(((CheckBox) next.findViewById(R.id.cbRemeberAccount)).isChecked());
        assertEquals("alice@example.com", field(next, R.id.fieldEmail).getText().toString());
    }

    @Test
    public void withoutTheStoragePermissionTheSettingsScreenIsOpenedAndItsSaveReconnects()
    {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SignInView> controller = Robolectric.buildActivity(SignInView.class).setup();
        SignInView screen = controller.get();
        assertFalse(screen.findViewById(R.id.buttonSignIn).isEnabled());
        screen.findViewById(R.id.btnSetting).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Intent settingsIntent = started.intent;
        assertEquals(GoogleServiceSettingView.class.getName(), settingsIntent.getComponent().getClassName());
        controller.pause().stop();

        GoogleServiceSettingView settings = Robolectric.buildActivity(GoogleServiceSettingView.class, settingsIntent).setup().get();
        settings.findViewById(R.id.btnSave).performClick();
        assertEquals(app.getString(R.string.require_input), layoutOf(settings, R.id.tietApiKey).getError().toString());
        assertFalse(settings.isFinishing());

        field(settings, R.id.tietApiKey).setText("api-key");
        field(settings, R.id.tietApplicationId).setText("1:123:android:abc");
        field(settings, R.id.tietDatabaseUrl).setText("https://team.example.com");
        settings.findViewById(R.id.btnSave).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("https://team.example.com", FirebaseConfigStore.from(app).getDatabaseUrl());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.restart();
        shadowOf(screen).receiveResult(settingsIntent, Activity.RESULT_OK, null);
        controller.resume();
        assertTrue(screen.findViewById(R.id.buttonSignIn).isEnabled());
        signIn(screen, "alice@example.com", "secret1");
        assertEquals(MainView.class.getName(), lastStarted());
    }

    private static SignInView open()
    {
        SignInView screen = Robolectric.buildActivity(SignInView.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void signIn(SignInView screen, String email, String password)
    {
        field(screen, R.id.fieldEmail).setText(email);
        field(screen, R.id.fieldPassword).setText(password);
        screen.findViewById(R.id.buttonSignIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The class of the last screen started, or null when none was.
     */
    private String lastStarted()
    {
        Intent last = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity())
        {
            last = next;
        }
        return last == null ? null : last.getComponent().getClassName();
    }

    private static EditText field(Activity screen, int id)
    {
        return (EditText) screen.findViewById(id);
    }

    private static TextInputLayout layoutOf(Activity screen, int id)
    {
        return (TextInputLayout) screen.findViewById(id).getParent().getParent();
    }

    private static String latestMessage()
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    private static Map<String, Object> user(String username, long role, String phoneId)
    {
        Map<String, Object> user = new HashMap<>();
        user.put("username", username);
        user.put("email", "alice@example.com");
        user.put("role", role);
        user.put("phoneId", phoneId);
        return user;
    }

    private static Object read(DatabaseReference ref)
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
