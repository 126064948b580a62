package solvira;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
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

import device.info.DeviceId;
import solvira.data.model.LogNode;
import solvira.projectteam.firebase.R;
import solvira.util.AccountSettings;
import solvira.view.PrjTaskView;

/**
 * Steps the tests share: the stand-ins emptied, accounts and records put in as a console would,
 * the database read back, and screens started, followed, typed into and clicked.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Empties the database and auth stand-ins; returns the database root.
     */
    public static DatabaseReference reset() {
        // Both are emptied, so no data or signed-in user carries over from another test.
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        return root();
    }

    public static DatabaseReference root() {
        return FirebaseDatabase.getInstance().getReference();
    }

    public static void idle() {
        // Runs everything queued on the main looper, which includes database listeners posted
        // there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Arguments alternate key, value: node("a", 1, "b", 2) gives {a=1, b=2}. An odd count throws,
     * a non-String key throws, and a repeated key keeps the later value.
     */
    public static Map<String, Object> node(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    // ---- accounts ----

    /**
     * Makes the account name@example.com (password secret1), signed in as its creation leaves it;
     * returns its uid.
     */
    public static String newAccount(String name) {
        // The task's result is read at once, so the create must already be complete when the call
        // returns.
        return FirebaseAuth.getInstance().createUserWithEmailAndPassword(name + "@example.com", "secret1").getResult().getUser().getUid();
    }

    /**
     * Signs in to the account, remembered as a sign-in with "remember" leaves it.
     */
    public static void signIn(String name) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(name + "@example.com", "secret1");
        // The last argument, true, is the "remember" choice.
        AccountSettings.create(RuntimeEnvironment.getApplication()).saveCredentials(name + "@example.com", "secret1", true);
    }

    /**
     * Makes the account and its user record bound to this device, signed in as a sign-in leaves
     * it; returns its uid.
     */
    public static String account(String name, long role) {
        // The account is created and signed in before the record is written; the idle lets the
        // write land before the uid is returned.
        String uid = newAccount(name);
        signIn(name);
        // phoneId is this device's id, which binds the record to this device.
        root().child("projectTeam-Users/" + uid).setValue(node("username", name, "email", name + "@example.com",
                "role", role, "phoneId", DeviceId.getDeviceId(RuntimeEnvironment.getApplication())));
        idle();
        return uid;
    }

    // ---- database ----

    /**
     * What the node holds now, read once as a console would.
     */
    public static DataSnapshot snapshot(DatabaseReference ref) {
        // An array holds the result because the listener can only capture effectively final
        // locals.
        final DataSnapshot[] result = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        // Null when the listener was not delivered during the idle or was cancelled.
        return result[0];
    }

    public static DataSnapshot snapshot(String path) {
        return snapshot(root().child(path));
    }

    public static Object read(DatabaseReference ref) {
        return snapshot(ref).getValue();
    }

    public static Object read(String path) {
        return snapshot(path).getValue();
    }

    // ---- screens ----

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    /**
     * Starts the activity with the intent (its class set), as the system would, and lets posted
     * events arrive.
     */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass replaces any component the intent already had; setup takes the activity through
        // create and resume.
        T activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        idle();
        return activity;
    }

    /**
     * Starts the activity the app asked for last.
     */
    public static Activity follow() {
        // Each call consumes the intent it returns; with none left the intent is null and the next
        // line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            // A class named in the intent that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String latestMessage() {
        // Throws when no alert dialog has been shown.
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * Taps the entry of the latest list dialog that shows the given text.
     */
    public static void choose(String text) {
        ListAdapter adapter = dialog().getListView().getAdapter();
        // Each entry's toString is compared with the text exactly, and the first match wins.
        for (int i = 0; i < adapter.getCount(); i++)
            if (text.equals(adapter.getItem(i).toString())) {
                shadowOf(dialog()).clickOnItem(i);
                idle();
                return;
            }
        // The message names the missing text.
        throw new AssertionError("no " + text);
    }

    /**
     * Presses OK on the latest dialog.
     */
    public static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Runs the item of the screen's navigation drawer.
     */
    public static void drawer(Activity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * The error that the TextInputLayout around the field shows.
     */
    public static CharSequence error(Activity activity, int fieldId) {
        // The TextInputLayout is the field's grandparent, with the field wrapped in a frame inside
        // it.
        return ((TextInputLayout) activity.findViewById(fieldId).getParent().getParent()).getError();
    }

    /**
     * The task-group page of project p1, opened as its card opens it.
     */
    public static Activity openProject() {
        // A bare activity is enough as the caller; launch only needs something to start the page
        // from, and follow then starts it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PrjTaskView.launch(caller, new LogNode(snapshot("projectTeam-PrjList/p1")));
        return follow();
    }

    /**
     * The cell of the task-group page at the position, laid out with its task cards.
     */
    public static View groupCell(Activity groups, int position) {
        RecyclerView list = groups.findViewById(R.id.rvList);
        // The scroll takes effect on layout; the idle lets posted binding run, and the second
        // layout shows its result. Null if the position is still not laid out.
        list.scrollToPosition(position);
        layout(list);
        idle();
        layout(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Lays the view (a list) out 1080 wide and as tall as its content, up to 20000.
     */
    public static void layout(View view) {
        // AT_MOST 20000 lets every row of a list shorter than that become a child.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /**
     * The titles of the list's visible rows, after laying the list out.
     */
    public static List<String> titles(RecyclerView list) {
        layout(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Hidden rows are skipped; every visible row must hold a TextView with id tvTitle.
            if (row.getVisibility() == View.VISIBLE)
                titles.add(((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Whether the view or one inside it shows the text.
     */
    public static boolean shows(View view, String text) {
        // Matches the exact text only, searching depth first.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text))
                return true;
        return false;
    }
}
