/*
 * Feeds a RecyclerView from a TaskRecordLogLoader. Rows, their count and their view types come
 * from the loader, and both parse methods return null. Each row is bound by a ProjectItemBinder.
 * Its card is then styled by holder class: record rows of type 0 get the theme's primary color as
 * background, and rows of any other type are indented from the left.
 */
package solvira.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;

import solvira.app.ui.ProjectItemBinder;
import solvira.firebase.FirebaseRecyclerAdapter;
import solvira.d.c.taskitem.TaskRecord;
import solvira.adapter.BeanViewHolder;
import solvira.b.k.Logger;
import solvira.b.k.MapComparator;
import solvira.projectteam.firebase.R;

public class TaskRecordLogAdapter extends FirebaseRecyclerAdapter<TaskRecord,BeanViewHolder> {
    private ProjectItemBinder binder = null;
    private TaskRecordLogLoader loader = null;
    public TaskRecordLogAdapter(Context context, TaskRecordLogLoader loader){
        // The null argument leaves item collection to the loader.
        super(context,null);
        this.loader = loader;
        binder = new ProjectItemBinder(this.context);
    }

    @Override
    public int getItemCount() {
        return loader.getItemCount();
    }

    @Override
    public TaskRecord parseItem(DataSnapshot snapshot, String prevChildName) {
        return null;
    }

    @Override
    public void onBindViewHolder(final BeanViewHolder viewHolder, int position) {
        TaskRecord item = loader.getItem(position);
        binder.bindItemNoDelay(viewHolder.itemView, item);

        // Each holder class belongs to one view type. A recycled holder is therefore rebound only
        // to rows of its own type, so its color or margin stays correct.
        if(viewHolder instanceof TaskRecordHolder){
            TaskRecordHolder rHolder = (TaskRecordHolder) viewHolder;
            View cardView = rHolder.cardView;
            cardView.setBackgroundColor(Logger.getThemeColor(context,android.R.attr.colorPrimary));
        }else if(viewHolder instanceof TaskRecordSubHolder){
            // Indent the nested record cards
            TaskRecordSubHolder subHolder = (TaskRecordSubHolder) viewHolder;
            View cardView = subHolder.cardView;
            // The cast holds only while cvRoot is the row's root view, because only then is its
            // parent the RecyclerView.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) cardView.getLayoutParams();
            // A left margin of 24dp is converted to pixels; the other three margins are zero.
            params.setMargins(MapComparator.dpToPx(context, 24.0F), 0, 0, 0);
            cardView.setLayoutParams(params);
        }
    }

    @Override
    public BeanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // View type 0 gets a TaskRecordHolder and any other type a TaskRecordSubHolder; both use
        // the same record cell layout.
        if(viewType==0){
            view = inflater.inflate(R.layout.f_prjtask_item_rec_cell,parent,false);
            return new TaskRecordHolder(view);
        }else{
            view = inflater.inflate(R.layout.f_prjtask_item_rec_cell,parent,false);
            return new TaskRecordSubHolder(view);
        }
    }

    @Override
    public TaskRecord parseItemUpdate(DataSnapshot snapshot, String prevChildName) {
        return null;
    }

    @Override
    public int getItemViewType(int position){
        // The TaskRecord reports its own view type, which selects the holder above.
        return loader.getItem(position).getViewType();
    }
}
