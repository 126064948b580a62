/*
 * View holder for a row with a single title text view, looked up once at creation.
 */
package solvira.account;

import android.view.View;
import android.widget.TextView;

import solvira.adapter.BeanViewHolder;
import solvira.projectteam.firebase.R;

public class TitleHolder extends BeanViewHolder {
  public TextView title;

  public TitleHolder(View view) {
    super(view);
    title =  view.findViewById(R.id.tvTitle);
  }
}
