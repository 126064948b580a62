/*
 * Edits or creates one task group of a project. The group and project arrive in a bundle, either
 * from the launching intent or from saved state; a bundle without a group means a new group is
 * created. onCreate wires the form, a date picker on each date, a member picker for the manager
 * and the note editor, then fills the form and shows Save and Delete only when the user's rights
 * allow. Save copies the form into the group and stores it through TaskGroupStore. Delete loads
 * the group's attachment keys, removes the group, then clears those keys from local storage.
 */
package solvira.d.c.taskitem;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import solvira.a.a.AdLoader;
import solvira.adapter.BaseBean;
import solvira.adapter.Bean;
import solvira.b.k.DialogHelper;
import solvira.b.k.Logger;
import solvira.account.ProjectCache;
import solvira.firebase.FirebaseActivity;
import solvira.firebase.FirebaseEntity;
import solvira.firebase.FirebaseUtil;
import solvira.firebase.KeyValueAdapter;
import solvira.core.project.ProjectPermissions;
import solvira.data.model.LogNode;
import solvira.data.model.ProjectGroupService;
import solvira.app.ui.TextStyler;
import solvira.util.ActionLabels;
import solvira.util.DateTimeFormats;
import solvira.util.DateTimePickerListener;
import solvira.projectteam.firebase.R;
import solvira.data.AttachmentUtil;
import solvira.transfer.UserProjectRefs;
import solvira.view.TextEditorView;

public class TaskGroupEditActivity extends FirebaseActivity
{
    private LogNode project=null;
    private TaskGroup group=null;
    /**
     * Holds a copy of the loaded values, kept apart from the group the form writes into.
     */
    private TaskGroup originalGroup=null;

    private EditText titleEdit;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private EditText indexEdit;

    private TextView noteView;

    private EditText managerEdit;
    /**
     * Lists the project's members for the manager choice; onCreate builds it before fillForm looks
     * up the stored manager in it.
     */
    KeyValueAdapter<String,String> managerPicker;

    private boolean canDelete()
    {
        // Deletion is stricter than editing. A project manager may delete only when the project
        // allows managers, the group's own manager may not delete, and a locked project blocks
        // everyone.
        if(ProjectPermissions.isLocked(project)) return false;
        String uid=getUid();
        if(project.isOwner(uid)||(ProjectPermissions.isManagerAllowed(project)&&project.isManager(uid)))
            return true;
        return false;
    }

    private boolean canEdit()
    {
        if(ProjectPermissions.isLocked(project)) return false;
        String uid=getUid();
        // Unless the project is locked, the owner, any project manager, or the user named as this
        // group's manager may edit.
        if(project.isOwner(uid)||project.isManager(uid))
            return true;
        if(uid.equals(group.getManagerId()))
            return true;
        return false;
    }

    private boolean isInputValid()
    {
        boolean allOK=true;
        // The non-short-circuit & runs the manager check even when the title check has already
        // failed, so both fields are validated on every save.
        allOK=allOK&Logger.validateInput(activity,titleEdit);
        allOK=allOK&Logger.validateInput(activity,managerEdit);
        return allOK;
    }

    private void fillForm()
    {
        // A new group starts with today's date as both dates, index 0 and no manager. The empty
        // tag matters because Save reads the manager id with getTag().toString().
        if(group.isNew())
        {
            String now=DateTimeFormats.formatDate(DateTimeFormats.now());
            startDateEdit.setText(now);
            endDateEdit.setText(now);
            indexEdit.setText("0");
            managerEdit.setText("");
            managerEdit.setTag("");
            return;
        }
        titleEdit.setText(group.getString("title"));
        startDateEdit.setText(group.getString("sDate"));
        endDateEdit.setText(group.getString("eDate"));
        indexEdit.setText(group.getString("index"));
        String uid=group.getString("managerId");
        // The stored manager is shown only when managerPicker holds its id as a key; otherwise the
        // manager field keeps what it had.
        if(managerPicker.indexOfKey(uid)>-1)
        {
            managerEdit.setText(group.getString("manager"));
            managerEdit.setTag(uid);
        }
        TextStyler.setMarkupText(noteView,group.getString("note"));
    }

