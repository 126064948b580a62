/*
 * Checks the three log screens against log nodes written to the database. setUp resets the
 * database, signs in an account and builds a caller activity for the launchers. Each test writes a
 * node and its logs, starts the screen through its launcher, takes the list with open, then writes
 * or removes data, calls idle and checks that the listed titles follow. saveProject produces
 * project logs through ProjectGroupService.saveProject instead of writing log nodes directly.
 */
package solvira.model;

import static org.junit.Assert.assertEquals;
import static solvira.TestSupport.*;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import solvira.data.model.LogNode;
import solvira.data.model.ProjectGroupService;
import solvira.projectteam.firebase.R;
import solvira.view.PrjLogView;
import solvira.view.PrjTaskItemLogView;
import solvira.view.PrjTaskItemRecLogView;

/**
 * The three log screens, each started by its launcher on logs put into the database stand-in:
 * the node comes first, then its log entries in key order, and an entry added while the screen
 * is open shows up.
 */
@RunWith(RobolectricTestRunner.class)
public class LogScreensTest {
    private DatabaseReference root;
    /**
     * A plain activity that the launchers start the log screens from.
     */
    private Activity caller;

    @Before
    public void setUp() {
        root = reset();
        newAccount("ann");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Starts the activity that the launcher asked for and returns its list.
     */
    private RecyclerView open() {
        // All three screens are expected to show their rows in the view with id rvList.
        return (RecyclerView) follow().findViewById(R.id.rvList);
    }

    /**
     * Saves project p1 with a new title and fixed state, passing the earlier version so
     * saveProject can record it in the log.
     */
    private LogNode saveProject(LogNode original, String title) {
        LogNode project = new LogNode();
        project.setKey("p1");
        if (original != null)
            project.setValues(new HashMap<>(original.getValues()));
        project.setValue("title", title);
        project.setValue("state", 501L);
        // No callback; idle below lets the save complete.
        ProjectGroupService.saveProject(root, project, original, null);
        idle();
        return project;
    }

    @Test
    public void projectLogListsTheProjectAndItsEarlierVersions() {
        LogNode first = saveProject(null, "Alpha");
        LogNode second = saveProject(first, "Alpha v2");
        // A log for another project, which must not show.
        root.child("projectTeam-PrjListLog/p2").setValue(node("title", "Other"));
        PrjLogView.launch(caller, "p1");
        RecyclerView list = open();
        // The current version comes first, then the earlier one.
        assertEquals(Arrays.asList("Alpha v2", "Alpha"), titles(list));

        saveProject(second, "Alpha v3");
        // The newly logged "Alpha v2" is placed after "Alpha", so entries follow log key order and
        // not what was listed last.
        assertEquals(Arrays.asList("Alpha v3", "Alpha", "Alpha v2"), titles(list));
    }

    @Test
    public void projectLogDropsItsOnlyEarlierVersion() {
        saveProject(saveProject(null, "Alpha"), "Alpha v2");
        PrjLogView.launch(caller, "p1");
        RecyclerView list = open();
        assertEquals(Arrays.asList("Alpha v2", "Alpha"), titles(list));

        // Removing the logs child leaves only the project row.
        root.child("projectTeam-PrjListLog/p1/logs").removeValue(null);
        idle();
        assertEquals(Arrays.asList("Alpha v2"), titles(list));
    }

    @Test
    public void taskLogListsTheItemAndItsVersions() {
        // Item t1 with one log entry, -b1.
        root.child("projectTeam-PrjTaskItemLog/p1/g1/t1").setValue(node("title", "Build", "state", 501L,
                "sDate", "2024-02-01", "eDate", "2024-02-10", "eTime", "18:00",
                "logs", node("-b1", node("title", "Build (draft)", "state", 500L))));
        // A sibling item whose title must not show.
        root.child("projectTeam-PrjTaskItemLog/p1/g1/t2").setValue(node("title", "Other task"));
        PrjTaskItemLogView.launch(caller, "p1", "g1", "t1");
        RecyclerView list = open();
        assertEquals(Arrays.asList("Build", "Build (draft)"), titles(list));

        // -b2 sorts after -b1, so it is added at the end.
        root.child("projectTeam-PrjTaskItemLog/p1/g1/t1/logs/-b2").setValue(node("title", "Build (review)"));
        idle();
        assertEquals(Arrays.asList("Build", "Build (draft)", "Build (review)"), titles(list));
    }

    /**
     * A run record with every field the record screen writes.
     */
    private static Map<String, Object> record(String title, long state, Object... more) {
        // Default fields of a record; pairs passed in more are added on top and replace a default
        // with the same name.
        Map<String, Object> record = node("title", title, "state", state, "createId", "u1", "createName", "ann",
                "createDate", "1000", "assignedId", "u2", "assignedName", "bob", "note", "", "itemUpdate", 1000L);
        record.putAll(node(more));
        return record;
    }

    @Test
    public void recordLogsListEachRecordWithItsVersionsBeneath() {
        // Two records, and only -r1 has a log.
        root.child("projectTeam-PrjTaskItemRec/p1/g1/t1").setValue(node(
                "-r1", record("Started", 10L, "logs", node("-c1", record("Started (first)", 1L))),
                "-r2", record("Blocked", 20L)));
        PrjTaskItemRecLogView.launch(caller, "p1", "g1", "t1");
        RecyclerView list = open();
        // Each record is followed by its own log entries.
        assertEquals(Arrays.asList("Started", "Started (first)", "Blocked"), titles(list));

        // A log added under -r2 appears straight after that record, before any later one.
        root.child("projectTeam-PrjTaskItemRec/p1/g1/t1/-r2/logs/-c2").setValue(record("Blocked (first)", 10L));
        idle();
        assertEquals(Arrays.asList("Started", "Started (first)", "Blocked", "Blocked (first)"), titles(list));

        // A new record arrives together with its log, both at the end.
        root.child("projectTeam-PrjTaskItemRec/p1/g1/t1/-r3").setValue(
                record("Done", 30L, "logs", node("-c3", record("Done (first)", 20L))));
        idle();
        assertEquals(Arrays.asList("Started", "Started (first)", "Blocked", "Blocked (first)", "Done", "Done (first)"), titles(list));

        // Removing -r1's logs drops only that entry; the record and the other rows stay.
        root.child("projectTeam-PrjTaskItemRec/p1/g1/t1/-r1/logs").removeValue(null);
        idle();
        assertEquals(Arrays.asList("Started", "Blocked", "Blocked (first)", "Done", "Done (first)"), titles(list));
    }
}
