/*
 * Feeds a RecyclerView from a ProjectLogLoader. The item count, the item at each position and its
 * view type all come from the loader, and both parse methods return null. Each row is bound by a
 * ProjectItemBinder with the item's details and its update info. The view type reported by each
 * LogNode selects the holder class.
 */
package solvira.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;

import solvira.app.ui.ProjectItemBinder;
import solvira.firebase.FirebaseRecyclerAdapter;
import solvira.data.model.LogNode;
import solvira.adapter.BeanViewHolder;
import solvira.projectteam.firebase.R;

public class ProjectLogAdapter extends FirebaseRecyclerAdapter<LogNode, BeanViewHolder> {
    private ProjectItemBinder binder = null;
    private ProjectLogLoader loader = null;
    public ProjectLogAdapter(Context context, ProjectLogLoader loader){
        // A null second argument is passed because rows are read from the loader, not collected by
        // the base adapter.
        super(context,null);
        this.loader = loader;
        binder = new ProjectItemBinder(this.context);
    }

    @Override
    public int getItemCount() {
        return loader.getItemCount();
    }

    @Override
    public LogNode parseItem(DataSnapshot snapshot, String prevChildName) {
        return null;
    }

    @Override
    public void onBindViewHolder(BeanViewHolder viewHolder, int position) {
        LogNode bean = loader.getItem(position);
        binder.bindItem(viewHolder.itemView, bean);
        binder.bindUpdateInfo(viewHolder.itemView, bean);
    }

    @Override
    public BeanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // View type 0 gets a ProjectLogDetailHolder and any other type a ProjectLogHolder. Both
        // inflate the same cell layout, so only the holder class differs.
        if(viewType==0){
            view = inflater.inflate(R.layout.f_prjlist_cell,parent,false);
            return new ProjectLogDetailHolder(view);
        }else{
            view = inflater.inflate(R.layout.f_prjlist_cell,parent,false);
            return new ProjectLogHolder(view);
        }
    }

    @Override
    public LogNode parseItemUpdate(DataSnapshot snapshot, String prevChildName) {
        return null;
    }

    @Override
    public int getItemViewType(int position){
        // The type comes from the LogNode itself, and onCreateViewHolder uses it to pick the
        // holder.
        return loader.getItem(position).getViewType();
    }
}
