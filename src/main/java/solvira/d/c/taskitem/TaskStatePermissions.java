package solvira.d.c.taskitem;

import solvira.b.k.DialogHelper;
import solvira.core.project.ProjectPermissions;
import solvira.data.model.LogNode;
import solvira.data.model.taskitem.TaskItem;
import solvira.projectteam.firebase.R;

public class TaskStatePermissions {
    /**
     * A locked project blocks editing regardless of the task; a refusal shows a message, success
     * shows nothing.
     */
    public static boolean canEdit(LogNode project, TaskItem item, Object context) {
        boolean ret = false;
        int res = 0;
        if (!ProjectPermissions.allowsChange(project))
            res = R.string.prjStateNotAllow;
        else
        if (GroupPermissions.allowsEdit(item))
            ret = true;

        else
            res = R.string.taskStateNotAllow;

        if (0 != res)
            DialogHelper.showResourceMessage(context, res);
        return ret;
    }

    /**
     * Deleting is allowed wherever editing is, and also where only delete rights are granted.
     */
    public static boolean canDelete(LogNode project, TaskItem item, Object context) {
        boolean ret = false;
        int res = 0;
        if (!ProjectPermissions.allowsChange(project))
            res = R.string.prjStateNotAllow;
        else
        if (GroupPermissions.allowsEdit(item) ||
            GroupPermissions.allowsDelete(item))
            ret = true;

        else
            res = R.string.taskStateNotAllow;

        if (0 != res)
            DialogHelper.showResourceMessage(context, res);
        return ret;
    }
}
