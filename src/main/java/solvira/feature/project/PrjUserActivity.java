/*
 * Shows the project's members through MemberAdapter, which builds its rows from the member keys of
 * the field project. Between onStart and onStop a listener on the project's node replaces project
 * with each new snapshot, rebuilds the rows and refreshes the menu, so role changes and removals
 * made elsewhere show up here. canManage gates the add action and each row's click, and the edit
 * screens of this package use it too.
 */
package solvira.feature.project;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import solvira.account.ProjectCache;
import solvira.account.ProjectItem;
import solvira.account.UserCellHolder;
import solvira.adapter.BeanAdapter;
import solvira.data.model.ItemValue;
import solvira.data.model.LogNode;
import solvira.data.model.ProjectGroupService;
import solvira.firebase.FirebaseUtil;
import solvira.projectteam.firebase.R;
import solvira.view.PrjUserEditView;

/**
 * The members of one project with their role in it, following the project as it changes. Owners,
 * managers and admins add members and open a member to change or remove it.
 */
public class PrjUserActivity extends ProjectActivity
{
    private MemberAdapter listAdapter;
    /**
     * Each call rebuilds the whole list from the new snapshot. invalidateOptionsMenu makes
     * onCreateOptionsMenu run again, so the add action follows the user's current role.
     */
    private final ValueEventListener projectListener=new ValueEventListener()
    {
        @Override
        public void onDataChange(DataSnapshot snapshot)
        {
            // A project that is gone has no members to show.
            if(snapshot.getValue()==null)
            {
                finish();
                return;
            }
            project=new LogNode(snapshot);
            listAdapter.showMembers();
            invalidateOptionsMenu();
        }

        @Override
        public void onCancelled(DatabaseError databaseError){}
    };

    static boolean canManage(LogNode project,String uid)
    {
        // True for an admin, or for a user who is the project's owner or a manager; plain members
        // can only view.
        return ProjectCache.isAdmin||project.isOwner(uid)||project.isManager(uid);
    }

    /**
     * The role names by the member value: 0 owner, 1 manager, 2 member.
     */
    static String roleName(Context context,long role)
    {
        int[] names={R.string.prjRoleOwner,R.string.prjRoleManager,R.string.prjRoleMember};
        // The role is clamped to 0..2 before indexing. A role of 5 becomes 2 and shows as member,
        // and -1 becomes 0 and shows as owner.
        return context.getString(names[(int)Math.max(0,Math.min(2,role))]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupDrawer(R.layout.f_recyclerview);
        showBackArrow();
        restoreProject(savedInstanceState);
        // Without a restored project there is nothing to list, so the screen closes at once.
        if(project==null)
        {
            finish();
            return;
        }
        setTitle(getString(R.string.prjMembers)+": "+project.getString("title"));

        RecyclerView listView=findViewById(R.id.rvList);
        listView.setLayoutManager(FirebaseUtil.createLayoutManager(activity));
        listAdapter=new MemberAdapter(activity);
        listView.setAdapter(listAdapter);
        // The first rows come from the restored project; the listener added in onStart replaces
        // them with live data.
        listAdapter.showMembers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.add_menu,menu);
        // project is checked for null because onCreate may have finished without one.
        menu.findItem(R.id.action_add).setVisible(project!=null&&canManage(project,getUid()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId()==R.id.action_add)
        {
            PrjUserEditView.launch(activity,project,null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The listener is attached and removed under the same condition, so each add in onStart
        // has its matching remove in onStop.
        if(project!=null)
            ProjectGroupService.projectRef(getDatabaseRef()).child(project.getKey()).addValueEventListener(projectListener);
    }

    @Override
    protected void onStop()
    {
        if(project!=null)
            ProjectGroupService.projectRef(getDatabaseRef()).child(project.getKey()).removeEventListener(projectListener);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        saveState(outState,project);
        super.onSaveInstanceState(outState);
    }

    /**
     * One row per member: the user record's name and e-mail (the key alone for an unknown user)
     * and the member's role.
     */
    private class MemberAdapter extends BeanAdapter<ProjectItem,UserCellHolder>
    {
        MemberAdapter(Context context)
        {
            super(context);
        }

        /**
         * Rows are cleared and rebuilt on each call, one per key of the member map in its
         * iteration order. A uid not found in ProjectCache.allProjects gets a new ProjectItem with
         * the uid as its username and no email.
         */
        void showMembers()
        {
            clearItems();
            for(String uid:project.getMembers().keySet())
            {
                ProjectItem user=ProjectCache.allProjects.get(uid);
                if(user==null)
                {
                    user=new ProjectItem();
                    user.setKey(uid);
                    user.setValue("username",uid);
                }
                addItem(user);
            }
            notifyDataSetChanged();
        }

        @Override
        public UserCellHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new UserCellHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.f_user_cell,parent,false));
        }

        @Override
        public void onBindViewHolder(UserCellHolder holder, int position)
        {
            final ProjectItem user=getItem(position);
            ItemValue member=(ItemValue)project.getMembers().get(user.getKey());
            holder.usernameView.setText(user.getString("username"));
            holder.emailView.setText(user.getString("email"));
            // A uid with no entry in the member map is shown with the member role.
            holder.roleView.setText(roleName(context,member==null?ItemValue.MEMBER:member.getRole()));
            holder.cardView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The check runs at tap time, so a role lost since binding no longer opens the
                    // editor.
                    if(canManage(project,getUid()))
                        PrjUserEditView.launch(activity,project,user);
                }
            });
        }
    }
}
