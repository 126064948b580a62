/*
 * Holds a task record together with the records logged under its "logs" child. They are exposed as
 * one flat list: position 0 is the record itself and positions 1..getChildCount() are the logged
 * entries. The constructor turns each child of "logs" into a TaskRecord and appends it to
 * children. It also mirrors the entry's values in logMap, which becomes this record's "logs"
 * value. indexOfChild compares this log with another TaskRecordLog. It returns a positive position
 * for the first changed values and a negative position for the first child absent from the other
 * log. It returns 0 when nothing differs or the difference is at position 0.
 */
package solvira.log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import solvira.d.c.taskitem.TaskRecord;
import solvira.adapter.BaseBean;

/**
 * Record version of the log: position 0 is this record and positions 1..getChildCount() are the
 * TaskRecord entries under "logs".
 */
public class TaskRecordLog extends TaskRecord {
    /**
     * Logged entries in snapshot order; index i corresponds to list position i + 1.
     */
    protected List<TaskRecord> children;
    private LinkedHashMap<String, Object> logMap;
    public TaskRecordLog(DataSnapshot snapshot){
        super(snapshot);
        children = new ArrayList<>();
        // Access order is false, so entries keep the order in which they were read.
        logMap = new LinkedHashMap<String, Object>(16, .75f,false);
        initValues();
        setValue("logs", logMap);

        key = snapshot.getKey();
        DataSnapshot logsSnapshot = snapshot.child("logs");
        for(DataSnapshot log: logsSnapshot.getChildren()){
            addLog(new TaskRecord(log));
        }
    }

    /**
     * Maps of different size differ. Otherwise every key of val1 except "logs" must map to an
     * equal value in val2. Skipping "logs" keeps the nested entries out of this check;
     * indexOfChild compares those child by child.
     */
    private boolean sameValues(Map<String, Object> val1, Map<String, Object> val2){
        if(val1.size()!=val2.size())return false;
        for(String key: val1.keySet()){
            if("logs".equals(key))continue;
            if(!val1.get(key).equals(val2.get(key)))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public int indexOfChild(Object other){
        TaskRecordLog that = (TaskRecordLog) other;
        int changed = 0;
        List<String> keys = new ArrayList();
        // Keys of the other log's children, used only when the counts differ.
        for(int i=0;i<that.getChildCount();i++){
            BaseBean bean = that.getChildren().get(i);
            keys.add(bean.getKey());
        }
        // Runs up to getChildCount() inclusive because position 0 is the record itself.
        for(int i=0;i<=getChildCount();i++){
            if(getChildCount()==that.getChildCount()){
                BaseBean bean = getChild(i);
                BaseBean thatbean = that.getChild(i);
                if(!sameValues(bean.getValues(),thatbean.getValues())){
                    changed = i;
                    break;
                }
            }else{
                BaseBean bean = getChild(i);
                // When the counts differ, children are matched by key presence; the first one
                // missing from the other log is reported, also when the other log has none.
                if(i!=0){
                    String key = bean.getKey();
                    if(!keys.contains(key)){
                        // The negated position marks a child missing from the other log, kept
                        // apart from positive changed positions.
                        changed = i*-1;
                        break;
                    }
                }else{
                    BaseBean thatbean = that.getChild(i);
                    if(!sameValues(bean.getValues(),thatbean.getValues())){
                        changed = i;
                        break;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Position p ≥ 1 maps to children index p - 1, so position 1 is the first logged entry.
     */
    @Override
    public TaskRecord getChild(int position){
        if(position==0)return this;
        else return getChildren().get(position - 1);
    }

    /**
     * Keeps the list and logMap in step. A repeated key adds a second list entry but replaces the
     * earlier map entry.
     */
    public void addLog(TaskRecord log){
        getChildren().add(log);
        logMap.put(log.getKey(), log.getValues());
    }

    /**
     * Counts only logged entries, so the log spans getChildCount() + 1 positions.
     */
    @Override
    public int getChildCount(){
        return getChildren().size();
    }

    public List<TaskRecord> getChildren(){
        return children;
    }
}
