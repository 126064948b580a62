/*
 * Lists projects through PrjListAdapter, fed by a query over the project table that onCreate
 * narrows to one key when a project was restored. Each row's click goes to showActions, whose
 * dialog starts the task group, edit or member screen for that row's node. The adapter listens
 * only while the screen is started. The current project is saved with the instance state, so the
 * single-project view survives recreation.
 */
package solvira.feature.project;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.Query;

import solvira.adapter2.PrjListAdapter;
import solvira.adapter2.PrjListViewHolder;
import solvira.b.k.DialogHelper;
import solvira.data.model.LogNode;
import solvira.data.model.ProjectGroupService;
import solvira.firebase.FirebaseUtil;
import solvira.projectteam.firebase.R;
import solvira.util.ActionLabels;
import solvira.view.PrjListEditView;
import solvira.view.PrjTaskView;
import solvira.view.PrjUserView;

/**
 * The projects the user belongs to (an admin sees all), or only the given project. Tapping a
 * project offers to open it on its task groups, edit it or manage its members; opened for a
 * project, the screen offers this at once. The add action creates a project.
 */
public class PrjListActivity extends ProjectActivity
{
    private PrjListAdapter listAdapter;

    /**
     * The choice index follows the order of items: 0 opens the task groups, 1 the project editor
     * and 2 the member list. Any choice closes the dialog.
     */
    private void showActions(final LogNode node)
    {
        CharSequence[] items={
                getString(R.string.prjTaskList),
                ActionLabels.getEditLabel(activity),
                getString(R.string.prjMembers),
        };
        DialogHelper.showSingleChoiceDialog(activity,items,new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch(which)
                {
                    case 0:
                        PrjTaskView.launch(activity,node);
                        break;
                    case 1:
                        PrjListEditView.launch(activity,node);
                        break;
                    case 2:
                        PrjUserView.launch(activity,node);
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupDrawer(R.layout.f_recyclerview);
        showBackArrow();
        // restoreProject sets project, which decides below between the full list and the
        // single-project query.
        restoreProject(savedInstanceState);

        // The default query is the whole project table; the adapter gets the user's id along with
        // it.
        Query query=ProjectGroupService.queryFor(getDatabaseRef());
        if(project!=null)
        {
            setTitle(project.getString("title"));
            // Ordered by key from and to the project's own key: that one project.
            query=ProjectGroupService.projectRef(getDatabaseRef()).orderByKey().startAt(project.getKey()).endAt(project.getKey());
        }
        else
            setTitle(R.string.prjListTitle);

        RecyclerView listView=findViewById(R.id.rvList);
        listView.setLayoutManager(FirebaseUtil.createLayoutManager(activity));
        // onBindViewHolder is overridden so each bound row gets a click listener for the node at
        // that position. This replaces any listener left from an earlier bind of the same view.
        listAdapter=new PrjListAdapter(activity,query,getUid())
        {
            @Override
            public void onBindViewHolder(PrjListViewHolder holder, int position)
            {
                super.onBindViewHolder(holder,position);
                final LogNode node=getItem(position);
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        showActions(node);
                    }
                });
            }
        };
        listView.setAdapter(listAdapter);

        // The dialog opens only on first creation; after a rotation savedInstanceState is set and
        // it is not shown again.
        if(project!=null&&savedInstanceState==null)
            showActions(project);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.add_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId()==R.id.action_add)
        {
            // A null node makes the editor create a new project.
            PrjListEditView.launch(activity,null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        listAdapter.startListening();
    }

    @Override
    protected void onStop()
    {
        listAdapter.stopListening();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Storing project keeps the screen narrowed to it after recreation, when onCreate restores
        // it through restoreProject.
        saveState(outState,project);
        super.onSaveInstanceState(outState);
    }
}
