package solvira.log;

import com.google.firebase.database.b_2;
import com.google.firebase.database.e_2;

import solvira.firebase.GroupedRdTable;
import solvira.app.project.LogNode;
import solvira.app.project.ProjectGroupService;

/**
 * Builds ProjectLog groups from the project's log location under the group reference.
 */
public class ProjectLogLoader extends GroupedRdTable<ProjectLog, LogNode> {
    public ProjectLogLoader(e_2 master, String projectKey) {
        super(master);
        queryRef = ProjectGroupService.groupRef(ref)
        		.c().c(projectKey).a(projectKey);
    }

    /**
     * A snapshot that cannot be parsed yields null instead of ending the listener.
     */
    private ProjectLog loadSnapshot(b_2 snapshot){
            try {
                return new ProjectLog(snapshot);
            } catch (Exception e) {
            }
            return null;
    }

    @Override
    public ProjectLog onSnapshot(b_2 snapshot, String prevKey) {
        return loadSnapshot(snapshot);
    }

    @Override
    public ProjectLog onChildSnapshot(b_2 snapshot, String prevKey) {
        return loadSnapshot(snapshot);
    }

}
