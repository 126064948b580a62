/*
 * Lists project states and their colors, taking every row from a ProjectStateCache instead of its
 * own query, which is why both parse methods return null. Rows whose state is 0 are group headers;
 * this sets both their view type and their sticky behavior, and they are raised while pinned.
 * Other rows show the translated state name in the foreground color on a solid or gradient
 * background. A click on such a row opens a color picker for it.
 */
package solvira.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.google.firebase.database.DataSnapshot;

import solvira.adapter.BeanViewHolder;
import solvira.firebase.FirebaseRecyclerAdapter;
import solvira.app.ui.TextStyler;
import solvira.projectteam.firebase.R;
import solvira.recycleview.com.jay.widget.StickyHeaders;

public class StateColorAdapter extends FirebaseRecyclerAdapter<ProjectState, BeanViewHolder>
        implements StickyHeaders, StickyHeaders.ViewSetup {
  ProjectStateCache stateSource = null;
  public StateColorAdapter(Context context, ProjectStateCache source) {
    // Row count and items come from stateSource, not from the base class's data.
    super(context, null);
    this.stateSource = source;
  }

  @Override
  public int getItemCount() {
    return stateSource.getItemCount();
  }

  @Override
  public boolean isStickyHeader(int position) {
    // Header rows are those with state 0, which is how the seeder writes each group.
    return stateSource.getItem(position).getLong("state") == 0;
  }

  @Override
  public BeanViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    BeanViewHolder holder = null;

    LayoutInflater inflater = LayoutInflater.from(context);
    if (0 == viewType) {
      holder = new HeaderHolder(inflater.inflate(R.layout.f_group_item_header, viewGroup, false));
    } else {
      holder = new StateColorHolder(inflater.inflate(R.layout.f_prjstatecolor_item, viewGroup, false));
    }
    return holder;
  }

  @Override
  public ProjectState parseItem(DataSnapshot dataSnapshot, String key) {
    return null;
  }

  @Override
  public ProjectState parseItemUpdate(DataSnapshot dataSnapshot, String key) {
    return null;
  }

  @Override
  public int getItemViewType(int position) {
    int type;
    ProjectState item = stateSource.getItem(position);

    if (item.getLong("state") == 0) {
      type = 0;
    } else {
      type = 1;
    }
    return type;
  }

  @Override
  public void setupStickyHeaderView(View view) {
    // Raises the pinned header above the rows; teardown sets it back to 0.
    ViewCompat.setElevation(view, 10.0f);
  }

  @Override
  public void teardownStickyHeaderView(View view) {
    ViewCompat.setElevation(view, 0.0f);
  }

  @Override
  public void onBindViewHolder(BeanViewHolder holder, int position) {
    ProjectState item = stateSource.getItem(position);
    if (holder instanceof HeaderHolder) {
      ((HeaderHolder) holder).titleView.setText(TranslationStore.translate(item.getString("stateName")));
    } else if (holder instanceof StateColorHolder) {
      StateColorHolder stateHolder = (StateColorHolder)holder;
      stateHolder.stateNameView.setText(TranslationStore.translate(item.getString("stateName")));
      // Colors are stored as long. The mask and cast keep the low 32 bits, e.g. -1L & 0xffffffffL
      // is 4294967295, which casts back to -1.
      stateHolder.stateNameView.setTextColor((int)(item.getLong("colorForeground").longValue() & 0xffffffffL));
      // When the middle and end colors are equal, as seeded with 0 and 0, there is no gradient and
      // only colorStart is painted.
      if (item.getLong("colorMiddle").longValue() == item.getLong("colorEnd").longValue()) {
        stateHolder.cardRoot.setBackgroundColor((int)(item.getLong("colorStart") & 0xffffffffL));
      } else {
        TextStyler.applyGradientBackground(stateHolder.cardRoot, (int)(item.getLong("colorMiddle") & 0xffffffffL),
                (int)(item.getLong("colorEnd") & 0xffffffffL));
      }
      // The listener captures this item and position so that the save can refresh this same row.
      stateHolder.cardRoot.setOnClickListener(new StateColorClickListener(this, item, position));
    }
  }
}
