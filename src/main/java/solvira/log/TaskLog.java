package solvira.log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import solvira.data.model.taskitem.TaskItem;
import solvira.adapter.BaseBean;

/**
 * Task version of the log: position 0 is this item and positions 1..getChildCount() are the TaskItem
 * entries read from "logs".
 */
public class TaskLog extends TaskItem {
  protected List<TaskItem> children;
    private LinkedHashMap<String, Object> logMap;
    public TaskLog(DataSnapshot snapshot){
        super(snapshot);
        children = new ArrayList<>();
        // Insertion-ordered map, so the entries under "logs" keep the order in which they were
        // added.
        logMap = new LinkedHashMap<String, Object>(16, .75f,false);
        initValues();
        setValue("logs", logMap);

        key = snapshot.getKey();
        DataSnapshot logsSnapshot = snapshot.child("logs");
        // Each child of "logs" becomes one TaskItem, in snapshot order.
        for(DataSnapshot log: logsSnapshot.getChildren()){
            addLog(new TaskItem(log));
        }
    }

    /**
     * Matches maps by size and by each non-"logs" value; a null value under a compared key throws.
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
        TaskLog that = (TaskLog) other;
        int changed = 0;
        List<String> keys = new ArrayList();
        for(int i=0;i<that.getChildCount();i++){
            BaseBean bean = that.getChildren().get(i);
            keys.add(bean.getKey());
        }
        // Runs up to getChildCount() inclusive because position 0 is the item itself.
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
                // With differing counts, children are compared by key rather than by position; the
                // first one missing from the other log is reported, also when the other has none.
                if(i!=0){
                    String key = bean.getKey();
                    if(!keys.contains(key)){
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

    @Override
    public TaskItem getChild(int position){
        // Position 0 maps to this item, and later positions to children shifted by one.
        if(position==0)return this;
        else return getChildren().get(position - 1);
    }

    /**
     * A repeated key replaces its "logs" map entry but still adds another child.
     */
    public void addLog(TaskItem log){
        getChildren().add(log);
        logMap.put(log.getKey(), log.getValues());
    }

    @Override
    public int getChildCount(){
        // Children only, so the list shows getChildCount() + 1 rows.
        return getChildren().size();
    }

    public List<TaskItem> getChildren(){
        return children;
    }
}
