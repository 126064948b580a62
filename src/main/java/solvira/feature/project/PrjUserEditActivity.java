/*
 * Restores the project and the optional user from the saved state, or from the launching intent's
 * extras on first start, using the same keys that saveState writes. onCreate snapshots the
 * project's values, sets up the role spinner and the user field, then wires the save and delete
 * buttons. Each button changes the project's member map and passes the project to saveProject with
 * the snapshot. Both buttons are shown only to users for whom canManage holds.
 */
package solvira.feature.project;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.LinkedHashMap;

import solvira.account.ProjectCache;
import solvira.account.ProjectItem;
import solvira.adapter.Bean;
import solvira.b.k.DialogHelper;
import solvira.b.k.Logger;
import solvira.b.k.WidgetUtils;
import solvira.data.model.ItemValue;
import solvira.data.model.LogNode;
import solvira.firebase.FirebaseEntity;
import solvira.firebase.KeyValueAdapter;
import solvira.projectteam.firebase.R;
import solvira.util.ActionLabels;

/**
 * One user's membership of a project: with no user a new member is picked from the active users
 * who are not members yet; the role is owner, manager or member. Saving or removing rewrites the
 * project, so the change is logged and marks the project as changed.
 */
public class PrjUserEditActivity extends ProjectActivity
{
    private LogNode originalProject=null;
    private ProjectItem user=null;

    private EditText userEdit;
    private Spinner roleSpinner;

    /**
     * The project is stored under "prj" so it does not clash with the user's own entry in the
     * same bundle.
     */
    protected static void saveState(Bundle bundle,Bean project,Bean user)
    {
        if(user!=null)
            user.saveState(bundle);
        if(project!=null)
            project.saveState(bundle,"prj");
    }

    /**
     * A failed read is ignored; if no project results, onCreate closes the screen.
     */
    private void restoreState(Bundle bundle)
    {
        try
        {
            if(bundle!=null)
            {
                user=FirebaseEntity.fromBundle(bundle,ProjectItem.class);
                project=FirebaseEntity.fromBundle(bundle,"prj",LogNode.class);
            }
        }
        catch (Exception e){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupDrawer(R.layout.f_prjuser_edit);
        showBackArrow();
        restoreState(savedInstanceState!=null?savedInstanceState:getIntent().getExtras());
        if(project==null)
        {
            finish();
            return;
        }
        setTitle(user!=null?ActionLabels.getEditLabel(activity,R.string.prjMember):ActionLabels.getAddLabel(activity,R.string.prjMember));
        // The values map is cloned before any member change, so originalProject keeps the project
        // as it was opened.
        originalProject=new LogNode();
        originalProject.setKey(project.getKey());
        originalProject.setValues((HashMap<String,Object>)project.getValues().clone());

        // The spinner position is used directly as the role on save, so this order must match the
        // role values 0 owner, 1 manager, 2 member.
        String[] roleNames={
                PrjUserActivity.roleName(activity,ItemValue.OWNER),
                PrjUserActivity.roleName(activity,ItemValue.MANAGER),
                PrjUserActivity.roleName(activity,ItemValue.MEMBER),
        };
        roleSpinner=findViewById(R.id.spRole);
        WidgetUtils.setupSpinner(activity,roleSpinner,roleNames);
        // A new member defaults to the member role; an existing member's role replaces this below.
        roleSpinner.setSelection((int)ItemValue.MEMBER);

        // The chosen user's key is kept in the field's tag.
        userEdit=findViewById(R.id.tietUserName);
        userEdit.setTag("");
        // When editing, the field shows the user's name and keeps its key in the tag. No picker is
        // attached, so the user cannot be changed here.
        if(user!=null)
        {
            userEdit.setText(user.getString("username"));
            userEdit.setTag(user.getKey());
            ItemValue member=(ItemValue)project.getMembers().get(user.getKey());
            if(member!=null)
                roleSpinner.setSelection((int)member.getRole());
        }
        else
        {
            // Current members are removed from a copy of the user names, so a user cannot be added
            // twice and the shared map is left as it was.
            LinkedHashMap<String,String> candidates=new LinkedHashMap<>(ProjectCache.userNames);
            candidates.keySet().removeAll(project.getMembers().keySet());
            EditFormHelper.setupPicker(activity,userEdit,new KeyValueAdapter<>(activity,candidates));
        }

        boolean allowed=PrjUserActivity.canManage(project,getUid());
        Button saveButton=findViewById(R.id.btnSet);
        saveButton.setVisibility(allowed?View.VISIBLE:View.GONE);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(!Logger.validateInput(activity,userEdit))
                {
                    DialogHelper.showShortToast(activity,R.string.ErrDataInput);
                    return;
                }
                // The user key comes from the field's tag and the role from the spinner position.
                project.setMember((String)userEdit.getTag(),roleSpinner.getSelectedItemPosition());
                saveProject(originalProject);
            }
        });

        Button deleteButton=findViewById(R.id.btnDel);
        // Removal is offered only when an existing member was opened, since a new entry has no
        // user key to remove.
        deleteButton.setVisibility(allowed&&user!=null?View.VISIBLE:View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DialogHelper.showConfirmDialog(activity,activity.getString(R.string.del_check),new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Runs only after the user confirms; the member is dropped from project
                        // before it is saved.
                        project.removeMember(user.getKey());
                        saveProject(originalProject);
                    }
                });
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saving both entries lets restoreState rebuild the same screen after recreation.
        saveState(outState,project,user);
        super.onSaveInstanceState(outState);
    }
}
