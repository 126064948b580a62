/*
 * Binds task items from a database query to cards in a list, with one inflated row for each of an
 * item's sub records. Snapshots are turned into TaskItem objects by both parse callbacks through
 * toTaskItem. onBindViewHolder either collapses a closed item when hiding is on, or fills the
 * card, attachment icon and sub rows and attaches click handlers. Card and icon clicks go to the
 * inherited listener with a code telling them apart. Sub row clicks go to childClickListener with
 * the parent item, the record and its row index.
 */
package solvira.d.c.taskitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import solvira.app.ui.ProjectItemBinder;
import solvira.data.model.taskitem.TaskItem;
import solvira.firebase.FirebaseRecyclerAdapter;

import solvira.projectteam.firebase.R;

public class TaskItemAdapter extends FirebaseRecyclerAdapter<TaskItem, TaskItemCellHolder> {

    /**
     * While this stays null, taps on sub rows are bound but do nothing.
     */
    protected OnChildClickListener<TaskItem, TaskRecord> childClickListener = null;
    public interface OnChildClickListener<ParentM,B> {
        void onChildClick(View view, ParentM parentM, B bean, int index);
    }
    private boolean hideClosed = false;
    private ProjectItemBinder cellBinder = null;

    public TaskItemAdapter(Context context, Query query) {
        super(context, query);
        cellBinder = new ProjectItemBinder(this.context);
    }

    @Override
    public TaskItem parseItem(DataSnapshot snapshot, String prevChildName) {
        return toTaskItem(snapshot);
    }

    /**
     * Any exception thrown while building the item is caught and null is returned, so a malformed
     * snapshot does not throw out of the parse callbacks.
     */
    private TaskItem toTaskItem(DataSnapshot snapshot) {
        try {
            return new TaskItem(snapshot);
        }
        catch (Exception ex) {
            return null;
        }
    }

    public void setOnChildClickListener(OnChildClickListener<TaskItem, TaskRecord> listener) {
        childClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final TaskItemCellHolder holder, final int position) {

        final TaskItem item = getItem(position);
        long state = item.getLong("state");

        // items in state 550 or 599 are hidden when hideClosed is set
        if (hideClosed && (state == 550l || state == 599l)) {
            collapseItem(holder);
            return;
        }

        expandItem(holder);
        cellBinder.bindCardDefault(holder.cardView, item);
        // The icon's image tells whether the item has attachments; either way it opens them.
        if(item.getAttachments().size() == 0) {
            holder.attachIcon.setImageResource(R.drawable.ic_attach_empty);
        }
        else {
            holder.attachIcon.setImageResource(R.drawable.ic_attach_file);
        }
        // The icon reports code 1 and the card reports -2, so one listener can tell which part was
        // tapped; both report the position captured at bind time.
        holder.attachIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, item, position, 1);
                }
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, item, position, -2);
                }
            }
        });

        // bind child items
        if (item.getSubItems().size() == 0) {
            holder.detailLayout.setVisibility(View.GONE);
            holder.detailHeader.setVisibility(View.GONE);
        }
        else {
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.detailHeader.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Holders are recycled, so old sub rows must be cleared first; otherwise a reused cell
            // would show the previous item's rows followed by the new ones.
            holder.itemsContainer.removeAllViews();
            for (int i=0; i<item.getSubItems().size(); i++) {
                final TaskRecord subItem = item.getSubItems().get(i);
                // The row is inflated without a parent, so its width and height come from param at
                // addView: full width and wrapped height.
                View subView = inflater.inflate(R.layout.f_prjtask_item_rec_cell, null);
                subView.setTag(subItem);
                cellBinder.bindItemNoDelay(subView, subItem);
                holder.itemsContainer.addView(subView, param);

                // i is copied into a final local so each listener reports its own row; for
                // example, the third sub row always reports index 2.
                final int index = i;
                subView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (childClickListener != null) {
                            childClickListener.onChildClick(view, item, subItem, index);
                        }
                    }
                });
            }
        }
    }

    @Override
    public TaskItem parseItemUpdate(DataSnapshot snapshot, String prevChildName) {
        return toTaskItem(snapshot);
    }

    @Override
    public TaskItemCellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.f_prjtask_item_cell, parent, false);
        // The holder gets the adapter's context, not the parent's, though the layout itself is
        // inflated from the parent's context.
        return new TaskItemCellHolder(context, view);
    }

    /**
     * The flag is read only in onBindViewHolder, so rows already on screen keep their look until
     * they are bound again.
     */
    public void setHideClosed(boolean hide) {
        hideClosed = hide;
    }
}
