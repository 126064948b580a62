package solvira.admin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import device.info.DeviceId;
import privacy.policy.PrivacyPrefs;
import solvira.firebase.FirebaseUtil;
import solvira.util.AccountSettings;

/**
 * Shared steps of the admin tests: accounts in the auth stand-in, records in the database
 * stand-in, and the screens followed as the app starts them.
 */
class AdminScreens {
    static DatabaseReference root;

    static void reset() {
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        root = FirebaseUtil.getDatabaseRef();
        PrivacyPrefs.setAccepted(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * Makes the account and its user record bound to this device, signed in as a sign-in leaves
     * it; returns its uid.
     */
    static String account(String name, long role) {
        String uid = FirebaseAuth.getInstance().a(name + "@example.com", "secret1").getResult().getUser().h();
        signIn(name);
        root.child("projectTeam-Users/" + uid).setValue(node("username", name, "email", name + "@example.com",
                "role", role, "phoneId", DeviceId.getDeviceId(RuntimeEnvironment.getApplication())));
        idle();
        return uid;
    }

    static void signIn(String name) {
        FirebaseAuth.getInstance().b(name + "@example.com", "secret1");
        AccountSettings.create(RuntimeEnvironment.getApplication()).saveCredentials(name + "@example.com", "secret1", true);
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    static Activity follow() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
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

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Taps the entry of the latest list dialog that shows the given text.
     */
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

    /**
     * The row of the screen's list that shows the given text, after laying the list out.
     */
    static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(solvira.projectteam.firebase.R.id.rvList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), text))
                return list.getChildAt(i);
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text))
                return true;
        return false;
    }
}
