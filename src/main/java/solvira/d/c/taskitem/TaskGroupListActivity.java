/*
 * Lists a project's task groups in a horizontal carousel and handles the project-level actions.
 * onCreate restores the project from saved state or intent extras, sets the carousel's subtitle
 * updates, starts the group adapter, then builds the drawer menu. The drawer toggles finished
 * tasks, opens the project log or timelines, or deletes the project after a confirmation. Tapping
 * a group offers adding a task or editing the group. onDestroy stops the adapter and, unless the
 * project was deleted, saves the current user's member entry.
 */
package solvira.d.c.taskitem;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import java.util.ArrayList;

import solvira.adapter.Bean;
import solvira.adapter.BeanAdapter;
import solvira.b.k.DialogHelper;
import solvira.firebase.FirebaseActivity;
import solvira.firebase.FirebaseEntity;
import solvira.firebase.FirebaseRecyclerAdapter;
import solvira.firebase.FirebaseUtil;
import solvira.core.project.ProjectPermissions;
import solvira.data.model.ItemValue;
import solvira.data.model.LogNode;
import solvira.data.model.ProjectGroupService;
import solvira.util.ActionLabels;
import solvira.projectteam.firebase.R;
import solvira.recycleview.CarouselLayoutManager;
import solvira.data.AttachmentUtil;
import solvira.transfer.UserProjectRefs;
import solvira.view.PrjLogView;
import solvira.view.PrjTaskGroupEditView;
import solvira.view.PrjTaskItemEditView;
import solvira.view.PrjTaskReportView;

public class TaskGroupListActivity extends FirebaseActivity
{
    private RecyclerView listView;
    private TaskGroupAdapter groupAdapter;
    private LogNode project=null;
    /**
     * Set only after a successful project deletion, so that onDestroy skips saving the member
     * entry.
     */
    private Boolean deleted=false;

