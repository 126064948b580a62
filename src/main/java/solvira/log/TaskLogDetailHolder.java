/*
 * Holder for task log rows of nonzero view type, built on the task item cell.
 */
package solvira.log;

import android.view.View;

import solvira.adapter.BeanViewHolder;
import solvira.projectteam.firebase.R;

public class TaskLogDetailHolder extends BeanViewHolder {
    public TaskLogDetailHolder(View itemView) {
        super(itemView);
        View cardView = itemView.findViewById(R.id.cvRoot);
    }
}
