/*
 * Screen for adding or editing one run record of a task in a project group. The record, the
 * project (stored under "prj"), groupKey and taskKey come from saved state or intent extras. If no
 * record arrives, a new TaskRecord is created; otherwise a shallow clone of its values is kept as
 * originalRecord. The state spinner's choices depend on whether the record is new and on its
 * current state. Saving validates the form, fills the record and hands it to TaskRecordStore.save
 * together with the clone. On success it updates the project, notifies members and closes.
 * Deleting asks for confirmation, calls TaskRecordStore.delete and closes on success.
 */
package solvira.d.c.taskitem;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

import solvira.adapter.Bean;
import solvira.b.k.DialogHelper;
import solvira.b.k.Logger;
import solvira.account.ProjectCache;
import solvira.firebase.FirebaseActivity;
import solvira.firebase.FirebaseEntity;
import solvira.firebase.FirebaseUtil;
import solvira.firebase.KeyValueAdapter;
import solvira.data.model.LogNode;
import solvira.data.model.ProjectGroupService;
import solvira.app.ui.ResourceStateMap;
import solvira.app.ui.TextStyler;
import solvira.util.ActionLabels;
import solvira.projectteam.firebase.R;
import solvira.a.a.AdLoader;
import solvira.a.b.PushTopicHelper;
import solvira.view.TextEditorView;

public class TaskRecordEditActivity extends FirebaseActivity {

    private String groupKey = null, taskKey = null;
    private LogNode project = null;
    /**
     * Set only when editing an existing record; for new records it stays null and is passed to
     * save that way.
     */
    private TaskRecord record = null, originalRecord = null; // originalRecord holds a clone
    private boolean isNew = true;

    // UI
    private EditText titleEdit, assignedEdit;
    private TextView noteView;
    private Spinner stateSpinner;
    private ResourceStateMap stateOptions;
    /**
     * Keys are member user ids and values are their display names; the assignee chooser and
     * fillForm both rely on it.
     */
    KeyValueAdapter<String, String> userList;

    private boolean validateInput() {
        // The second check sits on the left of && so both fields are validated and flagged even
        // when the title fails.
        boolean ret = Logger.validateInput(activity, titleEdit);
        ret = Logger.validateInput(activity, assignedEdit) && ret;
        return ret;
    }

    private void fillForm() {
        if (null == record) return;
        // New records have nothing to show, so the form keeps its blank defaults.
        if (record.isNew()) return;

        titleEdit.setText(record.getString("title"));

        // Show current note
        TextStyler.setMarkupText(noteView, record.getString("note"), true);

        String uid = record.getString("assignedId");
        // The assignee is shown only when the stored user id is still among the project members
        // listed in userList.
        if (userList.indexOfKey(uid) > -1) {
            assignedEdit.setText(record.getString("assignedName"));
            assignedEdit.setTag(uid);
        }

        String state = record.getString("state");
        // The spinner position is found by matching the state's text against the names in
        // stateOptions.
        stateSpinner.setSelection(stateOptions.indexOfName(state));
    }

    private void loadState(Bundle bundle) {

        // Any exception while reading is caught and ignored, so fields not reached keep their
        // earlier values. With a null bundle, record becomes null before the reads of project and
        // keys.
        try {
            if (null != bundle) {
                record = FirebaseEntity.fromBundle(bundle, TaskRecord.class);
            } else
                record = null;
            project = FirebaseEntity.fromBundle(bundle, "prj", LogNode.class);
            groupKey = bundle.getString("groupKey");
            taskKey = bundle.getString("taskKey");
        } catch (Exception e) {

        }
    }

    /**
     * Writes the same keys that loadState reads: the record (only when non-null), groupKey,
     * taskKey and the project under "prj".
     */
    protected static void saveState(Bundle bundle,
                                    Bean project, String groupKey, String taskKey, Bean record) {
        if (null != record)
            record.saveState(bundle);
        bundle.putString("groupKey", groupKey);
        bundle.putString("taskKey", taskKey);
        project.saveState(bundle, "prj");
    }

    private void notifyRunRecord(int action) {
        // Notifies every project member, then closes the screen; called only after a successful
        // save.
        PushTopicHelper.sendUpdateNotification(activity, getUid(), project.getMembers().keySet(), action,
                getString(R.string.runRecord), String.format("[%1$s] %2$s", project.getString("title"),
                        titleEdit.getText().toString()));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result leaves the form untouched.
        if (resultCode != Activity.RESULT_OK) {// no selection
            return;
        }
        Bundle bundle = data.getExtras();
        // Request 2110 returns edited note text under "RET-DATA", which is shown as markup in
        // noteView.
        if (requestCode == 2110) {
            // show returned text in the note view
            String text = data.getStringExtra("RET-DATA");
            TextStyler.setMarkupText(noteView, text, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupDrawer(R.layout.f_prjtask_item_rec_edit);
        showBackArrow();

        // Saved instance state takes priority over the launching intent's extras.
        loadState(savedInstanceState == null ? getIntent().getExtras(): savedInstanceState);

        if (null == record) {
            setTitle(ActionLabels.getAddLabel(activity, R.string.runRecord));
            record = new TaskRecord();
        } else {
            setTitle(ActionLabels.getEditLabel(activity, R.string.runRecord));
            originalRecord = new TaskRecord();
            // HashMap.clone is shallow, so the snapshot shares value objects but keeps its own key
            // set, and later setValue calls on record do not change it.
            originalRecord.setValues((HashMap) record.getValues().clone());
            originalRecord.setKey(record.getKey());
        }
        // Captured once here; it chooses the state options and hides the delete button for new
        // records.
        isNew = record.isNew();

        // Get UI widgets.
        titleEdit = ((EditText) findViewById(R.id.tietTitle));
        noteView = (TextView) findViewById(R.id.tvNote);
        // An empty tag gives the note editor an empty starting text and lets the save step read
        // and trim a string.
        noteView.setTag("");

        noteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextEditorView.launch(activity, (String)v.getTag());
            }
        });

