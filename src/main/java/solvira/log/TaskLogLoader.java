/*
 * Loads one task's log as a TaskLog group through GroupedRdTable. The log node comes from
 * TaskItemRepository for the given project and group. It is ordered by key and bounded at the task
 * key on both ends, so only that task's child matches. New and updated snapshots are parsed alike.
 */
package solvira.log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import solvira.firebase.GroupedRdTable;
import solvira.data.model.taskitem.TaskItem;
import solvira.d.c.taskitem.TaskItemRepository;

public class TaskLogLoader extends GroupedRdTable<TaskLog, TaskItem> {
    public TaskLogLoader(DatabaseReference master, String projectKey, String groupKey, String taskKey) {
        super(master);
        queryRef = TaskItemRepository.logRef(ref, projectKey, groupKey)
                .orderByKey().startAt(taskKey).endAt(taskKey);
    }

    /**
     * Any exception while building the TaskLog yields null instead of propagating.
     */
    private TaskLog loadSnapshot(DataSnapshot snapshot){
        try {
            return new TaskLog(snapshot);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public TaskLog parseGroup(DataSnapshot snapshot, String prevKey) {
        return loadSnapshot(snapshot);
    }

    @Override
    public TaskLog parseGroupUpdate(DataSnapshot snapshot, String prevKey) {
        return loadSnapshot(snapshot);
    }
}
