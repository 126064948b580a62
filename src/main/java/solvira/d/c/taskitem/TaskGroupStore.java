package solvira.d.c.taskitem;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

import solvira.adapter.Bean;
import solvira.firebase.FirebaseHelper;
import solvira.firebase.FirebaseUtil;

/**
 * Static helpers for the group node stored under the prefixed "PrjTaskGroup" path, keyed by
 * project.
 */
public class TaskGroupStore
{
    // Creates a new push key under the project's group node
    public static String newGroupKey(DatabaseReference rootRef,String projectKey)
    {
        return groupRef(rootRef,projectKey).push().getKey();
    }

    /**
     * Deletes the group's task data and its group entry in one updateChildren call, so either all
     * paths are removed or none are. The callback gets 1 on success, or 0 with the error text.
     */
    public static void removeGroup(DatabaseReference rootRef, String projectKey,Bean group,final FirebaseUtil.ResultCallback callback)
    {
        HashMap<String,Object> updates=new HashMap<>();
        TaskItemRepository.markRemoval(projectKey,group.getKey(),rootRef,updates);
        DatabaseReference entryRef=groupRef(rootRef,projectKey).child(group.getKey());
        // A null value in a multi-path update deletes that path.
        updates.put(entryRef.getPath().toString(),null);
        rootRef.updateChildren(updates, new DatabaseReference.CompletionListener()
        {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference)
            {
                if(databaseError!=null)
                { if(callback!=null) callback.onResult(0,databaseError.getMessage());}
                else
                { if(callback!=null) callback.onResult(1,null);}
            }
        });
    }

    /**
     * Adds project-wide removal paths to a batch the caller owns: every group's items (null item
     * key) plus the whole group node. Nothing is written here.
     */
    public static void addRemovalPaths(String projectKey, DatabaseReference rootRef,HashMap<String,Object> updates)
    {
        TaskItemRepository.markRemoval(projectKey,null,rootRef,updates);
        updates.put(groupRef(rootRef,projectKey).getPath().toString(),null);
    }

    public static DatabaseReference groupRef(DatabaseReference rootRef, String projectKey)
    {
        return rootRef.child(FirebaseUtil.prefixName("PrjTaskGroup")).child(projectKey);
    }

    /**
     * Writes the group under its key; the edit screen uses it to create or update a group.
     */
    public static void saveGroup(DatabaseReference rootRef, String projectKey, Bean group, FirebaseUtil.ResultCallback callback)
    {
        FirebaseHelper.setItem(groupRef(rootRef,projectKey), group, callback);
    }
}
