/*
 * Shows the log of one task in a RecyclerView, fed by a TaskLogLoader. The loader is built from
 * the project, group and task keys. The keys come from saved state when the activity is recreated
 * and otherwise from the launching intent's extras. They are written back on save. onCreate builds
 * the loader, listener and adapter. onResume attaches the listener and starts listening, and
 * onPause stops listening and detaches it, so updates arrive only while the screen is in front.
 * The progress indicator shown at setup is hidden on the first data change.
 */
package solvira.log;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;

import solvira.firebase.AdapterListener;
import solvira.firebase.FirebaseActivity;
import solvira.firebase.FirebaseUtil;
import solvira.projectteam.firebase.R;

public class TaskLogActivity extends FirebaseActivity {
    /**
     * Uses the same three names that restoreKeys reads, so it can fill either intent extras or
     * saved state.
     */
    protected static void saveKeys(Bundle args, String prjKey, String groupKey, String taskKey){
        args.putString("prjKey", prjKey);
        args.putString("groupKey", groupKey);
        args.putString("taskKey", taskKey);
    }
    /**
     * A null bundle leaves all three keys unchanged; a missing entry sets that key to null.
     */
    private void restoreKeys(Bundle args){
        try {
            if(args!=null){
                prjKey = args.getString("prjKey");
                groupKey = args.getString("groupKey");
                taskKey = args.getString("taskKey");
            }
        }catch(Exception e){}
    }
    private RecyclerView recyclerView;
    private String prjKey = null;
    private String groupKey = null;
    private String taskKey = null;
    private TaskLogAdapter adapter;
    private TaskLogLoader loader;
    private AdapterListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDrawer(
                R.layout.f_recyclerview
        );
        showBackArrow();
        // Saved state takes precedence over the intent, so a recreated activity keeps its saved
        // keys.
        if(savedInstanceState!=null)restoreKeys(savedInstanceState);
        else restoreKeys(getIntent().getExtras());

        setTitle(R.string.prjTaskLog);
        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        recyclerView.setLayoutManager(FirebaseUtil.createLayoutManager(activity));

        setupList(savedInstanceState);
    }

    public void setupList(Bundle savedInstanceState) {
        // The loader captures the three keys here, so they must be restored before setupList runs.
        loader = new TaskLogLoader(getDatabaseRef(),prjKey, groupKey, taskKey);

        listener = new AdapterListener() {
            @Override
            public RecyclerView.Adapter getAdapter() {
                return adapter;
            }
            @Override
            public void onDataChanged(DataSnapshot snapshot) {
                // Clears the progress shown at the end of setupList once the loader reports data.
                adapter.hideProgress();
            }
        };

        adapter = new TaskLogAdapter(this, loader);
        recyclerView.setAdapter(adapter);
        adapter.showProgress();

    }

    //The activity lifecycle
    @Override
    public void onPause(){
        // Mirrored by onResume, which re-attaches the listener before listening starts again.
        loader.stopListening();
        loader.clearAdapterListener(listener);
        super.onPause();
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has built the loader, so keys read here only feed later saves.
        restoreKeys(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();
        loader.setAdapterListener(listener);
        loader.startListening();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        saveKeys(savedInstanceState, prjKey, groupKey, taskKey);
        super.onSaveInstanceState(savedInstanceState);
    }
}