    private void saveGroup()
    {
        TaskGroupStore.saveGroup(getDatabaseRef(),project.getKey(),group,new FirebaseUtil.ResultCallback()
        {
            @Override
            public void onResult(int resultCode, String errorMessage)
            {
                // Only result code 1 marks the project updated and closes the screen with
                // RESULT_OK; any other code keeps the form open and shows an error.
                if(1==resultCode)
                {
                    ProjectGroupService.markUpdated(getDatabaseRef(),project.getKey());
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                else
                {
                    DialogHelper.showMessage(activity,activity.getString(R.string.process_error));
                }
            }
        });
    }

    private void restoreState(Bundle savedInstanceState)
    {
        // Reads the group from the bundle's default key and the project from "prj", the keys
        // saveState writes. A null bundle clears group so onCreate treats the group as new, and an
        // exception leaves both fields as they were.
        try
        {
            if(savedInstanceState!=null)
            {
                group=FirebaseEntity.fromBundle(savedInstanceState,TaskGroup.class);
                project=FirebaseEntity.fromBundleKey(savedInstanceState,"prj",LogNode.class);
            }
            else
                group=null;
        }
        catch (Exception e){}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled result changes nothing.
        if(resultCode!=RESULT_OK)
            return;

        switch(requestCode)
        {
            // Request code 2110 returns text in the RET-DATA extra, which replaces the note shown.
            case 2110:
            {
                String text=data.getStringExtra("RET-DATA");
                TextStyler.setMarkupText(noteView,text,true);
                break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupDrawer(R.layout.f_prjtask_group_edit);
        showBackArrow();

        // A saved bundle, when present, is read instead of the intent extras.
        if(savedInstanceState!=null)
            restoreState(savedInstanceState);
        else
            restoreState(getIntent().getExtras());

        if(group!=null)
        {
            setTitle(ActionLabels.getEditLabel(activity));
            originalGroup=new TaskGroup();
            // clone gives the copy its own HashMap, so entries later put into the group's map do
            // not reach it; the values inside are shared.
            originalGroup.setValues((HashMap<String,Object>)group.getValues().clone());
        }
        else
        {
            setTitle(ActionLabels.getAddLabel(activity));
            group=new TaskGroup();
        }

        titleEdit=findViewById(R.id.etTitle);
        titleEdit.addTextChangedListener(Logger.createValidationWatcher(activity,titleEdit));

        indexEdit=findViewById(R.id.etIndex);

        noteView=findViewById(R.id.tvNote);
        // The tag, not the shown text, is what the editor receives and what Save stores as the
        // note. It starts as an empty string.
        noteView.setTag("");
        noteView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TextEditorView.launch(activity,(String)view.getTag());
            }
        });
        startDateEdit=findViewById(R.id.tietSDate);
        DateTimePickerListener.attachDatePicker(activity,startDateEdit);

        endDateEdit=findViewById(R.id.tietEDate);
        DateTimePickerListener.attachDatePicker(activity,endDateEdit);

        managerPicker=new KeyValueAdapter<>(activity, ProjectCache.usernamesFor(project.getMembers().keySet()));
        managerEdit=findViewById(R.id.tietManage);
        managerEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The chosen entry's key goes into the tag, which Save stores as
                        // managerId, and its value into the text, which Save stores as manager.
                        managerEdit.setTag(managerPicker.getKey(which));
                        managerEdit.setText(managerPicker.getValueAt(which));
                        dialog.dismiss();
                    }
                };
                DialogHelper.showListChoiceDialog(activity,managerPicker,listener);
            }
        });

        // fillForm must come after managerPicker is built, because it looks the stored manager id
        // up in it.
        fillForm();

        Button saveGroup=findViewById(R.id.btnSet);
        // Save starts hidden and is shown only to users that canEdit accepts.
        saveGroup.setVisibility(View.GONE);
        if(canEdit())
            saveGroup.setVisibility(View.VISIBLE);
        saveGroup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(group==null)
                    return;
                if(!isInputValid())
                {
                    DialogHelper.showMessage(activity,R.string.ErrDataInput);
                    return;
                }

                String managerId=managerEdit.getTag().toString();
                String managerName=managerEdit.getText().toString();

                try
                {
                    // A new group gets a push key before its values are set, so saveGroup writes
                    // it under its own child; an existing group keeps its key.
                    if(group.isNew())
                        group.setKey(TaskGroupStore.newGroupKey(getDatabaseRef(),project.getKey()));
                    String note=((String)noteView.getTag()).trim();

                    // The title is trimmed, so "  Phase 1 " is stored as "Phase 1"; the dates are
                    // stored as typed.
                    group.setValue("title", titleEdit.getText().toString().trim());
                    group.setValue("sDate", startDateEdit.getText().toString());
                    group.setValue("eDate", endDateEdit.getText().toString());
                    group.setValue("note",note);
                    // The index text is parsed into a number by BaseBean.parseId; this index
                    // orders the groups in the list screen.
                    group.setValue("index",BaseBean.parseId(indexEdit.getText()));
                    group.setValue("manager",managerName);
                    group.setValue("managerId",managerId);

                    saveGroup();
                }
                catch (Exception ex)
                {
                    // Any failure here only prints the stack trace: nothing is saved and the
                    // screen stays open.
                    ex.printStackTrace();
                }
            }
        });

        Button delete=findViewById(R.id.btnDel);
        delete.setVisibility(View.GONE);
        // Delete is shown only for a group that already exists and only to users that canDelete
        // accepts.
        if(!group.isNew()&&canDelete())
            delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(group==null) return;
                if(!group.isNew())
                {
                    DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // which is ignored: confirming the dialog starts the deletion.
                            showProgress();
                            // The group's attachment keys are fetched first so that the local
                            // references can be cleared once the database removal succeeds. A
                            // failed fetch stops before anything is removed.
                            TaskItemRepository.loadAttachments(getDatabaseRef(), project.getKey(), group.getKey(), null, new AttachmentUtil.ResultCallback()
                            {
                                @Override
                                public void onResult(int errorCode, ArrayList<String> keys)
                                {
                                    if(errorCode==1)
                                    { TaskGroupStore.removeGroup(getDatabaseRef(),project.getKey(),group,new FirebaseUtil.ResultCallback()
                                    {
                                        @Override
                                        public void onResult(int resultCode, String errorMessage)
                                        {
                                            if(1==resultCode)
                                            {
                                                // Local references under "projectTeam" are removed,
                                                // one per key, only after the database removal has
                                                // succeeded; the screen then closes without hiding
                                                // the progress.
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
                                                // Failure hides the progress and leaves the group in
                                                // place, since removeGroup removes either all of its
                                                // paths or none.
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
                    };
                    DialogHelper.showConfirmDialog(activity,activity.getString(R.string.del_check),listener);
                }
            }
        });
        // The screen content is attached into the adFrame view before the banner is shown.
        attachContentTo((ViewGroup)findViewById(R.id.adFrame));
        new AdLoader().showBanner(this, adView, contentLayout);
    }

    protected static void saveState(Bundle bundle,Bean group,Bean project)
    {
        // Null beans are skipped; the group goes under the default key and the project under
        // "prj", matching restoreState.
        if(group!=null)
            group.saveState(bundle);
        if(project!=null)
            project.saveState(bundle,"prj");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // This screen's state is written before the superclass adds its own.
        saveState(outState,group,project);
        super.onSaveInstanceState(outState);
    }
}
