/*
 * Feeds a RecyclerView from a TaskLogLoader. The count, each row's TaskItem and its view type are
 * taken from the loader, and both parse methods return null. Each row is bound as a card plus a
 * note by a ProjectItemBinder. The view type chooses between two holder classes that share one
 * layout.
 */
package solvira.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;

import solvira.app.ui.ProjectItemBinder;
import solvira.firebase.FirebaseRecyclerAdapter;
import solvira.data.model.taskitem.TaskItem;
import solvira.adapter.BeanViewHolder;
import solvira.projectteam.firebase.R;

public class TaskLogAdapter extends FirebaseRecyclerAdapter<TaskItem,BeanViewHolder> {
    private ProjectItemBinder binder = null;
    private TaskLogLoader loader = null;
    public TaskLogAdapter(Context context, TaskLogLoader loader){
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
    public TaskItem parseItem(DataSnapshot snapshot, String prevChildName) {
        return null;
    }

    @Override
    public void onBindViewHolder(final BeanViewHolder viewHolder, int position) {
        TaskItem item = loader.getItem(position);
        // Both flags are passed as false for every log row.
        binder.bindCard(viewHolder.itemView, item, false, false);
        binder.bindNote(viewHolder.itemView, item);

    }

    @Override
    public BeanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // Here view type 0 maps to TaskLogHolder and other types to TaskLogDetailHolder, the
        // reverse naming of the project log adapter. Both use the same task cell layout.
        if(viewType==0){
            view = inflater.inflate(R.layout.f_prjtask_item_cell,parent,false);
            return new TaskLogHolder(view);
        }else{
            view = inflater.inflate(R.layout.f_prjtask_item_cell,parent,false);
            return new TaskLogDetailHolder(view);
        }
    }

    @Override
    public TaskItem parseItemUpdate(DataSnapshot snapshot, String prevChildName) {
        return null;
    }

    @Override
    public int getItemViewType(int position){
        // The TaskItem reports its own view type, which picks the holder above.
        return loader.getItem(position).getViewType();
    }
}
