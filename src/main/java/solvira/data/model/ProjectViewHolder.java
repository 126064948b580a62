/*
 * Looks up the views of one project card once, when the holder is built, so binding code can fill
 * them through the public fields without searching the layout again.
 */
package solvira.data.model;

import android.view.View;
import android.widget.TextView;

import solvira.adapter.BeanViewHolder;
import solvira.projectteam.firebase.R;

/**
 * Holder of a project card (layout f_prjlist_cell): the card, its texts and the change badge.
 */
public class ProjectViewHolder extends BeanViewHolder {
    public View cardView;
    public TextView titleView;
    public TextView stateView;
    public TextView dateView;
    public TextView masterView;
    public View changeBadge;

    public ProjectViewHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.cvRoot);
        titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        stateView = (TextView) itemView.findViewById(R.id.tvState);
        dateView = (TextView) itemView.findViewById(R.id.tvDate);
        masterView = (TextView) itemView.findViewById(R.id.tvMaster);
        // The change badge is kept as a plain View, so it can be shown or hidden without being
        // read as text.
        changeBadge = itemView.findViewById(R.id.tvChangeBadge);
    }
}
