/*
 * Tests the data layer's list caches and the shared static lookups that their change listeners
 * rebuild. Each test wires only the caches it needs on a fresh root, starts them listening, writes
 * to the database and calls idle before checking both the rows and the statics. Because those
 * statics are shared, the assertions rely on the listener each test sets. Empty label and state
 * nodes are seeded with defaults, nodes that already hold data are not, and snapshots that fail to
 * parse are dropped.
 */
package solvira.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static solvira.TestSupport.idle;
import static solvira.TestSupport.newAccount;
import static solvira.TestSupport.node;
import static solvira.TestSupport.reset;


import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import solvira.account.LabelItem;
import solvira.account.LanguageSeeder;
import solvira.account.ProjectCache;
import solvira.account.ProjectState;
import solvira.account.ProjectStateCache;
import solvira.account.StateColorSeeder;
import solvira.account.SysParamCache;
import solvira.account.SysParams;
import solvira.account.TranslationStore;
import solvira.account.UserDatabase;

/**
 * The app's data layer on the database stand-in, joined as MainActivity joins it: each table
 * listens, and its change listener rebuilds the shared static lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * Replaced in every setUp by reset, so no test sees another's data.
     */
    private DatabaseReference root;
    private TranslationStore labels;
    private ProjectStateCache states;
    private ProjectCache users;
    private final List<String> results = new ArrayList<>();
    /**
     * Records each save result as "status:msg"; the tests expect "1:null" for each successful
     * save.
     */
    private final FirebaseUtil.ResultCallback callback = (status, msg) -> results.add(status + ":" + msg);

    @Before
    public void setUp() {
        root = reset();
    }

    /**
     * Both caches listen before idle, so seeding and the static rebuilds are done when the test
     * reads them.
     */
    private void startLabelsAndStates() {
        labels = new TranslationStore(root);
        // The listener is what refreshes TranslationStore.translations, which translate reads.
        labels.setChangeListener(data -> TranslationStore.translations = labels.collectTranslations());
        states = new ProjectStateCache(root);
        states.setChangeListener(data -> ProjectStateCache.states = states.groupByState());
        labels.startListening();
        states.startListening();
        idle();
    }

    private void startUsers() {
        users = new ProjectCache(root);
        // reloadCache refills the ProjectCache statics: isAdmin, allProjects, activeProjects and
        // userNames.
        users.setChangeListener(data -> users.reloadCache());
        users.startListening();
        idle();
    }

    private void putUser(String key, String name, Object role) {
        // role is an Object so a test can also write text in its place.
        UserDatabase.userRef(root, key).setValue(node("username", name, "email", name + "@example.com", "role", role));
    }

    @Test
    public void emptyNodesAreSeededAndGroupsArriveInOrder() {
        startLabelsAndStates();

        // labels: "ProjectStateColor" (heading + 17) then "UserRole" (heading + 5)
        assertEquals(18 + 6, labels.getItemCount());
        assertEquals("Project State", labels.getItem(0).getString("ProjectStateColor"));
        assertEquals("Project/Task State", labels.getItem(1).getString("itemKey"));
        // Index 17 is the last row of the first group.
        assertEquals("closed", labels.getItem(17).getString("itemKey"));
        assertEquals("User Role", labels.getItem(18).getString("UserRole"));
        assertEquals("Disable user", labels.getItem(23).getString("itemText"));
        assertEquals("Task planner", TranslationStore.translate("roleTask"));

        // states: group 1 (6 states) then group 2 (9 states), children in the order they were seeded
        assertEquals(7 + 10, states.getItemCount());
        assertEquals(1L, (long) states.getItem(0).getLong("itemType"));
        List<Long> order = new ArrayList<>();
        // Reads rows 1 to 6, the six states after the first heading.
        for (int i = 1; i < 7; i++) {
            order.add(states.getItem(i).getLong("state"));
        }
        assertEquals(Arrays.asList(500L, 501L, 502L, 503L, 550L, 599L), order);
        assertEquals("Task Control", states.getItem(7).getString("stateName"));
        assertEquals(90L, (long) states.getItem(16).getLong("state"));
        assertEquals("Start", ProjectStateCache.getStateName(501L));
    }

    @Test
    public void changedChildReplacesItsRowAndRemovedOneLeaves() {
        startLabelsAndStates();

        // a colour edit, saved as the colour picker saves it
        ProjectState pause = states.getItem(3);
        pause.setValue("colorStart", 123L);
        // The row index and the edited bean are passed together.
        states.saveState(3, pause, callback);
        // a label edit, saved as the translation screen saves it
        LabelItem admin = (LabelItem) labels.getItem(19);
        admin.setValue("itemText", "Boss");
        labels.saveItem("UserRole", admin, callback);
        idle();

        // One result per save, both successful.
        assertEquals(Arrays.asList("1:null", "1:null"), results);
        // The edited bean is not kept; the changed child arrives as a new object in the same row.
        assertNotSame(pause, states.getItem(3));
        assertEquals(123L, (long) states.getItem(3).getLong("colorStart"));
        // Row 3 still holds state 502, so the change did not move the row.
        assertEquals(502L, (long) states.getItem(3).getLong("state"));
        assertEquals("Boss", TranslationStore.translate("roleAdmin"));

        // Row 1 holds state 500, per the seeded order checked above.
        String waitKey = states.getItem(1).getKey();
        // No completion listener is passed for either removal.
        StateColorSeeder.stateNode(root).child("1/c/" + waitKey).removeValue(null);
        StateColorSeeder.stateNode(root).child("2").removeValue(null);
        idle();

        // 17 rows minus the 10 of group 2 and one state of group 1 leaves 6.
        assertEquals(6, states.getItemCount());
        // With 500 gone, state 501 moves up to row 1.
        assertEquals(501L, (long) states.getItem(1).getLong("state"));
        assertFalse(ProjectStateCache.states.containsKey(500L));
        assertFalse(ProjectStateCache.states.containsKey(90L));
    }

    @Test
    public void reloadCacheBuildsMapsFromUserRecords() {
        String me = newAccount("ann");
        // The test expects role -1L to make an administrator and 9999L to leave a user out of the
        // active maps.
        putUser(me, "ann", -1L);
        putUser("u2", "bob", 3L);
        putUser("u3", "cy", 9999L);
        startUsers();

        assertEquals(3, users.getItemCount());
        assertTrue(ProjectCache.isAdmin);
        // allProjects holds every record, while activeProjects and findProject leave out the user
        // with role 9999.
        assertEquals(3, ProjectCache.allProjects.size());
        assertEquals(new HashSet<>(Arrays.asList(me, "u2")), ProjectCache.activeProjects.keySet());
        assertEquals("bob", ProjectCache.userNames.get("u2"));
        assertNull(ProjectCache.findProject("u3"));
        assertEquals(Arrays.asList("u2"),
                new ArrayList<>(ProjectCache.usernamesFor(new HashSet<>(Arrays.asList("u2", "u3"))).keySet()));
    }

    @Test
    public void setRoleChangesTheUserRowAndAdminFlag() {
        // MainActivity makes the only user an administrator through setRole
        String me = newAccount("ann");
        putUser(me, "ann", 3L);
        startUsers();
        assertFalse(ProjectCache.isAdmin);

        UserDatabase.setRole(root, me, -1L, callback);
        idle();

        // Only this first call passed a callback, so there is one result.
        assertEquals(Arrays.asList("1:null"), results);
        assertEquals(1, users.getItemCount());
        // getState returns the role just written.
        assertEquals(-1L, users.getItem(0).getState());
        assertTrue(ProjectCache.isAdmin);

        // a disabled administrator is no longer active
        UserDatabase.setRole(root, me, 9999L, null);
        idle();
        assertFalse(ProjectCache.isAdmin);
        assertNull(ProjectCache.findProject(me));
    }

    @Test
    public void snapshotsThatFailToParseAreSkipped() {
        // a user whose role is text, a state whose number is text, a system value that is no text
        putUser("u1", "ann", 3L);
        // A role stored as text: this record is expected to be skipped.
        putUser("u2", "bob", "admin");
        // State given as text under key "0".
        StateColorSeeder.stateNode(root).child("0").setValue(node("itemType", 9L, "state", "x"));
        SysParams.sysRef(root).setValue(node("fcmKey", "KEY", "updateTime", 5L));

        startUsers();
        states = new ProjectStateCache(root);
        states.startListening();
        SysParamCache sysParams = new SysParamCache(root);
        // refreshCache fills fcmKeys from the system node.
        sysParams.setChangeListener(data -> sysParams.refreshCache());
        sysParams.startListening();
        idle();

        assertEquals(1, users.getItemCount());
        assertEquals("ann", users.getItem(0).getString("username"));
        // No rows: the only state fails to parse, and no defaults are added to a node that already
        // holds data.
        assertEquals(0, states.getItemCount());
        assertEquals("KEY", SysParams.getFcmKey());
        // One key collected from the system node.
        assertEquals(1, SysParamCache.fcmKeys.size());
    }

    @Test
    public void newBeanReadsItsIdAndPickerTakesNumberValues() {
        // A new bean without _id reads -1 from both getInt and getLong.
        assertEquals(-1, new LabelItem().getInt("_id"));
        assertEquals(-1L, (long) new LabelItem().getLong("_id"));

        LinkedHashMap<String, Long> roles = new LinkedHashMap<>();
        roles.put("admin", -1L);
        roles.put("user", 3L);
        // The LinkedHashMap keeps insertion order, so "user" sits at index 1 and its value is 3.
        KeyValueAdapter<String, Long> picker = new KeyValueAdapter<>(RuntimeEnvironment.getApplication(), roles);
        assertEquals(3L, (long) picker.getValueAt(picker.indexOfKey("user")));
    }

    @Test
    public void existingLabelsAreNotSeededAgain() {
        LabelItem label = new LabelItem();
        label.setValue("itemKey", "wait");
        label.setValue("itemText", "Waiting");
        // One group "Mine" with its heading text and one child under c/0.
        LanguageSeeder.languageNode(root).child("Mine").setValue(node("Mine", "My labels",
                "c", node("0", label.getValues())));
        final List<DataSnapshot> seen = new ArrayList<>();

        labels = new TranslationStore(root);
        labels.setChangeListener(data -> {
            seen.add(data);
            TranslationStore.translations = labels.collectTranslations();
        });
        labels.startListening();
        idle();

        // The heading plus one child; no default groups were added.
        assertEquals(2, labels.getItemCount());
        // The existing data triggers a single change, with no second one from seeding.
        assertEquals(1, seen.size());
        assertEquals("Waiting", TranslationStore.translate("wait"));
    }
}
