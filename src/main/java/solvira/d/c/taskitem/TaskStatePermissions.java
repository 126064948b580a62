/*
 * Decides whether a task item in a project may be edited or deleted. The project-level check runs
 * first; if the project allows changes, the item-level group permissions decide. On refusal, the
 * matching message resource is shown through DialogHelper with the given context, and false is
 * returned.
 */
package solvira.d.c.taskitem;

import solvira.b.k.DialogHelper;
import solvira.core.project.ProjectPermissions;
import solvira.data.model.LogNode;
import solvira.data.model.taskitem.TaskItem;
import solvira.projectteam.firebase.R;

public class TaskStatePermissions {
    /**
     * A project that disallows change gives prjStateNotAllow; otherwise allowsEdit grants editing,
     * and a refusal gives taskStateNotAllow. A messageId of 0 means no message is shown.
     */
    public static boolean canEdit(LogNode project, TaskItem item, Object context) {
        boolean allowed = false;
        int messageId = 0;
        if (!ProjectPermissions.allowsChange(project))
            messageId = R.string.prjStateNotAllow;
        else
        if (GroupPermissions.allowsEdit(item))
            allowed = true;

        else
            messageId = R.string.taskStateNotAllow;

        if (0 != messageId)
            DialogHelper.showResourceMessage(context, messageId);
        return allowed;
    }

    /**
     * Deletion is allowed when the item permits either editing or deleting, so an editable item
     * can always be deleted if the project allows changes.
     */
    public static boolean canDelete(LogNode project, TaskItem item, Object context) {
        boolean allowed = false;
        int messageId = 0;
        if (!ProjectPermissions.allowsChange(project))
            messageId = R.string.prjStateNotAllow;
        else
        if (GroupPermissions.allowsEdit(item) ||
            GroupPermissions.allowsDelete(item))
            allowed = true;

        else
            messageId = R.string.taskStateNotAllow;

        if (0 != messageId)
            DialogHelper.showResourceMessage(context, messageId);
        return allowed;
    }
}
