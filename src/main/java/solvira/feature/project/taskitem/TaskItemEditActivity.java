/*
 * Create-or-edit form for one task item stored under a project's group. onCreate restores the
 * project, group key, default manager uid and item from the saved state or the launch extras,
 * keeps a copy of an existing item's values as originalItem, then builds the views and fills them
 * from the item or with defaults. Save validates the title and manager, copies every field into
 * item and writes it through TaskItemRepository. Delete asks for confirmation first. Both writes
 * finish in closeOnSuccess, which marks the project updated and closes the screen. The item object
 * is shared state: the options dialog and saveItem change it, and onSaveInstanceState stores it.
 */
package solvira.feature.project.taskitem;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

import solvira.a.a.AdLoader;
import solvira.account.ProjectCache;
import solvira.adapter.BaseBean;
import solvira.adapter.Bean;
import solvira.app.ui.TextStyler;
import solvira.b.k.DialogHelper;
import solvira.b.k.Logger;
import solvira.d.c.taskitem.TaskItemRepository;
import solvira.d.c.taskitem.TaskOptionsDialog;
import solvira.data.model.LogNode;
import solvira.data.model.ProjectGroupService;
import solvira.data.model.taskitem.TaskItem;
import solvira.feature.project.EditFormHelper;
import solvira.firebase.FirebaseActivity;
import solvira.firebase.FirebaseEntity;
import solvira.firebase.FirebaseUtil;
import solvira.firebase.KeyValueAdapter;
import solvira.projectteam.firebase.R;
import solvira.util.ActionLabels;
import solvira.util.DateTimeFormats;
import solvira.util.DateTimePickerListener;
import solvira.util.ResultCallback;

/**
 * Create or edit screen for one task item of a group. With no item in the extras it starts a new
 * one managed by the group's manager; a new item is written with its log copy, an edited one logs
 * its old values first.
 */
public class TaskItemEditActivity extends FirebaseActivity
{
    /**
     * Restored from the bundle under the "prj" suffix. Its key is in every repository path, and
     * its members fill the manager picker, so onCreate needs it to be non-null.
     */
    private LogNode project=null;
    /**
     * Names the group under the project that the item is read from and written to, in every
     * repository call.
     */
    private String groupKey=null;
    private String managerId=null;
    private TaskItem item=null;
    /**
     * Snapshot of an existing item's values as they were on entry, passed to updateItem as the
     * earlier version. It stays null when a new item is being added.
     */
    private TaskItem originalItem=null;

    private EditText titleEdit;
    private EditText startDateEdit;
    private EditText startTimeEdit;
    private EditText endDateEdit;
    private EditText endTimeEdit;
    private EditText progressEdit;
    private EditText reminderTimeEdit;
    private EditText managerEdit;
    private TextView noteView;
    private Spinner stateSpinner;
    /**
     * Maps each project member's uid to their name; setManager checks membership against its keys.
     */
    KeyValueAdapter<String,String> managerPicker;

    /**
     * After a save or delete: a write that went through marks the project as changed and closes
     * the screen.
     */
    private final FirebaseUtil.ResultCallback closeOnSuccess=new FirebaseUtil.ResultCallback()
    {
        @Override
        public void onResult(int resultCode, String errorMessage)
        {
            // Result code 1 means the write went through. Any other code leaves the screen open
            // with the generic error, so the user can try again.
            if(1==resultCode)
            {
                ProjectGroupService.markUpdated(getDatabaseRef(),project.getKey());
                finish();
            }
            else
                DialogHelper.showMessage(activity,activity.getString(R.string.process_error));
        }
    };

    /**
     * The project under "prj", so it does not clash with the item's own entry in the same bundle.
     */
    protected static void saveState(Bundle bundle,Bean project,String groupKey,String managerId,Bean item)
    {
        // A new item is null here and is left out, so restoreState reads no item back and onCreate
        // starts a new one again.
        if(item!=null)
            item.saveState(bundle);
        bundle.putString("groupKey",groupKey);
        bundle.putString("managerId",managerId);
        project.saveState(bundle,"prj");
    }

