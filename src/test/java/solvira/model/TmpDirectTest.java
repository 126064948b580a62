package solvira.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.util.*;
import solvira.projectteam.firebase.R;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import solvira.adapter2.PrjTaskAdapter;
import solvira.adapter2.PrjTaskDataSource;
import solvira.firebase.AdapterListener;
import solvira.firebase.FirebaseUtil;
import solvira.log.ProjectLogAdapter;
import solvira.log.ProjectLogLoader;

@RunWith(RobolectricTestRunner.class)
public class TmpDirectTest {
    DatabaseReference root;
    Activity act;
    RecyclerView rv;
    RecyclerView.Adapter adapter;

    static Map<String, Object> node(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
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
    @Before
    public void setUp() {
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        root = FirebaseUtil.getDatabaseRef();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        rv = new RecyclerView(act);
        rv.setLayoutManager(FirebaseUtil.createLayoutManager(act));
        act.setContentView(rv);
    }

    AdapterListener listener() {
        return new AdapterListener() {
            public RecyclerView.Adapter getAdapter() { return adapter; }
            public void onDataChanged(DataSnapshot s) { }
        };
    }

    @Test
    public void tasks() {
        root.child("projectTeam-PrjTaskItem/p1/g1").setValue(node(
                "i1", node("title", "Open task", "state", 501L, "sDate", "2024-01-02", "eDate", "2099-01-01", "eTime", "18:00"),
                "i2", node("title", "Done task", "state", 599L, "sDate", "2024-01-02"),
                "i3", node("title", "Second task", "state", 500L, "sDate", "2024-01-03"),
                "i4", node("title", "Future task", "state", 500L, "sDate", "2099-01-03")));
        PrjTaskDataSource src = new PrjTaskDataSource(root, "p1");
        adapter = new PrjTaskAdapter(act, src);
        rv.setAdapter(adapter);
        src.setAdapterListener(listener());
        src.startListening();
        idle();
        assertEquals(Arrays.asList("Open task", "Second task"), titles(rv));
        root.child("projectTeam-PrjTaskItem/p1/g1/i1/state").setValue(599L);
        idle();
        assertEquals(Arrays.asList("Second task"), titles(rv));
        root.child("projectTeam-PrjTaskItem/p1/g1/i5").setValue(node("title", "New task", "state", 501L, "sDate", "2024-01-02"));
        idle();
        assertEquals(Arrays.asList("Second task", "New task"), titles(rv));
    }

    @Test
    public void projectLog() {
        root.child("projectTeam-PrjListLog/p1").setValue(node("title", "Alpha", "state", 501L,
                "logs", node("-a1", node("title", "Alpha v1"), "-a2", node("title", "Alpha v2"))));
        ProjectLogLoader loader = new ProjectLogLoader(root, "p1");
        adapter = new ProjectLogAdapter(act, loader);
        rv.setAdapter(adapter);
        loader.setAdapterListener(listener());
        loader.startListening();
        idle();
        assertEquals(Arrays.asList("Alpha", "Alpha v1", "Alpha v2"), titles(rv));
        root.child("projectTeam-PrjListLog/p1/logs/-a3").setValue(node("title", "Alpha v3"));
        idle();
        assertEquals(Arrays.asList("Alpha", "Alpha v1", "Alpha v2", "Alpha v3"), titles(rv));
    }
}
