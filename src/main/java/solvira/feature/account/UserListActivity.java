/*
 * Lists the user records in a recycler view whose adapter reads the users node under the database
 * root. The adapter is built in onCreate and listens only between onStart and onStop. The menu's
 * add action starts the user editor for a new user.
 */
package solvira.feature.account;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import solvira.account.UserDatabase;
import solvira.account.UserListAdapter;
import solvira.firebase.FirebaseActivity;
import solvira.firebase.FirebaseUtil;
import solvira.projectteam.firebase.R;
import solvira.view.UserEditView;

/**
 * Admin list of every user record; the add action opens the user editor with no user.
 */
public class UserListActivity extends FirebaseActivity {
    private UserListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDrawer(R.layout.f_recyclerview);
        showBackArrow();
        setTitle(R.string.userList);

        RecyclerView recyclerView = findViewById(R.id.rvList);
        recyclerView.setLayoutManager(FirebaseUtil.createLayoutManager(activity));
        // The adapter must exist before onStart, which starts it listening.
        adapter = new UserListAdapter(activity, UserDatabase.usersRef(getDatabaseRef()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // Passing null asks the editor for a new user rather than an existing one.
            UserEditView.launch(activity, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list follows the users node while the screen is shown, so saved edits appear in it.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        // Listening stops before the activity stops, pairing each start in onStart with one stop
        // here.
        adapter.stopListening();
        super.onStop();
    }
}
