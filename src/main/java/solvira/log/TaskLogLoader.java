package solvira.log;

import com.google.firebase.database.b_2;
import com.google.firebase.database.e_2;

import solvira.firebase.GroupedRdTable;
import solvira.app.project.taskitem.TaskItem;
import solvira.d.c.taskitem.TaskItemRepository;

/**
 * Loads one task's log, which is queried by taskKey under the project and group log reference.
 */
public class TaskLogLoader extends GroupedRdTable<TaskLog, TaskItem> {
    public TaskLogLoader(e_2 master, String projectKey, String groupKey, String taskKey) {
        super(master);
        queryRef = TaskItemRepository.logRef(ref, projectKey, groupKey)
                .c().c(taskKey).a(taskKey);
    }

    /**
     * A parse failure returns null and does not stop the listener.
     */
    private TaskLog loadSnapshot(b_2 snapshot){
        try {
            return new TaskLog(snapshot);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public TaskLog onSnapshot(b_2 snapshot, String prevKey) {
        return loadSnapshot(snapshot);
    }

    @Override
    public TaskLog onChildSnapshot(b_2 snapshot, String prevKey) {
        return loadSnapshot(snapshot);
    }
}