    private void setupDrawer()
    {
        appBar.inflateMenu(R.menu.drawerlayout_prjtaskmanage_menu);
        // The delete entry is visible only to users that canDeleteProject accepts for this
        // project.
        appBar.getNavigationView().getMenu().findItem(R.id.mPrjDelete).setVisible(ProjectPermissions.canDeleteProject(project,getUid()));

        NavigationView.OnNavigationItemSelectedListener listener=new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem item)
            {
                int itemId=item.getItemId();
                if (itemId== R.id.mIncludeFinishTash)
                {
                    // groupAdapter is null until loadGroups runs, and the toggle is ignored until
                    // then.
                    if(groupAdapter!=null)
                    {
                        MenuItem groupItem=appBar.getNavigationView().getMenu().findItem(R.id.mIncludeFinishTash);
                        boolean include=groupAdapter.toggleIncludeFinished();
                        // Title and icon show the next action: once finished items are included,
                        // the entry offers to hide them.
                        groupItem.setTitle(getString(include? R.string.hideFinishTash:R.string.IncludeFinishTash));
                        groupItem.setIcon(include? R.drawable.ic_task_hide_endstate:R.drawable.ic_task_show_endstate);
                        // Rebinding every cell gives each one a new item adapter that carries the
                        // new flag.
                        groupAdapter.notifyDataSetChanged();
                    }
                }
                else if(itemId==R.id.mPrjLog)
                {
                    PrjLogView.launch(activity,project.getKey());
                }
                else if(itemId==R.id.mPrjDelete)
                {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            deleteProject();
                        }
                    };
                    DialogHelper.showConfirmDialog(activity,activity.getString(R.string.del_check),listener);
                }
                else if(itemId==R.id.mPrjTimelines)
                {
                    PrjTaskReportView.launch(activity,project);
                }
                else if(itemId==R.id.mBack)
                {
                    finish();
                }
                // Every choice, handled or not, closes the drawer and is reported as consumed.
                appBar.closeDrawer();
                return true;
            }
        };
        appBar.getNavigationView().setNavigationItemSelectedListener(listener);
    }

    /**
     * Uses the bundle's default key, which restoreProject reads; the edit screen keeps its project
     * under "prj" instead.
     */
    protected static void saveState(Bundle bundle,Bean project)
    {
        if(project!=null)
            project.saveState(bundle);
    }

    private void restoreProject(Bundle savedInstanceState)
    {
        try
        {
            // A null bundle clears project, which makes onCreate finish; an exception leaves it
            // unchanged.
            if(savedInstanceState!=null)
                project=FirebaseEntity.fromBundle(savedInstanceState,LogNode.class);
            else
                project=null;
        }
        catch (Exception e){}
    }

    public void deleteProject()
    {
        showProgress();
        // Attachment keys are loaded first, here with no group or item key; a failed load stops
        // before the project is removed.
        TaskItemRepository.loadAttachments(getDatabaseRef(), project.getKey(), null,null, new AttachmentUtil.ResultCallback()
        {
            @Override
            public void onResult(int errorCode, final ArrayList<String> keys)
            {
                if(errorCode==1)
                {   ProjectGroupService.deleteProject(getDatabaseRef(), project, new FirebaseUtil.ResultCallback()
                {
                    @Override
                    public void onResult(int resultCode, String errorMessage)
                    {
                        if(1==resultCode)
                        {
                            // Set before finish so that onDestroy, which runs later, skips saving
                            // the member entry.
                            deleted=true;
                            // Local references under "projectTeam" are cleared one per key, and
                            // only after the database deletion succeeded.
                            if(keys.size()>0)
                            {
                                UserProjectRefs storage=new UserProjectRefs(activity);
                                for(int i=0;i<keys.size();i++)
                                    storage.remove("projectTeam",keys.get(i),null);
                            }
                            finish();
                        }
                        else
                        {
                            hideProgress();
                            DialogHelper.showMessage(activity,activity.getString(R.string.process_error));
                        }
                    }
                });  }
                else
                {
                    hideProgress();
                    DialogHelper.showMessage(activity,activity.getString(R.string.process_error));
                }
            }
        });
    }

    public void loadGroups(Bundle savedInstanceState)
    {
        // Groups are ordered by their index field, so the index set on the edit screen decides the
        // carousel order.
        Query groupQuery=TaskGroupStore.groupRef(getDatabaseRef(),project.getKey()).orderByChild("index");
        groupAdapter=new TaskGroupAdapter(this,groupQuery,project);
        groupAdapter.setListener(new BeanAdapter.ItemClickListener<TaskGroup>()
        {
            @Override
            public void onItemClick(View view, final TaskGroup group, int index, int button)
            {
                DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which follows the order of items: 0 adds a task if canAddTask passes (it
                        // is given the tapped view), 1 opens the group editor.
                        switch(which)
                        {
                            case 0:
                                if(GroupPermissions.canAddTask(project,group,getUid(),view))
                                    PrjTaskItemEditView.launch(activity,project,group.getKey(),group.getManagerId(),null);
                                break;
                            case 1:
                                PrjTaskGroupEditView.launch(activity,project,group);
                                break;
                        }
                        dialog.dismiss();
                    }
                };
                CharSequence[] items={
                        ActionLabels.getAddLabel(activity,R.string.task),
                        ActionLabels.getEditLabel(activity),
                };
                DialogHelper.showSingleChoiceDialog(activity,items,listener);
            }
        });
        groupAdapter.setUpdateListener(new FirebaseRecyclerAdapter.UpdateListener()
        {
            @Override
            public void onUpdate(DataSnapshot snapshot)
            {
                // Runs after every data update; for example, with 4 groups the subtitle reads the
                // Pages label, a colon, a space and 4.
                setSubtitle(String.format("%1$s: %2$d",activity.getString(R.string.Pages),groupAdapter.getItemCount()));
            }
        });

        listView.setAdapter(groupAdapter);
        // Progress is shown before listening starts, so it covers the first load.
        groupAdapter.showProgress();
        groupAdapter.startListening();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupDrawer(R.layout.f_recyclerview);
        toggleDrawer();

        if(savedInstanceState!=null)
            restoreProject(savedInstanceState);
        else
            restoreProject(getIntent().getExtras());

        // finish() does not return, so onCreate returns itself when there is no project.
        if(project==null)
        {
            finish();
            return;
        }
        setTitle(project.getString("title"));

        listView=(RecyclerView)findViewById(R.id.rvList);
        CarouselLayoutManager carouselLayoutManager = new CarouselLayoutManager(activity,RecyclerView.HORIZONTAL,false,listView);

        carouselLayoutManager.setItemListener(new CarouselLayoutManager.OnItemChangedListener() {
            @Override
            public void onItemChanged(View childView, int itemPosition, int totalCount, RecyclerView.LayoutManager carouselLayoutManager) {
                // -1 means there is no current item, so only the total is shown. Otherwise the
                // 0-based position is shown 1-based: itemPosition 2 of 5 gives the label followed
                // by ":3/5".
                if(itemPosition==-1)
                    setSubtitle(String.format("%1$s:%2$d",activity.getString(R.string.Pages),totalCount));
                else
                    setSubtitle(String.format("%1$s:%2$d/%3$d",activity.getString(R.string.Pages),itemPosition+1,totalCount));
            }
        });

        loadGroups(savedInstanceState);
        // The drawer is built only once a project exists, because it checks the user's right to
        // delete that project.
        setupDrawer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.add_menu, menu);
        // Adding a group is offered only when canAccessGroup allows this user.
        menu.findItem(R.id.action_add).setVisible(TaskGroupAccess.canAccessGroup(project,getUid()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        if(groupAdapter!=null)
            groupAdapter.stopListening();
        // The current user's member entry is saved on every exit except after a deletion or
        // without a project.
        if(!deleted&&project!=null)
        {
            ItemValue member=(ItemValue)project.getMembers().get(getUid());
            ProjectGroupService.saveMemberState(getDatabaseRef(),project.getKey(),member);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The drawer gets the item first; only items it does not handle reach the add action.
        if(appBar.handleMenuItem(item))
            return true;

        int itemId=item.getItemId();
        if (itemId== R.id.action_add)
        {
            // Passes null as the group, so the edit screen receives no existing group to edit.
            PrjTaskGroupEditView.launch(this,project,null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The project is read again from saved state, with the same key that onSaveInstanceState
        // writes.
        restoreProject(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        saveState(outState,project);
        super.onSaveInstanceState(outState);
    }
}
