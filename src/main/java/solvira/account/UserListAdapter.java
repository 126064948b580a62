/*
 * Recycler adapter that shows users from a database query as cards with username, email and
 * status, parsing each snapshot into a ProjectItem. Tapping a card opens UserEditView for that
 * user, so the adapter's context must be an Activity.
 */
package solvira.account;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import solvira.firebase.FirebaseRecyclerAdapter;
import solvira.projectteam.firebase.R;
import solvira.view.UserEditView;

public class UserListAdapter extends FirebaseRecyclerAdapter<ProjectItem, UserCellHolder> {

    public UserListAdapter(Context context, Query ref) {
        super(context, ref);
    }

    /**
     * Snapshots that fail to parse yield null instead of throwing.
     */
    private ProjectItem parseUser(DataSnapshot snapshot) {
        ProjectItem user = null;
        try {
            user = new ProjectItem(snapshot);
        } catch (Exception e) {
        }
        return user;
    }

    @Override
    public ProjectItem parseItem(DataSnapshot snapshot, String key) {
        return parseUser(snapshot);
    }

    @Override
    public void onBindViewHolder(UserCellHolder holder, int position) {
        final ProjectItem item = getItem(position);
        holder.usernameView.setText(item.getString("username"));
        holder.emailView.setText(item.getString("email"));
        holder.setStatus(item.getStatus());

        // The listener is set again on every bind, so a recycled card opens the item now at its
        // position.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserEditView.launch((Activity)context, item);
            }
        });
    }

    @Override
    public ProjectItem parseItemUpdate(DataSnapshot snapshot, String key) {
        return parseUser(snapshot);
    }

    @Override
    public UserCellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new UserCellHolder(inflater.inflate(R.layout.f_user_cell, parent, false));
    }
}
