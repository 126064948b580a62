/*
 * Shows one project's log in a RecyclerView, fed by a ProjectLogLoader queried on the project key.
 * The key comes from saved state when the activity is recreated and otherwise from the launching
 * intent's extras. It is written back whenever state is saved. onCreate builds the loader,
 * listener and adapter. onResume attaches the listener and starts listening, and onPause undoes
 * both, so updates reach the adapter only while the screen is in front. The progress indicator
 * shown at setup is hidden on the first data change the loader reports.
 */
package solvira.log;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;

import solvira.firebase.AdapterListener;
import solvira.firebase.FirebaseActivity;
import solvira.firebase.FirebaseUtil;
import solvira.projectteam.firebase.R;

public class ProjectLogActivity extends FirebaseActivity {
    /**
     * Writes the key under "prjKey", the same name restoreProjectKey reads, so it can fill either
     * the intent extras or saved state.
     */
    protected static void saveProjectKey(Bundle args, String key){
        args.putString("prjKey", key);
    }
    /**
     * Leaves prjKey unchanged when args is null; a bundle without "prjKey" sets it to null.
     */
    private void restoreProjectKey(Bundle args){
        try {
            if(args!=null){
                prjKey = args.getString("prjKey");
            }
        }catch(Exception e){}
    }
    private RecyclerView recyclerView;
    private String prjKey = null;

    private ProjectLogAdapter adapter;
    private ProjectLogLoader loader;
    private AdapterListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDrawer(
                R.layout.f_recyclerview
        );
        showBackArrow();
        // Saved state takes precedence over the intent, so a recreated activity keeps the key it
        // was saved with.
        if(savedInstanceState!=null)restoreProjectKey(savedInstanceState);
        else restoreProjectKey(getIntent().getExtras());

        setTitle(R.string.prjLog);
        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        recyclerView.setLayoutManager(FirebaseUtil.createLayoutManager(activity));

        setupList(savedInstanceState);
    }

    public void setupList(Bundle savedInstanceState) {
        // The loader captures prjKey here, so the key must be restored before setupList runs.
        loader = new ProjectLogLoader(getDatabaseRef(),prjKey);

        listener = new AdapterListener() {
            @Override
            public RecyclerView.Adapter getAdapter() {
                return adapter;
            }
            @Override
            public void onDataChanged(DataSnapshot snapshot) {
                adapter.hideProgress();
            }
        };

        adapter = new ProjectLogAdapter(this, loader);
        recyclerView.setAdapter(adapter);
        adapter.showProgress();

    }

    //The activity lifecycle
    @Override
    public void onPause(){
        // Reversed in onResume, so listening resumes with the listener re-attached each time the
        // activity returns.
        loader.stopListening();
        loader.clearAdapterListener(listener);
        super.onPause();
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has already built the loader, so the key read here only affects
        // later saves.
        restoreProjectKey(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();
        loader.setAdapterListener(listener);
        loader.startListening();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        saveProjectKey(savedInstanceState, prjKey);
        super.onSaveInstanceState(savedInstanceState);
    }
}
