/*
 * View holder for a group header row; it looks up the title view once at creation.
 */
package solvira.account;

import android.view.View;
import android.widget.TextView;

import solvira.adapter.BeanViewHolder;
import solvira.projectteam.firebase.R;

public class HeaderHolder extends BeanViewHolder {
  public TextView titleView;

  public HeaderHolder(View view) {
    super(view);
    titleView = view.findViewById(R.id.tvTitle);
  }
}
