package solvira.log;

import com.google.firebase.database.b_2;
import com.google.firebase.database.e_2;

import solvira.firebase.GroupedRdTable;
import solvira.d.c.taskitem.TaskRecord;
import solvira.d.c.taskitem.TaskRecordQuery;

/**
 * Builds record logs for one task, using the records query in altRef rather than queryRef.
 */
public class TaskRecordLogLoader extends GroupedRdTable<TaskRecordLog, TaskRecord> {
    public TaskRecordLogLoader(e_2 master, String prjKey, String groupKey, String taskKey) {
        super(master);

        altRef =  TaskRecordQuery.recordsQuery(ref, prjKey, groupKey, taskKey);
    }

    /**
     * A record that fails to parse yields null instead of an exception.
     */
    private TaskRecordLog loadSnapshot(b_2 snapshot){
        try {
            return new TaskRecordLog(snapshot);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public TaskRecordLog onSnapshot(b_2 snapshot, String prevKey) {
        return loadSnapshot(snapshot);
    }

    @Override
    public TaskRecordLog onChildSnapshot(b_2 snapshot, String prevKey) {
        return loadSnapshot(snapshot);
    }
}
