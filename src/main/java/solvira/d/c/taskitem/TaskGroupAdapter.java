/*
 * Shows task groups from a Firebase query as cells, each with a nested TaskItemAdapter listing
 * that group's task items ordered by start date. Binding a cell stops the cell's previous nested
 * adapter, builds and starts a new one for the group, and records the holder in boundHolders.
 * Recycling a cell and stopping the adapter both stop these nested adapters. Taps on a group go to
 * the outer listener. Taps on an item open its attachments or a dialog of record, edit and log
 * screens, and taps on a record open that record for editing.
 */
package solvira.d.c.taskitem;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import java.util.HashSet;
import java.util.Set;

import solvira.adapter.BeanAdapter;
import solvira.b.k.DialogHelper;
import solvira.firebase.FirebaseRecyclerAdapter;
import solvira.firebase.FirebaseUtil;
import solvira.data.model.LogNode;
import solvira.data.model.taskitem.TaskItem;
import solvira.util.ActionLabels;
import solvira.projectteam.firebase.R;
import solvira.view.FileView;
import solvira.view.PrjTaskItemEditView;
import solvira.view.PrjTaskItemLogView;
import solvira.view.PrjTaskItemRecEditView;
import solvira.view.PrjTaskItemRecLogView;

public class TaskGroupAdapter extends FirebaseRecyclerAdapter<TaskGroup, TaskGroupCellHolder>
{
    /**
     * Its key builds every item and attachment path, and it is passed to each permission check.
     */
    private LogNode project;
    /**
     * False by default, so closed items start hidden in every cell.
     */
    private boolean includeFinished=false;
    // Cells bound and not yet recycled, whose nested item adapters are still listening.
    private Set<TaskGroupCellHolder> boundHolders=new HashSet<>();

    public TaskGroupAdapter(Context context, Query query, LogNode prj)
    {
        super(context, query);
        project=prj;
    }


    /**
     * A snapshot that cannot be turned into a group yields null instead of an exception.
     */
    private TaskGroup toTaskGroup(DataSnapshot dataSnapshot)
    {
        TaskGroup group;
        try{ group=new TaskGroup(dataSnapshot);}
        catch(Exception ex)
        { group=null;}
        return group;
    }

    @Override
    public TaskGroup parseItem(DataSnapshot dataSnapshot, String prevChildName)
    {
        return toTaskGroup(dataSnapshot);
    }

    @Override
    public TaskGroup parseItemUpdate(DataSnapshot dataSnapshot, String prevChildName)
    {
        // Changed children are parsed the same way as added ones.
        return toTaskGroup(dataSnapshot);
    }


    @Override
    public void onBindViewHolder(final TaskGroupCellHolder holder, final int position)
    {
        final TaskGroup group=getItem(position);
        holder.titleText.setText(group.getString("title"));
        holder.managerText.setText(group.getString("manager"));
        // Start date above end date, on two lines.
        holder.dateText.setText(group.getString("sDate")+"\n"+group.getString("eDate"));
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Button -1 marks a tap on the whole cell rather than on a control inside it.
                if(listener!=null)
                    listener.onItemClick(view,group,position,-1);
            }
        });

        // A reused holder still has the adapter of the group it showed before, listening to that
        // group's items; it is stopped before being replaced.
        if(holder.adapter!=null)
            holder.adapter.stopListening();
        holder.adapter=new TaskItemAdapter(context,
                TaskItemRepository.itemRef(FirebaseUtil.getDatabaseRef(),project.getKey(),group.getKey()).orderByChild("sDate"));
        // The current includeFinished flag, turned into hiding the closed items when it is off, is
        // copied into each new item adapter, so a toggle only reaches cells that are bound again.
        holder.adapter.setHideClosed(!includeFinished);
        holder.adapter.setListener(new BeanAdapter.ItemClickListener<TaskItem>()
        {
            @Override
            public void onItemClick(View view, TaskItem data, int index, int button)
            {
                // Button 1 opens the item's attachments; the attachment node's path string is
                // passed as the url, together with the item key.
                if(button==1)
                {
                    String itemKey=data.getKey();
                    String url=TaskItemRepository.attachmentRef(FirebaseUtil.getDatabaseRef(),project.getKey(),group.getKey(),itemKey).getPath().toString();
                    FileView.launch((Activity) context,url,itemKey);
                }
                else
                {
                    DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // which follows the order of items below: 0 adds a record if canEdit
                            // passes, 1 edits the task, 2 shows the task log and 3 shows the
                            // record log. Any choice dismisses the dialog.
                            switch(which)
                            {
                                case 0:
                                    if(TaskStatePermissions.canEdit(project,data,view))
                                        PrjTaskItemRecEditView.launch((Activity) context,project,group.getKey(),data.getKey(),null);
                                    break;
                                case 1:
                                    PrjTaskItemEditView.launch((Activity) context,project,group.getKey(),group.getManagerId(),data);
                                    break;
                                case 2:
                                    PrjTaskItemLogView.launch((Activity) context,project.getKey(),group.getKey(),data.getKey());
                                    break;
                                case 3:
                                    PrjTaskItemRecLogView.launch((Activity) context,project.getKey(),group.getKey(),data.getKey());
                                    break;
                            }
                            dialog.dismiss();
                        }
                    };
                    CharSequence[] items={
                            ActionLabels.getAddLabel(context,R.string.runRecord),
                            ActionLabels.getEditLabel(context,R.string.task),

                            context.getString(R.string.prjTaskLog),
                            context.getString(R.string.taskRecAllLog)
                    };
                    DialogHelper.showSingleChoiceDialog(context,items,listener);
                }
            }
        });

        holder.adapter.setOnChildClickListener(new TaskItemAdapter.OnChildClickListener<TaskItem, TaskRecord>()
        {
            @Override
            public void onChildClick(View itemView, TaskItem data, TaskRecord childData, int position)
            {
                // A tapped record opens in the record edit screen only if canDelete passes; the
                // record itself is passed, not null as when adding.
                if(TaskStatePermissions.canDelete(project,data,itemView))
                    PrjTaskItemRecEditView.launch((Activity) context,project,group.getKey(),data.getKey(),childData);
            }
        });

        holder.itemsView.setAdapter(holder.adapter);
        // Each nested list gets its own layout manager, since one manager cannot serve two
        // RecyclerViews.
        holder.itemsView.setLayoutManager(FirebaseUtil.createLayoutManager(context));

        holder.adapter.startListening();
        // Recorded after starting, so stopListening can reach every nested adapter that is still
        // running.
        boundHolders.add(holder);
    }

    /**
     * A cell recycled for good stops its nested item adapter.
     */
    @Override
    public void onViewRecycled(TaskGroupCellHolder holder)
    {
        if(holder.adapter!=null)
            holder.adapter.stopListening();
        // Removing the holder keeps stopListening from stopping an adapter a second time after its
        // cell has gone.
        boundHolders.remove(holder);
    }

    /**
     * The nested item adapters of the cells still bound stop with the groups.
     */
    @Override
    public void stopListening()
    {
        // The group query stops first, then each nested adapter still held in boundHolders.
        super.stopListening();
        for(TaskGroupCellHolder holder:boundHolders)
            holder.adapter.stopListening();
    }

    @Override
    public TaskGroupCellHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new TaskGroupCellHolder(context, inflater.inflate(R.layout.f_prjtask_group_cell, parent, false));
    }

    /**
     * Returns the new value so the caller can update its menu. Cells pick it up only when they are
     * bound again, so the caller has to rebind them.
     */
    public boolean toggleIncludeFinished()
    {
        includeFinished=!includeFinished;
        return includeFinished;
    }
}
