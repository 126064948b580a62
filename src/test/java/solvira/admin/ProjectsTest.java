package solvira.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static solvira.TestSupport.*;
import static solvira.admin.AdminScreens.*;

import android.app.Activity;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solvira.projectteam.firebase.R;
import solvira.view.MainView;
import solvira.view.PrjListEditView;

/**
 * Projects created, given a member, edited, opened on their task groups and deleted,
 * from the main screen's drawer and cards.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    /**
     * Uids of the two accounts, used as keys under a project's members node.
     */
    private String bob;
    private String ann;

    @Before
    public void setUp() {
        resetWithTerms();
        bob = account("bob", 3L);
        ann = account("ann", 1L);
    }

    private void seedProject() {
        // ann's member value is 0 and bob's is 2; the delete test expects only ann to see the
        // drawer's delete item.
        root.child("projectTeam-PrjList/p1").setValue(node("title", "Bridge", "state", 501L, "members",
                node(ann, node("value", 0L, "time", 0L), bob, node("value", 2L, "time", 0L))));
        root.child("projectTeam-PrjListLog/p1/title").setValue("Bridge");
        root.child("projectTeam-PrjTaskGroup/p1/g1").setValue(node("title", "Deck", "index", 1L));
        root.child("projectTeam-PrjTaskItem/p1/g1/i1").setValue(node("title", "Pour", "state", 501L));
        idle();
    }

    /**
     * From the main screen's card of the project, its project screen, on the given action.
     */
    private Activity openFromCard(String title, int action) throws Exception {
        // The card's click starts a screen that follow() starts; the action is then chosen by its
        // text from the latest list dialog, and the screen it opens is followed and returned.
        Activity main = start(MainView.class);
        row(main, title).performClick();
        follow();
        choose(main.getString(action));
        return follow();
    }

    @Test
    public void createdProjectWithAMemberShowsOnTheMembersMainScreen() throws Exception {
        Activity main = start(MainView.class);
        drawer(main, R.id.mProject);
        Activity projects = follow();
        menu(projects, R.id.action_add);
        Activity edit = follow();
        type(edit, R.id.tietTitle, "Bridge");
        click(edit, R.id.btnSet);
        assertTrue(edit.isFinishing());
        // The project's key is made by the app, not the test, so it is read back as the first
        // child of PrjList.
        String key = snapshot("projectTeam-PrjList").getChildren().iterator().next().getKey();
        assertEquals("Bridge", read("projectTeam-PrjList/" + key + "/title"));
        // The creator, ann, is stored as a member with value 0.
        assertEquals(0L, read("projectTeam-PrjList/" + key + "/members/" + ann + "/value"));

        row(projects, "Bridge").performClick();
        choose(main.getString(R.string.prjMembers));
        Activity members = follow();
        menu(members, R.id.action_add);
        Activity member = follow();
        // Clicking the user-name field brings up a list dialog, from which bob is chosen by name.
        click(member, R.id.tietUserName);
        choose("bob");
        click(member, R.id.btnSet);
        // bob gets value 2, the same value seedProject gives him.
        assertEquals(2L, read("projectTeam-PrjList/" + key + "/members/" + bob + "/value"));
        assertNotNull(row(members, "bob"));

        // Signing in as bob must show the project on his own main screen.
        signIn("bob");
        assertNotNull(row(start(MainView.class), "Bridge"));
    }

    @Test
    public void editedTitleIsSavedAndLoggedAndTheProjectOpensOnItsGroups() throws Exception {
        seedProject();
        Activity edit = openFromCard("Bridge", R.string.edit);
        type(edit, R.id.tietTitle, "Bridge 2");
        click(edit, R.id.btnSet);
        assertEquals("Bridge 2", read("projectTeam-PrjList/p1/title"));
        // The old title is kept in the first entry under the project's logs node.
        assertEquals("Bridge", snapshot("projectTeam-PrjListLog/p1/logs").getChildren().iterator().next().child("title").getValue());

        Activity groups = openFromCard("Bridge 2", R.string.prjTaskList);
        assertEquals("Bridge 2", groups.getTitle().toString());
    }

    @Test
    public void ownerDeletesTheProjectWithItsNodesAndAMemberCannot() throws Exception {
        seedProject();
        // bob, with member value 2, must not see the delete item.
        signIn("bob");
        Menu drawer = ((NavigationView) openFromCard("Bridge", R.string.prjTaskList).findViewById(R.id.navigationView)).getMenu();
        assertFalse(drawer.findItem(R.id.mPrjDelete).isVisible());

        signIn("ann");
        drawer = ((NavigationView) openFromCard("Bridge", R.string.prjTaskList).findViewById(R.id.navigationView)).getMenu();
        assertTrue(drawer.findItem(R.id.mPrjDelete).isVisible());
        // Deletion asks for confirmation; after OK, p1 must be gone from all four nodes
        // seedProject wrote.
        drawer.performIdentifierAction(R.id.mPrjDelete, 0);
        confirm();
        for (String node : new String[] {"PrjList", "PrjListLog", "PrjTaskGroup", "PrjTaskItem"})
            assertNull(node, read("projectTeam-" + node + "/p1"));
    }

    @Test
    public void emptyTitleIsRefusedAndNothingWritten() throws Exception {
        // Started with no extras; saving with no title sets an error on the field's layout, keeps
        // the screen open and writes no PrjList node.
        Activity edit = start(PrjListEditView.class);
        click(edit, R.id.btnSet);
        assertNotNull(error(edit, R.id.tietTitle));
        assertFalse(edit.isFinishing());
        assertNull(read("projectTeam-PrjList"));
    }
}
