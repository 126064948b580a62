/*
 * Holder for record rows of nonzero view type; cardView is public so the adapter can indent it
 * with a left margin.
 */
package solvira.log;

import android.view.View;

import solvira.adapter.BeanViewHolder;
import solvira.projectteam.firebase.R;

public class TaskRecordSubHolder extends BeanViewHolder {
    public View cardView;
    public TaskRecordSubHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.cvRoot);
    }
}
