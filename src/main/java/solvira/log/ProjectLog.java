package solvira.log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import solvira.data.model.LogNode;
import solvira.adapter.BaseBean;
import solvira.b.k.Logger;

/**
 * A log entry shown as a list: position 0 is this node itself and positions 1..getChildCount() are the
 * logged child nodes read from the "logs" child.
 */
public class ProjectLog extends LogNode {
    protected List<LogNode> children;
    private LinkedHashMap<String, Object> logMap;
    public ProjectLog(DataSnapshot snapshot){
        super(snapshot);
        children = new ArrayList<>();
        // Insertion order (accessOrder false), so the "logs" value keeps the order in which
        // children were added.
        logMap = new LinkedHashMap<String, Object>(16, .75f,false);
        Logger.log(""+snapshot);
        initValues();
        // The map is stored before children are added; addLog keeps filling the same instance
        // afterwards.
        setValue("logs", logMap);

        key = snapshot.getKey();
        DataSnapshot logsSnapshot = snapshot.child("logs");
        // Each child of "logs" becomes one LogNode, added in snapshot order.
        for(DataSnapshot log: logsSnapshot.getChildren()){
            addLog(new LogNode(log));
        }
    }

    /**
     * Compares two value maps entry by entry, skipping "logs" so that only this node's own fields
     * count; a null value under a compared key throws.
     */
    private boolean sameValues(Map<String, Object> val1, Map<String, Object> val2){
        if(val1.size()!=val2.size())return false;
        for(String key: val1.keySet()){
            if("logs".equals(key))continue;
            if(!val1.get(key).equals(val2.get(key))){
                return false;
            }
        }
        return true;
    }

    @Override
    public int indexOfChild(Object other){
        ProjectLog that = (ProjectLog) other;
        int changed = 0;
        List<String> keys = new ArrayList();
        for(int i=0;i<that.getChildCount();i++){
            BaseBean bean = that.getChildren().get(i);
            keys.add(bean.getKey());
        }
        // Runs up to getChildCount() inclusive because position 0 is the node itself.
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
                // With differing counts, children are matched by key, not by position; the first
                // one missing from the other log is reported, also when the other log has none.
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
    public LogNode getChild(int position){
        // Position 0 is the parent; positions from 1 are shifted by one into children.
        if(position==0)return this;
        else return getChildren().get(position - 1);
    }

    /**
     * Keeps children and the "logs" map in step; a duplicate key replaces the map entry but adds a
     * second child.
     */
    public void addLog(LogNode log){
        getChildren().add(log);
        logMap.put(log.getKey(), log.getValues());
    }

    @Override
    public int getChildCount(){
        return getChildren().size();
    }

    public List<LogNode> getChildren(){
        return children;
    }
}
