package solvira.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solvira.data.model.LogNode;
import solvira.data.model.ProjectGroupService;
import solvira.firebase.FirebaseUtil;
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
    private Activity caller;

    @Before
    public void setUp() {
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        FirebaseAuth.getInstance().a("ann@example.com", "secret1");
        root = FirebaseUtil.getDatabaseRef();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static Map<String, Object> node(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the activity that the launcher asked for and returns the titles its list shows.
     */
    private RecyclerView open() {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return (RecyclerView) screen.findViewById(R.id.rvList);
    }

    static List<String> titles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE)
                titles.add(((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    private LogNode saveProject(LogNode original, String title) {
        LogNode project = new LogNode();
        project.setKey("p1");
        if (original != null)
            project.setValues(new HashMap<>(original.getValues()));
        project.setValue("title", title);
        project.setValue("state", 501L);
        ProjectGroupService.saveProject(root, project, original, null);
        idle();
        return project;
    }

    @Test
    public void projectLogListsTheProjectAndItsEarlierVersions() {
        LogNode first = saveProject(null, "Alpha");
        LogNode second = saveProject(first, "Alpha v2");
        root.child("projectTeam-PrjListLog/p2").setValue(node("title", "Other"));
        PrjLogView.launch(caller, "p1");
        RecyclerView list = open();
        assertEquals(Arrays.asList("Alpha v2", "Alpha"), titles(list));

        saveProject(second, "Alpha v3");
        assertEquals(Arrays.asList("Alpha v3", "Alpha", "Alpha v2"), titles(list));
    }

    @Test
    public void taskLogListsTheItemAndItsVersions() {
        root.child("projectTeam-PrjTaskItemLog/p1/g1/t1").setValue(node("title", "Build", "state", 501L,
                "sDate", "2024-02-01", "eDate", "2024-02-10", "eTime", "18:00",
                "logs", node("-b1", node("title", "Build (draft)", "state", 500L))));
        root.child("projectTeam-PrjTaskItemLog/p1/g1/t2").setValue(node("title", "Other task"));
        PrjTaskItemLogView.launch(caller, "p1", "g1", "t1");
        RecyclerView list = open();
        assertEquals(Arrays.asList("Build", "Build (draft)"), titles(list));

        root.child("projectTeam-PrjTaskItemLog/p1/g1/t1/logs/-b2").setValue(node("title", "Build (review)"));
        idle();
        assertEquals(Arrays.asList("Build", "Build (draft)", "Build (review)"), titles(list));
    }

    /**
     * A run record with every field the record screen writes.
     */
    private static Map<String, Object> record(String title, long state, Object... more) {
        Map<String, Object> record = node("title", title, "state", state, "createId", "u1", "createName", "ann",
                "createDate", "1000", "assignedId", "u2", "assignedName", "bob", "note", "", "itemUpdate", 1000L);
        record.putAll(node(more));
        return record;
    }

    @Test
    public void recordLogsListEachRecordWithItsVersionsBeneath() {
        root.child("projectTeam-PrjTaskItemRec/p1/g1/t1").setValue(node(
                "-r1", record("Started", 10L, "logs", node("-c1", record("Started (first)", 1L))),
                "-r2", record("Blocked", 20L)));
        PrjTaskItemRecLogView.launch(caller, "p1", "g1", "t1");
        RecyclerView list = open();
        assertEquals(Arrays.asList("Started", "Started (first)", "Blocked"), titles(list));

        root.child("projectTeam-PrjTaskItemRec/p1/g1/t1/-r2/logs/-c2").setValue(record("Blocked (first)", 10L));
        idle();
        assertEquals(Arrays.asList("Started", "Started (first)", "Blocked", "Blocked (first)"), titles(list));
    }
}
