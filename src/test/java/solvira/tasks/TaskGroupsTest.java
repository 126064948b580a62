/*
 * Robolectric tests that drive the task-group screen of an opened project against the in-memory
 * database tree filled by TaskScreens.seed. Each test seeds a fresh tree with a member role and a
 * project state, opens the project, then acts through the toolbar, the drawer or a group cell and
 * checks both the views and the stored paths. Groups are placed by their seeded index, not by key,
 * so the cell at position 0 is g2 and position 1 is g1. A group added through the form gets a
 * generated key, which keyOf finds by title.
 */
package solvira.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solvira.TestSupport.*;
import static solvira.tasks.TaskScreens.*;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import solvira.projectteam.firebase.R;
import solvira.view.PrjTaskView;

/**
 * An opened project's task groups, from PrjTaskView: browsing them, the finished-task
 * filter, adding, editing and deleting a group; and its task report.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskGroupsTest {

    /**
     * Throws a NullPointerException when the cell has no tvTitle view, so a wrong cell fails
     * loudly.
     */
    private static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void groupsInIndexOrderAndFinishedItemsAfterTheDrawerToggle() {
        // Member role 0 is the seed under which the add action is expected to be visible;
        // plainMemberGetsNoAdd uses role 2 for the opposite case.
        seed(0L, 501L);
        Activity groups = openProject();
        // g2 has index 1 and g1 has index 2, so "Piers" comes first although its key sorts after
        // g1.
        assertEquals("Piers", title(groupCell(groups, 0)));
        View deck = groupCell(groups, 1);
        assertEquals("Deck", title(deck));
        // Only "Pour" shows at first; "Survey" stays hidden until the drawer toggle.
        assertEquals(Collections.singletonList("Pour"), itemTitles(deck));

        drawer(groups, R.id.mIncludeFinishTash);
        // The expected order is not the key order i1, i2, so the list is sorted by something other
        // than the key.
        assertEquals(Arrays.asList("Survey", "Pour"), itemTitles(groupCell(groups, 1)));
    }

    @Test
    public void addGroupWritesItAndMarksTheProjectUpdated() {
        seed(0L, 501L);
        Activity groups = openProject();
        Toolbar toolbar = groups.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_add).isVisible());
        // The menu item is passed to onOptionsItemSelected directly rather than clicked on the
        // toolbar view.
        groups.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_add));
        Activity edit = follow();
        type(edit, R.id.etTitle, "Arches");
        type(edit, R.id.etIndex, "3");
        // The manager field opens a chooser, and choose picks the entry labelled with the second
        // user's name.
        click(edit, R.id.tietManage);
        choose("bob");
        click(edit, R.id.btnSet);

        // keyOf returns null when no child has the title, which leaves "null" in the path and
        // makes the reads below fail.
        String path = "projectTeam-PrjTaskGroup/p1/" + keyOf("projectTeam-PrjTaskGroup/p1", "Arches");
        // The index typed as the text "3" comes back as a Long.
        assertEquals(3L, read(path + "/index"));
        assertEquals("bob", read(path + "/managerId"));
        // Only the presence of the project's dataChange value is checked, not its content.
        assertNotNull(read("projectTeam-PrjList/p1/dataChange"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void editGroupKeepsItsIndexAndDeleteRemovesItsItems() {
        seed(0L, 501L);
        Activity groups = openProject();
        groupCell(groups, 1).performClick();
        choose(groups.getString(R.string.edit));
        Activity edit = follow();
        type(edit, R.id.etTitle, "Deck slab");
        click(edit, R.id.btnSet);
        assertEquals("Deck slab", read("projectTeam-PrjTaskGroup/p1/g1/title"));
        // The index stays 2 although only the title was typed in the form.
        assertEquals(2L, read("projectTeam-PrjTaskGroup/p1/g1/index"));

        groupCell(groups, 1).performClick();
        choose(groups.getString(R.string.edit));
        edit = follow();
        click(edit, R.id.btnDel);
        // Deleting asks first, and confirm accepts the question.
        confirm();
        assertNull(read("projectTeam-PrjTaskGroup/p1/g1"));
        // The group's items, kept under the same group key in a separate table, go with it.
        assertNull(read("projectTeam-PrjTaskItem/p1/g1"));
        assertEquals("Piers", read("projectTeam-PrjTaskGroup/p1/g2/title"));
    }

    @Test
    public void pageWithoutProjectClosesWithoutACrash() {
        seed(0L, 501L);
        // Only create runs, with no intent naming a project, and the page is expected to finish
        // itself during create.
        ActivityController<PrjTaskView> page = Robolectric.buildActivity(PrjTaskView.class).create();
        assertTrue(page.get().isFinishing());
        // Destroying the already finishing page must not throw either.
        page.destroy();
    }

    @Test
    public void plainMemberGetsNoAdd() {
        seed(2L, 501L);
        Activity groups = openProject();
        assertFalse(((Toolbar) groups.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_add).isVisible());
    }

    /**
     * The task report, from the drawer: a chart page built from the dated task items.
     */
    @Test
    public void reportPageNamesEachDatedTaskWithItsDates() {
        seed(0L, 501L);
        // A dated item is added to g2 before the project opens, so the report holds rows from both
        // groups.
        root.child("projectTeam-PrjTaskItem/p1/g2/i3").setValue(node("title", "Piles", "state", 500L,
                "sDate", "2024-02-01", "eDate", "2024-02-10"));
        Activity groups = openProject();
        drawer(groups, R.id.mPrjTimelines);
        // The chart is HTML given to loadDataWithBaseURL, and the shadow keeps the data of the
        // last such call.
        String page = shadowOf((WebView) follow().findViewById(R.id.wvChart)).getLastLoadDataWithBaseURL().data;
        // Each row is the title followed by start and end as JavaScript Date objects; the page is
        // the failure message, so a failing test prints it.
        assertTrue(page, page.contains("[\"Pour\",") && page.contains("new Date('2024-01-05'),new Date('2024-01-20')]"));
        assertTrue(page, page.contains("[\"Piles\",") && page.contains("new Date('2024-02-01'),new Date('2024-02-10')]"));
        assertTrue(page, page.contains("google.visualization.Timeline"));
    }
}
