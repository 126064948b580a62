/*
 * Shared steps for the task tests: seed builds a fresh database tree and accounts, and the rest
 * find keys, item cards and titles or press Back. seed fills the static fields root and uid, which
 * the tests and these helpers read, so it must run before any of them. The item helpers read the
 * rvItem list inside a group cell; itemCards and itemTitles are matched by position.
 */
package solvira.tasks;

import static solvira.TestSupport.idle;
import static solvira.TestSupport.layout;
import static solvira.TestSupport.newAccount;
import static solvira.TestSupport.node;
import static solvira.TestSupport.snapshot;
import static solvira.TestSupport.titles;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

import solvira.TestSupport;
import solvira.a.b.PushQueue;
import solvira.account.ProjectCache;
import solvira.activity.MainActivity;
import solvira.projectteam.firebase.R;

/**
 * Steps of the task tests beside the shared ones: signed in as "ann" (role given) beside member
 * "bob", project p1 "Bridge" with groups g1 "Deck" (index 2; items i1 "Pour" open, i2 "Survey"
 * finished) and g2 "Piers" (index 1) in the database stand-in; the task cards of a group; Back.
 */
class TaskScreens {
    /**
     * Replaced by every seed call through TestSupport.reset.
     */
    static DatabaseReference root;
    /**
     * A new account is made on every seed, so tests use this value rather than a fixed uid.
     */
    static String uid;

    /**
     * role becomes the signed-in user's member value in p1, and projectState becomes p1's state;
     * the second member is always given 2.
     */
    static void seed(long role, long projectState) {
        root = TestSupport.reset();
        uid = newAccount("ann");
        // The users-table role here is separate from the project member role passed in.
        root.child("projectTeam-Users/" + uid).setValue(node("username", "ann", "role", 1L));
        // This user is stored under the same string as its username, so managerId and key agree
        // for it.
        root.child("projectTeam-Users/bob").setValue(node("username", "bob", "role", 3L, "tokens", "token-bob"));
        root.child("projectTeam-PrjList/p1").setValue(node("title", "Bridge", "state", projectState,
                "members", node(uid, node("value", role), "bob", node("value", 2L))));
        root.child("projectTeam-PrjTaskGroup/p1").setValue(node(
                "g1", node("title", "Deck", "index", 2L, "manager", "ann", "managerId", uid),
                "g2", node("title", "Piers", "index", 1L, "manager", "bob", "managerId", "bob")));
        root.child("projectTeam-PrjTaskItem/p1/g1").setValue(node(
                "i1", node("title", "Pour", "state", 501L, "sDate", "2024-01-05", "eDate", "2024-01-20",
                        "manager", "ann", "managerId", uid),
                "i2", node("title", "Survey", "state", 599L, "sDate", "2024-01-02", "eDate", "2024-01-03")));
        // The users table and the push queue, as the main screen sets them up.
        ProjectCache users = new ProjectCache(root);
        // The listener is set before listening starts, so every change event, the first included,
        // reloads the cache.
        users.setChangeListener(data -> users.reloadCache());
        users.startListening();
        MainActivity.syncManager = new PushQueue();
        // Runs the pending main-looper work, including the first listener events, before a test
        // opens any screen.
        idle();
    }

    static Activity back(Activity activity) {
        // Back is sent as a key down and then a key up, as from a real key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        return activity;
    }

    /**
     * Scans children in key order and returns the first whose title equals the given one, or null
     * when none does; non-string titles never match.
     */
    static String keyOf(String path, String title) {
        for (DataSnapshot child : snapshot(path).getChildren())
            if (title.equals(child.child("title").getValue()))
                return child.getKey();
        return null;
    }

    static List<View> itemCards(View cell) {
        RecyclerView items = cell.findViewById(R.id.rvItem);
        // Lays the list out so its children are bound before they are read.
        layout(items);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++)
            if (items.getChildAt(i).getVisibility() == View.VISIBLE)
                cards.add(items.getChildAt(i));
        return cards;
    }

    static List<String> itemTitles(View cell) {
        return titles(cell.findViewById(R.id.rvItem));
    }

    static View itemCard(View cell, String title) {
        // When the title is not shown, indexOf gives -1 and get throws IndexOutOfBoundsException.
        return itemCards(cell).get(itemTitles(cell).indexOf(title));
    }
}
