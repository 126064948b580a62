/*
 * Loads records from the users node into a table of ProjectItem. reloadCache rebuilds static
 * lookup maps shared across the app: every record, the active records and their usernames, plus an
 * admin flag for the signed-in uid. The static maps only reflect the last reloadCache call, and
 * readers use findProject and usernamesFor.
 */
package solvira.account;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import solvira.firebase.FirebaseUtil;
import solvira.firebase.RdTable;

public class ProjectCache extends RdTable<ProjectItem> {
    public static Map<String, ProjectItem> activeProjects = new HashMap<>();
    public static LinkedHashMap<String, String> userNames = new LinkedHashMap<>();
    public static Map<String, ProjectItem> allProjects = new HashMap<>();

    public static boolean isAdmin;

    public ProjectCache(DatabaseReference root) {
        super(UserDatabase.usersRef(root));
    }

    /**
     * Keeps only keys that are present in userNames, in the iteration order of projectKeys.
     * Unknown or inactive keys are dropped, and an empty set gives an empty map.
     */
    public static LinkedHashMap<String, String> usernamesFor(Set<String> projectKeys) {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        for (String pKey: projectKeys) {
            if (userNames.containsKey(pKey)) {
                result.put(pKey, userNames.get(pKey));
            }
        }
        return result;
    }

    private ProjectItem toProject(DataSnapshot snapshot) {
        ProjectItem project = null;
        // A record that fails to parse yields null instead of throwing.
        try {
            project = new ProjectItem(snapshot);
        } catch (Exception e) {
        }
        return project;
    }

    /**
     * Looks only at active records, so a key that exists only in allProjects returns null.
     */
    public static ProjectItem findProject(String key) {
        if (activeProjects.containsKey(key)) {
            return activeProjects.get(key);
        }
        return null;
    }

    @Override
    public ProjectItem parseItem(DataSnapshot dataSnapshot, String key) {
        return toProject(dataSnapshot);
    }

    @Override
    public ProjectItem parseItemUpdate(DataSnapshot dataSnapshot, String key) {
        return toProject(dataSnapshot);
    }

    public void reloadCache() {
        // Everything is reset first, so records removed since the last call do not linger.
        isAdmin = false;
        activeProjects.clear();
        allProjects.clear();
        userNames.clear();
        for (int i = 0; i < items.size(); i++) {
            ProjectItem item = items.get(i);
            allProjects.put(item.getKey(), item);

            // entries with id 9999 are kept out of the active lists
            if (item.getRole() != 9999L) {
                activeProjects.put(item.getKey(), item);
                userNames.put(item.getKey(), item.getString("username"));
            }
        }
        // isAdmin becomes true only when the signed-in uid's own record is active and has role -1.
        ProjectItem currentProject = activeProjects.get(FirebaseUtil.getUid());
        if (currentProject != null && currentProject.getRole() == -1) {
            isAdmin = true;
        }
    }
}
