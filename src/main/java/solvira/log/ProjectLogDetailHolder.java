/*
 * Holder for project log rows of view type 0; it passes the view to BeanViewHolder and looks up
 * the card and update text views.
 */
package solvira.log;

import android.view.View;
import android.widget.TextView;

import solvira.adapter.BeanViewHolder;
import solvira.projectteam.firebase.R;

public class ProjectLogDetailHolder extends BeanViewHolder {
    public ProjectLogDetailHolder(View itemView) {
        super(itemView);
        View cardView = itemView.findViewById(R.id.cvRoot);
        TextView itemUpdateView = (TextView) itemView.findViewById(R.id.tvItemUpdate);
    }
}
