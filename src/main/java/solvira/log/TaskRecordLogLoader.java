/*
 * Loads the records of one task as TaskRecordLog groups through GroupedRdTable. The query comes
 * from TaskRecordStore for the project, group and task keys. It is assigned to altRef rather than
 * queryRef. New and updated snapshots are both parsed by loadSnapshot.
 */
package solvira.log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import solvira.firebase.GroupedRdTable;
import solvira.d.c.taskitem.TaskRecord;
import solvira.d.c.taskitem.TaskRecordStore;

public class TaskRecordLogLoader extends GroupedRdTable<TaskRecordLog, TaskRecord> {
    public TaskRecordLogLoader(DatabaseReference master, String prjKey, String groupKey, String taskKey) {
        super(master);

        altRef =  TaskRecordStore.recordsQuery(ref, prjKey, groupKey, taskKey);
    }

    /**
     * Any exception while building the TaskRecordLog yields null instead of propagating.
     */
    private TaskRecordLog loadSnapshot(DataSnapshot snapshot){
        try {
            return new TaskRecordLog(snapshot);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public TaskRecordLog parseGroup(DataSnapshot snapshot, String prevKey) {
        return loadSnapshot(snapshot);
    }

    @Override
    public TaskRecordLog parseGroupUpdate(DataSnapshot snapshot, String prevKey) {
        return loadSnapshot(snapshot);
    }
}
