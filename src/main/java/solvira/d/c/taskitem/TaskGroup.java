/*
 * Wraps one task group as a Firebase entity whose fields live in a keyed value map. The map is
 * filled from a database snapshot, or left empty for a new group and set later through setValue.
 */
package solvira.d.c.taskitem;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.IgnoreExtraProperties;

import solvira.firebase.FirebaseEntity;

@IgnoreExtraProperties
public class TaskGroup extends FirebaseEntity
{
    public TaskGroup()
    {
    }

    public TaskGroup(DataSnapshot dataSnapshot)
    {
        // The snapshot key becomes the entity key, which the adapter and edit screen use to build
        // item and group paths.
        key=dataSnapshot.getKey();
        String title=readString(dataSnapshot,"title");
        String sDate=readString(dataSnapshot,"sDate");
        String eDate=readString(dataSnapshot,"eDate");
        String note=readString(dataSnapshot,"note");
        String manager=readString(dataSnapshot,"manager");
        String managerId=readString(dataSnapshot,"managerId");
        Long index=readLong(dataSnapshot,"index");
        setFields(title,sDate,eDate,note,manager,managerId,index);
    }

    /**
     * Each field is stored under the same name it was read from, so getString with that name
     * returns it.
     */
    private void setFields(String title,String sDate,String eDate,String note,String manager,String managerId,Long index)
    {
        setValue("title",title);
        setValue("sDate",sDate);
        setValue("eDate",eDate);
        setValue("note",note);
        setValue("manager",manager);
        setValue("managerId",managerId);
        setValue("index",index);
    }

    public String getManagerId()
    {     return getString("managerId");   }
}
