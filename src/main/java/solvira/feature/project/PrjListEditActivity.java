/*
 * Builds the form in onCreate and fills it from the project through fillForm. On save it copies
 * the fields back into the project and hands it to saveProject with a copy of its values taken
 * before any edit. The save button is shown only when canEdit holds, and a tap on it checks the
 * title first. The note's text comes back from the note editor through onActivityResult.
 */
package solvira.feature.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

import solvira.app.ui.TextStyler;
import solvira.b.k.DialogHelper;
import solvira.b.k.Logger;
import solvira.data.model.ItemValue;
import solvira.data.model.LogNode;
import solvira.data.model.ProjectGroupService;
import solvira.projectteam.firebase.R;
import solvira.util.ActionLabels;
import solvira.util.DateTimeFormats;
import solvira.util.DateTimePickerListener;

/**
 * Create or edit screen for one project: title, state, dates and note. With no project in the
 * extras a new one is made, with the creator as its owner; saving is left to owners, managers
 * and admins.
 */
public class PrjListEditActivity extends ProjectActivity
{
    /**
     * Stays null for a new project, so there is no earlier version to pass on save.
     */
    private LogNode originalProject=null;

    private EditText titleEdit;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private TextView noteView;
    private Spinner stateSpinner;

    private boolean canEdit()
    {
        // A new project is always editable, since saving makes the creator its owner.
        return project.isNew()||PrjUserActivity.canManage(project,getUid());
    }

    private void fillForm()
    {
        // A new project starts with today's date in both date fields and leaves the title, the
        // note and the state spinner at its first entry as set up.
        if(project.isNew())
        {
            String now=DateTimeFormats.formatDate(DateTimeFormats.now());
            startDateEdit.setText(now);
            endDateEdit.setText(now);
            return;
        }
        titleEdit.setText(project.getString("title"));
        startDateEdit.setText(project.getString("sDate"));
        endDateEdit.setText(project.getString("eDate"));
        EditFormHelper.selectState(stateSpinner,project.getLong("state"));
        TextStyler.setMarkupText(noteView,project.getString("note"));
    }

    private void saveProject()
    {
        // The key, creator fields and owner membership are set only on the first save. An
        // abandoned new form writes nothing, and an edit keeps its creator.
        if(project.isNew())
        {
            project.setKey(ProjectGroupService.newKey(getDatabaseRef()));
            project.setValue("createId",getUid());
            project.setValue("createName",getUsername());
            project.setMember(getUid(),ItemValue.OWNER);
        }
        // The title and note are trimmed; the dates are stored as the text the pickers left in the
        // fields.
        project.setValue("title",titleEdit.getText().toString().trim());
        project.setValue("state",EditFormHelper.selectedState(stateSpinner));
        project.setValue("sDate",startDateEdit.getText().toString());
        project.setValue("eDate",endDateEdit.getText().toString());
        project.setValue("note",((String)noteView.getTag()).trim());

        saveProject(originalProject);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // Request 2110 carries the edited note back in "RET-DATA".
        if(requestCode==2110&&resultCode==RESULT_OK)
            TextStyler.setMarkupText(noteView,data.getStringExtra("RET-DATA"),true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupDrawer(R.layout.f_prjlist_edit);
        showBackArrow();
        restoreProject(savedInstanceState);

        if(project!=null)
        {
            setTitle(ActionLabels.getEditLabel(activity));
            // A separate values map is cloned before the form can change project, so
            // originalProject holds the values as they were when the screen opened.
            originalProject=new LogNode();
            originalProject.setKey(project.getKey());
            originalProject.setValues((HashMap<String,Object>)project.getValues().clone());
        }
        else
        {
            setTitle(ActionLabels.getAddLabel(activity));
            project=new LogNode();
        }

        titleEdit=findViewById(R.id.tietTitle);
        titleEdit.addTextChangedListener(Logger.createValidationWatcher(activity,titleEdit));
        startDateEdit=findViewById(R.id.tietSDate);
        DateTimePickerListener.attachDatePicker(activity,startDateEdit);
        endDateEdit=findViewById(R.id.tietEDate);
        DateTimePickerListener.attachDatePicker(activity,endDateEdit);

        stateSpinner=findViewById(R.id.spState);
        EditFormHelper.setupStateSpinner(activity,stateSpinner);

        noteView=findViewById(R.id.tvNote);
        EditFormHelper.setupNoteView(activity,noteView);

        ((TextView)findViewById(R.id.tvCreateUser)).setText(project.isNew()?getUsername():project.getString("createName"));
        // fillForm runs after the state spinner has its entries, so selectState has a position to
        // select.
        fillForm();

        Button saveButton=findViewById(R.id.btnSet);
        saveButton.setVisibility(canEdit()?View.VISIBLE:View.GONE);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A title that fails validation stops the save with a short toast.
                if(!Logger.validateInput(activity,titleEdit))
                {
                    DialogHelper.showShortToast(activity,R.string.ErrDataInput);
                    return;
                }
                saveProject();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only an existing project is stored in the state; for a new one nothing is saved here.
        if(!project.isNew())
            saveState(outState,project);
        super.onSaveInstanceState(outState);
    }
}