    private void restoreState(Bundle bundle)
    {
        try
        {
            // fromBundle returns null when the bundle holds no item, which puts the screen in add
            // mode. An exception stops the remaining reads, and the fields not yet read keep their
            // previous values.
            item=FirebaseEntity.fromBundle(bundle,TaskItem.class);
            project=FirebaseEntity.fromBundle(bundle,"prj",LogNode.class);
            groupKey=bundle.getString("groupKey");
            managerId=bundle.getString("managerId");
        }
        catch (Exception e){}
    }

    private void fillForm()
    {
        // Defaults for a new item: today as both dates, 09:00 to 18:00, progress 0, and the launch
        // manager if they are a member. Title, reminder time, state and note keep what the layout
        // sets.
        if(item.isNew())
        {
            String today=DateTimeFormats.formatDate(DateTimeFormats.now());
            startDateEdit.setText(today);
            endDateEdit.setText(today);
            startTimeEdit.setText("09:00");
            endTimeEdit.setText("18:00");
            progressEdit.setText("0");
            setManager(managerId,ProjectCache.userNames.get(managerId));
            return;
        }
        // For an existing item, each field shows the stored value under its own key, and the
        // manager is shown only if still a member.
        titleEdit.setText(item.getString("title"));
        startDateEdit.setText(item.getString("sDate"));
        startTimeEdit.setText(item.getString("sTime"));
        endDateEdit.setText(item.getString("eDate"));
        endTimeEdit.setText(item.getString("eTime"));
        progressEdit.setText(item.getString("progress"));
        reminderTimeEdit.setText(item.getString("reminderTime"));
        setManager(item.getString("managerId"),item.getString("manager"));
        EditFormHelper.selectState(stateSpinner,item.getLong("state"));
        TextStyler.setMarkupText(noteView,item.getString("note"),true);
    }

    /**
     * Only a current project member is shown; otherwise the field stays empty and validation asks
     * for a choice.
     */
    private void setManager(String uid,String name)
    {
        // indexOfKey gives -1 for a uid that is not among the project's members, for example one
        // removed after the item was made. In that case both the text and the "" tag set in
        // onCreate are left unchanged.
        if(uid!=null&&managerPicker.indexOfKey(uid)>-1)
        {
            managerEdit.setText(name);
            managerEdit.setTag(uid);
        }
    }

    private boolean isInputValid()
    {
        // The second validateInput call comes before &&, so it runs even after the title fails,
        // and both fields show their errors at once.
        boolean allOK=Logger.validateInput(activity,titleEdit);
        allOK=Logger.validateInput(activity,managerEdit)&&allOK;
        return allOK;
    }

