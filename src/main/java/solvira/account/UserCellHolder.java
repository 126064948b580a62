package solvira.account;

import android.view.View;
import android.widget.TextView;

import solvira.adapter.BeanViewHolder;
import solvira.app.ui.ResourceStateMap;
import solvira.projectteam.firebase.R;

/**
 * Row views for one user: name, e-mail and the translated role name; a disabled user is dimmed.
 */
public class UserCellHolder extends BeanViewHolder {
    public TextView usernameView;
    public TextView emailView;
    public TextView roleView;
    public View cardView;

    public UserCellHolder(View view) {
        super(view);
        usernameView = view.findViewById(R.id.tvUser);
        emailView = view.findViewById(R.id.tvEmail);
        roleView = view.findViewById(R.id.tvState);
        cardView = view.findViewById(R.id.cvRoot);
    }

    /**
     * The role is shown by name; a disabled user's card is drawn at half opacity.
     */
    public void setStatus(long role) {
        // The role is looked up as a decimal string in the "userRole" list, e.g. -1 becomes "-1".
        ResourceStateMap roleMap = new ResourceStateMap(itemView.getResources(), "userRole", R.xml.prj_state);
        roleView.setText(roleMap.getStringValue(String.valueOf(role)));
        // Role 9999 is a disabled user.
        cardView.setAlpha(role == 9999L ? 0.5f : 1.0f);
    }
}
