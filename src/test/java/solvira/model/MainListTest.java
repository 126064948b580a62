/*
 * Drives MainView's project list against seeded database nodes and reads back each card's title,
 * change badge and task rows. setUp seeds one admin user, two projects and task items under p1.
 * start(role) then writes the signed-in user's own record with the chosen role and launches the
 * screen, so each test must call start first. cards() turns the rendered list into a
 * title-to-summary map that the tests compare as plain strings. Later database writes followed by
 * idle() show how the cards follow live changes.
 */
package solvira.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static solvira.TestSupport.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import device.info.DeviceId;
import privacy.policy.PrivacyPrefs;
import solvira.TestSupport;
import solvira.projectteam.firebase.R;
import solvira.view.MainView;

/**
 * The main screen's project list, from MainView with a signed-in user and projects and task
 * items in the database stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    private DatabaseReference root;
    private String uid;
    private RecyclerView list;

    @Before
    public void setUp() {
        // reset() hands back the database root that every later write in this class goes through.
        root = reset();
        uid = newAccount("ann");
        signIn("ann");
        PrivacyPrefs.setAccepted(RuntimeEnvironment.getApplication(), true);
        // "boss" is the only member of p2, so the signed-in user is not a member there.
        root.child("projectTeam-Users/boss").setValue(node("username", "boss", "email", "boss@example.com", "role", -1L));
        // The member's time of 1000 is earlier than the project's dataChange of 2000. The first
        // test shows this pair gives the card a badge, and that raising the time to 2500 removes
        // it.
        root.child("projectTeam-PrjList/p1").setValue(node("title", "Mine", "state", 501L, "sDate", "2024-01-01",
                "eDate", "2024-12-31", "createName", "ann", "dataChange", 2000L,
                "members", node(uid, node("value", 0L, "time", 1000L))));
        root.child("projectTeam-PrjList/p2").setValue(node("title", "Theirs", "state", 500L, "dataChange", 2000L,
                "members", node("boss", node("value", 0L, "time", 3000L))));
        // Of the four items in group g1, i2 is done (599) and i4 never shows on the card, so the
        // first card lists only i1 and i3.
        root.child("projectTeam-PrjTaskItem/p1/g1").setValue(node(
                "i1", node("title", "Open task", "state", 501L, "sDate", "2024-01-02", "eDate", "2099-01-01", "eTime", "18:00"),
                "i2", node("title", "Done task", "state", 599L, "sDate", "2024-01-02"),
                "i3", node("title", "Second task", "state", 500L, "sDate", "2024-01-03", "eDate", "2099-01-01", "eTime", "18:00"),
                "i4", node("title", "Not started", "state", 500L, "sDate", "2099-01-03")));
    }

    private void start(long role) {
        // The phoneId written is this device's own id. MainShellTest shows that a different stored
        // phoneId makes the main screen log the user out, so the list would not be reached.
        root.child("projectTeam-Users/" + uid).setValue(node("username", "ann", "email", "ann@example.com",
                "role", role, "phoneId", DeviceId.getDeviceId(RuntimeEnvironment.getApplication())));
        list = (RecyclerView) TestSupport.start(MainView.class).findViewById(R.id.rvList);
    }

    /**
     * Each card's title, mapped to its badge state and the titles of the task rows it shows.
     */
    private Map<String, String> cards() {
        layout(list);
        // LinkedHashMap keeps the children's order, which the key-list assertions compare, e.g.
        // Mine before Theirs for the admin.
        Map<String, String> cards = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            List<String> rows = titles((RecyclerView) card.findViewById(R.id.rvItem));
            boolean badge = card.findViewById(R.id.tvChangeBadge).getVisibility() == View.VISIBLE;
            // The value is an optional "badge " prefix plus the List toString of the row titles,
            // e.g. "badge [Open task, Second task]".
            cards.put(((TextView) card.findViewById(R.id.tvTitle)).getText().toString(), (badge ? "badge " : "") + rows);
        }
        return cards;
    }

    @Test
    public void memberSeesOwnProjectWithOpenItemsAndBadge() {
        start(3L);
        Map<String, String> cards = cards();
        assertEquals(Arrays.asList("Mine"), new ArrayList<>(cards.keySet()));
        assertEquals("badge [Open task, Second task]", cards.get("Mine"));

        // Marking i1 done (599) drops it from the rows while the badge stays.
        root.child("projectTeam-PrjTaskItem/p1/g1/i1/state").setValue(599L);
        idle();
        assertEquals("badge [Second task]", cards().get("Mine"));

        // Moving the member's time to 2500, past dataChange 2000, clears the badge.
        root.child("projectTeam-PrjList/p1/members/" + uid + "/time").setValue(2500L);
        idle();
        assertEquals("[Second task]", cards().get("Mine"));

        // i4 stays hidden after being marked done, and an item in a new group g2 is listed after
        // g1's rows.
        root.child("projectTeam-PrjTaskItem/p1/g1/i4/state").setValue(599L);
        root.child("projectTeam-PrjTaskItem/p1/g2/i5").setValue(node("title", "Third task", "state", 500L,
                "sDate", "2024-01-04", "eDate", "2099-01-01", "eTime", "18:00"));
        idle();
        assertEquals("[Second task, Third task]", cards().get("Mine"));
        root.child("projectTeam-PrjTaskItem/p1/g1/i3/state").setValue(599L);
        idle();
        assertEquals("[Third task]", cards().get("Mine"));
    }

    @Test
    public void adminSeesEveryProjectWithoutBadgeWhereNotMember() {
        // Role -1 is the same value the admin "boss" record carries.
        start(-1L);
        Map<String, String> cards = cards();
        assertEquals(Arrays.asList("Mine", "Theirs"), new ArrayList<>(cards.keySet()));
        // Theirs has no task items, so its summary is an empty list with no badge.
        assertEquals("[]", cards.get("Theirs"));
        assertTrue(cards.get("Mine").startsWith("badge"));
    }
}
