package solvira.d.c.taskitem;

import android.view.View;

import solvira.b.k.DialogHelper;
import solvira.core.project.ProjectPermissions;
import solvira.data.model.LogNode;
import solvira.data.model.taskitem.TaskItem;
import solvira.projectteam.firebase.R;

/**
 * Rules on a task's state: an ended (550) task can only be deleted, a finished (599) one is
 * read-only.
 */
public class GroupPermissions {

    public static boolean allowsEdit(TaskItem item) {
        long state = item.getLong("state");
        return state != 550L && state != 599L;
    }

    public static boolean allowsDelete(TaskItem item) {
        // Only an ended task may be deleted; a finished one (599) and open ones may not.
        return item.getLong("state") == 550L;
    }

    public static boolean isReadOnly(TaskItem item) {
        return !allowsEdit(item);
    }

    /**
     * Owners, managers and the group's manager may add tasks to an unlocked project; a refusal is
     * shown on the view.
     */
    public static boolean canAddTask(LogNode project, TaskGroup group, String uid, View view) {
        // The project's lock is checked first, so even an owner gets the state message on a locked
        // project.
        if (!ProjectPermissions.allowsChange(project)) {
            DialogHelper.showResourceMessage(view, R.string.prjStateNotAllow);
            return false;
        }
        // A group without a manager matches no one here, because equals(null) is false.
        if (project.isOwner(uid) || project.isManager(uid) || uid.equals(group.getManagerId()))
            return true;
        DialogHelper.showResourceMessage(view, R.string.noTaskPermission);
        return false;
    }
}
