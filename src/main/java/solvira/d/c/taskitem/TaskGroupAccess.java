/*
 * Grants group access only when the project is editable or allows managers, and even then only to
 * its owner or a manager.
 */
package solvira.d.c.taskitem;

import solvira.core.project.ProjectPermissions;
import solvira.data.model.LogNode;

public class TaskGroupAccess
{
    public static boolean canAccessGroup(LogNode project, String uid)
    {
        if(!ProjectPermissions.isEditable(project)&&!ProjectPermissions.isManagerAllowed(project))
            return false;
        if(project.isOwner(uid)||project.isManager(uid))
            return true;
        return false;
    }
}
