/*
 * Holder for task log rows of view type 0, wrapping a task item cell.
 */
package solvira.log;

import android.view.View;

import solvira.adapter.BeanViewHolder;
import solvira.projectteam.firebase.R;

public class TaskLogHolder extends BeanViewHolder {
    public TaskLogHolder(View itemView) {
        super(itemView);
        View cardView = itemView.findViewById(R.id.cvRoot);
    }
}