        // Choices by case: a new record gets newTaskRecState; state 1 gets report1State and
        // report2State; state 2 gets only report2State; any other state gets taskState. For
        // example, editing a record in state 2 offers just the report2State group.
        stateOptions = isNew ?
                new ResourceStateMap(activity.getResources(),
                 "newTaskRecState", R.xml.prj_state) :
                !isNew && 1 == record.getLong("state") ?
                new ResourceStateMap(activity.getResources(),
                        "report1State,report2State", R.xml.prj_state) :
                !isNew && 2 == record.getLong("state") ?
                new ResourceStateMap(activity.getResources(),
                        "report2State", R.xml.prj_state) :
                        new ResourceStateMap(activity.getResources(),
                                "taskState", R.xml.prj_state);

        ArrayAdapter stateAdapter = new ArrayAdapter(activity,
                android.R.layout.simple_spinner_item, stateOptions.getNames());
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner = (Spinner) findViewById(R.id.spState);
        stateSpinner.setAdapter(stateAdapter);

        // Built from the project's member ids, so only members can be chosen as the assignee.
        userList = new KeyValueAdapter<>(activity,
                ProjectCache.usernamesFor(project.getMembers().keySet()));
        assignedEdit = (EditText) findViewById(R.id.tietAssigned);
        assignedEdit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showListChoiceDialog(activity, userList,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        assignedEdit.setTag(userList.getKey(which));
                                        assignedEdit.setText(userList.getValueAt(which));
                                        di.dismiss();
                                    }
                                });
                    }
                });

        // Runs after the state spinner and userList exist, because it reads both.
        fillForm();

        // Create events.
        Button btn = (Button) findViewById(R.id.btnSet);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == record) return;
                if (!validateInput()) {
                    DialogHelper.showMessage(activity, R.string.ErrDataInput);
                    return;
                }

                // Captured before a key is assigned below; the save callback uses it to report
                // action 1 for an add or 2 for an edit.
                final boolean wasNew = record.isNew();
                // Fill record
                int state = stateOptions.getValueAt(stateSpinner.getSelectedItemPosition());

                if (wasNew) {
                    String key = TaskRecordStore.newKey(getDatabaseRef(),
                            project.getKey(), groupKey, taskKey);
                    // For state 1, the record's key is the literal "reportKey" and the generated
                    // key goes into its reportKey value; for any other state, the generated key
                    // becomes the record key.
                    if (1 == state) {
                        record.setKey("reportKey");
                        record.setValue("reportKey", key);
                    } else
                        record.setKey(key);

                    record.setValue("createDate", FirebaseUtil.getConfigMap());
                    record.setValue("createName", ProjectCache.userNames.get(getUid()));
                    record.setValue("createId", getUid());
                }

                // The tag holds the assignee's user id, set by fillForm or by the member chooser.
                String assignedId = assignedEdit.getTag().toString();
                String assignedName = assignedEdit.getText().toString();
                record.setValue("title", titleEdit.getText().toString().trim());
                record.setValue("state", (long) state);
                record.setValue("assignedName", assignedName);
                record.setValue("assignedId", assignedId);
                record.setValue("note", ((String) noteView.getTag()).trim());

                // Set task last update
                record.updateTimestamp();

                // The original clone goes along with the edited record, so the store receives both
                // the old and the new values.
                TaskRecordStore.save(getDatabaseRef(),
                        project.getKey(), groupKey, taskKey, record, originalRecord,
                        new FirebaseUtil.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, String message) {
                                // Result code 1 means success; any other code keeps the screen
                                // open and shows an error.
                                if (1 == resultCode) {
                                    // Update Project record
                                    ProjectGroupService.updateProject(getDatabaseRef(), project.getKey());
                                    notifyRunRecord(wasNew ? 1 : 2);
                                } else
                                    DialogHelper.showMessage(activity,
                                            activity.getString(R.string.process_error));
                            }
                        });
            }
        });

        // Create remove events
        btn = (Button) findViewById(R.id.btnDel);
        // A new record has nothing to delete, so the button is hidden.
        if (isNew) btn.setVisibility(View.GONE);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == record) return;
                DialogHelper.showConfirmDialog(activity, activity.getString(R.string.del_check),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TaskRecordStore.delete(getDatabaseRef(),
                                        project.getKey(), groupKey, taskKey, record,
                                        new FirebaseUtil.ResultCallback() {
                                            @Override
                                            public void onResult(int resultCode, String message) {
                                                // Only a successful delete closes the screen; a
                                                // failure shows the error and keeps it open.
                                                if (1 == resultCode) finish();
                                                else
                                                    DialogHelper.showMessage(activity,
                                                        activity.getString(R.string.process_error));
                                            }
                                        });
                            }
                        });
            }
        });

        // Places the screen content in the ad frame and loads a banner alongside it.
        attachContentTo((ViewGroup)findViewById(R.id.adFrame));
        new AdLoader().showBanner(this, adView, contentLayout);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reloads record, project and keys from the restored bundle through the same path used in
        // onCreate.
        loadState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved before the superclass call, using the keys loadState expects on restore.
        saveState(outState, project, groupKey, taskKey, record);
        super.onSaveInstanceState(outState);
    }
}
