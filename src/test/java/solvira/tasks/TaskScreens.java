package solvira.tasks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solvira.a.b.PushQueue;
import solvira.account.ProjectCache;
import solvira.activity.MainActivity;
import solvira.data.model.LogNode;
import solvira.firebase.FirebaseUtil;
import solvira.projectteam.firebase.R;
import solvira.view.PrjTaskView;

/**
 * Shared steps: signed in as "ann" (role given) beside member "bob", project p1 "Bridge" with
 * groups g1 "Deck" (index 2; items i1 "Pour" open, i2 "Survey" finished) and g2 "Piers" (index
 * 1) in the database stand-in; screens are followed as the app starts them.
 */
class TaskScreens {
    static DatabaseReference root;
    static String uid;

    static void seed(long role, long projectState) {
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        FirebaseAuth.getInstance().a("ann@example.com", "secret1");
        uid = FirebaseAuth.getInstance().getCurrentUser().h();
        root = FirebaseUtil.getDatabaseRef();
        root.child("projectTeam-Users/" + uid).setValue(node("username", "ann", "role", 1L));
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
        users.setChangeListener(data -> users.reloadCache());
        users.startListening();
        MainActivity.syncManager = new PushQueue();
        idle();
    }

    static Activity openProject() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PrjTaskView.launch(caller, new LogNode(snapshot("projectTeam-PrjList/p1")));
        return follow();
    }

    static Activity follow() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, Object> node(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    static DataSnapshot snapshot(String path) {
        final DataSnapshot[] result = new DataSnapshot[1];
        root.child(path).a(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return result[0];
    }

    static Object read(String path) {
        return snapshot(path).e();
    }

    static String keyOf(String path, String title) {
        for (DataSnapshot child : snapshot(path).getChildren())
            if (title.equals(child.child("title").e()))
                return child.getKey();
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void choose(String text) {
        ListAdapter adapter = dialog().getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (text.equals(adapter.getItem(i).toString())) {
                shadowOf(dialog()).clickOnItem(i);
                idle();
                return;
            }
        throw new AssertionError("no " + text);
    }

    static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void drawer(Activity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    static View groupCell(Activity groups, int position) {
        RecyclerView list = groups.findViewById(R.id.rvList);
        list.scrollToPosition(position);
        layout(list);
        idle();
        layout(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static List<View> itemCards(View cell) {
        RecyclerView items = cell.findViewById(R.id.rvItem);
        layout(items);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++)
            if (items.getChildAt(i).getVisibility() == View.VISIBLE)
                cards.add(items.getChildAt(i));
        return cards;
    }

    static List<String> itemTitles(View cell) {
        List<String> titles = new ArrayList<>();
        for (View card : itemCards(cell))
            titles.add(((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
        return titles;
    }

    static View itemCard(View cell, String title) {
        return itemCards(cell).get(itemTitles(cell).indexOf(title));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1800);
    }
}
