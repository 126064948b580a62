package solvira.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static solvira.admin.AdminScreens.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Menu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solvira.projectteam.firebase.R;
import solvira.view.MainView;
import solvira.view.PrjListEditView;

/**
 * Issue 7: projects created, given a member, edited, opened on their task groups and deleted,
 * from the main screen's drawer and cards.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    private String bob;
    private String ann;

    @Before
    public void setUp() {
        reset();
        bob = account("bob", 3L);
        ann = account("ann", 1L);
        idle();
    }

    private void seedProject() {
        root.child("projectTeam-PrjList/p1").setValue(node("title", "Bridge", "state", 501L, "members",
                node(ann, node("value", 0L, "time", 0L), bob, node("value", 2L, "time", 0L))));
        root.child("projectTeam-PrjListLog/p1/title").setValue("Bridge");
        root.child("projectTeam-PrjTaskGroup/p1/g1").setValue(node("title", "Deck", "index", 1L));
        root.child("projectTeam-PrjTaskItem/p1/g1/i1").setValue(node("title", "Pour", "state", 501L));
        idle();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rvList);
    }

    /**
     * From the main screen's card of the project, its project screen, on the given action.
     */
    private Activity openFromCard(String title, int action) {
        Activity main = start(MainView.class);
        row(list(main), title).performClick();
        follow();
        choose(main.getString(action));
        return follow();
    }

    @Test
    public void createdProjectWithAMemberShowsOnTheMembersMainScreen() {
        Activity main = start(MainView.class);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.mProject, 0);
        Activity projects = follow();
        menu(projects, R.id.action_add);
        Activity edit = follow();
        type(edit, R.id.tietTitle, "Bridge");
        click(edit, R.id.btnSet);
        assertTrue(edit.isFinishing());
        String key = snapshot("projectTeam-PrjList").getChildren().iterator().next().getKey();
        assertEquals("Bridge", read("projectTeam-PrjList/" + key + "/title"));
        assertEquals(0L, read("projectTeam-PrjList/" + key + "/members/" + ann + "/value"));

        row(list(projects), "Bridge").performClick();
        choose(main.getString(R.string.prjMembers));
        Activity members = follow();
        menu(members, R.id.action_add);
        Activity member = follow();
        click(member, R.id.tietUserName);
        choose("bob");
        click(member, R.id.btnSet);
        assertEquals(2L, read("projectTeam-PrjList/" + key + "/members/" + bob + "/value"));
        assertNotNull(row(list(members), "bob"));

        signIn("bob");
        assertNotNull(row(list(start(MainView.class)), "Bridge"));
    }

    @Test
    public void editedTitleIsSavedAndLoggedAndTheProjectOpensOnItsGroups() {
        seedProject();
        Activity edit = openFromCard("Bridge", R.string.edit);
        type(edit, R.id.tietTitle, "Bridge 2");
        click(edit, R.id.btnSet);
        assertEquals("Bridge 2", read("projectTeam-PrjList/p1/title"));
        assertEquals("Bridge", snapshot("projectTeam-PrjListLog/p1/logs").getChildren().iterator().next().child("title").e());

        Activity groups = openFromCard("Bridge 2", R.string.prjTaskList);
        assertEquals("Bridge 2", groups.getTitle().toString());
    }

    @Test
    public void ownerDeletesTheProjectWithItsNodesAndAMemberCannot() {
        seedProject();
        signIn("bob");
        Menu drawer = ((NavigationView) openFromCard("Bridge", R.string.prjTaskList).findViewById(R.id.navigationView)).getMenu();
        assertFalse(drawer.findItem(R.id.mPrjDelete).isVisible());

        signIn("ann");
        drawer = ((NavigationView) openFromCard("Bridge", R.string.prjTaskList).findViewById(R.id.navigationView)).getMenu();
        assertTrue(drawer.findItem(R.id.mPrjDelete).isVisible());
        drawer.performIdentifierAction(R.id.mPrjDelete, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        for (String node : new String[] {"PrjList", "PrjListLog", "PrjTaskGroup", "PrjTaskItem"})
            assertNull(node, read("projectTeam-" + node + "/p1"));
    }

    @Test
    public void emptyTitleIsRefusedAndNothingWritten() {
        Activity edit = start(PrjListEditView.class);
        click(edit, R.id.btnSet);
        assertNotNull(((TextInputLayout) edit.findViewById(R.id.tietTitle).getParent().getParent()).getError());
        assertFalse(edit.isFinishing());
        assertNull(read("projectTeam-PrjList"));
    }
}
