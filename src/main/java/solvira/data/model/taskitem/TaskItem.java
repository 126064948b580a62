package solvira.data.model.taskitem;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

import solvira.d.c.taskitem.TaskRecord;
import solvira.firebase.NestedItem;

/**
 * The task item of "PrjTaskItem/<project>/<group>/<item>" (and of its log copy). Its own fields
 * are the values; the "attach" child gives the attachment keys and the "execList" child the run
 * records shown under the item.
 */
public class TaskItem extends NestedItem<TaskItem> {
    protected List<String> attachments = new ArrayList<>();
    protected List<TaskRecord> subItems = new ArrayList<>();

    public TaskItem() {
        super();
    }

    public TaskItem(DataSnapshot snapshot) {
        this();
        key = snapshot.getKey();
        for (DataSnapshot child : snapshot.getChildren()) {
            if ("attach".equals(child.getKey())) {
                // Only the attachment keys are kept; the values under them are dropped.
                for (DataSnapshot attach : child.getChildren())
                    attachments.add(attach.getKey());
            } else if ("execList".equals(child.getKey())) {
                for (DataSnapshot record : child.getChildren())
                    subItems.add(new TaskRecord(record));
            } else if (!"logs".equals(child.getKey()))
                setValue(child.getKey(), child.getValue());
        }
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public List<TaskRecord> getSubItems() {
        return subItems;
    }
}
