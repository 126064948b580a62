/*
 * View holder for one state row: the name text view and the card view whose background shows the
 * state's colors.
 */
package solvira.account;

import android.view.View;
import android.widget.TextView;

import solvira.adapter.BeanViewHolder;
import solvira.projectteam.firebase.R;

public class StateColorHolder extends BeanViewHolder {
    public TextView stateNameView;
    public View cardRoot;

    public StateColorHolder(View view) {
        super(view);

        stateNameView = view.findViewById(R.id.tvStateName);
        cardRoot = view.findViewById(R.id.cvRoot);
    }

}