    private void saveItem()
    {
        // Every form value is copied into item before the write, so item carries the whole new
        // state. The title is trimmed, and text in the progress field that does not parse is
        // passed to parseLong with 0 as the default.
        item.setValue("title",titleEdit.getText().toString().trim());
        item.setValue("state",EditFormHelper.selectedState(stateSpinner));
        item.setValue("sDate",startDateEdit.getText().toString());
        item.setValue("sTime",startTimeEdit.getText().toString());
        item.setValue("eDate",endDateEdit.getText().toString());
        item.setValue("eTime",endTimeEdit.getText().toString());
        item.setValue("progress",BaseBean.parseLong(progressEdit.getText().toString(),0));
        item.setValue("reminderTime",reminderTimeEdit.getText().toString());
        // The note is read from the view's tag, not from its displayed text.
        item.setValue("note",((String)noteView.getTag()).trim());
        item.setValue("manager",managerEdit.getText().toString());
        // The tag holds the member uid set by setManager, or "" from onCreate. It is never null
        // here.
        item.setValue("managerId",managerEdit.getTag().toString());
        item.setValue("itemUpdate",FirebaseUtil.getConfigMap());

        // A new item gets its push key only at save time, so cancelling leaves nothing behind.
        if(item.isNew())
        {
            item.setKey(TaskItemRepository.newItemKey(getDatabaseRef(),project.getKey(),groupKey));
            // For an edit, updateItem gets originalItem as well, so the values from before this
            // screen can be logged.
            TaskItemRepository.saveItem(getDatabaseRef(),project.getKey(),groupKey,item,closeOnSuccess);
        }
        else
            TaskItemRepository.updateItem(getDatabaseRef(),project.getKey(),groupKey,originalItem,item,closeOnSuccess);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 2110 is the note editor; its markup comes back in "RET-DATA".
        if(resultCode==RESULT_OK&&requestCode==2110)
            TextStyler.setMarkupText(noteView,data.getStringExtra("RET-DATA"),true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupDrawer(R.layout.f_prjtask_item_edit);
        showBackArrow();

        // The saved state takes priority over the extras. After a restart the screen therefore
        // resumes from the item it saved, not from the one it was launched with.
        restoreState(savedInstanceState!=null?savedInstanceState:getIntent().getExtras());

        if(item!=null)
        {
            setTitle(ActionLabels.getEditLabel(activity,R.string.task));
            // The value map is cloned, so later setValue calls on item leave originalItem holding
            // the values from before the edit.
            originalItem=new TaskItem();
            originalItem.setKey(item.getKey());
            originalItem.setValues((HashMap<String,Object>)item.getValues().clone());
        }
        else
        {
            setTitle(ActionLabels.getAddLabel(activity,R.string.task));
            // A fresh item has no key; isNew() stays true until saveItem assigns one, which drives
            // the defaults, the hidden delete button and the save branch.
            item=new TaskItem();
        }
        // The options dialog reads these as spinner positions, so an item without them starts at 0.
        for(String key:new String[]{"reminder","cycleMode","cycleTime"})
            if(item.getValue(key)==null)
                item.setValue(key,0L);

        titleEdit=findViewById(R.id.tietTitle);
        titleEdit.addTextChangedListener(Logger.createValidationWatcher(activity,titleEdit));
        startDateEdit=findViewById(R.id.tietSDate);
        DateTimePickerListener.attachDatePicker(activity,startDateEdit);
        startTimeEdit=findViewById(R.id.tietSTime);
        DateTimePickerListener.attachTimePicker(activity,startTimeEdit);
        endDateEdit=findViewById(R.id.tietEDate);
        DateTimePickerListener.attachDatePicker(activity,endDateEdit);
        endTimeEdit=findViewById(R.id.tietETime);
        DateTimePickerListener.attachTimePicker(activity,endTimeEdit);
        reminderTimeEdit=findViewById(R.id.tietReminderTime);
        DateTimePickerListener.attachTimePicker(activity,reminderTimeEdit);
        progressEdit=findViewById(R.id.tietProgress);

        stateSpinner=findViewById(R.id.spState);
        EditFormHelper.setupStateSpinner(activity,stateSpinner);

        noteView=findViewById(R.id.tvNote);
        EditFormHelper.setupNoteView(activity,noteView);

        // Built before fillForm, because setManager looks up uids in this adapter.
        managerPicker=new KeyValueAdapter<>(activity,ProjectCache.usernamesFor(project.getMembers().keySet()));
        managerEdit=findViewById(R.id.tietManage);
        // Starts empty so saveItem's getTag().toString() has a value even before a manager is
        // picked.
        managerEdit.setTag("");
        EditFormHelper.setupPicker(activity,managerEdit,managerPicker);

        fillForm();

        Button options=findViewById(R.id.btnOption);
        options.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The dialog changes the item's reminder and repeat values in place; they are
                // written with the next save.
                new TaskOptionsDialog(activity,item,new ResultCallback()
                {
                    @Override
                    public void onResult(BaseBean dataItem)
                    {
                    }
                });
            }
        });

        Button save=findViewById(R.id.btnSet);
        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // On failed validation nothing is written and the form stays as it is.
                if(!isInputValid())
                {
                    DialogHelper.showMessage(activity,R.string.ErrDataInput);
                    return;
                }
                saveItem();
            }
        });

        Button delete=findViewById(R.id.btnDel);
        // A new item has nothing stored to delete, so the button is hidden until the item exists.
        delete.setVisibility(item.isNew()?View.GONE:View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DialogHelper.showConfirmDialog(activity,activity.getString(R.string.del_check),new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Runs only after the user confirms. On success the same callback as save
                        // marks the project updated and closes the screen.
                        TaskItemRepository.deleteItem(getDatabaseRef(),project.getKey(),groupKey,item,closeOnSuccess);
                    }
                });
            }
        });

        attachContentTo((ViewGroup)findViewById(R.id.adFrame));
        new AdLoader().showBanner(this, adView, contentLayout);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Stores the same keys restoreState reads, so a recreated screen keeps the same project,
        // group and add or edit mode.
        saveState(outState,project,groupKey,managerId,item);
        super.onSaveInstanceState(outState);
    }
}
