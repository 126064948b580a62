package solvira.core.project;

import solvira.account.ProjectCache;
import solvira.data.model.LogNode;

/**
 * Rules on a project's state (500 wait, 501 start, 502 pause, 503 other, 550 end, 599 finish):
 * an ended or finished project is locked, a paused one is left to its owners.
 */
public class ProjectPermissions {

    public static boolean isLocked(LogNode project) {
        long state = project.getLong("state");
        // Only 550 and 599 lock a project; any other value, unknown ones included, leaves it open.
        return state == 550L || state == 599L;
    }

    public static boolean allowsChange(LogNode project) {
        return !isLocked(project);
    }

    public static boolean isEditable(LogNode project) {
        return !isLocked(project);
    }

    public static boolean isManagerAllowed(LogNode project) {
        // A paused project (502) is closed to managers but not to owners.
        return !isLocked(project) && project.getLong("state") != 502L;
    }

    /**
     * Owners and admins may delete a project.
     */
    public static boolean canDeleteProject(LogNode project, String uid) {
        // The admin flag is read from ProjectCache at call time.
        return ProjectCache.isAdmin || project.isOwner(uid);
    }
}
