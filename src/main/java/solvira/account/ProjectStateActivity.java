/*
 * Lists project states with sticky headers, backed by a ProjectStateCache over the app's database
 * reference. The cache feeds changes to the adapter only while the screen is resumed: onResume
 * attaches the listener and starts listening, and onPause stops listening and detaches it. A
 * progress indicator shows until the cache reports data.
 */
package solvira.account;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;

import solvira.firebase.AdapterListener;
import solvira.firebase.FirebaseActivity;
import solvira.projectteam.firebase.R;
import solvira.recycleview.com.jay.widget.StickyHeadersLinearLayoutManager;

public class ProjectStateActivity extends FirebaseActivity {

    private ProjectStateCache stateCache;
    private StateColorAdapter adapter;
    private RecyclerView recyclerView;
    private AdapterListener stateListener;

    private void setupLayoutManager() {
        StickyHeadersLinearLayoutManager layoutManager
                = new StickyHeadersLinearLayoutManager<StateColorAdapter>(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setupList(Bundle savedInstanceState) {
        stateCache = new ProjectStateCache(getDatabaseRef());
        // Returns the adapter field at call time, so it does not matter that the field is assigned
        // only after this listener is built.
        stateListener = new AdapterListener() {
            @Override
            public RecyclerView.Adapter getAdapter() {
                return adapter;
            }

            @Override
            public void onDataChanged(DataSnapshot snapshot) {
                adapter.hideProgress();
            }
        };

        adapter = new StateColorAdapter(this, stateCache);
        recyclerView.setAdapter(adapter);
        // Progress stays visible until the cache's first change reaches
        // stateListener.onDataChanged.
        adapter.showProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupDrawer(R.layout.f_recyclerview);
        showBackArrow();
        setTitle(R.string.prjState);
        recyclerView = findViewById(R.id.rvList);
        setupList(savedInstanceState);
        setupLayoutManager();
    }

    @Override
    public void onPause() {
        stateCache.stopListening();
        stateCache.clearAdapterListener(stateListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        stateCache.setAdapterListener(stateListener);
        stateCache.startListening();
    }
}
