/*
 * Holder for project log rows of any view type other than 0, wrapping a project list cell.
 */
package solvira.log;

import android.view.View;

import solvira.adapter.BeanViewHolder;
import solvira.projectteam.firebase.R;

public class ProjectLogHolder extends BeanViewHolder {
    public ProjectLogHolder(View itemView) {
        super(itemView);
        View cardView = itemView.findViewById(R.id.cvRoot);
    }
}
