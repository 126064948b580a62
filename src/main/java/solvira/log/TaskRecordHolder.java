/*
 * Holder for view-type-0 record rows; it exposes the card root so the adapter can tint it.
 */
package solvira.log;

import android.view.View;

import solvira.adapter.BeanViewHolder;
import solvira.projectteam.firebase.R;

public class TaskRecordHolder extends BeanViewHolder {
    public View cardView;
    public TaskRecordHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.cvRoot);
    }
}
