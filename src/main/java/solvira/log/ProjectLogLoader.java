/*
 * Loads one project's log as a ProjectLog group through GroupedRdTable. The query orders the log
 * node by key, then starts and ends at the project key, so it matches only the child with exactly
 * that key. New and updated snapshots are both parsed by loadSnapshot.
 */
package solvira.log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import solvira.firebase.GroupedRdTable;
import solvira.data.model.LogNode;
import solvira.data.model.ProjectGroupService;

public class ProjectLogLoader extends GroupedRdTable<ProjectLog, LogNode> {
    public ProjectLogLoader(DatabaseReference master, String projectKey) {
        super(master);
        queryRef = ProjectGroupService.logRef(ref)
        		.orderByKey().startAt(projectKey).endAt(projectKey);
    }

    /**
     * Any exception while building the ProjectLog yields null instead of propagating.
     */
    private ProjectLog loadSnapshot(DataSnapshot snapshot){
            try {
                return new ProjectLog(snapshot);
            } catch (Exception e) {
            }
            return null;
    }

    @Override
    public ProjectLog parseGroup(DataSnapshot snapshot, String prevKey) {
        return loadSnapshot(snapshot);
    }

    @Override
    public ProjectLog parseGroupUpdate(DataSnapshot snapshot, String prevKey) {
        return loadSnapshot(snapshot);
    }

}
