/*
 * Builds and shows a dialog that edits three options of a record: a reminder flag, a cycle mode
 * and a cycle time. The constructor inflates the layout and fills each widget from the record.
 * Choosing a cycle mode rebuilds the list of cycle-time choices. The save button writes the
 * selected values back to the record as longs, passes the record to the callback and closes the
 * dialog. The shared firstLoad flag makes sure the stored cycle time is applied only on the first
 * mode selection.
 */
package solvira.d.c.taskitem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import solvira.adapter.BaseBean;
import solvira.b.k.WidgetUtils;
import solvira.util.ResultCallback;
import solvira.projectteam.firebase.R;

public class TaskOptionsDialog {
    private Context context;
    private BaseBean record;
    private CheckBox reminderCheck;
    private Spinner cycleModeSpinner, cycleTimeSpinner;
    private AlertDialog dialog;
    /**
     * Stays true until the first cycle-mode selection callback runs, so only that first rebuild
     * restores the record's stored cycleTime; every later mode change resets the time to the first
     * entry.
     */
    private boolean firstLoad = true;

    public TaskOptionsDialog(Context context, BaseBean record,
                             final ResultCallback callback) {
        this.context = context;
        this.record = record;
        final View layout = LayoutInflater.from(this.context)
                .inflate(R.layout.f_prjtask_options, null);
        reminderCheck = (CheckBox) layout.findViewById(R.id.ckReminder);
        // Any positive stored reminder value shows as checked, and saving writes it back as 1 or
        // 0.
        reminderCheck.setChecked(record.getLong("reminder") > 0);

        cycleModeSpinner = (Spinner) layout.findViewById(R.id.spCycleMode);
        cycleTimeSpinner = (Spinner) layout.findViewById(R.id.spCycleTime);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(this.context, R.array.taskCycleMode,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cycleModeSpinner.setAdapter(adapter);
        // cycleMode is stored as a position in the taskCycleMode array, so the stored value must
        // be a valid index of that adapter.
        cycleModeSpinner.setSelection(record.getInt("cycleMode"));
        cycleModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Integer[] list = null;
                // Update cycleTimeSpinner options
                switch (position) {
                    // Mode 0 offers a single choice, 0.
                    case 0:
                        list = new Integer[] { 0 };
                        WidgetUtils.setupSpinner((Activity) context,
                                cycleTimeSpinner, list);
                        break;

                    case 1:
                    // Modes 1 and 3 share the weekday-sized list 1 to 7.
                    case 3:
                        list = new Integer[] { 1, 2, 3, 4, 5, 6, 7 };
                        WidgetUtils.setupSpinner((Activity) context,
                                cycleTimeSpinner, list);
                        break;

                    // All other positions get 1 to 31, built by the loop: list[0] = 1 through
                    // list[30] = 31.
                    default:
                        list = new Integer[31];
                        for (int i = 0; i < list.length; i++)
                            list[i] = i + 1;
                        WidgetUtils.setupSpinner((Activity) context,
                                cycleTimeSpinner, list);
                        break;
                }

                // Selections are positions, not displayed values. For example, a stored cycleTime
                // of 2 under mode 1 selects the entry 3.
                int selection = 0;
                if (firstLoad) {
                    selection = record.getInt("cycleTime");
                    firstLoad = false;
                }

                cycleTimeSpinner.setSelection(selection);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button saveButton = (Button) layout.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option is saved as a spinner position or a 0/1 flag, the same form the
                // constructor reads back.
                int option = reminderCheck.isChecked() ? 1 : 0;
                record.setValue("reminder", (long) option);
                option = cycleModeSpinner.getSelectedItemPosition();
                record.setValue("cycleMode", (long) option);
                option = cycleTimeSpinner.getSelectedItemPosition();
                record.setValue("cycleTime", (long) option);

                if (null != callback)
                    callback.onResult(record);
                // dialog is assigned when the constructor calls builder.show(), which happens
                // before any click can reach this listener.
                dialog.cancel();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(this.context.getString(R.string.option)).setView(layout);
        dialog = builder.show();
    }
}
