/*
 * Robolectric tests of the admin's user list and user edit screen: adding a user, disabling one,
 * adding after the screen is recreated, and refusing bad input. setUp leaves the admin (role -1)
 * signed in with the user list already started, so rows added by a save are checked on that same
 * instance. addScreen opens the add screen from the list's options menu, fills email, name and
 * password, presses save and returns the screen for the caller to inspect.
 */
package solvira.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solvira.TestSupport.*;
import static solvira.admin.AdminScreens.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import solvira.account.TranslationStore;
import solvira.projectteam.firebase.R;
import solvira.util.ActionLabels;
import solvira.view.UserEditView;
import solvira.view.UserListView;

/**
 * The admin's user list, adding a user, disabling one, and the checks on the fields.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    private String adminUid;
    private Activity list;

    @Before
    public void setUp() {
        resetWithTerms();
        adminUid = account("admin", -1L);
        // Started once per test; later row() calls lay it out again so that new rows appear.
        list = start(UserListView.class);
    }

    private Activity addScreen(String email, String name, String password) throws Exception {
        menu(list, R.id.action_add);
        Activity edit = follow();
        type(edit, R.id.tietEmail, email);
        type(edit, R.id.tietUserName, name);
        type(edit, R.id.tietPassword, password);
        click(edit, R.id.btnSet);
        return edit;
    }

    @Test
    public void addedUserGetsAccountAndRecordWhileAdminStaysSignedIn() throws Exception {
        Activity edit = addScreen("carol@example.com", "carol", "secret2");

        // A successful add finishes the screen with RESULT_OK.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Creating carol's account must leave the admin as the current user.
        assertEquals(adminUid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertNotNull(row(list, "carol"));
        // carol's uid is only learned by signing in with her new credentials, which is done after
        // the admin check.
        String carolUid = FirebaseAuth.getInstance().signInWithEmailAndPassword("carol@example.com", "secret2").getResult().getUser().getUid();
        assertEquals("carol", read("projectTeam-Users/" + carolUid + "/username"));
    }

    @Test
    public void disablingUserClearsTokens() throws Exception {
        // dave is written straight into the database, with a tokens value, and has no auth
        // account.
        root.child("projectTeam-Users/dave").setValue(node("username", "dave", "email", "dave@example.com",
                "role", 3L, "tokens", "token-dave"));
        idle();
        row(list, "dave").performClick();
        Activity edit = follow();
        Spinner roles = edit.findViewById(R.id.spRole);
        // The role is matched by the translated roleDisable text rather than by its position.
        for (int i = 0; i < roles.getCount(); i++)
            if (TranslationStore.translate("roleDisable").equals(roles.getItemAtPosition(i)))
                roles.setSelection(i);
        click(edit, R.id.btnSet);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Disabling stores role 9999 and removes the tokens value.
        assertEquals(9999L, read("projectTeam-Users/dave/role"));
        assertNull(read("projectTeam-Users/dave/tokens"));
    }

    @Test
    public void addScreenKeepsAddingAfterRotation() throws Exception {
        menu(list, R.id.action_add);
        // The add intent is taken by hand so that the screen can be built through a controller
        // that allows recreate().
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<UserEditView> add = Robolectric.buildActivity(UserEditView.class, intent).setup();
        add.recreate();
        idle();
        Activity turned = add.get();
        // After recreation the title must still be the add label, and saving must still add a
        // user.
        assertEquals(ActionLabels.getAddLabel(turned), turned.getTitle().toString());
        type(turned, R.id.tietEmail, "carol@example.com");
        type(turned, R.id.tietUserName, "carol");
        type(turned, R.id.tietPassword, "secret2");
        click(turned, R.id.btnSet);
        assertEquals(Activity.RESULT_OK, shadowOf(turned).getResultCode());
        assertNotNull(row(list, "carol"));
    }

    @Test
    public void badFieldsWriteNothingAndFailedCreationShowsTheReason() throws Exception {
        // A password of 5 characters is refused with an error on the password field.
        Activity edit = addScreen("carol@example.com", "carol", "12345");
        assertNotNull(error(edit, R.id.tietPassword));
        type(edit, R.id.tietPassword, "secret2");
        // An address with nothing after the @ is refused next.
        type(edit, R.id.tietEmail, "carol@");
        click(edit, R.id.btnSet);
        assertNotNull(error(edit, R.id.tietEmail));
        // Only the admin's record exists after both refusals.
        assertEquals(1L, snapshot("projectTeam-Users").getChildrenCount());
        assertEquals(adminUid, FirebaseAuth.getInstance().getCurrentUser().getUid());

        // This address already has an account, so creation fails, the dialog message starts with
        // CreateUserFailed, and still no record is written.
        type(edit, R.id.tietEmail, "admin@example.com");
        click(edit, R.id.btnSet);
        assertTrue(latestMessage().startsWith(edit.getString(R.string.CreateUserFailed)));
        assertEquals(1L, snapshot("projectTeam-Users").getChildrenCount());
    }
}
